/*
 * Three-way int compare returning -1, 0 or 1; comparisons avoid subtraction overflow.
 */
package util;

import k2.b_2;

public class Ints {
    private static final b_2 helper = new b_2();

    public static int compare (int a, int b) {
        if (a < b) return -1;
        if (a == b) return 0;
        return 1;
    }
}
