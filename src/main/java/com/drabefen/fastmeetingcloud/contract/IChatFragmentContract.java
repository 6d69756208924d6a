/*
 * Contract between the chat screen's presenter and view. The view receives its presenter through
 * setPresenter and calls on* methods as the user scrolls, types, sends or leaves. The presenter
 * drives the view through the show/set methods, and it reaches the activity only through a
 * WeakReference.
 */
package com.drabefen.fastmeetingcloud.contract;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import com.drabefen.fastmeetingcloud.model.DetailMsg;
import com.drabefen.manager.model.UserModel2;

import java.lang.ref.WeakReference;
import java.util.List;

/** The views and presenters of this screen talk through these interfaces. */
public interface IChatFragmentContract {

    interface IChatPresenter {
        void start();
        List<DetailMsg> getChatMsgs();
        void onBack();
        long getUserId();
        void onChatViewVisible();
        void onInputMsg(CharSequence msg);
        void onMsgListScroll(boolean scrolling);
        void onResume();
        /**
         * Carries the target user's id together with the text to send.
         */
        void onSendMsg(long userId, String msg);
        void onStop();
        void saveUserId(UserModel2 user);
    }

    interface IChatView {
        void setPresenter(IChatFragmentContract.IChatPresenter presenter);
        View setView(int layoutType, View convertView, ViewGroup parent);
        String getInputText();
        /**
         * A weak reference lets the activity be collected while the presenter still holds the
         * reference.
         */
        WeakReference<Activity> getWeakReferenceActivity();
        void hideSoftInput();
        boolean isActive();
        void reParseEmojiText();
        void setInputText(String msg);
        /**
         * The two permissions together decide whether the input field can be used.
         */
        void setInputTextViewState(boolean chatPermission, boolean speakPermission);
        void setMsgListToBottom();
        void setSendMsgButtonState(boolean editable);
        /**
         * When forceBottom is true, the list scrolls to the new message even if the user has
         * scrolled elsewhere.
         */
        void showMsgToList(boolean forceBottom, DetailMsg detailMsg, List<DetailMsg> list);
        void showNetworkDisableToast();
        void showTotalUserDialog();
    }
}
