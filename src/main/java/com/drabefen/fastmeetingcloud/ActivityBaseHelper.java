/*
 * Deprecated abstract subclass of BaseActivityPresenter that only hands its Activity to the
 * superclass.
 */
package com.drabefen.fastmeetingcloud;

import android.app.Activity;

@SuppressWarnings("unused")
@Deprecated
public abstract class ActivityBaseHelper extends BaseActivityPresenter {

    public ActivityBaseHelper(Activity activity) {
        super(activity);
    }

}
