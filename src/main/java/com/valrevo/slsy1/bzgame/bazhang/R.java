package com.valrevo.slsy1.bzgame.bazhang;

public final class R {


	public static final class id {

		public static final int RLayout = 2130837671;
		public static final int agreementTxt = 2130837762;
		public static final int announcement_dialog = 2130837586;
		public static final int announcement_scrollview = 2130837589;
		public static final int appIcon = 2130837603;
		public static final int applog_tag_ignore = 2130837521;
		public static final int applog_tag_view_exposure_observe_flag = 2130837522;
		public static final int applog_tag_view_id = 2130837523;
		public static final int applog_tag_view_name = 2130837524;
		public static final int backBtn = 2130837744;
		public static final int bangDingLayout = 2130837577;
		public static final int bindBackBtn = 2130837565;
		public static final int bindIdentificationET = 2130837571;
		public static final int bindPhone = 2130837566;
		public static final int bindPhoneBdentificationTxt = 2130837572;
		public static final int bindPhoneBtn = 2130837573;
		public static final int bindPhoneLayout = 2130837564;
		public static final int bindPhonenumberET = 2130837569;
		public static final int bindStateIcon = 2130837575;
		public static final int bindStateLayout = 2130837574;
		public static final int bindStateTxt = 2130837576;
		public static final int bottomLine = 2130837531;
		public static final int btn_announcement_confirm = 2130837593;
		public static final int btn_bzsdk_login_fail = 2130837514;
		public static final int btn_bzsdk_login_sucess = 2130837515;
		public static final int btn_bzsdk_pay_fail = 2130837519;
		public static final int btn_bzsdk_pay_sucess = 2130837520;
		public static final int btn_cancle = 2130837612;
		public static final int btn_confirm = 2130837631;
		public static final int btn_continue = 2130837649;
		public static final int btn_download = 2130837549;
		public static final int btn_forget_password_submit = 2130837717;
		public static final int btn_game_voucher_confirm = 2130837558;
		public static final int btn_one_clike_login = 2130837725;
		public static final int btn_phone_login = 2130837742;
		public static final int btn_qibi_pay = 2130837629;
		public static final int btn_real_name = 2130837647;
		public static final int btn_sure = 2130837613;
		public static final int bzsdk_splash_img = 2130837534;
		public static final int bzsdk_splash_layout = 2130837533;
		public static final int bzsdk_webview = 2130837561;
		public static final int cb_change_hostip = 2130837596;
		public static final int cb_forget_password_pwd_view = 2130837716;
		public static final int cb_one_clike_protocol = 2130837726;
		public static final int cb_register_protocol = 2130837763;
		public static final int checkBox_dialog = 2130837592;
		public static final int commodityTxt = 2130837784;
		public static final int content = 2130837562;
		public static final int continueBtn = 2130837615;
		public static final int countryRecycleView = 2130837541;
		public static final int country_name = 2130837652;
		public static final int country_search_delete = 2130837540;
		public static final int country_search_edit = 2130837539;
		public static final int country_search_iv = 2130837538;
		public static final int currentProcessLayout = 2130837607;
		public static final int dialog_title = 2130837587;
		public static final int dialog_type = 2130837602;
		public static final int dialog_user_privacy_title = 2130837638;
		public static final int dialog_user_privacy_webview = 2130837639;
		public static final int dialog_user_register_verification_webview = 2130837644;
		public static final int downloadProcess = 2130837609;
		public static final int download_layout = 2130837548;
		public static final int dropownBtn = 2130837696;
		public static final int et_bzsdk_login_username = 2130837512;
		public static final int et_change_hostip_name = 2130837597;
		public static final int et_forget_password_code = 2130837713;
		public static final int et_forget_password_phone = 2130837711;
		public static final int et_forget_password_pwd = 2130837715;
		public static final int et_phone_login_code = 2130837740;
		public static final int et_phone_login_phonenumber = 2130837739;
		public static final int et_small_account_add_name = 2130837633;
		public static final int exitBtn = 2130837614;
		public static final int forgetBtn = 2130837700;
		public static final int gameNameTxt = 2130837604;
		public static final int gameVoucherTxt = 2130837788;
		public static final int getIdentificationTxt = 2130837758;
		public static final int icon_rotate = 2130837766;
		public static final int id_stickynavlayout_bottomview = 2130837529;
		public static final int id_stickynavlayout_content = 2130837530;
		public static final int id_stickynavlayout_indicator = 2130837527;
		public static final int id_stickynavlayout_innerscrollview = 2130837528;
		public static final int id_stickynavlayout_topview = 2130837525;
		public static final int id_stickynavlayout_viewpager = 2130837526;
		public static final int indexBar = 2130837542;
		public static final int infoLayout = 2130837782;
		public static final int iv_account_problem = 2130837776;
		public static final int iv_announcement_img = 2130837590;
		public static final int iv_bangding_phone_clean_text = 2130837570;
		public static final int iv_bzsdk_client_login = 2130837703;
		public static final int iv_bzsdk_logo = 2130837721;
		public static final int iv_bzsdk_phone_login = 2130837705;
		public static final int iv_change_hostip_close_dialog = 2130837595;
		public static final int iv_clean_text = 2130837712;
		public static final int iv_close_dialog = 2130837588;
		public static final int iv_close_qibipay_dialog = 2130837624;
		public static final int iv_delete = 2130837681;
		public static final int iv_download_cancel = 2130837547;
		public static final int iv_float = 2130837651;
		public static final int iv_game_voucher_hangtag = 2130837667;
		public static final int iv_game_voucher_selectedItem = 2130837662;
		public static final int iv_item_update_hint = 2130837678;
		public static final int iv_last_splash = 2130837504;
		public static final int iv_login_logo = 2130837768;
		public static final int iv_logo = 2130837601;
		public static final int iv_new_small_account = 2130837778;
		public static final int iv_no_voucher = 2130837555;
		public static final int iv_one_clike_client_login = 2130837729;
		public static final int iv_one_clike_phone_login = 2130837731;
		public static final int iv_one_clike_user_login = 2130837733;
		public static final int iv_text_view = 2130837591;
		public static final int iv_to_get_game_voucher = 2130837553;
		public static final int iv_url_back = 2130837505;
		public static final int liJiBangDingBtn = 2130837584;
		public static final int lin_bzsdk_login_layout = 2130837691;
		public static final int lin_country_code_back = 2130837536;
		public static final int lin_discount = 2130837683;
		public static final int lin_float_view = 2130837650;
		public static final int lin_forget_password_layout = 2130837706;
		public static final int lin_game_voucher_layout = 2130837656;
		public static final int lin_one_clike_layout = 2130837720;
		public static final int lin_one_clike_register_layout = 2130837752;
		public static final int lin_phone_login_layout = 2130837734;
		public static final int lin_qibi_remainder = 2130837785;
		public static final int lin_register_layout = 2130837743;
		public static final int lin_voucher = 2130837787;
		public static final int ll_forget_password = 2130837708;
		public static final int ll_logo = 2130837600;
		public static final int ll_pw = 2130837642;
		public static final int loginBtn = 2130837699;
		public static final int logining_uname = 2130837765;
		public static final int lv_game_voucher = 2130837556;
		public static final int lv_pw = 2130837643;
		public static final int myProgressBar = 2130837506;
		public static final int passwordEt = 2130837697;
		public static final int payBackBtn = 2130837781;
		public static final int payBtn = 2130837790;
		public static final int payItemCB = 2130837674;
		public static final int payItemIcon = 2130837672;
		public static final int payItemLayout = 2130837670;
		public static final int payItemTxt = 2130837673;
		public static final int phoneRegisterLayout = 2130837736;
		public static final int phoneRegister_pwd_et = 2130837760;
		public static final int phoneRegister_pwd_view = 2130837761;
		public static final int posswordVisible = 2130837698;
		public static final int processTxt = 2130837608;
		public static final int qibi_password = 2130837626;
		public static final int qk_img_loading = 2130837507;
		public static final int recyclerView = 2130837789;
		public static final int registerBtn = 2130837701;
		public static final int register_identification_et = 2130837757;
		public static final int register_phonenumber_et = 2130837755;
		public static final int rel_auto_login_layout = 2130837764;
		public static final int rel_bangding_phone_arer_code_layout = 2130837567;
		public static final int rel_bzsdk_client_login = 2130837702;
		public static final int rel_bzsdk_phone_login = 2130837704;
		public static final int rel_forget_password_arer_code_layout = 2130837709;
		public static final int rel_forget_password_kefu = 2130837718;
		public static final int rel_game_voucher_confirm = 2130837557;
		public static final int rel_game_voucher_hangtag = 2130837665;
		public static final int rel_game_voucher_hangtag_detail = 2130837668;
		public static final int rel_game_voucher_left_layout = 2130837657;
		public static final int rel_game_voucher_right_layout = 2130837661;
		public static final int rel_game_voucher_type = 2130837653;
		public static final int rel_item_small_account = 2130837675;
		public static final int rel_no_voucher = 2130837554;
		public static final int rel_one_clike_client_login = 2130837728;
		public static final int rel_one_clike_phone_login = 2130837730;
		public static final int rel_one_clike_user_login = 2130837732;
		public static final int rel_phone_login_arer_code_layout = 2130837737;
		public static final int rel_register_arer_code_layout = 2130837753;
		public static final int remainderTxt = 2130837786;
		public static final int rl_bzsdk_login_back = 2130837692;
		public static final int rl_country_code_top = 2130837535;
		public static final int rl_forget_password_back = 2130837707;
		public static final int rl_order = 2130837618;
		public static final int rl_order1 = 2130837621;
		public static final int rl_phone_login_back = 2130837735;
		public static final int rl_register_identification = 2130837756;
		public static final int rl_tip = 2130837616;
		public static final int rl_top = 2130837544;
		public static final int rl_webview = 2130837508;
		public static final int shaoHouBangDingBtn = 2130837585;
		public static final int stickynavlayout_layout = 2130837771;
		public static final int sumMoneyFlag = 2130837688;
		public static final int sumMoneyQibi = 2130837690;
		public static final int sumMoneyTxt = 2130837689;
		public static final int sumMoneyTxtTitle = 2130837687;
		public static final int switch_account = 2130837767;
		public static final int switch_discount = 2130837686;
		public static final int text_tip = 2130837563;
		public static final int titleTxt = 2130837693;
		public static final int tvSideBarHint = 2130837543;
		public static final int tv_account_logout = 2130837774;
		public static final int tv_account_username = 2130837773;
		public static final int tv_bangding_01 = 2130837579;
		public static final int tv_bangding_02 = 2130837582;
		public static final int tv_bangding_03 = 2130837580;
		public static final int tv_bangding_04 = 2130837583;
		public static final int tv_bangding_05 = 2130837581;
		public static final int tv_bangding_phone_arer_code = 2130837568;
		public static final int tv_bangding_title = 2130837578;
		public static final int tv_bzsdk_login_btn_line = 2130837513;
		public static final int tv_bzsdk_login_title = 2130837511;
		public static final int tv_bzsdk_pay_btn_line = 2130837518;
		public static final int tv_bzsdk_pay_msg = 2130837517;
		public static final int tv_bzsdk_pay_title = 2130837516;
		public static final int tv_bzsdk_to_change_ip = 2130837694;
		public static final int tv_change_hostip_cancel = 2130837598;
		public static final int tv_change_hostip_confirm = 2130837599;
		public static final int tv_change_hostip_title = 2130837594;
		public static final int tv_chose_account = 2130837775;
		public static final int tv_country_code_title = 2130837537;
		public static final int tv_dialog_wenxin_tixing_text = 2130837646;
		public static final int tv_dialog_wenxin_tixing_title = 2130837645;
		public static final int tv_disconut = 2130837684;
		public static final int tv_disconut_money = 2130837685;
		public static final int tv_download_back = 2130837545;
		public static final int tv_download_title = 2130837546;
		public static final int tv_forget_password_arer_code = 2130837710;
		public static final int tv_forget_password_get_code = 2130837714;
		public static final int tv_forget_password_kefu = 2130837719;
		public static final int tv_game_voucher_back = 2130837551;
		public static final int tv_game_voucher_deadline = 2130837664;
		public static final int tv_game_voucher_hangtag = 2130837666;
		public static final int tv_game_voucher_hangtag_detail = 2130837669;
		public static final int tv_game_voucher_name = 2130837658;
		public static final int tv_game_voucher_price = 2130837660;
		public static final int tv_game_voucher_price_flag = 2130837659;
		public static final int tv_game_voucher_title = 2130837663;
		public static final int tv_game_voucher_type = 2130837655;
		public static final int tv_game_voucher_type_flag = 2130837654;
		public static final int tv_head_game_voucher_title = 2130837552;
		public static final int tv_item_update_msg = 2130837679;
		public static final int tv_login_info = 2130837682;
		public static final int tv_new_small_account = 2130837777;
		public static final int tv_one_clike_phone = 2130837723;
		public static final int tv_one_clike_phone_carrier = 2130837724;
		public static final int tv_one_clike_protocol = 2130837727;
		public static final int tv_one_clike_title = 2130837722;
		public static final int tv_orderid_title = 2130837619;
		public static final int tv_orderid_title1 = 2130837622;
		public static final int tv_pay_title = 2130837780;
		public static final int tv_phoneRegister = 2130837747;
		public static final int tv_phoneRegister_underline = 2130837748;
		public static final int tv_phone_login_arer_code = 2130837738;
		public static final int tv_phone_login_get_code = 2130837741;
		public static final int tv_qibi_num = 2130837625;
		public static final int tv_qibi_pay_text = 2130837627;
		public static final int tv_qibi_pay_text_charge = 2130837628;
		public static final int tv_qq = 2130837623;
		public static final int tv_real_name_text = 2130837630;
		public static final int tv_register_arer_code = 2130837754;
		public static final int tv_register_flag = 2130837745;
		public static final int tv_register_identification_line = 2130837759;
		public static final int tv_small_account_add_cancel = 2130837634;
		public static final int tv_small_account_add_confirm = 2130837635;
		public static final int tv_small_account_add_title = 2130837632;
		public static final int tv_small_account_enter_game = 2130837677;
		public static final int tv_small_account_hint_content = 2130837636;
		public static final int tv_small_account_hint_know = 2130837637;
		public static final int tv_small_account_name = 2130837676;
		public static final int tv_small_account_title = 2130837769;
		public static final int tv_tel = 2130837620;
		public static final int tv_tip = 2130837617;
		public static final int tv_to_7723_client = 2130837770;
		public static final int tv_toast_text = 2130837791;
		public static final int tv_username = 2130837680;
		public static final int tv_usernameRegister = 2130837750;
		public static final int tv_usernameRegister_underline = 2130837751;
		public static final int tv_welcome_title = 2130837772;
		public static final int u8_splash_img = 2130837793;
		public static final int u8_splash_layout = 2130837792;
		public static final int updateBtn = 2130837610;
		public static final int update_listview_msg = 2130837606;
		public static final int userContinueBtn = 2130837641;
		public static final int userExitBtn = 2130837640;
		public static final int userNameTxt = 2130837783;
		public static final int usernamEt = 2130837695;
		public static final int versionNameTxt = 2130837605;
		public static final int view_fast_register = 2130837749;
		public static final int view_hint_flag = 2130837648;
		public static final int view_info = 2130837779;
		public static final int view_phone_register = 2130837746;
		public static final int wb_main_game = 2130837509;
		public static final int weChat = 2130837532;
		public static final int wv_content = 2130837560;
		public static final int wv_download_img = 2130837550;
		public static final int wv_game_voucher_web = 2130837559;
		public static final int wv_h5pay_dialog = 2130837611;
		public static final int wv_url = 2130837510;
	}

