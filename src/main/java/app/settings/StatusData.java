/*
 * Takes a one-time snapshot of the device's security state in the constructor: the lock screen,
 * the hardware keystore, ADB, install settings, installed root manager apps, and build and boot
 * properties. Each value is read once and kept in a final field, so a change on the device needs a
 * new StatusData. The getters only return those fields.
 */
package app.settings;

import android.app.KeyguardManager;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.SystemProperties;
import android.provider.Settings;

/** The device's security state, read from the device. */
public class StatusData {
    public final boolean deviceLockState;
    public final boolean attestationState;
    public final String systemInfo;
    public final boolean adbEnabled;
    public final boolean playServicesAvailable;
    public final boolean rootPackageInstalled;
    public final boolean unknownSourcesEnabled;
    public final boolean verifyAppsEnabled;
    public final String buildBoard;
    public final String buildFingerprint;
    public final String bootloader;
    public final String buildTags;
    public final String secureBootState;
    public final String bootState;
    public final String securityPatch;

    public StatusData(Context context) {
        KeyguardManager keyguard = (KeyguardManager) context.getSystemService(Context.KEYGUARD_SERVICE);
        PackageManager pm = context.getPackageManager();
        // A missing keyguard service counts as no secure lock.
        deviceLockState = keyguard != null && keyguard.isDeviceSecure();
        // True when the device declares the hardware keystore feature.
        attestationState = pm.hasSystemFeature(PackageManager.FEATURE_HARDWARE_KEYSTORE);
        // Null when the os.version property is not set.
        systemInfo = System.getProperty("os.version");
        // A missing ADB setting reads as 0, so ADB counts as off.
        adbEnabled = Settings.Global.getInt(context.getContentResolver(), Settings.Global.ADB_ENABLED, 0) == 1;
        playServicesAvailable = isInstalled(pm, "com.google.android.gms");
        boolean root = false;
        // The non-short-circuit |= keeps checking after a hit, so every id in SuIndicators.entries
        // is looked up.
        for (String id : SuIndicators.entries) root |= isInstalled(pm, id);
        rootPackageInstalled = root;
        // A missing value reads as 0, so unknown sources count as off.
        unknownSourcesEnabled = Settings.Secure.getInt(context.getContentResolver(), Settings.Secure.INSTALL_NON_MARKET_APPS, 0) == 1;
        // Here the default is 1, so with no stored value app verification counts as on.
        verifyAppsEnabled = Settings.Global.getInt(context.getContentResolver(), "package_verifier_enable", 1) == 1;
        buildBoard = Build.BOARD;
        buildFingerprint = Build.FINGERPRINT;
        bootloader = Build.BOOTLOADER;
        buildTags = Build.TAGS;
        // These system properties are kept as raw strings, with no parsing.
        secureBootState = SystemProperties.get("ro.boot.flash.locked");
        bootState = SystemProperties.get("ro.boot.verifiedbootstate");
        securityPatch = Build.VERSION.SECURITY_PATCH;
    }

    /**
     * A package counts as installed when getPackageInfo finds it; NameNotFoundException means it
     * is absent and is not passed on.
     */
    private static boolean isInstalled(PackageManager pm, String id) {
        try {
            pm.getPackageInfo(id, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    public boolean getDeviceLockState() {
        return deviceLockState;
    }

    public boolean getAttestationState() {
        return attestationState;
    }

    public String getSystemInfo() {
        return systemInfo;
    }

    public boolean getAdbEnabled() {
        return adbEnabled;
    }

    public boolean isPlayServicesAvailable() {
        return playServicesAvailable;
    }

    public boolean isRootPackageInstalled() {
        return rootPackageInstalled;
    }

    public boolean getUnknownSourcesEnabled() {
        return unknownSourcesEnabled;
    }

    public boolean getVerifyAppsEnabled() {
        return verifyAppsEnabled;
    }

    public String getBuildBoard() {
        return buildBoard;
    }

    public String getBuildFingerprint() {
        return buildFingerprint;
    }

    public String getBootloader() {
        return bootloader;
    }

    public String getBuildTags() {
        return buildTags;
    }

    public String getSecureBootState() {
        return secureBootState;
    }

    public String getBootState() {
        return bootState;
    }

    public String getSecurityPatch() {
        return securityPatch;
    }
}
