/*
 * Draws text wrapped to maxWidth, with its top-left corner at (x, y) on the given canvas. Every
 * call builds a new paint and layout.
 */
package com.drabefen.fastmeetingcloud;

import android.graphics.Canvas;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;

public class TextRenderer {
    public static void drawText(int alpha, int g, int b, int r,
                                float size,
                                String text,
                                int maxWidth,
                                Canvas canvas,
                                float x, float y) {

        /** ARGB总共为4个八位组成，int为4个字节，即32位
         * A: alpha 占2个字母，即8bit
         * R: red 占2个字母，即8bit
         * G: green 占2个字母，即8bit
         * B: blue 占2个字母，即8bit
         */
        TextPaint textPaint = new TextPaint();
        // The colour arguments arrive as alpha, g, b, r and are reordered here into setARGB's
        // alpha, red, green, blue order.
        textPaint.setARGB(alpha, r, g, b);
        textPaint.setTextSize(size);
        textPaint.setAntiAlias(true);  //设置画笔为抗锯齿
        // Wraps lines at maxWidth, with spacing multiplier 1.0, no extra spacing and font padding
        // included.
        StaticLayout staticLayout = new StaticLayout(text, textPaint, maxWidth,
                Layout.Alignment.ALIGN_NORMAL, 1.0f, 0.0f, true);
        canvas.save();
        // The translation moves the layout's origin to (x, y); save and restore keep it from
        // affecting later draws on the same canvas.
        canvas.translate(x, y);
        staticLayout.draw(canvas);
        canvas.restore();//别忘了restore

    }

}
