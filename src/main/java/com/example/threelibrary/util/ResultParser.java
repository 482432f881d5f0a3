/*
 * Turns a server response string into a ResultBean, optionally decrypting it through TrStatic
 * first. Each variant parses the envelope with Gson, re-serializes getData with fastjson, then
 * parses that JSON again with Gson as the requested class, or as a list of it stored in dataList.
 * The public methods differ only in whether they decrypt, whether request params go to the
 * decryption, and whether data holds one object or a list.
 */
package com.example.threelibrary.util;

import com.alibaba.fastjson.JSON;
import com.example.threelibrary.model.ResultBean;
import com.google.gson.Gson;

import java.util.List;

import org.xutils.http.RequestParams;

public abstract class ResultParser {
    public static ResultBean parseResult(String json, Class cls) {
        return parseResultWithFlag(json, cls, true);
    }

    public static ResultBean parseResultWithFlag(String json, Class cls, boolean isEncrypt) {
        return parseResultFull(null, json, cls, isEncrypt);
    }

    public static ResultBean parseResultFromRequest(RequestParams params, String json, Class cls) {
        return parseResultFull(params, json, cls, true);
    }

    public static ResultBean parseResultFull(RequestParams params, String json, Class cls, boolean isEncrypt) {
        // With params, decryptResponse receives the request as well as the body; without them,
        // decryptString uses the body alone. When isEncrypt is false, neither is called.
        if (isEncrypt) json = params != null ? TrStatic.decryptResponse(params, json) : TrStatic.decryptString(json);
        Gson gson = new Gson();
        ResultBean res = gson.fromJson(json, ResultBean.class);
        // A null cls leaves data in whatever generic form Gson produced.
        if (cls == null) {
            return res;
        }
        String dataJson = JSON.toJSONString(res.getData());
        res.setData(gson.fromJson(dataJson, cls));
        return res;
    }

    public static ResultBean parseResultList(String json, Class cls) {
        json = TrStatic.decryptString(json);
        Gson gson = new Gson();
        final ResultBean result = gson.fromJson(json, ResultBean.class);
        String dataJson = JSON.toJSONString(result.getData());
        // The GenericListType built from cls gives Gson the element type of the list.
        GenericListType listType = new GenericListType(cls);
        result.setDataList((List) gson.fromJson(dataJson, listType));
        return result;
    }

    /**
     * Same as parseResultList, except that the input is never decrypted.
     */
    public static ResultBean parseResultListDirect(String json, Class cls) {
        Gson gson = new Gson();
        final ResultBean result = gson.fromJson(json, ResultBean.class);
        String dataJson = JSON.toJSONString(result.getData());
        GenericListType listType = new GenericListType(cls);
        result.setDataList((List) gson.fromJson(dataJson, listType));
        return result;
    }

    public static ResultBean parseResultRaw(String json, Class cls) {
        return parseResultWithFlag(json, cls, false);
    }
}
