/*
 * Describes an effect resource: version limits per platform, a duration, a version number, and two
 * lists of items, pipList and play_list. It only holds data; nothing here reads files or validates
 * values, so every list and nested bean stays null until filled in. The nested types only group
 * fields. Field names keep their underscores, so a mapper that matches by name depends on that
 * exact spelling.
 */
package com.media.editor.material.bean;

import java.util.List;

public class EffectResBean {


    /**
     * Kept as text; this class does no version comparison.
     */
    public String android_min_version;//android最小版本号
    /**
     * dirPath has no accessors and is reached only as a public field.
     */
    public String dirPath;
    public long duration;
    public String ios_min_version;//IOS最小版本号
    public List<PipListBean> pipList;
    public List<PlayListBean> play_list;
    public int version;

    public String getAndroid_min_version() {
        return android_min_version;
    }

    public long getDuration() {
        return duration;
    }

    public String getIos_min_version() {
        return ios_min_version;
    }

    public List<PipListBean> getPipList() {
        return pipList;
    }

    public List<PlayListBean> getPlay_list() {
        return play_list;
    }

    public int getVersion() {
        return version;
    }

    public void setAndroid_min_version(String android_min_version) {
        this.android_min_version = android_min_version;
    }

    /**
     * Takes an int although duration is a long, so values set through here are limited to the int
     * range; getDuration still returns the long field.
     */
    public void setDuration(int duration) {
        this.duration = duration;
    }

    public void setIos_min_version(String ios_min_version) {
        this.ios_min_version = ios_min_version;
    }

    public void setPipList(List<PipListBean> pipList) {
        this.pipList = pipList;
    }

    public void setPlay_list(List<PlayListBean> play_list) {
        this.play_list = play_list;
    }

    public void setVersion(int version) {
        this.version = version;
    }


    /**
     * One pip entry: an item number, an alignment with its list of attachment paths, a blend
     * setting, and a loop flag that has no accessor and defaults to false.
     */
    public static class PipListBean {

        public AttachmentAlignBean attachment_align;
        public int item;
        public LayerBlendBean layer_blend;
        public boolean loop;

        public AttachmentAlignBean getAttachment_align() {
            return attachment_align;
        }

        public int getItem() {
            return item;
        }

        public LayerBlendBean getLayer_blend() {
            return layer_blend;
        }

        public void setAttachment_align(AttachmentAlignBean attachment_align) {
            this.attachment_align = attachment_align;
        }

        public void setItem(int item) {
            this.item = item;
        }

        public void setLayer_blend(LayerBlendBean layer_blend) {
            this.layer_blend = layer_blend;
        }

        /**
         * Blend setting; intensity is kept as a String, so any numeric use must parse it
         * elsewhere.
         */
        public static class LayerBlendBean {

            public String intensity;
            public String type;

            public String getIntensity() {
                return intensity;
            }

            public String getType() {
                return type;
            }

            public void setIntensity(String intensity) {
                this.intensity = intensity;
            }

            public void setType(String type) {
                this.type = type;
            }
        }

        public static class AttachmentAlignBean {
            public List<AttachmentPathBean> attachment_path;
            public String name;

            public List<AttachmentPathBean> getAttachment_path() {
                return attachment_path;
            }

            public void setAttachment_path(List<AttachmentPathBean> attachment_path) {
                this.attachment_path = attachment_path;
            }

            public String getName() {
                return name;
            }

            public void setName(String name) {
                this.name = name;
            }

            /**
             * One path element as a pair of strings, type and data; this class does not interpret
             * data according to type.
             */
            public static class AttachmentPathBean {

                public String data;
                public String type;

                public String getData() {
                    return data;
                }

                public String getType() {
                    return type;
                }

                public void setData(String data) {
                    this.data = data;
                }

                public void setType(String type) {
                    this.type = type;
                }
            }
        }
    }

    /**
     * Unlike the other nested types, this class and its filter classes have no accessors, so
     * values go through the public fields.
     */
    public static class PlayListBean {
        public int item;
        public FilterBean filter;

        public static class FilterBean {

            public String name;

            public List<FilterParasBean> paras;

            public static class FilterParasBean {

                public String name;
                public String type;
                public String value;
            }
        }
    }

}
