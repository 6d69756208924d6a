package com.bravodex.meetingui.container;

import android.content.Context;
import android.view.View;

/**
 * Holds the view a popup page shows and the context it was made with; subclasses create the view.
 */
public abstract class ViewContainer<T extends View> {

    protected final Context context;

    /**
     * Null until a subclass creates it; getContentView returns it as it is.
     */
    protected T contentView;

    public ViewContainer(Context context) {
        this.context = context;
    }

    public T getContentView() {
        return contentView;
    }
}
