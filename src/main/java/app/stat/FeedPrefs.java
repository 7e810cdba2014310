/*
 * Keeps small pieces of app state in one key-value store named "feedcache.gld", read with
 * StatsReporter.get(store, key, fallback) and written with StatsReporter.put. Most flags are
 * stored as the int 1 or 0 and read back by comparing with 1; times are stored as long and texts
 * as String, and each read casts the returned Object, so a value must have been written with the
 * matching boxed type. Per-day counters use two keys, the day of the month of the last increment
 * and a count, shared by getDailyCount and incrementDailyCount. Some reads, such as
 * getInstallTimestamp, isTodayReportedUserEnv and shouldShowCashoutRedDot, also write, so calling
 * them changes what later calls return.
 */
package app.stat;

import base.util.StatsReporter;

import java.util.Calendar;
import java.util.Date;

public class FeedPrefs {

    /**
     * The cast unboxes the returned Object as a Long, so MSG_FOLLOW_TIME must hold a long, as
     * setFollowMsgTime writes; if the store yields an Integer instead, the cast throws
     * ClassCastException.
     */
    public static long getFollowMsgTime() {
        return (long) StatsReporter.get("feedcache.gld", "MSG_FOLLOW_TIME", 0l);
    }

    /**
     * True only when the stored int is exactly 1; the fallback 0 and any other number read as
     * false. setNewUserLogin writes 1 or 0.
     */
    public static boolean isNewUserLogin() {
        return ((int) StatsReporter.get("feedcache.gld", "KEY_SHOW_NEW_USER_LOGIN_TAG", 0)) == 1;
    }

    public static boolean isNoLoginSignIn() {
        return ((int) StatsReporter.get("feedcache.gld", "KEY_NOLOGIN_SIGNIN_TAG", 0)) == 1;
    }

    public static boolean isPlayerCommentTask() {
        return ((int) StatsReporter.get("feedcache.gld", "KEY_PLAYER_COMMENT_TASK_TAG", 0)) == 1;
    }

    public static boolean isPlayerLikeTask() {
        return ((int) StatsReporter.get("feedcache.gld", "KEY_PLAYER_LIKE_TASK_TAG", 0)) == 1;
    }

    /**
     * Stored as a long by setPlayTaskProgress; an int written under this key through putValue
     * would make this cast fail.
     */
    public static long getPlayTaskProgress() {
        return (long) StatsReporter.get("feedcache.gld", "KEY_PLAY_TASK_PROGRESS_TAG", 0l);
    }

    /**
     * Plain int counter with no daily reset; incrementPrecacheUse raises it by one per call.
     */
    public static int getPrecacheUse() {
        return (int) StatsReporter.get("feedcache.gld", "KEY_PRECACHE_USE_TAG", 0);
    }

    /**
     * Today's stored count, or 0 when the stored day is another day; incrementSrInterstitial feeds
     * the same two keys.
     */
    public static int getSrInterstitialTimes() {
        return getDailyCount("KEY_DAY_SR_INTERSTITIALAD", "KEY_TIMES_SR_INTERSTITIALAD");
    }

    public static boolean isFuncFragmentShown() {
        return ((int) StatsReporter.get("feedcache.gld", "KEY_SHOW_FUNC_FRAGMENT_TAG", 0)) == 1;
    }

    public static int getSplashAdTimes() {
        return getDailyCount("KEY_DAY_SPLASH_AD", "KEY_TIMES_SPLASH_AD");
    }

    public static String getSystemMsgContent() {
        return (String) StatsReporter.get("feedcache.gld", "MSG_SYSTEM_CONTENT", "");
    }

    public static long getSystemMsgTime() {
        return (long) StatsReporter.get("feedcache.gld", "MSG_SYSTEM_TIME", 0l);
    }

    public static boolean isVideoSlideClosed() {
        return ((int) StatsReporter.get("feedcache.gld", "KEY_SHOW_VIDEO_SLIDE_CLOSE_TAG", 0)) == 1;
    }

