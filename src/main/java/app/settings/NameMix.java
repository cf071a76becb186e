/*
 * Returns val minus the length of the class's full name; a.B and 10 give 7.
 */
package app.settings;

public abstract class NameMix {
    public static int of(Class<?> cls, int val) {
        return val - cls.getName().length();
    }
}
