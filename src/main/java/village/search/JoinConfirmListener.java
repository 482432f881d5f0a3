/*
 * When the join dialog is confirmed, waits 200 ms on the xUtils task queue and then, through
 * JoinConfirmRunnable, asks the fragment to join the chosen village.
 */
package village.search;

import com.example.threelibrary.model.SuperBean;

import org.xutils.x;

import com.lxj.xpopup.interfaces.OnConfirmListener;

class JoinConfirmListener implements OnConfirmListener {
    final VillageSearchFragment fragment;
    final SuperBean bean;

    JoinConfirmListener(VillageSearchFragment fragment, SuperBean bean) {
        this.fragment = fragment;
        this.bean = bean;
    }

    @Override
    public void onConfirm() {
        x.task().postDelayed(new JoinConfirmRunnable(this), 200);
    }
}
