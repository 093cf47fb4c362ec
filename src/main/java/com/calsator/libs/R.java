package com.calsator.libs;

public final class R {
	private R() {
	}

	public static final class attr {
		private attr() {
		}

		public static final int srb_backgroundColor = 0x7f030264;
		public static final int srb_borderColor = 0x7f030265;
		public static final int srb_drawBorderEnabled = 0x7f030266;
		public static final int srb_fillColor = 0x7f030267;
		public static final int srb_gravity = 0x7f030268;
		public static final int srb_isIndicator = 0x7f030269;
		public static final int srb_maxStarSize = 0x7f03026a;
		public static final int srb_numberOfStars = 0x7f03026b;
		public static final int srb_pressedBackgroundColor = 0x7f03026c;
		public static final int srb_pressedBorderColor = 0x7f03026d;
		public static final int srb_pressedFillColor = 0x7f03026e;
		public static final int srb_pressedStarBackgroundColor = 0x7f03026f;
		public static final int srb_rating = 0x7f030270;
		public static final int srb_starBackgroundColor = 0x7f030271;
		public static final int srb_starBorderWidth = 0x7f030272;
		public static final int srb_starCornerRadius = 0x7f030273;
		public static final int srb_starSize = 0x7f030274;
		public static final int srb_starsSeparation = 0x7f030275;
		public static final int srb_stepSize = 0x7f030276;
	}

	public static final class color {
		private color() {
		}

		public static final int black = 0x7f050030;
		public static final int qys_grey = 0x7f05010c;
		public static final int qys_progress_bg = 0x7f05010d;
		public static final int qys_skip_blue = 0x7f05010e;
		public static final int qys_srb_golden_stars = 0x7f05010f;
		public static final int qys_yellow = 0x7f050110;
		public static final int white = 0x7f05017c;
	}

	public static final class dimen {
		private dimen() {
		}

		public static final int qys_jz_start_button_w_h_normal = 0x7f060155;
		public static final int qys_round_border_padding = 0x7f060156;
	}

	public static final class drawable {
		private drawable() {
		}

		public static final int qys_advert_bn_bg = 0x7f070181;
		public static final int qys_bn_normal = 0x7f070182;
		public static final int qys_close_ad = 0x7f070183;
		public static final int qys_close_bg = 0x7f070184;
		public static final int qys_close_layer = 0x7f070185;
		public static final int qys_ic_ad_logo = 0x7f070186;
		public static final int qys_ic_ad_logo_alpha = 0x7f070187;
		public static final int qys_ic_close = 0x7f070188;
		public static final int qys_ic_close_normal = 0x7f070189;
		public static final int qys_ic_close_pressed = 0x7f07018a;
		public static final int qys_ic_download = 0x7f07018b;
		public static final int qys_ic_loading_fail = 0x7f07018c;
		public static final int qys_ic_mute = 0x7f07018d;
		public static final int qys_ic_native_close = 0x7f07018e;
		public static final int qys_ic_pause = 0x7f07018f;
		public static final int qys_ic_play = 0x7f070190;
		public static final int qys_ic_skip = 0x7f070191;
		public static final int qys_ic_unmute = 0x7f070192;
		public static final int qys_ic_volume_off = 0x7f070193;
		public static final int qys_ic_volume_on = 0x7f070194;
		public static final int qys_icon_close = 0x7f070195;
		public static final int qys_jz_click_pause_selector = 0x7f070196;
		public static final int qys_jz_click_play_selector = 0x7f070197;
		public static final int qys_jz_click_replay_selector = 0x7f070198;
		public static final int qys_jz_loading = 0x7f070199;
		public static final int qys_jz_loading_bg = 0x7f07019a;
		public static final int qys_jz_pause_normal = 0x7f07019b;
		public static final int qys_jz_pause_pressed = 0x7f07019c;
		public static final int qys_jz_play_normal = 0x7f07019d;
		public static final int qys_jz_play_pressed = 0x7f07019e;
		public static final int qys_jz_restart_normal = 0x7f07019f;
		public static final int qys_jz_restart_pressed = 0x7f0701a0;
		public static final int qys_logo = 0x7f0701a1;
		public static final int qys_logo_bg = 0x7f0701a2;
		public static final int qys_mgc_shape_rectangle_bg = 0x7f0701a3;
		public static final int qys_plugin_selector_alert_dialog_btn1 = 0x7f0701a4;
		public static final int qys_plugin_selector_alert_dialog_btn2 = 0x7f0701a5;
		public static final int qys_plugin_shape_rectangle_btn1bg = 0x7f0701a6;
		public static final int qys_plugin_shape_rectangle_btn2bg = 0x7f0701a7;
		public static final int qys_reward_bottom_bg = 0x7f0701a8;
		public static final int qys_round_border = 0x7f0701a9;
		public static final int qys_selector_ic_close = 0x7f0701aa;
		public static final int qys_shape_loadingpage = 0x7f0701ab;
		public static final int qys_skip_bg = 0x7f0701ac;
		public static final int qys_video_bn = 0x7f0701ad;
		public static final int qys_wifi = 0x7f0701ae;
	}

