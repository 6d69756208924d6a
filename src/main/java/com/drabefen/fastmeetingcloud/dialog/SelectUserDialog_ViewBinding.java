/*
 * Finds SelectUserDialog's back button, title, attendee list, toolbar row and search box under a
 * root view and assigns them to the dialog's fields. unbind clears them again so the dialog no
 * longer holds its views. A required view that is missing or of the wrong type makes binding
 * throw, with the field name in the message.
 */
package com.drabefen.fastmeetingcloud.dialog;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;

import com.drabefen.fastmeetingcloud.AppResources;
import butterknife.internal.Utils;
import com.drabefen.fastmeetingcloud.view.search.SearchView;

public class SelectUserDialog_ViewBinding implements Unbinder {
  private SelectUserDialog target;

  @UiThread
  public SelectUserDialog_ViewBinding(SelectUserDialog target) {
    // Searches the dialog window's decor view, so it works only once the dialog's layout has been
    // set.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public SelectUserDialog_ViewBinding(SelectUserDialog target, View source) {
    this.target = target;

    target.backImageview = Utils.findRequiredViewAsType(source, AppResources.IdRes.back_imageview, "field 'backImageview'", ImageView.class);
    target.titleTextview = Utils.findRequiredViewAsType(source, AppResources.IdRes.title_textview, "field 'titleTextview'", TextView.class);
    target.attenderListview = Utils.findRequiredViewAsType(source, AppResources.IdRes.attender_listview, "field 'attenderListview'", ListView.class);
    target.toolbarLinearlayout = Utils.findRequiredViewAsType(source, AppResources.IdRes.toolbar_linearlayout, "field 'toolbarLinearlayout'", LinearLayout.class);
    target.searchView = Utils.findRequiredViewAsType(source, AppResources.IdRes.search_view, "field 'searchView'", SearchView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    SelectUserDialog target = this.target;
    // target is nulled before the fields, so a second unbind throws rather than running twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.backImageview = null;
    target.titleTextview = null;
    target.attenderListview = null;
    target.toolbarLinearlayout = null;
    target.searchView = null;
  }
}
