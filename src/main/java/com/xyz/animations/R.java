package com.xyz.animations;

public final class R {

    public static final class bool {
        public static final int abc_action_bar_embed_tabs = 2131034112;
    }

    public static final class attr {
        public static final int fastScrollEnabled = 2130968783;
        public static final int fastScrollHorizontalThumbDrawable = 2130968784;
        public static final int fastScrollHorizontalTrackDrawable = 2130968785;
        public static final int fastScrollVerticalThumbDrawable = 2130968786;
        public static final int fastScrollVerticalTrackDrawable = 2130968787;
        public static final int font = 2130968790;
        public static final int fontProviderAuthority = 2130968792;
        public static final int fontProviderCerts = 2130968793;
        public static final int fontProviderFetchStrategy = 2130968794;
        public static final int fontProviderFetchTimeout = 2130968795;
        public static final int fontProviderPackage = 2130968796;
        public static final int fontProviderQuery = 2130968797;
        public static final int fontStyle = 2130968798;
        public static final int fontWeight = 2130968799;
        public static final int layoutManager = 2130968854;
        public static final int reverseLayout = 2130969005;
        public static final int spanCount = 2130969025;
        public static final int stackFromEnd = 2130969036;
    }

    public static final class color {
        public static final int notification_action_color_filter = 2131099793;
        public static final int notification_icon_bg_color = 2131099798;
        public static final int ripple_material_light = 2131099834;
        public static final int secondary_text_default_material_light = 2131099841;
    }

    public static final class dimen {
        public static final int compat_button_inset_horizontal_material = 2131165269;
        public static final int compat_button_inset_vertical_material = 2131165270;
        public static final int compat_button_padding_horizontal_material = 2131165271;
        public static final int compat_button_padding_vertical_material = 2131165272;
        public static final int compat_control_corner_material = 2131165273;
        public static final int fastscroll_default_thickness = 2131165324;
        public static final int fastscroll_margin = 2131165325;
        public static final int fastscroll_minimum_range = 2131165326;
        public static final int item_touch_helper_max_drag_scroll_per_frame = 2131165342;
        public static final int item_touch_helper_swipe_escape_max_velocity = 2131165343;
        public static final int item_touch_helper_swipe_escape_velocity = 2131165344;
        public static final int notification_action_icon_size = 2131165351;
        public static final int notification_action_text_size = 2131165352;
        public static final int notification_big_circle_margin = 2131165353;
        public static final int notification_content_margin_start = 2131165354;
        public static final int notification_large_icon_height = 2131165355;
        public static final int notification_large_icon_width = 2131165356;
        public static final int notification_main_column_padding_top = 2131165357;
        public static final int notification_media_narrow_margin = 2131165358;
        public static final int notification_right_icon_size = 2131165359;
        public static final int notification_right_side_padding_top = 2131165360;
        public static final int notification_small_icon_background_padding = 2131165361;
        public static final int notification_small_icon_size_as_large = 2131165362;
        public static final int notification_subtext_size = 2131165363;
        public static final int notification_top_pad = 2131165364;
        public static final int notification_top_pad_large_text = 2131165365;
    }

    public static final class drawable {
        public static final int notification_action_background = 2131230939;
        public static final int notification_bg = 2131230941;
        public static final int notification_bg_low = 2131230942;
        public static final int notification_bg_low_normal = 2131230943;
        public static final int notification_bg_low_pressed = 2131230944;
        public static final int notification_bg_normal = 2131230945;
        public static final int notification_bg_normal_pressed = 2131230946;
        public static final int notification_icon_background = 2131230952;
        public static final int notification_template_icon_bg = 2131230958;
        public static final int notification_template_icon_low_bg = 2131230959;
        public static final int notification_tile_bg = 2131230960;
        public static final int notify_panel_notification_icon_bg = 2131230969;
    }

