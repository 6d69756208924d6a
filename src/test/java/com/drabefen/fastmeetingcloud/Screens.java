/*
 * Renders a view tree into an ARGB_8888 bitmap, saves it as a PNG file and prints its path and
 * size.
 */
package com.drabefen.fastmeetingcloud;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.util.DisplayMetrics;
import android.view.View;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/** Writes a window's view tree as a PNG under target/screens (needs graphics mode NATIVE). */
public final class Screens {
    private Screens() {
    }

    public static File capture(View decor, String name) throws IOException {
        int w = decor.getWidth(), h = decor.getHeight();
        // A view that was never laid out reports 0 by 0. It is then measured AT_MOST the display
        // size and laid out at the size it asks for. Each side is raised to at least 1, because
        // createBitmap rejects zero sizes.
        if (w == 0 || h == 0) {
            DisplayMetrics dm = decor.getResources().getDisplayMetrics();
            decor.measure(View.MeasureSpec.makeMeasureSpec(dm.widthPixels, View.MeasureSpec.AT_MOST),
                    View.MeasureSpec.makeMeasureSpec(dm.heightPixels, View.MeasureSpec.AT_MOST));
            decor.layout(0, 0, decor.getMeasuredWidth(), decor.getMeasuredHeight());
            w = Math.max(1, decor.getWidth());
            h = Math.max(1, decor.getHeight());
        }
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(bitmap));
        // The screens.dir system property overrides the folder. mkdirs creates the folder on first
        // use, and a file with the same name is overwritten.
        File dir = new File(System.getProperty("screens.dir", "target/screens"));
        dir.mkdirs();
        File out = new File(dir, name + ".png");
        try (OutputStream os = new FileOutputStream(out)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, os);
        }
        System.out.println("SCREENSHOT " + out + " " + w + "x" + h);
        return out;
    }
}
