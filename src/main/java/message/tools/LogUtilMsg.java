package message.tools;

import android.util.Log;

/**
 * Logger of the chat layer (tag prefixed with "msg.").
 */
public class LogUtilMsg {

	public static void e(String tag, String msg) {
		Log.e("msg." + tag, String.valueOf(msg));
	}
}
