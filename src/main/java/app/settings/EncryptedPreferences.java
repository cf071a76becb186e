/*
 * A key-value store over PrefsStore that writes each entry under a Base64-encoded message digest
 * of its key instead of the plain key. Reads try the digested key first and then the plain key, so
 * entries stored under plain keys stay readable, and removal deletes both forms. The preference
 * name, the default constructor's file name and the digest algorithm name are produced at run time
 * by decodeBytes, which transforms a byte array in place against a key array. decodeBytes is a
 * loop that turns an int state into a switch selector, runs one step, and sets the next state.
 */
package app.settings;

import android.content.Context;
import android.util.Base64;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;


public class EncryptedPreferences extends PrefsStore implements KeyValueStore {
    /**
     * Assigned once in the static block and interned, so equal strings share one instance.
     */
    public static final String PREFS_NAME;

    static {
        // decodeBytes fills this array in place, so it must run before the array is read as UTF-8.
        byte[] encoded = {};
        decodeBytes(encoded, new byte[]{});
        PREFS_NAME = new String(encoded, StandardCharsets.UTF_8).intern();
    }

    /**
     * Opens the store under a name built by decodeString, with the key list from
     * SecureDefaults.KEYS.
     */
    public EncryptedPreferences(Context context) {
        super(context, decodeString(new byte[]{}, new byte[]{}), SecureDefaults.KEYS);
    }

    /**
     * Takes the file name and key list as given, with no decoding step.
     */
    public EncryptedPreferences(Context context, String name, String[] keys) {
        super(context, name, keys);
    }

    /**
     * The caller's array is altered in place before the string is built from it.
     */
    private static String decodeString(byte[] encoded, byte[] key) {
        decodeBytes(encoded, key);
        return new String(encoded, StandardCharsets.UTF_8).intern();
    }

