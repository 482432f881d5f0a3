/*
 * Every field has a getter and no setter except selected, the only value the client can change.
 * collectType is an int code and collectId is text. parentMId, vIndex, detailType and playUrl are
 * carried as received. vIndex is a primitive int, so it reads 0 when never set.
 */
package com.example.threelibrary.model;

/**
 * One collected item. collectType: 1 and 1001 video, 4 music, 3 article, 2 circle, 26 image.
 * selected marks the item that is playing.
 */
public class CollectBean {
    private String title;
    private String coverImg;
    private int collectType;
    private String collectId;
    private String parentMId;
    private int vIndex;
    private String detailType;
    private String playUrl;
    private boolean selected;

    public String getTitle() {
        return title;
    }

    public String getCoverImg() {
        return coverImg;
    }

    public int getCollectType() {
        return collectType;
    }

    public String getCollectId() {
        return collectId;
    }

    public String getParentMId() {
        return parentMId;
    }

    public int getvIndex() {
        return vIndex;
    }

    public String getDetailType() {
        return detailType;
    }

    public String getPlayUrl() {
        return playUrl;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
