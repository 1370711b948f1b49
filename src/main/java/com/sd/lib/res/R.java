package com.sd.lib.res;

public final class R {

    private R() {
    }

    public static final class anim {

        private anim() {
        }

        /**
         * 对话框底部显示动画效果
         */
        public static final int res_dialog_enter_sliding_from_bottom = 0x7f010037;

        /**
         * 对话框顶部显示动画效果
         */
        public static final int res_dialog_enter_sliding_from_top = 0x7f010038;

        /**
         * 对话框隐藏到底部动画效果
         */
        public static final int res_dialog_exit_sliding_to_bottom = 0x7f010039;

        /**
         * 对话框隐藏到顶部动画效果
         */
        public static final int res_dialog_exit_sliding_to_top = 0x7f01003a;
    }

    public static final class attr {

        private attr() {
        }

        /**
         * Activity背景色
         */
        public static final int res_color_bg_activity = 0x7f04025d;

        /**
         * 按钮不可用状态背景色
         */
        public static final int res_color_bg_button_disable = 0x7f04025e;

        /**
         * 模糊颜色
         */
        public static final int res_color_blur = 0x7f04025f;

        /**
         * 输入框获得焦点颜色
         */
        public static final int res_color_edit_focus = 0x7f040260;

        /**
         * 输入框没有焦点颜色
         */
        public static final int res_color_edit_unfocus = 0x7f040261;

        /**
         * 灰色按钮按下后的高亮背景色
         */
        public static final int res_color_gray_press = 0x7f040262;

        /**
         * 主题色
         */
        public static final int res_color_main = 0x7f040263;

        /**
         * 主题色(渐变终点)
         */
        public static final int res_color_main_end = 0x7f040264;

        /**
         * 主题色按钮按下后的高亮背景色
         */
        public static final int res_color_main_press = 0x7f040265;

        /**
         * 主题色(渐变起点)
         */
        public static final int res_color_main_start = 0x7f040266;

        /**
         * 进度条背景颜色
         */
        public static final int res_color_progress_bar_background = 0x7f040267;

        /**
         * 次要色
         */
        public static final int res_color_second = 0x7f040268;

        /**
         * 次要色按钮按下后的高亮背景色
         */
        public static final int res_color_second_press = 0x7f040269;

        /**
         * 主要分割线颜色
         */
        public static final int res_color_stroke = 0x7f04026a;

        /**
         * 深颜色主要分割线
         */
        public static final int res_color_stroke_deep = 0x7f04026b;

        /**
         * 不可用按钮文字颜色
         */
        public static final int res_color_text_button_disable = 0x7f04026c;

        /**
         * 灰色文字颜色 L
         */
        public static final int res_color_text_gray_l = 0x7f04026d;

        /**
         * 灰色文字颜色 M
         */
        public static final int res_color_text_gray_m = 0x7f04026e;

        /**
         * 灰色文字颜色 S
         */
        public static final int res_color_text_gray_s = 0x7f04026f;

        /**
         * 输入框hint文字颜色
         */
        public static final int res_color_text_hint = 0x7f040270;

        /**
         * 文字阴影颜色
         */
        public static final int res_color_text_shadow = 0x7f040271;

        /**
         * TAB未选中颜色
         */
        public static final int res_color_text_tab_normal = 0x7f040272;

        /**
         * TAB选中颜色
         */
        public static final int res_color_text_tab_selected = 0x7f040273;
    }

    public static final class color {

        private color() {
        }

        public static final int black = 0x7f06002d;

        public static final int blue = 0x7f06002e;

        public static final int gray = 0x7f060067;

        public static final int green = 0x7f060068;

        public static final int orange = 0x7f0600af;

        public static final int red = 0x7f0600c1;

        /**
         * Activity背景色
         */
        public static final int res_color_bg_activity = 0x7f0600c2;

        /**
         * 按钮不可用状态背景色
         */
        public static final int res_color_bg_button_disable = 0x7f0600c3;

        /**
         * 模糊颜色
         */
        public static final int res_color_blur = 0x7f0600c4;

        /**
         * 输入框获得焦点颜色
         */
        public static final int res_color_edit_focus = 0x7f0600c5;

        /**
         * 输入框没有焦点颜色
         */
        public static final int res_color_edit_unfocus = 0x7f0600c6;

        /**
         * 灰色按钮按下后的高亮背景色
         */
        public static final int res_color_gray_press = 0x7f0600c7;

        /**
         * 主题色
         */
        public static final int res_color_main = 0x7f0600c8;

