/*
 * Declares several hundred string constants as static fields of one class, with no methods. Most
 * are underscore-separated identifiers with prefixes such as 'qhme_', 'QEdit_', 'QME_' or 'ad_';
 * the rest are short bare keys such as 'from', 'type' and 'id'. It also holds small int constants,
 * fixed string arrays that group related identifiers, and a few mutable static fields. The final
 * String and int fields are compile-time constants, so each caller gets its own copy of the value
 * when it is compiled. The arrays and non-final fields are built once when the class is
 * initialized and then shared by all code that uses the class.
 */
package app.video.tracking;

/**
 * No constructor is declared, so Java supplies a public no-argument one, and the class is neither
 * final nor abstract. Every field is static, so an instance would carry no state of its own.
 * Reading one of the inlined String or int constants does not trigger class initialization. The
 * static initializer, which builds the arrays and sets the non-final fields, runs on first access
 * to one of those members or through another standard trigger such as instantiation.
 */
public class EventKeys {
    /**
     * COMEFROM and PAGESTATE hold the camelCase values 'comeFrom' and 'pageState'. String.equals
     * is case-sensitive, so a key written elsewhere as 'comefrom' or 'pagestate' is a different
     * string and would not match either constant.
     */
    public static final String COMEFROM = "comeFrom";//记录事件对象来源
    public static final String PAGESTATE = "pageState";

    /**
     * EMPTY, ERRORNET and ERRORSERVER are bare words with no 'qhme_' prefix. The value 'empty' is
     * not equal to IS_EMPTY's value 'is_empty', declared much later, so the two names cannot stand
     * in for each other in a comparison or a map lookup.
     */
    public static final String EMPTY = "empty";//是否为空
    public static final String ERRORNET = "errorNet";//网络异常
    public static final String ERRORSERVER = "errorServer";//服务器异常

    /**
     * These five page labels are non-ASCII. Their char count and their UTF-8 byte count differ,
     * because each of these characters takes 3 bytes in UTF-8. VIDEO_DETAIL_PAGE, for example, is
     * 5 chars but 15 bytes, and WATCH_HISTORY_PAGE is 6 chars but 18 bytes. That matters wherever
     * a length limit is measured in bytes.
     */
    public static final String VIDEO_DETAIL_PAGE = "视频详情页";
    public static final String DISCOVER_PAGE = "发现页面";
    public static final String DISCOVER_DETAIL_PAGE = "发现详情";
    public static final String JIAOCHENG_PAGE = "教程页面";
    public static final String WATCH_HISTORY_PAGE = "观看历史页面";

    /**
     * QHME_SHARE_BTN_SHOW has two siblings declared near the end of the class,
     * QHME_SHARE_BTN_CLOSE and QHME_SHARE_BTN_CLICK. All three values start with
     * 'qhme_share_btn_', so a startsWith test on that string collects them even though they are
     * far apart in the source.
     */
    public static final String QHME_SHARE_BTN_SHOW = "qhme_share_btn_show";
    /**
     * The login values share the prefix 'qhme_login_' and the register values share
     * 'qhme_register_'. QHME_LOGIN_REGISTER_SKIP_CLICK also begins with 'qhme_login_', so a filter
     * on that prefix returns three values: the login click, the login back, and this skip.
     */
    public static final String QHME_LOGIN_LOGIN_CLICK = "qhme_login_login_click";//  点击登录操作
    public static final String QHME_LOGIN_BACK_CLICK = "qhme_login_back_click";//点击退出登录页操作
    public static final String QHME_REGISTER_REGISTER_CLICK = "qhme_register_register_click";// 注册click
    public static final String QHME_REGISTER_BACK_CLICK = "qhme_register_back_click";// 返回操作
    public static final String QHME_LOGIN_REGISTER_SKIP_CLICK = "qhme_login_register_skip_click";// 去注册
    public static final String QHME_FRAGMENTMY_CLICK_LOGIN = "qhme_pragmentmy_click_login";// 点击登录
    /**
     * QME_SOUND_CANCEL and QME_MUSIC_CANCEL start with an uppercase 'QME_' followed by lowercase
     * segments. A lowercase test such as startsWith("qme_") fails on them unless the comparison
     * ignores case, for example regionMatches(true, 0, "qme_", 0, 4).
     */
    public static final String QME_SOUND_CANCEL = "QME_sound_cancel";// 点击弹框取消
    /**
     * QHME_INFLEXION_ADD and QHME_INFLEXION_CLICK form an add/click pair. The matching volume pair
     * is split: QHME_VOLUME_ADD sits just below, while QHME_VOLUME_CLICK is declared among the
     * recording constants far down. Related values have to be found by their text rather than by
     * where they are declared.
     */
    public static final String QHME_INFLEXION_ADD = "qhme_inflexion_add";

    public static final String QHME_INFLEXION_CLICK = "qhme_inflexion_click";
    public static final String QHME_VOLUME_ADD = "qhme_volume_add";// 点音量确定
    /**
     * Values beginning with the capitalised 'QEdit_' continue in later blocks covering compose,
     * publish, ticket dialog, binding and update. They are distinct from the lowercase 'qedit_'
     * values of the composed-page group near the end, and a case-sensitive prefix test separates
     * the two groups.
     */
    public static final String QEDIT_OPEN = "QEdit_open";//显示合成页
    public static final String QEDIT_LOGIN = "QEdit_login";//登录
    public static final String QME_SHARE_PUBLISH_FINISH = "QME_share_publish_finish";// 点完成
    /**
     * Despite the QME_ name, this value starts with lowercase 'qhme_build_video_'. It therefore
     * falls outside a prefix match on 'QME_build_video_', which collects only
     * QME_BUILD_VIDEO_EDIT, QME_BUILD_VIDEO_BACK and QME_BUILD_VIDEO_RADIO below.
     */
    public static final String QME_BUILD_VIDEO_NUM = "qhme_build_video_num";
    public static final String QME_MUSIC_CANCEL = "QME_music_cancel";// 点取消弹框
    public static final String QEDIT_PUBLISH_START = "QEdit_publish_start";//点击发布按钮
    /**
     * This value starts with 'Qedit_', with a lowercase e. A case-sensitive startsWith("QEdit_")
     * therefore matches 'QEdit_publish_start' above but not this value. QEDIT_NO_PUBLISH, declared
     * later, is 'QEdit_no_publish', which is a separate string.
     */
    public static final String QEDIT_GIVE_UP_PUBLISH = "Qedit_give_up_publish";//放弃发布
    public static final String QME_BUILD_VIDEO_EDIT = "QME_build_video_edit";
    public static final String QME_COMPOSE_BACK = "QME_compose_back";// 顶部返回按钮
    public static final String QME_BUILD_VIDEO_BACK = "QME_build_video_back";
    public static final String QME_BUILD_VIDEO_RADIO = "QME_build_video_radio";// 顶部比例
    /**
     * From QE down to FROM the values are short lowercase or camelCase words rather than prefixed
     * identifiers. They have the same shape as LABEL, ACTION, TYPE and the keys near the end of
     * the class, and none of them begins with 'qhme_'.
     */
    public static final String QE = "qe";
    public static final String NEW = "new";
    public static final String REPLACE = "replace";
    /**
     * UNCLOSETIME is the camelCase 'unCloseTime', while NEEDUPLOAD is the all-lowercase
     * 'needupload'. Each matches only its exact spelling under equals.
     */
    public static final String UNCLOSETIME = "unCloseTime";
    public static final String MUTE = "mute";
    public static final String SWIPE = "swipe";
    public static final String CLICK = "click";//点击操作
    public static final String NEEDUPLOAD = "needupload";// 是否需要上传
    public static final String LOGIN_START = "login_start";
    /**
     * VID is 'vid', whereas VIDEO_ID near the end of the class is 'videoId'. The two are different
     * strings, so a value stored under one key is not found under the other.
     */
    public static final String VID = "vid";//视频id
    /**
     * FROM and FROM_KEY both hold "from". As equal constant strings they are the same interned
     * instance, so even == holds between them. A map keyed on the value cannot tell which name was
     * used, and a switch using both as case labels would not compile because of a duplicate label.
     */
    public static final String FROM = "from";
    /**
     * The publish values are spread across the class. This block holds close_share, completed,
     * pop_share, fail and success. QHME_PUBLISH_START, QHME_PUBLISH_VIEW_APPEAR, the unwifi trio
     * and the block holding QHME_PUBLISH_TO_KUAI and QHME_PUBLISH_DONE come later. A
     * startsWith("qhme_publish_") test gathers all of them.
     */
    public static final String QHME_PUBLISH_CLOSE_SHARE = "qhme_publish_close_share";
    public static final String QHME_PUBLISH_COMPLETED = "qhme_publish_completed";
    public static final String QHME_PUBLISH_POP_SHARE = "qhme_publish_pop_share";
    public static final String QHME_PUBLISH_FAIL = "qhme_publish_fail";// 发布失败
    public static final String QHME_PUBLISH_SUCCESS = "qhme_publish_success";// 发布成功


    /**
     * The vlogDraft, shootDraft and editDraft values each have a bare form and a '_click' form,
     * and their segments are mixed-case. startsWith("qhme_draft_vlogDraft") matches both the bare
     * and the click value, so a prefix dispatcher must test the longer '_click' value first.
     */
    public static final String QHME_DRAFT_VLOGDRAFT = "qhme_draft_vlogDraft";
    public static final String QHME_DRAFT_SHOOTDRAFT = "qhme_draft_shootDraft";
    /**
     * QHME_DRAFT_PROJECT has no '_click' partner in this block. The related
     * QHME_DRAFT_PROJECT_CLICK_POSTION is declared much later, and its value also starts with
     * 'qhme_draft_project', so it matches a prefix test on this value.
     */
    public static final String QHME_DRAFT_PROJECT = "qhme_draft_project";//   点工程草稿
    public static final String QHME_DRAFT_EDITDRAFT = "qhme_draft_editDraft";
    public static final String QHME_DRAFT_VLOGDRAFT_CLICK = "qhme_draft_vlogDraft_click";
    public static final String QHME_DRAFT_SHOOTDRAFT_CLICK = "qhme_draft_shootDraft_click";
    public static final String QHME_DRAFT_EDITDRAFT_CLICK = "qhme_draft_editDraft_click";
    public static final String QHME_DRAFT_CREATION_CLICK = "qhme_draft_creation_click";
    public static final String QHME_DRAFT_ITEM_CLICK = "qhme_draft_item_click";
    /**
     * 'qhme_packing_head_item_click' does not share a prefix with packagingBottomEvents near the
     * end of the class, whose entries start with 'qhme_fragment_packaging_bottom_'. The two sets
     * cannot be gathered by one prefix.
     */
    public static final String QHME_PACKING_HEAD_ITEM_CLICK = "qhme_packing_head_item_click";// 包装 点击开头
    /**
     * This value contains uppercase letters ('qhme_InterludeSubtitle'). A lowercase comparison
     * such as equals("qhme_interludesubtitle") fails unless equalsIgnoreCase is used.
     */
    public static final String QHME_INTERLUDESUBTITLE = "qhme_InterludeSubtitle";
    /**
     * 'qhme_edit_huamian' and QHME_VIDEO_HUAMIAN_CLICK ('qhme_video_huamian_click') share only the
     * trailing word. startsWith("qhme_video_") matches the latter but not this value.
     */
    public static final String QHME_EDIT_HUAMIAN = "qhme_edit_huamian";
    public static final String QHME_DO_VIDEO = "qhme_do_video";
    /**
     * QHME_MY_FAVORITE is a prefix of QHME_MY_FAVORITE_CLICKITEM ('qhme_my_favorite_clickItem'),
     * so a startsWith test on the shorter value also matches the click-item value. Both also begin
     * 'qhme_my_', like QHME_MYPRODUCTION only up to the underscore.
     */
    public static final String QHME_MY_FAVORITE = "qhme_my_favorite";

    public static final String QHME_MY_FAVORITE_CLICKITEM = "qhme_my_favorite_clickItem";// 收藏列表点某个item
    /**
     * The collect and uncollect values differ only by the 'un' segment. A
     * contains("collect_playCourse") test matches both, while equals keeps them apart. The
     * matching attribute keys COLLECT_COURSE_ID and UNCOLLECT_COURSE_ID both hold 'id'.
     */
    public static final String QHME_COLLECT_PLAYCOURSE = "qhme_collect_playCourse";// 收藏课程
    public static final String QHME_UNCOLLECT_PLAYCOURSE = "qhme_uncollect_playCourse";//取消收藏
    /**
     * The three flow values end in '_flow_playCourse'. A startsWith("qhme_flow_playCourse") test
     * matches QHME_FLOW_PLAYCOURSE only, because the dismiss and click variants put their action
     * word before 'flow'.
     */
    public static final String QHME_DISMISS_FLOW_PLAYCOURSE = "qhme_dismiss_flow_playCourse";
    public static final String QHME_CLICK_FLOW_PLAYCOURSE = "qhme_click_flow_playCourse";
    public static final String QHME_FLOW_PLAYCOURSE = "qhme_flow_playCourse";
    /**
     * The duration values for the discover page, discover playback and tutorial playback all end
     * in '_duration'. The separate DURATION key near the end is the bare 'duration' and is not
     * equal to any of them.
     */
    public static final String QHME_DISCOVER_PAGE_DURATION = "qhme_discover_page_duration";
    public static final String QHME_DISCOVER_PLAY_DURATION = "qhme_discover_play_duration";
    /**
     * The feedback values have no common prefix. A contains("feedback") test finds this one, the
     * two '_to_feedback' values below, 'qhme_my_setting_feedback', 'qhme_setting_click_feedback',
     * 'qhme_break_down_dialog_feedback' and 'qhme_compose_market_dialog_D_feedback'.
     */
    public static final String QHME_HELP_FEEDBACK_CLICK = "qhme_help_feedback_click";
    public static final String QHME_HELP_LOOK_MORE_THAN_3S = "qhme_help_look_more_than_3s";
    public static final String QHME_TUTORIAL_PLAY_DURATION = "qhme_tutorial_play_duration";
    public static final String QHME_PLAY_COURSE_TO_FEEDBACK = "qhme_play_course_to_feedback";//点击意见反馈
    public static final String QHME_TEMPLATE_TO_FEEDBACK = "qhme_template_to_feedback";// 点击意见反馈
    /**
     * QHME_MIX_ADD and QHME_MIX_CLICK repeat the add/click shape of the inflexion pair. Neither
     * shares a prefix with the sticker and pip 'mix' entries in the arrays at the bottom.
     */
    public static final String QHME_MIX_ADD = "qhme_mix_add";
    public static final String QHME_MIX_CLICK = "qhme_mix_click";
    /**
     * The 'qhme_home_' values begin here and continue down to QHME_HOME_PLAY_COUNT, then resume in
     * a later block starting at QHME_HOME_MY. startsWith("qhme_home_") covers both blocks, as well
     * as QHME_HOME_BANNERCLICK and the course-play values.
     */
    public static final String QHME_HOME_WANFA = "qhme_home_wanfa";// 点击玩法按钮
    public static final String QHME_HOME_DRAFT = "qhme_home_draft"; // 点击草稿按钮
    /**
     * The home 'add' values (divide, button, shoot, edit, close) have counterparts among the find
     * values further down that use the same five suffixes. Replacing 'qhme_home_add_' with
     * 'qhme_find_add_' gives the find counterpart, e.g. 'qhme_home_add_close' becomes
     * 'qhme_find_add_close'.
     */
    public static final String QHME_HOME_ADD_DIVIDE = "qhme_home_add_divide";
    /**
     * 'qhme_home_show' is not a prefix of 'qhme_home_share_detail' or of the other share values,
     * since the strings differ at 'sho' versus 'sha'. The two groups never collide under
     * startsWith.
     */
    public static final String QHME_HOME_SHOW = "qhme_home_show";// 主页出现
    public static final String QHME_HOME_TO_FULL = "qhme_home_to_full";
    /**
     * 'qhme_home_like' is a prefix of 'qhme_home_like_detail', 'qhme_home_like_h' and their '_id'
     * forms, so a startsWith test on this value matches five strings. The unlike values, by
     * contrast, start 'qhme_home_unlike' and never match it.
     */
    public static final String QHME_HOME_LIKE = "qhme_home_like";// 点击喜欢按钮
    public static final String QHME_HOME_UNLIKE = "qhme_home_unlike";// 点击不喜欢按钮
    public static final String QHME_HOME_ADD_BUTTON = "qhme_home_add_button";
    public static final String QHME_HOME_ADD_SHOOT = "qhme_home_add_shoot";
    public static final String QHME_HOME_ADD_EDIT = "qhme_home_add_edit";
    public static final String QHME_HOME_ADD_CLOSE = "qhme_home_add_close";
    /**
     * The three find_change values (type, click, move) share the prefix 'qhme_home_find_change_'
     * and begin with 'qhme_home_', not 'qhme_find_'. A prefix test on 'qhme_find_' therefore
     * misses them.
     */
    public static final String QHME_HOME_FIND_CHANGE_TYPE = "qhme_home_find_change_type";
    public static final String QHME_HOME_FIND_CHANGE_CLICK = "qhme_home_find_change_click";
    public static final String QHME_HOME_FIND_CHANGE_MOVE = "qhme_home_find_change_move";
    /**
     * 'qhme_home_to_find' and 'qhme_find_to_home' are mirror values with the two page words
     * swapped. Each equals only itself, and each matches a different page prefix.
     */
    public static final String QHME_HOME_TO_FIND = "qhme_home_to_find";// 从主页进入发现页
    public static final String QHME_FIND_TO_HOME = "qhme_find_to_home";
    public static final String QHME_FIND_ADD_BUTTON = "qhme_find_add_button";
    public static final String QHME_FIND_ADD_EDIT = "qhme_find_add_edit";
    public static final String QHME_FIND_ADD_SHOOT = "qhme_find_add_shoot";
    public static final String QHME_FIND_ADD_CLOSE = "qhme_find_add_close";//点击了关闭按钮
    public static final String QHME_FIND_ADD_DIVIDE = "qhme_find_add_divide";
    /**
     * The five network and playback-mode values (nonwifi, mute, askplay, nonwifiplay, autoplay)
     * include 'qhme_home_nonwifi', which is a prefix of 'qhme_home_nonwifiplay'. A prefix
     * dispatcher has to check the longer value before the shorter one.
     */
    public static final String QHME_HOME_NONWIFI = "qhme_home_nonwifi";
    public static final String QHME_HOME_MUTE = "qhme_home_mute";
    public static final String QHME_HOME_ASKPLAY = "qhme_home_askplay";
    public static final String QHME_HOME_NONWIFIPLAY = "qhme_home_nonwifiplay";
    public static final String QHME_HOME_AUTOPLAY = "qhme_home_autoplay";
    /**
     * From here to QHME_HOME_SHARE_H_ID, most values come in pairs whose second member appends
     * '_id', e.g. 'qhme_home_pause_detail' and 'qhme_home_pause_detail_id'.
     * startsWith("qhme_home_comment_send") matches four values here: comment_send,
     * comment_send_id, comment_send_detail and comment_send_detail_id.
     */
    public static final String QHME_HOME_PAUSE_DETAIL = "qhme_home_pause_detail";
    public static final String QHME_HOME_PAUSE_DETAIL_ID = "qhme_home_pause_detail_id";
    public static final String QHME_HOME_SNAP_SEEK = "qhme_home_snap_seek";
    public static final String QHME_HOME_SNAP_SEEK_ID = "qhme_home_snap_seek_id";
    /**
     * QHME_HOME_INTO_DETAIL has no '_id' partner, unlike its neighbours. A lookup that appends
     * "_id" to it produces a string that no constant in this class holds.
     */
    public static final String QHME_HOME_INTO_DETAIL = "qhme_home_into_detail";
    public static final String QHME_HOME_LIKE_DETAIL = "qhme_home_like_detail";
    public static final String QHME_HOME_LIKE_DETAIL_ID = "qhme_home_like_detail_id";
    public static final String QHME_HOME_UNLIKE_DETAIL = "qhme_home_unlike_detail";
    public static final String QHME_HOME_UNLIKE_DETAIL_ID = "qhme_home_unlike_detail_id";
    public static final String QHME_HOME_SHARE_DETAIL = "qhme_home_share_detail";
    public static final String QHME_HOME_SHARE_DETAIL_ID = "qhme_home_share_detail_id";
    public static final String QHME_HOME_COMMENT_DETAIL = "qhme_home_comment_detail";
    public static final String QHME_HOME_COMMENT_DETAIL_ID = "qhme_home_comment_detail_id";
    /**
     * QHME_HOME_LOAD_LIST_DATA and QHME_HOME_DROP_DOWN_REFRESH also have no '_id' form. Appending
     * '_id' to either yields a string that no constant in this class holds.
     */
    public static final String QHME_HOME_LOAD_LIST_DATA = "qhme_home_load_list_data";
    public static final String QHME_HOME_DROP_DOWN_REFRESH = "qhme_home_drop_down_refresh";
    public static final String QHME_HOME_LOOK_VIDEO_10_SEC = "qhme_home_look_video_10_sec";
    public static final String QHME_HOME_LOOK_VIDEO_10_SEC_ID = "qhme_home_look_video_10_sec_id";
    /**
     * The '_h' values (like, unlike, comment, share) each pair with an '_id' form.
     * 'qhme_home_like_h' is a prefix of 'qhme_home_like_h_id' but not of 'qhme_home_like_detail',
     * because the strings diverge after 'like_'.
     */
    public static final String QHME_HOME_LIKE_H = "qhme_home_like_h";
    public static final String QHME_HOME_LIKE_H_ID = "qhme_home_like_h_id";
    public static final String QHME_HOME_UNLIKE_H = "qhme_home_unlike_h";
    public static final String QHME_HOME_UNLIKE_H_ID = "qhme_home_unlike_h_id";
    public static final String QHME_HOME_COMMENT_H = "qhme_home_comment_h";
    public static final String QHME_HOME_COMMENT_H_ID = "qhme_home_comment_h_id";
    public static final String QHME_HOME_COMMENT_SEND = "qhme_home_comment_send";
    public static final String QHME_HOME_COMMENT_SEND_ID = "qhme_home_comment_send_id";
    public static final String QHME_HOME_COMMENT_SEND_DETAIL = "qhme_home_comment_send_detail";
    public static final String QHME_HOME_COMMENT_SEND_DETAIL_ID = "qhme_home_comment_send_detail_id";
    public static final String QHME_HOME_SHARE_H = "qhme_home_share_h";
    public static final String QHME_HOME_SHARE_H_ID = "qhme_home_share_h_id";
    /**
     * QHME_HOME_PLAY_COUNT ends in '_count', as do QHME_HOME_COMMENT_COUNT and the vlog '_count'
     * values. The separate COUNT key near the end is the bare 'count'.
     */
    public static final String QHME_HOME_PLAY_COUNT = "qhme_home_play_count";// 主页播放次数
    /**
     * The Juhe values contain an uppercase J ('qhme_Juhe_'), so a lowercase prefix test on
     * 'qhme_juhe_' matches none of the five unless the comparison ignores case.
     */
    public static final String QHME_JUHE_VIDEO_SHOW = "qhme_Juhe_video_show";
    public static final String QHME_JUHE_VIDEO_30_CLICK = "qhme_Juhe_video_30_click";
    public static final String QHME_JUHE_JIFEN_CLICK = "qhme_Juhe_jifen_click";// 积分兑换
    public static final String QHME_JUHE_DIALOG_SHOW = "qhme_Juhe_dialog_show";
    public static final String QHME_JUHE_PASS = "qhme_Juhe_pass";
    /**
     * The beauty values share the suffix pattern import_show, show, compose and compose_suc with
     * the splicing and speed blocks further down. Swapping 'beauty' for 'splicing' or 'speed'
     * gives the corresponding value, e.g. 'qhme_speed_compose_suc'.
     */
    public static final String QHME_BEAUTY_IMPORT_SHOW = "qhme_beauty_import_show";
    public static final String QHME_BEAUTY_SHOW = "qhme_beauty_show";
    public static final String QHME_BEAUTY_CONTRAST = "qhme_beauty_contrast";//    点击前后对比
    public static final String QHME_BEAUTY_COMPOSE = "qhme_beauty_compose";

