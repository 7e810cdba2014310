/*
 * Keeps the app's runtime configuration as WKTVConfig rows in a local database handled through
 * GPDataManager. The eagerly created singleton opens the database, loads the stored rows and, when
 * there are none, seeds a default row. fetchConfig requests fresh settings and parses each field
 * with a fallback. It then replaces the stored rows with one new row, reports the outcome through
 * ConfigCallback and saves on a LibTaskController task. getConfig reads row 0, and
 * dbUpdateListener is the upgrade hook that copies the rows across a table drop.
 */
package c.g0.a.network.config;

import android.os.Build;
import android.text.TextUtils;

import com.solradex.framework.data.GPData;
import com.solradex.framework.data.GPDataManager;
import com.solradex.framework.data.GPHandlerMessage;
import com.solradex.framework.data.GPNetworkMessage;
import com.solradex.framework.enter.GPApplication;
import com.solradex.framework.network.GPNetwork;
import com.solradex.framework.util.tools.GPCheckText;
import com.solradex.manager.LibDbManager;
import com.solradex.manager.LibTaskController;
import com.solradex.wukongtv.data.ShareInfo;
import com.solradex.wukongtv.util.config.WKTVConfig;

import app.common.util.device.info.DevicesUtil;
import app.login.core.util.ApiResponseUtils;

import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.DbManager;
import org.xutils.ex.DbException;

/**
 * loadDatas, updateData, removeAllData, saveDatas, getData and getDataCount come from
 * GPDataManager. This class calls them in a fixed order: load once at construction, then
 * remove-all, update and save after each successful fetch.
 */
public final class ConfigManager extends GPDataManager {
    /**
     * Built during class initialization, so the first code on any thread that touches
     * ConfigManager pays for opening the database and loading its rows.
     */
    public static ConfigManager instance = new ConfigManager();

    /**
     * Upgrade hook that reads every WKTVConfig row, drops the table, then saves each row back one
     * at a time. As a field initializer it is assigned right after super() returns, before the
     * constructor hands it to setUpdateListener.
     */
    public LibDbManager.DbUpdateListener dbUpdateListener = new LibDbManager.DbUpdateListener() {
        @Override
        public void update(DbManager db, int oldVersion, int newVersion) {
            try {
                // Rows are fetched before the drop. If findAll throws, the outer catch logs it and
                // the drop never happens, leaving the table as it was.
                List<?> list = db.findAll(WKTVConfig.class);
                try {
                    // A failed drop is only logged; the restore loop below still runs.
                    db.dropTable(WKTVConfig.class);
                } catch (DbException e) {
                    e.printStackTrace();
                }
                // With a null or empty list the method returns after the drop, and nothing is
                // saved back.
                if (list == null || list.size() == 0) {
                    return;
                }
                for (Object config : list) {
                    try {
                        // Each save has its own catch, so a failing row is logged and the
                        // remaining rows are still written.
                        db.save(config);
                    } catch (DbException e) {
                        e.printStackTrace();
                    }
                }
            } catch (DbException e) {
                e.printStackTrace();
            }
        }
    };
    /**
     * Request client reused by every fetchConfig call on this instance.
     */
    public GPNetwork network;
    /**
     * Holds the database name, version 2 and dbUpdateListener; kept as a field after being passed
     * to openDbWithConfig.
     */
    public LibDbManager.DbConfig dbConfig;

