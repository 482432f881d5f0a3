/*
 * Builds one EventBus message through chained setters: setCode, setType and setData each return
 * the message, as in new EventMessage().setCode(c).setData(d). getKey, getName, getType and
 * getAction all read the one key field, which setType or the one-argument constructor sets.
 */
package com.example.threelibrary.util;

/**
 * The app's EventBus message: an int code, a string key and a data object.
 */
public class EventMessage {
    /**
     * Starts at 0, and setCode takes an int, so getCode never returns null.
     */
    private Integer code = 0;
    private String key;
    private Object data;

    public EventMessage() {
    }

    public EventMessage(String key) {
        this.key = key;
    }

    public Integer getCode() {
        return code;
    }

    public EventMessage setCode(int code) {
        this.code = code;
        return this;
    }

    public Object getData() {
        return data;
    }

    public EventMessage setData(Object data) {
        this.data = data;
        return this;
    }

    public String getKey() {
        return key;
    }

    public String getName() {
        return key;
    }

    public String getType() {
        return key;
    }

    public String getAction() {
        return key;
    }

    public EventMessage setType(String key) {
        this.key = key;
        return this;
    }

    /** A receiver's acknowledgement; the message keeps no state for it, since nothing asks. */
    public void handle() {
    }
}
