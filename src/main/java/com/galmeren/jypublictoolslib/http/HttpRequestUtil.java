/*
 * Sends JSON or form POSTs and image downloads through one shared okhttp client. Request results
 * go through enqueue, which reads the body on the okhttp thread and then posts one of three calls
 * to the main thread: requestNoConnect on transport or read failure, requestFailure on a non-2xx
 * status or when requestSuccess throws, otherwise requestSuccess with the body. downBitmap skips
 * that path and reports by toast.
 */
package com.galmeren.jypublictoolslib.http;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import com.galmeren.jypublictoolslib.utils.AppInfo;
import com.galmeren.jypublictoolslib.utils.LogUtil;
import com.galmeren.jypublictoolslib.utils.ScreenShot;

import org.json.JSONObject;

import java.io.IOException;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * okhttp 请求；回调都在主线程执行
 */
public class HttpRequestUtil {

    private static final MediaType JSON = MediaType.parse("application/json; charset=utf-8");

    /**
     * One client shared by every call, with 10 second connect, read and write timeouts.
     */
    private static final OkHttpClient client = new OkHttpClient.Builder()
            .connectTimeout(10, TimeUnit.SECONDS)
            .readTimeout(10, TimeUnit.SECONDS)
            .writeTimeout(10, TimeUnit.SECONDS)
            .build();

    /**
     * requestFailure's first argument is "HTTP <code>" for a bad status, but the reply body when
     * requestSuccess threw.
     */
    public interface DataCallBack {
        void requestSuccess(String result) throws Exception;

        void requestFailure(String request, IOException e);

        void requestNoConnect(String msg, String data);
    }

    /**
     * 以 JSON 提交 map（嵌套的 Map 成为 JSON 对象）
     */
    public static void okPostJsonRequest(String url, Map<String, ?> params, DataCallBack callBack) {
        RequestBody body = RequestBody.create(new JSONObject(params).toString(), JSON);
        // The request is only queued; the callback runs later on the main thread.
        enqueue(new Request.Builder().url(url).post(body).build(), callBack);
    }

    /**
     * 以表单提交
     */
    public static void okPostFormRequest(String url, Map<String, String> params, DataCallBack callBack) {
        FormBody.Builder builder = new FormBody.Builder();
        for (Map.Entry<String, String> entry : params.entrySet()) {
            builder.add(entry.getKey(), entry.getValue());
        }
        enqueue(new Request.Builder().url(url).post(builder.build()).build(), callBack);
    }

    /**
     * 下载图片并保存到相册
     */
    public static void downBitmap(final Context context, String url) {
        // Callbacks here run on an okhttp thread, so toasts go through toast() to reach the main
        // thread.
        client.newCall(new Request.Builder().url(url).build()).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                LogUtil.d("downBitmap failure: " + e);
                toast(context, "图片保存失败");
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                Bitmap bitmap;
                try {
                    // A non-2xx status, or data BitmapFactory cannot decode, leaves bitmap null;
                    // finally closes the response even if decoding throws.
                    bitmap = response.isSuccessful() ? BitmapFactory.decodeStream(response.body().byteStream()) : null;
                } finally {
                    response.close();
                }
                boolean saved = false;
                if (bitmap != null) {
                    try {
                        // Saving runs on the okhttp thread; only an IOException is caught, which
                        // marks the save as failed.
                        ScreenShot.saveToGallery(context, bitmap, AppInfo.getAppName());
                        saved = true;
                    } catch (IOException e) {
                        LogUtil.d("downBitmap save failure: " + e);
                    }
                }
                // Exactly one toast follows each response, saved or not.
                toast(context, saved ? "图片已保存到相册" : "图片保存失败");
            }
        });
    }

    private static void toast(final Context context, final String msg) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
            }
        });
    }

    private static void enqueue(Request request, final DataCallBack callBack) {
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                LogUtil.d("request failure: " + call.request().url() + " " + e);
                onMain(new Runnable() {
                    @Override
                    public void run() {
                        // The message and data are fixed, whatever the exception was.
                        callBack.requestNoConnect("网络连接失败", "");
                    }
                });
            }

            @Override
            public void onResponse(Call call, Response response) {
                // Status is read before the finally block closes the response.
                final int code = response.code();
                final String body;
                try {
                    // string() reads the whole body into memory here, off the main thread, because
                    // it cannot be read after close.
                    body = response.body().string();
                } catch (IOException e) {
                    // A read error is handled as a transport failure, so the caller gets
                    // requestNoConnect; finally still closes the response.
                    onFailure(call, e);
                    return;
                } finally {
                    response.close();
                }
                onMain(new Runnable() {
                    @Override
                    public void run() {
                        // Example: 204 goes on to requestSuccess with an empty body, while 304 or
                        // 500 gives requestFailure with "HTTP 304" or "HTTP 500".
                        if (code < 200 || code >= 300) {
                            callBack.requestFailure("HTTP " + code, new IOException("HTTP " + code));
                            return;
                        }
                        try {
                            callBack.requestSuccess(body);
                        } catch (Exception e) {
                            LogUtil.d("requestSuccess error: " + e);
                            // An exception thrown in requestSuccess, e.g. a JSONException, is
                            // wrapped in an IOException and handed to requestFailure.
                            callBack.requestFailure(body, new IOException(e));
                        }
                    }
                });
            }
        });
    }

    private static void onMain(Runnable runnable) {
        // Makes a new Handler on the main looper for each call, so the Runnable runs on the main
        // thread.
        new Handler(Looper.getMainLooper()).post(runnable);
    }
}
