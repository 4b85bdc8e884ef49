// Stand-in for xUtils 2 (fork) com.lidroid.xutils.http.RequestParams: headers, query string, form fields, files
// (sent as multipart/form-data) or a ready body entity.
package com.lidroid.xutils.http;

import com.lidroid.xutils.http.client.multipart.MultipartEntity;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class RequestParams {
    final List<String[]> headers = new ArrayList<String[]>();
    final List<String[]> query = new ArrayList<String[]>();
    final List<String[]> fields = new ArrayList<String[]>();
    final List<Object[]> files = new ArrayList<Object[]>();
    MultipartEntity entity;

    public void addHeader(String name, String value) { headers.add(new String[] { name, value }); }

    public void addQueryStringParameter(String name, String value) { query.add(new String[] { name, value }); }

    public void addBodyParameter(String name, String value) { fields.add(new String[] { name, value }); }

    public void addBodyParameter(String name, File file) { addBodyParameter(name, file, null); }

    public void addBodyParameter(String name, File file, String mimeType) {
        files.add(new Object[] { name, file, mimeType == null ? "application/octet-stream" : mimeType });
    }

    /**
     * This stub accepts only its own MultipartEntity, while xUtils accepts any HttpEntity here.
     */
    public void setBodyEntity(MultipartEntity entity) { this.entity = entity; }

    boolean hasBody() { return entity != null || !fields.isEmpty() || !files.isEmpty(); }
}
