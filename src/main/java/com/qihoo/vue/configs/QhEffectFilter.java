/*
 * Describes one effect placed on a clip's timeline: its kind, a begin and end time, display names,
 * flags, and an optional EffectProjectBean tree holding play and pip lists with filter parameters,
 * attachments and blend settings. Copying runs top down: the copy constructor clones the project
 * bean, which rebuilds each list and asks every entry to clone itself, down to the parameter and
 * path leaves, so a copy can be edited without touching the source. Ids are held as strings, read
 * as integers through getId, and can all be set back to "-1" with resetId.
 */
package com.qihoo.vue.configs;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

public class QhEffectFilter {
    public QhEffect effect = QhEffect.effectNormal; //枚举如果 null noEffect
    public long beginTime = 0;//us
    public long endTime = -1;//us --1，默认是to end

    public int color;//FIXME 废弃？
    public boolean isVip;//vip 还是标志免费 效果 ，导出isPro = false
    public String filterName;// shaderRes
    public String name;//预览 item效果卡片显示  apple - 苹果
    public String showName;//预览effect item show show = name,break   下载展示list.show="linear",english -> 中文

    public long defaultDuring = 3000;//3000ms 毫秒 特效板

    public int filterId = -1; //barber专有

    /**
     * Typed as Object, so readers must cast it back to whatever was stored.
     */
    public Object effectSticker; //如果Plugin 插入的为 element
    public Object effectSticker_temp;        //如果Plugin 插入的为 element 控制显示 render

    public EffectProjectBean effectProjectBean; //barber专有


    public QhEffectFilter() {
    }


    /**
     * Copies every scalar and string field and deep-clones effectProjectBean when present;
     * effectSticker and effectSticker_temp are not carried over, so the copy starts with both
     * null.
     */
    public QhEffectFilter(QhEffectFilter other) {
        this.effect = other.effect;
        this.beginTime = other.beginTime;
        this.endTime = other.endTime;

        this.color = other.color;
        this.isVip = other.isVip;
        this.filterName = other.filterName;
        this.name = other.name;
        this.showName = other.showName;
        this.defaultDuring = other.defaultDuring;
        this.filterId = other.filterId;
        if (other.effectProjectBean != null) {
            this.effectProjectBean = other.effectProjectBean.clone();
        }
    }

    /**
     * Field names match the keys of the JSON shape shown below; isTimeChange starts true, and the
     * lists stay null until assigned.
     */
    public static class EffectProjectBean {

        /**
         * android_min_version : 1.1.1
         * dirPath : star
         * duration : 90
         * ios_min_version : 1.1.1
         * version : 1
         * pipList : []
         * playList : [{"item":[]}]
         */

        public boolean isTimeChange = true;
        public String android_min_version;
        public String dirPath;
        public long duration;
        public String ios_min_version;
        public int version;
        public List<PipListBean> pipList;
        public List<PlayListBean> playList;

        // 将所有 id 重置为 "-1"
        public void resetId() {
            if (playList != null) {
                for (PlayListBean a : playList) {
                    if (a.filterBean != null) {
                        a.filterBean.id = "-1";
                    }
                }
            }
            if (pipList != null) {
                for (PipListBean a : pipList) {
                    a.id = "-1";
                    if (a.attachment_align != null) {
                        a.attachment_align.id = "-1";
                    }
                }
            }
        }

        /**
         * Copies the scalar fields and rebuilds each non-null list with a clone of every entry, so
         * editing the copy's entries leaves this bean's entries untouched; a null list stays null
         * in the copy.
         */
        @Override
        public EffectProjectBean clone() {
            EffectProjectBean cloneOne = new EffectProjectBean();
            cloneOne.isTimeChange = isTimeChange;
            cloneOne.version = version;
            cloneOne.android_min_version = android_min_version;
            cloneOne.ios_min_version = ios_min_version;
            cloneOne.duration = duration;
            cloneOne.dirPath = dirPath;
            if (pipList != null) {
                List<PipListBean> pipSource = new ArrayList<>();
                for (int i = 0; i < pipList.size(); i++) {
                    pipSource.add(pipList.get(i).clone());
                }
                cloneOne.pipList = pipSource;
            }
            if (playList != null) {
                List<PlayListBean> playSource = new ArrayList<>();
                for (int i = 0; i < playList.size(); i++) {
                    playSource.add(playList.get(i).clone());
                }
                cloneOne.playList = playSource;
            }
            return cloneOne;
        }

        /**
         * Shared base for entries that carry a string id plus the begin, end, original and offset
         * times that copyTimesTo moves into clones.
         */
        public static class BaseEffectBean {

            /**
             * Kept as a string and parsed on demand by getId; "-1" is both the default and the
             * value resetId writes.
             */
            public String id = "-1";//id JS零界点  //FIXME

