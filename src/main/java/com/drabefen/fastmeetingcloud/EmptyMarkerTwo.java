package com.drabefen.fastmeetingcloud;

/**
 * 空的占位类。
 */
final public class EmptyMarkerTwo {

}
