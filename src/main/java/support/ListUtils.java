/*
 * Wraps Arrays.asList, giving a fixed-size List view backed by the given array.
 */
package support;

import java.util.Arrays;
import java.util.List;

class ListUtils
{
    static <T> List<T> asList(T[] x) {
        @SuppressWarnings("unchecked")
        final List<T> t = Arrays.asList(x);
        return t;
    }
}