            /**
             * Parses id as a decimal integer: "170" gives 170, and null or "" gives -1; text that
             * does not parse, such as a UUID-style id or a number too large for an int, throws
             * inside the try, prints the stack trace and falls through to -1.
             */
            public int getId() {
                try {
                    if (TextUtils.isEmpty(id)) {
                        return -1;
                    }
                    return Integer.valueOf(id);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return -1;

            }

            public long beginTime;
            public long endTime;

            public long orgBeginTime;
            public long orgEndTime;

            /**
             * Derived from the current times with no check: begin 1000 and end 4000 give 3000, and
             * an end before the begin gives a negative value.
             */
            public long getDuration() {
                return endTime - beginTime;
            }


            public long startOffsetTime;
            public long endOffsetTime;

            /**
             * The clones of the subclasses copy these times through here.
             */
            void copyTimesTo(BaseEffectBean cloneOne) {
                cloneOne.beginTime = beginTime;
                cloneOne.endTime = endTime;
                cloneOne.orgBeginTime = orgBeginTime;
                cloneOne.orgEndTime = orgEndTime;
                cloneOne.startOffsetTime = startOffsetTime;
                cloneOne.endOffsetTime = endOffsetTime;
            }


        }

        public static class PlayListBean {

            /**
             * id : 2f22b1b8-8725-46a6-873c-d7e8de71d36a
             * name : Basic_donghua_img_0
             */
            /**
             * filter : {"id":"2f22b1b8-8725-46a6-873c-d7e8de71d36a","name":"Basic_donghua_img_0"}
             */

            public FilterBean filterBean;


            public int item;//*B_con_ef_out.id=item  父节点  文件索引


            /**
             * Copies item and clones filterBean only when it is present, so a play entry without a
             * filter stays without one in the copy.
             */
            @Override
            public PlayListBean clone() {
                PlayListBean cloneOne = new PlayListBean();
                cloneOne.item = item;
                if (filterBean != null) {
                    cloneOne.filterBean = filterBean.clone();
                }

                return cloneOne;
            }

            public static class FilterBean extends BaseEffectBean {//FIXME id null

                /**
                 * id : 2f22b1b8-8725-46a6-873c-d7e8de71d36a
                 * name : Basic_donghua_img_0
                 */

                public String name;//Basic_donghua_img_0  FIXME name全路径
                /**
                 * filter_paras : [{"name":"iDrawStartTime","type":"float","value":"0.600000"},{"name":"iDrawRangeTime","type":"float","value":"2.500000"},{"name":"isFlip","type":"number","value":"0.000000"},{"name":"vDisplayPointCenter","type":"vec2","value":"0.500000|0.500000"},{"name":"fStockScale","type":"float","value":"1.579345"},{"name":"iEffectWidth","type":"float","value":"1132.000000"},{"name":"iEffectHeight","type":"float","value":"1080.000000"},{"name":"iResourceWidth","type":"float","value":"758.000000"},{"name":"iResourceHeight","type":"float","value":"567.000000"},{"name":"iDisplayWidth","type":"float","value":"2160.000000"},{"name":"iDisplayHeight","type":"float","value":"3840.000000"},{"name":"vResourceScale","type":"vec2","value":"0.670495|1.000000"},{"name":"vLightAreaReverse","type":"vec2","value":"1.239197|0.628895"},{"name":"iOffsetX_Per","type":"float","value":"0.000000"},{"name":"iOffsetY_Per","type":"float","value":"0.000000"},{"name":"BlendColor","type":"color","value":"1.000000|1.000000|1.000000|1.000000"},{"name":"iMsecVideoFPS","type":"float","value":"20.000000"}]
                 */

                public List<FilterParasBean> filterParasList;

                /**
                 * Copies id, the shared times and name, then clones every parameter into a new
                 * list; filterParasList must be non-null here, since it is iterated without a
                 * check, and the copy always gets a list, possibly empty.
                 */
                @Override
                public FilterBean clone() {
                    FilterBean cloneOne = new FilterBean();

                    cloneOne.id = id;
                    copyTimesTo(cloneOne);
                    cloneOne.name = name;
                    List<FilterParasBean> filterParasSource = new ArrayList<>();
                    for (int i = 0; i < filterParasList.size(); i++) {
                        filterParasSource.add(filterParasList.get(i).clone());
                    }

                    cloneOne.filterParasList = filterParasSource;

                    return cloneOne;
                }

                public static class FilterParasBean {

                    /**
                     * iDrawStartTime
                     */

                    public String name;
                    /**
                     * float
                     */

                    public String type;
                    /**
                     * 2.500000
                     */

                    public String value;

