/*
 * A mutable holder of the three values a share needs, set and read through plain accessors with no
 * checks.
 */
package com.jgl.baselibrary.model;

/**
 * What to share: the item, its fun code and its detail type.
 */
public class ShareInfo {
    private String mId;
    /**
     * Stays 0 until setFun is called.
     */
    private int fun;
    private String detailType;

    public String getmId() {
        return mId;
    }

    public void setmId(String mId) {
        this.mId = mId;
    }

    public int getFun() {
        return fun;
    }

    public void setFun(int fun) {
        this.fun = fun;
    }

    public String getDetailType() {
        return detailType;
    }

    public void setDetailType(String detailType) {
        this.detailType = detailType;
    }
}
