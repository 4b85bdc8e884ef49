/*
 * Hosts a bottom menu whose tabs are fragments sharing one content container, except menu 1, which
 * launches an external diagnostic package instead of showing a fragment. onCreate registers this
 * activity for events from the UserInfoManager and UnReadMsg singletons, builds the menu from
 * typed-array resources and starts update checks. onResume refreshes followed shops, the cached
 * device serials and the selected tab. setCurrentClick restyles the menu and title, then
 * setTabSelection runs one fragment transaction that adds, removes, hides and shows fragments
 * according to login state. Serials from getTechSerialNo are cached in SharedPreference under the
 * user id, with their fetch time under "tech" plus the user id, and jumpToDiagMode needs at least
 * one of them.
 */
package com.renvenix.technician.golo3.activity;

import android.annotation.SuppressLint;
import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.TypedArray;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.renvenix.golo.mobilediag.R;
import com.renvenix.golo3.GoloApplication;
import com.renvenix.golo3.activity.FindMainFragment;
import com.renvenix.golo3.activity.LoginActivity;
import com.renvenix.golo3.activity.MessageMainFragment;
import com.renvenix.golo3.activity.MineMainFragment;
import com.renvenix.golo3.business.im.message.model.HistoryEntity;
import com.renvenix.golo3.business.im.message.provider.MessageContent;
import com.renvenix.golo3.business.im.message.service.GoloMessageService;
import com.renvenix.golo3.business.im.message.widget.NotifyDialog;
import com.renvenix.golo3.business.im.mine.logic.UserInfoManager;
import com.renvenix.golo3.business.o2o.logic.ShopsLogic;
import com.renvenix.golo3.business.pull.NewDataLogic;
import com.renvenix.golo3.config.ApplicationConfig;
import com.renvenix.golo3.control.BaseActivity;
import com.renvenix.golo3.diag.DiagSoftDownloadManager;
import com.renvenix.golo3.diag.SuggestedDialog;
import com.renvenix.golo3.interfaces.im.mine.interfaces.AboutSoftwareInterface;
import com.renvenix.golo3.interfaces.im.mine.model.UpdateInfo;
import com.renvenix.golo3.interfaces.o2o.shops.interfaces.ShopsInterface;
import com.renvenix.golo3.interfaces.o2o.shops.model.BaseShopEntity;
import com.renvenix.golo3.message.HttpResponseEntityCallBack;
import com.renvenix.golo3.message.MessageDeal;
import com.renvenix.golo3.message.view.ChooseTargetActivity;
import com.renvenix.golo3.setting.activity.UpdateManager;
import com.renvenix.golo3.tools.CommonUtils;
import com.renvenix.golo3.tools.GoloActivityManager;
import com.renvenix.golo3.tools.GoloLog;
import com.renvenix.golo3.tools.LanguageUtils;
import com.renvenix.golo3.tools.PropertyListener;
import com.renvenix.golo3.tools.SharePreferenceUtils;
import com.renvenix.golo3.tools.SharedPreference;
import com.renvenix.golo3.tools.Singlton;
import com.renvenix.golo3.tools.StringUtils;
import com.renvenix.golo3.tools.ThreadPoolManager;
import com.renvenix.golo3.tools.Utils;
import com.renvenix.golo3.utils.LocaleManager;
import com.renvenix.golo3.utils.UnitUtils;
import com.renvenix.golo3.view.GoloProgressDialog;
import com.renvenix.golo3.view.NormalDialog;
import com.renvenix.technician.golo3.TechnicianConfig;
import com.renvenix.technician.golo3.business.TechnicianSerialNoInterface;
import com.renvenix.technician.golo3.register.device.ActivationDeviceActivity;

import java.util.ArrayList;
import java.util.List;

import message.business.MessageParameters;
import message.business.UnReadMsg;

/**
 * 维修工主页
 */
public class TechnicianMainActivity extends BaseActivity implements PropertyListener {

	/**
	 * Holds one inflated item per entry of strs, so a child's index equals its menu index; several
	 * methods reach children 2 and 4 by fixed position, which needs at least five entries.
	 */
	private LinearLayout bottomLayout;
	/**
	 * These four fragments are created lazily in setTabSelection. Message and mine are set back to
	 * null while logged out, so a non-null reference means the fragment was added to the content
	 * container.
	 */
	private TechnicianBusinessFragment indexMainFragment;
	private MessageMainFragment messageMainFragment;
	private MineMainFragment mineMainFragment;
	private FindMainFragment findMainFragment;
	private FragmentManager fragmentManager;
	/**
	 * Transaction most recently begun by setTabSelection; onDestroy queues fragment removals on
	 * this same object.
	 */
	private FragmentTransaction transaction;

	/**
	 * Index of the selected menu item, or -1 before the first selection, which onResume turns into
	 * 0. rightClick reads it to decide what the title's right button does.
	 */
	private int currenClick = -1;
	public static final int DRIVING_NEW_INTENT_ID = 1;
	public static final int MESSAGE_NEW_INTENT_ID = 2;
	/**
	 * Request code for the TTS settings screen opened by setTTS and handled in onActivityResult.
	 */
	private static final int ENGINE_SETTINGS = 1;
	private int text_color;
	private int text_select_color;
	/**
	 * Label, normal icon and selected icon arrays are all read with the menu index, so their
	 * entries must line up position by position.
	 */
	private TypedArray strs;
	private TypedArray drawables;
	private TypedArray drawableSelects;

