/*
 * Maps one host profile row for the xUtils database, keyed by qid. Its fields are public and also
 * have plain accessors. HostinfoManager keeps a single instance, derives cover and cover_size from
 * photo, and parses status as an integer.
 */
package com.solradex.wukongtv.data;

import com.solradex.framework.data.GPData;

import org.xutils.db.annotation.Column;
import org.xutils.db.annotation.Table;

@Table(name = "Hostinfo")
public class Hostinfo extends GPData {

    public String getCover() {
        return cover;
    }

    public String getCover_size() {
        return cover_size;
    }

    public String getErrmsg() {
        return errmsg;
    }

    public int getFans() {
        return fans;
    }

    public String getIdcard() {
        return idcard;
    }

    public String getIncome() {
        return income;
    }

    public String getIncome_banana() {
        return income_banana;
    }

    public int getIs_broker() {
        return is_broker;
    }

    public int getIs_cert() {
        return is_cert;
    }

    public String getMobile() {
        return mobile;
    }

    public String getName() {
        return name;
    }

    public String getNickname() {
        return nickname;
    }

    public String getNotice() {
        return notice;
    }

    public String getPhoto() {
        return photo;
    }

    public String getQid() {
        return qid;
    }

    public String getRemark() {
        return remark;
    }

    public String getRestincome() {
        return restincome;
    }

    public String getRestincome_banana() {
        return restincome_banana;
    }

    public String getUpdatetime() {
        return updatetime;
    }

    public void setCover(String cover) {
        this.cover = cover;
    }

    public void setCover_size(String cover_size) {
        this.cover_size = cover_size;
    }

    public void setErrmsg(String errmsg) {
        this.errmsg = errmsg;
    }

    public void setFans(int fans) {
        this.fans = fans;
    }

    public void setIdcard(String idcard) {
        this.idcard = idcard;
    }

    public void setIncome(String income) {
        this.income = income;
    }

    public void setIncome_banana(String income_banana) {
        this.income_banana = income_banana;
    }

    public void setIs_broker(int is_broker) {
        this.is_broker = is_broker;
    }

    public void setIs_cert(int is_cert) {
        this.is_cert = is_cert;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public void setNotice(String notice) {
        this.notice = notice;
    }

    public void setPhoto(String photo) {
        this.photo = photo;
    }

    public void setQid(String qid) {
        this.qid = qid;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public void setRestincome(String restincome) {
        this.restincome = restincome;
    }

    public void setRestincome_banana(String restincome_banana) {
        this.restincome_banana = restincome_banana;
    }

    public void setUpdatetime(String updatetime) {
        this.updatetime = updatetime;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public int getCoverAuditStatus() {
        return coverAuditStatus;
    }

    public void setCoverAuditStatus(int coverAuditStatus) {
        this.coverAuditStatus = coverAuditStatus;
    }

    public String getCoverAuditMsg() {
        return coverAuditMsg;
    }

    public void setCoverAuditMsg(String coverAuditMsg) {
        this.coverAuditMsg = coverAuditMsg;
    }

    public int getWeight() {
        return weight;
    }

    public void setWeight(int weight) {
        this.weight = weight;
    }

    /**
     * The primary key used by findById and deleteById. autoGen is false, so callers must set qid
     * before saving, and saveOrUpdate or replace match rows on it.
     */
    @Column(name = "qid", isId = true, autoGen = false)
    public String qid;
    @Column(name = "nickname")
    public String nickname;
    @Column(name = "name")
    public String name;
    @Column(name = "mobile")
    public String mobile;
    /**
     * HostinfoManager reads this as a JSON object holding "cover" and "cover_size" keys, so it
     * holds JSON text rather than a single address.
     */
    @Column(name = "photo")
    public String photo;
    /**
     * Not annotated, so never stored. They are filled from the photo JSON each time
     * HostinfoManager loads the row, and are absent on a freshly loaded row until then.
     */
    public String cover, cover_size;

    @Column(name = "fans")
    public int fans;
    /**
     * Money-like values are kept as strings, so any arithmetic needs parsing by the caller.
     */
    @Column(name = "income")
    public String income;
    @Column(name = "income_banana")
    public String income_banana;
    @Column(name = "notice")
    public String notice;
    @Column(name = "remark")
    public String remark;
    @Column(name = "idcard")
    public String idcard;
    @Column(name = "restincome")
    public String restincome;
    @Column(name = "restincome_banana")
    public String restincome_banana;
    @Column(name = "updatetime")
    public String updatetime;
    /**
     * Not annotated, so it lives only in memory and is lost when the row is reloaded.
     */
    public String errmsg;
    @Column(name = "is_cert")
    public int is_cert;
    @Column(name = "is_broker")
    public int is_broker;
    /**
     * Stored as text, while HostinfoManager passes Integer.parseInt(status) on; a non-numeric
     * value only triggers a logged exception there.
     */
    @Column(name = "status")
    public String status;

    @Column(name = "coverAuditStatus")
    public int coverAuditStatus;
    @Column(name = "coverAuditMsg")
    public String coverAuditMsg;

    @Column(name = "weight")
    public int weight;


}