    /**
     * Compared with 0 rather than 1, so it returns true while the stored int is 0, including the
     * fallback; setMoodFirstPublish(true) writes 1, after which this returns false.
     */
    public static boolean isMoodFirstPublish() {
        return ((int) StatsReporter.get("feedcache.gld", "KEY_MOOD_FRIST_PUBLISH", 0)) == 0;
    }

    /**
     * Decides whether now falls on the install day and within 24 hours of the install time, taking
     * the install time from getInstallTimestamp.
     */
    public static boolean isWithinFirstDay() {
        Calendar nowC = Calendar.getInstance();
        long nowTime = System.currentTimeMillis();
        nowC.setTime(new Date(nowTime));
        int nowDay = nowC.get(Calendar.DAY_OF_MONTH);

        // If no install time is stored yet this records the current time, so on a first-ever call
        // both times are about equal and the method returns true.
        long firstTime = getInstallTimestamp();
        nowC.setTime(new Date(firstTime));
        int firstTimeDay = nowC.get(Calendar.DAY_OF_MONTH);

        // Only the day-of-month numbers are compared here, with the same Calendar reused for both
        // times.
        if(nowDay != firstTimeDay) {
            return false;
        }

        long interval = nowTime - firstTime;
        // 1 * 24 * 3600 * 1000 is 86,400,000 ms and fits in an int. Example: installed at 08:00
        // and now 22:00 on the same day gives 50,400,000 ms, so the result is true.
        return interval <= 1 * 24 * 3600 * 1000;
    }

    public static boolean isReportInstallList() {
        return ((int) StatsReporter.get("feedcache.gld", "KEY_REPORT_INSTALLLIST", 0)) == 1;
    }

    public static boolean isGreenModelStatus() {
        return ((int) StatsReporter.get("feedcache.gld", "KEY_GREEN_MODEL_STATUS", 0)) == 1;
    }

    public static boolean isGreenModelDialog() {
        return ((int) StatsReporter.get("feedcache.gld", "KEY_GREEN_MODEL_DIALOG", 0)) == 1;
    }

    /**
     * Check and mark in one call: returns false the first time it runs on a given day and stores
     * that day, so later calls on the same day return true.
     */
    public static boolean isTodayReportedUserEnv() {
        Calendar nowC = Calendar.getInstance();
        Date nowTime = new Date();
        nowC.setTime(nowTime);
        int nowDay = nowC.get(Calendar.DAY_OF_MONTH);

        // The fallback 0 never equals a day of month (1 to 31), so with nothing stored the result
        // is false and today is written.
        int firstTimeDay = (int) StatsReporter.get("feedcache.gld", "KEY_TODAY_REPORT_USERENV", 0);
        boolean todayReported = nowDay == firstTimeDay;
        if(!todayReported) {
            StatsReporter.put("feedcache.gld", "KEY_TODAY_REPORT_USERENV", nowDay);
        }
        return todayReported;
    }

    /**
     * Reads the count and writes count + 1 as an int; with nothing stored the result is 1.
     */
    public static void incrementPrecacheUse() {
        StatsReporter.put("feedcache.gld", "KEY_PRECACHE_USE_TAG", (getPrecacheUse() + 1));
    }

    /**
     * Stores today's day of month, which isMoodChatToday compares against.
     */
    public static void markMoodChatToday() {
        Calendar nowC = Calendar.getInstance();
        Date nowTime = new Date();
        nowC.setTime(nowTime);

        int nowDay = nowC.get(Calendar.DAY_OF_MONTH);
        StatsReporter.put("feedcache.gld", "KEY_TODAY_IS_MOOD_CHAT", nowDay);
    }

    public static boolean isPlayerTaskDialog() {
        return ((int) StatsReporter.get("feedcache.gld", "KEY_PLAYER_TASK_DIALOG_TAG", 0)) == 1;
    }

