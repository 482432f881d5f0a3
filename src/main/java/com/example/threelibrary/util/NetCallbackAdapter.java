package com.example.threelibrary.util;

import java.io.IOException;

/**
 * Forwards HTTP results to an XCallBack. A null callback turns every result into a no-op.
 */
class NetCallbackAdapter implements ra.g_2 {
    final TrStatic.XCallBack callBack;

    NetCallbackAdapter(TrStatic.XCallBack xCallBack) {
        this.callBack = xCallBack;
    }

    @Override
    public void onFailure(ra.f_2 call, IOException e) {
        if (this.callBack != null) {
            this.callBack.onError(e, false);
        }
    }

    @Override
    public void onResponse(ra.f_2 call, ra.h0_2 response) throws IOException {
        // A successful response passes the body text on with code 2.
        if (response.N()) {
            String string = response.b().string();
            if (this.callBack != null) {
                this.callBack.onSuccess(string, 2);
                return;
            }
            return;
        }
        // Non-success statuses arrive as an IOException whose message includes the response.
        if (this.callBack != null) {
            this.callBack.onError(new IOException("Unexpected code " + response), false);
        }
    }
}
