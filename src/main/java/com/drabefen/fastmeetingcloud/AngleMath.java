/*
 * Static helpers for angles: clamping, the shortest gap between two headings, degree and radian
 * conversion, linear interpolation, and wrapping into the 0 to 360 range. They keep no state.
 */
package com.drabefen.fastmeetingcloud;

final class AngleMath {
    private AngleMath() {
    }

    // Note the argument order: the upper bound comes before the lower bound.
    static float clamp(float value, float max, float min) {
        return Math.min(Math.max(min, value), max);
    }

    /**
     * Gives the shortest separation when both angles lie in 0 to 360. For example, 350 and 10 give
     * diff 340, then 180 - |340 - 180| = 20.
     */
    public static float angleDiff(float angle1, float angle2) {
        float diff = Math.abs(angle1 - angle2);
        return 180.0F - Math.abs(diff - 180.0F);
    }

    static float radiansToDegrees(float radians) {
        return radians * 180.0F / (float) Math.PI;
    }

    static float degreesToRadians(float degrees) {
        return degrees / 180.0F * (float) Math.PI;
    }

    public static float lerp(float start, float end, float percent) {
        return (1.0F - percent) * start + end * percent;
    }

    /**
     * Java's % keeps the dividend's sign, so negatives get 360 added: -30 gives 330. An exact
     * negative multiple such as -360 comes out as 360, not 0.
     */
    public static float normalizeDegrees(float degrees) {
        if (degrees < 0.0F) {
            return degrees % 360.0F + 360.0F;
        } else {
            return degrees >= 360.0F ? degrees % 360.0F : degrees;
        }
    }

    public static int normalizeDegrees(int degrees) {
        if (degrees < 0) {
            return degrees % 360 + 360;
        } else {
            return degrees >= 360 ? degrees % 360 : degrees;
        }
    }
}
