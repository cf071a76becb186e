/*
 * Holds an immutable name and value that write themselves as one entry into a JSON object. A null
 * value is swapped at construction for a default decoded by XORing a byte array with a key, and
 * equality and hashing use both fields.
 */
package app.settings;

import java.nio.charset.StandardCharsets;
import java.util.Objects;

import org.json.JSONException;
import org.json.JSONObject;

public class KeyValue implements JsonWriter {
    public final String name;
    public final String value;

    public KeyValue(String name, String value) {
        this.name = name;
        // Only the value is defaulted; a null name is kept as given.
        if (value == null) {
            byte[] defaultValue = {};
            byte[] defaultValueKey = {};
            transformBytes(defaultValue, defaultValueKey);
            value = new String(defaultValue, StandardCharsets.UTF_8).intern();
        }
        this.value = value;
    }

    // XORs every byte of the input in place with the key byte at the same index, four bytes at a time.
    public static void transformBytes(byte[] input, byte[] key) {
        // The key is indexed by the data position itself, so it must be at least as long as the
        // input.
        if (input.length > 0) {
            int rem = input.length % 4;
            int rounds = (rem == 0 ? input.length / 4 : input.length / 4 + 1);
            for (int round = 0; round < rounds; round++) {
                for (int i = 0; i < 4; i++) {
                    int dataIndex = round * 4 + i;
                    if (dataIndex < input.length) {
                        input[dataIndex] = (byte) (input[dataIndex] ^ key[dataIndex]);
                    }
                }
            }
        }
    }

    @Override
    public void writeTo(JSONObject json) throws JSONException {
        // put replaces any entry already stored under the same name.
        json.put(name, value);
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // Comparing getClass rather than using instanceof means a subclass instance never equals a
        // plain KeyValue, which keeps equals symmetric; hashCode hashes the same two fields, so
        // equal pairs hash alike.
        if (o == null || getClass() != o.getClass()) return false;
        KeyValue kv = (KeyValue) o;
        return Objects.equals(name, kv.name) && Objects.equals(value, kv.value);
    }

    @Override
    public int hashCode() {
        return Objects.hash(name, value);
    }
}
