/*
 * Keeps the page's root view in a field. onCreateView stores the inflater and container, calls
 * onInitialize, and returns whatever setContentLayout or setContentView put into rootView during
 * that call. A subclass that sets nothing therefore yields a null view. onDestroyView clears the
 * view, container and inflater, so the find helpers return null until the next onCreateView.
 * onEvent only forwards to handleEvent, which does nothing unless a subclass overrides it.
 */
package com.example.threelibrary;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.example.threelibrary.util.EventMessage;

/**
 * Fragment base in the manner of a lazy pager page: the root view is built in onInitialize through
 * setContentLayout/setContentView, and onCreateView hands it to the fragment manager.
 */
public class ContentFragment extends Fragment {
    /**
     * Set in onCreateView and cleared in onDestroyView. While it is null, setContentLayout builds
     * an inflater from the host context instead.
     */
    protected LayoutInflater layoutInflater;
    private View rootView;
    private ViewGroup container;
    /**
     * Set in onAttach and never cleared, so getHostContext keeps returning it after the view is
     * destroyed; getActivity is only the fallback before attach.
     */
    private Context hostContext;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        hostContext = context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        layoutInflater = inflater;
        this.container = container;
        // Must run before the return, since onInitialize is where rootView gets set.
        onInitialize(savedInstanceState);
        return rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // After this, findViewById and its wrappers return null rather than reaching into the old
        // view tree.
        rootView = null;
        container = null;
        layoutInflater = null;
    }

    /** Builds the page; called from onCreateView. */
    public void onInitialize(Bundle savedInstanceState) {
    }

    public void handleEvent(EventMessage event) {
    }

    public void onEvent(EventMessage event) {
        handleEvent(event);
    }

    public void setContentLayout(int layoutResId) {
        LayoutInflater inflater = layoutInflater != null ? layoutInflater : LayoutInflater.from(getHostContext());
        // attachToRoot is false, so the container only supplies layout params; the fragment
        // manager adds the returned view itself.
        setContentView(inflater.inflate(layoutResId, container, false));
    }

    public void setContentView(View view) {
        rootView = view;
    }

    public View getRootView() {
        return rootView;
    }

    public Context getHostContext() {
        return hostContext != null ? hostContext : getActivity();
    }

    public View findViewById(int id) {
        // Returns null when no view exists yet or the view was destroyed, rather than throwing;
        // findView and findTextView then cast that null.
        return rootView == null ? null : rootView.findViewById(id);
    }

    public View findViewOrNull(int id) {
        return findViewById(id);
    }

    @SuppressWarnings("unchecked")
    public <T extends View> T findView(int id) {
        return (T) findViewById(id);
    }

    public TextView findTextView(int id) {
        return (TextView) findViewById(id);
    }

    public TextView getTextView(int id) {
        return findTextView(id);
    }
}
