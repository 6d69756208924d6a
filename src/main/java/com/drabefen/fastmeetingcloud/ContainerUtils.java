/*
 * Offers one static update call that leaves its container and flag untouched.
 */
package com.drabefen.fastmeetingcloud;

import com.bravodex.meetingui.widget.IDataContainer;

public final class ContainerUtils {

    // Intentionally does nothing
    public static void updateContainer(IDataContainer container, boolean draw){
    }

}
