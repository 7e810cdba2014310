/*
 * Holds a list of product options, each a ListBean of display text, prices and int flags. The
 * outer class is only a wrapper whose getList returns its list reference as is, or null if the
 * list was never set. Every ListBean field has a getter and setter that read or assign it without
 * conversion or checks, so prices stay as the text they were given.
 */
package com.media.editor.material.bean;

import java.util.List;

/**
 * Does not implement Serializable, so writing an instance with Java serialization throws
 * NotSerializableException.
 */
public class VipProductExtListBean {

    public List<ListBean> list;

    public List<ListBean> getList() {
        return list;
    }

    public void setList(List<ListBean> list) {
        this.list = list;
    }

    /**
     * One product entry; its ints are 0 and its strings null when never assigned.
     */
    public static class ListBean {

        public String button_tip;
        /**
         * continue_flg, has_try and the later selected, orig_product and pay_type are ints passed
         * through unread; this class gives none of their values a meaning.
         */
        public int continue_flg;
        /**
         * All prices are strings, so a sum or comparison needs parsing first; as text "99" sorts
         * after "100".
         */
        public String continue_price;
        public int has_try;
        public String original_price;
        public String price;
        /**
         * An int, so ordering by it is numeric, unlike the String showindex of the typeface beans.
         */
        public int showindex;
        public String title;
        public int type;
        public String sub_title;
        public int id;
        /**
         * A plain day count with no check that it is zero or positive.
         */
        public int trial_days;
        public String recommend_tip;
        public String profile;
        public int selected;
        /**
         * Three title price strings sit beside the plain prices; their accessors are declared
         * after setSelected.
         */
        public String title_continue_price;
        public String title_now_price;
        public String title_orig_price;
        public int orig_product;
        public int pay_type;

        public String getButton_tip() {
            return button_tip;
        }

        public int getContinue_flg() {
            return continue_flg;
        }

        public String getContinue_price() {
            return continue_price;
        }

        public int getHas_try() {
            return has_try;
        }

        public String getOriginal_price() {
            return original_price;
        }

        public String getPrice() {
            return price;
        }

        public int getShowindex() {
            return showindex;
        }

        public String getTitle() {
            return title;
        }

        public int getType() {
            return type;
        }

        public String getSub_title() {
            return sub_title;
        }

        public int getId() {
            return id;
        }

        public int getTrial_days() {
            return trial_days;
        }

        public String getRecommend_tip() {
            return recommend_tip;
        }

        public String getProfile() {
            return profile;
        }

        public int getSelected() {
            return selected;
        }

        public void setButton_tip(String button_tip) {
            this.button_tip = button_tip;
        }

        public void setContinue_flg(int continue_flg) {
            this.continue_flg = continue_flg;
        }

        public void setContinue_price(String continue_price) {
            this.continue_price = continue_price;
        }

        public void setHas_try(int has_try) {
            this.has_try = has_try;
        }

        public void setOriginal_price(String original_price) {
            this.original_price = original_price;
        }

        public void setPrice(String price) {
            this.price = price;
        }

        public void setShowindex(int showindex) {
            this.showindex = showindex;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public void setType(int type) {
            this.type = type;
        }

        public void setSub_title(String sub_title) {
            this.sub_title = sub_title;
        }

        public void setId(int id) {
            this.id = id;
        }

        public void setTrial_days(int trial_days) {
            this.trial_days = trial_days;
        }

        public void setRecommend_tip(String recommend_tip) {
            this.recommend_tip = recommend_tip;
        }

        public void setProfile(String profile) {
            this.profile = profile;
        }

        public void setSelected(int selected) {
            this.selected = selected;
        }

        /**
         * Accessors for the five fields declared after selected; they follow the same plain read
         * and assign pattern.
         */
        public String getTitle_continue_price() {
            return title_continue_price;
        }

        public String getTitle_now_price() {
            return title_now_price;
        }

        public String getTitle_orig_price() {
            return title_orig_price;
        }

        public int getOrig_product() {
            return orig_product;
        }

        public int getPay_type() {
            return pay_type;
        }

        public void setTitle_continue_price(String title_continue_price) {
            this.title_continue_price = title_continue_price;
        }

        public void setTitle_now_price(String title_now_price) {
            this.title_now_price = title_now_price;
        }

        public void setTitle_orig_price(String title_orig_price) {
            this.title_orig_price = title_orig_price;
        }

        public void setOrig_product(int orig_product) {
            this.orig_product = orig_product;
        }

        public void setPay_type(int pay_type) {
            this.pay_type = pay_type;
        }
    }
}
