/*
 * Draws shapes from WBGraphics records (arrows, ellipses, smoothed lines, pictures, polygons,
 * rounded rectangles and text) onto a caller-supplied Bitmap, and also converts, rotates, scales
 * and saves bitmaps. Each draw method builds its own Canvas over the bitmap, so calls can come in
 * any order and later shapes paint over earlier ones. The shape methods share applyLineStyle and
 * applyFillMode, which turn the record's style codes into Paint settings. Outlined shapes with a
 * fill mode other than frame get a second pass that fills them in the brush color. Several bitmap
 * helpers recycle their input bitmap, so callers must use only the returned object afterwards.
 */
package com.drabefen.fastmeetingcloud;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.DashPathEffect;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.media.ExifInterface;
import android.net.Uri;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;

import com.drabefen.nativeapi.adaptor.LogFont;
import com.drabefen.nativeapi.adaptor.WBGraphics;
import com.ixrodor.meeting.utils.BitmapUtils;
import com.ixrodor.meeting.utils.FileShareUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

public class GraphicsUtils {

    /**
     * Reads width*height pixels from the top-left of the bitmap, so both sizes must fit inside it.
     * It then recycles the bitmap, so the caller must not use it again. For 640x480 the result
     * holds 307200 Y bytes plus 153600 interleaved V/U bytes.
     */
    public static byte[] bitmapToNv21(int width, int height, Bitmap bitmap) {
        int[] argb = new int[width * height];
        bitmap.getPixels(argb, 0, width, 0, 0, width, height);
        byte[] nv21 = new byte[width*height*3/2];  //需要长度为：宽*高*3/2
        argbToNv21(nv21, argb, width, height);
        bitmap.recycle();
        return nv21;
    }

    /**
     * Draws a closed triangle with its tip at (x2, y2), pointing away from (x1, y1). The direction
     * vector is rotated by plus and minus atan(0.4375), about 23.6 degrees, and scaled to length
     * sqrt(76.25), about 8.7. Each result is subtracted from the tip to get the two back corners,
     * so the head size does not change with stroke width.
     */
    private static void drawArrowHead(Canvas canvas, Paint paint, int x1, int y1, int x2, int y2) {
        double theta = Math.atan(0.4375);
        double phi = Math.sqrt(76.25);
        double [] tmp1 = rotateVector(x2-x1, y2-y1, theta, true, phi);
        double [] tmp2 = rotateVector(x2-x1, y2-y1, -theta, true, phi);

        // intValue truncates toward zero, so a corner can shift by up to one pixel. If the two
        // points coincide, the vector has zero length, rotateVector divides by zero and yields
        // NaN, and intValue turns NaN into 0.
        int x3 = new Double(x2-tmp1[0]).intValue();
        int y3 = new Double(y2-tmp1[1]).intValue();
        int x4 = new Double(x2-tmp2[0]).intValue();
        int y4 = new Double(y2-tmp2[1]).intValue();

        Path path = new Path();
        path.moveTo(x2, y2);
        path.lineTo(x3, y3);
        path.lineTo(x4, y4);
        path.close();
        canvas.drawPath(path, paint);
    }

    /**
     * Strokes a polyline through all points, then adds a head on the last segment. prevPoint ends
     * as the second-to-last point and lastPoint as the last, so for A, B, C the head points from B
     * toward C. With a single point both are the same point, and with no points nothing is drawn.
     */
    public static void drawArrow(Bitmap bitmap, WBGraphics.WBArrowGraphics arrow) {
        Path linePath = null;
        Point lastPoint = null;
        Point prevPoint = null;
        for (Point point : arrow.point) {
            if (linePath == null) {
                linePath = new Path();
                linePath.moveTo(point.x, point.y);
                lastPoint = point;
            } else {
                linePath.lineTo(point.x, point.y);
            }
            prevPoint = lastPoint;
            lastPoint = point;
        }
        if (linePath == null) {
            return;
        }

        Paint paint = new Paint();
        paint.setColor(BitmapUtils.cppColorToJavaColor((int) arrow.pointColor));
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(arrow.pointWidth);
        paint.setAntiAlias(true);
        applyLineStyle(arrow.lineStyle, arrow.pointWidth, paint);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawPath(linePath, paint);

        // The head gets its own Paint without applyLineStyle, so a dashed arrow still has a solid
        // head outline.
        Paint headPaint = new Paint();
        headPaint.setColor(BitmapUtils.cppColorToJavaColor((int) arrow.pointColor));
        headPaint.setStyle(Paint.Style.STROKE);
        headPaint.setStrokeWidth(arrow.pointWidth);
        headPaint.setAntiAlias(true);
        drawArrowHead(canvas, headPaint, prevPoint.x, prevPoint.y, lastPoint.x, lastPoint.y);
    }

