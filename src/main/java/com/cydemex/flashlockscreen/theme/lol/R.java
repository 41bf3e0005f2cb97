package com.cydemex.flashlockscreen.theme.lol;

public final class R {
    public static final class string {
        public final static int app_name=0x7f060000;
        
        public final static int theme_bt_cancel=0x7f060001;
        public final static int theme_title=0x7f060002;
        public final static int theme_download=0x7f060003;
        public final static int theme_use=0x7f060004;
        public final static int theme_used=0x7f060005;
        public final static int theme_download_start=0x7f060006;
        public final static int theme_dwonload_complete=0x7f060007;
        public final static int theme_download_cancel=0x7f060008;
        public final static int theme_center=0x7f060009;
        public final static int theme_detail=0x7f06000a;
        public final static int theme_intall=0x7f06000b;
        public final static int theme_active_lockscreen=0x7f06000d;
        public final static int theme_download_already=0x7f06000c;
        public final static int theme_brief=0x7f06000e;
        public final static int theme_loading=0x7f06000f;
        public final static int theme_dialog_title=0x7f060010;
        public final static int theme_dialog_ok=0x7f060011;
        public final static int theme_dialog_cancel=0x7f060012;
        public final static int theme_update_lockscreen=0x7f060013;
        public final static int theme_dl_error=0x7f060014;
        public final static int theme_dl_net_error=0x7f060015;
        public final static int theme_lockscreen_landscaping=0x7f060016;
       
    }
    public static final class layout {   
      public final static int theme_detail_layout=0x7f030000;
      public final static int theme_loading=0x7f030001;
      public final static int theme_main_layout=0x7f030002;
      public final static int theme_title_view=0x7f030003;
      public final static int theme_web_layout=0x7f030004;
    }
    public static final class id {   
      public final static int theme_detail_wv=0x7f070000;
      public final static int theme_loading=0x7f070001;
      public final static int root=0x7f070002;
      public final static int theme_title=0x7f070003;
      public final static int theme_title_icon=0x7f070004;
      public final static int theme_title_text=0x7f070005;
      public final static int theme_hs_imgs=0x7f070006;
      public final static int theme_imgs_container=0x7f070007;
      public final static int theme_sv_texts=0x7f070008;
      public final static int theme_text_container=0x7f070009;
      public final static int theme_brief=0x7f07000a;
      public final static int theme_brief_detail=0x7f07000b;
      public final static int theme_pb_container=0x7f07000c;
      public final static int theme_pb=0x7f07000d;
      public final static int used_img=0x7f07000e;
      public final static int theme_pb_text=0x7f07000f;
      public final static int theme_line=0x7f070010;
      public final static int theme_download_lockscreen=0x7f070011;
      public final static int theme_bt_cancel=0x7f070012;
      public final static int theme_title_back=0x7f070013;
      public final static int theme_webview=0x7f070014;
      
      
    }
    public static final class drawable {
        public final static int theme_used_img=0x7f020014;
        public final static int theme_pb_bg=0x7f02000f;
        public final static int theme_pb_use_normal=0x7f020012;
        public final static int theme_pb_start_dl_normal=0x7f020010;
        public final static int theme_pb_start_dl_press=0x7f020011;
        public final static int theme_pb_use_press=0x7f020013;
        public final static int theme_img_normal=0x7f02000c;
        public final static int theme_icon=0x7f02000b;
        public final static int theme_img_press=0x7f02000d;
        public final static int theme_loading=0x7f02000e;
        public final static int theme_bt_dl_cancle_normal=0x7f020003;
       
        public final static int theme_bt_dl_cancel_press=0x7f020002;
        public final static int theme_dl_pb_bg=0x7f020008;
        public final static int theme_detail_pb_progress=0x7f020006;
        public final static int theme_detail_pb_use=0x7f020007;
        public final static int theme_detail_bt_cancel=0x7f020004;
        public final static int theme_detail_icon=0x7f020005;
        public final static int theme_failure_img=0x7f02000a;
        public final static int theme_failure_bg=0x7f020009;
        public final static int back_norma=0x7f020000;
        public final static int bg_backbutton=0x7f020001;
    }
    public static final class dimen {
        public final static int activity_horizontal_margin=0x7f050000;
        public final static int activity_vertical_margin=0x7f050001;
        public final static int theme_detail_img_width=0x7f050002;
        public final static int theme_detail_img_height=0x7f050003;
    }
    public static final class color {
        public final static int white=0x7f040000;
        public final static int line_color=0x7f040001;
        public final static int black=0x7f040002;
        public final static int theme_detail_texts_color=0x7f040003;
        public final static int dark=0x7f040004;
        public final static int theme_top_title_bg=0x7f040005;
    }
    public static final class attr {
    }
}
