/*
 * A single TextWatcher, registered in the constructor, drives both callbacks. Each edit is
 * forwarded at once, then one shared Runnable is cancelled and re-posted on the view's queue. Only
 * the last edit inside a DELAY window fires the delayed callback.
 */
package com.example.threelibrary.view;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.widget.EditText;

/**
 * An EditText that reports each change at once (afterTextChanged) and, once typing has paused for
 * DELAY ms, the text (onDelayTextChanged).
 */
public class DelayEditText extends EditText {
    public static final long DELAY = 500;
    private OnTextChangerListener listener;
    /**
     * Reads the text when it runs, not when it was posted, so it reports the latest content.
     */
    private final Runnable delayed = () -> {
        if (listener != null) listener.onDelayTextChanged(getText().toString());
    };

    public interface OnTextChangerListener {
        void onDelayTextChanged(String text);

        void afterTextChanged(Editable s);
    }

    public DelayEditText(Context context) {
        this(context, null);
    }

    public DelayEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (listener == null) return;
                listener.afterTextChanged(s);
                // Removing first keeps at most one pending run. For example, edits at 0, 200 and
                // 400 ms give one callback at 900 ms.
                removeCallbacks(delayed);
                postDelayed(delayed, DELAY);
            }
        });
    }

    public void setOnTextChangerListener(OnTextChangerListener listener) {
        this.listener = listener;
    }
}
