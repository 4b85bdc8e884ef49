/*
 * Shows a statistics screen with a score summary, an enlarged lowest score, a list of diagnostic
 * system modules with their fault codes, a time-interval picker in the title bar and a share menu.
 * onCreate builds the module list, binds views and the list adapter, sizes the list to its rows
 * and sets up the title popup. The title's right button opens a bottom menu whose item ids
 * onClick(int) dispatches to chat forwarding, car-group sharing, Facebook or Twitter, all using
 * the share URL held by the BusiLogic singleton. Car-group and phone-contact selections come back
 * through onActivityResult.
 */
package com.renvenix.golo3.report.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.AbsoluteSizeSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.sharesdk.twitter.Twitter;

import com.renvenix.golo.mobilediag.R;
import com.renvenix.golo3.activity.LoginActivity;
import com.renvenix.golo3.business.im.message.task.SendMessageTask;
import com.renvenix.golo3.business.im.mine.logic.UserInfoManager;
import com.renvenix.golo3.business.o2o.logic.BusiLogic;
import com.renvenix.golo3.cargroup.activity.MyCarGroupActivity;
import com.renvenix.golo3.control.BaseActivity;
import com.renvenix.golo3.interfaces.car.statistication.model.DiagSystemModule;
import com.renvenix.golo3.interfaces.car.statistication.model.FaultCode;
import com.renvenix.golo3.interfaces.im.friends.model.MobileEntity;
import com.renvenix.golo3.message.view.RecentlyChatActivity;
import com.renvenix.golo3.tools.PropertyListener;
import com.renvenix.golo3.tools.Singlton;
import com.renvenix.golo3.utils.CarWindow;
import com.renvenix.golo3.utils.GoloIntentManager;
import com.renvenix.golo3.utils.ShareSdkManager;
import com.renvenix.golo3.view.BottomMenu;
import com.renvenix.golo3.view.ProgressWheel;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import message.model.ChatMessage;

import org.json.JSONException;
import org.json.JSONObject;

