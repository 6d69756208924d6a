/*
 * Models one pen sample. It decodes five-byte device packets into board coordinates, pressure and
 * a point type, and maps those coordinates to window positions and back. Board lengths come from
 * getDeviceWidth and getDeviceHeight by device type and orientation; fallback sizes stand in for
 * unknown types, and a static flag switches T9W_TY to the A4 sides. Window mapping swaps axes in
 * portrait and mirrors them for types whose isElite is true and isReverse false. Instances can be
 * reused through a small synchronized static pool that obtain takes from and recycle returns to.
 */
package com.drabefen.fastmeetingcloud;

import android.util.Log;

import cn.robotpen.model.symbol.DeviceType;

public class PenPoint {
    public static final int    K7_LONG_SIDE = 20200;
    public static final int    K7_SHORT_SIDE = 14328;
    public static final int    T7_LONG_SIDE = 14132;
    public static final int    T7_SHORT_SIDE = 8191;
    public static final int    T7P_LONG_SIDE = 22015;
    public static final int    T7P_SHORT_SIDE = 15359;
    public static final int    XINYUAN_LONG_SIDE = 14300;
    public static final int    XINYUAN_SHORT_SIDE = 7950;
    public static final int    J0_A5_LONG_SIDE = 14435;
    public static final int    J0_A5_SHORT_SIDE = 8191;
    public static final int    X8_LONG_SIDE = 22100;
    public static final int    X8_SHORT_SIDE = 14650;
    public static final int    T9_LONG_SIDE = 22600;
    public static final int    T9_SHORT_SIDE = 16650;
    public static final int    T9_ALT_LONG_SIDE = 22600;
    public static final int    T9_ALT_SHORT_SIDE = 16650;
    public static final int    A4_LONG_SIDE = 29700;
    public static final int    A4_SHORT_SIDE = 21000;
    public static final int    W9_LONG_SIDE = 29860;
    public static final int    W9_SHORT_SIDE = 19260;
    public static final int    W7_LONG_SIDE = 21349;
    public static final int    W7_SHORT_SIDE = 13932;
    public static final int    TEST_LONG_SIDE = 19600;
    public static final int    TEST_SHORT_SIDE = 12550;
    public static final int    P1_LONG_SIDE = 17407;
    public static final int    P1_SHORT_SIDE = 10751;
    public static final int    T7E_LONG_SIDE = 14335;
    public static final int    T7E_SHORT_SIDE = 8191;
    public static final int    P7_LONG_SIDE = 14335;
    public static final int    P7_SHORT_SIDE = 8191;

    /**
     * Default raw pressure for new points; pressureToFloat divides by the same 1023, so the
     * default maps to 1.0.
     */
    private static final short PRESSURE_MAX = 1023;

    /**
     * The byte-array constructors assign TYPE_NORMAL to a packet whose four payload bytes are
     * zero, TYPE_PRESS to a decoded point with zero pressure and TYPE_ROUTE to one with positive
     * pressure.
     */
    public static final byte   TYPE_NORMAL = 0x00;
    public static final byte   TYPE_PRESS = 0x10;
    public static final byte   TYPE_ROUTE = 0x11;

    private static final int MAX_POOL_SIZE = 50;
    /**
     * Head of the pool's singly linked free list, chained through nextInPool; it and sPoolSize are
     * only changed while holding sPoolLock.
     */
    private static PenPoint      sPool;
    private static final Object sPoolLock = new Object();

    private static int      sPoolSize;

    /**
     * Set when a point is returned to the pool so that a second recycle call does nothing; obtain
     * clears it again.
     */
    private static final int FLAG_RECYCLED = 1;

    /**
     * Static, so it is shared by every point; only the T9W_TY cases of getDeviceWidth and
     * getDeviceHeight read it.
     */
    private static boolean sChangeToA4 = false;  //是否将T9W_TY按A4尺寸处理


    private float x;
    private float y;
    /**
     * Offsets in board units that toWindowWidth and toWindowHeight add to the coordinate before
     * scaling it to the window.
     */
    private float windowX;
    private float windowY;

