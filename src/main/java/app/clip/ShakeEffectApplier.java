/*
 * Turns a numbered shake preset (1 to 8) chosen on a clip into keyframe strings on a filter.
 * applyShakeEffect loads the preset's asset JSON into shakeConfig, and parseShakeEffect reads that
 * field into a ShakeEffect with its ShakeItem list. The overall ratios map onto the clip's frame
 * span, and each item's ratios map onto that shake window. Keyframes for the same property are
 * joined with ";" and set on the filter under offset_x, offset_y, rotate or transform_rect.
 */
package app.clip;

import android.text.TextUtils;

import app.cloud.config.ResourceUtils;

import com.media.editor.uiInterface.MediaData;
import com.qihoo.qme_glue.Filter;
import com.qihoo.vue.configs.QhElement;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 摇晃效果应用工具类
 *
 * 文件命名规则：
 * - perject_shake_to_01.json - 摇晃效果类型1
 * - perject_shake_to_02.json - 摇晃效果类型2
 * - ... 以此类推，最多支持8个类型
 */
public class ShakeEffectApplier {

    /**
     * 摇晃效果项内部类
     */
    public class ShakeItem {
        public String shakeType = "";          // 摇晃类型：transX, transY, rotation, scaleX
        public String curveType = "";          // 曲线类型：mlt_keyframe_linear, easeOutCubic 等
        public double startValue = 0.0;        // 起始值
        public double endValue = 0.0;          // 结束值
        /**
         * Fraction of the overall shake window, not of the whole clip, at which this item starts.
         */
        public double startTimeRatio = 0.0;    // 开始时间比例
        public double endTimeRatio = 0.0;      // 结束时间比例
    }

    /**
     * 摇晃效果主类内部类
     */
    public class ShakeEffect {
        /**
         * Fraction of the clip's frame span at which the shake window begins; endTimeRatio ends
         * it.
         */
        public double startTimeRatio = 0.0;    // 整体开始时间比例
        public double endTimeRatio = 0.0;      // 整体结束时间比例
        /**
         * Used only for scale keyframes, where it is written as a percentage, e.g. 0.5 gives
         * 50.0%.
         */
        public double anchorX = 0.5;           // 锚点X坐标
        public double anchorY = 0.5;           // 锚点Y坐标
        public List<ShakeItem> items = new ArrayList<>();
    }

    // 摇晃效果文件名数组，按类型 1-8 依次对应
    public String[] shakeFiles = {
            "perject_shake_to_01.json",  // 摇晃效果文件1
            "perject_shake_to_02.json",  // 摇晃效果文件2
            "perject_shake_to_03.json",  // 摇晃效果文件3
            "perject_shake_to_04.json",  // 摇晃效果文件4
            "perject_shake_to_05.json",  // 摇晃效果文件5
            "perject_shake_to_06.json",  // 摇晃效果文件6
            "perject_shake_to_07.json",  // 摇晃效果文件7
            "perject_shake_to_08.json"   // 摇晃效果文件8
    };

    /**
     * Preset JSON loaded by applyShakeEffect; parseShakeEffect reads this field, so it must be set
     * first.
     */
    public String shakeConfig;

    /**
     * 将曲线类型转换为符号
     * @param curveType 曲线类型字符串
     * @return 转换后的符号
     */
    private String getEaseSymbol(String curveType) {
        // Maps a curve name to the marker placed between frame and "=" in a keyframe. Linear and
        // unknown names both give no marker.
        switch (curveType) {
            case "mlt_keyframe_linear":
                return "";
            case "mlt_keyframe_smooth":
                return "~";
            case "easeOutCubic":
                return "@";
            case "easeOutElastic":
                return "$";
            case "easeInOutBack":
                return "&";
            case "mlt_keyframe_discrete":
                return "|";
            default:
                return "";
        }
    }

