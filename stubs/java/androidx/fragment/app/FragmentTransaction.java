// Stand-in for androidx.fragment:fragment's FragmentTransaction: a batch of add/hide/show/attach/detach ops.
package androidx.fragment.app;

import java.util.ArrayList;

public class FragmentTransaction {
    static final int ADD = 1, HIDE = 2, SHOW = 3, DETACH = 4, ATTACH = 5;

    private static class Op {
        final int cmd, containerId;
        final Fragment fragment;
        final String tag;

        Op(int cmd, int containerId, Fragment fragment, String tag) {
            this.cmd = cmd;
            this.containerId = containerId;
            this.fragment = fragment;
            this.tag = tag;
        }
    }

    private final FragmentManager mManager;
    private final ArrayList<Op> mOps = new ArrayList<>();
    private boolean mCommitted;

    FragmentTransaction(FragmentManager manager) {
        mManager = manager;
    }

    public FragmentTransaction add(int containerViewId, Fragment fragment) {
        return op(ADD, containerViewId, fragment, null);
    }

    public FragmentTransaction add(int containerViewId, Fragment fragment, String tag) {
        return op(ADD, containerViewId, fragment, tag);
    }

    public FragmentTransaction hide(Fragment fragment) {
        return op(HIDE, 0, fragment, null);
    }

    public FragmentTransaction show(Fragment fragment) {
        return op(SHOW, 0, fragment, null);
    }

    public FragmentTransaction detach(Fragment fragment) {
        return op(DETACH, 0, fragment, null);
    }

    public FragmentTransaction attach(Fragment fragment) {
        return op(ATTACH, 0, fragment, null);
    }

    /** Runs the ops on the main looper, like the library; throws once the host's state is saved. */
    public int commit() {
        mManager.checkStateLoss();
        return commitAllowingStateLoss();
    }

    public int commitAllowingStateLoss() {
        markCommitted();
        mManager.enqueue(this);
        return -1;
    }

    public void commitNowAllowingStateLoss() {
        markCommitted();
        run();
    }

    private void markCommitted() {
        if (mCommitted) throw new IllegalStateException("commit already called");
        mCommitted = true;
    }

    private FragmentTransaction op(int cmd, int containerId, Fragment fragment, String tag) {
        // No class check is made here, whereas the library rejects a fragment class that is
        // anonymous, not public, or a non-static member class.
        if (fragment == null) throw new NullPointerException("fragment");
        if (fragment.mManager != null && fragment.mManager != mManager) {
            throw new IllegalStateException("Cannot use fragment " + fragment + " with another FragmentManager");
        }
        if (cmd == ADD && fragment.mContainerId != 0 && fragment.mContainerId != containerId) {
            throw new IllegalStateException("Can't change container ID of fragment " + fragment);
        }
        mOps.add(new Op(cmd, containerId, fragment, tag));
        return this;
    }

    void run() {
        for (Op op : mOps) {
            Fragment fragment = op.fragment;
            switch (op.cmd) {
                case ADD:
                    // A new tag replaces an old one here, whereas the library throws
                    // IllegalStateException when an add names a different tag.
                    if (op.tag != null) fragment.mTag = op.tag;
                    fragment.mContainerId = op.containerId;
                    mManager.addFragment(fragment);
                    break;
                case HIDE:
                case SHOW:
                    boolean hide = op.cmd == HIDE;
                    if (fragment.mHidden != hide) {
                        fragment.mHidden = hide;
                        if (fragment.mView != null) fragment.mView.setVisibility(hide ? android.view.View.GONE : android.view.View.VISIBLE);
                        fragment.onHiddenChanged(hide);
                    }
                    break;
                case DETACH:
                    mManager.detachFragment(fragment);
                    break;
                case ATTACH:
                    mManager.attachFragment(fragment);
                    break;
            }
        }
    }
}
