/*
 * typeCode is a primitive int, so an envelope without it reads as 0, which callers testing for 1
 * treat as a failure. createTime is likewise 0 until set. setData and setDataList take untyped
 * values, so the element type is whatever the parser supplies.
 */
package com.example.threelibrary.model;

import java.util.List;

/**
 * The server's answer envelope: typeCode (1 = ok), msg, data or, for lists, dataList.
 */
public class ResultBean<T> implements ResultListBean<T> {
    private int typeCode;
    private String msg;
    private T data;
    private List<T> dataList;
    /** The cursor of the next page of a list. */
    private long createTime;

    public int getTypeCode() {
        return typeCode;
    }

    public String getMsg() {
        return msg;
    }

    public T getData() {
        return data;
    }

    public void setData(Object data) {
        this.data = (T) data;
    }

    public List getDataList() {
        return dataList;
    }

    public void setDataList(List dataList) {
        this.dataList = dataList;
    }

    public long getCreateTime() {
        return createTime;
    }
}
