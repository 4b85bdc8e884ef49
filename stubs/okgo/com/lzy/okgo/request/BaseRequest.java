// Stand-in for OkGo 2.x BaseRequest (com.lzy.okgo.request): builds one OkHttp request and runs it with a callback,
// retrying failed connections as often as OkGo's retry count says.
package com.lzy.okgo.request;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.AbsCallback;
import com.lzy.okgo.model.HttpHeaders;
import com.lzy.okgo.model.HttpParams;

import java.io.File;
import java.io.IOException;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Request;
import okhttp3.Response;

@SuppressWarnings("unchecked")
public abstract class BaseRequest<R extends BaseRequest<R>> {
    protected final String url;
    protected Object tag;
    protected final HttpParams params = new HttpParams();
    protected final HttpHeaders headers = new HttpHeaders();

    protected BaseRequest(String url) {
        this.url = url;
    }

    public R tag(Object tag) {
        this.tag = tag;
        return (R) this;
    }

    public R headers(HttpHeaders headers) {
        this.headers.put(headers);
        return (R) this;
    }

    public R headers(String key, String value) {
        headers.put(key, value);
        return (R) this;
    }

    public R params(HttpParams params) {
        this.params.put(params);
        return (R) this;
    }

    public R params(Map<String, String> params) {
        this.params.put(params);
        return (R) this;
    }

    public R params(String key, String value) {
        params.put(key, value);
        return (R) this;
    }

    public R params(String key, File file) {
        params.put(key, file);
        return (R) this;
    }

    public String getUrl() {
        return url;
    }

    /** The method, url and body of the request, from the parameters given so far. */
    protected abstract Request.Builder generateRequest();

    public <T> void execute(final AbsCallback<T> callback) {
        final OkGo okGo = OkGo.getInstance();
        Request request;
        try {
            Request.Builder builder = generateRequest().tag(tag);
            for (Map.Entry<String, String> h : headers.headersMap.entrySet()) builder.header(h.getKey(), h.getValue());
            request = builder.build();
        } catch (RuntimeException e) {
            fail(okGo, callback, null, null, e);
            return;
        }
        callback.onBefore(this);
        okGo.getOkHttpClient().newCall(request).enqueue(new Callback() {
            int attempts;

            @Override
            public void onFailure(Call call, IOException e) {
                if (call.isCanceled()) return;
                if (attempts++ < okGo.getRetryCount()) {
                    call.clone().enqueue(this);
                } else {
                    fail(okGo, callback, call, null, e);
                }
            }

            @Override
            public void onResponse(final Call call, final Response response) {
                if (call.isCanceled()) return;
                if (!response.isSuccessful()) {
                    response.close();
                    fail(okGo, callback, call, response,
                            new IllegalStateException("HTTP " + response.code() + " " + response.message()));
                    return;
                }
                final T data;
                try {
                    data = callback.convertSuccess(response);
                } catch (Exception e) {
                    if (!call.isCanceled()) fail(okGo, callback, call, response, e);
                    return;
                } finally {
                    response.close();
                }
                if (call.isCanceled()) return;
                okGo.getDelivery().post(() -> {
                    callback.onSuccess(data, call, response);
                    callback.onAfter(data, null);
                });
            }
        });
    }

    private static <T> void fail(OkGo okGo, final AbsCallback<T> callback, final Call call, final Response response,
                                 final Exception e) {
        okGo.getDelivery().post(() -> {
            callback.onError(call, response, e);
            callback.onAfter(null, e);
        });
    }
}
