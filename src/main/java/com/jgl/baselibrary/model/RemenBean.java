/*
 * A plain Serializable holder for one playable item, with no logic beyond its getters and setters.
 */
package com.jgl.baselibrary.model;

import java.io.Serializable;

/**
 * A video (or track) to open. from names the source ("优酷", "戏缘", "cctv"), status is "离线"
 * for a downloaded one. It travels in Intents, so it is Serializable.
 */
public class RemenBean implements Serializable {
    /**
     * id, videoUrl and fun declare no setter, so no method of this class changes them after
     * construction.
     */
    private int id;
    private String title;
    private String coverImg;
    private String mId;
    private String parentMId;
    private int vIndex;
    private String from;
    private String status;
    private String videoUrl;
    private String detailType;
    private int fun;

    public int getId() {
        return id;
    }

    /**
     * Returns the same value as getTitle; both read title.
     */
    public String getName() {
        return title;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getCoverImg() {
        return coverImg;
    }

    public void setCoverImg(String coverImg) {
        this.coverImg = coverImg;
    }

    public String getmId() {
        return mId;
    }

    public void setmId(String mId) {
        this.mId = mId;
    }

    public String getParentMId() {
        return parentMId;
    }

    public void setParentMId(String parentMId) {
        this.parentMId = parentMId;
    }

    public int getvIndex() {
        return vIndex;
    }

    public void setvIndex(int vIndex) {
        this.vIndex = vIndex;
    }

    public String getFrom() {
        return from;
    }

    public void setFrom(String from) {
        this.from = from;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getVideoUrl() {
        return videoUrl;
    }

    public String getDetailType() {
        return detailType;
    }

    public void setDetailType(String detailType) {
        this.detailType = detailType;
    }

    public int getFun() {
        return fun;
    }
}
