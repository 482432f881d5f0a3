package com.example.threelibrary.XPopup;

import android.content.Context;
import android.view.Gravity;
import android.widget.TextView;

import com.example.threelibrary.model.Photo;
import com.lxj.xpopup.core.ImageViewerPopupView;

/**
 * Photo viewer over a list of Photos. Unless it only previews, it offers deleting the photo shown:
 * the listener gets the photo and its position, then the viewer closes.
 */
public class CustomImageViewerPopup extends ImageViewerPopupView {
    private boolean justPreview = true;
    private OnPhotoDeleteListener onPhotoDeleteListener;

    public CustomImageViewerPopup(Context context) {
        super(context);
    }

    public void setJustPreview(boolean justPreview) {
        this.justPreview = justPreview;
    }

    public void setOnUpdateBackViewListener(OnPhotoDeleteListener listener) {
        this.onPhotoDeleteListener = listener;
    }

    /** The viewer moved to position; its source view was already updated by the caller. */
    public void refreshSrcView(ImageViewerPopupView popupView, int position) {
        this.position = position;
    }

    @Override
    protected void onCreate() {
        super.onCreate();
        if (justPreview) return;
        TextView delete = new TextView(getContext());
        delete.setText("删除");
        delete.setOnClickListener(v -> {
            if (onPhotoDeleteListener != null && position < urls.size()) {
                onPhotoDeleteListener.delPhoto((Photo) urls.get(position), position);
            }
            dismiss();
        });
        addView(delete, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.END));
    }

    public interface OnPhotoDeleteListener {
        void delPhoto(Photo photo, int position);
    }
}
