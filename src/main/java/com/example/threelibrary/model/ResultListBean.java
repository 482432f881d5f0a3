/*
 * Declares only the raw getDataList, the same signature that ResultBean implements.
 */
package com.example.threelibrary.model;

import java.util.List;

/**
 * A result that carries a list. ResultBean is one, so a parsed list result can be read as this.
 */
public interface ResultListBean<T> {
    List getDataList();
}
