/*
 * Runs the storage classes on a Robolectric context: round trips through SecureSettings and
 * CounterStore, removal from EncryptedPreferences, and the key store classes with and without a
 * suitable KeyStore. Two tests register their own MessageDigest provider or KeyStore so that the
 * code's lookups by name succeed.
 */
package app.settings

import app.settings.TestDevice.context
import java.io.InputStream
import java.io.OutputStream
import java.security.Key
import java.security.KeyStore
import java.security.KeyStoreSpi
import java.security.MessageDigest
import java.security.Provider
import java.security.Security
import java.security.cert.Certificate
import java.util.Date
import java.util.Enumeration
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertThrows
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class StorageTest {

    @Test
    fun secureSettingsKeepsAValue() {
        val settings = SecureSettings(context)
        settings.setValue("com.example.cached")
        // A fresh instance reads the value, so it must come from storage reached through the
        // context, not from the first object's fields.
        assertEquals("com.example.cached", SecureSettings(context).getValue())
        settings.removeValue()
        assertNull(settings.getValue())
    }

    @Test
    fun counterStoreKeepsTimes() {
        val counters = CounterStore.getInstance(EncryptedPreferences(context))
        // Cleared first because the store can hold values from earlier tests; on an empty store
        // the int reads 0 and the long reads null.
        counters.store.clear()
        assertEquals(0, counters.getIntValue())
        assertNull(counters.getLongValue())
        // recordCurrentTime returns the value it stored, so reading it back must give exactly that
        // time.
        val time = counters.recordCurrentTime()
        assertEquals(time, counters.getLongValue())
    }

    @Test
    fun encryptedPreferencesRemoveDropsAHashedValue() {
        // The digest's name is hidden (empty here): serve SHA-256 under it, so that put stores a hashed key.
        val provider = object : Provider("digest", "1", "") {
            init {
                // newInstance is overridden so the service returns a SHA-256 digest directly
                // instead of creating an object from the class name passed above.
                putService(object : Service(this, "MessageDigest", "", "", null, null) {
                    override fun newInstance(constructorParameter: Any?): Any = MessageDigest.getInstance("SHA-256")
                })
            }
        }
        // Position 1 puts this provider ahead of every installed one, so the digest lookup in
        // EncryptedPreferences reaches it first.
        Security.insertProviderAt(provider, 1)
        try {
            val prefs = EncryptedPreferences(context)
            prefs.put("token", "abc")
            assertTrue(prefs.contains("token"))
            prefs.remove("token")
            assertNull(prefs.get("token"))
        } finally {
            // Removed in finally so the provider stays out of later tests even when an assertion
            // fails.
            Security.removeProvider("digest")
        }
    }

    @Test
    fun providerFailsWithoutTheHiddenKeyStoreType() {
        // With no key store of the required type available, createProvider throws ApiException,
        // and the test checks the exact code it carries.
        assertEquals(-7772, assertThrows(ApiException::class.java) { KeyStoreManager.createProvider() }.code)
    }

    @Test
    fun secretKeyStoreCreatesAUsableKey() {
        val params = SecretKeyStoreAdapter.KeyParameters("session", 16, "AES/GCM/NoPadding", 1, "GCM", "NoPadding")
        // A plain PKCS12 KeyStore from the installed providers is refused in the constructor,
        // while the wrapper from providedKeyStore, of the same type, is accepted.
        assertThrows(IllegalArgumentException::class.java) { SecretKeyStore(params, KeyStore.getInstance("PKCS12")) }

        val store = SecretKeyStore(params, providedKeyStore())
        // The store reports unavailable until init runs; afterwards both isAvailable and isEnabled
        // hold.
        assertFalse(store.isAvailable())
        store.init()
        assertTrue(store.isAvailable())
        assertTrue(store.isEnabled())
    }

    /** A PKCS12 store under the provider name that the first commit accepts (hidden, so empty here). */
    private fun providedKeyStore(): KeyStore {
        // An in-memory PKCS12 store that holds the actual entries; load(null) initializes it
        // without reading any data.
        val inner = KeyStore.getInstance("PKCS12").apply { load(null) }
        // Every entry is written and read with this one fixed password, whatever protection
        // parameter or password the caller passes.
        val password = KeyStore.PasswordProtection(CharArray(0))
        val spi = object : KeyStoreSpi() {
            override fun engineGetKey(alias: String, pw: CharArray?): Key? = inner.getKey(alias, CharArray(0))
            override fun engineGetEntry(alias: String, p: KeyStore.ProtectionParameter?): KeyStore.Entry? =
                if (inner.containsAlias(alias)) inner.getEntry(alias, password) else null
            override fun engineSetEntry(alias: String, entry: KeyStore.Entry, p: KeyStore.ProtectionParameter?) =
                inner.setEntry(alias, entry, password)
            override fun engineContainsAlias(alias: String) = inner.containsAlias(alias)
            override fun engineGetCertificateChain(alias: String): Array<Certificate>? = null
            override fun engineGetCertificate(alias: String): Certificate? = null
            override fun engineGetCreationDate(alias: String): Date? = inner.getCreationDate(alias)
            // Keys can only be stored through setEntry; the direct setKeyEntry,
            // setCertificateEntry and store calls throw.
            override fun engineSetKeyEntry(alias: String, key: Key, pw: CharArray?, chain: Array<Certificate>?) = throw UnsupportedOperationException()
            override fun engineSetKeyEntry(alias: String, key: ByteArray, chain: Array<Certificate>?) = throw UnsupportedOperationException()
            override fun engineSetCertificateEntry(alias: String, cert: Certificate) = throw UnsupportedOperationException()
            override fun engineDeleteEntry(alias: String) = inner.deleteEntry(alias)
            override fun engineAliases(): Enumeration<String> = inner.aliases()
            override fun engineSize() = inner.size()
            override fun engineIsKeyEntry(alias: String) = inner.isKeyEntry(alias)
            override fun engineIsCertificateEntry(alias: String) = false
            override fun engineGetCertificateAlias(cert: Certificate): String? = null
            override fun engineStore(stream: OutputStream?, pw: CharArray?) = throw UnsupportedOperationException()
            override fun engineLoad(stream: InputStream?, pw: CharArray?) {}
        }
        // KeyStore's constructor is protected, hence the anonymous subclass; load(null) is still
        // needed because a KeyStore throws on use until it has been loaded.
        return object : KeyStore(spi, object : Provider("", "1", "") {}, "PKCS12") {}.apply { load(null) }
    }
}