	public static final class mipmap {

		public static final int icon = 2131165184;
	}



	public static final class xml {

		public static final int bzsdk_file_paths = 2131296256;
		public static final int network_security_config = 2131296257;
	}

	public static final class anim {
		public static final int bzsdk_popup_down = 2131230720;
		public static final int bzsdk_popup_out = 2131230721;
	}

	public static final class drawable {

		public static final int bangding_item_bg = 2130771983;
		public static final int bangding_sw_item_bg = 2130771984;
		public static final int bazhanglogin = 2130771985;
		public static final int bazhanglogo = 2130771986;
		public static final int bind_state_false = 2130771987;
		public static final int bind_state_true = 2130771988;
		public static final int bkg_e7e7e7_ffff_sel = 2130771989;
		public static final int btn_check_is_show = 2130771990;
		public static final int btn_check_view = 2130771991;
		public static final int bzsdk_selector_checkbox = 2130771992;
		public static final int bzsdk_selector_textcolor = 2130771993;
		public static final int bzsdk_switch_setting_circle_selector = 2130771994;
		public static final int bzsdk_switch_setting_white_circle_selected = 2130771995;
		public static final int bzsdk_switch_thump = 2130771996;
		public static final int bzsdk_switch_track_off = 2130771997;
		public static final int bzsdk_switch_track_on = 2130771998;
		public static final int commonlogo = 2130771999;
		public static final int download_bar_bg = 2130772000;
		public static final int float_body_bg = 2130772001;
		public static final int float_foot_bg = 2130772002;
		public static final int icon = 2130771968;
		public static final int icon_bibei_done = 2130772003;
		public static final int icon_bibei_none = 2130772004;
		public static final int icon_bzsdk_landscape_splash = 2130772005;
		public static final int icon_bzsdk_portrait_splash = 2130772006;
		public static final int icon_cb_one_clike_flase = 2130772007;
		public static final int icon_cb_one_clike_true = 2130772008;
		public static final int icon_cb_sw_one_clike_true = 2130772009;
		public static final int icon_change_name = 2130772010;
		public static final int icon_common_landscape_splash = 2130772011;
		public static final int icon_common_portrait_splash = 2130772012;
		public static final int icon_country_search = 2130772013;
		public static final int icon_enter_game = 2130772014;
		public static final int icon_game_voucher_gray_down = 2130772015;
		public static final int icon_game_voucher_gray_up = 2130772016;
		public static final int icon_game_voucher_orange_down = 2130772017;
		public static final int icon_game_voucher_orange_up = 2130772018;
		public static final int icon_gray_arrow_down = 2130772019;
		public static final int icon_item_update_description = 2130772020;
		public static final int icon_left_back = 2130772021;
		public static final int icon_lianyun_tip = 2130772022;
		public static final int icon_list_item_delete = 2130772023;
		public static final int icon_message_tishi = 2130772024;
		public static final int icon_new_small_account = 2130772025;
		public static final int icon_no_voucher = 2130772026;
		public static final int icon_one_clike_client_login = 2130772027;
		public static final int icon_one_clike_phone_login = 2130772028;
		public static final int icon_one_clike_user_login = 2130772029;
		public static final int icon_pay_more = 2130772030;
		public static final int icon_recharge_true = 2130772031;
		public static final int icon_red_next = 2130772032;
		public static final int icon_rotate = 2130772033;
		public static final int icon_small_account_problem = 2130772034;
		public static final int icon_sw_enter_game = 2130772035;
		public static final int icon_swsdk_landscape_splash = 2130772036;
		public static final int icon_swsdk_portrait_splash = 2130772037;
		public static final int icon_to_client = 2130772038;
		public static final int icon_user_hi = 2130772039;
		public static final int icon_user_nor = 2130772040;
		public static final int icon_view_hi = 2130772041;
		public static final int icon_view_nor = 2130772042;
		public static final int icon_voucher_selected_item = 2130772043;
		public static final int icon_yellow_new_small_account = 2130772044;
		public static final int pay_check_true = 2130772045;
		public static final int pay_item_stroke_green_line_bg = 2130772046;
		public static final int pay_item_stroke_white_line_bg = 2130772047;
		public static final int pay_item_stroke_yellow_line_bg = 2130772048;
		public static final int pay_switch_close = 2130772049;
		public static final int pay_switch_open = 2130772050;
		public static final int permission_icon_phone = 2130771981;
		public static final int permission_icon_read = 2130771982;
		public static final int progressbar_color = 2130772051;
		public static final int qk_game_load01 = 2130771969;
		public static final int qk_game_load02 = 2130771970;
		public static final int qk_game_load03 = 2130771971;
		public static final int qk_game_load04 = 2130771972;
		public static final int qk_game_load05 = 2130771973;
		public static final int qk_game_load06 = 2130771974;
		public static final int qk_game_load07 = 2130771975;
		public static final int qk_game_load08 = 2130771976;
		public static final int qk_game_loadbg = 2130771977;
		public static final int qk_game_loading = 2130771978;
		public static final int qk_url_back = 2130771979;
		public static final int shanwanlogin = 2130772052;
		public static final int shanwanlogo = 2130772053;
		public static final int shape_979797_border_layout = 2130772054;
		public static final int shape_circle_border17_24b929 = 2130772055;
		public static final int shape_circle_border17_f0f0f0 = 2130772056;
		public static final int shape_circle_border17_feda43 = 2130772057;
		public static final int shape_circle_border_dddddd = 2130772058;
		public static final int shape_circle_border_f5f5f5 = 2130772059;
		public static final int shape_circle_border_f6f6f6 = 2130772060;
		public static final int shape_circle_border_f9f9f9 = 2130772061;
		public static final int shape_circle_border_ffac1e = 2130772062;
		public static final int shape_circle_border_fff2db = 2130772063;
		public static final int shape_circle_border_fff2db2 = 2130772064;
		public static final int shape_circle_border_fff7e9 = 2130772065;
		public static final int shape_circle_border_ffffff = 2130772066;
		public static final int shape_circle_border_selected_fff7e9 = 2130772067;
		public static final int shape_corner_20dp_green_sel = 2130772068;
		public static final int shape_corner_20dp_yellow_sel = 2130772069;
		public static final int shape_corner_gray_sel = 2130772070;
		public static final int shape_edit_text_cursor = 2130772071;
		public static final int shape_green_border_layout = 2130772072;
		public static final int shape_side_bar_bg = 2130772073;
		public static final int shape_sw_edit_text_cursor = 2130772074;
		public static final int shape_toast_bg = 2130772075;
		public static final int shape_yellow_border_layout = 2130772076;
		public static final int splash_img_0 = 2130771980;
		public static final int swsdk_selector_checkbox = 2130772077;
		public static final int thumb = 2130772078;
		public static final int u8_splash = 2130772079;
	}

