/*
 * Holds one draft's text as a plain bean with a getter and setter, so it can go to JSON and back.
 */
package com.daldanor.baobaoriji.bean;

/**
 * A diary draft (a "mail" to the future): its text. Saved in the preferences as JSON.
 */
public class MailBean {
    private String content;

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }
}
