// Stand-in for the MVPArms 1.x fork (com.jess.arms), written from this project's calls.
package com.jess.arms.http;

import java.io.IOException;

import javax.inject.Inject;
import javax.inject.Singleton;

import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * Lets the GlobeHttpHandler change each request before it is sent, and read each text response
 * (JSON, XML or plain text) before the caller gets it. The body is peeked, so the caller still
 * reads it in full.
 */
@Singleton
public class RequestIntercept implements Interceptor {
    private final GlobeHttpHandler mHandler;

    @Inject
    public RequestIntercept(GlobeHttpHandler handler) {
        this.mHandler = handler;
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        if (mHandler != null) {
            request = mHandler.onHttpRequestBefore(chain, request);
        }
        Response response = chain.proceed(request);
        if (mHandler == null) {
            return response;
        }
        ResponseBody body = response.body();
        String text = null;
        if (body != null && isText(body.contentType())) {
            text = response.peekBody(Long.MAX_VALUE).string();
        }
        return mHandler.onHttpResultResponse(text, chain, response);
    }

    private static boolean isText(MediaType type) {
        if (type == null) {
            return true;
        }
        String sub = type.subtype().toLowerCase();
        return "text".equals(type.type()) || sub.contains("json") || sub.contains("xml");
    }
}
