package com.drabefen.fastmeetingcloud.contract;

import android.app.Activity;
import android.content.Context;

import com.drabefen.nativeapi.adaptor.CallUserInfo;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/** The views and presenters of this screen talk through these interfaces. */
public interface IPhoneMeetingContract {

    /**
     * Permission checks and requests go through the presenter, but the view makes the request,
     * since it owns the activity the platform needs to ask.
     */
    interface IPhoneMeetingPresenter {
        void callServicePhone(Context context);
        boolean checkPermissions(String permission);
        void getLocalMember();
        void onPhoneMeetingViewVisible(boolean visible);
        void onStop();
        void requestPermissions(String permission, int requestCode);
        void start();
        /**
         * Single and list overloads of hangUp and onCall act on one member or on several at once.
         */
        void hangUp(CallUserInfo data);
        void hangUp(ArrayList<CallUserInfo> data);
        /**
         * When isEdit is true, oldPhoneNumber is the number before the edit.
         */
        void onAdd(String oldPhoneNumber, CallUserInfo newContact, boolean isEdit);
        void onBack();
        void onCall(CallUserInfo item);
        void onCall(ArrayList<CallUserInfo> items);
        void onClear(List<CallUserInfo> data);
        void onDeleteContact(CallUserInfo data);
        void onEditContactInfo(CallUserInfo entity);
        void onMemberItemClick(CallUserInfo data);
    }

    interface IPhoneMeetingView {
        /**
         * requestCode comes back with the permission result, so it must match what the presenter
         * expects.
         */
        void requestPermission(String permission, int requestCode);
        void disCallOutDialog();
        void setMemberDataLayoutVisibility(boolean isVisible);
        void setSearchDataLayoutVisibility(boolean isVisible);
        boolean callOutDialogShowing();
        boolean addContactsDialogShowing();
        void dismissAddContactsDialog();
        void dismissContactInfoDialog();
        void setEmptyLayoutEnable(boolean enable);
        void setPresenter(IPhoneMeetingContract.IPhoneMeetingPresenter presenter);
        /**
         * Weak, so holding it never keeps the activity alive; get() may return null once it is
         * collected.
         */
        WeakReference<Activity> getWeakReferenceActivity();
        void showCallOutDialog(ArrayList<CallUserInfo> infos, String numbers, boolean silence);
        void showEditContactDialog(CallUserInfo info);
        void updateInfoByEdit(CallUserInfo info);
        void refreshMemberSearchList(List<CallUserInfo> list);
        void showAddContactsDialog();
        void showNextView(CallUserInfo callUserInfo);
        /**
         * reload marks whether the whole list is given again.
         */
        void refreshLocalMemberList(List<CallUserInfo> memberInfo, boolean reload);
        void refreshLocalMemberListByDelete(CallUserInfo memberInfo);
    }
}
