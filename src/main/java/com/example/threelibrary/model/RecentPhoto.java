/*
 * A plain mutable pair with a getter and setter for each field. setPhotoList keeps the list it is
 * given rather than a copy, so later changes to that list show up here.
 */
package com.example.threelibrary.model;

import java.util.List;

/**
 * One group of recent photos: title is the day, photoList its photos.
 */
public class RecentPhoto {
    private String title;
    private List<Photo> photoList;

    public String getTitle() {
        return title;
    }

    public List<Photo> getPhotoList() {
        return photoList;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setPhotoList(List<Photo> photoList) {
        this.photoList = photoList;
    }
}