    public static final String QHME_BEAUTY_COMPOSE_SUC = "qhme_beauty_compose_suc";//    合成成功
    /**
     * The filter and huazhi values use the short '_clk' suffix, as do several speed, separate and
     * compose-dialog values later. A contains("_click") test does not find them.
     */
    public static final String QHME_BEAUTY_FILTER_CLK = "qhme_beauty_filter_clk";
    public static final String QHME_BEAUTY_FILTER_SHOW = "qhme_beauty_filter_show";
    public static final String QHME_BEAUTY_HUAZHI_CLK = "qhme_beauty_huazhi_clk";
    public static final String QHME_BEAUTY_HUAZHI_SHOW = "qhme_beauty_huazhi_show";
    /**
     * The record values continue down to QHME_RECORD_OPEN, and QHME_RECORD_STOP_CLICK is declared
     * much later. startsWith("qhme_record_enter_") matches the enter, volume and inflexion values,
     * because the bare enter value is a prefix of the other two.
     */
    public static final String QHME_RECORD_ENTER_CLICK = "qhme_record_enter_click";
    public static final String QHME_RECORD_ENTER_VOLUME_CLICK = "qhme_record_enter_volume_click";
    public static final String QHME_RECORD_ENTER_INFLEXION_CLICK = "qhme_record_enter_inflexion_click";
    public static final String QHME_RECORD_BTN_START_CLICK = "qhme_record_btn_start_click";// 点击开始录制
    public static final String QHME_RECORD_BEAUTY_CLICK = "qhme_record_beauty_click";//    点击进入设置美颜界面
    public static final String QHME_RECORD_BEAUTY_FINISH = "qhme_record_beauty_finish";//   美颜设置完成
    public static final String QHME_RECORD_FILTER_CLICK = "qhme_record_filter_click";//  点击进入设置滤镜界面
    public static final String QHME_RECORD_FILTER_USE = "qhme_record_filter_use";//    滤镜使用
    /**
     * The four record AI-subtitle values share the prefix 'qhme_record_aisubtitle_'. They do not
     * match the later editor values 'qhme_aisubtitle_to_edit' and 'qhme_edit_aisubtitle_sel',
     * which start differently.
     */
    public static final String QHME_RECORD_AISUBTITLE_SHOW = "qhme_record_aisubtitle_show";//   弹出AI字幕页
    public static final String QHME_RECORD_AISUBTITLE_BTN_CLICK = "qhme_record_aisubtitle_btn_click";// AI字幕页内按钮点击
    public static final String QHME_RECORD_AISUBTITLE_USE = "qhme_record_aisubtitle_use";//   使用AI字幕按钮点击
    public static final String QHME_RECORD_AISUBTITLE_EDIT_CLICK = "qhme_record_aisubtitle_edit_click";//   单独编辑AI字幕按钮点击
    public static final String QHME_RECORD_CAMERA_REVERSE_CLICK = "qhme_record_camera_reverse_click";//    摄像头反转
    public static final String QHME_RECORD_CLOSE_CLICK = "qhme_record_close_click";//  直接关闭录制
    /**
     * 'qhme_record_ksubtitle_menu_click' and the later 'qhme_ksubtitle_' values share only the
     * segment 'ksubtitle'. A contains test on that word finds this one together with the pop-view,
     * score and compose values.
     */
    public static final String QHME_RECORD_KSUBTITLE_MENU_CLICK = "qhme_record_ksubtitle_menu_click";
    /**
     * 'qhme_record_record_click' and 'qhme_record_record_pause_click' share the prefix
     * 'qhme_record_record_'. equals distinguishes them, but startsWith on the shorter value does
     * not, because 'qhme_record_record_click' is not a prefix of the pause value.
     */
    public static final String QHME_RECORD_RECORD_CLICK = "qhme_record_record_click";
    public static final String QHME_RECORD_RECORD_PAUSE_CLICK = "qhme_record_record_pause_click";
    public static final String QHME_RECORD_FINISH_CLICK = "qhme_record_finish_click";// 点击完成录制
    public static final String QHME_RECORD_CANCEL_CLICK = "qhme_record_cancel_click";
    /**
     * The preview values (save, delete) and tray values (to_edit, to_preview) split on the segment
     * after 'qhme_record_'. 'qhme_record_tray_to_edit' is not a prefix of
     * 'qhme_record_tray_to_preview', since the strings diverge at 'e' versus 'p'.
     */
    public static final String QHME_RECORD_PREVIEW_SAVE = "qhme_record_preview_save";
    public static final String QHME_RECORD_PREVIEW_DELETE = "qhme_record_preview_delete";
    public static final String QHME_RECORD_TRAY_TO_EDIT = "qhme_record_tray_to_edit";
    public static final String QHME_RECORD_TRAY_TO_PREVIEW = "qhme_record_tray_to_preview";
    public static final String QHME_RECORD_PLAY_CLICK = "qhme_record_play_click";//  点击播放
    public static final String QHME_RECORD_MORE_CLICK = "qhme_record_more_click";
    public static final String QHME_RECORD_OPEN = "qhme_record_open";

    /**
     * QHME_MINI_PROJECT_OPEN_APP and QHME_ACTIVITY_DIS_WATER_OPEN_APP both end in '_open_app'. An
     * endsWith test on that suffix returns both.
     */
    public static final String QHME_MINI_PROJECT_OPEN_APP = "qhme_mini_project_open_app";

    /**
     * The language and TTS values sit beside QHME_AD_REQUEST. QHME_AD_CLICK, the other 'qhme_ad_'
     * value, is declared much later. The 'ad_' placement values below do not start with 'qhme_'.
     */
    public static final String QHME_LANGUAGE_CLICK = "qhme_language_click";
    public static final String QHME_TTS_CLICK = "qhme_tts_click";
    public static final String QHME_TTS_STATUS = "qhme_tts_status";
    public static final String QHME_AD_REQUEST = "qhme_ad_request";

    /**
     * Every ad placement follows one scheme: 'ad_' + placement + '_request_success',
     * '_request_failure', '_show', '_click', and for some placements '_close'. The splash and
     * reward placements have all five; the banner, flow and list placements have only the first
     * four.
     */
    public static final String AD_SPLASH_REQUEST_SUCCESS = "ad_splash_request_success";//请求成功
    public static final String AD_SPLASH_REQUEST_FAILURE = "ad_splash_request_failure";// 请求失败
    public static final String AD_SPLASH_SHOW = "ad_splash_show";// 展示
    public static final String AD_SPLASH_CLICK = "ad_splash_click";// 点击
    public static final String AD_SPLASH_CLOSE = "ad_splash_close";//关闭
    /**
     * FUNCTION1REWARD and FUNCTION2REWARD differ only in the digit inside the placement segment,
     * and each declares all five outcomes. startsWith("ad_function1reward_") and
     * startsWith("ad_function2reward_") never overlap.
     */
    public static final String AD_FUNCTION1REWARD_REQUEST_SUCCESS = "ad_function1reward_request_success";//请求成功
    public static final String AD_FUNCTION1REWARD_REQUEST_FAILURE = "ad_function1reward_request_failure";//请求失败
    public static final String AD_FUNCTION1REWARD_SHOW = "ad_function1reward_show";
    public static final String AD_FUNCTION1REWARD_CLICK = "ad_function1reward_click";
    public static final String AD_FUNCTION1REWARD_CLOSE = "ad_function1reward_close";//关闭
    public static final String AD_FUNCTION2REWARD_REQUEST_SUCCESS = "ad_function2reward_request_success";// 请求成功
    public static final String AD_FUNCTION2REWARD_REQUEST_FAILURE = "ad_function2reward_request_failure";//请求失败
    public static final String AD_FUNCTION2REWARD_SHOW = "ad_function2reward_show";// 展示
    public static final String AD_FUNCTION2REWARD_CLICK = "ad_function2reward_click";// 点击
    public static final String AD_FUNCTION2REWARD_CLOSE = "ad_function2reward_close";// 关闭
    /**
     * The banner placements (photobanner, snapshotbanner, clipbanner, shootbanner, homebanner)
     * declare four outcomes each. A lookup that builds '_close' onto a banner prefix produces a
     * string that no constant in this class holds.
     */
    public static final String AD_PHOTOBANNER_REQUEST_SUCCESS = "ad_photobanner_request_success";//请求成功
    public static final String AD_PHOTOBANNER_REQUEST_FAILURE = "ad_photobanner_request_failure";//请求失败
    public static final String AD_PHOTOBANNER_SHOW = "ad_photobanner_show"; //展示
    public static final String AD_PHOTOBANNER_CLICK = "ad_photobanner_click";// 点击
    public static final String AD_SNAPSHOTBANNER_REQUEST_SUCCESS = "ad_snapshotbanner_request_success";// 请求成功
    public static final String AD_SNAPSHOTBANNER_REQUEST_FAILURE = "ad_snapshotbanner_request_failure";//请求失败
    public static final String AD_SNAPSHOTBANNER_SHOW = "ad_snapshotbanner_show";// 展示
    public static final String AD_SNAPSHOTBANNER_CLICK = "ad_snapshotbanner_click";//点击
    public static final String AD_CLIPBANNER_REQUEST_SUCCESS = "ad_clipbanner_request_success";// 请求成功
    public static final String AD_CLIPBANNER_REQUEST_FAILURE = "ad_clipbanner_request_failure";//请求失败
    public static final String AD_CLIPBANNER_SHOW = "ad_clipbanner_show";// 展示
    public static final String AD_CLIPBANNER_CLICK = "ad_clipbanner_click";//点击
    public static final String AD_SHOOTBANNER_REQUEST_SUCCESS = "ad_shootbanner_request_success";// 请求成功
    public static final String AD_SHOOTBANNER_REQUEST_FAILURE = "ad_shootbanner_request_failure";//请求失败
    public static final String AD_SHOOTBANNER_SHOW = "ad_shootbanner_show";// 展示
    public static final String AD_SHOOTBANNER_CLICK = "ad_shootbanner_click";//点击
    public static final String AD_HOMEBANNER_REQUEST_SUCCESS = "ad_homebanner_request_success";//请求成功
    public static final String AD_HOMEBANNER_REQUEST_FAILURE = "ad_homebanner_request_failure";//请求失败
    public static final String AD_HOMEBANNER_SHOW = "ad_homebanner_show";//展示
    public static final String AD_HOMEBANNER_CLICK = "ad_homebanner_click";// 点击
    /**
     * The completeflow, templatelist and findflow placements also stop at four outcomes.
     * contains("flow_") matches the completeflow and findflow values but not the templatelist
     * ones.
     */
    public static final String AD_COMPLETEFLOW_REQUEST_SUCCESS = "ad_completeflow_request_success";// 请求成功
    public static final String AD_COMPLETEFLOW_REQUEST_FAILURE = "ad_completeflow_request_failure";//请求失败
    public static final String AD_COMPLETEFLOW_SHOW = "ad_completeflow_show";// 展示
    public static final String AD_COMPLETEFLOW_CLICK = "ad_completeflow_click";//点击
    public static final String AD_TEMPLATELIST_REQUEST_SUCCESS = "ad_templatelist_request_success";//请求成功
    public static final String AD_TEMPLATELIST_REQUEST_FAILURE = "ad_templatelist_request_failure";//请求失败
    public static final String AD_TEMPLATELIST_SHOW = "ad_templatelist_show";// 展示
    public static final String AD_TEMPLATELIST_CLICK = "ad_templatelist_click";//点击
    public static final String AD_FINDFLOW_REQUEST_SUCCESS = "ad_findflow_request_success";//请求成功
    public static final String AD_FINDFLOW_REQUEST_FAILURE = "ad_findflow_request_failure";//请求失败
    public static final String AD_FINDFLOW_SHOW = "ad_findflow_show";// 展示
    public static final String AD_FINDFLOW_CLICK = "ad_findflow_click";//点击
    /**
     * The subtitle reward placement has the full set of five outcomes, including '_close', like
     * the function and watermark reward placements.
     */
    public static final String AD_SUBTITLEREWARD_REQUEST_SUCCESS = "ad_subtitlereward_request_success";//请求成功
    public static final String AD_SUBTITLEREWARD_REQUEST_FAILURE = "ad_subtitlereward_request_failure";//请求失败
    public static final String AD_SUBTITLEREWARD_SHOW = "ad_subtitlereward_show";//展示
    public static final String AD_SUBTITLEREWARD_CLICK = "ad_subtitlereward_click";//点击
    public static final String AD_SUBTITLEREWARD_CLOSE = "ad_subtitlereward_close";// 关闭
    /**
     * The filter reward placements use a two-word segment, 'filter_landscape_reward' or
     * 'filter_portrait_reward'. startsWith("ad_filter_") therefore matches all ten values from
     * both orientations, while startsWith("ad_filter_landscape_") matches only five.
     */
    public static final String AD_FILTER_LANDSCAPE_REWARD_REQUEST_SUCCESS = "ad_filter_landscape_reward_request_success";// 请求成功
    public static final String AD_FILTER_LANDSCAPE_REWARD_REQUEST_FAILURE = "ad_filter_landscape_reward_request_failure";//请求失败
    public static final String AD_FILTER_LANDSCAPE_REWARD_SHOW = "ad_filter_landscape_reward_show";// 展示
    public static final String AD_FILTER_LANDSCAPE_REWARD_CLICK = "ad_filter_landscape_reward_click";// 点击
    public static final String AD_FILTER_LANDSCAPE_REWARD_CLOSE = "ad_filter_landscape_reward_close";//关闭
    public static final String AD_FILTER_PORTRAIT_REWARD_REQUEST_SUCCESS = "ad_filter_portrait_reward_request_success";// 请求成功
    public static final String AD_FILTER_PORTRAIT_REWARD_REQUEST_FAILURE = "ad_filter_portrait_reward_request_failure";//请求失败
    public static final String AD_FILTER_PORTRAIT_REWARD_SHOW = "ad_filter_portrait_reward_show";// 展示
    public static final String AD_FILTER_PORTRAIT_REWARD_CLICK = "ad_filter_portrait_reward_click";//点击
    public static final String AD_FILTER_PORTRAIT_REWARD_CLOSE = "ad_filter_portrait_reward_close";// 关闭
    /**
     * The watermark reward placement's five values close the ad block. Only values starting with
     * 'ad_' belong to this scheme; QHME_AD_REQUEST and QHME_AD_CLICK start with 'qhme_ad_'
     * instead.
     */
    public static final String AD_WATERMARKREWARD_REQUEST_SUCCESS = "ad_watermarkreward_request_success";//请求成功
    public static final String AD_WATERMARKREWARD_REQUEST_FAILURE = "ad_watermarkreward_request_failure";//请求失败
    public static final String AD_WATERMARKREWARD_SHOW = "ad_watermarkreward_show";// 展示
    public static final String AD_WATERMARKREWARD_CLICK = "ad_watermarkreward_click";// 点击
    public static final String AD_WATERMARKREWARD_CLOSE = "ad_watermarkreward_close";// 关闭
    /**
     * The 'QEdit_compose_' values (start, sucess, ing_home, cancel) share a prefix with
     * QEDIT_COMPOSE_ED_HOME ('QEdit_compose_ed_home') near the end. startsWith("QEdit_compose_")
     * covers all five.
     */
    public static final String QEDIT_COMPOSE_START = "QEdit_compose_start";
    public static final String QEDIT_COMPOSE_SUCESS = "QEdit_compose_sucess";
    public static final String QEDIT_COMPOSE_ING_HOME = "QEdit_compose_ing_home";
    public static final String QEDIT_COMPOSE_CANCEL = "QEdit_compose_cancel";
    /**
     * Despite the QEDIT_ name, this value begins with lowercase 'qhme_composed_'. It does not
     * match the 'QEdit_compose' prefix, nor the lowercase 'qedit_composed_' values near the end.
     */
    public static final String QEDIT_COMPOSED_CANCEL = "qhme_composed_cancel";
    /**
     * QEDIT_PUBLISH_SUCCESS pairs with QEDIT_PUBLISH_START ('QEdit_publish_start') near the top.
     * startsWith("QEdit_publish_") matches both but not 'Qedit_give_up_publish' or
     * 'QEdit_no_publish'.
     */
    public static final String QEDIT_PUBLISH_SUCCESS = "QEdit_publish_success";
    public static final String QEDIT_NO_PUBLISH = "QEdit_no_publish";//点击放弃发布
    /**
     * REFER is a bare key like FROM, but with the different string 'refer'. A value stored under
     * one key is not found under the other.
     */
    public static final String REFER = "refer";
    /**
     * The Bilibili values are split. This one and QHME_PUBLISH_BILIBILI_CLICK use 'qhme_';
     * SHARE_BILIBILI_SUCCESS, SHARE_BILIBILI_FAILURE and SHOW_PUBLISH_BILIBILI have no prefix.
     * Only contains("bilibili") gathers all six, including QHME_SHARE_WEB_BILIBILI.
     */
    public static final String QHME_SHARE_BILIBILI = "qhme_share_bilibili";
    public static final String SHARE_BILIBILI_SUCCESS = "share_bilibili_success";//Bilibili分享成功
    /**
     * The four dy-mini values share the prefix 'qhme_share_dy_mini_'.
     * 'qhme_share_dy_mini_cancel_click' and 'qhme_share_dy_mini_to_cancel_click' are distinct
     * strings, and neither is a prefix of the other.
     */
    public static final String QME_SHARE_DY_MINI_DIALOG_SHOW = "qhme_share_dy_mini_dialog_show";
    public static final String QHME_SHARE_DY_MINI_CHECKBOX_SHOW = "qhme_share_dy_mini_checkbox_show";
    public static final String QHME_SHARE_DY_MINI_TO_CANCEL_CLICK = "qhme_share_dy_mini_to_cancel_click";
    public static final String QHME_SHARE_DY_MINI_CANCEL_CLICK = "qhme_share_dy_mini_cancel_click";
    public static final String QEDIT_HOME_ADD_BUTTON = "QHME_VIDEO_EDIT_AUDIO_TOUCH_POINT";
    /**
     * The after-publish share values form a five-channel by three-outcome grid (click, success,
     * cancel) held as separate fields rather than a table. The weibo success value is declared
     * further down, next to the video-cover keys.
     */
    public static final String QHME_AFTER_PUBLISH_TO_KUAI_SHARE_WECHAT_SUCCESS = "qhme_after_publish_to_kuai_share_wechat_success";
    public static final String QHME_AFTER_PUBLISH_TO_KUAI_SHARE_TIMELINE_SUCCESS = "qhme_after_publish_to_kuai_share_timeline_success";
    public static final String QHME_AFTER_PUBLISH_TO_KUAI_SHARE_QZONE_SUCCESS = "qhme_after_publish_to_kuai_share_qzone_success";
    public static final String QHME_AFTER_PUBLISH_TO_KUAI_SHARE_TENCENT_SUCCESS = "qhme_after_publish_to_kuai_share_tencent_success";
    public static final String QHME_AFTER_PUBLISH_TO_KUAI_SHARE_WECHAT_CANCEL = "qhme_after_publish_to_kuai_share_wechat_cancel";
    public static final String QHME_AFTER_PUBLISH_TO_KUAI_SHARE_TIMELINE_CANCEL = "qhme_after_publish_to_kuai_share_timeline_cancel";
    public static final String QHME_AFTER_PUBLISH_TO_KUAI_SHARE_QZONE_CANCEL = "qhme_after_publish_to_kuai_share_qzone_cancel";
    public static final String QHME_AFTER_PUBLISH_TO_KUAI_SHARE_TENCENT_CANCEL = "qhme_after_publish_to_kuai_share_tencent_cancel";
    public static final String QHME_AFTER_PUBLISH_TO_KUAI_SHARE_WEIBO_CANCEL = "qhme_after_publish_to_kuai_share_weibo_cancel";
    public static final String QHME_AFTER_PUBLISH_TO_KUAI_CLICK_SHARE_WECHAT = "qhme_after_publish_to_kuai_click_share_wechat";
    public static final String QHME_AFTER_PUBLISH_TO_KUAI_CLICK_SHARE_TIMELINE = "qhme_after_publish_to_kuai_click_share_timeline";
    public static final String QHME_AFTER_PUBLISH_TO_KUAI_CLICK_SHARE_QZONE = "qhme_after_publish_to_kuai_click_share_qzone";
    public static final String QHME_AFTER_PUBLISH_TO_KUAI_CLICK_SHARE_TENCENT = "qhme_after_publish_to_kuai_click_share_tencent";
    public static final String QHME_AFTER_PUBLISH_TO_KUAI_CLICK_SHARE_WEIBO = "qhme_after_publish_to_kuai_click_share_weibo";
    /**
     * QHME_AFTER_PUBLISH_TO_KUAI is a prefix of every value in this group. startsWith on it
     * matches 16 values: itself plus the 15 channel values, including the weibo success declared
     * later.
     */
    public static final String QHME_AFTER_PUBLISH_TO_KUAI = "qhme_after_publish_to_kuai";
    /**
     * Screen recording has three entry points: main, notification and floatWindow. Each has show,
     * start and success values. The notification and floatWindow entry points add dialog_show and
     * dialog_edit, and the main entry point has a separate 'detail' set of click values plus
     * detail_show.
     */
    public static final String QHME_SCREEN_RECORD_MAIN_SHOW = "qhme_screen_record_main_show";
    public static final String QHME_SCREEN_RECORD_MAIN_START = "qhme_screen_record_main_start";
    public static final String QHME_SCREEN_RECORD_MAIN_SUCCESS = "qhme_screen_record_main_success";
    public static final String QHME_SCREEN_RECORD_DETAIL_CLICK_SPEED = "qhme_screen_record_detail_click_speed";
    public static final String QHME_SCREEN_RECORD_DETAIL_CLICK_MUSIC = "qhme_screen_record_detail_click_music";
    public static final String QHME_SCREEN_RECORD_DETAIL_CLICK_AUDIO = "qhme_screen_record_detail_click_audio";
    public static final String QHME_SCREEN_RECORD_DETAIL_CLICK_EDIT = "qhme_screen_record_detail_click_edit";
    public static final String QHME_SCREEN_RECORD_DETAIL_SHOW = "qhme_screen_record_detail_show";
    public static final String QHME_SCREEN_RECORD_NOTIFICATION_SHOW = "qhme_screen_record_notification_show";
    public static final String QHME_SCREEN_RECORD_NOTIFICATION_START = "qhme_screen_record_notification_start";
    public static final String QHME_SCREEN_RECORD_NOTIFICATION_SUCCESS = "qhme_screen_record_notification_success";
    public static final String QHME_SCREEN_RECORD_NOTIFICATION_DIALOG_SHOW = "qhme_screen_record_notification_dialog_show";
    public static final String QHME_SCREEN_RECORD_NOTIFICATION_DIALOG_EDIT = "qhme_screen_record_notification_dialog_edit";
    /**
     * The floatWindow values contain an uppercase W ('floatWindow'). A lowercase test for
     * 'floatwindow' matches none of the five unless case is ignored.
     */
    public static final String QHME_SCREEN_RECORD_FLOATWINDOW_SHOW = "qhme_screen_record_floatWindow_show";
    public static final String QHME_SCREEN_RECORD_FLOATWINDOW_START = "qhme_screen_record_floatWindow_start";
    public static final String QHME_SCREEN_RECORD_FLOATWINDOW_SUCCESS = "qhme_screen_record_floatWindow_success";
    public static final String QHME_SCREEN_RECORD_FLOATWINDOW_DIALOG_SHOW = "qhme_screen_record_floatWindow_dialog_show";
    public static final String QHME_SCREEN_RECORD_FLOATWINDOW_DIALOG_EDIT = "qhme_screen_record_floatWindow_dialog_edit";
    /**
     * 'qhme_activity_entrance_click' is not equal to ACTIVITY_ENTRANCE_CLICK, declared later,
     * whose value has no 'qhme_' prefix. Each name matches only its own string.
     */
    public static final String QHME_ACTIVITY_ENTRANCE_CLICK = "qhme_activity_entrance_click";
    public static final String QHME_ACTIVITY_POPUP_SHOW = "qhme_activity_popup_show";
    public static final String QHME_ACTIVITY_POPUP_ENTRY_DETAIL = "qhme_activity_popup_entry_detail";
    /**
     * The dis_water values share the prefix 'qhme_activity_dis_water_'.
     * 'qhme_activity_dis_water_share_success' and 'qhme_activity_dis_water_dialog_share_click'
     * differ at the segment after that prefix, so a prefix test on '..._share_' catches only the
     * first, plus '_share_failed'.
     */
    public static final String QHME_ACTIVITY_DIS_WATER_SHARE_SUCCESS = "qhme_activity_dis_water_share_success";
    public static final String QHME_ACTIVITY_DIS_WATER_SHARE_FAILED = "qhme_activity_dis_water_share_failed";
    public static final String QHME_ACTIVITY_DIS_WATER_GET = "qhme_activity_dis_water_get";
    public static final String QHME_ACTIVITY_DIS_WATER_BTN_CLICK = "qhme_activity_dis_water_btn_click";
    public static final String QHME_ACTIVITY_DIS_WATER_DIALOG_SHARE_CLICK = "qhme_activity_dis_water_dialog_share_click";
    public static final String QHME_ACTIVITY_DIS_WATER_DIALOG_SHOW = "qhme_activity_dis_water_dialog_show";
    public static final String QHME_ACTIVITY_DIS_WATER_OPEN_APP = "qhme_activity_dis_water_open_app";
    public static final String QHME_ACTIVITY_DIS_WATER_NEXT_CLICK = "qhme_activity_dis_water_next_click";
    public static final String QHME_ACTIVITY_DIS_WATER_COMPOSE_SUCCESS = "qhme_activity_dis_water_compose_success";
    /**
     * PLATFORM_BJ's value 'bj' sits apart from PLATFORM and the other PLATFORM_ values near the
     * end. All five platform values are short lowercase codes and none collides with another.
     */
    public static final String PLATFORM_BJ = "bj";
    /**
     * LABEL, ACTION, STICKER_HINT, FROM_KEY, PC_MSG and SPLASH are bare keys without a prefix.
     * PC_MSG is 'pc_msg' while QHME_PCMSG later is 'qhme_pcmsg', so the two never match each
     * other.
     */
    public static final String LABEL = "label";
    public static final String ACTION = "action";
    public static final String STICKER_HINT = "sticker_hint";
    public static final String FROM_KEY = "from";
    public static final String PC_MSG = "pc_msg";
    /**
     * SPLASH ('splash') is a substring of the ad splash values and of 'qhme_splash_open_url' and
     * 'qhme_splash_cover_click'. A contains("splash") test matches all of them, whereas equals
     * matches only this key.
     */
    public static final String SPLASH = "splash";
    public static final String QEDIT_OPTION = "QEdit_option";
    /**
     * The unpublish share values run wechat, timeline, tencent, weibo, qzone, each with click,
     * success and cancel. That puts weibo before qzone, the reverse of the row order in the share
     * tables at the bottom, so positions here do not map onto table rows.
     */
    public static final String UNPUBLISH_CLICK_SHARE_WECHAT = "qhme_unpublish_click_share_wechat";
    public static final String UNPUBLISH_SHARE_WECHAT_SUCCESS = "qhme_unpublish_share_wechat_success";
    public static final String UNPUBLISH_SHARE_WECHAT_CANCEL = "qhme_unpublish_share_wechat_cancel";
    public static final String UNPUBLISH_CLICK_SHARE_TIMELINE = "qhme_unpublish_click_share_timeline";
    public static final String UNPUBLISH_SHARE_TIMELINE_SUCCESS = "qhme_unpublish_share_timeline_success";
    public static final String UNPUBLISH_SHARE_TIMELINE_CANCEL = "qhme_unpublish_share_timeline_cancel";
    public static final String UNPUBLISH_CLICK_SHARE_TENCENT = "qhme_unpublish_click_share_tencent";
    public static final String UNPUBLISH_SHARE_TENCENT_SUCCESS = "qhme_unpublish_share_tencent_success";
    public static final String UNPUBLISH_SHARE_TENCENT_CANCEL = "qhme_unpublish_share_tencent_cancel";
    public static final String UNPUBLISH_CLICK_SHARE_WEIBO = "qhme_unpublish_click_share_weibo";
    public static final String UNPUBLISH_SHARE_WEIBO_SUCCESS = "qhme_unpublish_share_weibo_success";
    public static final String UNPUBLISH_SHARE_WEIBO_CANCEL = "qhme_unpublish_share_weibo_cancel";
    public static final String UNPUBLISH_CLICK_SHARE_QZONE = "qhme_unpublish_click_share_qzone";
    public static final String UNPUBLISH_SHARE_QZONE_SUCCESS = "qhme_unpublish_share_qzone_success";
    public static final String UNPUBLISH_SHARE_QZONE_CANCEL = "qhme_unpublish_share_qzone_cancel";
    /**
     * QEDIT_EDITING ('QEdit_editing') does not start with 'QEdit_edit_', which no constant here
     * uses anyway. It matches a startsWith("QEdit_") test.
     */
    public static final String QEDIT_EDITING = "QEdit_editing";
    /**
     * WATERMASK_PIC, WATERMASK_TEXT, VIDEO_OPENING and VIDEO_COVER are bare keys with no prefix.
     * 'watermask_pic' and 'watermask_text' share the prefix 'watermask_', which no 'watermark'
     * value matches.
     */
    public static final String WATERMASK_PIC = "watermask_pic";//水印图片
    public static final String WATERMASK_TEXT = "watermask_text"; // 水印文字
    public static final String VIDEO_OPENING = "video_opening"; // 片头视频
    public static final String VIDEO_COVER = "video_cover"; // 封面
    /**
     * This weibo success value completes the after-publish grid whose other fourteen members are
     * declared above. It still starts with 'qhme_after_publish_to_kuai', so prefix-based grouping
     * finds it.
     */
    public static final String QHME_AFTER_PUBLISH_TO_KUAI_SHARE_WEIBO_SUCCESS = "qhme_after_publish_to_kuai_share_weibo_success";
    /**
     * QHME_VIDEO_PACKAGE is prefixed, but VIDEO_LSCALE, FRAME_PADDING, BGCOLOR, SIZE and PUSH
     * below are bare keys. None of these equals another value in the class.
     */
    public static final String QHME_VIDEO_PACKAGE = "qhme_video_package";
    public static final String VIDEO_LSCALE = "video_lscale";
    public static final String FRAME_PADDING = "frame_padding";
    public static final String BGCOLOR = "bgcolor";// 背景色
    public static final String SIZE = "size";
    public static final String PUSH = "push";

