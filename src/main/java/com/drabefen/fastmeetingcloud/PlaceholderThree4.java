package com.drabefen.fastmeetingcloud;

/**
 * 占位
 */
public final class PlaceholderThree4 {
}
