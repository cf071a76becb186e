package app.settings;

import android.content.Context;

/** A check that times its detection, records the result and flushes its findings under its own label. */
public abstract class BaseDetector extends BatchSender {
    public final DetectorConfig detectorConfig;
    public final EnvironmentInfo environment;
    public final DeviceSource deviceSource;
    public volatile DetectionResult lastResult;

    public BaseDetector(DetectorConfig config, EnvironmentInfo environment, DeviceSource source) {
        super(config.telemetry);
        this.detectorConfig = config;
        this.environment = environment;
        this.deviceSource = source;
    }

    @Override
    public void initialize(Context context) {
        execute(context);
    }

    /** Runs the check; a detector that starts from {@link #initialize} leaves it as it is. */
    public void execute(Context context) {
    }

    public final String label() {
        return getClass().getSimpleName();
    }

    public void applyState(DetectionResult result) {
        lastResult = result;
        reportResult(label(), result);
        flush(label());
    }

    public void report(DetectionResult result) {
        applyState(result);
    }

    public void reportEntry(String field, String value) {
        addString(field, value);
    }

    public void reportSpecial(String field, String value) {
        addError(field, value);
    }
}