    /**
     * Untyped pass-through to the same store for keys without a dedicated accessor; the caller
     * must cast the returned Object to the type that was stored.
     */
    public static Object getValue(String key, Object value) {
        return StatsReporter.get("feedcache.gld", key, value);
    }

    public static void putValue(String key, Object value) {
        StatsReporter.put("feedcache.gld", key, value);
    }

    /**
     * The key is the prefix plus versionName, e.g. versionName "abc" reads
     * "KEY_REMOTE_CONFIG_CACHE_Vabc", so each version keeps its own cached text; "" is the
     * fallback.
     */
    public static String getRemoteConfigCache(String versionName) {
        return (String) getValue(REMOTE_CONFIG_CACHE_PREFIX + versionName, "");
    }

    public static void setInteractiveMsgTime(long time) {
        StatsReporter.put("feedcache.gld", "MSG_INTERRATIVE_TIME", time);
    }

    public static void setDebugDetailShowFeedInfo(boolean show) {
        StatsReporter.put("feedcache.gld", "KEY_DEBUG_DETAIL_SHOW_FEEDINFO", show ? 1 : 0);
    }

    public static void setFollowMsgTime(long time) {
        StatsReporter.put("feedcache.gld", "MSG_FOLLOW_TIME", time);
    }

    public static void setSystemMsgTime(long time) {
        StatsReporter.put("feedcache.gld", "MSG_SYSTEM_TIME", time);
    }

    /**
     * True only after markMoodChatToday ran on a day with the same day of month; the fallback 0
     * never matches.
     */
    public static boolean isMoodChatToday() {
        Calendar nowC = Calendar.getInstance();
        Date nowTime = new Date();
        nowC.setTime(nowTime);
        int nowDay = nowC.get(Calendar.DAY_OF_MONTH);

        int firstTimeDay = (int) StatsReporter.get("feedcache.gld", "KEY_TODAY_IS_MOOD_CHAT", 0);
        return nowDay == firstTimeDay;
    }

    public static void setNewUserLogin(boolean newUserLogin) {
        StatsReporter.put("feedcache.gld", "KEY_SHOW_NEW_USER_LOGIN_TAG", newUserLogin ? 1 : 0);
    }

    public static boolean isClassSet() {
        return ((int) StatsReporter.get("feedcache.gld", "KEY_CLASS_SET_TAG", 0)) == 1;
    }

    public static void setPlayerCommentTask(boolean playerCommentTask) {
        StatsReporter.put("feedcache.gld", "KEY_PLAYER_COMMENT_TASK_TAG", playerCommentTask ? 1 : 0);
    }

    public static void setPlayerLikeTask(boolean playerLikeTask) {
        StatsReporter.put("feedcache.gld", "KEY_PLAYER_LIKE_TASK_TAG", playerLikeTask ? 1 : 0);
    }

    public static void setPlayerTaskDialog(boolean show) {
        StatsReporter.put("feedcache.gld", "KEY_PLAYER_TASK_DIALOG_TAG", show ? 1 : 0);
    }

    public static void setGreenModelDialog(boolean show) {
        StatsReporter.put("feedcache.gld", "KEY_GREEN_MODEL_DIALOG", show ? 1 : 0);
    }

    public static void setVideoSlideClosed(boolean videoSlideClosed) {
        StatsReporter.put("feedcache.gld", "KEY_SHOW_VIDEO_SLIDE_CLOSE_TAG", videoSlideClosed ? 1 : 0);
    }

    /**
     * setFeedRefreshTimes writes this int as given, with no daily reset.
     */
    public static int getFeedRefreshTimes() {
        return (int) StatsReporter.get("feedcache.gld", "KEY_FEED_REFRESH_TIMES_TAG", 0);
    }

    public static long getHomeFeedTimeBegin() {
        return (long) StatsReporter.get("feedcache.gld", "KEY_HOME_FEED_TIME_BEGIN", 0l);
    }

    public static String getHomeFeedNews() {
        return (String) getValue(HOME_FEED_NEWS_KEY, "");
    }

