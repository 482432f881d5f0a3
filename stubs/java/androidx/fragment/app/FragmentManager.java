// Stand-in for androidx.fragment:fragment's FragmentManager: runs transactions and moves its fragments with the host's lifecycle.
package androidx.fragment.app;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class FragmentManager {
    private final FragmentActivity mHost;
    private final ArrayList<Fragment> mAdded = new ArrayList<>();
    private final ArrayList<Fragment> mActive = new ArrayList<>();
    private final ArrayList<FragmentTransaction> mPending = new ArrayList<>();
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private final Runnable mExecPending = this::executePendingTransactions;
    private int mState = Fragment.INITIALIZING;
    private boolean mStateSaved, mDestroyed, mExecuting;

    FragmentManager(FragmentActivity host) {
        mHost = host;
    }

    public FragmentTransaction beginTransaction() {
        return new FragmentTransaction(this);
    }

    public boolean executePendingTransactions() {
        // A nested call returns false here, whereas the library throws IllegalStateException while
        // transactions are already executing.
        if (mExecuting) return false;
        mExecuting = true;
        boolean didSomething = false;
        try {
            while (!mPending.isEmpty()) {
                mPending.remove(0).run();
                didSomething = true;
            }
        } finally {
            mExecuting = false;
        }
        return didSomething;
    }

    /**
     * Only added fragments are searched here, whereas the library then also looks through active
     * ones such as detached fragments.
     */
    public Fragment findFragmentById(int id) {
        for (int i = mAdded.size() - 1; i >= 0; i--) {
            if (mAdded.get(i).mContainerId == id) return mAdded.get(i);
        }
        return null;
    }

    public Fragment findFragmentByTag(String tag) {
        for (int i = mActive.size() - 1; i >= 0; i--) {
            if (tag != null && tag.equals(mActive.get(i).mTag)) return mActive.get(i);
        }
        return null;
    }

    /** The added (not removed, not detached) fragments, in the order they were added. */
    public List<Fragment> getFragments() {
        return Collections.unmodifiableList(new ArrayList<>(mAdded));
    }

    /**
     * True only after onSaveInstanceState here; the library also counts a stopped host as saved,
     * so commit() after onStop throws there.
     */
    public boolean isStateSaved() {
        return mStateSaved;
    }

    void checkStateLoss() {
        if (mStateSaved) throw new IllegalStateException("Can not perform this action after onSaveInstanceState");
    }

    void enqueue(FragmentTransaction transaction) {
        if (mDestroyed) throw new IllegalStateException("FragmentManager has been destroyed");
        mPending.add(transaction);
        mHandler.removeCallbacks(mExecPending);
        mHandler.post(mExecPending);
    }

    void addFragment(Fragment fragment) {
        if (mAdded.contains(fragment)) throw new IllegalStateException("Fragment already added: " + fragment);
        fragment.mHost = mHost;
        fragment.mManager = this;
        fragment.mDetached = false;
        if (!mActive.contains(fragment)) mActive.add(fragment);
        mAdded.add(fragment);
        moveToState(fragment);
    }

    void detachFragment(Fragment fragment) {
        if (fragment.mDetached) return;
        fragment.mDetached = true;
        mAdded.remove(fragment);
        moveToState(fragment);
    }

    void attachFragment(Fragment fragment) {
        if (!fragment.mDetached) return;
        fragment.mDetached = false;
        mAdded.add(fragment);
        moveToState(fragment);
    }

    private void moveToState(Fragment fragment) {
        int target = fragment.mDetached ? Math.min(mState, Fragment.CREATED) : mState;
        while (fragment.mState < target) fragment.stepUp();
        while (fragment.mState > target) fragment.stepDown();
    }

    private void dispatch(int state) {
        if (state > mState) executePendingTransactions();
        mState = state;
        for (Fragment fragment : new ArrayList<>(mActive)) moveToState(fragment);
    }

    void dispatchCreate() {
        mStateSaved = false;
        dispatch(Fragment.CREATED);
    }

    void dispatchStart() {
        mStateSaved = false;
        dispatch(Fragment.STARTED);
    }

    void dispatchResume() {
        mStateSaved = false;
        dispatch(Fragment.RESUMED);
    }

    void dispatchPause() {
        dispatch(Fragment.STARTED);
    }

    void dispatchStop() {
        dispatch(Fragment.CREATED);
    }

    void dispatchDestroy() {
        mDestroyed = true;
        mPending.clear();
        mHandler.removeCallbacks(mExecPending);
        dispatch(Fragment.INITIALIZING);
    }

    void noteStateSaved() {
        mStateSaved = true;
    }
}
