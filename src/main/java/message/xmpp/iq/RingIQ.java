/*
 * Defines fixed string codes that each name the ring tone for one kind of message, such as
 * maintenance, photo, traffic, trip, report, bulletin or event-log messages.
 */
package message.xmpp.iq;

/**
 * Holds only constants. The codes are strings, not integers, and they are not consecutive: 13 to
 * 15 and 22 are not assigned here.
 */
public class RingIQ {
	 /**
     * 维保铃声
     */
	public static final String MAINTENANCE_RING = "12";
	
	 /**
     * 图片消息铃声
     */
	public static final String PHOTO_RING = "16";
	
	/**
     * 路况消息铃声
     */
	public static final String TRAFFIC_RING = "17";
    
	/**
     * 行程消息铃声
     */
	public static final String TRIP_RING = "18";
	
	/**
     * 上报消息铃声
     */
	public static final String REPORT_RING = "19";
	
	/**
     * 留言消息铃声
     */
	public static final String LEAVE_MESSAGE_RING = "20";
	
	/**
     * 公告消息铃声
     */
	public static final String BULLETIN_RING = "21";
	
	/**
     * 问题上报消息铃声
     */
	public static final String QUESTION_REPORT_RING = "23";
	
	/**
     * 事件日志消息铃声
     */
	public static final String EVENT_LOG_RING = "24";
}
