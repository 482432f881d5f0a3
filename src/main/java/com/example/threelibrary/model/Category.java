/*
 * Getters only. hasGuanzhu is a primitive int and so 0 when unset. cType and cSecondType are boxed
 * Integers that can stay null, so callers comparing them to ints must check for null first,
 * because unboxing null throws.
 */
package com.example.threelibrary.model;

import java.io.Serializable;

/**
 * A category: its feed header (/getCategoryDetail) and a search tab (cType, cSecondType).
 * It travels in a Bundle, so it is Serializable. hasGuanzhu is 1 when the user follows it.
 */
public class Category implements Serializable {
    private String mId;
    private String name;
    private String imgUrl;
    private String discription;
    private int hasGuanzhu;
    private Integer cType;
    private Integer cSecondType;

    public String getmId() {
        return mId;
    }

    public String getName() {
        return name;
    }

    public String getImgUrl() {
        return imgUrl;
    }

    public String getDiscription() {
        return discription;
    }

    public int getHasGuanzhu() {
        return hasGuanzhu;
    }

    public Integer getcType() {
        return cType;
    }

    public Integer getcSecondType() {
        return cSecondType;
    }
}
