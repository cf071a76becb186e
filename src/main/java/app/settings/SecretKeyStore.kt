/*
 * Creates and tests an encrypt-and-decrypt secret key whose size, algorithm, block mode and
 * padding come from the spec; the overrides give KeyStoreManager2 the entry, its protection, the
 * key and a trial use.
 */
package app.settings

import android.security.keystore.KeyProperties
import android.security.keystore.KeyProtection
import java.security.Key
import java.security.KeyStore
import java.security.SecureRandom
import java.util.Date
import javax.crypto.Cipher
import javax.crypto.spec.SecretKeySpec

/** A secret key kept in the key store that the caller hands in. */
open class SecretKeyStore(@JvmField val spec: SecretKeyStoreAdapter.KeyParameters, keyStore: KeyStore) :
    KeyStoreManager2(spec, keyStore) {

    override fun createEntry(reference: Date): KeyStore.Entry {
        // Makes a new random key of spec.size bytes on each call, so a size of 32 gives 256 bits.
        val bytes = ByteArray(spec.size).also { SecureRandom().nextBytes(it) }
        // The algorithm is the transformation up to its first slash, so AES/GCM/NoPadding gives
        // AES; without a slash the whole string is used.
        return KeyStore.SecretKeyEntry(SecretKeySpec(bytes, spec.transformation.substringBefore('/')))
    }

    override fun createProtection(reference: Date): KeyStore.ProtectionParameter =
        KeyProtection.Builder(KeyProperties.PURPOSE_ENCRYPT or KeyProperties.PURPOSE_DECRYPT)
            .setBlockModes(spec.blockMode)
            .setEncryptionPaddings(spec.padding)
            .setKeyValidityStart(reference)
            .build()

    override fun extractKey(entry: KeyStore.Entry): Key = (entry as KeyStore.SecretKeyEntry).secretKey

    override fun useKey(key: Key) {
        // The cipher is discarded; an unusable key shows up as init throwing.
        Cipher.getInstance(spec.transformation).init(Cipher.ENCRYPT_MODE, key)
    }

    override fun isKeyStoreReady(): Boolean = keyStore.containsAlias(config.alias)

    override fun isEnabled(): Boolean = isAvailable() && getKey() != null
}
