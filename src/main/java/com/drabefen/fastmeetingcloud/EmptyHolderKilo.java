package com.drabefen.fastmeetingcloud;

/**
 * 占位的类
 */
public final class EmptyHolderKilo {
}
