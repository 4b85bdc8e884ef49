/*
 * Derives a thumbnail address from a user's face image URL by inserting ".thumb" before any query
 * string.
 */
package common.utils;

import android.text.TextUtils;

public class UserFaceUtils {
    public static String getFaceThumbnailUrlByFaceUrl(String faceUrl) {
        String thumbUrl = null;
        //生成该用户已传头像缩略图地址
        if(!TextUtils.isEmpty(faceUrl)) {
            // Only the first "?" counts, so "a/b.jpg?v=3" becomes "a/b.jpg.thumb?v=3", and a URL
            // without "?" simply gets ".thumb" appended.
            if(faceUrl.contains("?"))
            {
                String ver = faceUrl.substring(faceUrl.indexOf("?"));
                thumbUrl = faceUrl.substring(0, faceUrl.indexOf("?")) + ".thumb" + ver;
            } else {
                thumbUrl = faceUrl + ".thumb";
            }
        }
        // Null when the input is null or empty.
        return thumbUrl;
    }
}