        /**
         * 主题色(渐变终点)
         */
        public static final int res_color_main_end = 0x7f0600c9;

        /**
         * 主题色按钮按下后的高亮背景色
         */
        public static final int res_color_main_press = 0x7f0600ca;

        /**
         * 主题色(渐变起点)
         */
        public static final int res_color_main_start = 0x7f0600cb;

        /**
         * 进度条背景颜色
         */
        public static final int res_color_progress_bar_background = 0x7f0600cc;

        /**
         * 次要色
         */
        public static final int res_color_second = 0x7f0600cd;

        /**
         * 次要色按钮按下后的高亮背景色
         */
        public static final int res_color_second_press = 0x7f0600ce;

        /**
         * 主要分割线颜色
         */
        public static final int res_color_stroke = 0x7f0600cf;

        /**
         * 深颜色主要分割线
         */
        public static final int res_color_stroke_deep = 0x7f0600d0;

        /**
         * 不可用按钮文字颜色
         */
        public static final int res_color_text_button_disable = 0x7f0600d1;

        /**
         * 灰色文字颜色 L
         */
        public static final int res_color_text_gray_l = 0x7f0600d2;

        /**
         * 灰色文字颜色 M
         */
        public static final int res_color_text_gray_m = 0x7f0600d3;

        /**
         * 灰色文字颜色 S
         */
        public static final int res_color_text_gray_s = 0x7f0600d4;

        /**
         * 输入框hint文字颜色
         */
        public static final int res_color_text_hint = 0x7f0600d5;

        /**
         * 文字阴影颜色
         */
        public static final int res_color_text_shadow = 0x7f0600d6;

        /**
         * TAB未选中颜色
         */
        public static final int res_color_text_tab_normal = 0x7f0600d7;

        /**
         * TAB选中颜色
         */
        public static final int res_color_text_tab_selected = 0x7f0600d8;

        /**
         * 主题色，按下时白色的颜色选择器
         */
        public static final int res_sel_main_color_white_pressed = 0x7f0600d9;

        /**
         * 次要色，按下时白色的颜色选择器
         */
        public static final int res_sel_second_color_white_pressed = 0x7f0600da;

        /**
         * 不可用时为不可用按钮文字颜色，可用时白色的颜色选择器
         */
        public static final int res_sel_text_button_disable_white_enabled = 0x7f0600db;

        /**
         * 灰色文字L，按下时白色的颜色选择器
         */
        public static final int res_sel_text_gray_l_white_pressed = 0x7f0600dc;

        /**
         * 灰色文字M，按下时白色的颜色选择器
         */
        public static final int res_sel_text_gray_m_white_pressed = 0x7f0600dd;

        /**
         * 灰色文字S，按下时白色的颜色选择器
         */
        public static final int res_sel_text_gray_s_white_pressed = 0x7f0600de;

        /**
         * 白色，按下时主题色的颜色选择器
         */
        public static final int res_sel_white_main_color_pressed = 0x7f0600df;

        /**
         * 白色，按下时次要色的颜色选择器
         */
        public static final int res_sel_white_second_color_pressed = 0x7f0600e0;

        public static final int transparent = 0x7f0600f9;

        public static final int white = 0x7f0601a6;

        public static final int yellow = 0x7f0601ab;
    }

    public static final class dimen {

        private dimen() {
        }

        /**
         * 大圆角
         */
        public static final int res_corner_l = 0x7f070137;

        /**
         * 中等圆角
         */
        public static final int res_corner_m = 0x7f070138;

        /**
         * 进度条圆角
         */
        public static final int res_corner_progress_bar = 0x7f070139;

        /**
         * 小圆角
         */
        public static final int res_corner_s = 0x7f07013a;

        /**
         * 通用按钮高度
         */
        public static final int res_height_button = 0x7f07013b;

        /**
         * 通用EditText高度
         */
        public static final int res_height_edit = 0x7f07013c;

        /**
         * 进度条高度
         */
        public static final int res_height_seek_bar = 0x7f07013d;

        /**
         * 主要的边线大小
         */
        public static final int res_stroke_m = 0x7f07013e;

        /**
         * 次要的边线大小
         */
        public static final int res_stroke_s = 0x7f07013f;

        /**
         * 通用文字大小 L
         */
        public static final int res_text_l = 0x7f070140;

        /**
         * 通用文字大小 M
         */
        public static final int res_text_m = 0x7f070141;

        /**
         * 通用文字大小 S
         */
        public static final int res_text_s = 0x7f070142;
    }

