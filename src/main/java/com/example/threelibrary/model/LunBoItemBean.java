/*
 * Only title and cunId have setters, so those two can be changed after the item is built; mId,
 * coverImg, contentType and bundleExtra are getters only. Every field is text, so compare ids and
 * contentType with equals, not ==.
 */
package com.example.threelibrary.model;

/**
 * An item of a list or carousel: a category tile, a recommended cun, a fun entry.
 * contentType "other" means bundleExtra holds an activity to open.
 */
public class LunBoItemBean {
    private String mId;
    private String title;
    private String coverImg;
    private String cunId;
    private String contentType;
    private String bundleExtra;

    public String getmId() {
        return mId;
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

    public String getCunId() {
        return cunId;
    }

    public void setCunId(String cunId) {
        this.cunId = cunId;
    }

    public String getContentType() {
        return contentType;
    }

    public String getBundleExtra() {
        return bundleExtra;
    }
}
