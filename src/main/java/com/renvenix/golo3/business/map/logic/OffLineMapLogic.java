/*
 * Shows a per-city offline-map prompt and, when the user confirms, starts an update or a download
 * through the shared OffLineMap manager. All state is static, so every instance shares the
 * context, the manager, the single open dialog and the pause flag. offlineMapNotifyJudge reads the
 * city's support status and picks three strings from the caller's resource array. It hands them to
 * showOfflineMapNotifyJudge, which builds and shows the dialog. pauseOfflineMapShow blocks prompts
 * until resumeOfflineMapShow or the next getInstance, and destoryOfflineMap drops the dialog,
 * context and manager so later judge calls do nothing.
 */
package com.renvenix.golo3.business.map.logic;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.util.Log;
import android.view.View;
import android.widget.CompoundButton;

import com.renvenix.golo3.business.im.mine.logic.UserInfoManager;
import com.renvenix.golo3.map.manager.OffLineMap;
import com.renvenix.golo3.tools.CharacterParser;
import com.renvenix.golo3.tools.SharePreferenceUtils;
import com.renvenix.golo3.tools.Singlton;
import com.renvenix.golo3.view.CheckBoxNotifyDialog;

public class OffLineMapLogic {
	private static OffLineMapLogic mOffLineMapLogic = null;
	private static Context mcontext;
	
	private static OffLineMap mOffLineMap = null;
	private onOffLineMapJumpListener onJumpListener;
	private static CheckBoxNotifyDialog mCheckBoxNotifyDialog;
	
	private static boolean isOfflineMapPause = false;
	
	public OffLineMapLogic(Context context) {
		mcontext = context;
	}
	
	/**
	 * Builds the singleton only once, but every call replaces the static context with the
	 * caller's, fetches the manager again, re-registers its listener and clears the pause flag, so
	 * a call made after pauseOfflineMapShow lets prompts show again.
	 */
	public static OffLineMapLogic getInstance(Context context) {
		if (mOffLineMapLogic == null) {
			mOffLineMapLogic = new OffLineMapLogic(context);
		}
		mcontext = context;
		mOffLineMap = OffLineMap.getInstance();
		mOffLineMap.iniOfflineMapListener();
		isOfflineMapPause = false;
		return mOffLineMapLogic;
	}
	
	/**
	 * Below one mebibyte it uses integer division, so 1023 gives 0K and 512000 gives 500K; from
	 * 1048576 up it prints mebibytes with one decimal, so 1572864 gives 1.5M.
	 */
	public String formatDataSize(int size) {
			String ret = "";
			if (size < (1024 * 1024)) {
					ret = String.format("%dK", size / 1024);
			} else {
					ret = String.format("%.1fM", size / (1024 * 1024.0));
			}
			return ret;
	}
	
	/**
	 * Takes the first letter of the spelling returned by CharacterParser and returns it uppercased
	 * when it is A-Z, otherwise #; one province name is hard-wired to C before that check, so its
	 * parser result is ignored.
	 */
	@SuppressLint("DefaultLocale")
	private String getSortKey(String province) {
		CharacterParser characterParser = CharacterParser.getInstance();
		String sortKey = null;
		String sortString = characterParser.getSelling(province).substring(0, 1).toUpperCase();
		if (province.equals("重庆市")) {
				sortKey = "C";
		} else if (sortString.matches("[A-Z]")) {
				sortKey = sortString.toUpperCase();
		} else {
				sortKey = "#";
		}
		return sortKey;
	}
	
	public interface  onOffLineMapJumpListener{
		public void jumpToOfflineMapActivity(boolean isJumped);  
	}

	 /**
	  * The context must be an Activity, since it is cast to check isFinishing. Status 1 uses
	  * resource entries 0-2 and status 4 uses 3-5; statuses 6 and 7 use 6-7 and 8-9, with entry 5
	  * as the cancel text, so status 7 needs at least ten entries. Any other status shows nothing,
	  * and the listener is stored even when nothing is shown.
	  */
	 public void offlineMapNotifyJudge(String[] offlinetRes,int actflag,String cityId,onOffLineMapJumpListener listener){
		 if(mOffLineMap != null){
			 int mofflinemapstate = mOffLineMap.getSupportOfflineMapStatus(cityId);
			 this.onJumpListener = listener;
			 Log.v("offlineMapNotifyJudge", "offlineMapNotifyJudge:"+mofflinemapstate);
			 if(mcontext == null || ((Activity)mcontext).isFinishing()){
					return;
			 }
			 if(mOffLineMap == null || isOfflineMapPause){
					 return;
			 }
			 
			 String mcontentstr,mbtokstr,mbtcancelstr;
			 switch(mofflinemapstate){
				 case 1:
					 mcontentstr = offlinetRes[0];
					 mbtokstr = offlinetRes[1];
					 mbtcancelstr = offlinetRes[2];
					 showOfflineMapNotifyJudge(mcontext,actflag,mcontentstr,mbtokstr,mbtcancelstr,cityId,mofflinemapstate);
					 break;
				 case 4:
					 mcontentstr = offlinetRes[3];
					 mbtokstr = offlinetRes[4];
					 mbtcancelstr = offlinetRes[5];
					 showOfflineMapNotifyJudge(mcontext,actflag,mcontentstr,mbtokstr,mbtcancelstr,cityId,mofflinemapstate);
					 break;
				 case 6:
					 mcontentstr = offlinetRes[6];
					 mbtokstr = offlinetRes[7];
					 mbtcancelstr = offlinetRes[5];
					 showOfflineMapNotifyJudge(mcontext,actflag,mcontentstr,mbtokstr,mbtcancelstr,cityId,mofflinemapstate);
					 break;
				 case 7:
					 mcontentstr = offlinetRes[8];
					 mbtokstr = offlinetRes[9];
					 mbtcancelstr =  offlinetRes[5];
					 showOfflineMapNotifyJudge(mcontext,actflag,mcontentstr,mbtokstr,mbtcancelstr,cityId,mofflinemapstate);
					 break;
				 default:
					 break;
			 }
		 }
	 }
	
