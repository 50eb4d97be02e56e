/*
 * Defines one named int constant per view or tag identifier that Android code and layouts can look
 * up, and holds no logic or state of its own. Each value follows Android's resource id layout. The
 * top byte 0x7f marks the application package. The next byte, 0x0a, is shared by every constant
 * here. The low 16 bits hold an entry index that steps up by one per declaration, from 0x0000 to
 * 0x027f. Callers only read the fields, and since the fields are compile-time constants, javac
 * copies their values into each class that uses them.
 */
package com.calbevo;

/**
 * Only static final fields and a private constructor sit in this final class, so it works purely
 * as a namespace. Code writes R$id.name to get a value, and there is no object to create, pass
 * around or share.
 */
public final class R$id {
  /**
   * Reading the value by parts, 0x7f0a0000 has 0x7f in bits 24 to 31, 0x0a in bits 16 to 23 and
   * 0x0000 in bits 0 to 15, so ALT is entry index 0. Names beginning with an uppercase letter come
   * first in this list because those letters have ASCII codes 0x41 to 0x5A, below the lowercase
   * range 0x61 to 0x7A.
   */
  public static final int ALT = 0x7f0a0000;

  /**
   * In decimal, ALT is 2131361792 (127 × 16777216 + 10 × 65536) and BOTTOM_END is one more,
   * 2131361793. Bit 31 is clear in 0x7f, so every value in this class is a positive int and sorts
   * the same whether compared as signed or unsigned.
   */
  public static final int BOTTOM_END = 0x7f0a0001;

  /**
   * BOTTOM_START follows BOTTOM_END because, after the shared "BOTTOM_" prefix, 'E' (0x45) is
   * below 'S' (0x53). Its index is 0x0002, one past BOTTOM_END's 0x0001.
   */
  public static final int BOTTOM_START = 0x7f0a0002;

  public static final int CTRL = 0x7f0a0003;

  public static final int FUNCTION = 0x7f0a0004;

  public static final int META = 0x7f0a0005;

  public static final int NO_DEBUG = 0x7f0a0006;

  /**
   * SHIFT takes index 7 and the three SHOW_ names take 8 to 10, since at the third character 'I'
   * (0x49) is below 'O' (0x4F).
   */
  public static final int SHIFT = 0x7f0a0007;

  public static final int SHOW_ALL = 0x7f0a0008;

  public static final int SHOW_PATH = 0x7f0a0009;

  public static final int SHOW_PROGRESS = 0x7f0a000a;

  /**
   * SYM lands at 0x0b (11), after all the SHOW_ entries, because at the second character 'H'
   * (0x48) is below 'Y' (0x59). The rest of the string does not matter once one character differs.
   */
  public static final int SYM = 0x7f0a000b;

  public static final int TOP_END = 0x7f0a000c;

  public static final int TOP_START = 0x7f0a000d;

  /**
   * This is the first lowercase name. Its index 0x0e (14) comes right after TOP_START's 0x0d, so
   * the uppercase block fills indices 0 through 13, fourteen constants in all.
   */
  public static final int accelerate = 0x7f0a000e;

  public static final int accessibility_action_clickable_span = 0x7f0a000f;

  /**
   * The 32 accessibility_custom_action_ constants, with suffixes 0 to 31, fill indices 0x10
   * through 0x2f, that is 16 through 47. As a check, 0x2f minus 0x10 plus 1 is 32.
   */
  public static final int accessibility_custom_action_0 = 0x7f0a0010;

  public static final int accessibility_custom_action_1 = 0x7f0a0011;

  /**
   * The _10 constant gets 0x12, right after _1 at 0x11, because names are compared one character
   * at a time. "1" is a prefix of "10" and so comes first, and "10" through "19" all come before
   * "2" since '1' (0x31) is below '2' (0x32).
   */
  public static final int accessibility_custom_action_10 = 0x7f0a0012;

  public static final int accessibility_custom_action_11 = 0x7f0a0013;

  public static final int accessibility_custom_action_12 = 0x7f0a0014;

  public static final int accessibility_custom_action_13 = 0x7f0a0015;

  public static final int accessibility_custom_action_14 = 0x7f0a0016;

  public static final int accessibility_custom_action_15 = 0x7f0a0017;

  public static final int accessibility_custom_action_16 = 0x7f0a0018;

  public static final int accessibility_custom_action_17 = 0x7f0a0019;

  public static final int accessibility_custom_action_18 = 0x7f0a001a;

  public static final int accessibility_custom_action_19 = 0x7f0a001b;

  /**
   * The _2 constant lands at 0x1c (28). _1 is 0x11 (17), the ten names _10 to _19 take 0x12 to
   * 0x1b, and the next slot is 17 + 10 + 1 = 28. Adding n to the value of _0 therefore does not in
   * general give _n: 0x10 + 2 is 0x12, which is _10.
   */
  public static final int accessibility_custom_action_2 = 0x7f0a001c;

  public static final int accessibility_custom_action_20 = 0x7f0a001d;

  public static final int accessibility_custom_action_21 = 0x7f0a001e;

  public static final int accessibility_custom_action_22 = 0x7f0a001f;

  public static final int accessibility_custom_action_23 = 0x7f0a0020;

  public static final int accessibility_custom_action_24 = 0x7f0a0021;

  public static final int accessibility_custom_action_25 = 0x7f0a0022;

  public static final int accessibility_custom_action_26 = 0x7f0a0023;

  public static final int accessibility_custom_action_27 = 0x7f0a0024;

  public static final int accessibility_custom_action_28 = 0x7f0a0025;

  public static final int accessibility_custom_action_29 = 0x7f0a0026;

  /**
   * The _3 constant at 0x27 sits after _29 at 0x26. Only _30 and _31 follow it before _4 at 0x2a,
   * because the suffixes stop at 31 and no other name starts with "3".
   */
  public static final int accessibility_custom_action_3 = 0x7f0a0027;

  public static final int accessibility_custom_action_30 = 0x7f0a0028;

  public static final int accessibility_custom_action_31 = 0x7f0a0029;

