package common.utils;

import java.util.Map;
import java.util.TreeMap;

/** Signs request parameters: the MD5 of their values in key order, followed by the token. */
public class SignUtils {
    public static String getMd5Sign(String token, Map<String, String> params) {
        StringBuilder sb = new StringBuilder();
        for (String value : new TreeMap<>(params).values()) {
            if (value != null) sb.append(value);
        }
        return MD5Util.MD5(sb.append(token == null ? "" : token).toString());
    }
}
