/*
 * Builds the bar in code: back icon, a search field that stretches, a clear icon and a search
 * text. Taps and the keyboard action all go to one OnTitleBarListener, with an action code and the
 * field's current text. The clear icon only empties the field and reports nothing. Text and focus
 * listeners are handed straight to the EditText.
 */
package com.example.threelibrary.view.title;

import android.content.Context;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * The app's title bar: a back button (action 2), the search field, its clear icon and a "搜索"
 * text (action 3); the keyboard's search key is action 6. Every action carries the field's text.
 */
public class CommonTitleBar extends LinearLayout {
    /**
     * These are the only values that fire passes as the action argument of onClicked.
     */
    public static final int ACTION_LEFT_BUTTON = 2, ACTION_RIGHT_TEXT = 3, ACTION_SEARCH_SUBMIT = 6;

    public EditText searchInput;
    private final ImageView clearView;
    private final ImageView backView;
    private final TextView rightText;
    private OnTitleBarListener listener;

    public CommonTitleBar(Context context) {
        this(context, null);
    }

    public CommonTitleBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        setGravity(Gravity.CENTER_VERTICAL);
        backView = new ImageView(context);
        backView.setImageResource(android.R.drawable.ic_menu_revert);
        backView.setContentDescription("返回");
        addView(backView);
        searchInput = new EditText(context);
        searchInput.setSingleLine(true);
        searchInput.setImeOptions(EditorInfo.IME_ACTION_SEARCH);
        // Width 0 with weight 1 gives the field all the space left after the icons and the text.
        addView(searchInput, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        clearView = new ImageView(context);
        clearView.setImageResource(android.R.drawable.ic_menu_close_clear_cancel);
        addView(clearView);
        rightText = new TextView(context);
        rightText.setText("搜索");
        rightText.setPadding(16, 0, 16, 0);
        addView(rightText);
        backView.setOnClickListener(v -> fire(v, ACTION_LEFT_BUTTON));
        rightText.setOnClickListener(v -> fire(v, ACTION_RIGHT_TEXT));
        // Emptying the field triggers any added TextWatchers but not the title bar listener.
        clearView.setOnClickListener(v -> searchInput.setText(""));
        // Every editor action id, not only search, is reported as ACTION_SEARCH_SUBMIT. Returning
        // true marks it as handled, so the keyboard performs no default action.
        searchInput.setOnEditorActionListener((v, actionId, event) -> {
            fire(v, ACTION_SEARCH_SUBMIT);
            return true;
        });
    }

    /**
     * The text is read at tap time; with no listener set, the tap is dropped.
     */
    private void fire(View v, int action) {
        if (listener != null) {
            listener.onClicked(v, action, searchInput.getText().toString());
        }
    }

    public void setListener(OnTitleBarListener listener) {
        this.listener = listener;
    }

    public EditText getSearchTextView() {
        return searchInput;
    }

    public EditText getCenterSearchEditText() {
        return searchInput;
    }

    public ImageView getCenterSearchRightImageView() {
        return clearView;
    }

    /**
     * Watchers accumulate: each call adds another one and keeps the earlier ones.
     */
    public void setTextChangeListener(TextChangeListener textChangeListener) {
        searchInput.addTextChangedListener(textChangeListener);
    }

    public void setFocusListener(FocusListener focusListener) {
        // Unlike the text watcher, this replaces any earlier focus listener.
        searchInput.setOnFocusChangeListener(focusListener::onFocusChange);
    }

    public interface OnTitleBarListener {
        void onClicked(View v, int action, String extra);
    }

    public interface TextChangeListener extends TextWatcher {
    }

    public interface FocusListener {
        void onFocusChange(View v, boolean hasFocus);
    }
}
