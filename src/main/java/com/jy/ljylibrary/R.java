package com.jy.ljylibrary;

public final class R {

    public static final class anim {
        public static int anim_enter_from_bottom=0x7f040002;
        public static int anim_exit_from_bottom=0x7f040003;
        public static int biz_news_detailpage_loading_large_anim=0x7f040004;
        public static int slide_in_from_bottom=0x7f04000a;
        public static int slide_in_from_top=0x7f04000d;
        public static int slide_out_to_bottom=0x7f04000e;
        public static int slide_out_to_top=0x7f040011;
        public static int y_fade_in=0x7f040012;
    }
    public static final class array {
        public static int jazzy_effects=0x7f0a0000;
    }
    public static final class attr {
        public static int unselectedAlpha=0x7f010000;
        public static int unselectedSaturation=0x7f010001;
        public static int unselectedScale=0x7f010002;
        public static int maxRotation=0x7f010003;
        public static int scaleDownGravity=0x7f010004;
        public static int actionDistance=0x7f010005;
        public static int style=0x7f010006;
        public static int fadeEnabled=0x7f010007;
        public static int outlineEnabled=0x7f010008;
        public static int outlineColor=0x7f010009;
        public static int vpiCirclePageIndicatorStyle=0x7f010039;
        public static int vpiIconPageIndicatorStyle=0x7f01003a;
        public static int vpiLinePageIndicatorStyle=0x7f01003b;
        public static int vpiTitlePageIndicatorStyle=0x7f01003c;
        public static int vpiTabPageIndicatorStyle=0x7f01003d;
        public static int vpiUnderlinePageIndicatorStyle=0x7f01003e;
        public static int stickyListHeadersListViewStyle=0x7f01000a;
        public static int hasStickyHeaders=0x7f01000b;
        public static int isDrawingListUnderStickyHeader=0x7f01000c;
        public static int selectedColor=0x7f010040;
        public static int strokeWidth=0x7f010041;
        public static int unselectedColor=0x7f010042;
        public static int lineWidth=0x7f010048;
        public static int gapWidth=0x7f010049;
        public static int centered=0x7f01003f;

        public static int clipPadding=0x7f01004a;
        public static int footerColor=0x7f01004b;
        public static int footerLineHeight=0x7f01004c;
        public static int footerIndicatorStyle=0x7f01004d;
        public static int footerIndicatorHeight=0x7f01004e;
        public static int footerIndicatorUnderlinePadding=0x7f01004f;
        public static int footerPadding=0x7f010050;
        public static int linePosition=0x7f010051;
        public static int selectedBold=0x7f010052;
        public static int titlePadding=0x7f010053;
        public static int topPadding=0x7f010054;
        public static int fades=0x7f010055;
        public static int fadeDelay=0x7f010056;
        public static int fadeLength=0x7f010057;
        public static int radius=0x7f010045;
        public static int snap=0x7f010046;
        public static int strokeColor=0x7f010047;
        public static int fillColor=0x7f010043;
        public static int pageColor=0x7f010044;

        public static int ptrRefreshableViewBackground=0x7f01001a;
        public static int ptrHeaderBackground=0x7f01001b;
        public static int ptrHeaderTextColor=0x7f01001c;
        public static int ptrHeaderSubTextColor=0x7f01001d;
        public static int ptrMode=0x7f01001e;
        public static int ptrShowIndicator=0x7f01001f;
        public static int ptrDrawable=0x7f010020;
        public static int ptrDrawableStart=0x7f010021;
        public static int ptrDrawableEnd=0x7f010022;
        public static int ptrOverScroll=0x7f010023;
        public static int ptrHeaderTextAppearance=0x7f010024;
        public static int ptrSubHeaderTextAppearance=0x7f010025;
        public static int ptrAnimationStyle=0x7f010026;
        public static int ptrScrollingWhileRefreshingEnabled=0x7f010027;
        public static int ptrListViewExtrasEnabled=0x7f010028;
        public static int ptrRotateDrawableWhilePulling=0x7f010029;
        public static int ptrAdapterViewBackground=0x7f01002a;
        public static int ptrDrawableTop=0x7f01002b;
        public static int ptrDrawableBottom=0x7f01002c;

