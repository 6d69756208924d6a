/*
 * Holds the viewing state of one whiteboard page share: the loaded document and selected page,
 * page counters, pen and drawing fields, and the view rotation and orientation. A page bitmap that
 * is tall relative to the visible rectangle is split into vertical slices, and computeOffset works
 * out how many slices there are and where the current one starts, as a fraction of the bitmap
 * height. Rotation and orientation changes go back to the first slice and raise a dirty flag that
 * callers read with isChanged and reset with clearChanged. selectPage only finds a page after
 * loadDocument has supplied the document.
 */
package com.drabefen.manager.share;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Point;
import android.graphics.Rect;

import com.drabefen.fastmeetingcloud.FileNameUtil;
import com.drabefen.nativeapi.adaptor.RoomWndState;
import com.drabefen.nativeapi.adaptor.WBGraphics;
import com.drabefen.nativeapi.adaptor.WbData;

import java.util.ArrayList;
import java.util.List;

public class WbPageState extends ShareItem {
    protected WbData.PWBData pwbData = null;
    protected WbData.WBPageData currentPage = null;
    protected int pageCount = 1;
    protected int pageLimit;
    protected int pageIndex = 1;
    protected int pageTotal;
    protected String fileUrl = null;
    protected String title;
    protected Bitmap pageBitmap = null;
    protected boolean flipped = false;
    protected boolean locked = false;
    protected boolean selected = false;
    protected boolean notified = false;
    protected List<Point> points = new ArrayList<>();
    protected WBGraphics.WBGraphicsObj currentGraphic = null;
    protected Rect visibleRect = null;
    protected Canvas canvas = null;
    protected int viewWidth = 0;
    protected int viewHeight = 0;
    protected Point origin = null;
    protected Point lastPoint = null;
    protected float zoom = 1.0f;
    protected double pageScale = 1.0;
    protected int penState = -1;
    /**
     * Raised by a rotation or orientation change and lowered only by clearChanged.
     */
    private boolean dirty = false;

    private int rotation = 0;
    private int previousRotation = 0;

    private int orientation = 0;

    /**
     * Number of vertical slices the page needs at the current rotation; recomputed by
     * computeOffset.
     */
    private int pageSlices = 1;

    private int currentSlice = 0;

    /**
     * Start of the current slice as a fraction of the bitmap height, from 0 up to less than 1.
     */
    private float sliceOffset = 0.0f;

    public boolean isFirstSlice() {
        return currentSlice == 0;
    }

    public boolean isLastSlice() {
        return currentSlice == pageSlices - 1;
    }


    public WbPageState() {
        super();
        itemId = -1L;
        dataType = RoomWndState.DataType.DATA_TYPE_WB;
        origin = new Point(0, 0);
        lastPoint = new Point(0, 0);
    }


    /**
     * Requires pwbData to be non-null.
     */
    private boolean hasNoPages() {
        return pwbData.document.pageVector == null
                || pwbData.document.pageVector.length <= 0;
    }

    /**
     * Uses only the first page's size; render mode 0 fits the page, any other mode fills.
     */
    private void updateScale() {
        WbData.WBPageData first = pwbData.document.pageVector[0];
        if (WhiteBoardOperation.renderMode == 0) {
            pageScale = FileNameUtil.fitScale(first.pageSize.cx, first.pageSize.cy);
        } else {
            pageScale = FileNameUtil.fillScale(first.pageSize.cx, first.pageSize.cy);
        }
    }

    public boolean isLocked() {
        return locked;
    }

    public boolean isFlipped() {
        return flipped;

    }

    // Records the current rotation and reports whether it differs from the previously recorded one.
    public boolean hasRotationChanged() {
        return previousRotation != (previousRotation = rotation);
    }

    public boolean isChanged() {
        return dirty;
    }

    protected void setPenState(int state) {
        penState = state;
    }

    /**
     * The index is stored even when no document is loaded; if no page has that index, currentPage
     * keeps its old value.
     */
    protected void selectPage(int savedIndex) {
        pageIndex = savedIndex;
        if (pwbData == null || hasNoPages()) return;
        WbData.WBPageData[] pages = pwbData.document.pageVector;
        for (WbData.WBPageData page : pages) {
            if (page.pageIndex == savedIndex) {
                currentPage = page;
                break;
            }
        }
    }

    /**
     * computeOffset returns early without touching the slice fields when the bitmap or rectangle
     * is missing, so the explicit reset below still puts the view on the first slice.
     */
    public void setRotation(int rotation) {
        previousRotation = this.rotation;
        if (rotation != previousRotation) {
            dirty = true;
        }
        this.rotation = rotation;
        computeOffset(0);
        currentSlice = 0;
        sliceOffset = 0.0f;
    }

    protected void setTitle(String title) {
        this.title = title;
    }

    protected void setFileUrl(String fileUrl) {
        this.fileUrl = fileUrl;
    }

