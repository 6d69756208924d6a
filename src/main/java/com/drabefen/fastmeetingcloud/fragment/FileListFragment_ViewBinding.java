/*
 * Binds FileListFragment's view fields from the inflated root view by id. Each lookup's
 * description is used to report a missing or wrongly typed view. unbind sets those fields to null
 * and forgets the target, and calling it again throws.
 */
package com.drabefen.fastmeetingcloud.fragment;

import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.appcompat.widget.Toolbar;

import butterknife.Unbinder;

import butterknife.internal.Utils;
import com.drabefen.fastmeetingcloud.R;

public class FileListFragment_ViewBinding implements Unbinder {
  private FileListFragment target;

  /**
   * Must run on the UI thread. Every listed field is filled from the source view.
   */
  @UiThread
  public FileListFragment_ViewBinding(FileListFragment target, View source) {
    this.target = target;

    target.backButton = Utils.findRequiredViewAsType(source, R.id.bt_docsBack, "field 'backButton'", Button.class);
    target.closeButton = Utils.findRequiredViewAsType(source, R.id.bt_docsClose, "field 'closeButton'", Button.class);
    target.docsListView = Utils.findRequiredViewAsType(source, R.id.lv_docsList, "field 'docsListView'", ListView.class);
    target.titleTextView = Utils.findRequiredViewAsType(source, R.id.tv_fileListTitle, "field 'titleTextView'", TextView.class);
    target.fileListToolbar = Utils.findRequiredViewAsType(source, R.id.toolbar_file_list, "field 'fileListToolbar'", Toolbar.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    FileListFragment target = this.target;
    // A second unbind call throws here, because the target reference is already null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.backButton = null;
    target.closeButton = null;
    target.docsListView = null;
    target.titleTextView = null;
    target.fileListToolbar = null;
  }
}