  public static final int accessibility_custom_action_4 = 0x7f0a002a;

  public static final int accessibility_custom_action_5 = 0x7f0a002b;

  public static final int accessibility_custom_action_6 = 0x7f0a002c;

  public static final int accessibility_custom_action_7 = 0x7f0a002d;

  public static final int accessibility_custom_action_8 = 0x7f0a002e;

  /**
   * The _9 constant closes the run at 0x2f. From here the single-digit suffixes 4 to 9 occupy
   * consecutive indices 0x2a to 0x2f, since no longer suffix shares their first digit.
   */
  public static final int accessibility_custom_action_9 = 0x7f0a002f;

  /**
   * action_calbevo comes before action_bar because 'a' < 'b' at the first differing character,
   * after the shared "action_" prefix.
   */
  public static final int action_calbevo = 0x7f0a0030;

  public static final int action_bar = 0x7f0a0031;

  /**
   * The longer action_bar_ names come after action_bar itself because a string that is a prefix of
   * another sorts first. The part after "action_bar_" then decides their order: activity_content,
   * container, root, spinner, subtitle, title. Between spinner and subtitle, 'p' (0x70) is below
   * 'u' (0x75).
   */
  public static final int action_bar_activity_content = 0x7f0a0032;

  public static final int action_bar_container = 0x7f0a0033;

  public static final int action_bar_root = 0x7f0a0034;

  public static final int action_bar_spinner = 0x7f0a0035;

  public static final int action_bar_subtitle = 0x7f0a0036;

  public static final int action_bar_title = 0x7f0a0037;

  public static final int action_container = 0x7f0a0038;

  public static final int action_context_bar = 0x7f0a0039;

  public static final int action_delete = 0x7f0a003a;

  public static final int action_divider = 0x7f0a003b;

  public static final int action_image = 0x7f0a003c;

  public static final int action_menu_divider = 0x7f0a003d;

  public static final int action_menu_presenter = 0x7f0a003e;

  public static final int action_mode_bar = 0x7f0a003f;

  public static final int action_mode_bar_stub = 0x7f0a0040;

  public static final int action_mode_close_button = 0x7f0a0041;

  public static final int action_text = 0x7f0a0042;

  /**
   * The constant actions, at 0x43, follows action_text because at the seventh character '_' (0x5F)
   * is below 's' (0x73). The whole run of action_ names therefore precedes it, ending at 0x42.
   */
  public static final int actions = 0x7f0a0043;

  public static final int activity_chooser_view_content = 0x7f0a0044;

  public static final int add = 0x7f0a0045;

  public static final int adjust_height = 0x7f0a0046;

  public static final int adjust_width = 0x7f0a0047;

  /**
   * calbevoWeekChart sorts before calbevo_battery_status because 'W' (0x57) is less than '_' (0x5F).
   * This is the same reason camelCase names usually precede snake_case ones with the same prefix
   * throughout this list.
   */
  public static final int calbevoWeekChart = 0x7f0a0048;

  public static final int calbevo_battery_status = 0x7f0a0049;

  public static final int calbevo_status_menuitem_wrapper = 0x7f0a004a;

  public static final int alertTitle = 0x7f0a004b;

  public static final int aligned = 0x7f0a004c;

  public static final int all = 0x7f0a004d;

  public static final int always = 0x7f0a004e;

  public static final int animateToEnd = 0x7f0a004f;

  public static final int animateToStart = 0x7f0a0050;

  public static final int asConfigured = 0x7f0a0051;

  public static final int async = 0x7f0a0052;

  public static final int auto = 0x7f0a0053;

  public static final int autoComplete = 0x7f0a0054;

  /**
   * The constants autoCompleteToEnd and autoCompleteToStart follow autoComplete because it is
   * their shared prefix. End precedes Start since 'E' (0x45) is below 'S' (0x53).
   */
  public static final int autoCompleteToEnd = 0x7f0a0055;

  public static final int autoCompleteToStart = 0x7f0a0056;

  public static final int barrier = 0x7f0a0057;

  public static final int baseline = 0x7f0a0058;

  public static final int beginOnFirstDraw = 0x7f0a0059;

  public static final int beginning = 0x7f0a005a;

  public static final int bidirectional = 0x7f0a005b;

  public static final int binButton = 0x7f0a005c;

  public static final int blocking = 0x7f0a005d;

  public static final int bottom = 0x7f0a005e;

  public static final int bounce = 0x7f0a005f;

  /**
   * These fields are constant variables in the Java sense, so they can serve as case labels in a
   * switch statement. Because no two of them share a value, such labels cannot clash at compile
   * time.
   */
  public static final int btnCancel = 0x7f0a0060;

  public static final int btnClose = 0x7f0a0061;

  public static final int btnConfirm = 0x7f0a0062;

  public static final int btnRefresh = 0x7f0a0063;

  public static final int btnSportActivity = 0x7f0a0064;

  public static final int btn_next = 0x7f0a0065;

  public static final int btn_skip = 0x7f0a0066;

  public static final int buttonPanel = 0x7f0a0067;

  public static final int cancel_button = 0x7f0a0068;

  public static final int card = 0x7f0a0069;

  public static final int cardItem = 0x7f0a006a;

  public static final int center = 0x7f0a006b;

  public static final int center_horizontal = 0x7f0a006c;

  public static final int center_vertical = 0x7f0a006d;

  public static final int chain = 0x7f0a006e;

  public static final int chains = 0x7f0a006f;

  public static final int changingStateWrapper = 0x7f0a0070;

  public static final int chart = 0x7f0a0071;

  public static final int checkbox = 0x7f0a0072;

  public static final int checked = 0x7f0a0073;

  public static final int chip = 0x7f0a0074;

  public static final int chip1 = 0x7f0a0075;

  public static final int chip2 = 0x7f0a0076;

  public static final int chip3 = 0x7f0a0077;