    // Decodes data in place using key.
    public static void decodeBytes(byte[] data, byte[] key) {
        // keyBytes and target stay null until the setup step assigns key and data; the steps that
        // index them depend on that step having run first.
        byte[] source = data;
        byte[] keyBytes = null;
        int state = -1003175592;
        int tailCount = 0;
        int tailPos = 0;
        int wordIndex = 0;
        byte[] target = null;
        // Every step sets or keeps state and loops; the case that returns is the only way out of
        // the loop.
        while (true) {
            int high = (state & 0x1000000) * (state | 0x1000000) + (state & 0xfeffffff) * (~state & 0x1000000);
            int shifted = state >>> 8;
            int combined = ~((~shifted | 0xbeb383ec | high) - (shifted & 0xbeb383ec | high));
            int mixed = -1171264002 - (combined & 2 | -130029571 - combined);
            // Next state kept when a step continues without assigning its own, as the tail-count
            // step does when the length is a multiple of 4.
            state = -1216566512;
            int flag = 1;
            switch (0xbdd888e4 ^ ~mixed + (mixed | 1) * 2) {
                // Every comparison with NaN is false, so the ternary yields 1, flag stays 1, and
                // state becomes 935800592 whatever the key byte is.
                case -1922532006:
                    {
                        int length = target.length;
                        int negTail = 0 - tailCount;
                        double value = (byte) keyBytes[OffsetMath.compute(0, length & 2 | IntMath.mulAddSub(negTail, -4, 1, length), negTail * 3, 1)];
                        if ((value < Double.NaN ? -1 : value == Double.NaN ? 0 : 1) <= -1) {
                            flag = 0;
                        }
                        if (flag != 0) {
                            state = 935800592;
                        } else {
                            state = -1671996003;
                        }
                        // tailPos starts at the number of trailing bytes that do not fill a 4-byte
                        // word.
                        tailPos = tailCount;
                        continue;
                    }
                case -1486048729:
                    {
                        // Setup step. (length & ~tail) - (~length & tail) equals length - length %
                        // 4, the bytes in whole words: length 6 gives 4 and enters the word step,
                        // length 3 gives 0 and skips it.
                        int length = data.length;
                        int tail = 0 - (0 - data.length % 4);
                        if ((length & ~tail) - (~length & tail) <= 0) {
                            flag = 0;
                        }
                        state = flag != 0 ? -1515449616 : 935800592;
                        if (flag == 0) {
                            state = -10521562;
                        }
                        keyBytes = key;
                        target = source;
                        wordIndex = 0;
                        continue;
                    }
                case -497756741:
                    {
                        int length = target.length;
                        int negPos = 0 - tailPos;
                        // (length | negPos) * 2 - (length ^ negPos) equals length - tailPos, the
                        // first tail byte still to process.
                        int index = (length | negPos) * 2 - (length ^ negPos);
                        byte current = keyBytes[index];
                        int sameLength = target.length;
                        byte previous = keyBytes[(negPos | sameLength) - (~negPos & 0x45569591 & sameLength) + ((0x45569591 | negPos) & sameLength)];
                        // The key byte is rewritten in place from itself and another key byte, so
                        // the caller's key array changes as a side effect.
                        keyBytes[index] = (byte) ((byte) ((byte) (previous ^ ~current) + (byte) ((byte) 2 * (byte) (previous | current))) + (byte) 1);
                        state = 935800592;
                        continue;
                    }
                case 256719606:
                    {
                        // For a wordIndex that is a multiple of 4 these index expressions give
                        // wordIndex + 3, + 2 and + 1; wordIndex 4 reads bytes 4, 5, 6 and 7.
                        int index3 = wordIndex - 1 - (wordIndex | 0xfffffffc);
                        byte keyTop = (byte) keyBytes[index3];
                        int keyHigh = (keyTop & 0x1000000) * (keyTop | 0x1000000) + (keyTop & 0xfeffffff) * (~keyTop & 0x1000000);
                        int plusTwo = wordIndex + 2;
                        int index2 = plusTwo - (wordIndex & 2);
                        int keyByte2 = keyBytes[index2] & 0xff;
                        int keyMid = keyByte2 * (~keyByte2 & 0x10000);
                        int keyUpper = MergeMath.compute(keyMid, keyHigh, 1, -1 - keyMid | -1 - keyHigh);
                        int index1 = plusTwo + (-1 - wordIndex | 0xfffffffe);
                        int keyByte1 = keyBytes[index1] & 0xff;
                        int keyLow = keyByte1 * (~keyByte1 & 0x100);
                        int keyPartial = keyLow - 1 - (~keyUpper | keyLow);
                        int keyByte0 = keyBytes[wordIndex] & 0xff;
                        // keyWord is the four key bytes read as a little-endian int, byte
                        // wordIndex lowest; dataWord below is built the same way from target.
                        int keyWord = ~((keyByte0 | (~keyPartial | 0xd2faa664)) - (keyPartial & 0xd2faa664 | keyByte0));
                        byte dataTop = (byte) target[index3];
                        int dataHigh = (dataTop & 0x1000000) * (dataTop | 0x1000000) + (dataTop & 0xfeffffff) * (~dataTop & 0x1000000);
                        int dataByte2 = target[index2] & 0xff;
                        int dataMid = dataByte2 * (~dataByte2 & 0x10000);
                        int dataByte1 = target[index1] & 0xff;
                        int dataLow = dataByte1 * (~dataByte1 & 0x100);
                        int dataByte0 = target[wordIndex] & 0xff;
                        double keyValue = keyWord;
                        // keyValue compared with NaN gives 1, and 1 >>> 31 is 0, so shiftedKey
                        // equals keyWord.
                        int shiftedKey = keyWord << ((keyValue < Double.NaN ? -1 : keyValue == Double.NaN ? 0 : 1) >>> 31);
                        int dataHighPart = -659933419 - (1983400305 - dataHigh | dataHigh & 2);
                        int dataUpper = (dataHighPart ^ ~dataMid) + (dataHighPart | dataMid) * 2 + 1;
                        int dataLower = (dataUpper ^ dataByte0) + (dataUpper & dataByte0) * 2;
                        int dataWord = (dataLower | dataLow) - (0x8249843b & ~dataLow & dataLower) + ((dataLow | 0x8249843b) & dataLower);
                        int result = MixMath.compute(shiftedKey | dataWord, 2, shiftedKey, dataWord);
                        // The combined int is written back little-endian over the same four data
                        // bytes.
                        target[wordIndex] = (byte) result;
                        target[index1] = (byte) (result >>> 8);
                        target[index2] = (byte) (result >>> 16);
                        target[index3] = (byte) (result >>> 24);
                        // (w ^ 4) + (w & 4) * 2 equals w + 4, the start of the next word.
                        wordIndex = (wordIndex ^ 4) + (wordIndex & 4) * 2;
                        int length = target.length;
                        int negTail = 0 - target.length % 4;
                        long position = wordIndex;
                        // limit equals length - length % 4; for length 10 it is 8, so words start
                        // at 0 and 4 and bytes 8 and 9 are left for the tail steps.
                        long limit = (length | negTail) * 2 - (length ^ negTail);
                        int more = (position < limit ? -1 : position == limit ? 0 : 1) >>> 31 & 1;
                        if (more != 0) {
                            state = -1515449616;
                        } else {
                            state = 935800592;
                        }
                        if (more != 0) {
                            continue;
                        }
                        state = -10521562;
                        continue;
                    }
                case 1429728656:
                    {
                        // Counts the 0 to 3 trailing bytes outside whole words; a count below 1
                        // means the length is a multiple of 4.
                        tailCount = target.length % 4;
                        long count = tailCount;
                        long one = 1;
                        int none = (count < one ? -1 : count == one ? 0 : 1) >>> 31 & 1;
                        if (none == 0) {
                            state = 935800592;
                        }
                        if (none != 0) {
                            continue;
                        }
                        break;
                    }
                // Only exit from the loop.
                case 1870596681:
                    return;
                case 1879000533:
                    {
                        int length = target.length;
                        int negPos = 0 - tailPos;
                        int pos = 0 - negPos;
                        int posOrLength = pos | length;
                        int sameLength = target.length;
                        // All three index expressions reduce to length - tailPos; length 7 and
                        // tailPos 3 give index 4.
                        byte dataByte = target[(pos ^ sameLength) - (~sameLength & pos) * 2];
                        int lengthAgain = target.length;
                        byte keyByte = keyBytes[(negPos | lengthAgain) * 2 - (lengthAgain ^ negPos)];
                        // The tail byte is replaced by a mix of itself and the key byte at the
                        // same index.
                        target[posOrLength - pos * 2 + (length ^ pos ^ posOrLength)] = (byte) ((byte) ~keyByte
                                + (byte) ((byte) 2 * (byte) (keyByte | 1)) ^ dataByte ^ 1);
                        // ~tailPos + tailPos * 2 equals tailPos - 1, so trailing bytes are handled
                        // from length - tailCount up to the last byte.
                        tailCount = ~tailPos + tailPos * 2;
                        long position = tailPos;
                        long limit = 2;
                        int below = (position < limit ? -1 : position == limit ? 0 : 1) >>> 31 & 1;
                        if (below == 0) {
                            state = 935800592;
                        }
                        if (below != 0) {
                            continue;
                        }
                        break;
                    }
                default:
                    // A selector that matches no case resets state to 935800592 and loops again.
                    state = 935800592;
                    continue;
            }
            // Reached only when a step breaks out of the switch instead of continuing.
            state = -1058029970;
        }
    }