        public static int border_thickness = 0x7f010017;
        public static int border_inside_color = 0x7f010018;
        public static int border_outside_color = 0x7f010019;

        public static int mcv_dateTextAppearance = 0x7f01000d;
        public static int mcv_weekDayTextAppearance = 0x7f01000e;
        public static int mcv_headerTextAppearance = 0x7f01000f;
        public static int mcv_arrowColor = 0x7f010010;
        public static int mcv_selectionColor = 0x7f010011;
        public static int mcv_showOtherDates = 0x7f010012;
        public static int mcv_weekDayLabels = 0x7f010013;
        public static int mcv_monthLabels = 0x7f010014;
        public static int mcv_tileSize = 0x7f010015;
        public static int mcv_firstDayOfWeek = 0x7f010016;

        public static int swipeOpenOnLongPress = 0x7f01002d;
        public static int swipeAnimationTime = 0x7f01002e;
        public static int swipeOffsetLeft = 0x7f01002f;
        public static int swipeOffsetRight = 0x7f010030;
        public static int swipeCloseAllItemsWhenMoveList = 0x7f010031;
        public static int swipeFrontView = 0x7f010032;
        public static int swipeBackView = 0x7f010033;
        public static int swipeMode = 0x7f010034;
        public static int swipeActionLeft = 0x7f010035;
        public static int swipeActionRight = 0x7f010036;
        public static int swipeDrawableChecked = 0x7f010037;
        public static int swipeDrawableUnchecked = 0x7f010038;

    }
    public static final class bool {

        /** Value used for the default value of the {@link com.jy.ljylibrary.R.attr#snap snap} attribute in {@link com.jy.ljylibrary.R.styleable#CirclePageIndicator CirclePageIndicator}. */
        public static int default_circle_indicator_snap=0x7f0c0001;
        /** Value used for the default value of the {@link com.jy.ljylibrary.R.attr#centered centered} attribute in {@link com.jy.ljylibrary.R.styleable#CirclePageIndicator CirclePageIndicator}. */
        public static int default_circle_indicator_centered=0x7f0c0000;

        /**
         * Value used for the default value of the {@link com.jy.ljylibrary.R.attr#centered centered} attribute in {@link com.jy.ljylibrary.R.styleable#LinePageIndicator LinePageIndicator}.
         */
        public static int default_line_indicator_centered = 0x7f0c0002;

        /**
         * Value used for the default value of the {@link com.jy.ljylibrary.R.attr#fades fades} attribute in {@link com.jy.ljylibrary.R.styleable#UnderlinePageIndicator UnderlinePageIndicator}.
         */
        public static int default_underline_indicator_fades = 0x7f0c0004;

        /**
         * Value used for the default value of the {@link com.jy.ljylibrary.R.attr#selectedBold selectedBold} attribute in {@link com.jy.ljylibrary.R.styleable#TitlePageIndicator TitlePageIndicator}.
         */
        public static int default_title_indicator_selected_bold = 0x7f0c0003;
    }
    public static final class color {

        /**
         * Default text color for the indicator titles
         */
        public static int default_title_indicator_text_color = 0x7f050017;

        /**
         * Default selected color for the indicator title
         */
        public static int default_title_indicator_selected_color = 0x7f050016;

        public static int default_title_indicator_footer_color = 0x7f050015;

        /**
         * Default selected color for the line indicator
         */
        public static int default_line_indicator_selected_color = 0x7f050013;

        /**
         * Default unselected color for the line indicator
         */
        public static int default_line_indicator_unselected_color = 0x7f050014;

        /**
         * Default selected color for the underline indicator
         */
        public static int default_underline_indicator_selected_color = 0x7f050018;

        public static int default_circle_indicator_stroke_color = 0x7f050012;
        public static int default_circle_indicator_page_color = 0x7f050011;
        public static int default_circle_indicator_fill_color = 0x7f050010;

