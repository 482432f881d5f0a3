package com.example.threelibrary.util;

// 确认监听器适配器
class ConfirmAdapter implements com.lxj.xpopup.interfaces.OnConfirmListener {                   // 确认回调，转发给 OnCommonListener
    /**
     * Must be non-null, because onConfirm calls it without a check.
     */
    final TrStatic.OnCommonListener onCommonListener;      // final 字段，回调接口

    ConfirmAdapter(TrStatic.OnCommonListener listener) {                 // 构造方法，传入用户的回调接口
        this.onCommonListener = listener;                                  // 将 onCommonListener 保存为成员变量
    }

    @Override
    public void onConfirm() {                                         // 实现接口的 onConfirm 方法
        this.onCommonListener.callback(new SimpleResult().setCode(1)); // 调用 callback 回调，code 1 表示已确认
    }
}
