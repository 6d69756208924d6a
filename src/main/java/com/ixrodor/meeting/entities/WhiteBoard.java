/*
 * Holds the state of one shared whiteboard or document: the native page data, the decoded page
 * bitmap, drawing scratch objects and view state such as rotation, scale mode and vertical screen
 * scrolling. setPwbData loads a document, takes its title and page count, picks a sample size from
 * the first page and divides every stroke point by it; setCurrentPage then selects the page whose
 * pageIndex matches. calcScrollPercentage splits a tall bitmap into screens shaped like the view
 * rect and reports where the current screen starts. pwbData, wbPageData and bitmap recycling are
 * guarded by lock; other fields are not.
 */
package com.ixrodor.meeting.entities;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.RectF;
import android.text.TextPaint;

import com.ixrodor.meeting.utils.FileShareUtils;
import com.drabefen.nativeapi.adaptor.RoomWndState;
import com.drabefen.nativeapi.adaptor.WBGraphics;
import com.drabefen.nativeapi.adaptor.WbData;

import java.util.ArrayList;
import java.util.List;

public class WhiteBoard extends BaseShareBean {
    /**
     * Guards pwbData, wbPageData and the bitmap recycle in release; it is public, so callers can
     * hold it around their own reads too.
     */
    public final Object lock = new Object();
    public boolean drawFlag;
    /*文档类型*/
    private int docType;
    private long uploadSpeed;
    private long timeSpent;
    private long totalSize;

    protected WbData.PWBData pwbData = null;
    protected WbData.WBPageData wbPageData = null;
    protected int totalPage = 1;
    protected int currentPage = 1;
    /**
     * 文件格式
     */
    protected String fileFormat;
    /**
     * 转换出来的 png 存储路径
     */
    protected String localPath = null;
    /**
     * 读取出来的 bitmap 对象
     */
    protected Bitmap bitmap = null;
    protected int bitmapWidth;
    protected int bitmapHeight;
    protected boolean isBitmapDragTop = false;// 是否是ViewBitmap的top部分和背景发生了交集
    protected boolean isBitmapDragBottom = false;
    protected boolean isBitmapDragLeft = false;
    protected boolean isBitmapDragRight = false;
    /**
     * firstPoint, secondPoint and pointList are set to null by release(true), so their getters can
     * return null afterwards.
     */
    protected Point firstPoint;// 点集第一个Point
    protected Point secondPoint;
    protected List<Point> pointList = new ArrayList<>();
    protected WBGraphics.WBGraphicsObj wbGraphicsObj = null;
    protected Rect rect = null;
    protected Canvas canvas = null;//只渲染当前的
    protected Canvas preCanvas = null;//当前和历史

    protected int offsetX = 0;
    protected int offsetY = 0;
    protected float scale = 1f;
    protected Paint bitmapPaint;
    protected RectF rectF;
    protected Paint graphicsPaint;
    protected TextPaint textPaint;
    /**
     * Divisor applied to stroke coordinates; values of 1 or less leave the coordinates untouched.
     */
    protected double inSampleSize = 1;
    protected int whiteBoardBackgroundColor = Color.WHITE;

    /**
     * Index of the screen being shown, kept between 0 and screens - 1 by calcScrollPercentage.
     */
    private int currentScreen;
    /**
     * Set when rotation or scale mode changes; only setShouldRedrawFalse clears it.
     */
    private boolean shouldRedraw = false;
    private int degrees = 0;
    private int previousDegrees = 0;
    private int scaleMode = 0;
    private int screens = 1;
    private float scrollPercentage = 0;

    public WhiteBoard() {
        super();
        setId(-1L);
        setType(RoomWndState.DataType.DATA_TYPE_WB);
        firstPoint = new Point(0, 0);
        secondPoint = new Point(0, 0);
        bitmapPaint = new Paint();
        rectF = new RectF();
        graphicsPaint = new Paint();
        textPaint = new TextPaint();
    }