	public static final class layout {

		public static final int activity_bzsdk_splash = 2130903044;
		public static final int activity_country_code_selecter = 2130903045;
		public static final int activity_download_client = 2130903046;
		public static final int activity_game_voucher = 2130903047;
		public static final int activity_get_voucher_web = 2130903048;
		public static final int activity_main = 2130903040;
		public static final int activity_sdk_float_web = 2130903049;
		public static final int activity_sdk_float_webdialog = 2130903050;
		public static final int activity_sdklogin_layout = 2130903051;
		public static final int applog_activity_simulate = 2130903052;
		public static final int bangding_phone_view_layout = 2130903053;
		public static final int bangding_view_layout = 2130903054;
		public static final int dialog_announcement = 2130903055;
		public static final int dialog_bzsdk_login_view = 2130903042;
		public static final int dialog_bzsdk_pay_view = 2130903043;
		public static final int dialog_change_hostip = 2130903056;
		public static final int dialog_game_update = 2130903057;
		public static final int dialog_h5pay_layout = 2130903058;
		public static final int dialog_lianyun_primission = 2130903059;
		public static final int dialog_logout_layout = 2130903060;
		public static final int dialog_qibi_pay_callback_layout = 2130903061;
		public static final int dialog_qibi_pay_layout = 2130903062;
		public static final int dialog_real_name = 2130903063;
		public static final int dialog_small_account_add = 2130903064;
		public static final int dialog_small_account_hint = 2130903065;
		public static final int dialog_user_privacy_landscape = 2130903066;
		public static final int dialog_user_privacy_portrait = 2130903067;
		public static final int dialog_user_pw_list = 2130903068;
		public static final int dialog_user_register_verification = 2130903069;
		public static final int dialog_wenxin_tixing = 2130903070;
		public static final int float_layout = 2130903071;
		public static final int item_countrycity = 2130903072;
		public static final int item_game_voucher = 2130903073;
		public static final int item_pay_config_landscape_layout = 2130903074;
		public static final int item_pay_config_portrait_layout = 2130903075;
		public static final int item_samll_account = 2130903076;
		public static final int item_update_list_msg = 2130903077;
		public static final int item_user_pw_list = 2130903078;
		public static final int layout_discount_view = 2130903079;
		public static final int layout_pay_money = 2130903080;
		public static final int login_bzsdk_view_layout = 2130903081;
		public static final int login_forget_password_view_layout = 2130903082;
		public static final int login_one_clike_view_layout = 2130903083;
		public static final int login_phone_view_layout = 2130903084;
		public static final int login_register_view_layout = 2130903085;
		public static final int login_rotate_view_layout = 2130903086;
		public static final int login_small_account_layout = 2130903087;
		public static final int login_swsdk_view_layout = 2130903088;
		public static final int pay_common_landscape_layout = 2130903089;
		public static final int pay_common_portrait_layout = 2130903090;
		public static final int pay_landscape_layout = 2130903091;
		public static final int pay_portrait_layout = 2130903092;
		public static final int pay_sw_landscape_layout = 2130903093;
		public static final int pay_sw_portrait_layout = 2130903094;
		public static final int qk_game_view_loading = 2130903041;
		public static final int toast_text_layout = 2130903095;
		public static final int u8_splash = 2130903096;
	}