  /**
   * The constant chip_group, at 0x78, follows chip3 at 0x77 because '3' (0x33) is below '_'
   * (0x5F), so digit suffixes sort ahead of the underscore. The bare chip at 0x74 comes first of
   * the group as the shared prefix of chip1 to chip3.
   */
  public static final int chip_group = 0x7f0a0078;

  public static final int chronometer = 0x7f0a0079;

  public static final int circle_center = 0x7f0a007a;

  public static final int circular = 0x7f0a007b;

  public static final int clear_text = 0x7f0a007c;

  public static final int clip_horizontal = 0x7f0a007d;

  public static final int clip_vertical = 0x7f0a007e;

  public static final int close_button = 0x7f0a007f;

  public static final int collapseActionView = 0x7f0a0080;

  public static final int composeViewToolbar = 0x7f0a0081;

  public static final int confirm_button = 0x7f0a0082;

  public static final int connectingProgressBarWrapper = 0x7f0a0083;

  public static final int connectingToDeviceSubitle = 0x7f0a0084;

  public static final int connectingToDeviceTitle = 0x7f0a0085;

  public static final int connectingToDeviceWrapper = 0x7f0a0086;

  public static final int container = 0x7f0a0087;

  public static final int content = 0x7f0a0088;

  public static final int contentFrame = 0x7f0a0089;

  public static final int contentPanel = 0x7f0a008a;

  public static final int contentProfileSetting = 0x7f0a008b;

  public static final int contentSetting = 0x7f0a008c;

  public static final int contentTabLayout = 0x7f0a008d;

  public static final int contentViewPager = 0x7f0a008e;

  public static final int content_layout = 0x7f0a008f;

  public static final int coordinator = 0x7f0a0090;

  public static final int cos = 0x7f0a0091;

  public static final int custom = 0x7f0a0092;

  public static final int customPanel = 0x7f0a0093;

  public static final int cut = 0x7f0a0094;

  public static final int dark = 0x7f0a0095;

  public static final int dateFrom = 0x7f0a0096;

  public static final int dateTextView = 0x7f0a0097;

  public static final int dateTo = 0x7f0a0098;

  public static final int date_picker_actions = 0x7f0a0099;

  public static final int decelerate = 0x7f0a009a;

  public static final int decelerateAndComplete = 0x7f0a009b;

  public static final int decor_content_parent = 0x7f0a009c;

  public static final int default_activity_button = 0x7f0a009d;

  public static final int deltaRelative = 0x7f0a009e;

  public static final int design_bottom_sheet = 0x7f0a009f;

  public static final int design_menu_item_action_area = 0x7f0a00a0;

  public static final int design_menu_item_action_area_stub = 0x7f0a00a1;

  public static final int design_menu_item_text = 0x7f0a00a2;

  public static final int design_navigation_view = 0x7f0a00a3;

  public static final int deviceAddress = 0x7f0a00a4;

  public static final int deviceCountValueText = 0x7f0a00a5;

  public static final int deviceCountWrapper = 0x7f0a00a6;

  public static final int deviceListItemWrapper = 0x7f0a00a7;

  public static final int deviceListProgressbar = 0x7f0a00a8;

  public static final int deviceName = 0x7f0a00a9;

  public static final int deviceScanRecycleView = 0x7f0a00aa;

  public static final int deviceSignal = 0x7f0a00ab;

  public static final int deviceTitle = 0x7f0a00ac;

  /**
   * The constant devicesRecyclerView, at 0xad, follows deviceTitle at 0xac because at the seventh
   * character 'T' (0x54) is below 's' (0x73). Case matters in this order: any uppercase letter
   * after a shared prefix comes before any lowercase one.
   */
  public static final int devicesRecyclerView = 0x7f0a00ad;

  public static final int dialogGoalSetRoot = 0x7f0a00ae;

  public static final int dialogSubtitle = 0x7f0a00af;

  public static final int dialogTitle = 0x7f0a00b0;

  public static final int dialog_button = 0x7f0a00b1;

  public static final int dialog_layout_root = 0x7f0a00b2;

  public static final int dimensions = 0x7f0a00b3;

  public static final int direct = 0x7f0a00b4;

  public static final int disableHome = 0x7f0a00b5;

  public static final int disablePostScroll = 0x7f0a00b6;

  public static final int disableScroll = 0x7f0a00b7;

  public static final int dragDown = 0x7f0a00b8;

  public static final int dragEnd = 0x7f0a00b9;

  public static final int dragLeft = 0x7f0a00ba;

  public static final int dragRight = 0x7f0a00bb;

  public static final int dragStart = 0x7f0a00bc;

  public static final int dragUp = 0x7f0a00bd;

  public static final int dropdown_menu = 0x7f0a00be;

  public static final int duration = 0x7f0a00bf;

  public static final int dynamic_progress = 0x7f0a00c0;

  public static final int easeIn = 0x7f0a00c1;

  public static final int easeInOut = 0x7f0a00c2;

  public static final int easeOut = 0x7f0a00c3;

  public static final int edit_query = 0x7f0a00c4;

  public static final int email_input = 0x7f0a00c5;

  /**
   * The constant email_input_et takes 0xc6, directly after email_input at 0xc5, since the shorter
   * name is a prefix of the longer one and no other name falls between them.
   */
  public static final int email_input_et = 0x7f0a00c6;

  public static final int end = 0x7f0a00c7;

  public static final int enterAlways = 0x7f0a00c8;

  public static final int enterAlwaysCollapsed = 0x7f0a00c9;

  public static final int error_message = 0x7f0a00ca;

  public static final int etEmail = 0x7f0a00cb;

  public static final int exitUntilCollapsed = 0x7f0a00cc;

  public static final int expand_activities_button = 0x7f0a00cd;

  public static final int expanded_menu = 0x7f0a00ce;

  public static final int fade = 0x7f0a00cf;

  public static final int fastadapter_item = 0x7f0a00d0;

  public static final int fastadapter_item_adapter = 0x7f0a00d1;

  public static final int fill = 0x7f0a00d2;

  public static final int fill_horizontal = 0x7f0a00d3;

  public static final int fill_vertical = 0x7f0a00d4;

