package app.settings;

/** The keys of the secure settings store. */
public abstract class SecureDefaults {
    public static final String[] KEYS = {SecureSettings.KEY};
}
