// Part of the stand-in for xUtils 2 (fork): the HTTP exchange behind HttpHandler and ResponseStream, over HttpURLConnection.
package com.lidroid.xutils.http;

import com.lidroid.xutils.http.client.HttpRequest.HttpMethod;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

final class Http {
    interface Progress { void onProgress(long total, long current) throws IOException; }

    private Http() {}

    static HttpURLConnection connect(HttpMethod method, String url, RequestParams p, int timeout, long from,
            Progress progress) throws IOException {
        StringBuilder u = new StringBuilder(url);
        if (p != null) for (String[] q : p.query)
            u.append(u.indexOf("?") < 0 ? '?' : '&').append(enc(q[0])).append('=').append(enc(q[1]));
        // Requests go through HttpURLConnection, while xUtils 2 sends them through Apache
        // HttpClient, so client-level settings of the library have no counterpart here.
        HttpURLConnection c = (HttpURLConnection) new URL(u.toString()).openConnection();
        c.setConnectTimeout(timeout);
        c.setReadTimeout(timeout);
        c.setRequestMethod(method.name());
        if (from > 0) c.setRequestProperty("Range", "bytes=" + from + "-");
        if (p != null) for (String[] h : p.headers) c.setRequestProperty(h[0], h[1]);
        if (method.hasBody() && p != null && p.hasBody()) writeBody(c, p, progress);
        c.getResponseCode();
        return c;
    }

    private static String enc(String s) throws IOException { return URLEncoder.encode(s == null ? "" : s, "UTF-8"); }

    /** Sends the entity as given, files as multipart/form-data, or else the fields url-encoded. */
    private static void writeBody(HttpURLConnection c, RequestParams p, Progress progress) throws IOException {
        List<Object> parts = new ArrayList<Object>();
        String type;
        if (p.entity != null) {
            parts.add(p.entity.getContent());
            type = null;
        } else if (p.files.isEmpty()) {
            StringBuilder b = new StringBuilder();
            for (String[] f : p.fields) b.append(b.length() > 0 ? "&" : "").append(enc(f[0])).append('=').append(enc(f[1]));
            parts.add(b.toString().getBytes("UTF-8"));
            type = "application/x-www-form-urlencoded; charset=UTF-8";
        } else {
            String boundary = "----xu" + Long.toHexString(System.nanoTime());
            type = "multipart/form-data; boundary=" + boundary;
            for (String[] f : p.fields)
                parts.add(("--" + boundary + "\r\nContent-Disposition: form-data; name=\"" + f[0]
                        + "\"\r\nContent-Type: text/plain; charset=UTF-8\r\n\r\n" + (f[1] == null ? "" : f[1]) + "\r\n")
                        .getBytes("UTF-8"));
            for (Object[] f : p.files) {
                File file = (File) f[1];
                parts.add(("--" + boundary + "\r\nContent-Disposition: form-data; name=\"" + f[0] + "\"; filename=\""
                        + file.getName() + "\"\r\nContent-Type: " + f[2] + "\r\n\r\n").getBytes("UTF-8"));
                parts.add(file);
                parts.add("\r\n".getBytes("UTF-8"));
            }
            parts.add(("--" + boundary + "--\r\n").getBytes("UTF-8"));
        }
        long total = 0;
        for (Object o : parts) total += o instanceof File ? ((File) o).length() : ((byte[]) o).length;
        if (type != null && c.getRequestProperty("Content-Type") == null) c.setRequestProperty("Content-Type", type);
        c.setDoOutput(true);
        c.setFixedLengthStreamingMode(total);
        OutputStream out = c.getOutputStream();
        long done = 0;
        for (Object o : parts) {
            InputStream in = o instanceof File ? new FileInputStream((File) o) : new ByteArrayInputStream((byte[]) o);
            try {
                done = copy(in, out, total, done, progress);
            } finally {
                in.close();
            }
        }
        out.close();
    }

    static long copy(InputStream in, OutputStream out, long total, long done, Progress progress) throws IOException {
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) {
            out.write(buf, 0, n);
            done += n;
            if (progress != null) progress.onProgress(total, done);
        }
        return done;
    }

    static InputStream body(HttpURLConnection c) throws IOException {
        InputStream in = c.getResponseCode() >= 400 ? c.getErrorStream() : c.getInputStream();
        return in == null ? new ByteArrayInputStream(new byte[0]) : in;
    }

    static String readString(HttpURLConnection c) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        InputStream in = body(c);
        try {
            copy(in, out, -1, 0, null);
        } finally {
            in.close();
        }
        String type = c.getContentType();
        int i = type == null ? -1 : type.toLowerCase().indexOf("charset=");
        return out.toString(i < 0 ? "UTF-8" : type.substring(i + 8).split(";")[0].trim().replace("\"", ""));
    }
}
