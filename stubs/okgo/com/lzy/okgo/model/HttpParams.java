// Stand-in for OkGo 2.x HttpParams (com.lzy.okgo.model): ordered text and file parameters of a request.
package com.lzy.okgo.model;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class HttpParams {
    public final LinkedHashMap<String, List<String>> urlParamsMap = new LinkedHashMap<>();
    public final LinkedHashMap<String, List<File>> fileParamsMap = new LinkedHashMap<>();

    /**
     * A second value under the same key is appended here, while OkGo's put replaces the key's
     * earlier values unless told not to.
     */
    public void put(String key, String value) {
        if (key != null && value != null) add(urlParamsMap, key, value);
    }

    public void put(String key, File file) {
        if (key != null && file != null) add(fileParamsMap, key, file);
    }

    public void put(Map<String, String> params) {
        if (params != null) for (Map.Entry<String, String> e : params.entrySet()) put(e.getKey(), e.getValue());
    }

    public void put(HttpParams params) {
        if (params == null) return;
        for (Map.Entry<String, List<String>> e : params.urlParamsMap.entrySet())
            for (String v : e.getValue()) add(urlParamsMap, e.getKey(), v);
        for (Map.Entry<String, List<File>> e : params.fileParamsMap.entrySet())
            for (File f : e.getValue()) add(fileParamsMap, e.getKey(), f);
    }

    private static <V> void add(Map<String, List<V>> map, String key, V value) {
        List<V> list = map.get(key);
        if (list == null) map.put(key, list = new ArrayList<>());
        list.add(value);
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        for (Map.Entry<String, List<String>> e : urlParamsMap.entrySet())
            for (String v : e.getValue()) sb.append(sb.length() == 0 ? "" : "&").append(e.getKey()).append('=').append(v);
        for (Map.Entry<String, List<File>> e : fileParamsMap.entrySet())
            for (File f : e.getValue()) sb.append(sb.length() == 0 ? "" : "&").append(e.getKey()).append('=').append(f.getPath());
        return sb.toString();
    }
}
