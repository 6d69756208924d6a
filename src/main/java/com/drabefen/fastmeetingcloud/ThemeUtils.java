package com.drabefen.fastmeetingcloud;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;

import com.drabefen.manager.util.ScreenDeskUtil;
import com.drabefen.sdk.utils.ShareUtil;

/** Screen size and orientation queries, the dialog theme, and content views of the screens. */
public final class ThemeUtils {

    private ThemeUtils() {
    }

    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static int getScreenHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }

    public static boolean isPortrait(Context context) {
        // isPortrait and isLandscape are both false when the orientation is undefined.
        return context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT;
    }

    public static boolean isLandscape(Context context) {
        return context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
    }
    /** Large and xlarge screen layouts count as tablets (the configuration bucket, not pixels). */
    public static boolean isTablet(Context context) {
        return (context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK)
                >= Configuration.SCREENLAYOUT_SIZE_LARGE;
    }

    public static boolean isTablet() {
        // The forms without a Context read the application's Context from AppEnvironment.
        return isTablet(AppEnvironment.getInstance().getContext());
    }

    public static boolean isPad() {
        return isTablet();
    }

    public static boolean isToolbarResizable() {
        return isTablet();
    }

    public static boolean isLargeToolbar(Context context) {
        return isTablet(context);
    }

    public static boolean useLargeToolbar(Context context) {
        return isTablet(context);
    }

    /** At least 720 x 1280 pixels (see ScreenDeskUtil.isScreenLarge). */
    public static boolean isLargeScreen() {
        return ScreenDeskUtil.isScreenLarge();
    }

    public static boolean isLargeScreen(Context context) {
        // Reads current width and height, so the answer depends on orientation: 720 x 1280 passes
        // in portrait, 1280 x 720 in landscape does not.
        return getScreenWidth(context) >= 720 && getScreenHeight(context) >= 1280;
    }

    public static int getDensityUnit(Context context) {
        // Dots per inch, e.g. 480 on an xxhdpi screen, not a scale factor.
        return context.getResources().getDisplayMetrics().densityDpi;
    }

    /** The theme of the app's dialogs. */
    public static int getDialogTheme(Context context) {
        // The same theme for any Context.
        return R.style.DialogStyle;
    }

    /** The flag the pen dialogs take for their style: landscape, as the other callers of those constructors pass. */
    public static boolean getDialogStyle(Context context) {
        return isLandscape(context);
    }

    /** A phone held upright is too narrow for one toolbar row, so its tools take two rows. */
    public static boolean isDoubleRowMode(Context context) {
        return isPortrait(context) && !isTablet(context);
    }

    /** The private (self-hosted) version: the private server setting is on. */
    public static boolean isPrivateVersion(Context context) {
        // An unset key reads false, so the public version is the default.
        return ShareUtil.getBoolean(context, AppConfig.serverPrivateSettingKey, false);
    }

    /**
     * The same as getDialogTheme.
     */
    public static int getThemeResId(Context context) {
        return getDialogTheme(context);
    }

    /**
     * This and setContentView only set the activity's content view.
     */
    public static void setContentLayout(Activity activity, int layoutResId) {
        activity.setContentView(layoutResId);
    }

    public static void setContentView(Activity activity, int layoutResId) {
        activity.setContentView(layoutResId);
    }

    public static void setTheme(Activity activity, int layoutResId) {
        activity.setContentView(layoutResId);
    }
}
