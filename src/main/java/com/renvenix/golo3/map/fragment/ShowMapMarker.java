/*
 * Places one marker per group member on the map. showMarkerPosi cancels any pending tasks, removes
 * the previous member markers and starts one BitmapLoadAndDisplayTask per member. Each task loads
 * the member's avatar in the background into a memory cache, then on the UI thread fills the
 * shared marker view and passes it to MapManager.addMarker. init must run before showMarkerPosi,
 * because the tasks use the context, cache, bitmap processor and marker view that it sets. The
 * isStopShow and isFragmentVisiable flags, and the shared markerIndex counter, decide whether each
 * finished task adds its marker and in what z-order.
 */
package com.renvenix.golo3.map.fragment;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.renvenix.golo.mobilediag.R;
import com.renvenix.golo3.afinal.async.AsyncTask;
import com.renvenix.golo3.afinal.core.BitmapCache;
import com.renvenix.golo3.afinal.core.BitmapDisplayConfig;
import com.renvenix.golo3.afinal.core.BitmapProcess;
import com.renvenix.golo3.afinal.download.SimpleDownloader;
import com.renvenix.golo3.interfaces.map.model.TrackModeUserInfo;
import com.renvenix.golo3.map.logic.mode.LcLatlng;
import com.renvenix.golo3.map.manager.MapManager;
import com.renvenix.golo3.map.manager.MarkerOption;
import com.renvenix.golo3.tools.GoloLog;
import com.renvenix.golo3.tools.StringUtils;
import com.renvenix.golo3.tools.WindowUtils;
import com.renvenix.golo3.utils.UnitUtils;
import com.renvenix.golo3.widget.RoundImageView;

import java.util.ArrayList;
import java.util.List;

/**
 * 在地图上显示车队成员标记
 *
 */
public class ShowMapMarker {
	
	private static String tag = "ShowMapMarker";

	/**
	 * Created lazily by getInstance and shared by every caller.
	 */
	private static ShowMapMarker mShowMapMarker = null;
	
	/**
	 * Set as the description of every member point, and passed to removeFlagMarker, so
	 * clearMarkers removes only these markers.
	 */
	public static String NEARBY_DRIVER_MARKER = "nearby_marker";
	
	public static String LOCATION_MARKER_POS = "locationMarker";
	public static String TRACK_START_ICON_POS = "trackStartMarker";
	public static String TRACK_CAR_ICON_POS = "trackCarMarker";
	/**
	 * One view shared by all tasks; each onPostExecute rewrites its child views before handing the
	 * layout to addMarker.
	 */
	private View mMarkerView = null;
	/**
	 * 0 selects the layout with name, plate, speed and car icon; any other value selects the
	 * round-head layout.
	 */
	private int mLayoutStyle = -1;
	private Context mContext;
	private LayoutInflater mInflater = null;
	private MapManager mMapManager;
	
	private Bitmap mMarkerbitmap=null;
	/**
	 * z-index of the last added marker; -1 after init or a clear, so the first marker gets 0.
	 */
	private int markerIndex = -1;
	/**
	 * Copied from showMarkerPosi; a finished task adds its marker only while this is true.
	 */
	private boolean isFragmentVisiable = false;
	
	/**
	 * Set by stopShowMarkerPosi and reset by showMarkerPosi; checked in the start loop and again
	 * just before addMarker, so tasks finishing after a stop add nothing.
	 */
	private boolean isStopShow = false;

	private String mTitleName = "";
	
	/**
	 * Both display toggles are read in onPostExecute, so a change affects tasks that have not yet
	 * finished.
	 */
	private boolean isCarPlantShow = false;
	private boolean isCarSpeedShow = false;
	
	/**
	 * Tasks from the latest showMarkerPosi call, kept so the next call can cancel them.
	 */
	private final List<BitmapLoadAndDisplayTask> mTasks = new ArrayList<BitmapLoadAndDisplayTask>();
	
    /**
     * Takes no arguments, so the instance is unusable until init has been called.
     */
    public static ShowMapMarker getInstance(){
		  if(mShowMapMarker == null){
			  mShowMapMarker = new ShowMapMarker();
		  }
		  return mShowMapMarker;
	 }
	
    //bitmap缓存
	private BitmapCache mImageCache;
	//图片处理工具
	private BitmapProcess mBitmapProcess;
	//显示默认配置
	private BitmapDisplayConfig defaultDisplayConfig;
	
