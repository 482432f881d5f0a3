/*
 * Getters only. title, content, coverImg and mId are text, and fromWhere is a primitive int, so it
 * reads 0 rather than null when never set.
 */
package com.example.threelibrary.model;

/**
 * A book row of the search results. fromWhere says which source the book comes from.
 */
public class BookInfo {
    private String title;
    private String content;
    private String coverImg;
    private String mId;
    private int fromWhere;

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }

    public String getCoverImg() {
        return coverImg;
    }

    public String getmId() {
        return mId;
    }

    public int getFromWhere() {
        return fromWhere;
    }
}
