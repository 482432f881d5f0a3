// Stand-in for XPopup 2.x (com.lxj.xpopup.core.ImageViewerPopupView): shows the picked image through its loader.
package com.lxj.xpopup.core;

import android.content.Context;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.TextView;

import com.lxj.xpopup.interfaces.OnSrcViewUpdateListener;
import com.lxj.xpopup.interfaces.XPopupImageLoader;

import java.util.ArrayList;
import java.util.List;

public class ImageViewerPopupView extends BasePopupView {
    protected List<Object> urls = new ArrayList<>();
    protected int position;
    protected XPopupImageLoader imageLoader;
    protected boolean isShowIndicator = true;

    public ImageViewerPopupView(Context context) {
        super(context);
    }

    public ImageViewerPopupView setImageUrls(List<?> urls) {
        this.urls = new ArrayList<>(urls);
        return this;
    }

    /**
     * srcView is ignored here, so the viewer opens without XPopup's animation from the source
     * image.
     */
    public ImageViewerPopupView setSrcView(ImageView srcView, int position) {
        this.position = position;
        return this;
    }

    public ImageViewerPopupView setXPopupImageLoader(XPopupImageLoader imageLoader) {
        this.imageLoader = imageLoader;
        return this;
    }

    /**
     * The flag is ignored, so no save button appears, unlike XPopup, which shows one when it is
     * true.
     */
    public ImageViewerPopupView isShowSaveButton(boolean isShow) {
        return this;
    }

    public ImageViewerPopupView isShowIndicator(boolean isShow) {
        isShowIndicator = isShow;
        return this;
    }

    public ImageViewerPopupView setSrcViewUpdateListener(OnSrcViewUpdateListener listener) {
        return this;
    }

    /** Nothing animates back to the list, so the source view is not kept. */
    public void updateSrcView(ImageView srcView) {
    }

    @Override
    protected void onCreate() {
        ImageView image = new ImageView(getContext());
        image.setOnClickListener(v -> dismiss());
        addView(image);
        if (imageLoader != null && position < urls.size()) imageLoader.loadImage(position, urls.get(position), image);
        if (isShowIndicator && urls.size() > 1) {
            TextView indicator = new TextView(getContext());
            indicator.setText((position + 1) + "/" + urls.size());
            addView(indicator, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL));
        }
    }
}
