package com.sd.lib.dialogview;

public final class R
{
    private R()
    {
    }

    public static final class color {
        private color() {
        }

        public static final int lib_dialogview_bg_button_normal = 2131099758;
        public static final int lib_dialogview_bg_button_pressed = 2131099759;
        public static final int lib_dialogview_stroke = 2131099760;
        public static final int lib_dialogview_view_confirm_text_cancel = 2131099761;
        public static final int lib_dialogview_view_confirm_text_confirm = 2131099762;
        public static final int lib_dialogview_view_confirm_text_content = 2131099763;
        public static final int lib_dialogview_view_confirm_text_title = 2131099764;
        public static final int lib_dialogview_view_menu_text_cancel = 2131099765;
        public static final int lib_dialogview_view_menu_text_item = 2131099766;
        public static final int lib_dialogview_view_menu_text_title = 2131099767;
    }

    public static final class dimen {
        private dimen() {
        }

        public static final int lib_dialogview_corner_button = 2131165377;
        public static final int lib_dialogview_height_button = 2131165378;
        public static final int lib_dialogview_stroke = 2131165379;
        public static final int lib_dialogview_view_confirm_margin_bottom_content = 2131165380;
        public static final int lib_dialogview_view_confirm_margin_left_content = 2131165381;
        public static final int lib_dialogview_view_confirm_margin_right_content = 2131165382;
        public static final int lib_dialogview_view_confirm_margin_top_content = 2131165383;
        public static final int lib_dialogview_view_confirm_margin_top_title = 2131165384;
        public static final int lib_dialogview_view_confirm_text_cancel = 2131165385;
        public static final int lib_dialogview_view_confirm_text_confirm = 2131165386;
        public static final int lib_dialogview_view_confirm_text_content = 2131165387;
        public static final int lib_dialogview_view_confirm_text_title = 2131165388;
        public static final int lib_dialogview_view_menu_height_cancel = 2131165389;
        public static final int lib_dialogview_view_menu_height_item = 2131165390;
        public static final int lib_dialogview_view_menu_height_title = 2131165391;
        public static final int lib_dialogview_view_menu_margin_top_cancel = 2131165392;
        public static final int lib_dialogview_view_menu_text_cancel = 2131165393;
        public static final int lib_dialogview_view_menu_text_item = 2131165394;
        public static final int lib_dialogview_view_menu_text_title = 2131165395;
    }

    public static final class drawable {
        private drawable() {
        }

        public static final int lib_dialogview_bg_button_bottom_left_normal = 2131231263;
        public static final int lib_dialogview_bg_button_bottom_left_pressed = 2131231264;
        public static final int lib_dialogview_bg_button_bottom_right_normal = 2131231265;
        public static final int lib_dialogview_bg_button_bottom_right_pressed = 2131231266;
        public static final int lib_dialogview_bg_button_bottom_single_normal = 2131231267;
        public static final int lib_dialogview_bg_button_bottom_single_pressed = 2131231268;
        public static final int lib_dialogview_bg_dialog = 2131231269;
        public static final int lib_dialogview_bg_menu_item_normal = 2131231270;
        public static final int lib_dialogview_bg_menu_item_pressed = 2131231271;
        public static final int lib_dialogview_bg_menu_title = 2131231272;
        public static final int lib_dialogview_ic_progress_circle_white = 2131231273;
        public static final int lib_dialogview_progress_bg_dialog = 2131231274;
        public static final int lib_dialogview_progress_progress_white = 2131231275;
        public static final int lib_dialogview_sel_bg_button_bottom_left = 2131231276;
        public static final int lib_dialogview_sel_bg_button_bottom_right = 2131231277;
        public static final int lib_dialogview_sel_bg_button_bottom_single = 2131231278;
        public static final int lib_dialogview_sel_bg_menu_item = 2131231279;
        public static final int lib_dialogview_stroke = 2131231280;
    }

    public static final class id {
        private id() {
        }

        public static final int fl_content = 2131296547;
        public static final int lv_content = 2131296774;
        public static final int pb_progress = 2131296829;
        public static final int tv_cancel = 2131297087;
        public static final int tv_confirm = 2131297094;
        public static final int tv_content = 2131297095;
        public static final int tv_msg = 2131297160;
        public static final int tv_title = 2131297216;
    }

    public static final class layout {
        private layout() {
        }

        public static final int lib_dialogview_item_view_menu = 2131493063;
        public static final int lib_dialogview_view_confirm = 2131493064;
        public static final int lib_dialogview_view_confirm_buttons = 2131493065;
        public static final int lib_dialogview_view_menu = 2131493066;
        public static final int lib_dialogview_view_progress = 2131493067;
    }

    public static final class string {
        private string() {
        }

        public static final int lib_dialogview_view_confirm_text_cancel = 2131755333;
        public static final int lib_dialogview_view_confirm_text_confirm = 2131755334;
        public static final int lib_dialogview_view_confirm_text_title = 2131755335;
        public static final int lib_dialogview_view_menu_text_cancel = 2131755336;
    }

    public static final class style {
        private style() {
        }

        public static final int lib_dialoger_default = 2131821127;
        public static final int lib_dialogview_view_confirm_text_cancel = 2131821128;
        public static final int lib_dialogview_view_confirm_text_confirm = 2131821129;
        public static final int lib_dialogview_view_confirm_text_content = 2131821130;
        public static final int lib_dialogview_view_confirm_text_title = 2131821131;
        public static final int lib_dialogview_view_menu_text_cancel = 2131821132;
        public static final int lib_dialogview_view_menu_text_item = 2131821133;
        public static final int lib_dialogview_view_menu_text_title = 2131821134;
    }
}
