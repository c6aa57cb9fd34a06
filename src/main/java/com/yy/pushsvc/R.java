package com.yy.pushsvc;

public final class R {
    public static final class color
    {
        public static final int hwpush_bgcolor = 0x7f0d0069;
        public static final int hwpush_black = 0x7f0d006a;
        public static final int hwpush_black_color = 0x7f0d006b;
        public static final int hwpush_bt_txt_nor = 0x7f0d006c;
        public static final int hwpush_select_color = 0x7f0d006d;
        public static final int hwpush_text_color_history_url = 0x7f0d006e;
        public static final int hwpush_text_color_snapshot_title = 0x7f0d006f;
        public static final int hwpush_white = 0x7f0d0070;
    }

    public static final class drawable
    {
        public static final int hwpush_ab_bottom_emui = 0x7f0200ab;
        public static final int hwpush_background_emui = 0x7f0200ac;
        public static final int hwpush_btn_check_off_emui = 0x7f0200ad;
        public static final int hwpush_btn_check_off_pressed_emui = 0x7f0200ae;
        public static final int hwpush_btn_check_on_emui = 0x7f0200af;
        public static final int hwpush_btn_check_on_pressed_emui = 0x7f0200b0;
        public static final int hwpush_ic_cancel = 0x7f0200b1;
        public static final int hwpush_ic_cancel_light = 0x7f0200b2;
        public static final int hwpush_ic_toolbar_advance = 0x7f0200b3;
        public static final int hwpush_ic_toolbar_back = 0x7f0200b4;
        public static final int hwpush_ic_toolbar_collect = 0x7f0200b5;
        public static final int hwpush_ic_toolbar_delete = 0x7f0200b6;
        public static final int hwpush_ic_toolbar_multiple = 0x7f0200b7;
        public static final int hwpush_ic_toolbar_multiple1 = 0x7f0200b8;
        public static final int hwpush_ic_toolbar_refresh = 0x7f0200b9;
        public static final int hwpush_list_activated_emui = 0x7f0200ba;
        public static final int hwpush_list_icon = 0x7f0200bb;
        public static final int hwpush_main_icon = 0x7f0200bc;
        public static final int hwpush_no_collection = 0x7f0200bd;
        public static final int hwpush_pic_ab_number = 0x7f0200be;
        public static final int hwpush_pic_ab_number_light = 0x7f0200bf;
        public static final int hwpush_progress = 0x7f0200c0;
        public static final int ic_launcher;
        public static final int yy_bear_logo;

        static {
            ic_launcher = 0x7f0200c3;
            yy_bear_logo = 0x7f020151;
        }
    }

