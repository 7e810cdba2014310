/*
 * Carries a payment order: an output string, an int plat, and a nested object whose fields hold
 * the request parameters. These include app and merchant ids, method, channel and type, signature
 * and sign type, timestamp, amount, trade number and user id. It only stores and returns these
 * values; nothing here builds, signs or checks them, and neither class is Serializable.
 */
package com.media.editor.material.bean;

public class PayCourseBean {
    /**
     * Null until assigned. The getter returns the same nested instance, so changes made to it show
     * through this object.
     */
    public DouyinParamBean douyin_param;
    public String output;
    /**
     * An int, so it reads 0 when never assigned. It is set and read directly as a field.
     */
    public int plat;

    public DouyinParamBean getDouyin_param() {
        return douyin_param;
    }

    public String getOutput() {
        return output;
    }

    public void setDouyin_param(DouyinParamBean douyin_param) {
        this.douyin_param = douyin_param;
    }

    public void setOutput(String output) {
        this.output = output;
    }

    /**
     * Static nested class, so a parameter object can be created and used on its own without an
     * enclosing PayCourseBean.
     */
    public static class DouyinParamBean {

        public String app_id;
        public String merchant_id;
        public String method;
        public String params;
        public String pay_channel;
        public String pay_type;
        public String risk_info;
        public String sign;
        public String sign_type;
        public String timestamp;
        /**
         * total_amount is the only numeric field: an int that gives 0 when unset. timestamp and
         * the other fields stay text exactly as supplied.
         */
        public int total_amount;
        public String trade_no;
        public String uid;

        public String getApp_id() {
            return app_id;
        }

        public String getMerchant_id() {
            return merchant_id;
        }

        public String getMethod() {
            return method;
        }

        public String getParams() {
            return params;
        }

        public String getPay_channel() {
            return pay_channel;
        }

        public String getPay_type() {
            return pay_type;
        }

        public String getRisk_info() {
            return risk_info;
        }

        public String getSign() {
            return sign;
        }

        public String getSign_type() {
            return sign_type;
        }

        public String getTimestamp() {
            return timestamp;
        }

        public int getTotal_amount() {
            return total_amount;
        }

        public String getTrade_no() {
            return trade_no;
        }

        public String getUid() {
            return uid;
        }

        public void setApp_id(String app_id) {
            this.app_id = app_id;
        }

        public void setMerchant_id(String merchant_id) {
            this.merchant_id = merchant_id;
        }

        public void setMethod(String method) {
            this.method = method;
        }

        public void setParams(String params) {
            this.params = params;
        }

        public void setPay_channel(String pay_channel) {
            this.pay_channel = pay_channel;
        }

        public void setPay_type(String pay_type) {
            this.pay_type = pay_type;
        }

        public void setRisk_info(String risk_info) {
            this.risk_info = risk_info;
        }

        public void setSign(String sign) {
            this.sign = sign;
        }

        public void setSign_type(String sign_type) {
            this.sign_type = sign_type;
        }

        public void setTimestamp(String timestamp) {
            this.timestamp = timestamp;
        }

        public void setTotal_amount(int total_amount) {
            this.total_amount = total_amount;
        }

        public void setTrade_no(String trade_no) {
            this.trade_no = trade_no;
        }

        public void setUid(String uid) {
            this.uid = uid;
        }
    }
}
