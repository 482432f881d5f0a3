/*
 * Streams a local file as an octet-stream POST body to the upload endpoint, with key and token as
 * query parameters, through the shared OkHttp client. upload() returns at once. Progress is
 * reported for each chunk written and a completion follows, both posted to the main thread through
 * one static Handler. A missing file or a transport failure gives status -1; otherwise the status
 * carries the HTTP code and the response's error field.
 */
package upload;

import android.os.Handler;
import android.os.Looper;

import com.example.threelibrary.util.HttpClientHolder;
import com.example.threelibrary.util.TrStatic;

import org.json.JSONObject;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.HttpUrl;
import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okio.BufferedSink;

/**
 * The app's upload helper: posts one file under its key, with the upload token, to the server's
 * /upload; the handlers are called on the main thread, progress while the file goes out, then the
 * completion with the server's answer ({key}).
 */
public class Uploader {
    private static final Handler main = new Handler(Looper.getMainLooper());
    private final String token;

    public Uploader(String token) {
        this.token = token;
    }

    public interface CompletionHandler {
        void onComplete(String key, Status status, JSONObject response);
    }

    public interface ProgressHandler {
        /** percent runs from 0 to 1. */
        void onProgress(String key, double percent);
    }

    public static class Options {
        final ProgressHandler progressHandler;

        public Options(ProgressHandler progressHandler) {
            this.progressHandler = progressHandler;
        }
    }

    /** The HTTP status of the upload (-1: the file or the network failed) and its error text. */
    public static class Status {
        public final int statusCode;
        public final String error;

        Status(int statusCode, String error) {
            this.statusCode = statusCode;
            this.error = error;
        }

        /**
         * Only 200 counts as ok; any other code, including other 2xx codes, does not.
         */
        public boolean isOk() {
            return statusCode == 200;
        }
    }

    public void upload(String path, final String key, final CompletionHandler handler, Options options) {
        // A null path becomes the empty path, which is not a file, so it ends in the no-file
        // completion.
        final File file = new File(path == null ? "" : path);
        if (!file.isFile()) {
            // Even this immediate failure is posted, so the handler never runs inside upload()
            // itself.
            complete(handler, key, new Status(-1, "no file " + path), new JSONObject());
            return;
        }
        final ProgressHandler progress = options == null ? null : options.progressHandler;
        RequestBody body = new RequestBody() {
            @Override
            public MediaType contentType() {
                return MediaType.parse("application/octet-stream");
            }

            @Override
            public long contentLength() {
                return file.length();
            }

            @Override
            public void writeTo(BufferedSink sink) throws IOException {
                byte[] buf = new byte[8192];
                // total is at least 1 so an empty file causes no division by zero. For example, a
                // 20000-byte file read in full 8192-byte chunks reports 0.4096, 0.8192 and then
                // 1.0.
                long sent = 0, total = Math.max(1, file.length());
                try (InputStream in = new FileInputStream(file)) {
                    // read returns -1 at the end of the file, which ends the loop.
                    for (int n; (n = in.read(buf)) > 0; ) {
                        sink.write(buf, 0, n);
                        sent += n;
                        final double percent = (double) sent / total;
                        // percent is a fresh final local for each chunk, so each posted lambda
                        // reports its own value.
                        if (progress != null) main.post(() -> progress.onProgress(key, percent));
                    }
                }
            }
        };
        // A null token is sent as an empty token parameter; the builder encodes both key and
        // token.
        HttpUrl url = HttpUrl.get(TrStatic.baseUrl + "/upload").newBuilder()
                .addQueryParameter("key", key).addQueryParameter("token", token == null ? "" : token).build();
        HttpClientHolder.getClient().newCall(new Request.Builder().url(url).post(body).build()).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                complete(handler, key, new Status(-1, String.valueOf(e)), new JSONObject());
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // A missing or non-JSON body becomes an empty JSONObject, so the handler never
                // receives null.
                String text = response.body() == null ? "" : response.body().string();
                JSONObject json;
                try {
                    json = new JSONObject(text);
                } catch (org.json.JSONException e) {
                    json = new JSONObject();
                }
                // optString yields an empty error text when the response has no error field.
                complete(handler, key, new Status(response.code(), json.optString("error")), json);
            }
        });
    }

    private static void complete(CompletionHandler handler, String key, Status status, JSONObject response) {
        // handler must be non-null; it is always called on the main thread.
        main.post(() -> handler.onComplete(key, status, response));
    }
}