    /**
     * The login and bind flow values have no 'qhme_' prefix. LOGIN_SUCCESS ('login_success') and
     * LOGIN_FAIL share the prefix 'login_' with LOGIN_START near the top; the bare LOGIN key near
     * the end is just 'login'.
     */
    public static final String OPEN_LOGIN_ACTIVITY = "open_login_activity";
    public static final String OPEN_LOGIN_ACTIVITY_DIALOG = "open_login_activity_dialog";
    /**
     * The two bind values share the segment 'bind_ativity'. contains("bind_ativity") matches both,
     * and contains("bind") also matches BIND_SUCCESS and the QEdit binding values.
     */
    public static final String OPEN_BIND_ATIVITY = "open_bind_ativity";
    public static final String OPEN_NOTNEED_BIND_ATIVITY = "open_notneed_bind_ativity";
    public static final String BIND_SUCCESS = "bind_success";
    public static final String LOGIN_SUCCESS = "login_success";
    public static final String LOGIN_FAIL = "login_fail";
    /**
     * This value is 'qhme_video_music_excerpt', without 'edit', so startsWith("qhme_video_edit_")
     * does not match it. It does match startsWith("qhme_video_music_"), together with the scroll,
     * pop-cut, silence and unsilence values.
     */
    public static final String QHME_VIDEO_EDIT_MUSIC_EXCERPT = "qhme_video_music_excerpt";
    public static final String QHME_VIDEO_MUSIC_SLIDE_SCROLL = "qhme_video_music_slide_scroll";
    public static final String QHME_VIDEO_MUSIC_EDIT_POP_CUT = "qhme_video_music_edit_pop_cut";
    /**
     * 'qhme_video_music_silence' is not a prefix of 'qhme_video_music_unsilence'; both start
     * 'qhme_video_music_' and then diverge at 's' versus 'u'.
     */
    public static final String QHME_VIDEO_MUSIC_SILENCE = "qhme_video_music_silence";
    public static final String QHME_VIDEO_MUSIC_UNSILENCE = "qhme_video_music_unsilence";
    /**
     * QHME_VIDEO_EDIT_QUALITY_DEFAULT is declared apart from its siblings below, but it starts
     * with the same 'qhme_video_edit_quality_' prefix. A prefix test finds it with them.
     */
    public static final String QHME_VIDEO_EDIT_QUALITY_DEFAULT = "qhme_video_edit_quality_default";//默认
    /**
     * The six key values (entry, delete, add, next, previous, close) share 'qhme_video_edit_key_'.
     * None of the six suffixes is a prefix of another, so startsWith on any full value matches
     * only that value.
     */
    public static final String QHME_VIDEO_EDIT_KEY_ENTRY = "qhme_video_edit_key_entry";
    public static final String QHME_VIDEO_EDIT_KEY_DELETE = "qhme_video_edit_key_delete";
    public static final String QHME_VIDEO_EDIT_KEY_ADD = "qhme_video_edit_key_add";
    public static final String QHME_VIDEO_EDIT_KEY_NEXT = "qhme_video_edit_key_next";
    public static final String QHME_VIDEO_EDIT_KEY_PREVIOUS = "qhme_video_edit_key_previous";
    public static final String QHME_VIDEO_EDIT_KEY_CLOSE = "qhme_video_edit_key_close";
    /**
     * 编辑页设置画质菜单
     */
    public static final String QHME_VIDEO_EDIT_QUALITY = "qhme_video_edit_quality";
    /**
     * The quality values all extend 'qhme_video_edit_quality_'.
     * startsWith("qhme_video_edit_quality") also matches the parent value, which has no trailing
     * underscore, as well as default, cancel, sure and changed, so a parameter-only filter must
     * exclude those explicitly.
     */
    public static final String QHME_VIDEO_EDIT_QUALITY_BRIGHTNESS = "qhme_video_edit_quality_brightness";
    public static final String QHME_VIDEO_EDIT_QUALITY_CONTRAST = "qhme_video_edit_quality_contrast";
    public static final String QHME_VIDEO_EDIT_QUALITY_SATURATION = "qhme_video_edit_quality_saturation";
    public static final String QHME_VIDEO_EDIT_QUALITY_GAMMA_OFFSET = "qhme_video_edit_quality_gamma_offset";
    public static final String QHME_VIDEO_EDIT_QUALITY_EXPOSURE = "qhme_video_edit_quality_exposure";
    public static final String QHME_VIDEO_EDIT_QUALITY_FADE = "qhme_video_edit_quality_fade";
    public static final String QHME_VIDEO_EDIT_QUALITY_DISPERSION = "qhme_video_edit_quality_dispersion";
    public static final String QHME_VIDEO_EDIT_QUALITY_FILM_GRAIN = "qhme_video_edit_quality_film_grain";
    public static final String QHME_VIDEO_EDIT_QUALITY_HUE = "qhme_video_edit_quality_hue";
    public static final String QHME_VIDEO_EDIT_QUALITY_VIBRANCE = "qhme_video_edit_quality_vibrance";
    public static final String QHME_VIDEO_EDIT_QUALITY_HIGHLIGHT = "qhme_video_edit_quality_highlight";
    public static final String QHME_VIDEO_EDIT_QUALITY_SHADOW = "qhme_video_edit_quality_shadow";
    public static final String QHME_VIDEO_EDIT_QUALITY_SHARPEN = "qhme_video_edit_quality_sharpen";
    public static final String QHME_VIDEO_EDIT_QUALITY_BLUR = "qhme_video_edit_quality_blur";
    public static final String QHME_VIDEO_EDIT_QUALITY_VIGNETTE = "qhme_video_edit_quality_vignette";
    public static final String QHME_VIDEO_EDIT_QUALITY_TEMPERATURE = "qhme_video_edit_quality_temperature";
    public static final String QHME_VIDEO_EDIT_QUALITY_TONAL = "qhme_video_edit_quality_tonal";
    /**
     * The cancel and sure values end the quality menu. QHME_VIDEO_EDIT_QUALITY_CHANGED is another
     * control value, not one of the adjustment parameters, even though it shares their prefix.
     */
    public static final String QHME_VIDEO_EDIT_QUALITY_CANCEL = "qhme_video_edit_quality_cancel";//画质下取消按钮
    public static final String QHME_VIDEO_EDIT_QUALITY_SURE = "qhme_video_edit_quality_sure";//画质下确定按钮
    public static final String QHME_VIDEO_EDIT_QUALITY_CHANGED = "qhme_video_edit_quality_changed";
    /**
     * 'qhme_video_edit_common_' begins a family that continues with scale, rotate, the flip and
     * rotate_sel values, scale_cancle and the beauty values. startsWith on that prefix gathers
     * them across several blocks.
     */
    public static final String QHME_VIDEO_EDIT_COMMON_DELETE_FROM_TOP = "qhme_video_edit_common_delete_from_top";
    /**
     * The copy, split and delete button values all end in '_btn_click'. endsWith("_btn_click")
     * matches them and also QHME_RECORD_AISUBTITLE_BTN_CLICK and QHME_RECORD_BTN_START_CLICK's
     * form only where the suffix matches exactly.
     */
    public static final String QHME_VIDEO_EDIT_COPY_BTN_CLICK = "qhme_video_edit_copy_btn_click";// 点击复制镜头
    public static final String QHME_VIDEO_EDIT_SPLIT_BTN_CLICK = "qhme_video_edit_split_btn_click";//点击拆分镜头
    public static final String QHME_VIDEO_EDIT_DELETE_BTN_CLICK = "qhme_video_edit_delete_btn_click";// 点击删除
    /**
     * 'qhme_video_edit_common_scale' is a prefix of 'qhme_video_edit_common_scale_cancle', and
     * 'qhme_video_edit_common_rotate' is a prefix of '..._rotate_sel'. A prefix dispatcher must
     * test the longer values first.
     */
    public static final String QHME_VIDEO_EDIT_COMMON_SCALE = "qhme_video_edit_common_scale";
    public static final String QHME_VIDEO_EDIT_COMMON_ROTATE = "qhme_video_edit_common_rotate";//点击画面旋转
    /**
     * 'qhme_video_edit_effect_filter' is not equal to the add value
     * 'qhme_video_edit_add_effect_filter' or the delete value
     * 'qhme_video_edit_delete_effect_filter'. endsWith("effect_filter") matches all three.
     */
    public static final String QHME_VIDEO_EDIT_EFFECT_FILTER = "qhme_video_edit_effect_filter";
    /**
     * 'qhme_video_edit_menu_video_background' and 'qhme_video_edit_background' both end in
     * 'background'. Only the latter is a prefix of 'qhme_video_edit_background_sure'.
     */
    public static final String QHME_VIDEO_EDIT_MENU_VIDEO_BACKGROUND = "qhme_video_edit_menu_video_background";
    public static final String QHME_VIDEO_EDIT_TRIM = "qhme_video_edit_trim";
    public static final String QHME_VIDEO_EDIT_BACKGROUND = "qhme_video_edit_background";
    /**
     * 'qhme_video_open_music_search' and 'qhme_video_use_music_search' differ only in the verb
     * segment. endsWith("_music_search") matches both.
     */
    public static final String QHME_VIDEO_OPEN_MUSIC_SEARCH = "qhme_video_open_music_search";
    public static final String QHME_VIDEO_OPEN_MUSIC_STATE = "qhme_video_open_music_state";
    public static final String QHME_VIDEO_USE_MUSIC_SEARCH = "qhme_video_use_music_search"; //音乐搜索
    public static final String QHME_VIDEO_SELECT_MUSIC_TYPE = "qhme_video_select_music_type"; //选择音乐类型
    /**
     * QHME_VIDEO_EDIT_VIDEO_SEPARATION is a separate string from the 'qhme_separate_' values
     * later, so neither prefix test finds the other.
     */
    public static final String QHME_VIDEO_EDIT_VIDEO_SEPARATION = "qhme_video_edit_video_separation";//视频分离
    /**
     * These values are written in uppercase, like the two MUSIC_COPY/MUSIC_DEL and
     * MUSIC_CUT/AUDIO_INFLEXION values further down. equals("qhme_video_edit_audio_denoise") is
     * false for them; only equalsIgnoreCase would match.
     */
    public static final String QHME_VIDEO_EDIT_AUDIO_DENOISE = "QHME_VIDEO_EDIT_AUDIO_DENOISE";//降噪
    public static final String QHME_VIDEO_EDIT_MUSIC_VOLUME = "QHME_VIDEO_EDIT_MUSIC_VOLUME";//音频音量
    public static final String QHME_VIDEO_EDIT_MUSIC_INFLEXION = "QHME_VIDEO_EDIT_MUSIC_INFLEXION";
    public static final String QHME_VIDEO_EDIT_MUSIC_TOUCH_POINT = "QHME_VIDEO_EDIT_MUSIC_TOUCH_POINT";
    public static final String QHME_VIDEO_EDIT_ADD_AUDIO_2 = "QHME_VIDEO_EDIT_AUDIO_COPY";
    /**
     * The two main-activity button values share 'qhme_mainactivity_btn_' with
     * QHME_MAINACTIVITY_BTN_MANAGER, declared much later. A prefix test gathers all three.
     */
    public static final String QHME_MAINACTIVITY_BTN_EDIT = "qhme_mainactivity_btn_edit";
    public static final String QHME_MAINACTIVITY_BTN_RECOMMEND = "qhme_mainactivity_btn_recommend";
    /**
     * The packaging and edit fragment buttons use 'qhme_fragment_packaging_btn_' and
     * 'qhme_fragment_edit_btn_'. startsWith("qhme_fragment_edit_") also matches the pip and bottom
     * entries in the arrays at the end.
     */
    public static final String QHME_FRAGMENT_PACKAGING_BTN_BACK = "qhme_fragment_packaging_btn_back";
    public static final String QHME_FRAGMENT_PACKAGING_BTN_CONTINUE = "qhme_fragment_packaging_btn_continue";
    public static final String QHME_FRAGMENT_EDIT_BTN_BACK = "qhme_fragment_edit_btn_back";
    public static final String QHME_FRAGMENT_EDIT_BTN_CONTINUE = "qhme_fragment_edit_btn_continue";
    public static final String QHME_FRAGMENT_EDIT_BTN_ADD = "qhme_fragment_edit_btn_add";
    /**
     * The _2 flip constants hold exactly the same strings as the _3 flip constants declared
     * further down: 'qhme_video_edit_common_h_flip_sel' and '..._v_flip_sel'. Either name yields
     * the identical interned value, so no comparison can tell which one was used.
     */
    public static final String QHME_VIDEO_EDIT_COMMON_H_FLIP_SEL_2 = "qhme_video_edit_common_h_flip_sel";// 左右翻转 点击勾
    public static final String QHME_VIDEO_EDIT_COMMON_V_FLIP_SEL_2 = "qhme_video_edit_common_v_flip_sel";// 上下翻转
    /**
     * 'qhme_video_edit_background_sure' extends 'qhme_video_edit_background'. A startsWith test on
     * the shorter value matches both.
     */
    public static final String QHME_VIDEO_EDIT_BACKGROUND_SURE = "qhme_video_edit_background_sure";//点击背景内确定
    /**
     * The rotate_sel and scale_cancle values extend the common rotate and scale values above, so
     * startsWith on those shorter values also catches these.
     */
    public static final String QHME_VIDEO_EDIT_COMMON_ROTATE_SEL = "qhme_video_edit_common_rotate_sel";
    public static final String QHME_VIDEO_EDIT_COMMON_SCALE_CANCLE = "qhme_video_edit_common_scale_cancle";
    /**
     * The music add value differs from QHME_VIDEO_EDIT_ADD_MUSIC later
     * ('qhme_video_edit_add_music') only in word order. The two are unequal strings.
     */
    public static final String QHME_VIDEO_EDIT_MUSIC_ADD = "qhme_video_edit_music_add"; // 添加背景音乐
    /**
     * The pitch and volume values come as click and action/adjust pairs: pitch uses '_action',
     * volume uses '_adjust'. 'qhme_video_edit_volume_click' and 'qhme_video_edit_volume_audio'
     * both start with 'qhme_video_edit_volume_'.
     */
    public static final String QHME_VIDEO_EDIT_PITCH_CLICK = "qhme_video_edit_pitch_click";
    public static final String QHME_VIDEO_EDIT_VOLUME_CLICK = "qhme_video_edit_volume_click"; // 点击音量
    public static final String QHME_VIDEO_EDIT_PITCH_ACTION = "qhme_video_edit_pitch_action";
    public static final String QHME_VIDEO_EDIT_VOLUME_ADJUST = "qhme_video_edit_volume_adjust";
    /**
     * The extract and transfer values follow the same two-step click-then-action shape. Transfer
     * ends in '_apply' rather than '_action', so endsWith("_action") finds extract but not
     * transfer.
     */
    public static final String QHME_VIDEO_EDIT_EXTRACT_CLICK = "qhme_video_edit_extract_click";
    public static final String QHME_VIDEO_EDIT_EXTRACT_ACTION = "qhme_video_edit_extract_action";
    public static final String QHME_VIDEO_EDIT_TRANSFER_CLICK = "qhme_video_edit_transfer_click";
    public static final String QHME_VIDEO_EDIT_TRANSFER_APPLY = "qhme_video_edit_transfer_apply";
    /**
     * 编辑页添加装饰
     */
    public static final String QHME_VIDEO_EDIT_ADD_DECORATION = "qhme_video_edit_add_decoration";
    /**
     * 编辑页添加贴纸
     */
    public static final String QHME_VIDEO_EDIT_ADD_STICKER = "qhme_video_edit_add_sticker";
    /**
     * 编辑页添加字幕
     */
    public static final String QHME_VIDEO_EDIT_ADD_SUBTITLE = "qhme_video_edit_add_subtitle";
    /**
     * This value is the add counterpart of QHME_VIDEO_EDIT_EFFECT_FILTER. It shares the prefix
     * 'qhme_video_edit_add_' with the decoration, sticker, subtitle, overlay, music and audio add
     * values.
     */
    public static final String QHME_VIDEO_EDIT_ADD_EFFECT_FILTER = "qhme_video_edit_add_effect_filter";
    /**
     * 编辑页点击添加画中画
     */
    public static final String QHME_VIDEO_EDIT_ADD_OVERLAY = "qhme_video_edit_add_overlay";
    /**
     * 'qhme_video_edit_add_btn' also begins with 'qhme_video_edit_add_', so a prefix test meant
     * for add values picks it up. 'qhme_video_edit_del_overlay' pairs with the add overlay value
     * only by the shared 'overlay' suffix.
     */
    public static final String QHME_VIDEO_EDIT_ADD_BTN = "qhme_video_edit_add_btn";
    public static final String QHME_VIDEO_EDIT_DEL_OVERLAY = "qhme_video_edit_del_overlay";
    /**
     * The net, here and local music add values share 'qhme_video_add_', a different prefix from
     * 'qhme_video_edit_add_'. Neither prefix test finds the other group.
     */
    public static final String QHME_VIDEO_ADD_NET_MUSIC = "qhme_video_add_net_music";
    public static final String QHME_VIDEO_ADD_HERE_MUSIC = "qhme_video_add_here_music";
    /**
     * 'qhme_video_start_subtitle' belongs with the start sticker, material, decorate, sound and
     * pip values further down. All share 'qhme_video_start_'.
     */
    public static final String QHME_VIDEO_START_SUBTITLE = "qhme_video_start_subtitle";
    /**
     * 'qhme_video_edit_guide_simple_skip' and 'qhme_video_edit_guide_skip' both end in '_skip',
     * and neither is a prefix of the other.
     */
    public static final String QHME_VIDEO_EDIT_GUIDE_SIMPLE_SKIP = "qhme_video_edit_guide_simple_skip";
    public static final String QHME_VIDEO_EDIT_GUIDE_SKIP = "qhme_video_edit_guide_skip";
    public static final String QHME_VIDEO_EDIT_GUIDE_GO = "qhme_video_edit_guide_go";
    /**
     * The net and local music entry values differ only in the segment before '_music_entry'.
     * endsWith("_music_entry") matches both.
     */
    public static final String QHME_VIDEO_NET_MUSIC_ENTRY = "qhme_video_net_music_entry";//  点击在线音乐
    public static final String QHME_VIDEO_LOCAL_MUSIC_ENTRY = "qhme_video_local_music_entry";//  点击本地音乐
    /**
     * The audio speed values use the 'qhme_audio_' prefix, which no other constant here shares,
     * and come as a click/confirm pair.
     */
    public static final String QHME_AUDIO_SPEED_CLICK = "qhme_audio_speed_click";
    public static final String QHME_AUDIO_SPEED_CONFIRM = "qhme_audio_speed_confirm";
    public static final String QHME_VIDEO_ADD_LOCAL_MUSIC = "qhme_video_add_local_music";
    /**
     * 'qhme_video_edit_audio_use' and 'qhme_video_edit_audio_tab_click' share
     * 'qhme_video_edit_audio_'. The uppercase audio values such as 'QHME_VIDEO_EDIT_AUDIO_DENOISE'
     * do not match that prefix, because the comparison is case-sensitive.
     */
    public static final String QHME_VIDEO_EDIT_AUDIO_USE = "qhme_video_edit_audio_use";
    public static final String QHME_VIDEO_EDIT_MUSIC_COPY = "QHME_VIDEO_EDIT_MUSIC_COPY";
    public static final String QHME_VIDEO_EDIT_MUSIC_DEL = "QHME_VIDEO_EDIT_MUSIC_DEL";
    public static final String QHME_VIDEO_EDIT_ACTION_MUSIC = "qhme_video_edit_action_music";
    /**
     * Despite the names QHME_VIDEO_MUSIC_EXTRACT_*, both values start with
     * 'qhme_video_edit_music_extract_'. They match prefix tests on 'qhme_video_edit_music_' but
     * not on 'qhme_video_music_'.
     */
    public static final String QHME_VIDEO_MUSIC_EXTRACT_CLICK = "qhme_video_edit_music_extract_click";
    public static final String QHME_VIDEO_MUSIC_EXTRACT_SUCCESS = "qhme_video_edit_music_extract_success";
    public static final String QHME_VIDEO_EDIT_DEL_AUDIO = "qhme_video_edit_del_audio";
    /**
     * 'qhme_video_edit_effect_auxfilter_sure' is distinct from VIDEO_EDIT_EFFECT_AUXFILTER_SURE
     * later, whose value lacks the 'qhme_' prefix. Each matches only its own string.
     */
    public static final String QHME_VIDEO_EDIT_EFFECT_AUXFILTER_SURE = "qhme_video_edit_effect_auxfilter_sure";
    public static final String QHME_VIDEO_EDIT_AUDIO_TAB_CLICK = "qhme_video_edit_audio_tab_click";
    /**
     * The music clip and delete values share 'qhme_video_edit_music_'. The pop and bottom deletes
     * end differently, and both extend 'qhme_video_edit_music_delete', the value of
     * QHME_VIDEO_EDIT_MUSIC_DELETE declared later.
     */
    public static final String QHME_VIDEO_EDIT_MUSIC_CLIP = "qhme_video_edit_music_clip";
    public static final String QHME_VIDEO_EDIT_MUSIC_DELETE_POP = "qhme_video_edit_music_delete_pop";
    public static final String QHME_VIDEO_EDIT_MUSIC_DELETE_BOTTOM = "qhme_video_edit_music_delete_bottom";
    /**
     * 'qhme_video_edit_undo' is a prefix of 'qhme_video_edit_undo_last', so a prefix dispatcher
     * must test the longer value first. The record undo/redo values later use a different prefix,
     * 'qhme_video_edit_record_'.
     */
    public static final String QHME_VIDEO_EDIT_UNDO = "qhme_video_edit_undo";
    public static final String QHME_VIDEO_EDIT_UNDO_LAST = "qhme_video_edit_undo_last"; //撤销上一步
    public static final String QHME_VIDEO_EDIT_REDO = "qhme_video_edit_redo";
    public static final String QHME_VIDEO_EDIT_VOLUME_AUDIO = "qhme_video_edit_volume_audio";
    /**
     * These _3 constants duplicate the _2 flip constants above character for character. Using both
     * names as case labels in one switch is a compile error, because the labels are equal constant
     * strings.
     */
    public static final String QHME_VIDEO_EDIT_COMMON_H_FLIP_SEL_3 = "qhme_video_edit_common_h_flip_sel";// 左右翻转 点击勾
    public static final String QHME_VIDEO_EDIT_COMMON_V_FLIP_SEL_3 = "qhme_video_edit_common_v_flip_sel";// 上下翻转 点击勾
    /**
     * The touching click and action values repeat the click/action pairing of the pitch and
     * extract groups, under the prefix 'qhme_video_edit_touching_'.
     */
    public static final String QHME_VIDEO_EDIT_TOUCHING_CLICK = "qhme_video_edit_touching_click";
    public static final String QHME_VIDEO_EDIT_TOUCHING_ACTION = "qhme_video_edit_touching_action";
    /**
     * The bare value 'qhme_video_edit_common_beauty' is a prefix of the cancle, confirm and set
     * values. startsWith on it matches all four.
     */
    public static final String QHME_VIDEO_EDIT_COMMON_BEAUTY = "qhme_video_edit_common_beauty";
    public static final String QHME_VIDEO_EDIT_COMMON_BEAUTY_CANCLE = "qhme_video_edit_common_beauty_cancle";
    public static final String QHME_VIDEO_EDIT_COMMON_BEAUTY_CONFIRM = "qhme_video_edit_common_beauty_confirm";
    public static final String QHME_VIDEO_EDIT_COMMON_BEAUTY_SET = "qhme_video_edit_common_beauty_set";
    public static final String QHME_VIDEO_EDIT_REVERSE_CHECKBOX_CHECK = "qhme_video_edit_reverse_checkbox_check";
    /**
     * The pip values share 'qhme_video_edit_pip_'. QHME_VIDEO_EDIT_OVERLAY_BLEND uses '_overlay_'
     * instead, so it sits outside that prefix despite the related word.
     */
    public static final String QHME_VIDEO_EDIT_PIP_BLEND_MODE = "qhme_video_edit_pip_blend_mode";
    public static final String QHME_VIDEO_EDIT_PIP_VOLUME = "qhme_video_edit_pip_volume";
    public static final String QHME_VIDEO_EDIT_PIP_CHROMAKEYCANCEL = "qhme_video_edit_pip_chromakeycancel";
    public static final String QHME_VIDEO_EDIT_OVERLAY_BLEND = "qhme_video_edit_overlay_blend";
    /**
     * 'qhme_video_pip_mark_add' and 'qhme_video_start_pip' use two other prefixes again. Gathering
     * every pip-related value needs contains("pip"), which also matches the pipBottomEvents
     * entries and 'qhme_fragment_edit_bottom_pip'.
     */
    public static final String QHME_VIDEO_PIP_MARK_ADD = "qhme_video_pip_mark_add";
    public static final String QHME_VIDEO_START_PIP = "qhme_video_start_pip";
    /**
     * The overlay edit values share 'qhme_overlay_edit_' and end in '_click'.
     * QHME_OVERLAY_CONFIRM_ADD shares only 'qhme_overlay_'.
     */
    public static final String QHME_OVERLAY_CONFIRM_ADD = "qhme_overlay_confirm_add";
    public static final String QHME_OVERLAY_EDIT_ENTRY_CLICK = "qhme_overlay_edit_entry_click";
    public static final String QHME_OVERLAY_EDIT_SCALE_CLICK = "qhme_overlay_edit_scale_click";
    public static final String QHME_OVERLAY_EDIT_ROTATE_CLICK = "qhme_overlay_edit_rotate_click";
    public static final String QHME_OVERLAY_EDIT_HOR_CLICK = "qhme_overlay_edit_hor_click";
    public static final String QHME_OVERLAY_EDIT_VER_CLICK = "qhme_overlay_edit_ver_click";
    /**
     * The watermark values mix 'watermark' and 'wartermark' spellings, so contains("watermark")
     * finds the first three here but not the four remove values below.
     */
    public static final String QHME_QEDITOR_WATERMARK_USE = "qhme_qeditor_watermark_use";
    public static final String QHME_DELETE_WATERMARK = "qhme_delete_watermark";
    public static final String QHME_WATERMARK_CLOSE = "qhme_watermark_close";
    public static final String QHME_WATERMARK_CLOSE_CLICK = "qhme_watermark_close_click";
    public static final String QHME_REMOVE_WARTERMARK_CLICK = "qhme_remove_wartermark_click";//点击去除水印按钮
    public static final String QHME_REMOVE_WARTERMARK_SUC = "qhme_remove_wartermark_suc";//去除水印成功
    public static final String QHME_REMOVE_WARTERMARK_NO_NOTIFY = "qhme_remove_wartermark_no_notify";//去除水印不再提示
    public static final String QHME_REMOVE_WARTERMARK_INSUFFICIENT = "qhme_remove_wartermark_insufficient";
    /**
     * The give-up and VIP feature dialog values share no single prefix. contains("vip") covers
     * them, the main page and top sign values, and the buy/restore values below.
     */
    public static final String QHME_GIVE_UP_BECOME_VIP_SHOW = "qhme_give_up_become_vip_show";
    public static final String QHME_GIVE_UP_BECOME_VIP_SURE_CLICK = "qhme_give_up_become_vip_sure_click";
    public static final String QHME_EXPORT_VIP_FEATURE_DIALOG_SHOW = "qhme_export_vip_feature_dialog_show";//出现VIP功能弹窗
    public static final String QHME_VIP_FEATURE_DIALOG_BUG_CLICK = "qhme_vip_feature_dialog_bug_click";
    public static final String QHME_VIP_FEATURE_DIALOG_FREE_CLICK = "qhme_vip_feature_dialog_free_click";
    public static final String QHME_MAIN_PAGE_VIP_CLICK = "qhme_main_page_vip_click";
    public static final String QHME_VIP_TOP_SIGN_CLICK = "qhme_vip_top_sign_click";
    public static final String QHME_VIP_TOP_SIGN_SHOW = "qhme_vip_top_sign_show";
    /**
     * QHME_VIP_BUY_SUCCESS holds the same string as QHME_VIP_BUY_SUCCESS_2 further down. Either
     * name produces 'qhme_vip_buy_success', and == holds between them because equal constant
     * strings are interned.
     */
    public static final String QHME_VIP_BUY_SUCCESS = "qhme_vip_buy_success";//vip购买成功
    public static final String QHME_VIP_RESTORE_CLICK = "qhme_vip_restore_click";
    public static final String QHME_VIP_RESTORE_SUCCESS = "qhme_vip_restore_success";// 恢复购买成功
    public static final String QHME_VIP_TERMS_OF_USE_CLICK = "qhme_vip_terms_of_use_click";
    public static final String QHME_VIP_PRIVACY_POLICY_CLICK = "qhme_vip_privacy_policy_click";// 隐私政策点击
    public static final String QHME_VIP_BUY_CLICK = "qhme_vip_buy_click";//点击立即购买
    /**
     * Each '_abtest' value appends that suffix to a base value above, e.g. 'qhme_vip_buy_click'
     * and 'qhme_vip_buy_click_abtest'. startsWith on the base matches both, while
     * endsWith("_abtest") isolates the variants plus 'qhme_vip_abtest'.
     */
    public static final String QHME_VIP_BUY_SUCCESS_ABTEST = "qhme_vip_buy_success_abtest";
    public static final String QHME_VIP_RESTORE_SUCCESS_ABTEST = "qhme_vip_restore_success_abtest";
    public static final String QHME_VIP_BUY_CLICK_ABTEST = "qhme_vip_buy_click_abtest";
    public static final String QHME_VIP_ABTEST = "qhme_vip_abtest";
    /**
     * The tip dialog values come in show, left-click and right-click, all under
     * 'qhme_vip_tip_dialog_'.
     */
    public static final String QHME_VIP_TIP_DIALOG_SHOW = "qhme_vip_tip_dialog_show";
    public static final String QHME_VIP_TIP_DIALOG_LEFT_CLICK = "qhme_vip_tip_dialog_left_click";
    public static final String QHME_VIP_TIP_DIALOG_RIGHT_CLICK = "qhme_vip_tip_dialog_right_click";
    public static final String QHME_VIP_SHOW_TIME = "qhme_vip_show_time";
    /**
     * QHME_TABCREATION_CLICK is 'qhme_tab_creation_click', the same shape as
     * QHME_TAB_CREATION_SHOW ('qhme_tab_creation_show') later. startsWith("qhme_tab_creation_")
     * matches both.
     */
    public static final String QHME_TABCREATION_CLICK = "qhme_tab_creation_click";
    /**
     * The douyin values share 'qhme_douyin_'. The tipsview publish values extend
     * 'qhme_douyin_tipsview_', which also covers 'qhme_douyin_tipsview_show' at the end of the
     * block.
     */
    public static final String QHME_DOUYIN_CLICK = "qhme_douyin_click";
    public static final String QHME_DOUYIN_OPEN_SUCCESS = "qhme_douyin_open_success";
    public static final String QHME_DOUYIN_TIPSVIEW_PUBLISH_CLICK = "qhme_douyin_tipsview_publish_click";
    public static final String QHME_DOUYIN_TIPSVIEW_PUBLISH_SUC = "qhme_douyin_tipsview_publish_suc";
    public static final String QHME_DOUYIN_BUTTON_SHOW = "qhme_douyin_button_show";
    public static final String QHME_DOUYIN_SHARE_AWARD = "qhme_douyin_share_award";
    public static final String QHME_DOUYIN_SHARE_FAIL = "qhme_douyin_share_fail";
    public static final String QHME_DOUYIN_SHARE_SUC = "qhme_douyin_share_suc";
    public static final String QHME_DOUYIN_TIPSVIEW_SHOW = "qhme_douyin_tipsview_show";
    /**
     * The course do-same and look-product values share 'qhme_course_'. The look-product values
     * come in click and show, like the many click/show pairs elsewhere.
     */
    public static final String QHME_COURSE_DO_SAME_CLICK = "qhme_course_do_same_click";
    public static final String QHME_COURSE_LOOK_PRODUCT_CLICK = "qhme_course_look_product_click";
    public static final String QHME_COURSE_LOOK_PRODUCT_SHOW = "qhme_course_look_product_show";
    /**
     * 'qhme_compose_complete_click' pairs with QHME_COMPOSE_COMPLETE_SHOW later. Both start with
     * 'qhme_compose_complete_'.
     */
    public static final String QHME_COMPOSE_COMPLETE_CLICK = "qhme_compose_complete_click";
    public static final String QHME_COMPOSE_EDIT_AGAIN_CLICK = "qhme_compose_edit_again_click";
    public static final String QHME_PUBLISH_REEDIT_CLICK = "qhme_publish_reedit_click";
    public static final String QME_SYSTEMSHARE_IMPORT = "qhme_systemshare_import";
    public static final String QHME_PUBLISH_VIEW_APPEAR = "qhme_publish_view_appear";
    /**
     * The nickname and avatar values split into 'qhme_update_change_' and 'qhme_update_setting_'
     * forms, with '_success' variants of the setting ones declared later.
     * startsWith("qhme_update_") gathers all of them, plus the back, sure and show change values.
     */
    public static final String UPDATE_CHANGE_NICKNAME = "qhme_update_change_nickname";
    public static final String UPDATE_CHANGE_AVATAR = "qhme_update_change_avatar";
    /**
     * The reply values share 'qhme_reply_'. Other comment-success values,
     * 'qhme_send_comment_success' and 'qhme_video_detail_comment_success', use different prefixes.
     */
    public static final String REPLY_REPLY_SUCCESS = "qhme_reply_reply_success";
    public static final String REPLY_COMMENT_SUCCESS = "qhme_reply_comment_success";
    /**
     * The input-title pop values (show, write, no_write) differ only in their last segment.
     * 'qhme_input_title_pop_write' is not a prefix of 'qhme_input_title_pop_no_write'.
     */
    public static final String INPUT_TITLE_POP_NO_WRITE = "qhme_input_title_pop_no_write";
    public static final String INPUT_TITLE_POP_WRITE = "qhme_input_title_pop_write";
    public static final String INPUT_TITLE_POP_SHOW = "qhme_input_title_pop_show";
    /**
     * These wide vlog values belong with the wide group further down; they all share
     * 'qhme_vlog_wide_'.
     */
    public static final String QHME_VLOG_WIDE_PREVIEW_CLOSE_COUNT = "qhme_vlog_wide_preview_close_count";
    public static final String QHME_VLOG_WIDE_EDIT_PREVIEW_BACK = "qhme_vlog_wide_edit_preview_back";
    public static final String QHME_VLOG_WIDE_EDIT_PREVIEW_NEXT = "qhme_vlog_wide_edit_preview_next";
    public static final String QHME_VLOG_WIDE_EDIT_SUBTITLE_SUCCESS = "qhme_vlog_wide_edit_subtitle_success";
    /**
     * SWIPE_COLLECTED and SWIPE_UNCOLLECTED have no prefix and both start with the bare SWIPE
     * value 'swipe' declared near the top. startsWith("swipe") matches all three.
     */
    public static final String SWIPE_COLLECTED = "swipe_collected";
    public static final String SWIPE_UNCOLLECTED = "swipe_uncollected";
    public static final String QHME_VIDEO_DETAIL_COMMENT_SUCCESS = "qhme_video_detail_comment_success";
    public static final String QHME_VIDEO_DETAIL_LIKE = "qhme_video_detail_like";
    public static final String QHME_VIDEO_DETAIL_UNLIKE = "qhme_video_detail_unlike";
    /**
     * The detail and tutorial seek-end values both end in '_seek_end'. endsWith("_seek_end")
     * returns both, while QHME_HOME_SNAP_SEEK ends in '_seek' and is not matched.
     */
    public static final String QHME_DETAIL_SEEK_END = "qhme_detail_seek_end";
    public static final String UPDATE_SETTING_NICKNAME = "qhme_update_setting_nickname";
    public static final String NO_KIDDING = "qhme_no_kidding";
    public static final String UPDATE_SETTING_AVATAR = "qhme_update_setting_avatar";
    /**
     * The subscribe bonus values (show, click, close) share 'qhme_subscribe_bonus_'.
     */
    public static final String QHME_SUBSCRIBE_BONUS_SHOW = "qhme_subscribe_bonus_show";
    public static final String QHME_SUBSCRIBE_BONUS_CLICK = "qhme_subscribe_bonus_click";
    public static final String QHME_SUBSCRIBE_BONUS_CLOSE = "qhme_subscribe_bonus_close";
    /**
     * The banner click value pairs with an '_id' form, like the home detail values above.
     * startsWith on the base matches both.
     */
    public static final String QHME_HOME_BANNERCLICK = "qhme_home_bannerclick";
    public static final String QHME_HOME_BANNERCLICK_ID = "qhme_home_bannerclick_id";
    /**
     * The tutorial values share 'qhme_tutorial_'. 'qhme_tutorial_upload_click' is a prefix of
     * 'qhme_tutorial_upload_click_share_douyin', so the longer value must be tested first.
     */
    public static final String QHME_TUTORIAL_SEEK_END = "qhme_tutorial_seek_end";
    public static final String QHME_TUTORIAL_UPLOAD_CLICK = "qhme_tutorial_upload_click";
    public static final String QHME_TUTORIAL_UPLOAD_SUCCESS = "qhme_tutorial_upload_success";
    public static final String QHME_TUTORIAL_DETAIL_TRY = "qhme_tutorial_detail_try";
    public static final String QHME_TUTORIAL_UPLOAD_CLICK_SHARE_DOUYIN = "qhme_tutorial_upload_click_share_douyin";
    public static final String QHME_TUTORIAL_UPLOAD_SHARE_DOUYIN_SUCCESS = "qhme_tutorial_upload_share_douyin_success";
    public static final String QHME_DRAFT_PROJECT_CLICK_POSTION = "qhme_draft_project_click_postion";
    /**
     * The material and sticker values below come in '_CLICK'/'_VALUE' pairs that differ only in
     * the last segment, e.g. 'qhme_sticker_pic_sure_click' and 'qhme_sticker_pic_sure_value'.
     */
    public static final String QHME_MATERIAL_OFFICIAL_ITEM_CLICK = "qhme_material_official_item_click";
    public static final String QHME_MATERIAL_OFFICIAL_ITEM_VALUE = "qhme_material_official_item_value";
    /**
     * The sticker split, copy and delete values use 'qhme_sticker_'. They do not match the array
     * entries 'qhme_video_edit_sticker_copy' or 'qhme_video_edit_sticker_del', which start
     * differently.
     */
    public static final String QHME_STICKER_SPLIT = "qhme_sticker_split";
    public static final String QHME_STICKER_COPY = "qhme_sticker_copy";
    public static final String QHME_STICKER_DELETE = "qhme_sticker_delete";
    public static final String QHME_STICKER_CONTROL_VIEW_DELETE = "qhme_sticker_control_view_delete";
    public static final String QHME_STICKER_SUBTITLE_CANCEL_CLICK = "qhme_sticker_subtitle_cancel_click";
    public static final String QHME_STICKER_SUBTITLE_CANCEL_VALUE = "qhme_sticker_subtitle_cancel_value";
    public static final String QHME_STICKER_SUBTITLE_SURE_CLICK = "qhme_sticker_subtitle_sure_click";
    public static final String QHME_STICKER_SUBTITLE_SURE_VALUE = "qhme_sticker_subtitle_sure_value";
    public static final String QHME_STICKER_PIC_SURE_CLICK = "qhme_sticker_pic_sure_click";
    public static final String QHME_STICKER_PIC_SURE_VALUE = "qhme_sticker_pic_sure_value";
    public static final String QHME_STICKER_PIC_CANCEL_CLICK = "qhme_sticker_pic_cancel_click";
    public static final String QHME_STICKER_PIC_CANCEL_VALUE = "qhme_sticker_pic_cancel_value";