    private short pressureRaw = PRESSURE_MAX;
    private byte pointType = TYPE_NORMAL;
    private int flags;
    private PenPoint nextInPool;
    private boolean horizontal;
    private DeviceType deviceType = DeviceType.TOUCH;
    /**
     * Target window sizes for getWindowHeightPosition and getWindowWidthPosition;
     * computeWindowPosition fills them and swaps them in portrait.
     */
    private float windowHeight;
    private float screenWidth;
    /**
     * Board lengths used when getDeviceHeight or getDeviceWidth return 0 for an unknown device
     * type.
     */
    private float fallbackWidth;
    private float fallbackHeight;

    public PenPoint() {
    }

    public static boolean isNormalByte(byte type) {
        return type == TYPE_NORMAL;
    }

    public static boolean isRouteByte(byte type) {
        return type == TYPE_ROUTE;
    }

    /**
     * Takes the head of the pool when there is one, or else builds a new point. A reused point
     * gets new flags, device type, x, y, raw pressure and point type only. Its orientation, window
     * offsets and sizes keep the values they had before it was recycled. Pressure is narrowed to
     * short.
     */
    public static PenPoint obtain(int deviceType, int x, int y, int pressure, byte pointType) {
        synchronized (sPoolLock) {
            if (sPool != null) {
                PenPoint ret = sPool;
                sPool = ret.nextInPool;
                ret.nextInPool = null;
                ret.flags = 0;
                ret.deviceType = DeviceType.toDeviceType(deviceType);
                ret.x = x;
                ret.y = y;
                ret.pressureRaw = (short) pressure;
                ret.pointType = pointType;
                sPoolSize--;
                return ret;
            }
        }
        return new PenPoint(deviceType, x, y, pressure, pointType);
    }

    /**
     * 判断出来数据是合法的
     *
     * @return 判断返回的数据是否为合法的点
     */
    final static boolean isValidData(byte data,DeviceType type,String version) {
        // Checks a packet header against the high-bit pattern the device type expects. (data &
        // 0xF0) == 0xF0 requires the top four bits set, ((data >> 5) & 0x07) == 0x07 the top
        // three, and (data >> 6 & 0x03) == 0x03 the top two.
        boolean isValid = true;
        switch (type){
            case  T9A:
            case T9W_B_KZ:
            case  T9W_WX:
            case T9A_EN:
            case T9W:
            case X9:
            case T9W_TY:
            case T9W_TAL:
            case X9_TAL:
            case Y9W_A_XF:
            case W9_XF:
            case T9W_A_TY:
            case T9W_B:
            case T9B_ZXB:
            case T9W_YJ:
            case T9E:
            case J0_T9:
            case T8A:
                // The trimmed version string is parsed as a float and multiplied by 100. "0.20"
                // gives 20, which selects the three-or-four-bit test, and "0.30" gives 30, which
                // selects the two-bit test. A non-numeric version throws NumberFormatException.
                // Example: header 0xC5 has only its top two bits set, so it fails at 20 and passes
                // at 30.
                final float width=Float.parseFloat(version.trim())*100;
                if(width<=22){
                        if ((data & 0xF0) != 0xF0&& ((data >> 5) & 0x07) != 0x07) {
                            isValid = false;
                        }
                }else if((data >> 6 & 0x03) != 0x03){
                    isValid = false;
                }
                break;
            case T9B_YD:
            case T9B_YD2:
            case T8B:
            case T8C:
            case W7:
            case J0_A4_P:
                if((data >> 6 & 0x03)!=0x03){
                    isValid=false;
                }
                break;
            default:
                if ((data & 0xF0) != 0xF0
                        && ((data >> 5) & 0x07) != 0x07
                        && data >> 6 != 0x03) {
                    isValid = false;
                }
                break;
        }
        return isValid;
    }

