package app.settings;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.telephony.TelephonyManager;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Locale;

public class EmulatorDetector extends BaseDetector {

    public EmulatorDetector(DetectorConfig config, EnvironmentInfo env, DeviceSource source) {
        super(config, env, source);
    }

    /** Decodes {@code data} in place with {@code key}; the control flow is flattened into a state machine. */
    private static void decryptBytes(byte[] data, byte[] key) {
        byte[] input = data;
        byte[] out = null;
        int state = -585497720;
        int tailIndex = 0;
        int offset = 0;
        int remainder = 0;
        byte[] keyBuf = null;
        while (true) {
            int stateHigh = (state & 0x1000000) * (state | 0x1000000) + (state & 0xfeffffff) * (~state & 0x1000000);
            int shifted = state >>> 8;
            int folded = ~((~shifted | 0xf1cb17fb | stateHigh) - (shifted & 0xf1cb17fb | stateHigh));
            int seed = -1081514022 - (folded & 2 | -10362931 - folded);
            int next = StateMixer.mix(seed | 0xe67a7917, 2, seed, -428181225);
            state = 2100390411;
            int flag = 1;
            switch (next) {
                case -1819084085: {
                    int len = out.length;
                    int negIndex = 0 - tailIndex;
                    int dataLen = out.length;
                    int posIndex = 0 - negIndex;
                    byte dataByte = out[(dataLen & ~posIndex) - (~dataLen & posIndex)];
                    int keyLen = out.length;
                    byte keyByte = keyBuf[(keyLen | negIndex) - (~negIndex & 0x9bfb9859 & keyLen)
                            + ((0x9bfb9859 | negIndex) & keyLen)];
                    out[(len | negIndex) * 2 - (len ^ negIndex)] = (byte) ((byte) ((byte) ((byte) 2
                            * (byte) (keyByte | dataByte)) - (byte) keyByte) - (byte) dataByte);
                    remainder = 4 - (5 - tailIndex | tailIndex & 2);
                    long current = tailIndex;
                    long limit = 2;
                    int below = (current < limit ? -1 : current == limit ? 0 : 1) >>> 31 & 1;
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
                case -1350640889: {
                    int dataLength = data.length;
                    int negRemainder = 0 - data.length % 4;
                    if ((dataLength | negRemainder) - (~negRemainder & 0x3831aa16 & dataLength)
                            + ((0x3831aa16 | negRemainder) & dataLength) <= 0) {
                        flag = 0;
                    }
                    state = flag != 0 ? -897645243 : 1251644638;
                    if (flag != 0) {
                        state = -1469476344;
                    }
                    keyBuf = key;
                    out = input;
                    offset = 0;
                    continue;
                }
                case -477594107: {
                    int len = out.length;
                    int negIndex = 0 - tailIndex;
                    int keyPos = (len | negIndex) - (~negIndex & 0xe14783f0 & len) + ((0xe14783f0 | negIndex) & len);
                    byte keyByte = keyBuf[keyPos];
                    int otherLen = out.length;
                    byte otherByte = keyBuf[(negIndex | otherLen) * 2 - (otherLen ^ negIndex)];
                    int negated = (byte) 0 - (byte) keyByte;
                    int combined = negated | otherByte;
                    keyBuf[keyPos] = (byte) ((byte) ((byte) combined - (byte) ((byte) 2 * (byte) negated))
                            + (byte) (otherByte ^ negated ^ combined));
                    state = -1057239115;
                    continue;
                }
                case 769572960:
                    return;
                case 783648904: {
                    int pos3 = offset + 4 + (-1 - offset | 0xfffffffc);
                    byte keyTop = (byte) keyBuf[pos3];
                    int keyHigh = (keyTop & 0x1000000) * (keyTop | 0x1000000) + (keyTop & 0xfeffffff) * (~keyTop & 0x1000000);
                    int bit2 = offset & 2;
                    int pos2 = offset + 2 - bit2;
                    int keyByte2 = keyBuf[pos2] & 0xff;
                    int keyShift2 = keyByte2 * (~keyByte2 & 0x10000);
                    int keyPart = ~((keyHigh | (~keyShift2 | 0x1bdaa809)) - (keyShift2 & 0x1bdaa809 | keyHigh));
                    int pos1 = offset + 1 - (offset & 1);
                    int keyByte1 = keyBuf[pos1] & 0xff;
                    int keyShift1 = keyByte1 * (~keyByte1 & 0x100);
                    int keyUpper = ~((keyPart | (~keyShift1 | 0x4f34c9ef)) - (keyShift1 & 0x4f34c9ef | keyPart));
                    int keyByte0 = keyBuf[offset] & 0xff;
                    int keyWord = WordMixer.combine(keyUpper, keyByte0, 1, -1 - keyUpper | -1 - keyByte0);
                    byte dataTop = (byte) out[pos3];
                    int dataHigh = (dataTop & 0x1000000) * (dataTop | 0x1000000) + (dataTop & 0xfeffffff) * (~dataTop & 0x1000000);
                    int dataByte2 = out[pos2] & 0xff;
                    int dataShift2 = dataByte2 * (~dataByte2 & 0x10000);
                    int dataPart = PartMixer.combine(~dataHigh & 0x622bed86 & dataShift2, dataShift2, dataHigh,
                            (0x622bed86 | dataHigh) & dataShift2);
                    int dataByte1 = out[pos1] & 0xff;
                    int dataShift1 = dataByte1 * (~dataByte1 & 0x100);
                    int dataUpper = ~((dataPart | (~dataShift1 | 0x853f6546)) - (0x853f6546 & dataShift1 | dataPart));
                    int dataByte0 = out[offset] & 0xff;
                    int dataWord = WordMixer.combine(dataUpper, dataByte0, 1, -1 - dataUpper | -1 - dataByte0);
                    double keyValue = keyWord;
                    int shiftedKey = keyWord << ((keyValue < Double.NaN ? -1 : keyValue == Double.NaN ? 0 : 1) >>> 31);
                    int mixedWord = shiftedKey + dataWord - (shiftedKey & dataWord) * 2;
                    out[offset] = (byte) mixedWord;
                    out[pos1] = (byte) (mixedWord >>> 8);
                    out[pos2] = (byte) (mixedWord >>> 16);
                    out[pos3] = (byte) (mixedWord >>> 24);
                    offset = -11 - (-15 - offset | bit2);
                    int outLen = out.length;
                    int remainderBytes = LengthMixer.mix(out.length, 4, 0, 0);
                    long current = offset;
                    long limit = (outLen & ~remainderBytes) * 2 - (outLen ^ remainderBytes);
                    int more = (current < limit ? -1 : current == limit ? 0 : 1) >>> 31 & 1;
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
                case 1758587480: {
                    int len = out.length;
                    int negRemainder = 0 - remainder;
                    double keyValue = (byte) keyBuf[(len | negRemainder) - (0x310b7971 & ~negRemainder & len)
                            + ((negRemainder | 0x310b7971) & len)];
                    if ((keyValue < Double.NaN ? -1 : keyValue == Double.NaN ? 0 : 1) <= -1) {
                        flag = 0;
                    }
                    if (flag != 0) {
                        state = -1057239115;
                    } else {
                        state = -897645243;
                    }
                    tailIndex = remainder;
                    continue;
                }
                case 2013813686: {
                    remainder = out.length % 4;
                    long current = remainder;
                    long limit = 1;
                    int below = (current < limit ? -1 : current == limit ? 0 : 1) >>> 31 & 1;
                    if (below == 0) {
                        state = -897645243;
                    }
                    if (below != 0) {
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

    public final boolean matchSignature(TaggedStrings ts, String prop) {
        if (ts.values == null) {
            return false;
        }
        boolean matched = false;
        for (String v : ts.values) {
            if (prop.equals(v)) {
                byte[] b = {};
                decryptBytes(b, new byte[]{});
                String key = new String(b, StandardCharsets.UTF_8).intern();
                byte[] b1 = {};
                decryptBytes(b1, new byte[]{});
                addString(key, ts.label + new String(b1, StandardCharsets.UTF_8).intern() + prop);
                matched = true;
            }
        }
        return matched;
    }

    public final boolean checkLine1Number(TelephonyManager tm) {
        String line1 = tm.getLine1Number();
        byte[] b = {};
        decryptBytes(b, new byte[]{});
        String pattern = new String(b, StandardCharsets.UTF_8).intern();
        if (line1 != null && line1.contains(pattern)) {
            byte[] b1 = {};
            decryptBytes(b1, new byte[]{});
            addString(new String(b1, StandardCharsets.UTF_8).intern(), tm.getLine1Number());
            return true;
        }
        return false;
    }

    public final boolean searchFileForText(String filePath, String contextKey, String searchTerm) {
        try (BufferedReader reader = new BufferedReader(new FileReader(filePath))) {
            String line;
            while ((line = reader.readLine()) != null) {
                if (line.toLowerCase(Locale.ENGLISH).contains(searchTerm)) {
                    addString(contextKey, searchTerm);
                    return true;
                }
            }
        } catch (Exception ignored) {
        }
        return false;
    }

    public final boolean matchPropertyValue(String propertyName, String[] values, String contextKey, boolean isError) {
        byte[] b = {};
        decryptBytes(b, new byte[]{});
        String output = FileProbe.execOrNull(new String(b, StandardCharsets.UTF_8).intern() + propertyName);
        if (output == null) {
            return false;
        }
        for (String v : values) {
            if (output.equalsIgnoreCase(v)) {
                if (isError) {
                    addError(contextKey, v);
                } else {
                    addString(contextKey, v);
                }
                return true;
            }
        }
        return false;
    }

    public final boolean reportPropertyFound(TaggedStrings ts, String prop) {
        if (!prop.isEmpty()) {
            byte[] b1 = {};
            decryptBytes(b1, new byte[]{});
            addString(new String(b1, StandardCharsets.UTF_8).intern(), ts.label);
            return true;
        }
        return false;
    }

    public final boolean checkTelephonyIds(Context context) {
        TelephonyManager tm = getTelephonyManager(context);
        if (tm == null) {
            return false;
        }
        return checkLine1Number(tm) || checkSubscriberId(tm) || checkSimSerial(tm) || checkVoiceMailNumber(tm);
    }

    public final boolean checkSimSerial(TelephonyManager tm) {
        String serial = tm.getSimSerialNumber();
        byte[] b = {};
        decryptBytes(b, new byte[]{});
        String pattern = new String(b, StandardCharsets.UTF_8).intern();
        if (serial != null && serial.contains(pattern)) {
            byte[] b1 = {};
            decryptBytes(b1, new byte[]{});
            addString(new String(b1, StandardCharsets.UTF_8).intern(), tm.getSimSerialNumber());
            return true;
        }
        return false;
    }

    public final TelephonyManager getTelephonyManager(Context context) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
            byte[] b = {};
            decryptBytes(b, new byte[]{});
            if (context.checkSelfPermission(
                    new String(b, StandardCharsets.UTF_8).intern())
                    == PackageManager.PERMISSION_GRANTED) {
                byte[] b1 = {};
                decryptBytes(b1, new byte[]{});
                return (TelephonyManager) context.getSystemService(
                        new String(b1, StandardCharsets.UTF_8).intern());
            }
        }
        return null;
    }

    public final boolean checkSubscriberId(TelephonyManager tm) {
        String serial = tm.getSubscriberId();
        byte[] b = {};
        decryptBytes(b, new byte[]{});
        String pattern = new String(b, StandardCharsets.UTF_8).intern();
        if (serial != null && serial.contains(pattern)) {
            byte[] b1 = {};
            decryptBytes(b1, new byte[]{});
            addString(new String(b1, StandardCharsets.UTF_8).intern(), tm.getSubscriberId());
            return true;
        }
        return false;
    }

    public void runAllChecks(Context context) {
        report(runTimed(() -> {
            boolean device = false;
            device |= checkProduct();
            device |= checkManufacturer();
            device |= checkBrand();
            device |= checkDevice();
            device |= checkModel();
            device |= checkHardware();
            device |= checkFingerprint();
            device |= checkDirectories();
            device |= checkRunningProcesses();
            device |= checkBoard();
            device |= checkBootloader();
            device |= checkSerial();
            device |= checkPropertyList();
            device |= checkPropertyD();
            device |= checkProcFileText();
            device |= checkFileContents();

            boolean phone = checkTelephonyIds(context);

            boolean files = false;
            files |= checkSignatureTable();
            files |= checkRadioVersion();
            files |= checkDebugPropertyA();
            files |= checkDebugPropertyB();
            files |= checkDebugPropertyC();
            files |= checkProcFile();

            return new DetectionResult(!device, !phone, !files);
        }));
    }

    public final boolean checkProcFile() {
        byte[] b = {};
        decryptBytes(b, new byte[]{});
        String pathKey = new String(b, StandardCharsets.UTF_8).intern();
        try (BufferedReader reader = new BufferedReader(new FileReader(pathKey))) {
            String line = reader.readLine();
            if (line == null) {
                return false;
            }
            byte[] bb = {};
            decryptBytes(bb, new byte[]{});
            if (!line.contains(new String(bb, StandardCharsets.UTF_8).intern())) {
                return false;
            }
            byte[] b1 = {};
            decryptBytes(b1, new byte[]{});
            String contextKey = new String(b1, StandardCharsets.UTF_8).intern();
            byte[] b2 = {};
            decryptBytes(b2, new byte[]{});
            String finding = new String(b2, StandardCharsets.UTF_8).intern();
            addError(contextKey, finding);
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    public final boolean checkVoiceMailNumber(TelephonyManager tm) {
        String serial = tm.getVoiceMailNumber();
        byte[] b = {};
        decryptBytes(b, new byte[]{});
        String pattern = new String(b, StandardCharsets.UTF_8).intern();
        if (serial != null && serial.contains(pattern)) {
            byte[] b1 = {};
            decryptBytes(b1, new byte[]{});
            addString(new String(b1, StandardCharsets.UTF_8).intern(), tm.getVoiceMailNumber());
            return true;
        }
        return false;
    }

    public final boolean checkFileContents() {
        byte[] b = {};
        decryptBytes(b, new byte[]{});
        String filePath = new String(b, StandardCharsets.UTF_8).intern();
        byte[] b1 = {};
        decryptBytes(b1, new byte[]{});
        String contextKey = new String(b1, StandardCharsets.UTF_8).intern();
        byte[] b2 = {};
        decryptBytes(b2, new byte[]{});
        String searchTerm = new String(b2, StandardCharsets.UTF_8).intern();
        return searchFileForText(filePath, contextKey, searchTerm);
    }

    public final boolean checkDebugPropertyA() {
        byte[] b = {};
        decryptBytes(b, new byte[]{});
        String propName = new String(b, StandardCharsets.UTF_8).intern();
        String[] values = EmulatorSignatures.debugPropertyValues;
        byte[] b2 = {};
        decryptBytes(b2, new byte[]{});
        String contextKey = new String(b2, StandardCharsets.UTF_8).intern();
        return matchPropertyValue(propName, values, contextKey, true);
    }

    public final boolean checkDebugPropertyB() {
        byte[] b = {};
        decryptBytes(b, new byte[]{});
        String propName = new String(b, StandardCharsets.UTF_8).intern();
        byte[] b2 = {};
        decryptBytes(b2, new byte[]{});
        String[] values = new String[]{new String(b2, StandardCharsets.UTF_8).intern()};
        byte[] b3 = {};
        decryptBytes(b3, new byte[]{});
        String contextKey = new String(b3, StandardCharsets.UTF_8).intern();
        return matchPropertyValue(propName, values, contextKey, true);
    }

    public final boolean checkDebugPropertyC() {
        byte[] b = {};
        decryptBytes(b, new byte[]{});
        String propName = new String(b, StandardCharsets.UTF_8).intern();
        byte[] b2 = {};
        decryptBytes(b2, new byte[]{});
        String[] values = new String[]{new String(b2, StandardCharsets.UTF_8).intern()};
        byte[] b3 = {};
        decryptBytes(b3, new byte[]{});
        String contextKey = new String(b3, StandardCharsets.UTF_8).intern();
        return matchPropertyValue(propName, values, contextKey, true);
    }

    public final boolean checkBoard() {
        String b = Build.BOARD;
        if (b != null) {
            b = b.toLowerCase(Locale.ENGLISH);
            byte[] bb = {};
            decryptBytes(bb, new byte[]{});
            if (b.contains(new String(bb, StandardCharsets.UTF_8).intern())) {
                byte[] b1 = {};
                decryptBytes(b1, new byte[]{});
                String key = new String(b1, StandardCharsets.UTF_8).intern();
                byte[] b2 = {};
                decryptBytes(b2, new byte[]{});
                String val = new String(b2, StandardCharsets.UTF_8).intern();
                addString(key, val);
                return true;
            }
        }
        return false;
    }

    public final boolean checkBootloader() {
        String b = Build.BOOTLOADER;
        if (b != null) {
            b = b.toLowerCase(Locale.ENGLISH);
            byte[] bb = {};
            decryptBytes(bb, new byte[]{});
            if (b.contains(new String(bb, StandardCharsets.UTF_8).intern())) {
                byte[] b1 = {};
                decryptBytes(b1, new byte[]{});
                String key = new String(b1, StandardCharsets.UTF_8).intern();
                byte[] b2 = {};
                decryptBytes(b2, new byte[]{});
                String val = new String(b2, StandardCharsets.UTF_8).intern();
                addString(key, val);
                return true;
            }
        }
        return false;
    }

    public final boolean checkBrand() {
        for (String v : EmulatorSignatures.brands) {
            if (Build.BRAND.contains(v)) {
                byte[] b = {};
                decryptBytes(b, new byte[]{});
                String key = new String(b, StandardCharsets.UTF_8).intern();
                addString(key, v);
                return true;
            }
        }
        return false;
    }

    public final boolean checkDevice() {
        for (String v : EmulatorSignatures.devices) {
            if (Build.DEVICE.contains(v)) {
                byte[] b = {};
                decryptBytes(b, new byte[]{});
                String key = new String(b, StandardCharsets.UTF_8).intern();
                addString(key, v);
                return true;
            }
        }
        return false;
    }

    public final boolean checkFingerprint() {
        for (String v : EmulatorSignatures.fingerprints) {
            if (Build.FINGERPRINT.contains(v)) {
                byte[] b = {};
                decryptBytes(b, new byte[]{});
                String key = new String(b, StandardCharsets.UTF_8).intern();
                addString(key, v);
                return true;
            }
        }
        return false;
    }

    public final boolean checkPropertyList() {
        byte[] b = {};
        decryptBytes(b, new byte[]{});
        String property = new String(b, StandardCharsets.UTF_8).intern();
        String[] values = EmulatorSignatures.propertyValues;
        byte[] b2 = {};
        decryptBytes(b2, new byte[]{});
        String contextKey = new String(b2, StandardCharsets.UTF_8).intern();
        return matchPropertyValue(property, values, contextKey, false);
    }

    public final boolean checkHardware() {
        for (String v : EmulatorSignatures.hardwareNames) {
            if (Build.HARDWARE.contains(v)) {
                byte[] b = {};
                decryptBytes(b, new byte[]{});
                String key = new String(b, StandardCharsets.UTF_8).intern();
                addString(key, v);
                return true;
            }
        }
        return false;
    }

    public final boolean checkManufacturer() {
        for (String v : EmulatorSignatures.manufacturers) {
            if (Build.MANUFACTURER.contains(v)) {
                byte[] b = {};
                decryptBytes(b, new byte[]{});
                String key = new String(b, StandardCharsets.UTF_8).intern();
                addString(key, v);
                return true;
            }
        }
        return false;
    }

    public final boolean checkModel() {
        for (String v : EmulatorSignatures.models) {
            if (Build.MODEL.contains(v)) {
                byte[] b = {};
                decryptBytes(b, new byte[]{});
                String key = new String(b, StandardCharsets.UTF_8).intern();
                addString(key, v);
                return true;
            }
        }
        return false;
    }

    public final boolean checkPropertyD() {
        byte[] b = {};
        decryptBytes(b, new byte[]{});
        String propName = new String(b, StandardCharsets.UTF_8).intern();
        byte[] b2 = {};
        decryptBytes(b2, new byte[]{});
        String[] values = new String[]{new String(b2, StandardCharsets.UTF_8).intern()};
        byte[] b3 = {};
        decryptBytes(b3, new byte[]{});
        String contextKey = new String(b3, StandardCharsets.UTF_8).intern();
        return matchPropertyValue(propName, values, contextKey, false);
    }

    public final boolean checkProduct() {
        for (String v : EmulatorSignatures.products) {
            String prod = Build.PRODUCT;
            if (prod != null) {
                if (prod.contains(v)) {
                    byte[] b = {};
                    decryptBytes(b, new byte[]{});
                    String key = new String(b, StandardCharsets.UTF_8).intern();
                    addString(key, v);
                    return true;
                }
            }
        }
        return false;
    }

    @Override
    public void initialize(Context context) {
        runAllChecks(context);
    }

    public final boolean checkSignatureTable() {
        boolean found = false;
        for (TaggedStrings ts : EmulatorSignatures.labeledTable) {
            byte[] b = {};
            decryptBytes(b, new byte[]{});
            String cmd = new String(b, StandardCharsets.UTF_8).intern();
            String arg = ts.label;
            String val = FileProbe.execOrNull(cmd + arg);
            if (val != null) {
                boolean result;
                if (ts.values == null) {
                    result = reportPropertyFound(ts, val);
                } else {
                    result = matchSignature(ts, val);
                }
                found |= result;
            }
        }
        return found;
    }

    public final boolean checkRadioVersion() {
        if (Build.getRadioVersion() != null) {
            String radio = Build.getRadioVersion();
            byte[] b = {};
            decryptBytes(b, new byte[]{});
            String expected = new String(b, StandardCharsets.UTF_8).intern();
            if (radio.equalsIgnoreCase(expected)) {
                byte[] b1 = {};
                decryptBytes(b1, new byte[]{});
                String contextKey = new String(b1, StandardCharsets.UTF_8).intern();
                byte[] b2 = {};
                decryptBytes(b2, new byte[]{});
                String finding = new String(b2, StandardCharsets.UTF_8).intern();
                addError(contextKey, finding);
                return true;
            }
        }
        return false;
    }

    public final boolean checkSerial() {
        String b = Build.SERIAL;
        if (b != null) {
            b = b.toLowerCase(Locale.ENGLISH);
            byte[] bb = {};
            decryptBytes(bb, new byte[]{});
            if (b.contains(new String(bb, StandardCharsets.UTF_8).intern())) {
                byte[] b1 = {};
                decryptBytes(b1, new byte[]{});
                String key = new String(b1, StandardCharsets.UTF_8).intern();
                byte[] b2 = {};
                decryptBytes(b2, new byte[]{});
                String val = new String(b2, StandardCharsets.UTF_8).intern();
                addString(key, val);
                return true;
            }
        }
        return false;
    }

    public final boolean checkRunningProcesses() {
        DeviceMatcher matcher = new DeviceMatcher();
        List<DeviceMatcher.MatchRule> matched = matcher.matchingRules();
        if (!matched.isEmpty()) {
            byte[] b = {};
            decryptBytes(b, new byte[]{});
            final String variable = new String(b, StandardCharsets.UTF_8).intern();
            addString(variable, matched.get(0).propertyValue);

            byte[] b2 = {};
            decryptBytes(b2, new byte[]{});
            final String rules = new String(b2, StandardCharsets.UTF_8).intern();
            addJson(rules, matched.get(0).toJson());
            return true;
        }
        return false;
    }

    public final boolean checkProcFileText() {
        byte[] b = {};
        decryptBytes(b, new byte[]{});
        String filePath = new String(b, StandardCharsets.UTF_8).intern();
        byte[] b1 = {};
        decryptBytes(b1, new byte[]{});
        String contextKey = new String(b1, StandardCharsets.UTF_8).intern();
        byte[] b2 = {};
        decryptBytes(b2, new byte[]{});
        String searchTerm = new String(b2, StandardCharsets.UTF_8).intern();
        return searchFileForText(filePath, contextKey, searchTerm);
    }

    public final boolean checkDirectories() {
        for (String path : EmulatorSignatures.directories) {
            File dir = new File(path);
            try {
                if (dir.exists() && dir.isDirectory()) {
                    byte[] b = {};
                    decryptBytes(b, new byte[]{});
                    final String key = new String(b, StandardCharsets.UTF_8).intern();
                    byte[] b1 = {};
                    decryptBytes(b1, new byte[]{});
                    final String val = new String(b1, StandardCharsets.UTF_8).intern();
                    addString(key, val);
                    return true;
                }
            } catch (SecurityException ignored) {
            }
        }
        return false;
    }
}