	private UserInfoManager userInfoManager;
	/**
	 * Number of menu entries, taken from strs in initViews; setCurrentClick only restores the old
	 * item when its index is below this.
	 */
	private int size;
	private NotifyDialog notifyDialog;
	private UnReadMsg unReadMsg;
	private NormalDialog dialog;
	/**
	 * Shared store holding the serial string keyed by user id and the fetch time keyed by "tech"
	 * plus the user id.
	 */
	private static SharedPreference mSharedPreference;
	/**
	 * Serials for the current user; jumpToDiagMode sends its first element as "SN", so both
	 * callers check that it is non-empty first.
	 */
	private ArrayList<String> serialList = new ArrayList<String>();
	private TechnicianSerialNoInterface serialNoInterface;
	/**
	 * Stays 0 until an answer arrives, becomes 1 after states 4 or 7 and 2 after states 3 or 5. A
	 * value of 2 makes the diag tab show an error toast instead of the activation dialog.
	 */
	private int serialError = 0;
	/**
	 * False while a serial query is pending. The diag tab then shows a progress dialog instead of
	 * the activation dialog.
	 */
	private boolean mSerialNumQueried;
	private SharePreferenceUtils spu;

	/**
	 * Unread total last computed for event 153; it is broadcast and passed to the diagnostic
	 * package.
	 */
	private int messageCount;
	private ShopsInterface shopsInterface;
	/**
	 * Red-dot states for menus 0, 3 and 4 from event 255, forwarded as extras by jumpToDiagMode.
	 */
	private boolean mDiagBusinessShow;
	private boolean mDiagFindShow;
	private boolean mDiagMineShow;
	
	// 验证GOLO的LICENSE库
	static {
		// Runs once when the class loads and records in ApplicationConfig.isLICENSE whether
		// loadLibrary returned or threw an exception caught here.
		try {
			System.loadLibrary("LICENSE");
			ApplicationConfig.isLICENSE = true;
		} catch (Exception e) {
			ApplicationConfig.isLICENSE = false;
		}
	}

	/**
	 * Listeners are registered first so that events reach onMessageReceive. initRes must run
	 * before initViews, which reads strs and the colors. The last step asks the system to kill
	 * background processes of the package that jumpToDiagMode later launches.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		userInfoManager = Singlton.getInstance(UserInfoManager.class);
		userInfoManager.addListener(this,new int[] {2, 3});
		unReadMsg = Singlton.getInstance((UnReadMsg.class));
		unReadMsg.addListener(this,
				new int[] {153, 255});
		mSharedPreference = SharedPreference.getInstance();
		
		fragmentManager = getSupportFragmentManager();
		UnitUtils.initUserStandard(userInfoManager);
		initRes();
		initViews();
		checkGoloUpdate();
		checkLocaleUpdate();
		forceStopPackage("com.renvenix.golo.mobilediagplug");
	}

	/**
	 * Sends this app's versionName, or "0.0.0" if the lookup fails, with the language and app id.
	 * A download through UpdateManager starts only when stateCode is 4, code is 0 and the
	 * UpdateInfo is non-null. Without network only a toast appears.
	 */
	private void checkGoloUpdate() {
		if (Utils.isNetworkAccessiable(this)) {
			AboutSoftwareInterface chackUpdata = new AboutSoftwareInterface(
					this);
			String updateistestString = ApplicationConfig.PRIVATEBETAUPDATE;
			String minidiagVersion = "0.0.0";
			try {
				minidiagVersion = getPackageManager().getPackageInfo(
						context.getPackageName(), 0).versionName;
			} catch (PackageManager.NameNotFoundException e) {
				e.printStackTrace();
			}

			chackUpdata.checkUpdate(minidiagVersion,
					LanguageUtils.getLanguage(), ApplicationConfig.APP_ID,
					updateistestString,
					new HttpResponseEntityCallBack<UpdateInfo>() {
						@Override
						public void onResponse(int stateCode, int cmdCode,
								int code, String msg, UpdateInfo updateinfo) {
							if (stateCode == 4
									&& "0".equals(String.valueOf(code))) {
								if (updateinfo != null) {
									UpdateManager um = new UpdateManager(
											TechnicianMainActivity.this,
											updateinfo);
									um.startDownload();// 开始下载
								}
							}
						}
					});

		} else {
			Toast.makeText(this, R.string.pleasechecknet, Toast.LENGTH_SHORT)
					.show();
		}
	}

	/**
	 * 获取激活码
	 */
	private void getTechSerialNo(String productType) {
		// Clearing the flag makes a diag-tab tap show the progress dialog until the callback below
		// runs. In the callback, state 4 stores the list and the fetch time, state 7 empties the
		// in-memory list, and states 3 and 5 mark an error. After every state the progress dialog
		// is dismissed.
		mSerialNumQueried = false;
		serialNoInterface = new TechnicianSerialNoInterface(context);
		serialNoInterface.getRegisteredSerialNo(productType,
				new HttpResponseEntityCallBack<ArrayList<String>>() {
					@Override
					public void onResponse(int stateCode, int cmdCode,
							int code, String msg, ArrayList<String> result) {
						int state = stateCode;
						switch (state) {
						case 3:
							serialError = 2;
							break;
						case 4:
							serialError = 1;
							if (result != null && result.size() > 0) {
								// The response object replaces the field, so later calls to
								// jumpToDiagMode use the server's list.
								serialList = result;
								// The list is stored in its toString form under the user id; for
								// example, ["A1","B2"] is saved as "[A1, B2]".
								mSharedPreference.saveString(context,
										userInfoManager.getUserId(),
										serialList.toString());
								// 保存获取激活码的时间
								mSharedPreference.saveString(
										context,
										"tech"
												+ userInfoManager.getUserId(),
										System.currentTimeMillis() + "");
							} else {
								// An empty result stores an empty string but still saves the time,
								// so onResume treats the user as having no cached serial and
								// queries again on the next resume.
								mSharedPreference.saveString(context,
										userInfoManager.getUserId(), "");
								// 保存获取激活码的时间
								mSharedPreference.saveString(
										context,
										"tech"
												+ userInfoManager.getUserId(),
										System.currentTimeMillis() + "");
							}
							break;
						case 5:
							serialError = 2;
							break;
						case 7:
							serialError = 1;
							if (serialList != null && serialList.size() > 0) {
								serialList.clear();
							}
							break;
						default:
							break;
						}
						// Setting this even when no serial came back lets a later diag-tab tap
						// show the activation dialog instead of waiting again.
						mSerialNumQueried = true;
						GoloProgressDialog.dismissProgressDialog(TechnicianMainActivity.this);
						// Launching from the callback means a diag-tab tap that found no stored
						// serial still reaches the diagnostic package once serials arrive.
						if (serialList != null && serialList.size() > 0) {
							jumpToDiagMode("IdiagMainAcitivity");
						} else {
							if (2 == serialError) {
								Toast.makeText(TechnicianMainActivity.this.context,
										R.string.technician_serialno_error,
										Toast.LENGTH_SHORT).show();
							}
						}
					}
				});

	}