                    /**
                     * The three strings are shared with the source, which is enough because
                     * strings are immutable.
                     */
                    @Override
                    public FilterParasBean clone() {
                        FilterParasBean cloneOne = new FilterParasBean();

                        cloneOne.name = name;
                        cloneOne.type = type;
                        cloneOne.value = value;
                        return cloneOne;
                    }
                }
            }
        }

        public static class PipListBean extends BaseEffectBean {

            /**
             * id : 170
             * attachment_align : {"id":"a5472c38-4980-4a17-a225-a691f485e6e6","name":"Mask_male","attachment_path":[{"type":"image","data":["a5472c38-4980-4a17-a225-a691f485e6e6/base/1318456d-7fcb-4226-900c-d28bf26ddd70/Stick_Mask_male_.png"]}]}
             * item : 1
             * layer_blend : {"type":"MASK","intensity":"1"}
             */


            public AttachmentAlignBean attachment_align;
            public int item;//*B_con_ef_out.id=item   3,4,5,7   处理超出index，如果大于list 取最大值
            public LayerBlendBean layer_blend;//*B_con_ef_out.pip_blend FIXME
            public long orgDuration;  //FIXME*B_con_ef_out.orgduration
            public boolean loop; //循环 * 1B_con_ef_out.loop


            /**
             * Copies item, loop, orgDuration, id and times, clones attachment_align when present,
             * and clones layer_blend, which must be non-null here because it is cloned without a
             * check.
             */
            @Override
            public PipListBean clone() {
                PipListBean cloneOne = new PipListBean();
                cloneOne.item = item;
                cloneOne.loop = loop;
                cloneOne.orgDuration = orgDuration;
                cloneOne.id = id;
                copyTimesTo(cloneOne);
                if (attachment_align != null) {
                    cloneOne.attachment_align = attachment_align.clone();
                }
                cloneOne.layer_blend = layer_blend.clone();
                return cloneOne;
            }

            public static class LayerBlendBean {

                /**
                 * type : MASK
                 * intensity : 1
                 */

                //*B_con_ef_out.pip_blend_type
                public String type; // FIXME layer pipFilter合成 处理 MASK  GrayScale RGB
                //*B_con_ef_out.pip_blend_itensity
                public String intensity; //读char0
                // 0.0-1.0

                @Override
                public LayerBlendBean clone() {
                    // Copies type and intensity, both kept as strings.
                    LayerBlendBean cloneOne = new LayerBlendBean();
                    cloneOne.type = type;
                    cloneOne.intensity = intensity;
                    return cloneOne;
                }
            }

            public static class AttachmentAlignBean extends BaseEffectBean {

                /**
                 * id : a5472c38-4980-4a17-a225-a691f485e6e6
                 * name : Mask_male
                 * attachment_path : [{"type":"image","data":["a5472c38-4980-4a17-a225-a691f485e6e6/base/1318456d-7fcb-4226-900c-d28bf26ddd70/Stick_Mask_male_.png"]}]
                 */

                //*A_con_ef_out.perframe[Constants.EFFECTFILTER_NAME]
                public String name;
                /**
                 * type : image
                 * data : ["a5472c38-4980-4a17-a225-a691f485e6e6/base/1318456d-7fcb-4226-900c-d28bf26ddd70/Stick_Mask_male_.png"]
                 */


                public List<AttachmentPathBean> attachment_path; //json 序列  //索引-尺寸-data

                @Override
                public AttachmentAlignBean clone() {
                    // Copies id, times and name; the path list is rebuilt with cloned entries when
                    // present and stays null otherwise.
                    AttachmentAlignBean cloneOne = new AttachmentAlignBean();
                    cloneOne.id = id;
                    copyTimesTo(cloneOne);
                    cloneOne.name = name;

                    if (attachment_path != null) {
                        List<AttachmentPathBean> attachmentPathSource = new ArrayList<>();
                        for (int i = 0; i < attachment_path.size(); i++) {
                            attachmentPathSource.add(attachment_path.get(i).clone());
                        }
                        cloneOne.attachment_path = attachmentPathSource;
                    }
                    return cloneOne;
                }

                public static class AttachmentPathBean {
                    /**
                     * image
                     */

                    public String type;// 类型
                    /**
                     * a5472c38-4980-4a17-a225-a691f485e6e6/base/1318456d-7fcb-4226-900c-d28bf26ddd70/Stick_Mask_male_.png
                     */

                    public String data;// 各层url 按high质量预览  安卓限制最大分辨率 FIXME


                    /**
                     * Both fields are strings, so copying the references gives an independent
                     * copy.
                     */
                    @Override
                    public AttachmentPathBean clone() {
                        AttachmentPathBean cloneOne = new AttachmentPathBean();
                        cloneOne.type = type;
                        cloneOne.data = data;
                        return cloneOne;
                    }
                }
            }
        }
    }
}
