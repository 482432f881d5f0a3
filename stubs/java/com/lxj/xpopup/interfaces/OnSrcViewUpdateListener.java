// Stand-in for XPopup 2.x (com.lxj.xpopup.interfaces.OnSrcViewUpdateListener).
package com.lxj.xpopup.interfaces;

import com.lxj.xpopup.core.ImageViewerPopupView;

public interface OnSrcViewUpdateListener {
    void onSrcViewUpdate(ImageViewerPopupView popupView, int position);
}
