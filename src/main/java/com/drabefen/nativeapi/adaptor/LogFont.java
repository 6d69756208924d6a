package com.drabefen.nativeapi.adaptor;

/**
 * Font of a whiteboard text, as Windows' LOGFONT.
 */
public class LogFont {
    public int lfHeight;
    public int lfWeight;
    /**
     * Bytes as in LOGFONT, where nonzero means the style is on.
     */
    public byte lfItalic;
    public byte lfUnderline;
    public byte lfStrikeOut;
    public String lfFaceName;
}