    /**
     * 获得设备宽度，未知设备返回0
     */
    public static float getDeviceWidth(DeviceType deviceType, boolean horizontal) {
        // Returns the board length used on the width side: the short side when horizontal,
        // otherwise the long side, so a T9 family type gives 16650 horizontal and 22600 otherwise.
        // getScreenHeight calls this and replaces a 0 result with fallbackHeight.
        float ft;
        switch (deviceType) {
            case T9A_EN:
            case T9A:
            case T9W_B_KZ:
            case T9W_WX:
            case T9W:
            case X9:
            case Y9W_A_XF:
            case T9W_A_TY:
            case T9W_B:
            case T9B_ZXB:
            case T9W_YJ:
            case T9E:
            case J0_T9:
            case T8A:
            case T9B_YD:
            case T9B_YD2:
            case T8B:
            case T8C:
            case J0_A4_P:
            case T8S:
            case T8B_D2:
            case T9W_QX:
            case T9_J0:
            case J0_A4:
                if (horizontal) {
                    ft = T9_SHORT_SIDE;
                } else {
                    ft = T9_LONG_SIDE;
                }
                break;
            case T9W_TY:
                // T9W_TY is the only type that reads the static A4 flag; X9_TAL below always uses
                // the A4 sides.
                if (sChangeToA4) {
                    if (horizontal) {
                        ft = A4_SHORT_SIDE;
                    } else {
                        ft = A4_LONG_SIDE;
                    }
                } else {
                    if (horizontal) {
                        ft = T9_SHORT_SIDE;
                    } else {
                        ft = T9_LONG_SIDE;
                    }
                }
                break;
            case X9_TAL:
                if (horizontal) {
                    ft = A4_SHORT_SIDE;
                } else {
                    ft = A4_LONG_SIDE;
                }
                break;
            case ELITE_XINYUAN:
                if (horizontal) {
                    ft = XINYUAN_SHORT_SIDE;
                } else {
                    ft = XINYUAN_LONG_SIDE;
                }
                break;
            case T7P:
            case T7P_NEW:
                if (horizontal) {
                    ft = T7P_SHORT_SIDE;
                } else {
                    ft = T7P_LONG_SIDE;
                }
                break;
            case X8E_A5:
            case X8:
                if (horizontal) {
                    ft = X8_SHORT_SIDE;
                } else {
                    ft = X8_LONG_SIDE;
                }
                break;
            case J0_A5:
                if (horizontal) {
                    ft = J0_A5_SHORT_SIDE;
                } else {
                    ft = J0_A5_LONG_SIDE;
                }
                break;
            case K7_DE:
            case K7_C5:
                if (horizontal) {
                    ft = K7_SHORT_SIDE;
                } else {
                    ft = K7_LONG_SIDE;
                }
                break;
            case W9_XF:
                if (horizontal) {
                    ft = W9_SHORT_SIDE;
                } else {
                    ft = W9_LONG_SIDE;
                }
                break;
            case TEST:
                if (horizontal) {
                    ft = TEST_SHORT_SIDE;
                } else {
                    ft = TEST_LONG_SIDE;
                }
                break;
            case P1:
                if (horizontal) {
                    ft = P1_SHORT_SIDE;
                } else {
                    ft = P1_LONG_SIDE;
                }
                break;
            case W7:
                if (horizontal) {
                    ft = W7_SHORT_SIDE;
                } else {
                    ft = W7_LONG_SIDE;
                }
                break;
            case T7E:
            case T7E_NEW:
            case J7E:
            case T7E_HFHH:
            case P1_CX_M3:
            case S1_DE:
            case C7:
            case T7C_BN:
            case T7_CY:
            case T7_LW:
            case T7_TS:
            case T7B_HF:
            case J7B_HF:
            case J7B:
            case J7B_ZY:
            case T7_HI:
                if (horizontal) {
                    ft = T7E_SHORT_SIDE;
                } else {
                    ft = T7E_LONG_SIDE;
                }
                break;
            case P7:
            case S7_JD:
            case S7_SD:
            case S7_JD_M3:
            case S7_TY_A:
            case S7_TY_B:
                if (horizontal) {
                    ft = P7_SHORT_SIDE;
                } else {
                    ft = P7_LONG_SIDE;
                }
                break;
            case T7_A:
            case T7C:
            case T7A_QX:
            case T7: {
                if (horizontal) {
                    ft = T7_SHORT_SIDE;
                } else {
                    ft = T7_LONG_SIDE;
                }
            }
            break;
            default:
                // Unknown types give 0, which getScreenHeight treats as the signal to use
                // fallbackHeight.
                ft = 0;
        }
        return ft;
    }

    /**
     * Returns 22 for types whose isElitePlus is true and 12 for all others.
     */
    public static float getEliteScale(DeviceType deviceType){
        if(deviceType.isElitePlus()){
            return 2 * 11;
        }
        return 2 * 6;
    }

    /**
     * Scales raw pressure so that 1023 gives 1.0. Decoded pressure is the last packet byte times
     * 4, so 0x80 gives 512, about 0.5. The value is not clamped.
     */
    public static float pressureToFloat(short data) {
        return (data) / 1023f;
    }

