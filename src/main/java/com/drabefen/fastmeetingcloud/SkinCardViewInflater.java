/*
 * Lets the skin library inflate CardView tags as its skinnable SkinCompatCardView, passing the XML
 * attributes through.
 */
package com.drabefen.fastmeetingcloud;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.NonNull;

import skin.support.app.SkinLayoutInflater;
import skin.support.widget.SkinCompatCardView;

/**
 * 用于指定 CardView 默认实现为 SkinCompatCardView 皮肤支持控件。
 */
public class SkinCardViewInflater implements SkinLayoutInflater {
    @Override
    public View createView(@NonNull Context context, String name, @NonNull AttributeSet attrs) {
        // Only the fully qualified androidx CardView name matches; any other name gets null, and
        // this inflater creates no view for it.
        switch (name) {
            case "androidx.cardview.widget.CardView":
                return new SkinCompatCardView(context, attrs);
            default:
                break;
        }

        return null;
    }
}
