/*
 * Holds a menu of adjustment presets. Each PreSettingBean names a preset and owns one SettingsBean
 * of sixteen int adjustment values. Copying goes through the two deepCopy methods. The preset copy
 * hands off to the settings copy, so values move into the receiver's existing SettingsBean instead
 * of sharing the source's. SettingsBean.toString builds a compact text from most of the values.
 */
package com.media.editor.material.bean;

import java.util.List;

public class FrameAdjustPreSettingBean {

    public List<PreSettingBean> preSetting;//预设菜单

    public List<PreSettingBean> getPreSetting() {
        return preSetting;
    }

    public void setPreSetting(List<PreSettingBean> preSetting) {
        this.preSetting = preSetting;
    }

    public static class PreSettingBean extends BaseMaterialBean {

        public String id;
        public String name;//名称
        public String tag;//标签
        public int drawableId;//小图标

        /**
         * Created eagerly so a new preset can take values through deepCopy at once. deepCopy
         * writes into this object, so after setSettings(null) a later deepCopy throws
         * NullPointerException.
         */
        public SettingsBean settings=new SettingsBean();

        /**
         *  将bean的值复制一份
         * @param preNode
         */
        public void deepCopy(PreSettingBean preNode){
            // Copies into this preset from preNode. preNode must be non-null and both presets need
            // non-null settings, or a NullPointerException is thrown. The id, name and tag Strings
            // are shared, the ints are copied, and fields of BaseMaterialBean are left untouched.
            this.id=preNode.id;
            this.name=preNode.name;
            this.tag=preNode.tag;
            this.drawableId=preNode.drawableId;
            // The receiver keeps its own SettingsBean object and only its values change. Anyone
            // holding this.settings sees the new values, and later edits to preNode's settings do
            // not reach this preset.
            this.settings.deepCopy(preNode.settings);
        }

        public int getDrawableId() {
            return drawableId;
        }

        public String getId() {
            return id;
        }

        public String getName() {
            return name;
        }

        public SettingsBean getSettings() {
            return settings;
        }

        public String getTag() {
            return tag;
        }

        public void setDrawableId(int drawableId) {
            this.drawableId = drawableId;
        }

        public void setId(String id) {
            this.id = id;
        }

        public void setName(String name) {
            this.name = name;
        }

        public void setSettings(SettingsBean settings) {
            this.settings = settings;
        }

        public void setTag(String tag) {
            this.tag = tag;
        }

        public static class SettingsBean {
            public int brightness;
            public int contrast;
            public int dispersion;
            public int exposure;
            public int exposureOffset;
            public int fade;
            public int highlight;
            public int hue;
            public int saturation;
            public int shadow;
            public int sharpen;
            public int temperature;
            public int tonal;
            public int vibrance;
            public int vignette;
            public int film_grain;

            public void deepCopy(SettingsBean settingsBean){
                // Copies all sixteen adjustment ints from settingsBean, which must be non-null, in
                // an order unrelated to declaration order. A newly added field needs its own line
                // here, or copies keep its old value.
                this.brightness=settingsBean.brightness;
                this.contrast=settingsBean.contrast;
                this.exposure=settingsBean.exposure;
                this.exposureOffset=settingsBean.exposureOffset;
                this.temperature=settingsBean.temperature;
                this.tonal=settingsBean.tonal;
                this.saturation=settingsBean.saturation;
                this.hue=settingsBean.hue;
                this.vibrance=settingsBean.vibrance;
                this.vignette=settingsBean.vignette;
                this.dispersion=settingsBean.dispersion;
                this.fade=settingsBean.fade;
                this.highlight=settingsBean.highlight;
                this.shadow=settingsBean.shadow;
                this.film_grain=settingsBean.film_grain;
                this.sharpen=settingsBean.sharpen;
            }

            public int getBrightness() {
                return brightness;
            }

            public int getContrast() {
                return contrast;
            }

            public int getDispersion() {
                return dispersion;
            }

            public int getExposure() {
                return exposure;
            }

            public int getExposureOffset() {
                return exposureOffset;
            }

            public int getFade() {
                return fade;
            }

            public int getHighlight() {
                return highlight;
            }

            public int getHue() {
                return hue;
            }

            public int getSaturation() {
                return saturation;
            }

            public int getShadow() {
                return shadow;
            }

            public int getSharpen() {
                return sharpen;
            }

            public int getTemperature() {
                return temperature;
            }

            public int getTonal() {
                return tonal;
            }

            public int getVibrance() {
                return vibrance;
            }

            public int getVignette() {
                return vignette;
            }

            public int getfilm_grain() {
                return film_grain;
            }

            public void setBrightness(int brightness) {
                this.brightness = brightness;
            }

            public void setContrast(int contrast) {
                this.contrast = contrast;
            }

            public void setDispersion(int dispersion) {
                this.dispersion = dispersion;
            }

            public void setExposure(int exposure) {
                this.exposure = exposure;
            }

            public void setExposureOffset(int exposureOffset) {
                this.exposureOffset = exposureOffset;
            }

            public void setFade(int fade) {
                this.fade = fade;
            }

            public void setHighlight(int highlight) {
                this.highlight = highlight;
            }

            public void setHue(int hue) {
                this.hue = hue;
            }

            public void setSaturation(int saturation) {
                this.saturation = saturation;
            }

            public void setShadow(int shadow) {
                this.shadow = shadow;
            }

            public void setSharpen(int sharpen) {
                this.sharpen = sharpen;
            }

            public void setTemperature(int temperature) {
                this.temperature = temperature;
            }

            public void setTonal(int tonal) {
                this.tonal = tonal;
            }

            public void setVibrance(int vibrance) {
                this.vibrance = vibrance;
            }

            public void setVignette(int vignette) {
                this.vignette = vignette;
            }

            public void setfilm_grain(int film_grain) {
                this.film_grain = film_grain;
            }

            @Override
            public String toString() {
                // Joins thirteen values with no separator, leaving out dispersion, film_grain and
                // sharpen, so presets that differ only in those three give the same text. The
                // leading empty string makes + concatenate rather than add: brightness 10,
                // contrast -5 and the rest 0 give "10-5" followed by eleven zeros. With no
                // separators, brightness 1 with contrast 23 and brightness 12 with contrast 3 both
                // start with "123".
                String id=""+brightness+contrast+exposure+exposureOffset+temperature+tonal+saturation+hue+vibrance+vignette+fade+
                        highlight+shadow;
                return id;
            }
        }
    }


}
