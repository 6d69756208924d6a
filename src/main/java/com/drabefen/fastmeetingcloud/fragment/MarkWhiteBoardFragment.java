/*
 * Runs a markup screen: a drawing surface plus a toolbar with a pencil toggle, an eraser toggle,
 * eight pen colors and a complete button. onCreateView builds the drawing surface in
 * initWhiteBoard before initListeners, because the touch hookup and the color list both need the
 * surface and the bound buttons. The fields selectedColor and drawMode are shared state: the two
 * checked-change listeners write them, updateLayout reads them to choose toolbar backgrounds, and
 * updateDrawModel passes the toggle state to the surface. Showing the fragment again
 * (onHiddenChanged with false) reloads the presenter's board and resets to pencil with the current
 * color, and the complete button posts an EventBus event.
 */
package com.drabefen.fastmeetingcloud.fragment;

import android.content.res.Configuration;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import butterknife.BindView;

import com.drabefen.fastmeetingcloud.AppResources;
import com.drabefen.fastmeetingcloud.BaseFragment;
import com.drabefen.fastmeetingcloud.EventDto.BaseDto;
import com.drabefen.fastmeetingcloud.RoomNodeStore;
import com.drabefen.fastmeetingcloud.ThemeUtils;
import com.drabefen.fastmeetingcloud.contract.IMarkWhiteBoardContract;
import com.drabefen.fastmeetingcloud.view.MarkFragmentGuidePopupWindow;
import com.drabefen.manager.robotPen.RobotPenWbPointConverter;
import com.drabefen.manager.share.MarkZoomWbView;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;

public class MarkWhiteBoardFragment extends BaseFragment implements IMarkWhiteBoardContract.IMarkWhiteBoardView, View.OnClickListener {

    @BindView(6253)
    RadioButton blackRadioButton;
    @BindView(6258)
    RadioButton grayRadioButton;
    @BindView(6254)
    RadioButton blueRadioButton;
    @BindView(6255)
    RadioButton blue2RadioButton;
    @BindView(6259)
    RadioButton greenRadioButton;
    @BindView(6270)
    RadioButton yellowRadioButton;
    @BindView(6262)
    RadioButton orangeRadioButton;
    @BindView(6266)
    RadioButton redRadioButton;

    /**
     * Filled in initListeners in a fixed order (black, gray, blue, blue2, green, yellow, orange,
     * red); the two-row layout splits the row by index, so this order decides which buttons land
     * in each row.
     */
    private ArrayList<RadioButton> colorRadioButtons;

    @BindView(5346)
    CheckBox pencilCheckBox;
    @BindView(5344)
    CheckBox eraserCheckBox;
    @BindView(5260)
    TextView completeButton;
    @BindView(6010)
    LinearLayout whiteBoardLinearLayout;
    @BindView(5404)
    LinearLayout colorLinearLayout;
    @BindView(6192)
    LinearLayout operationLinearLayout;
    @BindView(5410)
    LinearLayout firstColorRowLinearLayout;
    @BindView(5411)
    LinearLayout secondColorRowLinearLayout;

    /**
     * Built in code rather than bound, so it stays null until initWhiteBoard runs;
     * refreshWhiteBoardView and onHiddenChanged check for that.
     */
    private MarkZoomWbView whiteBoardView;
    /**
     * Stays null until the first-use guide is shown in onHiddenChanged, so onConfigurationChanged
     * checks it before relaying out.
     */
    MarkFragmentGuidePopupWindow guidePopup;
    IMarkWhiteBoardContract.IMarkWhiteBoardPresenter presenter;

    /**
     * Holds a color resource id, not an ARGB value; every use turns it into a color with
     * getResources().getColor.
     */
    int selectedColor; //选择的颜色。
    /**
     * The surface itself gets model 2 for the eraser, not 4; see updateDrawModel.
     */
    int drawMode; //0：未选择，7：画笔，4：橡皮擦

