/*
 * Clamps a value into [low, high], with float and int versions. Low is tested first, so if low >
 * high, values below low return low and all others return high.
 */
package com.lorronia.rentongo.util;

public class MathUtils {
    public static float constrain(float amount, float low, float high) {
        if (amount < low) {
            amount = low;
        } else if (amount > high) {
            amount = high;
        }
        return amount;
    }

    public static int constrain(int amount, int low, int high) {
        if (amount < low) {
            amount = low;
        } else if (amount > high) {
            amount = high;
        }
        return amount;
    }
}