	public static final class id {
		private id() {
		}

		public static final int ad_btn1_tv = 0x7f08004b;
		public static final int ad_btn2_tv = 0x7f08004c;
		public static final int ad_btn_ll = 0x7f08004d;
		public static final int ad_iv_fl = 0x7f08004f;
		public static final int ad_line_v = 0x7f080050;
		public static final int ad_msg_tv = 0x7f080051;
		public static final int ad_title_tv = 0x7f080058;
		public static final int back_tv = 0x7f08006e;
		public static final int bn_close = 0x7f080072;
		public static final int bn_detail = 0x7f080073;
		public static final int bn_end_close = 0x7f080074;
		public static final int bn_end_skip = 0x7f080075;
		public static final int bn_left = 0x7f080076;
		public static final int bn_right = 0x7f080077;
		public static final int bn_sound = 0x7f080078;
		public static final int bn_start = 0x7f080079;
		public static final int btn_app_click = 0x7f080081;
		public static final int btn_download_loadingpage = 0x7f080082;
		public static final int close_btn = 0x7f08009e;
		public static final int dialog_video = 0x7f0800b7;
		public static final int fl_root_dialog = 0x7f0800f0;
		public static final int flash_video = 0x7f0800f1;
		public static final int iv_ad_logo = 0x7f080111;
		public static final int iv_app_icon = 0x7f080112;
		public static final int iv_app_img = 0x7f080113;
		public static final int iv_banner = 0x7f080119;
		public static final int iv_close = 0x7f08011b;
		public static final int iv_conver = 0x7f08011d;
		public static final int iv_end_pic = 0x7f080121;
		public static final int iv_flash = 0x7f080124;
		public static final int iv_icon = 0x7f080125;
		public static final int iv_icon_loadingpage = 0x7f080126;
		public static final int iv_icons = 0x7f080127;
		public static final int iv_logo = 0x7f080128;
		public static final int iv_logos = 0x7f08012a;
		public static final int iv_pic = 0x7f08012c;
		public static final int iv_pic1 = 0x7f08012d;
		public static final int iv_pic2 = 0x7f08012e;
		public static final int iv_pic3 = 0x7f08012f;
		public static final int layout_bottom = 0x7f0801f9;
		public static final int layout_main = 0x7f0801fa;
		public static final int layout_video_end = 0x7f0801fb;
		public static final int layout_video_end_new_fl = 0x7f0801fc;
		public static final int layout_video_end_new_ll = 0x7f0801fd;
		public static final int lv_dislike_custom = 0x7f080221;
		public static final int native_end = 0x7f080260;
		public static final int qys_glide_custom_view_target_tag = 0x7f08029c;
		public static final int rl_ad_container = 0x7f0802cb;
		public static final int skip_ll = 0x7f080304;
		public static final int top_layout = 0x7f080346;
		public static final int tv_desc = 0x7f080435;
		public static final int tv_desc_loadingpage = 0x7f080436;
		public static final int tv_end_desc = 0x7f08043c;
		public static final int tv_end_title = 0x7f08043d;
		public static final int tv_label = 0x7f080446;
		public static final int tv_time = 0x7f080459;
		public static final int tv_title = 0x7f08045a;
		public static final int tv_title_loadingpage = 0x7f08045c;
		public static final int v_progress = 0x7f08046c;
		public static final int video_container = 0x7f08046e;
		public static final int video_view = 0x7f08046f;
		public static final int view_video = 0x7f080478;
		public static final int web_view = 0x7f080482;
		public static final int web_vodeo_end = 0x7f080483;
		public static final int web_vodeo_end_new = 0x7f080484;
		public static final int yunbao_plugin_item_img = 0x7f0804bd;
		public static final int yunbao_plugin_item_text = 0x7f0804be;
		public static final int left = 0x7f0801fe;
		public static final int right = 0x7f0802bf;
		public static final int tv_advert = 0x7f080420;
		public static final int tv_app_desc = 0x7f080421;
		public static final int tv_app_score = 0x7f080426;
		public static final int tv_app_title = 0x7f080427;

	}

	public static final class layout {
		private layout() {
		}

