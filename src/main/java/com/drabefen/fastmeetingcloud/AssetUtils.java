/*
 * Streams one bundled asset into a file path in 8 KB chunks. It creates missing parent folders and
 * overwrites any file already at the target.
 */
package com.drabefen.fastmeetingcloud;

import android.content.Context;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Copies a bundled asset into a file.
 */
public final class AssetUtils {

    private AssetUtils() {
    }

    public static void copyAssetFile(Context context, String targetPath, String assetPath) throws IOException {
        File target = new File(targetPath);
        File parent = target.getParentFile();
        if (parent != null && !parent.exists()) {
            parent.mkdirs();
        }
        // Both streams are closed even if a read or write throws, and the IOException then reaches
        // the caller; the target file may already hold part of the data.
        try (InputStream in = context.getAssets().open(assetPath);
             OutputStream out = new FileOutputStream(target)) {
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
        }
    }
}
