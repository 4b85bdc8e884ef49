package com.renvenix.golo3.tools;

/**
 * Avatar addresses: FACE_HOST + reg zone + "/" + user id, with ".thumb" or ".hd" for the small and
 * large image, and the face version as query so a new avatar is loaded again.
 */
public class UserFaceUtils {

	public static String FACE_HOST = "http://files.example/face/";

	private static String build(String userId, String faceVer, String regZone, String suffix) {
		if (CommonUtils.isEmpty(userId))
			return null;
		StringBuilder sb = new StringBuilder(FACE_HOST);
		if (!CommonUtils.isEmpty(regZone))
			sb.append(regZone).append('/');
		sb.append(userId).append(".jpg").append(suffix);
		if (!CommonUtils.isEmpty(faceVer))
			sb.append("?ver=").append(faceVer);
		return sb.toString();
	}

	public static String getFaceUrl(String userId, String faceVer, String regZone) {
		return build(userId, faceVer, regZone, "");
	}

	public static String getFaceThumbnailUrl(String userId, String faceVer, String regZone) {
		return build(userId, faceVer, regZone, ".thumb");
	}

	public static String getFaceHDUrl(String userId, String faceVer, String regZone) {
		return build(userId, faceVer, regZone, ".hd");
	}

	/** The small image of a face address: ".thumb" goes before the version query. */
	public static String getFaceThumbnailUrlByFaceUrl(String faceUrl) {
		if (CommonUtils.isEmpty(faceUrl))
			return null;
		int q = faceUrl.indexOf('?');
		return q < 0 ? faceUrl + ".thumb" : faceUrl.substring(0, q) + ".thumb" + faceUrl.substring(q);
	}
}
