// Stand-in for xUtils 2 (fork) com.lidroid.xutils.HttpUtils: asynchronous requests and downloads over HttpURLConnection,
// answered on the main Looper; requests started with a Context can be cancelled together.
package com.lidroid.xutils;

import android.content.Context;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.HttpHandler;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseStream;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest.HttpMethod;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

/**
 * Requests here run on a cached pool of daemon threads with no upper bound, so no request waits
 * behind others; xUtils 2 runs them on its own executor, which by default holds three threads.
 */
public class HttpUtils {
    private static final ExecutorService POOL = Executors.newCachedThreadPool(new ThreadFactory() {
        public Thread newThread(Runnable r) {
            Thread t = new Thread(r, "xutils-http");
            t.setDaemon(true);
            return t;
        }
    });
    private final Map<Context, List<HttpHandler<?>>> running = new WeakHashMap<Context, List<HttpHandler<?>>>();
    private int timeout = 15000;

    public HttpUtils configTimeout(int timeoutMillis) {
        timeout = timeoutMillis;
        return this;
    }

    public <T> HttpHandler<T> send(HttpMethod method, String url, RequestCallBack<T> callBack) {
        return send(null, method, url, null, callBack);
    }

    public <T> HttpHandler<T> send(HttpMethod method, String url, RequestParams params, RequestCallBack<T> callBack) {
        return send(null, method, url, params, callBack);
    }

    public <T> HttpHandler<T> send(Context context, HttpMethod method, String url, RequestCallBack<T> callBack) {
        return send(context, method, url, null, callBack);
    }

    public <T> HttpHandler<T> send(Context context, HttpMethod method, String url, RequestParams params,
            RequestCallBack<T> callBack) {
        return start(context, method, url, params, null, false, false, callBack);
    }

    /**
     * This stub returns the answer whatever its status, and only a failed exchange throws; xUtils'
     * sendSync throws an HttpException when the status is an error.
     */
    public ResponseStream sendSync(HttpMethod method, String url, RequestParams params) throws HttpException {
        return ResponseStream.open(method, url, params, timeout);
    }

    public HttpHandler<File> download(String url, String target, RequestCallBack<File> callBack) {
        return download(url, target, null, false, false, callBack);
    }

    public HttpHandler<File> download(String url, String target, boolean autoResume, RequestCallBack<File> callBack) {
        return download(url, target, null, autoResume, false, callBack);
    }

    public HttpHandler<File> download(String url, String target, boolean autoResume, boolean autoRename,
            RequestCallBack<File> callBack) {
        return download(url, target, null, autoResume, autoRename, callBack);
    }

    public HttpHandler<File> download(String url, String target, RequestParams params, boolean autoResume,
            boolean autoRename, RequestCallBack<File> callBack) {
        return start(null, HttpMethod.GET, url, params, target, autoResume, autoRename, callBack);
    }

    public HttpHandler<File> download(Context context, String url, String target, boolean autoResume,
            boolean autoRename, RequestCallBack<File> callBack) {
        return start(context, HttpMethod.GET, url, null, target, autoResume, autoRename, callBack);
    }

    public HttpHandler<File> download(HttpMethod method, String url, String target, RequestParams params,
            boolean autoResume, boolean autoRename, RequestCallBack<File> callBack, Context context) {
        return start(context, method, url, params, target, autoResume, autoRename, callBack);
    }

    /** Cancels every request still running that was started with this context. */
    public void cancelRequests(Context context, boolean mayInterruptIfRunning) {
        List<HttpHandler<?>> list;
        synchronized (running) {
            list = running.remove(context);
        }
        if (list != null) for (HttpHandler<?> h : new ArrayList<HttpHandler<?>>(list)) h.cancel(mayInterruptIfRunning);
    }

    private <T> HttpHandler<T> start(final Context context, HttpMethod method, String url, RequestParams params,
            String target, boolean autoResume, boolean autoRename, RequestCallBack<T> callBack) {
        final HttpHandler<?>[] self = new HttpHandler<?>[1];
        HttpHandler<T> h = new HttpHandler<T>(method, url, params, target, autoResume, autoRename, timeout, callBack,
                context == null ? null : new Runnable() {
                    public void run() {
                        synchronized (running) {
                            List<HttpHandler<?>> list = running.get(context);
                            if (list != null) list.remove(self[0]);
                        }
                    }
                });
        self[0] = h;
        if (context != null) synchronized (running) {
            List<HttpHandler<?>> list = running.get(context);
            if (list == null) running.put(context, list = new ArrayList<HttpHandler<?>>());
            list.add(h);
        }
        h.start(POOL);
        return h;
    }
}