    /**
     * Fits the oval to the bounding box of all points. With a fill, the outline is drawn first in
     * pointColor and the brushColor fill second, so the fill covers the inner half of the stroke.
     */
    public static void drawEllipse(Bitmap bitmap, WBGraphics.WBEllipseGraphics ellipse) {
        int minX = Integer.MAX_VALUE;
        int minY = Integer.MAX_VALUE;
        int maxX = 0;
        int maxY = 0;
        for (Point point : ellipse.point) {
            minX = minX < point.x ? minX : point.x;
            minY = minY < point.y ? minY : point.y;
            maxX = maxX < point.x ? point.x : maxX;
            maxY = maxY < point.y ? point.y : maxY;
        }

        Paint paint = new Paint();
        paint.setColor(BitmapUtils.cppColorToJavaColor((int) ellipse.pointColor));
        applyLineStyle(ellipse.lineStyle, ellipse.pointWidth, paint);
        // For FRAME and FRAMEBRUSH the first pass is an outline. For BRUSH it is a solid oval in
        // pointColor, which the second pass then paints over in brushColor.
        applyFillMode(ellipse.fillMode, paint);
        paint.setStrokeWidth(ellipse.pointWidth);

        RectF rectf = new RectF(minX, minY, maxX, maxY);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawOval(rectf, paint);
        if (ellipse.fillMode != WBGraphics.WBFillMode.WB_FILLMODE_FRAME.getValue()) {
            // The dash effect is cleared so the interior fill is solid; the same Paint is reused
            // with only style and color switched.
            paint.setPathEffect(null);
            paint.setStyle(Paint.Style.FILL);
            paint.setColor(BitmapUtils.cppColorToJavaColor((int) ellipse.brushColor));
            canvas = new Canvas(bitmap);
            canvas.drawOval(rectf, paint);
        }
    }

    /**
     * Smooths the polyline with quadratic curves. Each new point adds a curve whose control point
     * is the previous point and whose end is the midpoint between the two, and a final straight
     * segment reaches the last point. For A, B, C the path is: start at A, curve via A to
     * mid(A,B), curve via B to mid(B,C), then a line to C.
     */
    public static void drawLine(Bitmap bitmap, WBGraphics.WBLineGraphics line) {
        Path linePath = null;
        Point lastPoint = null;
        for (Point variable : line.point) {
            if (linePath == null) {
                linePath = new Path();
                linePath.moveTo(variable.x, variable.y);
            } else {
                linePath.quadTo(lastPoint.x, lastPoint.y, (lastPoint.x + variable.x) / 2.0f, (lastPoint.y + variable.y) / 2.0f);
            }
            lastPoint = variable;
        }

        // With no points linePath is still null, so the method returns before using it.
        if (lastPoint == null) {
            return;
        }

        linePath.lineTo(lastPoint.x, lastPoint.y);

        Paint paint = new Paint();
        paint.setColor(BitmapUtils.cppColorToJavaColor((int) line.pointColor));
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(line.pointWidth);
        paint.setAntiAlias(true);
        paint.setFilterBitmap(true);
        applyLineStyle(line.lineStyle, line.pointWidth, paint);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawPath(linePath, paint);
    }

