/*
 * Builds a JSONObject from an X509Certificate holding the issuer and subject distinguished names,
 * their alternative names, the unique IDs as strings and the serial number. Every JSON key, and
 * every character that joinFlags emits, is made at run time by transformBytes, which XORs a byte
 * array in place with a key array. certToJson calls issuerAltNames and subjectAltNames, which wrap
 * toJsonArray and turn any exception into an empty array, and calls joinFlags for the boolean
 * unique IDs. The static block builds the seven LABEL constants the same way when the class loads.
 */
package app.settings;

import java.nio.charset.StandardCharsets;
import java.security.cert.X509Certificate;
import java.util.Collection;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public abstract class CertJsonBase implements JsonWriter {
    /**
     * Set once in the static block below from a decoded byte array and interned, so equal labels
     * share one String instance.
     */
    public static final String LABEL_G;
    public static final String LABEL_F;
    public static final String LABEL_E;
    public static final String LABEL_D;
    public static final String LABEL_C;
    public static final String LABEL_B;
    public static final String LABEL_A;

    static {
        byte[] labelG = {};
        byte[] keyG = {};
        transformBytes(labelG, keyG);
        LABEL_G = new String(labelG, StandardCharsets.UTF_8).intern();

        byte[] labelF = {};
        byte[] keyF = {};
        transformBytes(labelF, keyF);
        LABEL_F = new String(labelF, StandardCharsets.UTF_8).intern();

        byte[] labelE = {};
        byte[] keyE = {};
        transformBytes(labelE, keyE);
        LABEL_E = new String(labelE, StandardCharsets.UTF_8).intern();

        byte[] labelD = {};
        byte[] keyD = {};
        transformBytes(labelD, keyD);
        LABEL_D = new String(labelD, StandardCharsets.UTF_8).intern();

        byte[] labelC = {};
        byte[] keyC = {};
        transformBytes(labelC, keyC);
        LABEL_C = new String(labelC, StandardCharsets.UTF_8).intern();

        byte[] labelB = {};
        byte[] keyB = {};
        transformBytes(labelB, keyB);
        LABEL_B = new String(labelB, StandardCharsets.UTF_8).intern();

        byte[] labelA = {};
        byte[] keyA = {};
        transformBytes(labelA, keyA);
        LABEL_A = new String(labelA, StandardCharsets.UTF_8).intern();
    }

    // Decodes target in place by XOR-ing it with source, driven by a state machine.
    public static void transformBytes(byte[] target, byte[] source) {
        // keyBytes and output are null until the setup case assigns them, so the loop must reach
        // that case before any indexing case.
        byte[] keyBytes = null;
        int index = 0;
        int next = 0;
        int state = -1850458006;
        byte[] output = null;
        while (true) {
            int high = state >>> 8;
            int flag = 1;
            int mixed = high - 1 - (~((0x1000000 & state) * (state | 0x1000000) + (0xfeffffff & state) * (~state & 0x1000000)) | high);
            int step = -1700147435 - (mixed & 2 | 2028104049 - mixed);
            state = -1396193641;
            // The case taken is derived from state through the arithmetic above, so the order of
            // cases in the source says nothing about the order in which they run.
            switch (0xaebb822b ^ ~step + (step | 1) * 2) {
                case -1940167324:
                    {
                        byte val = keyBytes[index];
                        int neg = (byte) 0 - (byte) val;
                        keyBytes[index] = (byte) ((byte) (val & ~neg) - (byte) (~val & neg));
                        state = 614229416;
                        continue;
                    }
                case -360299937:
                    {
                        double value = (byte) keyBytes[next];
                        if ((value < Double.NaN ? -1 : value == Double.NaN ? 0 : 1) <= -1) {
                            flag = 0;
                        }
                        if (flag == 0) {
                            state = 427928065;
                        }
                        if (flag != 0) {
                            state = 614229416;
                        }
                        index = next;
                        continue;
                    }
                case 399486784:
                    return;
                // Setup step: it binds target and source and starts the position at 0, and it
                // picks a different next state for an empty target so that no element is read.
                case 585276366:
                    if (target.length <= 0) {
                        flag = 0;
                    }
                    if (flag != 0) {
                        state = 1985663266;
                    } else {
                        state = -1396193641;
                    }
                    output = target;
                    keyBytes = source;
                    next = 0;
                    continue;
                case 1733787683:
                    {
                        // source is read at the same position as target, so it must be at least as
                        // long as target or this read throws ArrayIndexOutOfBoundsException.
                        byte x = output[index];
                        byte y = keyBytes[index];
                        // y + x - 2*(y & x) is x XOR y; for example x = 5 and y = 3 gives 8 - 2*1
                        // = 6, which is 5 ^ 3.
                        output[index] = (byte) ((byte) ((byte) y + (byte) x) - (byte) ((byte) 2 * (byte) (y & x)));
                        // Equals index + 1 for any non-negative index: 2 gives 3 + 0 = 3, and 3
                        // gives 2 + 2 = 4.
                        next = (index ^ 1) + (index & 1) * 2;
                        long a = next;
                        long b = output.length;
                        // Shifting the -1/0/1 comparison right by 31 leaves 1 only for -1, so the
                        // loop goes on only while next is below output.length.
                        if (((a < b ? -1 : a == b ? 0 : 1) >>> 31 & 1) != 0) {
                            state = 1985663266;
                            continue;
                        }
                        break;
                    }
                default:
                    break;
            }
            state = -1396193641;
        }
    }

    /**
     * Returns null for a null array and an empty string for an empty one; otherwise each flag adds
     * the string decoded from one of two one-byte arrays, one for true and one for false.
     */
    public final String joinFlags(boolean[] flags) {
        if (flags == null) {
            return null;
        }
        StringBuilder sb = new StringBuilder();
        for (boolean bit : flags) {
            byte[] ba;
            byte[] q;
            if (bit) {
                ba = new byte[]{121};
                q = new byte[]{};
            } else {
                ba = new byte[]{-41};
                q = new byte[]{};
            }
            transformBytes(ba, q);
            String raw = new String(ba, StandardCharsets.UTF_8);
            sb.append(raw.intern());
        }
        return sb.toString();
    }

    /**
     * A null collection gives an empty array, which covers certificates whose getter returns null
     * when the extension is absent; each entry list, a type and name pair, is stored as its
     * toString text.
     */
    public final JSONArray toJsonArray(Collection<List<?>> coll) {
        JSONArray arr = new JSONArray();
        if (coll != null) {
            for (List<?> v : coll) {
                arr.put(v.toString());
            }
        }
        return arr;
    }

    /**
     * Issuer and subject DN entries are added only when the certificate returns a DN; the
     * alternative-name entries are always added, as an empty array at worst.
     */
    public JSONObject certToJson(X509Certificate cert) throws JSONException {
        JSONObject obj = new JSONObject();

        if (cert.getIssuerDN() != null) {
            byte[] bytes = {};
            byte[] xorKey = {};
            transformBytes(bytes, xorKey);

            String key = new String(bytes, StandardCharsets.UTF_8);
            obj.put(key.intern(), cert.getIssuerDN().getName());
        }

        {
            byte[] lbl = {};
            byte[] key = {};
            transformBytes(lbl, key);
            obj.put(new String(lbl, StandardCharsets.UTF_8).intern(), issuerAltNames(cert));
            lbl = new byte[]{};
            key = new byte[]{};
            transformBytes(lbl, key);
            // joinFlags returns null when the certificate has no issuer unique ID, and org.json's
            // put removes the key for a null value, so this entry is then left out.
            obj.put(new String(lbl, StandardCharsets.UTF_8).intern(), joinFlags(cert.getIssuerUniqueID()));
            lbl = new byte[]{};
            key = new byte[]{};
            transformBytes(lbl, key);
            obj.put(new String(lbl, StandardCharsets.UTF_8).intern(), cert.getSerialNumber());
        }

        // Subject DN
        if (cert.getSubjectDN() != null) {
            byte[] bytes = {};
            byte[] xorKey = {};
            transformBytes(bytes, xorKey);

            String key = new String(bytes, StandardCharsets.UTF_8);
            obj.put(key.intern(), cert.getSubjectDN().getName());
        }

        {
            byte[] lbl = {};
            byte[] key = {};
            transformBytes(lbl, key);
            obj.put(new String(lbl, StandardCharsets.UTF_8).intern(), subjectAltNames(cert));
            lbl = new byte[]{};
            key = new byte[]{};
            transformBytes(lbl, key);
            // As with the issuer ID, this key is left out when getSubjectUniqueID returns null.
            obj.put(new String(lbl, StandardCharsets.UTF_8).intern(), joinFlags(cert.getSubjectUniqueID()));
        }

        return obj;
    }

    public final JSONArray issuerAltNames(X509Certificate cert) {
        // Any exception from the certificate's parser is swallowed, so a malformed extension looks
        // the same as a missing one.
        try {
            return toJsonArray(cert.getIssuerAlternativeNames());
        } catch (Exception ex) {
            return new JSONArray();
        }
    }

    public final JSONArray subjectAltNames(X509Certificate cert) {
        try {
            return toJsonArray(cert.getSubjectAlternativeNames());
        } catch (Exception ex) {
            return new JSONArray();
        }
    }
}
