/*
 * Stand-in for CacheWebView's ren.yale.android.cachewebviewlib.WebViewCacheInterceptorInst
 * (yale8848/CacheWebView 2.x), which Maven Central does not serve. Only the members the app calls:
 * a small working cache of a page's static resources (images, scripts, styles) on disk under the
 * app's cache dir, fetched once with okhttp and answered from disk afterwards.
 */
package ren.yale.android.cachewebviewlib;

import android.app.ActivityThread;
import android.net.Uri;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigInteger;
import java.security.MessageDigest;
import java.util.HashMap;
import java.util.Map;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class WebViewCacheInterceptorInst {
    private static final WebViewCacheInterceptorInst INSTANCE = new WebViewCacheInterceptorInst();
    private static final Map<String, String> MIME_TYPES = new HashMap<>();

    static {
        MIME_TYPES.put("png", "image/png");
        MIME_TYPES.put("jpg", "image/jpeg");
        MIME_TYPES.put("jpeg", "image/jpeg");
        MIME_TYPES.put("gif", "image/gif");
        MIME_TYPES.put("webp", "image/webp");
        MIME_TYPES.put("ico", "image/x-icon");
        MIME_TYPES.put("svg", "image/svg+xml");
        MIME_TYPES.put("js", "application/javascript");
        MIME_TYPES.put("css", "text/css");
    }

    private final OkHttpClient client = new OkHttpClient();
    private volatile String pageUrl;
    private volatile String userAgent;

    public static WebViewCacheInterceptorInst getInstance() {
        return INSTANCE;
    }

    /** Notes the page being loaded and the WebView's user agent; both go with each fetch. */
    public void loadUrl(String url, String userAgent) {
        this.pageUrl = url;
        this.userAgent = userAgent;
    }

    public WebResourceResponse interceptRequest(WebResourceRequest request) {
        return request == null ? null : interceptRequest(request.getUrl().toString());
    }

    /** A static resource from the disk cache (fetched and stored the first time), else null. */
    public WebResourceResponse interceptRequest(String url) {
        if (url == null || !url.startsWith("http")) {
            return null;
        }
        String name = Uri.parse(url).getLastPathSegment();
        String mimeType = name == null ? null : MIME_TYPES.get(name.substring(name.lastIndexOf('.') + 1).toLowerCase());
        if (mimeType == null) {
            return null;
        }
        try {
            File file = new File(new File(ActivityThread.currentApplication().getCacheDir(), "webview_cache"), md5(url));
            if (!file.exists() && !fetch(url, file)) {
                return null;
            }
            return new WebResourceResponse(mimeType, null, 200, "OK", new HashMap<String, String>(), new FileInputStream(file));
        } catch (Exception e) {
            return null;
        }
    }

    private boolean fetch(String url, File file) throws IOException {
        Request.Builder builder = new Request.Builder().url(url);
        if (userAgent != null) {
            builder.header("User-Agent", userAgent);
        }
        if (pageUrl != null) {
            builder.header("Referer", pageUrl);
        }
        try (Response response = client.newCall(builder.build()).execute()) {
            if (!response.isSuccessful()) {
                return false;
            }
            file.getParentFile().mkdirs();
            File tmp = File.createTempFile("part", null, file.getParentFile());
            try (InputStream in = response.body().byteStream(); OutputStream out = new FileOutputStream(tmp)) {
                byte[] buffer = new byte[8192];
                int n;
                while ((n = in.read(buffer)) != -1) {
                    out.write(buffer, 0, n);
                }
            }
            return tmp.renameTo(file);
        }
    }

    private static String md5(String text) throws Exception {
        byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes("UTF-8"));
        return String.format("%032x", new BigInteger(1, digest));
    }
}
