/*
 * Static field that keeps whatever it holds reachable.
 */
package com.torrenix.island;

public class LeakyTestHelper {
    // This static reference keeps the object from being garbage collected
    public static Object leakedFish;
}
