/*
 * Shows a fixed list of four permission entries, each a name paired with its reason text, in a
 * RecyclerView built in code. This screen is also the adapter's click listener. Tapping any row
 * opens the app's system settings through PermissionSettingsOpener, and the tapped position is
 * ignored, so every row leads to the same place and nothing is granted here directly.
 */
package com.bravodex.meetingui.activity;

import android.os.Bundle;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bravodex.meetingui.R;
import com.bravodex.meetingui.adapter.PermissionAdapter;
import com.drabefen.fastmeetingcloud.NamePair;
import com.drabefen.fastmeetingcloud.PermissionSettingsOpener;

import java.util.Arrays;

/**
 * Lists the permissions the meeting uses and why; a tap on a status opens the app's system
 * settings, where they are granted or withdrawn.
 */
public class PermissionsInfoActivity extends AppCompatActivity implements PermissionAdapter.OnItemClickListener {

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        RecyclerView list = new RecyclerView(this);
        list.setLayoutManager(new LinearLayoutManager(this));
        PermissionAdapter adapter = new PermissionAdapter();
        // List order is display order: camera, microphone, storage, contacts. Adding a permission
        // means adding one more NamePair with both its name and its reason string.
        adapter.setPermissions(Arrays.asList(
                new NamePair(getString(R.string.meetingui_permission_camera), getString(R.string.meetingui_open_camera_permission)),
                new NamePair(getString(R.string.meetingui_permission_mic), getString(R.string.meetingui_open_mic_permission)),
                new NamePair(getString(R.string.meetingui_permission_storage), getString(R.string.meetingui_open_storage_permission)),
                new NamePair(getString(R.string.meetingui_permission_contacts), getString(R.string.meetingui_permission_read_contacts))));
        list.setAdapter(adapter);
        setContentView(list);
    }

    @Override
    public void onItemClick(int position) {
        // A new opener is made on each tap; which row was tapped does not change the destination.
        new PermissionSettingsOpener(this).open();
    }
}