    /**
     * @param shell       原始配置
     * @param multhfilter usf多对象独有
     */
    public void applyShakeEffect(Filter shell, Filter multhfilter, MediaData mediaData) {
        // -1 stays if the value is null or not a number, and the range check then skips the clip.
        int shakeEffectType = -1;
        try {
            shakeEffectType = Integer.parseInt(mediaData.shakeEffect);
        }catch (Exception e){

        }

        if (shakeEffectType >= 1 && shakeEffectType <= 8) {
            // Preset numbers start at 1, so type 3 reads shakeFiles[2].
            String shakeFileName = shakeFiles[shakeEffectType - 1];
            shakeConfig = ResourceUtils.readAssetFile(shakeFileName);

            // 解析摇晃效果JSON，获取摇晃相关的属性
            ShakeEffect shakeEffect = parseShakeEffect(mediaData.shakeEffect);

            if (!TextUtils.isEmpty(mediaData.shakeEffect) && shakeEffect != null) {
                // 重新计算摇晃相关的参数
                long durationMs = mediaData.endTime - mediaData.beginTime- 40L;
                int durationFrames = (int) QhElement.ms_to_frame(0L, QhElement.FPS);
                int endFrames = (int) QhElement.ms_to_frame(durationMs, QhElement.FPS);

                // 计算整体摇晃的开始和结束时间
                int shakeStartFrames = (int)(durationFrames + (endFrames - durationFrames) * shakeEffect.startTimeRatio);
                int shakeEndFrames = Math.min(endFrames, (int)(durationFrames + (endFrames - durationFrames) * shakeEffect.endTimeRatio));

                // 构建不同属性的关键帧
                HashMap<String, String> attrMap = new HashMap<>();

                for(int j=0;j<shakeEffect.items.size();j++){
                    ShakeItem shakeItem = shakeEffect.items.get(j);
                    if(TextUtils.isEmpty(shakeItem.shakeType)) continue;

                    String attrData = "";
                    // 根据属性类型设置关键帧
                    int itemDurationFrames = shakeEndFrames-shakeStartFrames;
                    // Item ratios apply inside the window, e.g. 0.5 to 1.0 of 20..80 gives frames
                    // 50 to 80.
                    int itemStartFrames = (int)(shakeStartFrames + itemDurationFrames * shakeItem.startTimeRatio);
                    int itemEndFrames = Math.min(shakeEndFrames, (int)(shakeStartFrames + itemDurationFrames * shakeItem.endTimeRatio));

                    // Earlier keyframes of the same type are fetched, so several items on one
                    // property are chained into one string.
                    if(shakeItem.shakeType.equals("transX")){       //平移x轴
                        if (attrMap.containsKey("transX")){
                            attrData += attrMap.get("transX");
                        }

                    }else if(shakeItem.shakeType.equals("transY")){ //平移y轴
                        if (attrMap.containsKey("transY")){
                            attrData += attrMap.get("transY");
                        }

                    }else if (shakeItem.shakeType.equals("rotation")){

                        if (attrMap.containsKey("rotation")){ //旋转
                            attrData += attrMap.get("rotation");
                        }
                    }else if(shakeItem.shakeType.equals("scaleX")){

                        // One scaleX item drives both axes through buildShakeValue, so scaleY
                        // items are skipped.
                        if (attrMap.containsKey("scaleX")){ //缩放,x与y都是一样的，所以这里只对x操作
                            attrData += attrMap.get("scaleX");
                        }

                        if (!TextUtils.isEmpty(attrData)){
                            attrData += ";";
                        }

                        String scaleData = "";

                        scaleData += buildShakeValue(shakeEffect, shakeItem, itemStartFrames, itemEndFrames);
                        attrMap.put(shakeItem.shakeType,attrData + scaleData);
                        continue;
                    }else if(shakeItem.shakeType.equals("scaleY")){
                        continue;
                    }

                    // Types not handled above still collect keyframes here but are dropped when
                    // properties are assigned.
                    if (!TextUtils.isEmpty(attrData)){
                        attrData += ";";
                    }

                    String symbol = getEaseSymbol(shakeItem.curveType);
                    // E.g. frames 20 and 80 with a smooth curve and values 0.0 and 10.0 give
                    // "20~=0.0;80~=10.0".
                    attrData += itemStartFrames + symbol + "=" + shakeItem.startValue + ";" + itemEndFrames + symbol + "=" + shakeItem.endValue;
                    attrMap.put(shakeItem.shakeType,attrData);
                }

                // HashMap order is unspecified, but each key maps to a distinct property, so the
                // order does not change the result.
                for (Map.Entry<String, String> entry : attrMap.entrySet()) {
                    String attr = entry.getKey();
                    if(TextUtils.isEmpty(attr)) continue;

                    String shakeElementName = "";
                    if (attr.equals("transX")){
                        shakeElementName = "offset_x";
                    }else if (attr.equals("transY")){
                        shakeElementName = "offset_y";
                    }else if (attr.equals("rotation")){
                        shakeElementName = "rotate";
                    }else if (attr.equals("scaleX")){
                        shakeElementName = "transform_rect";
                    }else {
                        continue;
                    }

                    shell.set(shakeElementName, entry.getValue());
                }
            }
        }
    }

