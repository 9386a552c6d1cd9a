/*
 * Sends parameter maps to the platform and hands each answer to a TCallback on the main thread.
 * get builds a query string and post builds a URL-encoded form body. Both target
 * TTWAppService.server plus the path and go through send, which runs the call on OkHttp's own
 * threads.
 */
package com.game.sdk.util.okhttputils;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.game.sdk.TTWAppService;

import java.io.IOException;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * 向平台（TTWSERVER）发送请求；get 的参数放在查询串里，post 的放在表单里
 */
public class OkhttpRequestUtil {
    /**
     * Every request shares this one client, so its connection pool and its 15-second connect and
     * read timeouts apply to all of them.
     */
    public static final OkHttpClient client = new OkHttpClient.Builder()
            .connectTimeout(15, TimeUnit.SECONDS)
            .readTimeout(15, TimeUnit.SECONDS)
            .build();
    /**
     * Both outcomes are posted here so that TCallback methods can touch views.
     */
    private static final Handler mainHandler = new Handler(Looper.getMainLooper());

    public static <T> void get(Context context, String path, Map<String, Object> params, TCallback<T> callback) {
        // HttpUrl.get throws IllegalArgumentException if the server value is not an http or https
        // URL, and no request is made.
        HttpUrl url = HttpUrl.get(TTWAppService.server + path);
        HttpUrl.Builder builder = url.newBuilder();
        for (Map.Entry<String, Object> entry : params.entrySet()) {
            // Null values are sent as empty strings rather than left out.
            builder.addQueryParameter(entry.getKey(), entry.getValue() == null ? "" : String.valueOf(entry.getValue()));
        }
        send(new Request.Builder().url(builder.build()).get().build(), callback);
    }

    public static <T> void post(Context context, String path, Map<String, Object> params, TCallback<T> callback) {
        FormBody.Builder body = new FormBody.Builder();
        for (Map.Entry<String, Object> entry : params.entrySet()) {
            body.add(entry.getKey(), entry.getValue() == null ? "" : String.valueOf(entry.getValue()));
        }
        send(new Request.Builder().url(TTWAppService.server + path).post(body.build()).build(), callback);
    }

    private static <T> void send(Request request, final TCallback<T> callback) {
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, final IOException e) {
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // Network failures such as timeouts arrive as code -1 with the exception's
                        // message.
                        callback.onFaild(-1, e.getMessage());
                    }
                });
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // The body is read on OkHttp's thread because string() does network I/O. Every
                // HTTP status reaches onResponse, and TCallback decides success from the JSON
                // code, not from the status.
                final String body = response.body() == null ? "" : response.body().string();
                response.close();
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        callback.onResponse(body, 0);
                    }
                });
            }
        });
    }
}
