/*
 * Listener for layout updates, offering a structured LayoutPageInfo form and a deprecated raw-byte
 * form.
 */
package com.bravodex.layout;

public interface LayoutChangedNotify {

    void onLayoutData(LayoutPageInfo layoutPageInfo);

    /**
     * @deprecated use onLayoutData(LayoutPageInfo layoutPageInfo)
     */
    @Deprecated
    void onLayoutData(byte[] domString, int domLen);
}
