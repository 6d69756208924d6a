/*
 * Renders and edits meeting whiteboard pages. Each page bitmap comes from a local image, a
 * downloaded background file or a blank canvas; boards owned by another user get watermark text,
 * and then the page's stored annotations are painted on top. onDraw draws that bitmap to the view
 * through the rotation, scale and offsets kept on each WhiteBoard, and posts a render on the
 * model's handler while no bitmap exists. Touch input runs willDraw, then drawing, then drawed,
 * turning view positions into bitmap coordinates, building a pencil object and handing it to the
 * model; tool 2 instead deletes annotations under the finger. Stored annotation points are divided
 * by the board's sample size so they line up with the downsampled bitmap.
 */
package com.ixrodor.meeting.modules;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.Log;
import android.view.MotionEvent;

import com.ixrodor.meeting.MeetingModule;
import com.ixrodor.meeting.ModelBase;
import com.ixrodor.meeting.entities.WhiteBoard;
import com.ixrodor.meeting.interfaces.IWatermarkModel;
import com.ixrodor.meeting.interfaces.internal.IUserModelInner;
import com.ixrodor.meeting.interfaces.internal.IWhiteBoardOperationInner;
import com.ixrodor.meeting.listeners.WatermarkListener;
import com.ixrodor.meeting.utils.BitmapUtils;
import com.ixrodor.meeting.utils.FileShareUtils;
import com.ixrodor.meeting.utils.ScreenUtils;
import com.ixrodor.meeting.utils.watermark.WatermarkUtil;
import com.drabefen.nativeapi.adaptor.RolePermission;
import com.drabefen.nativeapi.adaptor.WBGraphics;
import com.drabefen.nativeapi.adaptor.WbData;
import com.drabefen.nativeapi.interfaces.RolePermissionEngine;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;

/**
 * Serves WhiteBoardModel as its operation interface and receives watermark updates as a
 * WatermarkListener. This object holds only the watermark settings and the decode and fit modes;
 * bitmap, scale, offsets, degrees, drag flags and the in-progress point list all live on each
 * WhiteBoard, so one operator can serve several boards.
 */
public class WhiteBoardOperator extends ModelBase implements IWhiteBoardOperationInner, WatermarkListener {

    private static final String interfaceName = "IWhiteBoardOperation";
    private static final int defaultLimit = 300;
    private static final int noneFlag = 0;
    /**
     * Set through setDefaultScaleMode; fitting itself reads the scale mode stored on each
     * WhiteBoard.
     */
    protected int defaultScaleMode = 2;
    /**
     * Written by fitBitmap: 0 centres the scaled bitmap vertically in the view rect, 1 pins it to
     * the top with offsetY 0. The field is shared by every board this operator draws.
     */
    protected int fitMode = noneFlag;//缩放较大的一边时使用
    /**
     * noneFlag (0) selects memory-oriented sampling in loadBitmap and adjustSampleScale and matrix
     * drawing in drawBoard; any other value selects screen-oriented sampling and drawing into a
     * destination RectF.
     */
    protected int decodeMode = noneFlag;

    /**
     * Owning model: supplies the handler that runs posted renders and showWb to refresh the view,
     * and receives the add, delete, rotate and page-navigation requests made here.
     */
    private final WhiteBoardModel whiteBoardModel;

    /**
     * When true, renders draw the watermark text into the bitmap of every board whose user id
     * differs from the local user's.
     */
    private boolean watermarkEnabled = false;
    private String watermarkText;
    private Paint watermarkPaint;
    private WatermarkUtil watermarkUtil;

    /**
     * Creates the watermark helper and a red, anti-aliased, 20-unit paint; setText, setTextColor,
     * setTextSize and onWatermarkChanged can replace these settings later.
     */
    WhiteBoardOperator(WhiteBoardModel whiteBoardModel) {
        this.whiteBoardModel = whiteBoardModel;
        watermarkUtil = new WatermarkUtil();
        if (watermarkText == null || watermarkText.isEmpty()) {
            watermarkText = "ACME";
        }
        watermarkPaint = new Paint();
        watermarkPaint.setColor(Color.RED);
        watermarkPaint.setAntiAlias(true);
        watermarkPaint.setTextSize(20.0F);
    }

    /**
     * Rebuilds a board's bitmap under wb.lock. The source is chosen in order: a local path if set;
     * otherwise a blank bitmap when the page, its background or a positive page size is missing or
     * the background type is unsupported; otherwise the background file stored under the
     * document's guid folder. The recorded size is then updated for rotation, the watermark and
     * every annotation are drawn into the bitmap, an unzoomed board is fitted to the view, and the
     * model is told to show it.
     */
    private void renderBoard(WhiteBoard wb) {
        synchronized (wb.lock) {
            // Marks a render in progress so requestRender calls made meanwhile are ignored;
            // requestRender has already set this flag when it posted the render.
            wb.drawFlag = true;
            wb.release(false);
            WbData.WBPageData page = wb.getWbPageData();
            Bitmap bitmap;
            if (wb.getLocalPath() != null) {
                // A local file always wins over the page background.
                bitmap = loadBitmap(wb.getLocalPath());
            } else if (null == page || page.bgGraphics == null || !FileShareUtils.isSupportImageType(page.bgGraphics.fileName) || page.pageSize.cx <= 0 || page.pageSize.cy <= 0) {
                bitmap = createBlankBitmap(wb);
            } else {
                WbData.WBDocData doc = wb.getPwbData().document;
                // The path is folder + converted document guid + separator + background file name;
                // loadBitmap returns null when decoding fails, and that null is what setBitmap
                // receives.
                bitmap = loadBitmap(WhiteBoardModel.getWhiteBoardFolderPath() + FileShareUtils.changeFileGuidForPath(doc.fileGuid) + File.separator + page.bgGraphics.fileName);
            }
            wb.setBitmap(bitmap);
            // Must follow setBitmap because it reads the new bitmap; width and height are swapped
            // when the board is turned 90 or 270 degrees.
            updateBitmapSize(wb);
            // The watermark is drawn into the bitmap itself, so it is also part of what saveWb
            // writes out.
            if (watermarkEnabled && wb.getUserId() != getLocalUser().getUserId()) {
                Canvas canvas = wb.getPreCanvas();
                canvas.setBitmap(wb.getBitmap());
                watermarkUtil.createWaterMaskImage(getProxy().getContext(), canvas, wb.getBitmapWidth(), wb.getBitmapHeight(), watermarkText, watermarkPaint);
            }
            if (null != page) {
                // Each annotation goes through drawGraphicsObj, which paints it on the board
                // bitmap and asks the model to mark the board visible.
                for (WBGraphics.WBGraphicsObj obj : page.graphicsobjList) {
                    drawGraphicsObj(wb, obj);
                }
            }

            // A scale within 1e-6 of 1 is taken as a board that has not been fitted yet, so it is
            // fitted to the view rect; any other scale keeps the user's zoom. fitBitmap does
            // nothing while the board has no rect.
            if (Math.abs(wb.getScale() - 1.0f) <= 1e-06) {
                fitBitmap(wb);
            }
            // Cleared before showWb so a redraw triggered from there can request a fresh render.
            wb.drawFlag = false;

            if (whiteBoardModel!=null){
                whiteBoardModel.showWb(wb);
            }

        }
    }