    /**
     * 获得设备的高，未知设备返回0
     */
    public static float getDeviceHeight(DeviceType deviceType, boolean horizontal) {
        // Mirror of getDeviceWidth with the sides swapped: horizontal gives the long side,
        // otherwise the short side. A T9 family type gives 22600 horizontal and 16650 otherwise.
        // Unknown types give 0, which getScreenWidthRatio replaces with fallbackWidth.
        float height;
        switch (deviceType) {
            case T9A_EN:
            case T9A:
            case T9W_B_KZ:
            case T9W_WX:
            case T9W:
            case X9:
            case Y9W_A_XF:
            case T9W_A_TY:
            case T9W_B:
            case T9B_ZXB:
            case T9W_YJ:
            case T9E:
            case J0_T9:
            case T8A:
            case T9B_YD:
            case T9B_YD2:
            case T8B:
            case T8C:
            case J0_A4_P:
            case T8S:
            case T8B_D2:
            case T9W_QX:
            case T9_J0:
            case J0_A4:
                if (horizontal) {
                    height = T9_ALT_LONG_SIDE;
                } else {
                    height = T9_SHORT_SIDE;
                }
                break;
            case T9W_TY:
                if (sChangeToA4) {
                    if (horizontal) {
                        height = A4_LONG_SIDE;
                    } else {
                        height = A4_SHORT_SIDE;
                    }
                } else {
                    if (horizontal) {
                        height = T9_ALT_LONG_SIDE;
                    } else {
                        height = T9_SHORT_SIDE;
                    }
                }
                break;
            case X9_TAL:
                if (horizontal) {
                    height = A4_LONG_SIDE;
                } else {
                    height = A4_SHORT_SIDE;
                }
                break;
            case J0_A5:
                if (horizontal) {
                    height = J0_A5_LONG_SIDE;
                } else {
                    height = J0_A5_SHORT_SIDE;
                }
                break;
            case X8E_A5:
            case X8:
                if (horizontal) {
                    height = X8_LONG_SIDE;
                } else {
                    height = X8_SHORT_SIDE;
                }
                break;
            case K7_DE:
            case K7_C5:
                if (horizontal) {
                    height = K7_LONG_SIDE;
                } else {
                    height = K7_SHORT_SIDE;
                }
                break;
            case ELITE_XINYUAN:
                if (horizontal) {
                    height = XINYUAN_LONG_SIDE;
                } else {
                    height = XINYUAN_SHORT_SIDE;
                }
                break;
            case W9_XF:
                if (horizontal) {
                    height = W9_LONG_SIDE;
                } else {
                    height = W9_SHORT_SIDE;
                }
                break;
            case TEST:
                if (horizontal) {
                    height = TEST_LONG_SIDE;
                } else {
                    height = TEST_SHORT_SIDE;
                }
                break;
            case T7P:
            case T7P_NEW:
                if (horizontal) {
                    height = T7P_LONG_SIDE;
                } else {
                    height = T7P_SHORT_SIDE;
                }
                break;
            case W7:
                if (horizontal) {
                    height = W7_LONG_SIDE;
                } else {
                    height = W7_SHORT_SIDE;
                }
                break;
            case P1:
                if (horizontal) {
                    height = P1_LONG_SIDE;
                } else {
                    height = P1_SHORT_SIDE;
                }
                break;
            case P7:
            case T7E:
            case T7E_HFHH:
            case J7E:
            case J7B:
            case J7B_ZY:
            case J7B_HF:
            case T7B_HF:
            case P1_CX_M3:
            case S1_DE:
            case C7:
            case T7_CY:
            case T7_LW:
            case T7_TS:
            case T7C_BN:
            case T7_HI:
            case T7E_NEW:
                if (horizontal) {
                    height = T7E_LONG_SIDE;
                } else {
                    height = T7E_SHORT_SIDE;
                }
                break;
            case S7_JD:
            case S7_SD:
            case S7_JD_M3:
            case S7_TY_A:
            case S7_TY_B:
                if (horizontal) {
                    height = P7_LONG_SIDE;
                } else {
                    height = P7_SHORT_SIDE;
                }
                break;

            case T7_A:
            case T7C:
            case T7A_QX:
            case T7: {
                if (horizontal) {
                    height = T7_LONG_SIDE;
                } else {
                    height = T7_SHORT_SIDE;
                }
            }
            break;
            default:
                height = 0;
        }
        return height;
    }

