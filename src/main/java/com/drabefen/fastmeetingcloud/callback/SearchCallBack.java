package com.drabefen.fastmeetingcloud.callback;

/** Receives the text of a search box (see view.search.SearchView). */
public interface SearchCallBack {
    /**
     * Called with the search box's text.
     */
    void searchAciton(String text);
}