    public static void drawLineWithAlpha(Bitmap bitmap, WBGraphics.WBLineGraphics line, int alpha) {
        Path linePath = null;
        Point lastPoint = null;
        for (Point variable : line.point) {
            if (linePath == null) {
                linePath = new Path();
                linePath.moveTo(variable.x, variable.y);
            } else {
                linePath.quadTo(lastPoint.x, lastPoint.y, (lastPoint.x + variable.x) / 2.0f, (lastPoint.y + variable.y) / 2.0f);
            }
            lastPoint = variable;
        }

        if (lastPoint == null) {
            return;
        }

        linePath.lineTo(lastPoint.x, lastPoint.y);

        Paint paint = new Paint();
        paint.setColor(BitmapUtils.cppColorToJavaColor((int) line.pointColor));
        // Alpha is set after setColor because setColor replaces alpha with the value carried in
        // the converted color.
        paint.setAlpha(alpha);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(line.pointWidth);
        paint.setAntiAlias(true);
        applyLineStyle(line.lineStyle, line.pointWidth, paint);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawPath(linePath, paint);
    }

    /**
     * Loads the image file named in the record from AppPaths.FILES_PATH, under a folder derived
     * from its GUID, and stretches it to the bounding box of the points without keeping the aspect
     * ratio. Unsupported file types and files that fail to decode draw nothing.
     */
    public static void drawPicture(Bitmap bitmap, WBGraphics.WBPictureGraphics picture) {
        int minX = Integer.MAX_VALUE;
        int minY = Integer.MAX_VALUE;
        int maxX = 0;
        int maxY = 0;
        for (Point point : picture.point) {
            minX = minX < point.x ? minX : point.x;
            minY = minY < point.y ? minY : point.y;
            maxX = maxX < point.x ? point.x : maxX;
            maxY = maxY < point.y ? point.y : maxY;
        }

        String fileNamePic = picture.fileName;
        if (!FileShareUtils.isSupportImageType(fileNamePic)) {
            return;
        }

        String guid = FileShareUtils.changeFileGuidForPath(picture.fileGuid);
        String strFilePath = AppPaths.FILES_PATH + guid+"/"+fileNamePic;
        Bitmap bitmapPic = FileShareUtils.decodeSampledBitmapFromFileForRect(strFilePath);
        if (bitmapPic == null) {
            return;
        }

        Paint paint = new Paint();
        paint.setFilterBitmap(true);
        paint.setAntiAlias(true);
        Canvas canvas = new Canvas(bitmap);
        Rect rectSource = new Rect(minX, minY, maxX, maxY);
        // A null source rectangle means the whole decoded image is scaled into the destination
        // box.
        canvas.drawBitmap(bitmapPic, null, rectSource, paint);
    }

    /**
     * Treats the points as polygon corners in order and closes the path, so any polygon is drawn,
     * not only an axis-aligned box. The two-pass outline and fill work the same way as in
     * drawEllipse.
     */
    public static void drawRect(Bitmap bitmap, WBGraphics.WBRectGraphics rect) {
        Path path = null;
        for (Point point : rect.point) {
            if (path == null) {
                path = new Path();
                path.moveTo(point.x, point.y);
            } else {
                path.lineTo(point.x, point.y);
            }
        }
        if (path == null) {
            return;
        }
        path.close();

        Paint paint = new Paint();
        paint.setColor(BitmapUtils.cppColorToJavaColor((int) rect.pointColor));
        applyLineStyle(rect.lineStyle, rect.pointWidth, paint);
        applyFillMode(rect.fillMode, paint);
        paint.setStrokeWidth(rect.pointWidth);

        Canvas canvas = new Canvas(bitmap);
        canvas.drawPath(path, paint);
        if (rect.fillMode != WBGraphics.WBFillMode.WB_FILLMODE_FRAME.getValue()) {
            paint.setPathEffect(null);
            paint.setStyle(Paint.Style.FILL);
            paint.setColor(BitmapUtils.cppColorToJavaColor((int) rect.brushColor));
            canvas = new Canvas(bitmap);
            canvas.drawPath(path, paint);
        }
    }