	public static final class string {

		public static final int app_name = 2130968576;
		public static final int bzsdk_get_identification = 2130968579;
		public static final int bzsdk_qibi_pay_charge = 2130968580;
		public static final int bzsdk_real_name = 2130968581;
		public static final int menu_settings = 2130968577;
		public static final int title_activity_splash = 2130968578;
	}


	public static final class style {

		public static final int Animation = 2131034112;
		public static final int AppTheme = 2131034115;
		public static final int BzsdkCustomDialog = 2131034119;
		public static final int BzsdkDialogThemeTransparent = 2131034120;
		public static final int BzsdkFloatDialogTheme = 2131034118;
		public static final int BzsdkPayDialogThemeTransparent = 2131034121;
		public static final int SplashTheme = 2131034113;
		public static final int app_dialog_theme = 2131034116;
		public static final int app_dialog_theme_transparent = 2131034117;
		public static final int qk_game_style_loading = 2131034114;
	}

	public static final class color {
		public static final int bzsdk_bg_color = 2131361792;
		public static final int bzsdk_black = 2131361794;
		public static final int bzsdk_et_hint_text = 2131361798;
		public static final int bzsdk_gray_line_color = 2131361793;
		public static final int bzsdk_green_background = 2131361797;
		public static final int bzsdk_green_download_bg = 2131361796;
		public static final int bzsdk_tranparent = 2131361799;
		public static final int bzsdk_white = 2131361795;
		public static final int swsdk_bg_color = 2131361800;
		public static final int text_gray_sel = 2131361801;
	}