    /**
     * Lazily records the install time: a stored 0 counts as unset, so the first call stores the
     * current time and later calls return that same value.
     */
    public static long getInstallTimestamp() {
        long timestamp = (long) StatsReporter.get("feedcache.gld", "KEY_INSTALL_TIMESTAMP", 0l);
        if (timestamp == 0) {
            timestamp = System.currentTimeMillis();
            StatsReporter.put("feedcache.gld", "KEY_INSTALL_TIMESTAMP", timestamp);
        }
        return timestamp;
    }

    public static String getInteractiveMsgContent() {
        return (String) StatsReporter.get("feedcache.gld", "MSG_INTERRATIVE_CONTENT", "");
    }

    public static long getInteractiveMsgTime() {
        return (long) StatsReporter.get("feedcache.gld", "MSG_INTERRATIVE_TIME", 0l);
    }

    public static String getLastLoginInfo() {
        return (String) StatsReporter.get("feedcache.gld", "KEY_LAST_LOGIN_INFO", "");
    }

    public static long getMobilePlayTip() {
        return (long) StatsReporter.get("feedcache.gld", "KEY_MOBILE_PLAY_TIP", 0l);
    }

    public static long getLastReportLiveRedDot() {
        return (long) StatsReporter.get("feedcache.gld", "KEY_LAST_REPORT_LIVE_REDDOT", 0L);
    }

    public static boolean isMoodPublishButtonClicked() {
        return ((int) StatsReporter.get("feedcache.gld", "KEY_MOOD_PUBLISH_BUTTON_CLICK", 0)) == 1;
    }

    public static String getFollowMsgContent() {
        return (String) StatsReporter.get("feedcache.gld", "MSG_FOLLOW_CONTENT", "");
    }

    /**
     * Two separate puts, content then time; getInteractiveMsgContent and getInteractiveMsgTime
     * read them back from their own keys.
     */
    public static void saveInteractiveMessage(String message, long sendTime) {
        setInteractiveMsgContent(message);
        setInteractiveMsgTime(sendTime);
    }

    public static void saveSystemMessage(String message, long sendTime) {
        setSystemMsgContent(message);
        setSystemMsgTime(sendTime);
    }

    public static void setInteractiveMsgContent(String content) {
        StatsReporter.put("feedcache.gld", "MSG_INTERRATIVE_CONTENT", content);
    }

    /**
     * Keeps today's download count with the same day-plus-count scheme as incrementDailyCount.
     * Example: stored day 12 and today the 13th stores 13 and a count of 1; a second call on the
     * 13th reads 1 and stores 2.
     */
    public static void countDownloadToday() {
        Calendar nowC = Calendar.getInstance();
        Date nowTime = new Date();
        nowC.setTime(nowTime);
        int nowDay = nowC.get(Calendar.DAY_OF_MONTH);

        int firstTimeDay = (int) StatsReporter.get("feedcache.gld", "KEY_DOWNLOAD_LAST_DAY", 0);
        if (nowDay != firstTimeDay) {
            StatsReporter.put("feedcache.gld", "KEY_DOWNLOAD_LAST_DAY", nowDay);
            StatsReporter.put("feedcache.gld", "KEY_TODAY_DOWNLOAD_TIMES", 1);
        }
        else {
            int download = (int) StatsReporter.get("feedcache.gld", "KEY_TODAY_DOWNLOAD_TIMES", 0) + 1;
            StatsReporter.put("feedcache.gld", "KEY_TODAY_DOWNLOAD_TIMES", download);
        }
    }

    public static void setFollowMsgContent(String content) {
        StatsReporter.put("feedcache.gld", "MSG_FOLLOW_CONTENT", content);
    }

    public static void setSystemMsgContent(String content) {
        StatsReporter.put("feedcache.gld", "MSG_SYSTEM_CONTENT", content);
    }