	/**
	 * Shown from the diag tab when the query finished without serials. Every button first moves
	 * selection back to menu 0 so the diag item does not stay highlighted, and only submit opens
	 * ActivationDeviceActivity. Title and buttons are set after show().
	 */
	private void showActivateDialog() {
		SuggestedDialog dialog = new SuggestedDialog(context,
				0,
				new SuggestedDialog.DialogListener() {

					@Override
					public void onSumit(int id) {
						setCurrentClick(0);
						showActivity(context,
								ActivationDeviceActivity.class);
					}

					@Override
					public void onCancel() {
						setCurrentClick(0);
					}

					@Override
					public void onClose() {
						setCurrentClick(0);
					}
				});
		dialog.show();
		dialog.setClose();
		dialog.setTitle(R.string.technician_no_devices);
		dialog.setCancelButton(R.string.activate_later);
		dialog.setSubmitButton(R.string.activated_immediately, 1);
	}

	/**
	 * Reads the colors and the three typed arrays once; initViews and setCurrentClick index them
	 * by menu position.
	 */
	private void initRes() {
		text_color = resources.getColor(R.color.main_menu_bottom_text_color);
		text_select_color = resources
				.getColor(com.renvenix.golo3.map.R.color.green_text_color);
		strs = resources.obtainTypedArray(R.array.main_bottom_menu);
		drawables = resources
				.obtainTypedArray(R.array.golomaster_main_bottom_menu_drawable_noselected);
		drawableSelects = resources
				.obtainTypedArray(R.array.golomaster_main_bottom_menu_drawable_selected);
	}

