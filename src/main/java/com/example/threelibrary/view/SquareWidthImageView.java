package com.example.threelibrary.view;

import android.content.Context;
import android.util.AttributeSet;

/** The header's square image: a SquareImage under the name the square fragments cast to. */
public class SquareWidthImageView extends SquareImage {
    public SquareWidthImageView(Context context) {
        super(context);
    }

    public SquareWidthImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