    /**
     * Returns true at most once per 24-hour window and stores the time it did so. Example: last
     * shown at 10:00:00 yesterday, now 10:00:30 today gives 86,430 s, which is above 86,400, so it
     * stores now and returns true; with nothing stored the fallback 0 makes the gap huge, so the
     * first call returns true.
     */
    public static boolean shouldShowCashoutRedDot() {
        long time = (long) StatsReporter.get("feedcache.gld", "KEY_CASHOUT_REDDOT_SHOW_TAG", 0l);
        long now = System.currentTimeMillis();
        // Integer division drops the milliseconds and the test is strict, so exactly 86,400 s
        // since the last show still returns false.
        if ((now - time) / 1000 > (24 * 3600)) {
            StatsReporter.put("feedcache.gld", "KEY_CASHOUT_REDDOT_SHOW_TAG", now);
            return true;
        }
        return false;
    }

    public static void setNoLoginSignIn(boolean noLoginSignIn) {
        StatsReporter.put("feedcache.gld", "KEY_NOLOGIN_SIGNIN_TAG", noLoginSignIn ? 1 : 0);
    }

    public static int getCommentShowTime() {
        return (int) StatsReporter.get("feedcache.gld", "KEY_COMMENT_SHOW_TIME", 0);
    }

    public static int getDlInterstitialTimes() {
        return getDailyCount("KEY_DAY_DL_INTERSTITIALAD", "KEY_TIMES_DL_INTERSTITIALAD");
    }

    public static boolean isDebugDetailShowFeedInfo() {
        return ((int) StatsReporter.get("feedcache.gld", "KEY_DEBUG_DETAIL_SHOW_FEEDINFO", 0)) == 1;
    }

    public static int getFdInterstitialTimes() {
        return getDailyCount("KEY_DAY_FD_INTERSTITIALAD", "KEY_TIMES_FD_INTERSTITIALAD");
    }

    public static boolean isFeedDetailDrag() {
        return ((int) StatsReporter.get("feedcache.gld", "KEY_FEED_DETAIL_DRAG_TAG", 0)) == 1;
    }

    public static void setPlayTaskProgress(long currentProgress) {
        StatsReporter.put("feedcache.gld", "KEY_PLAY_TASK_PROGRESS_TAG", currentProgress);
    }

    public static void setFuncFragmentShown(boolean shown) {
        StatsReporter.put("feedcache.gld", "KEY_SHOW_FUNC_FRAGMENT_TAG", shown ? 1 : 0);
    }

    public static void setFeedDetailDrag(boolean dragTip) {
        StatsReporter.put("feedcache.gld", "KEY_FEED_DETAIL_DRAG_TAG", dragTip ? 1 : 0);
    }

    /**
     * Read-only counterpart of countDownloadToday: a stored day other than today yields 0 without
     * resetting anything.
     */
    public static int getTodayDownloadTimes() {
        Calendar nowC = Calendar.getInstance();
        Date nowTime = new Date();
        nowC.setTime(nowTime);
        int nowDay = nowC.get(Calendar.DAY_OF_MONTH);

        int firstTimeDay = (int) StatsReporter.get("feedcache.gld", "KEY_DOWNLOAD_LAST_DAY", 0);
        if (nowDay != firstTimeDay) {
            return 0;
        }
        return (int) StatsReporter.get("feedcache.gld", "KEY_TODAY_DOWNLOAD_TIMES", 0);
    }

    public static void setHomeFeedNews(String news) {
        putValue(HOME_FEED_NEWS_KEY, news);
    }

    public static void setRemoteConfigCache(String versionName, String content) {
        putValue(REMOTE_CONFIG_CACHE_PREFIX + versionName, content);
    }

    public static void setReportInstallList(boolean canReport) {
        StatsReporter.put("feedcache.gld", "KEY_REPORT_INSTALLLIST", canReport ? 1 : 0);
    }

    /**
     * Adds one to the count that getSplashAdTimes reads, through incrementDailyCount.
     */
    public static void incrementSplashAd() {
        incrementDailyCount("KEY_DAY_SPLASH_AD", "KEY_TIMES_SPLASH_AD");
    }

