// Stand-in for xUtils 2 (fork) com.lidroid.xutils.http.HttpHandler: one request or download running on a background
// thread; its callback runs on the main Looper.
package com.lidroid.xutils.http;

import android.os.Handler;
import android.os.Looper;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest.HttpMethod;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InterruptedIOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Future;

public class HttpHandler<T> implements Runnable, Http.Progress {
    public enum State { WAITING, STARTED, LOADING, FAILURE, CANCELLED, SUCCESS }

    private static Handler main;
    private final HttpMethod method;
    private final String url, target;
    private final RequestParams params;
    private final boolean autoResume, autoRename;
    private final int timeout;
    private final RequestCallBack<T> callBack;
    private final Runnable onDone;
    private volatile State state = State.WAITING;
    private volatile boolean cancelled, uploading;
    private Future<?> future;
    private long lastProgress;

    /** target is the file to download to, or null to read the answer as a String. onDone runs when it ends. */
    public HttpHandler(HttpMethod method, String url, RequestParams params, String target, boolean autoResume,
            boolean autoRename, int timeout, RequestCallBack<T> callBack, Runnable onDone) {
        this.method = method;
        this.url = url;
        this.params = params;
        this.target = target;
        this.autoResume = autoResume;
        this.autoRename = autoRename;
        this.timeout = timeout;
        this.callBack = callBack;
        this.onDone = onDone;
    }

    public synchronized void start(ExecutorService pool) { if (!cancelled) future = pool.submit(this); }

    public State getState() { return state; }

    public boolean isCancelled() { return cancelled; }

    public void cancel() { cancel(true); }

    public void cancel(boolean mayInterruptIfRunning) {
        synchronized (this) {
            if (cancelled || state == State.SUCCESS || state == State.FAILURE) return;
            cancelled = true;
            state = State.CANCELLED;
            if (future != null) future.cancel(mayInterruptIfRunning);
        }
        if (onDone != null) onDone.run();
        post(new Runnable() { public void run() { if (callBack != null) callBack.onCancelled(); } });
    }

    private static synchronized void post(Runnable r) {
        if (main == null) main = new Handler(Looper.getMainLooper());
        main.post(r);
    }

    @SuppressWarnings("unchecked")
    @Override
    public void run() {
        if (cancelled) return;
        state = State.STARTED;
        post(new Runnable() { public void run() { if (!cancelled && callBack != null) callBack.onStart(); } });
        HttpURLConnection c = null;
        HttpException error = null;
        Object result = null;
        int code = 0;
        try {
            File file = target == null ? null : new File(target);
            long from = file != null && autoResume && file.isFile() ? file.length() : 0;
            uploading = true;
            c = Http.connect(method, url, params, timeout, from, this);
            uploading = false;
            code = c.getResponseCode();
            // When a resumed download gets 416, this stub takes the file already on disk as
            // complete and reports success; xUtils reports this case as a failure with code 416.
            boolean complete = code == 416 && from > 0;
            if (code >= 300 && !complete) throw new HttpException(code, code + " " + c.getResponseMessage());
            state = State.LOADING;
            result = file == null ? Http.readString(c) : save(c, file, code == 206 ? from : 0, complete);
        } catch (HttpException e) {
            error = e;
        } catch (IOException e) {
            error = new HttpException(code, e);
        } catch (RuntimeException e) {
            error = new HttpException(code, e);
        } finally {
            if (c != null) c.disconnect();
        }
        if (cancelled) return;
        if (onDone != null) onDone.run();
        final HttpException err = error;
        final ResponseInfo<T> info = new ResponseInfo<T>((T) result, code);
        post(new Runnable() {
            public void run() {
                synchronized (HttpHandler.this) {
                    if (cancelled) return;
                    state = err == null ? State.SUCCESS : State.FAILURE;
                }
                if (callBack == null) return;
                if (err == null) callBack.onSuccess(info);
                else callBack.onFailure(err, err.getMessage());
            }
        });
    }

    /** Writes the body to file, appending after from when the server resumed; autoRename takes the served name. */
    private File save(HttpURLConnection c, File file, long from, boolean complete) throws IOException {
        if (!complete) {
            if (file.getParentFile() != null) file.getParentFile().mkdirs();
            long length = c.getContentLengthLong();
            InputStream in = Http.body(c);
            OutputStream out = new FileOutputStream(file, from > 0);
            try {
                Http.copy(in, out, length < 0 ? -1 : from + length, from, this);
            } finally {
                in.close();
                out.close();
            }
        }
        String disposition = c.getHeaderField("Content-Disposition");
        int i = disposition == null ? -1 : disposition.indexOf("filename=");
        if (autoRename && i >= 0) {
            File renamed = new File(file.getParentFile(), disposition.substring(i + 9).split(";")[0].replace("\"", "").trim());
            if (!renamed.getName().isEmpty() && file.renameTo(renamed)) return renamed;
        }
        return file;
    }

    @Override
    public void onProgress(final long total, final long current) throws IOException {
        if (cancelled) throw new InterruptedIOException("cancelled");
        long now = System.nanoTime();
        // Progress is posted at most once every 200 ms, and the final update is always posted;
        // xUtils posts at the callback's own rate, which is 1000 ms by default.
        if (current != total && now - lastProgress < 200000000L) return;
        lastProgress = now;
        final boolean up = uploading;
        post(new Runnable() {
            public void run() { if (!cancelled && callBack != null) callBack.onLoading(total, current, up); }
        });
    }
}
