/*
 * Declares a table of 1438 int constants, one per name, and performs no computation. The values
 * run without gaps from 2131296256 to 2131297693 in the character-code order of the names. Under
 * that order every capitalised name comes first. After that, names compare character by character:
 * digits sort below capitals, capitals below the underscore, and the underscore below lowercase
 * letters. Each field is a compile-time constant, so Java copies its number into every class that
 * refers to it when that class is compiled. The class has no mutable state and no required call
 * order.
 */
package com.belvelor.xiaoyu;

/**
 * The class is final and its only constructor is private, so it cannot be subclassed or
 * instantiated from outside. It is used only through its static names, written as R$id.NAME,
 * because the dollar sign is part of this top-level class's own name. Every field is a constant
 * variable, so reading one does not trigger initialization of this class.
 */
public final class R$id {

    /**
     * This is the first and lowest value. Every later constant equals 2131296256 plus its
     * zero-based position in the list, so a value can be checked by counting. BLOCK at position 1
     * is 2131296257, BOTTOM at position 3 is 2131296259, and zfb_pay at position 1437 is
     * 2131297693. The values strictly increase, so no two names share a number, and a switch over
     * these constants cannot hit a duplicate case label.
     */
    public static final int ALT = 2131296256;
    public static final int BLOCK = 2131296257;
    public static final int BOTH = 2131296258;
    /**
     * A name that is a prefix of another sorts before it, so BOTTOM (2131296259) comes before
     * BOTTOM_END (2131296260) and BOTTOM_START (2131296261). After the shared prefix, E is below
     * S, which fixes the order of those two. The lowercase bottom is a separate constant at
     * 2131296423, 164 higher. Java names are case-sensitive, so using one spelling for the other
     * still compiles but yields a different number.
     */
    public static final int BOTTOM = 2131296259;
    public static final int BOTTOM_END = 2131296260;
    public static final int BOTTOM_START = 2131296261;
    public static final int CTRL = 2131296262;
    /**
     * Sorting follows character codes rather than case-blind dictionary order. FUNCTION
     * (2131296263) comes before FixedBehind (2131296264) because U is code 85 while i is code 105.
     * FixedBehind and FixedFront then follow in their own order, with B below F, so FixedFront
     * takes 2131296265 just before LEFT.
     */
    public static final int FUNCTION = 2131296263;
    public static final int FixedBehind = 2131296264;
    public static final int FixedFront = 2131296265;
    /**
     * LEFT is 2131296266 while lowercase left is 2131296944, a gap of 678. RIGHT (2131296275) and
     * right (2131297247) differ by 972. The gaps differ because each lowercase value depends on
     * how many names sort before it. No fixed offset turns a capitalised constant into its
     * lowercase counterpart, so each must be referenced by its own name.
     */
    public static final int LEFT = 2131296266;
    /**
     * META takes 2131296267 and MatchLayout 2131296268, because at the second character E (69) is
     * below a (97). Anyone expecting case-blind order would look for MatchLayout before META and
     * find it one slot later.
     */
    public static final int META = 2131296267;
    public static final int MatchLayout = 2131296268;
    /**
     * NONE, NORMAL and NO_DEBUG take 2131296269 to 2131296271 in that order. At the third
     * character, N is below R, which puts NONE before NORMAL. For NO_DEBUG the third character is
     * the underscore (95), which is above R (82), so NO_DEBUG comes last. The lowercase none is
     * 2131297150, 881 higher.
     */
    public static final int NONE = 2131296269;
    /**
     * The lowercase twin normal is 2131297151, also exactly 881 above this value, because the
     * NONE/NORMAL pair sits side by side in both the capitalised and the lowercase runs. Code that
     * must treat both spellings alike has to test against both numbers, since neither value can be
     * derived from the other at run time.
     */
    public static final int NORMAL = 2131296270;
    public static final int NO_DEBUG = 2131296271;
    public static final int ONCE = 2131296272;
    public static final int RESTART = 2131296273;
    public static final int REVERSE = 2131296274;
    public static final int RIGHT = 2131296275;
    public static final int SELECT = 2131296276;
    public static final int SHIFT = 2131296277;
    public static final int SHOW_ALL = 2131296278;
    public static final int SHOW_PATH = 2131296279;
    public static final int SHOW_PROGRESS = 2131296280;
    public static final int SYM = 2131296281;
    /**
     * Scale (2131296282) and lowercase scale (2131297269) are 987 apart and never equal. The
     * capital S places Scale among the 32 capitalised names, while scale lands after sawtooth and
     * before scale_scroll_wheel.
     */
    public static final int Scale = 2131296282;
    public static final int TOP = 2131296283;
    public static final int TOP_END = 2131296284;
    public static final int TOP_START = 2131296285;
    public static final int TRIANGLE = 2131296286;
    /**
     * This is the last of the 32 capitalised names, at position 31, so the capitalised block spans
     * 2131296256 to 2131296287. Keeping the values gapless and in name order means that inserting
     * any name before this point would raise every later value by one. Classes already compiled
     * against the old numbers keep those old numbers until they are recompiled.
     */
    public static final int Translate = 2131296287;
    /**
     * This is the first lowercase name, at position 32 with 2131296288. From here to the end,
     * every name starts with a lowercase letter, so lowercase names fill the remaining 1406 values
     * up to 2131297693.
     */
    public static final int accelerate = 2131296288;
    public static final int accessibility_action_clickable_span = 2131296289;
    /**
     * The 32 names with suffixes 0 to 31 form one contiguous run, 2131296290 to 2131296321. They
     * are ordered by characters, not by number: 0, 1, 10 through 19, 2, 20 through 29, 3, 30, 31,
     * then 4 through 9. Adding the suffix to this value therefore does not give the matching
     * member's value.
     */
    public static final int accessibility_custom_action_0 = 2131296290;
    public static final int accessibility_custom_action_1 = 2131296291;
    /**
     * _10 is 2131296292, only two above _0, because it sorts straight after _1. _11 is 2131296293,
     * and the run continues one by one up to _19 at 2131296301.
     */
    public static final int accessibility_custom_action_10 = 2131296292;
    public static final int accessibility_custom_action_11 = 2131296293;
    public static final int accessibility_custom_action_12 = 2131296294;
    public static final int accessibility_custom_action_13 = 2131296295;
    public static final int accessibility_custom_action_14 = 2131296296;
    public static final int accessibility_custom_action_15 = 2131296297;
    public static final int accessibility_custom_action_16 = 2131296298;
    public static final int accessibility_custom_action_17 = 2131296299;
    public static final int accessibility_custom_action_18 = 2131296300;
    public static final int accessibility_custom_action_19 = 2131296301;
    /**
     * _2 is twelve above _0 (2131296302 versus 2131296290), because _1 and the ten names _10 to
     * _19 sort between them. Code that maps an index from 0 to 31 to one of these constants has to
     * list them by name, for example in an array, rather than computing _0 plus the index.
     */
    public static final int accessibility_custom_action_2 = 2131296302;
    public static final int accessibility_custom_action_20 = 2131296303;
    public static final int accessibility_custom_action_21 = 2131296304;
    public static final int accessibility_custom_action_22 = 2131296305;
    public static final int accessibility_custom_action_23 = 2131296306;
    public static final int accessibility_custom_action_24 = 2131296307;
    public static final int accessibility_custom_action_25 = 2131296308;
    public static final int accessibility_custom_action_26 = 2131296309;
    public static final int accessibility_custom_action_27 = 2131296310;
    public static final int accessibility_custom_action_28 = 2131296311;
    public static final int accessibility_custom_action_29 = 2131296312;
    /**
     * _3 is 2131296313 and sits directly before _30 (2131296314) and _31 (2131296315). _4 then
     * resumes at 2131296316, and the single digits continue to _9 at 2131296321, which ends the
     * run.
     */
    public static final int accessibility_custom_action_3 = 2131296313;
    public static final int accessibility_custom_action_30 = 2131296314;
    public static final int accessibility_custom_action_31 = 2131296315;
    public static final int accessibility_custom_action_4 = 2131296316;
    public static final int accessibility_custom_action_5 = 2131296317;
    public static final int accessibility_custom_action_6 = 2131296318;
    public static final int accessibility_custom_action_7 = 2131296319;
    public static final int accessibility_custom_action_8 = 2131296320;
    public static final int accessibility_custom_action_9 = 2131296321;
    /**
     * action (2131296322) is followed by actionDown, actionDownUp and actionUp before any action_
     * name, because D (68) and U (85) sort below the underscore (95). So action_bar only starts at
     * 2131296326. The action_ names run through action_text at 2131296342, and actions comes next
     * because s (115) is above the underscore.
     */
    public static final int action = 2131296322;
    public static final int actionDown = 2131296323;
    public static final int actionDownUp = 2131296324;
    public static final int actionUp = 2131296325;
    public static final int action_bar = 2131296326;
    public static final int action_bar_activity_content = 2131296327;
    public static final int action_bar_container = 2131296328;
    public static final int action_bar_root = 2131296329;
    public static final int action_bar_spinner = 2131296330;
    public static final int action_bar_subtitle = 2131296331;
    public static final int action_bar_title = 2131296332;
    public static final int action_container = 2131296333;
    public static final int action_context_bar = 2131296334;
    public static final int action_divider = 2131296335;
    public static final int action_image = 2131296336;
    public static final int action_menu_divider = 2131296337;
    public static final int action_menu_presenter = 2131296338;
    public static final int action_mode_bar = 2131296339;
    public static final int action_mode_bar_stub = 2131296340;
    public static final int action_mode_close_button = 2131296341;
    public static final int action_text = 2131296342;
    public static final int actions = 2131296343;
    public static final int activity_chooser_view_content = 2131296344;
    public static final int add = 2131296345;
    public static final int alertTitle = 2131296346;
    public static final int aligned = 2131296347;
    /**
     * all, allStates, allsize_textview and always take 2131296348 to 2131296351. allStates and
     * allsize_textview differ only in the case of one letter, and capital S (83) below lowercase s
     * (115) puts allStates first. They are still two constants one apart.
     */
    public static final int all = 2131296348;
    public static final int allStates = 2131296349;
    public static final int allsize_textview = 2131296350;
    public static final int always = 2131296351;
    public static final int androidx_compose_ui_view_composition_context = 2131296352;
    public static final int animateToEnd = 2131296353;
    public static final int animateToStart = 2131296354;
    public static final int answer_detail_label_list = 2131296355;
    public static final int answer_detail_label_tv = 2131296356;
    public static final int answer_history_cancel_bt = 2131296357;
    public static final int answer_history_delete_bt = 2131296358;
    public static final int answer_home_rf_view = 2131296359;
    public static final int answer_home_scroll = 2131296360;
    public static final int antiClockwise = 2131296361;
    public static final int anticipate = 2131296362;
    public static final int app_close = 2131296363;
    public static final int app_icon_live_bottom = 2131296364;
    public static final int app_icon_live_close = 2131296365;
    public static final int app_icon_live_parent = 2131296366;
    public static final int app_icon_live_title = 2131296367;
    public static final int app_icon_live_title_point = 2131296368;
    public static final int app_icon_live_user_bg = 2131296369;
    public static final int app_icon_live_user_name = 2131296370;
    public static final int app_icon_live_user_photo = 2131296371;
    public static final int app_icon_live_user_type = 2131296372;
    public static final int appsize_textview = 2131296373;
    public static final int arc = 2131296374;
    public static final int asConfigured = 2131296375;
    public static final int ask_answer_bar = 2131296376;
    public static final int ask_answer_bar_back_iv = 2131296377;
    public static final int ask_answer_bar_title = 2131296378;
    public static final int ask_answer_bar_type_img = 2131296379;
    public static final int ask_answer_consult = 2131296380;
    public static final int ask_answer_content = 2131296381;
    public static final int ask_answer_date = 2131296382;
    public static final int ask_answer_diamond = 2131296383;
    public static final int ask_answer_diamond_number = 2131296384;
    public static final int ask_answer_item_date = 2131296385;
    public static final int ask_answer_item_evaluate = 2131296386;
    public static final int ask_answer_item_introduce = 2131296387;
    public static final int ask_answer_item_money_count = 2131296388;
    public static final int ask_answer_item_money_iv = 2131296389;
    public static final int ask_answer_item_name = 2131296390;
    public static final int ask_answer_item_photo = 2131296391;
    public static final int ask_answer_item_voice = 2131296392;
    public static final int ask_answer_link_voice = 2131296393;
    public static final int ask_answer_list = 2131296394;
    public static final int ask_answer_no_data_1 = 2131296395;
    public static final int ask_answer_no_data_2 = 2131296396;
    public static final int ask_answer_no_data_parent = 2131296397;
    public static final int ask_answer_number = 2131296398;
    public static final int ask_answer_parent = 2131296399;
    public static final int ask_answer_tv = 2131296400;
    public static final int ask_answer_var_refresh = 2131296401;
    public static final int ask_answer_voice_date = 2131296402;
    public static final int ask_answer_voice_icon = 2131296403;
    public static final int ask_answer_voice_lock = 2131296404;
    public static final int async = 2131296405;
    public static final int auto = 2131296406;
    public static final int autoComplete = 2131296407;
    public static final int autoCompleteToEnd = 2131296408;
    public static final int autoCompleteToStart = 2131296409;
    public static final int avatar = 2131296410;
    public static final int balance = 2131296411;
    public static final int barrier = 2131296412;
    public static final int base_dialog_cancel = 2131296413;
    public static final int base_dialog_confirm = 2131296414;
    public static final int base_dialog_content = 2131296415;
    public static final int base_dialog_title = 2131296416;
    public static final int baseline = 2131296417;
    public static final int beginOnFirstDraw = 2131296418;
    public static final int beginning = 2131296419;
    public static final int bestChoice = 2131296420;
    public static final int bg_view = 2131296421;
    public static final int blocking = 2131296422;
    /**
     * The lowercase bottom family follows the same prefix rule: bottom is 2131296423, bottomLayout
     * 2131296424, bottomLine 2131296425, then bottom_line 2131296426, since capital L sorts below
     * the underscore. bottomLine and bottom_line are two distinct constants one apart.
     */
    public static final int bottom = 2131296423;
    public static final int bottomLayout = 2131296424;
    public static final int bottomLine = 2131296425;
    public static final int bottom_line = 2131296426;
    public static final int bounce = 2131296427;
    public static final int bounceBoth = 2131296428;
    public static final int bounceEnd = 2131296429;
    public static final int bounceStart = 2131296430;
    public static final int box_label = 2131296431;
    /**
     * The camel-case btnCheck, btnCommit and btnOk (2131296432 to 2131296434) sort before every
     * btn_ name, which begins at btn_cancel, 2131296435. The reason is again that capitals sort
     * below the underscore. btnCommit and btn_commit are therefore different values, 2131296433
     * and 2131296436.
     */
    public static final int btnCheck = 2131296432;
    public static final int btnCommit = 2131296433;
    public static final int btnOk = 2131296434;
    public static final int btn_cancel = 2131296435;
    public static final int btn_commit = 2131296436;
    public static final int btn_confirm = 2131296437;
    public static final int btn_continue = 2131296438;
    public static final int btn_delete = 2131296439;
    public static final int btn_edit = 2131296440;
    public static final int btn_follow = 2131296441;
    public static final int btn_go = 2131296442;
    public static final int btn_go_video = 2131296443;
    public static final int btn_know = 2131296444;
    public static final int btn_pay = 2131296445;
    public static final int btn_pc = 2131296446;
    public static final int buttonLayout = 2131296447;
    public static final int buttonPanel = 2131296448;
    public static final int cache_measures = 2131296449;
    public static final int callMeasure = 2131296450;
    public static final int cameraPreviewView = 2131296451;
    public static final int cameraView = 2131296452;
    public static final int cancel = 2131296453;
    public static final int cancel_bg = 2131296454;
    public static final int cancel_button = 2131296455;
    public static final int cancel_imageview = 2131296456;
    public static final int capture_layout = 2131296457;
    public static final int carryVelocity = 2131296458;
    public static final int cb_magic = 2131296459;
    public static final int cb_original = 2131296460;
    public static final int center = 2131296461;
    public static final int center_horizontal = 2131296462;
    public static final int center_vertical = 2131296463;
    public static final int chain = 2131296464;
    public static final int chains = 2131296465;
    public static final int chat_ban_list = 2131296466;
    public static final int chat_iv_back = 2131296467;
    public static final int check = 2131296468;
    public static final int checkbox = 2131296469;
    public static final int checked = 2131296470;
    public static final int chip = 2131296471;
    /**
     * Digits sort below both capitals and the underscore. So chip (2131296471) is followed by
     * chip1, chip2 and chip3 (2131296472 to 2131296474), and only then by chip_group (2131296475).
     */
    public static final int chip1 = 2131296472;
    public static final int chip2 = 2131296473;
    public static final int chip3 = 2131296474;
    public static final int chip_group = 2131296475;
    public static final int chronometer = 2131296476;
    public static final int circle_center = 2131296477;
    public static final int civ_avatar = 2131296478;
    public static final int clear_text = 2131296479;
    public static final int clip_horizontal = 2131296480;
    public static final int clip_vertical = 2131296481;
    public static final int clockwise = 2131296482;
    public static final int closest = 2131296483;
    public static final int code_login = 2131296484;
    public static final int code_login_exit = 2131296485;
    public static final int code_login_top = 2131296486;
    public static final int coil_request_manager = 2131296487;
    public static final int collapseActionView = 2131296488;
    /**
     * Each numbered family here stays contiguous. diamond_1 to _3 are 2131296489 to 2131296491,
     * and price_1 to _3 are 2131296492 to 2131296494. price_content_tv_1 to _3 come next at
     * 2131296495 to 2131296497, because a digit sorts below c. price_tv_1 lands at 2131296500,
     * eight above price_1, after price_dialog_close and price_parent.
     */
    public static final int commit_answer_diamond_1 = 2131296489;
    public static final int commit_answer_diamond_2 = 2131296490;
    public static final int commit_answer_diamond_3 = 2131296491;
    public static final int commit_answer_price_1 = 2131296492;
    public static final int commit_answer_price_2 = 2131296493;
    public static final int commit_answer_price_3 = 2131296494;
    public static final int commit_answer_price_content_tv_1 = 2131296495;
    public static final int commit_answer_price_content_tv_2 = 2131296496;
    public static final int commit_answer_price_content_tv_3 = 2131296497;
    public static final int commit_answer_price_dialog_close = 2131296498;
    public static final int commit_answer_price_parent = 2131296499;
    public static final int commit_answer_price_tv_1 = 2131296500;
    public static final int commit_answer_price_tv_2 = 2131296501;
    public static final int commit_answer_price_tv_3 = 2131296502;
    public static final int commit_answer_price_weixin = 2131296503;
    public static final int commit_answer_price_zhifubao = 2131296504;
    public static final int commit_log = 2131296505;
    public static final int commit_log_line = 2131296506;
    public static final int compatible = 2131296507;
    public static final int compose_view_saveable_id_tag = 2131296508;
    public static final int confirm_button = 2131296509;
    public static final int confirm_dialog_content = 2131296510;
    public static final int confirm_dialog_content_cancel = 2131296511;
    public static final int confirm_dialog_content_sure = 2131296512;
    public static final int constraint = 2131296513;
    public static final int consultants_list_error = 2131296514;
    public static final int consultants_list_error_bt = 2131296515;
    public static final int consultants_list_error_parent = 2131296516;
    public static final int container = 2131296517;
    public static final int container_layout = 2131296518;
    public static final int content = 2131296519;
    public static final int contentPanel = 2131296520;
    public static final int content_layout = 2131296521;
    public static final int content_recycle = 2131296522;
    public static final int content_textview = 2131296523;
    public static final int contiguous = 2131296524;
    public static final int continuousVelocity = 2131296525;
    public static final int controls_shadow = 2131296526;
    public static final int controls_wrapper = 2131296527;
    public static final int coordinator = 2131296528;
    public static final int cos = 2131296529;
    public static final int countDownView = 2131296530;
    public static final int counterclockwise = 2131296531;
    public static final int currentState = 2131296532;
    public static final int custom = 2131296533;
    public static final int customCircleProgressBar = 2131296534;
    public static final int customPanel = 2131296535;
    public static final int cut = 2131296536;
    public static final int data_error_parent = 2131296537;
    public static final int data_error_text = 2131296538;
    public static final int date_picker_actions = 2131296539;
    /**
     * Related-looking names are not kept together; each takes the slot its own spelling earns. day
     * is 2131296540, month 2131297084 and year 2131297691. By contrast, wheel_day, wheel_month and
     * wheel_year are adjacent because they share a prefix.
     */
    public static final int day = 2131296540;
    public static final int decelerate = 2131296541;
    public static final int decelerateAndComplete = 2131296542;
    public static final int decor_content_parent = 2131296543;
    public static final int default_activity_button = 2131296544;
    public static final int delete_answer_history_parent = 2131296545;
    public static final int deltaRelative = 2131296546;
    public static final int dependency_ordering = 2131296547;
    public static final int design_bottom_sheet = 2131296548;
    public static final int design_menu_item_action_area = 2131296549;
    public static final int design_menu_item_action_area_stub = 2131296550;
    public static final int design_menu_item_text = 2131296551;
    public static final int design_navigation_view = 2131296552;
    public static final int detail = 2131296553;
    public static final int dialog_button = 2131296554;
    public static final int dimensions = 2131296555;
    public static final int direct = 2131296556;
    public static final int disable = 2131296557;
    public static final int disableHome = 2131296558;
    public static final int disableIntraAutoTransition = 2131296559;
    public static final int disablePostScroll = 2131296560;
    public static final int disableScroll = 2131296561;
    public static final int discover_home_again_vs = 2131296562;
    public static final int discover_home_banner_view = 2131296563;
    public static final int discover_home_filter_tab = 2131296564;
    public static final int discover_home_filter_tabLayout = 2131296565;
    public static final int discover_home_live_header = 2131296566;
    public static final int discover_home_live_list = 2131296567;
    public static final int discover_home_live_more = 2131296568;
    public static final int discover_home_recommend_list = 2131296569;
    public static final int discover_home_recommend_list_bottom = 2131296570;
    public static final int discover_home_rf_view = 2131296571;
    public static final int discover_home_tab_type_list = 2131296572;
    public static final int discover_home_viewpager = 2131296573;
    public static final int discover_notice_content = 2131296574;
    public static final int discover_notice_more = 2131296575;
    public static final int discover_recommend_diamond = 2131296576;
    public static final int discover_recommend_good_count = 2131296577;
    public static final int discover_recommend_item_button = 2131296578;
    public static final int discover_recommend_item_call = 2131296579;
    public static final int discover_recommend_item_call_iv = 2131296580;
    public static final int discover_recommend_item_call_mill = 2131296581;
    public static final int discover_recommend_item_header = 2131296582;
    public static final int discover_recommend_item_introduction = 2131296583;
    public static final int discover_recommend_item_line = 2131296584;
    public static final int discover_recommend_item_name = 2131296585;
    public static final int discover_recommend_item_title = 2131296586;
    public static final int discover_recommend_price = 2131296587;
    public static final int discover_recommend_price_parent = 2131296588;
    public static final int discover_tab_type_item_icon = 2131296589;
    public static final int discover_tab_type_item_title = 2131296590;
    public static final int disjoint = 2131296591;
    public static final int divider = 2131296592;
    public static final int divider_end = 2131296593;
    public static final int divider_start = 2131296594;
    public static final int doubleRipple = 2131296595;
    public static final int download_info_progress = 2131296596;
    public static final int dragAnticlockwise = 2131296597;
    public static final int dragClockwise = 2131296598;
    public static final int dragDown = 2131296599;
    public static final int dragEnd = 2131296600;
    public static final int dragLeft = 2131296601;
    public static final int dragRight = 2131296602;
    public static final int dragStart = 2131296603;
    public static final int dragUp = 2131296604;
    public static final int dropdown_menu = 2131296605;
    public static final int easeIn = 2131296606;
    public static final int easeInOut = 2131296607;
    public static final int easeOut = 2131296608;
    public static final int east = 2131296609;
    public static final int edit_keyword = 2131296610;
    public static final int edit_number = 2131296611;
    public static final int edit_query = 2131296612;
    public static final int edit_time = 2131296613;
    public static final int edit_title = 2131296614;
    public static final int edit_title_img = 2131296615;
    public static final int edt_content = 2131296616;
    public static final int edt_custom = 2131296617;
    public static final int elastic = 2131296618;
    public static final int emotion_ask = 2131296619;
    public static final int emotion_ask_commit = 2131296620;
    public static final int emotion_ask_commit_edit = 2131296621;
    public static final int emotion_ask_edit = 2131296622;
    public static final int emotion_ask_edit_parent = 2131296623;
    public static final int emotion_ask_edit_text_number = 2131296624;
    public static final int emotion_ask_history_all_select_img = 2131296625;
    public static final int emotion_ask_history_bottom = 2131296626;
    public static final int emotion_ask_history_delete = 2131296627;
    public static final int emotion_ask_history_list = 2131296628;
    public static final int emotion_ask_history_no_data = 2131296629;
    public static final int emotion_ask_history_select_iv = 2131296630;
    public static final int emotion_ask_history_select_tv = 2131296631;
    public static final int emotion_ask_history_title_bar = 2131296632;
    public static final int emotion_ask_label_list = 2131296633;
    public static final int emotion_ask_text = 2131296634;
    public static final int emotion_ask_title = 2131296635;
    public static final int emotion_title_bar = 2131296636;
    public static final int enable_service_text = 2131296637;
    /**
     * end (2131296638), endLayout and endToStart all come before enterAlways (2131296641). After
     * the shared en, the d of end (100) is below the t of enter (116). The capital continuations L
     * and T keep endLayout ahead of endToStart.
     */
    public static final int end = 2131296638;
    public static final int endLayout = 2131296639;
    public static final int endToStart = 2131296640;
    public static final int enterAlways = 2131296641;
    public static final int enterAlwaysCollapsed = 2131296642;
    public static final int errorView = 2131296643;
    public static final int etMark = 2131296644;
    public static final int etName = 2131296645;
    public static final int et_phone_code = 2131296646;
    public static final int et_phone_number = 2131296647;
    public static final int evaluate_talent_edit_tv = 2131296648;
    public static final int evaluate_talent_focus_iv = 2131296649;
    public static final int evaluate_talent_focus_parent = 2131296650;
    public static final int evaluate_talent_item_label = 2131296651;
    public static final int evaluate_talent_label_list = 2131296652;
    public static final int evaluate_talent_label_parent = 2131296653;
    public static final int evaluate_talent_photo = 2131296654;
    /**
     * With only single-digit suffixes, character order matches numeric order, so _1 to _5 take
     * 2131296655 to 2131296659. Here _k equals this value plus k minus 1, for example _4 is
     * 2131296658. That shortcut stops holding once a two-digit suffix joins the family.
     */
    public static final int evaluate_talent_start_1 = 2131296655;
    public static final int evaluate_talent_start_2 = 2131296656;
    public static final int evaluate_talent_start_3 = 2131296657;
    public static final int evaluate_talent_start_4 = 2131296658;
    public static final int evaluate_talent_start_5 = 2131296659;
    public static final int evaluate_talent_voice = 2131296660;
    public static final int evaluate_talent_voice_date = 2131296661;
    public static final int evaluate_talent_voice_icon = 2131296662;
    public static final int evaluation_date_null_bg = 2131296663;
    public static final int exitUntilCollapsed = 2131296664;
    public static final int expand_activities_button = 2131296665;
    public static final int expanded_menu = 2131296666;
    public static final int fade = 2131296667;
    public static final int fans_back = 2131296668;
    public static final int fans_list_rc = 2131296669;
    public static final int fans_list_rf = 2131296670;
    public static final int fans_title = 2131296671;
    public static final int female = 2131296672;
    public static final int fill = 2131296673;
    public static final int fillCenter = 2131296674;
    public static final int fillEnd = 2131296675;
    public static final int fillStart = 2131296676;
    public static final int fill_horizontal = 2131296677;
    public static final int fill_vertical = 2131296678;
    public static final int filled = 2131296679;
    public static final int first_image = 2131296680;
    public static final int fitCenter = 2131296681;
    public static final int fitEnd = 2131296682;
    public static final int fitStart = 2131296683;
    public static final int fitToContents = 2131296684;
    public static final int fixed = 2131296685;
    public static final int flip = 2131296686;
    /**
     * floating (2131296687) precedes floating_parent, floating_user_content and
     * floating_user_photo because it is a prefix of each. The last two are ordered by c versus p,
     * ending at 2131296690 before folder_list.
     */
    public static final int floating = 2131296687;
    public static final int floating_parent = 2131296688;
    public static final int floating_user_content = 2131296689;
    public static final int floating_user_photo = 2131296690;
    public static final int folder_list = 2131296691;
    public static final int forever = 2131296692;
    public static final int fragment_container_view_tag = 2131296693;
    public static final int frost = 2131296694;
    public static final int fullscreen = 2131296695;
    public static final int genderGroup = 2131296696;
    public static final int ghost_view = 2131296697;
    public static final int ghost_view_holder = 2131296698;
    public static final int gl = 2131296699;
    public static final int glide_custom_view_target_tag = 2131296700;
    public static final int go_to_camera = 2131296701;
    public static final int gone = 2131296702;
    public static final int graph = 2131296703;
    public static final int graph_wrap = 2131296704;
    public static final int group_divider = 2131296705;
    public static final int grouping = 2131296706;
    public static final int groups = 2131296707;
    public static final int guideline = 2131296708;
    public static final int gv_price = 2131296709;
    public static final int head_arrowImageView = 2131296710;
    public static final int header_title = 2131296711;
    public static final int hide_in_inspector_tag = 2131296712;
    public static final int hideable = 2131296713;
    public static final int hms_message_text = 2131296714;
    public static final int hms_progress_bar = 2131296715;
    public static final int hms_progress_text = 2131296716;
    /**
     * home (2131296717), homeAsUp and homeBack come before every home_ name, so the long
     * home_answer run starts at 2131296720. Inside that run, home_answer_test_answer_img
     * (2131296749) sits just before home_answer_test_answer_img_2 and _3 (2131296750 and
     * 2131296751), because a name sorts ahead of any longer name it prefixes.
     */
    public static final int home = 2131296717;
    public static final int homeAsUp = 2131296718;
    public static final int homeBack = 2131296719;
    public static final int home_answer_emotion_ask_bt = 2131296720;
    public static final int home_answer_emotion_ask_content = 2131296721;
    public static final int home_answer_emotion_ask_iv = 2131296722;
    public static final int home_answer_emotion_ask_parent = 2131296723;
    public static final int home_answer_emotion_ask_title = 2131296724;
    public static final int home_answer_item_content = 2131296725;
    public static final int home_answer_item_date = 2131296726;
    public static final int home_answer_item_diamond = 2131296727;
    public static final int home_answer_item_diamond_number = 2131296728;
    public static final int home_answer_item_number = 2131296729;
    public static final int home_answer_item_parent = 2131296730;
    public static final int home_answer_item_title = 2131296731;
    public static final int home_answer_item_type_img = 2131296732;
    public static final int home_answer_line = 2131296733;
    public static final int home_answer_list = 2131296734;
    public static final int home_answer_logo = 2131296735;
    public static final int home_answer_logo_img = 2131296736;
    public static final int home_answer_new_data_parent = 2131296737;
    public static final int home_answer_new_data_tv = 2131296738;
    public static final int home_answer_setting_img = 2131296739;
    public static final int home_answer_talent_type_img = 2131296740;
    public static final int home_answer_talent_type_text = 2131296741;
    public static final int home_answer_talent_voice_parent = 2131296742;
    public static final int home_answer_talent_voice_select_img = 2131296743;
    public static final int home_answer_talent_voice_text = 2131296744;
    public static final int home_answer_test_answer = 2131296745;
    public static final int home_answer_test_answer_content_1 = 2131296746;
    public static final int home_answer_test_answer_content_2 = 2131296747;
    public static final int home_answer_test_answer_content_3 = 2131296748;
    public static final int home_answer_test_answer_img = 2131296749;
    public static final int home_answer_test_answer_img_2 = 2131296750;
    public static final int home_answer_test_answer_img_3 = 2131296751;
    public static final int home_answer_test_answer_parent_1 = 2131296752;
    public static final int home_answer_test_answer_parent_2 = 2131296753;
    public static final int home_answer_test_answer_parent_3 = 2131296754;
    public static final int home_answer_test_answer_title = 2131296755;
    public static final int home_answer_text = 2131296756;
    public static final int home_answer_text_logo_img = 2131296757;
    public static final int home_answer_user_answer_type_img = 2131296758;
    public static final int home_answer_user_answer_type_parent = 2131296759;
    public static final int home_answer_user_answer_type_text = 2131296760;
    public static final int home_answer_user_focus = 2131296761;
    public static final int home_answer_user_name = 2131296762;
    public static final int home_answer_user_name_parent = 2131296763;
    public static final int home_answer_user_parent = 2131296764;
    public static final int home_answer_user_photo = 2131296765;
    public static final int home_answer_user_voice = 2131296766;
    public static final int home_answer_wallet_img = 2131296767;
    public static final int home_answer_wallet_tv = 2131296768;
    public static final int home_bottom_tab_answer_img = 2131296769;
    public static final int home_bottom_tab_discover_img = 2131296770;
    public static final int home_bottom_tab_message = 2131296771;
    public static final int home_bottom_tab_message_img = 2131296772;
    public static final int home_discover_again_bt = 2131296773;
    public static final int home_message_chat_item_content = 2131296774;
    public static final int home_message_chat_item_count = 2131296775;
    public static final int home_message_chat_item_name = 2131296776;
    public static final int home_message_chat_item_photo = 2131296777;
    public static final int home_message_chat_item_time = 2131296778;
    public static final int home_message_chat_item_vip = 2131296779;
    public static final int home_message_chat_recycler = 2131296780;
    public static final int home_message_error = 2131296781;
    public static final int home_message_fragment_refresh = 2131296782;
    public static final int home_message_recycler = 2131296783;
    public static final int honorRequest = 2131296784;
    public static final int horizontal = 2131296785;
    public static final int horizontal_only = 2131296786;
    public static final int ib_delete = 2131296787;
    public static final int icon = 2131296788;
    public static final int icon_group = 2131296789;
    public static final int id_recycler = 2131296790;
    public static final int ifRoom = 2131296791;
    public static final int ignore = 2131296792;
    public static final int ignoreRequest = 2131296793;
    public static final int im_chat_back = 2131296794;
    public static final int im_chat_back_user_name = 2131296795;
    public static final int im_chat_back_user_photo = 2131296796;
    public static final int im_chat_call_voice_close = 2131296797;
    public static final int im_chat_call_voice_connect = 2131296798;
    public static final int im_chat_call_voice_content = 2131296799;
    public static final int im_chat_call_voice_iv = 2131296800;
    public static final int im_chat_call_voice_parent = 2131296801;
    public static final int im_chat_call_voice_photo = 2131296802;
    public static final int im_chat_call_voice_title = 2131296803;
    public static final int im_chat_call_voice_user_name = 2131296804;
    public static final int im_chat_edit = 2131296805;
    public static final int im_chat_face_icon = 2131296806;
    public static final int im_chat_face_view = 2131296807;
    public static final int im_chat_focus = 2131296808;
    public static final int im_chat_gift_bg = 2131296809;
    public static final int im_chat_gift_circle_bg = 2131296810;
    public static final int im_chat_gift_content = 2131296811;
    public static final int im_chat_gift_count = 2131296812;
    public static final int im_chat_gift_img = 2131296813;
    public static final int im_chat_image_view = 2131296814;
    public static final int im_chat_more = 2131296815;
    public static final int im_chat_more_icon = 2131296816;
    public static final int im_chat_more_parent = 2131296817;
    public static final int im_chat_more_rc = 2131296818;
    public static final int im_chat_more_text = 2131296819;
    public static final int im_chat_msg_voice_img = 2131296820;
    public static final int im_chat_msg_voice_tv = 2131296821;
    public static final int im_chat_other_icon = 2131296822;
    public static final int im_chat_other_msg_content = 2131296823;
    public static final int im_chat_other_msg_photo = 2131296824;
    public static final int im_chat_other_msg_photo_vip = 2131296825;
    public static final int im_chat_other_msg_time = 2131296826;
    public static final int im_chat_self_msg_content = 2131296827;
    public static final int im_chat_self_msg_photo = 2131296828;
    public static final int im_chat_self_msg_photo_vip = 2131296829;
    public static final int im_chat_self_msg_time = 2131296830;
    public static final int im_chat_send_number_tv = 2131296831;
    public static final int im_chat_send_parent = 2131296832;
    public static final int im_chat_send_tv = 2131296833;
    public static final int im_chat_talent_top_bar = 2131296834;
    public static final int im_chat_talent_top_bar_back = 2131296835;
    public static final int im_chat_talent_top_bar_bg = 2131296836;
    public static final int im_chat_talent_top_bar_more = 2131296837;
    public static final int im_chat_talent_top_bar_name = 2131296838;
    public static final int im_chat_talent_top_bar_user_content = 2131296839;
    public static final int im_chat_talent_top_bar_user_content_parent = 2131296840;
    public static final int im_chat_talent_top_bar_user_label_list = 2131296841;
    public static final int im_chat_talent_top_bar_user_photo = 2131296842;
    public static final int im_chat_text_bg = 2131296843;
    public static final int im_chat_text_view = 2131296844;
    public static final int im_chat_voice_back = 2131296845;
    public static final int im_chat_voice_close = 2131296846;
    public static final int im_chat_voice_connect_parent = 2131296847;
    public static final int im_chat_voice_hint = 2131296848;
    public static final int im_chat_voice_img = 2131296849;
    public static final int im_chat_voice_microphone = 2131296850;
    public static final int im_chat_voice_microphone_tv = 2131296851;
    public static final int im_chat_voice_more = 2131296852;
    public static final int im_chat_voice_opposite_user_phone = 2131296853;
    public static final int im_chat_voice_parent = 2131296854;
    public static final int im_chat_voice_speaker = 2131296855;
    public static final int im_chat_voice_speaker_tv = 2131296856;
    public static final int im_chat_voice_time = 2131296857;
    public static final int im_chat_voice_tv = 2131296858;
    public static final int im_chat_voice_user_name = 2131296859;
    public static final int im_chat_voice_user_parent = 2131296860;
    public static final int im_chat_voice_user_phone = 2131296861;
    public static final int im_chat_voice_wallet_parent = 2131296862;
    public static final int im_chat_voice_wallet_text = 2131296863;
    public static final int im_item_icon = 2131296864;
    public static final int im_more_words_item_edit = 2131296865;
    public static final int im_more_words_item_tv = 2131296866;
    public static final int im_more_words_view_parent = 2131296867;
    public static final int im_words_remove_cancel = 2131296868;
    public static final int im_words_remove_parent = 2131296869;
    public static final int im_words_remove_sure = 2131296870;
    /**
     * image and the image_ names occupy 2131296871 to 2131296879, all before img (2131296880),
     * because at the second character a (97) is below m (109). img, imgCodeLayout, imgEmoji and
     * img_delete then take 2131296880 to 2131296883, again with capitals ahead of the underscore.
     */
    public static final int image = 2131296871;
    public static final int image_flash = 2131296872;
    public static final int image_preview = 2131296873;
    public static final int image_switch = 2131296874;
    public static final int image_view_crop = 2131296875;
    public static final int image_view_logo = 2131296876;
    public static final int image_view_state_aspect_ratio = 2131296877;
    public static final int image_view_state_rotate = 2131296878;
    public static final int image_view_state_scale = 2131296879;
    public static final int img = 2131296880;
    public static final int imgCodeLayout = 2131296881;
    public static final int imgEmoji = 2131296882;
    public static final int img_delete = 2131296883;
    public static final int immediateStop = 2131296884;
    public static final int included = 2131296885;
    public static final int income_tag = 2131296886;
    public static final int info = 2131296887;
    public static final int inputCode = 2131296888;
    public static final int inputImgCode = 2131296889;
    public static final int inspection_slot_table_set = 2131296890;
    public static final int invisible = 2131296891;
    public static final int inward = 2131296892;
    public static final int ircyv_income_detail = 2131296893;
    public static final int irv = 2131296894;
    public static final int italic = 2131296895;
    /**
     * item1 to item4 are 2131296896 to 2131296899, followed by itemLayout (2131296900) and then
     * item_touch_helper_previous_elevation (2131296901). This run shows the full ordering at once:
     * digits (48 to 57) below capitals (65 to 90), and capitals below the underscore (95).
     */
    public static final int item1 = 2131296896;
    public static final int item2 = 2131296897;
    public static final int item3 = 2131296898;
    public static final int item4 = 2131296899;
    public static final int itemLayout = 2131296900;
    public static final int item_touch_helper_previous_elevation = 2131296901;
    public static final int ivArrow = 2131296902;
    public static final int ivClose = 2131296903;
    public static final int ivEditor = 2131296904;
    public static final int ivImage = 2131296905;
    public static final int ivPicture = 2131296906;
    public static final int ivPlay = 2131296907;
    public static final int iv_agreement = 2131296908;
    public static final int iv_back = 2131296909;
    public static final int iv_bg = 2131296910;
    public static final int iv_bg_cover = 2131296911;
    public static final int iv_check = 2131296912;
    public static final int iv_close = 2131296913;
    public static final int iv_cloud = 2131296914;
    public static final int iv_dialogBG = 2131296915;
    public static final int iv_dong = 2131296916;
    public static final int iv_dot = 2131296917;
    public static final int iv_follow = 2131296918;
    public static final int iv_icon = 2131296919;
    public static final int iv_jingxuan = 2131296920;
    public static final int iv_line = 2131296921;
    public static final int iv_live_type = 2131296922;
    public static final int iv_message_dot = 2131296923;
    public static final int iv_mode = 2131296924;
    public static final int iv_next = 2131296925;
    public static final int iv_pause = 2131296926;
    public static final int iv_photo = 2131296927;
    public static final int iv_play = 2131296928;
    public static final int iv_prev = 2131296929;
    public static final int iv_price = 2131296930;
    public static final int iv_setting = 2131296931;
    public static final int iv_video = 2131296932;
    public static final int iv_x = 2131296933;
    public static final int jumpToEnd = 2131296934;
    public static final int jumpToStart = 2131296935;
    public static final int label_list = 2131296936;
    public static final int labeled = 2131296937;
    public static final int layout = 2131296938;
    public static final int layoutPlayAudio = 2131296939;
    public static final int layout_aspect_ratio = 2131296940;
    public static final int layout_rotate_wheel = 2131296941;
    public static final int layout_scale_wheel = 2131296942;
    public static final int layout_scr_bottom = 2131296943;
    /**
     * left (2131296944) is followed by leftToRight and left_back, and then by legacy at
     * 2131296947. Capital T sorts before the underscore, and f (102) below g (103) puts the whole
     * left group ahead of legacy.
     */
    public static final int left = 2131296944;
    public static final int leftToRight = 2131296945;
    public static final int left_back = 2131296946;
    public static final int legacy = 2131296947;
    public static final int lightening_value = 2131296948;
    public static final int line1 = 2131296949;
    public static final int line3 = 2131296950;
    public static final int linear = 2131296951;
    public static final int listMode = 2131296952;
    public static final int list_item = 2131296953;
    public static final int live_anchor_bottom_camera = 2131296954;
    public static final int live_anchor_bottom_config_vs = 2131296955;
    public static final int live_anchor_bottom_float_view = 2131296956;
    public static final int live_anchor_bottom_wheat = 2131296957;
    public static final int live_anchor_config_bottom_parent = 2131296958;
    public static final int live_anchor_config_parent = 2131296959;
    public static final int live_anchor_config_vs = 2131296960;
    public static final int live_audience_list = 2131296961;
    public static final int live_bottom_parent = 2131296962;
    public static final int live_config_background_img = 2131296963;
    public static final int live_config_background_music = 2131296964;
    public static final int live_config_face = 2131296965;
    public static final int live_config_send_time = 2131296966;
    public static final int live_config_visitor_reminder = 2131296967;
    public static final int live_exit_close = 2131296968;
    public static final int live_exit_content = 2131296969;
    public static final int live_exit_dialog_cancel = 2131296970;
    public static final int live_exit_dialog_sure = 2131296971;
    public static final int live_exit_iv = 2131296972;
    public static final int live_memg = 2131296973;
    public static final int live_msg_item_content = 2131296974;
    public static final int live_msg_item_photo = 2131296975;
    public static final int live_msg_rc = 2131296976;
    public static final int live_msg_welcome_anchor_tag = 2131296977;
    public static final int live_msg_welcome_anchor_welcome_user = 2131296978;
    public static final int live_msg_welcome_item_photo = 2131296979;
    public static final int live_send_msg_bg = 2131296980;
    public static final int live_send_msg_bt = 2131296981;
    public static final int live_send_msg_et = 2131296982;
    public static final int live_show_heart = 2131296983;
    public static final int live_surfaceView_parent = 2131296984;
    public static final int live_system_tip = 2131296985;
    public static final int live_tip = 2131296986;
    public static final int live_user_bottom_config_vs = 2131296987;
    public static final int live_user_bottom_float_view = 2131296988;
    public static final int live_user_bottom_gift = 2131296989;
    public static final int live_user_bottom_msg = 2131296990;
    public static final int live_user_bottom_recharge = 2131296991;
    public static final int live_user_config_bottom_parent = 2131296992;
    public static final int live_user_content = 2131296993;
    public static final int live_user_content_dialog_avatar = 2131296994;
    public static final int live_user_content_dialog_close = 2131296995;
    public static final int live_user_content_dialog_focus = 2131296996;
    public static final int live_user_content_dialog_name = 2131296997;
    public static final int live_user_content_dialog_send_time = 2131296998;
    public static final int live_user_content_parent = 2131296999;
    /**
     * Its value, 2131297000, looks round only by chance. It is simply position 744 in the list,
     * since 2131296256 plus 744 gives 2131297000, like any other entry.
     */
    public static final int live_user_fans_count = 2131297000;
    public static final int live_user_focus = 2131297001;
    public static final int live_user_list_item_iv = 2131297002;
    public static final int live_user_list_parent = 2131297003;
    public static final int live_user_name = 2131297004;
    public static final int live_user_photo = 2131297005;
    public static final int live_user_voice_content = 2131297006;
    public static final int live_user_voice_parent = 2131297007;
    public static final int live_voice_anchor_avatar = 2131297008;
    public static final int live_voice_anchor_avatar_parent = 2131297009;
    public static final int live_voice_close_iv = 2131297010;
    public static final int live_voice_dialog_avatar = 2131297011;
    public static final int live_voice_dialog_close = 2131297012;
    public static final int live_voice_dialog_confirm = 2131297013;
    public static final int live_voice_dialog_price = 2131297014;
    public static final int live_voice_listen_iv = 2131297015;
    public static final int live_voice_opposite_user_phone = 2131297016;
    public static final int live_voice_parent = 2131297017;
    public static final int live_voice_recharge = 2131297018;
    public static final int live_voice_speaker_iv = 2131297019;
    public static final int live_voice_time = 2131297020;
    public static final int live_voice_user_avatar = 2131297021;
    public static final int live_voice_user_avatar_img = 2131297022;
    public static final int live_voice_user_avatar_parent = 2131297023;
    public static final int live_voice_user_phone = 2131297024;
    public static final int live_voice_vs = 2131297025;
    public static final int live_voice_wheat_iv = 2131297026;
    /**
     * Numeric suffixes again sort as text: ll_1, ll_10, ll_100, ll_1000 and ll_66 take 2131297027
     * to 2131297031. ll_66 follows ll_1000 because 6 is above 1 at the first differing character.
     * ll_1 sits at position 771, which 2131296256 plus 771 confirms.
     */
    public static final int ll_1 = 2131297027;
    public static final int ll_10 = 2131297028;
    public static final int ll_100 = 2131297029;
    public static final int ll_1000 = 2131297030;
    public static final int ll_66 = 2131297031;
    public static final int ll_bottom = 2131297032;
    public static final int ll_btn = 2131297033;
    public static final int ll_content = 2131297034;
    public static final int ll_control = 2131297035;
    public static final int ll_dot = 2131297036;
    public static final int ll_edit = 2131297037;
    public static final int ll_follow = 2131297038;
    public static final int ll_setting = 2131297039;
    public static final int loading = 2131297040;
    public static final int loadingView = 2131297041;
    public static final int loading_view_img = 2131297042;
    public static final int longImg = 2131297043;
    public static final int lv_pay = 2131297044;
    public static final int main_bottom_line = 2131297045;
    public static final int main_smartrefreshlayout = 2131297046;
    public static final int male = 2131297047;
    public static final int margin = 2131297048;
    /**
     * mark_start_1 to _5 are 2131297049 to 2131297053. They are separate from
     * evaluate_talent_start_1 to _5 (2131296655 to 2131296659) and from talent_start_1 to _5
     * (2131297430 to 2131297434). Equal suffixes in different families share no value, so a number
     * from one family never equals a number from another.
     */
    public static final int mark_start_1 = 2131297049;
    public static final int mark_start_2 = 2131297050;
    public static final int mark_start_3 = 2131297051;
    public static final int mark_start_4 = 2131297052;
    public static final int mark_start_5 = 2131297053;
    public static final int masked = 2131297054;
    public static final int match_constraint = 2131297055;
    public static final int match_parent = 2131297056;
    public static final int material_clock_display = 2131297057;
    public static final int material_clock_face = 2131297058;
    public static final int material_clock_hand = 2131297059;
    public static final int material_clock_period_am_button = 2131297060;
    public static final int material_clock_period_pm_button = 2131297061;
    public static final int material_clock_period_toggle = 2131297062;
    public static final int material_hour_text_input = 2131297063;
    public static final int material_hour_tv = 2131297064;
    public static final int material_label = 2131297065;
    public static final int material_minute_text_input = 2131297066;
    public static final int material_minute_tv = 2131297067;
    public static final int material_textinput_timepicker = 2131297068;
    public static final int material_timepicker_cancel_button = 2131297069;
    public static final int material_timepicker_container = 2131297070;
    public static final int material_timepicker_edit_text = 2131297071;
    public static final int material_timepicker_mode_button = 2131297072;
    public static final int material_timepicker_ok_button = 2131297073;
    public static final int material_timepicker_view = 2131297074;
    public static final int material_value_index = 2131297075;
    public static final int menu_crop = 2131297076;
    public static final int menu_loader = 2131297077;
    public static final int message = 2131297078;
    public static final int message_list_delete = 2131297079;
    public static final int message_list_top = 2131297080;
    public static final int mic_content = 2131297081;
    public static final int middle = 2131297082;
    public static final int mini = 2131297083;
    public static final int month = 2131297084;
    public static final int month_grid = 2131297085;
    public static final int month_navigation_bar = 2131297086;
    public static final int month_navigation_fragment_toggle = 2131297087;
    public static final int month_navigation_next = 2131297088;
    public static final int month_navigation_previous = 2131297089;
    public static final int month_title = 2131297090;
    public static final int more_words_add_or_update_parent = 2131297091;
    public static final int more_words_parent = 2131297092;
    public static final int motion_base = 2131297093;
    /**
     * All mtrl_ names (2131297094 to 2131297116) sort before multiply (2131297117), because after
     * m the t (116) is below u (117).
     */
    public static final int mtrl_anchor_parent = 2131297094;
    public static final int mtrl_calendar_day_selector_frame = 2131297095;
    public static final int mtrl_calendar_days_of_week = 2131297096;
    public static final int mtrl_calendar_frame = 2131297097;
    public static final int mtrl_calendar_main_pane = 2131297098;
    public static final int mtrl_calendar_months = 2131297099;
    public static final int mtrl_calendar_selection_frame = 2131297100;
    public static final int mtrl_calendar_text_input_frame = 2131297101;
    public static final int mtrl_calendar_year_selector_frame = 2131297102;
    public static final int mtrl_card_checked_layer_id = 2131297103;
    public static final int mtrl_child_content_container = 2131297104;
    public static final int mtrl_internal_children_alpha_tag = 2131297105;
    public static final int mtrl_motion_snapshot_view = 2131297106;
    public static final int mtrl_picker_fullscreen = 2131297107;
    public static final int mtrl_picker_header = 2131297108;
    public static final int mtrl_picker_header_selection_text = 2131297109;
    public static final int mtrl_picker_header_title_and_selection = 2131297110;
    public static final int mtrl_picker_header_toggle = 2131297111;
    public static final int mtrl_picker_text_input_date = 2131297112;
    public static final int mtrl_picker_text_input_range_end = 2131297113;
    public static final int mtrl_picker_text_input_range_start = 2131297114;
    public static final int mtrl_picker_title_text = 2131297115;
    public static final int mtrl_view_tag_bottom_padding = 2131297116;
    public static final int multiply = 2131297117;
    public static final int musicSeekBar = 2131297118;
    public static final int music_progressbar = 2131297119;
    public static final int music_progressbar_sound = 2131297120;
    public static final int my_net_type_img = 2131297121;
    public static final int my_net_type_parent = 2131297122;
    public static final int my_voice_avatar = 2131297123;
    public static final int my_voice_date = 2131297124;
    public static final int my_voice_history_back = 2131297125;
    public static final int my_voice_history_list_error = 2131297126;
    public static final int my_voice_history_list_rc = 2131297127;
    public static final int my_voice_history_list_rf = 2131297128;
    public static final int my_voice_name = 2131297129;
    public static final int my_voice_time = 2131297130;
    public static final int my_voice_type = 2131297131;
    public static final int name = 2131297132;
    public static final int name_layout = 2131297133;
    public static final int name_textview = 2131297134;
    public static final int natantView = 2131297135;
    public static final int navigation_bar_item_icon_view = 2131297136;
    public static final int navigation_bar_item_labels_group = 2131297137;
    public static final int navigation_bar_item_large_label_view = 2131297138;
    public static final int navigation_bar_item_small_label_view = 2131297139;
    public static final int navigation_header_container = 2131297140;
    public static final int never = 2131297141;
    public static final int neverCompleteToEnd = 2131297142;
    public static final int neverCompleteToStart = 2131297143;
    public static final int new_im_chat_bottom = 2131297144;
    public static final int new_im_chat_bottom_msg = 2131297145;
    public static final int new_im_chat_rc = 2131297146;
    public static final int new_im_chat_toolbar = 2131297147;
    public static final int noScroll = 2131297148;
    public static final int noState = 2131297149;
    /**
     * This is the lowercase twin of NONE, 2131297150 here against 2131296269 there. none, normal,
     * north and nothing follow in a run. n below r at the third letter puts none first, m below t
     * at the fourth letter puts normal before north, and r below t at the third letter puts north
     * before nothing.
     */
    public static final int none = 2131297150;
    public static final int normal = 2131297151;
    public static final int north = 2131297152;
    public static final int nothing = 2131297153;
    public static final int notice_user_photo = 2131297154;
    public static final int notification_background = 2131297155;
    public static final int notification_bar_image = 2131297156;
    public static final int notification_main_column = 2131297157;
    public static final int notification_main_column_container = 2131297158;
    public static final int nowangLayout = 2131297159;
    public static final int off = 2131297160;
    public static final int on = 2131297161;
    public static final int onInterceptTouchReturnSwipe = 2131297162;
    public static final int outline = 2131297163;
    public static final int outward = 2131297164;
    public static final int overshoot = 2131297165;
    public static final int packed = 2131297166;
    public static final int parallax = 2131297167;
    /**
     * parent (2131297168), parentPanel, parentRelative and parent_matrix take four consecutive
     * values up to 2131297171. P below R puts parentPanel before parentRelative, and both
     * camel-case names come before the underscore form.
     */
    public static final int parent = 2131297168;
    public static final int parentPanel = 2131297169;
    public static final int parentRelative = 2131297170;
    public static final int parent_matrix = 2131297171;
    public static final int password_toggle = 2131297172;
    public static final int path = 2131297173;
    public static final int pathRelative = 2131297174;
    public static final int pay_close = 2131297175;
    public static final int pay_fail_result = 2131297176;
    public static final int pay_fail_sure = 2131297177;
    public static final int pay_for_result_bg = 2131297178;
    public static final int pay_for_result_fail = 2131297179;
    public static final int pay_for_result_success = 2131297180;
    public static final int pay_icon = 2131297181;
    public static final int pay_price_text = 2131297182;
    public static final int pay_success_length = 2131297183;
    public static final int pay_success_sure = 2131297184;
    public static final int pay_success_unit = 2131297185;
    public static final int pay_type = 2131297186;
    public static final int peekHeight = 2131297187;
    public static final int percent = 2131297188;
    public static final int percent_txt = 2131297189;
    public static final int performance = 2131297190;
    public static final int permissions_agree = 2131297191;
    public static final int permissions_cancel = 2131297192;
    public static final int permissions_content = 2131297193;
    public static final int picker_image_list = 2131297194;
    public static final int pictureLeftBack = 2131297195;
    public static final int picture_id_editor = 2131297196;
    public static final int picture_id_preview = 2131297197;
    public static final int picture_recycler = 2131297198;
    public static final int picture_right = 2131297199;
    public static final int picture_title = 2131297200;
    public static final int picture_tv_cancel = 2131297201;
    public static final int picture_tv_ok = 2131297202;
    public static final int picture_tv_photo = 2131297203;
    public static final int picture_tv_video = 2131297204;
    public static final int pin = 2131297205;
    public static final int popup_menu_subtitle = 2131297206;
    public static final int popup_menu_title = 2131297207;
    public static final int position = 2131297208;
    public static final int postLayout = 2131297209;
    public static final int preview_image = 2131297210;
    public static final int preview_pager = 2131297211;
    public static final int priceLayout = 2131297212;
    public static final int progress = 2131297213;
    public static final int progress_circular = 2131297214;
    public static final int progress_horizontal = 2131297215;
    public static final int radio = 2131297216;
    public static final int ratio = 2131297217;
    public static final int rcv_file_list = 2131297218;
    public static final int rcy = 2131297219;
    public static final int real_people_parent = 2131297220;
    public static final int recharge_ali_pay = 2131297221;
    public static final int recharge_close = 2131297222;
    public static final int recharge_content = 2131297223;
    public static final int recharge_icon = 2131297224;
    public static final int recharge_item_parent = 2131297225;
    public static final int recharge_length = 2131297226;
    public static final int recharge_money = 2131297227;
    public static final int recharge_pay_bottom = 2131297228;
    public static final int recharge_price_count = 2131297229;
    public static final int recharge_price_icon = 2131297230;
    public static final int recharge_price_list = 2131297231;
    public static final int recharge_time = 2131297232;
    public static final int recharge_time_content = 2131297233;
    public static final int recharge_unit = 2131297234;
    public static final int recharge_we_chat_pay = 2131297235;
    public static final int rect = 2131297236;
    public static final int rectangle = 2131297237;
    public static final int rectangles = 2131297238;
    public static final int redness_value = 2131297239;
    public static final int refresh = 2131297240;
    public static final int report_agree = 2131297241;
    public static final int report_bt = 2131297242;
    public static final int report_cancel = 2131297243;
    public static final int report_edit = 2131297244;
    public static final int report_edit_count = 2131297245;
    public static final int reverseSawtooth = 2131297246;
    /**
     * right (2131297247) comes before rightToLeft, right_icon and right_side. i (105) below s
     * (115) places right_icon before right_side. The capitalised twin RIGHT is 2131296275, 972
     * lower.
     */
    public static final int right = 2131297247;
    public static final int rightToLeft = 2131297248;
    public static final int right_icon = 2131297249;
    public static final int right_side = 2131297250;
    public static final int rlAlbum = 2131297251;
    public static final int rlSeekBar = 2131297252;
    public static final int rl_avatar_info = 2131297253;
    public static final int rl_container = 2131297254;
    public static final int rl_edit = 2131297255;
    public static final int rl_normal = 2131297256;
    public static final int rl_search = 2131297257;
    public static final int root = 2131297258;
    public static final int rootView = 2131297259;
    public static final int rootViewBg = 2131297260;
    public static final int rotate_scroll_wheel = 2131297261;
    public static final int rounded = 2131297262;
    public static final int row_index_key = 2131297263;
    public static final int rv_gallery = 2131297264;
    public static final int save = 2131297265;
    public static final int save_non_transition_alpha = 2131297266;
    public static final int save_overlay_view = 2131297267;
    public static final int sawtooth = 2131297268;
    /**
     * Lowercase scale (2131297269) and scale_scroll_wheel (2131297270) come before scrPlugin
     * (2131297271), because at the third character a (97) is below r (114). scrPlugin then
     * precedes screen (2131297272), since capital P is below lowercase e.
     */
    public static final int scale = 2131297269;
    public static final int scale_scroll_wheel = 2131297270;
    public static final int scrPlugin = 2131297271;
    public static final int screen = 2131297272;
    public static final int scroll = 2131297273;
    public static final int scrollIndicatorDown = 2131297274;
    public static final int scrollIndicatorUp = 2131297275;
    public static final int scrollView = 2131297276;
    public static final int scroll_layout = 2131297277;
    public static final int scrollable = 2131297278;
    public static final int search_badge = 2131297279;
    public static final int search_bar = 2131297280;
    public static final int search_button = 2131297281;
    public static final int search_close_btn = 2131297282;
    public static final int search_edit_frame = 2131297283;
    public static final int search_go_btn = 2131297284;
    public static final int search_mag_icon = 2131297285;
    public static final int search_plate = 2131297286;
    public static final int search_src_text = 2131297287;
    public static final int search_voice_btn = 2131297288;
    public static final int seek_lightening = 2131297289;
    public static final int seek_redness = 2131297290;
    public static final int seek_smoothness = 2131297291;
    public static final int select_bar_layout = 2131297292;
    public static final int select_dialog_listview = 2131297293;
    public static final int select_image = 2131297294;
    public static final int selected = 2131297295;
    public static final int selection_type = 2131297296;
    public static final int setting_clear_cancel = 2131297297;
    public static final int setting_clear_confirm = 2131297298;
    public static final int setting_clear_content = 2131297299;
    public static final int setting_clear_title = 2131297300;
    /**
     * sharedValueSet (2131297301) and sharedValueUnset (2131297302) differ by one because S is
     * below U. Both come before shared_wifi_address (2131297303), since capitals sort below the
     * underscore.
     */
    public static final int sharedValueSet = 2131297301;
    public static final int sharedValueUnset = 2131297302;
    public static final int shared_wifi_address = 2131297303;
    public static final int shared_wifi_cancel = 2131297304;
    public static final int shared_wifi_state = 2131297305;
    public static final int shared_wifi_state_hint = 2131297306;
    public static final int shortcut = 2131297307;
    public static final int showCustom = 2131297308;
    public static final int showHome = 2131297309;
    public static final int showTitle = 2131297310;
    public static final int simpleRipple = 2131297311;
    public static final int sin = 2131297312;
    public static final int size_layout = 2131297313;
    public static final int skipCollapsed = 2131297314;
    public static final int skipped = 2131297315;
    public static final int slide = 2131297316;
    public static final int smoothness_value = 2131297317;
    public static final int snackbar_action = 2131297318;
    public static final int snackbar_text = 2131297319;
    public static final int snap = 2131297320;
    public static final int snapMargins = 2131297321;
    public static final int south = 2131297322;
    public static final int spacer = 2131297323;
    public static final int special_effects_controller_view_tag = 2131297324;
    public static final int spline = 2131297325;
    public static final int split_action_bar = 2131297326;
    public static final int spread = 2131297327;
    public static final int spread_inside = 2131297328;
    public static final int spring = 2131297329;
    public static final int square = 2131297330;
    public static final int src_atop = 2131297331;
    public static final int src_in = 2131297332;
    public static final int src_over = 2131297333;
    public static final int srl_classics_arrow = 2131297334;
    public static final int srl_classics_center = 2131297335;
    public static final int srl_classics_progress = 2131297336;
    public static final int srl_classics_title = 2131297337;
    public static final int srl_classics_update = 2131297338;
    public static final int standard = 2131297339;
    public static final int start = 2131297340;
    public static final int startHorizontal = 2131297341;
    public static final int startLayout = 2131297342;
    public static final int startToEnd = 2131297343;
    public static final int startVertical = 2131297344;
    public static final int state_aspect_ratio = 2131297345;
    public static final int state_rotate = 2131297346;
    public static final int state_scale = 2131297347;
    public static final int staticLayout = 2131297348;
    public static final int staticPostLayout = 2131297349;
    public static final int statusbarutil_fake_status_bar_view = 2131297350;
    public static final int statusbarutil_translucent_view = 2131297351;
    public static final int stop = 2131297352;
    public static final int stretch = 2131297353;
    public static final int submenuarrow = 2131297354;
    public static final int submit_area = 2131297355;
    public static final int supportScrollUp = 2131297356;
    public static final int sv = 2131297357;
    public static final int sv_content = 2131297358;
    public static final int swrl = 2131297359;
    public static final int sys_msg_back = 2131297360;
    public static final int sys_msg_clear = 2131297361;
    public static final int sys_msg_item_content = 2131297362;
    public static final int sys_msg_item_time = 2131297363;
    public static final int sys_msg_item_title = 2131297364;
    public static final int sys_msg_look = 2131297365;
    public static final int sys_msg_rc = 2131297366;
    public static final int sys_msg_rf = 2131297367;
    public static final int sys_msg_right_icon = 2131297368;
    public static final int sys_msg_title = 2131297369;
    public static final int tabMode = 2131297370;
    /**
     * The tag_ names run from 2131297371 to tag_window_insets_animation_callback at 2131297383.
     * They all come before talent_detail_banner (2131297384) because g (103) is below l (108) at
     * the third character.
     */
    public static final int tag_accessibility_actions = 2131297371;
    public static final int tag_accessibility_clickable_spans = 2131297372;
    public static final int tag_accessibility_heading = 2131297373;
    public static final int tag_accessibility_pane_title = 2131297374;
    public static final int tag_on_apply_window_listener = 2131297375;
    public static final int tag_on_receive_content_listener = 2131297376;
    public static final int tag_on_receive_content_mime_types = 2131297377;
    public static final int tag_screen_reader_focusable = 2131297378;
    public static final int tag_state_description = 2131297379;
    public static final int tag_transition_group = 2131297380;
    public static final int tag_unhandled_key_event_manager = 2131297381;
    public static final int tag_unhandled_key_listeners = 2131297382;
    public static final int tag_window_insets_animation_callback = 2131297383;
    public static final int talent_detail_banner = 2131297384;
    public static final int talent_detail_bottom = 2131297385;
    public static final int talent_detail_bottom_title = 2131297386;
    public static final int talent_detail_content = 2131297387;
    public static final int talent_detail_content_parent = 2131297388;
    public static final int talent_detail_edit = 2131297389;
    public static final int talent_detail_edit_user_name = 2131297390;
    public static final int talent_detail_exit_iv = 2131297391;
    public static final int talent_detail_focus_fans = 2131297392;
    public static final int talent_detail_focus_fans_count = 2131297393;
    public static final int talent_detail_focus_iv = 2131297394;
    public static final int talent_detail_focus_parent = 2131297395;
    public static final int talent_detail_focus_tv_top = 2131297396;
    public static final int talent_detail_gift = 2131297397;
    public static final int talent_detail_gift_count = 2131297398;
    public static final int talent_detail_good = 2131297399;
    public static final int talent_detail_good_count = 2131297400;
    public static final int talent_detail_im = 2131297401;
    public static final int talent_detail_item_label = 2131297402;
    public static final int talent_detail_label_list = 2131297403;
    public static final int talent_detail_label_parent = 2131297404;
    public static final int talent_detail_list = 2131297405;
    public static final int talent_detail_list_parent = 2131297406;
    public static final int talent_detail_more_iv = 2131297407;
    public static final int talent_detail_ns = 2131297408;
    public static final int talent_detail_null_bottom_title = 2131297409;
    public static final int talent_detail_popup_parent = 2131297410;
    public static final int talent_detail_popup_tv = 2131297411;
    public static final int talent_detail_price = 2131297412;
    public static final int talent_detail_score = 2131297413;
    public static final int talent_detail_score_count = 2131297414;
    public static final int talent_detail_send_gift_img = 2131297415;
    public static final int talent_detail_send_gift_tv = 2131297416;
    public static final int talent_detail_tab = 2131297417;
    public static final int talent_detail_tab_parent = 2131297418;
    public static final int talent_detail_user_photo = 2131297419;
    public static final int talent_detail_view_pager = 2131297420;
    public static final int talent_detail_voice_count = 2131297421;
    public static final int talent_detail_voice_parent = 2131297422;
    public static final int talent_detail_voice_play = 2131297423;
    public static final int talent_focus_list_rc = 2131297424;
    public static final int talent_focus_list_rf = 2131297425;
    public static final int talent_gift_count = 2131297426;
    public static final int talent_gift_img = 2131297427;
    public static final int talent_popup_focus = 2131297428;
    public static final int talent_star_parent = 2131297429;
    public static final int talent_start_1 = 2131297430;
    public static final int talent_start_2 = 2131297431;
    public static final int talent_start_3 = 2131297432;
    public static final int talent_start_4 = 2131297433;
    public static final int talent_start_5 = 2131297434;
    public static final int talent_voice_iv = 2131297435;
    public static final int talent_voice_parent = 2131297436;
    public static final int talent_voice_tv = 2131297437;
    public static final int tb = 2131297438;
    public static final int teacher_focus_back = 2131297439;
    public static final int teacher_focus_tb = 2131297440;
    public static final int teacher_focus_vp = 2131297441;
    public static final int test_checkbox_android_button_tint = 2131297442;
    public static final int test_checkbox_app_button_tint = 2131297443;
    public static final int test_radiobutton_android_button_tint = 2131297444;
    public static final int test_radiobutton_app_button_tint = 2131297445;
    /**
     * text (2131297446) and text2 come first. textEnd, textSpacerNoButtons, textSpacerNoTitle,
     * textStart and textTop follow, and then the text_ names begin with text_input_end_icon at
     * 2131297453. The digit 2 sorts below capitals, and capitals sort below the underscore.
     */
    public static final int text = 2131297446;
    public static final int text2 = 2131297447;
    public static final int textEnd = 2131297448;
    public static final int textSpacerNoButtons = 2131297449;
    public static final int textSpacerNoTitle = 2131297450;
    public static final int textStart = 2131297451;
    public static final int textTop = 2131297452;
    public static final int text_input_end_icon = 2131297453;
    public static final int text_input_error_icon = 2131297454;
    public static final int text_input_start_icon = 2131297455;
    public static final int text_title = 2131297456;
    public static final int text_view_crop = 2131297457;
    public static final int text_view_rotate = 2131297458;
    public static final int text_view_scale = 2131297459;
    /**
     * The textinput_ names start at 2131297460, after text_view_scale (2131297459), because the i
     * of textinput (105) is above the underscore (95). text_input_error_icon (2131297454) and
     * textinput_error (2131297461) are therefore different constants seven apart.
     */
    public static final int textinput_counter = 2131297460;
    public static final int textinput_error = 2131297461;
    public static final int textinput_helper_text = 2131297462;
    public static final int textinput_placeholder = 2131297463;
    public static final int textinput_prefix_text = 2131297464;
    public static final int textinput_suffix_text = 2131297465;
    public static final int theEndView = 2131297466;
    public static final int third_app_dl_progress_text = 2131297467;
    public static final int third_app_dl_progressbar = 2131297468;
    public static final int third_app_warn_text = 2131297469;
    public static final int time = 2131297470;
    public static final int timer = 2131297471;
    public static final int timer_tip = 2131297472;
    public static final int timer_tip_container = 2131297473;
    /**
     * title, title1, title2, titleBar, titleDividerNoCustom, titleImg, titleLayout and titleTv run
     * from 2131297474 to 2131297481. title_bar only follows at 2131297482, so titleBar and
     * title_bar are distinct values five apart.
     */
    public static final int title = 2131297474;
    public static final int title1 = 2131297475;
    public static final int title2 = 2131297476;
    public static final int titleBar = 2131297477;
    public static final int titleDividerNoCustom = 2131297478;
    public static final int titleImg = 2131297479;
    public static final int titleLayout = 2131297480;
    public static final int titleTv = 2131297481;
    public static final int title_bar = 2131297482;
    public static final int title_bar_back_iv = 2131297483;
    public static final int title_bar_back_title_tv = 2131297484;
    public static final int title_bar_right_tv = 2131297485;
    public static final int title_template = 2131297486;
    public static final int toggle = 2131297487;
    public static final int toolbar = 2131297488;
    public static final int toolbar_title = 2131297489;
    /**
     * Lowercase top is 2131297490, 1207 above TOP (2131296283). topMenuLinearLyout and topPanel
     * follow before top_divider_line and top_line, because camel-case names sort below underscore
     * names.
     */
    public static final int top = 2131297490;
    public static final int topMenuLinearLyout = 2131297491;
    public static final int topPanel = 2131297492;
    public static final int top_divider_line = 2131297493;
    public static final int top_line = 2131297494;
    public static final int touch_outside = 2131297495;
    public static final int transitionToEnd = 2131297496;
    public static final int transitionToStart = 2131297497;
    public static final int transition_current_scene = 2131297498;
    public static final int transition_layout_save = 2131297499;
    public static final int transition_position = 2131297500;
    public static final int transition_scene_layoutid_cache = 2131297501;
    public static final int transition_transform = 2131297502;
    /**
     * triangle is 2131297503, 1217 above TRIANGLE (2131296286). It comes right before the tv
     * names, because r (114) is below v (118) at the second character.
     */
    public static final int triangle = 2131297503;
    /**
     * The camel-case tvBirth, tvCamera, tvCheck, tvTip and tvTitle fill 2131297504 to 2131297508,
     * ahead of every tv_ name. As a result, tvTitle and tv_title (2131297590) are 82 apart.
     */
    public static final int tvBirth = 2131297504;
    public static final int tvCamera = 2131297505;
    public static final int tvCheck = 2131297506;
    public static final int tvTip = 2131297507;
    public static final int tvTitle = 2131297508;
    /**
     * After the underscore the next character decides, and capitals still sort below lowercase. So
     * tv_PlayPause, tv_Quit and tv_Stop (2131297509 to 2131297511) come before tv_action_right
     * (2131297512), even though a case-blind order would put a first.
     */
    public static final int tv_PlayPause = 2131297509;
    public static final int tv_Quit = 2131297510;
    public static final int tv_Stop = 2131297511;
    public static final int tv_action_right = 2131297512;
    public static final int tv_action_title = 2131297513;
    public static final int tv_add_local = 2131297514;
    public static final int tv_agree = 2131297515;
    public static final int tv_agreement = 2131297516;
    public static final int tv_agreement_privacy = 2131297517;
    public static final int tv_amoumt_tag = 2131297518;
    public static final int tv_bg_volum = 2131297519;
    public static final int tv_black = 2131297520;
    public static final int tv_black_line = 2131297521;
    public static final int tv_body = 2131297522;
    public static final int tv_cancel = 2131297523;
    public static final int tv_cat = 2131297524;
    public static final int tv_cat_left = 2131297525;
    public static final int tv_cat_right = 2131297526;
    public static final int tv_confirm = 2131297527;
    public static final int tv_content = 2131297528;
    public static final int tv_custom = 2131297529;
    public static final int tv_duration = 2131297530;
    public static final int tv_edit_search = 2131297531;
    public static final int tv_empty = 2131297532;
    public static final int tv_endDate = 2131297533;
    public static final int tv_file_name = 2131297534;
    public static final int tv_folder_name = 2131297535;
    public static final int tv_gif = 2131297536;
    public static final int tv_gift = 2131297537;
    public static final int tv_gift_do = 2131297538;
    public static final int tv_gift_num = 2131297539;
    public static final int tv_give = 2131297540;
    public static final int tv_give_to = 2131297541;
    public static final int tv_high = 2131297542;
    public static final int tv_hint = 2131297543;
    public static final int tv_hint_net = 2131297544;
    public static final int tv_hinth = 2131297545;
    public static final int tv_image_mime_type = 2131297546;
    public static final int tv_income = 2131297547;
    public static final int tv_income_count = 2131297548;
    public static final int tv_item_name = 2131297549;
    public static final int tv_lenght = 2131297550;
    public static final int tv_liveTip = 2131297551;
    public static final int tv_live_count = 2131297552;
    public static final int tv_live_name = 2131297553;
    public static final int tv_live_title = 2131297554;
    public static final int tv_live_txt = 2131297555;
    public static final int tv_long_chart = 2131297556;
    public static final int tv_low = 2131297557;
    public static final int tv_media_num = 2131297558;
    public static final int tv_middle = 2131297559;
    public static final int tv_mode = 2131297560;
    public static final int tv_musicStatus = 2131297561;
    public static final int tv_musicTime = 2131297562;
    public static final int tv_musicTotal = 2131297563;
    public static final int tv_name = 2131297564;
    public static final int tv_nickName = 2131297565;
    public static final int tv_nickName_line = 2131297566;
    public static final int tv_nothing = 2131297567;
    public static final int tv_nothing_date = 2131297568;
    public static final int tv_off = 2131297569;
    public static final int tv_on = 2131297570;
    public static final int tv_pay_amount = 2131297571;
    public static final int tv_phone_code = 2131297572;
    public static final int tv_phone_number = 2131297573;
    public static final int tv_please_mark_star = 2131297574;
    public static final int tv_price = 2131297575;
    public static final int tv_progress = 2131297576;
    public static final int tv_refresh = 2131297577;
    public static final int tv_remark = 2131297578;
    public static final int tv_remind = 2131297579;
    public static final int tv_report = 2131297580;
    public static final int tv_save = 2131297581;
    public static final int tv_search = 2131297582;
    public static final int tv_selected = 2131297583;
    public static final int tv_sign = 2131297584;
    public static final int tv_startDate = 2131297585;
    public static final int tv_status = 2131297586;
    public static final int tv_time = 2131297587;
    public static final int tv_time_tag = 2131297588;
    public static final int tv_tip = 2131297589;
    public static final int tv_title = 2131297590;
    public static final int tv_title_hint = 2131297591;
    public static final int tv_type = 2131297592;
    public static final int txt_label = 2131297593;
    public static final int u_push_notification_banner_image = 2131297594;
    public static final int u_push_notification_content = 2131297595;
    public static final int u_push_notification_icon = 2131297596;
    public static final int u_push_notification_title = 2131297597;
    public static final int u_push_notification_top = 2131297598;
    public static final int ucrop = 2131297599;
    public static final int ucrop_frame = 2131297600;
    public static final int ucrop_photobox = 2131297601;
    public static final int unchecked = 2131297602;
    public static final int uniform = 2131297603;
    public static final int unlabeled = 2131297604;
    public static final int up = 2131297605;
    public static final int useLogo = 2131297606;
    public static final int user_effect_item_date = 2131297607;
    public static final int user_effect_item_introduce = 2131297608;
    public static final int user_effect_item_name = 2131297609;
    public static final int user_effect_item_photo = 2131297610;
    public static final int user_effect_item_teacher_reply = 2131297611;
    public static final int user_effect_item_teacher_reply_parent = 2131297612;
    public static final int user_list_avatar = 2131297613;
    public static final int user_list_content_parent = 2131297614;
    public static final int user_list_focus = 2131297615;
    public static final int user_list_name = 2131297616;
    public static final int user_list_type = 2131297617;
    public static final int user_net_type_image = 2131297618;
    public static final int user_net_type_parent = 2131297619;
    public static final int user_no_evaluation = 2131297620;
    public static final int user_talent_gift_item_date = 2131297621;
    public static final int user_talent_gift_item_name = 2131297622;
    public static final int user_talent_gift_item_parent = 2131297623;
    public static final int user_talent_gift_item_photo = 2131297624;
    public static final int user_talent_item_date = 2131297625;
    public static final int user_talent_item_name = 2131297626;
    public static final int user_talent_item_photo = 2131297627;
    public static final int user_time_circle_loading_view = 2131297628;
    public static final int v_dot = 2131297629;
    public static final int version_layout = 2131297630;
    public static final int version_textview = 2131297631;
    public static final int vertical = 2131297632;
    public static final int vertical_only = 2131297633;
    public static final int video_line = 2131297634;
    public static final int video_play_preview = 2131297635;
    public static final int video_view = 2131297636;
    public static final int viewBorder = 2131297637;
    public static final int viewClickMask = 2131297638;
    /**
     * viewBorder, viewClickMask and viewRootId (2131297637 to 2131297639) come before
     * view_count_tag (2131297640) and the other view_ names, because the capital after view sorts
     * below the underscore.
     */
    public static final int viewRootId = 2131297639;
    public static final int view_count_tag = 2131297640;
    public static final int view_index_tag = 2131297641;
    public static final int view_offset_helper = 2131297642;
    public static final int view_overlay = 2131297643;
    public static final int view_pager = 2131297644;
    public static final int view_tag = 2131297645;
    public static final int view_transition = 2131297646;
    public static final int view_tree_lifecycle_owner = 2131297647;
    public static final int view_tree_saved_state_registry_owner = 2131297648;
    public static final int view_tree_view_model_store_owner = 2131297649;
    public static final int visible = 2131297650;
    public static final int visible_removing_fragment_view_tag = 2131297651;
    public static final int vp_grid_view = 2131297652;
    public static final int wallet_detail_black = 2131297653;
    public static final int wallet_detail_error = 2131297654;
    public static final int wallet_detail_name = 2131297655;
    public static final int wallet_detail_price = 2131297656;
    public static final int wallet_detail_rc = 2131297657;
    public static final int wallet_detail_time = 2131297658;
    public static final int wallet_remind = 2131297659;
    public static final int weChat = 2131297660;
    public static final int web = 2131297661;
    public static final int weixin_login = 2131297662;
    public static final int west = 2131297663;
    /**
     * wheel_day, wheel_month and wheel_year take 2131297664 to 2131297666 in d, m, y order, which
     * here happens to match the usual date order. withText follows at 2131297667 because e (101)
     * is below i (105).
     */
    public static final int wheel_day = 2131297664;
    public static final int wheel_month = 2131297665;
    public static final int wheel_year = 2131297666;
    public static final int withText = 2131297667;
    public static final int withinBounds = 2131297668;
    public static final int words_add = 2131297669;
    public static final int words_close = 2131297670;
    public static final int words_edit = 2131297671;
    public static final int words_edit_cancel = 2131297672;
    public static final int words_edit_number = 2131297673;
    public static final int words_edit_parent = 2131297674;
    public static final int words_edit_remove = 2131297675;
    public static final int words_edit_title = 2131297676;
    public static final int words_edit_update = 2131297677;
    public static final int words_rc = 2131297678;
    public static final int words_title = 2131297679;
    /**
     * wrap, wrap_content and wrap_content_constrained take 2131297680 to 2131297682.
     * wrapped_composition_tag follows at 2131297683 because the underscore (95) is below p (112).
     * The wrapper_ names then start at 2131297684.
     */
    public static final int wrap = 2131297680;
    public static final int wrap_content = 2131297681;
    public static final int wrap_content_constrained = 2131297682;
    public static final int wrapped_composition_tag = 2131297683;
    public static final int wrapper_controls = 2131297684;
    public static final int wrapper_reset_rotate = 2131297685;
    public static final int wrapper_rotate_by_angle = 2131297686;
    public static final int wrapper_states = 2131297687;
    public static final int wx_pay = 2131297688;
    public static final int x_left = 2131297689;
    public static final int x_right = 2131297690;
    /**
     * year (2131297691) and zero_corner_chip (2131297692) close the list together with zfb_pay.
     * zero_corner_chip comes before zfb_pay because e (101) is below f (102).
     */
    public static final int year = 2131297691;
    public static final int zero_corner_chip = 2131297692;
    /**
     * This is the highest value, 2131297693, at position 1437, giving 1438 constants in all. It
     * lies 16185954 below Integer.MAX_VALUE (2147483647), so every value in the class is a
     * positive int and fits without overflow.
     */
    public static final int zfb_pay = 2131297693;

    /**
     * The constructor is private and empty, so no instance can be created from outside. Nothing
     * here needs instance state, because every member is a static constant. Without this
     * declaration, Java would add a public no-argument constructor and allow instances that serve
     * no purpose.
     */
    private R$id() {
    }
}