    /**
     * QHME_SETTING_FEEDBACK_CLICK is 'qhme_my_setting_feedback'. It does not start with
     * 'qhme_setting_', unlike the clean, language and policy values below.
     */
    public static final String QHME_SETTING_FEEDBACK_CLICK = "qhme_my_setting_feedback";
    public static final String QHME_SETTING_CLEAN = "qhme_setting_click_clean";
    /**
     * 'qhme_setting_click_clean' is a prefix of both the confirm and the cancel value, so all
     * three match a prefix test on it.
     */
    public static final String QHME_SETTING_CLEAN_CONFIRM = "qhme_setting_click_clean_confirm";
    public static final String QHME_SETTING_CLEAN_CANCEL = "qhme_setting_click_clean_cancel";
    public static final String QHME_SETTING_LANGUAGE = "qhme_setting_click_language";
    public static final String QHME_SETTING_PRIVACY_POLICY = "qhme_setting_click_privacypolicy";//隐私政策点击
    public static final String QHME_SETTING_USER_POLICY = "qhme_setting_click_userpolicy";//用户协议点击
    /**
     * The three college values start with 'qhme_college_'.
     */
    public static final String QHME_COILEGE_MY_PROJECT = "qhme_college_my_project";
    public static final String QHME_COILEGE_RECORD_VIDEO = "qhme_college_record_video";
    public static final String QHME_COILEGE_EDIT_VIDEO = "qhme_college_edit_video";
    /**
     * 'qhme_myproduction' and 'qhme_myproject' are prefixes of their '_start_edit_click' and
     * '_item_' values declared later. A startsWith test on either base matches those as well.
     */
    public static final String QHME_MYPRODUCTION = "qhme_myproduction";
    public static final String QHME_MYPROJECT = "qhme_myproject";
    public static final String QHME_MYWATCHHISTORY = "qhme_mywatchhistory";
    /**
     * The unwifi values (show, confirm, cancel) follow the show/confirm/cancel shape also used by
     * the setting clean values.
     */
    public static final String QHME_PUBLISH_UNWIFI_SHOW = "qhme_publish_unwifi_show";
    public static final String QHME_PUBLISH_UNWIFI_CONFIRM = "qhme_publish_unwifi_confirm";
    public static final String QHME_PUBLISH_UNWIFI_CANCEL = "qhme_publish_unwifi_cancel";
    public static final String QHME_PUBLISH_START = "qhme_publish_start";
    /**
     * The QPHME_ names hold values that start with 'qhme_', not 'qphme_'. Any lookup by value must
     * use 'qhme_'.
     */
    public static final String QPHME_MODIFY_VIDEO_DLG_OPEN = "qhme_modify_video_dlg_open";
    public static final String QPHME_MODIFY_VIDEO_DLG_SKIP = "qhme_modify_video_dlg_skip";
    public static final String QPHME_MODIFY_VIDEO_DLG_OK = "qhme_modify_video_dlg_ok";
    /**
     * The compose dialog values share 'qhme_compose_dlg_'. The custom variants extend
     * 'qhme_compose_dlg_custom_', and the close and publish values declared later share the same
     * prefix.
     */
    public static final String QPHME_COMPOSE_DLG_RECOMMEND_CLK = "qhme_compose_dlg_recommend_clk";
    public static final String QPHME_COMPOSE_DLG_OK = "qhme_compose_dlg_ok";
    public static final String QPHME_COMPOSE_DLG_CUSTOM_CANCLE = "qhme_compose_dlg_custom_cancle";
    public static final String QPHME_COMPOSE_DLG_CUSTOM_OK = "qhme_compose_dlg_custom_ok";
    public static final String QPHME_COMPOSE_DLG_CUSTOM_CLK = "qhme_compose_dlg_custom_clk";
    /**
     * QHME_SHARE_DIALOG_TIP_SHOW and QHME_SHARE_DIALOG_TIP_SHOW_2 below hold the same string. Both
     * yield 'qhme_share_dialog_tip_show' and cannot be told apart.
     */
    public static final String QHME_SHARE_DIALOG_TIP_SHOW = "qhme_share_dialog_tip_show";
    /**
     * 'qhme_video_edit_clip_speed_sure' extends 'qhme_video_edit_clip_speed', declared later. It
     * does not match 'qhme_video_edit_speed_sure'.
     */
    public static final String QHME_VIDEO_EDIT_CLIP_SPEED_SURE = "qhme_video_edit_clip_speed_sure";
    public static final String QHME_VIDEO_EDIT_DECORATE_ADD = "qhme_video_edit_decorate_add";
    public static final String QHME_VIDEO_TRIM_SHOW = "qhme_video_trim_show";
    public static final String QHME_VODEO_UPLOAD_FAIL = "qhme_vodeo_upload_fail";// 视频上传失败
    public static final String QHME_START_LIVECLOUD_UPLOAD = "qhme_start_livecloud_upload";
    /**
     * This comment-success value is separate from REPLY_COMMENT_SUCCESS and
     * QHME_VIDEO_DETAIL_COMMENT_SUCCESS. contains("comment_success") finds all three.
     */
    public static final String QHME_SEND_COMMENT_SUCCESS = "qhme_send_comment_success";
    public static final String QHME_TAIL_DETELE = "qhme_tail_detele";
    /**
     * This _2 constant repeats QHME_VIP_BUY_SUCCESS's value exactly, so the two names are
     * interchangeable in any comparison.
     */
    public static final String QHME_VIP_BUY_SUCCESS_2 = "qhme_vip_buy_success";
    public static final String QHME_SHARE_DIALOG_TIP_SHOW_2 = "qhme_share_dialog_tip_show";
    public static final String QHME_VIDEO_EDIT_MATERIAL_ADD = "qhme_video_edit_material_add";
    /**
     * The single edit values share 'qhme_single_edit_'. 'qhme_single_edit_next_video' and
     * 'qhme_single_edit_next_step' share 'qhme_single_edit_next_', so a test on that prefix
     * returns both.
     */
    public static final String QHME_SINGLE_EDIT_DELETE = "qhme_single_edit_delete";
    public static final String QHME_SINGLE_EDIT_COMMON_MORE = "qhme_single_edit_common_more";
    public static final String QHME_SINGLE_EDIT_NEXT_VIDEO = "qhme_single_edit_next_video";
    public static final String QHME_SINGLE_EDIT_CHANGE_DURATION = "qhme_single_edit_change_duration";
    public static final String QHME_SINGLE_EDIT_NEXT_STEP = "qhme_single_edit_next_step";
    public static final String QHME_SINGLE_EDIT_ROTATE = "qhme_single_edit_rotate";
    public static final String QHME_SINGLE_EDIT_BACK = "qhme_single_edit_back";
    public static final String QHME_SINGLE_EDIT_CLIPS_NUM = "qhme_single_edit_clips_num";
    public static final String QHME_UPDATE_SETTING_NICKNAME_SUCCESS = "qhme_update_setting_nickname_success";
    /**
     * The break-down dialog, next-time, grade dialog and encourage values use four different
     * prefixes. The two '_show_time' values can be gathered with endsWith("_dialog_show_time").
     */
    public static final String QPHME_BREAK_DOWN_DIALOG_FEEDBACK = "qhme_break_down_dialog_feedback";
    public static final String QPHME_BREAK_DOWN_DIALOG_SHOW_TIME = "qhme_break_down_dialog_show_time";
    public static final String QPHME_NEXT_TIME_NUM = "qhme_next_time_num";
    public static final String QHME_GRADE_DIALOG_SHOW_TIME = "qhme_grade_dialog_show_time";
    public static final String QPHME_ENCOURAGE_NUM = "qhme_encourage_num";
    public static final String UPDATE_SETTING_AVATAR_SUCCESS = "qhme_update_setting_avatar_success";
    public static final String QPHME_FRAGMENTMY_CLICK_SETTING = "qhme_fragmentmy_click_setting";
    /**
     * 'qhme_compose_vlog_fail' and COMPOSE_FAIL ('qhme_compose_fail') are different strings, and
     * neither is a prefix of the other.
     */
    public static final String COMPOSE_VLOG_FAIL = "qhme_compose_vlog_fail";
    /**
     * The download page values share 'qhme_download_page_'. 'qhme_download_page_download_success'
     * repeats the word 'download' after the prefix.
     */
    public static final String QHME_DOWNLOAD_PAGE_SHOW = "qhme_download_page_show";
    public static final String QHME_DOWNLOAD_PAGE_BTN_CLICK = "qhme_download_page_btn_click";//中转页下载
    public static final String QHME_DOWNLOAD_PAGE_DOWNLOAD_SUCCESS = "qhme_download_page_download_success";
    /**
     * DIALOG_CLICK is a bare value. It equals no prefixed dialog value such as
     * 'qhme_vip_tip_dialog_left_click'.
     */
    public static final String DIALOG_CLICK = "dialog_click";

