/*
 * Static helpers that turn whiteboard shape records (arrows, freehand lines, rectangles, rounded
 * rectangles, ellipses, text boxes and pictures) into Android Canvas drawing, plus bitmap chores:
 * NV21 encoding, EXIF rotation, scaling and saving as JPEG. Each draw method reads the record's
 * points, builds a path or bounding box, then sets up the caller's Paint through setWBLineStyle,
 * setShader and setWBFillMode before drawing. Those settings stay on the Paint afterwards, so the
 * next shape drawn with the same Paint relies on these helpers to overwrite or clear them. Record
 * colors keep red in the low byte and are byte-swapped into Android ARGB by cppColorToJavaColor.
 * Several bitmap helpers recycle the bitmap passed in, so callers must not touch it afterwards.
 */
package com.ixrodor.meeting.utils;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.ComposeShader;
import android.graphics.DashPathEffect;
import android.graphics.LinearGradient;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.Typeface;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Environment;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.util.Log;

import com.ixrodor.meeting.modules.WhiteBoardModel;
import com.drabefen.nativeapi.adaptor.LogFont;
import com.drabefen.nativeapi.adaptor.WBGraphics;
import com.drabefen.nativeapi.adaptor.WBGraphics.WBArrowGraphics;
import com.drabefen.nativeapi.adaptor.WBGraphics.WBEllipseGraphics;
import com.drabefen.nativeapi.adaptor.WBGraphics.WBFillMode;
import com.drabefen.nativeapi.adaptor.WBGraphics.WBLineGraphics;
import com.drabefen.nativeapi.adaptor.WBGraphics.WBLineStyle;
import com.drabefen.nativeapi.adaptor.WBGraphics.WBPictureGraphics;
import com.drabefen.nativeapi.adaptor.WBGraphics.WBRectGraphics;
import com.drabefen.nativeapi.adaptor.WBGraphics.WBRoundRectGraphics;
import com.drabefen.nativeapi.adaptor.WBGraphics.WBTextGraphics;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

public class BitmapUtils {

    /**
     * Reads the top-left width x height block of the bitmap's pixels, using width as the row
     * stride, and encodes it as NV21. The width and height must not exceed the bitmap's own size.
     */
    public static byte[] bitmapToNV21(int width, int height, Bitmap bitmap) {
        int[] argb = new int[width * height];
        bitmap.getPixels(argb, 0, width, 0, 0, width, height);
        // NV21 needs one luma byte per pixel plus one V,U pair per 2x2 block, so a 4x2 frame needs
        // 8 + 4 = 12 bytes.
        byte[] yuv = new byte[width * height * 3 / 2];
        encodeYUV420SP(yuv, argb, width, height);
        // The source bitmap is recycled here, so the caller's reference is unusable after this
        // returns.
        bitmap.recycle();
        return yuv;
    }

    private static void encodeYUV420SP(byte[] yuv420sp, int[] argb,
                                       int width, int height) {
        // The Y plane fills the first frameSize bytes, and interleaved chroma starts right after
        // it at uvIndex.
        final int frameSize = width * height;
        int yIndex = 0;
        int uvIndex = frameSize;
        int R, G, B, Y, U, V;
        int index = 0;
        for (int j = 0; j < height; j++) {
            for (int i = 0; i < width; i++) {
                // Alpha is dropped; only the 8-bit R, G and B channels are used.
                R = (argb[index] & 0xff0000) >> 16; // RGB888
                G = (argb[index] & 0xff00) >> 8;
                B = (argb[index] & 0xff);
                // RGB888 to YUV420SP
                Y = ((66 * R + 129 * G + 25 * B + 128) >> 8) + 16;
                // Integer BT.601 studio-range conversion, where +128 rounds before the >>8. For
                // example, white (255,255,255) gives Y 235 and U = V = 128.
                U = ((-38 * R - 74 * G + 112 * B + 128) >> 8) + 128;
                V = ((112 * R - 94 * G - 18 * B + 128) >> 8) + 128;
                // Clamped to 0..255 before the byte cast, so out-of-range sums cannot wrap.
                yuv420sp[yIndex++] = (byte) ((Y < 0) ? 0 : ((Y > 255) ? 255 : Y));
                // Chroma is taken from one pixel (not averaged) on even rows at even running
                // indices; for an even width that is the top-left pixel of each 2x2 block.
                if (j % 2 == 0 && index % 2 == 0) {
                    // V is written before U, which is the order that makes this NV21 and not NV12.
                    yuv420sp[uvIndex++] = (byte) ((V < 0) ? 0 : ((V > 255) ? 255
                            : V));
                    yuv420sp[uvIndex++] = (byte) ((U < 0) ? 0 : ((U > 255) ? 255
                            : U));
                }
                index++;
            }
        }
    }

