package com.leon.creatrole;

public final class R {
    public static final class array {
        public static final int array_creat_head = 2131296256;
    }

    public static final class color {
        public static final int TitileSelect = 2131230722;
        public static final int TitileUnSelect = 2131230723;
        public static final int background_role = 2131230725;
        public static final int background_titl_role = 2131230726;
        public static final int backgrount_roleList = 2131230727;
        public static final int backgrount_roleList_new = 2131230728;
        public static final int bg_button_focus = 2131230736;
        public static final int button_grey = 2131230742;
        public static final int button_orange = 2131230743;
        public static final int button_red = 2131230740;
        public static final int button_red_focus = 2131230741;
        public static final int color_background_pull_to_refresh = 2131230739;
        public static final int com_sina_weibo_sdk_blue = 2131230720;
        public static final int com_sina_weibo_sdk_loginview_text_color = 2131230721;
        public static final int green_button_focus = 2131230734;
        public static final int green_button_unfocus = 2131230735;
        public static final int headPosition = 2131230724;
        public static final int share = 2131230729;
        public static final int share_head = 2131230730;
        public static final int share_hiddenLin = 2131230733;
        public static final int show_all = 2131230744;
        public static final int tab_text_click_color = 2131230737;
        public static final int tab_text_unclick_color = 2131230738;
        public static final int text_color = 2131230731;
        public static final int theme_description = 2131230745;
        public static final int title_color = 2131230732;
    }

    public static final class dimen {
        public static final int activity_horizontal_margin = 2131034112;
        public static final int activity_vertical_margin = 2131034113;
        public static final int com_sina_weibo_sdk_loginview_compound_drawable_padding = 2131034120;
        public static final int com_sina_weibo_sdk_loginview_padding = 2131034115;
        public static final int com_sina_weibo_sdk_loginview_padding_bottom = 2131034119;
        public static final int com_sina_weibo_sdk_loginview_padding_left = 2131034116;
        public static final int com_sina_weibo_sdk_loginview_padding_right = 2131034117;
        public static final int com_sina_weibo_sdk_loginview_padding_top = 2131034118;
        public static final int com_sina_weibo_sdk_loginview_text_size = 2131034114;
    }

    public static final class drawable {
        public static final int bg_button_back_selector = 2130837509;
        public static final int bg_button_ok_selector = 2130837510;
        public static final int bg_button_single_focus = 2130837511;
        public static final int bg_button_single_selector = 2130837512;
        public static final int bg_button_single_unfocus = 2130837513;
        public static final int btn_back_create = 2130837522;
        public static final int btn_back_create_off = 2130837523;
        public static final int btn_ok_create = 2130837541;
        public static final int btn_ok_create_off = 2130837542;
        public static final int com_sina_weibo_sdk_button_blue = 2130837564;
        public static final int com_sina_weibo_sdk_button_grey = 2130837565;
        public static final int com_sina_weibo_sdk_login_button_with_account_text = 2130837566;
        public static final int com_sina_weibo_sdk_login_button_with_frame_logo = 2130837567;
        public static final int com_sina_weibo_sdk_login_button_with_original_logo = 2130837568;
        public static final int ic_com_sina_weibo_sdk_button_blue_focused = 2130837589;
        public static final int ic_com_sina_weibo_sdk_button_blue_normal = 2130837590;
        public static final int ic_com_sina_weibo_sdk_button_blue_pressed = 2130837591;
        public static final int ic_com_sina_weibo_sdk_button_grey_focused = 2130837592;
        public static final int ic_com_sina_weibo_sdk_button_grey_normal = 2130837593;
        public static final int ic_com_sina_weibo_sdk_button_grey_pressed = 2130837594;
        public static final int ic_com_sina_weibo_sdk_login_button_with_frame_logo_focused = 2130837595;
        public static final int ic_com_sina_weibo_sdk_login_button_with_frame_logo_normal = 2130837596;
        public static final int ic_com_sina_weibo_sdk_login_button_with_frame_logo_pressed = 2130837597;
        public static final int ic_com_sina_weibo_sdk_login_with_account_text_focused = 2130837598;
        public static final int ic_com_sina_weibo_sdk_login_with_account_text_normal = 2130837599;
        public static final int ic_com_sina_weibo_sdk_login_with_account_text_pressed = 2130837600;
        public static final int ic_com_sina_weibo_sdk_login_with_text = 2130837601;
        public static final int ic_com_sina_weibo_sdk_logo = 2130837602;
        public static final int ic_launcher = 2130837603;
        public static final int modle_green_bar = 2130837615;
        public static final int modle_yellow_bar = 2130837616;
        public static final int select_bar = 2130837623;
        public static final int select_bar2 = 2130837624;
    }

    public static final class id {
        public static final int btn_back_role_create = 2131361846;
        public static final int btn_complete_role_create = 2131361847;
        public static final int cbShareToFriend = 2131361874;
        public static final int gridViewItemKeyword = 2131361843;
        public static final int horizontalScrollView = 2131361842;
        public static final int imageSelectBar = 2131361844;
        public static final int imgBtn_complete = 2131361873;
        public static final int img_behindHair = 2131361877;
        public static final int img_body = 2131361878;
        public static final int img_exprossion = 2131361883;
        public static final int img_eye = 2131361880;
        public static final int img_eyeBrown = 2131361881;
        public static final int img_face = 2131361879;
        public static final int img_forntHair = 2131361885;
        public static final int img_glass = 2131361886;
        public static final int img_headPanelBg = 2131361876;
        public static final int img_headWear = 2131361887;
        public static final int img_mouth = 2131361884;
        public static final int img_nose = 2131361882;
        public static final int linHeadShow = 2131361875;
        public static final int linearLayout1 = 2131361818;
        public static final int materialItem = 2131361906;
        public static final int materialItemFocus = 2131361907;
        public static final int materialItemLayout = 2131361905;
        public static final int rolePage = 2131361845;
        public static final int role_name = 2131361872;
        public static final int textView1 = 2131361819;
        public static final int textView2 = 2131361820;
        public static final int textViewSimpleAdapter = 2131361922;
    }

    public static final class layout {
        public static final int fragment_create_head = 2130903047;
        public static final int lay_headcomplete = 2130903054;
        public static final int lay_headshow = 2130903055;
        public static final int main = 2130903060;
        public static final int materiallist_lay = 2130903061;
        public static final int simple_adapter_text_item = 2130903064;
    }

    public static final class string {
        public static final int app_name = 2131099651;
        public static final int com_sina_weibo_sdk_login = 2131099649;
        public static final int com_sina_weibo_sdk_login_with_weibo_account = 2131099648;
        public static final int com_sina_weibo_sdk_logout = 2131099650;
        public static final int complete = 2131099656;
        public static final int head_complete = 2131099657;
        public static final int notice_friend = 2131099658;
        public static final int take_the_name = 2131099655;
        public static final int weibosdk_demo_toast_share_canceled = 2131099654;
        public static final int weibosdk_demo_toast_share_failed = 2131099653;
        public static final int weibosdk_demo_toast_share_success = 2131099652;
    }

    public static final class style {
        public static final int AppBaseTheme = 2131165184;
        public static final int AppTheme = 2131165185;
        public static final int com_sina_weibo_sdk_loginview_default_style = 2131165186;
        public static final int com_sina_weibo_sdk_loginview_silver_style = 2131165187;
    }
}