    /**
     * Uses the first page's size for the whole document; mode 0 sizes for memory, any other value
     * for the screen. pwbData must have a non-empty pageVector.
     */
    private void calculateSampleSize(int scaleMode) {
        WbData.WBPageData wbPageData = pwbData.document.pageVector[0];
        if (scaleMode == 0) {
            inSampleSize = FileShareUtils.calculateSampleForMemory(wbPageData.pageSize.cx,
                    wbPageData.pageSize.cy);
        } else {
            inSampleSize = FileShareUtils.calculateSampleForScreen(wbPageData.pageSize.cx,
                    wbPageData.pageSize.cy);
        }
    }

    /**
     * A null or zero-length page array both count as empty; pwbData itself must be non-null.
     */
    private boolean isPageVectorEmpty() {
        if (pwbData.document.pageVector == null) return true;
        else if (pwbData.document.pageVector.length > 0) return false;
        return true;
    }

    /**
     * Example: bitmap 1000 wide and 3000 tall, degrees 0, rect 1000x1500 gives rScale 3, aScale
     * 1.5 and 2 screens; screen 0 returns 0 and screen 1 returns 0.5. With no bitmap or rect it
     * returns 0 and changes nothing.
     */
    public float calcScrollPercentage(int currentScreen) {
        if (bitmap != null && null != rect) {
            this.currentScreen = currentScreen;
            float bitmapWidth;
            float bitmapHeight;
            // At 90 or 270 degrees the bitmap is shown on its side, so width and height swap.
            if (Math.abs(getDegrees()) % 180 == 0) {
                bitmapWidth = bitmap.getWidth();
                bitmapHeight = bitmap.getHeight();
            } else {
                bitmapWidth = bitmap.getHeight();
                bitmapHeight = bitmap.getWidth();
            }
            float rScale = bitmapHeight / bitmapWidth;
            float aScale = (float) rect.height() / rect.width();
            float fScreens = rScale / aScale;
            // The tolerance treats a near-exact aspect match as one screen, so float rounding such
            // as 1.0000001 is not raised to 2 by ceil.
            if (Math.abs(fScreens - 1.f) <= 1e-06F) {
                this.screens = 1;
            } else {
                this.screens = (int) Math.ceil(fScreens);
            }

            // A negative index selects the last screen.
            if (currentScreen < 0) {
                this.currentScreen = this.screens - 1;
                currentScreen = this.currentScreen;
            }

            // Earlier screens start whole screen heights down; the last is pinned to the bitmap's
            // bottom, so with 2.5 screens' worth (rScale 2.5, aScale 1) screen 2 starts at 0.6,
            // not 0.8. An index past the end, or a single screen, resets to the top.
            if (currentScreen < this.screens - 1)
                scrollPercentage = (float) currentScreen * aScale / rScale;
            else if (currentScreen == this.screens - 1 && this.screens != 1)
                scrollPercentage = (rScale - aScale) / rScale;
            else {
                scrollPercentage = 0;
                this.currentScreen = 0;
            }
            return scrollPercentage;
        }
        return 0f;
    }

    public Bitmap getBitmap() {
        return bitmap;
    }

    public int getBitmapHeight() {
        return bitmapHeight;
    }

    public Paint getBitmapPaint() {
        return bitmapPaint;
    }

    public int getBitmapWidth() {
        return bitmapWidth;
    }

    public Canvas getCanvas() {
        return canvas;
    }

    public int getCurrentPage() {
        return currentPage;
    }

    public int getCurrentScreen() {
        return currentScreen;
    }

    public int getDegrees() {
        return degrees;
    }

    public int getDocType() {
        return docType;
    }

    public String getFileFormat() {
        return fileFormat;
    }

    public Point getFirstPoint() {
        return firstPoint;
    }

    public Paint getGraphicsPaint() {
        return graphicsPaint;
    }

    public double getInSampleSize() {
        return inSampleSize;
    }

    public String getLocalPath() {
        return localPath;
    }

    public int getOffsetX() {
        return offsetX;
    }

    public int getOffsetY() {
        return offsetY;
    }

    public List<Point> getPointList() {
        return pointList;
    }

    public Canvas getPreCanvas() {
        // Created on first use with no bitmap attached.
        if (preCanvas == null) preCanvas = new Canvas();
        return preCanvas;
    }

    public WbData.PWBData getPwbData() {
        synchronized (lock) {
            return pwbData;
        }
    }

