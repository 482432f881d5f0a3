/*
 * Holds a code and data with chainable setters; code defaults to 0 and the success value is 1001.
 */
package com.example.threelibrary.util;

public class SimpleResult {
    public static final Integer SUCCESS_CODE = 1001;
    private String message = "";
    private Integer code = 0;

    public Integer getCode() {
    return code;
    }

    private Object data = null;


    public SimpleResult setData(Object data) {
        this.data = data;
        return this;
    }

    public SimpleResult setCode(Integer code) {
        this.code = code;
        return this;
    }
}
