/*
 * Shows a service package's details in two swipeable tabs, details and customer evaluations, and
 * lets the user favourite or share it. The package arrives either as a shared JSON string or as a
 * serialized BusinessBean. Its id and type are then copied back onto the activity's intent.
 * Sharing takes two steps: the title-bar action asks the shared BusiLogic for the goods URL, and
 * the share menu opens only when BusiLogic reports message 4097 to propertyListener. Each menu
 * choice either shares busiLogic.shareUrl directly or opens a picker, whose result comes back
 * through onActivityResult to send the message.
 */
package com.renvenix.golo3.o2o.activity;

import android.content.Intent;
import android.os.Bundle;
import android.widget.Toast;

import cn.sharesdk.twitter.Twitter;

import com.renvenix.golo.mobilediag.R;
import com.renvenix.golo3.activity.LoginActivity;
import com.renvenix.golo3.business.im.message.task.SendMessageTask;
import com.renvenix.golo3.business.im.mine.logic.UserInfoManager;
import com.renvenix.golo3.business.o2o.logic.BusiLogic;
import com.renvenix.golo3.cargroup.activity.MyCarGroupActivity;
import com.renvenix.golo3.config.ApplicationConfig;
import com.renvenix.golo3.control.BaseFragment;
import com.renvenix.golo3.control.CustomOnPageChangeListener;
import com.renvenix.golo3.control.SlidingAroundableActivity;
import com.renvenix.golo3.friends.activity.MobileSelectActivity;
import com.renvenix.golo3.interfaces.favorite.interfaces.MyFavoriteReportInterface;
import com.renvenix.golo3.interfaces.favorite.model.favorite.FavUser;
import com.renvenix.golo3.interfaces.favorite.model.favorite.FavorParent;
import com.renvenix.golo3.interfaces.im.friends.model.MobileEntity;
import com.renvenix.golo3.interfaces.o2o.model.BusinessBean;
import com.renvenix.golo3.message.HttpResponseEntityCallBack;
import com.renvenix.golo3.message.view.RecentlyChatActivity;
import com.renvenix.golo3.o2o.adapter.ServicesAndPackagesDetailFragmentAdpater;
import com.renvenix.golo3.o2o.fragment.CustomerEvaluateInfoFragment;
import com.renvenix.golo3.tools.PropertyListener;
import com.renvenix.golo3.tools.Singlton;
import com.renvenix.golo3.utils.GoloIntentManager;
import com.renvenix.golo3.utils.ShareSdkManager;
import com.renvenix.golo3.view.BottomMenu;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import message.business.MessageParameters;
import message.model.ChatMessage;
import message.task.SendTask;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 服务包详情页
 * 
 */
