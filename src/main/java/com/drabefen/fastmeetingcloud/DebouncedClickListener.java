package com.drabefen.fastmeetingcloud;

import butterknife.internal.DebouncingOnClickListener;

/**
 * Click listener of the *_ViewBinding classes: ButterKnife's debouncing listener, which lets one
 * click through per frame and drops the rest until the main thread has run again.
 */
public abstract class DebouncedClickListener extends DebouncingOnClickListener {
}
