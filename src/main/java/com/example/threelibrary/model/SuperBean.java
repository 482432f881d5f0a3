/*
 * Holds one item of a server list, so most fields are filled only for the kind of item an answer
 * describes, and the rest stay 0 or null. Only mId, uuid and imgList have setters; the public name
 * and mId can also be written directly. TrStatic keeps saved villages as a JSON array of these and
 * reads getmId and getName when it opens a village's list or map page. ImgListBean holds one image
 * entry of imgList.
 */
package com.example.threelibrary.model;

import java.util.List;

/**
 * A general item: a cun (village), an app, a book chapter, a user, a weather answer, an avatar
 * choice. Every caller reads the fields its own answer carries. name and mId are also read
 * directly.
 */
public class SuperBean {
    private int id;
    public String mId;
    public String name;
    private String uid;
    private String uuid;
    private String summary;
    private String coverImg;
    private int coverImgId;
    private String avatar;
    private String appId;
    private String chapterMId;
    private String adcode;
    private String cityName;
    private String contactName;
    private int hasGuanzhu;
    private String downUrl;
    private int down_type;
    private String package_name;
    private List<ImgListBean> imgList;

    public int getId() {
        return id;
    }

    public String getmId() {
        return mId;
    }

    public void setmId(String mId) {
        this.mId = mId;
    }

    public String getName() {
        return name;
    }

    public String getUid() {
        return uid;
    }

    public String getUuid() {
        return uuid;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }

    public String getSummary() {
        return summary;
    }

    public String getCoverImg() {
        return coverImg;
    }

    public int getCoverImgId() {
        return coverImgId;
    }

    public String getAvatar() {
        return avatar;
    }

    public String getAppId() {
        return appId;
    }

    public String getChapterMId() {
        return chapterMId;
    }

    public String getAdcode() {
        return adcode;
    }

    public String getCityName() {
        return cityName;
    }

    public String getContactName() {
        return contactName;
    }

    public int getHasGuanzhu() {
        return hasGuanzhu;
    }

    public String getDownUrl() {
        return downUrl;
    }

    public int getDown_type() {
        return down_type;
    }

    public String getPackage_name() {
        return package_name;
    }

    /**
     * Returns null, not an empty list, when the answer had no images, so check before iterating.
     */
    public List<ImgListBean> getImgList() {
        return imgList;
    }

    public void setImgList(List<ImgListBean> imgList) {
        this.imgList = imgList;
    }

    /** A screenshot of an app with its caption. */
    public static class ImgListBean {
        private String url;
        private String text;

        public String getUrl() {
            return url;
        }

        public String getText() {
            return text;
        }
    }
}
