/*
 * Getters only. diaryList is null when never set, as well as possibly empty, so check both before
 * iterating.
 */
package com.example.threelibrary.model;

import java.util.List;

/**
 * One day of the diary: title is the day ("yyyy-MM-dd"), diaryList its posts.
 */
public class DiaryListBean {
    private String title;
    private List<SquareBean> diaryList;

    public String getTitle() {
        return title;
    }

    public List<SquareBean> getDiaryList() {
        return diaryList;
    }
}
