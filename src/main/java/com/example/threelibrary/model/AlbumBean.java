/*
 * Has getters only, so name, summary and coverImg keep whatever deserialisation put in them, or
 * stay null.
 */
package com.example.threelibrary.model;

/**
 * An album as the server sends it (/getAlbumLists, /getAlbumDetail).
 */
public class AlbumBean {
    private String name;
    private String summary;
    private String coverImg;

    public String getName() {
        return name;
    }

    public String getSummary() {
        return summary;
    }

    public String getCoverImg() {
        return coverImg;
    }
}
