/*
 * Handles the reply to a cloud-configuration request and copies its JSON fields into CloudConfig,
 * plus two static fields of BravoZoHelper. On success the body is handed to DelayedExecutor, which
 * parses it and then posts an EventbusEvents.ShowEvent through EventPoster. On failure the same
 * event is posted at once. A missing key falls back to the default given in its optInt or
 * optString call. Two further callbacks are exposed as fields: one ignores every outcome, and the
 * other reads A/B switches from a nested "kjj_appsetting" → "map" object and stores string
 * defaults when that object or its keys are missing.
 */
package app.config3;

import android.app.Activity;
import android.text.TextUtils;
import android.util.Log;

import com.media.editor.MediaApplication;
import com.media.editor.eventbus.EventbusEvents;

import java.lang.ref.WeakReference;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import app.cloud.config.CloudConfig;
import app.bravozo.BravoZoHelper;
import common.log.Logger2;
import app.network2.TemplateCallback;
import base.DelayedExecutor;
import base.event.EventPoster;

/**
 * Extends TemplateCallback so an instance can be passed straight to a request as its callback;
 * this class's own onResponse and onFailure handle the main config reply.
 */
public class CloudConfigLoader extends TemplateCallback {

    /**
     * Held through a WeakReference so this callback, which may outlive a request, does not keep
     * the Activity reachable after it is finished.
     */
    public WeakReference<Activity> activityRef;

    public CloudConfigLoader(Activity activity) {
        activityRef = new WeakReference<>(activity);
    }

    @Override
    public void onFailure(int code, String message) {
    	// Failure still posts the update event, so subscribers get the same signal as on success
    	// and read whatever CloudConfig already holds.
    	postUpdateEvent();
    }

    @Override
    public void onResponse(final String body) {
        final String tempLocalSaveData = body;

        // Parsing and posting sit in one Runnable, so the event goes out only after every value
        // from this body has been written.
        DelayedExecutor.execute(new Runnable() {
            @Override
            public void run() {
                parseJson(tempLocalSaveData);
                postUpdateEvent();
            }
        });
    }

