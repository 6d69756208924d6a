package com.bravodex.meetingui;

import android.app.Activity;
import android.content.Intent;

/**
 * Shares a meeting invitation (room id and invite code) as plain text through the system share sheet.
 */
public class ShareHandler {

    public void share(Activity activity, int type, long roomId, String inviteCode) {
        String text = activity.getString(R.string.meetingui_share_invitation_text, roomId, inviteCode);
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_TEXT, text);
        activity.startActivity(Intent.createChooser(intent, activity.getString(R.string.meetingui_invite)));
    }
}
