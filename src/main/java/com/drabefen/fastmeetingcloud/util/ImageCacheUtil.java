package com.drabefen.fastmeetingcloud.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;

import java.lang.ref.SoftReference;
import java.util.HashMap;
import java.util.Map;

/**
 * @ClassName: ImageCacheUtil
 * @Description: Image 对象的缓存和 Size 压缩
 */
public class ImageCacheUtil {

	/**
	 * Soft references let the collector reclaim bitmaps under memory pressure, so a hit must check
	 * get() for null. The map is not synchronized.
	 */
	private static Map<String, SoftReference<Bitmap>> imageCache = new HashMap<String, SoftReference<Bitmap>>();
	
	/**
	 * create a key in cache.
	 * 
	 * @param saveLocalKey
	 * @param w
	 * @param h
	 * @return
	 */
	private static String getSavaScalePath(String saveLocalKey, int w, int h) {
		if (TextUtils.isEmpty(saveLocalKey)) {
			return null;
		}
		
		// Each size gets its own key, e.g. "icon_64*64".
		return saveLocalKey + "_" + w + "*" + h;
	}
	
	/**
	 * save and get local Image.
	 * 
	 * @param context
	 * @param saveLocalKey
	 * @param resId
	 * @return
	 */
	public static Bitmap saveAndGetLocalImg(Context context, String saveLocalKey, int resId) {
		Bitmap result = null;
		if (resId > 0 && !TextUtils.isEmpty(saveLocalKey)) {
			// check if it exist in cache.
			SoftReference<Bitmap> ref = imageCache.get(saveLocalKey);
			if((ref != null) && (ref.get() != null)){
				result = ref.get();
			}else{
				// A null load is still cached, and because get() is null it is retried next time.
				result =   MeetingUtil.getLocalBitMap(context, resId);
				imageCache.put(saveLocalKey, new SoftReference<Bitmap>(result));
			}
		}
		
		return result;
	}
	
	/**
	 * 目标图片的size缩放
	 * 
	 * @param bitmap
	 * @param saveLocalKey
	 * @param w
	 * @param h
	 */
	public static Bitmap saveAndGetScaleLocalImg(Bitmap bitmap, String saveLocalKey, int w, int h) {
		Bitmap result = null;
		String imageKey = getSavaScalePath(saveLocalKey, w, h);
		if (!TextUtils.isEmpty(imageKey) && null != bitmap) {
			// check if it exist in cache.
			SoftReference<Bitmap> ref = imageCache.get(imageKey);
			if((ref != null) && (ref.get() != null)){
				result = ref.get();
			}else{
				// Scales from the given bitmap; a cached entry is returned even if another source
				// bitmap was used under the same key.
				result = MeetingUtil.scaleImg(bitmap, w, h);
				imageCache.put(imageKey, new SoftReference<Bitmap>(result));
			}
		}
		
		return result;
	}
}