    /**
     * Maps the EXIF orientation tag of the file to a clockwise rotation in degrees.
     */
    public static int getBitmapDegrees(String filepath) {
        int degrees = 0;
        try {
            ExifInterface exifInterface = new ExifInterface(filepath);
            int orientation = exifInterface.getAttributeInt(ExifInterface.TAG_ORIENTATION,
                    ExifInterface.ORIENTATION_NORMAL);
            // Normal, flipped or transposed orientations, a missing tag, or any exception while
            // reading the file all give 0.
            switch (orientation) {
                case ExifInterface.ORIENTATION_ROTATE_90:
                    degrees = 90;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    degrees = 180;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    degrees = 270;
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return degrees;
    }

    /**
     * Returns a copy of bm rotated by degrees, or bm itself when the copy cannot be made.
     */
    public static Bitmap rotatingBitmap(int degrees, Bitmap bm) {
        Matrix matrix = new Matrix();
        matrix.postRotate(degrees);
        Bitmap stamp = null;
        try {
            // createBitmap shifts the rotated bounds back to the origin, so a 90-degree turn of a
            // 200x100 bitmap yields 100x200; true enables filtering.
            stamp = Bitmap.createBitmap(bm, 0, 0, bm.getWidth(), bm.getHeight(), matrix, true);
        } catch (OutOfMemoryError error) {
            error.printStackTrace();
        }
        // An OutOfMemoryError leaves stamp null, so the unrotated input is returned instead.
        if (stamp == null) {
            stamp = bm;
        }
        // The input is recycled only when a different bitmap comes back; otherwise the returned
        // object would be destroyed.
        if (!bm.equals(stamp)) {
            bm.recycle();
        }
        return stamp;
    }

    /**
     * Writes bmp as JPEG to the public Pictures folder on external storage under bmpName, and
     * returns whether compression succeeded.
     */
    public static boolean saveBmp(Context context, Bitmap bmp, String bmpName) {
        boolean result = false;
        if (bmp == null) {
            return false;
        }
        if (!Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) { // 如果不存在SD卡则直接返回false
            return false;
        }
        // The data is always JPEG, whatever extension bmpName carries.
        String pathName = Environment.getExternalStorageDirectory().getPath() + File.separator + Environment.DIRECTORY_PICTURES + File.separator + bmpName;
        File file = new File(pathName);
        result = saveBmpToPath(bmp, file);
        // 保存到相册中
        if (result) {
            Uri uri = Uri.fromFile(file); // 广播
            // Sent only on success, so the media scanner indexes the new file and gallery apps can
            // list it.
            context.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, uri));
        }
        return result;
    }