    boolean isRecycled() {
        return (flags & FLAG_RECYCLED) == FLAG_RECYCLED;
    }

    public boolean isNormal() {
        return isNormalByte(pointType);
    }

    public boolean isRoute() {
        return isRouteByte(pointType);
    }

    public void set(DeviceType deviceType, boolean isHorizontal, float x, float y, float windowWidth,
             float windowHeight){
        // The device type and orientation must be stored before computeWindowPosition runs,
        // because the conversion reads both through getScreenHeight, getScreenWidthRatio and the
        // Elite checks.
        this.deviceType = deviceType;
        horizontal = isHorizontal;
        computeWindowPosition(x, y, windowWidth, windowHeight);
    }


    /**
     * 此笔点的值回收到对象池里面 以为后面的笔点对象能够被复用
     */
    public void recycle() {
        // A point already flagged as recycled is ignored, so calling recycle twice cannot link the
        // same object into the pool twice.
        if (isRecycled()) {
            return;
        }

        recycleToPool();
    }

    /**
     * Flags the point as recycled, then pushes it onto the head of the free list under the lock.
     * Once the pool holds 50 points, the object is flagged but not kept, and is left to garbage
     * collection.
     */
    void recycleToPool() {
        flags = FLAG_RECYCLED;
        synchronized (sPoolLock) {
            if (sPoolSize < MAX_POOL_SIZE) {
                nextInPool = sPool;
                sPool = this;
                sPoolSize++;
            }
        }
    }

    /**
     * Stores the lengths used for unknown device types and sets the window offsets in the same
     * call.
     */
    public void setFallbackSize(float fallbackWidth, float fallbackHeight, float windowX, float windowY) {
        this.fallbackWidth = fallbackWidth;
        this.fallbackHeight = fallbackHeight;
        setWindowPosition(windowX, windowY);
    }

    public void setFallbackSize(short fallbackWidth, short fallbackHeight) {
        // This overload also resets the window offsets to 0, 0.
        setFallbackSize(fallbackWidth, fallbackHeight, 0, 0);
    }

    public void setDeviceType(int type) {
        setDeviceType(DeviceType.toDeviceType(type));
    }

    public void setDeviceType(DeviceType type) {
        this.deviceType = type;
    }

    public void setHorizontal(boolean horizontal) {
        this.horizontal = horizontal;
    }

    public void setWindowPosition(float windowX, float windowY) {
        this.windowX = windowX;
        this.windowY = windowY;
    }

    public void setX(float x) {
        this.x = x;
    }

    public void setY(float y) {
        this.y = y;
    }

    public void setPressureRaw(short pressureRaw) {
        this.pressureRaw = pressureRaw;
    }

    public void setPointType(byte pointType) {
        this.pointType = pointType;
    }

    public void setWindowHeight(float windowHeight){
        this.windowHeight=windowHeight;
    }
    public void setScreenWidth(float screenWidth){
        this.screenWidth=screenWidth;
    }
    /**
     * Formats each byte as a space, then 0x and two uppercase hex digits, so bytes 5 and -1 give "
     * 0x05 0xFF". The & 0xFF stops a negative byte from turning into eight hex digits.
     */
    public String toHexString(byte... datas) {
        StringBuffer sb = new StringBuffer();
        for (byte data : datas) {
            String h = Integer.toHexString(data & 0xFF).toUpperCase();
            sb.append(" 0x");
            if (h.length() < 2) {
                h = "0" + h;
            }
            sb.append(h);
        }
        return sb.toString();
    }

    public DeviceType getDeviceType() {
        return deviceType;
    }

    //若为true 则T9W_TY以A4尺寸处理
    public void setChangeToA4(boolean isChangeToA4){
        // Although it is called on an instance, this sets a static flag, so it changes the T9W_TY
        // lengths for every point, including ones already created.
        Log.d("getHeightTTT", "changeToA4=" + isChangeToA4);
        sChangeToA4 = isChangeToA4;
    }

