// Stand-in for xUtils 2 (fork) com.lidroid.xutils.http.client.multipart.MultipartEntity, free of org.apache.http.
// The callers hand over a ready multipart body (boundaries included) and set its Content-Type header themselves;
// this entity sends that text as the request body, encoded with the given charset.
package com.lidroid.xutils.http.client.multipart;

import java.nio.charset.Charset;

public class MultipartEntity {
    private final byte[] content;

    public MultipartEntity(HttpMultipartMode mode, String content, Charset charset) {
        this.content = content.getBytes(charset);
    }

    public byte[] getContent() { return content; }
}