		public static final int dlg_dislike_custom = 0x7f0b0048;
		public static final int qys_activity_dialog_advert = 0x7f0b00db;
		public static final int qys_activity_media_video = 0x7f0b00dc;
		public static final int qys_activity_video = 0x7f0b00dd;
		public static final int qys_banner_view = 0x7f0b00de;
		public static final int qys_dialog_advert_normal = 0x7f0b00df;
		public static final int qys_dialog_plugin = 0x7f0b00e0;
		public static final int qys_dynamic_webview = 0x7f0b00e1;
		public static final int qys_item_native_array_pic = 0x7f0b00e2;
		public static final int qys_item_native_big_pic = 0x7f0b00e3;
		public static final int qys_item_native_own_array_pic = 0x7f0b00e4;
		public static final int qys_item_native_own_big_pic = 0x7f0b00e5;
		public static final int qys_item_native_small_pic = 0x7f0b00e6;
		public static final int qys_item_native_video = 0x7f0b00e7;
		public static final int qys_item_native_video_old = 0x7f0b00e8;
		public static final int qys_jy_native_ad = 0x7f0b00e9;
		public static final int qys_my_video_view = 0x7f0b00ea;
		public static final int qys_splash_view = 0x7f0b00eb;
		public static final int yunbao_plugin_icon_h = 0x7f0b015c;
		public static final int yunbao_plugin_icon_v = 0x7f0b015d;
	}

	public static final class raw {
		private raw() {
		}

		public static final int keep = 0x7f0e0001;
	}

	public static final class string {
		private string() {
		}

		public static final int app_name = 0x7f0f003d;
		public static final int qys_advert = 0x7f0f0101;
		public static final int qys_back = 0x7f0f0102;
		public static final int qys_close = 0x7f0f0103;
		public static final int qys_close_ad = 0x7f0f0104;
		public static final int qys_dialog_video = 0x7f0f0105;
		public static final int qys_download_app = 0x7f0f0106;
		public static final int qys_look_detail = 0x7f0f0107;
		public static final int qys_look_text = 0x7f0f0108;
		public static final int qys_no_url = 0x7f0f0109;
		public static final int qys_plugin_dialog_network_btn1 = 0x7f0f010a;
		public static final int qys_plugin_dialog_network_btn2 = 0x7f0f010b;
		public static final int qys_plugin_dialog_no_wifi_msg = 0x7f0f010c;
		public static final int qys_plugin_dialog_no_wifi_title = 0x7f0f010d;
		public static final int qys_replay = 0x7f0f010e;
		public static final int qys_skip = 0x7f0f010f;
		public static final int qys_skip_second = 0x7f0f0110;
	}

	public static final class style {
		private style() {
		}

		public static final int qys_activity = 0x7f1002e2;
		public static final int qys_logo_pic = 0x7f1002e3;
		public static final int qys_logo_test = 0x7f1002e4;
		public static final int qys_theme = 0x7f1002e5;
		public static final int qys_transparent_style = 0x7f1002e6;
		public static final int qys_transparent_style_dialog = 0x7f1002e7;
	}

	public static final class styleable {
		private styleable() {
		}

		public static final int[] Qys_SimpleRatingBar = {0x7f030264, 0x7f030265, 0x7f030266, 0x7f030267, 0x7f030268, 0x7f030269, 0x7f03026a, 0x7f03026b, 0x7f03026c, 0x7f03026d, 0x7f03026e, 0x7f03026f, 0x7f030270, 0x7f030271, 0x7f030272, 0x7f030273, 0x7f030274, 0x7f030275, 0x7f030276};
		public static final int Qys_SimpleRatingBar_srb_backgroundColor = 0x00000000;
		public static final int Qys_SimpleRatingBar_srb_borderColor = 0x00000001;
		public static final int Qys_SimpleRatingBar_srb_drawBorderEnabled = 0x00000002;
		public static final int Qys_SimpleRatingBar_srb_fillColor = 0x00000003;
		public static final int Qys_SimpleRatingBar_srb_gravity = 0x00000004;
		public static final int Qys_SimpleRatingBar_srb_isIndicator = 0x00000005;
		public static final int Qys_SimpleRatingBar_srb_maxStarSize = 0x00000006;
		public static final int Qys_SimpleRatingBar_srb_numberOfStars = 0x00000007;
		public static final int Qys_SimpleRatingBar_srb_pressedBackgroundColor = 0x00000008;
		public static final int Qys_SimpleRatingBar_srb_pressedBorderColor = 0x00000009;
		public static final int Qys_SimpleRatingBar_srb_pressedFillColor = 0x0000000a;
		public static final int Qys_SimpleRatingBar_srb_pressedStarBackgroundColor = 0x0000000b;
		public static final int Qys_SimpleRatingBar_srb_rating = 0x0000000c;
		public static final int Qys_SimpleRatingBar_srb_starBackgroundColor = 0x0000000d;
		public static final int Qys_SimpleRatingBar_srb_starBorderWidth = 0x0000000e;
		public static final int Qys_SimpleRatingBar_srb_starCornerRadius = 0x0000000f;
		public static final int Qys_SimpleRatingBar_srb_starSize = 0x00000010;
		public static final int Qys_SimpleRatingBar_srb_starsSeparation = 0x00000011;
		public static final int Qys_SimpleRatingBar_srb_stepSize = 0x00000012;
	}

	public static final class xml {
		private xml() {
		}

		public static final int file_paths = 0x7f120001;
	}

}