        public static int vpi__light_theme = 0x7f05004c;
        public static int vpi__dark_theme = 0x7f05004b;

        public static int normal_color = 0x7f050003;
        public static int select_color = 0x7f050002;

        public static int default_bg = 0x7f050001;
        public static int holo_blue=0x7f050000;
        public static int vpi__background_holo_light=0x7f050009;
        public static int vpi__background_holo_dark=0x7f050008;
        public static int vpi__bright_foreground_holo_light=0x7f05000b;
        public static int vpi__bright_foreground_holo_dark=0x7f05000a;
        public static int vpi__bright_foreground_disabled_holo_dark=0x7f05000c;
        public static int vpi__bright_foreground_disabled_holo_light=0x7f05000d;
        public static int vpi__bright_foreground_inverse_holo_dark=0x7f05000e;
        public static int vpi__bright_foreground_inverse_holo_light=0x7f05000f;

        public static int biz_audio_progress_second=0x7f050007;
        public static int biz_audio_progress_first=0x7f050006;
        public static int biz_audio_progress_bg=0x7f050005;
        public static int divider_color=0x7f050004;

        public static int mcv_text_date_dark=0x7f050047;
        public static int mcv_text_date_light=0x7f050048;
        public static int switcher_item_text_selector=0x7f050049;
    }
    public static final class dimen {

        /**
         * Default line thickness for the line indicator
         */
        public static int default_line_indicator_stroke_width = 0x7f070014;

        /**
         * Default gap between lines
         */
        public static int default_line_indicator_gap_width = 0x7f070013;

        /**
         * Default line length for the line indicator
         */
        public static int default_line_indicator_line_width = 0x7f070012;

        public static int default_circle_indicator_stroke_width = 0x7f070011;
        /**
         * Default radius of the indicator circles
         */
        public static int default_circle_indicator_radius = 0x7f070010;

        /**
         * Default left and right padding for the indicator footer
         */
        public static int default_title_indicator_footer_indicator_underline_padding = 0x7f070018;
        /**
         * Default height for the indicator footer triangle
         */
        public static int default_title_indicator_footer_indicator_height = 0x7f070017;
        /**
         * Default height for the indicator footer
         */
        public static int default_title_indicator_footer_line_height = 0x7f070016;
        public static int default_title_indicator_clip_padding = 0x7f070015;
        public static int default_title_indicator_footer_padding = 0x7f070019;
        /**
         * Default padding on the left and right sides of titles
         */
        public static int default_title_indicator_title_padding = 0x7f07001b;

        /**
         * Default text size for titles
         */
        public static int default_title_indicator_text_size = 0x7f07001a;

        /**
         * Default top bottom padding for the title text
         */
        public static int default_title_indicator_top_padding = 0x7f07001c;

        public static int indicator_internal_padding = 0x7f070003;
        public static int indicator_corner_radius = 0x7f070002;

        public static int header_footer_top_bottom_padding = 0x7f070005;
        public static int header_footer_left_right_padding = 0x7f070004;

        public static int indicator_right_padding = 0x7f070001;
        public static int dgv_overlap_if_switch_straight_line = 0x7f070000;

        public static int activity_horizontal_margin = 0x7f070006;
        public static int activity_vertical_margin = 0x7f070007;

        public static int media_controller_button_height=0x7f07000e;
        public static int media_controller_view_height=0x7f07000d;
        public static int media_controller_button_width=0x7f07000f;
        public static int media_controller_top_margin = 0x7f07000b;
        public static int media_controller_bottom_margin = 0x7f07000c;
        public static int media_controller_text_size = 0x7f070008;
        public static int media_controller_seekbar_width = 0x7f070009;
        public static int media_controller_seekbar_height = 0x7f07000a;

    }
    public static final class id {

        public static int mcv_pager=0x7f080000;
        public static int dgv_wobble_tag=0x7f080001;

