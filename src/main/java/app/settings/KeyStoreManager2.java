/*
 * Manages one key kept under a configured alias in a Java KeyStore, leaving subclasses to build
 * the entry and its protection, pull the key out of an entry and exercise it. The constructor
 * accepts only a KeyStore whose provider name matches a name decoded at runtime. init builds an
 * entry and its protection from one shared timestamp and stores them, while getKey checks
 * readiness through isKeyStoreReady, reads the entry by alias, extracts the key and test-uses it.
 * Checked KeyStore and JCA failures become ApiException with codes -7772, -7773, -7778 or -7779.
 */
package app.settings;

import android.security.keystore.KeyPermanentlyInvalidatedException;
import android.security.keystore.UserNotAuthenticatedException;

import androidx.annotation.NonNull;

import java.nio.charset.StandardCharsets;
import java.security.InvalidKeyException;
import java.security.Key;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.Provider;
import java.security.UnrecoverableEntryException;
import java.util.Date;

import javax.crypto.NoSuchPaddingException;

public abstract class KeyStoreManager2 implements Store {
    /**
     * Set once by the static initializer from decoded bytes, before any instance is built.
     */
    public static final String label;
    public final KeyConfig config;
    public final KeyStore keyStore;

    public KeyStoreManager2(KeyConfig config, KeyStore provider) {
        this.config = config;
        // The provider is validated before keyStore is assigned, so no instance exists whose store
        // fails isProviderValid.
        if (!isProviderValid(provider)) {
            byte[] key = new byte[0];
            byte[] payload = new byte[0];
            // The first argument is the buffer decoded in place, so `key` holds the message bytes
            // after this call and `payload` is the mask.
            decode(key, payload);
            String message = new String(key, StandardCharsets.UTF_8).intern();
            throw new IllegalArgumentException(message);
        }
        this.keyStore = provider;
    }

    /**
     * Decodes {@code data} in place with {@code key}: whole 32-bit little-endian words first,
     * then the trailing bytes one by one.
     */
    public static void decode(byte[] data, byte[] key) {
        // Rounds the length down to a multiple of 4, e.g. length 10 gives blockEnd 8, so words
        // start at 0 and 4 and bytes 8 and 9 go to the tail loop.
        int blockEnd = data.length - data.length % 4;
        for (int i = 0; i < blockEnd; i += 4) {
            // Builds a little-endian word; the top byte needs no mask because shifting by 24
            // pushes its sign-extension bits out of the int.
            int keyWord = key[i + 3] << 24 | (key[i + 2] & 0xff) << 16 | (key[i + 1] & 0xff) << 8 | key[i] & 0xff;
            int dataWord = data[i + 3] << 24 | (data[i + 2] & 0xff) << 16 | (data[i + 1] & 0xff) << 8 | data[i] & 0xff;
            // The addition wraps on overflow, and its result is XORed with the data word.
            int mixed = (keyWord + 0xe715d017) ^ dataWord;
            // Writes back little-endian, each cast keeping the low 8 bits.
            data[i] = (byte) mixed;
            data[i + 1] = (byte) (mixed >>> 8);
            data[i + 2] = (byte) (mixed >>> 16);
            data[i + 3] = (byte) (mixed >>> 24);
        }
        // For length 10, remaining runs 2 then 1, giving indices 8 then 9; tail bytes are XORed
        // with the key byte alone, without the added constant.
        for (int remaining = data.length % 4; remaining >= 1; remaining--) {
            int index = data.length - remaining;
            data[index] = (byte) (key[index] ^ data[index]);
        }
    }

    @Override
    public void init() throws ApiException {
        // One Date goes to both createEntry and createProtection, so both see the same reference
        // time.
        Date reference = new Date();
        KeyStore.Entry entry = createEntry(reference);
        KeyStore.ProtectionParameter security = createProtection(reference);
        // KeyStore.setEntry overwrites any entry already held under the alias.
        storeEntry(entry, security);
    }

    @Override
    public boolean isAvailable() throws ApiException {
        return verifyUsable();
    }

    public abstract void useKey(@NonNull Key key) throws NoSuchAlgorithmException, NoSuchPaddingException, InvalidKeyException;
    public abstract Key extractKey(@NonNull KeyStore.Entry entry);
    public abstract KeyStore.Entry createEntry(@NonNull Date reference);
    public abstract KeyStore.ProtectionParameter createProtection(@NonNull Date reference) throws ApiException;
    public abstract boolean isKeyStoreReady() throws KeyStoreException;

    /**
     * Fails with -7778 and no cause when the store is not ready, before any entry is read.
     */
    public Key getKey() throws ApiException {
        if (!verifyUsable())
            throw wrapError(null);

        KeyStore.Entry entry = loadEntry();
        Key key = extractKey(entry);
        // checkKey returns normally on UserNotAuthenticatedException, so the returned key may
        // still need user authentication before use.
        checkKey(key);
        return key;
    }

