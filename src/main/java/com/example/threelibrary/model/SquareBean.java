/*
 * A flat holder for every kind of post. Which fields matter depends on stype: an album share reads
 * the album fields, an article share the article fields, and a work or video post its own fields.
 * Only nickname, avatar, islike and likes_total have setters, so these are the only values the
 * client can change after parsing. cunMsg is the one public field.
 */
package com.example.threelibrary.model;

import java.io.Serializable;
import java.util.List;

/**
 * A post of the community feed and the diary. stype: 1 video, 3 work, 4 album share, 5 article
 * share, else text and images (sImages are storage keys, photos full photos). createTime is in
 * milliseconds; app is the app the post came from. It travels in Intents, so it is Serializable.
 */
public class SquareBean implements Serializable {
    private int id;
    private String mId;
    private String uid;
    private String nickname;
    private String avatar;
    private String summary;
    private long createTime;
    /**
     * sImages and photos are separate lists, and either may be null; the getter is spelled
     * getSImages, with a capital S.
     */
    private List<String> sImages;
    private List<Photo> photos;
    private String videoUrl;
    private String cover;
    /**
     * A primitive int, so a post without stype reads as 0 and falls into the text-and-images case.
     */
    private int stype;
    private int app;
    private String albumMsg;
    private String albumMId;
    private String albumCunId;
    private int albumFun;
    private int discuss_total;
    private int likes_total;
    /**
     * An int, not a boolean. setIslike and setLikes_total are separate, so update both together to
     * keep the flag and the count in step; for example, a count of 5 should become 6 when the flag
     * is switched on.
     */
    private int islike;
    private String article_title;
    private String article_des;
    private String article_coverImg;
    private String articleMId;
    private int article_articleType;
    /**
     * Public, unlike every other field, yet also readable through getCunMsg.
     */
    public String cunMsg;
    private String cunMId;
    private String address;
    private String addressCunMId;
    private String addressImgUrl;
    private String secondCategoryMId;

    public int getId() {
        return id;
    }

    public String getmId() {
        return mId;
    }

    public String getUid() {
        return uid;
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

    public String getSummary() {
        return summary;
    }

    public long getCreateTime() {
        return createTime;
    }

    public List<String> getSImages() {
        return sImages;
    }

    public List<Photo> getPhotos() {
        return photos;
    }

    public String getVideoUrl() {
        return videoUrl;
    }

    public String getCover() {
        return cover;
    }

    public int getStype() {
        return stype;
    }

    public int getApp() {
        return app;
    }

    public String getAlbumMsg() {
        return albumMsg;
    }

    public String getAlbumMId() {
        return albumMId;
    }

    public String getAlbumCunId() {
        return albumCunId;
    }

    public int getAlbumFun() {
        return albumFun;
    }

    public int getDiscuss_total() {
        return discuss_total;
    }

    public int getLikes_total() {
        return likes_total;
    }

    public int getIslike() {
        return islike;
    }

    public void setIslike(int islike) {
        this.islike = islike;
    }

    public void setLikes_total(int likes_total) {
        this.likes_total = likes_total;
    }

    public String getArticle_title() {
        return article_title;
    }

    public String getArticle_des() {
        return article_des;
    }

    public String getArticle_coverImg() {
        return article_coverImg;
    }

    public String getArticleMId() {
        return articleMId;
    }

    public int getArticle_articleType() {
        return article_articleType;
    }

    public String getCunMsg() {
        return cunMsg;
    }

    public String getCunMId() {
        return cunMId;
    }

    public String getAddress() {
        return address;
    }

    public String getAddressCunMId() {
        return addressCunMId;
    }

    public String getAddressImgUrl() {
        return addressImgUrl;
    }

    public String getSecondCategoryMId() {
        return secondCategoryMId;
    }
}