    public ConfigManager() {
        // Registers WKTVConfig as the row type. Field initializers run right after this call,
        // which is why dbUpdateListener is already set when it is used below.
        super(WKTVConfig.class);
        network = new GPNetwork();

        dbConfig = new LibDbManager.DbConfig();
        dbConfig.setDbName("wukongconfig_20.db");
        dbConfig.setDbVersion(2);
        dbConfig.setUpdateListener(dbUpdateListener);
        // Must come before loadDatas, which reads its rows from this database.
        this.openDbWithConfig(dbConfig);

        // Fills the in-memory rows from earlier runs; getDataCount below reflects them.
        loadDatas();

        // Zero rows means a first launch or a table left empty, for example by an upgrade with
        // nothing to restore. A default row is then built and added through updateData.
        if (getDataCount() == 0) {
            WKTVConfig config = new WKTVConfig();
            config.setPayChannel("zfb,weixin");
            config.setFastPay(1);
            config.setShowHost(0);
            // Clock offset 0, the same value fetchConfig computes when a response has no time
            // field.
            config.setTime(0);
            config.setRegisterAgreement("http://www.videoapp.example/agreement/user-register.html");
            config.setPullBaseUrl("pl3.live.videoapp.example");
            config.setPushBaseUrl("ps3.live.videoapp.example");
            config.setKey("value1111");
            String shareHost = "http://www.videoapp.example/share/anthor.html";
            String shareRoom = "http://www.videoapp.example/share/share.html";
            String shareDownload = "http://www.videoapp.example/share/download.html";
            config.setShareHost(shareHost);
            config.setShareRoom(shareRoom);
            config.setShareDownload(shareDownload);
            config.setHost_rec("新秀推荐");
            config.setBe_host("http://m.videoapp.example/user/want-be-anchor.html");
            config.setHost_rule("http://m.videoapp.example/agreement/anchor-rule.html");
            config.setShow_rule("http://m.videoapp.example/agreement/user-live.html");
            config.setPrivacy_agreement("http://m.videoapp.example/agreement/user-privacy-register.html");
            config.setSignin("http://m.videoapp.example/mobile/signin.html");
            String wukong_star = "0";
            config.setWukong_star(wukong_star);
            config.setOne_key_login("0");// 默认关闭一键登录
            config.setWukong_hd_link("http://m.videoapp.example/star.html");
            config.setWukong_hd_refresh("5");
            config.setSignInLogoutUrl("http://relation.gamebox.portal-cn.example/9/coupon/code#");
            config.setFindpassword("http://i.portal-cn.example/findpwdwap?client=app");
            config.setBlack_model_tips("请您在设置-权限管理-极速TV-打开悬浮窗设置");
            // Default star-share card. A successful fetch always replaces it with a new ShareInfo,
            // which is filled only when star_share is present.
            ShareInfo shareInfo = new ShareInfo();
            shareInfo.setDesc("年轻人最爱的直播平台，极速TV等你来！极速之星争霸赛，快来支持你最爱的主播吧！");
            shareInfo.setTitle("极速之星争霸赛，看看谁才是你最爱的男神女神！");
            shareInfo.setPic("http://p7.imagecdn.example/t01ddd63b71c5ef013d.jpg");
            shareInfo.setUrl("http://m.videoapp.example/star.html?__src=sjwk_appstarshare");
            config.setStar_share(shareInfo);
            config.setPull_stat_interval("60");
            config.setAndroid_hostguide("http://m.videoapp.example/agreement/anthor-use-course-Android.html");
            config.setAndroid_hostguide_allin("http://m.videoapp.example/agreement/anthor-use-course-Android.html");
            config.setWukong_living_star("0");// 默认不开启直播星
            config.setAllLive("0"); //默认关闭全民直播
            config.setCertification("");//默认不开启
            config.setHehe("0");
            config.setNTags("#*|*#");
            config.setPTags("##|##");//默认##|##
            // Adds the seeded row through the base manager; no saveDatas call is made here.
            updateData(config);
        }
    }

    /**
     * Returns the eagerly created instance, with no lazy creation or locking involved.
     */
    public static ConfigManager getInstance() {
        return instance;
    }