	/**
	 * A visible dialog is dismissed, and a new one is built against the given context. Preferences
	 * are scoped to the current user id.
	 */
	public void  showOfflineMapNotifyJudge(Context mcontext,final int actflag,String mcontentstr,String mbtokstr,String mbtcancelstr,final String cityId,final int offlineMapState){
			if(mCheckBoxNotifyDialog != null && mCheckBoxNotifyDialog.isShowing()){
					mCheckBoxNotifyDialog.dismiss();
			}
			mCheckBoxNotifyDialog = new CheckBoxNotifyDialog(mcontext);
			final SharePreferenceUtils SP = new SharePreferenceUtils(
			                mcontext, Singlton.getInstance(UserInfoManager.class).getUserId());

			mCheckBoxNotifyDialog.getOkButton().setText(mbtokstr);
			mCheckBoxNotifyDialog.getCancelButton().setText(mbtcancelstr);
			mCheckBoxNotifyDialog.getMessage().setText(mcontentstr);
			// Ticking the box stores the choice under the realtime-track flag when actflag is 0
			// and under the share-track flag when it is 1; any other actflag stores nothing.
			mCheckBoxNotifyDialog.getCheckBox().setOnCheckedChangeListener(
			        new CompoundButton.OnCheckedChangeListener() {

				        @Override
				        public void onCheckedChanged(CompoundButton buttonView,
				                boolean isChecked) {
								if(actflag == 0){
										SP.setRealtimeTrackDialogState(isChecked);
								}else if(actflag == 1){
										SP.setShareTrackDialogState(isChecked);
								}
				        }
			        });
			mCheckBoxNotifyDialog.getOkButton().setOnClickListener(
			        new View.OnClickListener() {

				        @Override
				        public void onClick(View v) {
				        	// Confirming closes the dialog first, then status 1 updates the city's
				        	// map and statuses 4, 6 and 7 download it, so cityId must parse as an
				        	// integer or Integer.valueOf throws; afterwards the jump listener is
				        	// told true.
				        	if (mCheckBoxNotifyDialog != null) {
								if (mCheckBoxNotifyDialog.isShowing()) {
									mCheckBoxNotifyDialog.dismiss();
									mCheckBoxNotifyDialog = null;
								}
								if(offlineMapState == 1){
										mOffLineMap.updateOfflineMap(Integer.valueOf(cityId));
								}else if(offlineMapState == 4 || offlineMapState == 6 
											|| offlineMapState == 7){
										mOffLineMap.downloadOfflineMap(Integer.valueOf(cityId));
								}
								if(onJumpListener != null){
									onJumpListener.jumpToOfflineMapActivity(true);
								}
			                }
				        }
			        });
			mCheckBoxNotifyDialog.getCancelButton().setOnClickListener(
	        new View.OnClickListener() {

		        @Override
		        public void onClick(View v) {
		        	// Cancelling only closes the dialog; it neither starts a download nor calls
		        	// the jump listener.
		        	if (mCheckBoxNotifyDialog != null && mCheckBoxNotifyDialog.isShowing()) {
		        		mCheckBoxNotifyDialog.dismiss();
						mCheckBoxNotifyDialog = null;
					}
		        }
	        });

			if (mcontext != null  && mCheckBoxNotifyDialog != null) {
				mCheckBoxNotifyDialog.show();
			}
	}
 
	/**
	 * Sets the flag that makes offlineMapNotifyJudge return early, and closes any prompt that is
	 * open.
	 */
	public void pauseOfflineMapShow() {
		isOfflineMapPause = true;
		if (mCheckBoxNotifyDialog != null&&mCheckBoxNotifyDialog.isShowing()) {
			mCheckBoxNotifyDialog.dismiss();
			mCheckBoxNotifyDialog = null;
		}
	}
	
	public void resumeOfflineMapShow() {
			isOfflineMapPause = false;
	}
	
	public boolean isOnPause() {
		return isOfflineMapPause;
	}
	
	/**
	 * Clears the dialog field even when it was not showing, and nulls the context and manager so
	 * offlineMapNotifyJudge does nothing until getInstance runs again.
	 */
	public void destoryOfflineMap() {
		if (mCheckBoxNotifyDialog != null && mCheckBoxNotifyDialog.isShowing()) {
			mCheckBoxNotifyDialog.dismiss();
		}
		mCheckBoxNotifyDialog = null;
		mcontext = null;
		mOffLineMap = null;
	}
}
