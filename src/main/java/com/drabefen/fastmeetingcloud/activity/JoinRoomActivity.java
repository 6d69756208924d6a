package com.drabefen.fastmeetingcloud.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.widget.EditText;
import android.widget.Toast;

import com.drabefen.fastmeetingcloud.R;
import com.drabefen.fastmeetingcloud.RoomIdValidator;
import com.drabefen.fastmeetingcloud.base.BaseActivity;

/**
 * Join a room by its number while signed in (from the home screen). The join goes through
 * BaseActivity.joinMeeting, which takes the signed-in user's name.
 */
public class JoinRoomActivity extends BaseActivity {

    private EditText edtRoomNumber;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_join_room);
        edtRoomNumber = findViewById(R.id.edt_join_room_number);
        findViewById(R.id.iv_join_room_back).setOnClickListener(v -> finish());
        findViewById(R.id.btn_join_room).setOnClickListener(v -> joinRoom());
    }

    private void joinRoom() {
        String roomId = edtRoomNumber.getText().toString().trim();
        // The text is trimmed, and the empty case is handled before the validator sees it.
        if (TextUtils.isEmpty(roomId) || !RoomIdValidator.isValidRoomId(roomId)) {
            Toast.makeText(this, R.string.exception_invalid_data, Toast.LENGTH_SHORT).show();
            return;
        }
        // parseLong relies on the validator having already rejected any text it cannot parse.
        joinMeeting(Long.parseLong(roomId));
    }
}