    /**
     * 保存图片至指定路径
     */
    public static boolean saveBmpToPath(Bitmap bitmap, String filePath) {
        // A null bitmap or path returns false without creating a file.
        if (bitmap == null || filePath == null) {
            return false;
        }
        boolean result = false;
        File file = new File(filePath);
        OutputStream out = null;
        try {
            out = new FileOutputStream(file);
            // JPEG at quality 100. The result is false if compress fails or if the stream cannot
            // be opened, because the exception is caught and logged.
            result = bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // Flush and close run in finally, so the file handle is released even when compress
            // throws.
            if (out != null) {
                try {
                    out.flush();
                    out.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return result;
    }

    /**
     * Same behavior as the String overload, taking a File; saveBmp writes through this one.
     */
    public static boolean saveBmpToPath(Bitmap bitmap, File file) {
        if (bitmap == null || file == null) {
            return false;
        }
        boolean result = false;
        OutputStream out = null;
        try {
            out = new FileOutputStream(file);
            result = bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (out != null) {
                try {
                    out.flush();
                    out.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return result;
    }

    /**
     * Returns a new newWidth x newHeight bitmap and always recycles bm, so the caller must switch
     * to the returned object.
     */
    public static Bitmap scaleImg(Bitmap bm, int newWidth, int newHeight) {
        // 获得图片的宽高
        int width = bm.getWidth();
        int height = bm.getHeight();

        // Guards against a negative size so the scale divisions below never use a negative
        // divisor.
        if (width < 0)
            width = 1;
        if (height < 0)
            height = 1;

        // When the target size equals the source size, the matrix would be the identity, and
        // createBitmap could hand back bm itself, which is recycled below. Dropping one source row
        // forces a real copy.
        if (newHeight == height && newWidth == width) {
            height--;
        }

        // 计算缩放比例
        float scaleWidth = ((float) newWidth) / width;
        // For example, 100x100 to 100x100 becomes height 99 and scaleHeight 100/99 ≈ 1.0101, so
        // the 99 kept rows stretch back to 100.
        float scaleHeight = ((float) newHeight) / height;
        // 取得想要缩放的matrix参数
        Matrix matrix = new Matrix();
        matrix.postScale(scaleWidth, scaleHeight);
        // 得到新的图片
        Bitmap newbm = Bitmap.createBitmap(bm, 0, 0, width, height, matrix,
                true);
        // Safe only because newbm is a separate bitmap, which the height adjustment above makes
        // sure of for the equal-size case.
        bm.recycle();
        return newbm;
    }

    /**
     * 将位于外接矩形边上的顶点向内收缩 lineWidth，返回闭合路径；没有顶点时返回 null。
     */
    public static Path rectInside(Point[] points, float lineWidth) {
        int i, j;
        int minI, minJ;
        int maxI, maxJ;
        // Sentinels ensure the first point sets all four bounds.
        minI = minJ = Integer.MAX_VALUE;
        maxI = maxJ = Integer.MIN_VALUE;
        int length = points.length;
        for (int n = 0; n < length; ++n) {
            i = points[n].x;
            j = points[n].y;
            if (minI > i) {
                minI = i;
            }
            if (maxI < i) {
                maxI = i;
            }

            if (minJ > j) {
                minJ = j;
            }
            if (maxJ < j) {
                maxJ = j;
            }
        }

        Path path = null;
        float x, y;
        for (int idx = 0; idx < length; ++idx) {
            i = points[idx].x;
            j = points[idx].y;
            x = i;
            y = j;
            // Each vertex lying on a bounding-box edge moves inward by lineWidth on that axis;
            // interior vertices stay put. For example, square (0,0),(10,0),(10,10),(0,10) with
            // width 2 becomes (2,2),(8,2),(8,8),(2,8).
            if (i == minI) {
                x = x + lineWidth;
            }
            if (i == maxI) {
                x = x - lineWidth;
            }
            if (j == minJ) {
                y = y + lineWidth;
            }
            if (j == maxJ) {
                y = y - lineWidth;
            }
            // The first vertex starts the path, and each later one adds a straight edge in array
            // order.
            if (path == null) {
                path = new Path();
                path.moveTo(x, y);
            } else {
                path.lineTo(x, y);
            }
        }

        // Only an empty points array leaves path null.
        if (path == null) {
            return null;
        }
        path.close();
        return path;
    }

    /**
     * Draws the polyline through the record's points with its line style, then a filled-outline
     * arrowhead at the last point aimed along the final segment.
     */
    public static void drawArrow(Canvas ca, Paint paint, WBArrowGraphics graphicsObj) {
        Point[] points = graphicsObj.point;
        Path path = null;
        Point preP = null;
        Point newP = null;
        // After the loop, newP is the last point and preP the one before it; with a single point
        // both are that point.
        for (Point p : points) {
            if (path == null) {
                path = new Path();
                path.moveTo(p.x, p.y);
                newP = p;
            } else {
                path.lineTo(p.x, p.y);
            }
            preP = newP;
            newP = p;
        }

        // No points means nothing is drawn and the Paint is left untouched.
        if (path == null) {
            return;
        }

        paint.setColor(cppColorToJavaColor((int) graphicsObj.pointColor));
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(graphicsObj.pointWidth);
        paint.setAntiAlias(true);

        // 如果颜色是渐变色，这个设置起作用
        BitmapUtils.setShader(paint, paint.getColor(), WBFillMode.WB_FILLMODE_FRAME.getValue(),
                (int) 0);

        // 虚线，点线，点划线，双点划线要根据线宽确定其pattern
        BitmapUtils.setWBLineStyle(graphicsObj.lineStyle, graphicsObj.pointWidth, paint);
        // Shaft is drawn with the dash pattern. The setShader call above passes style 0, which
        // only clears any shader left on the Paint by an earlier shape.
        ca.drawPath(path, paint);

        // Paint is reset before the head so the dash effect from setWBLineStyle does not break up
        // the triangle's outline.
        paint.setColor(cppColorToJavaColor((int) graphicsObj.pointColor));
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(graphicsObj.pointWidth);
        paint.setAntiAlias(true);

        paint.setStrokeCap(Paint.Cap.BUTT);
        paint.setStrokeJoin(Paint.Join.MITER);
        paint.setPathEffect(null);

        // 绘制箭尖
        BitmapUtils.drawAL(ca, paint, preP.x, preP.y, newP.x, newP.y);
    }

    /**
     * Draws a smoothed freehand stroke: each point is a quadratic control point, and each curve
     * ends halfway to the next point.
     */
    public static void drawLine(Canvas ca, Paint paint, WBLineGraphics graphicsObj) {
        Point[] points = graphicsObj.point;
        Path path = null;
        Point p = null;
        for (Point pointTemp : points) {
            if (path == null) {
                path = new Path();
                path.moveTo(pointTemp.x, pointTemp.y);
            } else {
                // For points A, B, C the path is moveTo A, quadTo(A, mid AB), quadTo(B, mid BC),
                // then the lineTo below reaches C.
                path.quadTo(p.x, p.y, (p.x + pointTemp.x) / 2.0F,
                        (p.y + pointTemp.y) / 2.0F);
            }
            p = pointTemp;
        }

        // p is null only when there are no points, so path is non-null past this check.
        if (p == null) {
            return;
        }

        // Closes the gap from the last midpoint to the real final point, so the stroke ends
        // exactly at the last sample.
        path.lineTo(p.x, p.y);

        paint.setColor(cppColorToJavaColor((int) graphicsObj.pointColor));
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(graphicsObj.pointWidth);
        paint.setAntiAlias(true);

        // 如果颜色是渐变色，这个设置起作用
        BitmapUtils.setShader(paint, paint.getColor(), WBFillMode.WB_FILLMODE_FRAME.getValue(),
                (int) 0);

        // 虚线，点线，点划线，双点划线要根据线宽确定其pattern
        BitmapUtils.setWBLineStyle(graphicsObj.lineStyle, graphicsObj.pointWidth, paint);
        ca.drawPath(path, paint);
    }

    /**
     * Same smoothing as drawLine, but with the stroke alpha overridden.
     */
    public static void drawLine(Canvas ca, Paint paint, WBLineGraphics graphicsObj, int alpha) {
        Point[] points = graphicsObj.point;
        Path path = null;
        Point p = null;
        for (Point pointTemp : points) {
            if (path == null) {
                path = new Path();
                path.moveTo(pointTemp.x, pointTemp.y);
            } else {
                path.quadTo(p.x, p.y, (p.x + pointTemp.x) / 2.0F,
                        (p.y + pointTemp.y) / 2.0F);
            }
            p = pointTemp;
        }

        if (p == null) {
            return;
        }

        path.lineTo(p.x, p.y);

        paint.setColor(cppColorToJavaColor((int) graphicsObj.pointColor));
        // Must come after setColor, because the converted color carries alpha 0xFF and setColor
        // would replace this alpha.
        paint.setAlpha(alpha);
        paint.setStyle(Paint.Style.STROKE);
        Log.d("DebugD", "graphicsObj.pointWidth:" + graphicsObj.pointWidth);
        paint.setStrokeWidth(graphicsObj.pointWidth);
        paint.setAntiAlias(true);

        // 如果颜色是渐变色，这个设置起作用
        BitmapUtils.setShader(paint, paint.getColor(), WBFillMode.WB_FILLMODE_FRAME.getValue(),
                (int) 0);

        // 虚线，点线，点划线，双点划线要根据线宽确定其pattern
        BitmapUtils.setWBLineStyle(graphicsObj.lineStyle, graphicsObj.pointWidth, paint);
        ca.drawPath(path, paint);
    }

    /**
     * Draws the record's points as a closed polygon, in point order and not as a bounding box,
     * with outline, fill or both.
     */
    public static void drawRect(Canvas ca, Paint paint, WBRectGraphics graphicsObj) {
        Point[] points = graphicsObj.point;
        Path path = null;
        for (Point pointTemp : points) {
            if (path == null) {
                path = new Path();
                path.moveTo(pointTemp.x, pointTemp.y);
            } else {
                path.lineTo(pointTemp.x, pointTemp.y);
            }
        }

        if (path == null) {
            return;
        }
        // Closing joins the last point back to the first, so the outline ends with a proper join.
        path.close();

        int brushColor = BitmapUtils.cppColorToJavaColor((int) graphicsObj.brushColor);
        int pointColor = BitmapUtils.cppColorToJavaColor((int) graphicsObj.pointColor);

        // Sets the dash pattern, BUTT cap and MITER join before the fill-mode logic, so they apply
        // to every pass below.
        BitmapUtils.setWBLineStyle(graphicsObj.lineStyle, graphicsObj.pointWidth, paint);

        paint.setStrokeWidth(graphicsObj.pointWidth);

        // Frame-plus-brush first draws only the outline: setShader with style 0 clears the shader,
        // and FRAME mode gives a STROKE style.
        if (graphicsObj.fillMode == WBFillMode.WB_FILLMODE_FRAMEBRUSH.getValue()) {
            // 如果填充模式为内外清，只用边框画笔颜色画个矩形框，再用笔刷颜色填充画个矩形框
            int colorTemp = paint.getColor();
            BitmapUtils.setShader(paint, colorTemp, WBGraphics.WBFillMode.WB_FILLMODE_FRAME.getValue(), 0);
            BitmapUtils.setWBFillMode(WBFillMode.WB_FILLMODE_FRAME.getValue(),
                    paint);
        } else {
            BitmapUtils.setShader(paint, brushColor, graphicsObj.fillMode, graphicsObj.brushStyle);
            BitmapUtils.setWBFillMode(graphicsObj.fillMode, paint);
        }
        // The outline color is used unless the shape is a plain solid brush fill with brushStyle
        // 0. When a pattern shader is set, the shader supplies the pixels and the Paint color
        // mainly contributes its alpha.
        if (graphicsObj.brushStyle != 0 || graphicsObj.fillMode != WBGraphics.WBFillMode.WB_FILLMODE_BRUSH.getValue()) {
            paint.setColor(pointColor);
        } else {
            paint.setColor(brushColor);
        }
        ca.drawPath(path, paint);

        // Second pass for frame-plus-brush fills in the brush color and pattern; the fill covers
        // the inner half of the stroke drawn first.
        if (graphicsObj.fillMode == WBFillMode.WB_FILLMODE_FRAMEBRUSH.getValue()) {
            paint.setStyle(Paint.Style.FILL);
            paint.setColor(brushColor);
            BitmapUtils.setShader(paint, brushColor, graphicsObj.fillMode, graphicsObj.brushStyle);
            ca.drawPath(path, paint);
        }
    }

    /**
     * Draws a rounded rectangle over the bounding box of the record's points, using the same
     * outline and fill rules as drawRect.
     */
    public static void drawRoundRect(Canvas ca, Paint paint, WBRoundRectGraphics graphicsObj) {
        Point[] points = graphicsObj.point;
        int left = Integer.MAX_VALUE;
        int top = Integer.MAX_VALUE;
        // right and bottom start at 0, so they never drop below 0, even when every point has
        // negative coordinates.
        int right = 0;
        int bottom = 0;
        for (Point pointTemp : points) {
            left = Math.min(left, pointTemp.x);
            top = Math.min(top, pointTemp.y);
            right = Math.max(right, pointTemp.x);
            bottom = Math.max(bottom, pointTemp.y);
        }

        int brushColor = BitmapUtils.cppColorToJavaColor((int) graphicsObj.brushColor);
        int pointColor = BitmapUtils.cppColorToJavaColor((int) graphicsObj.pointColor);

        // 虚线，点线，点划线，双点划线要根据线宽确定其pattern
        BitmapUtils.setWBLineStyle(graphicsObj.lineStyle, graphicsObj.pointWidth, paint);
        // For frame-plus-brush this sets FILL_AND_STROKE, but the branch below switches the Paint
        // back to STROKE for the first pass.
        BitmapUtils.setWBFillMode(graphicsObj.fillMode, paint);

        paint.setStrokeWidth(graphicsObj.pointWidth);

        RectF rectInside = new RectF(left, top, right, bottom);
        if (graphicsObj.fillMode == WBFillMode.WB_FILLMODE_FRAMEBRUSH.getValue()) {
            // 如果填充模式为内外清，只用边框画笔颜色画个矩形框，再用笔刷颜色填充画个矩形框
            int colorTemp = paint.getColor();
            BitmapUtils.setShader(paint, colorTemp, WBGraphics.WBFillMode.WB_FILLMODE_FRAME.getValue(), 0);
            BitmapUtils.setWBFillMode(WBFillMode.WB_FILLMODE_FRAME.getValue(),
                    paint);
        } else {

            /**
             * 如果颜色是渐变色，这个笔刷填充的颜色设置起作用，
             * setShader()函数起作用的条件是，修改填充模式int fillMode，以及填充色brushColor
             * 渐变则需要brushStyle不为0
             */
            BitmapUtils.setShader(paint, brushColor, graphicsObj.fillMode, graphicsObj.brushStyle);
            BitmapUtils.setWBFillMode(graphicsObj.fillMode, paint);
        }
        if (graphicsObj.brushStyle != 0 || graphicsObj.fillMode != WBFillMode.WB_FILLMODE_BRUSH.getValue()) {
            paint.setColor(pointColor);
        } else {
            paint.setColor(brushColor);
        }
        // The corner radius on both axes equals the line width, so a 3-pixel border gets
        // 3-pixel-radius corners.
        ca.drawRoundRect(rectInside, graphicsObj.pointWidth, graphicsObj.pointWidth, paint);
        // Fill pass drawn over the outline, as in drawRect.
        if (graphicsObj.fillMode == WBFillMode.WB_FILLMODE_FRAMEBRUSH.getValue()) {
            // 如果填充模式为内外清，只用边框画笔颜色画个矩形框，再用笔刷颜色填充画个矩形框
            paint.setStyle(Paint.Style.FILL);
            paint.setColor(brushColor);
            BitmapUtils.setShader(paint, brushColor, graphicsObj.fillMode, graphicsObj.brushStyle);
            ca.drawRoundRect(rectInside, graphicsObj.pointWidth, graphicsObj.pointWidth, paint);
        }
    }

    /**
     * Draws an ellipse inscribed in the bounding box of the record's points, using the same
     * outline and fill rules as drawRect.
     */
    public static void drawEllipse(Canvas ca, Paint paint, WBEllipseGraphics graphicsObj) {
        Point[] points = graphicsObj.point;
        int left = Integer.MAX_VALUE;
        int top = Integer.MAX_VALUE;
        int right = 0;
        int bottom = 0;
        for (Point pointTemp : points) {
            left = Math.min(left, pointTemp.x);
            top = Math.min(top, pointTemp.y);
            right = Math.max(right, pointTemp.x);
            bottom = Math.max(bottom, pointTemp.y);
        }

        int brushColor = BitmapUtils.cppColorToJavaColor((int) graphicsObj.brushColor);
        int pointColor = BitmapUtils.cppColorToJavaColor((int) graphicsObj.pointColor);

        // 虚线，点线，点划线，双点划线要根据线宽确定其pattern
        BitmapUtils.setWBLineStyle(graphicsObj.lineStyle, graphicsObj.pointWidth, paint);
        BitmapUtils.setWBFillMode(graphicsObj.fillMode, paint);

        paint.setStrokeWidth(graphicsObj.pointWidth);

        RectF rectInside = new RectF(left, top, right, bottom);
        if (graphicsObj.fillMode == WBFillMode.WB_FILLMODE_FRAMEBRUSH.getValue()) {
            // 如果填充模式为内外清，先只用边框画笔颜色画轮廓，再用笔刷颜色填充
            int colorTemp = paint.getColor();
            BitmapUtils.setShader(paint, colorTemp, WBGraphics.WBFillMode.WB_FILLMODE_FRAME.getValue(), 0);
            BitmapUtils.setWBFillMode(WBFillMode.WB_FILLMODE_FRAME.getValue(),
                    paint);
        } else {

            /**
             * 如果颜色是渐变色，这个笔刷填充的颜色设置起作用，
             * setShader()函数起作用的条件是，修改填充模式int fillMode，以及填充色brushColor
             * 渐变则需要brushStyle不为0
             */
            BitmapUtils.setShader(paint, brushColor, graphicsObj.fillMode, graphicsObj.brushStyle);
            BitmapUtils.setWBFillMode(graphicsObj.fillMode, paint);
        }
        if (graphicsObj.brushStyle != 0 || graphicsObj.fillMode != WBFillMode.WB_FILLMODE_BRUSH.getValue()) {
            paint.setColor(pointColor);
        } else {
            paint.setColor(brushColor);
        }
        // drawOval fits the ellipse to rectInside, so the two axes are the box width and height.
        ca.drawOval(rectInside, paint);
        if (graphicsObj.fillMode == WBFillMode.WB_FILLMODE_FRAMEBRUSH.getValue()) {
            // 如果填充模式为内外清，再用笔刷颜色填充
            paint.setStyle(Paint.Style.FILL);
            paint.setColor(brushColor);
            BitmapUtils.setShader(paint, brushColor, graphicsObj.fillMode, graphicsObj.brushStyle);
            ca.drawOval(rectInside, paint);
        }
    }

    /**
     * Lays out the record's text wrapped to the width of its points' bounding box and draws it
     * from the box's top-left corner. The height is not clipped, so long text runs below the box.
     */
    public static void drawText(Canvas ca, TextPaint paint, WBTextGraphics graphicsObj) {
        Point[] points = graphicsObj.point;
        int left = Integer.MAX_VALUE;
        int top = Integer.MAX_VALUE;
        int right = 0;
        int bottom = 0;
        for (Point pointTemp : points) {
            left = Math.min(left, pointTemp.x);
            top = Math.min(top, pointTemp.y);
            right = Math.max(right, pointTemp.x);
            bottom = Math.max(bottom, pointTemp.y);
        }

        paint.setColor(BitmapUtils.cppColorToJavaColor((int) graphicsObj.textColor));
        // Bold and italic come from getTextStyle on the default family; underline and
        // strike-through are on when their font fields are non-zero.
        Typeface typefaceCurr = Typeface.create(Typeface.DEFAULT, getTextStyle(graphicsObj.textFont));
        paint.setTypeface(typefaceCurr);
        paint.setUnderlineText(graphicsObj.textFont.lfUnderline != 0);
        paint.setStrikeThruText(graphicsObj.textFont.lfStrikeOut != 0);
        // Uses the absolute value, so negative and positive heights give the same pixel size.
        paint.setTextSize(Math.abs(graphicsObj.textFont.lfHeight));

        // Word wrapping uses right - left as the line width, with single line spacing and no extra
        // spacing.
        StaticLayout myStaticLayout = new StaticLayout(
                graphicsObj.text, paint, right - left, Layout.Alignment.ALIGN_NORMAL, 1.0F,
                0.0F, true);
        // StaticLayout draws at the origin, so the canvas is moved to the box corner. The restore
        // undoes that move so later drawing on this canvas is not shifted.
        ca.save();
        ca.translate(left, top); // 从文本区域左上角开始绘制文字
        myStaticLayout.draw(ca);
        ca.restore();// 恢复画布
    }

    /**
     * Draws the record's image file stretched into the bounding box of its points; an unsupported
     * type or a failed decode draws nothing.
     */
    public static void drawPicture(Canvas ca, Paint paint, WBPictureGraphics graphicsObj) {
        Point[] points = graphicsObj.point;
        int left = Integer.MAX_VALUE;
        int top = Integer.MAX_VALUE;
        int right = 0;
        int bottom = 0;
        for (Point pointTemp : points) {
            left = Math.min(left, pointTemp.x);
            top = Math.min(top, pointTemp.y);
            right = Math.max(right, pointTemp.x);
            bottom = Math.max(bottom, pointTemp.y);
        }

        // The file is looked up in the whiteboard folder under a subfolder derived from fileGuid,
        // then by fileName.
        if (!FileShareUtils.isSupportImageType(graphicsObj.fileName)) return;
        Bitmap bitmap = FileShareUtils.decodeSampledBitmapFromFileForRect(WhiteBoardModel.getWhiteBoardFolderPath() +
                FileShareUtils.changeFileGuidForPath(graphicsObj.fileGuid) + "/" + graphicsObj.fileName);
        if (bitmap == null) return;

        // 缩放绘制时启用位图过滤
        paint.setFilterBitmap(true);

        // A null source rect means the whole bitmap is used. It is scaled to fill the destination
        // exactly, so its aspect ratio is not kept.
        ca.drawBitmap(bitmap, null, /* src = null, 指定整个位图 */
                new Rect(left, top, right, bottom), paint);// 按照目标矩形的坐标和大小进行绘制
    }

    /**
     * Swaps the low and third bytes and forces alpha to 0xFF, turning a value with red in the low
     * byte into Android ARGB. For example, 0x000000FF becomes 0xFFFF0000, opaque red; the input's
     * top byte is ignored.
     */
    public static int cppColorToJavaColor(int cppColor) {
        byte r = (byte) ((cppColor >> 16) & 0xFF);
        byte g = (byte) ((cppColor >> 8) & 0xFF);
        byte b = (byte) (cppColor & 0xFF);
        // Shifting each byte left by 24 first pushes its sign bits out, so the unsigned shifts
        // place 0x80..0xFF bytes correctly without sign extension.
        return ((0xff << 24)) | ((b << 24) >>> 8) | (g << 24 >>> 16) | ((r << 24 >>> 24));
    }

    /**
     * Same arithmetic as cppColorToJavaColor, since the byte swap is its own inverse. For example,
     * 0xFFFF0000 gives 0xFF0000FF, with the top byte forced to 0xFF rather than cleared.
     */
    public static int javaColorToCppColor(int javaColor) {
        byte r = (byte) ((javaColor >> 16) & 0xFF);
        byte g = (byte) ((javaColor >> 8) & 0xFF);
        byte b = (byte) (javaColor & 0xFF);
        return ((0xff << 24)) | ((b << 24) >>> 8) | (g << 24 >>> 16) | ((r << 24 >>> 24));
    }

    /**
     * Like cppColorToJavaColor, but keeps the input's top byte as alpha. For example, 0x800000FF
     * becomes 0x80FF0000.
     */
    public static int cppColorToJavaColorWithAlpha(int cppColor) {
        byte r = (byte) ((cppColor >> 16) & 0xFF);
        byte g = (byte) ((cppColor >> 8) & 0xFF);
        byte b = (byte) (cppColor & 0xFF);
        byte alpha = (byte) (cppColor >> 24 & 0xFF);
        return ((alpha << 24)) | ((b << 24) >>> 8) | (g << 24 >>> 16) | ((r << 24 >>> 24));
    }

    /**
     * Installs a repeating hatch-like pattern in penColor on pen, or clears any shader when mode
     * or styleIdx is 0.
     */
    public static void setShader(Paint pen, int penColor, int mode, int styleIdx) {
        Shader mShader = null;
        Shader mShader1 = null;
        Shader mShader2 = null;
        // Only the middle stop is penColor, and the rest are transparent. With evenly spaced
        // stops, each gradient period shows one narrow band of color that fades in and out.
        int[] colors = {0, 0, 0, 0, penColor, 0, 0, 0, 0};
        if (mode == 0 || styleIdx == 0) {
            pen.setShader(null);
            return;
        }
        // 1 and 4 run along opposite diagonals; 5 varies along y and 6 along x. 2 and 3 combine
        // the straight pair and the diagonal pair with DARKEN; each period is about 5 to 7 pixels.
        switch (styleIdx) {
            case 1:
                mShader = new LinearGradient(0, 0, 5, 5, colors, null, Shader.TileMode.REPEAT);
                break;
            case 2:
                mShader1 = new LinearGradient(3, 0, 3, 5, colors, null, Shader.TileMode.REPEAT);
                mShader2 = new LinearGradient(0, 3, 5, 3, colors, null, Shader.TileMode.REPEAT);
                mShader = new ComposeShader(mShader1, mShader2, PorterDuff.Mode.DARKEN);
                break;
            case 3:
                mShader1 = new LinearGradient(0, 0, 5, 5, colors, null, Shader.TileMode.REPEAT);
                mShader2 = new LinearGradient(5, 0, 0, 5, colors, null, Shader.TileMode.REPEAT);
                mShader = new ComposeShader(mShader1, mShader2, PorterDuff.Mode.DARKEN);
                break;
            case 4:
                mShader = new LinearGradient(5, 0, 0, 5, colors, null, Shader.TileMode.REPEAT);
                break;
            case 5:
                mShader = new LinearGradient(3, 0, 3, 5, colors, null, Shader.TileMode.REPEAT);
                break;
            case 6:
                mShader = new LinearGradient(0, 3, 5, 3, colors, null, Shader.TileMode.REPEAT);
                break;
        }
        // A styleIdx outside 1 to 6 leaves mShader null, which also clears the pen's shader.
        pen.setShader(mShader);
    }

    /**
     * 画布填充方式
     */
    private static void setWBFillMode(int mode, Paint pen) {
        // FRAME gives STROKE and BRUSH gives FILL. FRAMEBRUSH first gets STROKE, then the later
        // check overrides it with FILL_AND_STROKE; any other mode leaves the style unchanged.
        if (mode == WBFillMode.WB_FILLMODE_FRAME.getValue() || mode == WBFillMode.WB_FILLMODE_FRAMEBRUSH.getValue()) {
            pen.setStyle(Paint.Style.STROKE);
        }
        if (mode == WBFillMode.WB_FILLMODE_BRUSH.getValue()) {
            pen.setStyle(Paint.Style.FILL);
        }
        if (mode == WBFillMode.WB_FILLMODE_FRAMEBRUSH.getValue()) {
            pen.setStyle(Paint.Style.FILL_AND_STROKE);
        }
    }

    /**
     * 画布线类型
     */
    private static void setWBLineStyle(int inStyle, int w, Paint mPen) {
        // Picks a dash pattern scaled to the stroke width w. Any style other than the four
        // patterned ones sets a null path effect, which removes a pattern left on the Paint by an
        // earlier shape.
        int dashLength;
        DashPathEffect dashPathEffect = null;

        // With w = 2, DASH becomes [8 on, 2 off] and DASHDOT becomes [8, 2, 2, 2].
        dashLength = w * 4;

        // BUTT caps keep each dash exactly its interval length, because round or square caps would
        // extend dashes into the gaps.
        mPen.setStrokeCap(Paint.Cap.BUTT);
        mPen.setStrokeJoin(Paint.Join.MITER);
        if (inStyle == WBLineStyle.WB_LINESTYLE_DASH.getValue()) {
            // 类似 - - - - - - - - -
            dashPathEffect = new DashPathEffect(new float[]{dashLength, w}, 0);
        } else if (inStyle == WBLineStyle.WB_LINESTYLE_DOT.getValue()) {
            // 类似 ......
            dashPathEffect = new DashPathEffect(new float[]{w, w}, 0);
        } else if (inStyle == WBLineStyle.WB_LINESTYLE_DASHDOT.getValue()) {
            // 类似 _ . _ . _ . _ . _
            dashPathEffect = new DashPathEffect(new float[]{dashLength, w, w, w}, 0);
        } else if (inStyle == WBLineStyle.WB_LINESTYLE_DASHDOTDOT.getValue()) {
            // 类似 _ . . _ . . _ . . _ . . _
            dashPathEffect = new DashPathEffect(new float[]{dashLength, w, w, w, w, w},
                    0);
        }
        mPen.setPathEffect(dashPathEffect);
    }

    /**
     * A nonzero italic flag and a weight of 700 or more combine into BOLD_ITALIC; otherwise each
     * gives its own style, else NORMAL.
     */
    private static int getTextStyle(LogFont font) {
        int style = Typeface.NORMAL;
        if (font.lfItalic >= 1 && font.lfWeight >= 700) {
            style = Typeface.BOLD_ITALIC;
        } else if (font.lfItalic >= 1) {
            style = Typeface.ITALIC;
        } else if (font.lfWeight >= 700) {
            style = Typeface.BOLD;
        }
        return style;
    }

    /**
     * Rotates (px, py) by ang radians and rescales it to newLen. When isChLen is false the array
     * is returned as zeros, and every caller here passes true.
     */
    private static double[] rotateVec(int px, int py, double ang,
                                      boolean isChLen, double newLen) {

        double mathstr[] = new double[2];
        // 矢量旋转函数，参数含义分别是x分量、y分量、旋转角、是否改变长度、新长度
        double vx = px * Math.cos(ang) - py * Math.sin(ang);
        double vy = px * Math.sin(ang) + py * Math.cos(ang);
        // A zero-length input makes d zero, so the division gives NaN components.
        if (isChLen) {
            double d = Math.sqrt(vx * vx + vy * vy);
            vx = vx / d * newLen;
            vy = vy / d * newLen;
            mathstr[0] = vx;
            mathstr[1] = vy;
        }
        return mathstr;
    }

    /**
     * Draws a triangle whose tip is at (ex, ey), pointing along the direction from (sx, sy), using
     * the caller's paint style.
     */
    private static void drawAL(Canvas canvas, Paint paint, int sx, int sy, int ex, int ey) {
        double H = 8; // 箭头高度
        double L = 3.5; // 底边的一半
        // Fixed size regardless of stroke width: awrad = atan(3.5/8) ≈ 0.412 rad and arraow_len =
        // sqrt(76.25) ≈ 8.73.
        double awrad = Math.atan(L / H); // 箭头角度
        double arraow_len = Math.sqrt(L * L + H * H); // 箭头的长度
        double[] arrXY_1 =
                rotateVec(ex - sx, ey - sy, awrad, true, arraow_len);
        double[] arrXY_2 =
                rotateVec(ex - sx, ey - sy, -awrad, true, arraow_len);
        // For a segment from (0,0) to (10,0), the rotated vectors are (8, ±3.5), so the base
        // corners are (2, -3.5) and (2, 3.5), 8 px behind the tip.
        float x3 = (float) (ex - arrXY_1[0]); // (x3,y3)是第一端点
        float y3 = (float) (ey - arrXY_1[1]);
        float x4 = (float) (ex - arrXY_2[0]); // (x4,y4)是第二端点
        float y4 = (float) (ey - arrXY_2[1]);
        // 画箭头
        Path triangle = new Path();
        triangle.moveTo(ex, ey);
        triangle.lineTo(x3, y3);
        triangle.lineTo(x4, y4);
        triangle.close();
        // drawArrow leaves the Paint in STROKE mode, so there the head is an outlined triangle,
        // not a filled one.
        canvas.drawPath(triangle, paint);

    }
}