    /**
     * Writes 0 so addCommentShowTime starts counting again from the bottom.
     */
    public static void resetCommentShowTime() {
        StatsReporter.put("feedcache.gld", "KEY_COMMENT_SHOW_TIME", 0);
    }

    public static void setHomeFeedTimeBegin(long beginTime) {
        StatsReporter.put("feedcache.gld", "KEY_HOME_FEED_TIME_BEGIN", beginTime);
    }

    /** Returns the count stored under timesKey if the day stored under firstDayKey is today, else 0. */
    public static int getDailyCount(String firstDayKey, String timesKey) {
        Calendar nowC = Calendar.getInstance();
        Date nowTime = new Date();
        nowC.setTime(nowTime);
        int nowDay = nowC.get(Calendar.DAY_OF_MONTH);

        // The fallback 0 is never a day of month, so a day key that was never written always
        // yields 0 here.
        int firstTimeDay = (int) StatsReporter.get("feedcache.gld", firstDayKey, 0);
        if (nowDay == firstTimeDay) {
            return (int) StatsReporter.get("feedcache.gld", timesKey, 0);
        }

        return 0;
    }

    public static void setMoodPublishButtonClicked(boolean mdc) {
        StatsReporter.put("feedcache.gld", "KEY_MOOD_PUBLISH_BUTTON_CLICK", mdc ? 1 : 0);
    }

    public static void setClassSet(boolean set) {
        StatsReporter.put("feedcache.gld", "KEY_CLASS_SET_TAG", set ? 1 : 0);
    }

    public static void setMobilePlayTip(long timestamp) {
        StatsReporter.put("feedcache.gld", "KEY_MOBILE_PLAY_TIP", timestamp);
    }

    /** Increments today's count, restarting it at 1 when the stored day is not today. */
    public static void incrementDailyCount(String firstDayKey, String timesKey) {
        Calendar nowC = Calendar.getInstance();
        Date nowTime = new Date();
        nowC.setTime(nowTime);
        int nowDay = nowC.get(Calendar.DAY_OF_MONTH);

        int firstTimeDay = (int) StatsReporter.get("feedcache.gld", firstDayKey, 0);
        // Example: stored day 12, today the 13th: the day key becomes 13 and the count restarts at
        // 1, dropping yesterday's total. A day key never written reads as 0 and takes this branch
        // too.
        if (nowDay != firstTimeDay) {
            StatsReporter.put("feedcache.gld", firstDayKey, nowDay);
            StatsReporter.put("feedcache.gld", timesKey, 1);
        }
        else {
            // Same day: the stored count plus one is written back, e.g. 3 becomes 4.
            int splashCount = (int) StatsReporter.get("feedcache.gld", timesKey, 0) + 1;
            StatsReporter.put("feedcache.gld", timesKey, splashCount);
        }
    }

    /**
     * Adds step to the stored count unless the count is already above 5, in which case nothing is
     * written and the current count is returned. Example: stored 5, step 2 stores and returns 7;
     * the next call sees 7 > 5 and returns 7 unchanged.
     */
    public static int addCommentShowTime(int step) {
        int cur = getCommentShowTime();
        if (cur > 5) {
            return cur;
        }

        int t = cur + step;
        StatsReporter.put("feedcache.gld", "KEY_COMMENT_SHOW_TIME", t);
        return t;
    }

    public static void setFeedRefreshTimes(int refreshTimes) {
        StatsReporter.put("feedcache.gld", "KEY_FEED_REFRESH_TIMES_TAG", refreshTimes);
    }

    public static void setGreenModelStatus(boolean greenModelStatus) {
        StatsReporter.put("feedcache.gld", "KEY_GREEN_MODEL_STATUS", greenModelStatus ? 1 : 0);
    }

    public static void setMoodFirstPublish(boolean moodFirstPublish) {
        StatsReporter.put("feedcache.gld", "KEY_MOOD_FRIST_PUBLISH", moodFirstPublish ? 1 : 0);
    }

