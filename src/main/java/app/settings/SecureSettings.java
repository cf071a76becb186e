/*
 * Wraps one EncryptedPreferences store to read, write and remove a single value whose key name is
 * built at run time by this class's decodeBytes. Each accessor builds that name again from a new
 * array, so no decoded name is kept between calls. decodeBytes has the same loop-and-selector
 * structure as EncryptedPreferences.decodeBytes: a setup step, a step over whole 4-byte words, and
 * steps for the trailing bytes.
 */
package app.settings;

import android.content.Context;

import java.nio.charset.StandardCharsets;

public class SecureSettings {
    /**
     * Assigned once in the static block and interned.
     */
    public static final String KEY;
    /**
     * All reads and writes go through this store, which stores each entry under a digest of its
     * key.
     */
    public final EncryptedPreferences store;

    static {
        byte[] encoded = {};
        decodeBytes(encoded, new byte[]{});
        KEY = new String(encoded, StandardCharsets.UTF_8).intern();
    }

    public SecureSettings(Context context) {
        // Uses the store's default constructor, so the file name and key list come from
        // EncryptedPreferences.
        this.store = new EncryptedPreferences(context);
    }

    // Decodes data in place using key.
    public static void decodeBytes(byte[] data, byte[] key) {
        byte[] source = data;
        // keyBytes and target stay null until the setup step assigns key and data.
        byte[] keyBytes = null;
        int tailPos = 0;
        int wordIndex = 0;
        int tailCount = 0;
        int state = -894652659;
        byte[] target = null;
        while (true) {
            int high = (state & 0x1000000) * (state | 0x1000000) + (state & 0xfeffffff) * (~state & 0x1000000);
            int shifted = state >>> 8;
            int combined = shifted + high - (shifted & high);
            int mixed = (combined ^ 0x56e7650f) + (combined & 0x56e7650f) * 2;
            // nextState and the state assigned below are the values a step keeps when it does not
            // set state itself.
            int nextState = 145880015;
            state = 1298988808;
            int flag = 1;
            switch (mixed - 1434379843 + (~mixed & 0x557ee643) * 2) {
                case -1970406716:
                    {
                        int length = target.length;
                        int negPos = 0 - tailPos;
                        int notNegPos = ~negPos;
                        int index = (length | negPos) - (0x23ed3929 & notNegPos & length) + ((0x23ed3929 | negPos) & length);
                        byte current = keyBytes[index];
                        int sameLength = target.length;
                        byte previous = keyBytes[(notNegPos ^ sameLength) + (negPos | sameLength) * 2 + 1];
                        int negCurrent = (byte) 0 - (byte) current;
                        // 2 * (previous & ~negCurrent) - (previous ^ negCurrent) equals previous -
                        // negCurrent, so the key byte becomes the byte sum of previous and
                        // current; the caller's key array changes in place.
                        keyBytes[index] = (byte) ((byte) ((byte) 2 * (byte) (previous & ~negCurrent)) - (byte) (previous ^ negCurrent));
                        state = -34715366;
                        continue;
                    }
                case -1882653318:
                    {
                        // For a multiple-of-4 wordIndex, index3 is wordIndex + 3 and index2 is
                        // wordIndex + 2.
                        int index3 = wordIndex - 1 - (wordIndex | 0xfffffffc);
                        byte keyTop = (byte) keyBytes[index3];
                        int keyHigh = (keyTop & 0x1000000) * (keyTop | 0x1000000) + (keyTop & 0xfeffffff) * (~keyTop & 0x1000000);
                        int index2 = wordIndex + 3 + (-1 - wordIndex | 0xfffffffd);
                        int keyByte2 = keyBytes[index2] & 0xff;
                        int keyMid = keyByte2 * (~keyByte2 & 0x10000);
                        int keyUpper = ~((keyHigh | (~keyMid | 0x45bca602)) - (0x45bca602 & keyMid | keyHigh));
                        int index1 = SumMath.sumMinus(0x29123d34 & wordIndex, wordIndex, 1, 0x29123d35 & wordIndex);
                        int keyByte1 = keyBytes[index1] & 0xff;
                        int keyPartial = (~keyUpper & keyByte1 * (~keyByte1 & 0x100)) + keyUpper;
                        // keyWord is the key bytes read as a little-endian int with byte wordIndex
                        // lowest; dataWord is built the same way from target.
                        int keyWord = keyPartial - 1 - (~(keyBytes[wordIndex] & 0xff) | keyPartial);
                        byte dataTop = (byte) target[index3];
                        int dataHigh = (dataTop & 0x1000000) * (dataTop | 0x1000000) + (dataTop & 0xfeffffff) * (~dataTop & 0x1000000);
                        int dataByte2 = target[index2] & 0xff;
                        int dataMid = dataByte2 * (~dataByte2 & 0x10000);
                        int dataUpper = ~((dataHigh | (~dataMid | 0xe56f6087)) - (0xe56f6087 & dataMid | dataHigh));
                        int dataByte1 = target[index1] & 0xff;
                        int dataLow = dataByte1 * (~dataByte1 & 0x100);
                        int dataByte0 = target[wordIndex] & 0xff;
                        int dataWord = (dataLow + dataUpper - (dataLow & dataUpper) & ~dataByte0) + dataByte0;
                        double keyValue = keyWord;
                        // Comparing with NaN yields 1, and 1 >>> 31 is 0, so there is no shift.
                        int shiftedKey = keyWord << ((keyValue < Double.NaN ? -1 : keyValue == Double.NaN ? 0 : 1) >>> 31);
                        // shiftedKey + dataWord - (shiftedKey & dataWord) * 2 equals shiftedKey ^
                        // dataWord.
                        int xored = shiftedKey + dataWord - (shiftedKey & dataWord) * 2;
                        int result = 659933421 - (xored & 2 | -1983400303 - xored);
                        // The result is written back little-endian over the same four data bytes.
                        target[wordIndex] = (byte) result;
                        target[index1] = (byte) (result >>> 8);
                        target[index2] = (byte) (result >>> 16);
                        target[index3] = (byte) (result >>> 24);
                        // Same as wordIndex + 4.
                        wordIndex = (wordIndex ^ 4) + (wordIndex & 4) * 2;
                        int length = target.length;
                        int negTail = 0 - target.length % 4;
                        long position = wordIndex;
                        // limit equals length - length % 4, so the loop stops before the 0 to 3
                        // trailing bytes; length 9 stops after the word at 4.
                        long limit = (length ^ negTail) + (length & negTail) * 2;
                        int more = (position < limit ? -1 : position == limit ? 0 : 1) >>> 31 & 1;
                        if (more != 0) {
                            nextState = 196573321;
                        }
                        if (more != 0) {
                            state = -826922365;
                            continue;
                        }
                        state = nextState;
                        continue;
                    }
                case -625567707:
                    // Only exit from the loop.
                    return;
                case 172635213:
                    {
                        int length = target.length;
                        int negTail = 0 - tailCount;
                        double value = (byte) keyBytes[(length ^ negTail) + (length & negTail) * 2];
                        // A NaN comparison is always false, so flag stays 1 and state becomes
                        // -34715366.
                        if ((value < Double.NaN ? -1 : value == Double.NaN ? 0 : 1) <= -1) {
                            flag = 0;
                        }
                        if (flag != 0) {
                            state = -34715366;
                        } else {
                            state = 196573321;
                        }
                        // tailPos starts at the count of trailing bytes.
                        tailPos = tailCount;
                        continue;
                    }
                case 614184219:
                    {
                        int length = target.length;
                        int negPos = 0 - tailPos;
                        int mixedIndex = IntMath.mulAddSub(negPos, -4, 1, length);
                        int sameLength = target.length;
                        // The data and key indices both reduce to length - tailPos; length 9 and
                        // tailPos 1 give index 8.
                        byte dataByte = target[(sameLength ^ negPos) + (sameLength & negPos) * 2];
                        int lengthAgain = target.length;
                        int pos = 0 - negPos;
                        byte keyByte = keyBytes[(~pos & lengthAgain) * 2 - (lengthAgain ^ pos)];
                        // keyByte + dataByte - 2 * (keyByte & dataByte) equals keyByte ^ dataByte,
                        // so the stored byte is their XOR.
                        target[OffsetMath.compute(0, length & 2 | mixedIndex, negPos * 3, 1)] = (byte) ((byte) ((byte) keyByte + (byte) dataByte)
                                - (byte) ((byte) 2 * (byte) (keyByte & dataByte)));
                        // The two masks are bitwise complements, which makes this sum tailPos - 1,
                        // one fewer byte left.
                        tailCount = (0xebda5001 | tailPos) + (0x1425affe | tailPos);
                        long position = tailPos;
                        long limit = 2;
                        int below = (position < limit ? -1 : position == limit ? 0 : 1) >>> 31 & 1;
                        if (below != 0) {
                            state = 196573321;
                        }
                        if (below != 0) {
                            break;
                        }
                        continue;
                    }
                case 835516413:
                    {
                        int length = data.length;
                        int tail = 0 - (0 - data.length % 4);
                        // (length ^ tail) - (~length & tail) * 2 equals length - length % 4; zero
                        // means there are fewer than 4 bytes, so no word step is done.
                        if ((length ^ tail) - (~length & tail) * 2 <= 0) {
                            flag = 0;
                        }
                        if (flag != 0) {
                            nextState = 196573321;
                        }
                        if (flag != 0) {
                            state = -826922365;
                        } else {
                            state = nextState;
                        }
                        keyBytes = key;
                        target = source;
                        wordIndex = 0;
                        continue;
                    }
                case 1888416065:
                    {
                        // Trailing bytes beyond whole words, 0 to 3.
                        tailCount = target.length % 4;
                        long count = tailCount;
                        long one = 1;
                        int none = (count < one ? -1 : count == one ? 0 : 1) >>> 31 & 1;
                        if (none != 0) {
                            state = 196573321;
                        }
                        if (none != 0) {
                            break;
                        }
                        continue;
                    }
                default:
                    // Any selector that matches no case resets state and loops again.
                    state = 196573321;
                    continue;
            }
            // Reached only when a step breaks out of the switch.
            state = -518432968;
        }
    }

    public String getValue() {
        // A new array is decoded on every call, so this key name is never cached.
        byte[] encoded = {};
        decodeBytes(encoded, new byte[]{});
        return this.store.get(new String(encoded, StandardCharsets.UTF_8).intern());
    }

    public void setValue(String value) {
        byte[] encoded = {};
        decodeBytes(encoded, new byte[]{});
        // Stored through EncryptedPreferences.put, so the entry lands under the digested key.
        this.store.put(new String(encoded, StandardCharsets.UTF_8).intern(), value);
    }

    public void removeValue() {
        byte[] encoded = {};
        decodeBytes(encoded, new byte[]{});
        // Removes both the digested and the plain-key entry.
        this.store.remove(new String(encoded, StandardCharsets.UTF_8).intern());
    }
}