    public static final class drawable {

        private drawable() {
        }

        /**
         * 大圆角模糊色背景
         */
        public static final int res_layer_blur_corner_l = 0x7f08025c;

        /**
         * 带白色描边的大圆角模糊色背景
         */
        public static final int res_layer_blur_stroke_m_white_corner_l = 0x7f08025d;

        /**
         * 不可用按钮背景
         */
        public static final int res_layer_button_disable = 0x7f08025e;

        /**
         * 获得焦点时的输入框bg
         */
        public static final int res_layer_edit_focus = 0x7f08025f;

        /**
         * 没有焦点时的输入框bg
         */
        public static final int res_layer_edit_unfocus = 0x7f080260;

        /**
         * 灰色背景
         */
        public static final int res_layer_gray = 0x7f080261;

        /**
         * 带圆角灰色背景
         */
        public static final int res_layer_gray_corner = 0x7f080262;

        /**
         * 部分圆角灰色背景
         */
        public static final int res_layer_gray_corner12 = 0x7f080263;

        /**
         * 部分圆角灰色背景
         */
        public static final int res_layer_gray_corner14 = 0x7f080264;

        /**
         * 部分圆角灰色背景
         */
        public static final int res_layer_gray_corner23 = 0x7f080265;

        /**
         * 部分圆角灰色背景
         */
        public static final int res_layer_gray_corner34 = 0x7f080266;

        /**
         * 大圆角矩形灰色背景
         */
        public static final int res_layer_gray_corner_l = 0x7f080268;

        /**
         * 灰色描边
         */
        public static final int res_layer_gray_stroke = 0x7f08026a;

        /**
         * 带描边的圆角灰色背景
         */
        public static final int res_layer_gray_stroke_corner = 0x7f08026b;

        /**
         * 带描边的部分圆角灰色背景
         */
        public static final int res_layer_gray_stroke_corner12 = 0x7f08026c;

        /**
         * 带描边的部分圆角灰色背景
         */
        public static final int res_layer_gray_stroke_corner34 = 0x7f08026d;

        /**
         * 底部灰色描边
         */
        public static final int res_layer_gray_strokeb = 0x7f08026e;

        /**
         * 左右和底部有灰色描边
         */
        public static final int res_layer_gray_strokeblr = 0x7f08026f;

        /**
         * 顶部和底部有灰色描边
         */
        public static final int res_layer_gray_strokebt = 0x7f080270;

        /**
         * 左边灰色分割线
         */
        public static final int res_layer_gray_strokel = 0x7f080271;

        /**
         * 右边灰色分割线
         */
        public static final int res_layer_gray_stroker = 0x7f080272;

        /**
         * 顶部灰色描边
         */
        public static final int res_layer_gray_stroket = 0x7f080273;

        /**
         * 上和左右有灰色描边
         */
        public static final int res_layer_gray_stroketlr = 0x7f080274;

        /**
         * 矩形的主题色背景
         */
        public static final int res_layer_main_color = 0x7f080276;

        /**
         * 带圆角主题色背景
         */
        public static final int res_layer_main_color_corner = 0x7f080277;

        /**
         * 大圆角主题色背景
         */
        public static final int res_layer_main_color_corner_l = 0x7f080278;

        /**
         * 主题色渐变背景，角度：0
         */
        public static final int res_layer_main_color_gradient_0 = 0x7f080279;

        /**
         * 主题色渐变背景，角度：0，大圆角
         */
        public static final int res_layer_main_color_gradient_0_corner_l = 0x7f08027a;

        /**
         * 椭圆形主题色渐变背景，角度：0
         */
        public static final int res_layer_main_color_gradient_0_oval = 0x7f08027b;

        /**
         * 主题色渐变背景，角度：180
         */
        public static final int res_layer_main_color_gradient_180 = 0x7f08027c;

        /**
         * 椭圆形主题色渐变背景，角度：180
         */
        public static final int res_layer_main_color_gradient_180_oval = 0x7f08027d;

        /**
         * 主题色渐变背景，角度：270
         */
        public static final int res_layer_main_color_gradient_270 = 0x7f08027e;

        /**
         * 椭圆形主题色渐变背景，角度：270
         */
        public static final int res_layer_main_color_gradient_270_oval = 0x7f08027f;

        /**
         * 主题色渐变背景，角度：90
         */
        public static final int res_layer_main_color_gradient_90 = 0x7f080280;

