package com.norlanor.sdk;

public final class R {
    private R() {
    }

    public static final class anim {
        public static final int ym_translate_in_from_top = 0x7f010012;
        public static final int ym_translate_out_to_top = 0x7f010013;

        private anim() {}
    }

    public static final class color {
        public static final int client_bg = 0x7f050042;

        private color() {}
    }

    public static final class drawable {
        public static final int ym_ad_icon = 0x7f0701ae;
        public static final int ym_coin = 0x7f0701af;
        public static final int ym_h5_error_tips_bg = 0x7f0701b0;
        public static final int ym_loading = 0x7f0701b1;
        public static final int ym_mark_bg = 0x7f0701b2;
        public static final int ym_progress_bar_states = 0x7f0701b3;
        public static final int ym_progress_bg = 0x7f0701b4;
        public static final int ym_progress_bg2 = 0x7f0701b5;
        public static final int ym_progress_bg3 = 0x7f0701b6;
        public static final int ym_progress_bg4 = 0x7f0701b7;
        public static final int ym_progress_bg5 = 0x7f0701b8;
        public static final int ym_progress_bg6 = 0x7f0701b9;
        public static final int ym_progress_bg7 = 0x7f0701ba;
        public static final int ym_progress_fg6 = 0x7f0701bb;
        public static final int ym_progressbar_expand_bg = 0x7f0701bc;
        public static final int ym_progressbar_expand_bg2 = 0x7f0701bd;
        public static final int ym_progressbar_expand_bg3 = 0x7f0701be;
        public static final int ym_title_coin = 0x7f0701bf;
        public static final int ym_toolbar_back = 0x7f0701c0;
        public static final int ym_toolbar_close = 0x7f0701c1;

        private drawable() {}
    }

    public static final class id {
        public static final int ym_circleProgress = 0x7f080372;
        public static final int ym_circleProgressBg_iv = 0x7f080373;
        public static final int ym_circleProgressFg_iv = 0x7f080374;
        public static final int ym_circleProgressLoad = 0x7f080375;
        public static final int ym_circleProgress_ll = 0x7f080376;
        public static final int ym_circle_coin_tv = 0x7f080377;
        public static final int ym_content_fl = 0x7f080378;
        public static final int ym_content_wv = 0x7f080379;
        public static final int ym_custom_header_container = 0x7f08037a;
        public static final int ym_des_tv = 0x7f08037b;
        public static final int ym_error_tv = 0x7f08037c;
        public static final int ym_progressBar1 = 0x7f08037d;
        public static final int ym_progressBar_Expand_ll = 0x7f08037e;
        public static final int ym_progressBar_ll = 0x7f08037f;
        public static final int ym_reward_progress = 0x7f080380;
        public static final int ym_root_view = 0x7f080381;
        public static final int ym_space = 0x7f080382;
        public static final int ym_statusbarutil_fake_status_bar_view = 0x7f080383;
        public static final int ym_statusbarutil_translucent_view = 0x7f080384;
        public static final int ym_tips_title = 0x7f080385;
        public static final int ym_title_coin_iv = 0x7f080386;
        public static final int ym_title_text_container = 0x7f080387;
        public static final int ym_title_tv = 0x7f080388;
        public static final int ym_toolbar_left_btn = 0x7f080389;
        public static final int ym_toolbar_right_btn = 0x7f08038a;
        public static final int ym_webview_progress = 0x7f08038b;

        private id() {}
    }

    public static final class layout {
        public static final int ym_common_login = 0x7f0b00ec;
        public static final int ym_reward_layout = 0x7f0b00ed;
        public static final int ym_reward_video_tip = 0x7f0b00ee;
        public static final int ym_task_progressbar = 0x7f0b00ef;
        public static final int ym_toast_coin_tips = 0x7f0b00f0;
        public static final int ym_toolbar_layout = 0x7f0b00f1;
        public static final int ym_webview_fragment = 0x7f0b00f2;
        public static final int ym_webview_layout = 0x7f0b00f3;

        private layout() {}
    }

    public static final class style {
        public static final int ym_from_top_anim = 0x7f0f0246;

        private style() {}
    }

    public static final class xml {
        public static final int sigmob_provider_paths = 0x7f110005;
        public static final int ym_file_paths = 0x7f110007;

        private xml() {}
    }
}
