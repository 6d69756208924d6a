// Plain stand-in for the RobotPen SDK's pen models (cn.robotpen.model.symbol.DeviceType), which no
// registry serves: the models that PenPoint sizes and decodes, numbered in this order (TOUCH, 0, is a
// writing area of no known size). Elite models mirror their axes, Elite Plus ones send wider y.
package cn.robotpen.model.symbol;

public enum DeviceType {
    TOUCH, C7, ELITE_XINYUAN, J0_A4, J0_A4_P, J0_A5, J0_T9, J7B, J7B_HF, J7B_ZY, J7E, K7_C5, K7_DE, P1,
    P1_CX_M3, P7, S1_DE, S7_JD, S7_JD_M3, S7_SD, S7_TY_A, S7_TY_B, T7, T7A_QX, T7B_HF, T7C, T7C_BN, T7E,
    T7E_HFHH, T7E_NEW, T7P, T7P_NEW, T7_A, T7_CY, T7_HI, T7_LW, T7_TS, T8A, T8B, T8B_D2, T8C, T8S, T9A,
    T9A_EN, T9B_YD, T9B_YD2, T9B_ZXB, T9E, T9W, T9W_A_TY, T9W_B, T9W_B_KZ, T9W_QX, T9W_TAL, T9W_TY, T9W_WX,
    T9W_YJ, T9_J0, TEST, W7, W9_XF, X8, X8E_A5, X9, X9_TAL, Y9W_A_XF;

    /** The model with this number; an unknown number is TOUCH. */
    public static DeviceType toDeviceType(int value) {
        return value > 0 && value < values().length ? values()[value] : TOUCH;
    }

    public boolean isElite() {
        return this == ELITE_XINYUAN;
    }

    public boolean isElitePlus() {
        return name().startsWith("T9") || name().startsWith("T8") || name().startsWith("X9")
                || this == J0_A4_P || this == J0_T9 || this == Y9W_A_XF || this == W9_XF;
    }

    public boolean isReverse() {
        return false;
    }
}
