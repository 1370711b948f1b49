package com.sd.lib.title;

public final class R
{
    private R()
    {
    }

    public static final class id
    {
        public static final int lib_title_view_root = 0x7f0901c9;
        public static final int lib_title_ll_middle = 0x7f0901c4;
        public static final int lib_title_iv_right = 0x7f0901c2;
        public static final int lib_title_ll_right = 0x7f0901c5;
        public static final int lib_title_ll_text = 0x7f0901c6;
        public static final int lib_title_tv_bottom = 0x7f0901c7;
        public static final int lib_title_iv_left = 0x7f0901c1;
        public static final int lib_title_ll_left = 0x7f0901c3;
        public static final int lib_title_tv_top = 0x7f0901c8;

        private id()
        {
        }
    }

    public static final class layout
    {
        public static final int lib_title_title_item = 0x7f0c00d5;
        public static final int lib_title_title_container_linearlayout = 0x7f0c00d4;
        public static final int lib_title_title_container_framelayout = 0x7f0c00d3;

        private layout()
        {
        }
    }

    public static final class color
    {
        public static final int lib_title_text_title_bar_sub = 0x7f060085;
        public static final int lib_title_text_title_bar = 0x7f060084;
        public static final int lib_title_bg_title_bar = 0x7f060083;

        private color()
        {
        }
    }

    public static final class style
    {
        public static final int lib_title_text_title_bar_sub = 0x7f110251;
        public static final int lib_title_text_title_bar_base = 0x7f110250;
        public static final int lib_title_text_title_bar = 0x7f11024f;

        private style()
        {
        }
    }

    public static final class dimen
    {
        public static final int lib_title_min_width_title_bar_item = 0x7f0700e1;
        public static final int lib_title_text_title_bar = 0x7f0700e2;
        public static final int lib_title_text_title_bar_sub = 0x7f0700e3;
        public static final int lib_title_width_title_bar_item_image = 0x7f0700e4;
        public static final int lib_title_height_title_bar = 0x7f0700df;
        public static final int lib_title_height_title_bar_item_image = 0x7f0700e0;

        private dimen()
        {
        }
    }

    public static final class drawable
    {
        public static final int lib_title_ic_arrow_back = 0x7f08023e;
        public static final int lib_title_bg_title_bar = 0x7f08023d;

        private drawable()
        {
        }
    }

}