	public static final class attr {

		public static final int BzsdkIndexBarPressBackground = 2131099672;
		public static final int BzsdkIndexBarTextSize = 2131099671;
		public static final int BzsdkIsStickNav = 2131099648;
		public static final int BzsdkScrollOffset = 2131099650;
		public static final int BzsdkStickOffset = 2131099649;

		public static final int dpb_animation_duration = 2131099661;
		public static final int dpb_backgroud_color = 2131099652;
		public static final int dpb_backgroud_second_color = 2131099653;
		public static final int dpb_backgroud_strokeWidth = 2131099656;
		public static final int dpb_radius = 2131099651;
		public static final int dpb_text_color = 2131099654;
		public static final int dpb_text_covercolor = 2131099655;
		public static final int dpb_text_downing = 2131099658;
		public static final int dpb_text_finish = 2131099660;
		public static final int dpb_text_normal = 2131099657;
		public static final int dpb_text_pause = 2131099659;
		public static final int psdBottomLineColor = 2131099664;
		public static final int psdCircleColor = 2131099663;
		public static final int psdDivideLineColor = 2131099667;
		public static final int psdDivideLineWidth = 2131099666;
		public static final int psdFocusedColor = 2131099669;
		public static final int psdMaxCount = 2131099662;
		public static final int psdRadius = 2131099665;
		public static final int psdRectAngle = 2131099668;
		public static final int psdType = 2131099670;
	}

