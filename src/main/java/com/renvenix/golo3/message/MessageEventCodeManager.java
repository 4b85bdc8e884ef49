/*
 * Defines the integer event codes carried by this PropertyObservable subclass, which adds no
 * behaviour of its own, so code that raises events and code that observes them agree only through
 * these numbers. No two constants share a value.
 */
package com.renvenix.golo3.message;

import com.renvenix.golo3.tools.PropertyObservable;

public class MessageEventCodeManager extends PropertyObservable{
	public static final int TRANSMISSON_SUCCESS = 1;
	public static final int TRANSMISSON_FAILURE = 2;
	public static final int TRANSMISSON_DOWNLOAD_DEAL_END = 3;
	public static final int REWARD_RED = 4;
	public static final int GOLOEYE_REFRESH = 5;

	/**
	 * These two codes sit in their own range from 0x00020001 upward, well above the 1 to 5
	 * transfer codes and the 0x80-based codes below.
	 */
	public static final int LOGIN_JUMP_TO_DRIVING_FRAGMENT =0x00020001;
	public static final int LOGIN_FROM_SERVICE_JUMP_TO_DRIVING_FRAGMENT =0x00020002;


	/**
	 * OR-ing 1<<7 (0x80) with 0x10 gives 0x90, so this group runs 0x90 to 0x99.
	 */
	public static final int FRIENDS_ADD_GROUP_NOTICE=1<<7|0x00000010;
	public static final int GROUP_FRIENDS_INVITE_NOTICE=1<<7|0x00000011;
	public static final int GROUP_FRIENDS_APPLY_NOTICE=1<<7|0x00000012;
	public static final int ON_NEW_INTENT=1<<7|0x00000013;
	public static final int ON_KEY_DOWN=1<<7|0x00000014;
	public static final int MESSAGE_BACK=1<<7|0x00000016;
	public static final int EMERGENCY=1<<7|0x00000017;
	public static final int CAR_GROUP_NOTI=1<<7|0x00000018;//车友圈通知消息
	public static final int GROUP_RENAME_CHANGE_NOTI=1<<7|0x00000019;//群昵称变更通知消息代码

	/**
	 * 0x991 already has bit 0x80 set, so the OR leaves it unchanged and this code equals 0x991;
	 * the same holds for every 0x99x code below.
	 */
	public static final int IM_SERVER_CONNECTD = 1<<7|0x00000991;

	public static final int IM_SERVER_DISCONNECTED = 1<<7|0x00000992;

	public static final int APP_REOPEN = 1<<7|0x00000993;

	public static final int GROUP_NAME_CHANGE= 1<<7|0x00000994;

	public static final int KICK_GROUP= 1<<7|0x00000995;

	/**
	 * 开始连接IM服务器
	 */
	public static final int START_CONNECT_TO_IM_SERVER = 1<<7|0x00000996;

	/**
	 * 接收离线消息结束
	 */
	public static final int RECEIVE_OFFLINE_MESSAGE_END = 1<<7|0x00000997;

	/**
	 * 语音转换文字
	 */
	public static final int SPEAK_TEXT = 1<<7|0x00000998;

	/**
	 * 传送接收on-loading消息
	 */
	public static final int TRANSMISSON_ONLOADING_CURRENT = 1<<7|0x00000999;

}
