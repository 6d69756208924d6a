package com.drabefen.nativeapi.adaptor;

/**
 * Header of a frame read back from a renderer.
 */
public class BitmapInfoHeader {
    public int biSize;
    public int biWidth;
    public int biHeight;
    public int biSizeImage;
}