public class ServicesAndPackagesDetailActivity extends
		SlidingAroundableActivity implements CustomOnPageChangeListener,
		BottomMenu.CallBackListener {
	
	/** 请求码，好友选择列表界面 */
	public static final int SELECT_PHONE_REQUESTCODE = 200;
	/** 请求码，车友集列表 */
	public static final int REQ_SELECT_CAR_GROUP = 5;
	
	/** 标题 */
	private String titlesString = "";
	/** userInfo单例 */
	private UserInfoManager userInfoManager;
	/** fragment适配器 */
	private ServicesAndPackagesDetailFragmentAdpater fragmentAdpater;
	/** pageItem相对应的fragment */
	private BaseFragment fragment;
	/** 底部菜单 */
	private BottomMenu menu = null;
	/** 底部菜单选择列表 */
	private ArrayList<HashMap<String, Object>> itemList = null;
	/** 我的收藏接口实例 */
	private MyFavoriteReportInterface favoriteInterface;
	/** 业务实体类 */
	private BusinessBean businessBean;
	/** BusiLogic */
	private BusiLogic busiLogic = null;
	/** 客户评价Fragment */
	private CustomerEvaluateInfoFragment evaluateInfoFragment;
	public boolean clickAble = false;

	/** 发送消息回调 */
	SendTask.Callback callback = new SendTask.Callback() {
		@Override
		public void sendSuccessfully() {
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					Toast.makeText(context, R.string.share_send_suc,
							Toast.LENGTH_SHORT).show();
				}
			});
		}

		@Override
		public void sendFailed() {
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		initView();
	}

	private void initView() {
		// This title is the argument formatted into business_share_info for every share text
		// below.
		titlesString = resources.getString(R.string.busi_car_servers);
		userInfoManager = Singlton.getInstance(UserInfoManager.class);
		// BusiLogic is shared through Singlton: the registered instance is reused, or one is
		// created and registered so later lookups get the same object.
		busiLogic = Singlton.getInstance(BusiLogic.class);
		if (busiLogic == null) {
			busiLogic = new BusiLogic(context);
			Singlton.setInstance(busiLogic);
		}
		// Only message 4097 is subscribed to; propertyListener turns it into the share menu, and
		// onDestroy removes this listener again.
		busiLogic.addListener(propertyListener, 4097);

		Intent intent = getIntent();
		// 通过分享包详情进入
		String objJson = intent.getStringExtra("share_busi");
		if (objJson != null && !"".equals(objJson)) {
			businessBean = new BusinessBean();
			parserShareJson(objJson, businessBean);
		} else {
			businessBean = (BusinessBean) intent.getSerializableExtra("busi_bean");
		}
		// The id is written onto this activity's own intent as a string, whether it came from the
		// JSON or from the serialized bean.
		intent.putExtra("goodsId", String.valueOf(businessBean.goodsId));
		// goodsType is "3" only when isGoloGoods is 1 and goodType is 3; for example, isGoloGoods
		// 1 with goodType 2 gives "2".
		if (businessBean.isGoloGoods == 1 && businessBean.goodType == 3) {
			// golo 服务
			intent.putExtra("goodsType",
					String.valueOf(3));
		} else {
			intent.putExtra("goodsType",
					String.valueOf(2));
		}
		Bundle bundle = new Bundle();
		bundle.putSerializable("businessBean", businessBean);
		// tab title
		String[] tabs = new String[] {
				resources.getString(R.string.event_detail),
				resources.getString(R.string.business_customer_evaluate) };

		// The order of tabs puts details on page 0 and evaluations on page 1, the indices
		// onPageSelected switches on.
		fragmentAdpater = new ServicesAndPackagesDetailFragmentAdpater(
				getSupportFragmentManager(), tabs, bundle);

		// The screen starts with the share icon, which onPageSelected restores whenever page 0 is
		// selected.
		initSlidableFragment(R.string.busi_car_servers, fragmentAdpater,
				new int[] { com.renvenix.golo3.map.R.drawable.titlebar_share_icon });

		favoriteInterface = new MyFavoriteReportInterface(context);
		setOnPageChangeListener(this);
	}

	/**
	 * 获取分享目标类型和ID
	 */
	private JSONObject createShareJson() {
		// Returns null without a bean or on a JSON error; the Golo friend share stores the result
		// under package_services without checking it.
		if (businessBean == null) {
			return null;
		}
		JSONObject json = new JSONObject();
		try {
			// type is always "2" and is_golo_goods always 1, whatever the bean itself holds.
			json.put("type", "2");
			json.put("id", businessBean.goodsId);
			json.put("is_golo_goods", 1);
		} catch (JSONException e) {
			e.printStackTrace();
			return null;
		}
		return json;
	}

	/**
	 * 解析分享json
	 */
	private void parserShareJson(String json, BusinessBean bean) {
		// The null test comes after "".equals(json) and still works, because equals returns false
		// for a null argument.
		if ("".equals(json) || json == null || bean == null) {
			return;
		}
		try {
			JSONObject object = new JSONObject(json);
			// Keys are read in order, and a missing or mistyped key throws. The fields read before
			// it stay set, and the later ones keep their defaults.
			bean.goodsId = object.getString("id");
			bean.goodType = object.getInt("type");
			// In the only call shown, bean is the businessBean field, so this writes to the same
			// object.
			businessBean.isGoloGoods = object.getInt("is_golo_goods");
		} catch (JSONException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@SuppressWarnings("unchecked")
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only the car-group pick requires RESULT_OK; the phone-contact branch below runs whenever
		// data is present.
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			case REQ_SELECT_CAR_GROUP:
				List<String> ids = (List<String>) data
						.getSerializableExtra("shareIds");
				// An empty or missing id list sends nothing.
				if (ids != null && ids.size() > 0) {
					SendMessageTask sendTask = new SendMessageTask();
					try {
						// Sends one group package message carrying the goods id, type "2" and
						// isGoloGoods, and reports the outcome with a toast posted through
						// runOnUiThread.
						sendTask.sendPackageMessage(
								ids,
								String.format(resources
										.getString(R.string.business_share_info),
										titlesString),
								String.valueOf(businessBean.goodsId), "2",
								String.valueOf(businessBean.isGoloGoods), null,
								MessageParameters.Type.group, new SendTask.Callback() {
									@Override
									public void sendSuccessfully() {
										runOnUiThread(new Runnable() {
											@Override
											public void run() {
												Toast.makeText(context,
														R.string.share_send_suc,
														Toast.LENGTH_SHORT)
														.show();
											}
										});
									}
									@Override
									public void sendFailed() {
										runOnUiThread(new Runnable() {
											@Override
											public void run() {
												Toast.makeText(
														context,
														R.string.share_failed_golo,
														Toast.LENGTH_SHORT)
														.show();
											}
										});
									}
								});
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
				break;
			default:
				break;
			}
		}
		// 处理好友选择返回结果
		if (requestCode == SELECT_PHONE_REQUESTCODE && data != null) {
			List<MobileEntity> list = (List<MobileEntity>) data
					.getSerializableExtra("FRIENDS_MOBILE_INVITE_RESULT");
			// The SMS text is the formatted title followed by busiLogic.shareUrl, which onClick
			// checked as non-null before opening the contact picker.
			String content = String
					.format(resources.getString(R.string.business_share_info),
							titlesString) + busiLogic.shareUrl;
			GoloIntentManager.startPhoneMessege(this, list, content);
		}
	}

	/**
	 * 右上角点击事件
	 */
	@Override
	protected void rightClick(int id) {
		// With no bean nothing happens, not even the base class's handling.
		if (businessBean == null) {
			return;
		}
		super.rightClick(id);
		switch (id) {
		case 1:
			// 收藏
			if (userInfoManager.checkIsLogin()) {
				// Builds a product favourite for the logged-in user; a guest is sent to login
				// instead.
				FavorParent favorParent = new FavorParent();
				FavUser favUser = new FavUser();
				favUser.setUser_id(userInfoManager.getUserId());
				favorParent.setFavUser(favUser);
				favorParent.setType("product");
				favorParent.setBusinessBean(businessBean);
				try {
					favoriteInterface.collectAdd(favorParent, false, listener);
				} catch (Exception e) {
					e.printStackTrace();
				}
			} else {
				showActivity(context, LoginActivity.class);
			}
			break;
		case 0:
			// This only requests the share URL; the menu appears later, when BusiLogic sends 4097.
			busiLogic.getGoodsDetailUrl(String.valueOf(businessBean.getGoodsId()));
			break;
		}
	}

	/**
	 * 我的收藏监听回调
	 */
	private HttpResponseEntityCallBack<FavorParent> listener = new HttpResponseEntityCallBack<FavorParent>() {

		@Override
		public void onResponse(int stateCode, int cmdCode, int requestCode,
				String message, FavorParent result) {
			// stateCode 4 is the success path, where a flag of "0" means the item was already a
			// favourite and any other flag means it was newly added. Every other state shows the
			// failure toast.
			switch (stateCode) {
			case 4:
				if ("0".equals(result.getFlag())) {
					Toast.makeText(
							context,
							getString(R.string.fav_already_favorites),
							Toast.LENGTH_SHORT).show();
				} else {
					Toast.makeText(context, R.string.fav_succ,
							Toast.LENGTH_SHORT).show();
				}
				break;
			default:
				Toast.makeText(context, getString(R.string.fav_fail),
						Toast.LENGTH_SHORT).show();
				break;
			}
		}
	};

	/**
	 * 监听滑动事件
	 */
	@Override
	public void onPageScrolled(int arg0, float arg1, int arg2) {

	}

	/**
	 * 监听滑动事件
	 */
	@Override
	public void onPageSelected(int arg0) {
		fragment = (BaseFragment) fragmentAdpater.instantiateItem(null, arg0);
		// Page 0 restores the share icon. Page 1 clears the title-bar actions and reloads
		// evaluations each time it is selected.
		switch (arg0) {
		case 0:
			resetTitleRightMenu(com.renvenix.golo3.map.R.drawable.titlebar_share_icon);
			break;
		case 1:
			resetTitleRightMenu();
			if (fragment instanceof CustomerEvaluateInfoFragment) {
				evaluateInfoFragment = (CustomerEvaluateInfoFragment) fragment;
				evaluateInfoFragment.loadData();
			}
			break;
		}
	}

	/**
	 * 监听滑动事件
	 */
	@Override
	public void onPageScrollStateChanged(int arg0) {

	}
	
	private PropertyListener propertyListener = new PropertyListener() {

		@Override
		public void onMessageReceive(Object sender, int messageType,
				Object... object) {
			// Only BusiLogic's 4097 has an effect; ShareSdkManager messages, subscribed to in
			// showShareMenu, reach a switch with no cases.
			if (sender instanceof BusiLogic) {
				switch (messageType) {
				case 4097:
					// 显示分享菜单
					showShareMenu();
					break;
				default:
					break;
				}
			} else if(sender instanceof ShareSdkManager) {
				switch (messageType) {
				default:
					break;
				}
			}
		}
	};
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Stops ShareSdk and detaches propertyListener from it, then closes BusiLogic's request
		// and unregisters from it. These steps run even if the share menu was never shown.
		favoriteInterface.destroy();
		// 解绑定ShareSdk
		ShareSdkManager.getInstance().stopSDK(context);
		ShareSdkManager.getInstance().removeListener(propertyListener);
		busiLogic.closeRequest();
	    busiLogic.removeListener(propertyListener);
	}

	/**
	 * 显示分享菜单
	 */
	private void showShareMenu() {
		// ShareSdk is set up and propertyListener attached each time the menu opens; onDestroy
		// stops the SDK and removes the listener.
		ShareSdkManager.getInstance().initSDK(context); // 初始化分享数据
		ShareSdkManager.getInstance().addListener(propertyListener, 1);
		menu = new BottomMenu(this);
		itemList = new ArrayList<HashMap<String, Object>>();
		String[] menuString = new String[] {
				resources
						.getString(com.renvenix.golo3.map.R.string.bottom_menu_sub_golo_friend),
				resources
						.getString(R.string.find_group_golo_text),
				resources.getString(com.renvenix.golo3.map.R.string.bottom_menu_sub_qq_friend),
				resources
						.getString(com.renvenix.golo3.map.R.string.bottom_menu_sub_qq_zone),
				resources
						.getString(com.renvenix.golo3.map.R.string.bottom_menu_sub_wechar_friend),
				resources
						.getString(com.renvenix.golo3.map.R.string.bottom_menu_sub_wechar_friend_circle),
				resources.getString(com.renvenix.golo3.map.R.string.bottom_menu_sub_qq_sin_weibo),
				resources
						.getString(com.renvenix.golo3.map.R.string.bottom_menu_sub_phonecontracts) };
		// Must match menuString index for index, since the loop reads both arrays with the same i
		// up to menuString.length.
		int[] menuDrawables = new int[] {
				com.renvenix.golo3.map.R.drawable.bottom_menu_sub_golo_friend_b,
				com.renvenix.golo3.map.R.drawable.bottom_menu_sub_golo_group,
				com.renvenix.golo3.map.R.drawable.bottom_menu_sub_qq_b,
				com.renvenix.golo3.map.R.drawable.bottom_menu_sub_zone_b,
				com.renvenix.golo3.map.R.drawable.bottom_menu_sub_wechar_b,
				com.renvenix.golo3.map.R.drawable.bottom_menu_sub_wechar_circle_b,
				com.renvenix.golo3.map.R.drawable.bottom_menu_sub_sinweibo_b,
				com.renvenix.golo3.map.R.drawable.bottom_menu_sub_contracts_friend_b, };
		HashMap<String, Object> map;
		for (int i = 0; i < menuString.length; i++) {
			map = new HashMap<String, Object>();
			// Ids are 2130706432 plus the index, so the fourth item (index 3) gets 2130706435.
			// onClick switches on these exact values, so reordering either array changes which
			// action runs. Items 2 and 3 (QQ, Qzone) reach the Facebook and Twitter cases; item 4
			// (WeChat friends) has no case.
			map.put("id", 2130706432 + i);
			map.put("text", menuString[i]);
			map.put("img_id", menuDrawables[i]);
			itemList.add(map);
		}
		menu.setCallBackListener(this);
		// The menu is anchored to the title bar's right layout and reports each tap back through
		// onClick with the item's id.
		menu.showShareMenu(itemList, title_right_layout, 3);
	}

	/**
	 * 底部菜单点击事件
	 */
	@Override
	public void onClick(int index) {
		// The menu is dismissed first, so it closes even when sharing is refused below.
		menu.dismissShareMenu();
		// Without a share URL every option is refused, including the Golo friend and car-group
		// shares, which do not send the URL.
		if (busiLogic.shareUrl == null) {
			Toast.makeText(context,
					resources.getString(R.string.share_failed),
					Toast.LENGTH_SHORT).show();
			return;
		}
		switch (index) {
		case 2130706432: // GoloFriend分享

			if (userInfoManager.checkIsLogin()) {
				ChatMessage message = new ChatMessage();
				message.setRoomType(MessageParameters.Type.single.name());
				message.setSpeakerId(ApplicationConfig.getUserId());
				message.setStatus(ChatMessage.STATUS.init.name());
				message.setFlag(ChatMessage.FLAG.read.name());
				message.setType(1);
				// The local clock is shifted by MessageParameters.server_time_deviation.
				message.setTime(System.currentTimeMillis()
						+ MessageParameters.server_time_deviation);
				message.setText(String.format(
						resources.getString(R.string.business_share_info),
						titlesString));
				// Attaches the type and id JSON under package_services, so the forwarded message
				// points to this package.
				JSONObject shareJson = createShareJson();
				message.putContentJsonObject("package_services", shareJson);

				Intent forwardIntent = new Intent(context,
						RecentlyChatActivity.class);
				forwardIntent.putExtra("forward", message);
				startActivity(forwardIntent);
			} else {
				showActivity(context, LoginActivity.class);
			}

			break;
		case 2130706433: // GoloSoup分享
			if (userInfoManager.checkIsLogin()) {
				// Opens MyCarGroupActivity with flag 19; the chosen group ids come back as
				// shareIds in onActivityResult under REQ_SELECT_CAR_GROUP.
				Intent intent = new Intent(context, MyCarGroupActivity.class);
				intent.putExtra("flag", 19);
				startActivityForResult(intent, REQ_SELECT_CAR_GROUP);
			} else {
				showActivity(context, LoginActivity.class);
			}
			break;
		case 2130706434: // 分享Facebook
			try {
				// Any exception here is reported to the user as the Facebook client being
				// unavailable.
				ShareSdkManager.shareUrlToFacebook(context, busiLogic.shareUrl);
			} catch (Exception e) {
				e.printStackTrace();
				Toast.makeText(
						context,
						resources.getString(R.string.facebook_client_inavailable),
						Toast.LENGTH_SHORT).show();
			}
			break;
		case 2130706435: // 分享Twitter
			Twitter.ShareParams tsp = new Twitter.ShareParams();
			// The tweet text is the formatted title with the share URL appended directly after it.
			tsp.setText(String.format(
					resources.getString(R.string.business_share_info),
					titlesString) + busiLogic.shareUrl);
			tsp.setImageUrl("http://file.api.example/face/def/g2x.jpg");
			ShareSdkManager.getInstance().shareToPlatform(context, Twitter.NAME, tsp);
			break;
		case 2130706437: // 微信朋友圈
			ShareSdkManager.getInstance().shareToWxfriends(context,
					String.format(resources.getString(R.string.business_share_info), titlesString),
					resources.getString(R.string.friends_share_pic_url), busiLogic.shareUrl);
			break;
		case 2130706438: // 新浪微博
			ShareSdkManager.getInstance().shareToSinaWeibo(context,
					String.format(resources.getString(R.string.business_share_info), titlesString),
					resources.getString(R.string.friends_share_pic_url), busiLogic.shareUrl);
			break;
		case 2130706439: // 手机好友
			// The contacts picked here are handled in onActivityResult, which builds and sends the
			// SMS text.
			showActivityForResult(context, MobileSelectActivity.class,
					SELECT_PHONE_REQUESTCODE);
			break;
		}
	}
}
