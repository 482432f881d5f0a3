/*
 * A single mutable text field, summary, with a setter and getter and no other state.
 */
package com.example.threelibrary.model;

/**
 * A plain event payload holding one text, e.g. the weather summary.
 */
public class CommonBean {
    private String summary;

    public void setSummary(String summary) {
        this.summary = summary;
    }

    public String getSummary() {
        return summary;
    }
}
