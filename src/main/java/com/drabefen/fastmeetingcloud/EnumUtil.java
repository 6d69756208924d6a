package com.drabefen.fastmeetingcloud;

public class EnumUtil {
    /**
     * 通过索引获取枚举
     * @param enumClass 枚举的Class文件
     * @param ordinal 索引
     * @param <T> 指定的枚举泛型
     * @return 泛型对应的枚举
     */
    public static <T extends Enum<T>> T getEnumByOrdinal(Class<T> enumClass, int ordinal) {
        // An ordinal outside 0 to count - 1 throws ArrayIndexOutOfBoundsException. A non enum
        // class gives a null array, which throws NullPointerException.
        return enumClass.getEnumConstants()[ordinal];
    }

    /**
     * 通过名字获取枚举
     * @param enumClass 枚举的Class文件
     * @param name 枚举的名字
     * @param <T> 指定的枚举泛型
     * @return 泛型对应的枚举
     */
    public static <T extends Enum<T>> T getEnumByName(Class<T> enumClass, String name) {
        // The name must match the constant exactly, including case, or IllegalArgumentException is
        // thrown. A null name throws NullPointerException.
        return Enum.valueOf(enumClass, name);
    }
}
