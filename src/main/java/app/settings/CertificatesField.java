/*
 * Serializes a named list of X.509 certificates into a JSON object as one array stored under a
 * single key, converting each certificate with the inherited certToJson.
 */
package app.settings;

import java.security.cert.X509Certificate;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CertificatesField extends CertJsonBase {
    public final String key;
    public final List<X509Certificate> certificates;

    public CertificatesField(String key, List<X509Certificate> certs) {
        this.key = key;
        this.certificates = certs;
    }

    @Override
    public void writeTo(JSONObject json) throws JSONException {
        JSONArray arr = new JSONArray();
        for (X509Certificate cert : this.certificates) {
            // Null entries are skipped, so the array can be shorter than the list; a null list
            // itself throws NullPointerException at the loop.
            if (cert != null) {
                arr.put(certToJson(cert));
            }
        }
        // JSONObject.put replaces any value already stored under the same key.
        json.put(this.key, arr);
    }
}
