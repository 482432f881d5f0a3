/*
 * An XPopup cancel listener that ignores cancellation.
 */
package com.example.threelibrary.util;

// 取消监听器的空实现
class CancelAdapter implements com.lxj.xpopup.interfaces.OnCancelListener {
    @Override
    public void onCancel() {
    }
}