public class StatisticationActivity extends BaseActivity implements BottomMenu.CallBackListener, CarWindow.TimeIntervalCallBack {
	private static final int SELECT_PHONE_REQUESTCODE = 200;
	private TextView mLowScoreView;
	private TextView mLowScoreTime;
	/**
	 * Lowest score shown in the low-score text; nothing in this class changes it after
	 * initialisation.
	 */
	private int mLowScore = 20;
	private ListView mListView;
	private List<DiagSystemModule> mSysModelList;
	private LinearLayout mScoreLayout;
	private RelativeLayout mLowScoreLayout;
	private TextView mScoreAverage;
	private TextView mHistoryScoreDes;
	private RelativeLayout mFaultCodeLayout;
	private BottomMenu mBottomMenu;
	private StatisticAdapter mAdapter;
	private static final int REQ_SELECT_CAR_GROUP = 5;
	private ArrayList<HashMap<String, Object>> itemList;
	private UserInfoManager userInfoManager;
	private BusiLogic busiLogic;
	private TextView mFaultCodeCount;
	private ImageView mScoreImgDes;
	private ProgressWheel mScoreWheel;
	/**
	 * Starts as the CarWindow's current interval and is replaced each time the popup reports a new
	 * choice.
	 */
	private CarWindow.DiagTimeInterval mCurrentDiagTimeInterval;
	private CarWindow mWindow;
	private PropertyListener propertyListener;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initView("", R.layout.activity_statistication, new int[] { R.string.share });
		// initdate must run before initUi because the adapter is built from mSysModelList;
		// initTitleView relies on title views prepared by initView.
		initdate();
		initUi();
		initTitleView();
		userInfoManager = Singlton.getInstance(UserInfoManager.class);
	}

	/**
	 * Fills mSysModelList with the first four SystemType values, each holding two fault codes
	 * whose id is i+j and count is i*j. For i=3, j=1 the code gets id "3", count 3 and the name of
	 * the fourth system type followed by "1".
	 */
	private void initdate() {
		mSysModelList = new ArrayList<DiagSystemModule>();
		for (int i = 0; i < 4; i++) {
			DiagSystemModule module = new DiagSystemModule();
			module.setSystemType(DiagSystemModule.SystemType.values()[i]);
			List<FaultCode> faultCodes = new ArrayList<FaultCode>();
			for (int j = 0; j < 2; j++) {
				FaultCode faultCode = new FaultCode();
				faultCode.setFaultId("" + (i + j));
				faultCode.setFalutNum(i * j);
				faultCode.setFaultName(module.getSystemType().toString() + j);
				faultCodes.add(faultCode);
			}
			module.setFaultCodes(faultCodes);
			mSysModelList.add(module);
		}
	}

	private void initUi() {
		mScoreImgDes = (ImageView) findViewById(R.id.score_img_des);
		mScoreWheel = (ProgressWheel) findViewById(R.id.score_wheel);
		mScoreAverage = (TextView) findViewById(R.id.score_average);
		mLowScoreView = (TextView) findViewById(R.id.low_score);
		mLowScoreTime = (TextView) findViewById(R.id.low_score_time);
		mHistoryScoreDes = (TextView) findViewById(R.id.history_score_des);
		mFaultCodeLayout = (RelativeLayout) findViewById(R.id.fault_code_layout);
		mFaultCodeCount = (TextView) findViewById(R.id.fault_code_count);
		mListView = (ListView) findViewById(R.id.statistic_list);
		mAdapter = new StatisticAdapter(context, mSysModelList);
		mListView.setAdapter(mAdapter);
		setListViewHeight(mListView);
		mFaultCodeLayout.setOnClickListener(this);
		mScoreAverage.setOnClickListener(this);
		setLowScoreLayout();
	}

	/**
	 * Formats the score into the scores string and enlarges the number to 50 pixels so it stands
	 * out from the rest of the label.
	 */
	private void setLowScoreLayout() {
		String string = String.format(getString(R.string.scores), "" + mLowScore);
		mLowScoreView.setText(getZoomSpan(string, "" + mLowScore, 50));
	}

	/**
	 * Fixes the list's height to the sum of all row heights plus dividers, so every row shows
	 * without the list scrolling itself. With four rows of 100 px and a 2 px divider the height is
	 * 400 + 2*3 = 406. Returns without change when no adapter is set.
	 */
	private void setListViewHeight(ListView listView) {
		ListAdapter listAdapter = listView.getAdapter();
		if (listAdapter == null) {
			return;
		}
		int totalHeight = 0;
		View listItem;
		for (int i = 0; i < listAdapter.getCount(); i++) {
			listItem = listAdapter.getView(i, null, listView);
			// Measuring with zero specs lets each row report its unconstrained natural height.
			listItem.measure(0, 0);
			totalHeight += listItem.getMeasuredHeight();
		}
		ViewGroup.LayoutParams params = listView.getLayoutParams();
		// The divider count comes from mAdapter, which is the same adapter as listAdapter here
		// since initUi sets it just before this call.
		totalHeight += listView.getDividerHeight() * (mAdapter.getCount() - 1);
		params.height = totalHeight;
		listView.setLayoutParams(params);
	}

	/**
	 * Applies an absolute pixel size to the first occurrence of zoomText in allText. For "Score
	 * 20" and "20" the span covers indices 6 to 8. If zoomText is absent the text is returned with
	 * no span.
	 */
	private SpannableStringBuilder getZoomSpan(String allText, String zoomText, int size) {
		SpannableStringBuilder builder = new SpannableStringBuilder(allText);
		int textStartIndex = allText.indexOf(zoomText);
		if (textStartIndex >= 0) {
			builder.setSpan(new AbsoluteSizeSpan(size), textStartIndex, (textStartIndex + zoomText.length()),
					Spannable.SPAN_INCLUSIVE_INCLUSIVE);
		}
		return builder;
	}

	/**
	 * Creates the time-interval popup anchored on the title, shows its current interval as the
	 * title text with a pull-down arrow, and registers this activity for the selections.
	 */
	private void initTitleView() {
		mWindow = new CarWindow(context, carTitleName, layout_car, 1);
		mCurrentDiagTimeInterval = mWindow.getDiagTimeInterval();
		layout_car.setVisibility(View.VISIBLE);
		carTitleName.setText(mCurrentDiagTimeInterval.toString());
		carTitleName.setCompoundDrawablesWithIntrinsicBounds(null, null,
				context.getResources().getDrawable(R.drawable.pull_down), null);
		mWindow.setCallBack(this);
	}

	@Override
	protected void rightClick(int view) {
		super.rightClick(view);
		showShareMenu();
	}

	@Override
	public void timeItemCallBack(CarWindow.DiagTimeInterval diagTimeInterval) {
		mCurrentDiagTimeInterval = diagTimeInterval;
	}

	/**
	 * Each call initialises the share SDK, registers the listener and builds a fresh menu, so the
	 * menu reflects the current strings every time it opens. The menuString and menuDrawables
	 * arrays must stay in the same order, since index i pairs text, icon and id.
	 */
	private void showShareMenu() {
		ShareSdkManager.getInstance().initSDK(context);
		ShareSdkManager.getInstance().addListener(propertyListener, 1);
		mBottomMenu = new BottomMenu(StatisticationActivity.this);
		itemList = new ArrayList<HashMap<String, Object>>();
		String[] menuString = {
				resources.getString(com.renvenix.golo3.map.R.string.bottom_menu_sub_golo_friend),
				resources.getString(R.string.find_group_golo_text),
				resources.getString(com.renvenix.golo3.map.R.string.bottom_menu_sub_facebook),
				resources.getString(com.renvenix.golo3.map.R.string.bottom_menu_sub_twitter) };
		int[] menuDrawables = { com.renvenix.golo3.map.R.drawable.bottom_menu_sub_golo_friend_b,
				com.renvenix.golo3.map.R.drawable.bottom_menu_sub_golo_group,
				com.renvenix.golo3.map.R.drawable.bottom_menu_sub_facebook_b,
				com.renvenix.golo3.map.R.drawable.bottom_menu_sub_twitter_b };
		// Menu item ids are consecutive from 2130706432, matched in onClick(int)
		for (int i = 0; i < menuString.length; i++) {
			HashMap<String, Object> hashMap = new HashMap<String, Object>();
			hashMap.put("id", 2130706432 + i);
			hashMap.put("text", menuString[i]);
			hashMap.put("img_id", menuDrawables[i]);
			itemList.add(hashMap);
		}
		mBottomMenu.setCallBackListener(this);
		mBottomMenu.showShareMenu(itemList, title_right_layout, 3);
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case com.renvenix.golo3.map.R.id.title_car:
			mWindow.showPop();
			break;
		case R.id.score_average:
			Intent staticLineIntent = new Intent(context, StaticLineActivity.class);
			startActivity(staticLineIntent);
			break;
		case R.id.fault_code_layout:
			Intent intent = new Intent(context, FaultCodeActivity.class);
			startActivity(intent);
			break;
		default:
			break;
		}
	}

	@Override
	public void onClick(int id) {
		// Reuses the BusiLogic singleton, creating and registering one only if none exists yet.
		if ((busiLogic = Singlton.getInstance(BusiLogic.class)) == null) {
			busiLogic = new BusiLogic(this);
			Singlton.setInstance(busiLogic);
		}
		String target = busiLogic.shareUrl;
		// The menu is dismissed before any branch, so it closes even when sharing fails.
		mBottomMenu.dismissShareMenu();
		// Without a share URL no platform is tried; only a failure toast is shown.
		if (target == null) {
			Toast.makeText(context, resources.getString(R.string.share_failed_golo), Toast.LENGTH_SHORT).show();
		} else {
			switch (id) {
			case 2130706432:
				// Sharing to a friend requires login; otherwise the login screen opens instead.
				if (!userInfoManager.checkIsLogin()) {
					showActivity(context, LoginActivity.class);
				} else {
					try {
						// The chat message carries the URL and screen title as JSON, and
						// RecentlyChatActivity receives it under "forward" to pick a recipient.
						JSONObject shareJson = new JSONObject();
						shareJson.put("url", target);
						shareJson.put("title_name", getString(R.string.statistication));
						ChatMessage chatMessage = new ChatMessage(String.format(
								getString(R.string.business_share_info), getString(R.string.statistication)),
								shareJson, "package_services");
						Intent forwardIntent = new Intent(context, RecentlyChatActivity.class);
						forwardIntent.putExtra("forward", chatMessage);
						startActivity(forwardIntent);
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
				break;
			case 2130706432 + 1:
				if (userInfoManager.checkIsLogin()) {
					Intent intent = new Intent(context, MyCarGroupActivity.class);
					// Flag 19 is passed to MyCarGroupActivity, which is started for a result so
					// that the selected groups return under REQ_SELECT_CAR_GROUP.
					intent.putExtra("flag", 19);
					startActivityForResult(intent, REQ_SELECT_CAR_GROUP);
				} else {
					showActivity(context, LoginActivity.class);
				}
				break;
			case 2130706432 + 2:
				// Any exception from the Facebook share is caught and reported as the client being
				// unavailable.
				try {
					ShareSdkManager.sharePicToFacebook(context, target);
				} catch (Exception e) {
					e.printStackTrace();
					Toast.makeText(context, resources.getString(R.string.facebook_client_inavailable),
							Toast.LENGTH_SHORT).show();
				}
				break;
			case 2130706432 + 3:
				Twitter.ShareParams tsp=new Twitter.ShareParams();
		        tsp.setText(String.format(getString(R.string.business_share_info), getString(R.string.statistication)));
		        // The share URL is passed as the tweet's image path, with the same formatted text
		        // used for chat forwarding.
		        tsp.setImagePath(target);
				ShareSdkManager.getInstance().shareToPlatform(context,Twitter.NAME, tsp);
				break;
			default:
				break;
			}
		}
	}

	private JSONObject createShareJson() {
		return null;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Car-group results are handled only on RESULT_OK, and only when at least one shareId came
		// back.
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			case REQ_SELECT_CAR_GROUP:
				List<String> shareIds = (List<String>) data.getSerializableExtra("shareIds");
				if (shareIds != null && shareIds.size() > 0) {
					new SendMessageTask();
				}
				break;
			default:
				break;
			}
		}
		// The phone-contact result is checked apart from the result code and needs only non-null
		// data; the chosen contacts are sent an SMS invite with the formatted share text.
		if (requestCode == SELECT_PHONE_REQUESTCODE) {
			if (data != null) {
				List<MobileEntity> friendList = (List<MobileEntity>) data
						.getSerializableExtra("FRIENDS_MOBILE_INVITE_RESULT");
				GoloIntentManager.startPhoneMessege(this, friendList, String.format(
						resources.getString(R.string.business_share_info), getString(R.string.statistication)));
			}
		}
	}

}
