/*
 * Both constructors only pass through to ImageView. setIcon draws nothing: it sets the content
 * description to the enum name in lower case, so ACCOUNT_CARD_DETAILS becomes
 * account_card_details, and a null icon throws.
 */
package com.example.threelibrary.materialiconlib;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * An image view showing one material design icon, named by MaterialIconLib.IconName. Without
 * the icon font here the icon is told by its content description.
 */
public class MaterialIconView extends ImageView {
    public MaterialIconView(Context context) {
        super(context);
    }

    public MaterialIconView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setIcon(MaterialIconLib.IconName icon) {
        setContentDescription(icon.name().toLowerCase());
    }
}
