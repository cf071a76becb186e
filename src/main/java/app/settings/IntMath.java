/*
 * Computes a * b + c - d in int arithmetic, wrapping silently on overflow.
 */
package app.settings;

public abstract class IntMath {
    public static int mulAddSub(int a, int b, int c, int d) {
        return a * b + c - d;
    }
}
