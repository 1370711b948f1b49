/*
 * Serializable user record whose plain fields are read and written through getters and setters,
 * plus display values derived from gender, level, remark and userName. The level getters map the
 * same numeric level to an icon resource, a level title or an upgrade hint, each with its own
 * fallback for levels outside its cases. getUserName prefers the remark over the stored name, so
 * setUserName followed by getUserName does not always return what was set.
 */
package com.dx.carmany.module.common.user;

import android.text.TextUtils;

import com.dx.carmany.module.common.R;

import java.io.Serializable;

public class UserModel implements Serializable {
    private String id;
    private String imgUrl;
    /**
     * isFriend, isAdmin and authStatus are kept as raw ints; no code here gives meaning to their
     * values.
     */
    private int isFriend;
    private int isAdmin;
    private int level;
    private int gender;
    private String userName;
    private String vipEndTime;
    private String svipEndTime;
    private String remark;
    private String dxId;
    private int type;
    private String companyUrl;
    private String companyNum;
    private String legalPerson;
    private String businessSpace;
    private String identityCode;
    private String realName;
    private String mobile;
    private int authStatus;
    private String addr;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getImgUrl() {
        return imgUrl;
    }

    public void setImgUrl(String imgUrl) {
        this.imgUrl = imgUrl;
    }

    public int getIsFriend() {
        return isFriend;
    }

    public void setIsFriend(int isFriend) {
        this.isFriend = isFriend;
    }

    /**
     * Only 0 maps to 女; every other value, including unknown ones, yields 男.
     */
    public String getGenderString() {
        return gender == 0 ? "女" : "男";
    }

    /**
     * Returns a drawable resource id for levels 2, 3 and 4, and 0 for any other level, so callers
     * must treat 0 as no icon.
     */
    public int getLevelIcon() {
        if (level == 2) {
            return R.drawable.com_ic_level_vip_normal;
        } else if (level == 3) {
            return R.drawable.com_ic_level_vip_super;
        } else if (level == 4) {
            return R.drawable.com_ic_level_vip_diamond;
        }
        return 0;
    }

    /**
     * Same level cases as getLevelIcon, returning a title string, or null when level is not 2, 3
     * or 4.
     */
    public String getLevelString() {
        if (level == 2) {
            return "普通会员";
        } else if (level == 3) {
            return "超级会员";
        } else if (level == 4) {
            return "钻石会员";
        }
        return null;
    }

    /**
     * Unlike the other level getters this also covers level 1, with an upgrade hint. Level 2 gives
     * an empty string rather than null, while any level outside 1 to 4 gives null.
     */
    public String getVipString() {
        if (level == 1) {
            return "升级为普通会员可不限发帖数量";
        } else if (level == 2) {
            return "";
        } else if (level == 3) {
            return "您已是永久超级会员";
        } else if (level == 4) {
            return "您已是永久钻石会员";
        }
        return null;
    }

    /**
     * A non-empty remark replaces the stored name; otherwise a null or empty userName falls back
     * to 佚名. Example: remark "" and userName null return 佚名, while remark "x" returns "x" whatever
     * userName holds.
     */
    public String getUserName() {
        if (!TextUtils.isEmpty(getRemark())) {
            return getRemark();
        }
        return TextUtils.isEmpty(userName) ? "佚名" : userName;
    }

    /**
     * Stores the raw name; getUserName may still return the remark instead.
     */
    public void setUserName(String userName) {
        this.userName = userName;
    }

    public int getGender() {
        return gender;
    }

    public void setGender(int gender) {
        this.gender = gender;
    }

    public int getLevel() {
        return level;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public String getVipEndTime() {
        return vipEndTime;
    }

    public void setVipEndTime(String vipEndTime) {
        this.vipEndTime = vipEndTime;
    }

    public String getSvipEndTime() {
        return svipEndTime;
    }

    public void setSvipEndTime(String svipEndTime) {
        this.svipEndTime = svipEndTime;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getCompanyUrl() {
        return companyUrl;
    }

    public void setCompanyUrl(String companyUrl) {
        this.companyUrl = companyUrl;
    }

    public String getCompanyNum() {
        return companyNum;
    }

    public void setCompanyNum(String companyNum) {
        this.companyNum = companyNum;
    }

    public String getLegalPerson() {
        return legalPerson;
    }

    public void setLegalPerson(String legalPerson) {
        this.legalPerson = legalPerson;
    }

    public String getBusinessSpace() {
        return businessSpace;
    }

    public void setBusinessSpace(String businessSpace) {
        this.businessSpace = businessSpace;
    }

    public String getIdentityCode() {
        return identityCode;
    }

    public void setIdentityCode(String identityCode) {
        this.identityCode = identityCode;
    }

    public String getRealName() {
        return realName;
    }

    public void setRealName(String realName) {
        this.realName = realName;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public int getAuthStatus() {
        return authStatus;
    }

    public void setAuthStatus(int authStatus) {
        this.authStatus = authStatus;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public String getDxId() {
        return dxId;
    }

    public void setDxId(String dxId) {
        this.dxId = dxId;
    }

    public String getAddr() {
        return addr;
    }

    public void setAddr(String addr) {
        this.addr = addr;
    }

    public int getIsAdmin() {
        return isAdmin;
    }

    public void setIsAdmin(int admin) {
        isAdmin = admin;
    }
}
