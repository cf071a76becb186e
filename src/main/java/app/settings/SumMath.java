/*
 * Both methods return a plus b plus c minus d; 2, 3, 4 and 1 give 8.
 */
package app.settings;

public abstract class SumMath {
    public static int sumMinus(int a, int b, int c, int d) {
        return a + b + c - d;
    }

    public static int add(int a, int b, int c, int d) {
        return a + b + c - d;
    }
}