        public static int pulltorefresh_library_gridview = 0x7f080002;
        public static int pulltorefresh_library_scrollview = 0x7f080004;
        public static int pulltorefresh_library_viewpager = 0x7f080005;
        public static int pulltorefresh_library_webview = 0x7f080003;

        public static int cubein=0x7f0800de;
        public static int cubeout=0x7f0800df;
        public static int flipvertical=0x7f0800e1;
        public static int fliphorizontal=0x7f0800e0;
        public static int rotateup=0x7f0800e3;
        public static int rotatedown=0x7f0800e2;
        public static int stack=0x7f0800e4;
        public static int zoomin=0x7f0800e7;
        public static int zoomout=0x7f0800e8;
        public static int auto=0x7f0800dc;
        public static int accordion=0x7f0800dd;
        public static int friday=0x7f0800e9;
        public static int monday=0x7f0800ea;
        public static int saturday=0x7f0800eb;
        public static int sunday=0x7f0800ec;
        public static int thursday=0x7f0800ed;
        public static int tuesday=0x7f0800ee;
        public static int wednesday=0x7f0800ef;
        public static int both=0x7f0800f0;
        public static int disabled=0x7f0800f1;
        public static int manualOnly=0x7f0800f2;
        public static int pullDownFromTop=0x7f0800f3;
        public static int pullFromEnd=0x7f0800f4;
        public static int pullFromStart=0x7f0800f5;
        public static int pullUpFromBottom=0x7f0800f6;
        public static int rotate=0x7f0800f8;
        public static int flip=0x7f0800f7;
        public static int left=0x7f0800f9;
        public static int none=0x7f0800fa;
        public static int right=0x7f0800fb;
        public static int choice=0x7f0800fc;
        public static int dismiss=0x7f0800fd;
        public static int reveal=0x7f0800fe;
        public static int triangle=0x7f0800ff;
        public static int underline=0x7f080100;
        public static int bottom=0x7f080101;
        public static int top=0x7f080102;
        public static int standard=0x7f0800e5;
        public static int tablet=0x7f0800e6;

        public static int expand=0x7f08015d;
        public static int shrink=0x7f08015e;
        public static int time=0x7f08015c;
        public static int media_controller_progress=0x7f08015b;
        public static int pause=0x7f08015a;

        public static int video_src_switcher=0x7f08015f;
        public static int video_format_switcher=0x7f080160;
        public static int fl_inner=0x7f0801bc;
        public static int lay_pull_text=0x7f0801bf;
        public static int pull_to_refresh_image=0x7f0801bd;
        public static int pull_to_refresh_progress=0x7f0801be;
        public static int pull_to_refresh_text=0x7f0801c0;
        public static int pull_to_refresh_sub_text=0x7f0801c1;

        public static int switcher_item_container=0x7f0801e1;
        public static int switcher_select=0x7f0801e2;

        public static int progressbar=0x7f0801dd;
        public static int controller=0x7f0801dc;

        public static int video_inner_container=0x7f0801da;
        public static int video_view=0x7f0801db;
        public static int video_share_tv_view=0x7f0801de;
        public static int video_close_view=0x7f0801df;

    }

    public static final class integer {
        public static int mcv_default_tile_size=0x7f060000;
        public static int default_circle_indicator_orientation=0x7f060001;
        public static int default_title_indicator_footer_indicator_style=0x7f060002;
        public static int default_title_indicator_line_position=0x7f060003;
        public static int default_underline_indicator_fade_delay=0x7f060004;
        public static int default_underline_indicator_fade_length=0x7f060005;
    }

    public static final class drawable {

        public static int ic_launcher = 0x7f020054;

        public static int ic_default=0x7f020045;

        public static int default_ptr_flip=0x7f02002a;
        public static int default_ptr_rotate=0x7f02002b;

        public static int biz_news_detailpage_loading_large_icon=0x7f02000d;

        public static int guide_dot_white=0x7f02003c;
        public static int guide_dot_black=0x7f02003b;

