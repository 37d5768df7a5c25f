package com.zaldevel.commutils;

public final class R {
    public static final class anim {
        public static final int actionsheet_dialog_in=0x7f040000;
        public static final int actionsheet_dialog_out=0x7f040001;
        public static final int slide_in=0x7f040003;
        public static final int slide_out=0x7f040004;
    }
    public static final class attr {
        public static final int borderRadius=0x7f010000;
        public static final int type=0x7f010001;
    }
    public static final class color {
        public static final int actionsheet_blue=0x7f060005;
        public static final int actionsheet_gray=0x7f060007;
        public static final int actionsheet_red=0x7f060006;
        public static final int alertdialog_line=0x7f060004;
        public static final int background_color=0x7f06001b;
        public static final int black=0x7f060001;
        public static final int bottom_menu_bg=0x7f060018;
        public static final int bottom_menu_fontcolor_default=0x7f060019;
        public static final int bottom_menu_fontcolor_focused=0x7f06001a;
        public static final int focuse=0x7f06000d;
        public static final int gray=0x7f06000b;
        public static final int gray_2=0x7f06000c;
        public static final int green=0x7f060008;
        public static final int hint=0x7f060011;
        public static final int input_color=0x7f060012;
        public static final int input_hint=0x7f060010;
        public static final int input_title=0x7f06000f;
        public static final int layout_bg_color=0x7f060015;
        public static final int layout_border_color=0x7f060013;
        public static final int layout_line=0x7f060016;
        public static final int listview_divider_color=0x7f060014;
        public static final int push_background_press=0x7f06001c;
        public static final int push_checked_text=0x7f06001d;
        public static final int push_checked_type=0x7f06001e;
        public static final int red=0x7f06000e;
        public static final int top_title_bg=0x7f060017;
        public static final int trans=0x7f060003;
        public static final int transparent=0x7f060009;
        public static final int white=0x7f06000a;
    }
    public static final class dimen {
        public static final int AddImageHeight=0x7f070002;
        public static final int TopMenuHeight=0x7f070003;
        public static final int TopMenuMargin=0x7f070004;
        public static final int TopMenuSize=0x7f070005;
        public static final int TopMemuMargin=0x7f070008;
        public static final int TopPostMargin=0x7f070007;
        public static final int TopTitleSize=0x7f070006;
        public static final int activity_horizontal_margin=0x7f070000;
        public static final int activity_vertical_margin=0x7f070001;
    }
    public static final class drawable {
        public static final int alertdialog_left_selector=0x7f020000;
        public static final int alertdialog_right_selector=0x7f020001;
        public static final int alertdialog_single_selector=0x7f020002;
        public static final int button_bule_bg=0x7f020024;
        public static final int button_red_bg=0x7f020031;
        public static final int button_text_change=0x7f020039;
        public static final int d1=0x7f020062;
        public static final int d2=0x7f020063;
        public static final int dir_choose=0x7f020064;
        public static final int face_del_ico=0x7f02006a;
        public static final int face_del_ico_dafeult=0x7f02006b;
        public static final int face_del_ico_pressed=0x7f02006c;
        public static final int face_emoji_1=0x7f02006d;
        public static final int ic_chat_emote_normal=0x7f02006e;
        public static final int ic_chat_emotetab_normal=0x7f02006f;
        public static final int ic_chat_emotetab_recent=0x7f020070;
        public static final int ic_chat_keyboard_normal=0x7f020071;
        public static final int ic_common_delete_light=0x7f020072;
        public static final int ic_feed_image_bean_adapter_add=0x7f020073;
        public static final int ic_launcher=0x7f020074;
        public static final int img_top_back=0x7f0200b9;
        public static final int iv_face=0x7f0200c0;
        public static final int iv_face_pressed=0x7f0200c1;
        public static final int pic_dir=0x7f0200d6;
        public static final int picture_unselected=0x7f0200d7;
        public static final int pictures_no=0x7f0200d8;
        public static final int pictures_selected=0x7f0200d9;
        public static final int shape_corner=0x7f0200ec;
        public static final int toast_alert_bg=0x7f0200f3;
        public static final int toast_alert_btn_left_pressed=0x7f0200f4;
        public static final int toast_alert_btn_right_pressed=0x7f0200f5;
        public static final int toast_alert_btn_single_pressed=0x7f0200f6;
        public static final int toast_trans_bg=0x7f0200f7;
        public static final int todelete=0x7f0200f8;
        public static final int wheel_bg=0x7f0200f9;
        public static final int wheel_val=0x7f0200fa;
        public static final int wxr=0x7f0200fb;
        public static final int wxr_jc=0x7f0200fc;
    }
    public static final class id {
        public static final int ERelativeLayout=0x7f0a0137;
        public static final int btnExitApp=0x7f0a0034;
        public static final int btnPostError=0x7f0a0036;
        public static final int btn_neg=0x7f0a0198;
        public static final int btn_pos=0x7f0a019a;
        public static final int circle=0x7f0a0000;
        public static final int custom_icon=0x7f0a0188;
        public static final int day=0x7f0a018f;
        public static final int dialog_Group=0x7f0a0196;
        public static final int dialog_marBottom=0x7f0a0197;
        public static final int edittxt_result=0x7f0a0195;
        public static final int hour=0x7f0a0190;
        public static final int id_back=0x7f0a0168;
        public static final int id_bottom_ly=0x7f0a016b;
        public static final int id_choose_dir=0x7f0a016c;
        public static final int id_dir_item_count=0x7f0a0173;
        public static final int id_dir_item_image=0x7f0a0171;
        public static final int id_dir_item_name=0x7f0a0172;
        public static final int id_enter=0x7f0a0169;
        public static final int id_gridView=0x7f0a016a;
        public static final int id_item_image=0x7f0a016e;
        public static final int id_item_select=0x7f0a016f;
        public static final int id_list_dir=0x7f0a0170;
        public static final int id_top_ly=0x7f0a0167;
        public static final int id_total_count=0x7f0a016d;
        public static final int imageView2=0x7f0a0033;
        public static final int img_line=0x7f0a0199;
        public static final int ivAnimation=0x7f0a0177;
        public static final int ivOpenPhoto=0x7f0a0032;
        public static final int iv_CloseInput=0x7f0a013f;
        public static final int iv_DelInput=0x7f0a013d;
        public static final int iv_OpenInput=0x7f0a013e;
        public static final int iv_face_emoji1=0x7f0a013c;
        public static final int iv_image=0x7f0a013b;
        public static final int item_iv_face=0x7f0a0136;
        public static final int lLayout_bg=0x7f0a0192;
        public static final int ll_facechoose=0x7f0a0138;
        public static final int ll_top=0x7f0a0139;
        public static final int min=0x7f0a0191;
        public static final int month=0x7f0a018e;
        public static final int pbBar=0x7f0a0178;
        public static final int round=0x7f0a0001;
        public static final int tvDownloadInfo=0x7f0a017a;
        public static final int tvScale=0x7f0a0179;
        public static final int tv_custom_content=0x7f0a018b;
        public static final int tv_custom_time=0x7f0a018a;
        public static final int tv_custom_title=0x7f0a0189;
        public static final int timePicker1=0x7f0a018c;
        public static final int txt_msg=0x7f0a0194;
        public static final int txt_title=0x7f0a0193;
        public static final int view1=0x7f0a0035;
        public static final int vp_contains=0x7f0a013a;
        public static final int year=0x7f0a018d;
    }
    public static final class layout {
        public static final int activity_error=0x7f030007;
        public static final int emoji_item_face=0x7f03003e;
        public static final int emoji_list=0x7f03003f;
        public static final int image_loader=0x7f030049;
        public static final int imageloader_grid_item=0x7f03004a;
        public static final int imageloader_list_dir=0x7f03004b;
        public static final int imageloader_list_dir_item=0x7f03004c;
        public static final int plugin_bind_view=0x7f03004e;
        public static final int push_bind_link=0x7f030052;
        public static final int timepicker=0x7f030054;
        public static final int toast_view_alertdialog=0x7f030055;
    }
    public static final class string {
        public static final int Network_noerror=0x7f080009;
        public static final int Network_nonet=0x7f080007;
        public static final int Network_postpgstring=0x7f08000b;
        public static final int Network_returnerror=0x7f08000a;
        public static final int Network_texterror=0x7f080008;
        public static final int app_name=0x7f080000;
        public static final int button_exitapp=0x7f08000c;
        public static final int button_posterror=0x7f08000d;
        public static final int feedback_error=0x7f08000e;
        public static final int str_allpic=0x7f080005;
        public static final int str_back=0x7f080003;
        public static final int str_enter=0x7f080004;
        public static final int str_picount=0x7f080006;
        public static final int ver_currentver=0x7f080015;
        public static final int ver_downbutton=0x7f080010;
        public static final int ver_downerror=0x7f080014;
        public static final int ver_downloading=0x7f080011;
        public static final int ver_downsuccess=0x7f080013;
        public static final int ver_downupdte=0x7f080016;
        public static final int ver_existtask=0x7f080012;
        public static final int ver_newappver=0x7f08000f;
    }
    public static final class style {
        public static final int ActionSheetDialogAnimation=0x7f09000b;
        public static final int ActionSheetDialogStyle=0x7f09000a;
        public static final int AlertDialogStyle=0x7f090009;
        public static final int AppBaseTheme=0x7f090000;
        public static final int AppTheme=0x7f090001;
        public static final int NotificationContent=0x7f090003;
        public static final int NotificationTitle=0x7f090002;
        public static final int anim_popup_dir=0x7f090008;
        public static final int top_tittle_arrow=0x7f090004;
        public static final int top_tittle_rightbutton=0x7f090005;
        public static final int top_tittle_rightmemu=0x7f090007;
        public static final int top_tittle_rightpost=0x7f090006;
    }
    public static final class styleable {
        public static final int[] RoundImageView = {
            0x7f010000, 0x7f010001
        };
        public static final int RoundImageView_borderRadius = 0;
        public static final int RoundImageView_type = 1;
    };
}