    /**
     * Corner radius is twice the line width on both axes; for example, width 3 gives radius 6, so
     * thicker outlines get rounder corners.
     */
    public static void drawRoundRect(Bitmap bitmap, WBGraphics.WBRoundRectGraphics roundRect) {
        int minX = Integer.MAX_VALUE;
        int minY = Integer.MAX_VALUE;
        int maxX = 0;
        int maxY = 0;

        for (Point point :  roundRect.point) {
            minX = minX < point.x ? minX : point.x;
            minY = minY < point.y ? minY : point.y;
            maxX = maxX < point.x ? point.x : maxX;
            maxY = maxY < point.y ? point.y : maxY;
        }

        Paint paint = new Paint();
        paint.setColor(BitmapUtils.cppColorToJavaColor((int) roundRect.pointColor));
        applyLineStyle(roundRect.lineStyle, roundRect.pointWidth, paint);
        applyFillMode(roundRect.fillMode, paint);
        paint.setStrokeWidth(roundRect.pointWidth);

        RectF rectf = new RectF(minX, minY, maxX, maxY);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawRoundRect(rectf, roundRect.pointWidth * 2.0f, roundRect.pointWidth * 2.0f, paint);
        if (roundRect.fillMode != WBGraphics.WBFillMode.WB_FILLMODE_FRAME.getValue()) {
            paint.setPathEffect(null);
            paint.setStyle(Paint.Style.FILL);
            paint.setColor(BitmapUtils.cppColorToJavaColor((int) roundRect.brushColor));
            canvas = new Canvas(bitmap);
            canvas.drawRoundRect(rectf, roundRect.pointWidth * 2.0f, roundRect.pointWidth * 2.0f, paint);
        }
    }

    /**
     * Lays the text out in a StaticLayout wrapped to the bounding box width and draws it with its
     * top-left corner at (minX, minY). The box height is not used, so long text can run below the
     * box.
     */
    public static void drawText(Bitmap bitmap, WBGraphics.WBTextGraphics text) {
        int minX = Integer.MAX_VALUE;
        int minY = Integer.MAX_VALUE;
        int maxX = 0;
        int maxY = 0;
        for (Point point : text.point) {
            minX = minX < point.x ? minX : point.x;
            minY = minY < point.y ? minY : point.y;
            maxX = maxX < point.x ? point.x : maxX;
            maxY = maxY < point.y ? point.y : maxY;
        }
        TextPaint textPaint = new TextPaint();
        textPaint.setColor(BitmapUtils.cppColorToJavaColor((int) text.textColor));
        // Bold and italic come from the LogFont weight and italic fields through getTypefaceStyle;
        // only the style is taken, not a face name.
        textPaint.setTypeface(Typeface.create(Typeface.DEFAULT, getTypefaceStyle(text.textFont)));
        textPaint.setUnderlineText(text.textFont.lfUnderline != 0);
        // Taking the absolute value means a negative lfHeight gives the same size as its positive
        // value.
        textPaint.setTextSize(Math.abs(text.textFont.lfHeight));

        StaticLayout layout = new StaticLayout(text.text, textPaint, maxX - minX, Layout.Alignment.ALIGN_NORMAL, 1.0f, 0.0f, true);

        Canvas canvas = new Canvas(bitmap);
        // save and restore bracket the translate so the shift does not stay on the canvas.
        canvas.save();
        canvas.translate(minX, minY);
        layout.draw(canvas);
        canvas.restore();
    }

    /**
     * Writes the Y plane into the first width*height bytes, then V,U byte pairs starting at index
     * frameSize, one pair per sampled pixel.
     */
    private static void argbToNv21(byte[] nv21, int[] argb, int width, int height ) {
        final int frameSize = width * height;

        int yIndex = 0;
        int uvIndex = frameSize;

        int R, G, B, Y, U, V;
        int index = 0;
        for (int j = 0; j < height; j++) {
            for (int i = 0; i < width; i++) {

                // Only the RGB channels are read; alpha is ignored.
                R = (argb[index] & 0xff0000) >> 16;
                G = (argb[index] & 0xff00) >> 8;
                B = (argb[index] & 0xff) >> 0;

                // well known RGB to YUV algorithm
                Y = ( (  66 * R + 129 * G +  25 * B + 128) >> 8) +  16;
                // For inputs from 0 to 255 these integer formulas give Y in 16..235 and U, V in
                // 16..240, and each value is still clamped to 0..255 before the byte cast.
                U = ( ( -38 * R -  74 * G + 112 * B + 128) >> 8) + 128;
                V = ( ( 112 * R -  94 * G -  18 * B + 128) >> 8) + 128;

                // NV21 has a plane of Y and interleaved planes of VU each sampled by a factor of 2
                //    meaning for every 4 Y pixels there are 1 V and 1 U.  Note the sampling is every other
                //    pixel AND every other scan line.
                nv21[yIndex++] = (byte) ((Y < 0) ? 0 : ((Y > 255) ? 255 : Y));
                // Chroma is sampled on even rows at even running pixel counts. For a 4x2 image
                // that picks pixels 0 and 2 of row 0, so 8 Y bytes and 4 V/U bytes fill the
                // 12-byte buffer.
                if (j % 2 == 0 && index % 2 == 0) {
                    nv21[uvIndex++] = (byte) ((V<0) ? 0 : ((V > 255) ? 255 : V));
                    nv21[uvIndex++] = (byte) ((U<0) ? 0 : ((U > 255) ? 255 : U));
                }

                index ++;
            }
        }
    }

