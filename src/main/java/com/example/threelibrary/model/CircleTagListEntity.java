/*
 * Holds only the tag's int id, read through getId.
 */
package com.example.threelibrary.model;

/**
 * A tag that a post can carry; posts send the ids of their tags.
 */
public class CircleTagListEntity {
    private int id;

    public int getId() {
        return id;
    }
}
