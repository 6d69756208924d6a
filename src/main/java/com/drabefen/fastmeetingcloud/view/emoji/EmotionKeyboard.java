/*
 * Keeps the bottom input area of a chat screen steady while the user switches between the soft
 * keyboard and an emoji grid panel, and turns pasted emotion codes in the edit box into image
 * spans. It is set up as a chain: with() creates the helper, the bind and set calls attach the
 * content view, edit box, emoji button and panel, and build() fills the panel and hides the
 * keyboard; the panel and edit box must be attached before build(), because build() and every
 * listener read them. Each switch pins the content view to its current pixel height and then
 * restores its layout weight after a delay. The measured keyboard height is saved in
 * SharedPreferences and reused as the panel height, so the panel covers the same area the keyboard
 * did.
 */
package com.drabefen.fastmeetingcloud.view.emoji;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Rect;
import android.os.Build;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import com.drabefen.fastmeetingcloud.R;
import com.drabefen.log.Logger;
import com.drabefen.manager.util.DensityUtil;
import com.drabefen.manager.util.ScreenUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 描述: 表情软键盘辅助类
 * 1)软键盘与表情切换时保持界面不跳动
 * 2)软键盘与表情键切换时解决表情布局跳动问题
 */
public class EmotionKeyboard {
    private static final String SHARE_PREFERENCE_NAME = "EmotionKeyboard";
    private static final String SHARE_PREFERENCE_SOFT_INPUT_HEIGHT = "soft_input_height";

    private Activity activity;
    private InputMethodManager inputManager;//软键盘管理类
    private SharedPreferences sp;

    private ViewGroup emotionLayout;//表情布局
    private ImageButton emotionButton;//显示表情布局按钮
    private View contentView;//内容布局view,即除了表情布局或者软键盘布局以外的布局，用于固定bar的高度，防止跳闪
    private EmotionEditText emotionEditText;

    /**
     * Pixel height of the emoji grid, computed in initEmotion from the column and row counts; this
     * is not the measured keyboard height.
     */
    private int keyboardHeight;
    private boolean emotionLandScape = false;
    private int emotionRow = 5;
    private int emotionColumn = 8;

    private int pointPosition;//文本变化前的光标位置
    private int textNumber;//粘贴前 EditText 的长度

    private final static String TAG = "EmotionKeyboard";

    private EmotionKeyboard() {
    }

    /**
     * 外部静态调用
     */
    public static EmotionKeyboard with(Activity activity) {
        EmotionKeyboard emotionInputDetector = new EmotionKeyboard();
        emotionInputDetector.activity = activity;
        emotionInputDetector.inputManager = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        emotionInputDetector.sp = activity.getSharedPreferences(SHARE_PREFERENCE_NAME, Context.MODE_PRIVATE);
        return emotionInputDetector;
    }

    /**
     * 和内容布局绑定
     */
    public EmotionKeyboard bindToContent(View contentView) {
        this.contentView = contentView;
        return this;
    }