    public boolean isSpecialDevice(DeviceType type){
        // The versioned constructor uses this to decide whether the y mask of an Elite Plus type
        // depends on the version. Elite Plus types not listed here always get the 5-bit mask.
        return type == DeviceType.J0_A4_P  || type == DeviceType.T9A || type == DeviceType.T9W_B_KZ || type == DeviceType.T9W_WX || type == DeviceType.T9A_EN || type == DeviceType.T9W || type == DeviceType.X9
                || type==DeviceType.T9W_QX || type == DeviceType.T9W_TY || type == DeviceType.T9W_TAL || type == DeviceType.X9_TAL || type == DeviceType.Y9W_A_XF || type == DeviceType.W9_XF
                || type==DeviceType.T9B_ZXB || type==DeviceType.T9W_A_TY || type==DeviceType.T9W_YJ || type==DeviceType.T9E|| type == DeviceType.J0_T9 || type == DeviceType.T8A
                || type==DeviceType.T8B || type==DeviceType.T8C || type==DeviceType.T9B_YD || type==DeviceType.T9B_YD2;
    }

    public float getScreenHeight(){
        // Returns getDeviceWidth's value, or fallbackHeight for an unknown type. toWindowHeight
        // and computeWindowPosition use it as the board's vertical extent.
        float w = getDeviceWidth(deviceType, horizontal);
        if (w > 0) {
            return w;
        }
        return fallbackHeight;
    }

    public boolean isHorizontal() {
        return horizontal;
    }

    public float getWindowX() {
        return windowX;
    }

    public float getWindowY() {
        return windowY;
    }

    public float getX() {
        return x;
    }

    public float getY() {
        return y;
    }

    public float getPressure() {
        return pressureToFloat(pressureRaw);
    }

    public short getPressureRaw() {
        return pressureRaw;
    }

    public byte getPointType() {
        return pointType;
    }

    public float getScreenWidthRatio() {
        // Returns a board length, not a quotient: getDeviceHeight's value, or fallbackWidth for an
        // unknown type. It is the horizontal extent in toWindowWidth and computeWindowPosition.
        float h = getDeviceHeight(deviceType, horizontal);
        if (h > 0) {
            return h;
        }
        return fallbackWidth;
    }

    public float getWindowHeight() {
        return windowHeight;
    }

    public float getWidthRatio(){
        // Window width per board unit; a 1080 wide window on a horizontal T9 type gives 1080 /
        // 22600, about 0.048. If both the device length and fallbackWidth are 0, the float
        // division gives Infinity or NaN instead of throwing.
        return screenWidth /getScreenWidthRatio();
    }

    public String toString() {
        // Uses the window position getters, so the text shows mapped window coordinates rather
        // than the stored offsets.
        return "isRoute:"+isRoute()+",x:" + x + ",y:" + y + "\n" + "isHorizontal:"
                + horizontal + "  windowX:" + getWindowWidthPosition() + ",windowY:" + getWindowHeightPosition()+",pressure:"+getPressure()+",windowHeight:"+windowHeight;
    }

    public float getScreenWidth() {
        return screenWidth;
    }

    /**
     * 获得笔点在窗口中的横向位置
     */
    public float getWindowWidthPosition(){
        // Touch points already hold window coordinates and are returned as they are; pen points
        // are mapped with screenWidth as the target width.
        if(deviceType==DeviceType.TOUCH){
            return x;
        }
        return toWindowWidth(screenWidth);
    }

    public float toWindowWidth(float windowWidth){
        // Uses x in landscape and y in portrait, subtracted from the board length when isElite is
        // true and isReverse false. windowX is added in board units, then the sum is scaled by
        // windowWidth over the board length; a windowWidth of 0 or less leaves it unscaled.
        // Example: a horizontal T9 type with isElite false, x = 1000, windowX = 0 and windowWidth
        // = 1080 gives 1000 * 1080 / 22600, about 47.8.
        float ratio;
        if (horizontal) {
            if(deviceType.isElite()&&!deviceType.isReverse()){
                ratio = getScreenWidthRatio() - x;
            }else {
                ratio = x;
            }
        } else {
            if(deviceType.isElite()&&!deviceType.isReverse()){
                ratio = getScreenWidthRatio() - y;
            }else {
                ratio = y;
            }
        }
        ratio += windowX;
        if(windowWidth>0){
            ratio=ratio*windowWidth/getScreenWidthRatio();
        }
        return  ratio;
    }

    public float getWindowHeightPosition(){
        // Same touch shortcut as the width; pen points are mapped with windowHeight as the target.
        if(deviceType==DeviceType.TOUCH){
            return y;
        }
        return toWindowHeight(windowHeight);
    }

