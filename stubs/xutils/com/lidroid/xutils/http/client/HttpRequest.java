// Stand-in for xUtils 2 (fork) com.lidroid.xutils.http.client.HttpRequest: holds the request methods.
package com.lidroid.xutils.http.client;

public final class HttpRequest {
    private HttpRequest() {}

    public enum HttpMethod {
        GET, POST;

        public boolean hasBody() { return this == POST; }
    }
}