        public static int biz_video_play=0x7f020013;
        public static int biz_video_pause=0x7f020012;
        public static int biz_video_expand=0x7f020010;
        public static int biz_video_shrink=0x7f020016;
        public static int biz_video_bar_bg=0x7f02000f;
        public static int biz_video_progress_thumb=0x7f020014;
        public static int biz_video_list_play_icon_big=0x7f020011;

        public static int shipin_shang=0x7f020121;
        public static int shipin_xia=0x7f020122;

        public static int icon_tv_small=0x7f020096;
        public static int biz_news_list_ad_video_close_btn=0x7f02000e;

        public static int video_format_switcher_bg=0x7f0201c1;
        public static int biz_video_progressbar=0x7f020015;

        public static int vpi__tab_indicator = 0x7f0201c2;
        public static int vpi__tab_selected_focused_holo = 0x7f0201c3;
        public static int vpi__tab_selected_holo = 0x7f0201c4;
        public static int vpi__tab_selected_pressed_holo = 0x7f0201c5;
        public static int vpi__tab_unselected_focused_holo = 0x7f0201c6;
        public static int vpi__tab_unselected_holo = 0x7f0201c7;
        public static int vpi__tab_unselected_pressed_holo = 0x7f0201c8;

        public static int indicator_bg_bottom = 0x7f02009d;
        public static int indicator_bg_top = 0x7f02009e;
        public static int indicator_arrow = 0x7f02009c;

        public static int mcv_action_next = 0x7f0200d3;
        public static int mcv_action_previous = 0x7f0200d4;

    }
    public static final class layout {

        public static int pull_to_refresh_header_horizontal=0x7f030084;
        public static int pull_to_refresh_header_vertical=0x7f030085;

        public static int biz_video_media_controller=0x7f030034;
        public static int super_vodeo_player_layout=0x7f030091;

        public static int video_easy_switcher_layout=0x7f030094;

    }
    public static final class string {

        public static int pull_to_refresh_pull_label = 0x7f090000;
        public static int pull_to_refresh_refreshing_label = 0x7f090002;
        public static int pull_to_refresh_release_label = 0x7f090001;

        public static int pull_to_refresh_from_bottom_pull_label = 0x7f090003;
        public static int pull_to_refresh_from_bottom_refreshing_label = 0x7f090005;
        public static int pull_to_refresh_from_bottom_release_label = 0x7f090004;

        public static int jyLibrary_toast_connect_Exception = 0x7f090008;
        public static int jyLibrary_toast_Connection_TimeOut = 0x7f090007;
        public static int jyLibrary_toast_xmlPullParser_Exception = 0x7f09000a;
        public static int jyLibrary_toast_Json_Exception = 0x7f090009;
        public static int jyLibrary_toast_unknownHost_Exception = 0x7f09000b;
        public static int jyLibrary_toast_Other_Exception = 0x7f09000c;
        public static int jyLibrary_toast_authFailureError_Exception = 0x7f09000d;
        public static int jyLibrary_toast_clientError_Exception = 0x7f09000e;

        public static int app_name = 0x7f090006;

    }
    public static final class style {

        public static int Theme_PageIndicatorDefaults = 0x7f0b000e;

        public static int TextAppearance_TabPageIndicator = 0x7f0b0011;

        public static int Widget = 0x7f0b000f;
        public static int Widget_TabPageIndicator = 0x7f0b0010;
        public static int Widget_IconPageIndicator = 0x7f0b0012;

        public static int TextAppearance_MaterialCalendarWidget_Header = 0x7f0b0006;
        public static int TextAppearance_MaterialCalendarWidget_Date = 0x7f0b0007;
        public static int TextAppearance_MaterialCalendarWidget_WeekDay = 0x7f0b0008;

        public static int layout_match=0x7f0b0000;
        public static int layout_wrap=0x7f0b0001;
        public static int layout_width=0x7f0b0002;
        public static int layout_height=0x7f0b0003;
        public static int layout_horizontal=0x7f0b0004;
        public static int layout_vertical=0x7f0b0005;

