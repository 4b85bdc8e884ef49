/*
 * Static helpers, plus one instance method, that open chat, forward and red-package screens by
 * building Intents for MessageActivity, RecentlyChatActivity and RedPackageShowActivity. They also
 * turn a timestamp into relative "time ago" text, save a window's drawing cache as a JPEG, and
 * limit repeated clicks. The chat openers first finish any live MessageActivity.activity, so only
 * one chat screen stays open. Every start call adds FLAG_ACTIVITY_NEW_TASK, which Android requires
 * when an activity is started from a non-Activity context such as the application context used
 * here. isTooWorryClick keeps a single lastClickTime shared by all callers.
 */
package com.renvenix.golo3.message;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;

import com.renvenix.golo.mobilediag.R;
import com.renvenix.golo3.GoloApplication;
import com.renvenix.golo3.config.ApplicationConfig;
import com.renvenix.golo3.db.DaoMaster;
import com.renvenix.golo3.db.dao.RosterDao;
import com.renvenix.golo3.interfaces.im.friends.model.RosterEntity;
import com.renvenix.golo3.message.view.MessageActivity;
import com.renvenix.golo3.message.view.RecentlyChatActivity;
import com.renvenix.golo3.message.view.RedPackageShowActivity;
import com.renvenix.golo3.tools.FileTool;
import com.renvenix.golo3.tools.GoloActivityManager;

import java.io.File;
import java.io.FileOutputStream;
import java.util.UUID;

import message.business.MessageParameters;
import message.model.ChatMessage;
import message.model.ChatRoom;
import message.tools.MsgUtils;

import org.json.JSONObject;

public class MessageTool {

	/**
	 * Opens a one-to-one chat with someone who may not be in the roster yet. A roster row is saved
	 * only when none exists, and an existing row is never updated with the new name, face or
	 * roles. The "Conversation" extra is always set here.
	 */
	public void StartStrangerChat(Context context,String friend_id,String friend_name,String imgurl,String types) {
		if(MessageActivity.activity!=null){
			GoloActivityManager.create().finishActivity(MessageActivity.activity);
		}
		RosterEntity re  = DaoMaster.getInstance().getSession().getRosterDao().queryRoster(friend_id, RosterDao.Type.single);
		if (re == null) {
			RosterEntity re1 = new RosterEntity(friend_id, RosterDao.Type.single.name());
			re1.setUser_id(friend_id);
			re1.setNick_name(friend_name);
			re1.setFace_url(imgurl);
			re1.setRoster_roles(types);
			DaoMaster.getInstance().getSession().getRosterDao().saveRoster(re1);
		}
			Intent intent = new Intent(context, MessageActivity.class);
			intent.putExtra("Roles", types);
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			intent.putExtra("Conversation", "Conversation");
		      ChatRoom room = new ChatRoom(friend_id, friend_name, MessageParameters.Type.single);
	          intent.putExtra("ChatRoom", room);
	          context.startActivity(intent);
	}

	/**
	 * Here the "Conversation" extra is added only when isToConversation is false. code becomes the
	 * ChatRoom's second constructor argument, and position is passed as the "point" extra.
	 */
	public static void StartChat(Context context,String fromId,String code,String flag,boolean isToConversation,int position){
		if(MessageActivity.activity!=null){
			GoloActivityManager.create().finishActivity(MessageActivity.activity);
		}
		Intent i = new Intent(context, MessageActivity.class);
		i.putExtra("Roles", flag);
		i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		if (!isToConversation) {
			i.putExtra("Conversation", "Conversation");
		}
		ChatRoom room = new ChatRoom(fromId, code, MessageParameters.Type.single);
		i.putExtra("ChatRoom", room);
		i.putExtra("point", position);
		context.startActivity(i);
	}

