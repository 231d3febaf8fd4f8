package com.lorbenia.jrsf.w6kw;

public final class R {
	public static final class attr {
	}

	public static final class drawable {
		public static final int com_hg6kw_merge_sdk_arrow_down = 2130837504;
		public static final int com_hg6kw_merge_sdk_button_login = 2130837505;
		public static final int com_hg6kw_merge_sdk_dialog_bg = 2130837506;
		public static final int com_hg6kw_merge_sdk_et_bg = 2130837507;
		public static final int com_hg6kw_merge_sdk_ic_close = 2130837508;
		public static final int com_hg6kw_merge_sdk_ic_login = 2130837509;
		public static final int com_hg6kw_merge_sdk_ic_password = 2130837510;
		public static final int com_hg6kw_merge_sdk_input_bg = 2130837511;
		public static final int com_cyvatix_merge_sdk_update = 2130837512;
		public static final int com_cyvatix_merge_sdk_update_close = 2130837513;
		public static final int ic_launcher = 2130837514;
		public static final int sdk_splash_landscape = 2130837515;
		public static final int sdk_splash_portrait = 2130837516;
	}

	public static final class id {
		public static final int buy = 2130903040;
		public static final int exit = 2130903041;
		public static final int get_player_info = 2130903042;
		public static final int init = 2130903043;
		public static final int linearLayout = 2130903044;
		public static final int login = 2130903045;
		public static final int logout = 2130903046;
		public static final int open_user_center = 2130903047;
		public static final int request_permission = 2130903048;
		public static final int upload_user_info = 2130903049;
		public static final int wechat_pay_webview = 2130903050;
		public static final int webview_progress = 2130903051;
		public static final int com_hg6kw_merge_sdk_can_canel = 2130903052;
		public static final int com_hg6kw_merge_sdk_can_update = 2130903053;
		public static final int com_hg6kw_merge_sdk_login_close = 2130903054;
		public static final int com_hg6kw_merge_sdk_login_et_account = 2130903055;
		public static final int com_hg6kw_merge_sdk_login_arrow = 2130903056;
		public static final int com_hg6kw_merge_sdk_login_et_password = 2130903057;
		public static final int com_hg6kw_merge_sdk_login_enter = 2130903058;
		public static final int com_hg6kw_merge_sdk_update = 2130903059;
	}

	public static final class layout {
		public static final int activity_main = 2130968576;
		public static final int com_6kwsdk_wechat_pay_web = 2130968577;
		public static final int com_hg6kw_merge_sdk_login = 2130968579;
		public static final int com_hg6kw_merge_sdk_can_update = 2130968578;
		public static final int com_hg6kw_merge_sdk_update = 2130968580;
	}

	public static final class mipmap {
		public static final int ic_launcher = 2131034112;
		public static final int ic_launcher_round = 2131034113;
		public static final int qiqu_float_logo = 2131034114;
		public static final int qiqu_menu_bbs = 2131034115;
		public static final int qiqu_menu_game = 2131034116;
		public static final int qiqu_menu_gift = 2131034117;
		public static final int qiqu_menu_logout = 2131034118;
		public static final int qiqu_menu_news = 2131034119;
		public static final int qiqu_menu_service = 2131034120;
		public static final int qiqu_menu_user = 2131034121;
	}

	public static final class string {
		public static final int app_name = 2131099648;
		public static final int junhai_appname = 2131099649;
		public static final int junhai_buy = 2131099650;
		public static final int junhai_exit = 2131099651;
		public static final int junhai_init = 2131099652;
		public static final int junhai_login = 2131099653;
		public static final int junhai_logout = 2131099654;
		public static final int junhai_open_user_center = 2131099655;
		public static final int junhai_real_name_regist = 2131099656;
		public static final int junhai_request_permission = 2131099657;
		public static final int junhai_set_screen_capture = 2131099658;
		public static final int junhai_set_screen_img_callback = 2131099659;
		public static final int junhai_upload_user_info_new = 2131099660;
	}

	public static final class xml {
		public static final int file_paths = 2131165184;
	}
}
