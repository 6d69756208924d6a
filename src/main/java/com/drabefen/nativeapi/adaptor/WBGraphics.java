/*
 * Models whiteboard drawing objects as a class hierarchy rooted at WBGraphicsObj. Each subclass
 * constructor writes its WBObjectType code into objType, and because a subclass constructor runs
 * after its parent's, the most derived code is the one kept. Point-based shapes add colour, width,
 * line style and points, rectangle shapes add fill and brush, and text and picture shapes add
 * their content. cloneToWBPencil turns any object into a pencil that keeps its line settings.
 */
package com.drabefen.nativeapi.adaptor;

import android.graphics.Point;

/**
 * Whiteboard drawing objects as the whiteboard engine keeps them.
 */
public class WBGraphics {

    public static class WBGraphicsObj {
        public int objType;
        public long id;

        /**
         * A pencil object of this object's kind and line (colour, width, style), without id and
         * points: what ShareController sends a stroke's points in.
         */
        public WBPencilGraphics cloneToWBPencil() {
            // The pencil constructor sets objType to 1, but the next line overwrites it with this
            // object's type, so cloning a WBArrowGraphics gives a pencil whose objType is 4.
            WBPencilGraphics pencil = new WBPencilGraphics();
            pencil.objType = objType;
            // Only point-based objects carry colour, width and style, so cloning a plain
            // WBGraphicsObj leaves all three at 0.
            if (this instanceof WBPointGraphics) {
                WBPointGraphics line = (WBPointGraphics) this;
                pencil.pointColor = line.pointColor;
                pencil.pointWidth = line.pointWidth;
                pencil.lineStyle = line.lineStyle;
            }
            return pencil;
        }
    }

    public static class WBPointGraphics extends WBGraphicsObj {
        public long pointColor;
        public int pointWidth;
        public int lineStyle;
        /**
         * Null until filled, since no default array is created.
         */
        public Point[] point;
    }

    public static class WBLineGraphics extends WBPointGraphics {
        public WBLineGraphics() {
            // This runs before any subclass constructor, so WBPencilGraphics and
            // WBMaskPencilGraphics end up with their own codes, 1 and 10, not 2.
            objType = WBObjectType.WB_OBJECT_TYPE_LINE.getValue();
        }
    }

    public static class WBPencilGraphics extends WBLineGraphics {
        public WBPencilGraphics() {
            objType = WBObjectType.WB_OBJECT_TYPE_PENCIL.getValue();
        }
    }

    public static class WBMaskPencilGraphics extends WBLineGraphics {
        public WBMaskPencilGraphics() {
            objType = WBObjectType.WB_OBJECT_TYPE_MASKPENCIL.getValue();
        }
    }

    public static class WBArrowGraphics extends WBPointGraphics {
        public WBArrowGraphics() {
            objType = WBObjectType.WB_OBJECT_TYPE_ARROW.getValue();
        }
    }

    /**
     * fillMode holds a WBFillMode code and defaults to 0, which is WB_FILLMODE_FRAME.
     */
    public static class WBRectGraphics extends WBPointGraphics {
        public int fillMode;
        public int brushStyle;
        public long brushColor;

        public WBRectGraphics() {
            objType = WBObjectType.WB_OBJECT_TYPE_RECT.getValue();
        }
    }

    public static class WBRoundRectGraphics extends WBRectGraphics {
        public WBRoundRectGraphics() {
            objType = WBObjectType.WB_OBJECT_TYPE_ROUNDRECT.getValue();
        }
    }

    public static class WBEllipseGraphics extends WBRectGraphics {
        public WBEllipseGraphics() {
            objType = WBObjectType.WB_OBJECT_TYPE_ELLIPSE.getValue();
        }
    }

    public static class WBTextGraphics extends WBRectGraphics {
        public String text;
        /**
         * Created along with the object, so textFont is non-null on a new instance; textColor
         * defaults to 0.
         */
        public LogFont textFont = new LogFont();
        public long textColor;

        public WBTextGraphics() {
            objType = WBObjectType.WB_OBJECT_TYPE_TEXT.getValue();
        }
    }

    public static class WBPictureGraphics extends WBRectGraphics {
        public String fileName;
        public String fileGuid;

        public WBPictureGraphics() {
            objType = WBObjectType.WB_OBJECT_TYPE_PIC.getValue();
        }
    }

    /**
     * objType stores these codes as plain ints, so an object's type is checked by comparing it
     * with getValue.
     */
    public enum WBObjectType {
        WB_OBJECT_TYPE_PENCIL(1),
        WB_OBJECT_TYPE_LINE(2),
        WB_OBJECT_TYPE_BEELINE(3),
        WB_OBJECT_TYPE_ARROW(4),
        WB_OBJECT_TYPE_RECT(5),
        WB_OBJECT_TYPE_ROUNDRECT(6),
        WB_OBJECT_TYPE_ELLIPSE(7),
        WB_OBJECT_TYPE_TEXT(8),
        WB_OBJECT_TYPE_PIC(9),
        WB_OBJECT_TYPE_MASKPENCIL(10);

        private final int value;

        WBObjectType(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }
    }

    public enum WBFillMode {
        WB_FILLMODE_FRAME(0),
        WB_FILLMODE_BRUSH(1),
        WB_FILLMODE_FRAMEBRUSH(2);

        private final int value;

        WBFillMode(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }
    }

    /**
     * WBPointGraphics.lineStyle holds one of these codes, and its default of 0 is
     * WB_LINESTYLE_SOLID.
     */
    public enum WBLineStyle {
        WB_LINESTYLE_SOLID(0),
        WB_LINESTYLE_DASH(1),
        WB_LINESTYLE_DOT(2),
        WB_LINESTYLE_DASHDOT(3),
        WB_LINESTYLE_DASHDOTDOT(4);

        private final int value;

        WBLineStyle(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }
    }
}
