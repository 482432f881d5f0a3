// Stand-in for androidx.fragment:fragment's Fragment: a piece of a screen whose view and lifecycle its FragmentManager drives.
package androidx.fragment.app;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public class Fragment {
    static final int INITIALIZING = 0, CREATED = 1, VIEW_CREATED = 2, STARTED = 3, RESUMED = 4;

    int mState = INITIALIZING;
    private final int mContentLayoutId;
    private Bundle mArguments;
    FragmentActivity mHost;
    FragmentManager mManager;
    int mContainerId;
    String mTag;
    boolean mDetached, mHidden;
    private boolean mUserVisibleHint = true;
    View mView;
    ViewGroup mContainer;

    public Fragment() {
        this(0);
    }

    public Fragment(int contentLayoutId) {
        mContentLayoutId = contentLayoutId;
    }

    public void setArguments(Bundle args) {
        if (mManager != null && mManager.isStateSaved()) throw new IllegalStateException("Fragment already added and state has been saved");
        mArguments = args;
    }

    public final Bundle getArguments() {
        return mArguments;
    }

    public final FragmentActivity getActivity() {
        return mHost;
    }

    public final FragmentActivity requireActivity() {
        if (mHost == null) throw new IllegalStateException("Fragment " + this + " not attached to an activity.");
        return mHost;
    }

    public Context getContext() {
        return mHost;
    }

    public final Resources getResources() {
        return requireActivity().getResources();
    }

    public View getView() {
        return mView;
    }

    public void setUserVisibleHint(boolean isVisibleToUser) {
        mUserVisibleHint = isVisibleToUser;
    }

    public boolean getUserVisibleHint() {
        return mUserVisibleHint;
    }

    public void startActivity(Intent intent) {
        requireActivity().startActivity(intent);
    }

    public void onHiddenChanged(boolean hidden) {
    }

    /**
     * These callbacks are empty; the library throws SuperNotCalledException when an override of a
     * lifecycle callback skips super, which goes unnoticed here.
     */
    public void onAttach(Context context) {
    }

    public void onCreate(Bundle savedInstanceState) {
    }

    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return mContentLayoutId != 0 ? inflater.inflate(mContentLayoutId, container, false) : null;
    }

    public void onViewCreated(View view, Bundle savedInstanceState) {
    }

    public void onActivityCreated(Bundle savedInstanceState) {
    }

    public void onStart() {
    }

    public void onResume() {
    }

    public void onPause() {
    }

    public void onStop() {
    }

    public void onDestroyView() {
    }

    public void onDestroy() {
    }

    public void onDetach() {
    }

    /** One lifecycle step up from the current state. */
    void stepUp() {
        switch (mState) {
            case INITIALIZING:
                onAttach(mHost);
                // Saved state is always null here, whereas the library passes the Bundle saved
                // before a recreation.
                onCreate(null);
                break;
            case CREATED:
                mContainer = mContainerId != 0 ? mHost.findViewById(mContainerId) : null;
                if (mContainerId != 0 && mContainer == null) {
                    throw new IllegalArgumentException("No view found for id 0x" + Integer.toHexString(mContainerId) + " for fragment " + this);
                }
                mView = onCreateView(LayoutInflater.from(mHost), mContainer, null);
                if (mView != null) {
                    if (mHidden) mView.setVisibility(View.GONE);
                    if (mContainer != null) mContainer.addView(mView);
                    onViewCreated(mView, null);
                }
                onActivityCreated(null);
                break;
            case VIEW_CREATED:
                onStart();
                break;
            case STARTED:
                onResume();
                break;
        }
        mState++;
    }

    /** One lifecycle step down from the current state. */
    void stepDown() {
        switch (mState) {
            case RESUMED:
                onPause();
                break;
            case STARTED:
                onStop();
                break;
            case VIEW_CREATED:
                onDestroyView();
                if (mView != null && mContainer != null) mContainer.removeView(mView);
                mView = null;
                mContainer = null;
                break;
            case CREATED:
                onDestroy();
                onDetach();
                break;
        }
        mState--;
        if (mState == INITIALIZING) {
            mHost = null;
            mManager = null;
        }
    }
}
