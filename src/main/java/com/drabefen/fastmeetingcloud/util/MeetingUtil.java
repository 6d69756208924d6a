/*
 * Loads and resizes bitmaps and wraps them in ImageViews: getLocalBitMap decodes a raw resource in
 * the compact RGB_565 format, and scaleImg stretches a bitmap to an exact width and height with a
 * scale matrix.
 */
package com.drabefen.fastmeetingcloud.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.widget.ImageView;

import java.io.InputStream;

public class MeetingUtil {
	public static Bitmap getLocalBitMap(Context context, int id ) {
	   BitmapFactory.Options options = new BitmapFactory.Options();
	   options.inPreferredConfig = Bitmap.Config.RGB_565;  
	   // Each pixel is stored on 2 bytes
	   options.inPurgeable = true;  
	   options.inInputShareable = true;
	   InputStream is = context.getResources().openRawResource(id);
	   return BitmapFactory. decodeStream(is, null, options);
	 } 
	public static ImageView newImageView(Bitmap source, Context context) {
		ImageView view = new ImageView(context);
		view.setImageBitmap(source);
		return view;
	}

	/**
	 * @Title: scaleImg
	 * @param bm
	 * @param newWidth
	 * @param newHeight
	 * @return Bitmap 返回类型
	 */
	public static Bitmap scaleImg(Bitmap bm, int newWidth, int newHeight) {
		// 获得图片的宽高
		int width = bm.getWidth();
		int height = bm.getHeight();

		if (width < 0)
			width = 1;
		if (height < 0)
			height = 1;
		// When the target equals the source size, one row is dropped from the source area, so a
		// 100x100 to 100x100 call scales height by 100/99 and still yields a newly built bitmap
		// about 100 rows tall.
		if (newHeight == height && newWidth == width) {
			height -= 1;
		}
		// 计算缩放比例
		float scaleWidth = ((float) newWidth) / width;
		float scaleHeight = ((float) newHeight) / height;
		// 取得想要缩放的matrix参数
		Matrix matrix = new Matrix();
		matrix.postScale(scaleWidth, scaleHeight);
		// 得到新的图片
		Bitmap newbm = Bitmap.createBitmap(bm, 0, 0, width, height, matrix,
				true);
		return newbm;
	}
}
