/*
 * A popup bar shown in a Dialog beside a long-pressed chat message, offering a report action.
 * show() records the message text and builds a new dialog with this view as content. It reveals
 * one arrow and offsets the window from screen centre using the message's bounds. Tapping report
 * closes the dialog and opens a report screen with the message wrapped in two localized strings.
 * The screen is started by class lookup, or by an implicit action if the class cannot be loaded.
 * dismissDialog closes the dialog that show() last created.
 */
package com.bravodex.meetingui.widget.chat;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Point;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.bravodex.meetingui.R;

public class ChatInfoLongClickView extends LinearLayout {

    private ImageView upArrow;
    private ImageView downArrow;
    private TextView reportView;
    /**
     * Null until the first show(); each show() replaces it with a new Dialog.
     */
    private Dialog dialog;
    /**
     * Trimmed text of the message last passed to show(), read when report is tapped.
     */
    private String chatInfo;

    public ChatInfoLongClickView(Context context) {
        super(context);
        initView(context);
    }

    public ChatInfoLongClickView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public ChatInfoLongClickView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    public ChatInfoLongClickView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initView(context);
    }

    public void dismissDialog() {
        if (dialog != null) {
            dialog.dismiss();
        }
    }

    /**
     * 将dp转换为px
     */
    public int dpToPx(Context context, float dp) {
        // The cast truncates toward zero; e.g. 37 dp at density 2.0 gives 74 px.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context.getResources().getDisplayMetrics());
    }

    /**
     * 获取view的位置信息
     */
    public int[] getViewBounds(View view) {
        // Returns {x, y, width, height}, with x and y relative to the window that holds the view,
        // not the whole screen.
        int[] location = new int[2];
        view.getLocationInWindow(location);
        int[] local = new int[4];
        local[0] = location[0];
        local[1] = location[1];
        // Uses the view's laid-out size.
        local[2] = view.getWidth();
        local[3] = view.getHeight();
        return local;
    }

    /**
     * 初始化布局
     */
    public void initView(Context context) {
        inflate(context, R.layout.view_chat_info_long_click, this);
        upArrow = findViewById(R.id.iv_up);
        downArrow = findViewById(R.id.iv_down);
        reportView = findViewById(R.id.tv_report);
        reportView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (dialog != null) {
                    dialog.dismiss();
                }
                // The extra reads: report prefix string, message text, a space, then the reasons
                // string.
                StringBuffer stringBuffer = new StringBuffer();
                stringBuffer.append(context.getString(R.string.hst_reported_chat_message_content));
                stringBuffer.append(chatInfo);
                stringBuffer.append(" ");
                stringBuffer.append(context.getString(R.string.hst_reasons_for_reporting));
                try {
                    // Resolves the activity by name at run time; if the class cannot be loaded,
                    // control falls to the catch block.
                    Intent intent = new Intent(context, Class.forName("com.drabefen.fastmeetingcloud.activity.ReportActivity"));
                    intent.putExtra("chatInfo", stringBuffer.toString());
                    context.startActivity(intent);
                } catch (ClassNotFoundException e) {
                    e.printStackTrace();
                    //如果上面跳转错误那么就直接使用隐式意图跳转
                    Intent intent = new Intent("com.drabefen.fastmeetingcloud.reportActivity");
                    intent.putExtra("chatInfo", stringBuffer.toString());
                    context.startActivity(intent);
                }
            }
        });
    }

    /**
     * 展示长按提示信息弹窗
     *
     * @param upDown      -- true down false up
     */
    public void show(boolean upDown, Context context, TextView msgContenct) {
        // Captured before the dialog is built so the report click sends this message, not an
        // earlier one.
        this.chatInfo = msgContenct.getText().toString().trim();
        dialog = new Dialog(context, R.style.DialogTheme);
        // Must run before the dialog is shown so the right arrow is already visible.
        setUpDown(upDown);
        dialog.setContentView(this);
        Window dialogWindow = dialog.getWindow();
        dialogWindow.setBackgroundDrawableResource(R.color.color_transparent);
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        // With centre gravity, lp.x and lp.y below are offsets from the screen centre, not
        // absolute positions.
        dialogWindow.setGravity(Gravity.CENTER);
        lp.horizontalMargin = 0;
        lp.verticalMargin = 0;
        int[] dialogView = getViewBounds(msgContenct);
        WindowManager manager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        Display display = manager.getDefaultDisplay();
        Point outSize = new Point();
        display.getSize(outSize);

        // Centres the popup on the message horizontally; e.g. x 100, width 200, screen width 1080
        // gives 100 + 100 - 540 = -440.
        lp.x = dialogView[0] + dialogView[2] / 2 - outSize.x / 2;

        if (upDown) {
            // Below the message: its bottom plus half of 37 dp. E.g. y 800, height 100, 74 px for
            // 37 dp and screen height 1920 give 800 + 100 + 37 - 960 = -23.
            lp.y = dialogView[1] + dialogView[3] + dpToPx(context, 37) / 2 - outSize.y / 2;
        } else {
            // Above the message: its top minus half of 37 dp, again as an offset from the screen
            // centre.
            lp.y = dialogView[1] - (dpToPx(context, 37)) / 2 - outSize.y / 2;
        }
        // Zero dim leaves the chat behind the popup fully visible.
        lp.dimAmount = 0f;
        lp.width = LayoutParams.WRAP_CONTENT;
        lp.height = LayoutParams.WRAP_CONTENT;
        dialogWindow.setAttributes(lp);
        dialog.show();
    }

    /**
     * 获取状态栏高度
     */
    public int getStatusBarHeight() {
        int statusHeight = 0;
        // Looks up the platform's own dimen; the result stays 0 when the resource id is not found.
        int resourceId = getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0) {
            statusHeight = getResources().getDimensionPixelSize(resourceId);
        }
        return statusHeight;
    }

    /**
     * 判断展示状态是向上还是向下
     */
    public void setUpDown(boolean upDown) {
        // true shows the up arrow for a popup placed below the message; false shows the down arrow
        // for one placed above.
        if (upDown) {
            upArrow.setVisibility(View.VISIBLE);
        } else {
            downArrow.setVisibility(View.VISIBLE);
        }
    }
}