  public static final int filled = 0x7f0a00d5;

  public static final int fitToContents = 0x7f0a00d6;

  public static final int fixed = 0x7f0a00d7;

  public static final int flip = 0x7f0a00d8;

  public static final int floating = 0x7f0a00d9;

  public static final int forever = 0x7f0a00da;

  public static final int forgot_password_button = 0x7f0a00db;

  public static final int fragment_container_view_tag = 0x7f0a00dc;

  public static final int ghost_view = 0x7f0a00dd;

  public static final int ghost_view_holder = 0x7f0a00de;

  public static final int goalSetGoalButton = 0x7f0a00df;

  public static final int goalSetSeekBar = 0x7f0a00e0;

  public static final int goalSetSeekBarValueText = 0x7f0a00e1;

  public static final int goals_menuitem_wrapper = 0x7f0a00e2;

  public static final int gone = 0x7f0a00e3;

  public static final int graph = 0x7f0a00e4;

  public static final int graphWrapper = 0x7f0a00e5;

  public static final int graph_wrap = 0x7f0a00e6;

  public static final int group_divider = 0x7f0a00e7;

  public static final int groups = 0x7f0a00e8;

  public static final int guideline = 0x7f0a00e9;

  public static final int guideline2 = 0x7f0a00ea;

  public static final int header_title = 0x7f0a00eb;

  public static final int hideable = 0x7f0a00ec;

  public static final int histogramChart = 0x7f0a00ed;

  public static final int home = 0x7f0a00ee;

  public static final int homeAsUp = 0x7f0a00ef;

  public static final int honorRequest = 0x7f0a00f0;

  public static final int hrvChart = 0x7f0a00f1;

  public static final int hybrid = 0x7f0a00f2;

  public static final int icon = 0x7f0a00f3;

  public static final int icon_frame = 0x7f0a00f4;

  public static final int icon_group = 0x7f0a00f5;

  public static final int icon_only = 0x7f0a00f6;

  /**
   * The constant iconics_tag_id, at 0xf7, comes after the icon_ names (0xf4 to 0xf6) because at
   * the fifth character '_' (0x5F) is below 'i' (0x69).
   */
  public static final int iconics_tag_id = 0x7f0a00f7;

  public static final int ifRoom = 0x7f0a00f8;

  public static final int ignore = 0x7f0a00f9;

  public static final int ignoreRequest = 0x7f0a00fa;

  public static final int image = 0x7f0a00fb;

  public static final int imageView = 0x7f0a00fc;

  public static final int imageView2 = 0x7f0a00fd;

  public static final int imageView4 = 0x7f0a00fe;

  public static final int include = 0x7f0a00ff;

  /**
   * This is the first constant whose entry index needs more than one byte. 0x7f0a0100 & 0xFFFF is
   * 0x0100, that is 256. Code that extracts the index must keep the full low 16 bits; masking with
   * 0xFF would give 0 and collide with ALT's index.
   */
  public static final int incoming = 0x7f0a0100;

  public static final int info = 0x7f0a0101;

  public static final int infoCalbevoText = 0x7f0a0102;

  public static final int infoCalbevoTextDetail = 0x7f0a0103;

  public static final int infoCalbevoTextWrapper = 0x7f0a0104;

  public static final int infoNoInternet = 0x7f0a0105;

  public static final int infoTextSettings = 0x7f0a0106;

  public static final int inspection_slot_table_set = 0x7f0a0107;

  public static final int invisible = 0x7f0a0108;

  public static final int italic = 0x7f0a0109;

  public static final int item_touch_helper_previous_elevation = 0x7f0a010a;

  public static final int ivDistance = 0x7f0a010b;

  public static final int ivIcon = 0x7f0a010c;

  public static final int jumpToEnd = 0x7f0a010d;

  public static final int jumpToStart = 0x7f0a010e;

  public static final int labelUnitX = 0x7f0a010f;

  public static final int labelUnitY = 0x7f0a0110;

  public static final int labeled = 0x7f0a0111;

  public static final int largeLabel = 0x7f0a0112;

  public static final int layout = 0x7f0a0113;

  public static final int layoutDots = 0x7f0a0114;

  public static final int layoutMockButtons = 0x7f0a0115;

  public static final int layoutPlsWearCalbevo = 0x7f0a0116;

  public static final int layoutTab_additional = 0x7f0a0117;

  /**
   * The four layoutTab_ names take 0x117 to 0x11a in the order additional, current, next,
   * previous, which is alphabetical on the part after the underscore.
   */
  public static final int layoutTab_current = 0x7f0a0118;

  public static final int layoutTab_next = 0x7f0a0119;

  public static final int layoutTab_previous = 0x7f0a011a;

  public static final int lazy_progress = 0x7f0a011b;

  public static final int left = 0x7f0a011c;

  public static final int light = 0x7f0a011d;

  public static final int line1 = 0x7f0a011e;

  public static final int line3 = 0x7f0a011f;

  public static final int linear = 0x7f0a0120;

  public static final int list = 0x7f0a0121;

  public static final int listMode = 0x7f0a0122;

  public static final int list_item = 0x7f0a0123;

  public static final int loading_vitals = 0x7f0a0124;

  /**
   * Because javac copies constant values into the classes that read them, changing a number here
   * without rebuilding those classes leaves them using the old number. A value and all of its
   * users have to be compiled together.
   */
  public static final int login_button = 0x7f0a0125;

  public static final int login_progress_bar = 0x7f0a0126;

  public static final int mainToolbar = 0x7f0a0127;

  public static final int mainUnitLabel = 0x7f0a0128;

  public static final int masked = 0x7f0a0129;

  public static final int material_clock_display = 0x7f0a012a;

  public static final int material_clock_face = 0x7f0a012b;

  public static final int material_clock_hand = 0x7f0a012c;

  public static final int material_clock_period_am_button = 0x7f0a012d;

  public static final int material_clock_period_pm_button = 0x7f0a012e;

  public static final int material_clock_period_toggle = 0x7f0a012f;