        /**
         * 椭圆形主题色渐变背景，角度：90
         */
        public static final int res_layer_main_color_gradient_90_oval = 0x7f080281;

        /**
         * 椭圆形主题色背景
         */
        public static final int res_layer_main_color_oval = 0x7f080282;

        /**
         * 主题色按下高亮背景
         */
        public static final int res_layer_main_color_press = 0x7f080283;

        /**
         * 带圆角主题色按下高亮背景
         */
        public static final int res_layer_main_color_press_corner = 0x7f080284;

        /**
         * 大圆角主题色按下高亮背景
         */
        public static final int res_layer_main_color_press_corner_l = 0x7f080285;

        /**
         * 矩形的次要色背景
         */
        public static final int res_layer_second_color = 0x7f080287;

        /**
         * 带圆角次要色背景
         */
        public static final int res_layer_second_color_corner = 0x7f080288;

        /**
         * 大圆角次要色背景
         */
        public static final int res_layer_second_color_corner_l = 0x7f080289;

        /**
         * 椭圆形次要色背景
         */
        public static final int res_layer_second_color_oval = 0x7f08028a;

        /**
         * 次要色按下高亮背景
         */
        public static final int res_layer_second_color_press = 0x7f08028b;

        /**
         * 带圆角次要色按下高亮背景
         */
        public static final int res_layer_second_color_press_corner = 0x7f08028c;

        /**
         * 大圆角次要色按下高亮背景
         */
        public static final int res_layer_second_color_press_corner_l = 0x7f08028d;

        /**
         * 带描边的透明背景,适用于任意背景
         */
        public static final int res_layer_stroke_m = 0x7f08028f;

        /**
         * 带描边的透明背景,适用于任意背景
         */
        public static final int res_layer_stroke_s = 0x7f080292;

        /**
         * 带主题色描边的透明背景
         */
        public static final int res_layer_transparent_stroke_m_main_color = 0x7f080294;

        /**
         * 带主题色描边的圆角透明背景
         */
        public static final int res_layer_transparent_stroke_m_main_color_corner = 0x7f080295;

        /**
         * 带主题色描边的大圆角透明背景
         */
        public static final int res_layer_transparent_stroke_m_main_color_corner_l = 0x7f080296;

        /**
         * 椭圆带主题色描边的透明背景
         */
        public static final int res_layer_transparent_stroke_m_main_color_oval = 0x7f080297;

        /**
         * 带次要色描边的透明背景
         */
        public static final int res_layer_transparent_stroke_m_second_color = 0x7f080298;

        /**
         * 带次要色描边的圆角透明背景
         */
        public static final int res_layer_transparent_stroke_m_second_color_corner = 0x7f080299;

        /**
         * 带次要色描边的大圆角透明背景
         */
        public static final int res_layer_transparent_stroke_m_second_color_corner_l = 0x7f08029a;

        /**
         * 椭圆带次要色描边的透明背景
         */
        public static final int res_layer_transparent_stroke_m_second_color_oval = 0x7f08029b;

        /**
         * 带白色描边的透明背景
         */
        public static final int res_layer_transparent_stroke_m_white = 0x7f08029c;

        /**
         * 带白色描边的圆角透明背景
         */
        public static final int res_layer_transparent_stroke_m_white_corner = 0x7f08029d;

        /**
         * 带白色描边的大圆角透明背景
         */
        public static final int res_layer_transparent_stroke_m_white_corner_l = 0x7f08029e;

        /**
         * 椭圆带白色描边的透明背景
         */
        public static final int res_layer_transparent_stroke_m_white_oval = 0x7f08029f;

        /**
         * 白色背景
         */
        public static final int res_layer_white = 0x7f0802a0;

        /**
         * 带圆角白色背景
         */
        public static final int res_layer_white_corner = 0x7f0802a1;

        /**
         * 部分圆角白色背景
         */
        public static final int res_layer_white_corner12 = 0x7f0802a2;

        /**
         * 部分圆角白色背景
         */
        public static final int res_layer_white_corner14 = 0x7f0802a4;

        /**
         * 部分圆角白色背景
         */
        public static final int res_layer_white_corner23 = 0x7f0802a5;

        /**
         * 部分圆角白色背景
         */
        public static final int res_layer_white_corner34 = 0x7f0802a6;

        /**
         * 带描边的白色背景
         */
        public static final int res_layer_white_stroke = 0x7f0802a9;

        /**
         * 带描边的圆角白色背景
         */
        public static final int res_layer_white_stroke_corner = 0x7f0802aa;