	public static final class styleable {

		public static final int[] BzsdkIndexBar = {
				R.attr.BzsdkIndexBarTextSize, R.attr.BzsdkIndexBarPressBackground
		};
		public static final int BzsdkIndexBar_BzsdkIndexBarPressBackground = 1;
		public static final int BzsdkIndexBar_BzsdkIndexBarTextSize = 0;

		public static final int[] DownloadProgressButton = {
				R.attr.dpb_radius, R.attr.dpb_backgroud_color, R.attr.dpb_backgroud_second_color, R.attr.dpb_text_color, R.attr.dpb_text_covercolor, R.attr.dpb_backgroud_strokeWidth, R.attr.dpb_text_normal, R.attr.dpb_text_downing, R.attr.dpb_text_pause, R.attr.dpb_text_finish, R.attr.dpb_animation_duration
		};
		public static final int DownloadProgressButton_dpb_animation_duration = 10;
		public static final int DownloadProgressButton_dpb_backgroud_color = 1;
		public static final int DownloadProgressButton_dpb_backgroud_second_color = 2;
		public static final int DownloadProgressButton_dpb_backgroud_strokeWidth = 5;
		public static final int DownloadProgressButton_dpb_radius = 0;
		public static final int DownloadProgressButton_dpb_text_color = 3;
		public static final int DownloadProgressButton_dpb_text_covercolor = 4;
		public static final int DownloadProgressButton_dpb_text_downing = 7;
		public static final int DownloadProgressButton_dpb_text_finish = 9;
		public static final int DownloadProgressButton_dpb_text_normal = 6;
		public static final int DownloadProgressButton_dpb_text_pause = 8;