	/**
	 * Builds a fresh memory cache and bitmap processor on each call, resets both display toggles,
	 * and requests 60x60 avatars for every download.
	 */
	public void init(Context context, MapManager aMapManager, View markerView,int layoutStyle){
	    mContext = context;
	    mMapManager = aMapManager;
	    mMarkerView = markerView;
	    mLayoutStyle = layoutStyle;
	    
	    isCarPlantShow = false;
	    isCarSpeedShow = false;
	    
	    BitmapCache.ImageCacheParams cacheParams = new BitmapCache.ImageCacheParams("");
		// 设置内存缓存大小为可用内存的30%
		cacheParams.setMemCacheSizePercent(context,0.3f);
		// 不立即回收bitmap
		cacheParams.setRecycleImmediately(false);
		mImageCache = new BitmapCache(cacheParams);
	    //初始化图片处理工具
	    mBitmapProcess = new BitmapProcess(new SimpleDownloader(), mImageCache);
	    //异步显示配置
	 	defaultDisplayConfig = new BitmapDisplayConfig();
	 	defaultDisplayConfig.setAnimation(null);
	 	defaultDisplayConfig.setAnimationType(1);
	 	defaultDisplayConfig.setBitmapHeight(60);
	 	defaultDisplayConfig.setBitmapWidth(60);

		// Reset so the next marker added gets z-index 0.
		markerIndex = -1;
	}
	
	/**
	 * For a null or empty list, only the flags and title are updated, and existing markers and
	 * tasks stay. For example, with three members, three tasks start, and their markers get
	 * z-index 0, 1 and 2 in the order the tasks finish.
	 */
	public void showMarkerPosi(List<TrackModeUserInfo> result, String titleName, boolean isVisiable){
		isFragmentVisiable = isVisiable;
		mTitleName = titleName;
		// Cleared so that an earlier stopShowMarkerPosi does not block the new batch.
		isStopShow = false;
		if(result != null && result.size() > 0){
			// Old tasks are cancelled first; onPostExecute then drops a cancelled task's result,
			// so stale members are not drawn over the new batch.
			for(BitmapLoadAndDisplayTask oldTask : mTasks){
				oldTask.cancel(true);
			}
			mTasks.clear();
			// This also empties the memory cache, so the new tasks look up every avatar again.
			clearMarkers();
			for(int i = 0 ; i < result.size(); i++){
				if(isStopShow){
					break;
				}
				TrackModeUserInfo driverInfoList =	result.get(i);
				BitmapLoadAndDisplayTask task = new BitmapLoadAndDisplayTask();
				mTasks.add(task);
		    	task.execute(driverInfoList);
			}
		}
		GoloLog.v(tag, "showMarkerPosi898989:"+(result != null ? result.size() : 0));
	}
	
	public void enableShowCarSpeed(boolean isShow){
		isCarSpeedShow = isShow;
	}
	
	public void enableShowCarPlant(boolean isShow){
		isCarPlantShow = isShow;
	}
	
	public boolean isStopShowMarker(){
		return isStopShow;
	}
	
	/**
	 * The flag is set before clearing, so tasks that finish afterwards skip addMarker.
	 */
	public void stopShowMarkerPosi(){
		isStopShow = true;
		clearMarkers();
	}
	/**
	 * Only empties the image cache; markers already on the map stay.
	 */
	public void destoryMarker(){
		if(mImageCache != null){
			mImageCache.clearCache();
		}
	}
	
	/**
	 * Does nothing until init has supplied a MapManager.
	 */
	public void clearMarkers(){
		if(mMapManager != null){
			markerIndex = -1;
			mMapManager.removeFlagMarker(NEARBY_DRIVER_MARKER);
			if(mImageCache != null){
				mImageCache.clearCache();
			}
			GoloLog.v(tag, "clearMarkers5656565:");
		}
	}

	/**
	 * Unlike clearMarkers, this removes every marker on the map, not only those flagged
	 * NEARBY_DRIVER_MARKER.
	 */
	public void clearAllMarkers(){
		if(mMapManager != null){
			markerIndex = -1;
			mMapManager.removeAllMapMarker();
			if(mImageCache != null){
				mImageCache.clearCache();
			}
			GoloLog.v(tag, "clearMarkers5656565:");
		}
	}

	/**
	 * View references are looked up again in each onPostExecute from the shared marker view.
	 */
	private ImageView carIcon;
	private TextView carplant;
	private TextView carspeed;
	private SpannableStringBuilder spannable;
	
	private RoundImageView faceView;
	private View divideLine;
	private TextView headName;
	private ImageView userHead;
	private TextView username;
	private TextView mSizedName;
	/**
	 * Original pixel size of the name text, so hiding the speed restores it after setTextSize(14).
	 */
	private float mNameTextSize;