    /**
     * Unregisters this operator from the watermark model, if one is registered under that key;
     * called from release().
     */
    private void removeWatermarkListener() {
        IWatermarkModel watermarkModel = MeetingModule.getInstance().queryInterface("WATERMARK_MODEL");
        if (watermarkModel != null) {
            watermarkModel.removeListener(this);
        }
    }

    /**
     * Eraser hit test at one bitmap point. A square with half side equal to the screen's short
     * side / 50 is placed around the point after rotatePoint maps it into unrotated bitmap space.
     * A pencil or mask-pencil stroke is hit when any segment's bounding box overlaps the square;
     * any other point graphic is hit when the bounding box of all its points does. Every hit is
     * deleted through the model in one call.
     */
    private void selectObjectsAt(WhiteBoard whiteBoard, int inBoardX, int inBoardY) {
        List<Long> graphicsIds = new ArrayList<>();

        for (WBGraphics.WBGraphicsObj mo : whiteBoard.getWbPageData().graphicsobjList) {
            if (mo instanceof WBGraphics.WBPointGraphics) {
                // Maps the touch into the unrotated bitmap space that stored points use; the
                // result is the same for every object in the loop.
                int[] point = rotatePoint(whiteBoard, inBoardX, inBoardY);
                int rotatedX = point[0];
                int rotatedY = point[1];
                WBGraphics.WBPointGraphics graphics = (WBGraphics.WBPointGraphics) mo;

                // Integer division, e.g. a 1080-pixel short side gives 21, so the hit square is 42
                // pixels wide.
                int halfWidth = ScreenUtils.getScreenRealShortSideLength(MeetingModule.getInstance().getContext()) / 50;

                Rect rect = new Rect(rotatedX - halfWidth, rotatedY - halfWidth, rotatedX + halfWidth, rotatedY + halfWidth);
                if (mo.objType == WBGraphics.WBObjectType.WB_OBJECT_TYPE_PENCIL.getValue() ||
                        mo.objType == WBGraphics.WBObjectType.WB_OBJECT_TYPE_MASKPENCIL.getValue()) {

                    if (lineIntersectsRect(graphics.point, rect)) {
                        graphicsIds.add(mo.id);
                    }
                } else {
                    // maxX and maxY start at 0, so the box always reaches at least to the origin
                    // along each axis.
                    int minX = Integer.MAX_VALUE, minY = Integer.MAX_VALUE, maxX = 0, maxY = 0;

                    for (Point p : graphics.point) {
                        minX = Math.min(minX, p.x);
                        minY = Math.min(minY, p.y);
                        maxX = Math.max(maxX, p.x);
                        maxY = Math.max(maxY, p.y);
                    }

                    Rect rect2 = new Rect(minX, minY, maxX, maxY);

                    // rectsOverlap uses strict comparisons, so a box that only touches the
                    // square's edge is not hit.
                    if (rectsOverlap(rect, rect2)) {
                        graphicsIds.add(mo.id);
                    }
                }
            } else {
                // Objects that are not point graphics are skipped, and the scan goes on to the
                // next one.
                continue;
            }

        }
        // The model is only asked to delete when at least one object was hit.
        if (graphicsIds.size() > 0 && whiteBoardModel!=null){
            whiteBoardModel.deleteObjects(whiteBoard.getId(), whiteBoard.getCurrentPage(), graphicsIds, true);
        }

    }

    /**
     * 更新Bitmap记录的宽高
     */
    private void updateBitmapSize(WhiteBoard wb) {
        Bitmap bitmap = wb.getBitmap();
        if (bitmap == null) {
            return;
        }
        // Math.abs(degrees) % 180 is 0 for 0, ±180 and ±360; any other value swaps the sides, e.g.
        // a 1280×720 bitmap at 90 degrees is recorded as 720×1280.
        if (Math.abs(wb.getDegrees()) % 180 == 0) {
            wb.setBitmapWidth(bitmap.getWidth());
            wb.setBitmapHeight(bitmap.getHeight());
        } else {
            //旋转了90或270度
            wb.setBitmapWidth(bitmap.getHeight());
            wb.setBitmapHeight(bitmap.getWidth());
        }
    }

    /**
     * Returns false when the scaled bitmap needs no panning, telling drawBoard to refit instead.
     * Otherwise it clamps the offsets per axis: an axis where the view is larger centres the
     * bitmap, and an axis where the bitmap is larger keeps the offset between (view − scaled size)
     * and 0 so no gap shows at an edge. Example: view width 1000, scaled width 1500, offsetX 100
     * becomes 0 and offsetX −700 becomes −500.
     */
    private boolean adjustOffset(WhiteBoard wb) {
        // Same "scale 1 means not fitted yet" rule as in renderBoard, so the size checks below use
        // a fitted scale.
        if (Math.abs(wb.getScale() - 1.0f) <= 1e-06) {
            fitBitmap(wb);
        }

        int width = wb.getRect().width();
        int height = wb.getRect().height();

        float w = wb.getBitmapWidth() * wb.getScale();
        float h = wb.getBitmapHeight() * wb.getScale();


        if (w <= width && h <= height) {
            return false;
        }

        // Modes 3 and 0 also count as fitting when the scaled height fits the view width and the
        // scaled width fits the view height.
        if ((wb.getScaleMode() == 3 ||
                wb.getScaleMode() == 0) &&
                (h <= width && w <= height)) {
            return false;
        }

        // In mode 2 a scaled height within 2 pixels of the view width also returns false.
        if (wb.getScaleMode() == 2 && Math.abs(h - width) < 2) {
            return false;
        }

        // At least one axis overflows here; an axis that still fits is centred, e.g. width 1000
        // and w 800 give offsetX 100.
        if (width > w) {
            wb.setOffsetX((int) ((width - w) / 2));
        } else {
            if (wb.getOffsetX() > 0) {
                wb.setOffsetX(0);
            } else if (wb.getOffsetX() < (width - w)) {
                wb.setOffsetX((int) (width - w));
            }
        }

        if (height > h) {
            wb.setOffsetY((int) ((height - h) / 2));
        } else {
            if (wb.getOffsetY() > 0) {
                wb.setOffsetY(0);
            } else if (wb.getOffsetY() < (height - h)) {
                wb.setOffsetY((int) (height - h));
            }
        }
        return true;

    }

    private void addWatermarkListener() {
        IWatermarkModel watermarkModel = MeetingModule.getInstance().queryInterface("WATERMARK_MODEL");
        watermarkModel.addListener(this);
    }

    /**
     * Decodes a sampled bitmap (memory- or screen-oriented by decodeMode) and returns a mutable
     * RGB_565 copy, or null when decoding fails. Mutability is required because annotations and
     * the watermark are later drawn into it through Canvas.setBitmap; RGB_565 uses two bytes per
     * pixel and has no alpha.
     */
    private Bitmap loadBitmap(String path) {
        Bitmap bitmap;
        if (decodeMode == noneFlag) {
            bitmap = FileShareUtils.decodeSampledBitmapFromFileForMemory(path);
        } else {
            bitmap = FileShareUtils.decodeSampledBitmapFromFileForRect(path);
        }
        if (bitmap == null) {
            return null;
        }
        Bitmap ret = bitmap.copy(Bitmap.Config.RGB_565, true);
        // The decoded original is recycled once copied, since only the copy is kept.
        bitmap.recycle();
        return ret;
    }

