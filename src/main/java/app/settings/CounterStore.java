/*
 * Stores counters, timestamps and marker values as decimal or decoded strings in a KeyValueStore,
 * one shared instance at a time. Each key string is built just before use by running `decode` over
 * a byte array with a key array and interning the result as UTF-8 text. The increment methods
 * first record the current time, then read the matching counter, add one and write it back.
 * `decode` is a state machine that rewrites its arrays in place, working through whole 4-byte
 * words and then the trailing bytes.
 */
package app.settings;

import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;

public class CounterStore {

    /**
     * Volatile so that the unlocked null check in getInstance sees either null or a fully built
     * object.
     */
    public static volatile CounterStore instance;
    public static final String keyOne;
    public static final String keyTwo;
    public static final String keyThree;
    public static final String keyFour;
    /**
     * Set once by the constructor and used by every read and write below, with no null check.
     */
    public final KeyValueStore store;

    static {
        // Runs once at class load; each constant comes from an array that decode rewrites in place
        // before it is turned into a string.
        byte[] keyOneData = {};
        decode(keyOneData, new byte[]{});
        Charset charset = StandardCharsets.UTF_8;
        keyOne = new String(keyOneData, charset).intern();
        byte[] keyTwoData = {};
        decode(keyTwoData, new byte[]{});
        keyTwo = new String(keyTwoData, charset).intern();
        byte[] keyThreeData = {};
        decode(keyThreeData, new byte[]{});
        keyThree = new String(keyThreeData, charset).intern();
        byte[] keyFourData = {};
        decode(keyFourData, new byte[]{});
        keyFour = new String(keyFourData, charset).intern();
    }

    public CounterStore(KeyValueStore store) {
        this.store = store;
    }
    
    /**
     * Double-checked locking: the `store` argument matters only on the call that creates the
     * instance, and later calls return that first instance whatever store they pass. The public
     * constructor still allows separate instances.
     */
    public static CounterStore getInstance(KeyValueStore store) {
        if (instance == null) {
            synchronized (CounterStore.class) {
                if (instance == null) {
                    instance = new CounterStore(store);
                }
            }
        }
        return instance;
    }