    public static void incrementFdInterstitial() {
        incrementDailyCount("KEY_DAY_FD_INTERSTITIALAD", "KEY_TIMES_FD_INTERSTITIALAD");
    }

    /**
     * The key is "KEY_FEED_TAB_RED_STATUS_" plus the caller's key, e.g. "home" reads
     * "KEY_FEED_TAB_RED_STATUS_home", so each tab has its own flag.
     */
    public static boolean isFeedTabRedStatus(String key) {
        return ((int) StatsReporter.get("feedcache.gld", "KEY_FEED_TAB_RED_STATUS_" + key, 0)) == 1;
    }

    public static void incrementSrInterstitial() {
        incrementDailyCount("KEY_DAY_SR_INTERSTITIALAD", "KEY_TIMES_SR_INTERSTITIALAD");
    }

    public static void setLastLoginInfo(String lastLoginInfo) {
        StatsReporter.put("feedcache.gld", "KEY_LAST_LOGIN_INFO", lastLoginInfo);
    }

    public static void setLastReportLiveRedDot(long lastReportLiveRedDot) {
        StatsReporter.put("feedcache.gld", "KEY_LAST_REPORT_LIVE_REDDOT", lastReportLiveRedDot);
    }

    public static void incrementDlInterstitial() {
        incrementDailyCount("KEY_DAY_DL_INTERSTITIALAD", "KEY_TIMES_DL_INTERSTITIALAD");
    }

    public static void setFeedTabRedStatus(String key, boolean status) {
        StatsReporter.put("feedcache.gld", "KEY_FEED_TAB_RED_STATUS_" + key, status ? 1 : 0);
    }

    /**
     * Key names for the store. The accessors above write most keys as string literals rather than
     * through these constants, so changing a constant's value changes only code that uses the
     * constant, such as HOME_FEED_NEWS_KEY and REMOTE_CONFIG_CACHE_PREFIX here.
     */
    public static final String GREEN_MODEL_STATUS_KEY = "KEY_GREEN_MODEL_STATUS";
    public static final String GREEN_MODEL_DIALOG_KEY = "KEY_GREEN_MODEL_DIALOG";
    public static final String REPORT_INSTALL_LIST_KEY = "KEY_REPORT_INSTALLLIST";

    public static final String INSTALL_TIMESTAMP_KEY = "KEY_INSTALL_TIMESTAMP";
    public static final String MOOD_CHAT_TODAY_KEY = "KEY_TODAY_IS_MOOD_CHAT";
    public static final String TODAY_DOWNLOAD_TIMES_KEY = "KEY_TODAY_DOWNLOAD_TIMES";
    public static final String DOWNLOAD_LAST_DAY_KEY = "KEY_DOWNLOAD_LAST_DAY";
    public static final String COMMENT_SHOW_TIME_KEY = "KEY_COMMENT_SHOW_TIME";
    public static final String TODAY_REPORT_USER_ENV_KEY = "KEY_TODAY_REPORT_USERENV";
    public static final String FD_INTERSTITIAL_DAY_KEY = "KEY_DAY_FD_INTERSTITIALAD";
    public static final String FD_INTERSTITIAL_TIMES_KEY = "KEY_TIMES_FD_INTERSTITIALAD";
    public static final String SR_INTERSTITIAL_DAY_KEY = "KEY_DAY_SR_INTERSTITIALAD";
    public static final String SR_INTERSTITIAL_TIMES_KEY = "KEY_TIMES_SR_INTERSTITIALAD";
    public static final String DL_INTERSTITIAL_DAY_KEY = "KEY_DAY_DL_INTERSTITIALAD";
    public static final String DL_INTERSTITIAL_TIMES_KEY = "KEY_TIMES_DL_INTERSTITIALAD";
    public static final String SPLASH_AD_DAY_KEY = "KEY_DAY_SPLASH_AD";
    public static final String SPLASH_AD_TIMES_KEY = "KEY_TIMES_SPLASH_AD";
    public static final String LAST_LOGIN_INFO_KEY = "KEY_LAST_LOGIN_INFO";
    public static final String MOOD_FIRST_PUBLISH_KEY = "KEY_MOOD_FRIST_PUBLISH";
    public static final String FEED_TAB_RED_STATUS_KEY = "KEY_FEED_TAB_RED_STATUS";
    public static final String MOOD_PUBLISH_BUTTON_CLICK_KEY = "KEY_MOOD_PUBLISH_BUTTON_CLICK";
    public static final String LAST_REPORT_LIVE_RED_DOT_KEY = "KEY_LAST_REPORT_LIVE_REDDOT";

