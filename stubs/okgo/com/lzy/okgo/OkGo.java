// Stand-in for OkGo 2.x (com.lzy.okgo.OkGo): global OkHttp client settings, request builders and cancel-by-tag.
// Callbacks are delivered on the main thread.
package com.lzy.okgo;

import android.app.Application;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.lzy.okgo.cache.CacheMode;
import com.lzy.okgo.cookie.store.PersistentCookieStore;
import com.lzy.okgo.request.GetRequest;
import com.lzy.okgo.request.PostRequest;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.logging.Level;
import java.util.logging.Logger;

import okhttp3.Call;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class OkGo {
    private static Application context;
    private static OkGo instance;
    private final Handler delivery = new Handler(Looper.getMainLooper());
    private final OkHttpClient.Builder builder = new OkHttpClient.Builder();
    private OkHttpClient client;
    private int retryCount;
    private CacheMode cacheMode = CacheMode.NO_CACHE;
    private long cacheTime = -1;

    public static void init(Application app) {
        context = app;
    }

    public static Context getContext() {
        if (context == null) throw new IllegalStateException("OkGo.init(Application) was not called");
        return context;
    }

    public static synchronized OkGo getInstance() {
        if (instance == null) instance = new OkGo();
        return instance;
    }

    public static GetRequest get(String url) {
        return new GetRequest(url);
    }

    public static PostRequest post(String url) {
        return new PostRequest(url);
    }

    /** Logs each request line and response status to the java.util.logging logger named tag. */
    public OkGo debug(String tag, final Level level, final boolean isLogException) {
        final Logger logger = Logger.getLogger(tag);
        // Only the request line, status and time are logged in this stub, while OkGo's own debug
        // interceptor also logs headers and bodies.
        return change(builder.addInterceptor(chain -> {
            Request request = chain.request();
            logger.log(level, "--> " + request.method() + " " + request.url());
            long start = System.nanoTime();
            try {
                Response response = chain.proceed(request);
                logger.log(level, "<-- " + response.code() + " " + request.url() + " ("
                        + TimeUnit.NANOSECONDS.toMillis(System.nanoTime() - start) + "ms)");
                return response;
            } catch (IOException e) {
                if (isLogException) logger.log(level, "<-- HTTP FAILED " + request.url(), e);
                throw e;
            }
        }));
    }

    public OkGo setConnectTimeout(long millis) {
        return change(builder.connectTimeout(millis, TimeUnit.MILLISECONDS));
    }

    public OkGo setReadTimeOut(long millis) {
        return change(builder.readTimeout(millis, TimeUnit.MILLISECONDS));
    }

    public OkGo setWriteTimeOut(long millis) {
        return change(builder.writeTimeout(millis, TimeUnit.MILLISECONDS));
    }

    public OkGo setCookieStore(PersistentCookieStore cookieStore) {
        return change(builder.cookieJar(cookieStore));
    }

    public OkGo setCacheMode(CacheMode cacheMode) {
        // In this stub the mode and time are only stored, and no request reads them, while OkGo's
        // requests use them to read and write a response cache.
        this.cacheMode = cacheMode;
        return this;
    }

    public OkGo setCacheTime(long cacheTime) {
        this.cacheTime = cacheTime;
        return this;
    }

    public OkGo setRetryCount(int retryCount) {
        if (retryCount < 0) throw new IllegalArgumentException("retryCount must be >= 0");
        this.retryCount = retryCount;
        return this;
    }

    public CacheMode getCacheMode() {
        return cacheMode;
    }

    public long getCacheTime() {
        return cacheTime;
    }

    public int getRetryCount() {
        return retryCount;
    }

    private synchronized OkGo change(OkHttpClient.Builder ignored) {
        client = null;
        return this;
    }

    public synchronized OkHttpClient getOkHttpClient() {
        if (client == null) client = builder.build();
        return client;
    }

    public Handler getDelivery() {
        return delivery;
    }

    /** Cancels every queued or running request whose tag equals tag; their callbacks are not called. */
    public void cancelTag(Object tag) {
        if (tag == null) return;
        List<Call> calls = new ArrayList<>(getOkHttpClient().dispatcher().queuedCalls());
        calls.addAll(getOkHttpClient().dispatcher().runningCalls());
        for (Call call : calls) {
            if (tag.equals(call.request().tag())) call.cancel();
        }
    }
}