    /**
     * The two activity page values differ only in the last word, 'exist' versus 'empty'. Both
     * start with 'activity_page_show_', and no 'qhme_' activity value matches that prefix.
     */
    public static final String ACTIVITY_PAGE_SHOW_EXIST = "activity_page_show_exist";
    public static final String ACTIVITY_PAGE_SHOW_EMPTY = "activity_page_show_empty";
    public static final String ACTIVITY_ENTRANCE_CLICK = "activity_entrance_click";
    public static final String QHME_VIDEO_MERGE_PHOTO_PICKER_RATIO_SHOW = "qhme_video_merge_photo_picker_ratio_show";
    public static final String QHME_AIALBUM_TPYE_BACK_CLICK = "qhme_aialbum_tpye_back_click";
    /**
     * TYPE holds 'type', and so do DETAIL_TYPE, SPLIT_TYPE and COURSE_TYPE. All four names
     * evaluate to one interned string, so a key stored through any of them is read back through
     * any other.
     */
    public static final String IS_EMPTY = "is_empty";
    public static final String TYPE = "type";
    /**
     * The compose page values pair with QHME_COMPOSE_COMPLETE_CLICK above.
     * startsWith("qhme_compose_") also matches the market dialog, vlog and publish-and-share
     * values.
     */
    public static final String QHME_COMPOSE_COMPLETE_SHOW = "qhme_compose_complete_show";
    public static final String QHME_COMPOSE_PAGE_GIVE_UP_CLICK = "qhme_compose_page_give_up_click";
    public static final String QHME_COMPOSE_PAGE_SHOW = "qhme_compose_page_show";
    /**
     * The novice gift values share 'qhme_novice_gift_'. The login click and login success values
     * extend 'qhme_novice_gift_login_'.
     */
    public static final String QPHME_NOVICE_GIFT_SHOW = "qhme_novice_gift_show";
    public static final String QPHME_NOVICE_GIFT_REWARD = "qhme_novice_gift_reward";
    public static final String QPHME_NOVICE_GIFT_LOGIN_CLICK = "qhme_novice_gift_login_click";
    public static final String QPHME_NOVICE_GIFT_LOGIN_SUC = "qhme_novice_gift_login_suc";
    /**
     * NUM is 'num'. It is unequal to COUNT ('count') and to MATERIAL_PIC_NUM ('pic_num'), though
     * 'pic_num' ends with it.
     */
    public static final String NUM = "num";
    /**
     * WECHAT_MOMENTS_FAIL is declared apart from the other wechat moments values near the end. It
     * still starts with 'wechat_moments_', so a prefix test groups it with them.
     */
    public static final String WECHAT_MOMENTS_FAIL = "wechat_moments_fail";

    public static final String SHARE_BILIBILI_FAILURE = "share_bilibili_failure";
    public static final String SHOW_PUBLISH_BILIBILI = "show_publish_bilibili";
    public static final String QHME_PUBLISH_BILIBILI_CLICK = "qhme_publish_bilibili_click";
    public static final String QHME_SHARE_WEB_BILIBILI = "qhme_share_web_bilibili";
    /**
     * COMPOSE_FAIL's value starts with 'qhme_compose_' and so matches the same prefix tests as the
     * compose page values.
     */
    public static final String COMPOSE_FAIL = "qhme_compose_fail";
    public static final String QHME_PHOTO_PICKER_RATIO_SHOW = "qhme_video_photo_picker_ratio_show";
    /**
     * ITEM_NAME and ITEM_ID hold the bare 'name' and 'id'. ITEM_ID shares its value with
     * FAVORITE_ITEM_ID, COLLECT_COURSE_ID, UNCOLLECT_COURSE_ID and FLOW_COURSE_ID.
     */
    public static final String ITEM_NAME = "name";
    public static final String ITEM_ID = "id";
    public static final String MATERIAL_PIC_NUM = "pic_num";
    /**
     * This cancel value belongs with the vlog back and cancel values further down.
     * startsWith("qhme_compose_vlog_") gathers it with them, as well as 'qhme_compose_vlog_fail'.
     */
    public static final String QHME_COMPOSE_VLOG_FRAME_CANCEL = "qhme_compose_vlog_frame_cancel";
    /**
     * DETAIL_TYPE is another name for 'type'. Replacing it with TYPE anywhere leaves the produced
     * string unchanged.
     */
    public static final String DETAIL_TYPE = "type";