    public static final class id {
        public static final int action_container = 2131296271;
        public static final int action_divider = 2131296273;
        public static final int action_image = 2131296274;
        public static final int action_text = 2131296280;
        public static final int actions = 2131296281;
        public static final int async = 2131296315;
        public static final int blocking = 2131296337;
        public static final int chronometer = 2131296363;
        public static final int forever = 2131296471;
        public static final int icon = 2131296484;
        public static final int icon_group = 2131296493;
        public static final int info = 2131296499;
        public static final int italic = 2131296501;
        public static final int item_touch_helper_previous_elevation = 2131296502;
        public static final int line1 = 2131296516;
        public static final int line3 = 2131296517;
        public static final int normal = 2131296544;
        public static final int notification_background = 2131296547;
        public static final int notification_main_column = 2131296559;
        public static final int notification_main_column_container = 2131296560;
        public static final int right_icon = 2131296624;
        public static final int right_side = 2131296625;
        public static final int text = 2131296705;
        public static final int text2 = 2131296706;
        public static final int time = 2131296721;
        public static final int title = 2131296722;
    }

    public static final class integer {
        public static final int status_bar_notification_info_maxnum = 2131361802;
    }

    public static final class layout {
        public static final int notification_action = 2131427420;
        public static final int notification_action_tombstone = 2131427421;
        public static final int notification_template_custom_big = 2131427428;
        public static final int notification_template_icon_group = 2131427429;
        public static final int notification_template_part_chronometer = 2131427433;
        public static final int notification_template_part_time = 2131427434;
    }

    public static final class string {
        public static final int status_bar_notification_info_overflow = 2131558656;
    }

    public static final class style {
        public static final int TextAppearance_Compat_Notification = 2131624216;
        public static final int TextAppearance_Compat_Notification_Info = 2131624217;
        public static final int TextAppearance_Compat_Notification_Line2 = 2131624219;
        public static final int TextAppearance_Compat_Notification_Time = 2131624222;
        public static final int TextAppearance_Compat_Notification_Title = 2131624224;
        public static final int Widget_Compat_NotificationActionContainer = 2131624346;
        public static final int Widget_Compat_NotificationActionText = 2131624347;
    }

    public static final class styleable {
        public static final int[] FontFamily = new int[]{2130968792, 2130968793, 2130968794, 2130968795, 2130968796, 2130968797};
        public static final int FontFamilyFont_font = 0;
        public static final int FontFamilyFont_fontStyle = 1;
        public static final int FontFamilyFont_fontWeight = 2;
        public static final int[] FontFamilyFont = new int[]{2130968790, 2130968798, 2130968799};
        public static final int FontFamily_fontProviderAuthority = 0;
        public static final int FontFamily_fontProviderCerts = 1;
        public static final int FontFamily_fontProviderFetchStrategy = 2;
        public static final int FontFamily_fontProviderFetchTimeout = 3;
        public static final int FontFamily_fontProviderPackage = 4;
        public static final int FontFamily_fontProviderQuery = 5;
        public static final int RecyclerView_android_descendantFocusability = 1;
        public static final int RecyclerView_android_orientation = 0;
        public static final int RecyclerView_fastScrollEnabled = 2;
        public static final int RecyclerView_fastScrollHorizontalThumbDrawable = 3;
        public static final int RecyclerView_fastScrollHorizontalTrackDrawable = 4;
        public static final int RecyclerView_fastScrollVerticalThumbDrawable = 5;
        public static final int RecyclerView_fastScrollVerticalTrackDrawable = 6;
        public static final int RecyclerView_layoutManager = 7;
        public static final int RecyclerView_reverseLayout = 8;
        public static final int RecyclerView_spanCount = 9;
        public static final int RecyclerView_stackFromEnd = 10;
        public static final int[] RecyclerView = new int[]{16842948, 16842993, 2130968783, 2130968784, 2130968785, 2130968786, 2130968787, 2130968854, 2130969005, 2130969025, 2130969036};
    }
}
