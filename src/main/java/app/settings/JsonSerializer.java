package app.settings;

import java.nio.charset.StandardCharsets;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class JsonSerializer {
    public static final String lookupKey1;
    public static final String lookupKey2;
    public static final String lookupKey3;
    public static final String lookupKey4;
    public static final String lookupKey5;
    public static final String lookupKey6;
    public static final String lookupKey7;
    public static final String lookupKey8;
    public static final String lookupKey9;
    public static final String lookupKey10;
    public static final String lookupKey11;
    public static final String lookupKey12;
    public static final String lookupKey13;
    public static final String lookupKey14;
    public static final String lookupKey15;
    public static final String lookupKey16;

    static {
        byte[] keyBytes1 = {};
        decodeBytes(keyBytes1, new byte[]{});
        lookupKey1 = new String(keyBytes1, StandardCharsets.UTF_8).intern();
        byte[] keyBytes2 = {};
        decodeBytes(keyBytes2, new byte[]{});
        lookupKey2 = new String(keyBytes2, StandardCharsets.UTF_8).intern();
        byte[] keyBytes3 = {};
        decodeBytes(keyBytes3, new byte[]{});
        lookupKey3 = new String(keyBytes3, StandardCharsets.UTF_8).intern();
        byte[] keyBytes4 = {};
        decodeBytes(keyBytes4, new byte[]{});
        lookupKey4 = new String(keyBytes4, StandardCharsets.UTF_8).intern();
        byte[] keyBytes5 = {};
        decodeBytes(keyBytes5, new byte[]{});
        lookupKey5 = new String(keyBytes5, StandardCharsets.UTF_8).intern();
        byte[] keyBytes6 = {};
        decodeBytes(keyBytes6, new byte[]{});
        lookupKey6 = new String(keyBytes6, StandardCharsets.UTF_8).intern();
        byte[] keyBytes7 = {};
        decodeBytes(keyBytes7, new byte[]{});
        lookupKey7 = new String(keyBytes7, StandardCharsets.UTF_8).intern();
        byte[] keyBytes8 = {};
        decodeBytes(keyBytes8, new byte[]{});
        lookupKey8 = new String(keyBytes8, StandardCharsets.UTF_8).intern();
        byte[] keyBytes9 = {};
        decodeBytes(keyBytes9, new byte[]{});
        lookupKey9 = new String(keyBytes9, StandardCharsets.UTF_8).intern();
        byte[] keyBytes10 = {};
        decodeBytes(keyBytes10, new byte[]{});
        lookupKey10 = new String(keyBytes10, StandardCharsets.UTF_8).intern();
        byte[] keyBytes11 = {};
        decodeBytes(keyBytes11, new byte[]{});
        lookupKey11 = new String(keyBytes11, StandardCharsets.UTF_8).intern();
        byte[] keyBytes12 = {};
        decodeBytes(keyBytes12, new byte[]{});
        lookupKey12 = new String(keyBytes12, StandardCharsets.UTF_8).intern();
        byte[] keyBytes13 = {};
        decodeBytes(keyBytes13, new byte[]{});
        lookupKey13 = new String(keyBytes13, StandardCharsets.UTF_8).intern();
        byte[] keyBytes14 = {};
        decodeBytes(keyBytes14, new byte[]{});
        lookupKey14 = new String(keyBytes14, StandardCharsets.UTF_8).intern();
        byte[] keyBytes15 = {};
        decodeBytes(keyBytes15, new byte[]{});
        lookupKey15 = new String(keyBytes15, StandardCharsets.UTF_8).intern();
        byte[] keyBytes16 = {};
        decodeBytes(keyBytes16, new byte[]{});
        lookupKey16 = new String(keyBytes16, StandardCharsets.UTF_8).intern();
    }

    public static JSONObject toJson(StatusData statusData) throws JSONException {
        JSONObject json = new JSONObject();
        byte[] nameBytes1 = {};
        decodeBytes(nameBytes1, new byte[]{});
        json.put(new String(nameBytes1, StandardCharsets.UTF_8).intern(), statusData.getDeviceLockState());
        byte[] nameBytes2 = {};
        decodeBytes(nameBytes2, new byte[]{});
        json.put(new String(nameBytes2, StandardCharsets.UTF_8).intern(), statusData.getAttestationState());
        byte[] nameBytes3 = {};
        decodeBytes(nameBytes3, new byte[]{});
        json.put(new String(nameBytes3, StandardCharsets.UTF_8).intern(), statusData.getSystemInfo());
        byte[] nameBytes4 = {};
        decodeBytes(nameBytes4, new byte[]{});
        json.put(new String(nameBytes4, StandardCharsets.UTF_8).intern(), statusData.getAdbEnabled());
        byte[] nameBytes5 = {};
        decodeBytes(nameBytes5, new byte[]{});
        json.put(new String(nameBytes5, StandardCharsets.UTF_8).intern(), statusData.isPlayServicesAvailable());
        byte[] nameBytes6 = {};
        decodeBytes(nameBytes6, new byte[]{});
        json.put(new String(nameBytes6, StandardCharsets.UTF_8).intern(), statusData.isRootPackageInstalled());
        byte[] nameBytes7 = {};
        decodeBytes(nameBytes7, new byte[]{});
        json.put(new String(nameBytes7, StandardCharsets.UTF_8).intern(), statusData.getUnknownSourcesEnabled());
        byte[] nameBytes8 = {};
        decodeBytes(nameBytes8, new byte[]{});
        json.put(new String(nameBytes8, StandardCharsets.UTF_8).intern(), statusData.getVerifyAppsEnabled());
        JSONObject sysJson = new JSONObject();
        byte[] nameBytes9 = {};
        decodeBytes(nameBytes9, new byte[]{});
        sysJson.put(new String(nameBytes9, StandardCharsets.UTF_8).intern(), statusData.getBuildBoard());
        byte[] nameBytes10 = {};
        decodeBytes(nameBytes10, new byte[]{});
        sysJson.put(new String(nameBytes10, StandardCharsets.UTF_8).intern(), statusData.getBuildFingerprint());
        byte[] nameBytes11 = {};
        decodeBytes(nameBytes11, new byte[]{});
        sysJson.put(new String(nameBytes11, StandardCharsets.UTF_8).intern(), statusData.getBootloader());
        byte[] nameBytes12 = {};
        decodeBytes(nameBytes12, new byte[]{});
        sysJson.put(new String(nameBytes12, StandardCharsets.UTF_8).intern(), statusData.getBuildTags());
        byte[] nameBytes13 = {};
        decodeBytes(nameBytes13, new byte[]{});
        sysJson.put(new String(nameBytes13, StandardCharsets.UTF_8).intern(), statusData.getSecureBootState());
        byte[] nameBytes14 = {};
        decodeBytes(nameBytes14, new byte[]{});
        sysJson.put(new String(nameBytes14, StandardCharsets.UTF_8).intern(), statusData.getBootState());
        byte[] nameBytes15 = {};
        decodeBytes(nameBytes15, new byte[]{});
        json.put(new String(nameBytes15, StandardCharsets.UTF_8).intern(), sysJson);
        byte[] nameBytes16 = {};
        decodeBytes(nameBytes16, new byte[]{});
        json.put(new String(nameBytes16, StandardCharsets.UTF_8).intern(), statusData.getSecurityPatch());
        return json;
    }

    // Transforms data in place with key; the order of steps is driven by a state value.
    public static void decodeBytes(byte[] data, byte[] key) {
        byte[] source = data;
        byte[] target = null;
        int state = -585497720;
        int tailOffset = 0;
        int offset = 0;
        int remainder = 0;
        byte[] keyBytes = null;
        while (true) {
            int stateMixed = (state & 0x1000000) * (state | 0x1000000) + (state & 0xfeffffff) * (~state & 0x1000000);
            int stateShifted = state >>> 8;
            int stateMasked = ~((~stateShifted | 0xf1cb17fb | stateMixed) - (stateShifted & 0xf1cb17fb | stateMixed));
            int stateFolded = -1081514022 - (stateMasked & 2 | -10362931 - stateMasked);
            int next = StateCombiner.combine(stateFolded | 0xe67a7917, 2, stateFolded, -428181225);
            state = 2100390411;
            int flag = 1;
            switch (next) {
                case -1819084085:
                    {
                        int writeBase = target.length;
                        int negTail = 0 - tailOffset;
                        int readBase = target.length;
                        int back = 0 - negTail;
                        byte current = target[(readBase & ~back) - (~readBase & back)];
                        int keyBase = target.length;
                        byte keyByte = keyBytes[(keyBase | negTail) - (~negTail & 0x9bfb9859 & keyBase) + ((0x9bfb9859 | negTail) & keyBase)];
                        target[(writeBase | negTail) * 2 - (writeBase ^ negTail)] = (byte) ((byte) ((byte) ((byte) 2 * (byte) (keyByte | current))
                                - (byte) keyByte) - (byte) current);
                        remainder = 4 - (5 - tailOffset | tailOffset & 2);
                        long position = tailOffset;
                        long limit = 2;
                        int below = (position < limit ? -1 : position == limit ? 0 : 1) >>> 31 & 1;
                        if (below != 0) {
                            state = 2100390411;
                        } else {
                            state = -897645243;
                        }
                        if (below != 0) {
                            continue;
                        }
                        break;
                    }
                case -1350640889:
                    {
                        int length = data.length;
                        int negRemainder = 0 - data.length % 4;
                        if ((length | negRemainder) - (~negRemainder & 0x3831aa16 & length) + ((0x3831aa16 | negRemainder) & length) <= 0) {
                            flag = 0;
                        }
                        state = flag != 0 ? -897645243 : 1251644638;
                        if (flag != 0) {
                            state = -1469476344;
                        }
                        keyBytes = key;
                        target = source;
                        offset = 0;
                        continue;
                    }
                case -477594107:
                    {
                        int length = target.length;
                        int negTail = 0 - tailOffset;
                        int index = (length | negTail) - (~negTail & 0xe14783f0 & length) + ((0xe14783f0 | negTail) & length);
                        byte previous = keyBytes[index];
                        int otherBase = target.length;
                        byte other = keyBytes[(negTail | otherBase) * 2 - (otherBase ^ negTail)];
                        int negated = (byte) 0 - (byte) previous;
                        int combined = negated | other;
                        keyBytes[index] = (byte) ((byte) ((byte) combined - (byte) ((byte) 2 * (byte) negated))
                                + (byte) (other ^ negated ^ combined));
                        state = -1057239115;
                        continue;
                    }
                case 769572960:
                    return;
                case 783648904:
                    {
                        int index3 = offset + 4 + (-1 - offset | 0xfffffffc);
                        byte keyTop = keyBytes[index3];
                        int keyTopMixed = (keyTop & 0x1000000) * (keyTop | 0x1000000) + (keyTop & 0xfeffffff) * (~keyTop & 0x1000000);
                        int offsetBit2 = offset & 2;
                        int index2 = offset + 2 - offsetBit2;
                        int keyByte2 = keyBytes[index2] & 0xff;
                        int keyShift2 = keyByte2 * (~keyByte2 & 0x10000);
                        int keyPartial = ~((keyTopMixed | (~keyShift2 | 0x1bdaa809)) - (keyShift2 & 0x1bdaa809 | keyTopMixed));
                        int index1 = offset + 1 - (offset & 1);
                        int keyByte1 = keyBytes[index1] & 0xff;
                        int keyShift1 = keyByte1 * (~keyByte1 & 0x100);
                        int keyHigh = ~((keyPartial | (~keyShift1 | 0x4f34c9ef)) - (keyShift1 & 0x4f34c9ef | keyPartial));
                        int keyByte0 = keyBytes[offset] & 0xff;
                        int keyWord = WordCombiner.combine(keyHigh, keyByte0, 1, -1 - keyHigh | -1 - keyByte0);
                        byte dataTop = target[index3];
                        int dataTopMixed = (dataTop & 0x1000000) * (dataTop | 0x1000000) + (dataTop & 0xfeffffff) * (~dataTop & 0x1000000);
                        int dataByte2 = target[index2] & 0xff;
                        int dataShift2 = dataByte2 * (~dataByte2 & 0x10000);
                        int dataPartial = MaskCombiner.combine(~dataTopMixed & 0x622bed86 & dataShift2, dataShift2, dataTopMixed, (0x622bed86 | dataTopMixed) & dataShift2);
                        int dataByte1 = target[index1] & 0xff;
                        int dataShift1 = dataByte1 * (~dataByte1 & 0x100);
                        int dataHigh = ~((dataPartial | (~dataShift1 | 0x853f6546)) - (0x853f6546 & dataShift1 | dataPartial));
                        int dataByte0 = target[offset] & 0xff;
                        int dataWord = WordCombiner.combine(dataHigh, dataByte0, 1, -1 - dataHigh | -1 - dataByte0);
                        double keyWordValue = keyWord;
                        int shiftedKey = keyWord << ((keyWordValue < Double.NaN ? -1 : keyWordValue == Double.NaN ? 0 : 1) >>> 31);
                        int resultWord = shiftedKey + dataWord - (shiftedKey & dataWord) * 2;
                        target[offset] = (byte) resultWord;
                        target[index1] = (byte) (resultWord >>> 8);
                        target[index2] = (byte) (resultWord >>> 16);
                        target[index3] = (byte) (resultWord >>> 24);
                        offset = -11 - (-15 - offset | offsetBit2);
                        int length = target.length;
                        int tailLength = BlockMath.remainder(target.length, 4, 0, 0);
                        long position = offset;
                        long limit = (length & ~tailLength) * 2 - (length ^ tailLength);
                        int more = (position < limit ? -1 : position == limit ? 0 : 1) >>> 31 & 1;
                        if (more != 0) {
                            state = -897645243;
                        } else {
                            state = 1251644638;
                        }
                        if (more != 0) {
                            state = -1469476344;
                        }
                        continue;
                    }
                case 1758587480:
                    {
                        int length = target.length;
                        int negRemainder = 0 - remainder;
                        double keyValue = keyBytes[(length | negRemainder) - (0x310b7971 & ~negRemainder & length) + ((negRemainder | 0x310b7971) & length)];
                        if ((keyValue < Double.NaN ? -1 : keyValue == Double.NaN ? 0 : 1) <= -1) {
                            flag = 0;
                        }
                        if (flag != 0) {
                            state = -1057239115;
                        } else {
                            state = -897645243;
                        }
                        tailOffset = remainder;
                        continue;
                    }
                case 2013813686:
                    {
                        remainder = target.length % 4;
                        long count = remainder;
                        long one = 1;
                        int none = (count < one ? -1 : count == one ? 0 : 1) >>> 31 & 1;
                        if (none == 0) {
                            state = -897645243;
                        }
                        if (none != 0) {
                            continue;
                        }
                        break;
                    }
                default:
                    state = -897645243;
                    continue;
            }
            state = -2079636786;
        }
    }
}