    /**
     * Returns Integer.parseInt(default_int), or i unchanged when parsing throws. For example, "1"
     * gives 1, while "yes" or null with i = 0 gives 0. The parameter doubles as the result
     * variable.
     */
    private int parseIntOrDefault(String default_int, int i) {
        try {
            i = Integer.parseInt(default_int);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return i;
    }

    /**
     * Identity hook: rows pass through unchanged, and encryptor below does the same.
     */
    @Override
    public GPData decryptor(GPData data) {
        return data;
    }

    @Override
    public GPData encryptor(GPData data) {
        return data;
    }

    /**
     * Asynchronous fetch whose results arrive only through callback; platform is sent as the
     * __plat request field.
     */
    public void fetchConfig(final String platform, final ConfigCallback callback) {
        network.get(new GPNetworkMessage() {

            @Override
            public String getUrl() {
                // Fixed address; the request fields come from toJSON below.
                return "https://api.videoapp.example/live/index/getconfig";
            }

            // Receives the transport result code and the body, then parses, stores and reports
            // directly through callback. It returns null on every path that completes.
            @Override
            public GPHandlerMessage dealWithNetworkResult(int code, String result) {
                // Only code 3 goes on to parsing; any other code skips straight to onFailure.
                if (code == 3) {
                    try {
                        JSONObject resultObject = new JSONObject(result);
                        // A missing errno or data key throws JSONException, which is caught below
                        // as onParseError with the stored config untouched.
                        String errno = resultObject.getString("errno");
                        if (errno.equals("0")) {
                            JSONObject jsonObject = resultObject.getJSONObject("data");
                            String updateUrl = null;
                            String updateForce = "0";
                            String updateVer = "";
                            String updateDes = "";
                            String apkMd5 = null;
                            // Fallbacks for the update offer: force "0", empty version and
                            // description, type 3.
                            int updateType = 3;
                            // isNull is true both for a missing key and for JSON null, so either
                            // case skips the whole update block.
                            if (!jsonObject.isNull("andriod_update")) {
                                JSONObject updateObject = jsonObject.getJSONObject("andriod_update");
                                if (updateObject.has("force")) {
                                    updateForce = updateObject.getString("force");
                                }
                                if (updateObject.has("url")) {
                                    updateUrl = updateObject.getString("url");
                                }
                                if (updateObject.has("md5")) {
                                    apkMd5 = updateObject.getString("md5");
                                }
                                if (updateObject.has("ver")) {
                                    updateVer = updateObject.getString("ver");
                                }
                                if (updateObject.has("des")) {
                                    updateDes = updateObject.getString("des");
                                }
                                if (updateObject.has("t")) {
                                    String tempType = updateObject.getString("t");
                                    // Parsed only when GPCheckText reports the text as numeric;
                                    // otherwise updateType keeps 3.
                                    if (GPCheckText.isNumeric(updateObject.getString("t")))
                                        updateType = Integer.parseInt(tempType);
                                }
                            }

                            // From here most string fields start from the same fallback the
                            // constructor seeds and change only when their key exists.
                            // pay_channel, fast_pay and key are the exceptions, defaulting to
                            // null, 0 and null instead of the seeded values.
                            String payChannel = null;
                            if (jsonObject.has("pay_channel")) {
                                payChannel = jsonObject.getString("pay_channel");
                            }

                            int fastPay = 0;
                            if (jsonObject.has("fast_pay")) {
                                String default_int = jsonObject.getString("fast_pay");
                                // A non-numeric fast_pay falls back to 0 instead of aborting the
                                // parse.
                                fastPay = parseIntOrDefault(default_int, 0);
                            }
                            int showHosts = 0;
                            if (jsonObject.has("show_hosts")) {
                                // show_hosts must be an integer string; it is parsed with no
                                // fallback.
                                showHosts = Integer.parseInt(jsonObject.getString("show_hosts"));
                            }

                            String authKey = null;
                            if (jsonObject.has("key")) {
                                authKey = jsonObject.getString("key");
                            }

                            Date date = new Date();
                            long time = date.getTime();
                            long expDatetime = 0;
                            if (jsonObject.has("time")) {
                                // time is read as whole seconds and must parse as a long.
                                expDatetime = Long.parseLong(jsonObject.getString("time"));
                            } else {
                                // Without a server time the device's own seconds are used, which
                                // makes the offset computed below exactly 0.
                                expDatetime = time / 1000;
                            }

                            // Turns the absolute server seconds into an offset from the device
                            // clock. For example, a device time of 5,000,000 ms is 5,000 s, and a
                            // server time of 5,100 gives 100. Both sides read the same Date, so no
                            // drift enters between them.
                            expDatetime = expDatetime - date.getTime() / 1000;

                            String pushBaseUrl = "ps3.live.videoapp.example";
                            if (jsonObject.has("push_base_url")) {
                                pushBaseUrl = jsonObject.getString("push_base_url");
                            }

                            String pullBaseUrl = "pl3.live.videoapp.example";
                            if (jsonObject.has("pull_base_url")) {
                                pullBaseUrl = jsonObject.getString("pull_base_url");
                            }

                            String share_room = "http://www.videoapp.example/share/share.html";
                            if (jsonObject.has("share_room")) {
                                share_room = jsonObject.getString("share_room");
                            }

                            String share_host = "http://www.videoapp.example/share/anthor.html";
                            if (jsonObject.has("share_host")) {
                                share_host = jsonObject.getString("share_host");
                            }

                            String share_dl = "http://www.videoapp.example/share/download.html";
                            if (jsonObject.has("share_dl")) {
                                share_dl = jsonObject.getString("share_dl");
                            }

                            String registerAgreement = "http://www.videoapp.example/agreement/user-register.html";
                            if (jsonObject.has("agreement")) {
                                registerAgreement = jsonObject.getString("agreement");
                            }

                            String img_zip = null;
                            if (jsonObject.has("img_zip")) {
                                img_zip = jsonObject.getString("img_zip");
                            }

                            String refresh_interval = null;
                            if (jsonObject.has("refresh_interval")) {
                                refresh_interval = jsonObject.getString("refresh_interval");
                            }

                            String is_black = null;
                            if (jsonObject.has("is_black")) {
                                is_black = jsonObject.getString("is_black");
                            }

                            String is_black_pip = null;
                            if (jsonObject.has("is_black_pip")) {
                                is_black_pip = jsonObject.getString("is_black_pip");
                            }

                            String blackModelOs = "0";
                            if (jsonObject.has("black_model_os")) {
                                blackModelOs = jsonObject.getString("black_model_os");
                            }

                            String star_hosts_title = "新秀推荐";
                            if (jsonObject.has("host_rec")) {
                                star_hosts_title = jsonObject.getString("host_rec");
                            }

                            // Stays null when boom_screen is absent and is passed to onBoomScreen
                            // as is.
                            JSONArray boomScreenArray = null;
                            if (jsonObject.has("boom_screen")) {
                                boomScreenArray = jsonObject.getJSONArray("boom_screen");
                            }

                            String streamConfig = null;
                            if (jsonObject.has("stream_config")) {
                                streamConfig = jsonObject.getString("stream_config");
                            }

                            String be_host = "http://m.videoapp.example/user/want-be-anchor.html";
                            if (jsonObject.has("be_host")) {
                                be_host = jsonObject.getString("be_host");
                            }

                            String privacy_agreement = "http://m.videoapp.example/agreement/user-privacy-register.html";
                            if (jsonObject.has("privacy_agreement")) {
                                privacy_agreement = jsonObject.getString("privacy_agreement");
                            }

                            String host_rule = "http://m.videoapp.example/agreement/anchor-rule.html";
                            if (jsonObject.has("host_rule")) {
                                host_rule = jsonObject.getString("host_rule");
                            }

                            String show_rule = "http://m.videoapp.example/agreement/user-live.html";
                            if (jsonObject.has("show_rule")) {
                                show_rule = jsonObject.getString("show_rule");
                            }

                            String signin = "http://m.videoapp.example/mobile/signin.html";
                            if (jsonObject.has("signin")) {
                                signin = jsonObject.getString("signin");
                            }

                            String wukong_star = "0";
                            if (jsonObject.has("wukong_star")) {
                                wukong_star = jsonObject.getString("wukong_star");
                            }

                            String wukong_living_star = "0";
                            if (jsonObject.has("wukong_living_star")) {
                                wukong_living_star = jsonObject.getString("wukong_living_star");
                            }

                            String certification = "";
                            if (jsonObject.has("certification")) {
                                certification = jsonObject.getString("certification");
                            }

                            String weixin_heepay_appid = "";
                            if (jsonObject.has("weixin_heepay_appid")) {
                                weixin_heepay_appid = jsonObject.getString("weixin_heepay_appid");
                            }

                            String weixin_ipay_appid = "";
                            if (jsonObject.has("weixin_ipay_appid")) {
                                weixin_ipay_appid = jsonObject.getString("weixin_ipay_appid");
                            }

                            String wukong_hd_title = null;
                            if (jsonObject.has("wukong_hd_title")) {
                                wukong_hd_title = jsonObject.getString("wukong_hd_title");
                            }

                            String wukong_hd_icon = null;
                            if (jsonObject.has("wukong_hdzb_icon")) {
                                wukong_hd_icon = jsonObject.getString("wukong_hdzb_icon");
                            }

                            String wukong_hd_link = "http://m.videoapp.example/star.html";
                            if (jsonObject.has("wukong_hd_link")) {
                                wukong_hd_link = jsonObject.getString("wukong_hd_link");
                            }

                            String wukong_hd_refresh = "5";
                            if (jsonObject.has("wukong_hd_refresh")) {
                                wukong_hd_refresh = jsonObject.getString("wukong_hd_refresh");
                            }

                            String one_key_login = "0";
                            if (jsonObject.has("one_key_login")) {
                                one_key_login = jsonObject.getString("one_key_login");
                            }

                            String signInLogoutUrl = "http://relation.gamebox.portal-cn.example/9/coupon/code#";
                            if (jsonObject.has("check_in_logout_url")) {
                                signInLogoutUrl = jsonObject.getString("check_in_logout_url");
                            }

                            String findPasswordUrl = "http://i.portal-cn.example/findpwdwap?client=app";
                            if (jsonObject.has("findpassword")) {
                                findPasswordUrl = jsonObject.getString("findpassword");
                            }

                            String blackModelTips = "请您在设置-权限管理-极速TV-打开悬浮窗设置";
                            if (jsonObject.has("black_model_tips")) {
                                blackModelTips = jsonObject.getString("black_model_tips");
                            }

                            String android_hostguide = "http://m.videoapp.example/agreement/anthor-use-course-Android.html";
                            if (jsonObject.has("android_hostguide")) {
                                android_hostguide = jsonObject.getString("android_hostguide");
                            }

                            String android_hostguide_allin = "http://m.videoapp.example/agreement/anthor-use-course-Android.html";
                            if (jsonObject.has("android_hostguide_allin")) {
                                android_hostguide_allin = jsonObject.getString("android_hostguide_allin");
                            }

                            boolean show_local_push = false;
                            if (jsonObject.has("app_quick_quit_push")) {
                                String isShow = jsonObject.getString("app_quick_quit_push");
                                // Only the exact string "1" turns the flag on; "true", "01" or a
                                // missing key leave it false. wukong_money and wukong_coponshop
                                // below follow the same rule.
                                show_local_push = "1".equals(isShow) ? true : false;
                            }

                            long local_push_delay = 5;
                            if (jsonObject.has("app_quick_quit_push_delay")) {
                                String pushDelay = jsonObject.getString("app_quick_quit_push_delay");
                                // A non-numeric delay keeps the fallback of 5.
                                if (GPCheckText.isNumeric(pushDelay)) {
                                    local_push_delay = Long.parseLong(pushDelay);
                                }
                            }

                            boolean show_money = false;
                            if (jsonObject.has("wukong_money")) {
                                String isShow = jsonObject.getString("wukong_money");
                                show_money = "1".equals(isShow) ? true : false;
                            }

                            String pull_stat_interval = "60";
                            if (jsonObject.has("pull_stat_interval")) {
                                pull_stat_interval = jsonObject.getString("pull_stat_interval");
                            }

                            String all_live = "0";
                            if (jsonObject.has("all_live")) {
                                all_live = jsonObject.getString("all_live");
                            }

                            // starShare is always a new object, so a response without star_share
                            // stores an unfilled ShareInfo rather than the constructor's default
                            // card.
                            JSONObject jsonStarShare = ApiResponseUtils.getJsonObject(jsonObject, "star_share");
                            ShareInfo starShare = new ShareInfo();
                            if (jsonStarShare != null) {
                                starShare.setDesc(ApiResponseUtils.getString(jsonStarShare, "desc"));
                                starShare.setPic(ApiResponseUtils.getString(jsonStarShare, "pic"));
                                starShare.setTitle(ApiResponseUtils.getString(jsonStarShare, "title"));
                                starShare.setUrl(ApiResponseUtils.getString(jsonStarShare, "url"));
                            }

                            boolean show_shop = false;
                            if (jsonObject.has("wukong_coponshop")) {
                                String isShow = jsonObject.getString("wukong_coponshop");
                                show_shop = "1".equals(isShow) ? true : false;
                            }

                            // Old rows are cleared only after every field above has parsed, so an
                            // exception anywhere above leaves the previous config in place. The
                            // fresh row added next becomes row 0 for getConfig.
                            removeAllData(false);

                            // A brand-new row: any field not set below keeps WKTVConfig's own
                            // default, not the value the constructor seeded.
                            WKTVConfig config = new WKTVConfig();
                            config.setUpdateUrl(updateUrl);
                            config.setApkMd5(apkMd5);
                            config.setPayChannel(payChannel);
                            config.setFastPay(fastPay);
                            config.setShowHost(showHosts);
                            config.setKey(authKey);
                            // Stores the clock offset, not the server's absolute time.
                            config.setTime(expDatetime);
                            config.setPushBaseUrl(pushBaseUrl);
                            config.setPullBaseUrl(pullBaseUrl);
                            config.setShareRoom(share_room);
                            config.setShareHost(share_host);
                            config.setShareDownload(share_dl);
                            config.setRegisterAgreement(registerAgreement);
                            config.setImg_zip(img_zip);
                            config.setIsBlack(is_black);
                            config.setIsBlackPip(is_black_pip);
                            config.setRefresh_interval(refresh_interval);
                            config.setStreamConfig(streamConfig);
                            config.setHost_rec(star_hosts_title);
                            config.setBe_host(be_host);
                            config.setPrivacy_agreement(privacy_agreement);
                            config.setHost_rule(host_rule);
                            config.setShow_rule(show_rule);
                            config.setSignin(signin);
                            config.setWukong_star(wukong_star);
                            config.setWukong_hd_icon(wukong_hd_icon);
                            config.setWukong_hd_link(wukong_hd_link);
                            config.setWukong_hd_title(wukong_hd_title);
                            config.setWukong_hd_refresh(wukong_hd_refresh);
                            config.setOne_key_login(one_key_login);
                            config.setSignInLogoutUrl(signInLogoutUrl);
                            config.setFindpassword(findPasswordUrl);
                            config.setBlack_model_tips(blackModelTips);
                            config.setBlackModelOs(blackModelOs);
                            config.setShow_local_push(show_local_push);
                            config.setLocal_push_delay(local_push_delay);
                            config.setShow_money(show_money);
                            config.setStar_share(starShare);
                            config.setPull_stat_interval(pull_stat_interval);
                            config.setShow_shop(show_shop);
                            config.setAndroid_hostguide(android_hostguide);
                            config.setAndroid_hostguide_allin(android_hostguide_allin);
                            config.setWukong_living_star(wukong_living_star);
                            config.setAllLive(all_live);
                            config.setCertification(certification);
                            config.setWeixin_heepay_appid(weixin_heepay_appid);
                            config.setWeixin_ipay_appid(weixin_ipay_appid);

                            JSONObject secret_config = ApiResponseUtils.getJsonObject(jsonObject, "secret_config");
                            // Without secret_config these three fields keep WKTVConfig's defaults
                            // and are not carried over from the seeded row.
                            if (secret_config != null) {
                                config.setHehe(ApiResponseUtils.getString(secret_config, "main_switch"));
                                config.setNTags(ApiResponseUtils.getString(secret_config, "nickname_tags"));
                                config.setPTags(ApiResponseUtils.getString(secret_config, "passwd_tags"));
                            }

                            // Stored before any callback fires.
                            updateData(config);

                            // An update is offered only when both url and md5 are non-empty; for
                            // example, a url with no md5 reports onNoUpdate. The offer passes
                            // force, version, description and type, while the url and md5 stay on
                            // the stored row.
                            if (updateUrl != null && !TextUtils.isEmpty(updateUrl) && apkMd5 != null && !TextUtils.isEmpty(apkMd5)) {
                                callback.onUpdateAvailable(updateForce, updateVer, updateDes, updateType);
                            } else {
                                callback.onNoUpdate();
                            }
                            callback.onBoomScreen(boomScreenArray);
                            callback.onConfigLoaded();

                            // Persisting runs as a LibTaskController task, queued only after all
                            // the callbacks above have returned.
                            LibTaskController.run(new Runnable() {
                                @Override
                                public void run() {
                                    saveDatas();
                                }
                            });

                        } else {
                            // The server reported an error, so the stored config is left
                            // unchanged.
                            callback.onFailure();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        callback.onParseError();
                    }
                } else {
                    // Result codes other than 3 also end here without touching the stored rows.
                    callback.onFailure();
                }
                return null;
            }

            // Request fields: install channel, app version, the caller's platform, OS version and
            // brand_model. For example, BRAND "b" with MODEL "m1" sends "b_m1". A JSONException
            // from put is ignored, and whatever keys were already added are sent.
            @Override
            public JSONObject toJSON() {
                JSONObject jsonObject = new JSONObject();
                try {
                    jsonObject.put("__src", GPApplication.getInstance().getChannel());
                    jsonObject.put("__version", DevicesUtil.getAppVersion());
                    jsonObject.put("__plat", platform);
                    jsonObject.put("os", DevicesUtil.getOsVersion());
                    jsonObject.put("model", Build.BRAND + "_" + Build.MODEL);
                } catch (JSONException ignored) {
                }
                return jsonObject;
            }
        });
    }

    /**
     * Returns row 0, or null when the manager holds no rows; callers must check for null.
     */
    public WKTVConfig getConfig() {
        if (getDataCount() > 0) {
            return (WKTVConfig) getData(0);
        }

        return null;
    }

    /**
     * Outcome hooks for fetchConfig. After a parsed success, exactly one of onUpdateAvailable or
     * onNoUpdate fires, then onBoomScreen, then onConfigLoaded. Failures get onFailure or
     * onParseError instead.
     */
    public interface ConfigCallback {

        void onConfigLoaded();

        /**
         * forceUpdate is the raw force text, "0" when absent; updateType is 3 when t is missing or
         * non-numeric.
         */
        void onUpdateAvailable(String forceUpdate, String updateVer, String updateDes, int updateType);

        /**
         * array is null when the response lacks boom_screen.
         */
        void onBoomScreen(JSONArray array);

        /**
         * Fired for any result code other than 3 and for any errno other than "0".
         */
        void onFailure();

        void onNoUpdate();

        void onParseError();
    }
}