    /**
     * Same text as the store name that every accessor in this class passes as a literal.
     */
    public static final String CACHE_FILE_NAME = "feedcache.gld";
    public static final String SYSTEM_MSG_CONTENT_KEY = "MSG_SYSTEM_CONTENT";
    public static final String SYSTEM_MSG_TIME_KEY = "MSG_SYSTEM_TIME";
    public static final String INTERACTIVE_MSG_CONTENT_KEY = "MSG_INTERRATIVE_CONTENT";
    public static final String INTERACTIVE_MSG_TIME_KEY = "MSG_INTERRATIVE_TIME";
    public static final String FOLLOW_MSG_CONTENT_KEY = "MSG_FOLLOW_CONTENT";
    public static final String FOLLOW_MSG_TIME_KEY = "MSG_FOLLOW_TIME";
    public static final String HOME_FEED_NEWS_KEY = "HOME_FEED_NEWS";

    /**
     * Joined with a version name by getRemoteConfigCache and setRemoteConfigCache.
     */
    public static final String REMOTE_CONFIG_CACHE_PREFIX = "KEY_REMOTE_CONFIG_CACHE_V";
    public static final String MOBILE_PLAY_TIP_KEY = "KEY_MOBILE_PLAY_TIP";
    public static final String HOME_FEED_TIME_BEGIN_KEY = "KEY_HOME_FEED_TIME_BEGIN";
    public static final String CLASS_SET_TAG_KEY = "KEY_CLASS_SET_TAG";
    public static final String SHOW_FUNC_FRAGMENT_TAG_KEY = "KEY_SHOW_FUNC_FRAGMENT_TAG";
    public static final String SHOW_VIDEO_SLIDE_CLOSE_TAG_KEY = "KEY_SHOW_VIDEO_SLIDE_CLOSE_TAG";
    public static final String SHOW_NEW_USER_LOGIN_TAG_KEY = "KEY_SHOW_NEW_USER_LOGIN_TAG";
    public static final String PLAYER_LIKE_TASK_TAG_KEY = "KEY_PLAYER_LIKE_TASK_TAG";
    public static final String PLAYER_COMMENT_TASK_TAG_KEY = "KEY_PLAYER_COMMENT_TASK_TAG";
    public static final String PLAYER_TASK_DIALOG_TAG_KEY = "KEY_PLAYER_TASK_DIALOG_TAG";
    public static final String CASHOUT_RED_DOT_SHOW_TAG_KEY = "KEY_CASHOUT_REDDOT_SHOW_TAG";
    public static final String PLAY_TASK_PROGRESS_TAG_KEY = "KEY_PLAY_TASK_PROGRESS_TAG";
    public static final String NO_LOGIN_SIGN_IN_TAG_KEY = "KEY_NOLOGIN_SIGNIN_TAG";
    public static final String PRECACHE_USE_TAG_KEY = "KEY_PRECACHE_USE_TAG";
    public static final String FEED_DETAIL_DRAG_TAG_KEY = "KEY_FEED_DETAIL_DRAG_TAG";
    public static final String DEBUG_DETAIL_SHOW_FEED_INFO_KEY = "KEY_DEBUG_DETAIL_SHOW_FEEDINFO";
    public static final String FEED_REFRESH_TIMES_TAG_KEY = "KEY_FEED_REFRESH_TIMES_TAG";
}