    /**
     * Decodes {@code data} in place using {@code key}; the key array is modified as well.
     */
    public static void decode(byte[] data, byte[] key) {
        // The loop below keeps its working values in locals; `target` and `keyBytes` are filled in
        // by the setup case before the word and tail cases use them.
        byte[] source = data;
        byte[] keyBytes = null;
        int tail = 0;
        int offset = 0;
        int tailIndex = 0;
        int state = 1180709023;
        byte[] target = null;
        // Each pass turns `state` into a selector and runs one case, and that case chooses the
        // next state; the loop ends only through the return case or an exception.
        while (true) {
            int high = (state & 0x1000000) * (state | 0x1000000) + (state & 0xfeffffff) * (~state & 0x1000000);
            int shifted = state >>> 8;
            int flag = 1;
            int mixed = SumHelper.sum(shifted, high, 1, -1 - shifted | -1 - high);
            int selector = (mixed ^ 0xf3f8baed) + (mixed & 0xf3f8baed) * 2;
            // Fallback next state for the cases that leave it unset, such as the word case once
            // offset reaches its limit.
            state = 1621215041;
            switch (selector - 814310662 - (selector & 0xcf769afa) * 2) {
                case -2000520841:
                    {
                        int length = target.length;
                        // Double negation leaves `remaining` equal to `tail`, so the index below
                        // reduces to `length - tail`.
                        int remaining = 0 - (0 - tail);
                        double value = keyBytes[(length & ~remaining) * 2 - (length ^ remaining)];
                        // Any comparison with NaN is false, so the three-way result is 1, `flag`
                        // stays 1 and the next state is 1565752577.
                        if ((value < Double.NaN ? -1 : value == Double.NaN ? 0 : 1) <= -1) {
                            flag = 0;
                        }
                        state = flag != 0 ? 1565752577 : 1621215041;
                        if (flag == 0) {
                            state = -1164716566;
                        }
                        tailIndex = tail;
                        continue;
                    }
                case -870579640:
                    {
                        // Reduces to `offset + (~offset & 3)`, which is `offset + 3` for a
                        // multiple of four, e.g. 0 gives 3.
                        int index3 = offset - 1 - (offset | 0xfffffffc);
                        byte keyHigh = keyBytes[index3];
                        int keyPart3 = (keyHigh & 0x1000000) * (keyHigh | 0x1000000) + (keyHigh & 0xfeffffff) * (~keyHigh & 0x1000000);
                        // For an offset that is a multiple of four, `~offset | 0xfffffffd` is -1,
                        // so this is `offset + 2`, e.g. 0 gives 2.
                        int index2 = offset + 3 + (-1 - offset | 0xfffffffd);
                        int keyByte2 = keyBytes[index2] & 0xff;
                        int keyPart2 = keyByte2 * (~keyByte2 & 0x10000);
                        int keyUpper = ~((keyPart3 | (~keyPart2 | 0xb46b5cf6)) - (keyPart2 & 0xb46b5cf6 | keyPart3));
                        int index1 = OffsetCalc.apply(0xf821c5cc & offset, offset, 1, 0xf821c5cd & offset);
                        int keyByte1 = keyBytes[index1] & 0xff;
                        int keyPart1 = keyByte1 * (~keyByte1 & 0x100);
                        int keyByte0 = keyBytes[offset] & 0xff;
                        int keyWord = (keyPart1 + keyUpper - (keyPart1 & keyUpper) & ~keyByte0) + keyByte0;
                        byte dataHigh = target[index3];
                        int dataPart3 = (dataHigh & 0x1000000) * (dataHigh | 0x1000000) + (dataHigh & 0xfeffffff) * (~dataHigh & 0x1000000);
                        int dataByte2 = target[index2] & 0xff;
                        int dataPart2 = dataByte2 * (~dataByte2 & 0x10000);
                        int dataUpper = ~((dataPart3 | (~dataPart2 | 0xaf2f3113)) - (0xaf2f3113 & dataPart2 | dataPart3));
                        int dataByte1 = target[index1] & 0xff;
                        int dataPart1 = dataByte1 * (~dataByte1 & 0x100);
                        int dataMixed = SumHelper.sum(dataPart1, dataUpper, 1, -1 - dataPart1 | -1 - dataUpper);
                        int dataWord = dataMixed - 1 - (~(target[offset] & 0xff) | dataMixed);
                        double keyValue = keyWord;
                        // The NaN comparison yields 1 and `1 >>> 31` is 0, so the shift is zero
                        // and `shiftedKey` equals `keyWord`.
                        int shiftedKey = keyWord << ((keyValue < Double.NaN ? -1 : keyValue == Double.NaN ? 0 : 1) >>> 31);
                        // XOR plus twice the AND is addition, so this is `shiftedKey + 0xe715d017`
                        // with int wraparound.
                        int salted = (shiftedKey ^ 0xe715d017) + (0xe715d017 & shiftedKey) * 2;
                        // Sum minus twice the AND is XOR, so the new word is the salted key word
                        // XOR the data word.
                        int word = salted + dataWord - (salted & dataWord) * 2;
                        // Written back with the lowest byte at `offset` and the highest at `offset
                        // + 3`.
                        target[offset] = (byte) word;
                        target[index1] = (byte) (word >>> 8);
                        target[index2] = (byte) (word >>> 16);
                        target[index3] = (byte) (word >>> 24);
                        // Offsets stay multiples of four, so bit 2 handling makes this `offset +
                        // 4`, e.g. 8 becomes 12.
                        offset = (offset ^ 4) + (offset & 4) * 2;
                        int length = target.length;
                        int tailLength = LengthCalc.apply(target.length, 4, 0, 0);
                        long position = offset;
                        // `(a & ~b) * 2 - (a ^ b)` equals `a - b`, so the limit is `length -
                        // tailLength`.
                        long limit = (length & ~tailLength) * 2 - (length ^ tailLength);
                        // Stays in the word loop while `offset < limit`; otherwise the fallback
                        // state from the top of the pass applies.
                        if (((position < limit ? -1 : position == limit ? 0 : 1) >>> 31 & 1) != 0) {
                            state = 1910359311;
                        }
                        continue;
                    }
                case -97532338:
                    {
                        // Bytes left after the whole words, e.g. a length of 7 leaves 3.
                        tail = target.length % 4;
                        long current = tail;
                        long one = 1;
                        int less = (current < one ? -1 : current == one ? 0 : 1) >>> 31 & 1;
                        if (less != 0) {
                            state = 986083301;
                        }
                        if (less != 0) {
                            continue;
                        }
                        // A nonzero tail breaks out of the switch, and the state is then set below
                        // the switch.
                        break;
                    }
                case 298177592:
                    {
                        int length = target.length;
                        int negTail = 0 - tailIndex;
                        int keyIndex = IndexCalc.apply(0, length & 2 | MaskCalc.apply(negTail, -4, 1, length), negTail * 3, 1);
                        byte current = keyBytes[keyIndex];
                        int length1 = target.length;
                        int tailPos = 0 - negTail;
                        int combined = tailPos | length1;
                        byte other = keyBytes[MirrorCalc.apply(tailPos, 2, combined, length1 ^ tailPos ^ combined)];
                        // XOR plus twice the AND is the byte sum, which wraps, e.g. 100 + 100
                        // gives -56; this is where the key array changes.
                        keyBytes[keyIndex] = (byte) ((byte) (other ^ current) + (byte) ((byte) 2 * (byte) (other & current)));
                        state = 1565752577;
                        continue;
                    }
                case 373627814:
                    return;
                case 975213712:
                    {
                        int length = target.length;
                        int negTail = 0 - tailIndex;
                        int length1 = target.length;
                        int notNegTail = ~negTail;
                        byte dataByte = target[(length1 | negTail) - (notNegTail & 0xd8e528c6 & length1) + ((negTail | 0xd8e528c6) & length1)];
                        int length2 = target.length;
                        byte keyByte = keyBytes[(notNegTail ^ length2) + (length2 | negTail) * 2 + 1];
                        // Key minus data plus twice `~key & data` equals key XOR data, e.g. 5 and
                        // 3 give 6, stored at `length - tailIndex`.
                        target[(length | negTail) * 2 - (length ^ negTail)] = (byte) ((byte) ((byte) keyByte - (byte) dataByte)
                                + (byte) ((byte) 2 * (byte) (~keyByte & dataByte)));
                        // Equals `tailIndex - 1`, e.g. 3 becomes 2, stepping toward the end of the
                        // tail.
                        tail = ~tailIndex + tailIndex * 2;
                        long current = tailIndex;
                        long two = 2;
                        // Once `tailIndex` is below 2 the last tail byte is done and the state is
                        // set to 986083301.
                        int less = (current < two ? -1 : current == two ? 0 : 1) >>> 31 & 1;
                        if (less != 0) {
                            state = 986083301;
                        }
                        if (less != 0) {
                            continue;
                        }
                        break;
                    }
                case 1548321255:
                    {
                        int length = data.length;
                        int remainder = 0 - (0 - data.length % 4);
                        // `(a & ~b) - (~a & b)` is `a - b`, so this tests whether `length - length
                        // % 4` is at most zero, e.g. lengths 0 to 3 have no whole word.
                        if ((length & ~remainder) - (~length & remainder) <= 0) {
                            flag = 0;
                        }
                        if (flag != 0) {
                            state = 1910359311;
                        } else {
                            state = 1621215041;
                        }
                        // Setup of the working arrays and the word offset; it must come before the
                        // word and tail cases, which read them.
                        keyBytes = key;
                        target = source;
                        offset = 0;
                        continue;
                    }
                default:
                    continue;
            }
            // Reached only by a break from the switch, which the tail-length check and the tail
            // step use to set the next state.
            state = -1138188205;
        }
    }