  /**
   * The material_drawer_ names form one unbroken run from 0x130 to 0x164, which is 0x164 − 0x130 +
   * 1 = 53 constants, ordered by the text after that prefix.
   */
  public static final int material_drawer_account_header = 0x7f0a0130;

  public static final int material_drawer_account_header_background = 0x7f0a0131;

  public static final int material_drawer_account_header_current = 0x7f0a0132;

  public static final int material_drawer_account_header_email = 0x7f0a0133;

  public static final int material_drawer_account_header_name = 0x7f0a0134;

  public static final int material_drawer_account_header_small_first = 0x7f0a0135;

  public static final int material_drawer_account_header_small_second = 0x7f0a0136;

  public static final int material_drawer_account_header_small_third = 0x7f0a0137;

  public static final int material_drawer_account_header_text_switcher = 0x7f0a0138;

  public static final int material_drawer_animation = 0x7f0a0139;

  public static final int material_drawer_arrow = 0x7f0a013a;

  public static final int material_drawer_arrow_container = 0x7f0a013b;

  public static final int material_drawer_badge = 0x7f0a013c;

  public static final int material_drawer_badge_container = 0x7f0a013d;

  public static final int material_drawer_custom_divider_item = 0x7f0a013e;

  public static final int material_drawer_custom_empty_item = 0x7f0a013f;

  public static final int material_drawer_custom_normal_item = 0x7f0a0140;

  public static final int material_drawer_custom_user_item = 0x7f0a0141;

  public static final int material_drawer_description = 0x7f0a0142;

  public static final int material_drawer_divider = 0x7f0a0143;

  public static final int material_drawer_email = 0x7f0a0144;

  public static final int material_drawer_icon = 0x7f0a0145;

  public static final int material_drawer_inner_shadow = 0x7f0a0146;

  public static final int material_drawer_item = 0x7f0a0147;

  public static final int material_drawer_item_container = 0x7f0a0148;

  public static final int material_drawer_item_divider = 0x7f0a0149;

  public static final int material_drawer_item_expandable = 0x7f0a014a;

  public static final int material_drawer_item_expandable_badge = 0x7f0a014b;

  public static final int material_drawer_item_mini = 0x7f0a014c;

  public static final int material_drawer_item_mini_profile = 0x7f0a014d;

  public static final int material_drawer_item_primary = 0x7f0a014e;

  public static final int material_drawer_item_primary_switch = 0x7f0a014f;

  public static final int material_drawer_item_primary_toggle = 0x7f0a0150;

  public static final int material_drawer_item_profile = 0x7f0a0151;

  public static final int material_drawer_item_profile_setting = 0x7f0a0152;

  public static final int material_drawer_item_secondary = 0x7f0a0153;

  public static final int material_drawer_item_secondary_switch = 0x7f0a0154;

  public static final int material_drawer_item_secondary_toggle = 0x7f0a0155;

  public static final int material_drawer_item_section = 0x7f0a0156;

  public static final int material_drawer_layout = 0x7f0a0157;

  public static final int material_drawer_menu_default_group = 0x7f0a0158;

  public static final int material_drawer_name = 0x7f0a0159;

  public static final int material_drawer_no_internet = 0x7f0a015a;

  /**
   * This constant takes 0x15b, between material_drawer_no_internet at 0x15a and
   * material_drawer_profile_header at 0x15c. At the character after "profile", 'I' (0x49) is below
   * '_' (0x5F).
   */
  public static final int material_drawer_profileIcon = 0x7f0a015b;

  public static final int material_drawer_profile_header = 0x7f0a015c;

  public static final int material_drawer_recycler_view = 0x7f0a015d;

  public static final int material_drawer_slider_layout = 0x7f0a015e;

  public static final int material_drawer_statusbar_guideline = 0x7f0a015f;

  public static final int material_drawer_sticky_footer = 0x7f0a0160;

  public static final int material_drawer_sticky_header = 0x7f0a0161;

  public static final int material_drawer_switch = 0x7f0a0162;

  public static final int material_drawer_text_guideline = 0x7f0a0163;

  public static final int material_drawer_toggle = 0x7f0a0164;

  public static final int material_hour_text_input = 0x7f0a0165;

  public static final int material_hour_tv = 0x7f0a0166;

  public static final int material_label = 0x7f0a0167;

  public static final int material_minute_text_input = 0x7f0a0168;

  public static final int material_minute_tv = 0x7f0a0169;

  public static final int material_textinput_timepicker = 0x7f0a016a;

  public static final int material_timepicker_cancel_button = 0x7f0a016b;

  public static final int material_timepicker_container = 0x7f0a016c;

  public static final int material_timepicker_edit_text = 0x7f0a016d;

  public static final int material_timepicker_mode_button = 0x7f0a016e;

  public static final int material_timepicker_ok_button = 0x7f0a016f;

  public static final int material_timepicker_view = 0x7f0a0170;

  public static final int material_value_index = 0x7f0a0171;

  public static final int materialize_root = 0x7f0a0172;

  public static final int measurement_choose_wrapper = 0x7f0a0173;

  public static final int measurement_upload_recycler_view = 0x7f0a0174;

  public static final int measurement_upload_result_wrapper = 0x7f0a0175;

  public static final int measurement_upload_wrapper = 0x7f0a0176;

  public static final int message = 0x7f0a0177;

  public static final int middle = 0x7f0a0178;

  public static final int mini = 0x7f0a0179;

  public static final int mockWearOffButton = 0x7f0a017a;

  public static final int mockWearOnButton = 0x7f0a017b;

  public static final int month_grid = 0x7f0a017c;

  public static final int month_navigation_bar = 0x7f0a017d;

  public static final int month_navigation_fragment_toggle = 0x7f0a017e;

  public static final int month_navigation_next = 0x7f0a017f;

  public static final int month_navigation_previous = 0x7f0a0180;

  public static final int month_title = 0x7f0a0181;

  public static final int motion_base = 0x7f0a0182;

