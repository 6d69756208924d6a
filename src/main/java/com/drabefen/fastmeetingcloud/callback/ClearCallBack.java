package com.drabefen.fastmeetingcloud.callback;

/** Told when a search box was cleared with its clear icon (see view.search.SearchView). */
public interface ClearCallBack {
    /**
     * Called when the clear icon is used. No text is passed.
     */
    void clearAciton();
}
