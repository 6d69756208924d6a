/*
 * Collects a room name, a maximum user count, an optional password and a guest checkbox into a
 * RoomParameter, and sends it with HttpRequest.createOrEditRoomRequest. Request type 1 creates a
 * room; type 2 edits one when the action is INTENT_EDIT_ROOM. The HttpCallback parses the reply
 * into GsonCommon, then posts it through MainThreadPoster to showResult. On resCode 1, showResult
 * toasts success and finishes; otherwise it toasts the failure.
 */
package com.drabefen.fastmeetingcloud.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Toast;

import com.drabefen.fastmeetingcloud.MainThreadPoster;
import com.drabefen.fastmeetingcloud.R;
import com.drabefen.fastmeetingcloud.base.BaseActivity;
import com.drabefen.fastmeetingcloud.domain.GsonCommon;
import com.drabefen.fastmeetingcloud.domain.RoomParameter;
import com.drabefen.fastmeetingcloud.okhttp.HttpCallback;
import com.drabefen.fastmeetingcloud.okhttp.HttpRequest;
import com.google.gson.Gson;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Response;

/**
 * Creates a room (action INTENT_CREATER_ROOM) or edits the room of extra "roomId" (action
 * INTENT_EDIT_ROOM) through HttpRequest.createOrEditRoomRequest. Verify mode 3 lets guests in,
 * 1 only registered users.
 */
public class CreateMeetingActivity extends BaseActivity {

    private EditText edtRoomName;
    private EditText edtMaxUsers;
    private EditText edtPassword;
    private CheckBox cbAllowGuests;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_create_meeting);
        edtRoomName = findViewById(R.id.edt_create_room_name);
        edtMaxUsers = findViewById(R.id.edt_create_max_users);
        edtPassword = findViewById(R.id.edt_create_password);
        cbAllowGuests = findViewById(R.id.cb_create_allow_guests);
        findViewById(R.id.iv_create_back).setOnClickListener(v -> finish());
        findViewById(R.id.btn_create_room).setOnClickListener(v -> submit());
    }

    private void submit() {
        String roomName = edtRoomName.getText().toString().trim();
        String maxUsers = edtMaxUsers.getText().toString().trim();
        // Name and max users are both required after trimming; the password may stay empty.
        if (TextUtils.isEmpty(roomName) || TextUtils.isEmpty(maxUsers)) {
            Toast.makeText(this, R.string.create_room_fields_required, Toast.LENGTH_SHORT).show();
            return;
        }
        RoomParameter parameter = new RoomParameter();
        parameter.setRoomName(roomName);
        parameter.setMaxUserCount(Integer.parseInt(maxUsers));
        // Checked means 3 (guests allowed); unchecked means 1 (registered users only).
        parameter.setLoginType(cbAllowGuests.isChecked() ? 3 : 1);
        // The password is not trimmed. When it is empty, the password flag is off and "" is still
        // stored as the password.
        String password = edtPassword.getText().toString();
        parameter.setEnableMeetingPassword(!TextUtils.isEmpty(password));
        parameter.setRoomPassword(password);
        int type = 1;
        // Only in edit mode is the room id set. A "roomId" extra of 12345 is sent as "12345";
        // without the extra, the default is sent as "-1".
        if ("INTENT_EDIT_ROOM".equals(getIntent().getAction())) {
            type = 2;
            parameter.setRoomId(String.valueOf(getIntent().getLongExtra("roomId", -1L)));
        }
        new HttpRequest(this).createOrEditRoomRequest(type, parameter, callback);
    }

    /**
     * A field that refers to this activity, so its toasts use this activity as their context.
     */
    private final HttpCallback callback = new HttpCallback() {
        @Override
        public void success(Call call, Response response) throws IOException {
            // The body is read and parsed before posting, so only the finished GsonCommon crosses
            // to the main thread.
            GsonCommon result = new Gson().fromJson(response.body().string(), GsonCommon.class);
            MainThreadPoster.post(() -> showResult(result));
        }

        @Override
        public void fail(Call call, int errorStatus) {
            MainThreadPoster.post(() -> Toast.makeText(CreateMeetingActivity.this,
                    R.string.request_failed, Toast.LENGTH_SHORT).show());
        }
    };

    private void showResult(GsonCommon result) {
        // Gson gives null for an empty body; that case shows request_failed. Any other resCode
        // shows the server's resMessage.
        if (result != null && result.getResCode() == 1) {
            Toast.makeText(this, R.string.create_room_success, Toast.LENGTH_SHORT).show();
            finish();
        } else {
            Toast.makeText(this, result == null ? getString(R.string.request_failed) : result.getResMessage(),
                    Toast.LENGTH_SHORT).show();
        }
    }
}
