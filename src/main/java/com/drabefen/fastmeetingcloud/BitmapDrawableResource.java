package com.drabefen.fastmeetingcloud;

import android.graphics.drawable.BitmapDrawable;

import androidx.annotation.NonNull;

import com.bumptech.glide.load.engine.Initializable;
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.util.Util;

/**
 * A resource wrapping a {@link BitmapDrawable}.
 * <p>
 * 包装一个 BitmapDrawable 的资源
 */
public class BitmapDrawableResource extends DrawableResource<BitmapDrawable> implements Initializable {

    /**
     * 位图缓存池
     * <p>
     * bitmap pool
     */
    private final BitmapPool bitmapPool;

    /**
     * The drawable's bitmap is returned to this pool on recycle.
     */
    public BitmapDrawableResource(BitmapDrawable drawable, BitmapPool bitmapPool) {
        super(drawable);
        this.bitmapPool = bitmapPool;
    }

    @NonNull
    @Override
    public Class<BitmapDrawable> getResourceClass() {
        return BitmapDrawable.class;
    }

    @Override
    public int getSize() {
        // The size reported is the byte size of the wrapped bitmap as computed by BitmapUtils2.
        return Util.getBitmapByteSize(super.drawable.getBitmap());
    }

    /**
     * 初始化
     * <p>
     * Initializable:
     *  提供在资源可以被发布到其他线程之前初始化资源的机会。
     *
     *
     *  Provides an opportunity to initialize resources before the resource can be published to other threads.
     */
    @Override
    public void initialize() {
        // 为绘图准备源数据
        // Prepare source data for drawing
        super.drawable.getBitmap().prepareToDraw();
    }

    /**
     * 回收
     * <p>
     * recycle object
     */
    @Override
    public void recycle() {
        // The bitmap goes back to the pool for reuse, so this drawable must not be drawn
        // afterwards.
        bitmapPool.put(super.drawable.getBitmap());
    }
}
