/*
 * Shows the settings screen: the signed-in user's name and initials, a settings layout refreshed
 * on each start, an exit button, and a person menu when ServerManager reports isCurFMServer.
 * onCreateView binds the views, runs the afterViewInflated hook, then initViews and initUserInfo,
 * in that order. onStart redraws the settings layout and onDestroyView releases the bindings.
 * onClick posts an EventBus event for exit and opens the PersonMenuPopWindow for the person views.
 */
package com.drabefen.fastmeetingcloud.fragment;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.drabefen.fastmeetingcloud.AppResources;
import com.drabefen.fastmeetingcloud.EventDto.BaseDto;
import com.drabefen.fastmeetingcloud.R2;
import com.drabefen.fastmeetingcloud.view.PersonMenuPopWindow;
import com.drabefen.fastmeetingcloud.view.RoomListSettingLayout;
import com.drabefen.sdk.PlatformConfig;
import com.drabefen.sdk.server.ServerManager;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.greenrobot.eventbus.EventBus;

public class SettingFragment extends Fragment implements View.OnClickListener {

    /**
     * Kept from either onAttach variant and cleared in onDetach.
     */
    private Activity activity;
    private PopupWindow popupWindow;
    PersonMenuPopWindow personMenuPopWindow;
    private Unbinder unbinder;

    @BindView(R2.id.btn_exit)
    Button btnExit;
    @BindView(R2.id.ll_person_info)
    LinearLayout personView;
    @BindView(R2.id.tv_nickname)
    TextView nicknameTv;
    @BindView(R2.id.tv_user_cornet)
    TextView userCornetTv;
    @BindView(R2.id.rl_settings)
    RoomListSettingLayout settingLayout;
    @BindView(R2.id.iv_drawer_person_img)
    ImageView personButton;
    @BindView(R2.id.tv_cv_name_image)
    TextView tvNameTitle;

    private void showPopupWindow() {
        View popView = LayoutInflater.from(getActivity()).inflate(AppResources.LayoutRes2.layout_popup, null);
        popupWindow = new PopupWindow(popView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        popupWindow.setFocusable(true);
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        popupWindow.setOutsideTouchable(true);
        popupWindow.setTouchable(true);
        popupWindow.showAtLocation(popView, Gravity.BOTTOM, 0, 0);
    }

    /**
     * True when str holds any character in U+4E00..U+9FA5, the common CJK ideographs. find looks
     * for a single match anywhere in the string.
     */
    public boolean containsChinese(String str) {
        Pattern pattern = Pattern.compile("[\u4e00-\u9fa5]");
        Matcher matcher = pattern.matcher(str);
        if (matcher.find()) {
            return true;
        }
        return false;
    }

    /**
     * Empty hook that runs right after binding and before initViews, with the inflated root view.
     */
    protected void afterViewInflated(View rootView) {
    }

    protected void initViews() {
        btnExit.setOnClickListener(this);
        // Off that server the avatar is hidden, and neither it nor the person row gets a click
        // listener, so the person menu cannot be opened.
        if (!ServerManager.getInstance().isCurFMServer()) {
            personButton.setVisibility(View.GONE);
        } else {
            personButton.setVisibility(View.VISIBLE);
            personButton.setOnClickListener(this);
            personView.setOnClickListener(this);
        }
    }

    protected void initUserInfo() {

        // Created before the user check, so onClick has a menu whenever the person listeners are
        // attached.
        personMenuPopWindow = new PersonMenuPopWindow(getActivity());

        if (PlatformConfig.getInstance().getCurrentUserInfo() != null) {
            personView.setVisibility(View.VISIBLE);
            String userName = PlatformConfig.getInstance().getCurrentUserInfo().getDisplayName();
            nicknameTv.setText(userName);
            // Initials rule: a leading CJK character is shown alone, otherwise up to two leading
            // characters. For example 张三 gives 张, Alice gives Al and A gives A. The display name
            // must be non-null and non-empty, because substring(0, 1) needs one character.
            if (containsChinese(userName.substring(0, 1))) {
                tvNameTitle.setText(userName.substring(0, 1));
            } else {
                if (userName.length() > 1) {
                    tvNameTitle.setText(userName.substring(0, 2));
                } else {
                    tvNameTitle.setText(userName.substring(0, 1));
                }
            }
        } else {
            personView.setVisibility(View.GONE);
        }
    }

    @Deprecated
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        this.activity = activity;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Only an Activity context is stored; any other context leaves the field as the deprecated
        // overload set it.
        if ((context instanceof Activity)) {
            activity = (Activity) context;
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == AppResources.IdRes.btn_exit) {
            // Exit is announced as a BaseDto with code 225 and int value 1 on the default
            // EventBus, and its subscribers decide what follows.
            BaseDto baseDto = new BaseDto(225);
            baseDto.setIntValue(1);
            EventBus.getDefault().post(baseDto);
        } else if (id == AppResources.IdRes.rl_settings) {
            // clicks on the settings layout itself are ignored
        } else if (id == AppResources.IdRes.ll_person_info || id == AppResources.IdRes.iv_drawer_person_img) {
            // Only reachable when initViews took the isCurFMServer branch, the one that attaches
            // these listeners.
            personMenuPopWindow.showAtCenter();
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(AppResources.LayoutRes2.fragment_setting, null);
        unbinder = ButterKnife.bind(this, view);
        afterViewInflated(view);
        initViews();
        initUserInfo();
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Nulls the bound view fields, which stay null until onCreateView binds again.
        unbinder.unbind();
    }

    @Override
    public void onDetach() {
        super.onDetach();
        activity = null;
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
    }

    @Override
    public void onStart() {
        super.onStart();
        // Runs on every start, so the background and the settings are re-read each time the screen
        // returns.
        settingLayout.applyBackground();
        settingLayout.refreshSettings();
    }
}