    /**
     * The vlog values share 'qhme_vlog_'. Generic forms sit here, and later blocks repeat the
     * shape for the split, frame, face, wide and normal variants by inserting the variant word
     * after 'qhme_vlog_'.
     */
    public static final String QHME_VLOG_PREVIEW_PLAY_COUNT = "qhme_vlog_preview_play_count";
    public static final String QHME_VLOG_PREVIEW_PLAY_DURATION = "qhme_vlog_preview_play_duration";
    public static final String QHME_VLOG_PREVIEW_BEGIN_EDIT_COUNT = "qhme_vlog_preview_begin_edit_count";
    public static final String QHME_VLOG_PREVIEW_CLOSE_COUNT = "qhme_vlog_preview_close_count";
    public static final String QHME_VLOG_PREVIEW_ADD_VIDEO_COUNT = "qhme_vlog_preview_add_video_count";
    public static final String QHME_VLOG_PREVIEW_CHANGE_TITLE = "qhme_vlog_preview_change_title";
    public static final String QHME_VLOG_ADD_VIDEO_BACK = "qhme_vlog_add_video_back";
    public static final String QHME_VLOG_EDIT_CENTER = "qhme_vlog_edit_center";
    public static final String QHME_VLOG_EDIT_PREVIEW_NEXT = "qhme_vlog_edit_preview_next";
    public static final String QHME_VLOG_EDIT_PREVIEW_BACK = "qhme_vlog_edit_preview_back";
    public static final String QHME_VLOG_EDIT_SAVE_DRAFT = "qhme_vlog_edit_save_draft";
    public static final String QHME_VLOG_EDIT_NEXT = "qhme_vlog_edit_next";
    public static final String QHME_VLOG_DRAFT_CLICK_DRAFT = "qhme_vlog_draft_click_draft";
    /**
     * 'qhme_vlog_synthetic_info' and 'qhme_vlog_synthetic_use_template' share
     * 'qhme_vlog_synthetic_'. Each variant's use_template value, e.g.
     * 'qhme_vlog_split_synthetic_use_template', does not start with that prefix.
     */
    public static final String QHME_VLOG_SYNTHETIC_INFO = "qhme_vlog_synthetic_info";
    public static final String QHME_VLOG_SYNTHETIC_USE_TEMPLATE = "qhme_vlog_synthetic_use_template";
    public static final String QHME_VLOG_SAVE_PHOTO_ALBUM_SUCCESS = "qhme_vlog_save_photo_album_success";
    public static final String QHME_VLOG_BEGIN_EDIT_COUNT = "qhme_vlog_begin_edit_count";
    public static final String QHME_VLOG_CLICK_ADD = "qhme_vlog_click_add";
    public static final String QHME_VLOG_LIST_CLOSE = "qhme_vlog_list_close";
    /**
     * The four cancel/back values share 'qhme_compose_vlog_'. The wide, split and face cancels
     * each insert the variant word before '_cancel'.
     */
    public static final String QHME_COMPOSE_VLOG_BACK = "qhme_compose_vlog_back";
    public static final String QHME_COMPOSE_VLOG_WIDE_CANCEL = "qhme_compose_vlog_wide_cancel";
    public static final String QHME_COMPOSE_VLOG_SPLIT_CANCEL = "qhme_compose_vlog_split_cancel";
    public static final String QHME_COMPOSE_VLOG_FACE_CANCEL = "qhme_compose_vlog_face_cancel";
    /**
     * The split variant carries preview close, play and begin-edit counts, photo back and confirm,
     * edit preview next and back, and use_template. The frame block below repeats the same
     * suffixes with 'frame' in place of 'split'.
     */
    public static final String QHME_VLOG_SPLIT_PREVIEW_CLOSE_COUNT = "qhme_vlog_split_preview_close_count";
    public static final String QHME_VLOG_SPLIT_PREVIEW_PLAY_COUNT = "qhme_vlog_split_preview_play_count";
    public static final String QHME_VLOG_SPLIT_PREVIEW_BEGIN_EDIT_COUNT = "qhme_vlog_split_preview_begin_edit_count";
    public static final String QHME_VLOG_SPLIT_SELECT_PHOTO_BACK = "qhme_vlog_split_select_photo_back";
    public static final String QHME_VLOG_SPLIT_SELECT_PHOTO_CONFIRM = "qhme_vlog_split_select_photo_confirm";
    public static final String QHME_VLOG_SPLIT_EDIT_PREVIEW_NEXT = "qhme_vlog_split_edit_preview_next";
    public static final String QHME_VLOG_SPLIT_EDIT_PREVIEW_BACK = "qhme_vlog_split_edit_preview_back";
    public static final String QHME_VLOG_SPLIT_SYNTHETIC_USE_TEMPLATE = "qhme_vlog_split_synthetic_use_template";
    /**
     * The frame values mirror the split block one for one. Replacing 'split' with 'frame' in any
     * split value gives its frame counterpart, e.g. 'qhme_vlog_frame_select_photo_confirm'.
     */
    public static final String QHME_VLOG_FRAME_PREVIEW_CLOSE_COUNT = "qhme_vlog_frame_preview_close_count";
    public static final String QHME_VLOG_FRAME_PREVIEW_PLAY_COUNT = "qhme_vlog_frame_preview_play_count";
    public static final String QHME_VLOG_FRAME_PREVIEW_BEGIN_EDIT_COUNT = "qhme_vlog_frame_preview_begin_edit_count";
    public static final String QHME_VLOG_FRAME_SELECT_PHOTO_BACK = "qhme_vlog_frame_select_photo_back";
    public static final String QHME_VLOG_FRAME_SELECT_PHOTO_CONFIRM = "qhme_vlog_frame_select_photo_confirm";
    public static final String QHME_VLOG_FRAME_EDIT_PREVIEW_NEXT = "qhme_vlog_frame_edit_preview_next";
    public static final String QHME_VLOG_FRAME_EDIT_PREVIEW_BACK = "qhme_vlog_frame_edit_preview_back";
    public static final String QHME_VLOG_FRAME_SYNTHETIC_USE_TEMPLATE = "qhme_vlog_frame_synthetic_use_template";
    /**
     * The normal variant declares only play_count and use_template. Building any other suffix onto
     * 'qhme_vlog_normal_' yields a string that no constant in this class holds.
     */
    public static final String QHME_VLOG_NORMAL_PREVIEW_PLAY_COUNT = "qhme_vlog_normal_preview_play_count";
    public static final String QHME_VLOG_NORMAL_SYNTHETIC_USE_TEMPLATE = "qhme_vlog_normal_synthetic_use_template";
    /**
     * The face variant has the split/frame set plus edit next and back. 'qhme_vlog_face_edit_next'
     * is not a prefix of 'qhme_vlog_face_edit_preview_next'.
     */
    public static final String QHME_VLOG_FACE_PREVIEW_CLOSE_COUNT = "qhme_vlog_face_preview_close_count";
    public static final String QHME_VLOG_FACE_PREVIEW_PLAY_COUNT = "qhme_vlog_face_preview_play_count";
    public static final String QHME_VLOG_FACE_PREVIEW_BEGIN_EDIT_COUNT = "qhme_vlog_face_preview_begin_edit_count";
    public static final String QHME_VLOG_FACE_SELECT_PHOTO_BACK = "qhme_vlog_face_select_photo_back";
    public static final String QHME_VLOG_FACE_SELECT_PHOTO_CONFIRM = "qhme_vlog_face_select_photo_confirm";
    public static final String QHME_VLOG_FACE_EDIT_PREVIEW_NEXT = "qhme_vlog_face_edit_preview_next";
    public static final String QHME_VLOG_FACE_EDIT_PREVIEW_BACK = "qhme_vlog_face_edit_preview_back";
    public static final String QHME_VLOG_FACE_EDIT_NEXT = "qhme_vlog_face_edit_next";
    public static final String QHME_VLOG_FACE_EDIT_BACK = "qhme_vlog_face_edit_back";
    public static final String QHME_VLOG_FACE_SYNTHETIC_USE_TEMPLATE = "qhme_vlog_face_synthetic_use_template";
    /**
     * The wide variant's close count and edit preview values are declared earlier, beside
     * QHME_VLOG_WIDE_EDIT_SUBTITLE_SUCCESS. Together with these five,
     * startsWith("qhme_vlog_wide_") matches nine values.
     */
    public static final String QHME_VLOG_WIDE_PREVIEW_PLAY_COUNT = "qhme_vlog_wide_preview_play_count";
    public static final String QHME_VLOG_WIDE_PREVIEW_BEGIN_EDIT_COUNT = "qhme_vlog_wide_preview_begin_edit_count";
    public static final String QHME_VLOG_WIDE_SELECT_PHOTO_BACK = "qhme_vlog_wide_select_photo_back";
    public static final String QHME_VLOG_WIDE_SELECT_PHOTO_CONFIRM = "qhme_vlog_wide_select_photo_confirm";
    public static final String QHME_VLOG_WIDE_SYNTHETIC_USE_TEMPLATE = "qhme_vlog_wide_synthetic_use_template";

    /**
     * The tab values mix cases: 'centerAdd', and '_Click' with a capital C on the draft, mine and
     * find values. equals("qhme_tab_draft_click") is false for 'qhme_tab_draft_Click'.
     */
    public static final String QHME_TAB_CENTERADD_EDIT = "qhme_tab_centerAdd_edit";
    public static final String QHME_TAB_CENTERADD_SHOOT = "qhme_tab_centerAdd_shoot";
    public static final String QHME_TAB_CENTERADD_CLICK = "qhme_tab_centerAdd_click";
    public static final String QHME_TAB_DRAFT_CLICK = "qhme_tab_draft_Click";
    public static final String QHME_TAB_MINE_CLICK = "qhme_tab_mine_Click";
    public static final String QHME_TAB_FIND_CLICK = "qhme_tab_find_Click";
    public static final String QHME_TAB_CREATION_SHOW = "qhme_tab_creation_show";
    /**
     * The creation values share 'qhme_creation_' and end in '_click'. They are distinct from the
     * tab creation values, which start with 'qhme_tab_creation_'.
     */
    public static final String QHME_CREATION_BANNER_CLICK = "qhme_creation_banner_click";
    public static final String QHME_CREATION_BEAUTY_CLICK = "qhme_creation_beauty_click";
    public static final String QHME_CREATION_JOINT_CLICK = "qhme_creation_joint_click";
    public static final String QHME_CREATION_SPEED_CLICK = "qhme_creation_speed_click";
    public static final String QHME_CREATION_SPILT_SCREEN_CLICK = "qhme_creation_spilt_screen_click";
    public static final String QHME_CREATION_CATEGORY_CLICK = "qhme_creation_category_click";
    public static final String QHME_CREATION_TEMPLATE_CLICK = "qhme_creation_template_click";

    /**
     * The split screen values use the prefix 'qhme_splitscreen_'; a later group uses
     * 'qhme_split_screen_'. A startsWith test must cover both spellings to gather every split
     * screen value.
     */
    public static final String QHME_SPLITSCREEN_MUTE = "qhme_splitscreen_mute";
    public static final String QHME_SPLITSCREEN_MUTE_CLICK = "qhme_splitscreen_mute_click";
    /**
     * The four output '_num' values and 'qhme_splitscreen_output_click' share
     * 'qhme_splitscreen_output_'. A prefix test on it matches five values.
     */
    public static final String QHME_SPLITSCREEN_OUTPUT_IMAGE_NUM = "qhme_splitscreen_output_image_num";
    public static final String QHME_SPLITSCREEN_OUTPUT_VIDEO_NUM = "qhme_splitscreen_output_video_num";
    public static final String QHME_SPLITSCREEN_OUTPUT_LOOP_NUM = "qhme_splitscreen_output_loop_num";
    public static final String QHME_SPLITSCREEN_OUTPUT_ADJUST_NUM = "qhme_splitscreen_output_adjust_num";
    public static final String QHME_SPLITSCREEN_OUTPUT_CLICK = "qhme_splitscreen_output_click";
    public static final String QHME_SPLITSCREEN_LOOP_CLICK = "qhme_splitscreen_loop_click";
    public static final String QHME_SPLITSCREEN_OUTLINE_DRAG_ADJUST = "qhme_splitscreen_outline_drag_adjust";
    public static final String QHME_SPLITSCREEN_ADJUST_MATRIX_COUNT = "qhme_splitscreen_adjust_matrix_count";
    public static final String QHME_SPLITSCREEN_REPLACE_CLICK = "qhme_splitscreen_replace_click";
    public static final String QHME_SPLITSCREEN_REPLACE_SUCCEED = "qhme_splitscreen_replace_succeed";
    public static final String QHME_SPLITSCREEN_ADD_ITEM_NUM = "qhme_splitscreen_add_item_num";
    public static final String QHME_SPLITSCREEN_ADD_TYPE = "qhme_splitscreen_add_type";
    public static final String QHME_SPLITSCREEN_SCALEFRAME_CHANGE = "qhme_splitscreen_scaleframe_change";
    public static final String QHME_SPLITSCREEN_SCREEN_ADJUST_MATRIX = "qhme_splitscreen_screen_adjust_matrix";
    public static final String QHME_SPLITSCREEN_EXCHANGE_CLICK = "qhme_splitscreen_exchange_click";
    public static final String QHME_SPLITSCREEN_ADD_ITEM_TWO = "qhme_splitscreen_add_item_two";
    public static final String QHME_SPLITSCREEN_ADD_ITEMS_ENTRY = "qhme_splitscreen_add_items_entry";
    public static final String QHME_SPLITSCREEN_COMPOSE_SUC = "qhme_splitscreen_compose_suc";
    public static final String QHME_SPLITSCREEN_OUTLINE_CLICK = "qhme_splitscreen_outline_click";
    public static final String QHME_SPLITSCREEN_OUTLINE_APPLY = "qhme_splitscreen_outline_apply";
    public static final String QHME_SPLITSCREEN_OUTLINE_CHANGE = "qhme_splitscreen_outline_change";
    public static final String QHME_SPLITSCREEN_SCALEFRAME_TAB_CLICK = "qhme_splitscreen_scaleframe_tab_click";
    public static final String QHME_SPLITSCREEN_SCALEFRAME_APPLY = "qhme_splitscreen_scaleframe_apply";
    /**
     * These values use 'qhme_split_screen_', with an underscore between the words. None of them
     * matches startsWith("qhme_splitscreen_").
     */
    public static final String QHME_SPLIT_SCREEN_CLIP_USE = "qhme_split_screen_clip_use";
    public static final String QHME_SPLIT_SCREEN_SCROLL_USE = "qhme_split_screen_scroll_use";
    public static final String QHME_SPLIT_SCREEN_MUSIC_TAB_CLICK = "qhme_split_screen_music_tab_click";
    public static final String QHME_SPLIT_SCREEN_MUSIC_ADD_CLICK = "qhme_split_screen_music_add_click";
    public static final String QHME_SPLIT_SCREEN_MUSIC_SCROLLEND = "qhme_split_screen_music_scrollend";
    public static final String QHME_SPLIT_SCREEN_MUSIC_DELETE_CLICK = "qhme_split_screen_music_delete_click";
    public static final String QHME_SPLIT_SCREEN_MUSIC_ADD_SUCCESS = "qhme_split_screen_music_add_success";
    public static final String QHME_SPLIT_SCREEN_MUSIC_MUTE_CLICK = "qhme_split_screen_music_mute_click";
    public static final String QHME_SPLIT_SCREEN_COMPOSE_EXIST_MUSIC = "qhme_split_screen_compose_exist_music";
    /**
     * SPLIT_TYPE holds 'type', like TYPE, DETAIL_TYPE and COURSE_TYPE. It adds no distinct key.
     */
    public static final String SPLIT_TYPE = "type";
    public static final String QHME_CPLICING_IMPORT_SHOW = "qhme_cplicing_import_show";
    /**
     * The splicing values share 'qhme_splicing_'. 'qhme_splicing_compose' is a prefix of
     * 'qhme_splicing_compose_suc', so the longer value must be checked first.
     */
    public static final String QHME_SPLICING_IMPORT_SHOW = "qhme_splicing_import_show";
    public static final String QHME_SPLICING_SHOW = "qhme_splicing_show";
    public static final String QHME_SPLICING_BACK = "qhme_splicing_back";
    public static final String QHME_SPLICING_ADD = "qhme_splicing_add";
    public static final String QHME_SPLICING_COMPOSE = "qhme_splicing_compose";
    public static final String QHME_SPLICING_COMPOSE_SUC = "qhme_splicing_compose_suc";
    /**
     * The speed values use the short '_clk' suffix for their three platform share buttons.
     * 'qhme_speed_compose' is a prefix of 'qhme_speed_compose_suc'.
     */
    public static final String QHME_SPEED_IMPORT_SHOW = "qhme_speed_import_show";
    public static final String QHME_SPEED_SHOW = "qhme_speed_show";
    public static final String QHME_SPEED_SEEK_BAR = "qhme_speed_seek_bar";
    public static final String QHME_SPEED_PENGYUOQUAN_CLK = "qhme_speed_pengyuoquan_clk";
    public static final String QHME_SPEED_DOUYIN_CLK = "qhme_speed_douyin_clk";
    public static final String QHME_SPEED_KUAISHOU_CLK = "qhme_speed_kuaishou_clk";
    public static final String QHME_SPEED_COMPOSE = "qhme_speed_compose";
    public static final String QHME_SPEED_COMPOSE_SUC = "qhme_speed_compose_suc";
    /**
     * The separate values use 'qhme_separate_'. Two end in '_btn_clk', so endsWith("_clk") matches
     * them and not the page-show value.
     */
    public static final String QHME_SEPARATE_BTN_CLK = "qhme_separate_btn_clk";
    public static final String QHME_SEPARATE_SHOW_PAGE = "qhme_separate_show_page";
    public static final String QHME_SEPARATE_LEFT_RIGHT_BTN_CLK = "qhme_separate_left_right_btn_clk";

    /**
     * 'qhme_subtitle_control_view_delete' and '..._edit' share 'qhme_subtitle_control_view_'. The
     * bare 'qhme_subtitle_delete' is not a prefix of the control-view delete.
     */
    public static final String QHME_SUBTITLE_CONTROL_VIEW_DELETE = "qhme_subtitle_control_view_delete";
    public static final String QHME_SUBTITLE_CONTROL_VIEW_EDIT = "qhme_subtitle_control_view_edit";
    public static final String QHME_SUBTITLE_DELETE = "qhme_subtitle_delete";
    public static final String QHME_SUBTITLE_SPLIT = "qhme_subtitle_split";
    public static final String QHME_SUBTITLE_EDIT = "qhme_subtitle_edit";
    /**
     * The subtitle style values come in click/base/value triples, e.g. typeface:
     * 'qhme_subtitle_typeface_click', 'qhme_subtitle_typeface', 'qhme_subtitle_typeface_value'.
     * The base value is a prefix of both of the others.
     */
    public static final String QHME_SUBTITLE_TYPEFACE_CLICK = "qhme_subtitle_typeface_click";
    public static final String QHME_SUBTITLE_TYPEFACE = "qhme_subtitle_typeface";
    public static final String QHME_SUBTITLE_TYPEFACE_VALUE = "qhme_subtitle_typeface_value";
    public static final String QHME_SUBTITLE_COLOR_CLICK = "qhme_subtitle_color_click";
    public static final String QHME_SUBTITLE_COLOR = "qhme_subtitle_color";
    /**
     * 'qhme_subtitle_alpha_value' has no '_alpha' base or click value, unlike typeface.
     * startsWith("qhme_subtitle_color") matches 'qhme_subtitle_color_click' and
     * 'qhme_subtitle_color' only.
     */
    public static final String QHME_SUBTITLE_ALPHA_VALUE = "qhme_subtitle_alpha_value";
    public static final String QHME_SUBTITLE_OUTLINE_CLICK = "qhme_subtitle_outline_click";
    public static final String QHME_SUBTITLE_ART_STYLE_CLICK = "qhme_subtitle_art_style_click";
    public static final String QHME_SUBTITLE_BACKGROUND_CLICK = "qhme_subtitle_background_click";
    /**
     * The outline, shadow and background bases each carry several '_value' variants, e.g. shadow
     * alpha, radius and color. startsWith("qhme_subtitle_shadow") matches five values, including
     * 'qhme_subtitle_shadow_click'.
     */
    public static final String QHME_SUBTITLE_OUTLINE = "qhme_subtitle_outline";
    public static final String QHME_SUBTITLE_OUTLINE_WIDTH_VALUE = "qhme_subtitle_outline_width_value";
    public static final String QHME_SUBTITLE_OUTLINE_COLOR_VALUE = "qhme_subtitle_outline_color_value";
    public static final String QHME_SUBTITLE_SHADOW_CLICK = "qhme_subtitle_shadow_click";
    public static final String QHME_SUBTITLE_SHADOW = "qhme_subtitle_shadow";
    public static final String QHME_SUBTITLE_SHADOW_ALPHA_VALUE = "qhme_subtitle_shadow_alpha_value";
    public static final String QHME_SUBTITLE_SHADOW_RADIUS_VALUE = "qhme_subtitle_shadow_radius_value";
    public static final String QHME_SUBTITLE_SHADOW_COLOR_VALUE = "qhme_subtitle_shadow_color_value";
    public static final String QHME_SUBTITLE_BACKGROUND = "qhme_subtitle_background";
    public static final String QHME_SUBTITLE_BACKGROUND_COLOR_VALUE = "qhme_subtitle_background_color_value";
    public static final String QHME_SUBTITLE_BACKGROUND_ALPHA_VALUE = "qhme_subtitle_background_alpha_value";
    public static final String QHME_SUBTITLE_BACKGROUND_RADIUS_VALUE = "qhme_subtitle_background_radius_value";
    /**
     * The anima values share 'qhme_subtitle_anima_' and come as click and add.
     */
    public static final String QHME_SUBTITLE_ANIMA_CLICK = "qhme_subtitle_anima_click";
    public static final String QHME_SUBTITLE_ANIMA_ADD = "qhme_subtitle_anima_add";
    public static final String QHME_VIDEO_EDIT_MENU_SUBTITLE = "qhme_video_edit_menu_subtitle";
    /**
     * The AI subtitle edit values use 'qhme_aisubtitle_' or 'qhme_edit_aisubtitle_'.
     * contains("aisubtitle") finds these together with the record AI subtitle values.
     */
    public static final String QHME_AISUBTITLE_TO_EDIT = "qhme_aisubtitle_to_edit";
    public static final String QHME_EDIT_AISUBTITLE_SEL = "qhme_edit_aisubtitle_sel";
    public static final String QHME_EDIT_AISUBTITLE_EDIT_CLICK = "qhme_edit_aisubtitle_edit_click";
    public static final String QHME_EDIT_AISUBTITLE_BOTTOM_EDIT_CLICK = "qhme_edit_aisubtitle_bottom_edit_click";
    public static final String QHME_AISUBTITLE_EDIT_FINISH = "qhme_aisubtitle_edit_finish";
    /**
     * The ksubtitle values share 'qhme_ksubtitle_'. The pop-view values extend
     * 'qhme_ksubtitle_pop_view_', and the two score views end in '_view_show'.
     */
    public static final String QHME_KSUBTITLE_POP_VIEW_SHOW = "qhme_ksubtitle_pop_view_show";
    public static final String QHME_KSUBTITLE_POP_VIEW_NORMAL_CLICK = "qhme_ksubtitle_pop_view_normal_click";
    public static final String QHME_KSUBTITLE_POP_VIEW_SCORE_CLICK = "qhme_ksubtitle_pop_view_score_click";
    public static final String QHME_KSUBTITLE_SCORE_CONSUME_VIEW_SHOW = "qhme_ksubtitle_score_consume_view_show";
    public static final String QHME_KSUBTITLE_SCORE_NOT_ENOUGH_VIEW_SHOW = "qhme_ksubtitle_score_not_enough_view_show";
    public static final String QHME_KSUBTITLE_COMPOSE_SUCCESS = "qhme_ksubtitle_compose_success";
    public static final String QHME_GAIN_SCORE_GUIDE_CLICK = "qhme_gain_score_guide_click";
    /**
     * The xf voice transfer values share 'qhme_xf_voice_transfer_'. The view values extend
     * 'qhme_xf_voice_transfer_view_', and the login show and success extend '..._view_login_'.
     */
    public static final String QHME_XF_VOICE_TRANSFER_VIEW_SHOW = "qhme_xf_voice_transfer_view_show";
    public static final String QHME_XF_VOICE_TRANSFER_VIEW_CREATE_CLICK = "qhme_xf_voice_transfer_view_create_click";
    public static final String QHME_XF_VOICE_TRANSFER_VIEW_NAVI_CLICK = "qhme_xf_voice_transfer_view_navi_click";
    public static final String QHME_XF_VOICE_TRANSFER_VIEW_LOGIN_SHOW = "qhme_xf_voice_transfer_view_login_show";
    public static final String QHME_XF_VOICE_TRANSFER_VIEW_LOGIN_SUCCESS = "qhme_xf_voice_transfer_view_login_success";
    public static final String QHME_XF_VOICE_TRANSFER_CREATE_SUCCESS = "qhme_xf_voice_transfer_create_success";
    public static final String QHME_XF_VOICE_TRANSFER_EDIT_SHOW = "qhme_xf_voice_transfer_edit_show";
    public static final String QHME_XF_VOICE_TRANSFER_STYLE_SHOW = "qhme_xf_voice_transfer_style_show";
    public static final String QHME_XF_VOICE_TRANSFER_MODIFY_SHOW = "qhme_xf_voice_transfer_modify_show";
    public static final String QHME_XF_VOICE_TRANSFER_SUBTITLE_TEMPLATE = "qhme_xf_voice_transfer_subtitle_template";
    public static final String QHME_XF_VOICE_TRANSFER_SUBTITLE_FAIL = "qhme_xf_voice_transfer_subtitle_fail";