        /**
         * 带描边的部分圆角白色背景
         */
        public static final int res_layer_white_stroke_corner12 = 0x7f0802ab;

        /**
         * 带描边的部分圆角白色背景
         */
        public static final int res_layer_white_stroke_corner34 = 0x7f0802ac;

        /**
         * 底部有灰色描边,适用于白色背景
         */
        public static final int res_layer_white_strokeb = 0x7f0802ad;

        /**
         * 左右和底部有灰色描边,适用于白色背景
         */
        public static final int res_layer_white_strokeblr = 0x7f0802ae;

        /**
         * 顶部和底部有灰色描边,适用于白色背景
         */
        public static final int res_layer_white_strokebt = 0x7f0802af;

        /**
         * 左边有灰色竖向分割线,适用于白色背景
         */
        public static final int res_layer_white_strokel = 0x7f0802b0;

        /**
         * 右边有灰色竖向分割线,适用于白色背景
         */
        public static final int res_layer_white_stroker = 0x7f0802b1;

        /**
         * 顶部有灰色描边,适用于白色背景
         */
        public static final int res_layer_white_stroket = 0x7f0802b2;

        /**
         * 顶部和左右有灰色描边,适用于白色背景
         */
        public static final int res_layer_white_stroketlr = 0x7f0802b3;

        /**
         * 进度条 背景
         */
        public static final int res_progress_bar_background = 0x7f0802b4;

        /**
         * 进度条 drawable
         */
        public static final int res_progress_bar_drawable = 0x7f0802b5;

        /**
         * 进度条 已完成进度
         */
        public static final int res_progress_bar_progress = 0x7f0802b6;

        /**
         * 进度条 Thumb
         */
        public static final int res_seek_bar_thumb = 0x7f0802b7;

        /**
         * 进度条 Thumb 不可用
         */
        public static final int res_seek_bar_thumb_disabled = 0x7f0802b8;

        /**
         * 按下缩放的效果
         */
        public static final int res_sel_anim_pressed_scale_90 = 0x7f0802b9;

        /**
         * 主色按钮样式selector
         */
        public static final int res_sel_button_main_color = 0x7f0802ba;

        /**
         * 获得焦点时的输入框selector
         */
        public static final int res_sel_edit_focus = 0x7f0802bb;

        /**
         * 矩形的主题色背景
         */
        public static final int res_sel_main_color = 0x7f0802bc;

        /**
         * 带圆角主题色背景
         */
        public static final int res_sel_main_color_corner = 0x7f0802bd;

        /**
         * 大圆角主题色背景
         */
        public static final int res_sel_main_color_corner_l = 0x7f0802be;

        /**
         * 矩形的次要色背景
         */
        public static final int res_sel_second_color = 0x7f0802bf;

        /**
         * 带圆角次要色背景
         */
        public static final int res_sel_second_color_corner = 0x7f0802c0;

        /**
         * 大圆角次要色背景
         */
        public static final int res_sel_second_color_corner_l = 0x7f0802c1;

        /**
         * 带主题色描边的透明背景,适用于任意背景
         */
        public static final int res_sel_transparent_main_color_stroke_m_main_color = 0x7f0802c2;

        /**
         * 带主题色描边的圆角透明背景,适用于任意背景
         */
        public static final int res_sel_transparent_main_color_stroke_m_main_color_corner = 0x7f0802c3;

        /**
         * 带主题色描边的大圆角透明背景,适用于任意背景
         */
        public static final int res_sel_transparent_main_color_stroke_m_main_color_corner_l = 0x7f0802c4;

        /**
         * 带次要色描边的透明背景,适用于任意背景
         */
        public static final int res_sel_transparent_second_color_stroke_m_second_color = 0x7f0802c5;

        /**
         * 带次要色描边的圆角透明背景,适用于任意背景
         */
        public static final int res_sel_transparent_second_color_stroke_m_second_color_corner = 0x7f0802c6;

        /**
         * 带次要色描边的大圆角透明背景,适用于任意背景
         */
        public static final int res_sel_transparent_second_color_stroke_m_second_color_corner_l = 0x7f0802c7;

        /**
         * 白色到灰色的状态选择器
         */
        public static final int res_sel_white_gray = 0x7f0802c8;

        /**
         * 白色到灰色的带描边背景状态选择器
         */
        public static final int res_sel_white_gray_stroke = 0x7f0802c9;

        /**
         * 白色到灰色的带描边圆角背景状态选择器
         */
        public static final int res_sel_white_gray_stroke_corner = 0x7f0802ca;

