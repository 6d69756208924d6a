/*
 * Lets the skin library build a skin-aware ConstraintLayout whenever a layout names the androidx
 * ConstraintLayout tag.
 */
package com.drabefen.fastmeetingcloud;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import skin.support.app.SkinLayoutInflater;
import skin.support.constraint.SkinCompatConstraintLayout;

public class SkinConstraintLayoutInflater implements SkinLayoutInflater {

    @Override
    public View createView(Context context, String name, AttributeSet attrs) {
        View view = null;
        switch (name) {
            // Matching uses the exact fully qualified androidx name, so other class names for
            // ConstraintLayout fall to default.
            case "androidx.constraintlayout.widget.ConstraintLayout":
                view = new SkinCompatConstraintLayout(context, attrs);
                break;
            default:
                break;

        }
        // Null means this inflater does not handle the tag.
        return view;
    }
}