    private ShakeEffect parseShakeEffect(String shakeEffectType) {
        try {
            ShakeEffect shakeEffect = null;
            // optDouble yields NaN for missing numbers. No "shakeEffect" key returns null, and so
            // does a JSONException.
            JSONObject jObj = new JSONObject(shakeConfig);
            if (jObj.has("shakeEffect")) {
                JSONObject shakeObj = jObj.getJSONObject("shakeEffect");
                shakeEffect = new ShakeEffect();
                shakeEffect.anchorX = shakeObj.optDouble("anchorX");
                shakeEffect.anchorY = shakeObj.optDouble("anchorY");
                shakeEffect.startTimeRatio = shakeObj.optDouble("startTimeRatio");
                shakeEffect.endTimeRatio = shakeObj.optDouble("endTimeRatio");

                JSONArray shakeItems = shakeObj.optJSONArray("shakeItems");
                for (int i = 0; i < shakeItems.length(); i++) {
                    JSONObject shakeItemObj = shakeItems.optJSONObject(i);
                    ShakeItem shakeItem = new ShakeItem();
                    shakeItem.shakeType = shakeItemObj.optString("shakeType");
                    shakeItem.curveType = shakeItemObj.optString("curveType");
                    shakeItem.startValue = shakeItemObj.optDouble("startValue");
                    shakeItem.endValue = shakeItemObj.optDouble("endValue");
                    shakeItem.startTimeRatio = shakeItemObj.optDouble("startTimeRatio");
                    shakeItem.endTimeRatio = shakeItemObj.optDouble("endTimeRatio");
                    shakeEffect.items.add(shakeItem);
                }
            }
            return shakeEffect;
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Anchor and scale are written as percentages, with the same scale on both axes. For anchor
     * 0.5, values 1.0 and 1.5, frames 10 and 40, and a smooth curve, the result is
     * "10~=50.0%/50.0%:100.0%x100.0%; 40~=50.0%/50.0%:150.0%x150.0%".
     */
    private String buildShakeValue(ShakeEffect shakeEffect, ShakeItem shakeItem, int startFrames, int endFrames) {
        if (shakeEffect == null || shakeItem == null) return "";

        String symbol = getEaseSymbol(shakeItem.curveType);
        return startFrames + symbol + "=" + shakeEffect.anchorX * 100 + "%/" + shakeEffect.anchorY * 100 + "%:" +
               shakeItem.startValue * 100 + "%x" + shakeItem.startValue * 100 + "%; " +
               endFrames + symbol + "=" + shakeEffect.anchorX * 100 + "%/" + shakeEffect.anchorY * 100 + "%:" +
               shakeItem.endValue * 100 + "%x" + shakeItem.endValue * 100 + "%";
    }
}
