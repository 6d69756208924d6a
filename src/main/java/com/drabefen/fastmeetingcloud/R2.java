package com.drabefen.fastmeetingcloud;

/** Resource ids under the names that the code uses; each aliases {@code R}. */
public final class R2 {
    public static final class id {
        public static final int am_imageView = R.id.am_imageView;
        public static final int backGroundView = R.id.backGroundView;
        public static final int btn_1 = R.id.btn_1;
        public static final int btn_2 = R.id.btn_2;
        public static final int btn_back = R.id.btn_back;
        public static final int btn_cancel = R.id.btn_cancel;
        public static final int btn_cancel_cs = R.id.btn_cancel_cs;
        public static final int btn_left = R.id.btn_left;
        public static final int btn_net_cs = R.id.btn_net_cs;
        public static final int btn_right = R.id.btn_right;
        public static final int btn_sure = R.id.btn_sure;
        public static final int buttonCancel = R.id.buttonCancel;
        public static final int buttonShare = R.id.buttonShare;
        public static final int buttonView = R.id.buttonView;
        public static final int call_setting_root = R.id.call_setting_root;
        public static final int cancel_button = R.id.cancel_button;
        public static final int cancellationRegister = R.id.cancellationRegister;
        public static final int cb_add_user = R.id.cb_add_user;
        public static final int changePersonInfo = R.id.changePersonInfo;
        public static final int checkbox_call_setting = R.id.checkbox_call_setting;
        public static final int connected_textView = R.id.connected_textView;
        public static final int connecting = R.id.connecting;
        public static final int containerLinearLayout = R.id.containerLinearLayout;
        public static final int delete_image_view = R.id.delete_image_view;
        public static final int device_address = R.id.device_address;
        public static final int device_name = R.id.device_name;
        public static final int exit_button = R.id.exit_button;
        public static final int exit_view_container = R.id.exit_view_container;
        public static final int guide_hand = R.id.guide_hand;
        public static final int guide_mark_layout = R.id.guide_mark_layout;
        public static final int guide_relative_layout = R.id.guide_relative_layout;
        public static final int guide_tip = R.id.guide_tip;
        public static final int iv_default_background = R.id.iv_default_background;
        public static final int iv_obstacle_landscape = R.id.iv_obstacle_landscape;
        public static final int iv_obstacle_portrait = R.id.iv_obstacle_portrait;
        public static final int msg = R.id.msg;
        public static final int msg_textView = R.id.msg_textView;
        public static final int no_tip_check_box = R.id.no_tip_check_box;
        public static final int personCancel = R.id.personCancel;
        public static final int popBackground = R.id.popBackground;
        public static final int rl_call_setting_switch = R.id.rl_call_setting_switch;
        public static final int rl_contacts_info_item = R.id.rl_contacts_info_item;
        public static final int rl_share_screen = R.id.rl_share_screen;
        public static final int robot_info_address = R.id.robot_info_address;
        public static final int robot_info_battery = R.id.robot_info_battery;
        public static final int robot_info_more = R.id.robot_info_more;
        public static final int robot_info_name = R.id.robot_info_name;
        public static final int server_address_list_view = R.id.server_address_list_view;
        public static final int server_address_text_view = R.id.server_address_text_view;
        public static final int toolbar_pen = R.id.toolbar_pen;
        public static final int tv_1 = R.id.tv_1;
        public static final int tv_2 = R.id.tv_2;
        public static final int tv_loading = R.id.tv_loading;
        public static final int tv_message = R.id.tv_message;
        public static final int tv_mobile_continue = R.id.tv_mobile_continue;
        public static final int tv_mobile_exit = R.id.tv_mobile_exit;
        public static final int tv_title = R.id.tv_title;
        public static final int tv_user_name = R.id.tv_user_name;
        public static final int tv_user_phone = R.id.tv_user_phone;
        public static final int view_bottom = R.id.view_bottom;
    }
}
