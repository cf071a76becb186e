/*
 * Captures, once at construction, where a report comes from: the build type, an argument array of
 * package name, app version and SDK level, the device model, and the time of capture as an
 * ISO-8601 string, kept in the final fields of an Info.
 */
package app.settings;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;

import java.time.Instant;

/** The app and build that a report comes from. */
public class AppEnvironment {
    public final Info info;

    public AppEnvironment(Context context) {
        String version = null;
        try {
            // If the package can't be found, version stays null, and String.valueOf then stores
            // the text "null" in args.
            version = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException ignored) {
        }
        // The type field carries Build.TYPE and the message field carries Build.MODEL, with args
        // in the order package, version, SDK.
        this.info = new Info(Build.TYPE,
                new String[]{context.getPackageName(), String.valueOf(version), String.valueOf(Build.VERSION.SDK_INT)},
                Build.MODEL, Instant.now().toString());
    }

    public Info getInfo() {
        return info;
    }

    public static class Info {
        public final String type;
        public final String[] args;
        public final String message;
        public final String timestamp;

        public Info(String type, String[] args, String message, String timestamp) {
            this.type = type;
            this.args = args;
            this.message = message;
            this.timestamp = timestamp;
        }

        public String getType() {
            return type;
        }

        public String[] getArgs() {
            return args;
        }

        public String getMessage() {
            return message;
        }

        public String getTimestamp() {
            return timestamp;
        }
    }
}
