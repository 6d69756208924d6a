/*
 * Nests the whiteboard document model: PWBData wraps a WBDocData, which holds WBPageData pages,
 * each with a size, an optional background picture and its drawing objects. Arrays start empty and
 * nested objects are created up front, so among them only bgGraphics starts null.
 */
package com.drabefen.nativeapi.adaptor;

/**
 * A whiteboard document with its pages, as the whiteboard engine keeps it.
 */
public class WbData {

    public static class Size {
        public int cx;
        public int cy;
    }

    public static class PWBData {
        public String guidFile;
        public String wszFileName;
        public WBDocData document = new WBDocData();
    }

    public static class WBDocData {
        public String fileName;
        public String filextName;
        public String fileGuid;
        public int docType;
        /**
         * Set apart from pageVector, and nothing here keeps it equal to pageVector.length.
         */
        public int pageCount;
        public WBPageData[] pageVector = new WBPageData[0];
    }

    public static class WBPageData {
        public long pageIndex;
        public Size pageSize = new Size();
        public WBGraphics.WBPictureGraphics bgGraphics;
        public WBGraphics.WBGraphicsObj[] graphicsobjList = new WBGraphics.WBGraphicsObj[0];
    }
}
