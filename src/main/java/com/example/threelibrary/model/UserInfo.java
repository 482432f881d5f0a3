/*
 * Holds the signed-in user's record with plain get/set pairs and no checks. TrStatic rebuilds it
 * from the preferences on every getUserInfo call, so a copy changed here is not stored until it is
 * written back.
 */
package com.example.threelibrary.model;

/**
 * The signed-in user, kept in the preferences as JSON under "userinfo". unionID is set when QQ
 * is bound, openid when WeChat is.
 */
public class UserInfo {
    /**
     * TrStatic.getUuid reads this; null, "" or the text "null" all count as signed out in
     * checkLogin, because StringUtils.isEmpty covers the three.
     */
    private String uuid;
    private String nickname;
    private String avatar;
    private String tel;
    private String unionID;
    private String openid;
    /**
     * Starts at 0; TrStatic.isAdminUser accepts exactly 1, so any other value counts as an
     * ordinary user.
     */
    private int admin;

    public String getUuid() {
        return uuid;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public String getTel() {
        return tel;
    }

    public void setTel(String tel) {
        this.tel = tel;
    }

    public String getUnionID() {
        return unionID;
    }

    public void setUnionID(String unionID) {
        this.unionID = unionID;
    }

    public String getOpenid() {
        return openid;
    }

    public void setOpenid(String openid) {
        this.openid = openid;
    }

    /** 1 for a user the server made administrator. */
    public int getAdmin() {
        return admin;
    }

    public void setAdmin(int admin) {
        this.admin = admin;
    }
}
