// Stand-in for shizhefei ViewPagerIndicator (com.shizhefei.view.indicator.transition.OnTransitionTextListener): tab text colour and size by selection.
package com.shizhefei.view.indicator.transition;

import android.view.View;
import android.widget.TextView;

import com.shizhefei.view.indicator.Indicator;

public class OnTransitionTextListener implements Indicator.OnTransitionListener {
    private boolean hasColor, hasSize;
    private int selectColor, unSelectColor;
    private float selectSize, unSelectSize;

    public OnTransitionTextListener setColor(int selectColor, int unSelectColor) {
        this.selectColor = selectColor;
        this.unSelectColor = unSelectColor;
        hasColor = true;
        return this;
    }

    /** Sizes in sp. */
    public OnTransitionTextListener setSize(float selectSize, float unSelectSize) {
        this.selectSize = selectSize;
        this.unSelectSize = unSelectSize;
        hasSize = true;
        return this;
    }

    public TextView getTextView(View tabItemView, int position) {
        return (TextView) tabItemView;
    }

    @Override
    public void onTransition(View view, int position, float selectPercent) {
        TextView textView = getTextView(view, position);
        // Colour and size snap at the halfway point instead of blending with the percent, as the
        // library does.
        boolean selected = selectPercent >= 0.5f;
        if (hasColor) textView.setTextColor(selected ? selectColor : unSelectColor);
        if (hasSize) textView.setTextSize(selected ? selectSize : unSelectSize);
    }
}
