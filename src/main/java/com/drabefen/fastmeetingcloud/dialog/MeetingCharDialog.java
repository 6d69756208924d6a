/*
 * Lets the user compose a meeting caption, choose its position, style, color and size, and either
 * send it or close an active one through MeetingModel. The constructor sets the layout, creates
 * the style and color pop-ups, then runs initView, initData and initListener in that order.
 * Listeners on the slider, pop-ups and radio buttons write textSize, textStyle, textColor and
 * textPosition, which submitText reads when sending. Whether a caption is active decides both the
 * finish button's label and whether a click sends or closes.
 */
package com.drabefen.fastmeetingcloud.dialog;

import android.app.Activity;
import android.content.res.Resources;
import android.graphics.drawable.GradientDrawable;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.drabefen.fastmeetingcloud.AppEnvironment;
import com.drabefen.fastmeetingcloud.BaseDialog5;
import com.drabefen.fastmeetingcloud.R;
import com.drabefen.fastmeetingcloud.R2;
import com.drabefen.fastmeetingcloud.ThemeUtils;
import com.drabefen.fastmeetingcloud.view.FontResizeView;
import com.drabefen.fastmeetingcloud.view.PopWindowColorSelect;
import com.drabefen.fastmeetingcloud.view.PopWindowScrollStyle;
import com.drabefen.manager.model.MeetingModel;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class MeetingCharDialog extends BaseDialog5 {

    public static final int POSITION_TOP = 0;
    public static final int POSITION_MIDDLE = 1;
    public static final int POSITION_BOTTOM = 2;

    /**
     * Slider values that map to the small and large size codes; every other value maps to middle.
     */
    public static final int SMALL_FONT_SIZE = 14;
    public static final int LARGE_FONT_SIZE = 20;
    @BindView(R2.id.meetingCharEdit)
    EditText meetingCharEdit;
    @BindView(R2.id.radioButtonTop)
    RadioButton radioButtonTop;
    @BindView(R2.id.radioButtonMiddle)
    RadioButton radioButtonMiddle;
    @BindView(R2.id.radioButtonBottom)
    RadioButton radioButtonBottom;
    @BindView(R2.id.meetingCharShowStyle)
    RelativeLayout meetingCharShowStyle;
    @BindView(R2.id.meetingCharTextColor)
    RelativeLayout meetingCharTextColor;
    @BindView(R2.id.meetingCharSendTo)
    RelativeLayout meetingCharSendTo;
    @BindView(R2.id.meetingCharColorShow)
    ImageView meetingCharColorShow;
    @BindView(R2.id.textSizeView)
    TextView textSizeView;
    @BindView(R2.id.sizeSlider)
    FontResizeView sizeSlider;
    @BindView(R2.id.meetingCharFinish)
    TextView meetingCharFinish;
    @BindView(R2.id.textViewStyleShow)
    TextView textViewStyleShow;

    private List<RadioButton> radioButtons;

    /**
     * get() returns null once the activity has been collected, since a weak reference does not
     * keep it alive.
     */
    private WeakReference<Activity> activityRef;

    private String messageText;
    private int textStyle;
    private int textPosition = POSITION_MIDDLE;

    /**
     * Size code sent with the caption: 1 small, 2 middle, 3 large, as set by updateTextSize; it
     * starts at middle.
     */
    private int textSize = 2;


    private int textColor;

    private int disabledColor;
    private int enabledColor;

    private PopWindowScrollStyle styleWindow;
    private PopWindowColorSelect colorWindow;

    PopWindowScrollStyle.OnStyleSelectListener styleListener = (isItalic) -> {
        // Italic maps to style code 0 and bold to 1.
        textStyle = isItalic ? 0 : 1;

        int styleIndex = isItalic ? R.string.string_italic : R.string.string_font_bold;
        textViewStyleShow.setText(styleIndex);
    };

    PopWindowColorSelect.OnColorChangeListener colorListener = colorInt -> {
        textColor = colorInt;
        // The swatch background must be a GradientDrawable; any other drawable type makes this
        // cast throw.
        GradientDrawable drawableColor = (GradientDrawable) meetingCharColorShow.getBackground();
        drawableColor.setColor(colorInt);
        meetingCharColorShow.setBackground(drawableColor);
    };

    TextWatcher textWatcher = new TextWatcher() {

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            // Only enables the button; emptying the field does not disable it here, which happens
            // only in updateFinishButton.
            if (s.length() != 0) {
                meetingCharFinish.setTextColor(enabledColor);
                meetingCharFinish.setClickable(true);
            }
        }
    };

    /**
     * The float size is cast to int, which drops the fraction, so 14.6 becomes 14 and still counts
     * as small.
     */
    FontResizeView.OnFontChangeListener fontListener = fontSize -> updateTextSize((int) fontSize);

    public MeetingCharDialog(Activity activity) {
        super(activity, ThemeUtils.isLandscape(activity));
        activityRef = new WeakReference<>(activity);
        setContentView(R.layout.dialog_meeting_char);

        styleWindow = new PopWindowScrollStyle(activity);
        colorWindow = new PopWindowColorSelect(activity);

        // All three steps read or wire the bound view fields, so they follow setContentView;
        // initListener attaches to the pop-ups, so those must be created first.
        initView();
        initData();
        initListener();
    }

    private void selectRadioButton(int viewId) {
        // Checks the button whose id matches and unchecks the rest, so exactly one stays checked
        // when viewId belongs to the list.
        for (RadioButton radioButton : radioButtons) {
            radioButton.setChecked(radioButton.getId() == viewId);
        }
    }

    private void submitText(boolean isFinish) {
        // isFinish true means a caption is active, so the call closes it instead of sending text.
        if (isFinish) {
            MeetingModel.getInstance().writeCloseMeeting();
        } else {
            String text = meetingCharEdit.getText().toString();
            if (text.isEmpty()) {
                // An empty field sends the default caption resource instead.
                text = getContext().getString(R.string.string_default_text);
            }
            // Keeps only the low 24 RGB bits and drops alpha: 0xFF3366CC becomes 0x3366CC.
            textColor = textColor & 0xFFFFFF;
            MeetingModel.getInstance().writeMeetingCation(null, textStyle, textPosition, 100L, text, 0, textColor, textSize);
        }
    }

    private void updateTextSize(int fontSize) {
        // Example: 14 gives small and code 1, 20 gives large and code 3, and 17 or any other value
        // gives middle and code 2.
        if (fontSize == SMALL_FONT_SIZE) {
            textSizeView.setText(R.string.string_font_size_small);
            textSize = 1;
        } else if (fontSize == LARGE_FONT_SIZE) {
            textSizeView.setText(R.string.string_font_size_large);
            textSize = 3;
        } else {
            textSizeView.setText(R.string.string_font_size_middle);
            textSize = 2;
        }
    }

    private void updateFinishButton() {

        int strId = MeetingModel.getInstance().isCationActive() ?
                R.string.string_button_meeting_char_finish : R.string.string_button_meeting_char_submit;

        meetingCharFinish.setText(strId);

        // Disables the button only when the field is empty and no caption is active, since then
        // there is nothing to send or close.
        if (meetingCharEdit.getText().length() == 0 && !MeetingModel.getInstance().isCationActive()) {
            meetingCharFinish.setTextColor(disabledColor);
            meetingCharFinish.setClickable(false);
        }

    }

    @Override
    protected void initListener() {
        sizeSlider.setOnFontChangeListener(fontListener);
        styleWindow.setOnStyleSelectListener(styleListener);
        colorWindow.setOnColorChangeListener(colorListener);
        meetingCharEdit.addTextChangedListener(textWatcher);
    }

    @Override
    protected void initData() {
        // Clearing before adding keeps the list at three buttons in top, middle, bottom order even
        // if initData runs again.
        if (radioButtons == null) {
            radioButtons = new ArrayList<>();
        }
        radioButtons.clear();
        radioButtons.add(radioButtonTop);
        radioButtons.add(radioButtonMiddle);
        radioButtons.add(radioButtonBottom);
    }

    @OnClick(R2.id.backImageView)
    public void backButtonClick() {
        dismiss();
    }

    @Override
    protected void initView() {
        Resources res = AppEnvironment.getInstance().getContext().getResources();
        disabledColor = res.getColor(R.color.grey_dialog_color2);
        enabledColor = res.getColor(R.color.blue_dialog_color);

        // Runs after both colors are read because it may apply disabledColor.
        updateFinishButton();
    }

    @OnClick(R2.id.meetingCharFinish)
    void onButtonFinish() {
        boolean isFinish = MeetingModel.getInstance().isCationActive();
        // The label is set to the state that follows this click: if a caption was active the
        // button now offers submit, otherwise finish.
        int strId = isFinish ?  R.string.string_button_meeting_char_submit : R.string.string_button_meeting_char_finish;
        meetingCharFinish.setText(strId);
        submitText(isFinish);

    }

    @OnClick(R2.id.meetingCharTextColor)
    void onColorSelectPopWindow() {
        // Rebuilds the pop-up from the activity when it is null, and does nothing if no activity
        // reference is held.
        if (colorWindow == null) {
            if (activityRef == null) {
                return;
            }
            colorWindow = new PopWindowColorSelect(activityRef.get());
        }

        Window window = getWindow();
        // The pop-up is centered on the dialog's decor view, so nothing is shown while the dialog
        // has no window.
        if (window != null) {
            colorWindow.showCenteredOn(window.getDecorView());
        }
    }

    @OnClick({R2.id.radioButtonBottom, R2.id.radioButtonMiddle, R2.id.radioButtonTop})
    void onRadioButtonClick(View view) {
        int viewId = view.getId();
        // Check states are set by hand through selectRadioButton, and the id chain then turns the
        // clicked button into its position code.
        selectRadioButton(viewId);

        if (viewId == R.id.radioButtonTop) {
            textPosition = POSITION_TOP;
        } else if (viewId == R.id.radioButtonMiddle) {
            textPosition = POSITION_MIDDLE;
        } else if (viewId == R.id.radioButtonBottom) {
            textPosition = POSITION_BOTTOM;
        }
    }

    @OnClick(R2.id.meetingCharSendTo)
    void onSendToUserClick() {
        new SelectUserDialog(activityRef.get(), true, null).show();
    }

    @OnClick(R2.id.meetingCharShowStyle)
    void onShowStylePopWindow() {
        // Same lazy rebuild and window check as the color pop-up.
        if (styleWindow == null) {
            if (activityRef == null) {
                return;
            }
            styleWindow = new PopWindowScrollStyle(activityRef.get());
        }

        Window window = getWindow();
        if (window != null) {
            styleWindow.showCenteredOn(window.getDecorView());
        }

    }
}
