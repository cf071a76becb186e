/*
 * Writes one certificate into a JSON object under its key, converted by the base class's
 * certToJson; a second entry with the same key replaces the first.
 */
package app.settings;

import java.security.cert.X509Certificate;

import org.json.JSONException;
import org.json.JSONObject;

public class CertificateEntry extends CertJsonBase {
    public final String key;
    public final X509Certificate certificate;

    public CertificateEntry(String key, X509Certificate certificate) {
        this.key = key;
        this.certificate = certificate;
    }

    @Override
    public void writeTo(JSONObject json) throws JSONException {
        json.put(this.key, certToJson(this.certificate));
    }
}