        /**
         * 白色到灰色的带描边部分圆角背景状态选择器
         */
        public static final int res_sel_white_gray_stroke_corner12 = 0x7f0802cb;

        /**
         * 白色到灰色的带描边部分圆角背景状态选择器
         */
        public static final int res_sel_white_gray_stroke_corner34 = 0x7f0802cc;

        /**
         * 白色到灰色的底部有灰色描边的色背景状态选择器
         */
        public static final int res_sel_white_gray_strokeb = 0x7f0802cd;

        /**
         * 白色到灰色的左右和底部有灰色描边的色背景状态选择器
         */
        public static final int res_sel_white_gray_strokeblr = 0x7f0802ce;

        /**
         * 白色到灰色的顶部有灰色描边的色背景状态选择器
         */
        public static final int res_sel_white_gray_stroket = 0x7f0802cf;

        /**
         * 白色到灰色的顶部和底部有灰色描边的色背景状态选择器
         */
        public static final int res_sel_white_gray_stroketb = 0x7f0802d0;

        /**
         * 白色到灰色的顶部和左右有灰色描边的色背景状态选择器
         */
        public static final int res_sel_white_gray_stroketlr = 0x7f0802d1;
    }

    public static final class string {

        private string() {
        }

        /**
         * 加载中
         */
        public static final int res_loading = 0x7f1001f4;
    }

    public static final class style {

        private style() {
        }

        public static final int res_anim_slidingBottomBottom = 0x7f110254;

        public static final int res_anim_slidingTopTop = 0x7f110255;

        public static final int res_button = 0x7f110256;

        public static final int res_button_base = 0x7f110257;

        public static final int res_button_main_color = 0x7f110258;

        public static final int res_edit = 0x7f110259;

        public static final int res_edit_base = 0x7f11025a;

        public static final int res_progress_bar = 0x7f11025b;

        public static final int res_progress_bar_base = 0x7f11025c;

        public static final int res_seek_bar = 0x7f11025d;

        public static final int res_seek_bar_base = 0x7f11025e;

        public static final int res_text = 0x7f11025f;

        public static final int res_text_base = 0x7f110260;

        public static final int res_text_shadow = 0x7f110261;

        public static final int res_theme_app = 0x7f110262;

        public static final int res_theme_base = 0x7f110263;
    }

    public static final class styleable {

        private styleable() {
        }

        public static final int res_colors_attr_res_color_bg_activity = 0;

        public static final int res_colors_attr_res_color_bg_button_disable = 1;

        public static final int res_colors_attr_res_color_blur = 2;

        public static final int res_colors_attr_res_color_edit_focus = 3;

        public static final int res_colors_attr_res_color_edit_unfocus = 4;

        public static final int res_colors_attr_res_color_gray_press = 5;

        public static final int res_colors_attr_res_color_main = 6;

        public static final int res_colors_attr_res_color_main_end = 7;

        public static final int res_colors_attr_res_color_main_press = 8;

        public static final int res_colors_attr_res_color_main_start = 9;

        public static final int res_colors_attr_res_color_progress_bar_background = 10;

        public static final int res_colors_attr_res_color_second = 11;

        public static final int res_colors_attr_res_color_second_press = 12;

        public static final int res_colors_attr_res_color_stroke = 13;

        public static final int res_colors_attr_res_color_stroke_deep = 14;

        public static final int res_colors_attr_res_color_text_button_disable = 15;

        public static final int res_colors_attr_res_color_text_gray_l = 16;

        public static final int res_colors_attr_res_color_text_gray_m = 17;

        public static final int res_colors_attr_res_color_text_gray_s = 18;

        public static final int res_colors_attr_res_color_text_hint = 19;

        public static final int res_colors_attr_res_color_text_shadow = 20;

        public static final int res_colors_attr_res_color_text_tab_normal = 21;

        public static final int res_colors_attr_res_color_text_tab_selected = 22;

        /**
         * 通用颜色值
         */
        public static final int[] res_colors_attr = {0x7f04025d, 0x7f04025e, 0x7f04025f, 0x7f040260,
                0x7f040261, 0x7f040262, 0x7f040263, 0x7f040264, 0x7f040265, 0x7f040266, 0x7f040267,
                0x7f040268, 0x7f040269, 0x7f04026a, 0x7f04026b, 0x7f04026c, 0x7f04026d, 0x7f04026e,
                0x7f04026f, 0x7f040270, 0x7f040271, 0x7f040272, 0x7f040273};
    }
}