	/**
	 * The units are computed separately, and the largest one past 1 wins. For example, 90,000 ms
	 * gives mill 90, minute ceil(1.5)=2, hour 1 and day 1, so the result is "2" + minute + before.
	 * 59.5 minutes rounds minute up to 60 and shows "1" hour, and 23.5 hours rounds hour up to 24
	 * and shows "1" with the day unit. Anything under 2 s, or a timestamp in the future, gives
	 * only right_now, without the before suffix.
	 */
	public static String getStandardDate(long timeStr) {
		StringBuffer sb = new StringBuffer();
		long t = timeStr;
		long time = System.currentTimeMillis() - t;
		long mill = (long) Math.ceil(time / 1000);// 秒前
		long minute = (long) Math.ceil(time / 60 / 1000.0f);// 分钟前
		long hour = (long) Math.ceil(time / 60 / 60 / 1000.0f);// 小时
		long day = (long) Math.ceil(time / 24 / 60 / 60 / 1000.0f);// 天前
			// day-1>0 means day is at least 2; the day count uses the pay_package_validity_unit
			// string as its unit.
			if(day-1>0){
			sb.append(day + ApplicationConfig.context.getString(R.string.pay_package_validity_unit));
			}else if (hour - 1 > 0) {
				if (hour >= 24) {
					sb.append("1" + ApplicationConfig.context.getString(R.string.pay_package_validity_unit));
				} else {
					sb.append(hour + ApplicationConfig.context.getString(R.string.hour));
				}
			} else if (minute - 1 > 0) {
				if (minute == 60) {
					sb.append("1"+ApplicationConfig.context.getString(R.string.hour));
				} else {
					sb.append(minute + ApplicationConfig.context.getString(R.string.minute));
				}
			} else if (mill - 1 > 0) {
				if (mill == 60) {
					sb.append("1"+ApplicationConfig.context.getString(R.string.minute));
				} else {
					sb.append(mill + ApplicationConfig.context.getString(R.string.second));
				}
			} else {
				sb.append(ApplicationConfig.context.getString(R.string.right_now));
			}

		// The before suffix is added to every result except the bare right_now string.
		if (!sb.toString().equals(ApplicationConfig.context.getString(R.string.right_now))) {
			sb.append(ApplicationConfig.context.getString(R.string.before));
		}

		return sb.toString();
	}

