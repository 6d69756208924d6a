package com.drabefen.fastmeetingcloud.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.drabefen.fastmeetingcloud.base.BaseActivity;

/**
 * Hands a sign-in or a join asked for from outside (another app: action intent_app_room_action;
 * a meeting web page: INTENT_ACTION_ROOM_LIST) to the login dialog: with extra "userName" (and
 * "userPwd") it signs in, otherwise it joins the room of extra "roomId". Action
 * INTENT_ACCOUNT_AND_PASSWORD_LOGING (the register screen's try-out) signs in with its extras.
 */
public class LoginManagerActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The dialog must exist before start runs. start is also reached later from onNewIntent.
        loginManagerDialog = createLoginManagerDialog();
        start(getIntent());
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        start(intent);
    }

    private void start(Intent intent) {
        // The try-out action takes priority over any extras, and the intent goes to startLogin
        // unchanged.
        if ("INTENT_ACCOUNT_AND_PASSWORD_LOGING".equals(intent.getAction())) {
            loginManagerDialog.startLogin(intent, false);
            return;
        }
        String userName = intent.getStringExtra("userName");
        if (!TextUtils.isEmpty(userName)) {
            // The copy keeps the original action and extras and adds the account-login keys. A
            // missing "userPwd" is passed on as null.
            Intent login = new Intent(intent);
            login.putExtra("INTENT_EXTRA_ACCOUNT_LOGING_USERNAME", userName);
            login.putExtra("INTENT_EXTRA_ACCOUNT_LOGING_PASSWORD", intent.getStringExtra("userPwd"));
            login.putExtra("INTENT_EXTRA_ACCOUNT_LOGING_GRANT_TYPE", "password");
            loginManagerDialog.startAccountLogin(login);
        } else {
            // Without "userName", the join reads the room from the intent itself.
            loginManagerDialog.joinMeeting(intent);
        }
    }
}
