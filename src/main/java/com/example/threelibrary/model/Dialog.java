/*
 * A read-only pair of webTitle and webUrl, with getters and no setters.
 */
package com.example.threelibrary.model;

/**
 * A web page to show: its title and address.
 */
public class Dialog {
    private String webTitle;
    private String webUrl;

    public String getWebTitle() {
        return webTitle;
    }

    public String getWebUrl() {
        return webUrl;
    }
}
