package common.utils;

import android.content.Context;

import com.jess.arms.base.BaseApplication;

import common.UserInfoManager;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;

/**
 * The parameters every call to the account/report/file services carries besides its own: app_id,
 * ver (this app's version), lan, the signed-in user's user_id, and sign (SignUtils) over all of
 * them plus the action the url names, with the session token (none without a session).
 */
public class HttpParamsUtils {
    public static final String APP_ID = "142";

    public static Map<String, String> getRequestParamsMap(String action, Map<String, String> params) {
        Map<String, String> map = new LinkedHashMap<>(params);
        if (!map.containsKey("app_id")) map.put("app_id", APP_ID);
        Context context = BaseApplication.getContext();
        map.put("ver", context == null ? "" : Utils.getAppVersionName(context));
        return sign(action, map);
    }

    /** For calls about the diagnosis app: the caller names its app_id and version, so neither is added. */
    public static Map<String, String> getDiagnosRequestParamsMap(String action, Map<String, String> params) {
        return sign(action, new LinkedHashMap<>(params));
    }

    /** The url with the signed parameters appended to its query. */
    public static String getSignUrl(String url, Map<String, String> params) {
        StringBuilder sb = new StringBuilder(url);
        char sep = url.indexOf('?') < 0 ? '?' : '&';
        try {
            for (Map.Entry<String, String> e : getRequestParamsMap("", params).entrySet()) {
                sb.append(sep).append(e.getKey()).append('=').append(URLEncoder.encode(e.getValue(), "UTF-8"));
                sep = '&';
            }
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
        return sb.toString();
    }

    private static Map<String, String> sign(String action, Map<String, String> map) {
        if (!map.containsKey("lan")) map.put("lan", Locale.getDefault().getLanguage());
        UserInfoManager user = UserInfoManager.getInstance();
        String token = null;
        if (user.isLogin()) {
            map.put("user_id", user.getUser_id());
            token = user.getToken();
        }
        Map<String, String> signed = new LinkedHashMap<>(map);
        if (action != null && !action.isEmpty()) signed.put("action", action);
        map.put("sign", SignUtils.getMd5Sign(token, signed));
        return map;
    }
}