	/**
	 * setFragment handles returns from the diagnostic package. "changeDevice" stores the new
	 * serial, exits the message module and shows the forced re-login dialog. "type" closes other
	 * activities and selects that menu index, passing the bundle on to setTabSelection.
	 */
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		if (intent != null) {
			Bundle bundle = intent.getExtras();
			if (bundle != null) {
				setFragment(bundle);

				// 切换了设备序列号，弹出提示框
				if (bundle.containsKey("changeDevice")) {
					// An empty value leaves the stored serial unchanged; the exit and the dialog
					// still happen.
					if (!StringUtils.isEmpty(bundle.getString("changeDevice"))) {
						mSharedPreference.saveString(context,
								userInfoManager.getUserId(),
								bundle.getString("changeDevice"));
					}
					MessageDeal.getInstance().exit();
					showNotifyDialog(GoloApplication.context
							.getString(R.string.technician_change_device));
				}

				if (bundle.containsKey("type")) {
					GoloActivityManager.create().finishOthersActivity(
							TechnicianMainActivity.class);
					setCurrentClick(bundle.getInt("type"), bundle);
				}
			}
		}
	}

	/**
	 * When logged in, the followed-shop list is refreshed on every resume. A result with stateCode
	 * 4, code 0 and a non-null list is written by ShopsLogic on a worker thread, off the main
	 * thread.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		if (userInfoManager.checkIsLogin()) {
			if (null == shopsInterface){
				shopsInterface = new ShopsInterface(this);
			}
			shopsInterface.getAttentionShopList(new HttpResponseEntityCallBack<List<BaseShopEntity>>() {

				@Override
				public void onResponse(int stateCode, int cmdCode, int code,String msg, final List<BaseShopEntity> result) {
					if (stateCode== 4
							&&  code==0&&result!=null) {
						ThreadPoolManager.getInstance(TechnicianMainActivity.class.getName()).startTaskThread(new Runnable() {
							@Override
							public void run() {
								ShopsLogic.updateList(result);
							}
						});
					}
				}
			});
		}
		String serialNo = mSharedPreference.getString(context,
				userInfoManager.getUserId(), "");// 序列号
		String strTime = mSharedPreference.getString(context,
				"tech"
						+ userInfoManager.getUserId(), "0");
		// The cache lasts 24*60*60*1000 = 86,400,000 ms. A fetch 3,600,000 ms ago reuses the
		// stored serial; one 90,000,000 ms ago queries again if logged in. The default "0" makes
		// the age huge when no time was ever saved.
		if (!StringUtils.isEmpty(serialNo)
				&& (System.currentTimeMillis() - Long.parseLong(strTime) < 24 * 60 * 60 * 1000L)) {
			// The list is emptied before TechnicianConfig.setGoloMasterDevice receives it with the
			// stored string.
			serialList.clear();
			TechnicianConfig.setGoloMasterDevice(serialList, serialNo);
		} else {
			if (userInfoManager.checkIsLogin())
				getTechSerialNo("GoloMobileDiag");
		}
		// Menus 1, 2 and 4 need login, so after logging out with one of them selected the
		// selection falls back to 0. The initial -1 also becomes 0.
		if ((currenClick == 1 || currenClick == 2 || currenClick == 4 ) && !userInfoManager.checkIsLogin()) {
			setCurrentClick(0);
		} else {
			setCurrentClick(currenClick == -1 ? 0 : currenClick);
		}
		// Both buttons of that dialog reset the register flag, so it appears once each time the
		// flag is set.
		if (Singlton.getInstance(UserInfoManager.class).isRegester()) {
			showActivationDevice();
		}
		Singlton.getInstance(NewDataLogic.class).getNewData(null);
	}

	/**
	 * When logged in, the title shows the nickname on the right; otherwise it shows a login icon.
	 * Each entry of strs then gets an item with zero width and weight 1, so all items share the
	 * width equally.
	 */
	@SuppressLint("InflateParams")
	private void initViews() {
		if (userInfoManager.checkIsLogin()) {
			initView(com.renvenix.golo3.map.R.string.app_name, R.layout.activity_main);
			resetTitleRightMenu(userInfoManager.getNickname());
		} else {
			initView(com.renvenix.golo3.map.R.string.app_name, R.layout.activity_main,
					com.renvenix.golo3.map.R.drawable.titlebar_login_icon);
		}
		findViewById(com.renvenix.golo3.map.R.id.title_back_image).setVisibility(View.GONE);
		bottomLayout = (LinearLayout) findViewById(com.renvenix.golo3.map.R.id.bottom_menu_layout);
		size = strs.length();
		for (int i = 0; i < size; i++) {
			View view = inflater.inflate(R.layout.single_bottom_layout,
					null);
			LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
					0, LinearLayout.LayoutParams.MATCH_PARENT);
			layoutParams.weight = 1;
			TextView textView = (TextView) view
					.findViewById(android.R.id.text1);
			textView.setText(strs.getResourceId(i, 0));
			textView.setTextColor(text_color);
			textView.setTextSize(TypedValue.COMPLEX_UNIT_PX,
					resources.getDimensionPixelSize(com.renvenix.golo3.map.R.dimen.sp_12));
			textView.setCompoundDrawablesWithIntrinsicBounds(0,
					drawables.getResourceId(i, 0), 0, 0);
			bottomLayout.addView(view, layoutParams);
			// The tag carries the menu index back to the click listener and must stay an Integer
			// for the cast there.
			view.setTag(i);
			view.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The only tap this skips is a repeat tap on menu 3 while it is selected; a
					// repeat tap on any other item runs setCurrentClick again.
					if (currenClick != (int) v.getTag()
							|| currenClick != 3) {
						setCurrentClick((Integer) v.getTag());
					}
				}
			});

			// text2 is the red-dot view toggled by refreshBottomMenuMsgAlertShowOrGone. Here it
			// gets an 8dp square at the top right with 5dp top and 12dp right margins.
			int dp_8 = (int) resources.getDimension(com.renvenix.golo3.map.R.dimen.dp_8);
			FrameLayout.LayoutParams layoutParams2 = new FrameLayout.LayoutParams(dp_8,
					dp_8);
			layoutParams2.setMargins(
					0,
					(int) resources.getDimension(com.renvenix.golo3.map.R.dimen.dp_5),
					(int) resources.getDimension(com.renvenix.golo3.map.R.dimen.dp_12), 0);
			layoutParams2.gravity = Gravity.RIGHT | Gravity.TOP;
			view.findViewById(android.R.id.text2).setLayoutParams(layoutParams2);
		}
	}

	/**
	 * Logged-out users get the dots on items 2 and 4 hidden. The title is reset, then set to the
	 * item's label, except for index 1, which leaves the title unchanged. The new item is
	 * highlighted, and the previous one is restored only if it differs and lies in 0 to size-1, so
	 * the first call from -1 skips that step.
	 */
	private void setCurrentClick(int index, Bundle... bundle) {
		if (!userInfoManager.checkIsLogin()) {
			bottomLayout.getChildAt(2).findViewById(android.R.id.text2)
					.setVisibility(View.GONE);
			bottomLayout.getChildAt(4).findViewById(android.R.id.text2)
					.setVisibility(View.GONE);
		}

		title_left_layout
				.setBackgroundColor(resources.getColor(android.R.color.transparent));
		title_left_layout.setClickable(false);
		titleName.setCompoundDrawablesWithIntrinsicBounds(null, null, null,
				null);
		// Menu 1 opens another screen or dialog rather than a fragment, so the title keeps the
		// previous label.
		if (index != 1) {
			titleName.setText(strs.getResourceId(index, 0));
		}
		switch (index) {
		case 0:
			if (!userInfoManager.checkIsLogin()) {
				resetTitleRightMenu(com.renvenix.golo3.map.R.drawable.titlebar_login_icon);
			} else {
				resetTitleRightMenu();
			}
			break;
		case 2:
			if (userInfoManager.checkIsLogin()) {
				resetTitleRightMenu(com.renvenix.golo3.map.R.drawable.titlebar_send_message_icon);
			} else {
				resetTitleRightMenu();
			}
			break;
		case 3:
		case 4:
			resetTitleRightMenu();
			break;
		default:
			break;
		}
		TextView selectText = (TextView) bottomLayout.getChildAt(index)
				.findViewById(android.R.id.text1);
		selectText.setTextColor(text_select_color);
		selectText.setCompoundDrawablesWithIntrinsicBounds(0,
				drawableSelects.getResourceId(index, 0), 0, 0);

		if (index != currenClick && currenClick >= 0 && currenClick < size) {
			TextView textView = (TextView) bottomLayout.getChildAt(currenClick)
					.findViewById(android.R.id.text1);
			textView.setTextColor(text_color);
			textView.setCompoundDrawablesWithIntrinsicBounds(0, drawables
					.getResourceId(currenClick, 0), 0, 0);
		}

		// currenClick is updated before setTabSelection because the diag branch there can call
		// back into this method with index 0.
		currenClick = index;
		setTabSelection(index, bundle);
	}

	/**
	 * The right button depends on the selected menu, not just on index. On menu 0 it opens login
	 * when logged out; on menu 2, index 0 opens ChooseTargetActivity in send-message mode; other
	 * menus ignore it.
	 */
	@Override
	protected void rightClick(int index) {
		switch (currenClick) {
		case 0:
			if (!userInfoManager.checkIsLogin()) {
				showActivity(TechnicianMainActivity.this, LoginActivity.class);
			}
			break;
		case 2:
			switch (index) {
			case 0:
				Intent intent = new Intent(
						TechnicianMainActivity.this,
						ChooseTargetActivity.class);
				intent.putExtra("send_message_mode", "send_message_mode");
				showActivity(TechnicianMainActivity.this,
						intent);
				break;
			default:
				break;
			}

			break;

		default:
			break;
		}
	}

	/**
	 * 根据传入的index参数来设置选中的tab页。
	 * 
	 * @param index
	 *            每个tab页对应的下标。0表示首页，1表示诊断，2表示消息，3表示发现，4表示我的。
	 */
	private void setTabSelection(int index, Bundle... bundle) {
		// 开启一个Fragment事务
		transaction = fragmentManager.beginTransaction();
		// 根据登录状态添加或移除消息和我的Fragment
		if (userInfoManager.checkIsLogin()) {
			// When logged in, message and mine are added once. When logged out, they are removed
			// and nulled, so the next login builds fresh instances within this same transaction.
			if (messageMainFragment == null) {
				messageMainFragment = new MessageMainFragment();
				transaction.add(
						com.renvenix.golo3.map.R.id.content,
						messageMainFragment);
			}
			if (mineMainFragment == null) {
				mineMainFragment = new MineMainFragment();
				transaction.add(
						com.renvenix.golo3.map.R.id.content,
						mineMainFragment);
			}
		} else {
			if (messageMainFragment != null) {
				transaction.remove(
						messageMainFragment);
				messageMainFragment = null;
			}
			if (mineMainFragment != null) {
				transaction.remove(
						mineMainFragment);
				mineMainFragment = null;
			}
		}

		// From here on the index and find fragments always exist, so the cases below mostly reach
		// their show branches.
		if (indexMainFragment == null) {
			indexMainFragment = new TechnicianBusinessFragment();
			transaction.add(
					com.renvenix.golo3.map.R.id.content,
					indexMainFragment);
		}
		if (findMainFragment == null) {
			findMainFragment = new FindMainFragment();
			transaction.add(
					com.renvenix.golo3.map.R.id.content,
					findMainFragment);
		}
		// 先隐藏掉所有的Fragment，以防止有多个Fragment显示在界面上的情况
		hideFragments(transaction);
		// Every fragment was hidden just above, so each case only needs to show its own; menu 1
		// shows none.
		switch (index) {
		case 0:
			if (indexMainFragment == null) {
				// 如果indexMainFragment为空，则创建一个并添加到界面上
				indexMainFragment = new TechnicianBusinessFragment();
				transaction.add(
						com.renvenix.golo3.map.R.id.content,
						indexMainFragment);
			} else {
				// 如果indexMainFragment不为空，则直接将它显示出来
				transaction.show(indexMainFragment);
			}
			break;
		case 1:
			if (userInfoManager.checkIsLogin()) {
				// 如果minidiag没有安装，则提示 下载
				if (CommonUtils.isInstall(context,
						"com.renvenix.golo.mobilediagplug")) {
					// 插件本地版本号小于服务端返回的，则提示更新
					if (CommonUtils.compareVersion(context,
							"com.renvenix.golo.mobilediagplug")) {
						// Reached when the plugin is installed but compareVersion reports an
						// update; cancelling or closing the download dialog returns selection to
						// menu 0.
						DiagSoftDownloadManager downloadManager = new DiagSoftDownloadManager(
								context, new View.OnClickListener() {
									@Override
									public void onClick(View v) {
										setCurrentClick(0);
									}
								});
						downloadManager
								.startDownload(
										ApplicationConfig.X431_Golo_Diag_APP_ID,
										R.string.remote_golomarster_package);
					} else {
						// The list is rebuilt from the stored string on every tap; an empty stored
						// value leaves it empty.
						String serialNo = mSharedPreference.getString(context,
								userInfoManager.getUserId(), "");// 序列号
						serialList.clear();
						if (!StringUtils.isEmpty(serialNo)) {
							TechnicianConfig.setGoloMasterDevice(serialList,
									serialNo);
						}
						if (serialList != null && serialList.size() > 0) {
							jumpToDiagMode("IdiagMainAcitivity");
						} else {
							// The early return skips the commit at the end, so the hides queued
							// above are not applied.
							if (2 == serialError) {
								Toast.makeText(context,
										R.string.technician_serialno_error,
										Toast.LENGTH_SHORT).show();
								return;
							} else {
								if (!isFinishing()) {
									// While the query is pending, a progress dialog appears; the
									// getTechSerialNo callback dismisses it and launches the
									// diagnostic package if serials arrived.
									if (mSerialNumQueried) {
										showActivateDialog();
									} else {
										GoloProgressDialog.showProgressDialog(this,R.string.loading);
									}
								}
							}
						}
					}

				} else {
					// Reached when the plugin package is not installed; the same cancel handling
					// returns selection to menu 0.
					DiagSoftDownloadManager downloadManager = new DiagSoftDownloadManager(
							context, new View.OnClickListener() {
								@Override
								public void onClick(View v) {
									setCurrentClick(0);
								}
							});
					downloadManager.startDownload(
							ApplicationConfig.X431_Golo_Diag_APP_ID,
							R.string.remote_diag_lack_package);
				}

			} else {
				// Request code 1000 is handled in onActivityResult, where result code 151 returns
				// selection to menu 0.
				showActivityForResult(TechnicianMainActivity.this,
						LoginActivity.class, 1000);
			}
			break;
		case 2:
			if (userInfoManager.checkIsLogin()) {
				if (messageMainFragment == null) {
					// 如果messageMainFragment为空，则创建一个并添加到界面上
					messageMainFragment = new MessageMainFragment();
					transaction.add(
							com.renvenix.golo3.map.R.id.content,
							messageMainFragment);
				} else {
					// 如果messageMainFragment不为空，则直接将它显示出来
					transaction.show(messageMainFragment);
				}
			} else {
				showActivity(TechnicianMainActivity.this, LoginActivity.class);
			}

			break;
		case 3:
			if (findMainFragment == null) {
				// 如果findMainFragment为空，则创建一个并添加到界面上
				findMainFragment = new FindMainFragment();
				transaction.add(
						com.renvenix.golo3.map.R.id.content,
						findMainFragment);
			} else {
				// 如果findMainFragment不为空，则直接将它显示出来
				transaction.show(findMainFragment);
			}
			break;
		case 4:
			if (userInfoManager.checkIsLogin()) {
				if (mineMainFragment == null) {
					// 如果mineMainFragment为空，则创建一个并添加到界面上
					mineMainFragment = new MineMainFragment();
					transaction.add(
							com.renvenix.golo3.map.R.id.content,
							mineMainFragment);
				} else {
					// 如果mineMainFragment不为空，则直接将它显示出来
					transaction.show(mineMainFragment);
				}
			} else {
				showActivity(TechnicianMainActivity.this, LoginActivity.class);
			}
			break;
		default:
			break;
		}
		// A single commit applies the adds, removes, hides and the one show together.
		transaction.commit();
	}

	/**
	 * Hides each fragment that exists; a null fragment is skipped.
	 */
	private void hideFragments(FragmentTransaction transaction) {
		if (indexMainFragment != null) {
			transaction.hide(indexMainFragment);
		}
		if (messageMainFragment != null) {
			transaction.hide(messageMainFragment);
		}
		if (findMainFragment != null) {
			transaction.hide(findMainFragment);
		}
		if (mineMainFragment != null) {
			transaction.hide(mineMainFragment);
		}
	}

	/**
	 * Clears the fragment references and the manager, and unregisters from both singletons so they
	 * stop delivering events to this activity.
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (indexMainFragment != null) {
			transaction.remove(indexMainFragment);
			indexMainFragment = null;
		}
		if (messageMainFragment != null) {
			transaction.remove(messageMainFragment);
			messageMainFragment = null;
		}
		if (findMainFragment != null) {
			transaction.remove(findMainFragment);
			findMainFragment = null;
		}
		if (mineMainFragment != null) {
			transaction.remove(mineMainFragment);
			mineMainFragment = null;
		}
		transaction = null;
		fragmentManager = null;
		if (null != unReadMsg) {
			unReadMsg.removeListener(this);
		}
		userInfoManager.removeListener(this);
	}

	/**
	 * Time of the previous back press. It starts at construction, so a back press within two
	 * seconds of creation sends the task back at once.
	 */
	private Long firstTime = System.currentTimeMillis();

	/**
	 * Applies only when this activity is on top. For example, presses at 5000 and 6500 ms are 1500
	 * ms apart, which is not over 2000, so the task moves back. Presses at 5000 and 8000 ms show
	 * the toast and set firstTime to 8000.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (GoloActivityManager.create().topActivity() instanceof TechnicianMainActivity) {
				Long secondTime = System.currentTimeMillis();
				if (secondTime - firstTime > 2000) {
					Toast.makeText(TechnicianMainActivity.this,
							R.string.another_click_to_quit,
							Toast.LENGTH_SHORT).show();
					firstTime = secondTime;
				} else {
					this.moveTaskToBack(true);
				}
				return true;
			}
		}
		// Other keys, and back while another activity is on top, get the default handling.
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * For event 153, unread counts are summed and shown on item 2, then broadcast as
	 * "diag_update_unReadMessageNum". Event 255 toggles one item's red dot. From UserInfoManager,
	 * event 2 starts GoloMessageService with "action_login" and checks TTS; event 3 clears the
	 * stored serial and registers again.
	 */
	@Override
	public void onMessageReceive(Object sender, int eventID, Object... args) {
		if (sender instanceof UnReadMsg) {
			switch (eventID) {
			case 153:
				// Chat rooms from MessageContent.msg_data are counted one by one; entries with an
				// empty chat room are skipped before the six fixed keys are added.
				ArrayList<HistoryEntity> historyEntities = MessageContent.msg_data;
				TextView textView = (TextView) bottomLayout.getChildAt(2)
						.findViewById(R.id.new_msg_count_text);
				int count = 0;
				if ((null != historyEntities) && !historyEntities.isEmpty()) {
					for (HistoryEntity e : historyEntities) {
						String uid = e.getChatRoom();
						if (!TextUtils.isEmpty(uid)) {
							count += unReadMsg.getCurTypeUnReadMsgCount4key(
									153,
									uid);
						}
					}
				}
				count += unReadMsg.getCurTypeUnReadMsgCount4key(
						153,
						MessageContent.TYPE_ALARM_UNREAD_MSG);
				count += unReadMsg.getCurTypeUnReadMsgCount4key(
						153,
						MessageContent.TYPE_TRIP_UNREAD_MSG);
				count += unReadMsg.getCurTypeUnReadMsgCount4key(
						153,
						MessageContent.TYPE_FENCE_UNREAD_MSG);
				count += unReadMsg.getCurTypeUnReadMsgCount4key(
						153,
						MessageContent.TYPE_SUBSCRIPTIONS_UNREAD_MSG);
				count += unReadMsg.getCurTypeUnReadMsgCount4key(
						153,
						MessageParameters.GOLO_NEWS);
				count += unReadMsg.getCurTypeUnReadMsgCount4key(
						153,
						MessageParameters.GOLO_GROUP);
				messageCount = count;
				// Counts above 99 are capped in the badge, for example 120 shows "99+" and 7 shows
				// "7"; zero hides the badge.
				if (count > 0) {
					textView.setVisibility(View.VISIBLE);
					textView.setText(count > 99 ? "99+" : String.valueOf(count));
				} else {
					textView.setVisibility(View.GONE);
				}
				Intent intent = new Intent(
						"diag_update_unReadMessageNum");
				intent.putExtra("unReadMessageNum",
						messageCount);
				sendBroadcast(intent);
				break;
				case 255:
					// args must hold an Integer menu index and a Boolean visibility. Only indexes
					// 0, 3 and 4 are also remembered for jumpToDiagMode.
					Integer index = (Integer) args[0];
					Boolean isShow = (Boolean) args[1];
					if (isShow) { // 需要显示diag提示红点
						refreshBottomMenuMsgAlertShowOrGone(index, true);
					} else {
						refreshBottomMenuMsgAlertShowOrGone(index, false);
					}
					if (0 == index) {
						mDiagBusinessShow = isShow;
					}
					if (3 == index) {
						mDiagFindShow = isShow;
					}
					if (4 == index) {
						mDiagMineShow = isShow;
					}
					break;
			default:
				break;
			}

		}else if(sender instanceof UserInfoManager){
			switch (eventID) {
			case 2:
				MessageDeal.getInstance();
				// 设置服务路径
				MessageParameters.ServicePackageName = "com.renvenix.golo3.business.im.message.service.GoloMessageService";
				Intent serviceIntent = new Intent(this, GoloMessageService.class);
				serviceIntent.setAction("action_login");
				this.startService(serviceIntent);
				GoloLog.d("golo", "onMessageReceive  user LOGIN_SUCCESSFUL ",
						null);
				checkTTS();
				break;
			case 3:
				// Saving an empty serial makes the onResume cache check fail, so serials are
				// fetched again once a user is logged in.
				mSharedPreference.saveString(context,
						userInfoManager.getUserId(), "");
				if (userInfoManager != null) {
					userInfoManager.removeListener(this);
				}
				if (unReadMsg != null) {
					unReadMsg.removeListener(this);
				}
				// Listeners are removed from the current instances and added to whatever Singlton
				// returns now, with the same event sets as in onCreate.
				userInfoManager = Singlton.getInstance(UserInfoManager.class);
				unReadMsg = Singlton.getInstance(UnReadMsg.class);
				userInfoManager.addListener(this,new int[] {2, 3});
				unReadMsg.addListener(this,	new int[] {153, 255});
				break;
			default:
				break;
			}
		}
	}

	/** 跳到golo的诊断界面 */
	public void jumpToDiagMode(String idiagfragment) {
		// Only "IdiagMainAcitivity" sets the plugin's MainActivity component and the MAIN action;
		// any other value sends the extras without a target. serialList.get(0) requires a
		// non-empty list. NEW_TASK is added because the start goes through context, and the zero
		// transition suppresses the animation.
		UserInfoManager userInfo = Singlton
				.getInstance(UserInfoManager.class);
		spu = new SharePreferenceUtils(TechnicianMainActivity.this,
				Singlton.getInstance(UserInfoManager.class).getUserId());
		int unit = spu.getUnitStandards();
		Intent startIntent = new Intent();
		if (idiagfragment.equals("IdiagMainAcitivity")) {
			ComponentName comp = new ComponentName(
					"com.renvenix.golo.mobilediagplug",
					"com.ifoer.expeditionphone.MainActivity");
			startIntent.setComponent(comp);
			startIntent.setAction("android.intent.action.MAIN");
		}
		startIntent.putExtra("userId",
				userInfo.getUserId());
		startIntent.putExtra("userToken",
				userInfo.getToken());
		startIntent.putExtra("userName",
				userInfo.getUsername());
		startIntent.putExtra("nickName",
				userInfo.getNickname());
		startIntent.putExtra("SN", serialList.get(0));
		startIntent.putExtra("IM_APP",
				"IM_APP");
		startIntent.putExtra("idiagfragment",
				idiagfragment);
		startIntent.putExtra(
				"unReadMessageNum",
				messageCount);
		startIntent.putExtra(
				"unit",
				unit);
		startIntent.putExtra("app_id",
				ApplicationConfig.APP_ID);
		startIntent.putExtra("ver",
				ApplicationConfig.APP_VERSION);
		startIntent.putExtra("package_name",
				ApplicationConfig.packageName);
		startIntent.putExtra("privatebetaupdate",
				ApplicationConfig.PRIVATEBETAUPDATE);
		// The key spelling "seralList" is what the receiving package reads, so it must stay as it
		// is.
		startIntent.putStringArrayListExtra("seralList", serialList);
		startIntent.putExtra("mDiagBusinessShow",
				mDiagBusinessShow);
		startIntent.putExtra("mDiagFindShow",
				mDiagFindShow);
		startIntent.putExtra("mDiagMineShow",
				mDiagMineShow);
		startIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(startIntent);
		this.overridePendingTransition(0, 0);
	}

	/**
	 * Both buttons clear the register flag before dismissing, so onResume will not show the dialog
	 * again until the flag is set; only the right button opens ActivationDeviceActivity.
	 */
	private void showActivationDevice() {
		dialog = new NormalDialog(
				context,
				null,
				getString(R.string.technician_activate_golo),
				getString(R.string.technician_flush),
				getString(R.string.technician_activate_box));
		dialog.getCancelButton().setBackgroundResource(
				com.renvenix.golo3.map.R.drawable.green_btn_bg);
		dialog.setClickItemListen(new NormalDialog.OnClickItemListen() {
			@Override
			public void rightClick() {
				Singlton.getInstance(UserInfoManager.class).setRegester(false);
				dialog.dismiss();
				showActivity(context,
						ActivationDeviceActivity.class);
			}

			@Override
			public void leftClick() {
				Singlton.getInstance(UserInfoManager.class).setRegester(false);
				dialog.dismiss();
			}
		});
		dialog.show();
	}

	/**
	 * Indexes outside the menu are ignored; for example, index 7 with five items does nothing.
	 */
	private void refreshBottomMenuMsgAlertShowOrGone(int index, boolean isVisible) {
		if (bottomLayout != null && strs != null && (strs.length() > index)
				&& (bottomLayout.getChildAt(index) != null)) {
			TextView textView = (TextView) bottomLayout.getChildAt(index).findViewById(android.R.id.text2);
			if (null != textView) {
				textView.setVisibility(isVisible ? View.VISIBLE : View.GONE);
			}
		}
	}

	/**
	 * ENGINE_SETTINGS comes back from setTTS; it resets GoloMessageService.isEngine to 0 and calls
	 * getSpeaker on the service singleton. Request 1000 with result 151 returns selection to menu
	 * 0.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		case ENGINE_SETTINGS:
			GoloMessageService.isEngine = 0;
			Singlton.getInstance(GoloMessageService.class).getSpeaker();
			break;
			case 1000:
				if (resultCode == 151) {
					setCurrentClick(0);
				}
				break;

		default:
			break;
		}
	}

	/**
	 * The dialog is built once, and its message is set only then, so later calls show the first
	 * text. A call while it is showing returns. OK clears the token and all singletons, sends the
	 * login broadcast when APP_ID is "142", and opens LoginActivity with clearAll; NEW_TASK is
	 * needed because the application context starts it.
	 */
	public void showNotifyDialog(String msg) {
		if (null == notifyDialog) {
			notifyDialog = new NotifyDialog(this);
			notifyDialog.getMessage().setText(msg);
			notifyDialog.getOkButton().setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View view) {
					Singlton.getInstance(UserInfoManager.class).cleanToken();
					Singlton.removeAll();
					if ("142"
							.equals(ApplicationConfig.APP_ID)) {
						Intent intent = new Intent("android.intent.action.goloLogin");
						GoloApplication.context.sendBroadcast(intent);
					}
					notifyDialog.dismiss();
					Intent intent_login = new Intent(
							GoloApplication.context, LoginActivity.class);
					intent_login.putExtra("clearAll", true);
					intent_login.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					GoloApplication.context.startActivity(intent_login);
				}
			});
		} else {
			if (notifyDialog.isShowing()) {
				return;
			}
		}
		notifyDialog.show();
	}

	/**
	 * Other activities are finished for every bundle. Only FROMWHERE "comeFromMasterDiag",
	 * compared case-insensitively, selects diagIndex; values above 4 and the missing default -1
	 * become 0, so 7 selects menu 0.
	 */
	private void setFragment(Bundle bundle) {
		GoloActivityManager.create().finishOthersActivity(TechnicianMainActivity.class);
		if("comeFromMasterDiag".equalsIgnoreCase(bundle.getString("FROMWHERE"))) {
			int fromDiagIndex = bundle.getInt("diagIndex", -1);
			if(fromDiagIndex > 4) {
				fromDiagIndex = 0;
			}
			if(fromDiagIndex == -1) {
				fromDiagIndex = 0;
			}
			setCurrentClick(fromDiagIndex);
		}
	}
	/**
	 * killBackgroundProcesses affects only background processes of that package; any exception is
	 * printed and ignored.
	 */
	private void forceStopPackage(String pkgName){//pkgName是包名
		try{
			ActivityManager am = (ActivityManager)context.getSystemService(Context.ACTIVITY_SERVICE);
			am.killBackgroundProcesses(pkgName);
		}catch (Exception e) {
			e.printStackTrace();
		}
	}
	/**
	 * 检测系统TTS服务是否需要更新
	 */
	public void checkTTS(){
		// zh, zh_tw and en skip the check. For other languages, a speaker that reports isUpdate
		// triggers checkGoogleTTSUpdate. A negative isEngine with a speaker not needing an update
		// shows a toast and opens the TTS settings.
		String lan = LanguageUtils.getLanguage();
		if("zh".equals(lan)||"zh_tw".equals(lan)||"en".equals(lan)){//语言 中文或英文 不用检查是否需要更新语音引擎

		}else{//语言 小语种 检查是否需要更新google语音引擎
			//如果存在google的tts引擎并且需要更新 则先更新
			if(GoloMessageService.speaker!=null && GoloMessageService.speaker.isUpdate()){
				checkGoogleTTSUpdate();
			}
			//如果小语种没有google的tts引擎，提示先去下载google的引擎
			if(GoloMessageService.isEngine<0 && GoloMessageService.speaker!=null && !GoloMessageService.speaker.isUpdate()
					){
				Toast.makeText(this, getString(com.renvenix.golo3.business.R.string.download_voice_package),Toast.LENGTH_LONG).show();
				setTTS();
			}

		}
	}
	/**
	 * GOOGLE TTS语音更新
	 */
	private void checkGoogleTTSUpdate() {
		// Runs only when APP_ID is "142" and network is available. It sends the installed version
		// of the com.google.android.tts package, or "0.0.0", and uses the same success test as
		// checkGoloUpdate. setIsGoogle(true) is applied before UpdateManager downloads.
		if ("142".equals(ApplicationConfig.APP_ID)) {
			if (Utils.isNetworkAccessiable(this)) {
				AboutSoftwareInterface chackUpdata = new AboutSoftwareInterface(
						this);
				String updateistestString = ApplicationConfig.PRIVATEBETAUPDATE;
				String googleVersion = "0.0.0";// google版本号
				try {
					if (CommonUtils.isInstall(this, "com.google.android.tts")) {
						googleVersion = getPackageManager().getPackageInfo(
								"com.google.android.tts", 0).versionName;
					}
				} catch (PackageManager.NameNotFoundException e) {
					e.printStackTrace();
				}
				chackUpdata.checkGoogleUpdate(googleVersion,
						ApplicationConfig.GOOGLE_APP_ID,
						updateistestString,
						new HttpResponseEntityCallBack<UpdateInfo>() {
							@Override
							public void onResponse(int stateCode,
												   int cmdCode, int code, String msg,
												   UpdateInfo updateinfo) {
								if (stateCode == 4
										&& "0".equals(String.valueOf(code))) {
									if (updateinfo != null) {
										updateinfo.setIsGoogle(true);
										UpdateManager um = new UpdateManager(
												TechnicianMainActivity.this,
												updateinfo);
										um.startDownload();// 开始下载
									}
								}
							}
						});

			} else {
				Toast.makeText(this, R.string.pleasechecknet,
						Toast.LENGTH_SHORT).show();
			}
		}

	}

	/**
	 * TTS未设置，跳入设置界面
	 *
	 */
	public void setTTS() {
		// Opened for result so onActivityResult can reset the engine state under ENGINE_SETTINGS
		// when the user returns.
		Intent intent = new Intent();
		intent.setAction("com.android.settings.TTS_SETTINGS");
		startActivityForResult(intent, ENGINE_SETTINGS);
	}
	/**
	 * 检测语言更新
	 */
	private void checkLocaleUpdate(){

		// Does nothing offline; otherwise LocaleManager decides itself whether to download
		// anything.
		if (Utils.isNetworkAccessiable(this)) {
			LocaleManager localeManager=new LocaleManager(context);
			localeManager.checkDownload();
		}

	}
}
