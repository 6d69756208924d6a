/*
 * Submenu builder that first updates itself and then tells its parent menu that items changed,
 * passing the same structureChanged flag, so the parent refreshes along with the submenu.
 */
package com.drabefen.fastmeetingcloud;

import android.content.Context;

import androidx.annotation.RestrictTo;
import androidx.appcompat.view.menu.MenuBuilder;
import androidx.appcompat.view.menu.MenuItemImpl;
import androidx.appcompat.view.menu.SubMenuBuilder;

@RestrictTo(RestrictTo.Scope.LIBRARY_GROUP)
public class ParentNotifyingSubMenuBuilder extends SubMenuBuilder {
    public ParentNotifyingSubMenuBuilder(Context context, MenuBuilder menu, MenuItemImpl item) {
        super(context, menu, item);
    }

    @Override
    public void onItemsChanged(boolean structureChanged) {
        super.onItemsChanged(structureChanged);
        ((MenuBuilder)getParentMenu()).onItemsChanged(structureChanged);
    }
}
