// Stand-in for SuperTextView (com.allen.library.SuperTextView): a row of left icon, left and centre texts.
package com.allen.library;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

public class SuperTextView extends LinearLayout {
    private final ImageView leftIcon;
    private final TextView leftText, centerText;

    public SuperTextView(Context context) {
        this(context, null);
    }

    /**
     * Only a left icon, left text and centre text exist, and no XML attributes are read, unlike
     * the library's SuperTextView.
     */
    public SuperTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setGravity(Gravity.CENTER_VERTICAL);
        addView(leftIcon = new ImageView(context));
        addView(leftText = new TextView(context));
        addView(centerText = new TextView(context), new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        centerText.setGravity(Gravity.CENTER);
    }

    public SuperTextView setLeftIcon(int resId) {
        leftIcon.setImageResource(resId);
        return this;
    }

    public ImageView getLeftIconIV() {
        return leftIcon;
    }

    public SuperTextView setLeftString(CharSequence text) {
        leftText.setText(text);
        return this;
    }

    public SuperTextView setCenterString(CharSequence text) {
        centerText.setText(text);
        return this;
    }
}