        public static int switcher_item_text_style=0x7f0b0009;

        public static int video_progressbar_style =0x7f0b000a;
        public static int player_controller_divider =0x7f0b000b;
        public static int player_controller_text=0x7f0b000c;

        public static int AppBaseTheme=0x7f0b000d;

    }
    public static final class styleable {

        public static final int[] FancyCoverFlow = { 0x7f010000,
                0x7f010001, 0x7f010002, 0x7f010003, 0x7f010004, 0x7f010005 };
        public static final int[] JazzyViewPager = { 0x7f010006, 0x7f010007,
                0x7f010008, 0x7f010009 };
        public static final int[] StickyListHeadersListView = { 0x0101007f,
                0x010100d5, 0x010100d6, 0x010100d7, 0x010100d8, 0x010100d9,
                0x010100de, 0x010100e0, 0x010100eb, 0x010100fb, 0x010100fc,
                0x010100fd, 0x010100fe, 0x01010100, 0x01010101, 0x01010129,
                0x0101012a, 0x0101012b, 0x01010226, 0x010102c1, 0x01010335,
                0x010103a5, 0x7f01000a, 0x7f01000b, 0x7f01000c };
        public static final int[] LinePageIndicator = { 0x010100d4,
                0x7f01003f, 0x7f010040, 0x7f010041, 0x7f010042, 0x7f010048,
                0x7f010049 };
        public static final int[] TitlePageIndicator = { 0x01010095,
                0x01010098, 0x010100d4, 0x7f010040, 0x7f01004a, 0x7f01004b,
                0x7f01004c, 0x7f01004d, 0x7f01004e, 0x7f01004f, 0x7f010050,
                0x7f010051, 0x7f010052, 0x7f010053, 0x7f010054 };
        public static final int[] UnderlinePageIndicator = { 0x010100d4,
                0x7f010040, 0x7f010055, 0x7f010056, 0x7f010057 };

        public static int FancyCoverFlow_unselectedAlpha = 0;
        public static int FancyCoverFlow_unselectedSaturation = 1;
        public static int FancyCoverFlow_unselectedScale = 2;
        public static int FancyCoverFlow_maxRotation = 3;
        public static int FancyCoverFlow_scaleDownGravity = 4;
        public static int FancyCoverFlow_actionDistance = 5;

        public static int JazzyViewPager_style = 0;
        public static int JazzyViewPager_fadeEnabled = 1;
        public static int JazzyViewPager_outlineEnabled = 2;
        public static int JazzyViewPager_outlineColor = 3;

        public static int StickyListHeadersListView_android_scrollbarStyle = 0;
        public static int StickyListHeadersListView_android_padding = 1;
        public static int StickyListHeadersListView_android_paddingLeft = 2;
        public static int StickyListHeadersListView_android_paddingTop = 3;
        public static int StickyListHeadersListView_android_paddingRight = 4;
        public static int StickyListHeadersListView_android_paddingBottom = 5;
        public static int StickyListHeadersListView_android_scrollbars = 6;
        public static int StickyListHeadersListView_android_fadingEdgeLength = 7;
        public static int StickyListHeadersListView_android_clipToPadding = 8;
        public static int StickyListHeadersListView_android_listSelector = 9;
        public static int StickyListHeadersListView_android_drawSelectorOnTop = 10;
        public static int StickyListHeadersListView_android_stackFromBottom = 11;
        public static int StickyListHeadersListView_android_scrollingCache = 12;
        public static int StickyListHeadersListView_android_transcriptMode = 13;
        public static int StickyListHeadersListView_android_cacheColorHint = 14;
        public static int StickyListHeadersListView_android_divider = 15;
        public static int StickyListHeadersListView_android_dividerHeight = 16;
        public static int StickyListHeadersListView_android_choiceMode = 17;
        public static int StickyListHeadersListView_android_fastScrollEnabled = 18;
        public static int StickyListHeadersListView_android_overScrollMode = 19;
        public static int StickyListHeadersListView_android_fastScrollAlwaysVisible = 20;
        public static int StickyListHeadersListView_android_requiresFadingEdge = 21;
        public static int StickyListHeadersListView_stickyListHeadersListViewStyle = 22;
        public static int StickyListHeadersListView_hasStickyHeaders = 23;
        public static int StickyListHeadersListView_isDrawingListUnderStickyHeader = 24;

