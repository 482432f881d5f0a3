/*
 * Each of the four flags has its own setter, and all start false. disableDown is phrased
 * negatively, so its false default allows download, while the other three flags default to not
 * offered. mId is the value the photo viewer sends as mId to /delPhoto. createTime is a primitive
 * long, so it reads 0 when unset.
 */
package com.example.threelibrary.model;

import java.io.Serializable;

/**
 * One photo. The flags tell the photo viewer what it may offer (download, collect, delete,
 * un-collect). createTime is in milliseconds.
 */
public class Photo implements Serializable {
    private String imgUrl;
    private String mId;
    private long createTime;
    private boolean disableDown;
    private boolean canCollect;
    private boolean canDel;
    private boolean canUnCollect;

    public String getImgUrl() {
        return imgUrl;
    }

    public void setImgUrl(String imgUrl) {
        this.imgUrl = imgUrl;
    }

    public String getmId() {
        return mId;
    }

    public void setmId(String mId) {
        this.mId = mId;
    }

    public long getCreateTime() {
        return createTime;
    }

    public boolean isDisableDown() {
        return disableDown;
    }

    public void setDisableDown(boolean disableDown) {
        this.disableDown = disableDown;
    }

    public boolean isCanCollect() {
        return canCollect;
    }

    public void setCanCollect(boolean canCollect) {
        this.canCollect = canCollect;
    }

    public boolean isCanDel() {
        return canDel;
    }

    public void setCanDel(boolean canDel) {
        this.canDel = canDel;
    }

    public boolean isCanUnCollect() {
        return canUnCollect;
    }

    public void setCanUnCollect(boolean canUnCollect) {
        this.canUnCollect = canUnCollect;
    }
}