    /**
     * Get the long value.
     * @return null if the value does not exist.
     */
    public Long getLongValue() {
        byte[] keyData = {};
        decode(keyData, new byte[]{});
        Charset charset = StandardCharsets.UTF_8;
        // Absent keys give null; a stored value that is not a valid long makes Long.parseLong
        // throw NumberFormatException.
        String value = store.get(new String(keyData, charset).intern());
        return value != null ? Long.parseLong(value) : null;
    }
    
    /**
     * Get the long counter.
     * @return null if the counter does not exist.
     */
    public Long getLongCounter() {
        byte[] keyData = {};
        decode(keyData, new byte[]{});
        Charset charset = StandardCharsets.UTF_8;
        // Same lookup as getLongValue, but the key comes from its own decode call.
        String counter = store.get(new String(keyData, charset).intern());
        return counter != null ? Long.parseLong(counter) : null;
    }

    /**
     * Get the int value.
     * @return 0 if the value does not exist.
     */
    public int getIntValue() {
        byte[] keyData = {};
        decode(keyData, new byte[]{});
        Charset charset = StandardCharsets.UTF_8;
        String count = store.get(new String(keyData, charset).intern());
        // Zero stands for both an absent key and a stored zero; non-numeric text makes
        // Integer.parseInt throw.
        return count != null ? Integer.parseInt(count) : 0;
    }
    
