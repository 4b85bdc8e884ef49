// Stand-in for xUtils 2 (fork) com.lidroid.xutils.http.ResponseStream: the answer of a synchronous request.
package com.lidroid.xutils.http;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.client.HttpRequest.HttpMethod;

import java.io.IOException;
import java.net.HttpURLConnection;

public class ResponseStream {
    private final HttpURLConnection conn;
    private final int status;

    private ResponseStream(HttpURLConnection conn) throws IOException {
        this.conn = conn;
        this.status = conn.getResponseCode();
    }

    /** Runs the request on the calling thread; any status is returned, only a failed exchange throws. */
    public static ResponseStream open(HttpMethod method, String url, RequestParams params, int timeout)
            throws HttpException {
        try {
            return new ResponseStream(Http.connect(method, url, params, timeout, 0, null));
        } catch (IOException e) {
            throw new HttpException(0, e);
        }
    }

    public int getStatusCode() { return status; }

    public String readString() throws IOException {
        try {
            return Http.readString(conn);
        } finally {
            conn.disconnect();
        }
    }
}
