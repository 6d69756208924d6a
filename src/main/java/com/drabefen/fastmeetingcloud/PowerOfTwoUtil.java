/*
 * Bit tricks for powers of two. Zero also passes isPowerOfTwo.
 */
package com.drabefen.fastmeetingcloud;

public final class PowerOfTwoUtil {

    private PowerOfTwoUtil() {
        throw new IllegalStateException("No instances!");
    }

    public static boolean isPowerOfTwo( int value ) {
        return (value & (value - 1)) == 0;
    }

    public static int nextPowerOfTwo( int value ) {
        // Examples: 5 gives 8, 8 gives 8, 1 gives 1.
        return (1 <<
                (32 - Integer.numberOfLeadingZeros(value - 1)));
    }
}
