package com.drabefen.fastmeetingcloud;

import android.graphics.Bitmap;

import androidx.annotation.VisibleForTesting;

import com.bumptech.glide.load.DecodeFormat;
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.engine.cache.MemoryCache;

import java.util.HashMap;
import java.util.Map;

/**
 * A class for pre-filling a {@link BitmapPool} based on the free cache space and the
 * desired {@link DecodeFormat}.
 */
public final class BitmapPreFiller {
  private final MemoryCache memoryCache;
  private final BitmapPool bitmapPool;
  private final DecodeFormat decodeFormat;
  private PreFillRunner preFillRunner;

  public BitmapPreFiller(MemoryCache memoryCache, BitmapPool bitmapPool, DecodeFormat decodeFormat) {
    this.memoryCache = memoryCache;
    this.bitmapPool = bitmapPool;
    this.decodeFormat = decodeFormat;
  }

  private static int getBitmapByteSize(BitmapAttribute size) {
    return PoolFactory.getBitmapByteSize(size.getWidth(), size.getHeight(), size.getConfig());
  }

  /**
   * Splits the free space by weight and returns, for each attribute, how many bitmaps of
   * that size and config fit into its share.
   */
  @VisibleForTesting
  WeightedPicker computeBitmapCounts(BitmapAttribute... bitmapAttribute) {
    // Find the size with the weight of 1.
    long maxSize = memoryCache.getMaxSize() - memoryCache.getCurrentSize() + bitmapPool.getMaxSize();
    int TotalWeight = 0;
    for (BitmapAttribute size : bitmapAttribute) {
      TotalWeight += size.getWeight();
    }
    // Free space is the cache's unused room plus the whole pool size, split into equal parts per
    // unit of weight.
    float avgMaxSize = maxSize / (float) TotalWeight;
    Map<BitmapAttribute, Integer> SizeToBitmap = new HashMap<>();
    for (BitmapAttribute size : bitmapAttribute) {
      SizeToBitmap.put(size,
            Math.round(size.getWeight() * avgMaxSize) / getBitmapByteSize(size));
    }
    return new WeightedPicker(SizeToBitmap);
  }

  /**
   * Create a list of {@link Bitmap}s to pre-fill the pool. The count of the {@link Bitmap}s of each
   * size and configuration is determined by parameters so as to create a sane pool size.
   * Any running pre-fill is cancelled first.
   */

  public void preFill(BitmapAttribute.Builder... bitmapAttributeBuilder) {
    // Only one runner fills the pool at a time; the new counts replace any unfinished fill.
    if (preFillRunner !=null) {
      preFillRunner.cancel();
    }
    BitmapAttribute[] bitmapAttribute =
        new BitmapAttribute[bitmapAttributeBuilder.length];
    for (int i = 0; i < bitmapAttributeBuilder.length; i++) {
      BitmapAttribute.Builder builder = bitmapAttributeBuilder[i];
      // Fall back to the config matching the decode format if none was set.
      if (builder.getConfig() == null) {
        // Any format other than PREFER_ARGB_8888 maps to RGB_565. The caller's builder is changed
        // and keeps this config afterwards.
        builder.setConfig(decodeFormat == DecodeFormat.PREFER_ARGB_8888
            ? Bitmap.Config.ARGB_8888 : Bitmap.Config.RGB_565);
      }
      bitmapAttribute[i] = builder.build();
    }
    WeightedPicker bitmapPicker = computeBitmapCounts(bitmapAttribute);
    preFillRunner = new PreFillRunner(bitmapPool, memoryCache, bitmapPicker);
    // Filling happens later when the runner is run; this method returns at once.
    PoolFactory.post(preFillRunner);
  }



}