    /**
     * 和编辑框绑定
     */
    public EmotionKeyboard bindToEditText(EmotionEditText emotionEditText) {
        this.emotionEditText = emotionEditText;
        // Focus is requested at bind time so the edit box owns the window token that hideSoftInput
        // and showSoftInput use later.
        emotionEditText.requestFocus();
        emotionEditText.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                if (!emotionLandScape) {
                    lockContentHeight();//显示软件盘时，锁定内容高度，防止跳闪。
                    // The unlock helper waits another 200 ms itself, so the content height is
                    // released about 400 ms after the long press.
                    emotionEditText.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            unlockContentHeightDelayed();//软件盘显示后，释放内容高度
                        }
                    }, 200L);
                }

                hideEmotionLayout(true);//隐藏表情布局，显示软件盘
                // Returning false leaves the long press to the edit box's default handling, such
                // as text selection.
                return false;
            }
        });

        emotionEditText.setOnPasteListener(new EmotionEditText.EditablePasteListener() {
            @Override
            public void onEditStringPaste() {
                // Rebuilds the whole text from the plain string, so existing spans are re-created
                // from the emotion codes still in the text.
                String pasteString = emotionEditText.getText().toString();
                emotionEditText.setText(SpanStringUtils.parseEmotionString(activity, pasteString));
                emotionEditText.setSelection(pointPosition);
            }
        });

        emotionEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {
                //粘贴前 EditText 的长度，
                textNumber = emotionEditText.getText().length();
                pointPosition = emotionEditText.getSelectionStart();
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
                String pasteText = emotionEditText.getText().toString();
                // A growth of more than six characters in a single change is treated as a paste
                // and re-parsed. Because setText fires beforeTextChanged again, pointPosition is
                // refreshed to the cursor position just before the replacement. The nested
                // afterTextChanged then sees a length difference of zero, so the replacement does
                // not repeat.
                if (pasteText.length() - textNumber > 6) {
                    emotionEditText.setText(SpanStringUtils.parseEmotionString(activity, pasteText));
                    emotionEditText.setSelection(pointPosition);
                }
            }
        });

        emotionEditText.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    if (emotionLayout.isShown()) {
                        if (!emotionLandScape) {
                            lockContentHeight();//显示软件盘时，锁定内容高度，防止跳闪。
                            emotionEditText.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    unlockContentHeightDelayed();//软件盘显示后，释放内容高度
                                }
                            }, 200L);
                        }
                        hideEmotionLayout(true);//隐藏表情布局，显示软件盘
                    }
                }
                // Returning false lets the edit box still handle the touch, so the cursor moves as
                // usual.
                return false;
            }
        });
        return this;
    }

    /**
     * 和表情按钮绑定
     */
    public EmotionKeyboard bindToEmotionButton(ImageButton emotionButton) {
        this.emotionButton = emotionButton;
        emotionButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // There are three cases: the panel is showing and the keyboard replaces it; the
                // keyboard is showing and the panel replaces it at the keyboard's measured height;
                // or neither is showing and the panel simply opens.
                if (emotionLayout.isShown()) {
                    if (!emotionLandScape) {
                        lockContentHeight();//显示软件盘时，锁定内容高度，防止跳闪。
                        // The button stays unclickable until the delayed unlock re-enables it, so
                        // further taps are ignored while the layout is still pinned.
                        emotionButton.setClickable(false);
                        unlockContentHeightDelayed();//软件盘显示后，释放内容高度
                    }
                    hideEmotionLayout(true);//隐藏表情布局，显示软件盘
                } else {
                    if (isSoftInputShown()) {
                        //同上
                        lockContentHeight();//显示软件盘时，锁定内容高度，防止跳闪。
                        // This runs while the keyboard is still up, so the height measured inside
                        // showEmotionLayout is the real keyboard height.
                        showEmotionLayout();
                        emotionButton.setClickable(false);
                        unlockContentHeightDelayed();//软件盘显示后，释放内容高度
                    } else {
                        hideEmotionLayout(true);//两者都没显示，直接显示表情布局
                        showEmotionLayout();
                    }
                }
            }
        });
        return this;
    }

    public EmotionKeyboard setEmotionView(ViewGroup emotionView) {
        this.emotionLayout = emotionView;
        return this;
    }

    /**
     * 构建
     */
    public EmotionKeyboard build() {
        initEmotion(emotionLayout);
        // ADJUST_RESIZE shrinks the window when the keyboard appears, which both the visible-frame
        // height measurement and the weight-based content layout depend on. ALWAYS_HIDDEN keeps
        // the keyboard closed when the window gains focus.
        activity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN |
                WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        hideSoftInput();
        return this;
    }

    public void onConfigurationChanged(Configuration newConfig) {
        // Landscape uses a 14×3 grid and portrait an 8×5 grid. The landscape flag also turns off
        // height locking and the saving of keyboard height.
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            emotionColumn = 14;
            emotionRow = 3;
            emotionLandScape = true;
        } else {
            emotionColumn = 8;
            emotionRow = 5;
            emotionLandScape = false;
            // In portrait the text is re-parsed into image spans and the cursor is put at the end.
            String string = emotionEditText.getText().toString();
            emotionEditText.setText(SpanStringUtils.parseEmotionString(activity, string));
            emotionEditText.setSelection(string.length());//输入光标都移动到最后一个
        }
        initEmotion(emotionLayout);
    }

    private void initEmotion(ViewGroup emotionContent) {
        // 获取表情区域宽度
        int screenWidth = ScreenUtils.getScreenWidth(activity) - DensityUtil.dp2pxOver(activity, 20f);
        int space = DensityUtil.dp2pxOver(activity, 4.0f);
        int itemWidth = screenWidth / emotionColumn;
        keyboardHeight = (space * (emotionRow + 1)) + (itemWidth * emotionRow);

        GridView gridView = null;
        List<String> emotionArraylist = new ArrayList<>();
        // Emotion names are upper-cased before they reach the adapter; the order follows the map's
        // key iteration order.
        for (String emotionName : EmotionUtils.getHSTEmotionMap().keySet()) {
            // 表情名全部转为大写
            emotionArraylist.add(emotionName.toUpperCase());
        }
        gridView = createEmoticonsGridView(emotionArraylist, screenWidth, space, itemWidth, keyboardHeight);

        // The panel is cleared first, so rebuilding it after a rotation replaces the old grid
        // instead of stacking a second one.
        emotionContent.removeAllViews();
        emotionContent.addView(gridView);
    }

    private GridView createEmoticonsGridView(List<String> emotionNames, int gvWidth, int padding, int itemWidth, int gvHeight) {
        GridView gridView = new GridView(activity);

        gridView.setSelector(android.R.color.transparent);//去除GridView的selector
        gridView.setNumColumns(emotionColumn);
        // Bottom padding plus vertical spacing between rows account for the (rows + 1) spacing
        // terms in keyboardHeight.
        gridView.setPadding(0, 0, 0, padding);
        gridView.setHorizontalSpacing(0);
        gridView.setVerticalSpacing(padding);
        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(gvWidth, gvHeight);
        gridView.setLayoutParams(params);


        EmotionGridViewAdapter adapter = new EmotionGridViewAdapter(activity, emotionNames, itemWidth);
        gridView.setAdapter(adapter);
        GlobalOnItemClickManagerUtils globalOnItemClickManager = GlobalOnItemClickManagerUtils.getInstance(activity);
        // 此处需要传递给globalOnItemClickManager，表情选择器自己监听
        gridView.setOnItemClickListener(globalOnItemClickManager.getOnItemClickListener());
        // Attaching the edit box lets the shared item-click listener insert the chosen emotion
        // into this edit box.
        globalOnItemClickManager.attachToEditText(emotionEditText);

        int softInputHeight = getSupportSoftInputHeight();
        // Returns 0 when the keyboard is hidden, and then falls back to the saved keyboard height
        // or, if none is saved, the grid height. Landscape ignores both and uses the grid height
        // plus 20 dp.
        int keyBoardHeight = softInputHeight > 0 ? softInputHeight : getKeyBoardHeight();
        if (emotionLandScape) {
            keyBoardHeight = keyboardHeight + DensityUtil.dp2pxOver(activity, 20f);//横屏时布局比gridview略高一点
        }
        // 设置表情布局的高度
        emotionLayout.getLayoutParams().height = keyBoardHeight;

        return gridView;
    }


    /**
     * 点击返回键时先隐藏表情布局
     */
    public boolean interceptBackPress() {
        if (emotionLayout.isShown()) {
            // Back only closes the panel and does not open the keyboard; returning true consumes
            // the key.
            hideEmotionLayout(false);
            return true;//拦截
        }
        return false;//不拦截
    }


    /**
     * 显示表情布局
     */
    private void showEmotionLayout() {
        // The height is measured before hideSoftInput, because once the keyboard closes the
        // measurement would return 0.
        int softInputHeight = getSupportSoftInputHeight();
        int keyBoardHeight = softInputHeight > 0 ? softInputHeight : getKeyBoardHeight();
        if (emotionLandScape) {
            keyBoardHeight = keyboardHeight + DensityUtil.dp2pxOver(activity, 20f);//横屏时布局比gridview略高一点
        }
        hideSoftInput();
        //update the height of EmojiLayout,in order to cover up the soft keyboard.
        emotionLayout.getLayoutParams().height = keyBoardHeight;
        emotionLayout.setVisibility(View.VISIBLE);
        emotionButton.setImageResource(R.drawable.chat_emoji_switcher_open);
    }

    /**
     * 隐藏表情布局
     */
    private void hideEmotionLayout(boolean showSoftInput) {
        // Does nothing if the panel is not visible; the keyboard opens only when the panel was
        // actually hidden here.
        if (emotionLayout.isShown()) {
            emotionLayout.setVisibility(View.GONE);
            emotionButton.setImageResource(R.drawable.chat_emoji_switcher_close);
            if (showSoftInput) {
                showSoftInput();

            }
        }
    }

    /**
     * 锁定内容高度，防止跳闪
     */
    private void lockContentHeight() {
        // layout的weight参数为0可以设置高度不变
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) contentView.getLayoutParams();
        // Assumes the content view's parent is a LinearLayout, otherwise this cast throws. Fixing
        // the current pixel height with weight 0 stops the content from growing or shrinking while
        // the keyboard and panel swap.
        params.height = contentView.getHeight();//设置固定高度
        params.weight = 0.0F;//设置高度权重为0
    }

    private void unlockContentHeightDelayed() {
        emotionEditText.postDelayed(new Runnable() {
            @Override
            public void run() {
                ((LinearLayout.LayoutParams) contentView.getLayoutParams()).weight = 1.0F;//释放权重，跟随剩余空间
                emotionButton.setClickable(true);
            }
        }, 200L);
    }

    /**
     * 编辑框获取焦点，并显示软件盘
     */
    private void showSoftInput() {
        emotionEditText.requestFocus();
        // The request is posted so that it runs after the current event handling and the focus
        // change have been processed.
        emotionEditText.post(new Runnable() {
            @Override
            public void run() {
                inputManager.showSoftInput(emotionEditText, 0);
            }
        });
    }

    /**
     * 隐藏软件盘
     */
    private void hideSoftInput() {
        // 先记录当前软键盘高度
        getSupportSoftInputHeight();
        inputManager.hideSoftInputFromWindow(emotionEditText.getWindowToken(), 0);
    }

    /**
     * 是否显示软件盘
     */
    private boolean isSoftInputShown() {
        return getSupportSoftInputHeight() != 0;
    }

    /**
     * 获取软键盘的高度
     */
    private int getSupportSoftInputHeight() {
        Rect r = new Rect();
        activity.getWindow().getDecorView().getWindowVisibleDisplayFrame(r);
        // 屏幕高度
        int screenHeight = activity.getWindow().getDecorView().getRootView().getHeight();

        // Worked example: a root view height of 2340 px with a visible frame bottom of 1500 px
        // gives 840 px. On API 20 and above the navigation bar height is subtracted as well, so a
        // 126 px bar leaves 714 px.
        int softInputHeight = screenHeight - r.bottom;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT_WATCH) {
            // When SDK Level >= 20, the softInputHeight will contain the height of softButtonsBar (if has)
            softInputHeight = softInputHeight - getSoftButtonsBarHeight();
        }

        if (softInputHeight < 0) {
            softInputHeight = 0;
            Logger.debug("EmotionKeyboard", "EmotionKeyboard--Warning: value of softInputHeight is below zero!");
        }
        // Only positive portrait heights are stored, so a landscape keyboard never replaces the
        // saved portrait value.
        if (softInputHeight > 0 && !emotionLandScape) {
            sp.edit().putInt(SHARE_PREFERENCE_SOFT_INPUT_HEIGHT, softInputHeight).apply();

        }
        return softInputHeight;
    }

    /**
     * 底部虚拟按键栏的高度
     */
    private int getSoftButtonsBarHeight() {
        DisplayMetrics metrics = new DisplayMetrics();
        //这个方法获取可能不是真实屏幕的高度
        activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
        int usableHeight = metrics.heightPixels;
        //获取当前屏幕的真实高度
        activity.getWindowManager().getDefaultDisplay().getRealMetrics(metrics);
        int realHeight = metrics.heightPixels;
        // Worked example: a real height of 2340 px and a usable height of 2214 px give a 126 px
        // bar; when the two are equal there is no bar and the result is 0.
        if (realHeight > usableHeight) {
            return realHeight - usableHeight;
        } else {
            return 0;
        }
    }

    public int getKeyBoardHeight() {
        int height = keyboardHeight;
        if (!emotionLandScape) {
            height = keyboardHeight + DensityUtil.dp2pxOver(activity, 15f);//表情下面留点空出来，下不贴近屏幕
        }
        // A saved keyboard height always wins; the grid-based default, plus 15 dp in portrait, is
        // used only while nothing has been saved yet.
        return sp.getInt(SHARE_PREFERENCE_SOFT_INPUT_HEIGHT, height);
    }

}
