/*
 * Builds a JSON object describing an application event from the info held by an AppEnvironment:
 * its type, its first argument, any remaining arguments as an array, a message and a timestamp.
 * Every field name, and the default timestamp, is produced at runtime by XORing a byte array in
 * place with a key through transformBytes, then decoding the result as UTF-8 and interning it. The
 * static constants are derived the same way when the class loads, while toJson decodes its own
 * names just before each put.
 */
package app.settings;

import java.nio.charset.StandardCharsets;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public abstract class EventJson {
    public static final String keyType;
    public static final String keyArgs;
    public static final String keyMessage;
    public static final String keyTimestamp;
    public static final String keyName;

    static {
        // Each constant is produced in the same three steps: the data array is XORed in place with
        // its key, read as UTF-8, then interned so equal names share one String instance.
        byte[] typeData = {};
        byte[] typeKey = {};
        transformBytes(typeData, typeKey);
        keyType = new String(typeData, StandardCharsets.UTF_8).intern();
        byte[] argsData = {};
        byte[] argsKey = {};
        transformBytes(argsData, argsKey);
        keyArgs = new String(argsData, StandardCharsets.UTF_8).intern();
        byte[] messageData = {};
        byte[] messageKey = {};
        transformBytes(messageData, messageKey);
        keyMessage = new String(messageData, StandardCharsets.UTF_8).intern();
        byte[] timestampData = {};
        byte[] timestampKey = {};
        transformBytes(timestampData, timestampKey);
        keyTimestamp = new String(timestampData, StandardCharsets.UTF_8).intern();
        byte[] nameData = {};
        byte[] nameKey = {};
        transformBytes(nameData, nameKey);
        keyName = new String(nameData, StandardCharsets.UTF_8).intern();
    }

    /**
     * getInfo() is called again for every field, so the environment and its info must be non-null;
     * fields are written in order: type, arguments, message, timestamp.
     */
    public static JSONObject toJson(AppEnvironment environment) throws JSONException {
        var json = new JSONObject();
        byte[] typeField = {};
        byte[] typeFieldKey = {};
        transformBytes(typeField, typeFieldKey);
        json.put(new String(typeField, StandardCharsets.UTF_8).intern(), environment.getInfo().getType());
        var args = environment.getInfo().getArgs();
        // With no arguments neither argument field is written; with exactly one only the first is.
        // For example, args {"a","b","c"} puts "a" under the first field and the array ["b","c"]
        // under the second. A null args array throws.
        if (args.length >= 1) {
            byte[] argField = {};
            byte[] argFieldKey = {};
            transformBytes(argField, argFieldKey);
            json.put(new String(argField, StandardCharsets.UTF_8).intern(), args[0]);
            if (args.length > 1) {
                var arr = new JSONArray();
                for (int i = 1; i < args.length; i++) {
                    arr.put(args[i]);
                }
                byte[] extraArgsField = {};
                byte[] extraArgsFieldKey = {};
                transformBytes(extraArgsField, extraArgsFieldKey);
                json.put(new String(extraArgsField, StandardCharsets.UTF_8).intern(), arr);
            }
        }
        var message = environment.getInfo().getMessage();
        // A null message is stored as an empty string, so the message field is always present.
        if (message == null) message = "";
        byte[] messageField = {};
        byte[] messageFieldKey = {};
        transformBytes(messageField, messageFieldKey);
        json.put(new String(messageField, StandardCharsets.UTF_8).intern(), message);
        String timestamp = environment.getInfo().getTimestamp();
        // A null timestamp falls back to a decoded default, so the timestamp field is also always
        // written.
        if (timestamp == null) {
            byte[] defaultTimestamp = {};
            byte[] defaultTimestampKey = {};
            transformBytes(defaultTimestamp, defaultTimestampKey);
            timestamp = new String(defaultTimestamp, StandardCharsets.UTF_8).intern();
        }
        byte[] timestampField = {};
        byte[] timestampFieldKey = {};
        transformBytes(timestampField, timestampFieldKey);
        json.put(new String(timestampField, StandardCharsets.UTF_8).intern(), timestamp);
        return json;
    }

    // XORs every byte of the input in place with the key byte at the same index.
    public static void transformBytes(byte[] input, byte[] key) {
        // Empty input returns at once without reading the key. Bytes are visited in blocks of
        // four, the last block partial: length 6 gives rem 2 and 2 rounds, covering indices 0 to
        // 5. A key shorter than the input throws ArrayIndexOutOfBoundsException.
        if (input.length > 0) {
            int rem = input.length % 4;
            int keyIndex = 0;
            int rounds = (rem == 0 ? input.length / 4 : input.length / 4 + 1);
            for (int round = 0; round < rounds; round++) {
                for (int i = 0; i < 4; i++) {
                    int vIndex = round * 4 + i;
                    if (vIndex < input.length) {
                        input[vIndex] = (byte) (input[vIndex] ^ key[keyIndex]);
                        // keyIndex advances only for bytes actually processed, so it stays equal
                        // to vIndex.
                        keyIndex++;
                    }
                }
            }
        }
    }
}
