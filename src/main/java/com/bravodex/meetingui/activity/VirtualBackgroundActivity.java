/*
 * The picker calls back into this activity. A pick is stored and applied at once. Customize goes
 * through the system image chooser and onActivityResult, which copies the picked content into app
 * storage and then asks the picker to reload. The picker field is set in onCreate before any
 * callback can arrive.
 */
package com.bravodex.meetingui.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import com.bravodex.meetingui.virtualbackground.SettingVirtualBackground;
import com.drabefen.fastmeetingcloud.SettingsStore;
import com.ixrodor.meeting.GlobalConfig;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * The virtual background picker as a screen: the choice is kept under
 * "selected_virtual_background" (the picker reads it back) and is the meeting's virtual background
 * (GlobalConfig); "customize" copies a picture the user picks into the segment folder that the picker lists.
 */
public class VirtualBackgroundActivity extends AppCompatActivity implements SettingVirtualBackground.ISetVirtualBackgroundListener {

    /**
     * Matched in onActivityResult to tell the image chooser's result apart from any other result.
     */
    private static final int REQUEST_PICK_IMAGE = 1;

    private SettingVirtualBackground picker;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        picker = new SettingVirtualBackground(this);
        setContentView(picker);
    }

    @Override
    public void onShowVirtualBackground(String path) {
        SettingsStore.putString("selected_virtual_background", path);
        GlobalConfig.getInstance().setVirtualBackground(path); // a meeting's start hands it to the video device
    }

    @Override
    public void onSelectCustomize() {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.setType("image/*");
        startActivityForResult(intent, REQUEST_PICK_IMAGE);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Another request, a cancelled pick or a result without a content URI leaves storage and
        // the picker as they were.
        if (requestCode != REQUEST_PICK_IMAGE || resultCode != RESULT_OK || data == null || data.getData() == null) {
            return;
        }
        File externalDir = getExternalFilesDir(null);
        // Prefers app-specific external storage and falls back to internal files when it is
        // unavailable; the folder sits under that root as "segment". If the folder can neither be
        // found nor made, the pick is dropped.
        File dir = new File((externalDir != null ? externalDir : getFilesDir()).getAbsolutePath(), "segment");
        if (!dir.exists() && !dir.mkdirs()) {
            return;
        }
        Uri uri = data.getData();
        // Named custom_<millis>.jpg so repeated picks do not overwrite each other; the bytes are
        // copied unchanged whatever the picked format.
        File target = new File(dir, "custom_" + System.currentTimeMillis() + ".jpg");
        // try-with-resources closes both streams even when the copy throws.
        try (InputStream in = getContentResolver().openInputStream(uri); OutputStream out = new FileOutputStream(target)) {
            byte[] buffer = new byte[8192];
            int n;
            while (in != null && (n = in.read(buffer)) > 0) {
                out.write(buffer, 0, n);
            }
        } catch (Exception e) {
            // A failed copy deletes the partial file so the picker cannot list it, and returns
            // before the refresh.
            target.delete();
            return;
        }
        // Reached only after a complete copy, so the new file shows up in the reloaded list.
        picker.refreshImages();
    }
}
