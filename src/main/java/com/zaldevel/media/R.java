package com.zaldevel.media;

public final class R {
    public static final class color {
        public static final int black = 0x7f060001;
        public static final int cancel = 0x7f060002;
        public static final int record = 0x7f060000;
    }
    public static final class dimen {
        public static final int activity_horizontal_margin = 0x7f070000;
        public static final int activity_vertical_margin = 0x7f070001;
    }
    public static final class drawable {
        public static final int bg_expression_bubble_1 = 0x7f020004;
        public static final int bg_movie_add_shoot = 0x7f02000d;
        public static final int btn_press_record = 0x7f020019;
        public static final int btn_press_record_cancle = 0x7f02001a;
        public static final int btn_press_record_play = 0x7f02001b;
        public static final int btn_press_record_play_stop = 0x7f02001c;
        public static final int btn_press_rerecord = 0x7f02001d;
        public static final int btn_record = 0x7f02001e;
        public static final int btn_record_play = 0x7f02001f;
        public static final int btn_record_play_stop = 0x7f020020;
        public static final int btn_rerecord = 0x7f020021;
        public static final int camera_preview = 0x7f02004b;
        public static final int ic_launcher = 0x7f020074;
        public static final int play = 0x7f0200da;
        public static final int progressbar1_cancel_style = 0x7f0200dc;
        public static final int progressbar1_style = 0x7f0200dd;
        public static final int progressbar2_cancel_style = 0x7f0200de;
        public static final int progressbar2_style = 0x7f0200df;
        public static final int progressbar_circle = 0x7f0200e0;
        public static final int recodbutton = 0x7f0200e6;
        public static final int rerecodbutton = 0x7f0200e8;
    }
    public static final class id {
        public static final int action_settings = 0x7f0a019e;
        public static final int camera_preview = 0x7f0a00c1;
        public static final int movieRecorderView = 0x7f0a00c0;
        public static final int progressBar1 = 0x7f0a0175;
        public static final int progressBar2 = 0x7f0a0176;
        public static final int record_btn = 0x7f0a001f;
        public static final int record_layout = 0x7f0a001e;
        public static final int shoot_button = 0x7f0a00c4;
        public static final int shortTime_tv = 0x7f0a00c3;
        public static final int shrotTime = 0x7f0a00c2;
        public static final int surfaceview = 0x7f0a0174;
        public static final int time_tv = 0x7f0a001c;
        public static final int tip_top = 0x7f0a001d;
        public static final int tips_bottom = 0x7f0a0020;
    }
    public static final class layout {
        public static final int activity_audio = 0x7f030001;
        public static final int activity_main = 0x7f030010;
        public static final int activity_video = 0x7f030021;
        public static final int movie_recorder_view = 0x7f03004d;
    }
    public static final class menu {
        public static final int main = 0x7f0b0000;
    }
    public static final class string {
        public static final int action_settings = 0x7f080001;
        public static final int app_name = 0x7f080000;
        public static final int hello_world = 0x7f080002;
    }
    public static final class style {
        public static final int AppBaseTheme = 0x7f090000;
        public static final int AppTheme = 0x7f090001;
    }
}
