// Stand-in for SuperTextView's SuperButton (com.allen.library.SuperButton): a button whose shape colours make its background.
package com.allen.library;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.util.AttributeSet;
import android.widget.Button;

public class SuperButton extends Button {
    private int solidColor, selectorNormalColor, selectorPressedColor, strokeColor;

    public SuperButton(Context context) {
        super(context);
    }

    /**
     * The AttributeSet is passed to Button but no shape attributes are read from it, unlike the
     * library, which builds its shape from XML attributes.
     */
    public SuperButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SuperButton setShapeSolidColor(int color) {
        solidColor = color;
        return this;
    }

    public SuperButton setShapeSelectorNormalColor(int color) {
        selectorNormalColor = color;
        return this;
    }

    public SuperButton setShapeSelectorPressedColor(int color) {
        selectorPressedColor = color;
        return this;
    }

    public SuperButton setShapeStrokeColor(int color) {
        strokeColor = color;
        return this;
    }

    /** Applies the colours set so far: pressed colour while pressed, else the normal (or solid) colour, with a 1dp stroke. */
    public void setUseShape() {
        StateListDrawable background = new StateListDrawable();
        background.addState(new int[]{android.R.attr.state_pressed}, shape(selectorPressedColor));
        background.addState(new int[]{}, shape(selectorNormalColor != 0 ? selectorNormalColor : solidColor));
        setBackground(background);
    }

    private GradientDrawable shape(int color) {
        GradientDrawable shape = new GradientDrawable();
        shape.setColor(color);
        // The stroke is always one dp wide here.
        shape.setStroke(Math.round(getResources().getDisplayMetrics().density), strokeColor);
        return shape;
    }
}