    /**
     * Writes a gray placeholder label centred in the bitmap. It changes the board's shared text
     * paint (fill, stroke 3, size 14, centre alignment), and those settings stay on the paint for
     * later text drawing.
     */
    private void drawUnsupportedFormat(WhiteBoard wb, Canvas canvas, Bitmap bitmap) {
        Paint paint = wb.getTextPaint();
        paint.setColor(Color.GRAY);
        paint.setStyle(Paint.Style.FILL);
        paint.setStrokeWidth(3);
        paint.setTextSize(14);
        paint.setTextAlign(Paint.Align.CENTER);
        canvas.drawText("[Unsupported format]", bitmap.getWidth() / 2.0f, bitmap.getHeight() / 2.0f, paint);
    }

    /**
     * Draws the stroke still being drawn, for pencil and mask pencil only. Stored points are in
     * unscaled bitmap space, so each is mapped back to the view by scale and offset. Consecutive
     * points are joined by quadratic curves ending at their midpoints, and a straight line
     * finishes at the last point. Example with scale 1 and zero offset: (0,0),(10,0),(20,10) gives
     * moveTo(0,0), quadTo(0,0,5,0), quadTo(10,0,15,5), lineTo(20,10).
     */
    private void drawPencilPath(WhiteBoard wb, Canvas canvas, Matrix matrix, Paint paint) {
        WBGraphics.WBGraphicsObj wbGraphicsObj = wb.getWbGraphicsObj();
        if (wbGraphicsObj.objType == WBGraphics.WBObjectType.WB_OBJECT_TYPE_PENCIL.getValue() ||
                wbGraphicsObj.objType == WBGraphics.WBObjectType.WB_OBJECT_TYPE_MASKPENCIL.getValue()) {
            List<Point> pointList = wb.getPointList();
            if (pointList == null) {
                return;
            }

            Path path = null;
            float preX = 0;
            float preY = 0;
            if (pointList.size() > 0) {
                path = new Path();
                for (int i = 0; i < pointList.size(); i++) {
                    Point point = pointList.get(i);
                    float px = point.x;
                    float py = point.y;
                    // Points are still in display orientation here; drawed rotates them only when
                    // the stroke ends.
                    px = px * wb.getScale() + wb.getOffsetX();
                    py = py * wb.getScale() + wb.getOffsetY();

                    if (i == 0) {
                        path.moveTo(px, py);
                    } else {
                        float x = (preX + px) / 2;
                        float y = (preY + py) / 2;
                        path.quadTo(preX, preY, x, y);
                    }
                    if (i == pointList.size() - 1) {
                        path.lineTo(px, py);
                    }
                    preX = px;
                    preY = py;
                }
            }

            WBGraphics.WBPointGraphics graphics = (WBGraphics.WBLineGraphics) wbGraphicsObj;
            // The color comes from the stroke's stored native-format value, and the width is
            // multiplied by the scale so it follows the zoom. The paint passed in keeps this
            // color, style and width after the call.
            paint.setColor(BitmapUtils.cppColorToJavaColorWithAlpha((int) graphics.pointColor));
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeWidth(wb.getScale() * graphics.pointWidth);

            if (path != null) {
                canvas.drawPath(path, paint);
            }
        }

    }

    /**
     * 适应屏幕
     */
    private void fitBitmap(WhiteBoard wb) {
        // Chooses a scale from the view-to-bitmap ratios by the board's scale mode. Mode 0 and
        // mode 3 take the smaller ratio so the whole page shows; mode 2 always takes the width
        // ratio; any other mode takes the larger ratio and crops. Example: view 1000×600 and
        // bitmap 1280×720 give scaleW 0.78125 and scaleH 0.833, so modes 0, 2 and 3 use 0.78125
        // and mode 1 uses 0.833. Drag flags are set to match, then the offsets are recomputed.
        if (wb.getRect() == null || wb.getBitmap() == null) {
            return;
        }

        float scaleW = wb.getRect().width() * 1.0f / wb.getBitmapWidth();
        float scaleH = wb.getRect().height() * 1.0f / wb.getBitmapHeight();

        int scaleMode = wb.getScaleMode();
        if (scaleMode == 0) {
            if (scaleW > scaleH) {
                wb.setScale(scaleH);// 控制高度
                setDragDirection(wb, false, true, false, true);
            } else {
                wb.setScale(scaleW);// 控制宽度
                setDragDirection(wb, true, false, true, false);
            }
        } else if (scaleMode == 2) {
            if (scaleW < scaleH) {
                fitMode = 0;
            } else {
                fitMode = 1;
            }
            setDragDirection(wb, true, false, true, false);
            wb.setScale(scaleW);
        } else if (scaleMode == 3) {
            scaleW = scaleW < scaleH ? scaleW : scaleH;
            wb.setScale(scaleW);
            fitMode = 0;
            setDragDirection(wb, false, false, false, false);
        } else {
            if (scaleW < scaleH) {
                wb.setScale(scaleH);// 控制高度
                setDragDirection(wb, false, true, false, true);
            } else {
                wb.setScale(scaleW);// 控制宽度
                setDragDirection(wb, true, false, true, false);
            }
        }

        // Centres horizontally; the scaled width is cast to int before halving, e.g. centreX 500
        // and width 1000 give offsetX 0.
        wb.setOffsetX(wb.getRect().centerX() - (int) (wb.getBitmapWidth() * wb.getScale()) / 2);
        // Modes 0 and other values do not write fitMode, so they reuse whatever the last mode-2 or
        // mode-3 fit left there.
        if (fitMode == 0) {
            wb.setOffsetY(wb.getRect().centerY() - (int) (wb.getBitmapHeight() * wb.getScale()) / 2);
        } else {
            wb.setOffsetY(0);
        }
    }

    /**
     * Maps a point from the displayed, rotated orientation back into the unrotated bitmap's pixel
     * space using the bitmap's real width and height. Example: degrees 90 on a 1280×720 bitmap
     * maps (100,50) to (50, 720−100 = 620). A null board or bitmap yields {0,0}; angles not
     * listed, such as 360 or 450, are treated as no rotation.
     */
    private static int[] rotatePoint(WhiteBoard wb, int inBoardX, int inBoardY) {
        int[] rets = new int[2];
        if (wb == null) {
            return rets;
        }

        if (wb.getBitmap() == null) {
            return rets;
        }

        switch (wb.getDegrees()) {
            case 90:
            case -270:
                rets[0] = inBoardY;
                rets[1] = wb.getBitmap().getHeight() - inBoardX;
                break;
            case 180:
            case -180:
                rets[0] = wb.getBitmap().getWidth() - inBoardX;
                rets[1] = wb.getBitmap().getHeight() - inBoardY;
                break;
            case 270:
            case -90:
                rets[1] = inBoardX;
                rets[0] = wb.getBitmap().getWidth() - inBoardY;
                break;
            default:
                rets[0] = inBoardX;
                rets[1] = inBoardY;
                break;
        }

        return rets;
    }

