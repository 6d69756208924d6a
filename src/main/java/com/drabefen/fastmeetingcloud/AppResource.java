package com.drabefen.fastmeetingcloud;

/** Resource ids under the names that the code uses; each aliases {@code R}. */
public final class AppResource {
    public static final class ColorIds {
        public static final int battery_color = R.color.battery_color;
        public static final int cancel_button_text = R.color.cancel_button_text;
        public static final int channel_title_muted = R.color.channel_title_muted;
        public static final int channel_title_normal = R.color.channel_title_normal;
        public static final int contact_item_light = R.color.contact_item_light;
        public static final int contact_item_selected = R.color.contact_item_selected;
        public static final int contact_name_text = R.color.contact_name_text;
        public static final int contact_phone_text = R.color.contact_phone_text;
        public static final int exit_button_text = R.color.exit_button_text;
        public static final int meeting_schedule_section_bg = R.color.meeting_schedule_section_bg;
        public static final int permission_tip_text = R.color.permission_tip_text;
    }
    public static final class ColorRes {
        public static final int black = R.color.black;
        public static final int btn_text_color_blue = R.color.btn_text_color_blue;
        public static final int btn_text_color_red = R.color.btn_text_color_red;
        public static final int dialog_right_text_color = R.color.dialog_right_text_color;
    }
    public static final class DimenRes2 {
        public static final int privacy_confirm_padding_top = R.dimen.privacy_confirm_padding_top;
        public static final int privacy_confirm_text_size = R.dimen.privacy_confirm_text_size;
        public static final int privacy_tip_padding_top = R.dimen.privacy_tip_padding_top;
        public static final int privacy_tip_text_size = R.dimen.privacy_tip_text_size;
    }
    public static final class DrawableRes {
        public static final int ic_meeting_schedule_empty = R.drawable.ic_meeting_schedule_empty;
    }
    public static final class DrawableRes2 {
        public static final int edit_clear = R.drawable.edit_clear;
        public static final int ic_camera_muted = R.drawable.ic_camera_muted;
        public static final int ic_camera_normal = R.drawable.ic_camera_normal;
    }
    public static final class IdRes {
        public static final int backGroundView = R.id.backGroundView;
        public static final int ban_cancel = R.id.ban_cancel;
        public static final int btn_cancel_cs = R.id.btn_cancel_cs;
        public static final int btn_net_cs = R.id.btn_net_cs;
        public static final int btn_ok = R.id.btn_ok;
        public static final int btn_right = R.id.btn_right;
        public static final int buttonCancel = R.id.buttonCancel;
        public static final int buttonShare = R.id.buttonShare;
        public static final int buttonView = R.id.buttonView;
        public static final int button_cancel = R.id.button_cancel;
        public static final int button_ok = R.id.button_ok;
        public static final int cancel_button = R.id.cancel_button;
        public static final int cancel_text = R.id.cancel_text;
        public static final int cancel_tip_checkbox = R.id.cancel_tip_checkbox;
        public static final int cancel_tip_layout = R.id.cancel_tip_layout;
        public static final int cb_add_user = R.id.cb_add_user;
        public static final int classics_footer = R.id.classics_footer;
        public static final int classics_header = R.id.classics_header;
        public static final int clear_text = R.id.clear_text;
        public static final int compact_loading_image_view = R.id.compact_loading_image_view;
        public static final int confirm_text = R.id.confirm_text;
        public static final int connected_textView = R.id.connected_textView;
        public static final int connecting = R.id.connecting;
        public static final int containerLinearLayout = R.id.containerLinearLayout;
        public static final int content_edit_text = R.id.content_edit_text;
        public static final int content_text_view = R.id.content_text_view;
        public static final int delete_image = R.id.delete_image;
        public static final int device_address = R.id.device_address;
        public static final int device_name = R.id.device_name;
        public static final int edt_txt_password = R.id.edt_txt_password;
        public static final int exit_button = R.id.exit_button;
        public static final int exit_view_container = R.id.exit_view_container;
        public static final int ib_call_audio_close = R.id.ib_call_audio_close;
        public static final int iv_camera = R.id.iv_camera;
        public static final int iv_empty_icon = R.id.iv_empty_icon;
        public static final int iv_meeting_details = R.id.iv_meeting_details;
        public static final int left_button = R.id.left_button;
        public static final int linear_layout = R.id.linear_layout;
        public static final int ll_empty_container = R.id.ll_empty_container;
        public static final int ll_more = R.id.ll_more;
        public static final int loading_image_view = R.id.loading_image_view;
        public static final int loading_text_view = R.id.loading_text_view;
        public static final int lv_video_channel = R.id.lv_video_channel;
        public static final int msg_textView = R.id.msg_textView;
        public static final int no_tip_check_box = R.id.no_tip_check_box;
        public static final int refresh_layout = R.id.refresh_layout;
        public static final int right_button = R.id.right_button;
        public static final int rl_contacts_info_item = R.id.rl_contacts_info_item;
        public static final int rv_meeting_schedule = R.id.rv_meeting_schedule;
        public static final int select_view = R.id.select_view;
        public static final int title_text = R.id.title_text;
        public static final int title_text_view = R.id.title_text_view;
        public static final int tv_agree = R.id.tv_agree;
        public static final int tv_audio_call_name = R.id.tv_audio_call_name;
        public static final int tv_audio_out_tip = R.id.tv_audio_out_tip;
        public static final int tv_cancel = R.id.tv_cancel;
        public static final int tv_disagree = R.id.tv_disagree;
        public static final int tv_divider = R.id.tv_divider;
        public static final int tv_empty_title = R.id.tv_empty_title;
        public static final int tv_meeting_group_all_name = R.id.tv_meeting_group_all_name;
        public static final int tv_meeting_number = R.id.tv_meeting_number;
        public static final int tv_meeting_time = R.id.tv_meeting_time;
        public static final int tv_meeting_title = R.id.tv_meeting_title;
        public static final int tv_mobile_continue = R.id.tv_mobile_continue;
        public static final int tv_mobile_exit = R.id.tv_mobile_exit;
        public static final int tv_privacy = R.id.tv_privacy;
        public static final int tv_privacy_tip = R.id.tv_privacy_tip;
        public static final int tv_product_name = R.id.tv_product_name;
        public static final int tv_schedule_meeting = R.id.tv_schedule_meeting;
        public static final int tv_title = R.id.tv_title;
        public static final int tv_user_name = R.id.tv_user_name;
        public static final int tv_user_phone = R.id.tv_user_phone;
        public static final int vs_empty = R.id.vs_empty;
        public static final int wheel_view = R.id.wheel_view;
    }
    public static final class LayoutRes {
        public static final int dialog_venue_language_select = R.layout.dialog_venue_language_select;
        public static final int dialog_video_channel_list = R.layout.dialog_video_channel_list;
        public static final int item_meeting_schedule = R.layout.item_meeting_schedule;
        public static final int item_meeting_schedule_empty = R.layout.item_meeting_schedule_empty;
        public static final int item_meeting_schedule_more = R.layout.item_meeting_schedule_more;
        public static final int widget_meeting_schedule = R.layout.widget_meeting_schedule;
    }
    public static final class LayoutRes2 {
        public static final int bottom_select_dialog = R.layout.bottom_select_dialog;
        public static final int dialog_double_button = R.layout.dialog_double_button;
        public static final int dialog_edit_text = R.layout.dialog_edit_text;
        public static final int dialog_input_password = R.layout.dialog_input_password;
        public static final int dialog_loading = R.layout.dialog_loading;
        public static final int dialog_loading_compact = R.layout.dialog_loading_compact;
        public static final int dialog_loading_compact_alternate = R.layout.dialog_loading_compact_alternate;
        public static final int dialog_mobile_net = R.layout.dialog_mobile_net;
        public static final int dialog_no_net = R.layout.dialog_no_net;
        public static final int dialog_permission_tips = R.layout.dialog_permission_tips;
        public static final int dialog_phone_call = R.layout.dialog_phone_call;
        public static final int dialog_privacy = R.layout.dialog_privacy;
        public static final int item_local_member = R.layout.item_local_member;
        public static final int item_robot_pen = R.layout.item_robot_pen;
        public static final int item_video_channel = R.layout.item_video_channel;
        public static final int pop_exit = R.layout.pop_exit;
        public static final int pop_file_share_menu = R.layout.pop_file_share_menu;
    }
    public static final class RawIds {
        public static final int call_ringtone = R.raw.call_ringtone;
    }
    public static final class StringRes {
        public static final int cancel = R.string.cancel;
        public static final int confirm_leave_meeting = R.string.confirm_leave_meeting;
        public static final int confirm_start_recording = R.string.confirm_start_recording;
        public static final int confirm_stop_recording = R.string.confirm_stop_recording;
        public static final int dialog_ok = R.string.dialog_ok;
        public static final int end_meeting = R.string.end_meeting;
        public static final int join_meeting_take_part_again = R.string.join_meeting_take_part_again;
        public static final int ks_close_event_desc = R.string.ks_close_event_desc;
        public static final int ks_close_event_ok = R.string.ks_close_event_ok;
        public static final int leave_conference_host_promote = R.string.leave_conference_host_promote;
        public static final int leave_meeting_role = R.string.leave_meeting_role;
        public static final int meeting_number = R.string.meeting_number;
        public static final int meeting_schedule_empty = R.string.meeting_schedule_empty;
        public static final int modify_user_name = R.string.modify_user_name;
        public static final int msg_end_meeting_title = R.string.msg_end_meeting_title;
        public static final int msg_user_conflict = R.string.msg_user_conflict;
        public static final int msg_user_removed = R.string.msg_user_removed;
        public static final int only_leave_meeting = R.string.only_leave_meeting;
        public static final int recording_ready_queue_msg = R.string.recording_ready_queue_msg;
        public static final int select_venue_text_desc = R.string.select_venue_text_desc;
    }
    public static final class StringRes2 {
        public static final int call_no_answer_tip = R.string.call_no_answer_tip;
        public static final int cancel = R.string.cancel;
        public static final int exit_confirm = R.string.exit_confirm;
        public static final int exit_message = R.string.exit_message;
        public static final int fallback_message = R.string.fallback_message;
        public static final int no_browser_tip = R.string.no_browser_tip;
        public static final int password_error = R.string.password_error;
        public static final int permission_button_cancel = R.string.permission_button_cancel;
        public static final int permission_button_confirm = R.string.permission_button_confirm;
        public static final int permission_button_ok = R.string.permission_button_ok;
        public static final int permission_desc_bluetooth = R.string.permission_desc_bluetooth;
        public static final int permission_desc_camera = R.string.permission_desc_camera;
        public static final int permission_desc_contacts = R.string.permission_desc_contacts;
        public static final int permission_desc_phone = R.string.permission_desc_phone;
        public static final int permission_desc_record_audio = R.string.permission_desc_record_audio;
        public static final int permission_desc_storage = R.string.permission_desc_storage;
        public static final int permission_message_format = R.string.permission_message_format;
        public static final int permission_name_bluetooth = R.string.permission_name_bluetooth;
        public static final int permission_name_call_phone = R.string.permission_name_call_phone;
        public static final int permission_name_camera = R.string.permission_name_camera;
        public static final int permission_name_contacts = R.string.permission_name_contacts;
        public static final int permission_name_phone_state = R.string.permission_name_phone_state;
        public static final int permission_name_record_audio = R.string.permission_name_record_audio;
        public static final int permission_name_storage = R.string.permission_name_storage;
        public static final int permission_tips_header = R.string.permission_tips_header;
        public static final int permission_title_format = R.string.permission_title_format;
        public static final int privacy_agree = R.string.privacy_agree;
        public static final int privacy_disagree = R.string.privacy_disagree;
        public static final int privacy_exit_confirm_agree = R.string.privacy_exit_confirm_agree;
        public static final int privacy_exit_confirm_exit = R.string.privacy_exit_confirm_exit;
        public static final int privacy_exit_confirm_tip = R.string.privacy_exit_confirm_tip;
        public static final int privacy_tip = R.string.privacy_tip;
        public static final int privacy_tip_legacy = R.string.privacy_tip_legacy;
    }
    public static final class StyleRes {
        public static final int DialogStyle = R.style.DialogStyle;
        public static final int PrivacyDialogStyle = R.style.PrivacyDialogStyle;
        public static final int bottom_dialog = R.style.bottom_dialog;
    }
}