    public static final class id
    {
        public static final int big_pic = 0x7f0e00f5;
        public static final int hwpush_bottom_bar = 0x7f0e00de;
        public static final int hwpush_bottombar_backward_layout = 0x7f0e00f6;
        public static final int hwpush_bottombar_collect_layout = 0x7f0e00ff;
        public static final int hwpush_bottombar_delete_layout = 0x7f0e00df;
        public static final int hwpush_bottombar_forward_layout = 0x7f0e00f9;
        public static final int hwpush_bottombar_refresh_layout = 0x7f0e00fc;
        public static final int hwpush_bottombar_selectall_layout = 0x7f0e00e2;
        public static final int hwpush_bt_back_img = 0x7f0e00f7;
        public static final int hwpush_bt_back_txt = 0x7f0e00f8;
        public static final int hwpush_bt_collect_img = 0x7f0e0100;
        public static final int hwpush_bt_collect_tip_img = 0x7f0e00d6;
        public static final int hwpush_bt_collect_txt = 0x7f0e0101;
        public static final int hwpush_bt_delete = 0x7f0e00e5;
        public static final int hwpush_bt_delete_img = 0x7f0e00e0;
        public static final int hwpush_bt_delete_txt = 0x7f0e00e1;
        public static final int hwpush_bt_forward_img = 0x7f0e00fa;
        public static final int hwpush_bt_forward_txt = 0x7f0e00fb;
        public static final int hwpush_bt_refresh_img = 0x7f0e00fd;
        public static final int hwpush_bt_refresh_txt = 0x7f0e00fe;
        public static final int hwpush_bt_selectall_img = 0x7f0e00e3;
        public static final int hwpush_bt_selectall_txt = 0x7f0e00d7;
        public static final int hwpush_collect_tip_layout = 0x7f0e00d5;
        public static final int hwpush_collection_list = 0x7f0e00e9;
        public static final int hwpush_delCheck = 0x7f0e00d9;
        public static final int hwpush_favicon = 0x7f0e00d8;
        public static final int hwpush_msg_show_view = 0x7f0e0104;
        public static final int hwpush_msg_title = 0x7f0e0102;
        public static final int hwpush_no_collection_icon = 0x7f0e00eb;
        public static final int hwpush_no_collection_text = 0x7f0e00ec;
        public static final int hwpush_no_collection_view = 0x7f0e00ea;
        public static final int hwpush_progressbar = 0x7f0e0103;
        public static final int hwpush_selfshowmsg_content = 0x7f0e00dc;
        public static final int hwpush_selfshowmsg_layout = 0x7f0e00da;
        public static final int hwpush_selfshowmsg_title = 0x7f0e00db;
        public static final int hwpush_title_bar_bottom_line = 0x7f0e00e8;
        public static final int hwpush_titlebar = 0x7f0e00e4;
        public static final int hwpush_txt_delitem = 0x7f0e00e6;
        public static final int hwpush_txt_delnum = 0x7f0e00e7;
        public static final int icon = 0x7f0e0094;
        public static final int line1 = 0x7f0e00ef;
        public static final int line3 = 0x7f0e00f2;
        public static final int linear_buttons = 0x7f0e00f4;
        public static final int linear_icons = 0x7f0e00f3;
        public static final int listview_layout = 0x7f0e00dd;
        public static final int right_btn = 0x7f0e00f1;
        public static final int small_btn = 0x7f0e00d4;
        public static final int smallicon = 0x7f0e00ed;
        public static final int status_bar_latest_event_content = 0x7f0e00ee;
        public static final int text = 0x7f0e00f0;
        public static final int title = 0x7f0e0095;
    }

    public static final class layout
    {
        public static final int hwpush_buttons_layout = 0x7f040034;
        public static final int hwpush_collect_tip_dialog = 0x7f040035;
        public static final int hwpush_collection_item = 0x7f040036;
        public static final int hwpush_collection_listview = 0x7f040037;
        public static final int hwpush_icons_layout = 0x7f040038;
        public static final int hwpush_layout2 = 0x7f040039;
        public static final int hwpush_layout4 = 0x7f04003a;
        public static final int hwpush_layout7 = 0x7f04003b;
        public static final int hwpush_layout8 = 0x7f04003c;
        public static final int hwpush_msg_show = 0x7f04003d;
    }

    public static final class plurals
    {
        public static final int hwpush_delete_tip = 0x7f0c0000;
    }

    public static final class string
    {
        public static final int app_name = 0x7f08004a;
        public static final int cloudpush_app_name = 0x7f080016;
        public static final int hwpush_ability_value = 0x7f080052;
        public static final int hwpush_cancel = 0x7f08001b;
        public static final int hwpush_collect = 0x7f08001c;
        public static final int hwpush_collect_tip = 0x7f08001d;
        public static final int hwpush_collect_tip_known = 0x7f08001e;
        public static final int hwpush_delete = 0x7f08001f;
        public static final int hwpush_deltitle = 0x7f080020;
        public static final int hwpush_dialog_limit_message = 0x7f080021;
        public static final int hwpush_dialog_limit_ok = 0x7f080022;
        public static final int hwpush_dialog_limit_title = 0x7f080023;
        public static final int hwpush_forward = 0x7f080024;
        public static final int hwpush_goback = 0x7f080025;
        public static final int hwpush_loading_title = 0x7f080026;
        public static final int hwpush_msg_collect = 0x7f080027;
        public static final int hwpush_msg_favorites = 0x7f080028;
        public static final int hwpush_no_collection = 0x7f080029;
        public static final int hwpush_refresh = 0x7f08002a;
        public static final int hwpush_request_provider_permission = 0x7f08002b;
        public static final int hwpush_richmedia = 0x7f08002c;
        public static final int hwpush_selectall = 0x7f08002d;
        public static final int hwpush_unselectall = 0x7f08002e;
    }

    public static final class style
    {
        public static final int AppBaseTheme = 0x7f09000c;
        public static final int AppTheme = 0x7f090095;
        public static final int hwpush_NoActionBar = 0x7f09017a;
    }
}