    private void parseJson(String data) {
        // An empty body stores nothing, but the Runnable still posts the update event after this
        // returns.
        if (data.isEmpty()) {
            return;
        }
        Log.d("xxxxx", data);

        try {
            // If the body is not valid JSON this constructor throws, and the outer catch skips
            // every key, so no stored value changes.
            JSONObject obRoot = new JSONObject(data);

            // activity
            JSONObject obgActivity = obRoot.optJSONObject("activity");
            // The slice-screen settings change only when an "activity" object is present; missing
            // inner keys arrive as 0 or "".
            if (obgActivity != null) {
                int type = obgActivity.optInt("type");
                String imgUrl = obgActivity.optString("url");
                String imgResource = obgActivity.optString("icon");
                String title = obgActivity.optString("title");
                CloudConfig.setSliceScreen(MediaApplication.getAppContext(), type, imgUrl, imgResource, title);
            }

            // mobile config
            int userAccoutBind = obRoot.optInt("mobileverify", 1); // default true
            CloudConfig.setUserAccountBindPhone(MediaApplication.getAppContext(), userAccoutBind != 0);

            String uploadTips = obRoot.optString("uploadbutton");
            CloudConfig.setUploadButton(MediaApplication.getAppContext(), uploadTips);

            // optInt returns 0 for a missing key and also converts numeric strings, so "1" and 1
            // store the same value.
            int watermark_sign = obRoot.optInt("water_mark_sign");
            CloudConfig.setWatermarkCreditSign(MediaApplication.getAppContext(), watermark_sign);

            int show_integral_prize = obRoot.optInt("show_integral_prize");
            CloudConfig.setIntegralPrize(MediaApplication.getAppContext(), show_integral_prize);

            int voice_to_words = obRoot.optInt("voice_to_words");
            CloudConfig.setShowVoiceToWords(MediaApplication.getAppContext(), voice_to_words);

            JSONObject obgNowater = obRoot.optJSONObject("nowater");
            // The presence of the "nowater" object is itself the flag: if present, it stores true
            // plus its four strings (missing ones as ""); if absent, it stores false and leaves
            // the stored info unchanged.
            if (obgNowater != null) {
                CloudConfig.setNowaterNotify(MediaApplication.getAppContext(), true);
                String url = obgNowater.optString("url");
                String imgUrl = obgNowater.optString("icon");
                String desc = obgNowater.optString("desc");
                String title = obgNowater.optString("title");
                CloudConfig.setNowaterNotifyInfo(MediaApplication.getAppContext(), title, url, imgUrl, desc);
            }
            else {
                CloudConfig.setNowaterNotify(MediaApplication.getAppContext(), false);
            }
            // Defaults to 1, so only an explicit 0 turns the login no-watermark notice on.
            int watermark = obRoot.optInt("watermark", 1);
            CloudConfig.setLoginNowaterNotify(MediaApplication.getAppContext(), watermark == 0 ? true : false);

            JSONObject obgIflytek = obRoot.optJSONObject("iflytek");
            // If "iflytek" is absent, the stored setting is unchanged; if present without
            // "status", it counts as 1, meaning used, while 0 or any other value stores false.
            if (obgIflytek != null) {
                int iflytekStatus = obgIflytek.optInt("status", 1);
                CloudConfig.setIflytekUsed(MediaApplication.getAppContext(), iflytekStatus == 1 ? true : false);
            }

            JSONObject obg_guide = obRoot.optJSONObject("guide");
            Logger2.debug("wjw02", "CloudConfigLoader-parseJson-22-obg_guide->"+obg_guide);
            if (obg_guide!=null)
            {
                JSONObject obg_trackbg = obg_guide.optJSONObject("trackbg");
                if (obg_trackbg!=null)
                {
                    String obg_trackbg_str = obg_trackbg.toString();
                    Logger2.debug("wjw02", "CloudConfigLoader-parseJson-obg_trackbg_str->"+obg_trackbg_str);
                    // Wraps the object's JSON text in brackets so it reads as a one-element array,
                    // e.g. {"a":1} becomes [{"a":1}].
                    if (!obg_trackbg_str.startsWith("["))
                    {
                        obg_trackbg_str = "[" + obg_trackbg_str + "]";
                    }
                }
            }
            Logger2.debug("wjw02", "CloudConfigLoader-parseJson-99->");

            // 是否支持720P, 默认返回1表示支持, 0为不支持
            try {
                Log.d("CloudConfigLoader", data);
                int support720p = obRoot.optInt("support720p", 1);

                // A missing key counts as 1, so 720p stays supported; any nonzero value is true.
                CloudConfig.setSupport720p(MediaApplication.getAppContext(), support720p != 0 ? true : false);
            } catch (Exception e) {
                e.printStackTrace();
            }

            try {
                // A missing or non-numeric bitrate stores -1 in BravoZoHelper.counter; the same
                // holds for gop below.
                BravoZoHelper.counter = obRoot.optInt("bitrate", -1);
                Logger2.debug("wjw02", "CloudConfigLoader-parseJson-bitrate->"+BravoZoHelper.counter);
            }catch (Exception e) {
                e.printStackTrace();
            }

            try {
                // The "gop" value goes into BravoZoHelper.lastLevel, with -1 when it is missing or
                // not numeric, the same rule as "bitrate" above.
                BravoZoHelper.lastLevel = obRoot.optInt("gop", -1);
                Logger2.debug("wjw02", "CloudConfigLoader-parseJson-gop->"+BravoZoHelper.lastLevel);
            }catch (Exception e) {
                e.printStackTrace();
            }

            try {
                int incentive_video_switch = obRoot.optInt("incentive_video_switch", 0);
                // Writes only when the value differs from the stored one. A missing key compares
                // as 0, so a stored 1 is reset to 0 when the server omits the key.
                if (CloudConfig.getIncentiveVideoSwitch() != incentive_video_switch) {
                    CloudConfig.setIncentiveVideoSwitch(MediaApplication.getAppContext(), incentive_video_switch);
                }
                Logger2.debug("wjw02", "CloudConfigLoader-parseJson-incentive_video_switch->"+incentive_video_switch);
            } catch (Exception e) {
                e.printStackTrace();
            }

            try {
                int optimized_size = obRoot.optInt("optimizedsize", 0);
                if (CloudConfig.getOptimizedSize() != optimized_size) {
                    CloudConfig.setOptimizedSize(MediaApplication.getAppContext(), optimized_size);
                }
                Logger2.debug("wjw02", "CloudConfigLoader-parseJson-optimizedsize->" + optimized_size);
            } catch (Exception e) {
                e.printStackTrace();
            }
            try {
                // Here a missing key means 1, so an omitted "level_2_out_1080p" overwrites a
                // stored 0 with 1.
                int level_2_out_1080p = obRoot.optInt("level_2_out_1080p", 1);
                if (CloudConfig.getLevel2Out1080P() != level_2_out_1080p) {
                    CloudConfig.setLevel2Out1080P(MediaApplication.getAppContext(), level_2_out_1080p);
                }
                Logger2.debug("wjw02", "CloudConfigLoader-parseJson-level_2_out_1080p->" + level_2_out_1080p);
            } catch (Exception e) {
                e.printStackTrace();
            }
            try {
                int level_2_default_out_1080p = obRoot.optInt("level_2_default_out_1080p", 0);
                if (CloudConfig.getLevel2DefaultOut1080P() != level_2_default_out_1080p) {
                    CloudConfig.setLevel2DefaultOut1080P(MediaApplication.getAppContext(), level_2_default_out_1080p);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            try {
                int template_level1_support_1080 = obRoot.optInt("template_level1_support_1080", 0);
                if (CloudConfig.getTemplateLevel1Support1080P() != template_level1_support_1080) {
                    CloudConfig.setTemplateLevel1Support1080P(MediaApplication.getAppContext(), template_level1_support_1080);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            try {
                // Also defaults to 1 when missing, unlike the two 1080p keys just above, which
                // default to 0.
                int compose_speed_optimization = obRoot.optInt("compose_speed_optimization", 1);
                if (CloudConfig.getComposeSpeedOptimization() != compose_speed_optimization) {
                    CloudConfig.setComposeSpeedOptimization(MediaApplication.getAppContext(), compose_speed_optimization);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            try {
                JSONObject aigallery = obRoot.optJSONObject("aigallery");
                if (aigallery != null) {
                    String file = aigallery.optString("file");
                    Log.d("xxxxxx","file="+file);
                    String md5 = aigallery.optString("md5");
                    Log.d("xxxxxx","md5="+md5);
                    int status = aigallery.optInt("status");
                    Log.d("xxxxxx","status="+status);
                    // Empty "file" or "md5" strings keep the previously stored URL and checksum,
                    // but status is written in every case, as 0 when missing.
                    if(!file.isEmpty())
                        CloudConfig.setAiModuleFileUrl(file);
                    if(!md5.isEmpty())
                        CloudConfig.setAiModuleFileMd5(md5);
                    CloudConfig.setAiModuleFileStatus(status);
                }else{
                    Log.d("xxxxxx","aigallery=null");
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            // The remaining keys share this single try block, so a throw from any setter below
            // (e.g. setShowBlur) skips everything after it down to "vip_product_tip".
            try {
                JSONObject obgRecommend = obRoot.optJSONObject("recommend");
                if (obgRecommend != null) {
                    int upload = obgRecommend.optInt("upload", 0);
                    CloudConfig.setShowUploadCourse(MediaApplication.getAppContext(), upload);
                    try {
                        // The banner is stored as the array's JSON text. A non-array value gives
                        // null and leaves the stored banner unchanged, and the inner try keeps a
                        // failure here from skipping the later keys.
                        JSONArray banner = obgRecommend.optJSONArray("banner1");
                        if (banner != null) {
                            CloudConfig.setCourseBanner(MediaApplication.getAppContext(), banner.toString());
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                int blur = obRoot.optInt("blur", 0);
                CloudConfig.setShowBlur(MediaApplication.getAppContext(), blur);


                JSONObject obgDouyin = obRoot.optJSONObject("douyin");
                if (obgDouyin != null) {
                    String title = obgDouyin.optString("title", "");
                    String url = obgDouyin.optString("url", "");
                    int status = obgDouyin.optInt("status", 0);
                    String category = obgDouyin.optString("desc", "");
                    // The object's "desc" string is passed as the category argument.
                    CloudConfig.setDefaultMicroinfo(MediaApplication.getAppContext(), title, url, category, status);
                }

                String subject = obRoot.optString("subject");
                // Written even when the key is missing, as an empty string, which replaces any
                // earlier subject.
                CloudConfig.setDefaultSubject(MediaApplication.getAppContext(), subject);

                JSONObject obgBibi = obRoot.optJSONObject("bilibili");
                if (obgBibi != null) {
                    String bilibiliSubject = obgBibi.optString("subject");
                    CloudConfig.setBilibiliSubject(MediaApplication.getAppContext(), bilibiliSubject);
                    String tag = obgBibi.optString("tag");
                    CloudConfig.setBilibiliTag(MediaApplication.getAppContext(), tag);
                }

                String programPopupText = obRoot.optString("program_popup_text", "");
                // Both checkbox values default to 1 when absent, and all three program settings
                // are written on every parse.
                int programCheckboxStatus = obRoot.optInt("program_checkbox_status", 1);
                int showProgramCheckbox = obRoot.optInt("show_program_checkbox", 1);
                CloudConfig.setDefaultProgramPopupText(MediaApplication.getAppContext(), programPopupText);
                CloudConfig.setDefaultProgramCheckboxStatus(MediaApplication.getAppContext(), programCheckboxStatus);
                CloudConfig.setDefaultShowProgramCheckbox(MediaApplication.getAppContext(), showProgramCheckbox);

                JSONObject faceup = obRoot.optJSONObject("faceup");
                if (faceup != null) {
                    // Faceup status, file and checksum are stored together, with 0 and "" for
                    // missing parts; if the object is absent, the stored values are left as they
                    // are.
                    CloudConfig.setFaceup(faceup.optInt("status", 0), faceup.optString("file", ""), faceup.optString("md5", ""));
                }

                int newVip = obRoot.optInt("vipenable", 0);
                CloudConfig.setVipEnable(newVip);

                JSONObject copyrightSwitch = obRoot.optJSONObject("copyright");
                if (copyrightSwitch != null) {
                    // Each of the three overseas switches defaults to 0 when its sub-key is
                    // missing.
                    CloudConfig.setOverseasSwitches(copyrightSwitch.optInt("sound", 0),
                            copyrightSwitch.optInt("effect", 0),
                            copyrightSwitch.optInt("decoration", 0));
                }

                int scorePopup = obRoot.optInt("score_popup", 0);
                CloudConfig.setScorePopup(scorePopup);

                JSONObject scorePopupText = obRoot.optJSONObject("score_text");
                if (scorePopupText != null) {
                    String title = scorePopupText.optString("title", "");
                    String left_btn = scorePopupText.optString("left_btn", "");
                    String right_btn = scorePopupText.optString("right_btn", "");

                    String titles = "";
                    String suffix = "";

                    // The title is split on "#": "Rate us#5 stars" gives titles "Rate us" and
                    // suffix "5 stars", while "a#b#c" gives "a" and "b". A title without "#", or
                    // one like "abc#" that splits into one part, stores both as "".
                    if (!TextUtils.isEmpty(title) && title.contains("#")) {
                        String[] array = title.split("#");
                        if (array != null && array.length > 1) {
                            titles = array[0];
                            suffix = array[1];
                        }
                    }

                    CloudConfig.setScorePopupText(titles, suffix, left_btn, right_btn);
                }

                JSONObject vipProductTip = obRoot.optJSONObject("vip_product_tip");

                if (vipProductTip != null) {
                    // The tip is stored only when the object exists; "valid" defaults to 0 and the
                    // three strings to "".
                    CloudConfig.setVipTip(vipProductTip.optInt("valid", 0), vipProductTip.optString("title")
                            , vipProductTip.optString("left_btn"), vipProductTip.optString("right_btn"));
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

        } catch (Exception e) {
            // Reached by a parse failure of the body or by a throw from the unguarded setters
            // before the first per-key try, and either one ends parsing there.
            e.printStackTrace();
        }
    }

    private void postUpdateEvent() {
        EventbusEvents.ShowEvent e = new EventbusEvents.ShowEvent();
        // Each call posts a fresh ShowEvent instance.
        EventPoster.post(e);
    }

    /**
     * Callback for requests whose outcome is not needed: both methods do nothing.
     */
    public TemplateCallback noopCallback = new TemplateCallback() {
        @Override
        public void onFailure(int code, String message) {

        }

        @Override
        public void onResponse(String body) {

        }
    };

    /**
     * A separate callback for the app-setting request. Unlike the outer class, it parses on the
     * calling thread and posts no update event.
     */
    public TemplateCallback configCallback = new TemplateCallback() {
        @Override
        public void onFailure(int code, String message) {

        }

        @Override
        public void onResponse(String body) {
            Log.d("xxxxx","new Cloud" + body);
            try {
                // A body that is not JSON raises JSONException, which the handler below catches,
                // so no switch is written.
                JSONObject mJsonObject = new JSONObject(body);

                // If "kjj_appsetting" is absent, nothing is written at all; defaults are stored
                // only when it exists but is not an object or lacks "map".
                if (mJsonObject.has("kjj_appsetting")) {
                    if (mJsonObject.get("kjj_appsetting") instanceof JSONObject) {
                        JSONObject mJsonSetting = mJsonObject.getJSONObject("kjj_appsetting");
                            if (mJsonSetting.has("map")) {
                                // If "map" exists but is not an object, getJSONObject throws
                                // JSONException and every setter is skipped. Each present key is
                                // stored as its string value; an absent key stores "1", except
                                // export_vippage, which defaults to "2".
                                if (mJsonSetting.getJSONObject("map").has("exportaction")) {
                                    CloudConfig.setExportAbTest((String) mJsonSetting.getJSONObject("map").get("exportaction"));
                                } else {
                                    CloudConfig.setExportAbTest("1");
                                }

                                if (mJsonSetting.getJSONObject("map").has("ispopvip_fornew")) {
                                    CloudConfig.setPopVipForNew((String) mJsonSetting.getJSONObject("map").get("ispopvip_fornew"));
                                } else {
                                    CloudConfig.setPopVipForNew("1");
                                }

                                if (mJsonSetting.getJSONObject("map").has("export_vippage")) {
                                    CloudConfig.setExportVipPage((String) mJsonSetting.getJSONObject("map").get("export_vippage"));
                                } else {
                                    CloudConfig.setExportVipPage("2");
                                }

                                if (mJsonSetting.getJSONObject("map").has("export_1080_vip")) {
                                    CloudConfig.setExport1080pVip((String) mJsonSetting.getJSONObject("map").get("export_1080_vip"));
                                } else {
                                    CloudConfig.setExport1080pVip("1");
                                }

                                if (mJsonSetting.getJSONObject("map").has("export_720_vip")) {
                                    CloudConfig.setExport720pVip((String) mJsonSetting.getJSONObject("map").get("export_720_vip"));
                                } else {
                                    CloudConfig.setExport720pVip("1");
                                }

                                if (mJsonSetting.getJSONObject("map").has("watermark_vip")) {
                                    CloudConfig.setWatermarkVip((String) mJsonSetting.getJSONObject("map").get("watermark_vip"));
                                } else {
                                    CloudConfig.setWatermarkVip("1");
                                }
                                if (mJsonSetting.getJSONObject("map").has("vip_popup_cacel")) {
                                    CloudConfig.setVipPopupCancel((String) mJsonSetting.getJSONObject("map").get("vip_popup_cacel"));
                                } else {
                                    CloudConfig.setVipPopupCancel("1");
                                }
                                if (mJsonSetting.getJSONObject("map").has("ispopvip_fornew_everyday")) {
                                    CloudConfig.setPopVipForNewEveryday((String) mJsonSetting.getJSONObject("map").get("ispopvip_fornew_everyday"));
                                } else {
                                    CloudConfig.setPopVipForNewEveryday("1");
                                }
                            } else {
                                // With no "map" object, each of the seven switches listed here
                                // gets its default.
                                CloudConfig.setExportAbTest("1");
                                CloudConfig.setPopVipForNew("1");
                                CloudConfig.setExportVipPage("2");
                                CloudConfig.setExport1080pVip("1");
                                CloudConfig.setExport720pVip("1");
                                CloudConfig.setWatermarkVip("1");
                                CloudConfig.setPopVipForNewEveryday("1");
                            }
                        } else {
                            // "kjj_appsetting" exists but holds a non-object value, so the same
                            // seven defaults are stored.
                            CloudConfig.setExportAbTest("1");
                            CloudConfig.setPopVipForNew("1");
                            CloudConfig.setExportVipPage("2");
                            CloudConfig.setExport1080pVip("1");
                            CloudConfig.setExport720pVip("1");
                            CloudConfig.setWatermarkVip("1");
                            CloudConfig.setPopVipForNewEveryday("1");
                        }
                    }


                } catch (JSONException e) {
                    e.printStackTrace();
                }
        }
    };
}