	/**
	 * Turns on the dialog window's decor-view drawing cache and takes its bitmap. It writes that
	 * bitmap as a JPEG at quality 90 to a file from FileTool, named by a random UUID for the
	 * current user id, and returns the file's absolute path, or null if any step throws.
	 */
	public static String GetandSaveCurrentImage(Dialog dialog)
	  {
	   //构建Bitmap
		WindowManager windowManager = (WindowManager) ApplicationConfig.context.getSystemService(Context.WINDOW_SERVICE);
		Display display = windowManager.getDefaultDisplay();
		int w = display.getWidth();
		int h = display.getHeight();
		Bitmap Bmp = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
		//获取屏幕
		View decorview = dialog.getWindow().getDecorView();
		decorview.setDrawingCacheEnabled(true);
		Bmp = decorview.getDrawingCache();
		String SavePath;
		try {
			File path = FileTool.getInstance().createPictureFile(UUID.randomUUID().toString(), ApplicationConfig.getUserId());
			SavePath = path.getAbsolutePath();
			if(!path.exists()){
	        	path.createNewFile();
	        }
			FileOutputStream fos = new FileOutputStream(path);
			if (fos != null) {
				try {
					Bmp.compress(Bitmap.CompressFormat.JPEG, 90, fos);
					fos.flush();
				} finally {
					fos.close();
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			SavePath = null;
		}
		return SavePath;
	  }

	/**
	 * Same steps as the Dialog overload, but captures the activity's window.
	 */
	public static String GetandSaveCurrentImage(Activity context)
	  {
	   //构建Bitmap
		WindowManager windowManager = (WindowManager) ApplicationConfig.context.getSystemService(Context.WINDOW_SERVICE);
		Display display = windowManager.getDefaultDisplay();
		int w = display.getWidth();
		int h = display.getHeight();
		Bitmap Bmp = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
		//获取屏幕
		View decorview = context.getWindow().getDecorView();
		decorview.setDrawingCacheEnabled(true);
		Bmp = decorview.getDrawingCache();
		String SavePath;
		try {
			File path = FileTool.getInstance().createPictureFile(UUID.randomUUID().toString(), ApplicationConfig.getUserId());
			SavePath = path.getAbsolutePath();
			if(!path.exists()){
	        	path.createNewFile();
	        }
			FileOutputStream fos = new FileOutputStream(path);
			if (fos != null) {
				try {
					Bmp.compress(Bitmap.CompressFormat.JPEG, 90, fos);
					fos.flush();
				} finally {
					fos.close();
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			SavePath = null;
		}
		return SavePath;
	  }

	/**
	 * 1.文本2.声音3.图片4.位置5.名片6.视频7.文件
	 * @param type
	 * @param text
	 * @param lat
	 * @param lng
	 * @param nick_name
	 * @param thumb
	 * @param url
	 * @param flag
	 */
	public static void ForwardMsg(int type,String text,String lat,String lng,String nick_name,String thumb,
			String url,String flag,JSONObject zixun_obj,String zixunKey){
		// The message starts as a single-room message from the current user, in init status and
		// already flagged read.
		ChatMessage message = new ChatMessage();
		message.setRoomType(MessageParameters.Type.single.name());
		message.setSpeakerId(ApplicationConfig.getUserId());
		message.setStatus(ChatMessage.STATUS.init.name());
		message.setFlag(ChatMessage.FLAG.read.name());

		message.setType(type);

		// Voice messages (type 2) skip this step because case 2 sets their text itself.
		if(text!=null && type!=2){
			message.setText(text);
		}
		if(zixun_obj!=null){
			message.putContentJsonObject(zixunKey, zixun_obj);
		}
		switch (type) {
		case 2:
			// This appends two apostrophes to the text, so "5" becomes "5''"; a null text gives
			// "null''".
			message.setText(text+"''");
			message.setHasPlayed(true);
			message.setURL(url);
			break;
		case 3:
			message.setURL(url);
			if(thumb !=null){
				//第一次分享时，会有缩略图，需要传
				message.setThumb(thumb);
			}
			break;
		case 4:
			message.putContentJsonObject("latitude", lat);
			message.putContentJsonObject("longitude", lng);
			break;
		case 5:
			message.setNickName(nick_name);
			message.setURL(url);
			message.setRoles(flag);
			break;
		case 6:
			message.setURL(url);
			if(thumb !=null){
				//第一次分享视频时，会有缩略图，需要传
				message.setThumb(thumb);
			}
			break;
		case 7:
			message.setURL(url);
			if(thumb !=null){
				//第一次分享时，会有缩略图，需要传
				message.setThumb(thumb);
			}
			break;
		default:
			break;
		}
		// The timestamp is shifted by MessageParameters.server_time_deviation so that it lines up
		// with server time rather than the device clock.
		message.setTime(System.currentTimeMillis()+MessageParameters.server_time_deviation);

		// The built message is handed to RecentlyChatActivity under the "forward" extra; nothing
		// is sent from here.
		Intent forwardIntent = new Intent(GoloApplication.context,RecentlyChatActivity.class);
		forwardIntent.putExtra("forward", message);
		forwardIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		GoloApplication.context.startActivity(forwardIntent);
	}

	/**
	 * web_url, text, mode and the bundle are always put, even when null. amount, hongbao_id and
	 * type are added only when non-null, so for those the receiver sees a missing extra rather
	 * than a null one.
	 */
	public static void StartRedPackage(String text,String web_url,String amount,String hongbao_id,int mode,String type,Bundle zixun_data){
		Intent mIntent = new Intent(GoloApplication.context,RedPackageShowActivity.class);
		mIntent.putExtra("web_url", web_url);
		mIntent.putExtra("bundle", zixun_data);
		if(amount!=null){
			mIntent.putExtra("amount", amount);
		}
		mIntent.putExtra("text", text);
		if(hongbao_id!=null){
			mIntent.putExtra("hongbao_id", hongbao_id);
		}
		mIntent.putExtra("mode", mode);
		if(type!=null){
			mIntent.putExtra("type", type);
		}
		mIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		GoloApplication.context.startActivity(mIntent);
	}

	/**
	 * Differs from StartRedPackage in that the bundle goes under "data" instead of "bundle", and
	 * it adds the optional "class" and "expired" extras, each only when non-null.
	 */
	public static void StartRedPackage1(String text,String web_url,String amount,String hongbao_id,int mode,String type,Bundle zixun_data,String _class,String expired){
		Intent mIntent = new Intent(GoloApplication.context,RedPackageShowActivity.class);
		mIntent.putExtra("web_url", web_url);
		mIntent.putExtra("data", zixun_data);
		if(amount!=null){
			mIntent.putExtra("amount", amount);
		}
		mIntent.putExtra("text", text);
		if(hongbao_id!=null){
			mIntent.putExtra("hongbao_id", hongbao_id);
		}
		mIntent.putExtra("mode", mode);
		if(_class!=null){
			mIntent.putExtra("class", _class);
		}
		if(expired!=null){
			mIntent.putExtra("expired", expired);
		}
		if(type!=null){
			mIntent.putExtra("type", type);
		}
		mIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		GoloApplication.context.startActivity(mIntent);
	}

	/**
	 * A null btn_name falls back to the experience_tips string; 2000 is passed to
	 * MsgUtils.showToast as its duration argument.
	 */
	public static void ShowExperienceTips(String btn_name){
		if(btn_name==null){
			btn_name=ApplicationConfig.context.getString(R.string.experience_tips);
		}
		MsgUtils.showToast(ApplicationConfig.context, btn_name, 2000);
	}

	/**
	 * Time of the last accepted click, shared by every caller; it starts at 0, so the first call
	 * is accepted for any ordinary position value.
	 */
	private static long lastClickTime;

	/**
	 * position is compared as a millisecond window. Rejected calls do not move lastClickTime, so
	 * the window always counts from the last accepted call. For example, after a call accepted at
	 * 1000, a call at 1300 with 500 returns true, and a call at 1600 returns false and becomes the
	 * new lastClickTime. synchronized keeps the read and the update atomic across threads.
	 */
	public static synchronized boolean isTooWorryClick(int position) {
		boolean flag = false;
		long currentTime = System.currentTimeMillis();
		if (currentTime - lastClickTime < position) {
			flag = true;
		} else {
			lastClickTime = currentTime;
		}
		return flag;
	}
}
