/*
 * Attaches the preview image, file name, record time and clickable layout of a shared-file row to
 * its holder, and detaches all four on unbind so the holder drops its view references.
 */
package com.drabefen.fastmeetingcloud.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;

import com.drabefen.fastmeetingcloud.AppResources;
import butterknife.internal.Utils;

public class FileShareRecyclerAdapter$FileShareItem_ViewBinding implements Unbinder {
  private FileShareRecyclerAdapter.FileShareItem target;

  @UiThread
  public FileShareRecyclerAdapter$FileShareItem_ViewBinding(FileShareRecyclerAdapter.FileShareItem target,
      View source) {
    this.target = target;

    // Lookups fail when the item layout lacks an id or the found view has another type, so the
    // layout must provide all four views.
    target.previewImage = Utils.findRequiredViewAsType(source, AppResources.id.preview_image, "field 'previewImage'", ImageView.class);
    target.fileName = Utils.findRequiredViewAsType(source, AppResources.id.file_name, "field 'fileName'", TextView.class);
    target.recordTime = Utils.findRequiredViewAsType(source, AppResources.id.record_time, "field 'recordTime'", TextView.class);
    target.fileLayout = Utils.findRequiredViewAsType(source, AppResources.id.file_layout, "field 'fileLayout'", RelativeLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    FileShareRecyclerAdapter.FileShareItem target = this.target;
    // unbind runs once; after it the target is null, and a repeat call throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.previewImage = null;
    target.fileName = null;
    target.recordTime = null;
    target.fileLayout = null;
  }
}
