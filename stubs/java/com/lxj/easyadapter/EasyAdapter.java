// Stand-in for com.lxj:easyadapter EasyAdapter: every row from one layout, bound by the subclass.
package com.lxj.easyadapter;

import java.util.List;

public abstract class EasyAdapter<T> extends MultiItemTypeAdapter<T> {
    private final int mLayoutId;

    public EasyAdapter(List<T> data, int layoutId) {
        super(data);
        mLayoutId = layoutId;
    }

    @Override
    int layoutId(int position) {
        return mLayoutId;
    }

    @Override
    void convert(ViewHolder holder, T t, int position) {
        bind(holder, t, position);
    }

    protected abstract void bind(ViewHolder holder, T t, int position);
}
