/*
 * Tiles a diagonal text watermark over a canvas. The text is wrapped once into a centred
 * StaticLayout, and that layout is stamped in a grid. The grid starts at the canvas centre and
 * mirrors outward up, down, left and right. Each copy is rotated 45 degrees counter-clockwise
 * about its own centre.
 */
package com.ixrodor.meeting.utils.watermark;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;

import com.ixrodor.meeting.utils.ScreenUtils;

public class WatermarkUtil {

    /**
     * Rounds to the nearest pixel: 10 dp at density 2.75 gives 27.5 + 0.5, which truncates to 28.
     */
    public static int dip2px(Context ctx, float dpValue) {
        float scale = ctx.getResources().getDisplayMetrics().density;
        return (int)(dpValue * scale + 0.5f);
    }

    public void createWaterMaskImage(Context ctx, Canvas canvas, int width, int height, String text, Paint paint) {
        // horizontal_space is added to the layout height, so it is the gap between rows;
        // vertical_space is the gap between columns.
        int horizontal_space = dip2px(ctx, 100); // 垂直间隔
        int vertical_space = dip2px(ctx,10);// 水平间隔

        TextPaint textPaint = new TextPaint();
        textPaint.setColor(paint.getColor());
        textPaint.setTextSize(paint.getTextSize());
        textPaint.setAntiAlias(true);

        // Tablets wrap the text at 240 dp, other devices at 120 dp.
        int scale = ScreenUtils.isTabletDevice(ctx) ? 2 : 1;
        StaticLayout layout = new StaticLayout(text,
                textPaint, dip2px(ctx, 120 * scale), Layout.Alignment.ALIGN_CENTER, 1f, 0.0f, true);
        // Start offsets that centre one copy, using integer division before the float conversion.
        // Height 1001 with a layout height of 100 gives 450. Here the x_* values are vertical
        // positions and the y_* values are horizontal.
        float textHeightTotal = (height - layout.getHeight())/2;
        float x_entire_height = layout.getHeight() + horizontal_space;
        float x_entire_width = (width - layout.getWidth())/2;
        float y_entire_width = layout.getWidth() + vertical_space;
        // Rows go on while the downward copy's top is no more than one layout height below the
        // bottom edge. The upward mirror at nextRowX covers the same distance above.
        for (int row = 0; textHeightTotal + row * x_entire_height <= height + layout.getHeight(); row++) {
            float x_entire = row * x_entire_height;
            float x = textHeightTotal + x_entire; // 初始Text的ｙ坐标
            float nextRowX = textHeightTotal - x_entire; //初始text的ｙ坐标
            for (int i = 0; x_entire_width + i * y_entire_width < width + layout.getWidth(); i++) {
                //控制绘制位置
                float y_entire = i * y_entire_width;
                float y = x_entire_width + y_entire;  // 初始text的ｘ坐标
                float nextRowY = x_entire_width - y_entire; //初始text的ｘ坐标

                // save/restore keeps each copy's rotate and translate from adding up. The pivot is
                // the copy's centre in canvas coordinates, applied before translating to its
                // top-left corner.
                canvas.save();
                canvas.rotate(-45, y + layout.getWidth()/2, x + layout.getHeight()/2); // 当前y,x坐标
                canvas.translate(y, x);
                layout.draw(canvas);
                canvas.restore();
                // Column 0 lies on the centre line, where its left mirror would land on the same
                // spot, so it is skipped.
                if (i != 0) {
                    canvas.save();
                    canvas.rotate(-45, nextRowY + layout.getWidth()/2, x + layout.getHeight()/2); // 当前y,x坐标
                    canvas.translate(nextRowY, x);
                    layout.draw(canvas);
                    canvas.restore();
                }
                // Row 0 has nextRowX equal to x, so the upward mirrors are drawn only from row 1
                // on.
                if (nextRowX != x) {
                    canvas.save();
                    canvas.rotate(-45, y + layout.getWidth()/2, nextRowX + layout.getHeight()/2); // 当前y,x坐标
                    canvas.translate(y, nextRowX);
                    layout.draw(canvas);
                    canvas.restore();
                    if (i != 0) {
                        canvas.save();
                        canvas.rotate(-45, nextRowY + layout.getWidth()/2, nextRowX+ layout.getHeight()/2); // 当前y,x坐标
                        canvas.translate(nextRowY, nextRowX);
                        layout.draw(canvas);
                        canvas.restore();
                    }
                }
            }
        }
    }

}
