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
        if (isEncrypt) json = params != null ? TrStatic.encryptResponse(params, json) : TrStatic.encryptString(json);
        Gson gson = new Gson();
        ResultBean res = gson.fromJson(json, ResultBean.class);
        if (cls == null) {
            return res;
        }
        String json2 = JSON.toJSONString(res.getData());
        final Object dnew = gson.fromJson(json2, cls);
        res.setData(dnew);
        return res;
    }

    public static ResultBean parseResultList(String json, Class cls) {
        json = TrStatic.encryptString(json);
        Gson gson = new Gson();
        final ResultBean reso = gson.fromJson(json, ResultBean.class);
        String json2 = JSON.toJSONString(reso.getData());
        GenericListType mListType = new GenericListType(cls);
        reso.setDataList((List) gson.fromJson(json2, mListType));
        return reso;
    }

    public static ResultBean parseResultListDirect(String json, Class cls) {
        Gson gson = new Gson();
        final ResultBean reso = gson.fromJson(json, ResultBean.class);
        String json2 = JSON.toJSONString(reso.getData());
        GenericListType mListType = new GenericListType(cls);
        reso.setDataList((List) gson.fromJson(json2, mListType));
        return reso;
    }

    public static ResultBean parseResultRaw(String json, Class cls) {
        return parseResultWithFlag(json, cls, false);
    }
}
