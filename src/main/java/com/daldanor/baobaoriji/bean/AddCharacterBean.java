/*
 * Holds three string values, onlyId, upload_img and radius_edittext, as public fields with
 * matching getters and setters, so callers can read or write them either directly or through the
 * accessors.
 */
package com.daldanor.baobaoriji.bean;

public class AddCharacterBean {
    public String onlyId;
    public String upload_img;
    public String radius_edittext;

    public String getOnlyId() {
        return onlyId;
    }

    public String getRadius_edittext() {
        return radius_edittext;
    }

    public String getUpload_img() {
        return upload_img;
    }

    public void setOnlyId(String onlyId) {
        this.onlyId = onlyId;
    }

    public void setRadius_edittext(String radius_edittext) {
        this.radius_edittext = radius_edittext;
    }

    public void setUpload_img(String upload_img) {
        this.upload_img = upload_img;
    }
}
