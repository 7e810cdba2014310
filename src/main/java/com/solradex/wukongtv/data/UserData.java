/*
 * A user profile record mapped to the "UserData" table through xUtils column annotations, keyed by
 * a qid that the caller supplies. Most numeric values are stored as text: the int getters for exp,
 * is_new_user, peach, ptb and sex parse that text and fall back to 0, and the matching int setters
 * write the number back as decimal text. Share data exists twice, as raw text columns (share,
 * share_before_living, living_share) and as parsed ShareInfo objects. The ShareInfo objects,
 * hostinfo and roominfo have no column, so only the text columns reach the database.
 */
package com.solradex.wukongtv.data;

import com.solradex.framework.data.GPData;
import com.solradex.framework.util.tools.GPCheckText;

import org.xutils.db.annotation.Column;
import org.xutils.db.annotation.Table;

@Table(name = "UserData")
public class UserData extends GPData{
	
	/**
	 * autoGen is false, so qid is not generated and must be set before the record is saved; it is
	 * the row's primary key.
	 */
	@Column(name = "qid", isId= true, autoGen = false)
	public String qid;
	@Column(name = "nickname")
	public String nickname;
	@Column(name = "avatar")
	public String avatar;
	@Column(name = "sex")
	public String sex;
	@Column(name = "sign")
	public String sign;
	@Column(name = "age")
	public String age;
	@Column(name = "astro")
	public String astro;
	@Column(name = "address")
	public String address;
	@Column(name = "exp")
	public String exp;
	@Column(name = "user_level_num")
	public String user_level_num;
	@Column(name = "user_level")
	public String user_level;
	@Column(name = "peach")
	public String peach;
	@Column(name = "area")
	public String area;
	@Column(name = "updatetime")
	public String updatetime;
	@Column(name = "ptb")
	public String ptb;
	/**
	 * The only boolean column; every other stored value is a string.
	 */
	@Column(name = "is_followed")
	public boolean is_followed;
	@Column(name = "user_vip_level_num")
	public String user_vip_level_num;
	@Column(name = "user_vip_level")
	public String user_vip_level;
	@Column(name = "share")
	public String share;
	@Column(name = "share_before_living")
	public String share_before_living;
	@Column(name = "living_share")
	public String living_share;
	@Column(name = "is_new_user")
	public String is_new_user;
	// 以下信息非数据库存储信息

	public Hostinfo hostinfo;
	public Roominfo roominfo;
	public ShareInfo shareInfo;
	public ShareInfo beforeLivingShareInfo;// 直播前分享信息
	public ShareInfo livingShareInfo;// 直播中分享信息

	public String getAddress() {
		return address;
	}

	public String getAge() {
		return age;
	}

	public String getArea() {
		return area;
	}

	public String getAstro() {
		return astro;
	}

	public String getAvatar() {
		return avatar;
	}

	/**
	 * Returns the raw share_before_living text, not the parsed beforeLivingShareInfo.
	 */
	public String getBeforeLivingShare() {
		return share_before_living;
	}

	public ShareInfo getBeforeLivingShareInfo() {
		return beforeLivingShareInfo;
	}

	/**
	 * Concatenating with "" turns a null field into the text "null" before the check, so the check
	 * never sees null; text that fails the check yields 0 instead of an exception.
	 */
	public int getExp() {
		if(GPCheckText.isNumeric(""+exp)){
			return Integer.parseInt(exp);
		}else{
			return 0;
		}
	}

	public Hostinfo getHostinfo() {
		return hostinfo;
	}

	public int getIs_new_user() {
		if(GPCheckText.isNumeric(""+is_new_user)){
			return Integer.parseInt(is_new_user);
		}else{
			return 0;
		}
	}

	public ShareInfo getLivingShareInfo() {
		return livingShareInfo;
	}

	/**
	 * Returns the raw living_share column text; the parsed form is held separately in
	 * livingShareInfo.
	 */
	public String getLivintShare() {
		return living_share;
	}

	public String getNickname() {
		return nickname;
	}