    /**
     * Returns the rotation in degrees from the EXIF orientation tag: 90, 180 or 270. It returns 0
     * for a normal or missing tag, for any other orientation value such as the mirrored ones, and
     * when the file cannot be read.
     */
    public static int readExifRotation(String fileName){
        int ret = 0;
        try {
            ExifInterface exif=new ExifInterface(fileName);
            int tag=exif.getAttributeInt(ExifInterface.TAG_ORIENTATION,ExifInterface.ORIENTATION_NORMAL);
            switch (tag) {
                case ExifInterface.ORIENTATION_ROTATE_90:
                    ret = 90;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    ret = 180;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    ret = 270;
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return  ret;
    }

    /**
     * Any lfItalic of 1 or more means italic, and an lfWeight of 700 or more means bold, so a
     * weight of 600 stays normal.
     */
    private static int getTypefaceStyle (LogFont font) {
        if (font.lfItalic >= 1) {
            if (font.lfWeight >= 700) {
                return Typeface.BOLD_ITALIC;
            } else {
                return Typeface.ITALIC;
            }
        } else {
            if (font.lfWeight >= 700) {
                return  Typeface.BOLD;
            } else {
                return Typeface.NORMAL;
            }
        }
    }

    /**
     * FRAME and FRAMEBRUSH give a stroked outline and BRUSH a fill. Any other value leaves the
     * paint's current style, which is FILL on a new Paint.
     */
    private static void applyFillMode(int fillMode, Paint paint) {
        if (fillMode == WBGraphics.WBFillMode.WB_FILLMODE_FRAME.getValue() || fillMode == WBGraphics.WBFillMode.WB_FILLMODE_FRAMEBRUSH.getValue()) {
            paint.setStyle(Paint.Style.STROKE);
        }

        if (fillMode == WBGraphics.WBFillMode.WB_FILLMODE_BRUSH.getValue()) {
            paint.setStyle(Paint.Style.FILL);
        }
    }

    /**
     * Sets a dash pattern scaled by the line width. For width 2 this gives DASH 8 on/8 off, DOT
     * 2/2, DASHDOT 8,2,2,2 and DASHDOTDOT 8,2,8,2,2,2,2,2. Any other style leaves the path effect
     * unchanged, which is solid on a new Paint.
     */
    private static void applyLineStyle(int lineStyle, int lineWidth, Paint paint) {
        float[] stroke4weight = new float[]{lineWidth*4, lineWidth*4};
        if (lineStyle == WBGraphics.WBLineStyle.WB_LINESTYLE_DASH.getValue()) {
            paint.setPathEffect(new DashPathEffect(stroke4weight, 0.0f));
        }

        float[] stroke1weight = new float[]{lineWidth, lineWidth};
        if (lineStyle == WBGraphics.WBLineStyle.WB_LINESTYLE_DOT.getValue()) {
            paint.setPathEffect(new DashPathEffect(stroke1weight, 0.0f));
        }

        float[] stroke2weight = new float[]{lineWidth*4, lineWidth, lineWidth, lineWidth};
        if (lineStyle == WBGraphics.WBLineStyle.WB_LINESTYLE_DASHDOT.getValue()) {
            paint.setPathEffect(new DashPathEffect(stroke2weight, 0.0f));
        }

        float[] stroke3weight = new float[]{lineWidth*4, lineWidth, lineWidth*4, lineWidth, lineWidth, lineWidth, lineWidth, lineWidth};
        if (lineStyle == WBGraphics.WBLineStyle.WB_LINESTYLE_DASHDOTDOT.getValue()) {
            paint.setPathEffect(new DashPathEffect(stroke3weight, 0.0f));
        }
    }

    /**
     * Rotates (x, y) by theta radians and, when unit is true, rescales the result to the given
     * length. When unit is false it returns {0, 0}, because ret is filled only in that branch.
     */
    private static double[] rotateVector(int x, int y, double theta, boolean unit, double length) {
        double[] ret = new double[2];
        double newX = x * Math.cos(theta) - y * Math.sin(theta);
        double newY = x * Math.sin(theta) + y * Math.cos(theta);

        if (unit) {
            double c_length = Math.sqrt(newX*newX + newY*newY);
            ret[0] = newX / c_length * length;
            ret[1] = newY / c_length * length;
        }

        return ret;
    }

    /**
     * Returns a rotated copy and recycles the input. If creating the copy runs out of memory, the
     * input is returned unrotated and stays valid. The identity check keeps the input alive when
     * createBitmap hands back the same object.
     */
    public static Bitmap rotateBitmap(int rotateRotation, Bitmap bitmap) {
        Matrix matrix = new Matrix();
        matrix.postRotate(rotateRotation);
        Bitmap resizedBitmap = null;
        try {
            resizedBitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
        }
        catch (OutOfMemoryError ex) {
            ex.printStackTrace();
        }
        if (resizedBitmap == null) {
            resizedBitmap = bitmap;
        }
        if (bitmap != resizedBitmap) {
            bitmap.recycle();
        }

        return resizedBitmap;
    }

    /**
     * Writes the bitmap as JPEG at quality 100, then asks the media scanner to index the file. The
     * broadcast is sent whether or not the write succeeded, and the method returns the compress
     * result.
     */
    public static boolean saveBitmapWithScan(Context context, Bitmap bitmap, String strFile) {
        if (bitmap == null || strFile == null) {
            return false;
        }

        boolean result = false;
        File file = new File(strFile);
        OutputStream outputStream = null;
        try {
            outputStream = new FileOutputStream(file);
            result = bitmap.compress(Bitmap.CompressFormat.JPEG, 100, outputStream);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // flush and close run in finally so the stream is released even when compress throws.
            try {
                if (outputStream != null) {
                    outputStream.flush();
                    outputStream.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        Uri photoUri = Uri.fromFile(file);
        Intent mediaScanIntent = new Intent(
                Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, photoUri);
        context.sendBroadcast(mediaScanIntent);
        return result;
    }

    /**
     * Does the same JPEG write without the media scan. The return inside try still runs the
     * finally block, so the stream is closed before the result comes back; any exception leads to
     * false.
     */
    public static boolean saveBitmap(Bitmap bitmap, String strFile) {
        if (bitmap == null || strFile == null) {
            return false;
        }

        File file = new File(strFile);
        OutputStream outputStream = null;
        try {
            outputStream = new FileOutputStream(file);
            return bitmap.compress(Bitmap.CompressFormat.JPEG, 100, outputStream);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                if (outputStream != null) {
                    outputStream.flush();
                    outputStream.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return false;
    }

    /**
     * Returns a new bitmap scaled to newWidth x newHeight and recycles the input.
     */
    public static Bitmap scaleBitmap(Bitmap bitmap, int newWidth, int newHeight) {
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        if (width < 0) {
            width = 1;
        }
        if (height < 0) {
            height = 1;
        }
        // When the target size equals the source, one row is dropped so the scale is no longer
        // 1:1; for 100x100 to 100x100, rows 0..98 are stretched by 100/99. With an identity
        // matrix, createBitmap can return the input itself, which the recycle below would then
        // free.
        if (height == newHeight && newWidth == width) {
            height--;
        }

        float scaleWidth = ((float) newWidth) / width;
        float scaleHeight = ((float) newHeight) / height;
        Matrix matrix = new Matrix();
        matrix.postScale(scaleWidth, scaleHeight);
        Bitmap bitmapRet = Bitmap.createBitmap(bitmap, 0, 0, width,
                height, matrix, true);

        bitmap.recycle();
        return bitmapRet;
    }
}
