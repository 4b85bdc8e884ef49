/*
 * Static helpers save, load and delete the message login record through SharePreferenceMsgUtils,
 * and an instance method logs the user out. saveLoginInfo parses the raw text into a
 * MessageLoginEntity before storing it. logout stops GoloService, drops the XMPP connection and
 * resets static flags shared with other message classes.
 */
package message.business;

import android.content.Context;
import android.content.Intent;

import com.renvenix.golo3.config.GoloCacheManager;

import message.model.MessageLoginEntity;
import message.service.GoloService;
import message.task.ReceiveTask;
import message.task.SharePreferenceMsgUtils;
import message.xmpp.XConnection;

public class MessageLoginManager {
	/**
	 * 
	 * 功能描述 : 删除登录信息
	 */
	public static void deleteLoginInfo(){
		SharePreferenceMsgUtils.getInstance().deleteLoginInfo();
	}
    /**
     * 
     * 功能描述 : 保存登录信息
     * @param content
     */
    public static void saveLoginInfo(String content){
    	MessageLoginEntity le = new MessageLoginEntity(content);
    	SharePreferenceMsgUtils.getInstance().saveLoginInfo(le);
    }

    /**
     * 
     * 功能描述 : 根据uid加载用户登录信息
     * @param userId 
     * @return
     */
    public static MessageLoginEntity getLoginInfo(String userId){
    	// Unlike save and delete, this looks up a per-user store, and a null lookup returns null
    	// instead of throwing.
    	SharePreferenceMsgUtils tspu = SharePreferenceMsgUtils.getInstance(userId);
    	if(tspu != null){
    		return tspu.getLoginInfo();
    	}else{
    		return null;
    	}
    }
	         
    /**
	 * 注销用户
	 */
	public void logout(Context context) {
        Intent stopIntent = new Intent(context, GoloService.class);
        context.stopService(stopIntent);
        // Clears listeners and counters, then returns the shared MessageParameters flags to their
        // initial false values so a later login starts clean.
        GoloCacheManager.getEventListeners().clear();
        GoloService.createCount = 0;
        XConnection.getInstance().disConnect();
        MessageParameters.isLogin = false;
        MessageParameters.isNoticeOfflineRecEnd = false;
        GoloService.isDEALINGMSG = false;
        ReceiveTask.isShowUnReadMsg = false;
    }
	

}
