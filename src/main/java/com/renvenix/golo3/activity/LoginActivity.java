/*
 * Runs the account login screen. It checks the typed account and password, sends them through the
 * shared LoginLogic instance and handles the result in onMessageReceive. On success it saves the
 * remembered account set, a password and a head image URL for each account in the
 * "userInfo_remeberpwd" preferences, then moves on. In experience mode only a two-button layout is
 * shown and initLoginView never runs, so loginLogic, sp and handler stay unset. Remembered
 * accounts fill a dropdown PopupWindow whose rows send select and delete messages to handlerdel,
 * which handleMessage processes. ShareSDK third-party sign-in reports back through onComplete,
 * onError and onCancel, and the password-recovery dialog requests a verification code before
 * opening a confirm screen.
 */
package com.renvenix.golo3.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.telephony.TelephonyManager;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.PlatformDb;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.wechat.friends.Wechat;

import com.renvenix.golo.mobilediag.R;
import com.renvenix.golo3.adapter.LoginUserOptionsAdapter;
import com.renvenix.golo3.afinal.FinalBitmap;
import com.renvenix.golo3.afinal.core.BitmapDisplayConfig;
import com.renvenix.golo3.business.im.mine.logic.LoginLogic;
import com.renvenix.golo3.business.im.mine.logic.UserInfoManager;
import com.renvenix.golo3.config.ApplicationConfig;
import com.renvenix.golo3.control.BaseActivity;
import com.renvenix.golo3.interfaces.im.mine.interfaces.PersonalInformationInterface;
import com.renvenix.golo3.interfaces.im.mine.interfaces.RegistInterface;
import com.renvenix.golo3.message.HttpResponseCallBack;
import com.renvenix.golo3.message.HttpResponseEntityCallBack;
import com.renvenix.golo3.message.MessageEventCodeManager;
import com.renvenix.golo3.receiver.TimerZoneReceiver;
import com.renvenix.golo3.register.MyDialog;
import com.renvenix.golo3.register.activity.CountryListActivity;
import com.renvenix.golo3.register.activity.FindPswByEmailConfirNumActivity;
import com.renvenix.golo3.register.activity.FindPswByPhoneConfirNumActivity;
import com.renvenix.golo3.register.activity.RegisterActivity;
import com.renvenix.golo3.register.activity.RegisterActivityNew;
import com.renvenix.golo3.register.activity.RegisterOverseaActivity;
import com.renvenix.golo3.register.activity.UserNameActivity;
import com.renvenix.golo3.register.activity.VerifyMobileActivity;
import com.renvenix.golo3.tools.CommonUtils;
import com.renvenix.golo3.tools.GoloActivityManager;
import com.renvenix.golo3.tools.LanguageUtils;
import com.renvenix.golo3.tools.PropertyListener;
import com.renvenix.golo3.tools.Singlton;
import com.renvenix.golo3.tools.Utils;
import com.renvenix.golo3.view.ClearEditText;
import com.renvenix.golo3.view.EditTextDialog;
import com.renvenix.golo3.view.GoloProgressDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.Locale;
import java.util.regex.Pattern;
import java.util.regex.PatternSyntaxException;

/**
 * 登录界面
 */
public class LoginActivity extends BaseActivity implements PropertyListener,PlatformActionListener,Handler.Callback{

	private LinearLayout regi;	
	private ClearEditText userName;
	private ClearEditText pwd;
	private Button login;
	private TextView txtPrivateBeta;
	private TextView txtExperience;
	private LoginLogic loginLogic;
	private RelativeLayout layoutExperience;
	private LinearLayout loginlayoutbg;
	private ImageView headImage;
	private CheckBox rememberpwd;
	private String headImageUrl;
	private String imei;
	private String device_ver;
	String rememberPwd;
	String pwdStr;
	private String userNameStr;
	/**
	 * Arrow beside the account box; initWedget gives it the click listener that opens the account
	 * dropdown.
	 */
	private ImageView alluser;
	private RelativeLayout parent;
	/**
	 * Width of parent, read in initWedget once the window has focus, so the dropdown matches the
	 * account row; it stays 0 until then.
	 */
	private int pwidth;
	/**
	 * Set to true once initWedget has run; it stops onWindowFocusChanged from initialising twice
	 * and gates the arrow click.
	 */
	private boolean flag = false;
	private ImageView image;
	private String currAccount;
	/**
	 * Created on the UI thread in initData; onComplete and onError post their dialog and toast
	 * work onto it.
	 */
	Handler handler;
	private BitmapDisplayConfig config;
	private SharedPreferences sp;
	// 当前PopupWindow
	private PopupWindow selectPopupWindow = null;
	private LoginUserOptionsAdapter optionsAdapter = null;
	/**
	 * Rows of the account dropdown, rebuilt from getlinkedHashSet by initDatas; the indexes in
	 * handlerdel messages refer to this list.
	 */
	private ArrayList<String> datas = new ArrayList<String>();
	// PopupWindow下的listView
	private ListView listView = null;
	/**
	 * Receives select and delete messages from the dropdown adapter; this activity is its
	 * callback, see handleMessage.
	 */
	private Handler handlerdel;
	private FinalBitmap finalBitmap;
	/**
	 * Remembered account names stored under the "user_remenber" preference key; it is null until a
	 * set is read from preferences or created on a successful login.
	 */
	HashSet<String> getlinkedHashSet;
	ArrayList<String> getUser;
	private ImageView delImage;
	RegistInterface registInterface;
	private Button button;
	/**
	 * Holds the recovery input when it passes the phone-number check, otherwise null;
	 * emailEditText keeps the raw input either way.
	 */
	String numEditText;
	/**
	 * Recovery channel; getVerifyMobile sets it and its later callback reads it to pick the phone
	 * or email confirm screen.
	 */
	private int type = 1;
	//找回密码方式,1=手机号，2=邮箱
	String emailEditText;

