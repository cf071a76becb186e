/*
 * Reads each listed system property and keeps the rows whose value contains the expected text.
 * Each match records the property name, the expected text and the actual value, and can render
 * itself as a JSON object.
 */
package app.settings;

import android.os.SystemProperties;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/** Matches the device's system properties against the values that emulators set. */
public class DeviceMatcher {
    /**
     * Each row is a property name, then the expected substring; ro.hardware appears twice, so one
     * device can yield at most one of those two matches per distinct expected value, each as its
     * own entry.
     */
    public static final String[][] RULES = {
            {"init.svc.qemud", "running"},
            {"init.svc.qemu-props", "running"},
            {"ro.kernel.qemu", "1"},
            {"ro.boot.qemu", "1"},
            {"ro.hardware", "goldfish"},
            {"ro.hardware", "ranchu"},
            {"ro.product.model", "sdk"}
    };

    public List<MatchRule> matchingRules() {
        List<MatchRule> matched = new ArrayList<>();
        for (String[] rule : RULES) {
            String value = SystemProperties.get(rule[0]);
            // A substring test, so a value such as ranchu64 still matches ranchu; a null value is
            // skipped.
            if (value != null && value.contains(rule[1])) {
                matched.add(new MatchRule(rule[0], rule[1], value));
            }
        }
        return matched;
    }

    public static class MatchRule {
        public final String propertyName;
        public final String expected;
        public final String propertyValue;

        public MatchRule(String propertyName, String expected, String propertyValue) {
            this.propertyName = propertyName;
            this.expected = expected;
            this.propertyValue = propertyValue;
        }

        public JSONObject toJson() {
            try {
                return new JSONObject().put("property", propertyName).put("expected", expected).put("value", propertyValue);
            } catch (JSONException e) {
                // JSONException is wrapped in an unchecked exception so callers need not catch it.
                throw new IllegalStateException(e);
            }
        }
    }
}
