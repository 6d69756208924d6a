/*
 * Provides a static, Java-callable method whose body does nothing at all.
 */
package com.drabefen.fastmeetingcloud

object NoOpHelper {

    /**
     * 空函数
     * 其实不做任何处理
     */
    @JvmStatic
    fun noOp() {
    }
}
