/*
 * Adapts OkHttp's Callback to the app's XCallBack. A 2xx body goes to onSuccess with type 2, which
 * CommentLayout does not treat as cached. Transport failures and non-2xx responses go to onError
 * with isOnCallback false, and a null callBack drops every outcome.
 */
package com.example.threelibrary.util;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

class NetCallbackAdapter implements Callback {
    final TrStatic.XCallBack callBack;

    NetCallbackAdapter(TrStatic.XCallBack xCallBack) {
        this.callBack = xCallBack;
    }

    @Override
    public void onFailure(Call call, IOException e) {
        if (this.callBack != null) {
            this.callBack.onError(e, false);
        }
    }

    @Override
    public void onResponse(Call call, Response response) throws IOException {
        if (response.isSuccessful()) {
            String body = response.body().string();
            if (this.callBack != null) {
                this.callBack.onSuccess(body, 2);
                return;
            }
            return;
        }
        if (this.callBack != null) {
            this.callBack.onError(new IOException("Unexpected code " + response), false);
        }
    }
}
