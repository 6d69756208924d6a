/*
 * Static helpers that keep each whiteboard page state (WbPageState) in step with its page data and
 * its on-screen view. loadPageBitmap builds a mutable bitmap for the current page and paints the
 * page's stored graphics onto it with renderObject. drawPage maps that bitmap onto the view canvas
 * through rotation, zoom and the viewWidth/viewHeight offsets, which fitPageToView, clampOffset,
 * clampOffsets, panBy and setOffset compute. Touch input goes through startStroke, moveStroke and
 * finishStroke, which turn view coordinates into page coordinates and pass finished pencil strokes
 * to the ShareController listener, while appendObjectToPage and the remove methods rebuild a
 * page's graphics array. The static modes and the listener are shared by every page, so initialize
 * must run first, and clearListener stops all callbacks.
 */
package com.drabefen.manager.share;

import static com.drabefen.nativeapi.adaptor.WBGraphics.WBObjectType.WB_OBJECT_TYPE_ARROW;
import static com.drabefen.nativeapi.adaptor.WBGraphics.WBObjectType.WB_OBJECT_TYPE_BEELINE;
import static com.drabefen.nativeapi.adaptor.WBGraphics.WBObjectType.WB_OBJECT_TYPE_ELLIPSE;
import static com.drabefen.nativeapi.adaptor.WBGraphics.WBObjectType.WB_OBJECT_TYPE_LINE;
import static com.drabefen.nativeapi.adaptor.WBGraphics.WBObjectType.WB_OBJECT_TYPE_MASKPENCIL;
import static com.drabefen.nativeapi.adaptor.WBGraphics.WBObjectType.WB_OBJECT_TYPE_PENCIL;
import static com.drabefen.nativeapi.adaptor.WBGraphics.WBObjectType.WB_OBJECT_TYPE_PIC;
import static com.drabefen.nativeapi.adaptor.WBGraphics.WBObjectType.WB_OBJECT_TYPE_RECT;
import static com.drabefen.nativeapi.adaptor.WBGraphics.WBObjectType.WB_OBJECT_TYPE_ROUNDRECT;
import static com.drabefen.nativeapi.adaptor.WBGraphics.WBObjectType.WB_OBJECT_TYPE_TEXT;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Bitmap.Config;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Paint.Style;
import android.graphics.Path;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Handler;
import android.os.Message;

import com.drabefen.fastmeetingcloud.AppPaths;
import com.drabefen.fastmeetingcloud.AppEnvironment;
import com.ixrodor.meeting.utils.BitmapUtils;
import com.drabefen.fastmeetingcloud.FileNameUtil;
import com.drabefen.fastmeetingcloud.GraphicsUtils;
import com.drabefen.fastmeetingcloud.ShareCondition;
import com.drabefen.fastmeetingcloud.ThemeUtils;
import com.drabefen.fastmeetingcloud.TimeUtils;
import com.drabefen.log.Logger;
import com.drabefen.manager.model.UserModel2;
import com.drabefen.manager.model.UserModel3;
import com.drabefen.nativeapi.adaptor.WBGraphics.WBArrowGraphics;
import com.drabefen.nativeapi.adaptor.WBGraphics.WBEllipseGraphics;
import com.drabefen.nativeapi.adaptor.WBGraphics.WBGraphicsObj;
import com.drabefen.nativeapi.adaptor.WBGraphics.WBLineGraphics;
import com.drabefen.nativeapi.adaptor.WBGraphics.WBLineStyle;
import com.drabefen.nativeapi.adaptor.WBGraphics.WBObjectType;
import com.drabefen.nativeapi.adaptor.WBGraphics.WBPencilGraphics;
import com.drabefen.nativeapi.adaptor.WBGraphics.WBPictureGraphics;
import com.drabefen.nativeapi.adaptor.WBGraphics.WBPointGraphics;
import com.drabefen.nativeapi.adaptor.WBGraphics.WBRectGraphics;
import com.drabefen.nativeapi.adaptor.WBGraphics.WBRoundRectGraphics;
import com.drabefen.nativeapi.adaptor.WBGraphics.WBTextGraphics;
import com.drabefen.nativeapi.adaptor.WbData;
import com.drabefen.nativeapi.adaptor.WbData.WBDocData;
import com.drabefen.nativeapi.adaptor.WbData.WBPageData;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * <p>白板操作类。</p>
 * <ul>
 * <li> 1.管理对白板的操作</li>
 * <li> 2.利用底层数据创建和显示白板</li>
 * </ul>
 */
public class WhiteBoardOperation {

    private static final String logTag = "WhiteBoardOperation";

    /**
     * Single receiver of redraw, page-turn, add and remove requests for all pages. It is null
     * until initialize runs and again after clearListener, so every call site checks it before
     * use.
     */
    private static ShareController listener = null;

    /**
     * 正常模式
     */
    public static final int MODE_NORMAL = 0;

    /**
     * 缩放模式
     */
    public static final int MODE_ZOOM = 1;

    /**
     * 滚动模式
     */
    public static final int MODE_SCROLL = 2;

    /**
     * 绘图模式
     */
    public static final int MODE_DRAW = 3;


    /**
     * 滚动改变页面的阈值
     */
    private static final int SCROLL_THRESHOLD = 300;


    /**
     * Serves as the default layoutMode and also as the top offset fitPageToView uses when
     * layoutMode is not the default; its value equals FLAG_OFF and MODE_NORMAL.
     */
    private static final int DEFAULT_VALUE = 0;

    /**
     * 禁用某种功能
     */
    public static final int FLAG_OFF = 0;

    /**
     * 启用某种功能
     */
    public static final int FLAG_ON = 1;

    /**
     * Values for renderMode. With SCALE_FIT, drawPage draws through the rotation matrix,
     * loadPageBitmap uses FileNameUtil.loadBitmap and rescaleByPicture uses calcScaleByWidth. Any
     * other value draws into an unrotated destination rectangle, loads with loadBitmapHighQuality
     * and scales by height.
     */
    public static final int SCALE_FIT = 0;
    public static final int SCALE_FILL = 1;


    /**
     * Stored by setZoomMode, returned by getZoomMode and reset to 0 by initialize.
     */
    protected static int zoomMode;
    /**
     * Written by fitPageToView in orientation 2 and read there to choose between centering the
     * page vertically and pinning its top at offset 0.
     */
    protected static int layoutMode;

    protected static int renderMode;

