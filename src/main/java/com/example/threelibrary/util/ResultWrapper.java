/*
 * Holds a response's code, message and data with chainable setters; code starts at 0, so a new
 * instance does not equal SUCCESS_CODE (1001) until setCode is called.
 */
package com.example.threelibrary.util;

public class ResultWrapper {
    public static final Integer SUCCESS_CODE = 1001;
    private String message = "";
    private Integer code = 0;

    public Object getData() {
        return data;
    }

    public Integer getCode() {
        return code;
    }

    private Object data = null;


    public ResultWrapper setData(Object data) {
        this.data = data;
        return this;
    }

    public ResultWrapper setMessage(String message) {
        this.message = message;
        return this;
    }


    public ResultWrapper setCode(Integer code) {
        this.code = code;
        return this;
    }
}
