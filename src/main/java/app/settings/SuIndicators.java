package app.settings;

/** What a rooted device shows: root manager apps, hiding tools, su binaries and writable system paths. */
public abstract class SuIndicators {
    /** Root managers. */
    public static final String[] entries = {
            "com.topjohnwu.magisk", "eu.chainfire.supersu", "com.noshufou.android.su",
            "com.koushikdutta.superuser", "com.thirdparty.superuser", "com.yellowes.su", "me.weishu.kernelsu"
    };
    /** Tools that hide root or hook apps. */
    public static final String[] noEntries = {
            "de.robv.android.xposed.installer", "org.lsposed.manager", "com.saurik.substrate",
            "com.devadvance.rootcloak", "com.formyhm.hideroot", "com.amphoras.hidemyroot"
    };
    /** Binary names looked for in each directory of {@link #groupFour}. */
    public static final String[] groupOne = {"su", "busybox", "magisk"};
    /** Commands that locate a binary. */
    public static final String[] groupTwo = {"which"};
    /** Paths of su binaries and root files. */
    public static final String[] groupThree = {
            "/system/app/Superuser.apk", "/system/xbin/su", "/system/bin/su", "/system/bin/.ext/.su",
            "/system/usr/we-need-root/su-backup", "/data/adb/magisk", "/cache/su"
    };
    /** Directories where su binaries are put. */
    public static final String[] groupFour = {
            "/system/bin/", "/system/xbin/", "/system/sd/xbin/", "/system/bin/failsafe/",
            "/data/local/xbin/", "/data/local/bin/", "/data/local/", "/su/bin/"
    };
    /** System paths that are read-only on a sound device. */
    public static final String[] groupFive = {"/system", "/system/bin", "/system/xbin", "/vendor/bin", "/product/bin"};
}