  /**
   * The eight mtrl_calendar_ names fill 0x183 to 0x18a. The constant day_selector_frame precedes
   * days_of_week because at the fourth character of the suffix '_' (0x5F) is below 's' (0x73).
   */
  public static final int mtrl_calendar_day_selector_frame = 0x7f0a0183;

  public static final int mtrl_calendar_days_of_week = 0x7f0a0184;

  public static final int mtrl_calendar_frame = 0x7f0a0185;

  public static final int mtrl_calendar_main_pane = 0x7f0a0186;

  public static final int mtrl_calendar_months = 0x7f0a0187;

  public static final int mtrl_calendar_selection_frame = 0x7f0a0188;

  public static final int mtrl_calendar_text_input_frame = 0x7f0a0189;

  public static final int mtrl_calendar_year_selector_frame = 0x7f0a018a;

  public static final int mtrl_card_checked_layer_id = 0x7f0a018b;

  public static final int mtrl_child_content_container = 0x7f0a018c;

  public static final int mtrl_internal_children_alpha_tag = 0x7f0a018d;

  public static final int mtrl_motion_snapshot_view = 0x7f0a018e;

  public static final int mtrl_picker_fullscreen = 0x7f0a018f;

  public static final int mtrl_picker_header = 0x7f0a0190;

  public static final int mtrl_picker_header_selection_text = 0x7f0a0191;

  public static final int mtrl_picker_header_title_and_selection = 0x7f0a0192;

  public static final int mtrl_picker_header_toggle = 0x7f0a0193;

  public static final int mtrl_picker_text_input_date = 0x7f0a0194;

  public static final int mtrl_picker_text_input_range_end = 0x7f0a0195;

  public static final int mtrl_picker_text_input_range_start = 0x7f0a0196;

  public static final int mtrl_picker_title_text = 0x7f0a0197;

  /**
   * The constant multiply, at 0x198, comes after the last mtrl_ name at 0x197 because at the
   * second character 't' (0x74) is below 'u' (0x75).
   */
  public static final int multiply = 0x7f0a0198;

  public static final int navigation_header_container = 0x7f0a0199;

  public static final int never = 0x7f0a019a;

  /**
   * The constant noDataTextView, at 0x19b, sits after never at 0x19a ('e' is below 'o') and before
   * noScroll at 0x19c ('D' is below 'S'). The constant none follows at 0x19d because 'S' (0x53) is
   * below 'n' (0x6E).
   */
  public static final int noDataTextView = 0x7f0a019b;

  public static final int noScroll = 0x7f0a019c;

  public static final int none = 0x7f0a019d;

  public static final int normal = 0x7f0a019e;

  public static final int notification_background = 0x7f0a019f;

  public static final int notification_main_column = 0x7f0a01a0;

  public static final int notification_main_column_container = 0x7f0a01a1;

  public static final int off = 0x7f0a01a2;

  /**
   * The constant ok_btn, at 0x1a3, falls between off at 0x1a2 and on at 0x1a4, as 'f' (0x66), 'k'
   * (0x6B) and 'n' (0x6E) decide the order at the second character.
   */
  public static final int ok_btn = 0x7f0a01a3;

  public static final int on = 0x7f0a01a4;

  public static final int outgoing = 0x7f0a01a5;

  public static final int outline = 0x7f0a01a6;

  public static final int overallItemDateLabel = 0x7f0a01a7;

  public static final int overallItemVitalsCount = 0x7f0a01a8;

  public static final int overallList = 0x7f0a01a9;

  public static final int overallListItemWrapper = 0x7f0a01aa;

  public static final int oximeter_status = 0x7f0a01ab;

  public static final int packed = 0x7f0a01ac;

  public static final int parallax = 0x7f0a01ad;

  public static final int parent = 0x7f0a01ae;

  public static final int parentPanel = 0x7f0a01af;

  public static final int parentRelative = 0x7f0a01b0;

  public static final int parent_matrix = 0x7f0a01b1;

  public static final int password_input = 0x7f0a01b2;

  public static final int password_input_et = 0x7f0a01b3;

  public static final int password_toggle = 0x7f0a01b4;

  public static final int path = 0x7f0a01b5;

  public static final int pathRelative = 0x7f0a01b6;

  public static final int peekHeight = 0x7f0a01b7;

  public static final int percent = 0x7f0a01b8;

  public static final int pin = 0x7f0a01b9;

  public static final int position = 0x7f0a01ba;

  public static final int postLayout = 0x7f0a01bb;

  public static final int prefEditText = 0x7f0a01bc;

  public static final int progressBarVitalsView = 0x7f0a01bd;

  public static final int progress_circular = 0x7f0a01be;

  public static final int progress_horizontal = 0x7f0a01bf;

  public static final int progress_percent_text = 0x7f0a01c0;

  public static final int radio = 0x7f0a01c1;

  public static final int ratio = 0x7f0a01c2;

  public static final int rectangles = 0x7f0a01c3;

  public static final int recycler_view = 0x7f0a01c4;

  public static final int register_button = 0x7f0a01c5;

  public static final int resendButton = 0x7f0a01c6;

  public static final int result_description = 0x7f0a01c7;

  public static final int result_title = 0x7f0a01c8;

  public static final int retryDeviceSearchButton = 0x7f0a01c9;

  public static final int reverseSawtooth = 0x7f0a01ca;

  public static final int right = 0x7f0a01cb;

  public static final int right_icon = 0x7f0a01cc;

  public static final int right_side = 0x7f0a01cd;

  public static final int rounded = 0x7f0a01ce;

  public static final int row_index_key = 0x7f0a01cf;

  public static final int rvActivities = 0x7f0a01d0;

  public static final int rvLastActivities = 0x7f0a01d1;

  public static final int satellite = 0x7f0a01d2;

  public static final int save_non_transition_alpha = 0x7f0a01d3;

  public static final int save_overlay_view = 0x7f0a01d4;

  public static final int sawtooth = 0x7f0a01d5;

  public static final int scale = 0x7f0a01d6;

  public static final int scanningProgressBarWrapper = 0x7f0a01d7;

  public static final int scanningStateWrapper = 0x7f0a01d8;

