package village.search;

import com.example.threelibrary.model.SuperBean;
import com.example.threelibrary.util.ResultParser;
import com.example.threelibrary.util.TrStatic;

import org.xutils.common.Callback;
import org.xutils.x;

/**
 * Only a cacheStatus 2 answer with typeCode 1 counts as joined. It keeps the village as the user's,
 * shows a welcome toast and, 200 ms later, posts event 10009 with the bean. A request that fails is
 * told in a toast.
 */
class JoinRequestCallback implements TrStatic.XCallBack {
    final VillageSearchFragment fragment;
    final SuperBean bean;

    JoinRequestCallback(VillageSearchFragment fragment, SuperBean bean) {
        this.fragment = fragment;
        this.bean = bean;
    }

    @Override
    public void onSuccess(String result, int cacheStatus) {
        // This dismisses on every success delivery, including status 1.
        fragment.loadingPopup.dismiss();
        if (cacheStatus == 2 && ResultParser.parseResult(result, null).getTypeCode() == 1) {
            TrStatic.addSavedCircle(bean);
            TrStatic.showToastAsync("欢迎加入——" + bean.getName());
            x.task().postDelayed(new JoinRequestRunnable(this), 200);
        }
    }

    @Override
    public void onError(Throwable ex, boolean isOnCallback) {
        TrStatic.toast("网络错误，请稍后再试");
    }

    @Override
    public void onCancelled(Callback.CancelledException e) {
    }

    @Override
    public void onFinished() {
        fragment.loadingPopup.dismiss();
    }
}
