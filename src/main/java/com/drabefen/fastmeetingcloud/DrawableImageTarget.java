/*
 * Glide image target that puts a loaded Drawable straight into its ImageView. The two constructors
 * differ only in the waitForLayout flag passed to the base class.
 */
package com.drabefen.fastmeetingcloud;

import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import androidx.annotation.Nullable;
import com.bumptech.glide.request.target.ImageViewTarget;

public class DrawableImageTarget extends ImageViewTarget<Drawable> {
    @Deprecated
    public DrawableImageTarget(ImageView imageView, boolean waitForLayout) {
        super(imageView, waitForLayout);
    }

    @Override
    protected void setResource(@Nullable Drawable drawable) {
        // A null drawable clears the view's image.
        this.view.setImageDrawable(drawable);
    }

    public DrawableImageTarget(ImageView imageView) {
        super(imageView);
    }
}
