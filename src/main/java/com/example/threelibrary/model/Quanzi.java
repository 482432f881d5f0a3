/*
 * Write-only: uid and summary have setters and no getters.
 */
package com.example.threelibrary.model;

/**
 * A circle post being built: who posts it and its text.
 */
public class Quanzi {
    private String uid;
    private String summary;

    public void setUid(String uid) {
        this.uid = uid;
    }

    public void setSummary(String summary) {
        this.summary = summary;
    }
}
