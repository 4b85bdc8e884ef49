/*
 * Integer status codes for HTTP, socket and Wi-Fi setting results. Several values coincide:
 * ERROR_FAIL and SOCKET_CONNECT_FIAL are both -1, and ERROR_SUCCESS and SOKCET_CONNECT_SUCCESS are
 * both 0. SOCKET_CONNECT_ERROR_GET_STREAM_INVALID equals SOCKET_CONNECT_ERROR_OUT_STREAM_NULL, so
 * a switch or equality test cannot tell any of these pairs apart.
 */
package com.renvenix.golo3.tools;

/**
 * 状态码
 * 
 */

public final class StateCode {

	//网络请求参数错误
	public static final int ERROR_FAIL = -1;
	public static final int ERROR_SUCCESS = 0;
	/**
	 * 网络请求失败
	 */
	public static final int HTTP_REQUEST_FAIL = 3;
	/**
	 * 网络请求成功
	 */
	public static final int HTTP_REQUEST_SUCCESS = 4;

	/**
	 * 解析数据数据失败
	 */
	public static final int DECODE_DATA_FAIL = 5;
	/**
	 * 网络请求错误返回信息
	 */
	public static final int HTTP_ERROR_DATA = 6;
	/**
	 * No constant here has the value 1 or 2; the HTTP codes run from 3 to 8.
	 */
	public static final int HTTP_NO_DATA = 7;
	public static final int HTTP_SEARCH_ACTION_FAIL = 8;
	/**
	 * 登陆 socket 连接失败处理
	 * 
	 */
		public static final int SOCKET_CONNECT_ERROR_TIMEOUT =1006;
	public static final int SOCKET_CONNECT_ERROR_HOST_INVALID =1005;
				// 参数错误
	public static final int SOCKET_CONNECT_ERROR_PARAMENTER_INVALID =1004;
				// 连接成功
	public static final int SOCKET_CONNECT_ERROR_NONE =1003;
	public static final int SOCKET_READ_DATA_SUCCESS =1001;
			// 读取数据失败
	public static final int SOCKET_READ_DATA_FIAL =1000;
	/**
	 * socket 连接失败 (网络问题或者其它)
	 */
	public static final int SOCKET_CONNECT_FIAL =-1;
	/**
	 * socket 则连接成功
	 */
	public static final int SOKCET_CONNECT_SUCCESS = 0;
	
	/**
	 * get stream invalid
	 * */
	public static final int SOCKET_CONNECT_ERROR_OUT_STREAM_NULL = 1007;
	public static final int SOCKET_CONNECT_ERROR_GET_STREAM_INVALID=SOCKET_CONNECT_ERROR_OUT_STREAM_NULL;
	public static final int SOCKET_CONNECT_ERROR_OUT_IOEXCEPTION=1008;
	/**
	 * 错误反馈，收不到服务器返回值
	 */
	public static final int SOCKET_ERROR_WAITED_TIMEOUT=1009;
	/**
	 * The Wi-Fi setting and query results take 20 to 24, separate from the HTTP and socket ranges.
	 */
	public static final int GOLOWIFI_SETTING_SUCC = 20;
	public static final int GOLOWIFI_SETTING_FAIL = 21;
	public static final int GOLOWIFI_QUERY_SUCC = 22;
	public static final int GOLOWIFI_QUERY_FAIL = 23;
	public static final int GOLOWIFI_SERIAL_NO_ERROR = 24;
}