    /**
     * Pages are addressed by their pageIndex field, not by array position.
     */
    protected void loadDocument(WbData.PWBData docData) {
        pwbData = docData;
        if (fileName == null) {
            fileName = docData.document.fileName;
        }
        setPageCount(docData.document.pageCount);
        if (hasNoPages()) return;

        updateScale();

        // Only scales above 1 rewrite point coordinates; at or below 1 the document keeps its
        // stored points.
        if (pageScale <= 1.0) {
            return;
        }

        for (WbData.WBPageData page : pwbData.document.pageVector) {
            for (WBGraphics.WBGraphicsObj graphic : page.graphicsobjList) {

                if (!(graphic instanceof WBGraphics.WBPointGraphics)) {
                    continue;
                }
                WBGraphics.WBPointGraphics pointGraphic = (WBGraphics.WBPointGraphics) graphic;
                if (pointGraphic.point == null) {
                    continue;
                }
                for (Point point : pointGraphic.point) {
                    // Points are divided in place inside docData, and the int cast truncates: with
                    // scale 2.0 a point at (301, 150) becomes (150, 75).
                    point.x = (int) (point.x / pageScale);
                    point.y = (int) (point.y / pageScale);
                }
            }
        }
    }

    /**
     * Unlike setRotation this does not recompute pageSlices; it only returns to the first slice.
     */
    public void setOrientation(int orientation) {
        if (orientation != this.orientation) {
            dirty = true;
        }
        this.orientation = orientation;
        currentSlice = 0;
        sliceOffset = 0.0f;
    }

    /**
     * Only moves the index; the offset is recomputed the next time getCurrentOffset is called.
     */
    public void goToLastSlice() {
        currentSlice = pageSlices - 1;
    }

    public void goToFirstSlice() {
        currentSlice = 0;
    }

    public void clearChanged() {
        dirty = false;
    }

    protected void setPageCount(int pageCount) {
        this.pageCount = pageCount;
    }

    /**
     * Returns 0 and leaves every field unchanged if the bitmap or the visible rectangle is
     * missing. A negative slice selects the last slice.
     */
    public float computeOffset(int slice) {
        if (pageBitmap == null || visibleRect == null) return 0.0f;
        float bmpW;
        float bmpH;
        currentSlice = slice;
        // For rotations of 90 or 270 degrees the displayed width and height of the bitmap are
        // swapped.
        if (Math.abs(getRotation()) % 180 == 0) {
            bmpW = pageBitmap.getWidth();
            bmpH = pageBitmap.getHeight();
        } else {
            bmpW = pageBitmap.getHeight();
            bmpH = pageBitmap.getWidth();
        }
        float bitmapRatio = bmpH / bmpW;
        float viewRatio = ((float) visibleRect.height()) / visibleRect.width();
        float ratio = bitmapRatio / viewRatio;
        // Any ratio other than exactly 1 is rounded up, so 2.5 and 3.0 both give 3 slices and a
        // page shorter than the view (ratio under 1) gives 1.
        if (ratio > 1 || ratio < 1) {
            pageSlices = (int) Math.ceil(ratio);
        } else {
            pageSlices = 1;
        }
        if (slice < 0) {
            currentSlice = pageSlices - 1;
            slice = currentSlice;
        }
        // Example: bitmap 1000x2500 in a 1000x1000 view gives bitmapRatio 2.5, viewRatio 1 and 3
        // slices; slice 1 starts at 1*1/2.5 = 0.4, and the last slice starts at (2.5-1)/2.5 = 0.6,
        // so it lines up with the bottom and overlaps slice 1.
        if (slice < pageSlices - 1) {
            sliceOffset = viewRatio * slice / bitmapRatio;
        } else if (slice == pageSlices - 1 && pageSlices != 1) {
            sliceOffset = (bitmapRatio - viewRatio) / bitmapRatio;
        } else {
            sliceOffset = 0.0f;
            currentSlice = 0;
        }
        return sliceOffset;
    }

    public int getPageLimit() {
        return pageLimit;
    }

    public int getPageTotal() {
        return pageTotal;
    }

    public int getPageIndex() {
        return pageIndex;
    }

    public int getCurrentSlice() {
        return currentSlice;
    }

    public int getRotation() {
        return rotation;
    }

    public String getTitle() {
        return title;
    }

    public int getViewWidth() {
        return viewWidth;
    }

    public int getViewHeight() {
        return viewHeight;
    }

    public WbData.PWBData getDocument() {
        return pwbData;
    }

    public float getZoom() {
        return zoom;
    }

    public int getOrientation() {
        return orientation;
    }

    public int getPageSlices() {
        return pageSlices;
    }

    /**
     * Calls computeOffset, so it also recomputes pageSlices and sends an out-of-range slice back
     * to 0.
     */
    public float getCurrentOffset() {
        return computeOffset(currentSlice);
    }

    public int getPageCount() {
        return pageCount;
    }
}
