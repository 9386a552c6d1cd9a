/*
 * Subclasses supply onSuccess and onFaild. onResponse is package-private, so only classes in this
 * package, such as OkhttpRequestUtil, can feed it a raw body.
 */
package com.game.sdk.util.okhttputils;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

/**
 * 接口回调：code 为 200 时把 data 映射为 T 调用 onSuccess，否则调用 onFaild。在主线程回调。
 */
public abstract class TCallback<T> {
    protected Context mContext;
    private final Class<T> clazz;

    public TCallback(Context context, Class<T> clazz) {
        this.mContext = context;
        this.clazz = clazz;
    }

    public abstract void onSuccess(T response, int id);

    public abstract void onFaild(int code, String errorMsg);

    /**
     * 处理服务端的应答：{"code": 200, "msg": "...", "data": {...}}
     */
    void onResponse(String body, int id) {
        T result;
        try {
            JsonObject json = JsonParser.parseString(body).getAsJsonObject();
            // A missing code counts as -1, so a body without one is a failure.
            int code = json.has("code") ? json.get("code").getAsInt() : -1;
            if (code != 200) {
                JsonElement msg = json.get("msg");
                onFaild(code, msg == null || msg.isJsonNull() ? "" : msg.getAsString());
                return;
            }
            JsonElement data = json.get("data");
            // A missing, null or non-object data value, such as an array, becomes {}, so Gson
            // returns a T with default field values.
            if (data == null || !data.isJsonObject()) {
                data = new JsonObject();
            }
            result = new Gson().fromJson(data, clazz);
        } catch (Exception e) {
            // A non-JSON body, a non-numeric code and a mapping error all end here as code -1.
            onFaild(-1, e.getMessage());
            return;
        }
        // onSuccess runs outside the try, so an exception it throws is not turned into an onFaild
        // call.
        onSuccess(result, id);
    }
}
