/*
 * Holds process-wide mutable static settings for messaging: special account ids, server time
 * offsets, login and offline-processing flags, roster refusal codes and the room-type enum. A
 * lazily created singleton exists to run initParameters, which overwrites three of the ids from
 * ApplicationConfig.
 */
package message.business;

import com.renvenix.golo3.config.ApplicationConfig;

public class MessageParameters {
	public static String LITTLE_HELP_MSG = "golo_sys";
	public static String GOLO_GROUP = "600000";
	public static String GOLO_VMT_CUSTOM = "1242746";
	public static String DIAGNOSE = "600088";
	public static String LITTLE_HELP = "100000";
	public static String GOLO_NEWS = "200000";
	/**
	 * ChatMessage adds this to System.currentTimeMillis() when it stamps a new text message; at
	 * zero the local clock is used unchanged.
	 */
	public static long server_time_deviation = 0L;
	public static long rec_msg_current_time = 0L;
	public static long rec_msg_last_time = 0L;
	public static String TIMEOUT_ALARM = "OVERSEA_ALARM_TIMEOUT";
	
	public static String ALARM = "OVERSEA_ALARMCONNECT";
	
	public static boolean isDiaging = false;
	
	public static boolean isNoticeOfflineRecEnd = false;

	public static String noticfication_title = "golo";
	
	public static boolean isDealOffLineEnd = true;

	/**
	 * The enum names are stored as ChatMessage room type strings, e.g. single for one-to-one
	 * messages.
	 */
	public enum Type {
		single, group
	}

	private static MessageParameters parameters = null;

	/**
	 * 获取单例
	 *
	 * @return MessageParameters
	 */
	public static synchronized MessageParameters getInstance() {
		if (parameters == null) {
			parameters = new MessageParameters();
		}
		return parameters;
	}
	
	public void  initParameters(){
		// Only a null array is guarded; a non-null array needs at least three entries, read in
		// order into LITTLE_HELP_MSG, LITTLE_HELP and GOLO_GROUP.
		String golohelpids[] = ApplicationConfig.getGoloMessageHeplerIds();
		if(golohelpids != null){
			LITTLE_HELP_MSG = golohelpids[0];
			LITTLE_HELP = golohelpids[1];
			GOLO_GROUP = golohelpids[2];
		}
	}
	private MessageParameters(){
	}
	
	public static int ROSTER_REFUSE = 1;
	
	public static int ROSTER_NOT_REFUSE = 0;
	
	public static int ROSTER_NULL = 2;
	
	public static String ServicePackageName = "com.renvenix.golo3.business.im.message.service.GoloMessageService";
	
	public static boolean isLogin = false;
}
