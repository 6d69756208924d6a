/*
 * Binds each ContactFragment view field by looking up its id in the inflated root view. Each
 * lookup also gets a field description that is used to report a missing view or one of the wrong
 * type. unbind sets the same fields to null and forgets the target, so the binding can be used
 * only once.
 */
package com.drabefen.fastmeetingcloud.fragment;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;

import butterknife.internal.Utils;
import com.drabefen.fastmeetingcloud.R;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.footer.ClassicsFooter;
import com.scwang.smart.refresh.header.ClassicsHeader;

public class ContactFragment_ViewBinding implements Unbinder {
  private ContactFragment target;

  /**
   * Must run on the UI thread. It fills every listed field of the target from the source view.
   */
  @UiThread
  public ContactFragment_ViewBinding(ContactFragment target, View source) {
    this.target = target;

    target.btnBack = Utils.findRequiredViewAsType(source, R.id.contacts_back, "field 'btnBack'", ImageView.class);
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_fragment_title, "field 'tvTitle'", TextView.class);
    target.searchView = Utils.findRequiredViewAsType(source, R.id.contact_search, "field 'searchView'", TextView.class);
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.contacts_list, "field 'recyclerView'", RecyclerView.class);
    target.emptyView = Utils.findRequiredViewAsType(source, R.id.contacts_empty_view, "field 'emptyView'", LinearLayout.class);
    target.emptyImageView = Utils.findRequiredViewAsType(source, R.id.contact_empty_image_view, "field 'emptyImageView'", ImageView.class);
    target.emptyTextView = Utils.findRequiredViewAsType(source, R.id.contact_empty_text_view, "field 'emptyTextView'", TextView.class);
    target.contactsListRefreshLayout = Utils.findRequiredViewAsType(source, R.id.contacts_list_refresh_Layout, "field 'contactsListRefreshLayout'", SmartRefreshLayout.class);
    target.classicsHeader = Utils.findRequiredViewAsType(source, R.id.classics_header, "field 'classicsHeader'", ClassicsHeader.class);
    target.classicsFooter = Utils.findRequiredViewAsType(source, R.id.classics_footer, "field 'classicsFooter'", ClassicsFooter.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ContactFragment target = this.target;
    // A second unbind call fails here, because the target reference was cleared by the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.btnBack = null;
    target.tvTitle = null;
    target.searchView = null;
    target.recyclerView = null;
    target.emptyView = null;
    target.emptyImageView = null;
    target.emptyTextView = null;
    target.contactsListRefreshLayout = null;
    target.classicsHeader = null;
    target.classicsFooter = null;
  }
}