    public Rect getRect() {
        return rect;
    }

    public RectF getRectF() {
        return rectF;
    }

    public float getScale() {
        return scale;
    }

    public int getScaleMode() {
        return scaleMode;
    }

    public int getScreens() {
        return screens;
    }

    /**
     * Recomputes through calcScrollPercentage, which can update currentScreen and screens as a
     * side effect.
     */
    public float getScrollPercentage() {
        return calcScrollPercentage(currentScreen);
    }

    public Point getSecondPoint() {
        return secondPoint;
    }

    public TextPaint getTextPaint() {
        return textPaint;
    }

    public long getTimeSpent() {
        return timeSpent;
    }

    public int getTotalPage() {
        return totalPage;
    }

    public long getTotalSize() {
        return totalSize;
    }

    public long getUploadSpeed() {
        return uploadSpeed;
    }

    public WBGraphics.WBGraphicsObj getWbGraphicsObj() {
        return wbGraphicsObj;
    }

    public WbData.WBPageData getWbPageData() {
        synchronized (lock) {
            return wbPageData;
        }
    }

    public int getWhiteBoardBackgroundColor() {
        return whiteBoardBackgroundColor;
    }

    public boolean isAtFirstScreen() {
        return this.currentScreen == 0;
    }

    /**
     * Compares against the screen count from the last calcScrollPercentage call.
     */
    public boolean isAtLastScreen() {
        return this.currentScreen == this.screens - 1;
    }

    public boolean isBitmapDragBottom() {
        return isBitmapDragBottom;
    }

    public boolean isBitmapDragLeft() {
        return isBitmapDragLeft;
    }

    public boolean isBitmapDragRight() {
        return isBitmapDragRight;
    }

    public boolean isBitmapDragTop() {
        return isBitmapDragTop;
    }

    public boolean isDegreesChanged() {
        // The old value is read before the assignment stores the current degrees, so a second call
        // returns false until degrees changes again.
        return previousDegrees != (previousDegrees = degrees);
    }

    public boolean isShouldRedraw() {
        return shouldRedraw;
    }

    /**
     * With canRecycle false only the bitmap is freed; with true the point list, rect, canvas and
     * points are also dropped, so those getters return null afterwards.
     */
    @Override
    public void release(boolean canRecycle) {
        /*这里可以释放部分内存*/
        if (null != bitmap) {
            synchronized (lock) {
                // Checked again under the lock because another thread may have recycled the bitmap
                // after the unlocked check.
                if (bitmap != null) {
                    bitmap.recycle();
                    bitmap = null;
                }
            }

        }
        if (!canRecycle) return;
        if (pointList != null) {
            pointList.clear();
            pointList = null;
        }
        rect = null;
        canvas = null;
        firstPoint = null;
        secondPoint = null;
    }

    public void setBackgroundColor(int backgroundColor) {
        whiteBoardBackgroundColor = backgroundColor;
    }

    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    public void setBitmapDragBottom(boolean bitmapDragBottom) {
        isBitmapDragBottom = bitmapDragBottom;
    }

    public void setBitmapDragLeft(boolean bitmapDragLeft) {
        isBitmapDragLeft = bitmapDragLeft;
    }

    public void setBitmapDragRight(boolean bitmapDragRight) {
        isBitmapDragRight = bitmapDragRight;
    }

    public void setBitmapDragTop(boolean bitmapDragTop) {
        isBitmapDragTop = bitmapDragTop;
    }

    public void setBitmapHeight(int bitmapHeight) {
        this.bitmapHeight = bitmapHeight;
    }

    public void setBitmapWidth(int bitmapWidth) {
        this.bitmapWidth = bitmapWidth;
    }

    public void setCanvas(Canvas canvas) {
        this.canvas = canvas;
    }

    /**
     * The page number is stored even when there is no document or no page matches; wbPageData then
     * keeps its previous value, and the first matching pageIndex wins.
     */
    public void setCurrentPage(int currentPage) {
        synchronized (lock) {
            this.currentPage = currentPage;
            if (null == pwbData || isPageVectorEmpty()) return;
            for (WbData.WBPageData item : pwbData.document.pageVector) {
                if (item.pageIndex == currentPage) {
                    wbPageData = item;
                    break;
                }
            }
        }

    }