    /**
     * Get the counter value.
     * @return 0 if the counter does not exist.
     */
    public int getIntCounter() {
        byte[] keyData = {};
        decode(keyData, new byte[]{});
        Charset charset = StandardCharsets.UTF_8;
        String count = store.get(new String(keyData, charset).intern());
        return count != null ? Integer.parseInt(count) : 0;
    }
    
    public int incrementCount() {
        // The timestamp is written before the counter is read, so it is updated even if parsing
        // the counter then throws.
        recordCurrentTime();
        // At Integer.MAX_VALUE the increment wraps to Integer.MIN_VALUE.
        int count =  getIntValue() + 1;
        byte[] keyData = {};
        decode(keyData, new byte[]{});
        Charset charset = StandardCharsets.UTF_8;
        // Returns the value just written so that callers need no second read.
        store.put(new String(keyData, charset).intern(), String.valueOf(count));
        return count;
    }
    
    public int incrementAltCount() {
        recordAltTime();
        // Same sequence as incrementCount, using the alt timestamp and the int counter.
        int counter =  getIntCounter() + 1;
        byte[] keyData = {};
        decode(keyData, new byte[]{});
        Charset charset = StandardCharsets.UTF_8;
        store.put(new String(keyData, charset).intern(), String.valueOf(counter));
        return counter;
    }
    
    public void setMarkerOne() {
        byte[] keyData = {};
        decode(keyData, new byte[]{});
        Charset charset = StandardCharsets.UTF_8;
        String key = new String(keyData, charset).intern();
        // The stored marker is the decoded text of this single byte, not the byte itself.
        byte[] valueData = {-118};
        decode(valueData, new byte[]{});
        store.put(key, new String(valueData, charset).intern());
    }
    
    public void setMarkerTwo() {
        byte[] keyData = {};
        decode(keyData, new byte[]{});
        Charset charset = StandardCharsets.UTF_8;
        String key = new String(keyData, charset).intern();
        // Same pattern as setMarkerOne with a different marker byte.
        byte[] valueData = {-50};
        decode(valueData, new byte[]{});
        store.put(key, new String(valueData, charset).intern());
    }
    
    public long recordCurrentTime() {
        long currentTime = System.currentTimeMillis();
        byte[] keyData = {};
        decode(keyData, new byte[]{});
        Charset charset = StandardCharsets.UTF_8;
        // Stored as decimal milliseconds since the epoch, the same value that is returned.
        store.put(new String(keyData, charset).intern(), String.valueOf(currentTime));
        return currentTime;
    }
    
    public long recordAltTime() {
        long currentTime = System.currentTimeMillis();
        byte[] keyData = {};
        decode(keyData, new byte[]{});
        Charset charset = StandardCharsets.UTF_8;
        // Same as recordCurrentTime except for the key it writes.
        store.put(new String(keyData, charset).intern(), String.valueOf(currentTime));
        return currentTime;
    }

}
