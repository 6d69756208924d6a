package com.drabefen.fastmeetingcloud;

/** Resource ids under the names that the code uses; each aliases {@code R}. */
public final class AppResources {
    public static final class ColorIds {
        public static final int backgroundColor = R.color.backgroundColor;
        public static final int chatColor1 = R.color.chatColor1;
        public static final int chatColor2 = R.color.chatColor2;
        public static final int chatColor3 = R.color.chatColor3;
        public static final int chatColor4 = R.color.chatColor4;
        public static final int chatColor5 = R.color.chatColor5;
        public static final int chatColor6 = R.color.chatColor6;
        public static final int chatColor7 = R.color.chatColor7;
        public static final int chatColor8 = R.color.chatColor8;
        public static final int error_background = R.color.error_background;
        public static final int line_focused = R.color.line_focused;
        public static final int line_unfocused = R.color.line_unfocused;
        public static final int menu_text_normal = R.color.menu_text_normal;
        public static final int menu_text_selected = R.color.menu_text_selected;
        public static final int textColor = R.color.textColor;
    }
    public static final class DimenRes2 {
        public static final int guide_mark_bottom_margin = R.dimen.guide_mark_bottom_margin;
        public static final int guide_mark_bottom_margin_land = R.dimen.guide_mark_bottom_margin_land;
        public static final int guide_mark_left_margin = R.dimen.guide_mark_left_margin;
        public static final int guide_mark_left_margin_land = R.dimen.guide_mark_left_margin_land;
    }
    public static final class DrawableRes2 {
        public static final int guide_hand_land = R.drawable.guide_hand_land;
        public static final int guide_hand_portrait = R.drawable.guide_hand_portrait;
        public static final int ic_back_camera_normal = R.drawable.ic_back_camera_normal;
        public static final int ic_back_camera_selected = R.drawable.ic_back_camera_selected;
        public static final int ic_disable_video = R.drawable.ic_disable_video;
        public static final int ic_enable_video = R.drawable.ic_enable_video;
        public static final int ic_front_camera_normal = R.drawable.ic_front_camera_normal;
        public static final int ic_front_camera_selected = R.drawable.ic_front_camera_selected;
    }
    public static final class IdRes {
        public static final int btn_back = R.id.btn_back;
        public static final int btn_confirm = R.id.btn_confirm;
        public static final int call_setting_root = R.id.call_setting_root;
        public static final int cancellationRegister = R.id.cancellationRegister;
        public static final int changePersonInfo = R.id.changePersonInfo;
        public static final int checkbox_call_setting = R.id.checkbox_call_setting;
        public static final int closeButton = R.id.closeButton;
        public static final int colorButton1 = R.id.colorButton1;
        public static final int colorButton2 = R.id.colorButton2;
        public static final int colorButton3 = R.id.colorButton3;
        public static final int colorButton4 = R.id.colorButton4;
        public static final int colorButton5 = R.id.colorButton5;
        public static final int colorButton6 = R.id.colorButton6;
        public static final int colorButton7 = R.id.colorButton7;
        public static final int colorButton8 = R.id.colorButton8;
        public static final int confirmButton = R.id.confirmButton;
        public static final int delete_image_view = R.id.delete_image_view;
        public static final int fixStyleButton = R.id.fixStyleButton;
        public static final int guide_hand = R.id.guide_hand;
        public static final int guide_mark_layout = R.id.guide_mark_layout;
        public static final int guide_relative_layout = R.id.guide_relative_layout;
        public static final int guide_tip = R.id.guide_tip;
        public static final int iv_close = R.id.iv_close;
        public static final int iv_default_background = R.id.iv_default_background;
        public static final int iv_language_selected = R.id.iv_language_selected;
        public static final int iv_obstacle_landscape = R.id.iv_obstacle_landscape;
        public static final int iv_obstacle_portrait = R.id.iv_obstacle_portrait;
        public static final int language_select_view = R.id.language_select_view;
        public static final int line_edit_error = R.id.line_edit_error;
        public static final int line_edit_input = R.id.line_edit_input;
        public static final int line_edit_label = R.id.line_edit_label;
        public static final int line_edit_line = R.id.line_edit_line;
        public static final int line_edit_root = R.id.line_edit_root;
        public static final int ll_back_camera = R.id.ll_back_camera;
        public static final int ll_close_camera = R.id.ll_close_camera;
        public static final int ll_disable_video = R.id.ll_disable_video;
        public static final int messageText = R.id.messageText;
        public static final int personCancel = R.id.personCancel;
        public static final int popBackground = R.id.popBackground;
        public static final int rl_call_setting_switch = R.id.rl_call_setting_switch;
        public static final int rl_share_screen = R.id.rl_share_screen;
        public static final int scrollStyleButton = R.id.scrollStyleButton;
        public static final int server_address_list_view = R.id.server_address_list_view;
        public static final int server_address_text_view = R.id.server_address_text_view;
        public static final int tv_back_camera = R.id.tv_back_camera;
        public static final int tv_close_camera = R.id.tv_close_camera;
        public static final int tv_disable_video = R.id.tv_disable_video;
        public static final int tv_front_camera = R.id.tv_front_camera;
        public static final int tv_language_name = R.id.tv_language_name;
        public static final int tv_title = R.id.tv_title;
        public static final int view_bottom = R.id.view_bottom;
    }
    public static final class LayoutRes2 {
        public static final int dialog_call_in = R.layout.dialog_call_in;
        public static final int dialog_call_setting = R.layout.dialog_call_setting;
        public static final int dialog_cameras_menu = R.layout.dialog_cameras_menu;
        public static final int fragment_share_screen = R.layout.fragment_share_screen;
        public static final int fragment_share_screen_tablet = R.layout.fragment_share_screen_tablet;
        public static final int item_server_address = R.layout.item_server_address;
        public static final int item_venue_language = R.layout.item_venue_language;
        public static final int line_edit = R.layout.line_edit;
        public static final int mark_fragment_guide_popup = R.layout.mark_fragment_guide_popup;
        public static final int meeting_guide_pop = R.layout.meeting_guide_pop;
        public static final int person_menu_pop = R.layout.person_menu_pop;
        public static final int pop_window_color_select = R.layout.pop_window_color_select;
        public static final int pop_window_scroll_style = R.layout.pop_window_scroll_style;
        public static final int popup_language_select = R.layout.popup_language_select;
        public static final int product_expire_dialog = R.layout.product_expire_dialog;
        public static final int server_list_pop_window = R.layout.server_list_pop_window;
    }
    public static final class StringRes2 {
        public static final int CANCEL = R.string.CANCEL;
        public static final int CONFIRM_CLOSE_MESSAGE = R.string.CONFIRM_CLOSE_MESSAGE;
        public static final int GO_TO_SETTINGS = R.string.GO_TO_SETTINGS;
        public static final int KNOW = R.string.KNOW;
        public static final int NETWORK_DISCONNECTED = R.string.NETWORK_DISCONNECTED;
        public static final int OK = R.string.OK;
        public static final int account_login_error = R.string.account_login_error;
        public static final int call_setting = R.string.call_setting;
        public static final int contactText = R.string.contactText;
        public static final int disable_video = R.string.disable_video;
        public static final int enable_video = R.string.enable_video;
        public static final int language_selected_tip = R.string.language_selected_tip;
        public static final int loading = R.string.loading;
        public static final int login_timeout_error = R.string.login_timeout_error;
    }
    public static final class StyleableRes {
        public static final int[] LineEdit = R.styleable.LineEdit;
        public static final int LineEdit_label = R.styleable.LineEdit_label;
        public static final int LineEdit_labelWidth = R.styleable.LineEdit_labelWidth;
    }
    public static final class color {
        public static final int robot_refresh_scheme = R.color.robot_refresh_scheme;
        public static final int robot_rename_disabled = R.color.robot_rename_disabled;
        public static final int robot_rename_enabled = R.color.robot_rename_enabled;
    }
    public static final class drawable {
        public static final int camera_disabled_frame = R.drawable.camera_disabled_frame;
        public static final int ic_file_excel = R.drawable.ic_file_excel;
        public static final int ic_file_folder = R.drawable.ic_file_folder;
        public static final int ic_file_image = R.drawable.ic_file_image;
        public static final int ic_file_pdf = R.drawable.ic_file_pdf;
        public static final int ic_file_ppt = R.drawable.ic_file_ppt;
        public static final int ic_file_txt = R.drawable.ic_file_txt;
        public static final int ic_file_unknown = R.drawable.ic_file_unknown;
        public static final int ic_file_word = R.drawable.ic_file_word;
    }
    public static final class id {
        public static final int delete_button = R.id.delete_button;
        public static final int edit_robot_rename = R.id.edit_robot_rename;
        public static final int file_layout = R.id.file_layout;
        public static final int file_name = R.id.file_name;
        public static final int group_count = R.id.group_count;
        public static final int group_name = R.id.group_name;
        public static final int iv_arrow = R.id.iv_arrow;
        public static final int iv_delete = R.id.iv_delete;
        public static final int iv_ico = R.id.iv_ico;
        public static final int iv_robot_edit_name = R.id.iv_robot_edit_name;
        public static final int layout_robot_more = R.id.layout_robot_more;
        public static final int layout_robot_rename = R.id.layout_robot_rename;
        public static final int ll_audio_recv = R.id.ll_audio_recv;
        public static final int ll_layout = R.id.ll_layout;
        public static final int no_robot_layout = R.id.no_robot_layout;
        public static final int pen_list_view = R.id.pen_list_view;
        public static final int pen_toolbar = R.id.pen_toolbar;
        public static final int preview_image = R.id.preview_image;
        public static final int record_time = R.id.record_time;
        public static final int rl_video_recv = R.id.rl_video_recv;
        public static final int robot_list_layout = R.id.robot_list_layout;
        public static final int robot_refresh_btn = R.id.robot_refresh_btn;
        public static final int robot_scanning_view = R.id.robot_scanning_view;
        public static final int robot_swipe_layout = R.id.robot_swipe_layout;
        public static final int scanning_relativilayout = R.id.scanning_relativilayout;
        public static final int swipe_menu_layout = R.id.swipe_menu_layout;
        public static final int tv_audio_answer = R.id.tv_audio_answer;
        public static final int tv_audio_refuse = R.id.tv_audio_refuse;
        public static final int tv_call_in_audio_name = R.id.tv_call_in_audio_name;
        public static final int tv_call_in_audio_recv = R.id.tv_call_in_audio_recv;
        public static final int tv_call_in_close = R.id.tv_call_in_close;
        public static final int tv_call_in_name = R.id.tv_call_in_name;
        public static final int tv_call_in_tip = R.id.tv_call_in_tip;
        public static final int tv_call_in_video_recv = R.id.tv_call_in_video_recv;
        public static final int tv_clean = R.id.tv_clean;
        public static final int tv_divide = R.id.tv_divide;
        public static final int tv_join_value = R.id.tv_join_value;
        public static final int tv_name = R.id.tv_name;
        public static final int tv_robot_disconnect = R.id.tv_robot_disconnect;
        public static final int tv_robot_rename_cancel = R.id.tv_robot_rename_cancel;
        public static final int tv_robot_rename_ok = R.id.tv_robot_rename_ok;
        public static final int tv_room_name = R.id.tv_room_name;
        public static final int video_show_ll = R.id.video_show_ll;
    }
    public static final class layout {
        public static final int dialog_robot_info_more = R.layout.dialog_robot_info_more;
        public static final int dialog_robot_pen = R.layout.dialog_robot_pen;
        public static final int item_contact_view_user = R.layout.item_contact_view_user;
        public static final int item_file_list = R.layout.item_file_list;
        public static final int item_file_share = R.layout.item_file_share;
        public static final int item_group = R.layout.item_group;
        public static final int item_join_meeting_record = R.layout.item_join_meeting_record;
        public static final int item_join_meeting_record_footer = R.layout.item_join_meeting_record_footer;
    }
    public static final class string {
        public static final int robot_pen_bluetooth_unsupported = R.string.robot_pen_bluetooth_unsupported;
        public static final int robot_pen_connect_failed = R.string.robot_pen_connect_failed;
        public static final int robot_pen_connect_timeout = R.string.robot_pen_connect_timeout;
        public static final int robot_pen_connecting = R.string.robot_pen_connecting;
        public static final int robot_pen_no_permission = R.string.robot_pen_no_permission;
        public static final int robot_pen_phone_disconnected = R.string.robot_pen_phone_disconnected;
        public static final int robot_pen_title = R.string.robot_pen_title;
        public static final int whiteboard_untitled = R.string.whiteboard_untitled;
    }
}