    /**
     * Records the old angle so isDegreesChanged reports a change, recomputes the screen count for
     * the new orientation, then returns scrolling to the top.
     */
    public void setDegrees(int degrees) {
        this.previousDegrees = this.degrees;
        if (degrees != previousDegrees) shouldRedraw = true;
        this.degrees = degrees;
        calcScrollPercentage(0);
        this.currentScreen = 0;
        this.scrollPercentage = 0;
    }

    public void setDocType(int docType) {
        this.docType = docType;
    }

    protected void setFileFormat(String fileFormat) {
        this.fileFormat = fileFormat;
    }

    public void setInSampleSize(double inSampleSize) {
        this.inSampleSize = inSampleSize;
    }

    public void setLocalPath(String localPath) {
        this.localPath = localPath;
    }

    public void setOffsetX(int offsetX) {
        this.offsetX = offsetX;
    }

    public void setOffsetY(int offsetY) {
        this.offsetY = offsetY;
    }

    /**
     * pwbData must be non-null. The title is taken only when none is set, and with no pages it
     * returns before sampling, leaving inSampleSize unchanged. Coordinates are divided in place on
     * the passed objects, so data passed in again is divided again.
     */
    public void setPwbData(WbData.PWBData pwbData, int scaleMode) {
        synchronized (lock) {
            this.pwbData = pwbData;
            if (getTitle() == null) {
                setTitle(pwbData.document.fileName);
            }
            setTotalPage(pwbData.document.pageCount);
            if (isPageVectorEmpty()) return;
            calculateSampleSize(scaleMode);
            if (inSampleSize <= 1) return;
            //按采样率缩放所有页面上的笔迹坐标
            WbData.WBPageData[] pageDataArray = this.pwbData.document.pageVector;
            for (WbData.WBPageData item1 : pageDataArray) {
                // Arrays.asList wraps the array without copying it; graphicsobjList must be
                // non-null.
                List<WBGraphics.WBGraphicsObj> wbgList = java.util.Arrays.asList(item1.graphicsobjList);
                for (WBGraphics.WBGraphicsObj item2 : wbgList) {
                    if (item2 instanceof WBGraphics.WBPointGraphics) {
                        WBGraphics.WBPointGraphics point = (WBGraphics.WBPointGraphics) item2;
                        if (point.point == null) continue;
                        for (Point item3 : point.point) {
                            // The int is divided as a double and truncated back, e.g. x 1001 with
                            // sample size 2.0 becomes 500.
                            item3.x /= inSampleSize;
                            item3.y /= inSampleSize;
                        }
                    }
                }
            }
        }
    }

    public void setRect(Rect rect) {
        this.rect = rect;
    }

    public void setScale(float scale) {
        this.scale = scale;
    }

    /**
     * Flags a redraw only on change and resets scrolling to the top; inSampleSize is recomputed
     * only through setPwbData.
     */
    public void setScaleMode(int scaleMode) {
        if (scaleMode != this.scaleMode) shouldRedraw = true;
        this.scaleMode = scaleMode;
        this.currentScreen = 0;
        this.scrollPercentage = 0;
    }

    public void setScrollScreenBottom() {
        // Uses the screen count from the last calcScrollPercentage call.
        this.currentScreen = this.screens - 1;
    }

    public void setScrollScreenTop() {
        this.currentScreen = 0;
    }

    public void setShouldRedrawFalse() {
        shouldRedraw = false;
    }

    public void setTimeSpent(long timeSpent) {
        this.timeSpent = timeSpent;
    }

    public void setTotalPage(int totalPage) {
        this.totalPage = totalPage;
    }

    public void setTotalSize(long totalSize) {
        this.totalSize = totalSize;
    }

    public void setUploadSpeed(long uploadSpeed) {
        this.uploadSpeed = uploadSpeed;
    }

    public void setWbGraphicsObj(WBGraphics.WBGraphicsObj wbGraphicsObj) {
        this.wbGraphicsObj = wbGraphicsObj;
    }
}
