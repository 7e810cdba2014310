/*
 * Holds a list of adjustment controls. Each SettingsBean ties a slider position, process, to an
 * integer value inside a two-element range [min, max]. initInitialProgressByValue maps a value to
 * a position and initValueByProcess maps it back. getFloatRadioStrByProcess and getValueSmall
 * produce one-decimal figures, and isChange compares value with originalValue.
 */
package com.media.editor.material.bean;

import com.media.editor.util.utils;
import com.qihoo.vue.configs.QhLayerAdjust;

import java.math.BigDecimal;
import java.util.List;

public class FrameAdjustSettingBean {

    public List<SettingsBean> settings;//调节的设置

    public List<SettingsBean> getSettings() {
        return settings;
    }

    public void setSettings(List<SettingsBean> settings) {
        this.settings = settings;
    }

    public static class SettingsBean extends BaseMaterialBean {

        public QhLayerAdjust qhla;//底层的引擎对象
        public String enName;//英文名称
        public String name;//名称
        public String localLanguageName;
        public String tag;//标签
        public int process;//进度条0-100
        public int drawableId;//小图标
        public int value;//实际的值
        public List<Integer> range;//范围
        public int selectDrawableId;//选中状态的小图标
        public int originalValue=0;//最初的值
        public boolean isVip = false;

        public int getDrawableId() {
            return drawableId;
        }

        public String getEnName() {
            return enName;
        }

        /**
         * 根据进度获取保留一位小数的浮点数,最小值为负数时减去5
         *
         * @param process
         * @return
         */
        public float getFloatRadioStrByProcess(int process) {
            // Only the sign of min matters, not the range size: the result is process/10, minus 5
            // when min is negative. With min below 0, process 73 gives 2.3 and process 100 gives
            // 5.0; with min 0, process 73 gives 7.3. A null range, a range that is not two entries
            // long, or one whose max does not exceed min gives 0.
            if (range != null && range.size() == 2) {
                int max = range.get(1);
                int min = range.get(0);
                int downRange = max - min;
                if (downRange > 0) {//最大值必须大于最小值
                    float value = process / 10f;
                    if (min < 0) {
                        value = value - 5f;
                    }
                    BigDecimal bd = new BigDecimal(value);
                    // This trims float noise such as 2.3000002 to 2.3.
                    bd = bd.setScale(1, BigDecimal.ROUND_HALF_UP);
                    value = bd.floatValue();
                    return value;
                } else {
                    return 0f;
                }
            } else {
                return 0f;
            }
        }

        public String getName() {
            return name;
        }

        public int getProcess() {
            return process;
        }

        public QhLayerAdjust getQhLayerAdjust() {
            return qhla;
        }

        public List<Integer> getRange() {
            return range;
        }

        public int getSelectDrawableId() {
            return selectDrawableId;
        }

        public String getTag() {
            return tag;
        }

        public int getValue() {
            return value;
        }

        public String getValueSmall(){
            // range must be non-null here, as it is read without a check. When min is 0 and max is
            // above 0, 10*value/max goes to utils.round; when min is below 0 and max above 0,
            // 5*value/max goes there instead. So value 50 passes 5.0 for [0, 100] and 2.5 for
            // [-100, 100]. A zero result returns "0" rather than "0.0"; any other range returns
            // the raw integer.
            if(range.size()!=2){
                return ""+value;
            }
            int min=range.get(0);
            int max=range.get(1);
            if(min==0&&max>0){
                double v=utils.round(10*((double)value)/((double)max),1);
                if(v==0) {
                    return "0";
                }
                return ""+v;
            }else if(min<0&&max>0){
                double v=utils.round(5*((double)value)/((double)max),1);
                if(v==0) {
                    return "0";
                }
                return ""+v;
            }  else {
                return "" + value;
            }
        }

        public void initInitialProgressByValue(int initialValue) {
            if(range!=null&&range.size()==2) {
                int max = range.get(1);
                int min = range.get(0);
                int downRange = max - min;
                // Maps a value to a position, truncated toward zero: for [-100, 100], value 50
                // gives 150/200*100 = 75. Values outside the range give positions outside 0 to
                // 100. Unlike initValueByProcess, this does not require max above min.
                process = (int) ((initialValue - min) / ((float) downRange) * 100);
            }
        }


        public void initValueByProcess(int process) {
            if(range!=null&&range.size()==2) {
                int max = range.get(1);
                int min = range.get(0);
                int downRange = max - min;
                if (downRange > 0) {
                    // Inverse mapping: for [-100, 100], process 75 gives (int)(200*0.75) - 100 =
                    // 50. Because of truncation, [0, 3] with process 50 gives 1, not 2. If max is
                    // not above min, value keeps its old contents.
                    value = (int) (downRange * (process / 100f)) + min;
                }
            }
        }

        /**
         * 是否改变过
         * @return
         */
        public boolean isChange(){
            // originalValue starts at 0 and no method here updates it, so a control given a
            // non-zero starting value counts as changed unless originalValue is set as well.
            return value!=originalValue;
        }

        /**
         * 范围的最小值是否是负数
         * @return
         */
        public boolean isMinIsNegative(){
            if(range!=null&&range.size()==2){
                return range.get(0)<0;
            }
            return false;
        }


        public boolean isVip() {
            return isVip;
        }

        public void setDrawableId(int drawableId) {
            this.drawableId = drawableId;
        }

        public void setEnName(String enName) {
            this.enName = enName;
        }

        public void setName(String name) {
            this.name = name;
        }

        public void setProcess(int process) {
            this.process = process;
        }

        public void setQhLayerAdjust(QhLayerAdjust qhla) {
            this.qhla = qhla;
        }

        public void setRange(List<Integer> range) {
            this.range = range;
        }

        public void setSelectDrawableId(int selectDrawableId) {
            this.selectDrawableId = selectDrawableId;
        }

        public void setTag(String tag) {
            this.tag = tag;
        }

        public void setValue(int value) {
            this.value = value;
        }

        public void setVip(boolean vip) {
            isVip = vip;
        }
    }
}
