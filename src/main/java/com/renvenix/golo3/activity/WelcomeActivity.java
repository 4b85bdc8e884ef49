/*
 * Shows a splash background, then fetches config URLs and opens the next screen. When
 * ApplicationConfig.switchable is set, it first adds a row of server-path buttons and an OK label.
 * A tapped path goes into the static ApplicationConfig.cur_path and the stored token is cleared;
 * OK then starts the request. Otherwise the request starts as soon as the activity is created. The
 * request can succeed or fail, and both lead to doMain. doMain pads the time up to at least
 * time_difference milliseconds, then chooses the guide or the main class by app id and a stored
 * flag.
 */
package com.renvenix.golo3.activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.renvenix.golo3.business.im.mine.logic.UserInfoManager;
import com.renvenix.golo3.config.ApplicationConfig;
import com.renvenix.golo3.config.InterfaceDao;
import com.renvenix.golo3.config.SearchCallBack;
import com.renvenix.golo3.control.BaseActivity;
import com.renvenix.golo3.map.R;
import com.renvenix.golo3.tools.Singlton;
import com.renvenix.golo3.tools.WindowUtils;
import com.renvenix.golo3.view.GoloProgressDialog;

/**
 * 欢迎界面
 */
public class WelcomeActivity extends BaseActivity {

	/** 开机界面显示的时间 */
	private int time_difference = 2000;
	
	/**
	 * switchPaths and titles are parallel arrays read with the same index i, and the loop bound
	 * comes from switchPaths.length. If titles is shorter, titles[i] throws
	 * ArrayIndexOutOfBoundsException.
	 */
	private String[] switchPaths = new String[]{"http://192.168.85.212:8008/dev", "http://test-server.example:6006/dev",  ApplicationConfig.OFFICIAL_PATH};
	private String[] titles = new String[]{"dev_path", "test_path",  "official_path"};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The drawable name is built at runtime from "welcome_page_" plus APP_ID. frameLayout and
		// resources are inherited fields that this class uses without declaring.
		frameLayout.setBackgroundResource(WindowUtils
				.getDrawableResId("welcome_page_" + ApplicationConfig.APP_ID));
		
		switchPath();
	}

	private void switchPath() {
		// In switch mode the request waits for a tap on OK. Otherwise requestConfigUrls runs at
		// once from onCreate.
		if(ApplicationConfig.switchable){
		
			FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, (int)resources.getDimension(R.dimen.dp_30));
			LinearLayout linearLayout = new LinearLayout(this);
			layoutParams.gravity = Gravity.BOTTOM;
			// The button strip is dp_30 tall and has a dp_60 bottom margin, so it sits above the
			// OK label. That label is also dp_30 tall and is pinned to the bottom with no margin.
			layoutParams.bottomMargin = (int)resources.getDimension(R.dimen.dp_60);
			frameLayout.addView(linearLayout, layoutParams);
			int len = switchPaths.length;
			for(int i=0; i<len; i++){
				LinearLayout.LayoutParams textViewLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT);
				// Each label gets weight 1, so the three path labels split the strip width
				// equally.
				textViewLayoutParams.weight = 1;
				TextView textView = new TextView(this);
				textView.setTextColor(resources.getColor(R.color.green_text_color));
				textView.setTextSize(20);
				textView.setGravity(Gravity.CENTER);
				// The URL travels in the view tag, so the shared listener body can recover the
				// chosen path from v.getTag().
				textView.setTag(switchPaths[i]);
				textView.setText(titles[i]);
				linearLayout.addView(textView, textViewLayoutParams);
				textView.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						ApplicationConfig.cur_path = (String) v.getTag();
						// Each path tap clears the user token through the UserInfoManager
						// singleton before it shows the toast.
						Singlton.getInstance(UserInfoManager.class).cleanToken();
						Toast.makeText(WelcomeActivity.this, "you are cloosed " + ((TextView)v).getText(), Toast.LENGTH_LONG).show();
					}
				});
			}
			
			layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, (int)resources.getDimension(R.dimen.dp_30));
			layoutParams.gravity = Gravity.BOTTOM;
			TextView textView = new TextView(this);
			textView.setText("OK");
			textView.setTextSize(20);
			textView.setGravity(Gravity.CENTER);
			frameLayout.addView(textView, layoutParams);
			textView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					requestConfigUrls();
				}
			});
		
		}else{
			requestConfigUrls();
		}
		
	}
	

	private void requestConfigUrls() {
		// The progress dialog and toasts appear only in switch mode. doMain still calls
		// dismissProgressDialog in both modes.
		if(ApplicationConfig.switchable)
		GoloProgressDialog.showProgressDialog(context, R.string.string_loading);
		// curTime is taken before the request starts, so the splash delay is measured from the
		// start of the request. The same value is also passed to requestConfigUrls.
		final long curTime = System.currentTimeMillis();
		new InterfaceDao().requestConfigUrls(null, curTime,
				new SearchCallBack() {
					@Override
					public void searchActionSuccess(String msg) {
						if(ApplicationConfig.switchable)
						Toast.makeText(context, com.renvenix.golo.mobilediag.R.string.config_download_success, Toast.LENGTH_SHORT).show();
						// Success and failure both call doMain(curTime), so a failed config
						// download does not stop startup.
						doMain(curTime);
					}

					@Override
					public void searchActionFaile() {
						if(ApplicationConfig.switchable)
						Toast.makeText(context, com.renvenix.golo.mobilediag.R.string.config_download_failed, Toast.LENGTH_SHORT).show();
						doMain(curTime);
					}
				});
	}

	private void doMain(long curTime) {
		long temp_time_difference = System.currentTimeMillis() - curTime;
		// For example, if the request took 500 ms, the thread sleeps 2000 - 500 = 1500 ms, so the
		// splash lasts at least 2000 ms. If the request took 2000 ms or more, there is no sleep.
		if (temp_time_difference < time_difference) {
			try {
				Thread.sleep(time_difference - temp_time_difference);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}

		Intent intent = new Intent();
		// The seller app always goes to the main class. Other apps read "isguid" from the "guid"
		// prefs, which defaults to true, so with no stored value the guide screen opens.
		if (!ApplicationConfig.APP_ID
				.equals(ApplicationConfig.SELLER_APP_ID)) {
			SharedPreferences sharedPreferences = getSharedPreferences("guid",
					Context.MODE_PRIVATE);
			boolean isguid = sharedPreferences.getBoolean("isguid", true);
			if (isguid) {
				intent.setClassName(ApplicationConfig.packageName,
						ApplicationConfig.getGuide());
			} else {
				intent.setClassName(ApplicationConfig.packageName,
						ApplicationConfig.getMain_class_name());
			}
		} else {
			intent.setClassName(ApplicationConfig.packageName,
					ApplicationConfig.getMain_class_name());
		}
		// The dialog is dismissed before skipActivity, an inherited helper, leaves for the chosen
		// screen.
		GoloProgressDialog.dismissProgressDialog(context);
		skipActivity(WelcomeActivity.this, intent);
	}

}