    public float toWindowHeight(float height){
        // Landscape uses y, subtracted from getScreenHeight for unreversed Elite types. Portrait
        // uses x directly for unreversed Elite types and getScreenHeight minus x for all others.
        // windowY is added before scaling by height over getScreenHeight. Example: a portrait T9
        // type with isElite false, x = 2600, windowY = 0 and height = 1920 gives (22600 - 2600) *
        // 1920 / 22600, about 1699.
        float ratio;
        if (horizontal) {
            if(deviceType.isElite()&&!deviceType.isReverse()){
                ratio = getScreenHeight() - y;
            }else {
                ratio = y;
            }
        } else {
            if(deviceType.isElite()&&!deviceType.isReverse()){
                ratio = x;
            }else {
                ratio = getScreenHeight() - x;
            }
        }
        ratio += windowY;
        if(height>0){
            ratio=ratio*height/getScreenHeight();
        }
        return  ratio;
    }

    public void computeWindowPosition(float x, float y,
                                      float windowWidth, float windowHeight) {
        // Turns a window position into board coordinates and stores the window sizes that the
        // window position getters later scale to. It reads deviceType and horizontal, so both must
        // be set first. A zero window size gives Infinity or NaN from float division, not an
        // exception.
        if (!horizontal) {
            this.screenWidth=windowHeight;
            this.windowHeight=windowWidth;
            // Portrait: the distance from the window's bottom edge becomes board x, and window x
            // becomes board y.
            this.x = ((windowHeight - y) * (getScreenHeight() / windowWidth));
            this.y = x * (getScreenWidthRatio() / windowHeight);
            // Both coordinates are subtracted from the board lengths, which matches the
            // subtraction done in toWindowWidth and toWindowHeight for the same types.
            if(deviceType.isElite()&&!deviceType.isReverse()){
                this.x = getScreenHeight()-this.x;
                this.y =getScreenWidthRatio()-this.y;
            }
        } else {
            this.screenWidth=windowWidth;
            this.windowHeight=windowHeight;
            // Example: a horizontal T9 type with isElite false, a 1080 by 720 window and the point
            // (540, 360) gives x = 540 * 22600 / 1080 = 11300 and y = 360 * 16650 / 720 = 8325.
            this.x = x * (getScreenWidthRatio() / windowWidth);
            this.y = y * (getScreenHeight() / windowHeight);
            if(deviceType.isElite()&&!deviceType.isReverse()){
                this.x = getScreenWidthRatio()-this.x;
                this.y = getScreenHeight()-this.y;
            }
        }
    }

    /**
     *
     * @param deviceType 设备类型
     */
    public PenPoint(int deviceType, float x, float y, int pressure,
                    byte pointType) {
        // obtain falls back to this constructor when the pool is empty. The int type code goes
        // through DeviceType.toDeviceType and pressure is narrowed to short.
        this.deviceType = DeviceType.toDeviceType(deviceType);
        this.x = x;
        this.y = y;
        this.pressureRaw = (short) pressure;
        this.pointType = pointType;
    }

    /**
     * @throws RuntimeException 数据长度不足或数据不合法时
     */
    public PenPoint(DeviceType deviceType, byte[] data, int offset) {
        // Decodes five bytes at offset: a header whose high bits mark a valid packet and also
        // carry the top bits of y, then the low byte of y, two bytes of x, and a pressure byte. A
        // header with any of the three high-bit patterns is accepted whatever the device type.
        // Fewer than five remaining bytes throw before any byte is read.
        boolean isElitePlus = deviceType.isElitePlus();
        this.deviceType = deviceType;
        if (offset > data.length - 5) {
            throw new RuntimeException(offset + "+5" + " > " + data.length);
        }
        byte header = data[offset];
        if ((header & 0xF0) == 0xF0 || ((header >> 5) & 0x07) == 0x07
                || ((header >> 6) & 0x03) == 0x03) {
            // A header of 0xF0 or 0xE0 followed by four zero bytes is a TYPE_NORMAL packet; x and
            // y stay 0 and pressure keeps its default of 1023.
            if ((data[offset] == -16 || data[offset] == -32) && data[offset + 1] == 0
                    && data[offset + 2] == 0 && data[offset + 3] == 0 && data[offset + 4] == 0) {
                this.pointType = TYPE_NORMAL;
            } else {
                // Pressure is the last byte times 4, so 0x80 gives 512; zero pressure gives
                // TYPE_PRESS and anything else TYPE_ROUTE.
                pressureRaw = (short) ((data[offset + 4] & 0xFF) * 4);
                pointType = pressureRaw > 0 ? TYPE_ROUTE : TYPE_PRESS;
                // x is bytes 2 and 3 read big-endian as a short and then doubled, so 0x12 and 0x34
                // give 4660 and x = 9320.
                x = (short) (((data[offset + 2] & 0xFF) << 8 | (data[offset + 3] & 0xFF))) * 2;
                // y takes its high bits from the header under a mask chosen by type. With header
                // 0xF5 and byte 1 equal to 0, mask 0x0F gives 5 << 8 = 1280, 0x1F gives 21 << 8
                // and 0x3F gives 53 << 8, and each is then doubled.
                if (isElitePlus) {
                    if(deviceType == DeviceType.J0_A4_P){
                        y = (short) (((header & 0x3F) << 8 | (data[offset + 1] & 0xFF))) * 2;
                    }else {
                        y = (short) (((header & 0x1F) << 8 | (data[offset + 1] & 0xFF))) * 2;
                    }
                } else {
                    y = (short) (((header & 0x0F) << 8 | (data[offset + 1] & 0xFF))) * 2;
                }
            }
        } else {
            throw new RuntimeException(data[offset] + " not valid data");
        }
    }

