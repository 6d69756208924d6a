/*
 * Gives subclasses an AppCompatActivity that the skin library treats as SkinCompatSupportable,
 * while applySkin does nothing.
 */
package com.bravodex.meetingui.activity;

import androidx.appcompat.app.AppCompatActivity;

import skin.support.widget.SkinCompatSupportable;

class BaseActivity extends AppCompatActivity implements SkinCompatSupportable {

    /**
         * 此处重写后是空实现, 取消控件换肤流程, 直接将其屏蔽
         */
    @Override
    public void applySkin() {
    }
}