	/** 第三方QQ的应用标识 */
	public String mAppid = "YOUR_QQ_APP_ID";
	ImageView login_qq,login_weixi,login_sina;
	String openIDS;
	String nicknamess;
	/**
	 * Platform code set when a button is clicked: "1", "2" or "3" for the Wechat, QQ and SinaWeibo
	 * buttons. It is passed to loginLogic.third and chooses the message in onError.
	 */
	String TYPE_t="";
	/**
	 * Access token from the last completed authorization; onComplete calls loginLogic.third only
	 * when it is non-null.
	 */
	String TOOKEN;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		finalBitmap = new FinalBitmap(this);
		Intent intent = getIntent();
		// When the boolean extra "clearAll" is set, every tracked activity except the configured
		// main class is finished before this screen builds; if the main class is not found, only
		// the stack trace is printed.
		if (null != intent) {
			boolean clearAll = intent.getBooleanExtra("clearAll", false);
			if (clearAll) {
				try {
					Class<?> clsObj = Class.forName(ApplicationConfig.getMain_class_name());
					GoloActivityManager.create().finishOthersActivity(clsObj);
				} catch (ClassNotFoundException e) {
					e.printStackTrace();
				}
			} 
		}
		super.onCreate(savedInstanceState);
		initUI();
	}

	@SuppressWarnings("deprecation")
	private void initUI() {
		// Experience mode wires only the exit and continue buttons that onClick handles; the other
		// branch builds the full login form.
		if (ApplicationConfig.isEXPERIENCE()) {
			setContentView(R.layout.aamsg_login_dialog);
			Button exit_expertence=(Button) findViewById(R.id.exit_expertence);
			exit_expertence.setOnClickListener(this);
			Button goon_expertence=(Button) findViewById(R.id.goon_expertence);
			goon_expertence.setOnClickListener(this);
		} else {
			initView(R.layout.login_layout);
			txtExperience = (TextView) findViewById(R.id.txt_experience);
			// getEXPERIENCE decides whether the link into experience mode is offered, while
			// isEXPERIENCE above decides which layout is used.
			if (ApplicationConfig.getEXPERIENCE()) {
				txtExperience.setVisibility(View.VISIBLE);
				txtExperience.setOnClickListener(this);
			} else {
				txtExperience.setVisibility(View.GONE);
			}
			initLoginView();
		}
	}

	private void initLoginView() {
		// handlerdel is created before the views because the dropdown adapter built later in
		// initPopuWindow posts to it.
		handlerdel= new Handler(this);
		sp = getSharedPreferences("userInfo_remeberpwd", Context.MODE_PRIVATE);
		layoutExperience = (RelativeLayout)findViewById(R.id.layout_experience);
		loginlayoutbg = (LinearLayout)findViewById(R.id.loginlayoutbg);
		regi = (LinearLayout) findViewById(R.id.regi);
		headImage = (ImageView) findViewById(R.id.iv_head);
		login = (Button) findViewById(R.id.login);
		userName = (ClearEditText) findViewById(R.id.userName);
		userName.setOnClickListener(this);
		// Strips characters in U+4E00 to U+9FA5 as they are typed. setText fires this watcher
		// again, but the second pass finds nothing to remove, so the repeat ends after one extra
		// call.
		userName.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,int count) {
				String userNameet = userName.getText().toString();
				String str = stringFilter(userNameet);
				if (!userNameet.equals(str)) {
					userName.setText(str);
				}
			}
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,int after) {
			}
			@Override
			public void afterTextChanged(Editable s) {
			}
		});

		pwd = (ClearEditText) findViewById(R.id.pwd);
		// Same filter for the password; for example, typing "ab中12" leaves "ab12".
		pwd.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,int count) {
				String pwdet = pwd.getText().toString();
				String str = stringFilter(pwdet);
				if (!pwdet.equals(str)) {
					pwd.setText(str);
				}
			}
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,int after) {
			}
			@Override
			public void afterTextChanged(Editable s) {}
		});
		delImage = (ImageView) findViewById(R.id.del_iv);
		delImage.setOnClickListener(this);
		// The device id and Build.MODEL are read once here and sent as imei and d_model with each
		// password login.
		TelephonyManager tm = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
		imei = tm.getDeviceId();
		device_ver = android.os.Build.MODEL;
		login.setOnClickListener(this);
		findViewById(R.id.pwd_find).setOnClickListener(this);
		findViewById(R.id.new_register).setOnClickListener(this);
		registInterface = new RegistInterface(ApplicationConfig.context);

		login_qq = (ImageView) findViewById(R.id.regist_qq_img);
		login_weixi = (ImageView) findViewById(R.id.regist_weixi_img);
		login_sina= (ImageView) findViewById(R.id.regist_sina_img);
		login_qq.setOnClickListener(this);
		login_weixi.setOnClickListener(this);
		login_sina.setOnClickListener(this);

		txtPrivateBeta = (TextView) findViewById(R.id.tv_private_beta);
		// PRIVATEBETA "0" hides the private-beta label; any other value shows it.
		if ("0".equals(ApplicationConfig.PRIVATEBETA)) {	//关闭
			txtPrivateBeta.setVisibility(View.GONE);
		} else {	//打开
			txtPrivateBeta.setVisibility(View.VISIBLE);
		}
		// The registration area regi is hidden for app id "142" and for the seller app id.
		if ("142".equals(ApplicationConfig.APP_ID)) {
			regi.setVisibility(View.GONE);
		}
		if (ApplicationConfig.SELLER_APP_ID.equals(ApplicationConfig.APP_ID)) {
			regi.setVisibility(View.GONE);
		}
		rememberpwd = (CheckBox) findViewById(R.id.checkbox_remember_pwd);
		alluser= (ImageView) findViewById(R.id.imageViewopen);
		parent=(RelativeLayout) findViewById(R.id.account_layout_ll);
		config=new BitmapDisplayConfig();
		final AlphaAnimation animation = new AlphaAnimation(0.9f, 1.0f);
		config.setAnimation(animation);
		config.setLoadingDrawable(getResources().getDrawable(
				com.renvenix.golo3.map.R.drawable.square_default_head));// 设置图片下载期间显示的图片
		config.setLoadfailDrawable(getResources().getDrawable(
				com.renvenix.golo3.map.R.drawable.square_default_head));// 设置图片加载失败时显示的图片
		// The stored account set is read only on API level 11 and up, where getStringSet exists;
		// below that getlinkedHashSet stays null and no account is prefilled.
		if(Build.VERSION.SDK_INT>=11){
			getlinkedHashSet=(HashSet<String>) sp.getStringSet("user_remenber", null);
		} 
		// Prefills the first account in the set's iteration order along with its stored head image
		// and password; the remember box is ticked only when a non-empty password was saved for
		// it.
		if(getlinkedHashSet!=null&&getlinkedHashSet.size()>0){
			getUser=new ArrayList<String>(getlinkedHashSet);
			currAccount=getUser.get(0);
			userName.setText(currAccount);
			finalBitmap.display(headImage, sp.getString(currAccount+"user_head_url", null), config);
			String pwdStr = sp.getString(currAccount+"PASSWORD","");
			pwd.setText(pwdStr);
			rememberpwd.setChecked(pwdStr.length() > 0);
		}
		// initData runs after this prefill, so an account supplied by UserInfoManager overrides
		// it.
		initData();
	}

	private void initData() {
		// When UserInfoManager has a non-empty shown account, it replaces the prefill, the cursor
		// moves to its end, and its face URL and stored password are loaded.
		String account = Singlton.getInstance(UserInfoManager.class).getShowAcount();
		if (!CommonUtils.isEmpty(account)) {
			currAccount = account;
			userName.setText(currAccount);	
			userName.setSelection(currAccount == null ? 0 : currAccount.length());
			headImageUrl = Singlton.getInstance(UserInfoManager.class).getShowFace();
			finalBitmap.display(headImage, headImageUrl, config);
			String pwdStr = sp.getString(currAccount+"PASSWORD","");
			pwd.setText(pwdStr);
			rememberpwd.setChecked(pwdStr.length() > 0 ? true : false);
		}
		loginLogic = Singlton.getInstance(LoginLogic.class);
		// Registers for LoginLogic events; onMessageReceive handles event 1, and onDestroy removes
		// the listener.
		loginLogic.addListener(this, 1);
		// The no-argument Handler binds to the looper of the calling thread, which is the UI
		// thread here.
		handler = new Handler();
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		// The two experience buttons exist only in the experience layout; leaving experience and
		// entering it through txt_experience both set the flag and go through skipActivity to the
		// main class.
		case R.id.exit_expertence:
			ApplicationConfig.setIsEXPERIENCE(false);
			Intent exit_intent = new Intent();
			exit_intent.setClassName(ApplicationConfig.packageName, ApplicationConfig.getMain_class_name());
			skipActivity(this, exit_intent);
			break;
		case R.id.goon_expertence:
			GoloActivityManager.create().finishActivity(LoginActivity.class);
			break;
		case R.id.del_iv:	//返回
			GoloActivityManager.create().finishActivity(LoginActivity.class);
			break;
		case R.id.login:
			loginFunction();
			break;
		case R.id.pwd_find:
			findPassword();
			break;

		case R.id.txt_experience:	//进入体验版
			ApplicationConfig.setIsEXPERIENCE(true);	//导航
			Intent intent = new Intent();
			intent.setClassName(ApplicationConfig.packageName, ApplicationConfig.getMain_class_name());
			skipActivity(this, intent);
			break;
		case R.id.new_register:		//注册
			// The registration target depends on the app id: "721" opens a seller activity by
			// class name, "142" opens the oversea form, and any other id opens
			// RegisterActivityNew.
			if (ApplicationConfig.APP_ID.equals("721")) {
				Intent sellerRegisterIntent = new Intent();
				sellerRegisterIntent.setClassName(this,
				"com.renvenix.seller.golo3.index.activity.OtherUserLoginActivity");
				showActivity(this, sellerRegisterIntent);
			} else {
				if ("142".equals(ApplicationConfig.APP_ID)) {
					showActivity(this, RegisterOverseaActivity.class);
				} else {
					showActivity(this, RegisterActivityNew.class);
				}
			} 
			break;
		case R.id.regist_weixi_img:
			TYPE_t="1";
			// Only the Wechat case is guarded by Utils.isTooWorryClick. Each platform case records
			// TYPE_t, calls removeAccount, then starts authorization, whose outcome arrives in
			// onComplete, onError or onCancel.
			if(!Utils.isTooWorryClick()){
				Platform acWeixin = ShareSDK.getPlatform(Wechat.NAME);
				acWeixin.setPlatformActionListener(this); // 设置授权事件回调
				acWeixin.SSOSetting(false);//设置false表示使用的是SSO授权方式  
				//防止返回的用户不一致
				acWeixin.removeAccount();
				acWeixin.authorize();
			}
			break;
		case R.id.regist_qq_img:
			TYPE_t="2";
			Platform acQQ = ShareSDK.getPlatform(QQ.NAME);
			acQQ.setPlatformActionListener(this); // 设置授权事件回调
			acQQ.SSOSetting(false);//设置false表示使用的是SSO授权方式
			acQQ.removeAccount();
			acQQ.authorize();
			break;
		case R.id.regist_sina_img:
			TYPE_t="3";
			Platform acSina = ShareSDK.getPlatform(SinaWeibo.NAME);
			acSina.setPlatformActionListener(this); // 设置授权事件回调
			acSina.SSOSetting(false);//设置false表示使用的是SSO授权方式
			acSina.removeAccount();
			// Only the SinaWeibo case also asks ShareSDK to remove cookies on authorize.
			ShareSDK.removeCookieOnAuthorize(true);
			acSina.authorize();
			break;
		default:
			break;
		}
	}

	/**
	 * 登录操作
	 */
	private void loginFunction() {
		// Checks run in order and stop at the first failure: empty account, empty password,
		// password under 6 or over 20 characters, account neither a mobile number nor an email,
		// then no network. For example, a 5-character password gives pwd_short and a 21-character
		// one gives pwd_long.
		userNameStr = userName.getText().toString();
		if (TextUtils.isEmpty(userName.getText())) {
			Toast.makeText(this, R.string.account_null,
					Toast.LENGTH_LONG).show();
		} else {
			// pwdStr and userNameStr are kept in fields because onMessageReceive saves them after
			// a successful login.
			pwdStr = pwd.getText().toString();
			if (TextUtils.isEmpty(pwdStr)) {
				Toast.makeText(this, R.string.pwd_null,
						Toast.LENGTH_LONG).show();
			} else if (pwdStr.length() < 6) {
				Toast.makeText(this, R.string.pwd_short,
						Toast.LENGTH_LONG).show();
			} else if (pwdStr.length() > 20) {
				Toast.makeText(this, R.string.pwd_long,
						Toast.LENGTH_LONG).show();
			} else if (Utils.isMobileNO(userNameStr) || Utils.checkEmail(userNameStr)) {
				if (Utils.isNetworkAccessiable(this)) {
					//显示loading窗
					GoloProgressDialog.showProgressDialog(context,
							com.renvenix.golo3.map.R.string.loading_login);
					// The progress dialog stays up until onMessageReceive dismisses it, which it
					// does for every result code.
					HashMap<String, String> params = new HashMap<String, String>();
					params.put("login_key",userNameStr);
					params.put("password", pwdStr);
					params.put("imei",imei);
					params.put("d_model", device_ver);
					params.put("lan",LanguageUtils.getLanguage());
					params.put("app_id",ApplicationConfig.APP_ID);
					// Along with the credentials, the request carries the device id, model,
					// language, app id and the current time in milliseconds.
					params.put("time", Long.toString(System.currentTimeMillis()));
					loginLogic.login(params);
				} else {
					Toast.makeText(this,R.string.pleasechecknet, Toast.LENGTH_LONG).show();
				}
			} else{
				Toast.makeText(this, R.string.login_error, Toast.LENGTH_LONG).show();
			}
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// In experience mode loginLogic is never created, so removing the listener is skipped.
		if (!ApplicationConfig.isEXPERIENCE()) {
			if (null != loginLogic) {
				loginLogic.removeListener(this);
			}
		}
		// Releases the image loader's memory cache, stops its pending tasks and drops the
		// reference.
		if (null != finalBitmap) {
			finalBitmap.clearMemoryCache();
			finalBitmap.exitTasksEarly(true);
			finalBitmap = null;
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		finalBitmap.onPause();
	}

	@Override
	protected void onResume() {
		super.onResume();
		finalBitmap.onResume();
		// For app id "721" the seller tip and two registration rows are hidden and register_layout
		// is shown.
		if (ApplicationConfig.APP_ID.equals("721")) {
			findViewById(R.id.seller_login_tip).setVisibility(View.GONE);
			findViewById(R.id.register_layout).setVisibility(View.VISIBLE);
			findViewById(R.id.regi_ll2).setVisibility(View.GONE);
			findViewById(R.id.regi_ll3).setVisibility(View.GONE);
		}
	}

	/**
	 * 接收事件处理结方法
	 */
	@Override
	public void onMessageReceive(Object sender, int eventID, Object... args) {
		// Any LoginLogic event first finishes the registration-flow screens that may be open
		// underneath.
		if (sender instanceof LoginLogic) {//登陆
			GoloActivityManager.create().finishActivity(RegisterActivityNew.class);
			GoloActivityManager.create().finishActivity(UserNameActivity.class);
			GoloActivityManager.create().finishActivity(VerifyMobileActivity.class);
			GoloActivityManager.create().finishActivity(CountryListActivity.class);
			GoloActivityManager.create().finishActivity(RegisterActivity.class);
			switch (eventID) {
			case 1:
				// args[0] must hold the result code in a form whose toString parses as an int.
				int resultCode = Integer.valueOf(args[0].toString());
				switch (resultCode) {
				case 0:
					// On success the account joins the remembered set. The password is stored only
					// when the remember box is ticked; otherwise an empty string is stored, which
					// leaves the box unticked at the next prefill. The current face URL from
					// UserInfoManager is saved per account.
					SharedPreferences.Editor editor = sp.edit();
					if(Build.VERSION.SDK_INT>=11){
						getlinkedHashSet=(HashSet<String>) sp.getStringSet("user_remenber", null);
					}
					if(getlinkedHashSet==null){
						getlinkedHashSet=new LinkedHashSet<String>();
					}
					getlinkedHashSet.add(userNameStr);
					//根据记住密码CheckBox的状态存储密码
					if(rememberpwd.isChecked()){
						editor.putString(userNameStr+"PASSWORD", pwdStr);
					}else{
						editor.putString(userNameStr+"PASSWORD", "");
					}
					editor.putString(userNameStr+"user_head_url",Singlton.getInstance(UserInfoManager.class).getShowFace());
					if(Build.VERSION.SDK_INT>=11){
						editor.putStringSet("user_remenber", getlinkedHashSet);
					}
					editor.commit();
					// The device time zone is sent to the server; timeZone is captured before the
					// request and stored with setCurrenZone only when the response code is 0.
					TimerZoneReceiver.register();
					final String timeZone = TimerZoneReceiver.getCurZone();
					PersonalInformationInterface personInter = new PersonalInformationInterface(ApplicationConfig.context);
					personInter.setBaseUserInfo(TimerZoneReceiver.getCurZone(), null, 6,new HttpResponseCallBack() {

						@Override
						public void onResponse(int taskId, int eventID, int code, String msg) {
							if(code==0){
								TimerZoneReceiver.setCurrenZone(timeZone);
							}
						}


					});
					// Seller builds also send the current language; that response is ignored.
					if (ApplicationConfig.SELLER_APP_ID.equals(ApplicationConfig.APP_ID)) {
						String lanString = LanguageUtils.getLanguage();
						PersonalInformationInterface personInfo = new PersonalInformationInterface(
								ApplicationConfig.context);
						personInfo.setBaseUserInfo(lanString, null, 23,
								new HttpResponseCallBack() {

							@Override
							public void onResponse(int taskId, int eventID, int code,
									String msg) {
							}


						});
					}
					GoloActivityManager activityManager=GoloActivityManager.create();
					//登录
					Singlton.getInstance(MessageEventCodeManager.class).fireEvent(131073);
					// With more than one tracked activity, the screen returns result 151 to its
					// caller and finishes; otherwise it replaces itself with the configured main
					// class.
					if (activityManager.getCount()>1) {
						setResult(151);
						activityManager.finishActivity(this);
					}else{
						Intent intent = new Intent();
						intent.setClassName(ApplicationConfig.packageName, ApplicationConfig.getMain_class_name());
						skipActivity(this, intent);
					}
					// When isRegester reports true, every other tracked activity except the main
					// class is finished.
					if(Singlton.getInstance(UserInfoManager.class).isRegester()){
						try {
							Class<?> clsObj = Class.forName(ApplicationConfig.getMain_class_name());
							GoloActivityManager.create().finishOthersActivity(clsObj);
						} catch (ClassNotFoundException e) {
							e.printStackTrace();
						}
					}
					break;
				// Each failure code shows a fixed toast; 40002 and 100310 share the same message.
				case -1:
					Toast.makeText(this, getString(R.string.login_exception), Toast.LENGTH_SHORT).show();
					break;
				case 40000:
					Toast.makeText(this, R.string.area_wrong, Toast.LENGTH_SHORT).show();
					break;
				case 40001:
					Toast.makeText(this, getString(R.string.version_wrong), Toast.LENGTH_SHORT).show();
					break;
				case 40002:
					Toast.makeText(this, getString(R.string.golo_login_tech), Toast.LENGTH_SHORT).show();
					break;
				case 100001:
					Toast.makeText(this, R.string.pwd_error,Toast.LENGTH_SHORT).show();
					break;
				case 100002:
					Toast.makeText(this, R.string.login_no_register,Toast.LENGTH_SHORT).show();
					break;
				case 100310:

					Toast.makeText(this, getString(R.string.golo_login_tech), Toast.LENGTH_SHORT).show();
					break;

				default:
					// Codes 140012 to 140014 are interpreted only for the seller app, where 140014
					// opens the seller dialog; any other unlisted code shows server_faile.
					if (ApplicationConfig.SELLER_APP_ID.equals(ApplicationConfig.APP_ID)) {
						switch (resultCode) {
						case 140012:

							Toast.makeText(this, getString(R.string.seller_not_apply),
									Toast.LENGTH_SHORT).show();
							break;
						case 140013:
							Toast.makeText(this, getString(R.string.seller_applying),
									Toast.LENGTH_SHORT).show();

							break;
						case 140014:
							showSellerDialog();
							break;
						default:
							Toast.makeText(
									this,
									getString(com.renvenix.golo3.map.R.string.server_faile),
									Toast.LENGTH_SHORT).show();
							break;
						}
					} else {
						Toast.makeText(
								this,
								getString(com.renvenix.golo3.map.R.string.server_faile),
								Toast.LENGTH_SHORT).show();
					}

					break;
				}
				// Reached after every result code, success or failure, so the login dialog always
				// closes here.
				GoloProgressDialog.dismissProgressDialog(context);
				break;
			default:
				break;
			}
		}

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// If Back is pressed while a progress dialog is showing, the dialog is dismissed and
		// loginLogic.onDestory is called; in both cases the key then goes to the superclass.
		if(keyCode == KeyEvent.KEYCODE_BACK){
			if(!GoloProgressDialog.dismissProgressDialog(context)){
				return super.onKeyDown(keyCode, event);
			}else{
				loginLogic.onDestory();
			}
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * 忘记密码
	 */
	private void findPassword() {
		// OK and cancel both end in dismiss; only OK reads the input and starts recovery.
		final MyDialog dialog = new MyDialog(this);
		dialog.show();
		dialog.setDialogButtonCancelVisible(true);
		dialog.setCanceledOnTouchOutside(false);
		dialog.setListener(new MyDialog.MyDialogClickListener() {
			@Override
			public void onBtnClick(int vId) {
				switch (vId) {
				case com.renvenix.golo3.map.R.id.btn_cancel:
					dialog.dismiss();
					break;
				case R.id.btn_ok:
					emailEditText = dialog.getEmail();
					// Input that passes isMobileNO2Contact is treated as a phone number; otherwise
					// numEditText is null and findPassWordOperate validates the input as an email.
					numEditText = Utils.isMobileNO2Contact(emailEditText) ? emailEditText : null;
					findPassWordOperate();
					break;
				}
				dialog.dismiss();
			}
		});
	}

	/**
	 * 判断输入框输入的是手机号码还是邮箱地址,然后在此使用
	 */
	public void findPassWordOperate() {
		// When both inputs are null or empty, the format error is shown and nothing is requested.
		if ((numEditText == null || "".equals(numEditText))
				&& (emailEditText == null || "".equals(emailEditText))) {
			Toast.makeText(this,
					R.string.phone_or_email_form_error, Toast.LENGTH_SHORT)
					.show();
			return;
		}
		// Phone takes priority: a non-empty numEditText requests a code with type 1; otherwise the
		// input must pass checkEmail before a request with type 2.
		if ((numEditText != null) && !("".equals(numEditText))) {
			boolean isPhone = Utils.isMobileNO2Contact(numEditText);
			if (isPhone) {
				/** 给出手机验证码 */
				getVerifyMobile(numEditText, 1);
			} else {
				Toast.makeText(this, R.string.emptyPhoneNumError,
						Toast.LENGTH_SHORT).show();
			}
		} else {
			boolean isEmaile = Utils.checkEmail(emailEditText);
			if (!isEmaile) {
				Toast.makeText(this, R.string.emailFormateError,
						Toast.LENGTH_SHORT).show();
			} else {
				getVerifyMobile(emailEditText, 2);
			}
		}
	}

	/**
	 * 获取验证码的方法
	 * 
	 * @param numorEmail
	 *            手机号或邮箱地址
	 * @param numorEmailType
	 *            验证输入框中是手机号还是邮箱地址
	 */
	public void getVerifyMobile(String numorEmail, int numorEmailType) {
		// type is stored in a field because the callback below runs later and reads it to choose
		// the confirm screen.
		type = numorEmailType;
		if (Utils.isNetworkAccessiable(this)) {
			GoloProgressDialog.showProgressDialog(context,
					com.renvenix.golo3.map.R.string.string_sending);
			// The input is trimmed and sent with the device locale's language.
			registInterface.getVerifyCode(numorEmail.toString().trim(), Locale
					.getDefault().getLanguage(), "0",// 找回密码
					new HttpResponseEntityCallBack<String>() {
						@Override
						public void onResponse(int stateCode, int cmdCode,
								int code, String msg, String result) {
							// Only stateCode 4 with code 0 counts as success: type 1 then opens
							// FindPswByPhoneConfirNumActivity with phoneNum, and type 2 opens
							// FindPswByEmailConfirNumActivity with email.
							if (stateCode == 4) {
								if ("0".equals(String.valueOf(code))) {
									GoloProgressDialog
											.dismissProgressDialog(context);
									Intent intent = null;
									if (type == 1) {
										intent = new Intent(LoginActivity.this,
												FindPswByPhoneConfirNumActivity.class);
										intent.putExtra("phoneNum",
												numEditText);
									} else {
										intent = new Intent(
												LoginActivity.this,
												FindPswByEmailConfirNumActivity.class);
										intent.putExtra("email", emailEditText);
									}
									startActivity(intent);
								} else {
									Toast.makeText(LoginActivity.this,
											R.string.get_verify_failure,
											Toast.LENGTH_LONG).show();
								}
								GoloProgressDialog
										.dismissProgressDialog(context);
							} else if ("110002".equals(String
									.valueOf(code))) {
								if (type == 1) {
									Toast.makeText(
											LoginActivity.this,
											R.string.nothisphoneNum,
											Toast.LENGTH_SHORT).show();
								} else {
									Toast.makeText(
											LoginActivity.this,
											R.string.emptyEmail,
											Toast.LENGTH_SHORT).show();
								}
								GoloProgressDialog
										.dismissProgressDialog(context);
							} else {
								Toast.makeText(LoginActivity.this,
										R.string.get_verify_failure,
										Toast.LENGTH_LONG).show();
								GoloProgressDialog
										.dismissProgressDialog(context);
							}
						}
					});
		} else {
			Toast.makeText(LoginActivity.this, R.string.pleasechecknet,
					Toast.LENGTH_LONG).show();
		}
	}


	@Override
	public void onComplete(Platform platform, int action,
			HashMap<String, Object> res) {

		// 授权完成
		if (action == 1) {
			// Only action 1 is handled; the token and user id come from the platform's PlatformDb.
			PlatformDb acc = platform.getDb();
			//单独获取某项属性
			TOOKEN = acc.getToken();
			openIDS = acc.getUserId(); //用户ID
			// The dialog and loginLogic.third run through handler on the UI thread, using the
			// TYPE_t recorded when the button was pressed.
			handler.post(new Runnable() {
				@Override
				public void run() {
					GoloProgressDialog.showProgressDialog(context,
							com.renvenix.golo3.map.R.string.loading_login);

					if (TOOKEN != null) {
						loginLogic.third(openIDS,TYPE_t,TOOKEN);
					}

				}
			});
		}


	}



	@Override
	public void onCancel(Platform platform, int action) {
		// Cancellation shows its toast directly, without posting to handler.
		Toast.makeText(LoginActivity.this, R.string.regist_third_string_cacle, Toast.LENGTH_LONG).show();
	}

	@Override
	public void onError(Platform platform, int action, Throwable throwable) {
		handler.post(new Runnable() {
			@Override
			public void run() {
				// TYPE_t "1", the Wechat button, gets its own error message; QQ and SinaWeibo
				// share the generic one.
				if("1".equals(TYPE_t)){
					Toast.makeText(LoginActivity.this, R.string.regist_third_string_weixierr, Toast.LENGTH_LONG).show();
				}else{
					Toast.makeText(LoginActivity.this, R.string.regist_third_string_err, Toast.LENGTH_LONG).show();
				}
			}
		});

	}

	@SuppressLint("NewApi")
	public void showSellerDialog() {
		EditTextDialog dialog = new EditTextDialog(this,
				new EditTextDialog.DialogListener() {
			@Override
			public void onSumit(int id) {
				// Submit opens the seller registration activity by class name, passing the current
				// account text as user_name; cancel does nothing.
				Intent editIntent = new Intent();
				editIntent.putExtra("user_name",
						userName.getText().toString());
				editIntent
				.setClassName(
						LoginActivity.this,
						"com.renvenix.seller.golo3.index.activity.SellerRegisterActivity");
				startActivity(editIntent);
			}

			@Override
			public void onCancel() {
			}
		});
		dialog.show();
		dialog.setTitle(R.string.tips_title);
		dialog.setInputHintVisible(true);
		// Passes 8, the value of View.GONE, to setEditViewVis.
		dialog.setEditViewVis(8);
		dialog.setInputHintText(R.string.seller_not_applyed);
	}

	public static String stringFilter(String str) throws PatternSyntaxException {      
		// The class covers U+4E00 to U+9FA5, so "abc中文" becomes "abc" while letters, digits and
		// symbols pass through unchanged.
		String regEx="[\\u4E00-\\u9FA5]";                 
		Pattern p = Pattern.compile(regEx);     
		java.util.regex.Matcher m = p.matcher(str);     
		return m.replaceAll("");     
	}    


	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		/*
		 *   当第一次获取到窗口焦点时进行部分控件的初始化
		 *   从而获取部分View信息
		 *   这里主要是获取parent的宽度
		 */
		while(!flag && parent != null){
			initWedget();
			flag = true;
		}
	}

	private void initPopuWindow() {
		/*
		 *   第一步，获取待显示的数据信息
		 */
		initDatas();
		/*
		 *   第二步，加载布局文件
		 */
		View loginwindow = getLayoutInflater().inflate(
				R.layout.im_login_user_option_layout, null);
		/*
		 *   第三步，获取相关对象
		 */
		listView = (ListView) loginwindow.findViewById(R.id.list);
		// The adapter gets handlerdel and the shared datas list, so handleMessage can change datas
		// and then notify this adapter.
		optionsAdapter=new LoginUserOptionsAdapter(this, handlerdel, datas);
		listView.setAdapter(optionsAdapter);
		// Using pwidth as the width makes the dropdown as wide as the account row; the final true
		// makes it focusable.
		selectPopupWindow = new PopupWindow(loginwindow, pwidth,ViewGroup.LayoutParams.WRAP_CONTENT, true);
		selectPopupWindow.setOutsideTouchable(true);
		// A background drawable is set so that outside touches can dismiss the popup.
		selectPopupWindow.setBackgroundDrawable(new BitmapDrawable());
	}

	/**
	 *   显示PopupWindow窗口
	 */
	public void popupWindwShowing() {
		/*
		 *  将selectPopupWindow作为parent的下拉框显示，并且位于parent的左下角
		 */
		selectPopupWindow.showAsDropDown(parent, 0, -3);
	}

	/**
	 *   关闭PopupWindow窗口
	 */
	public void dismiss() {
		// Closes the dropdown; handleMessage calls it after a row is selected.
		selectPopupWindow.dismiss();
	}

	@Override
	public boolean handleMessage(Message msg) {
		// The message data carries selIndex for what 1 or delIndex for what 2; both are indexes
		// into datas.
		Bundle bundle = msg.getData();
		/*
		 *   handlerdel 本身在activity中是运行在主线程(UI线程)里面
		 *   处理下拉列表中选择和删除账号的事件
		 */
		switch (msg.what) {
		/*
		 *   如果在listView里面点击了某一项
		 */
		case 1:
			/*
			 *   设置编辑框的内容为选中listView里面的内容
			 *   并将PopupWindow窗口关闭
			 */
			int selIndex = bundle.getInt("selIndex");
			// Selecting a row loads that account's stored head URL and, when a remembered set
			// exists, its stored password and the matching remember-box state.
			currAccount = datas.get(selIndex);
			userName.setText(currAccount);
			finalBitmap.display(headImage, sp.getString(currAccount+"user_head_url", ""), config);
			if(getlinkedHashSet != null){
				String pwdet = sp.getString(currAccount+"PASSWORD","");
				pwd.setText(pwdet);
				rememberpwd.setChecked(pwdet.length() > 0 ? true : false);
			}
			dismiss();
			break;
		case 2:
			int delIndex = bundle.getInt("delIndex");
			String remove_account=datas.get(delIndex);
			// A new LinkedHashSet is built before removing because the set returned by
			// getStringSet must not be modified in place; the new instance is what gets stored.
			getlinkedHashSet = new LinkedHashSet<String>(getlinkedHashSet);
			getlinkedHashSet.remove(remove_account);
			SharedPreferences.Editor editor = sp.edit();
			// Deleting clears the stored password but leaves the head URL entry.
			editor.putString(remove_account+"PASSWORD","");
			if(Build.VERSION.SDK_INT>=11){
				editor.putStringSet("user_remenber", getlinkedHashSet);
			}
			editor.commit();
			// datas is changed after saving, and the adapter is then notified so the row
			// disappears.
			datas.remove(delIndex);
			optionsAdapter.notifyDataSetChanged();
			break;
		}
		// Returning false reports the message as unhandled, so the Handler's own handleMessage
		// also runs.
		return false;  
	}

	private void initDatas() {
		// datas is cleared before refilling so repeated calls do not duplicate accounts.
		datas.clear();	//先清空
		if(getlinkedHashSet != null){
			getUser=new ArrayList<String>(getlinkedHashSet);
			datas.addAll(getUser);
		}
	}
	



	private void initWedget() {
		/*
		 *   获取LoginActivity布局中账号输入框外层布局的宽度
		 *   作为后续PopupWindow的宽度
		 */
		pwidth = parent.getWidth();
		alluser.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				// flag is set only after initWedget returns, so the popup is shown only once it
				// has been built.
				if (flag) {
					popupWindwShowing();
				}
			}
		});
		/*
		 *   初始化PopupWindow
		 */
		initPopuWindow();
	}
}