    /**
     * 创建空白页
     */
    private Bitmap createBlankBitmap(WhiteBoard wb) {
        // Builds a 1280×720 page unless the page has a positive size, in which case the size is
        // divided by the board's sample size, e.g. 2560×1440 with sample 2.0 gives 1280×720. The
        // page is filled with the board background color, and when a background exists in an
        // unsupported type a placeholder label is added.
        int width = 1280;
        int height = 720;
        boolean hasImage = false;
        WbData.WBPageData page = wb.getWbPageData();
        if (null != page) {
            if (page.pageSize.cx > 0 && page.pageSize.cy > 0) {
                width = (int) (page.
                        pageSize.
                        cx / wb.getInSampleSize());
                height = (int) (page.pageSize.cy / wb.getInSampleSize());
            }
            if (null != page.bgGraphics) {
                // hasImage is true only when a background file exists but its type cannot be
                // shown.
                hasImage = !FileShareUtils.isSupportImageType(page.bgGraphics.fileName);
            }
        }

        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.RGB_565);
        // The board's shared pre-canvas is pointed at the new bitmap; later draws through it must
        // retarget it again.
        Canvas canvas = wb.getPreCanvas();
        canvas.setBitmap(bitmap);
        canvas.drawColor(wb.getWhiteBoardBackgroundColor());
        if (hasImage) {
            drawUnsupportedFormat(wb, canvas, bitmap);
        }
        return bitmap;
    }

    /**
     * The inputs are view positions minus the offsets, i.e. scaled pixels from the bitmap's
     * top-left corner. The point is inside when it lies within [0, scaled width] × [0, scaled
     * height], edges included, using the recorded size, which is swapped for 90/270 degrees.
     */
    private static boolean isPointInBoard(WhiteBoard wb, int inBoardX, int inBoardY) {
        if (inBoardX < 0 || inBoardY < 0) {
            return false;
        }

        if (inBoardX > wb.getBitmapWidth() * wb.getScale()) {
            return false;
        }

        if (inBoardY > wb.getBitmapHeight() * wb.getScale()) {
            return false;
        }

        return true;
    }

    /**
     * A document counts as blank when it exists and both its file name and extension are null; a
     * null board, data or document gives false.
     */
    private boolean isBlankDocument(WhiteBoard wb) {
        if (wb == null || wb.getPwbData() == null) {
            return false;
        }

        WbData.WBDocData docData = wb.getPwbData().document;
        if (docData != null && docData.fileName == null && docData.filextName == null) {
            return true;
        }
        return false;
    }

    // 判断两个矩形是否重叠
    private static boolean rectsOverlap(Rect rect1, Rect rect2) {
        // Strict comparisons: rectangles that share only an edge do not overlap, but a zero-width
        // box, such as that of a vertical segment at x 5, still overlaps 0..10 because 5 > 0 and
        // 10 > 5.
        return rect1.right > rect2.left && rect2.right > rect1.left
                && rect1.bottom > rect2.top && rect2.bottom > rect1.top;
    }

    /**
     * Tests each segment by its bounding box rather than the exact line, so a diagonal segment
     * whose box overlaps the rect counts even if the line itself passes the corner. Fewer than two
     * points never hit.
     */
    private boolean lineIntersectsRect(Point[] points, Rect rect) {
        if (points == null || points.length <= 1) return false;
        // 将点坐标数组转换为线段数组
        for (int i = 0; i < points.length - 1; i++) {

            int lineMinX = Math.min(points[i].x, points[i + 1].x);
            int lineMinY = Math.min(points[i].y, points[i + 1].y);
            int lineMaxX = Math.max(points[i].x, points[i + 1].x);
            int lineMaxY = Math.max(points[i].y, points[i + 1].y);

            Rect line = new Rect(lineMinX, lineMinY, lineMaxX, lineMaxY);

            if (rectsOverlap(line, rect)) {
                return true;
            }
        }

        return false;
    }


    /**
     * Runs the render on the thread of the posted runnable; onDraw posts this one without delay.
     */
    private void renderOnPost(WhiteBoard wb) {
        renderBoard(wb);
    }

    /**
     * Same render, used by requestRender's 200 ms post.
     */
    private void renderDelayed(WhiteBoard wb) {

        renderBoard(wb);

    }

    /**
     * Draws one frame for an active board. The matrix is rotated first; when the view size
     * changed, a redraw was requested or no rect was known, the scale and offsets are adjusted or
     * refitted; then the bitmap is drawn with scale and offset, followed by any stroke in
     * progress.
     */
    private void drawBoard(WhiteBoard wb, Matrix matrix, Rect rect) {
        if (!wb.isActive()) {
            return;
        }

        Canvas canvas = wb.getCanvas();
        // 1,绘制白板
        Bitmap bitmap = wb.getBitmap();
        // The bitmap is non-null here because onDraw only calls this method when it is.
        int bmWidth = bitmap.getWidth();
        int bmHeight = bitmap.getHeight();
        // Java's % keeps the sign, e.g. −450 % 360 is −90, so both signs of each quarter turn are
        // checked below.
        int degress = wb.getDegrees() % 360;

        if (degress == -90 || degress == 270) {
            // For quarter turns the pivot is a square centre on one side so the rotated image
            // lands with its top-left at the origin. Example: a 1280×720 bitmap at 270 degrees
            // turns about (640,640) and then covers 0..720 by 0..1280.
            matrix.setRotate(wb.getDegrees(), bmWidth / 2.0f, bmWidth / 2.0f);
        } else if (degress == 90 || degress == -270) {
            matrix.setRotate(wb.getDegrees(), bmHeight / 2.0f, bmHeight / 2.0f);
        } else {
            // Even half turns rotate about the real centre, keeping the image's bounds in place.
            matrix.setRotate(wb.getDegrees(), bmWidth / 2.0f, bmHeight / 2.0f);
        }

        Rect oldRect = wb.getRect();
        // Recomputes geometry on the first frame, on any view size change, or when the board asked
        // for a redraw.
        if (oldRect == null || oldRect.width() != rect.width() || oldRect.height() != rect.height() || wb.isShouldRedraw()) {
            wb.setShouldRedrawFalse();
            if (oldRect == null) {
                oldRect = new Rect(rect);
            } else {
                // Must run before oldRect.set, because oldRect is the board's own rect object and
                // scale() reads it as the previous size.
                scale(wb, rect);
                oldRect.set(rect);
            }
            wb.setRect(oldRect);

            // False means the bitmap needs no panning, so it is fitted afresh.
            if (!adjustOffset(wb)) {
                fitBitmap(wb);
            }
        }
        if (decodeMode == noneFlag) {
            // Post-operations apply after the rotation: rotate, then scale, then translate into
            // the view.
            matrix.postScale(wb.getScale(), wb.getScale());
            matrix.postTranslate(wb.getOffsetX(), wb.getOffsetY());
            wb.getBitmapPaint().setFilterBitmap(true);
            canvas.drawBitmap(bitmap, matrix, wb.getBitmapPaint());
        } else {
            // This branch maps the bitmap into a destination rect from the recorded size, scale
            // and offsets; the matrix rotation set above is not passed to this draw call.
            RectF rectF = wb.getRectF();

            rectF.set(wb.getOffsetX(), wb.getOffsetY(),
                    wb.getOffsetX() + wb.getBitmapWidth() * wb.getScale(),
                    wb.getOffsetY() + wb.getBitmapHeight() * wb.getScale());
            wb.getBitmapPaint().setFilterBitmap(true);
            canvas.drawBitmap(bitmap, null, rectF, wb.getBitmapPaint());
        }

        // A non-null graphics object means a pencil stroke is in progress and is previewed over
        // the page.
        if (wb.getWbGraphicsObj() != null) {
            drawPencilPath(wb, canvas, matrix, wb.getBitmapPaint());
        }
    }

    /**
     * 延迟重新绘制白板，正在绘制时忽略
     */
    void requestRender(WhiteBoard wb) {
        // Coalesces render requests: while a render is pending or running, drawFlag is true and
        // the call returns; otherwise one render is posted for 200 ms later, and renderBoard
        // clears the flag at its end.
        synchronized (wb.lock) {
            if (wb.drawFlag) {
                return;
            }
            wb.drawFlag = true;
            whiteBoardModel.handler.postDelayed(() -> renderDelayed(wb), 200L);
        }
    }

    @Override
    public void cleanMarks(WhiteBoard wb) {

    }

    /**
     * Builds a standalone page bitmap with the same source choice as renderBoard but without the
     * lock, drawFlag, setBitmap or model notifications. Annotations are drawn straight into the
     * new bitmap; the watermark uses the board's recorded size rather than the new bitmap's. The
     * result can be null when the background fails to decode, in which case drawGraphic skips
     * every annotation.
     */
    @Override
    public Bitmap createBitmapByWb(WhiteBoard wb) {
        WbData.WBPageData page = wb.getWbPageData();
        Bitmap bitmap;
        if (wb.getLocalPath() != null) {
            bitmap = loadBitmap(wb.getLocalPath());
        } else if (null == page || page.bgGraphics == null || !FileShareUtils.isSupportImageType(page.bgGraphics.fileName) || page.pageSize.cx <= 0 || page.pageSize.cy <= 0) {
            bitmap = createBlankBitmap(wb);
        } else {
            WbData.WBDocData doc = wb.getPwbData().document;
            bitmap = loadBitmap(WhiteBoardModel.getWhiteBoardFolderPath() + FileShareUtils.changeFileGuidForPath(doc.fileGuid) + File.separator + page.bgGraphics.fileName);
        }
        if (watermarkEnabled && wb.getUserId() != getLocalUser().getUserId()) {
            Canvas canvas = wb.getPreCanvas();
            canvas.setBitmap(bitmap);
            watermarkUtil.createWaterMaskImage(getProxy().getContext(), canvas, wb.getBitmapWidth(), wb.getBitmapHeight(), watermarkText, watermarkPaint);
        }
        if (null != page) {
            for (WBGraphics.WBGraphicsObj obj : page.graphicsobjList) {
                Log.d("DebugD", "绘制标注");
                drawGraphic(wb, obj, bitmap);
            }
        }
        return bitmap;
    }

    /**
     * Finishes a stroke when called with left true and tool 7 or 8. Points are rotated into
     * unrotated bitmap space and, when the sample size is not 1, multiplied by it to reach page
     * coordinates, then stored as the graphic's point array and sent to the model. Example: sample
     * 2.0 turns (100,50) into (200,100). The stroke state is cleared in every case so the next
     * willDraw starts empty.
     */
    @Override
    public void drawed(WhiteBoard wb, int tool, boolean left) {
        if (left && (tool == 7
                || tool == 8)) {
            if (wb.getWbGraphicsObj() != null) {
                // The sample size counts as 1 when within 1e-6 of it.
                boolean toScale = Math.abs(wb.getInSampleSize() - 1.0) > 1e-06;

                Log.d("DebugD", "drawed!!!");
                if (wb.getDegrees() != 0 || toScale) {
                    // Points are changed in place, so the list no longer holds display coordinates
                    // afterwards.
                    for (Point point : wb.getPointList()) {
                        if (wb.getDegrees() != 0) {
                            int[] ret = rotatePoint(wb, point.x, point.y);
                            point.x = ret[0];
                            point.y = ret[1];
                        }
                        if (toScale) {
                            point.x = (int) (point.x * wb.getInSampleSize());
                            point.y = (int) (point.y * wb.getInSampleSize());
                        }
                    }
                }
                WBGraphics.WBPointGraphics lineGraphics = (WBGraphics.WBLineGraphics) wb.getWbGraphicsObj();
                List<Point> pointList = wb.getPointList();
                // The graphic gets an array copy of the list, so clearing the list below does not
                // empty the stored points.
                lineGraphics.point = pointList.toArray(new Point[pointList.size()]);


                if (whiteBoardModel!=null){
                    whiteBoardModel.addGraphics(wb.getId(), wb.getCurrentPage(), wb.getWbGraphicsObj(), true);
                }

            }
        }

        wb.setWbGraphicsObj(null);
        wb.getPointList().clear();
    }

    /**
     * Handles a move: subtracts the offsets, drops points outside the scaled bitmap, then divides
     * by the scale with truncation. Example: x 350, offsetX 50 and scale 0.5 give 300, then 600.
     * Tools 7 and 8 append a point only while a stroke exists; tool 2 erases at the point. Every
     * move inside the board asks the model to show the board again.
     */
    @Override
    public void drawing(WhiteBoard wb, int tool, int x, int y) {
        int inBoardX = x - wb.getOffsetX();
        int inBoardY = y - wb.getOffsetY();
        if (wb.getBitmap() == null) {
            return;
        }

        if (!isPointInBoard(wb, inBoardX, inBoardY)) {
            return;
        }

        inBoardX = (int) (inBoardX / wb.getScale());
        inBoardY = (int) (inBoardY / wb.getScale());

        if (tool == 7 ||
                tool == 8) {
            if (wb.getWbGraphicsObj() == null) {
                return;
            }

            Point point = new Point(inBoardX, inBoardY);
            wb.getPointList().add(point);
        } else if (tool == 2) {
            selectObjectsAt(wb, inBoardX, inBoardY);
        }


        if (whiteBoardModel!=null){

            whiteBoardModel.showWb(wb);
        }
    }

    @Override
    public boolean hasMarkWbRights(WhiteBoard wb) {
        // Delegates the marking-rights check to the model.
        return whiteBoardModel.hasMarkWbRights(wb);
    }

    /**
     * Adds an annotation to the page with the given index. Its points are divided in place by the
     * board's sample size, the reverse of drawed, e.g. sample 2.0 turns (200,100) into (100,50).
     * The page's array is rebuilt with the object appended; if no page has that index nothing
     * changes.
     */
    void addGraphicsObj(WhiteBoard wb, int pageIndex, WBGraphics.WBGraphicsObj obj) {
        for (WbData.WBPageData page : wb.getPwbData().document.pageVector) {
            if (page.pageIndex == pageIndex) {
                if (Math.abs(wb.getInSampleSize() - 1.0) > 1e-06 && obj instanceof WBGraphics.WBPointGraphics
                        && ((WBGraphics.WBPointGraphics) obj).point != null) {
                    WBGraphics.WBPointGraphics pointGraphics = (WBGraphics.WBPointGraphics) obj;
                    for (Point point : pointGraphics.point) {
                        point.x = (int) (point.x / wb.getInSampleSize());
                        point.y = (int) (point.y / wb.getInSampleSize());
                    }
                }

                List<WBGraphics.WBGraphicsObj> list = new ArrayList<>(Arrays.asList(page.graphicsobjList));
                list.add(obj);
                page.graphicsobjList = list.toArray(new WBGraphics.WBGraphicsObj[list.size()]);
                break;
            }
        }
    }

    /**
     * Paints the annotation on the board's own bitmap and then asks the model to mark the board
     * visible.
     */
    void drawGraphicsObj(WhiteBoard wb, WBGraphics.WBGraphicsObj obj) {
        drawGraphic(wb, obj, wb.getBitmap());
        if (whiteBoardModel!=null){
            whiteBoardModel.updateWbVisibility(wb, true);
        }

    }

    /**
     * Dispatches on objType to the matching BitmapUtils draw call; a point graphic with a null
     * point array, or an unknown type, draws nothing. Mask pencil strokes pass 127 as an extra
     * argument. The shared pre-canvas is retargeted to the given bitmap, so that bitmap must be
     * mutable, as loadBitmap's copy and Bitmap.createBitmap results are.
     */
    void drawGraphic(WhiteBoard wb, WBGraphics.WBGraphicsObj obj, Bitmap _bitmap) {
        if (obj == null || _bitmap == null) {
            return;
        }

        if (obj instanceof WBGraphics.WBPointGraphics) {
            WBGraphics.WBPointGraphics pointObj = (WBGraphics.WBPointGraphics) obj;
            if (null == pointObj.point) {
                return;
            }
        }

        Canvas canvas = wb.getPreCanvas();
        canvas.setBitmap(_bitmap);
        if (obj.objType == WBGraphics.WBObjectType.WB_OBJECT_TYPE_BEELINE.getValue()) {
            BitmapUtils.drawLine(canvas, wb.getGraphicsPaint(), (WBGraphics.WBLineGraphics) obj);
        } else if (obj.objType == WBGraphics.WBObjectType.WB_OBJECT_TYPE_ARROW.getValue()) {
            BitmapUtils.drawArrow(canvas, wb.getGraphicsPaint(), (WBGraphics.WBArrowGraphics) obj);
        } else if (obj.objType == WBGraphics.WBObjectType.WB_OBJECT_TYPE_PENCIL.getValue()) {
            BitmapUtils.drawLine(canvas, wb.getGraphicsPaint(), (WBGraphics.WBLineGraphics) obj);
        } else if (obj.objType == WBGraphics.WBObjectType.WB_OBJECT_TYPE_MASKPENCIL.getValue()) {
            BitmapUtils.drawLine(canvas, wb.getGraphicsPaint(), (WBGraphics.WBLineGraphics) obj, 127);
        } else if (obj.objType == WBGraphics.WBObjectType.WB_OBJECT_TYPE_RECT.getValue()) {
            BitmapUtils.drawRect(canvas, wb.getGraphicsPaint(), (WBGraphics.WBRectGraphics) obj);
        } else if (obj.objType == WBGraphics.WBObjectType.WB_OBJECT_TYPE_ELLIPSE.getValue()) {
            BitmapUtils.drawEllipse(canvas, wb.getGraphicsPaint(), (WBGraphics.WBEllipseGraphics) obj);
        } else if (obj.objType == WBGraphics.WBObjectType.WB_OBJECT_TYPE_ROUNDRECT.getValue()) {
            BitmapUtils.drawRoundRect(canvas, wb.getGraphicsPaint(), (WBGraphics.WBRoundRectGraphics) obj);
        } else if (obj.objType == WBGraphics.WBObjectType.WB_OBJECT_TYPE_PIC.getValue()) {
            BitmapUtils.drawPicture(canvas, wb.getGraphicsPaint(), (WBGraphics.WBPictureGraphics) obj);
        } else if (obj.objType == WBGraphics.WBObjectType.WB_OBJECT_TYPE_LINE.getValue()) {
            BitmapUtils.drawLine(canvas, wb.getGraphicsPaint(), (WBGraphics.WBLineGraphics) obj);
        } else if (obj.objType == WBGraphics.WBObjectType.WB_OBJECT_TYPE_TEXT.getValue()) {
            BitmapUtils.drawText(canvas, wb.getTextPaint(), (WBGraphics.WBTextGraphics) obj);
        }
    }

    @Override
    public int nextPage(long whiteBoardId) {
        return whiteBoardModel.nextPage(whiteBoardId);
    }

    /**
     * Under the board lock, remembers the view canvas and either draws the board or, while it has
     * no bitmap, posts an immediate render and draws nothing this frame. Each such call posts
     * another render, since this path does not check drawFlag.
     */
    @Override
    public void onDraw(WhiteBoard wb, Canvas canvas, Matrix matrix, Rect rect) {
        if (wb == null) {
            return;
        }
        synchronized (wb.lock) {
            if (wb.getCanvas() != canvas) {
                wb.setCanvas(canvas);
            }
            if (wb.getBitmap() == null) {
                Log.d("DebugD", "getBitmap()==NULL");
                whiteBoardModel.handler.post(() -> renderOnPost(wb));
            } else {
                drawBoard(wb, matrix, rect);
            }
        }
    }

    /**
     * Routes down to willDraw, move to drawing and up to drawed with left true; other actions are
     * ignored. The size is cast to byte, so values above 127 wrap, e.g. 200 becomes −56.
     */
    @Override
    public void onTouch(WhiteBoard wb, MotionEvent motionEvent, int toolMode, int color, int size) {
        int x = (int) motionEvent.getX();
        int y = (int) motionEvent.getY();
        switch (motionEvent.getAction() & motionEvent.getActionMasked()) {
            //单点触控按下
            case MotionEvent.ACTION_DOWN:
                //按下的第一个点
                willDraw(wb, toolMode, color, (byte) size, x, y);
                break;
            //触控移动
            case MotionEvent.ACTION_MOVE:

                drawing(wb, toolMode, x, y);
                break;
            //触控抬起
            case MotionEvent.ACTION_UP:

                drawed(wb, toolMode, true);
                break;
        }
    }

    /**
     * Replaces all watermark settings at once; they take effect on the next render, and bitmaps
     * already built keep their old watermark.
     */
    @Override
    public void onWatermarkChanged(boolean enable, String watermarkText, int watermarkColor, float watermarkSize) {
        watermarkEnabled = enable;
        watermarkPaint.setColor(watermarkColor);
        watermarkPaint.setTextSize(watermarkSize);
        this.watermarkText = watermarkText;
    }

    @Override
    public int pageFlipOver(WhiteBoard wb, int nextPageIndex, int index2) {
        return 0;
    }

    /**
     * Delegates to the model.
     */
    @Override
    public int previousPage(long whiteBoardId) {
        return whiteBoardModel.previousPage(whiteBoardId);
    }

    /**
     * Unregisters the watermark listener.
     */
    @Override
    public void release() {
        removeWatermarkListener();
    }

    /**
     * Adds flag to the current angle and wraps exactly ±360 to 0, e.g. 270 + 90 and −270 − 90 both
     * give 0; other totals such as 450 are stored unchanged. The model is told 1 when flag is zero
     * or negative and 0 otherwise.
     */
    @Override
    public void rotateByAngle(WhiteBoard wb, int flag) {
        int angle = wb.getDegrees() + flag;

        if (Math.abs(angle) == 360) {
            angle = 0;
            setBoardRotation(wb, angle);
        } else {
            setBoardRotation(wb, angle);
        }

        if (whiteBoardModel!=null){
            whiteBoardModel.rotateWb(wb.getId(), flag <= 0 ? 1 : 0);
        }

    }

    /**
     * Saves the current board bitmap as a JPEG. Returns −5 for a null board, non-positive id,
     * empty title, failed save or any exception, −2 when the local user lacks SAVE_WHITEBOARD, and
     * 0 on success. The name is wb_<yyyyMMddHHmmss>_<id>(<page>).jpg, e.g. board 12 on page 3
     * gives wb_<timestamp>_12(3).jpg.
     */
    @Override
    public int saveWb(WhiteBoard wb) {
        try {
            if (wb == null || wb.getId() <= 0) {
                return -5;
            }

            String title = wb.getTitle();
            if (title == null || title.length() < 1) {
                return -5;
            }


            RolePermissionEngine permissionEngine = RolePermissionEngine.getInstance();

            if (!permissionEngine.hasPermissions(((IUserModelInner) getProxy().queryInterface("USER_MODEL")).getLocalUser().getUserId(),
                    new RolePermission[]{RolePermission.SAVE_WHITEBOARD})) {
                return -2;
            }

            String pageNumber;
            if (isBlankDocument(wb)) {
                // Only the title's last character is used, so a title ending in "12" gives "2".
                pageNumber = title.substring(title.length() - 1);
            } else {
                pageNumber = String.valueOf(wb.getCurrentPage());
            }

            Context context = getProxy().getContext();

            String fileName = "wb_" + new SimpleDateFormat("yyyyMMddHHmmss", Locale.getDefault()).format(new Date()) + "_" + wb.getId() +
                    "(" + pageNumber + ")" + ".jpg";
            // The saved image is the bitmap as rendered, including annotations and any watermark
            // drawn into it.
            if (BitmapUtils.saveBmp(context, wb.getBitmap(), fileName)) {
                return 0;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return -5;
    }

    /**
     * 设置缩放比例
     */
    public WhiteBoard scale(WhiteBoard wb, Rect r) {
        // Keeps a zoomed board proportional when the view is resized, but only while the scaled
        // bitmap is wider than the new view. Ratios compare right and bottom edges. If both grow
        // or both shrink, the ratio nearer 1 is applied to the scale and both offsets; otherwise
        // the shrinking side's ratio is used. Example: 1000×600 to 800×600 gives ratios 0.8 and
        // 1.0, a product of 0, so scale and offsets are multiplied by 0.8. The caller must supply
        // a board with a non-null rect.
        Rect oldRect = wb.getRect();
        if (wb.getBitmapWidth() * wb.getScale() / r.width() > 1) {
            float ratioWidth = r.right * 1.0f / oldRect.right;
            float ratioHeight = r.bottom * 1.0f / oldRect.bottom;

            if (((ratioWidth - 1) * (ratioHeight - 1)) > 0) {
                if (Math.abs(ratioWidth - 1) < Math.abs(ratioHeight - 1)) {
                    wb.setOffsetX((int) (wb.getOffsetX() * ratioWidth));
                    wb.setOffsetY((int) (wb.getOffsetY() * (ratioWidth)));
                    wb.setScale(wb.getScale() * ratioWidth);
                } else {
                    wb.setOffsetX((int) (wb.getOffsetX() * (ratioHeight)));
                    wb.setOffsetY((int) (wb.getOffsetY() * (ratioHeight)));
                    wb.setScale(wb.getScale() * ratioHeight);
                }

            } else if ((ratioWidth - 1) < 0) {
                wb.setOffsetX((int) (wb.getOffsetX() * (ratioWidth)));
                wb.setOffsetY((int) (wb.getOffsetY() * (ratioWidth)));
                wb.setScale(wb.getScale() * ratioWidth);
            } else {
                wb.setOffsetX((int) (wb.getOffsetX() * (ratioHeight)));
                wb.setOffsetY((int) (wb.getOffsetY() * (ratioHeight)));
                wb.setScale(wb.getScale() * ratioHeight);
            }
        }
        return wb;
    }

    /**
     * 判断是否超出画布大小
     *
     * @param nextScale 缩放值
     * @return true表示超出画布大小
     */
    @Override
    public boolean scaleIsOverLimited(WhiteBoard wb, float nextScale) {
        // Returns true when the zoom must be refused: no bitmap, canvas or rect; both scaled sides
        // under a quarter of the view; or either side above the canvas's maximum bitmap size.
        // Example: view 1000×600, bitmap 1280×720 and nextScale 0.15 give 192 < 250 and 108 < 150,
        // so true.
        if (wb == null || wb.getBitmap() == null) {
            return true;
        }

        Canvas canvas = wb.getCanvas();
        Rect rect = wb.getRect();

        if (canvas == null || rect == null) {
            return true;
        }

        if (wb.getBitmapWidth() * nextScale < rect.width() * 0.25f &&
                wb.getBitmapHeight() * nextScale < rect.height() * 0.25f) {
            return true;
        }

        return wb.getBitmapWidth() * nextScale > canvas.getMaximumBitmapWidth() ||
                wb.getBitmapHeight() * nextScale > canvas.getMaximumBitmapHeight();
    }

    @Override
    public void setDefaultScaleMode(int scaleMode) {
        defaultScaleMode = scaleMode;
    }

    @Override
    public void setDragDirection(WhiteBoard wb, boolean left, boolean top, boolean right, boolean bottom) {
        if (wb == null) {
            return;
        }
        wb.setBitmapDragLeft(left);
        wb.setBitmapDragTop(top);
        wb.setBitmapDragRight(right);
        wb.setBitmapDragBottom(bottom);
    }


    @Override
    public void setFirstAndSecondPoint(WhiteBoard wb, int x1, int y1, int x2, int y2) {
        if (wb == null) {
            return;
        }
        if (wb.getFirstPoint() != null) {
            wb.getFirstPoint().set(x1, y1);
        }
        if (wb.getSecondPoint() != null) {
            wb.getSecondPoint().set(x2, y2);
        }
    }

    @Override
    public void setText(String text) {
        watermarkText = text;
    }

    @Override
    public void setTextColor(int color) {
        watermarkPaint.setColor(color);
    }

    @Override
    public void setTextSize(float size) {
        watermarkPaint.setTextSize(size);
    }

    @Override
    public void setWatermark(boolean enable) {
        watermarkEnabled = enable;
    }

    @Override
    public void setWbScaleMode(WhiteBoard wb, int scaleMode) {
        if (wb == null) {
            return;
        }
        wb.setScaleMode(scaleMode);
    }

    /**
     * Starts a stroke on touch down with the same view-to-bitmap conversion as drawing. Tool 7
     * creates a pencil and tool 8 a mask pencil, both solid, with the color converted to native
     * format and the byte size as width; the point list is cleared and the first point added. Tool
     * 2 erases at the point. A press outside the board creates no stroke, so later moves add
     * nothing until drawed resets.
     */
    @Override
    public void willDraw(WhiteBoard wb, int toolMode, int color, byte size, int x, int y) {
        int inBoardX = x - wb.getOffsetX();
        int inBoardY = y - wb.getOffsetY();
        if (wb.getBitmap() == null) {
            return;
        }

        if (!isPointInBoard(wb, inBoardX, inBoardY)) {
            return;
        }

        inBoardX = (int) (inBoardX / wb.getScale());
        inBoardY = (int) (inBoardY / wb.getScale());

        if (toolMode == 7) {
            WBGraphics.WBPencilGraphics pencil = new WBGraphics.WBPencilGraphics();
            // The object is attached before its fields are filled; the board holds the same
            // reference, so the values set below are what it sees.
            wb.setWbGraphicsObj(pencil);
            pencil.lineStyle = WBGraphics.WBLineStyle.WB_LINESTYLE_SOLID.getValue();
            pencil.objType = WBGraphics.WBObjectType.WB_OBJECT_TYPE_PENCIL.getValue();
            pencil.pointColor = BitmapUtils.javaColorToCppColor(color);

            wb.getPointList().clear();

            pencil.pointWidth = size;

            Point point = new Point(inBoardX, inBoardY);
            wb.getPointList().add(point);
        } else if (toolMode == 2) {
            selectObjectsAt(wb, inBoardX, inBoardY);
        } else if (toolMode == 8){

            WBGraphics.WBMaskPencilGraphics pencil = new WBGraphics.WBMaskPencilGraphics();
            wb.setWbGraphicsObj(pencil);
            pencil.lineStyle = WBGraphics.WBLineStyle.WB_LINESTYLE_SOLID.getValue();
            pencil.objType = WBGraphics.WBObjectType.WB_OBJECT_TYPE_MASKPENCIL.getValue();
            pencil.pointColor = BitmapUtils.javaColorToCppColor(color);

            wb.getPointList().clear();

            pencil.pointWidth = size;

            Point point = new Point(inBoardX, inBoardY);
            wb.getPointList().add(point);
        }
    }

    /**
     * 设置旋转角度
     *
     * @param angle 旋转的总角度
     */
    void setBoardRotation(WhiteBoard wb, int angle) {
        // Stores the total angle and swaps the recorded size as needed; scale and offsets are not
        // refitted here.
        wb.setDegrees(angle);
        updateBitmapSize(wb);
        if (whiteBoardModel!=null){
            whiteBoardModel.showWb(wb);
        }

    }

    /**
     * 调整缩放倍数
     */
    void adjustSampleScale(WhiteBoard wb, long pageIndex, WBGraphics.WBPictureGraphics graphics) {
        // Recomputes the board's sample size for a new background picture and rescales every
        // annotation point on that page to match. It returns early when the file type is
        // unsupported, the page is missing or sized non-positive, or the picture's full width
        // equals the page width. Points are first multiplied back by the old sample (only when
        // above 1), then divided by the new one. Example: page width 2560, picture width 2048
        // sampled by 2 gives 1024 and a sample size of 2.5, so (250,100) becomes (100,40).
        WbData.WBPageData pageData = null;
        for (WbData.WBPageData page : wb.getPwbData().document.pageVector) {
            if (page.pageIndex == pageIndex) {
                pageData = page;
                break;
            }
        }

        if (FileShareUtils.isSupportFileType(graphics.fileName) == 0) {
            return;
        }
        if (pageData == null || pageData.pageSize.cx <= 0 || pageData.pageSize.cy <= 0) {
            return;
        }

        BitmapFactory.Options options = new BitmapFactory.Options();
        // Decoding with inJustDecodeBounds fills outWidth and outHeight without allocating pixels.
        options.inJustDecodeBounds = true;
        String path = WhiteBoardModel.getWhiteBoardFolderPath() + FileShareUtils.changeFileGuidForPath(graphics.fileGuid) + "/" + graphics.fileName;
        BitmapFactory.decodeFile(path, options);
        if (options.outWidth == pageData.pageSize.cx) {
            return;
        }

        if (wb.getInSampleSize() > 1) {
            for (WBGraphics.WBGraphicsObj o : pageData.graphicsobjList) {
                if (o instanceof WBGraphics.WBPointGraphics) {
                    WBGraphics.WBPointGraphics pointGraphics = (WBGraphics.WBPointGraphics) o;
                    if (pointGraphics.point != null) {
                        for (Point point : pointGraphics.point) {
                            point.x = (int) (point.x * wb.getInSampleSize());
                            point.y = (int) (point.y * wb.getInSampleSize());
                        }
                    }
                }
            }
        }

        int sample;
        if (decodeMode == noneFlag) {
            sample = FileShareUtils.calculateSampleForMemory(options.outWidth, options.outHeight);
        } else {
            sample = FileShareUtils.calculateSampleForScreen(options.outWidth, options.outHeight);
        }
        // This division runs before the outWidth check below, so a failed bounds decode (outWidth
        // of 0 or less) still reaches the divide. Only then does the method return, resetting the
        // sample ratio if the points were multiplied back above.
        int dcWidth = options.outWidth / sample;
        if (options.outWidth <= 0) {
            if (wb.getInSampleSize() > 1) {
                wb.setInSampleSize(1.0);
            }
            return;
        }
        // Page width over decoded width, computed in double, e.g. 2560 / 1024.0 = 2.5.
        wb.setInSampleSize(pageData.pageSize.cx / (dcWidth * 1.0));
        if (null != pageData.graphicsobjList && pageData.graphicsobjList.length > 0) {
            for (WBGraphics.WBGraphicsObj obj : pageData.graphicsobjList) {
                if (obj instanceof WBGraphics.WBPointGraphics) {
                    WBGraphics.WBPointGraphics graphicsObj = (WBGraphics.WBPointGraphics) obj;
                    if (null != graphicsObj.point) {
                        for (Point point : graphicsObj.point) {
                            point.x = (int) (point.x / wb.getInSampleSize());
                            point.y = (int) (point.y / wb.getInSampleSize());
                        }
                    }
                }
            }
        }
    }

    /**
     * 设置页面背景
     */
    void setPageBackground(WhiteBoard wb, int pageIndex, WBGraphics.WBPictureGraphics graphics) {
        // Replaces the background of the page with the matching index; no render is triggered, and
        // no match leaves the pages unchanged.
        WbData.WBPageData[] pageVector = wb.getPwbData().document.pageVector;
        for (WbData.WBPageData pageData : pageVector) {
            if (pageData.pageIndex == pageIndex) {
                pageData.bgGraphics = graphics;
                break;
            }
        }
    }

    /**
     * 设置缩放倍数
     *
     * @param scale 缩放比例
     */
    void setBoardScale(WhiteBoard wb, float scale) {
        // The argument is a percentage, e.g. 150 gives 1.5; exactly 100 gives 1.0, which
        // renderBoard and adjustOffset treat as an unfitted board and refit.
        wb.setScale(scale / 100);
        if (whiteBoardModel!=null){
            whiteBoardModel.showWb(wb);
        }
    }

    /**
     * 从指定页移除一个标注
     */
    void removeGraphicsObj(WhiteBoard wb, int pageIndex, long graphicsId) {
        // Removes the first object on the page whose id matches; when none matches, temp stays
        // null and the array is rebuilt with the same contents.
        for (WbData.WBPageData page : wb.getPwbData().document.pageVector) {
            if (page.pageIndex == pageIndex) {
                List<WBGraphics.WBGraphicsObj> list = new ArrayList<>(Arrays.asList(page.graphicsobjList));
                WBGraphics.WBGraphicsObj temp = null;
                for (WBGraphics.WBGraphicsObj obj : list) {
                    if (obj.id == graphicsId) {
                        temp = obj;
                        break;
                    }
                }

                list.remove(temp);
                page.graphicsobjList = list.toArray(new WBGraphics.WBGraphicsObj[list.size()]);
                break;
            }
        }
    }

    /**
     * Removes every object whose id is in the list in one pass, keeping the rest in order.
     * Example: ids [9,3] sort to [3,9], so objects 1,3,5,9 become 1,5. A page index with no match
     * does nothing.
     */
    void removeGraphicsObjs(WhiteBoard wb, int pageIndex, List<Long> graphicsIds) {
        WbData.WBPageData[] pageVector = wb.getPwbData().document.pageVector;
        WbData.WBPageData page = null;
        for (WbData.WBPageData data : pageVector) {
            if (data.pageIndex == pageIndex) {
                page = data;
                break;
            }
        }

        if (page == null) {
            return;
        }

        // Binary search only works on a sorted list; the caller's list is sorted in place.
        Collections.sort(graphicsIds);//排序

        List<WBGraphics.WBGraphicsObj> list = new LinkedList<>();
        for (int i = 0; i < page.graphicsobjList.length; i++) {
            if (Collections.binarySearch(graphicsIds, page.graphicsobjList[i].id) < 0) {
                list.add(page.graphicsobjList[i]);
            }
        }
        page.graphicsobjList = list.toArray(new WBGraphics.WBGraphicsObj[list.size()]);
    }

}