    /**
     * The same as the previous constructor, except that validity and the y bit width also depend
     * on the version string.
     */
    public PenPoint(DeviceType deviceType, byte[] data, int offset, String version) {
        // Throws when fewer than five bytes remain or when isValidData rejects the header. It can
        // also throw while parsing the version, both inside isValidData and below for special
        // devices. The bounds test runs first, so no byte is read from a short array.
        boolean isElitePlus = deviceType.isElitePlus();
        this.deviceType = deviceType;
        if (offset > data.length - 5) {
            throw new RuntimeException(offset + "+5" + " > " + data.length);
        }
        if(!isValidData(data[offset],deviceType,version)){
            throw new RuntimeException(data[offset] + " not valid data");
        }
        byte header = data[offset];
        if((data[offset] == -16 || data[offset] == -32) && data[offset + 1] == 0
                && data[offset + 2] == 0&& data[offset + 3] == 0 && data[offset + 4] == 0){
            this.pointType = TYPE_NORMAL;
        }else{
            pressureRaw = (short) ((data[offset + 4] & 0xFF) * 4);
            pointType = pressureRaw > 0 ? TYPE_ROUTE:TYPE_PRESS;
            x = (short) (((data[offset + 2] & 0xFF) << 8 | (data[offset + 3] & 0xFF)))* 2;
            if (isElitePlus) {
                // Among Elite Plus types, only those in isSpecialDevice let the version choose
                // between the 5-bit and 6-bit masks; with version "0.30" each of them takes 0x3F.
                if(isSpecialDevice(deviceType)){
                    final float width=Float.parseFloat(version) * 100;
                    // With a version of 0.22 or lower, devices checked by the narrower header test
                    // in isValidData use the 5-bit y mask to match it.
                    if(width<=22&&deviceType!=DeviceType.T9B_YD&&deviceType!=DeviceType.T9B_YD2
                            &&deviceType!=DeviceType.T8B&&deviceType!=DeviceType.T8C
                            &&deviceType!=DeviceType.J0_A4_P){
                        y = (short) (((data[offset] & 0x1F) << 8 | (data[offset + 1] & 0xFF))) * 2;
                    }else {
                        y = (short) (((data[offset] & 0x3F) << 8 | (data[offset + 1] & 0xFF))) * 2;
                    }
                }else {
                    y = (short) (((data[offset] & 0x1F) << 8 | (data[offset + 1] & 0xFF))) * 2;
                }
            } else {
                // For types that are not Elite Plus, W7 alone uses the 6-bit mask and all others
                // use 4 bits.
                if(DeviceType.W7==deviceType){
                    y = (short) (((header& 0x3F) << 8 | (data[offset + 1] & 0xFF))) * 2;
                }else {
                    y = (short) (((header & 0x0F) << 8 | (data[offset + 1] & 0xFF))) * 2;
                }
            }
        }

    }

    /**
     * Builds a point from a window position through set, converting it to board coordinates for
     * the given type and orientation.
     */
    public PenPoint(DeviceType type, boolean isHorizontal, float x, float y,
                    float windowWidth, float windowHeight) {
        set(type, isHorizontal, x, y, windowWidth, windowHeight);
    }
}