    /**
     * 'qhme_video_edit_kenburns' is a prefix of 'qhme_video_edit_kenburns_selected', so a prefix
     * dispatcher must check the longer value first.
     */
    public static final String QHME_VIDEO_EDIT_KENBURNS = "qhme_video_edit_kenburns";
    public static final String QHME_VIDEO_EDIT_KENBURNS_SELECTED = "qhme_video_edit_kenburns_selected";
    /**
     * 'qhme_video_edit_effect_auxfilter' is a prefix of 'qhme_video_edit_effect_auxfilter_sure'
     * but not of VIDEO_EDIT_EFFECT_AUXFILTER_SURE below, which lacks 'qhme_'.
     */
    public static final String QHME_VIDEO_EDIT_CHROMAKEY = "qhme_video_edit_chromakey";
    public static final String QHME_VIDEO_EDIT_EFFECT_AUXFILTER = "qhme_video_edit_effect_auxfilter";
    public static final String VIDEO_EDIT_EFFECT_AUXFILTER_SURE = "video_edit_effect_auxfilter_sure";
    public static final String QHME_VIDEO_EDIT_CUT = "qhme_video_edit_cut";
    public static final String QHME_VIDEO_EDIT_MUSIC_DELETE = "qhme_video_edit_music_delete";
    /**
     * QHME_VIDEO_EDIT_MUSIC_CUT_2 is the lowercase 'qhme_video_edit_music_cut', and
     * QHME_VIDEO_EDIT_MUSIC_CUT is the uppercase form. equals returns false between them, while
     * equalsIgnoreCase returns true.
     */
    public static final String QHME_VIDEO_EDIT_MUSIC_CUT_2 = "qhme_video_edit_music_cut";
    public static final String QHME_VIDEO_EDIT_MUSIC_CUT = "QHME_VIDEO_EDIT_MUSIC_CUT";
    public static final String QHME_VIDEO_EDIT_AUDIO_INFLEXION = "QHME_VIDEO_EDIT_AUDIO_INFLEXION";
    /**
     * 'qhme_video_edit_add_music' and 'qhme_video_edit_add_audio' start with
     * 'qhme_video_edit_add_', the same prefix as the decoration, sticker, subtitle and overlay add
     * values.
     */
    public static final String QHME_VIDEO_EDIT_ADD_MUSIC = "qhme_video_edit_add_music";
    public static final String QHME_VIDEO_EDIT_ADD_AUDIO = "qhme_video_edit_add_audio";
    public static final String QHME_VIDEO_DEFINITION = "qhme_video_definition";
    public static final String QHME_VIDEO_PIXELATION_CLICK = "qhme_video_pixelation_click";
    /**
     * QHME_VIDEO_PIXELATION_ADD and QHME_VIDEO_PIXELATION_ADD_2 hold the same string,
     * 'qhme_video_pixelation_add'. They cannot both serve as case labels in one switch.
     */
    public static final String QHME_VIDEO_PIXELATION_ADD = "qhme_video_pixelation_add";
    public static final String QHME_VIDEO_PIXELATION_ADD_2 = "qhme_video_pixelation_add";
    public static final String QHME_VIDEO_HUAMIAN_CLICK = "qhme_video_huamian_click";
    /**
     * The clip values share 'qhme_video_edit_clip_'. Animation is a prefix of animation_confirm,
     * speed of speed_sure, and the scale and scalingmode values share 'qhme_video_edit_clip_scal'.
     */
    public static final String QHME_VIDEO_EDIT_CLIP_ANIMATION = "qhme_video_edit_clip_animation";
    public static final String QHME_VIDEO_EDIT_CLIP_ANIMATION_CONFIRM = "qhme_video_edit_clip_animation_confirm";
    public static final String QHME_VIDEO_EDIT_CLIP_ROTATE = "qhme_video_edit_clip_rotate";
    public static final String QHME_VIDEO_EDIT_CLIP_SCALINGMODE = "qhme_video_edit_clip_scalingmode";
    public static final String QHME_VIDEO_EDIT_CLIP_SCALE_SURE = "qhme_video_edit_clip_scale_sure";
    public static final String QHME_VIDEO_EDIT_CLIP_SPEED = "qhme_video_edit_clip_speed";
    public static final String QHME_VIDEO_EDIT_DELETE_EFFECT_FILTER = "qhme_video_edit_delete_effect_filter";
    /**
     * 'qhme_video_edit_speed' is a prefix of 'qhme_video_edit_speed_sure' but not of
     * 'qhme_video_edit_clip_speed', which inserts 'clip_'.
     */
    public static final String QHME_VIDEO_EDIT_FREEZE_FRAME = "qhme_video_edit_freeze_frame";
    public static final String QHME_VIDEO_EDIT_SPEED = "qhme_video_edit_speed";
    public static final String QHME_VIDEO_EDIT_SPEED_SURE = "qhme_video_edit_speed_sure";
    /**
     * 'qhme_video_edit_start_music_add' and 'qhme_video_button_start_music_add' end alike.
     * endsWith("_start_music_add") finds both, while startsWith("qhme_video_start_") matches
     * neither.
     */
    public static final String QHME_VIDEO_EDIT_START_MUSIC_ADD = "qhme_video_edit_start_music_add";
    public static final String QHME_VIDEO_BUTTON_START_MUSIC_ADD = "qhme_video_button_start_music_add";
    public static final String QHME_VIDEO_START_STICKER = "qhme_video_start_sticker";
    public static final String QHME_VIDEO_START_MATERIAL = "qhme_video_start_material";
    public static final String QHME_VIDEO_START_DECORATE = "qhme_video_start_decorate";
    public static final String QHME_VIDEO_START_SOUND = "qhme_video_start_sound";
    /**
     * The preview values share 'qhme_video_preview_'. 'qhme_video_preview_music' is not a prefix
     * of 'qhme_video_preview_local_music'.
     */
    public static final String QHME_VIDEO_PREVIEW_LOCAL_MUSIC = "qhme_video_preview_local_music";
    public static final String QHME_VIDEO_PREVIEW_MUSIC = "qhme_video_preview_music";
    public static final String QHME_VIDEO_PREVIEW_STICKER = "qhme_video_preview_sticker";
    public static final String QHME_VIDEO_PREVIEW_SUBTITLE = "qhme_video_preview_subtitle";
    public static final String QHME_VIDEO_PREVIEW_FONT = "qhme_video_preview_font";
    public static final String QHME_VIDEO_PREVIEW_MATERIAL = "qhme_video_preview_material";
    public static final String QHME_VIDEO_PREVIEW_ADJUST = "qhme_video_preview_adjust";
    /**
     * The local music values split into 'qhme_video_local_music_' and 'qhme_local_music_search_'.
     * contains("local_music") covers both, plus the local music entry and add values.
     */
    public static final String QHME_VIDEO_LOCAL_MUSIC_SOLD_OUT = "qhme_video_local_music_sold_out";
    public static final String QHME_LOCAL_MUSIC_SEARCH_ENTER_CLICK = "qhme_local_music_search_enter_click";
    public static final String QHME_LOCAL_MUSIC_SEARCH_RESULT_CLICK = "qhme_local_music_search_result_click";
    public static final String QHME_LOCAL_MUSIC_SEARCH_USE_CLICK = "qhme_local_music_search_use_click";
    /**
     * The mask values use 'qhme_video_mask_' and 'qhme_video_compose_', so no single prefix groups
     * them.
     */
    public static final String QHME_VIDEO_MASK_CENTER_CLICK = "qhme_video_mask_center_click";
    public static final String QHME_VIDEO_COMPOSE_USE_MASK = "qhme_video_compose_use_mask";
    public static final String QHME_VIDEO_CREATE_TIMELINE_SHOW = "qhme_video_create_timeline_show";
    public static final String QHME_VIDEO_PHOTO_PICKER_RECORD_VIDEO = "qhme_video_photo_picker_record_video";
    /**
     * The time edit values share 'qhme_video_time_edit_' and run entry, previous, next and
     * confirm.
     */
    public static final String QHME_VIDEO_TIME_EDIT_ENTRY = "qhme_video_time_edit_entry";
    public static final String QHME_VIDEO_TIME_EDIT_PREVIOUS = "qhme_video_time_edit_previous";
    public static final String QHME_VIDEO_TIME_EDIT_NEXT = "qhme_video_time_edit_next";
    /**
     * QHME_VIDEO_TIME_EDIT_NEXT_2 repeats QHME_VIDEO_TIME_EDIT_NEXT's value exactly. Both names
     * give 'qhme_video_time_edit_next'.
     */
    public static final String QHME_VIDEO_TIME_EDIT_NEXT_2 = "qhme_video_time_edit_next";
    public static final String QHME_VIDEO_TIME_EDIT_CONFIRM = "qhme_video_time_edit_confirm";
    /**
     * The record undo/redo/add/crop/move values share 'qhme_video_edit_record_'. They differ from
     * 'qhme_video_edit_undo' and 'qhme_video_edit_redo' above.
     */
    public static final String QHME_VIDEO_EDIT_RECORD_UNDO_CLICK = "qhme_video_edit_record_undo_click";
    public static final String QHME_VIDEO_EDIT_RECORD_REDO_CLICK = "qhme_video_edit_record_redo_click";
    public static final String QHME_VIDEO_EDIT_RECORD_ADD = "qhme_video_edit_record_add";
    public static final String QHME_VIDEO_EDIT_RECORD_CROP = "qhme_video_edit_record_crop";
    public static final String QHME_VIDEO_EDIT_RECORD_MOVE = "qhme_video_edit_record_move";
    /**
     * QHME_RECORD_STOP_CLICK belongs with the 'qhme_record_' values near the top.
     * QHME_VOLUME_CLICK pairs with QHME_VOLUME_ADD there.
     */
    public static final String QHME_CREATE_VIDEO_CLIP = "qhme_create_video_clip";
    public static final String QHME_RECORD_STOP_CLICK = "qhme_record_stop_click";
    public static final String QHME_VOLUME_CLICK = "qhme_volume_click";
    public static final String QHME_SELECT_QUALITY_NEW_SHOW = "qhme_select_quality_new_show";
    /**
     * QHME_ENGINE_ERROR_A and QHME_ENGINE_ERROR_B differ only in the final letter. Each equals
     * only its own string, and startsWith("qhme_engine_error_") matches both.
     */
    public static final String QHME_ENGINE_ERROR_A = "qhme_engine_error_a";
    public static final String QHME_ENGINE_ERROR_B = "qhme_engine_error_b";
    /**
     * 'qhme_cover_select_pic', '_click' and '_sure' share 'qhme_cover_select_'. The effect select
     * value below ends in '_select_sure' too, but with a different prefix.
     */
    public static final String QHME_COVER_SELECT_PIC = "qhme_cover_select_pic";
    public static final String QHME_COVER_SELECT_CLICK = "qhme_cover_select_click";
    public static final String QHME_COVER_SELECT_SURE = "qhme_cover_select_sure";
    public static final String QHME_EFFECT_SELECT_SURE = "qhme_effect_select_sure";
    public static final String QHME_EFFECT_OPEN = "qhme_effect_open";
    /**
     * The tail add, use and edit values share 'qhme_tail_', as does QHME_TAIL_DETELE, declared
     * earlier.
     */
    public static final String QHME_TAIL_ADD = "qhme_tail_add";
    public static final String QHME_TAIL_USE = "qhme_tail_use";
    public static final String QHME_TAIL_EDIT = "qhme_tail_edit";
    /**
     * QHME_MAINACTIVITY_BTN_MANAGER completes the 'qhme_mainactivity_btn_' trio begun near the
     * fragment values. QHME_MORE_DRAFT_CLICK uses its own 'qhme_more_' prefix.
     */
    public static final String QHME_MAINACTIVITY_BTN_MANAGER = "qhme_mainactivity_btn_manager";
    public static final String QHME_MORE_DRAFT_CLICK = "qhme_more_draft_click";

    /**
     * The second home block starts here and continues down to
     * QHME_HOME_COURSE_PLAY_QQ_TIMELINE_SUCCESS. Everything in it still starts with 'qhme_home_'.
     */
    public static final String QHME_HOME_MY = "qhme_home_my";
    public static final String QHME_HOME_SLIPE_UP = "qhme_home_slipe_up";
    public static final String QHME_HOME_SLIPE_DOWN = "qhme_home_slipe_down";
    /**
     * QHME_HOME_PAGENUM ('qhme_home_pagenum') is unrelated to the bare PAGENO key near the end
     * ('pageno'); the two strings differ.
     */
    public static final String QHME_HOME_PAGENUM = "qhme_home_pagenum";
    /**
     * The comment txt, btn, count and author values share 'qhme_home_comment_'. That prefix also
     * matches the comment detail, comment_h and comment_send values in the first home block.
     */
    public static final String QHME_HOME_COMMENT_TXT = "qhme_home_comment_txt";
    public static final String QHME_HOME_COMMENT_BTN = "qhme_home_comment_btn";
    public static final String QHME_HOME_COMMENT_COUNT = "qhme_home_comment_count";
    public static final String QHME_HOME_COMMENT_AUTHOR = "qhme_home_comment_author";
    /**
     * The course play values share 'qhme_home_course_play_'. QHME_HOME_COURSE_DOWNLOAD_CLICK uses
     * 'qhme_home_course_' without 'play_' and so falls outside that prefix.
     */
    public static final String QHME_HOME_COURSE_PLAY_ITEM_CLICK = "qhme_home_course_play_item_click";
    public static final String QHME_HOME_COURSE_PLAY_DETAIL = "qhme_home_course_play_detail";
    /**
     * QHME_HOME_COURSE_PLAY_DETAIL_BACK and its _2 twin hold the same string.
     * 'qhme_home_course_play_detail' is a prefix of both, and of the detail play value.
     */
    public static final String QHME_HOME_COURSE_PLAY_DETAIL_BACK = "qhme_home_course_play_detail_back";
    public static final String QHME_HOME_COURSE_PLAY_DETAIL_BACK_2 = "qhme_home_course_play_detail_back";
    public static final String QHME_HOME_COURSE_PLAY_DETAIL_PLAY = "qhme_home_course_play_detail_play";
    public static final String QHME_HOME_COURSE_PLAY_DO = "qhme_home_course_play_do";
    public static final String QHME_HOME_COURSE_PLAY_CATEGORY = "qhme_home_course_play_category";
    public static final String QHME_HOME_COURSE_PLAY_CATEGORY_SHOW = "qhme_home_course_play_category_show";
    public static final String QHME_HOME_COURSE_PLAY_SHARE = "qhme_home_course_play_share";
    public static final String QHME_HOME_COURSE_PLAY_COMMENT_CLICK = "qhme_home_course_play_comment_click";
    public static final String QHME_HOME_COURSE_PLAY_COMMENT_SEND = "qhme_home_course_play_comment_send";
    public static final String QHME_HOME_COURSE_PLAY_LIKE_CLICK = "qhme_home_course_play_like_click";
    /**
     * The share targets are copy_url, wx_click, wx_timeline, qq_friend, qq_timeline and weibo.
     * Their success forms below use 'wx', 'wx_timeline', 'qq', 'qq_timeline' and 'weibo', so
     * qq_friend's success value is 'qhme_home_course_play_qq_success'.
     */
    public static final String QHME_HOME_COURSE_PLAY_COPY_URL = "qhme_home_course_play_copy_url";
    public static final String QHME_HOME_COURSE_PLAY_WX_CLICK = "qhme_home_course_play_wx_click";
    public static final String QHME_HOME_COURSE_PLAY_WX_TIMELINE = "qhme_home_course_play_wx_timeline";
    public static final String QHME_HOME_COURSE_PLAY_QQ_FRIEND = "qhme_home_course_play_qq_friend";
    public static final String QHME_HOME_COURSE_PLAY_QQ_TIMELINE = "qhme_home_course_play_qq_timeline";
    public static final String QHME_HOME_COURSE_PLAY_WEIBO = "qhme_home_course_play_weibo";
    public static final String QHME_HOME_COURSE_DOWNLOAD_CLICK = "qhme_home_course_download_click";
    /**
     * The success values append '_success' to a share segment. 'qhme_home_course_play_wx_success'
     * is not the wx_click value with '_click' replaced.
     */
    public static final String QHME_HOME_COURSE_PLAY_WX_SUCCESS = "qhme_home_course_play_wx_success";
    public static final String QHME_HOME_COURSE_PLAY_WX_TIMELINE_SUCCESS = "qhme_home_course_play_wx_timeline_success";
    public static final String QHME_HOME_COURSE_PLAY_WEIBO_SUCCESS = "qhme_home_course_play_weibo_success";
    public static final String QHME_HOME_COURSE_PLAY_QQ_SUCCESS = "qhme_home_course_play_qq_success";
    public static final String QHME_HOME_COURSE_PLAY_QQ_TIMELINE_SUCCESS = "qhme_home_course_play_qq_timeline_success";
    /**
     * 'qhme_video_detail_recommend' and '..._nonwifi_play' share 'qhme_video_detail_' with the
     * comment, like and unlike detail values.
     */
    public static final String QHME_VIDEO_DETAIL_RECOMMEND = "qhme_video_detail_recommend";
    public static final String QHME_VIDEO_DETAIL_NONWIFI_PLAY = "qhme_video_detail_nonwifi_play";
    /**
     * The goto, click-comment and click-reply values share no common prefix beyond 'qhme_'.
     * contains("comment") matches the first two.
     */
    public static final String QHME_GOTO_COMMENT = "qhme_goto_comment";
    public static final String QHME_CLICK_COMMENT = "qhme_click_comment";
    public static final String QHME_CLICK_REPLY = "qhme_click_reply";
    /**
     * QHME_PCMSG is 'qhme_pcmsg', which differs from PC_MSG's 'pc_msg' by the underscore as well
     * as the prefix.
     */
    public static final String QHME_PCMSG = "qhme_pcmsg";
    /**
     * The splash values share 'qhme_splash_'. They are unrelated by prefix to the 'ad_splash_' ad
     * values.
     */
    public static final String QHME_SPLASH_OPEN_URL = "qhme_splash_open_url";
    public static final String QHME_SPLASH_COVER_CLICK = "qhme_splash_cover_click";
    /**
     * The main page values share 'qhme_main_page_'. The three click values extend
     * 'qhme_main_page_click_'; QHME_MAIN_PAGE_VIP_CLICK ends in '_vip_click' instead.
     */
    public static final String QHME_MAIN_PAGE_SHOW_ADD = "qhme_main_page_show_add";
    public static final String QHME_MAIN_PAGE_CLICK_CUT = "qhme_main_page_click_cut";
    public static final String QHME_MAIN_PAGE_CLICK_SETTING = "qhme_main_page_click_setting";
    public static final String QHME_MAIN_PAGE_CLICK_HELP = "qhme_main_page_click_help";
    public static final String QHME_SETTING_CLICK_FEEDBACK = "qhme_setting_click_feedback";
    /**
     * The myproject and myproduction edit values extend the 'qhme_myproject' and
     * 'qhme_myproduction' bases declared earlier.
     */
    public static final String QHME_MYPROJECT_START_EDIT_CLICK = "qhme_myproject_start_edit_click";
    public static final String QHME_MYPRODUCTION_START_EDIT_CLICK = "qhme_myproduction_start_edit_click";
    public static final String QHME_MYPRODUCTION_ITEM_EDIT_CLICK = "qhme_myproduction_item_edit_click";
    public static final String QHME_MYPRODUCTION_ITEM_SHARE_CLICK = "qhme_myproduction_item_share_click";
    /**
     * The fans and follow values share no prefix. contains("follow") matches
     * 'qhme_mine_follow_list_click' and 'qhme_fans_follow_click'.
     */
    public static final String QHME_MINE_FANS_LIST_CLICK = "qhme_mine_fans_list_click";
    public static final String QHME_MINE_FOLLOW_LIST_CLICK = "qhme_mine_follow_list_click";
    public static final String QHME_FANS_FOLLOW_CLICK = "qhme_fans_follow_click";
    public static final String QHME_PERSONAL_VIDEO_LIST_SHOW = "qhme_personal_video_list_show";
    /**
     * The challenge values share 'qhme_challenge_'. 'qhme_challenge_official_video_click' and
     * 'qhme_challenge_video_click' both end in '_video_click'.
     */
    public static final String QHME_CHALLENGE_OFFICIAL_VIDEO_CLICK = "qhme_challenge_official_video_click";
    public static final String QHME_CHALLENGE_VIDEO_CLICK = "qhme_challenge_video_click";
    public static final String QHME_CHALLENGE_DISPLAY = "qhme_challenge_display";
    public static final String QHME_CHALLENGE_PARTICIPATE_IN = "qhme_challenge_participate_in";
    /**
     * The aialbum values share 'qhme_aialbum_'. 'qhme_aialbum_click' is not a prefix of
     * 'qhme_aialbum_item_click'.
     */
    public static final String QHME_AIALBUM_CLICK = "qhme_aialbum_click";
    public static final String QHME_AIALBUM_ITEM_CLICK = "qhme_aialbum_item_click";
    public static final String QHME_AIALBUM_TYPE_CENTER_CLICK = "qhme_aialbum_type_center_click";
    public static final String QHME_AIALBUM_SELECT_BACK_CLICK = "qhme_aialbum_select_back_click";
    public static final String QHME_AIALBUM_SELECT_CENTER_CLICK = "qhme_aialbum_select_center_click";
    /**
     * The sign guide and make-video guide each come as show, close and gain_click. Replacing
     * 'sign' with 'make_video' gives the counterpart value.
     */
    public static final String QHME_NOVICE_SIGN_GUIDE_SHOW = "qhme_novice_sign_guide_show";
    public static final String QHME_NOVICE_SIGN_GUIDE_CLOSE = "qhme_novice_sign_guide_close";
    public static final String QHME_NOVICE_SIGN_GUIDE_GAIN_CLICK = "qhme_novice_sign_guide_gain_click";
    public static final String QHME_NOVICE_MAKE_VIDEO_GUIDE_SHOW = "qhme_novice_make_video_guide_show";
    public static final String QHME_NOVICE_MAKE_VIDEO_GUIDE_CLOSE = "qhme_novice_make_video_guide_close";
    public static final String QHME_NOVICE_MAKE_VIDEO_GUIDE_GAIN_CLICK = "qhme_novice_make_video_guide_gain_click";
    /**
     * The command values share 'qhme_command_success_' and differ only in the last segment.
     */
    public static final String QHME_COMMAND_SUCCESS_COMMIT = "qhme_command_success_commit";
    public static final String QHME_COMMAND_SUCCESS_SHOW_DIALOG = "qhme_command_success_show_dialog";
    /**
     * QHME_AD_CLICK pairs with QHME_AD_REQUEST near the top; both start with 'qhme_ad_'.
     */
    public static final String QHME_AD_CLICK = "qhme_ad_click";

