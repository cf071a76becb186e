/*
 * Both methods return the sum of all four; 1, 2, 3 and 4 give 10.
 */
package app.settings;

public abstract class SumHelper {
    public static int sum(int a, int b, int c, int d) {
        return a + b + c + d;
    }

    public static int add(int a, int b, int c, int d) {
        return a + b + c + d;
    }
}
