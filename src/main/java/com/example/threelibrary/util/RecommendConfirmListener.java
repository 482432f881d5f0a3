package com.example.threelibrary.util;

import com.lxj.xpopup.interfaces.OnConfirmListener;

// 推荐确认监听器
class RecommendConfirmListener implements OnConfirmListener {

    RecommendConfirmListener() {                                // 默认（package-private）构造方法
    }

    @Override
    public void onConfirm() {                                         // 实现 onConfirm 方法
        // Cache removal and the toast run 200 ms after confirm, not inside the callback. The key
        // must match the one the switch is cached under.
        org.xutils.x.task().postDelayed(new Runnable() {                        // 通过 xUtils 的任务调度器延迟 200ms 执行
            @Override
            public void run() {
                TrStatic.removeCache("CacheKey_Recommend_Switch_1005");// 移除推荐开关的缓存
                TrStatic.showToastAsync("已经打开个性化推荐功能，请继续刚才的操作。"); // 显示提示：推荐已开启
            }
        }, 200L);                                                       // 延迟 200 毫秒（200L 是 long 类型）
    }
}