  public static final int screen = 0x7f0a01d9;

  public static final int scroll = 0x7f0a01da;

  public static final int scrollIndicatorDown = 0x7f0a01db;

  public static final int scrollIndicatorUp = 0x7f0a01dc;

  public static final int scrollView = 0x7f0a01dd;

  public static final int scrollable = 0x7f0a01de;

  public static final int search_badge = 0x7f0a01df;

  public static final int search_bar = 0x7f0a01e0;

  public static final int search_button = 0x7f0a01e1;

  public static final int search_close_btn = 0x7f0a01e2;

  public static final int search_edit_frame = 0x7f0a01e3;

  public static final int search_go_btn = 0x7f0a01e4;

  public static final int search_mag_icon = 0x7f0a01e5;

  public static final int search_plate = 0x7f0a01e6;

  public static final int search_src_text = 0x7f0a01e7;

  public static final int search_voice_btn = 0x7f0a01e8;

  public static final int searchingForDeviceWrapper = 0x7f0a01e9;

  public static final int seekbar = 0x7f0a01ea;

  public static final int seekbar_value = 0x7f0a01eb;

  public static final int selectPulseoximeterText = 0x7f0a01ec;

  public static final int select_dialog_listview = 0x7f0a01ed;

  public static final int selected = 0x7f0a01ee;

  public static final int selection_type = 0x7f0a01ef;

  public static final int setGoalDescription = 0x7f0a01f0;

  public static final int shortcut = 0x7f0a01f1;

  public static final int showCustom = 0x7f0a01f2;

  public static final int showHome = 0x7f0a01f3;

  public static final int showTitle = 0x7f0a01f4;

  public static final int sin = 0x7f0a01f5;

  public static final int skipCollapsed = 0x7f0a01f6;

  public static final int slide = 0x7f0a01f7;

  public static final int smallLabel = 0x7f0a01f8;

  public static final int snackbar_action = 0x7f0a01f9;

  public static final int snackbar_text = 0x7f0a01fa;

  public static final int snap = 0x7f0a01fb;

  public static final int snapMargins = 0x7f0a01fc;

  public static final int spacer = 0x7f0a01fd;

  public static final int special_effects_controller_view_tag = 0x7f0a01fe;

  public static final int spinner = 0x7f0a01ff;

  public static final int spline = 0x7f0a0200;

  public static final int split_action_bar = 0x7f0a0201;

  public static final int spread = 0x7f0a0202;

  public static final int spread_inside = 0x7f0a0203;

  public static final int square = 0x7f0a0204;

  public static final int src_atop = 0x7f0a0205;

  public static final int src_in = 0x7f0a0206;

  public static final int src_over = 0x7f0a0207;

  public static final int standard = 0x7f0a0208;

  public static final int start = 0x7f0a0209;

  public static final int startHorizontal = 0x7f0a020a;

  public static final int startVertical = 0x7f0a020b;

  public static final int staticLayout = 0x7f0a020c;

  public static final int staticPostLayout = 0x7f0a020d;

  public static final int statusInfoTextView = 0x7f0a020e;

  public static final int stop = 0x7f0a020f;

  public static final int stretch = 0x7f0a0210;

  public static final int submenuarrow = 0x7f0a0211;

  public static final int submit_area = 0x7f0a0212;

  public static final int switchUnit = 0x7f0a0213;

  public static final int switchWidget = 0x7f0a0214;

  public static final int syncStatusButtonWrapper = 0x7f0a0215;

  public static final int syncStatusDot = 0x7f0a0216;

  public static final int syncStatusListItemWrapper = 0x7f0a0217;

  public static final int syncStatusTextWrapper = 0x7f0a0218;

  public static final int tabLayout = 0x7f0a0219;

  public static final int tabLayout_section = 0x7f0a021a;

  public static final int tabMode = 0x7f0a021b;

  /**
   * The tag_ names form a run of nine, from 0x21c to 0x224, in alphabetical order of their
   * suffixes. Their neighbours tabMode (0x21b) and temperatureAndPulseTabLayout (0x225) bound the
   * run on either side.
   */
  public static final int tag_accessibility_actions = 0x7f0a021c;

  public static final int tag_accessibility_clickable_spans = 0x7f0a021d;

  public static final int tag_accessibility_heading = 0x7f0a021e;

  public static final int tag_accessibility_pane_title = 0x7f0a021f;

  public static final int tag_screen_reader_focusable = 0x7f0a0220;

  public static final int tag_state_description = 0x7f0a0221;

  public static final int tag_transition_group = 0x7f0a0222;

  public static final int tag_unhandled_key_event_manager = 0x7f0a0223;

  public static final int tag_unhandled_key_listeners = 0x7f0a0224;

  public static final int temperatureAndPulseTabLayout = 0x7f0a0225;

  public static final int terrain = 0x7f0a0226;

  public static final int test_checkbox_android_button_tint = 0x7f0a0227;

  public static final int test_checkbox_app_button_tint = 0x7f0a0228;

  public static final int test_radiobutton_android_button_tint = 0x7f0a0229;

  public static final int test_radiobutton_app_button_tint = 0x7f0a022a;

  public static final int text = 0x7f0a022b;

  public static final int text2 = 0x7f0a022c;

  public static final int textEnd = 0x7f0a022d;

  public static final int textSpacerNoButtons = 0x7f0a022e;

  public static final int textSpacerNoTitle = 0x7f0a022f;

  public static final int textStart = 0x7f0a0230;

  public static final int textTop = 0x7f0a0231;

  /**
   * The constants textView10 and textView11 take 0x232 and 0x233, ahead of textView3 at 0x234,
   * because '1' (0x31) is below '3' (0x33) at the first digit. Numeric suffixes sort as text, not
   * as numbers.
   */
  public static final int textView10 = 0x7f0a0232;

  public static final int textView11 = 0x7f0a0233;

  public static final int textView3 = 0x7f0a0234;

  public static final int textView4 = 0x7f0a0235;

  public static final int textView6 = 0x7f0a0236;

