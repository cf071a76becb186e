package app.settings;

/** A property name and the values that give an emulator away; no values means any value does. */
public class TaggedStrings {
    public final String label;
    public final String[] values;

    public TaggedStrings(String label, String[] values) {
        this.label = label;
        this.values = values;
    }
}