    /**
     * Code -7778 covers both a store that is not ready and a missing entry in readEntry.
     */
    public ApiException wrapError(Exception cause) {
        byte[] key = new byte[0];
        byte[] payload = new byte[0];
        decode(key, payload);
        String message = new String(key, StandardCharsets.UTF_8).intern();
        return new ApiException(-7778, message, cause);
    }
    /**
     * Code -7773 marks an algorithm or padding that useKey could not obtain.
     */
    public ApiException wrapGenerationError(Exception cause) {
        byte[] key = new byte[0];
        byte[] payload = new byte[0];
        decode(key, payload);
        String message = new String(key, StandardCharsets.UTF_8).intern();
        return new ApiException(-7773, message, cause);
    }
    /**
     * The two Android exceptions subclass InvalidKeyException, so they are told apart inside that
     * catch; the last catch also maps any unchecked exception from useKey to -7772.
     */
    public final void checkKey(Key key) throws ApiException {
        try {
            useKey(key);
        } catch (NoSuchAlgorithmException | NoSuchPaddingException ex) {
            throw wrapGenerationError(ex);
        } catch (InvalidKeyException ex) {
            if (ex instanceof UserNotAuthenticatedException)
                return; // user device authentication required
            if (ex instanceof KeyPermanentlyInvalidatedException)
                throw invalidatedError(); // key permanently invalidated
            byte[] key_ = new byte[0];
            byte[] payload = new byte[0];
            decode(key_, payload);
            String message = new String(key_, StandardCharsets.UTF_8).intern();
            throw new ApiException(-7772, message, ex);
        } catch (Exception ex) {
            byte[] key_ = new byte[0];
            byte[] payload = new byte[0];
            decode(key_, payload);
            String message = new String(key_, StandardCharsets.UTF_8).intern();
            throw new ApiException(-7772, message, ex);
        }
    }
    /**
     * Uses the two-argument constructor, passing null.
     */
    public ApiException invalidatedError() {
        return new ApiException(-7779, null);
    }
    /**
     * A NullPointerException raised in the try, such as from a null config, is reported like a
     * KeyStoreException.
     */
    public final void storeEntry(KeyStore.Entry entry, KeyStore.ProtectionParameter security) throws ApiException {
        try {
            this.keyStore.setEntry(config.getAlias(), entry, security);
        } catch (KeyStoreException | NullPointerException ex) {
            byte[] key = new byte[0];
            byte[] payload = new byte[0];
            decode(key, payload);
            String message = new String(key, StandardCharsets.UTF_8).intern();
            throw new ApiException(-7772, message, ex);
        }
    }
    public final boolean verifyUsable() throws ApiException {
        try {
            return isKeyStoreReady();
        } catch (KeyStoreException ex) {
            byte[] key = new byte[0];
            byte[] payload = new byte[0];
            decode(key, payload);
            String message = new String(key, StandardCharsets.UTF_8).intern();
            throw new ApiException(-7772, message, ex);
        } catch (NullPointerException ex) {
            byte[] key = new byte[0];
            byte[] payload = new byte[0];
            decode(key, payload);
            String message = new String(key, StandardCharsets.UTF_8).intern();
            throw new ApiException(-7772, message, ex);
        }
    }
    /**
     * ApiException from readEntry is not in the catch list, so it passes through with its own
     * code; the listed failures all become -7772.
     */
    public KeyStore.Entry loadEntry() throws ApiException {
        try {
            return readEntry();
        } catch (NoSuchAlgorithmException | KeyStoreException | UnrecoverableEntryException | NullPointerException | UnsupportedOperationException ex) {
            byte[] key = new byte[0];
            byte[] payload = new byte[0];
            decode(key, payload);
            String message = new String(key, StandardCharsets.UTF_8).intern();
            throw new ApiException(-7772, message, ex);
        }
    }
    @NonNull
    public KeyStore.Entry readEntry() throws ApiException, KeyStoreException, NoSuchAlgorithmException, UnrecoverableEntryException {
        try {
            // Reads with a null protection parameter; a null result means nothing is stored under
            // the alias.
            KeyStore.Entry entry = keyStore.getEntry(this.config.getAlias(), null);
            if (entry != null)
                return entry;
            throw wrapError(null);
        } catch (NullPointerException ex) {
            byte[] key = new byte[0];
            byte[] payload = new byte[0];
            decode(key, payload);
            String message = new String(key, StandardCharsets.UTF_8).intern();
            throw new ApiException(-7772, message, ex);
        }
    }
    /**
     * True only when the provider's name equals the decoded name; a null provider or a
     * NullPointerException, e.g. from a null store, gives false.
     */
    public final boolean isProviderValid(KeyStore store) {
        try {
            Provider provider = store.getProvider();
            if (provider != null) {
                byte[] key = new byte[0];
                byte[] payload = new byte[0];
                decode(key, payload);
                return new String(key, StandardCharsets.UTF_8).intern().equals(provider.getName());
            }
        } catch (NullPointerException ignored) {
        }
        return false;
    }

    static
    {
        byte[] key = new byte[0];
        byte[] payload = new byte[0];
        decode(key, payload);
        label = new String(key, StandardCharsets.UTF_8).intern();
    }

    /**
     * Only alias is read by the outer class; keyId is exposed solely through its getter.
     */
    public static abstract class KeyConfig {

        public final String alias;

        public final String keyId;

        public KeyConfig(String alias, String keyId) {
            this.alias = alias;
            this.keyId = keyId;
        }

        public String getKeyId() {
            return keyId;
        }

        public String getAlias() {
            return alias;
        }
    }
}