  public static final int textView8 = 0x7f0a0237;

  public static final int text_input_end_icon = 0x7f0a0238;

  public static final int text_input_start_icon = 0x7f0a0239;

  /**
   * The constant textinput_counter, at 0x23a, follows text_input_start_icon at 0x239 because at
   * the fifth character '_' (0x5F) is below 'i' (0x69). The two text_input_ names therefore sit
   * ahead of all six textinput_ names.
   */
  public static final int textinput_counter = 0x7f0a023a;

  public static final int textinput_error = 0x7f0a023b;

  public static final int textinput_helper_text = 0x7f0a023c;

  public static final int textinput_placeholder = 0x7f0a023d;

  public static final int textinput_prefix_text = 0x7f0a023e;

  public static final int textinput_suffix_text = 0x7f0a023f;

  /**
   * The constant time, at 0x240, follows textinput_suffix_text at 0x23f because at the second
   * character 'e' (0x65) is below 'i' (0x69).
   */
  public static final int time = 0x7f0a0240;

  public static final int title = 0x7f0a0241;

  public static final int titleDividerNoCustom = 0x7f0a0242;

  public static final int title_template = 0x7f0a0243;

  public static final int toggle = 0x7f0a0244;

  public static final int toolbarCaptureVitals = 0x7f0a0245;

  public static final int toolbarProfileSettings = 0x7f0a0246;

  public static final int toolbarSettings = 0x7f0a0247;

  public static final int toolbarSyncStatusView = 0x7f0a0248;

  public static final int toolbarVitalsView = 0x7f0a0249;

  public static final int toolbarWebView = 0x7f0a024a;

  public static final int top = 0x7f0a024b;

  public static final int topPanel = 0x7f0a024c;

  public static final int touch_outside = 0x7f0a024d;

  public static final int transitionToEnd = 0x7f0a024e;

  public static final int transitionToStart = 0x7f0a024f;

  public static final int transition_current_scene = 0x7f0a0250;

  public static final int transition_layout_save = 0x7f0a0251;

  public static final int transition_position = 0x7f0a0252;

  public static final int transition_scene_layoutid_cache = 0x7f0a0253;

  public static final int transition_transform = 0x7f0a0254;

  public static final int triangle = 0x7f0a0255;

  public static final int tvActivityTypeDescription = 0x7f0a0256;

  public static final int tvActivityTypeTitle = 0x7f0a0257;

  public static final int tvCaloriesBurnRate = 0x7f0a0258;

  /**
   * The constant tvTime, at 0x259, precedes tvTitle at 0x25a because 'm' (0x6D) is below 't'
   * (0x74) at the fifth character. The constant tvTotalDistance follows at 0x25b since 'i' is
   * below 'o'.
   */
  public static final int tvTime = 0x7f0a0259;

  public static final int tvTitle = 0x7f0a025a;

  public static final int tvTotalDistance = 0x7f0a025b;

  public static final int tvWearStateError = 0x7f0a025c;

  public static final int unchecked = 0x7f0a025d;

  public static final int uniform = 0x7f0a025e;

  public static final int unlabeled = 0x7f0a025f;

  public static final int unsyncWarningAllUnsync = 0x7f0a0260;

  /**
   * The constant up, at 0x261, comes after unsyncWarningAllUnsync because 'n' (0x6E) is below 'p'
   * (0x70). The constant upload_btn follows at 0x262 as an extension of "up", and useLogo follows
   * at 0x263 because 'p' is below 's'.
   */
  public static final int up = 0x7f0a0261;

  public static final int upload_btn = 0x7f0a0262;

  public static final int useLogo = 0x7f0a0263;

  public static final int versatileListLinearLayout = 0x7f0a0264;

  public static final int versatileListNoDataTextView = 0x7f0a0265;

  public static final int versatileListProgressBar = 0x7f0a0266;

  public static final int versatileListRecyclerView = 0x7f0a0267;

  public static final int view = 0x7f0a0268;

  public static final int viewInfoNoData = 0x7f0a0269;

  public static final int viewLastUsed = 0x7f0a026a;

  public static final int viewLoading = 0x7f0a026b;

  public static final int viewPager = 0x7f0a026c;

  public static final int viewVitalsSeekbar = 0x7f0a026d;

  public static final int viewWearStateError = 0x7f0a026e;

  /**
   * The constant view_offset_helper, at 0x26f, follows viewWearStateError at 0x26e. After it come
   * view_pager and the three view_tree_ names up to 0x273, ordered 'o', 'p', 't' after "view_".
   */
  public static final int view_offset_helper = 0x7f0a026f;

  public static final int view_pager = 0x7f0a0270;

  public static final int view_tree_lifecycle_owner = 0x7f0a0271;

  public static final int view_tree_saved_state_registry_owner = 0x7f0a0272;

  public static final int view_tree_view_model_store_owner = 0x7f0a0273;

  public static final int visible = 0x7f0a0274;

  public static final int visible_removing_fragment_view_tag = 0x7f0a0275;

  public static final int webView = 0x7f0a0276;

  public static final int which_vitals_recyclerview = 0x7f0a0277;

  public static final int wide = 0x7f0a0278;

  public static final int wifiImage = 0x7f0a0279;

  public static final int withText = 0x7f0a027a;

  public static final int withinBounds = 0x7f0a027b;

  public static final int wrap = 0x7f0a027c;

  /**
   * The constant wrap_content, at 0x27d, follows wrap at 0x27c as its extension. The constant
   * wrapped_composition_tag comes next at 0x27e because '_' (0x5F) is below 'p' (0x70).
   */
  public static final int wrap_content = 0x7f0a027d;

  public static final int wrapped_composition_tag = 0x7f0a027e;

  /**
   * This is the last constant. Its index 0x27f is 639, so the class declares 640 values, indices 0
   * through 639.
   */
  public static final int zero_corner_chip = 0x7f0a027f;

  /**
   * This constructor keeps instances from being created outside the class, and nothing inside
   * calls it either. The class is only ever used through its static fields.
   */
  private R$id() {}
}
