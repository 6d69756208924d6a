/*
 * Controls the row of eight top toolbar buttons and the main content area of the meeting screen.
 * initView must run first: it caches the buttons in arrLayouts in a fixed order, along with the
 * table layout, the speech panel and the switch container. dealSpeech reads the saved speech mode,
 * hides the video, share, chat and switch buttons, and swaps the table for the speech panel.
 * startAnim and stopAnim then use that stored mode to run the speech picture's frame animation,
 * and dealSelelctBg highlights one button by view id.
 */
package com.drabefen.fastmeetingcloud.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TableLayout;

import com.drabefen.fastmeetingcloud.R;
import com.drabefen.fastmeetingcloud.ui.MainActivity;
import com.drabefen.fastmeetingcloud.util.XmlUtil;

public class MainViewSetting {
    private LinearLayout menuLayout;
    private LinearLayout speechLayout;
    private LinearLayout mainLayout;
    private LinearLayout vedioLayout;
    private LinearLayout shareLayout;
    private LinearLayout chatLayout;
    private LinearLayout usesrsLayout;

    private LinearLayout switchLayout;

    private Context context;
    private RelativeLayout speechModeLayout;
    private ImageView speechImageView;
    private RelativeLayout rlswitchLayout;

    /**
     * Filled by initView in the order menu, speech, main user, video, share, message, users,
     * switch; the methods that loop over it need all eight set.
     */
    private LinearLayout[] arrLayouts = new LinearLayout[8];
    /**
     * Cached by dealSpeech; startAnim and stopAnim read this copy, not the saved setting, so
     * dealSpeech must run before them.
     */
    private boolean speechModel;

    private TableLayout mainTableLayout;


    private AnimationDrawable animation;

    /**
     * Hides the top video area of the given activity, then forwards to the switch popup of the
     * running MainActivity when that popup exists.
     */
    public void dealFullSpeech(Activity mActivity) {
        mActivity.findViewById(R.id.layout_top_video).setVisibility(View.GONE);
        if (MainActivity.instance.switchPopWindow != null) {
            MainActivity.instance.switchPopWindow.dealFullSpeech();
        }
    }

    /**
     * Compares the id with every cached button: the match gets the pressed colour and all others
     * the normal one. An id that matches none resets all eight to normal.
     */
    public void dealSelelctBg(int id) {
        for (int i = 0; i < arrLayouts.length; i++) {
            if (arrLayouts[i].getId() == id) {
                arrLayouts[i].setBackgroundColor(context.getResources().getColor(R.color.pop_main_top_press));
            } else {
                arrLayouts[i].setBackgroundColor(context.getResources().getColor(R.color.pop_main_top_nomarl));
            }

        }
    }

    public void dealSpeech(Context context) {
        speechModel = XmlUtil.getSpeechMode(context);
        // INVISIBLE rather than GONE keeps the hidden buttons' space, so the menu, speech, main
        // user and users buttons stay in place.
        int vis = speechModel ? View.INVISIBLE : View.VISIBLE;
        menuLayout.setVisibility(View.VISIBLE);
        speechLayout.setVisibility(View.VISIBLE);
        mainLayout.setVisibility(View.VISIBLE);
        usesrsLayout.setVisibility(View.VISIBLE);
        // The switch container is hidden when entering speech mode and shown again when leaving
        // it.
        if (speechModel) {
            rlswitchLayout.setVisibility(View.GONE);
        } else {
            rlswitchLayout.setVisibility(View.VISIBLE);
        }
        vedioLayout.setVisibility(vis);
        shareLayout.setVisibility(vis);
        chatLayout.setVisibility(vis);
        switchLayout.setVisibility(vis);

        // Exactly one of the table and the speech panel is visible. Both use INVISIBLE, so the one
        // hidden still takes part in layout.
        if (speechModel) {
            mainTableLayout.setVisibility(View.INVISIBLE);
            speechModeLayout.setVisibility(View.VISIBLE);
        } else {
            mainTableLayout.setVisibility(View.VISIBLE);
            speechModeLayout.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * The speechLayout parameter shadows the field of the same name, which is why the field is
     * assigned through this. The parameter is only the container searched for the speech panel.
     */
    public void initView(Context context, View parentView, TableLayout mainTableLayout, View speechLayout) {
        this.context = context;
        menuLayout = (LinearLayout) parentView.findViewById(R.id.top_im_menu);
        this.speechLayout = (LinearLayout) parentView.findViewById(R.id.top_im_sp);
        mainLayout = (LinearLayout) parentView.findViewById(R.id.top_im_mainUser);
        vedioLayout = (LinearLayout) parentView.findViewById(R.id.top_im_vedio);
        shareLayout = (LinearLayout) parentView.findViewById(R.id.top_im_shareScreen);
        chatLayout = (LinearLayout) parentView.findViewById(R.id.top_im_message);
        usesrsLayout = (LinearLayout) parentView.findViewById(R.id.top_im_users);
        switchLayout = (LinearLayout) parentView.findViewById(R.id.top_im_switch);

        arrLayouts[0] = menuLayout;
        arrLayouts[1] = this.speechLayout;
        arrLayouts[2] = mainLayout;
        arrLayouts[3] = vedioLayout;
        arrLayouts[4] = shareLayout;
        arrLayouts[5] = chatLayout;
        arrLayouts[6] = usesrsLayout;
        arrLayouts[7] = switchLayout;

        this.mainTableLayout = mainTableLayout;

        // These two views are searched in the passed speech container, not in parentView.
        speechModeLayout = (RelativeLayout) speechLayout.findViewById(R.id.layout_speech);
        speechImageView = (ImageView) speechLayout.findViewById(R.id.iv_speech_main);

        rlswitchLayout = (RelativeLayout) parentView.findViewById(R.id.layout_top_switch);

    }

    /**
     * Does nothing outside speech mode. Each call sets the animation-list resource as the
     * background again and starts the AnimationDrawable the view builds from it, keeping a
     * reference for stopAnim.
     */
    public void startAnim(){
        if(speechModel){
            speechImageView.setBackgroundResource(R.anim.anmo_speech);
            animation = (AnimationDrawable) speechImageView.getBackground();
            animation.start();
        }
    }

    public void stopAnim(){
        // Guards against stop being called before any start, and outside speech mode.
        if (speechModel && (animation != null) && (animation.isRunning())) {

            animation.stop();
        }
    }
}
