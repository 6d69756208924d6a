/*
 * Turns a requested hue, chroma and tone into an ARGB color through nested searches, then stores
 * the hue, chroma and tone measured on the color actually found. solveArgbWithOption bisects
 * chroma downward from the request. For each trial chroma, findMatchingSolution bisects the
 * lightness passed to ColorAppearance.fromJch until the result's L* is near the requested tone.
 * Because the stored values come from the found color, getters can differ from the inputs, and
 * every setter reruns the full search from the stored values.
 */
package com.drabefen.fastmeetingcloud;

final class HctColor {

    private float hue;
    private float chroma;
    private float tone;

    /**
     * The arguments are used only to solve a color; setArgb then fills the fields from that color.
     */
    private HctColor(float hue, float chroma, float tone) {
        setArgb(solveArgb(hue, chroma, tone));
    }

    /**
     * Largest gap between the requested tone and a trial's L* that still counts as a match.
     */
    private static final float TONE_TOLERANCE = 0.2f;
    private static final float EPSILON = 1e-9f;

    /**
     * Width of the lightness interval at which findMatchingSolution stops bisecting; halving 100
     * down to it takes 14 passes (100 / 2^14 ≈ 0.0061).
     */
    private static final float HUE_TOLERANCE = 0.01f;
    /**
     * Width of the chroma interval at which solveArgbWithOption stops bisecting.
     */
    private static final float DEFAULT_CHROMA_TOLERANCE = 4f / 10f;
    /**
     * Upper limit on the distance between a trial and the color with the same lightness and chroma
     * at the requested hue.
     */
    private static final float MAX_DISTANCE = 1.0f;

    // 在明度区间内二分查找，找出色调足够接近且色差最小的解
    private static ColorAppearance findMatchingSolution(float hue, float chroma, float frozenTone) {
        float mid, low, high;
        int torgb;
        float lstar;
        float deltaT;
        ColorAppearance cam16;
        float criticalNorm;
        float bestNorm = 1000.0f;
        float minDelta = 1000.0f;
        ColorAppearance answer = null;
        low = 0.0f;
        high = 100.0f;

        while (Math.abs(low - high) > HUE_TOLERANCE) {
            mid = ((high - low) / 2.0f) + low;
            torgb = ColorAppearance.fromJch(mid, chroma, hue).toArgb();
            lstar = ColorSpaceUtils.lstarFromArgb(torgb);
            deltaT = Math.abs(frozenTone - lstar);
            if (deltaT < TONE_TOLERANCE) {
                cam16 = ColorAppearance.fromArgb(torgb);
                // Measures how far the trial drifted from the requested hue by comparing it with a
                // color rebuilt at its own lightness and chroma but at that hue; because the test
                // is <=, a later equal distance replaces an earlier answer.
                criticalNorm = cam16.distance(ColorAppearance.fromJch(cam16.getLightness(), cam16.getChroma(), hue));
                if (criticalNorm <= MAX_DISTANCE && criticalNorm <= bestNorm) {
                    bestNorm = criticalNorm;
                    answer = cam16;
                    minDelta = deltaT;
                }
            }

            // bestNorm and minDelta start at 1000, so this early exit needs a recorded candidate
            // with an exact tone and a near-zero hue drift.
            if (minDelta == 0.0f && bestNorm < EPSILON) {
                break;
            }

            // Assumes L* rises with the lightness passed to fromJch: a too-dark result moves the
            // lower bound up, anything else moves the upper bound down.
            if (lstar < frozenTone) {
                low = mid;
            } else {
                high = mid;
            }
        }
        // Null when no trial fell within both the tone tolerance and the distance limit.
        return answer;
    }

    public static HctColor of(float hue, float chroma, float tone) {
        return new HctColor(hue, chroma, tone);
    }
    public static HctColor fromArgb(int argb) {
        // The input color is measured and then solved again, so the stored values come from the
        // re-solved color rather than directly from argb.
        ColorAppearance cam = ColorAppearance.fromArgb(argb);
        return new HctColor(cam.getHue(), cam.getChroma(), ColorSpaceUtils.lstarFromArgb(argb));
    }

    private static int solveArgb(float progress, float amp, float brightness) {
        return solveArgbWithOption(progress, amp, brightness, ViewConditions.DEFAULT);
    }

    static int solveArgbWithOption(float progress, float amp, float brightness, ViewConditions alg) {
        // Chroma below 1, or a tone that rounds to 0 or 100, skips the search and returns a gray
        // of that tone; for example, tone 99.6 rounds to 100 and gives gray.
        if (amp < 1.0 || Math.round(brightness) <= 0.0 || Math.round(brightness) >= 100.0) {
            return ColorSpaceUtils.argbFromLstar(brightness);
        }
        progress = AngleUtils.sanitizeDegrees(progress);
        float startAmp = amp;
        float low = 0.0f;
        float high = amp;
        ColorAppearance answer = null;
        boolean firstTime = true;
        while (Math.abs(low - high) >= DEFAULT_CHROMA_TOLERANCE) {
            // The first pass tries the full requested chroma and returns at once on success;
            // otherwise chroma is bisected within [0, amp], starting at amp / 2.
            ColorAppearance possibleAnswer = findMatchingSolution(progress, startAmp, brightness);
            if (firstTime) {
                if (possibleAnswer != null) {
                    return possibleAnswer.viewed(alg);
                }
                firstTime = false;
                startAmp = ((high - low) / 2.0f) + low;
            } else {
                // A failed chroma lowers the upper bound, and a success raises the lower bound and
                // is kept: for a request of 40 that fails, trials run 20, then 30 if 20 succeeds
                // or 10 if it fails, until the bounds are under 0.4 apart.
                if (possibleAnswer == null) {
                    high = startAmp;
                } else {
                    answer = possibleAnswer;
                    low = startAmp;
                }
                startAmp = ((high - low) / 2.0f) + low;
            }
        }
        // Falls back to a gray of the requested tone when no trial chroma produced a match.
        return (answer == null)
                ? ColorSpaceUtils.argbFromLstar(brightness)
                : answer.viewed(alg);
    }

    /**
     * Hue and chroma come from ColorAppearance and tone from L* of the same color, and the fields
     * are written only here, so all three always come from one ARGB value.
     */
    private void setArgb(int argb) {
        ColorAppearance cam = ColorAppearance.fromArgb(argb);
        float tone = ColorSpaceUtils.lstarFromArgb(argb);
        this.hue = cam.getHue();
        this.chroma = cam.getChroma();
        this.tone = tone;
    }

    public float getChroma() {
        return this.chroma;
    }

    public float getHue() {
        return this.hue;
    }

    public float getTone() {
        return this.tone;
    }
    public void setChroma(float chroma) {
        this.setArgb(HctColor.solveArgb(this.hue, chroma, this.tone));
    }

    public void setHue(float hue) {
        // The hue is wrapped into range by AngleUtils.sanitizeDegrees before solving.
        this.setArgb(HctColor.solveArgb(AngleUtils.sanitizeDegrees(hue), this.chroma, this.tone));
    }

    public void setTone(float tone) {
        this.setArgb(HctColor.solveArgb(this.hue, this.chroma, tone));
    }
    public int toArgb() {
        // Reruns the full search on every call instead of returning a cached color.
        return HctColor.solveArgb(this.hue, this.chroma, this.tone);
    }
}
