package common.utils;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/**
 * Text for URLs and form values.
 */
public class UrlUtil {

    /** The text URL-encoded as UTF-8. */
    public static String getURLEncoderString(String str) {
        try {
            return URLEncoder.encode(str, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }
}
