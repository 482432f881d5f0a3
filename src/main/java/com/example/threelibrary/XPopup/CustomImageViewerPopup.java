/*
 * Extends the library's image viewer with an optional delete label, added as an overlay in the top
 * end corner. The label reads the viewer's current position, which refreshSrcView keeps up to
 * date, and the item at that position in urls, which must be a Photo. The request carries only the
 * photo's mId, and the answer decides everything that follows.
 */
package com.example.threelibrary.XPopup;

import android.content.Context;
import android.view.Gravity;
import android.widget.TextView;

import com.example.threelibrary.model.Photo;
import com.example.threelibrary.model.ResultBean;
import com.example.threelibrary.util.ResultParser;
import com.example.threelibrary.util.TrStatic;
import com.lxj.xpopup.core.ImageViewerPopupView;

import org.xutils.http.RequestParams;

/**
 * Photo viewer over a list of Photos. Unless it only previews, it offers deleting the photo shown:
 * the server's /delPhoto drops it, then the listener gets the photo and its position and the viewer
 * closes; a refusal is toasted.
 */
public class CustomImageViewerPopup extends ImageViewerPopupView {
    /**
     * Defaults to true, so the delete label appears only when setJustPreview(false) is called
     * before onCreate; onCreate reads it once, and later changes have no effect.
     */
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
            // A position past the end of urls makes the tap do nothing.
            if (position >= urls.size()) return;
            // Position and photo are captured at tap time, so the listener gets the photo that was
            // shown even if the viewer moves on before the answer arrives.
            final int at = position;
            final Photo photo = (Photo) urls.get(at);
            RequestParams params = TrStatic.createRequest(TrStatic.apiBaseUrl + "/delPhoto");
            params.addQueryStringParameter("mId", photo.getmId());
            TrStatic.sendRequest(params, new TrStatic.XCallBack() {
                @Override
                public void onSuccess(String result, int type) {
                    ResultBean bean = ResultParser.parseResult(result, null);
                    // Any code other than 1 keeps the viewer open and leaves the listener
                    // uncalled.
                    if (bean.getTypeCode() != 1) {
                        TrStatic.toast(bean.getMsg());
                        return;
                    }
                    // The listener is optional; on success the viewer closes whether or not one
                    // was set.
                    if (onPhotoDeleteListener != null) onPhotoDeleteListener.delPhoto(photo, at);
                    dismiss();
                }
            });
        });
        addView(delete, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.END));
    }

    public interface OnPhotoDeleteListener {
        void delPhoto(Photo photo, int position);
    }
}
