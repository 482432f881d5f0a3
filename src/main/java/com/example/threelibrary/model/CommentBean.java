/*
 * avatar is the only field with a setter, so it can be replaced after parsing; the other fields
 * are getters only. createTime is a primitive long and reads 0 when unset.
 */
package com.example.threelibrary.model;

/**
 * A comment as /discussDetail sends it. createTime is in milliseconds.
 */
public class CommentBean {
    private String avatar;
    private String nickname;
    private String content;
    private long createTime;

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public String getNickname() {
        return nickname;
    }

    public String getContent() {
        return content;
    }

    public long getCreateTime() {
        return createTime;
    }
}