		public static final int[] PayPsdInputView = {
				R.attr.psdMaxCount, R.attr.psdCircleColor, R.attr.psdBottomLineColor, R.attr.psdRadius, R.attr.psdDivideLineWidth, R.attr.psdDivideLineColor, R.attr.psdRectAngle, R.attr.psdFocusedColor, R.attr.psdType
		};
		public static final int PayPsdInputView_psdBottomLineColor = 2;
		public static final int PayPsdInputView_psdCircleColor = 1;
		public static final int PayPsdInputView_psdDivideLineColor = 5;
		public static final int PayPsdInputView_psdDivideLineWidth = 4;
		public static final int PayPsdInputView_psdFocusedColor = 7;
		public static final int PayPsdInputView_psdMaxCount = 0;
		public static final int PayPsdInputView_psdRadius = 3;
		public static final int PayPsdInputView_psdRectAngle = 6;
		public static final int PayPsdInputView_psdType = 8;

		public static final int[] StickNavLayout = {
				R.attr.BzsdkIsStickNav, R.attr.BzsdkStickOffset, R.attr.BzsdkScrollOffset
		};
		public static final int StickNavLayout_BzsdkIsStickNav = 0;
		public static final int StickNavLayout_BzsdkScrollOffset = 2;
		public static final int StickNavLayout_BzsdkStickOffset = 1;
	}
}