        public static int LinePageIndicator_centered = 1;
        public static int LinePageIndicator_selectedColor = 2;
        public static int LinePageIndicator_strokeWidth = 3;
        public static int LinePageIndicator_unselectedColor = 4;
        public static int LinePageIndicator_lineWidth = 5;
        public static int LinePageIndicator_gapWidth = 6;
        public static int LinePageIndicator_android_background = 0;

        public static int TitlePageIndicator_selectedColor = 3;
        public static int TitlePageIndicator_clipPadding = 4;
        public static int TitlePageIndicator_footerColor = 5;
        public static int TitlePageIndicator_footerLineHeight = 6;
        public static int TitlePageIndicator_footerIndicatorStyle = 7;
        public static int TitlePageIndicator_footerIndicatorHeight = 8;
        public static int TitlePageIndicator_footerIndicatorUnderlinePadding = 9;
        public static int TitlePageIndicator_footerPadding = 10;
        public static int TitlePageIndicator_linePosition = 11;
        public static int TitlePageIndicator_selectedBold = 12;
        public static int TitlePageIndicator_titlePadding = 13;
        public static int TitlePageIndicator_topPadding = 14;
        public static int TitlePageIndicator_android_textSize = 0;
        public static int TitlePageIndicator_android_textColor = 1;
        public static int TitlePageIndicator_android_background = 2;

        public static int UnderlinePageIndicator_selectedColor = 1;
        public static int UnderlinePageIndicator_fades = 2;
        public static int UnderlinePageIndicator_fadeDelay = 3;
        public static int UnderlinePageIndicator_fadeLength = 4;
        public static int UnderlinePageIndicator_android_background = 0;

        public static final int[] CirclePageIndicator = { 0x010100c4,
                0x010100d4, 0x7f01003f, 0x7f010041, 0x7f010043, 0x7f010044,
                0x7f010045, 0x7f010046, 0x7f010047 };
        public static final int[] ViewPagerIndicator = { 0x7f010039,
                0x7f01003a, 0x7f01003b, 0x7f01003c, 0x7f01003d, 0x7f01003e };
        public static int CirclePageIndicator_centered = 2;
        public static int CirclePageIndicator_snap = 7;
        public static int CirclePageIndicator_fillColor = 4;
        public static int CirclePageIndicator_pageColor = 5;
        public static int CirclePageIndicator_radius = 6;
        public static int CirclePageIndicator_strokeColor = 8;
        public static int CirclePageIndicator_strokeWidth = 3;
        public static int CirclePageIndicator_android_orientation = 0;
        public static int CirclePageIndicator_android_background = 1;
        public static int ViewPagerIndicator_vpiCirclePageIndicatorStyle = 0;
        public static int ViewPagerIndicator_vpiIconPageIndicatorStyle = 1;
        public static int ViewPagerIndicator_vpiLinePageIndicatorStyle = 2;
        public static int ViewPagerIndicator_vpiTitlePageIndicatorStyle = 3;
        public static int ViewPagerIndicator_vpiTabPageIndicatorStyle = 4;
        public static int ViewPagerIndicator_vpiUnderlinePageIndicatorStyle = 5;

        public static final int[] PullToRefresh={
                0x7f01001a, 0x7f01001b, 0x7f01001c, 0x7f01001d, 0x7f01001e, 0x7f01001f,
                0x7f010020, 0x7f010021, 0x7f010022, 0x7f010023, 0x7f010024, 0x7f010025,
                0x7f010026, 0x7f010027, 0x7f010028, 0x7f010029, 0x7f01002a, 0x7f01002b,
                0x7f01002c
        };