    /**
     * Built with the no-argument constructor, so it posts to the Looper of the thread that first
     * initializes this class. Every message, whatever its what value, becomes notifyFileAdded(0);
     * rotatePage, the slice scrolls and setFrameMode use it to request a deferred redraw.
     */
    static Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (listener != null) {
                listener.notifyFileAdded(DEFAULT_VALUE);
            }
        }
    };


    /**
     * <p>构造方法不需要被实例化。</p>
     */
    private WhiteBoardOperation() {
        // Throwing here also blocks creation through reflection, because every member is static.
        throw new UnsupportedOperationException("Unsupported Operation!");
    }

    /**
     * 选择点击处的图形对象
     * @param whiteBoard
     * @param x
     * @param y
     */
    private static void selectObjectsAt(WbPageState whiteBoard, int x, int y) {

        // Hit testing works in page coordinates, because the caller has already removed the view
        // offset and zoom. The ids of the point graphics near the touch are collected and then
        // sent to the listener as a removal, so a hit deletes the graphic rather than highlighting
        // it.
        List<Long> selectedObjs = new ArrayList<>();
        Context applicationContext = AppEnvironment.getInstance().getContext().getApplicationContext();

        // 遍历图形, 选择与点击区域相交的图形
        for (WBGraphicsObj graphicsObj : whiteBoard.currentPage.graphicsobjList) {

            // Objects that are not point graphics are skipped, and the scan goes on to the next one.
            if (!(graphicsObj instanceof WBPointGraphics)) {
                continue;
            }

            // 校正图形的点
            int[] sourcePoint = rotatePoint(whiteBoard, x, y);

            int sx1 = sourcePoint[0];
            int sy1 = sourcePoint[1];

            WBPointGraphics graphics = (WBPointGraphics) graphicsObj;
            // Half-size of the square hit area, taken by integer division: a density unit of 150
            // gives a range of 3, so the square runs from x-3 to x+3. A unit below 50 gives 0 and
            // a zero-size square.
            int range = ThemeUtils.getDensityUnit(applicationContext)/50;
            Rect smallRect = new Rect(sx1 - range, sy1 - range, sx1 + range, sy1 + range);

            // Freehand and mask strokes are tested segment by segment. Other point graphics are
            // tested by the bounding box of all their points, so a touch anywhere inside a
            // rectangle's or ellipse's box hits it, not only a touch on its outline.
            if (graphicsObj.objType == WBObjectType.WB_OBJECT_TYPE_PENCIL.getValue() ||
                    graphicsObj.objType == WBObjectType.WB_OBJECT_TYPE_MASKPENCIL.getValue()) {
                if (lineIntersectsRect(graphics.point, smallRect)) {
                    selectedObjs.add(graphicsObj.id);
                }
            } else {
                int minX = Integer.MAX_VALUE;
                int minY = Integer.MAX_VALUE;
                int maxX = 0;
                int maxY = 0;

                for (Point point : graphics.point) {
                    if (minX >= point.x) {
                        minX = point.x;
                    }
                    if (minY >= point.y) {
                        minY = point.y;
                    }
                    if (maxX <= point.x) {
                        maxX = point.x;
                    }
                    if (maxY <= point.y) {
                        maxY = point.y;
                    }
                }

                // Box built from the extremes found above; for example, points (10,40) and (60,5)
                // give the box (10,5,60,40).
                Rect largeRect = new Rect(minX, minY, maxX, maxY);

                if (intersects(smallRect, largeRect)) {
                    selectedObjs.add(graphicsObj.id);
                }
            }
        }

        // With no hits no listener call is made, so a touch on empty space changes nothing.
        if (selectedObjs.size() > 0 && listener != null) {
            listener.removeGraphics(whiteBoard.getId(), whiteBoard.pageIndex, selectedObjs, true);
        }
    }

    /**
     * <p>用图片的宽度、高度和图片大小重置页大小。</p>
     * <ul>
     * <li> 1.以固定比例缩放到库大小。</li>
     * <li> 2.缩放图片到库大小。</li>
     * <li> 3.放大到页大小并重新翻译对象</li>
     * <li> 4.缩小到库大小并重新翻译对象</li>
     * </ul>
     *
     * @param graphicsObj
     */
    protected static void rescaleByPicture(WbPageState whiteBoard, long pageIndex, WBPictureGraphics graphicsObj) {

        // The page is found by pageIndex in the document's page list. The method returns silently
        // when the page is missing, when the picture is not an image file or when the stored page
        // size is not positive.
        WbData.WBPageData page = null;
        for (WbData.WBPageData pageData : whiteBoard.pwbData.document.pageVector) {
            if (pageData.pageIndex == pageIndex) {
                page = pageData;
                break;
            }
        }

        if (page == null) {
            return;
        }

        if (!FileNameUtil.isImageFile(graphicsObj.fileName)) {
            return;
        }

        if (page.pageSize.cx <= 0 || page.pageSize.cy <= 0) {
            return;
        }

        // With inJustDecodeBounds set, decodeFile reads only the image header and fills outWidth
        // and outHeight without allocating pixels.
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;

        BitmapFactory.decodeFile(AppPaths.FILES_PATH + FileNameUtil.getFolderName(graphicsObj.fileGuid) + "/" + graphicsObj.fileName, options);


        // An image exactly as wide as the page needs no rescaling, and pageScale is left as it
        // was.
        if (options.outWidth == page.pageSize.cx) {
            return;
        }

        // When an earlier scale above 1.0 is in effect, the points are first multiplied back to
        // page-size coordinates. The division further down then starts from unscaled values
        // instead of stacking two scales.
        if(whiteBoard.pageScale > 1.0){
            for (WBGraphicsObj obj : page.graphicsobjList) {
                if (obj instanceof WBPointGraphics) {
                    Point[] points = ((WBPointGraphics) obj).point;
                    if(points != null) {
                        for (Point point : points) {
                            point.x *= whiteBoard.pageScale;
                            point.y *= whiteBoard.pageScale;
                        }
                    }
                }
            }
        }

        // 以固定比例缩放到库大小
        int scale = 1;
        // The divisor that shrinks the image to the library size comes from FileNameUtil and
        // follows renderMode.
        if (renderMode == SCALE_FIT) {
            scale = FileNameUtil.calcScaleByWidth(options.outWidth, options.outHeight);
        } else {
            scale = FileNameUtil.calcScaleByHeight(options.outWidth, options.outHeight);
        }

        int stdWidth = options.outWidth / scale;

        // A failed or empty bounds decode resets an enlarged pageScale to 1.0. Points already
        // multiplied above keep their page-size values.
        if (options.outWidth <= 0) {
            if (whiteBoard.pageScale > 1.0) {
                whiteBoard.pageScale = 1.0;
            }
            return;
        }

        // Example: a page width of 1600 and a stdWidth of 800 give a pageScale of 2.0, and the
        // loop below halves every point, so (300,120) becomes (150,60). The compound assignments
        // work on int, so 301 becomes 150 and each round trip can lose a pixel.
        whiteBoard.pageScale = page.pageSize.cx / (double) stdWidth;

        WBGraphicsObj[] graphicsObjList = page.graphicsobjList;
        if (graphicsObjList != null && graphicsObjList.length > 0) {
            for(WBGraphicsObj obj : graphicsObjList) {
                if (obj instanceof WBPointGraphics) {
                    Point[] points = ((WBPointGraphics) obj).point;
                    if (points != null) {
                        for (Point point : points) {
                            point.x /= whiteBoard.pageScale;
                            point.y /= whiteBoard.pageScale;
                        }
                    }

                }
            }
        }

    }

    /**
     * <p>旋转视图到给定角度。</p>
     * @param degrees 白板需要旋转的角度
     */
    static void rotatePage(WbPageState whiteBoard, int degrees) {
        // Ignored until a bitmap exists, because updateSizeByRotation reads the bitmap's
        // dimensions.
        if (whiteBoard == null || whiteBoard.pageBitmap == null) {
            return;
        }

        whiteBoard.setRotation(degrees);

        // Quarter turns swap pageTotal and pageLimit. A redraw is then requested twice: once
        // deferred through handler with id 0 and once directly for this page.
        updateSizeByRotation(whiteBoard);
        handler.sendEmptyMessage(0);

        if (listener != null) {
            listener.notifyFileAdded(whiteBoard.getId());
        }
    }

    /**
     * Writes the page bitmap as a JPEG named from "wb", a timestamp, the last four characters of
     * the id and a page number. For example, id 123456 on page index 2 yields a name ending in
     * _3456(2).jpg. An empty file name or an id shorter than four characters returns false without
     * writing anything.
     */
    public static boolean saveWhiteBoardImage(WbPageState whiteBoardPageState) {
        if (whiteBoardPageState == null) {
            return false;
        }

        String fileName = whiteBoardPageState.getFileName();
        if (fileName == null || fileName.length() < 1) {
            return false;
        }

        String idString = String.valueOf(whiteBoardPageState.getId());
        if (idString.length() < 4) {
            return false;
        }

        // For blank documents the page number is the last character of the file name, so a name
        // ending in 5 gives (5). Other documents use the page index.
        String pageNumber = isBlankDocument(whiteBoardPageState) ?
                fileName.substring(fileName.length() - 1, fileName.length())
                : String.valueOf(whiteBoardPageState.getPageIndex());

        String saveFilePath = ShareCondition.getSaveDir()
                + File.separator
                + "wb" + "_" + TimeUtils.getTimestamp()
                + "_" + idString.substring(idString.length() - 4, idString.length())
                + "(" + pageNumber + ").jpg";


        return GraphicsUtils.saveBitmapWithScan(AppEnvironment.getInstance().getContext().getApplicationContext(), whiteBoardPageState.pageBitmap, saveFilePath);
    }

    /**
     * 判断当前页缩放的比例是否使无效的
     * @param whiteBoardPageState
     * @param scale
     * @return
     */
    static boolean isScaleInvalid(WbPageState whiteBoardPageState, float scale) {
        // A page that drawPage has not yet drawn has no canvas or visibleRect, so any scale is
        // rejected until that first draw.
        if (whiteBoardPageState == null || whiteBoardPageState.pageBitmap == null ||
                whiteBoardPageState.canvas == null || whiteBoardPageState.visibleRect == null) {
            return true;
        }

        // A scale is rejected when the scaled page would be smaller than the view in both
        // directions, or larger than the canvas's maximum bitmap size in either. Example: a
        // 1280x720 page in a 1000x600 view rejects 0.5 (640x360 fits inside both) but accepts 0.8,
        // because the 1024 width exceeds 1000.
        if (whiteBoardPageState.pageTotal * scale < whiteBoardPageState.visibleRect.width() &&
                whiteBoardPageState.pageLimit * scale < whiteBoardPageState.visibleRect.height()) {
            return true;
        } else if (whiteBoardPageState.pageTotal * scale > whiteBoardPageState.canvas.getMaximumBitmapWidth() ||
                whiteBoardPageState.pageLimit * scale > whiteBoardPageState.canvas.getMaximumBitmapHeight()) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * <p>滚动到视图的下一个切片。</p>
     */
    static void scrollToNextScreen(WbPageState whiteboard) {
        if (whiteboard == null || whiteboard.pageBitmap == null) {
            return;
        }

        // computeOffset receives the next slice index. The resulting offset is multiplied by
        // pageLimit and zoom and negated to give the vertical offset; for example, an offset of
        // 0.5, a pageLimit of 2000 and a zoom of 0.5 give a dy of -500.
        int currentScreen = whiteboard.getCurrentSlice();
        Logger.debug(logTag, "currentScreen : " + currentScreen);
        whiteboard.computeOffset(++currentScreen);
        int dy = -(int) (whiteboard.getCurrentOffset() * whiteboard.pageLimit
                * whiteboard.zoom);

        // A single-slice page keeps its position. Otherwise the current horizontal offset is
        // passed back unchanged and setOffset clamps the new vertical one.
        if (whiteboard.getPageSlices() != 1) {
            setOffset(whiteboard, whiteboard.viewWidth, dy);
        }

        handler.sendEmptyMessage(0);
    }

    /**
     * <p>滚动到视图的上一个切片</p>
     */
    static void scrollToPrevScreen(WbPageState whiteboard) {
        if (whiteboard == null || whiteboard.pageBitmap == null) {
            return;
        }

        // Same calculation as scrollToNextScreen with the previous slice index; the redraw below
        // is posted even when the page is not moved.
        whiteboard.computeOffset(whiteboard.getCurrentSlice() - 1);
        int y = -(int) (whiteboard.getCurrentOffset() * whiteboard.pageLimit
                * whiteboard.zoom);

        if (whiteboard.getPageSlices() != 1) {
            setOffset(whiteboard, whiteboard.viewWidth, y);
        }

        handler.sendEmptyMessage(0);
    }

    /**
     * <p>设置渲染模式。</p>
     *
     * @param mode 渲染模式
     */
    public static void setRenderMode(int mode) {
        renderMode = mode;
    }

    /**
     * <p>设置滚动标志位</p>
     *
     * @param leftEdge  是否滚动到左侧
     * @param rightEdge 是否滚动到右侧
     * @param topEdge   是否滚动到顶部
     * @param btmEdge   是否滚动到底部
     */
    static void setScrollFlags(WbPageState page, boolean leftEdge, boolean rightEdge,
                               boolean topEdge, boolean btmEdge) {

        // The edges land in fields with other names: bottom goes to locked, right to flipped, left
        // to selected and top to notified. checkScrollEdge reads locked and flipped to decide page
        // turns.
        page.locked = btmEdge;
        page.flipped = rightEdge;
        page.selected = leftEdge;
        page.notified = topEdge;
    }

    /**
     * <p>设置拖动起点</p>
     * @param whiteboard 白板
     */
    public static void setDragOrigin(WbPageState whiteboard, int originX, int originY, int pointX,
                                     int pointY) {

        // origin and lastPoint hold the previous two touch points, and zoomByPinch measures the
        // distance between them as the last finger distance.
        whiteboard.origin.set(originX, originY);
        whiteboard.lastPoint.set(pointX, pointY);
    }

    /**
     * 设置显示模式
     *
     * @param newMode 新的模式
     */
    public static void setLayoutMode(int newMode) {
        layoutMode = newMode;
    }

    /**
     * <p>保存背景图片数据。</p>
     *
     * @param pageIndex 页面索引
     * @param graphics  白板图片对象
     */
    protected static void setPageBackground(WbPageState whiteboard, int pageIndex,
                                            WBPictureGraphics graphics) {

        // Only the first page with a matching index is updated; when no page matches, the document
        // is left unchanged.
        for (WbData.WBPageData page : whiteboard.pwbData.document.pageVector) {
            if (page.pageIndex == pageIndex) {
                page.bgGraphics = graphics;
                return;
            }
        }
    }


    /**
     * 设置缩放模式，并应用到所有页
     *
     * @param mode 新的模式
     */
    public static void setZoomMode(int mode) {
        zoomMode = mode;

        // The mode is applied to every page state that ShareStatus holds, not only the visible
        // one, and is stored as each page's orientation.
        for (WbPageState whiteBoardPageState: ShareStatus.getPageStates()) {
            whiteBoardPageState.setOrientation(mode);
        }
    }


    /**
     * <p>设置画面模式和画面方向。</p>
     *
     * @param whiteboard 白板
     * @param mode       画面模式标志位
     */
    static void setFrameMode(WbPageState whiteboard, int mode) {
        if (whiteboard == null || whiteboard.pageBitmap == null) {
            return;
        }
        // The orientation is what fitPageToView and clampOffset switch on; the posted message
        // triggers a redraw.
        whiteboard.setOrientation(mode);
        handler.sendEmptyMessage(0);
    }

    /**
     * At 0 or 180 degrees pageTotal and pageLimit take the bitmap's width and height, and at 90 or
     * 270 degrees they swap, so the rest of the class sizes the page as it appears on screen.
     * Math.abs makes -90 and -270 behave like 90 and 270.
     */
    private static void updateSizeByRotation(WbPageState whiteBoardPageState) {
        if (Math.abs(whiteBoardPageState.getRotation()) % 180 == 0) {
            whiteBoardPageState.pageTotal = whiteBoardPageState.pageBitmap.getWidth();
            whiteBoardPageState.pageLimit = whiteBoardPageState.pageBitmap.getHeight();
        } else {
            whiteBoardPageState.pageTotal = whiteBoardPageState.pageBitmap.getHeight();
            whiteBoardPageState.pageLimit = whiteBoardPageState.pageBitmap.getWidth();
        }
    }

    /**
     * <p>初始化操作程序的所有参数。</p>
     */
    protected static void initialize(ShareController shareController) {

        // Resets the shared modes that a previous session may have changed, then attaches the
        // controller that receives every later callback.
        zoomMode = 0;
        layoutMode = DEFAULT_VALUE;
        renderMode = SCALE_FIT;

        listener = shareController;
    }

    /**
     * 用于自适应旋转
     * @param whiteBoardPageState
     * @return
     */
    private static boolean clampOffset(WbPageState whiteBoardPageState) {
        // Runs only after a rotation change. Returning false tells drawPage to call fitPageToView
        // instead of keeping the current zoom and offsets.
        if (!whiteBoardPageState.hasRotationChanged()) {
            return false;
        }

        // At zoom 1.0 the page is fitted first, so the checks below use the fitted zoom and
        // offsets.
        if (whiteBoardPageState.zoom == 1.0f) {
            fitPageToView(whiteBoardPageState);
        }

        int visibleWidth = whiteBoardPageState.visibleRect.width();
        int visibleHeight = whiteBoardPageState.visibleRect.height();

        // Adding 0.5 before the int cast rounds the scaled size to the nearest pixel.
        int width = (int) ((whiteBoardPageState.pageTotal * whiteBoardPageState.zoom) + 0.5);
        int height = (int) ((whiteBoardPageState.pageLimit * whiteBoardPageState.zoom) + 0.5);

        // A page that fits in the view returns false, so drawPage refits and recenters it.
        if (width <= visibleWidth
                && height <= visibleHeight) {
            return false;
        }

        // 画面方向: 0、2、3
        if ((whiteBoardPageState.getOrientation() == 0
                || whiteBoardPageState.getOrientation() == 3)
                && height <= visibleWidth
                && width <= visibleHeight) {
            return false;
        } else if (whiteBoardPageState.getOrientation() == 2
                && Math.abs((height - visibleWidth)) < 2) {
            // In orientation 2, a page whose scaled height is within one pixel of the visible
            // width counts as fitted.
            return false;
        } else {
            // Each axis is centered when the page is smaller than the view; otherwise its offset
            // is clamped between visible-minus-scaled and 0. Example: a visible width of 1000, a
            // width of 1400 and a viewWidth of -600 clamp to -400. Returning true makes drawPage
            // keep this zoom.
            if (visibleWidth > width) {
                whiteBoardPageState.viewWidth = (visibleWidth - width) / 2;
            } else if (whiteBoardPageState.viewWidth > 0) {
                whiteBoardPageState.viewWidth = 0;
            } else if (whiteBoardPageState.viewWidth < visibleWidth - width) {
                whiteBoardPageState.viewWidth = visibleWidth - width;
            }

            if (visibleHeight > height) {
                whiteBoardPageState.viewHeight = (visibleHeight - height) / 2;
            } else if (whiteBoardPageState.viewHeight > 0) {
                whiteBoardPageState.viewHeight = 0;
            } else if ((whiteBoardPageState.viewHeight) < visibleHeight - height) {
                whiteBoardPageState.viewHeight = visibleHeight - height;
            }
        }
        return true;
    }

    /**
     * 开始一次画笔笔划
     * @param whiteBoardPageState   当前页白板状态
     * @param drawMode      画笔模式
     * @param color         画笔颜色
     * @param strokeWidth   画笔宽度
     * @param x
     * @param y
     */
    public static void startStroke(WbPageState whiteBoardPageState, int drawMode, int color, byte strokeWidth, int x, int y) {
        // View coordinates become page coordinates by removing the offset and dividing by zoom: a
        // touch at x 500 with a viewWidth of 100 and a zoom of 2.0 gives a px of 200. Touches
        // outside the scaled page, or before a bitmap exists, are ignored.
        int offsetX = x - whiteBoardPageState.viewWidth;
        int offsetY = y - whiteBoardPageState.viewHeight;

        if (whiteBoardPageState.pageBitmap == null || !isPointInside(whiteBoardPageState, offsetX, offsetY)) {
            return;
        }

        int px = (int) (offsetX / whiteBoardPageState.zoom);
        int py = (int) (offsetY / whiteBoardPageState.zoom);

        // Only MODE_SCROLL (hit testing that removes graphics) and draw mode 7 (pencil) act here;
        // other modes do nothing.
        switch (drawMode) {
            case MODE_SCROLL:
                selectObjectsAt(whiteBoardPageState, px, py);
                break;
            case 7:
                // 画笔
                WBPencilGraphics graphics = new WBPencilGraphics();
                // currentGraphic and points together mark a stroke in progress; moveStroke,
                // drawPencilStroke and finishStroke all rely on both being set here.
                whiteBoardPageState.currentGraphic = graphics;
                graphics.lineStyle = WBLineStyle.WB_LINESTYLE_SOLID.getValue();
                graphics.objType = WB_OBJECT_TYPE_PENCIL.getValue();

                // The Java ARGB color is converted to the color format the graphics objects store;
                // drawPencilStroke converts it back.
                graphics.pointColor = BitmapUtils.javaColorToCppColor(color);
                whiteBoardPageState.points = new ArrayList<>();

                graphics.pointWidth = strokeWidth;

                Point point = new Point(px, py);
                whiteBoardPageState.points.add(point);
                break;
        }
    }

    /**
     * Zoom changes only when isScaleInvalid accepts the scale. The offsets are then clamped
     * against the new scaled size and a redraw is requested.
     */
    private static void applyScale(WbPageState whiteBoard, float scale) {
        if (isScaleInvalid(whiteBoard, scale)) {
            return;
        }

        whiteBoard.zoom = scale;

        clampOffsets(whiteBoard);

        if (listener != null) {
            listener.notifyFileAdded(whiteBoard.getId());
        }
    }

    /**
     * The new zoom is the current zoom times the ratio of the current finger distance to the last
     * one: a last distance of 200, a current distance of 300 and a zoom of 1.5 give 2.25.
     * setDragOrigin must record the gesture's starting points before the first call.
     */
    public static void zoomByPinch(WbPageState whiteBoardPageState, int event1x, int event1y, int event2x, int event2y) {
        float fCurrentDistance = (float) distance(new Point(event1x, event1y), new Point(event2x, event2y));
        float fLastDistance = (float) distance(whiteBoardPageState.origin, whiteBoardPageState.lastPoint);

        applyScale(whiteBoardPageState, whiteBoardPageState.zoom * fCurrentDistance / fLastDistance);
        // Storing this event's points makes the next call compare against them, so each move
        // applies only its own step and the steps multiply.
        setDragOrigin(whiteBoardPageState, event1x, event1y, event2x, event2y);
    }

    /**
     * For example, with a pageScale of 1.5 the point (300,150) is stored as (200,100), the inverse
     * of the multiply in finishStroke. The points are changed in place, so the caller's object is
     * changed too.
     */
    protected static void appendObjectToPage(WbPageState whiteBoardPageState, int pageIndex, WBGraphicsObj obj) {
        for (WbData.WBPageData page : whiteBoardPageState.pwbData.document.pageVector) {
            if (page.pageIndex == pageIndex) {
                if(whiteBoardPageState.pageScale != 1.0 && obj instanceof WBPointGraphics
                        && ((WBPointGraphics) obj).point != null){
                    // Page-scaled coordinates of point graphics are divided back into bitmap space
                    // before storing.
                    Point[] points = ((WBPointGraphics)obj).point;
                    for (Point point : points) {
                        point.x /= whiteBoardPageState.pageScale;
                        point.y /= whiteBoardPageState.pageScale;
                    }
                }

                // The graphics array is replaced by a copy one element longer, so anyone holding
                // the old array does not see the new graphic.
                List<WBGraphicsObj> pageObjs = new ArrayList<>();
                pageObjs.addAll(Arrays.asList(page.graphicsobjList));
                pageObjs.add(obj);
                page.graphicsobjList = pageObjs
                        .toArray(new WBGraphicsObj[pageObjs.size()]);
                break;
            }
        }
    }
    /**
     * <p>切换显示模式。</p>
     *
     * @param whiteboard 当前白板
     */
    static void toggleFrame(WbPageState whiteboard) {
        // Toggles between orientations 2 and 3; any orientation other than 2, including 0, goes to
        // 2.
        if (whiteboard.getOrientation() != 2) {
            setFrameMode(whiteboard, 2);
        } else {
            setFrameMode(whiteboard, 3);
        }
    }

    /**
     * Euclidean distance in pixels; (0,0) and (3,4) give 5.0.
     */
    private static double distance(Point p1, Point p2) {
        int xp = p1.x - p2.x;
        int yp = p1.y - p2.y;
        return Math.sqrt(xp * xp + yp * yp);
    }

    /**
     * Paints one graphic onto the page bitmap, choosing the drawing call by objType; a type not
     * listed below draws nothing. A redraw is requested after every object, including each object
     * when loadPageBitmap replays a whole page.
     */
    protected static void renderObject(WbPageState whiteBoard, WBGraphicsObj obj) {
        if (obj == null || whiteBoard.pageBitmap == null) {
            return;
        }

        // 点集为空的图形不绘制
        if (obj instanceof WBPointGraphics &&
                ((WBPointGraphics) obj).point == null) {
            return;
        }

        // Straight lines, pencil strokes and LINE objects all go through drawLine; mask pencil
        // strokes use drawLineWithAlpha with 127 as the alpha argument.
        if (obj.objType == WB_OBJECT_TYPE_BEELINE.getValue()) {
            GraphicsUtils.drawLine(whiteBoard.pageBitmap, (WBLineGraphics) obj);
        }

        if (obj.objType == WB_OBJECT_TYPE_ARROW.getValue()) {
            GraphicsUtils.drawArrow(whiteBoard.pageBitmap, (WBArrowGraphics) obj);
        }

        if (obj.objType == WB_OBJECT_TYPE_PENCIL.getValue()) {
            GraphicsUtils.drawLine(whiteBoard.pageBitmap, (WBLineGraphics) obj);
        }

        if (obj.objType == WB_OBJECT_TYPE_MASKPENCIL.getValue()) {
            GraphicsUtils.drawLineWithAlpha(whiteBoard.pageBitmap, (WBLineGraphics) obj, 127);
        }

        if (obj.objType == WB_OBJECT_TYPE_RECT.getValue()) {
            GraphicsUtils.drawRect(whiteBoard.pageBitmap, (WBRectGraphics) obj);
        }

        if (obj.objType == WB_OBJECT_TYPE_ELLIPSE.getValue()) {
            GraphicsUtils.drawEllipse(whiteBoard.pageBitmap, (WBEllipseGraphics) obj);
        }

        if (obj.objType == WB_OBJECT_TYPE_ROUNDRECT.getValue()) {
            GraphicsUtils.drawRoundRect(whiteBoard.pageBitmap, (WBRoundRectGraphics) obj);
        }

        if (obj.objType == WB_OBJECT_TYPE_PIC.getValue()) {
            GraphicsUtils.drawPicture(whiteBoard.pageBitmap, (WBPictureGraphics) obj);
        }

        if (obj.objType == WB_OBJECT_TYPE_LINE.getValue()) {
            GraphicsUtils.drawLine(whiteBoard.pageBitmap, (WBLineGraphics) obj);
        }

        if (obj.objType == WB_OBJECT_TYPE_TEXT.getValue()) {
            GraphicsUtils.drawText(whiteBoard.pageBitmap, (WBTextGraphics) obj);
        }

        if (listener != null) {
            listener.notifyFileAdded(whiteBoard.getId());
        }
    }

    /**
     * Draws the stroke in progress straight onto the view canvas, not the page bitmap, at each
     * page point times zoom plus the offset. The stroke therefore follows panning and zoom until
     * finishStroke passes it to the listener.
     */
    private static void drawPencilStroke(WbPageState whiteBoard, android.graphics.Canvas canvas, Matrix transform, Paint paint) {

        if (whiteBoard.currentGraphic.objType == WB_OBJECT_TYPE_PENCIL.getValue()) {

            if (whiteBoard.points == null) {
                return;
            }

            Point pLast = null;
            Path mCurrentPath = null;
            for (Point point : whiteBoard.points) {
                Point p1 = new Point((int) (point.x * whiteBoard.zoom + (float) whiteBoard.viewWidth),
                        (int) (point.y * whiteBoard.zoom + (float) whiteBoard.viewHeight));

                // The path is smoothed through midpoints. Points (0,0), (10,0) and (20,10) at zoom
                // 1 give moveTo(0,0), quadTo(0,0,5,0), quadTo(10,0,15,5) and finally
                // lineTo(20,10).
                if (mCurrentPath == null) {
                    mCurrentPath = new Path();
                    mCurrentPath.moveTo(p1.x, p1.y);
                } else {
                    mCurrentPath.quadTo(pLast.x, pLast.y, (pLast.x + p1.x) / 2.0F,
                            (pLast.y + p1.y) / 2.0F);
                }

                pLast = p1;
            }

            // Each quadTo stops at a midpoint, so this segment carries the line to the last touch
            // point.
            if (pLast != null) {
                mCurrentPath.lineTo(pLast.x, pLast.y);
            }

            WBPointGraphics pencil = (WBPencilGraphics) whiteBoard.currentGraphic;

            paint.setColor(BitmapUtils.cppColorToJavaColorWithAlpha((int) pencil.pointColor));
            paint.setStyle(Style.STROKE);
            // The stroke width is multiplied by zoom so the live stroke looks as thick as the
            // committed one drawn on the zoomed bitmap.
            paint.setStrokeWidth((float) pencil.pointWidth * whiteBoard.zoom);
            if (mCurrentPath != null) {
                canvas.drawPath(mCurrentPath, paint);
            }
        }
    }

    /**
     * @param whiteBoardPageState
     * @param drawMode
     * @param isSuccess
     */
    public static void finishStroke(WbPageState whiteBoardPageState, int drawMode, boolean isSuccess) {
        // Only a successful pencil stroke with an active graphic is committed. Any other call
        // drops the stroke, because the state below is cleared in every case.
        if (isSuccess && drawMode == 7 && whiteBoardPageState.currentGraphic != null) {

            // Points were collected in displayed page coordinates. rotatePoint maps them back to
            // the unrotated bitmap, and multiplying by pageScale brings them to page-size
            // coordinates; for example, a pageScale of 1.5 turns (200,100) into (300,150), with
            // int truncation.
            if(whiteBoardPageState.getRotation() != 0 || whiteBoardPageState.pageScale != 1.0){
                for(Point point : whiteBoardPageState.points){
                    if(whiteBoardPageState.getRotation() != 0){
                        int[] sourcePoint = rotatePoint(whiteBoardPageState, point.x, point.y);
                        point.x = sourcePoint[0];
                        point.y = sourcePoint[1];
                    }

                    if(whiteBoardPageState.pageScale != 1.0){
                        point.x *= whiteBoardPageState.pageScale;
                        point.y *= whiteBoardPageState.pageScale;
                    }
                }
            }

            WBPencilGraphics pen = (WBPencilGraphics) whiteBoardPageState.currentGraphic;

            pen.point = whiteBoardPageState.points.toArray(new Point[whiteBoardPageState.points.size()]);

            // The stroke is not appended locally here; it reaches the page data only through the
            // listener's addGraphic.
            if (listener != null) {
                listener.addGraphic(whiteBoardPageState.getId(), whiteBoardPageState.pageIndex,
                        whiteBoardPageState.currentGraphic, true);
            }
        }

        // Clearing both fields ends the stroke, so drawPage stops overlaying it and moveStroke
        // ignores further points.
        whiteBoardPageState.currentGraphic = null;
        whiteBoardPageState.points = null;
    }

    /**
     * <p>添加对象点到当前绘制图形。</p>
     *
     * @param whiteBoardPageState
     * @param mode                绘图模式
     * @param x
     * @param y
     */
    public static void moveStroke(WbPageState whiteBoardPageState, int mode, int x, int y) {
        // Uses the same view-to-page conversion as startStroke, so each stored point matches the
        // first one.
        int offsetX = x - whiteBoardPageState.viewWidth;
        int offsetY = y - whiteBoardPageState.viewHeight;

        if (whiteBoardPageState.pageBitmap == null || !isPointInside(whiteBoardPageState, offsetX, offsetY)) {
            return;
        }

        int px = (int) (offsetX / whiteBoardPageState.zoom);
        int py = (int) (offsetY / whiteBoardPageState.zoom);

        switch (mode) {
            case MODE_SCROLL:
                selectObjectsAt(whiteBoardPageState, px, py);
                break;
            case 7:
                // Pencil points are added only after startStroke has created a graphic; otherwise
                // the method returns without a redraw.
                if (whiteBoardPageState.currentGraphic == null) {
                    return;
                }
                Point point = new Point(px, py);
                whiteBoardPageState.points.add(point);
                break;
        }

        // A redraw for each move keeps the live stroke from drawPencilStroke up to date.
        if (listener != null) {
            listener.notifyFileAdded(whiteBoardPageState.getId());
        }
    }

    /**
     * <p>缩放页面以适合视图。</p>
     *
     * @param whiteBoard 白板
     */
    protected static void fitPageToView(WbPageState whiteBoard) {
        // Chooses zoom from the ratio of the visible size to the page size and centers the page
        // horizontally. Orientation 0 fits the whole page (smaller ratio), 2 fits the width, 3
        // fits the whole page and centers it, and any other value fills the view (larger ratio).
        if (whiteBoard.visibleRect == null || whiteBoard.pageBitmap == null) {
            return;
        }

        Logger.debug(logTag, "degrees : " + whiteBoard.getRotation());

        float oldWidth = whiteBoard.pageTotal;
        float fixedWidth = whiteBoard.visibleRect.width();
        float oldHeight = whiteBoard.pageLimit;
        float fixedHeight = whiteBoard.visibleRect.height();

        // Example: a 1280x720 page in a 1000x1000 view gives an xRatio of 0.78125 and a yRatio of
        // about 1.389. Orientation 0 takes 0.78125, the page scales to 1000x562, viewWidth becomes
        // 500-500=0 and viewHeight becomes 500-281=219.
        float xRatio = fixedWidth / oldWidth;
        float yRatio = fixedHeight / oldHeight;

        int mode = whiteBoard.getOrientation();

        if (mode == 0) {
            if (xRatio > yRatio) {
                whiteBoard.zoom = yRatio;
                setScrollFlags(whiteBoard, false, true, false, true);
            } else {
                whiteBoard.zoom = xRatio;
                setScrollFlags(whiteBoard, true, false, true, false);
            }
        } else if (mode == 2) {

            // When xRatio is not below yRatio, the width-fitted page is at least as tall as the
            // view, so FLAG_ON pins its top to 0 for scrolling; a shorter page keeps the default
            // and is centered vertically.
            if (xRatio < yRatio) {
                layoutMode = DEFAULT_VALUE;
            } else {
                layoutMode = FLAG_ON;
            }
            setScrollFlags(whiteBoard, true, false, true, false);
            whiteBoard.zoom = xRatio;
        } else if (mode == 3) {
            whiteBoard.zoom = (xRatio > yRatio ? yRatio : xRatio);
            layoutMode = DEFAULT_VALUE;
            setScrollFlags(whiteBoard, false, false, false, false);
        } else {
            if (xRatio < yRatio) {
                whiteBoard.zoom = (yRatio);
                setScrollFlags(whiteBoard, false, true, false, true);
            } else {
                whiteBoard.zoom = (xRatio);
                setScrollFlags(whiteBoard, true, false, true, false);
            }
        }

        // The view's center x minus half the scaled width centers the page; the int cast and the
        // division both truncate.
        whiteBoard.viewWidth = whiteBoard.visibleRect.centerX()
                - (int) (whiteBoard.pageTotal * whiteBoard.zoom) / 2;

        if (layoutMode == DEFAULT_VALUE) {
            whiteBoard.viewHeight = whiteBoard.visibleRect.centerY()
                    - (int) (whiteBoard.pageLimit * whiteBoard.zoom) / 2;
        } else {
            whiteBoard.viewHeight = DEFAULT_VALUE;
        }

        Logger.debug(logTag, "whiteBoard.offsetX : " + whiteBoard.viewWidth);
        Logger.debug(logTag, "whiteBoard.offsetY : " + whiteBoard.viewHeight);
    }

    /**
     * Inverts the rotation drawPage applies, mapping a displayed page point to the unrotated
     * bitmap; angles not listed are treated as 0. Example at 90 degrees with a bitmap height of
     * 720: (100,50) becomes (50,620).
     */
    private static int[] rotatePoint(WbPageState whiteBoardPageState, int x, int y) {
        int[] data = new int[2];
        switch (whiteBoardPageState.getRotation()) {
            default:
            case 0:
                data[0] = x;
                data[1] = y;
                break;

            case 90:
            case -270:
                data[0] = y;
                data[1] = whiteBoardPageState.pageBitmap.getHeight() - x;
                break;

            case 180:
            case -180:
                data[0] = whiteBoardPageState.pageBitmap.getWidth() - x;
                data[1] = whiteBoardPageState.pageBitmap.getHeight() - y;
                break;

            case -90:
                data[1] = x;
                data[0] = whiteBoardPageState.pageBitmap.getWidth() - y;
                break;

            case 270:
                data[1] = x;
                data[0] = whiteBoardPageState.pageBitmap.getWidth() - y;
                break;
        }

        return data;
    }

    /**
     * 返回缩放模式
     * @return
     */
    protected static int getZoomMode() {
        return zoomMode;
    }

    /**
     * Takes coordinates relative to the page's top-left after the offset is removed. Both bounds
     * are inclusive, so a point exactly on the scaled right or bottom edge counts as inside.
     */
    private static boolean isPointInside(WbPageState whiteBoardPageState, int x, int y) {
        if (x < 0 || y < 0 || x > whiteBoardPageState.pageTotal * whiteBoardPageState.zoom
                || y > whiteBoardPageState.pageLimit * whiteBoardPageState.zoom) {
            return false;
        }

        return true;
    }

    /**
     * <p>Blank文档判断</p>
     *
     * @param wbPageState 控制页
     * @return true 空白文档
     */
    public static boolean isBlankDocument(WbPageState wbPageState) {

        // A null page state or document is not blank; a document with neither fileName nor
        // filextName is.
        if (wbPageState == null || wbPageState.getDocument() == null ) {
            return false;
        }

        // 获取当前页所在文档的对象
        WBDocData doc = wbPageState.getDocument().document;
        if (doc != null && doc.fileName == null && doc.filextName == null) {
            return true;
        }
        return false;
    }

    /**
     * Strict comparisons, so rectangles that only share an edge do not intersect: (0,0,10,10) and
     * (10,0,20,10) give false.
     */
    private static boolean intersects(Rect r1, Rect r2) {
        return r1.right > r2.left && r2.right > r1.left && r1.bottom > r2.top && r2.bottom > r1.top;
    }

    /**
     * Null, empty or single-point strokes never hit. Each consecutive pair of points is tested by
     * its bounding box, so a diagonal segment from (0,0) to (100,100) counts as hitting a small
     * square around (90,10) even though the line passes far from it.
     */
    private static boolean lineIntersectsRect(Point[] points, Rect rect) {
        if (points == null || points.length <= 1) {
            return false;
        }

        for (int i = 0; i < points.length - 1; i++) {
            Rect lineRect = new Rect(
                    Math.min(points[i].x, points[i + 1].x),
                    Math.min(points[i].y, points[i + 1].y),
                    Math.max(points[i].x, points[i + 1].x),
                    Math.max(points[i].y, points[i + 1].y)
            );

            if (intersects(lineRect, rect)) {
                return true;
            }
        }

        return false;
    }

    /**
     * <p>平移画布后，检查画布的边缘。</p>
     * @param wbPageState
     */
    static void clampOffsets(WbPageState wbPageState) {
        // Keeps the scaled page from leaving a gap on either side of each axis, and records in the
        // edge flags which clamp happened. visibleRect must be set; the shown callers check it or
        // go through isScaleInvalid first.
        int fixedWidth = (int) (wbPageState.pageTotal * wbPageState.zoom);
        int fixedHeight = (int) (wbPageState.pageLimit * wbPageState.zoom);

        // Far-edge check: a visible width of 1000, a scaled width of 1500 and a viewWidth of -600
        // give 600 > 500, so viewWidth becomes -500. A page narrower than the view with a
        // non-positive offset is moved back to 0.
        if (wbPageState.viewWidth <= 0
                && Math.abs(wbPageState.viewWidth) > fixedWidth - wbPageState.visibleRect.width()) {
            wbPageState.viewWidth = (wbPageState.visibleRect.width() > fixedWidth ? 0 : wbPageState.visibleRect.width()
                    - fixedWidth);
            wbPageState.notified = true;
        } else {
            wbPageState.notified = false;
        }

        // Near-edge check: a viewWidth of 100 with a scaled width of 1500 overflows the view and
        // resets to 0. A narrower page, 800 wide at an offset of 300, is right-aligned at 200.
        if (wbPageState.viewWidth >= 0
                && (wbPageState.viewWidth + fixedWidth > wbPageState.visibleRect.width())) {
            wbPageState.viewWidth = (wbPageState.visibleRect.width() > fixedWidth ? wbPageState.visibleRect.width()
                    - fixedWidth : 0);
            wbPageState.selected = true;
        } else {
            wbPageState.selected = false;
        }

        // The vertical checks mirror the horizontal ones; locked and flipped set here are what
        // checkScrollEdge reads to turn pages.
        if (wbPageState.viewHeight <= 0
                && Math.abs(wbPageState.viewHeight) > fixedHeight
                    - wbPageState.visibleRect.height()) {

            wbPageState.viewHeight = (wbPageState.visibleRect.height() > fixedHeight ? 0
                    : wbPageState.visibleRect.height() - fixedHeight);
            wbPageState.locked = true;
        } else {
            wbPageState.locked = false;
        }

        if (wbPageState.viewHeight >= 0
                && (wbPageState.viewHeight + fixedHeight > wbPageState.visibleRect.height())) {
            wbPageState.viewHeight = (wbPageState.visibleRect.height() > fixedHeight ? wbPageState.visibleRect.height()
                    - fixedHeight : 0);
            wbPageState.flipped = true;
        } else {
            wbPageState.flipped = false;
        }
    }

    /**
     * <p>按设定的宽度和高度平移白板。</p>
     *
     * @param x 需要平移的宽度
     * @param y 需要平移的高度
     */
    public static void panBy(WbPageState whiteboard, int x, int y) {
        if (whiteboard.pageBitmap == null || whiteboard.visibleRect == null) {
            return;
        }

        // The drag distance is subtracted, so a delta of +30 moves the offset by -30 before the
        // clamp.
        whiteboard.viewWidth -= x;
        whiteboard.viewHeight -= y;

        clampOffsets(whiteboard);

        if (listener != null) {
            listener.notifyFileAdded(whiteboard.getId());
        }
    }

    /**
     * 根据偏移量设置位置
     * @param whiteboard    白板对象
     * @param x             要设置的移动偏移量x
     * @param y             要设置的移动偏移量y
     */
    public static void setOffset(WbPageState whiteboard, int x, int y) {
        if (whiteboard.pageBitmap == null || whiteboard.visibleRect == null) {
            return;
        }

        // Sets the offsets absolutely, unlike panBy; clampOffsets can still move them back inside
        // the edges.
        whiteboard.viewWidth = x;
        whiteboard.viewHeight = y;

        clampOffsets(whiteboard);

        if (listener != null) {
            listener.notifyFileAdded(whiteboard.getId());
        }
    }

    /**
     * <p>构建显示位图，创建它以适合视图大小。</p>
     *
     * @param whiteBoardPageState 所需显示的白板
     * @param canvas      画布
     * @param matrix      变换矩阵
     * @param parent      父窗口区域
     */
    public static void drawPage(WbPageState whiteBoardPageState, Canvas canvas, Matrix matrix, android.graphics.Rect parent) {

        if (whiteBoardPageState.pageBitmap == null) {
            return;
        }

        // The canvas is cached because isScaleInvalid needs its maximum bitmap size, so zoom
        // changes only work after the first draw.
        if(whiteBoardPageState.canvas != canvas) {
            whiteBoardPageState.canvas = canvas;
        }

        int pageWidth = whiteBoardPageState.pageBitmap.getWidth();
        int pageHeight = whiteBoardPageState.pageBitmap.getHeight();

        // 按旋转角度设置旋转中心
        if(whiteBoardPageState.getRotation() == -90 || whiteBoardPageState.getRotation() == 270) {
            // The pivot is chosen so the rotated bitmap lands at the origin. At 90 degrees around
            // (h/2,h/2) a point (x,y) goes to (h-y,x); at -90 around (w/2,w/2) it goes to (y,w-x);
            // other angles turn around the center, so 180 gives (w-x,h-y).
            matrix.setRotate(whiteBoardPageState.getRotation(), pageWidth / 2f, pageWidth / 2f);
        } else if(whiteBoardPageState.getRotation() == 90 || whiteBoardPageState.getRotation() == -270) {
            matrix.setRotate(whiteBoardPageState.getRotation(), pageHeight / 2f, pageHeight / 2f);
        } else {
            matrix.setRotate(whiteBoardPageState.getRotation(), pageWidth / 2f, pageHeight / 2f);
        }


        // 视图尺寸或页面状态变化时重新计算显示区域
        if (whiteBoardPageState.visibleRect == null
                || whiteBoardPageState.visibleRect.width() != parent.width()
                || whiteBoardPageState.visibleRect.height() != parent.height()
                || whiteBoardPageState.isChanged()) {
            // The change flag is cleared first and the view rectangle rebuilt from the parent. A
            // fresh fit then runs unless clampOffset has handled a rotation change itself.
            whiteBoardPageState.clearChanged();
            whiteBoardPageState.visibleRect = new Rect(0, 0, parent.width(), parent.height());

            if (!clampOffset(whiteBoardPageState)) {
                fitPageToView(whiteBoardPageState);
            }
        }

        Paint paint = new Paint();

        paint.setFilterBitmap(true);
        paint.setAntiAlias(true);

        // setRotate above reset the matrix, so the post calls apply rotation first, then zoom,
        // then the view offset.
        if (renderMode == SCALE_FIT) {
            matrix.postScale(whiteBoardPageState.zoom, whiteBoardPageState.zoom);
            matrix.postTranslate(whiteBoardPageState.viewWidth, whiteBoardPageState.viewHeight);

            canvas.drawBitmap(whiteBoardPageState.pageBitmap, matrix, paint);
        } else {
            // In the other render mode the bitmap is stretched into a rectangle at the offset with
            // the scaled size, and no rotation is applied.
            RectF dstRect = new RectF(whiteBoardPageState.viewWidth,
                    whiteBoardPageState.viewHeight, whiteBoardPageState.viewWidth
                    + whiteBoardPageState.pageTotal * whiteBoardPageState.zoom,
                    whiteBoardPageState.viewHeight + whiteBoardPageState.pageLimit
                            * whiteBoardPageState.zoom);

            canvas.drawBitmap(whiteBoardPageState.pageBitmap, null, dstRect, paint);
        }

        // The live pencil stroke is drawn last, so it appears above the page bitmap.
        if (whiteBoardPageState.currentGraphic != null) {
            drawPencilStroke(whiteBoardPageState, canvas, matrix, paint);
        }
    }

    /**
     * <p>检查滚动条是否到达边界。</p>
     * @param whiteBoardPageState
     * @param x
     * @param y
     */
    public static void checkScrollEdge(WbPageState whiteBoardPageState, int x, int y) {
        if (whiteBoardPageState == null || whiteBoardPageState.pageBitmap == null
                || whiteBoardPageState.visibleRect == null) {
            return;
        }

        // Only the local presenter can turn pages by scrolling; without a local user nothing
        // happens.
        UserModel2 model = UserModel3.getInstance().getLocalUser();
        if (model == null || !model.isPresenter()) {
            return;
        }

        // locked and flipped come from the last clampOffsets call. A y beyond 300 with locked set
        // requests the next page, and with flipped set the previous page.
        if (whiteBoardPageState.locked && y > SCROLL_THRESHOLD && listener != null) {
            listener.nextPage(whiteBoardPageState.getId());
        }

        if (whiteBoardPageState.flipped && y > SCROLL_THRESHOLD && listener != null) {
            listener.prevPage(whiteBoardPageState.getId());
        }
    }

    /**
     * <p>从底层数据创建位图。</p>
     * @param whiteBoardPageState
     */
    protected static void loadPageBitmap(WbPageState whiteBoardPageState) {

        // Builds the bitmap from one of three sources: a file at fileUrl, the background image
        // file, or a blank bitmap filled with penState. Objects are then replayed on top.
        WBPageData wbPageData = whiteBoardPageState.currentPage;

        if (wbPageData.bgGraphics != null) {

            // fileUrl is only consulted when the page has a background graphic; then it takes
            // precedence over the background file.
            if (whiteBoardPageState.fileUrl == null) {
                if (!FileNameUtil.isImageFile(wbPageData.bgGraphics.fileName)) {
                    // A non-image background gets a blank bitmap of page size divided by
                    // pageScale: 1920x1080 at a pageScale of 1.5 gives 1280x720. A page without a
                    // valid size falls back to 1280x720.
                    if (whiteBoardPageState.currentPage.pageSize.cx > 0 && whiteBoardPageState.currentPage.pageSize.cy > 0) {
                        double stdWidth = whiteBoardPageState.currentPage.pageSize.cx;
                        double stdHeight = whiteBoardPageState.currentPage.pageSize.cy;
                        double scaleValue = whiteBoardPageState.pageScale;

                        whiteBoardPageState.pageBitmap = null;
                        whiteBoardPageState.pageBitmap = Bitmap.createBitmap((int)(stdWidth/scaleValue),
                                (int)(stdHeight/scaleValue), Config.ARGB_8888);
                    } else {
                        whiteBoardPageState.pageBitmap = null;
                        whiteBoardPageState.pageBitmap = Bitmap.createBitmap(1280, 720, Config.ARGB_8888);
                    }

                    Canvas canvas = new Canvas(whiteBoardPageState.pageBitmap);
                    canvas.drawColor(whiteBoardPageState.penState);
                } else {
                    // 页面大小有效时才从背景图片创建位图
                    if (whiteBoardPageState.currentPage.pageSize.cx > 0
                            && whiteBoardPageState.currentPage.pageSize.cy > 0) {
                        // The background file path is the files folder, then the folder derived
                        // from the document's GUID, then the background file name.
                        StringBuilder builder = new StringBuilder();
                        builder.append(AppPaths.FILES_PATH);
                        builder.append(FileNameUtil.getFolderName(whiteBoardPageState.pwbData.document.fileGuid));
                        builder.append("/");
                        builder.append(whiteBoardPageState.currentPage.bgGraphics.fileName);

                        if (renderMode == SCALE_FIT) {
                            whiteBoardPageState.pageBitmap = null;
                            whiteBoardPageState.pageBitmap = FileNameUtil.loadBitmap(builder.toString());
                        } else {
                            whiteBoardPageState.pageBitmap = null;
                            whiteBoardPageState.pageBitmap = FileNameUtil
                                    .loadBitmapHighQuality(builder.toString());
                        }
                    } else {
                        whiteBoardPageState.pageBitmap = null;
                        whiteBoardPageState.pageBitmap = Bitmap.createBitmap(1280, 720, Config.ARGB_8888);

                        Canvas canvas = new Canvas(whiteBoardPageState.pageBitmap);

                        canvas.drawColor(whiteBoardPageState.penState);
                    }
                }
            } else {
                if (renderMode == SCALE_FIT) {

                    whiteBoardPageState.pageBitmap = null;
                    whiteBoardPageState.pageBitmap = FileNameUtil.loadBitmap(whiteBoardPageState.fileUrl);
                } else {
                    whiteBoardPageState.pageBitmap = null;
                    whiteBoardPageState.pageBitmap = FileNameUtil
                            .loadBitmapHighQuality(whiteBoardPageState.fileUrl);
                }
            }

            // A failed load leaves pageBitmap null, and the other methods skip their work until a
            // later load succeeds.
            if (whiteBoardPageState.pageBitmap == null) {
                return;
            }

            // copy with the mutable flag makes a new ARGB_8888 bitmap that renderObject can draw
            // on; decoded bitmaps may not be mutable.
            whiteBoardPageState.pageBitmap = whiteBoardPageState.pageBitmap.copy(
                    Bitmap.Config.ARGB_8888, true);
        } else {

            // A page with no background gets a blank bitmap sized the same way as a non-image
            // background.
            if (whiteBoardPageState.currentPage.pageSize.cx > 0 && whiteBoardPageState.currentPage.pageSize.cy > 0) {
                double stdWidth = whiteBoardPageState.currentPage.pageSize.cx;
                double stdHeight = whiteBoardPageState.currentPage.pageSize.cy;
                double scaleValue = whiteBoardPageState.pageScale;

                whiteBoardPageState.pageBitmap = null;
                whiteBoardPageState.pageBitmap = Bitmap.createBitmap((int)(stdWidth/scaleValue),
                        (int)(stdHeight/scaleValue), Config.ARGB_8888);
            } else {
                whiteBoardPageState.pageBitmap = null;
                whiteBoardPageState.pageBitmap = Bitmap.createBitmap(1280, 720, Config.ARGB_8888);
            }

            Canvas mcanvas = new Canvas(whiteBoardPageState.pageBitmap);

            mcanvas.drawColor(whiteBoardPageState.penState);
        }

        if (whiteBoardPageState.pageBitmap == null) {
            return;
        }

        // 尺寸根据旋转角度进行更改
        updateSizeByRotation(whiteBoardPageState);

        // 渲染页面对象
        for (WBGraphicsObj obj : whiteBoardPageState.currentPage.graphicsobjList) {
            // Objects are painted in array order, so later graphics cover earlier ones.
            renderObject(whiteBoardPageState, obj);
        }

        if (listener != null) {
            listener.notifyFileAdded(whiteBoardPageState.getId());
        }
    }

    /**
     * Reapplies the current orientation, which posts a redraw through setFrameMode.
     */
    static void refreshPage(WbPageState whiteboard) {
        if (whiteboard == null) {
            return;
        }

        setFrameMode(whiteboard, whiteboard.getOrientation());
    }

    /**
     * 清除listener
     */
    protected static void clearListener() {
        listener = null;
    }

    /**
     * 选择所有的图形对象
     * @param whiteBoardPageState
     */
    public static void selectAllObjects(WbPageState whiteBoardPageState) {
        // When every graphic on the current page is a point graphic, all their ids go to
        // listener.removeGraphics in one call; an empty page sends nothing.
        List<Long> selectedObjs = new ArrayList<>();

        for (WBGraphicsObj graphicsObj : whiteBoardPageState.currentPage.graphicsobjList) {
            // Unlike selectObjectsAt, one object that is not a point graphic stops the whole
            // operation.
            if (!(graphicsObj instanceof WBPointGraphics)) {
                return;
            }

            selectedObjs.add(graphicsObj.id);
        }

        if (selectedObjs.size() > 0 && listener != null) {
            listener.removeGraphics(whiteBoardPageState.getId(), whiteBoardPageState.pageIndex, selectedObjs, true);
        }
    }



    /**
     * Removes the first graphic with the given id from the matching page. With no match, null is
     * passed to remove, which leaves a list without null elements unchanged, and the array is
     * still replaced by a copy.
     */
    protected static void removeObject(WbPageState whiteBoardPageState,
                                       int pageIndex, long graphicsId) {
        for (WbData.WBPageData page : whiteBoardPageState.pwbData.document.pageVector) {
            if (page.pageIndex == pageIndex) {
                List<WBGraphicsObj> pageObjs = new ArrayList<>();
                pageObjs.addAll(Arrays.asList(page.graphicsobjList));

                WBGraphicsObj toRemove = null;
                for (WBGraphicsObj obj : pageObjs) {
                    if (obj.id == graphicsId) {
                        toRemove = obj;
                        break;
                    }
                }

                pageObjs.remove(toRemove);
                page.graphicsobjList = pageObjs.toArray(new WBGraphicsObj[pageObjs.size()]);
                break;
            }
        }
    }

    /**
     * Removes every graphic on the matching page whose id appears in selectedObjs. Ids are
     * compared by value through longValue, and duplicate ids are harmless because removeAll drops
     * each matching element once.
     */
    protected static void removeObjects(WbPageState whiteBoardPageState, int pageIndex, List<Long> selectedObjs) {

        for (WbData.WBPageData page : whiteBoardPageState.pwbData.document.pageVector) {
            if (page.pageIndex == pageIndex) {
                List<WBGraphicsObj> pageObjs = new ArrayList<>();
                pageObjs.addAll(Arrays.asList(page.graphicsobjList));

                List<WBGraphicsObj> toRemove = new ArrayList<>();
                for (WBGraphicsObj obj : page.graphicsobjList) {
                    for (Long objId : selectedObjs) {
                        if (obj.id == objId.longValue()) {
                            toRemove.add(obj);
                        }
                    }
                }

                pageObjs.removeAll(toRemove);
                page.graphicsobjList = pageObjs.toArray(new WBGraphicsObj[pageObjs.size()]);
                break;
            }
        }
    }

}
