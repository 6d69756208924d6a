package com.drabefen.fastmeetingcloud;

import androidx.annotation.ColorInt;

/**
 * A set of four colors.
 */
public final class ColorSet {

    /**
     * All four colors are final ints fixed at construction, so a ColorSet never changes after it
     * is built.
     */
    private final int firstColor;
    private final int secondColor;
    private final int thirdColor;
    private final int fourthColor;

    /**
     * Instantiates color set.
     *
     * @param firstColor  the first color
     * @param secondColor the second color
     * @param thirdColor  the third color
     * @param fourthColor the fourth color
     */
    ColorSet(
            @ColorInt int firstColor,
            @ColorInt int secondColor,
            @ColorInt int thirdColor,
            @ColorInt int fourthColor
    ) {
        // The constructor is package-private, so only code in this package can create a set.
        this.firstColor = firstColor;
        this.secondColor = secondColor;
        this.thirdColor = thirdColor;
        this.fourthColor = fourthColor;
    }

    /**
     * Gets first color.
     *
     * @return the first color
     */
    @ColorInt
    public int getFirstColor() {
        return firstColor;
    }

    /**
     * Gets third color.
     *
     * @return the third color
     */
    @ColorInt
    public int getThirdColor() {
        return thirdColor;
    }

    /**
     * Gets second color.
     *
     * @return the second color
     */
    @ColorInt
    public int getSecondColor() {
        return secondColor;
    }

    /**
     * Gets fourth color.
     *
     * @return the fourth color
     */
    @ColorInt
    public int getFourthColor() {
        return fourthColor;
    }
}