    /**
     * The publish values here extend 'qhme_publish_'. 'qhme_publish_to_kuai' is not a prefix of
     * the 'qhme_after_publish_to_kuai' values.
     */
    public static final String QHME_PUBLISH_TO_KUAI = "qhme_publish_to_kuai";
    public static final String QHME_PUBLISH_ONLY_SAVE_TO_ALBUM = "qhme_publish_only_save_to_album";
    public static final String QHME_PUBLISH_VIEW_SHARE_CLICK = "qhme_publish_view_share_click";
    public static final String QHME_PUBLISH_DONE = "qhme_publish_done";
    /**
     * 'qhme_single_publish_compose_success' and 'qhme_compose_publish_and_share' use different
     * prefixes from the 'qhme_publish_' values above.
     */
    public static final String QHME_SINGLE_PUBLISH_COMPOSE_SUCCESS = "qhme_single_publish_compose_success";
    public static final String QHME_COMPOSE_PUBLISH_AND_SHARE = "qhme_compose_publish_and_share";
    /**
     * These two unpublish values use 'qhme_unpublish_', like the unpublish channel grid earlier,
     * so a prefix test on it returns seventeen values.
     */
    public static final String UNPUBLISH_FILE_CLICK_SHARE_WECHAT = "qhme_unpublish_file_click_share_wechat";
    public static final String UNPUBLISH_CLICK_SHARE_KJJ = "qhme_unpublish_click_share_kjj";
    /**
     * The wx circle values share 'qhme_share_wx_circle_dopic_'. QHME_SHARE_WXCRICLE_CONTINUE
     * starts with 'qhme_share_wxcricle_' and does not match that prefix.
     */
    public static final String QHME_SHARE_WX_CIRCLE_DOPIC_SUCCESS = "qhme_share_wx_circle_dopic_success";
    public static final String QHME_SHARE_WX_CIRCLE_DOPIC_FAILED = "qhme_share_wx_circle_dopic_failed";
    public static final String QHME_SHARE_WXCRICLE_CONTINUE = "qhme_share_wxcricle_continue";
    /**
     * The bottom broad values differ only in the platform segment before '_click'.
     */
    public static final String QHME_SHARE_BOTTOM_BROAD_DY_CLICK = "qhme_share_bottom_broad_dy_click";
    public static final String QHME_SHARE_BOTTOM_BROAD_WB_CLICK = "qhme_share_bottom_broad_wb_click";
    /**
     * QHME_SHARE_BTN_CLOSE and QHME_SHARE_BTN_CLICK complete the share button trio with
     * QHME_SHARE_BTN_SHOW near the top.
     */
    public static final String QHME_SHARE_BTN_CLOSE = "qhme_share_btn_close";
    public static final String QHME_SHARE_BTN_CLICK = "qhme_share_btn_click";
    /**
     * These compose dialog values extend 'qhme_compose_dlg_'. 'qhme_compose_dlg_publish_' covers
     * four of them, including the two wx values.
     */
    public static final String QPHME_COMPOSE_DLG_CLOSE = "qhme_compose_dlg_close";
    public static final String QPHME_COMPOSE_DLG_PUBLISH_SHOW = "qhme_compose_dlg_publish_show";
    public static final String QPHME_COMPOSE_DLG_PUBLISH_CLICK = "qhme_compose_dlg_publish_click";
    public static final String QPHME_COMPOSE_DLG_PUBLISH_WX_SHOW = "qhme_compose_dlg_publish_wx_show";
    public static final String QPHME_COMPOSE_DLG_PUBLISH_WX_CLICK = "qhme_compose_dlg_publish_wx_click";
    /**
     * The modify video dialog values share 'qhme_modify_video_dlg_' with the open, skip and ok
     * values earlier.
     */
    public static final String QPHME_MODIFY_VIDEO_DLG_FINISH = "qhme_modify_video_dlg_finish";
    public static final String QPHME_MODIFY_VIDEO_DLG_LOADING_CLOSE = "qhme_modify_video_dlg_loading_close";
    /**
     * The market dialog values end in uppercase letters A to D. The B, C and D actions each append
     * their action word after the letter, so startsWith("qhme_compose_market_dialog_") matches all
     * seven values.
     */
    public static final String QHME_COMPOSE_MARKET_DIALOG_SHOW_A = "qhme_compose_market_dialog_show_A";
    public static final String QHME_COMPOSE_MARKET_DIALOG_SHOW_B = "qhme_compose_market_dialog_show_B";
    public static final String QHME_COMPOSE_MARKET_DIALOG_SHOW_C = "qhme_compose_market_dialog_show_C";
    public static final String QHME_COMPOSE_MARKET_DIALOG_SHOW_D = "qhme_compose_market_dialog_show_D";
    public static final String QHME_COMPOSE_MARKET_DIALOG_B_SUBMIT = "qhme_compose_market_dialog_B_submit";
    public static final String QHME_COMPOSE_MARKET_DIALOG_C_RATE = "qhme_compose_market_dialog_C_rate";
    public static final String QHME_COMPOSE_MARKET_DIALOG_D_FEEDBACK = "qhme_compose_market_dialog_D_feedback";
    /**
     * The update change values (back, sure, show) extend 'qhme_update_change_', as do the nickname
     * and avatar change values earlier.
     */
    public static final String UPDATE_CHANGE_BACK = "qhme_update_change_back";
    public static final String UPDATE_CHANGE_SURE = "qhme_update_change_sure";
    public static final String UPDATE_CHANGE_SHOW = "qhme_update_change_show";

    /**
     * QEDIT_COMPOSE_ED_HOME uses the capitalised 'QEdit_' prefix, while the composed values below
     * use lowercase 'qedit_composed_'. The two groups do not match each other under a
     * case-sensitive prefix test.
     */
    public static final String QEDIT_COMPOSE_ED_HOME = "QEdit_compose_ed_home";
    public static final String QEDIT_COMPOSED_DONE = "qedit_composed_done";
    public static final String QEDIT_COMPOSED_EMPTY_TITLE = "qedit_composed_empty_title";
    public static final String QEDIT_COMPOSED_EMPTY_TAG = "qedit_composed_empty_tag";
    /**
     * 'qedit_composed_click_tag' and 'qedit_composed_label_tag' both end in '_tag', and
     * endsWith("_tag") also matches 'qedit_composed_empty_tag'.
     */
    public static final String QEDIT_COMPOSED_CLICK_TAG = "qedit_composed_click_tag";
    public static final String QEDIT_COMPOSED_SAVE_PICTURE = "qedit_composed_save_picture";
    public static final String QEDIT_COMPOSED_SAVE_AND_SHARE = "qedit_composed_save_and_share";
    public static final String QEDIT_COMPOSED_LABEL_TAG = "qedit_composed_label_tag";
    public static final String QEDIT_COMPOSED_LABEL_TITLE = "qedit_composed_label_title";
    /**
     * The ticket dialog values share 'QEdit_ticket_dialog_'. Two end in '_btn', which separates
     * them from '_show'.
     */
    public static final String QEDIT_TICKET_DIALOG_CENTER_BTN = "QEdit_ticket_dialog_center_btn";
    public static final String QEDIT_TICKET_DIALOG_LINE_BTN = "QEdit_ticket_dialog_line_btn";
    public static final String QEDIT_TICKET_DIALOG_SHOW = "QEdit_ticket_dialog_show";
    /**
     * The authorize, binding, unbinding and update values all start with 'QEdit_'.
     * 'QEdit_binding_start' and 'QEdit_unbinding' do not share the 'QEdit_binding_' prefix.
     */
    public static final String QEDIT_AUTHORIZE = "QEdit_authorize";
    public static final String QEDIT_BINDING_START = "QEdit_binding_start";
    public static final String QEDIT_BINDING_SUCCESS = "QEdit_binding_success";
    public static final String QEDIT_UNBINDING = "QEdit_unbinding";
    public static final String QEDIT_UPDATE_INFO = "QEdit_update_info";
    public static final String QEDIT_UPDATE_SUCCESS = "QEdit_update_success";
    public static final String QEDIT_UPDATE_LATER = "QEdit_update_later";

    /**
     * WECHAT_FRIEND is a prefix of its success, cancel and fail values. WECHAT_MOMENTS likewise
     * prefixes its own values and WECHAT_MOMENTS_FAIL, declared earlier.
     */
    public static final String WECHAT_FRIEND = "wechat_friend";
    public static final String WECHAT_FRIEND_SUCCESS = "wechat_friend_success";
    public static final String WECHAT_FRIEND_CANCEL = "wechat_friend_cancel";
    public static final String WECHAT_FRIEND_FAIL = "wechat_friend_fail";
    public static final String WECHAT_MOMENTS = "wechat_moments";
    public static final String WECHAT_MOMENTS_SUCCESS = "wechat_moments_success";
    public static final String WECHAT_MOMENTS_CANCEL = "wechat_moments_cancel";

    /**
     * PLATFORM is the bare key 'platform'. The four codes below, together with PLATFORM_BJ, are
     * distinct short strings and none is a prefix of another.
     */
    public static final String PLATFORM = "platform";
    public static final String PLATFORM_DY = "dy";
    public static final String PLATFORM_TT = "tt";
    public static final String PLATFORM_YK = "yk";
    public static final String PLATFORM_IQY = "iqy";
    /**
     * LOGIN through FLOW_COURSE_ID are bare keys. LOGIN ('login') is a prefix of 'login_start',
     * 'login_success' and 'login_fail'.
     */
    public static final String LOGIN = "login";
    public static final String CONTENT = "content";
    public static final String COUNT = "count";
    /**
     * PAGENO ('pageno') and COUNT ('count') are separate strings from QHME_HOME_PAGENUM and the
     * '_count' values, even though those contain similar words.
     */
    public static final String PAGENO = "pageno";
    public static final String VALUE = "value";
    public static final String VIDEO_NUM = "video_num";
    public static final String DURATION = "duration";
    /**
     * APP_PREF ('app_pref') and ADD_TYPE ('addType') do not equal any other value. ADD_TYPE is
     * camelCase, so 'addtype' would not match it.
     */
    public static final String APP_PREF = "app_pref";
    public static final String ADD_TYPE = "addType";
    public static final String RETRY_CLICK = "retry_click";
    /**
     * VIDEO_ID is 'videoId', distinct from VID's 'vid' near the top.
     */
    public static final String VIDEO_ID = "videoId";
    /**
     * COURSE_TYPE repeats 'type', and the four ID keys below all repeat 'id'. Any of these names
     * can replace another with the same value without changing the string produced.
     */
    public static final String COURSE_TYPE = "type";
    public static final String FAVORITE_ITEM_ID = "id";
    public static final String COLLECT_COURSE_ID = "id";
    public static final String UNCOLLECT_COURSE_ID = "id";
    public static final String FLOW_COURSE_ID = "id";

    /**
     * ZERO to NINE equal their own digit. As static final int fields with constant initializers,
     * they are compile-time constants: callers compile the literal in, and they can serve as
     * switch case labels. ZERO to FOUR cover the row indexes 0 to 4 of each share table and ZERO
     * to TWO its column indexes, while NINE is a valid index only in pipBottomEvents, which has 11
     * entries.
     */
    public static final int ZERO = 0;
    public static final int ONE = 1;
    public static final int TWO = 2;
    public static final int THREE = 3;
    public static final int FOUR = 4;
    public static final int FIVE = 5;
    public static final int SIX = 6;
    public static final int SEVEN = 7;
    public static final int EIGHT = 8;
    public static final int NINE = 9;
    /**
     * ORDER_ONE to ORDER_FIVE hold 1 to 5, the same values as ONE to FIVE. A switch that lists ONE
     * and ORDER_ONE as separate case labels fails to compile, because both are the constant 1.
     */
    public static final int ORDER_ONE = 1;
    public static final int ORDER_TWO = 2;
    public static final int ORDER_THREE = 3;
    public static final int ORDER_FOUR = 4;
    public static final int ORDER_FIVE = 5;
    /**
     * VALUE_ONE and VALUE_TWO equal ONE and TWO. Changing either value only reaches callers that
     * are recompiled, because the value is inlined at each use.
     */
    public static final int VALUE_ONE = 1;
    public static final int VALUE_TWO = 2;
    /**
     * The three counters are non-final, non-volatile statics that start at 0. The class provides
     * no synchronization, so count++ from two threads is not atomic and a write need not become
     * visible to another thread. An int incremented past 2147483647 wraps to -2147483648.
     */
    public static int sessionCount = 0;
    public static int retryCount = 0;
    public static int failureCount = 0;
    /**
     * sharedFloat has no initializer, so it starts at 0.0f, and it keeps whatever value was last
     * assigned for as long as the class stays loaded.
     */
    public static float sharedFloat;
    /**
     * The three shared text fields start as null because they have no initializer, so calling a
     * method on one before it is assigned throws NullPointerException.
     */
    public static String firstSharedText;
    public static String secondSharedText;
    public static String thirdSharedText;


    // 各分享渠道的点击、成功、取消事件
    public static final String[][] shareEventTable = {{"qhme_fm_home_video_click_share_wechat", "qhme_fm_home_video_share_wechat_success", "qhme_fm_home_video_share_wechat_cancel"}, {"qhme_fm_home_video_click_share_timeline", "qhme_fm_home_video_share_timeline_success", "qhme_fm_home_video_share_timeline_cancel"}, {"qhme_fm_home_video_click_share_tencent", "qhme_fm_home_video_share_tencent_success", "qhme_fm_home_video_share_tencent_cancel"}, {"qhme_fm_home_video_click_share_qzone", "qhme_fm_home_video_share_qzone_success", "qhme_fm_home_video_share_qzone_cancel"}, {"qhme_fm_home_video_click_share_weibo", "qhme_fm_home_video_share_weibo_success", "qhme_fm_home_video_share_weibo_cancel"}};
    /**
     * This table and the fm_home table declared just above share one layout: five rows for wechat,
     * timeline, tencent, qzone and weibo in that order, and three columns for click, success and
     * cancel. One index pair selects the matching entry in any of the five tables, e.g. [4][2]
     * here gives 'qhme_home_share_share_weibo_cancel'. final fixes only the array reference; any
     * code can overwrite an element, and every reader then sees the new value.
     */
    public static final String[][] homeShareEventTable = {{"qhme_home_share_click_share_wechat", "qhme_home_share_share_wechat_success", "qhme_home_share_share_wechat_cancel"}, {"qhme_home_share_click_share_timeline", "qhme_home_share_share_timeline_success", "qhme_home_share_share_timeline_cancel"}, {"qhme_home_share_click_share_tencent", "qhme_home_share_share_tencent_success", "qhme_home_share_share_tencent_cancel"}, {"qhme_home_share_click_share_qzone", "qhme_home_share_share_qzone_success", "qhme_home_share_share_qzone_cancel"}, {"qhme_home_share_click_share_weibo", "qhme_home_share_share_weibo_success", "qhme_home_share_share_weibo_cancel"}};
    /**
     * Indexing follows the same row and column order, e.g. [1][0] gives
     * 'qhme_detail_share_click_share_timeline'. A row index outside 0 to 4 or a column outside 0
     * to 2 throws ArrayIndexOutOfBoundsException.
     */
    public static final String[][] detailShareEventTable = {{"qhme_detail_share_click_share_wechat", "qhme_detail_share_share_wechat_success", "qhme_detail_share_share_wechat_cancel"}, {"qhme_detail_share_click_share_timeline", "qhme_detail_share_share_timeline_success", "qhme_detail_share_share_timeline_cancel"}, {"qhme_detail_share_click_share_tencent", "qhme_detail_share_share_tencent_success", "qhme_detail_share_share_tencent_cancel"}, {"qhme_detail_share_click_share_qzone", "qhme_detail_share_share_qzone_success", "qhme_detail_share_share_qzone_cancel"}, {"qhme_detail_share_click_share_weibo", "qhme_detail_share_share_weibo_success", "qhme_detail_share_share_weibo_cancel"}};
    /**
     * With the shared layout, [3][1] gives 'qhme_about_us_share_qzone_success', the same channel
     * and outcome as [3][1] in the other four tables.
     */
    public static final String[][] aboutUsShareEventTable = {{"qhme_about_us_click_share_wechat", "qhme_about_us_share_wechat_success", "qhme_about_us_share_wechat_cancel"}, {"qhme_about_us_click_share_timeline", "qhme_about_us_share_timeline_success", "qhme_about_us_share_timeline_cancel"}, {"qhme_about_us_click_share_tencent", "qhme_about_us_share_tencent_success", "qhme_about_us_share_tencent_cancel"}, {"qhme_about_us_click_share_qzone", "qhme_about_us_share_qzone_success", "qhme_about_us_share_qzone_cancel"}, {"qhme_about_us_click_share_weibo", "qhme_about_us_share_weibo_success", "qhme_about_us_share_weibo_cancel"}};
    /**
     * As an example, [0][2] gives 'qhme_web_share_wechat_cancel'. These arrays are built during
     * class initialization, unlike the inlined String constants above.
     */
    public static final String[][] webShareEventTable = {{"qhme_web_click_share_wechat", "qhme_web_share_wechat_success", "qhme_web_share_wechat_cancel"}, {"qhme_web_click_share_timeline", "qhme_web_share_timeline_success", "qhme_web_share_timeline_cancel"}, {"qhme_web_click_share_tencent", "qhme_web_share_tencent_success", "qhme_web_share_tencent_cancel"}, {"qhme_web_click_share_qzone", "qhme_web_share_qzone_success", "qhme_web_share_qzone_cancel"}, {"qhme_web_click_share_weibo", "qhme_web_share_weibo_success", "qhme_web_share_weibo_cancel"}};
    /**
     * The six entries run copy, del, type, mix, anim, sound at indexes 0 to 5, so index 1 gives
     * 'qhme_video_edit_sticker_del'. An index of 6 or more throws ArrayIndexOutOfBoundsException.
     */
    public static final String[] stickerEditEvents = {"qhme_video_edit_sticker_copy", "qhme_video_edit_sticker_del", "qhme_video_edit_sticker_type", "qhme_video_edit_sticker_mix", "qhme_video_edit_sticker_anim", "qhme_video_edit_sticker_sound"};
    /**
     * This array has a single entry, so index 0 is the only valid one. The value is not the same
     * as the del entry of stickerEditEvents, since 'del_sticker' and 'sticker_del' put the words
     * in a different order.
     */
    public static final String[] stickerDeleteEvents = {"qhme_video_edit_del_sticker"};
    /**
     * The five entries run copy, del, edit, style, split. subtitleCoverEvents below orders its
     * three as edit, style, del, so the same index does not select the same action in both arrays:
     * index 1 is del here but style there.
     */
    public static final String[] subtitleEditEvents = {"qhme_video_edit_copy_subtitle", "qhme_video_edit_del_subtitle", "qhme_video_edit_edit_subtitle", "qhme_video_edit_style_subtitle", "qhme_video_edit_split_subtitle"};
    public static final String[] subtitleCoverEvents = {"qhme_video_edit_edit_subtitle_cover", "qhme_video_edit_style_subtitle_cover", "qhme_video_edit_del_subtitle_cover"};
    /**
     * The eleven pip entries cover indexes 0 to 10, e.g. index 10 gives
     * 'qhme_fragment_edit_pip_bottom_keyframe'. 'speedChange' contains an uppercase C, so a
     * lowercase comparison does not match index 4.
     */
    public static final String[] pipBottomEvents = {"qhme_fragment_edit_pip_bottom_copy", "qhme_fragment_edit_pip_bottom_delete", "qhme_fragment_edit_pip_bottom_mix", "qhme_fragment_edit_pip_bottom_voise", "qhme_fragment_edit_pip_bottom_speedChange", "qhme_fragment_edit_pip_bottom_digout", "qhme_fragment_edit_pip_bottom_volume", "qhme_fragment_edit_pip_bottom_denoise", "qhme_fragment_edit_pip_bottom_inflexion", "qhme_fragment_edit_pip_bottom_split", "qhme_fragment_edit_pip_bottom_keyframe"};
    /**
     * The six bottom entries run music, sound, pip, subtitile, sticker, picture. They share
     * 'qhme_fragment_edit_bottom_', which the pip entries above, starting
     * 'qhme_fragment_edit_pip_bottom_', do not match.
     */
    public static final String[] editBottomEvents = {"qhme_fragment_edit_bottom_music", "qhme_fragment_edit_bottom_sound", "qhme_fragment_edit_bottom_pip", "qhme_fragment_edit_bottom_subtitile", "qhme_fragment_edit_bottom_sticker", "qhme_fragment_edit_bottom_picture"};
    /**
     * The three setting entries at indexes 0 to 2 share 'qhme_fragment_edit_setting_'; index 1 is
     * 'qhme_fragment_edit_setting_fill_style'.
     */
    public static final String[] settingEvents = {"qhme_fragment_edit_setting_scale", "qhme_fragment_edit_setting_fill_style", "qhme_fragment_edit_setting_bg"};
    /**
     * The three packaging entries are head, cover and picture. Index 2's value ends in '_picture',
     * like the last entry of editBottomEvents, but the two have different prefixes and are
     * unequal.
     */
    public static final String[] packagingBottomEvents = {"qhme_fragment_packaging_bottom_head", "qhme_fragment_packaging_bottom_cover", "qhme_fragment_packaging_bottom_picture"};

    /**
     * currentLabel is a mutable static that starts non-null, so it can be dereferenced before any
     * assignment without a NullPointerException. Like the counters, it has no synchronization, and
     * the last write from any thread is what later readers may observe.
     */
    public static String currentLabel = "";

}