	public int getPeach() {
		if(GPCheckText.isNumeric(""+peach)){
			return Integer.parseInt(peach);
		}else{
			return 0;
		}
	}

	public int getPtb() {
		if(GPCheckText.isNumeric(""+ptb)){
			return Integer.parseInt(ptb);
		}else{
			return 0;
		}
	}

	public String getQid() {
		return qid;
	}

	public Roominfo getRoominfo() {
		return roominfo;
	}

	/**
	 * Example: a stored "1" returns 1, and non-numeric text returns 0, so 0 is also what an unset
	 * value reads as.
	 */
	public int getSex() {
		if(GPCheckText.isNumeric(""+sex)){
			return Integer.parseInt(sex);
		}else{
			return 0;
		}
	}

	public String getShare() {
		return share;
	}
	public ShareInfo getShareInfo() {
		return shareInfo;
	}

	public String getSign() {
		return sign;
	}
	public String getUpdatetime() {
		return updatetime;
	}
	public String getUser_level() {
		return user_level;
	}
	public String getUser_level_num() {
		return user_level_num;
	}
	public String getUser_vip_level() {
		return user_vip_level;
	}
	public String getUser_vip_level_num() {
		return user_vip_level_num;
	}
	public boolean isIs_followed() {
		return is_followed;
	}
	public void setAddress(String address) {
		this.address = address;
	}
	public void setAge(String age) {
		this.age = age;
	}
	public void setArea(String area) {
		this.area = area;
	}
	public void setAstro(String astro) {
		this.astro = astro;
	}
	public void setAvatar(String avatar) {
		this.avatar = avatar;
	}
	/**
	 * Writes only the raw column; beforeLivingShareInfo is left as it was, so the two can
	 * disagree.
	 */
	public void setBeforeLivingShare(String share) {
		this.share_before_living = share;
	}

	public void setBeforeLivingShareInfo(ShareInfo beforeLivingShareInfo) {
		this.beforeLivingShareInfo = beforeLivingShareInfo;
	}

	/**
	 * Example: setExp(120) stores "120", which getExp parses back to 120.
	 */
	public void setExp(int exp) {
		this.exp = ""+exp;
	}

	public void setHostinfo(Hostinfo hostinfo) {
		this.hostinfo = hostinfo;
	}

	public void setIs_followed(boolean is_followed) {
		this.is_followed = is_followed;
	}

	public void setIs_new_user(int is_new_user) {
		this.is_new_user = ""+is_new_user;
	}

	public void setLivingShare(String share) {
		this.living_share = share;
	}

	public void setLivingShareInfo(ShareInfo livingShareInfo) {
		this.livingShareInfo = livingShareInfo;
	}

	public void setNickname(String nickname) {
		this.nickname = nickname;
	}

	public void setPeach(int peach) {
		this.peach = ""+peach;
	}

	public void setPtb(int ptb) {
		this.ptb = ""+ptb;
	}

	public void setQid(String qid) {
		this.qid = qid;
	}

	public void setRoominfo(Roominfo roominfo) {
		this.roominfo = roominfo;
	}

	public void setSex(int sex) {
		this.sex = ""+sex;
	}

	/**
	 * This overload sets the in-memory shareInfo; the String overload below sets the stored share
	 * column, and neither updates the other.
	 */
	public void setShare(ShareInfo shareInfo) {
		this.shareInfo = shareInfo;
	}
	public void setShare(String share) {
		this.share = share;
	}
	public void setSign(String sign) {
		this.sign = sign;
	}

	public void setUpdatetime(String updatetime) {
		this.updatetime = updatetime;
	}

	public void setUser_level(String user_level) {
		this.user_level = user_level;
	}


	public void setUser_level_num(String user_level_num) {
		this.user_level_num = user_level_num;
	}

	public void setUser_vip_level(String user_vip_level) {
		this.user_vip_level = user_vip_level;
	}

	public void setUser_vip_level_num(String user_vip_level_num) {
		this.user_vip_level_num = user_vip_level_num;
	}

}
