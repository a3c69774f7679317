package com.longtailvideo.jwplayer.common;

public final class R {
    public static final class attr {
        public static final int jw_autostart = 2130772202;
        public static final int jw_captions_backgroundColor = 2130772213;
        public static final int jw_captions_backgroundOpacity = 2130772214;
        public static final int jw_captions_color = 2130772209;
        public static final int jw_captions_edgeStyle = 2130772215;
        public static final int jw_captions_fontFamily = 2130772211;
        public static final int jw_captions_fontOpacity = 2130772212;
        public static final int jw_captions_fontSize = 2130772210;
        public static final int jw_captions_windowColor = 2130772216;
        public static final int jw_captions_windowOpacity = 2130772217;
        public static final int jw_controls = 2130772204;
        public static final int jw_file = 2130772205;
        public static final int jw_image = 2130772206;
        public static final int jw_logo_file = 2130772218;
        public static final int jw_logo_hide = 2130772219;
        public static final int jw_logo_link = 2130772220;
        public static final int jw_logo_margin = 2130772221;
        public static final int jw_logo_position = 2130772222;
        public static final int jw_mute = 2130772207;
        public static final int jw_preload = 2130772208;
        public static final int jw_related_autoplayMessage = 2130772232;
        public static final int jw_related_autoplayTimer = 2130772233;
        public static final int jw_related_file = 2130772229;
        public static final int jw_related_heading = 2130772231;
        public static final int jw_related_onComplete = 2130772230;
        public static final int jw_repeat = 2130772203;
        public static final int jw_skin_active = 2130772225;
        public static final int jw_skin_background = 2130772227;
        public static final int jw_skin_inactive = 2130772226;
        public static final int jw_skin_name = 2130772224;
        public static final int jw_skin_url = 2130772228;
        public static final int jw_stretching = 2130772223;
        public static final int jw_time_slider_above = 2130772234;
    }

    public static final class styleable {
        public static final int JWPlayerView_jw_autostart = 0;
        public static final int JWPlayerView_jw_captions_backgroundColor = 11;
        public static final int JWPlayerView_jw_captions_backgroundOpacity = 12;
        public static final int JWPlayerView_jw_captions_color = 7;
        public static final int JWPlayerView_jw_captions_edgeStyle = 13;
        public static final int JWPlayerView_jw_captions_fontFamily = 9;
        public static final int JWPlayerView_jw_captions_fontOpacity = 10;
        public static final int JWPlayerView_jw_captions_fontSize = 8;
        public static final int JWPlayerView_jw_captions_windowColor = 14;
        public static final int JWPlayerView_jw_captions_windowOpacity = 15;
        public static final int JWPlayerView_jw_controls = 2;
        public static final int JWPlayerView_jw_file = 3;
        public static final int JWPlayerView_jw_image = 4;
        public static final int JWPlayerView_jw_logo_file = 16;
        public static final int JWPlayerView_jw_logo_hide = 17;
        public static final int JWPlayerView_jw_logo_link = 18;
        public static final int JWPlayerView_jw_logo_margin = 19;
        public static final int JWPlayerView_jw_logo_position = 20;
        public static final int JWPlayerView_jw_mute = 5;
        public static final int JWPlayerView_jw_preload = 6;
        public static final int JWPlayerView_jw_related_autoplayMessage = 30;
        public static final int JWPlayerView_jw_related_autoplayTimer = 31;
        public static final int JWPlayerView_jw_related_file = 27;
        public static final int JWPlayerView_jw_related_heading = 29;
        public static final int JWPlayerView_jw_related_onComplete = 28;
        public static final int JWPlayerView_jw_repeat = 1;
        public static final int JWPlayerView_jw_skin_active = 23;
        public static final int JWPlayerView_jw_skin_background = 25;
        public static final int JWPlayerView_jw_skin_inactive = 24;
        public static final int JWPlayerView_jw_skin_name = 22;
        public static final int JWPlayerView_jw_skin_url = 26;
        public static final int JWPlayerView_jw_stretching = 21;
        public static final int JWPlayerView_jw_time_slider_above = 32;
        public static final int[] JWPlayerView = new int[]{R.attr.jw_autostart, R.attr.jw_repeat, R.attr.jw_controls, R.attr.jw_file, R.attr.jw_image, R.attr.jw_mute, R.attr.jw_preload, R.attr.jw_captions_color, R.attr.jw_captions_fontSize, R.attr.jw_captions_fontFamily, R.attr.jw_captions_fontOpacity, R.attr.jw_captions_backgroundColor, R.attr.jw_captions_backgroundOpacity, R.attr.jw_captions_edgeStyle, R.attr.jw_captions_windowColor, R.attr.jw_captions_windowOpacity, R.attr.jw_logo_file, R.attr.jw_logo_hide, R.attr.jw_logo_link, R.attr.jw_logo_margin, R.attr.jw_logo_position, R.attr.jw_stretching, R.attr.jw_skin_name, R.attr.jw_skin_active, R.attr.jw_skin_inactive, R.attr.jw_skin_background, R.attr.jw_skin_url, R.attr.jw_related_file, R.attr.jw_related_onComplete, R.attr.jw_related_heading, R.attr.jw_related_autoplayMessage, R.attr.jw_related_autoplayTimer, R.attr.jw_time_slider_above};
    }

    public static final class string {
        public static final int invalid_key_edition = 2131296453;
        public static final int jw_error_cast_loading_failed = 2131296454;
        public static final int jw_error_cast_loading_failed_no_connection = 2131296455;
        public static final int jw_error_cast_loading_failed_with_status_code = 2131296456;
        public static final int jw_error_cast_media_format_unsupported = 2131296457;
        public static final int jw_error_decoder_initialization_exception = 2131296458;
        public static final int jw_error_http_data_source_exception = 2131296459;
        public static final int jw_error_illegal_argument_exception = 2131296460;
        public static final int jw_error_invalid_response_code_exception = 2131296461;
        public static final int jw_error_io_exception = 2131296462;
        public static final int jw_error_unrecognized_input_format_exception = 2131296463;
        public static final int license_contains_expiration = 2131296466;
        public static final int license_edition_not_valid_for_player = 2131296467;
        public static final int license_error = 2131296468;
        public static final int license_has_expired = 2131296469;
        public static final int segmentation_log_tag = 2131296501;
    }
}
