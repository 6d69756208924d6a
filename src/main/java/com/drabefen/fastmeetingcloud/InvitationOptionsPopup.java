/*
 * Builds a pop-up container whose root view is an InvitationOptionsView. It registers itself as
 * that view's child click listener and attach-state listener, and it also implements the
 * permission callback. Every one of these callbacks (clicks, permission results, cancellations,
 * attach and detach) has an empty body, so none of them triggers any action.
 */
package com.drabefen.fastmeetingcloud;

import android.content.Context;
import android.view.View;

import com.bravodex.meetingui.activity.PermissionCallback;
import com.bravodex.meetingui.container.BaseContainer;
import com.bravodex.meetingui.listener.PopupWindowCommunicationListener;
import com.bravodex.meetingui.widget.InvitationOptionsView;

/**
 * 邀请选项弹框
 * <p>
 * Invitation option pop-up box
 *
 */
public class InvitationOptionsPopup extends BaseContainer<InvitationOptionsView>
        implements View.OnClickListener, PermissionCallback, View.OnAttachStateChangeListener {

    public InvitationOptionsPopup(Context context,
            PopupWindowCommunicationListener.PopupWindowCommunicationInterior communicationInterior) {
        // The superclass receives the context and communication interface first, because Java
        // requires the super call before mRoot can be assigned.
        super(context, communicationInterior);

        // mRoot is the content view field that BaseContainer keeps.
        mRoot = new InvitationOptionsView(context);

        // Listeners go onto the new view right after it is built, so that later clicks and attach
        // events route to this object's callbacks.
        mRoot.setChildrenClickListener(this);
        mRoot.addOnAttachStateChangeListener(this);
    }

    @Override
    public void onClick(View v) {

    }

    @Override
    public void onRequestPermissionsResult(int requestPermissionCode, String[] permissions, int[] grantResults) {
    }

    @Override
    public void onPermissionsRequestCanceled(int requestPermissionCode, String[] permissions) {

    }

    @Override
    public void onViewAttachedToWindow(View view) {

    }

    @Override
    public void onViewDetachedFromWindow(View view) {

    }
}