	/**
	 * Runs once per member: doInBackground fetches the avatar, and onPostExecute builds and adds
	 * the marker on the UI thread.
	 */
	private class BitmapLoadAndDisplayTask extends AsyncTask<Object, Void, TrackModeUserInfo> {
		@Override
		protected TrackModeUserInfo doInBackground(Object... params) {
			// The first parameter must be a TrackModeUserInfo, or the cast throws.
			TrackModeUserInfo dataString = (TrackModeUserInfo)params[0];
			Bitmap bitmap = null;
            // No download is made when the task is cancelled or the member has no icon path.
            if(!isCancelled() && dataString.getUserIconPath() != null){
            	bitmap = mBitmapProcess.getBitmap(dataString.getUserIconPath(),defaultDisplayConfig);
            }
            // Stored under the icon path, the same key onPostExecute uses to read it.
            if(bitmap != null && mImageCache != null){
            	mImageCache.addToMemoryCache(dataString.getUserIconPath(), bitmap);
            }
			return dataString;
		}
		@Override
		protected void onPostExecute(TrackModeUserInfo driverInfoList) {
			// When a map manager is set, a cancelled task clears its result, so it adds no marker.
			if (isCancelled() && mMapManager != null) {
			    driverInfoList = null;
			}
			if(driverInfoList != null){
				MarkerOption aMarkerOption = new MarkerOption();
				View  layoutView;
				if(mLayoutStyle == 0){
					GoloLog.v(tag, "onPostExecute1212121212:");
				    layoutView = mMarkerView.findViewById(R.id.marker_layout);
					userHead = (ImageView)mMarkerView.findViewById(R.id.user_icon);
					username = (TextView)mMarkerView.findViewById(R.id.user_name);
					carplant = (TextView)mMarkerView.findViewById(R.id.car_plant);
					carspeed = (TextView)mMarkerView.findViewById(R.id.car_speed);
					carIcon = (ImageView)mMarkerView.findViewById(R.id.car_icon);
					divideLine = mMarkerView.findViewById(R.id.divide_line);
					// Captured only when a different view is seen, so the 14sp size set below is
					// never saved as the original.
					if(username != mSizedName){
						mSizedName = username;
						mNameTextSize = username.getTextSize();
					}
					
					if(isCarPlantShow){
						carplant.setVisibility(View.VISIBLE);
					}
					else{
						carplant.setVisibility(View.GONE);
					}
					if(isCarSpeedShow){
						carspeed.setVisibility(View.VISIBLE);
						divideLine.setVisibility(View.VISIBLE);
						// This one-argument overload uses sp units, while the restore below uses
						// the saved pixel value.
						username.setTextSize(14);
					}
					else{
						carspeed.setVisibility(View.GONE);
						divideLine.setVisibility(View.GONE);
						username.setTextSize(TypedValue.COMPLEX_UNIT_PX, mNameTextSize);
					}
					
		            if(mMarkerbitmap != null && !mMarkerbitmap.isRecycled()) {
		            	mMarkerbitmap.isRecycled();
		            	mMarkerbitmap=null;
		            }
		            // The default head is decoded each time and then replaced by the cached avatar
		            // if one exists.
		            mMarkerbitmap = BitmapFactory.decodeResource(mContext.getResources(), com.renvenix.golo3.map.R.drawable.square_default_head);
		            if(mImageCache != null && !StringUtils.isEmpty(driverInfoList.getUserIconPath())){
		    			if(mImageCache.getBitmapFromMemoryCache(driverInfoList.getUserIconPath()) != null){
		    				mMarkerbitmap = mImageCache.getBitmapFromMemoryCache(driverInfoList.getUserIconPath());
		    				GoloLog.v(tag, "onPostExecute5111111:"+driverInfoList.getUserIconPath());
		    			}
		            }
					userHead.setImageBitmap(mMarkerbitmap);
					// Status "1" shows the online car icon; an empty or any other status shows the
					// offline icon.
					if(!StringUtils.isEmpty(driverInfoList.getOnLineStatus()) && driverInfoList.getOnLineStatus().equals("1")){
						carIcon.setImageResource(R.drawable.mycar_position_on);
					}
					else{
						carIcon.setImageResource(R.drawable.mycar_position_off);
					}
					if(isCarPlantShow){
						carplant.setText(driverInfoList.getCarPlate());
					}
					if(isCarSpeedShow){
						String speedStr;
						// An empty speed is shown as 0.
						if(StringUtils.isEmpty(driverInfoList.getCarSpeed())){
							speedStr = "0";
							// The number part is drawn blue at 14sp and the rest at 12sp. For
							// example, if the conversion gave "60km/h" for "60", indexOf returns
							// 0, so characters 0 to 2 get the number spans and 2 to 6 the unit
							// span.
							String speedString = UnitUtils.speedVolumeConversion(speedStr, true);
							spannable=new SpannableStringBuilder(speedString);  
					        spannable.setSpan(new ForegroundColorSpan(mContext.getResources().getColor(R.color.blue_text_color)), speedString.indexOf(speedStr),speedString.indexOf(speedStr)+speedStr.length(),
					                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
					        spannable.setSpan(new AbsoluteSizeSpan(WindowUtils.sp2px(14)), speedString.indexOf(speedStr),speedString.indexOf(speedStr)+speedStr.length(),
					                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
					        spannable.setSpan(new AbsoluteSizeSpan(WindowUtils.sp2px(12)), speedString.indexOf(speedStr)+speedStr.length(), speedString.length(),
					                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
					        carspeed.setText(spannable);
						}
						else{
							speedStr =String.valueOf(driverInfoList.getCarSpeed());
							String speedString = UnitUtils.speedVolumeConversion(speedStr, true);
							spannable=new SpannableStringBuilder(speedString);  
					        spannable.setSpan(new ForegroundColorSpan(mContext.getResources().getColor(R.color.blue_text_color)), speedString.indexOf(speedStr),speedString.indexOf(speedStr)+speedStr.length(),
					                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
					        spannable.setSpan(new AbsoluteSizeSpan(WindowUtils.sp2px(14)), speedString.indexOf(speedStr),speedString.indexOf(speedStr)+speedStr.length(),
					                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
					        spannable.setSpan(new AbsoluteSizeSpan(WindowUtils.sp2px(12)), speedString.indexOf(speedStr)+speedStr.length(), speedString.length(),
					                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
					        carspeed.setText(spannable);
						}
					}
					username.setText(driverInfoList.getUsername());
				}
				else{
					GoloLog.v(tag, "onPostExecute5656565:");
					// Any layout style other than 0 uses the round head view with only the name.
					layoutView = mMarkerView.findViewById(R.id.head_layout);
					faceView = (RoundImageView)mMarkerView.findViewById(R.id.imgview_head);
					headName = (TextView)mMarkerView.findViewById(R.id.textview_name);
					
		            if(mMarkerbitmap != null && !mMarkerbitmap.isRecycled()) {
		            	mMarkerbitmap.isRecycled();
		            	mMarkerbitmap=null;
		            }
		            mMarkerbitmap = BitmapFactory.decodeResource(mContext.getResources(), com.renvenix.golo3.map.R.drawable.square_default_head);
		            if(mImageCache != null&& !StringUtils.isEmpty(driverInfoList.getUserIconPath())){
		            	GoloLog.v(tag, "onPostExecute5111111:"+driverInfoList.getUserIconPath());
		            	Bitmap cachedBitmap = mImageCache.getBitmapFromMemoryCache(driverInfoList.getUserIconPath());
		            	// 缓存中没有头像时保留默认头像
		            	if(cachedBitmap != null){
		            		mMarkerbitmap = cachedBitmap;
		            	}
		            }
		            faceView.setImageBitmap(mMarkerbitmap);
		            headName.setText(driverInfoList.getUsername());
				}
				// A marker is added only when the layout view exists and the member has a
				// position.
				if(layoutView != null && driverInfoList.getUserPoint() != null){
					aMarkerOption.setView(layoutView);
					LcLatlng mcLatlng = driverInfoList.getUserPoint();
					// Tagging the point with the flag is what lets clearMarkers remove it later.
					mcLatlng.setDescription(NEARBY_DRIVER_MARKER);
					aMarkerOption.setMarkerPoint(mcLatlng);
					// The counter is shared across tasks, so markers that finish later get higher
					// z-indexes.
					markerIndex++;
					aMarkerOption.setzIndex(markerIndex);
					aMarkerOption.setTitle(mTitleName);
					// Bottom-centre anchor puts the tip of the marker on the member's point.
					aMarkerOption.setAnchorY(1.0f);
					aMarkerOption.setAnchorX(0.5f);
					aMarkerOption.setNeedcorrect(true);
					GoloLog.v(tag, "BitmapLoadAndDisplayTask5656565:"+markerIndex + "\uff1a"+isStopShow+":"+isFragmentVisiable);
					// Checked at post time, since the fragment may have been hidden or the display
					// stopped while the avatar was loading.
					if(mMapManager != null && !isStopShow && isFragmentVisiable)
					{
					    mMapManager.addMarker(aMarkerOption);
					}
				}
			}
		}
		
		@Override
		protected void onCancelled() {
			super.onCancelled();
		}
	}

}
