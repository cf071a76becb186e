/*
 * Subtracts the length of a class's fully qualified name from a given integer.
 */
package app.settings;

public abstract class ClassNameUtil {
    public static int subtractNameLength(Class<?> cls, int val) {
        return val - cls.getName().length();
    }
}