    // Falls back to the plain key when hashing fails.
    public static String hashKey(String str) {
        // The algorithm name is decoded at run time; if MessageDigest.getInstance rejects it, the
        // empty catch returns the key unchanged.
        try {
            byte[] encoded = {};
            decodeBytes(encoded, new byte[]{});
            // Digests the UTF-8 bytes; NO_WRAP keeps line breaks out of the stored key. A null str
            // throws inside the try and is returned as null.
            str = Base64.encodeToString(MessageDigest.getInstance(new String(encoded, StandardCharsets.UTF_8).intern())
                    .digest(str.getBytes(StandardCharsets.UTF_8)), Base64.NO_WRAP);
        } catch (Exception e) {}
        return str;
    }

    @Override
    public String get(String key) {
        // Looks up the digested form first; the plain key is the fallback for entries written
        // under undigested keys.
        String hashedKey = hashKey(key);
        if (super.contains(hashedKey)) {
            return super.get(hashedKey);
        }
        return super.get(key);
    }

    @Override
    public void put(String key, String value) {
        // Writes only the digested form, so an older plain-key entry stays stored but is hidden by
        // the digested one in get.
        super.put(hashKey(key), value);
    }

    @Override
    public void clear() {
        super.clear();
    }

    /**
     * Goes through this class's get, so an entry under either key form counts, and one whose value
     * reads back as null counts as absent.
     */
    @Override
    public boolean contains(String key) {
        return get(key) != null;
    }

    @Override
    public void remove(String key) {
        // Both forms are removed so that get cannot fall back to a leftover plain-key entry.
        super.remove(hashKey(key));
        super.remove(key);
    }
}