    private CompoundButton.OnCheckedChangeListener colorCheckedListener = new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            // Unchecking the other colors in uncheckOtherColors fires this listener with false;
            // returning here stops those calls from redoing the color work.
            if(!isChecked) {
                return;
            }
            // If the id matches none of the eight buttons, selectedColor keeps its old value and
            // that color is applied again.
            int id = buttonView.getId();
            if (id == AppResources.IdRes.blackRadioButton) {
                selectedColor = AppResources.ColorIds.penBlack;
            } else if (id == AppResources.IdRes.grayRadioButton) {
                selectedColor = AppResources.ColorIds.penGray;
            } else if (id == AppResources.IdRes.blueRadioButton) {
                selectedColor = AppResources.ColorIds.penBlue;
            } else if (id == AppResources.IdRes.blue2RadioButton) {
                selectedColor = AppResources.ColorIds.penBlue2;
            } else if (id == AppResources.IdRes.greenRadioButton) {
                selectedColor = AppResources.ColorIds.penGreen;
            } else if (id == AppResources.IdRes.yellowRadioButton) {
                selectedColor = AppResources.ColorIds.penYellow;
            } else if (id == AppResources.IdRes.orangeRadioButton) {
                selectedColor = AppResources.ColorIds.penOrange;
            } else if (id == AppResources.IdRes.redRadioButton) {
                selectedColor = AppResources.ColorIds.penRed;
            }
            // The same resolved color goes to both the on-screen surface and the pen point
            // converter, so they draw in one color.
            int color = getResources().getColor(selectedColor);
            whiteBoardView.setColor(color);
            RobotPenWbPointConverter.getInstance().setPenColor(color);
            updateLayout();
        }
    };

    private CompoundButton.OnCheckedChangeListener drawModeCheckedListener = new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            // Checking one tool unchecks the other, and that setChecked(false) calls this listener
            // again at once. For example, with pencil on, checking the eraser unchecks the pencil;
            // the nested pencil-off call disables the colors, and only then does the outer call
            // set drawMode to 4.
            int id = buttonView.getId();
            if (id == AppResources.IdRes.pencilCheckBox) {
                if(isChecked) {
                    if(eraserCheckBox.isChecked()) {
                        eraserCheckBox.setChecked(false);
                    }
                    drawMode = 7;
                    setColorButtonsEnabled(true);
                } else {
                    setColorButtonsEnabled(false);
                }
            } else if (id == AppResources.IdRes.eraserCheckBox) {
                if(isChecked) {
                    if(pencilCheckBox.isChecked()) {
                        pencilCheckBox.setChecked(false);
                    }
                    drawMode = 4;
                }
            }
            // Runs for either button and after any change, so unchecking the only active tool
            // always leaves drawMode at 0.
            if(!pencilCheckBox.isChecked() && !eraserCheckBox.isChecked()) {
                drawMode = 0;
            }
            // updateLayout must come after drawMode is set, because its switch decides whether the
            // pencil keeps its colored icon.
            updateLayout();
            updateDrawModel();
        }
    };

    /**
     * 更新画笔模式
     */
    private void updateDrawModel(){
        // The branches cover eraser only, pencil only, and neither; the listener unchecks one tool
        // whenever the other is checked, so both are never on together here.
        if(eraserCheckBox.isChecked() && !pencilCheckBox.isChecked()) {
            whiteBoardView.drawEnabled = true;
            whiteBoardView.setDrawModel(2);
        } else if(!eraserCheckBox.isChecked() && pencilCheckBox.isChecked()){
            whiteBoardView.drawEnabled = true;
            whiteBoardView.setDrawModel(7);
        } else if(!eraserCheckBox.isChecked() && !pencilCheckBox.isChecked()) {
            whiteBoardView.drawEnabled = false;
        }
    }

    private void uncheckOtherColors(CompoundButton checkedButton) {
        // Compares by equals against each button in colorRadioButtons, so it needs initListeners
        // to have built the list; a null argument does nothing.
        if(checkedButton == null) {
            return;
        }
        for(int i = 0; i < colorRadioButtons.size(); i++) {
            RadioButton radioButton = colorRadioButtons.get(i);
            if(!radioButton.equals(checkedButton)) {
                radioButton.setChecked(false);
            }
        }
    }

    @Override
    protected View inflateContentView(LayoutInflater inflater, @Nullable ViewGroup container) {
        // Inflated with no parent, so the root's layout attributes are not resolved against a
        // container here.
        return inflater.inflate(AppResources.LayoutRes2.fragment_mark_white_board, null);
    }

    @Override
    protected void initViews(View contentView) {

    }

    @Override
    public void initWhiteBoard() {
        // The view is added before its layout params are read, so the params are the LinearLayout
        // kind that the parent makes and the cast holds.
        whiteBoardView = new MarkZoomWbView(getActivity(), 3);
        whiteBoardLinearLayout.addView(whiteBoardView);
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) whiteBoardView.getLayoutParams();
        layoutParams.width = LinearLayout.LayoutParams.MATCH_PARENT;
        layoutParams.height = LinearLayout.LayoutParams.MATCH_PARENT;
        whiteBoardView.setLayoutParams(layoutParams);
        // The listeners are not attached yet, so checking black fires nothing; selectedColor is
        // set by hand on the next line, and the surface only gets the color in onHiddenChanged.
        blackRadioButton.setChecked(true);
        selectedColor = AppResources.ColorIds.penBlack;
    }

    @Override
    protected void initListeners() {
        blackRadioButton.setOnCheckedChangeListener(colorCheckedListener);
        grayRadioButton.setOnCheckedChangeListener(colorCheckedListener);
        blueRadioButton.setOnCheckedChangeListener(colorCheckedListener);
        blue2RadioButton.setOnCheckedChangeListener(colorCheckedListener);
        greenRadioButton.setOnCheckedChangeListener(colorCheckedListener);
        yellowRadioButton.setOnCheckedChangeListener(colorCheckedListener);
        orangeRadioButton.setOnCheckedChangeListener(colorCheckedListener);
        redRadioButton.setOnCheckedChangeListener(colorCheckedListener);
        completeButton.setOnClickListener(this);
        pencilCheckBox.setOnCheckedChangeListener(drawModeCheckedListener);
        eraserCheckBox.setOnCheckedChangeListener(drawModeCheckedListener);
        // The list is built here, after the listeners are attached, and is then used by
        // updateLayout, setColorButtonsEnabled and uncheckOtherColors; a layout pass before this
        // point has no list to work on.
        colorRadioButtons = new ArrayList<>();
        colorRadioButtons.add(blackRadioButton);
        colorRadioButtons.add(grayRadioButton);
        colorRadioButtons.add(blueRadioButton);
        colorRadioButtons.add(blue2RadioButton);
        colorRadioButtons.add(greenRadioButton);
        colorRadioButtons.add(yellowRadioButton);
        colorRadioButtons.add(orangeRadioButton);
        colorRadioButtons.add(redRadioButton);
        // The surface is its own touch listener, so this needs initWhiteBoard to have run first.
        whiteBoardView.setOnTouchListener(whiteBoardView);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == AppResources.IdRes.completeButton) {
            // Sends the event through the default bus to any subscriber; the fragment keeps no
            // state of its own after completing.
            EventBus.getDefault().post(new BaseDto(216));
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Row mode is read from ThemeUtils for the current context on each call, so after a
        // configuration change the toolbar is laid out again and may switch between one and two
        // rows.
        updateLayout();
        // Uses whiteBoardView without a null check, so this relies on onCreateView having run.
        stopDraw(false);
        if(guidePopup != null) {
            guidePopup.updateGuideLayout();
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The order matters: the surface must exist before listeners attach to it, and the default
        // black must be checked before listeners exist so no listener fires early.
        View view = super.onCreateView(inflater, container, savedInstanceState);
        initViews(view);
        initWhiteBoard();
        initListeners();
        return view;
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Called before the null check, so the converter is enabled while the fragment is hidden
        // and disabled while it is shown, even before the view exists.
        RobotPenWbPointConverter.getInstance().setEnabled(hidden);
        if(whiteBoardView == null) {
            return;
        }
        // presenter must already be set through setPresenter; the board is only replaced when the
        // presenter has one.
        if (presenter.getWhiteBoard() != null) {
            whiteBoardView.setWhiteBoard(presenter.getWhiteBoard());
        }
        if (!hidden) {
            // The guide shows once; the store flag is set before the popup so later shows skip it.
            if (RoomNodeStore.shouldShowMarkGuide()) {
                RoomNodeStore.setMarkGuideShown();
                guidePopup = new MarkFragmentGuidePopupWindow(getContext());
                guidePopup.showAtLocation(getView(), Gravity.NO_GRAVITY, 0, 0);
            }
            // Unchecking the eraser first means checking the pencil goes through the listener's
            // pencil-on branch. If the pencil was already checked, CompoundButton fires no event,
            // so the following lines set drawMode, the model and the color directly.
            eraserCheckBox.setChecked(false);
            pencilCheckBox.setChecked(true);
            drawMode = 7;
            whiteBoardView.drawEnabled = true;
            whiteBoardView.setDrawModel(7);
            whiteBoardView.setColor(getResources().getColor(selectedColor));
            whiteBoardView.invalidate();
            updateLayout();
        }
    }

    @Override
    public void setPresenter(IMarkWhiteBoardContract.IMarkWhiteBoardPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void refreshWhiteBoardView() {
        // Can be called before onCreateView builds the surface, so a missing view is skipped.
        if(whiteBoardView != null) {
            whiteBoardView.invalidate();
        }
    }

    @Override
    public void stopDraw(boolean isStartDraw) {
        whiteBoardView.stopDraw(isStartDraw);
    }

    /**
     * 更新绘图板布局
     */
    private void updateLayout() {
        //处于双排模式
        if(ThemeUtils.isDoubleRowMode(getContext())) {
            // The row layout and icons are applied first; the switch below then replaces the
            // colored pencil icon with the plain one when drawMode is 0 (no tool) or 4 (eraser),
            // so only an active pencil shows its color. Reversing the order would lose that
            // override.
            applyDoubleRowLayout();
            updateDoubleRowPencilIcon();
            switch (drawMode) {
                case 0:
                    pencilCheckBox.setBackgroundResource(AppResources.DrawableRes2.pencilDefaultDoubleRow);
                    break;
                case 4:
                    pencilCheckBox.setBackgroundResource(AppResources.DrawableRes2.pencilDefaultDoubleRow);
                    break;
                default:
                    break;
            }
        } else {
            applySingleRowLayout();
            updateSingleRowPencilIcon();
            switch (drawMode) {
                case 0:
                    pencilCheckBox.setBackgroundResource(AppResources.DrawableRes2.pencilDefaultSingleRow);
                    break;
                case 4:
                    pencilCheckBox.setBackgroundResource(AppResources.DrawableRes2.pencilDefaultSingleRow);
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * 应用单排模式布局
     */
    private void applySingleRowLayout() {
        // Each margin is read from a dimension resource and cast to int, which drops any fraction
        // of a pixel.
        LinearLayout.LayoutParams pencilCheckBoxParams = (LinearLayout.LayoutParams)pencilCheckBox.getLayoutParams();
        pencilCheckBoxParams.setMargins((int)getResources().getDimension(AppResources.DimenRes2.toolMarginSingleRow), 0, 0, 0);
        pencilCheckBox.setLayoutParams(pencilCheckBoxParams);

        LinearLayout.LayoutParams eraserCheckBoxParams = (LinearLayout.LayoutParams)eraserCheckBox.getLayoutParams();
        eraserCheckBoxParams.setMargins((int)getResources().getDimension(AppResources.DimenRes2.toolMarginSingleRow), 0, 0, 0);
        eraserCheckBox.setLayoutParams(eraserCheckBoxParams);

        //重新调整操作区域宽度与背景色
        RelativeLayout.LayoutParams operationLinearLayoutParams = (RelativeLayout.LayoutParams)operationLinearLayout.getLayoutParams();
        operationLinearLayoutParams.height = (int)getResources().getDimension(AppResources.DimenRes2.operationHeightSingleRow);
        operationLinearLayoutParams.width = (int)getResources().getDimension(AppResources.DimenRes2.operationWidthSingleRow);
        operationLinearLayout.setLayoutParams(operationLinearLayoutParams);
        operationLinearLayout.setBackgroundColor(getResources().getColor(AppResources.ColorIds.operationBackground));
        //重新调整颜色区域边距
        LinearLayout.LayoutParams colorLinearLayoutParams = (LinearLayout.LayoutParams)colorLinearLayout.getLayoutParams();
        colorLinearLayoutParams.setMargins((int)getResources().getDimension(AppResources.DimenRes2.colorMargin), 0, 0, 0);
        colorLinearLayout.setLayoutParams(colorLinearLayoutParams);

        //将色盘按钮重新放入第一行
        firstColorRowLinearLayout.removeAllViews();
        secondColorRowLinearLayout.removeAllViews();
        secondColorRowLinearLayout.setVisibility(View.GONE);
        for(int i = 0; i < colorRadioButtons.size(); i++) {
            firstColorRowLinearLayout.addView(colorRadioButtons.get(i));
            // The params are read after addView, so they are the LinearLayout params the row has
            // just given the button.
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams)colorRadioButtons.get(i).getLayoutParams();
            layoutParams.setMargins((int)getResources().getDimension(AppResources.DimenRes2.colorMargin), 0, 0, 0);
            layoutParams.gravity = Gravity.CENTER_VERTICAL;
            colorRadioButtons.get(i).setLayoutParams(layoutParams);
        }
    }

    /**
     * 更新单排模式画笔图标
     */
    private void updateSingleRowPencilIcon() {
        // Resets all palette and eraser backgrounds first, then picks the pencil icon from
        // selectedColor. It also unchecks the other seven colors so only the selected one appears
        // checked; those uncheck events return early in the color listener. An unmatched color
        // gets the default icon and unchecks nothing.
        setColorButtonBackgrounds();
        eraserCheckBox.setBackgroundResource(AppResources.DrawableRes2.eraserSingleRow);
        if (selectedColor == AppResources.ColorIds.penBlack) {
            pencilCheckBox.setBackgroundResource(AppResources.DrawableRes2.pencilBlackSingleRow);
            uncheckOtherColors(blackRadioButton);
        } else if (selectedColor == AppResources.ColorIds.penGray) {
            pencilCheckBox.setBackgroundResource(AppResources.DrawableRes2.pencilGraySingleRow);
            uncheckOtherColors(grayRadioButton);
        } else if (selectedColor == AppResources.ColorIds.penBlue) {
            pencilCheckBox.setBackgroundResource(AppResources.DrawableRes2.pencilBlueSingleRow);
            uncheckOtherColors(blueRadioButton);
        } else if (selectedColor == AppResources.ColorIds.penBlue2) {
            pencilCheckBox.setBackgroundResource(AppResources.DrawableRes2.pencilBlue2SingleRow);
            uncheckOtherColors(blue2RadioButton);
        } else if (selectedColor == AppResources.ColorIds.penGreen) {
            pencilCheckBox.setBackgroundResource(AppResources.DrawableRes2.pencilGreenSingleRow);
            uncheckOtherColors(greenRadioButton);
        } else if (selectedColor == AppResources.ColorIds.penOrange) {
            pencilCheckBox.setBackgroundResource(AppResources.DrawableRes2.pencilOrangeSingleRow);
            uncheckOtherColors(orangeRadioButton);
        } else if (selectedColor == AppResources.ColorIds.penRed) {
            pencilCheckBox.setBackgroundResource(AppResources.DrawableRes2.pencilRedSingleRow);
            uncheckOtherColors(redRadioButton);
        } else if (selectedColor == AppResources.ColorIds.penYellow) {
            pencilCheckBox.setBackgroundResource(AppResources.DrawableRes2.pencilYellowSingleRow);
            uncheckOtherColors(yellowRadioButton);
        } else {
            pencilCheckBox.setBackgroundResource(AppResources.DrawableRes2.pencilDefaultSingleRow);
        }
    }

    /**
     * 应用双排模式布局
     */
    private void applyDoubleRowLayout() {
        LinearLayout.LayoutParams pencilCheckBoxParams = (LinearLayout.LayoutParams)pencilCheckBox.getLayoutParams();
        pencilCheckBoxParams.setMargins((int)getResources().getDimension(AppResources.DimenRes2.toolMarginDoubleRow), 0, 0, 0);
        pencilCheckBox.setLayoutParams(pencilCheckBoxParams);

        LinearLayout.LayoutParams eraserCheckBoxParams = (LinearLayout.LayoutParams)eraserCheckBox.getLayoutParams();
        eraserCheckBoxParams.setMargins((int)getResources().getDimension(AppResources.DimenRes2.toolMarginDoubleRow), 0, 0, 0);
        eraserCheckBox.setLayoutParams(eraserCheckBoxParams);

        //重新调整操作区域宽高
        RelativeLayout.LayoutParams operationLinearLayoutParams = (RelativeLayout.LayoutParams)operationLinearLayout.getLayoutParams();
        // Unlike the single-row layout, the width fills the parent here and no background color is
        // set.
        operationLinearLayoutParams.height = (int)getResources().getDimension(AppResources.DimenRes2.operationHeightDoubleRow);
        operationLinearLayoutParams.width = LinearLayout.LayoutParams.MATCH_PARENT;
        operationLinearLayout.setLayoutParams(operationLinearLayoutParams);
        //重新调整颜色区域边距
        LinearLayout.LayoutParams colorLinearLayoutParams = (LinearLayout.LayoutParams)colorLinearLayout.getLayoutParams();
        colorLinearLayoutParams.setMargins((int)getResources().getDimension(AppResources.DimenRes2.colorMargin), 0, 0, 0);
        colorLinearLayoutParams.gravity = Gravity.CENTER_VERTICAL;
        colorLinearLayout.setLayoutParams(colorLinearLayoutParams);
        //将色盘按钮分摊到两行
        firstColorRowLinearLayout.removeAllViews();
        secondColorRowLinearLayout.removeAllViews();
        secondColorRowLinearLayout.setVisibility(View.VISIBLE);
        for(int i = 0; i < colorRadioButtons.size(); i++) {
            // With eight buttons, size() / 2 is 4, so indices 0 to 3 (black, gray, blue, blue2) go
            // to the first row and 4 to 7 (green, yellow, orange, red) to the second.
            if(i < colorRadioButtons.size() / 2) {
                firstColorRowLinearLayout.addView(colorRadioButtons.get(i));
            } else {
                secondColorRowLinearLayout.addView(colorRadioButtons.get(i));
            }
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams)colorRadioButtons.get(i).getLayoutParams();
            layoutParams.setMargins((int)getResources().getDimension(AppResources.DimenRes2.colorMarginDoubleRow), 0, 0, 0);
            colorRadioButtons.get(i).setLayoutParams(layoutParams);
        }
    }

    /**
     * 更新双排模式画笔图标
     */
    private void updateDoubleRowPencilIcon() {
        // Same icon and uncheck logic as updateSingleRowPencilIcon, but with the two-row
        // drawables.
        setColorButtonAltBackgrounds();
        eraserCheckBox.setBackgroundResource(AppResources.DrawableRes2.eraserDoubleRow);
        if (selectedColor == AppResources.ColorIds.penBlack) {
            pencilCheckBox.setBackgroundResource(AppResources.DrawableRes2.pencilBlackDoubleRow);
            uncheckOtherColors(blackRadioButton);
        } else if (selectedColor == AppResources.ColorIds.penGray) {
            pencilCheckBox.setBackgroundResource(AppResources.DrawableRes2.pencilGrayDoubleRow);
            uncheckOtherColors(grayRadioButton);
        } else if (selectedColor == AppResources.ColorIds.penBlue) {
            pencilCheckBox.setBackgroundResource(AppResources.DrawableRes2.pencilBlueDoubleRow);
            uncheckOtherColors(blueRadioButton);
        } else if (selectedColor == AppResources.ColorIds.penBlue2) {
            pencilCheckBox.setBackgroundResource(AppResources.DrawableRes2.pencilBlue2DoubleRow);
            uncheckOtherColors(blue2RadioButton);
        } else if (selectedColor == AppResources.ColorIds.penGreen) {
            pencilCheckBox.setBackgroundResource(AppResources.DrawableRes2.pencilGreenDoubleRow);
            uncheckOtherColors(greenRadioButton);
        } else if (selectedColor == AppResources.ColorIds.penOrange) {
            pencilCheckBox.setBackgroundResource(AppResources.DrawableRes2.pencilOrangeDoubleRow);
            uncheckOtherColors(orangeRadioButton);
        } else if (selectedColor == AppResources.ColorIds.penRed) {
            pencilCheckBox.setBackgroundResource(AppResources.DrawableRes2.pencilRedDoubleRow);
            uncheckOtherColors(redRadioButton);
        } else if (selectedColor == AppResources.ColorIds.penYellow) {
            pencilCheckBox.setBackgroundResource(AppResources.DrawableRes2.pencilYellowDoubleRow);
            uncheckOtherColors(yellowRadioButton);
        } else {
            pencilCheckBox.setBackgroundResource(AppResources.DrawableRes2.pencilDefaultDoubleRow);
        }
    }

    /**
     * 设置色盘可用状态
     * @param enabled 是否可用
     */
    private void setColorButtonsEnabled(boolean enabled) {
        // Only enables or disables the buttons; the checked color and selectedColor stay as they
        // are. Needs colorRadioButtons to be built.
        for(int i = 0; i < colorRadioButtons.size(); i++) {
            colorRadioButtons.get(i).setEnabled(enabled);
        }
    }

    /**
     * 设置单排模式下的色盘颜色背景
     */
    private void setColorButtonBackgrounds() {
        // Background for each palette button in single-row mode; every call sets all eight again,
        // so switching modes fully replaces the two-row drawables.
        blackRadioButton.setBackgroundResource(AppResources.DrawableRes2.colorBlackSingleRow);
        grayRadioButton.setBackgroundResource(AppResources.DrawableRes2.colorGraySingleRow);
        blueRadioButton.setBackgroundResource(AppResources.DrawableRes2.colorBlueSingleRow);
        blue2RadioButton.setBackgroundResource(AppResources.DrawableRes2.colorBlue2SingleRow);
        greenRadioButton.setBackgroundResource(AppResources.DrawableRes2.colorGreenSingleRow);
        orangeRadioButton.setBackgroundResource(AppResources.DrawableRes2.colorOrangeSingleRow);
        redRadioButton.setBackgroundResource(AppResources.DrawableRes2.colorRedSingleRow);
        yellowRadioButton.setBackgroundResource(AppResources.DrawableRes2.colorYellowSingleRow);
    }

    /**
     * 设置双排模式下的色盘颜色背景
     */
    private void setColorButtonAltBackgrounds() {
        // Two-row counterpart of setColorButtonBackgrounds, setting the same eight buttons to
        // their two-row drawables.
        blackRadioButton.setBackgroundResource(AppResources.DrawableRes2.colorBlackDoubleRow);
        grayRadioButton.setBackgroundResource(AppResources.DrawableRes2.colorGrayDoubleRow);
        blueRadioButton.setBackgroundResource(AppResources.DrawableRes2.colorBlueDoubleRow);
        blue2RadioButton.setBackgroundResource(AppResources.DrawableRes2.colorBlue2DoubleRow);
        greenRadioButton.setBackgroundResource(AppResources.DrawableRes2.colorGreenDoubleRow);
        orangeRadioButton.setBackgroundResource(AppResources.DrawableRes2.colorOrangeDoubleRow);
        redRadioButton.setBackgroundResource(AppResources.DrawableRes2.colorRedDoubleRow);
        yellowRadioButton.setBackgroundResource(AppResources.DrawableRes2.colorYellowDoubleRow);
    }
}
