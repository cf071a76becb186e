/*
 * Adds a second condition to the alias check: the stored key's KeyInfo must report a security
 * level at least as high as the spec's.
 */
package app.settings

import android.security.keystore.KeyInfo
import java.security.GeneralSecurityException
import java.security.KeyStore
import java.security.KeyStoreException
import javax.crypto.SecretKey
import javax.crypto.SecretKeyFactory

/** A [SecretKeyStore] that, from API 31, also wants its key at the spec's security level or above. */
class SecurityLevelChecker(spec: SecretKeyStoreAdapter.KeyParameters, keyStore: KeyStore) : SecretKeyStore(spec, keyStore) {

    override fun isKeyStoreReady(): Boolean {
        if (!super.isKeyStoreReady()) return false
        try {
            val key = keyStore.getKey(config.alias, null) as SecretKey
            val info = SecretKeyFactory.getInstance(key.algorithm, keyStore.provider).getKeySpec(key, KeyInfo::class.java) as KeyInfo
            // With the platform levels software 0, trusted environment 1 and StrongBox 2, a key in
            // the trusted environment passes a spec of 1 but fails a spec of 2.
            return info.securityLevel >= spec.securityLevel
        } catch (e: GeneralSecurityException) {
            // Lookup failures reach the caller as KeyStoreException, not as a false result.
            throw KeyStoreException(e)
        }
    }
}