        public static int PullToRefresh_ptrRefreshableViewBackground = 0;

        public static int PullToRefresh_ptrHeaderBackground = 1;

        public static int PullToRefresh_ptrHeaderTextColor = 2;

        public static int PullToRefresh_ptrHeaderSubTextColor = 3;

        public static int PullToRefresh_ptrMode = 4;

        public static int PullToRefresh_ptrShowIndicator = 5;

        public static int PullToRefresh_ptrDrawable = 6;

        public static int PullToRefresh_ptrDrawableStart = 7;

        public static int PullToRefresh_ptrDrawableEnd = 8;

        public static int PullToRefresh_ptrOverScroll = 9;

        public static int PullToRefresh_ptrHeaderTextAppearance = 10;

        public static int PullToRefresh_ptrSubHeaderTextAppearance = 11;

        public static int PullToRefresh_ptrAnimationStyle = 12;

        public static int PullToRefresh_ptrScrollingWhileRefreshingEnabled = 13;

        public static int PullToRefresh_ptrListViewExtrasEnabled = 14;

        public static int PullToRefresh_ptrRotateDrawableWhilePulling = 15;

        public static int PullToRefresh_ptrAdapterViewBackground = 16;

        public static int PullToRefresh_ptrDrawableTop = 17;

        public static int PullToRefresh_ptrDrawableBottom = 18;

        public static final int[] roundedimageview = { 0x7f010017,
                0x7f010018, 0x7f010019 };

        public static int roundedimageview_border_thickness = 0;

        public static int roundedimageview_border_inside_color = 1;
        public static int roundedimageview_border_outside_color = 2;

        public static int MaterialCalendarView_mcv_dateTextAppearance=0x00000000;
        public static int MaterialCalendarView_mcv_weekDayTextAppearance=0x00000001;
        public static int MaterialCalendarView_mcv_headerTextAppearance=0x00000002;
        public static int MaterialCalendarView_mcv_arrowColor=0x00000003;
        public static int MaterialCalendarView_mcv_selectionColor=0x00000004;
        public static int MaterialCalendarView_mcv_showOtherDates=0x00000005;
        public static int MaterialCalendarView_mcv_weekDayLabels=0x00000006;
        public static int MaterialCalendarView_mcv_monthLabels=0x00000007;
        public static int MaterialCalendarView_mcv_tileSize=0x00000008;
        public static int MaterialCalendarView_mcv_firstDayOfWeek=0x00000009;

        public static final int[] MaterialCalendarView={
                0x7f01000d,
                0x7f01000e,
                0x7f01000f,
                0x7f010010,
                0x7f010011,
                0x7f010012,
                0x7f010013,
                0x7f010014,
                0x7f010015,
                0x7f010016
        };

        /**
         * 可打开条目
         */
        public static int SwipeListView_swipeOpenOnLongPress=0;
        /**
         * 动画时间
         */
        public static int SwipeListView_swipeAnimationTime=1;
        /**
         * 偏移关闭左
         */
        public static int SwipeListView_swipeOffsetLeft=2;
        /**
         * 偏移关闭右
         */
        public static int SwipeListView_swipeOffsetRight=3;
        public static int SwipeListView_swipeCloseAllItemsWhenMoveList=4;

        /**
         * 显示条目布局
         */
        public static int SwipeListView_swipeFrontView=5;
        public static int SwipeListView_swipeBackView=6;
        public static int SwipeListView_swipeMode=7;
        public static int SwipeListView_swipeActionLeft=8;
        public static int SwipeListView_swipeActionRight=9;
        public static int SwipeListView_swipeDrawableChecked=10;
        public static int SwipeListView_swipeDrawableUnchecked=11;
        public static final int[] SwipeListView={
                0x7f01002d,
                0x7f01002e,
                0x7f01002f,
                0x7f010030,
                0x7f010031,
                0x7f010032,
                0x7f010033,
                0x7f010034,
                0x7f010035,
                0x7f010036,
                0x7f010037,
                0x7f010038
        };

    }
}
