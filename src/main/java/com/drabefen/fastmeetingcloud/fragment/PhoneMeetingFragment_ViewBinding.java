/*
 * Connects the fragment's view fields to the views found in the inflated layout, and unbind breaks
 * that connection again. The constructor looks up each field by ID with its expected type. unbind
 * can run only once: it forgets the target and then sets each bound field back to null.
 */
package com.drabefen.fastmeetingcloud.fragment;

import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.Unbinder;

import com.drabefen.fastmeetingcloud.R;
import butterknife.internal.Utils;
import com.drabefen.fastmeetingcloud.view.search.SearchView;

public class PhoneMeetingFragment_ViewBinding implements Unbinder {
  private PhoneMeetingFragment target;

  /**
   * findRequiredViewAsType throws if an ID is missing from the layout or the view has a different
   * type, so a layout change fails here rather than later at first use.
   */
  @UiThread
  public PhoneMeetingFragment_ViewBinding(PhoneMeetingFragment target, View source) {
    this.target = target;

    target.backButton = Utils.findRequiredViewAsType(source, R.id.back_button, "field 'backButton'", Button.class);
    target.addButton = Utils.findRequiredViewAsType(source, R.id.add_button, "field 'addButton'", Button.class);
    target.contactsSearchView = Utils.findRequiredViewAsType(source, R.id.search_view, "field 'contactsSearchView'", SearchView.class);
    target.syncView = Utils.findRequiredViewAsType(source, R.id.sync_contacts_textView, "field 'syncView'", TextView.class);
    target.memberListView = Utils.findRequiredViewAsType(source, R.id.memberListView, "field 'memberListView'", RecyclerView.class);
    target.memberDataLayout = Utils.findRequiredViewAsType(source, R.id.member_data_layout, "field 'memberDataLayout'", LinearLayout.class);
    target.searchMemberListView = Utils.findRequiredViewAsType(source, R.id.searchMemberListView, "field 'searchMemberListView'", ListView.class);
    target.searchDataLayout = Utils.findRequiredViewAsType(source, R.id.search_data_layout, "field 'searchDataLayout'", LinearLayout.class);
    target.memberInfoRefreshView = Utils.findRequiredViewAsType(source, R.id.memberInfoRefreshView, "field 'memberInfoRefreshView'", SwipeRefreshLayout.class);
    target.cancelView = Utils.findRequiredViewAsType(source, R.id.cancelView, "field 'cancelView'", TextView.class);
    target.manyCallView = Utils.findRequiredViewAsType(source, R.id.many_call_textView, "field 'manyCallView'", TextView.class);
    target.adLinearLayout = Utils.findRequiredViewAsType(source, R.id.adLinearLayout, "field 'adLinearLayout'", LinearLayout.class);
    target.titleView = Utils.findRequiredViewAsType(source, R.id.titleView, "field 'titleView'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    PhoneMeetingFragment target = this.target;
    // A second unbind throws, because target has already been cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling the fields keeps the fragment from holding views after they are released.
    target.backButton = null;
    target.addButton = null;
    target.contactsSearchView = null;
    target.syncView = null;
    target.memberListView = null;
    target.memberDataLayout = null;
    target.searchMemberListView = null;
    target.searchDataLayout = null;
    target.memberInfoRefreshView = null;
    target.cancelView = null;
    target.manyCallView = null;
    target.adLinearLayout = null;
    target.titleView = null;
  }
}
