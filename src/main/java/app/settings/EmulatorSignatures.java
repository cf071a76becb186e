/*
 * Groups the literal values that emulator builds are compared against, by build field, by file
 * path and by system property. Each array is a list of alternatives, where one hit among them is
 * enough for a comparison to match.
 */
package app.settings;

/** What emulators report in their build values, files and properties. */
public abstract class EmulatorSignatures {
    public static final String[] brands = {"generic", "generic_x86", "TTVM", "Andy"};
    public static final String[] devices = {"generic", "generic_x86", "vbox86p", "emulator", "Andy", "Droid4X"};
    public static final String[] fingerprints = {"generic", "unknown", "emulator", "vbox86p", "test-keys"};
    public static final String[] hardwareNames = {"goldfish", "ranchu", "vbox86", "nox", "ttVM_x86"};
    public static final String[] manufacturers = {"Genymotion", "unknown", "Andy", "MIT", "nox", "TiantianVM"};
    public static final String[] models = {"google_sdk", "Emulator", "Android SDK built for x86", "Droid4X", "TiantianVM", "Andy"};
    public static final String[] products = {"sdk", "google_sdk", "sdk_x86", "sdk_gphone", "vbox86p", "emulator", "simulator", "nox"};
    public static final String[] directories = {"/dev/socket/qemud", "/sys/qemu_trace", "/system/lib/vboxguest", "/data/youwave_id"};
    public static final String[] propertyValues = {"1"};
    public static final String[] debugPropertyValues = {"1"};
    /**
     * Each row pairs a property name with the values that count for it; two rows carry a null
     * list, so a reader must handle null before iterating.
     */
    public static final TaggedStrings[] labeledTable = {
            new TaggedStrings("ro.hardware", new String[]{"goldfish", "ranchu", "vbox86"}),
            new TaggedStrings("ro.kernel.qemu", new String[]{"1"}),
            new TaggedStrings("ro.product.device", new String[]{"generic", "generic_x86"}),
            new TaggedStrings("init.svc.qemud", null),
            new TaggedStrings("qemu.sf.fake_camera", null)
    };
}
