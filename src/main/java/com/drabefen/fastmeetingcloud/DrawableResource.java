/*
 * Glide resource that wraps one drawable, rejecting null at construction, hands out independent
 * copies from get, and prepares bitmap pixel data for drawing when initialized.
 */
package com.drabefen.fastmeetingcloud;

import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import androidx.annotation.NonNull;

import com.bumptech.glide.load.engine.Initializable;
import com.bumptech.glide.load.engine.Resource;
import com.bumptech.glide.load.resource.gif.GifDrawable;
import com.bumptech.glide.util.Preconditions;

public abstract class DrawableResource<T extends Drawable>
        implements Resource<T>, Initializable {
    protected final T drawable;

    public DrawableResource(T drawable) {
        this.drawable = Preconditions.checkNotNull(drawable);
    }

    @Override
    @NonNull
    public final T get() {
        // With constant state, each call builds a new drawable sharing that state, so callers can
        // change bounds or alpha without affecting one another; without it, every caller gets the
        // same instance.
        Drawable.ConstantState state = this.drawable.getConstantState();
        return state == null ? this.drawable : (T) state.newDrawable();
    }

    @Override
    public void initialize() {
        Drawable current = this.drawable;
        // Only bitmap and GIF drawables are prepared; for a GIF just the first frame's bitmap is
        // prepared, and any other drawable type is left untouched.
        if (current instanceof BitmapDrawable) {
            ((BitmapDrawable) current).getBitmap().prepareToDraw();
        } else if (current instanceof GifDrawable) {
            ((GifDrawable) current).getFirstFrame().prepareToDraw();
        }

    }
}
