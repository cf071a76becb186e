package app.settings

import android.os.Build
import android.security.keystore.KeyProperties
import java.io.IOException
import java.nio.charset.StandardCharsets
import java.security.KeyStore
import java.security.KeyStoreException
import java.security.NoSuchAlgorithmException
import java.security.cert.CertificateException

/**
 * Loads a [KeyStore] and creates the [StorageProvider] that matches the running API level.
 */
object KeyStoreManager {
    /**
     * Decoded once when the object is initialized; reveal interns the result, so equal decoded
     * strings share one instance.
     */
    @JvmField
    val blankText: String = reveal(byteArrayOf(), byteArrayOf())

    @JvmField
    val blankAlt: String = reveal(byteArrayOf(), byteArrayOf())

    /**
     * Decodes [data] in place with [key]. Each whole little-endian word is XORed with the
     * matching key word plus a fixed constant; the trailing bytes are XORed with the
     * matching key bytes.
     */
    @JvmStatic
    fun decode(data: ByteArray, key: ByteArray) {
        // Rounds the length down to a multiple of 4, e.g. 10 bytes gives wordEnd 8: bytes 0–7 are
        // handled as two words and bytes 8–9 by the tail loop. The key must be at least as long as
        // the data, or indexing throws.
        val wordEnd = data.size - data.size % 4
        var offset = 0
        while (offset < wordEnd) {
            // The top byte is left unmasked because shl 24 pushes its sign-extension bits out of
            // the Int; the lower three are masked to stop them overwriting higher bytes.
            val keyWord = (key[offset + 3].toInt() shl 24) or
                ((key[offset + 2].toInt() and 0xff) shl 16) or
                ((key[offset + 1].toInt() and 0xff) shl 8) or
                (key[offset].toInt() and 0xff)
            val dataWord = (data[offset + 3].toInt() shl 24) or
                ((data[offset + 2].toInt() and 0xff) shl 16) or
                ((data[offset + 1].toInt() and 0xff) shl 8) or
                (data[offset].toInt() and 0xff)
            // Int addition wraps on overflow, so the constant is added modulo 2^32 before the XOR.
            val mixed = (keyWord + 0x18EA2FE9) xor dataWord
            // Writes the word back little-endian; toByte keeps only the low 8 bits of each shift.
            data[offset] = mixed.toByte()
            data[offset + 1] = (mixed ushr 8).toByte()
            data[offset + 2] = (mixed ushr 16).toByte()
            data[offset + 3] = (mixed ushr 24).toByte()
            offset += 4
        }
        // Tail bytes get a plain XOR with the key byte at the same index, with no constant added.
        for (index in wordEnd until data.size) {
            data[index] = (data[index].toInt() xor key[index].toInt()).toByte()
        }
    }

    private fun reveal(data: ByteArray, key: ByteArray): String {
        // decode changes the passed array in place, and the result is read as UTF-8.
        decode(data, key)
        return String(data, StandardCharsets.UTF_8).intern()
    }

    @Throws(ApiException::class)
    fun createProvider(): StorageProvider {
        val keyStore = loadKeyStore()
        // Android 12 (API 31) or newer gets a SecurityLevelChecker; older versions get a
        // SecretKeyStore. Both receive the same loaded key store and a spec from buildSpec.
        return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            SecurityLevelChecker(buildSpec(reveal(byteArrayOf(), byteArrayOf())), keyStore)
        } else {
            SecretKeyStore(buildSpec(reveal(byteArrayOf(), byteArrayOf())), keyStore)
        }
    }

    /**
     * Builds [SecretKeyStoreAdapter.KeyParameters] for [alias] from decoded string constants.
     */
    fun buildSpec(alias: String): SecretKeyStoreAdapter.KeyParameters =
        SecretKeyStoreAdapter.KeyParameters(
            alias = alias,
            size = 16,
            transformation = reveal(byteArrayOf(), byteArrayOf()),
            securityLevel = KeyProperties.SECURITY_LEVEL_TRUSTED_ENVIRONMENT,
            blockMode = reveal(byteArrayOf(), byteArrayOf()),
            padding = reveal(byteArrayOf(), byteArrayOf())
        )

    @Throws(ApiException::class)
    fun loadKeyStore(): KeyStore {
        // load(null) initializes the store without an input stream. Each of the four checked
        // exceptions is wrapped in an ApiException with the same code, and the original exception
        // is kept as its cause.
        return try {
            KeyStore.getInstance(reveal(byteArrayOf(), byteArrayOf())).apply {
                load(null)
            }
        } catch (e: KeyStoreException) {
            throw ApiException(-7772, reveal(byteArrayOf(), byteArrayOf()), e)
        } catch (e: IOException) {
            throw ApiException(-7772, reveal(byteArrayOf(), byteArrayOf()), e)
        } catch (e: CertificateException) {
            throw ApiException(-7772, reveal(byteArrayOf(), byteArrayOf()), e)
        } catch (e: NoSuchAlgorithmException) {
            throw ApiException(-7772, reveal(byteArrayOf(), byteArrayOf()), e)
        }
    }
}
