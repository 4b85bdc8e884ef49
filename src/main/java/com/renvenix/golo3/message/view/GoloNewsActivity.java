/*
 * Shows a news article in a WebView and lets the user share it. onCreate reads the first object of
 * the JSON array passed in the "news" extra, takes its content URL, picture URL and title, and
 * loads the URL; with no URL the activity is finished. contentUrl, picUrl and title are fields
 * that page navigation and the JavaScript bridge keep updating, and every share path reads them.
 * The title-bar button opens a lazily built BottomMenu whose item ids onClick dispatches. Chat
 * forwarding and group sharing build the same news JSON; group sharing first waits for
 * MyCarGroupActivity to return selected ids in onActivityResult.
 */
package com.renvenix.golo3.message.view;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import cn.sharesdk.twitter.Twitter;

import com.renvenix.golo.mobilediag.R;
import com.renvenix.golo3.activity.LoginActivity;
import com.renvenix.golo3.business.im.message.task.SendMessageTask;
import com.renvenix.golo3.business.im.mine.logic.UserInfoManager;
import com.renvenix.golo3.cargroup.activity.MyCarGroupActivity;
import com.renvenix.golo3.control.BaseActivity;
import com.renvenix.golo3.friends.activity.MobileSelectActivity;
import com.renvenix.golo3.interfaces.im.friends.model.MobileEntity;
import com.renvenix.golo3.tools.GoloActivityManager;
import com.renvenix.golo3.tools.PropertyListener;
import com.renvenix.golo3.tools.Singlton;
import com.renvenix.golo3.tools.StringUtils;
import com.renvenix.golo3.utils.GoloIntentManager;
import com.renvenix.golo3.utils.ShareSdkManager;
import com.renvenix.golo3.view.BottomMenu;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import message.business.MessageParameters;
import message.model.ChatMessage;
import message.task.SendTask;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements BottomMenu.CallBackListener so the share menu reports the tapped item id back to
 * onClick.
 */
public class GoloNewsActivity extends BaseActivity implements BottomMenu.CallBackListener {

	private BottomMenu bottomMenu;

	/**
	 * Raw JSON array string from the "news" extra. It stays empty when the extra is absent, and
	 * then chat forwarding in onClick does nothing.
	 */
	private String news = "";
	/**
	 * Replaced on every in-page navigation, so shares carry the page being viewed rather than only
	 * the URL the activity was opened with.
	 */
	private String contentUrl = "";
	/**
	 * Seeded from the extra, then on page finish reset to a fixed share image and possibly
	 * overwritten through the JavaScript bridge.
	 */
	private String picUrl = "";
	/**
	 * Stays null if parsing throws before the "title" key is read. The shared JSON then carries
	 * that null title.
	 */
	private String title = null;

	/**
	 * Request code for MobileSelectActivity; it is also compared in onActivityResult.
	 */
	private final int SELECT_PHONE_REQUESTCODE = 200;
	private static final int REQ_SELECT_CAR_GROUP = 5; // 选择车队

	@SuppressLint("JavascriptInterface")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Adds a single share icon to the title bar; rightClick opens the share menu whatever
		// index it receives.
		initView(R.string.news, R.layout.aamsg_activity_golo_news,
				new int[] { com.renvenix.golo3.map.R.drawable.titlebar_share_icon });
		ShareSdkManager.getInstance().initSDK(this);
		// Registered here and removed in onDestroy, so the listener lives exactly as long as the
		// activity.
		ShareSdkManager.getInstance().addListener(propListener, 1);

		if (getIntent().hasExtra("news")) {
			news = getIntent().getStringExtra("news");
			// Keys are read in order content_url, pic_url, title. If content_url is missing, the
			// exception leaves contentUrl empty and the activity finishes below.
			try {
				JSONArray jsonArray = new JSONArray(news);
				contentUrl = jsonArray.getJSONObject(0)
						.getString("content_url");
				picUrl = jsonArray.getJSONObject(0).getString("pic_url");
				title = jsonArray.getJSONObject(0).getString("title");
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		if (!StringUtils.isEmpty(contentUrl)) {
			if (!StringUtils.isEmpty(title)) {
				titleName.setText(title);
			} else {
				titleName.setText(getString(R.string.news));
			}

			WebView webView = (WebView) findViewById(R.id.webview_news);
			webView.getSettings().setJavaScriptEnabled(true); // 支持js
			webView.getSettings().setUseWideViewPort(true); // 将图片调整到适合webview的大小
			webView.getSettings().setLoadWithOverviewMode(true); // 缩放至屏幕的大小
			// The name "local_obj" must match the javascript: URL run in onPageFinished, or
			// showSource is never reached.
			webView.addJavascriptInterface(new InJavaScriptLocalObj(),
					"local_obj");
			webView.setWebChromeClient(new WebChromeClient() {

				/**
				 * 设置标题
				 */
				@Override
				public void onReceivedTitle(WebView view, String title) {
					super.onReceivedTitle(view, title);
					// For pages outside the two client addresses, the page's own title replaces
					// both the header text and the stored title that later goes into shared news.
					if (!contentUrl.contains("http://app.example/client")
							&& !contentUrl
									.contains("http://test.app.example:8008/client")) {
						titleName.setText(title);
						GoloNewsActivity.this.title = title;
					}
				}

			});

			webView.setWebViewClient(new WebViewClient() {
				@Override
				public boolean shouldOverrideUrlLoading(WebView view, String url) {
					// Keeping navigation inside the WebView and recording the URL is what lets
					// later shares send the current page.
					contentUrl = url;
					view.loadUrl(contentUrl);
					return true;
				}

				@Override
				public void onPageStarted(WebView view, String url,
						Bitmap favicon) {
					super.onPageStarted(view, url, favicon);
					// 显示等待框
					setLoadViewVisibleOrGone(true);
				}

				@Override
				public void onPageFinished(WebView view, String url) {
					super.onPageFinished(view, url);
					// 隐藏等待框
					setLoadViewVisibleOrGone(false);
					// A fallback image is set first; the script then reads the first img inside
					// the element with id "entry" and passes its src to showSource. If the page
					// has no such element, the script errors and the fallback stays.
					if (!contentUrl.contains("http://app.example/client")
							&& !contentUrl
									.contains("http://test.app.example:8008/client")) {
						picUrl = "http://news.app.example/images/share.png";
						view.loadUrl("javascript:window.local_obj.showSource(document.getElementById('entry').getElementsByTagName('img')[0].src);");
					}

				}
			});
			webView.loadUrl(contentUrl);
		} else {
			// 没有url跳转回上一界面
			GoloActivityManager.create().finishActivity();
		}

	}

	@Override
	protected void rightClick(int index) {
		showShareMenu();
	}

	class InJavaScriptLocalObj {
		/**
		 * The annotation is required for the method to be callable from page JavaScript on newer
		 * Android versions. It only stores the reported image source for later shares.
		 */
		@JavascriptInterface
		public void showSource(String html) {
			picUrl = html;
		}
	}

	// 显示分享界面
	private void showShareMenu() {
		// The menu and mShareList are built once, so reopening the menu reuses them without
		// duplicating items.
		if (null == bottomMenu) {
			bottomMenu = new BottomMenu(this);

			String[] menuString = new String[] {
					resources.getString(com.renvenix.golo3.map.R.string.bottom_menu_sub_golo_friend),
					resources.getString(R.string.find_group_golo_text),
					resources.getString(com.renvenix.golo3.map.R.string.bottom_menu_sub_facebook),
					resources.getString(com.renvenix.golo3.map.R.string.bottom_menu_sub_twitter),
					resources.getString(com.renvenix.golo3.map.R.string.bottom_menu_sub_phonecontracts) };
			int[] menuDrawables = new int[] {
					com.renvenix.golo3.map.R.drawable.bottom_menu_sub_golo_friend_b,
					com.renvenix.golo3.map.R.drawable.bottom_menu_sub_golo_group,
					com.renvenix.golo3.map.R.drawable.bottom_menu_sub_facebook_b,
					com.renvenix.golo3.map.R.drawable.bottom_menu_sub_twitter_b,
					com.renvenix.golo3.map.R.drawable.bottom_menu_sub_contracts_friend_b };
			for (int i = 0; i < menuString.length; i++) {
				HashMap<String, Object> map = new HashMap<String, Object>();
				// Each id is the base value plus the item's index, so menu order decides which
				// onClick case runs: 0 chat forward, 1 car group, 2 Facebook, 3 Twitter, 4 phone
				// contacts.
				map.put("id", 2130706432 + i);
				map.put("text", menuString[i]);
				map.put("img_id", menuDrawables[i]);
				mShareList.add(map);
			}

		}
		bottomMenu.setCallBackListener(this);
		bottomMenu.showShareMenu(mShareList, title_right_layout, 3);
	}

	/**
	 * Filled only on the first call to showShareMenu.
	 */
	private ArrayList<HashMap<String, Object>> mShareList = new ArrayList<HashMap<String, Object>>();

	@Override
	public void onClick(int id) {
		// The menu is dismissed before any action starts.
		bottomMenu.dismissShareMenu();
		Intent intent;
		switch (id) {
		case 2130706432:
			// note, article_url, created and public_id must exist in the first news object. If any
			// one is missing, a JSONException is printed and no chat screen opens.
			if (!StringUtils.isEmpty(news)) {
				try {
					ChatMessage message = new ChatMessage();
					message.setRoomType(MessageParameters.Type.single.name());
					message.setSpeakerId(Singlton.getInstance(
							UserInfoManager.class).getUserId());
					message.setStatus(ChatMessage.STATUS.init.name());
					message.setFlag(ChatMessage.FLAG.read.name());
					message.setType(1);
					// The current time is shifted by the server time deviation, so the message
					// time follows the server's clock.
					message.setTime(System.currentTimeMillis()
							+ MessageParameters.server_time_deviation);
					JSONObject jsonObject = new JSONArray(news).getJSONObject(0);
					JSONObject object = new JSONObject();
					object.put("news_id", "");
					object.put("title", title);
					object.put("note", jsonObject.getString("note"));
					object.put("content_url", contentUrl);
					object.put("pic_url", picUrl);
					object.put("article_url", jsonObject.getString("article_url"));
					object.put("created", jsonObject.getLong("created"));
					object.put("news_group_id", "");
					object.put("public_id", jsonObject.getString("public_id"));
					// The news payload is a one-element array. The path field holds a one-element
					// array containing picUrl.
					message.setNews(new JSONArray().put(object).toString());
					message.setPath(new JSONArray().put(picUrl).toString());
					intent = new Intent(context, RecentlyChatActivity.class);
					intent.putExtra("forward", message);
					startActivity(intent);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			break;
		case 2130706433:
			// Group sharing needs a logged-in user. Otherwise the login screen opens and nothing
			// is shared afterwards.
			boolean isLogin = Singlton.getInstance(UserInfoManager.class)
					.checkIsLogin();
			if (isLogin) {
				intent = new Intent(context, MyCarGroupActivity.class);
				// The picker's result comes back through onActivityResult under
				// REQ_SELECT_CAR_GROUP.
				intent.putExtra("flag", 19);
				startActivityForResult(intent, REQ_SELECT_CAR_GROUP);
			} else {
				startActivity(new Intent(this, LoginActivity.class));
			}
			break;
		case 2130706434:
			// Any exception from the Facebook share is reported as the Facebook client being
			// unavailable.
			try {
				ShareSdkManager.shareUrlToFacebook(context, contentUrl);
			} catch (Exception e) {
				e.printStackTrace();
				Toast.makeText(
						context,
						getString(R.string.facebook_client_inavailable),
						Toast.LENGTH_SHORT).show();
			}
			break;
		case 2130706435: {
			Twitter.ShareParams tsp = new Twitter.ShareParams();
			// The text is the formatted share string followed by contentUrl. The image is a fixed
			// resource URL, not picUrl.
			tsp.setText(String.format(
					getString(R.string.business_share_info),
					getString(R.string.golo_news))
					+ contentUrl);
			tsp.setImageUrl(getString(R.string.friends_share_pic_url));
			ShareSdkManager.getInstance().shareToPlatform(context,
					Twitter.NAME, tsp);
		}
			break;
		case 2130706436:
			// The chosen contacts are handled in onActivityResult.
			showActivityForResult(this, MobileSelectActivity.class,
					SELECT_PHONE_REQUESTCODE);
			break;

		}
	}

	PropertyListener propListener = new PropertyListener() {
		@Override
		public void onMessageReceive(final Object sender, final int eventID,
				final Object... args) {
			// Work moves to the UI thread first. For event 1 from ShareSdkManager, args[0] is cast
			// to a String flag.
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					if (sender instanceof ShareSdkManager) {
						// 分享结果返回
						switch (eventID) {
						case 1:
							String flag = (String) args[0];
							if (flag.equals("init")) {

							} else if (flag.equals("suc")) {

							} else if (flag.equals("fal")) {
							} else if (flag.equals("cel")) {
							} else if (flag.equals("dissmiss")) {

							}
							break;
						}
					}
				}
			});
		}
	};
	/**
	 * Passed to sendNewsMessage for group shares. Each method posts its toast through
	 * runOnUiThread, so it shows on the UI thread whatever thread the task reports from.
	 */
	SendTask.Callback callback = new SendTask.Callback() {

		@Override
		public void sendSuccessfully() {
			runOnUiThread(new Runnable() {

				@Override
				public void run() {

					Toast.makeText(GoloNewsActivity.this,
							R.string.share_send_suc, Toast.LENGTH_SHORT)
							.show();

				}
			});
		}

		@Override
		public void sendFailed() {
			runOnUiThread(new Runnable() {

				@Override
				public void run() {

					Toast.makeText(GoloNewsActivity.this,
							R.string.share_failed_golo, Toast.LENGTH_SHORT)
							.show();

				}
			});
		}
	};

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The listener is removed before the SDK is stopped, matching the setup order in onCreate.
		ShareSdkManager.getInstance().removeListener(propListener);
		ShareSdkManager.getInstance().stopSDK(this);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			case REQ_SELECT_CAR_GROUP:
				// These are the car-group ids chosen in the picker. With a null or empty list,
				// nothing is sent.
				List<String> groupIds = (List<String>) data
						.getSerializableExtra("shareIds");
				if (groupIds != null && groupIds.size() > 0) {
					SendMessageTask sendTask = new SendMessageTask();
					try {
						// Builds the same object as the chat-forward case in onClick, so both
						// paths send identical news fields. Any exception, including parsing an
						// empty news string, is printed and nothing is sent.
						JSONObject jsonObject = new JSONArray(news)
								.getJSONObject(0);
						JSONObject object = new JSONObject();
						object.put("news_id", "");
						object.put("title", title);
						object.put("note", jsonObject.getString("note"));
						object.put("content_url", contentUrl);
						object.put("pic_url", picUrl);
						object.put("article_url",
								jsonObject.getString("article_url"));
						object.put("created", jsonObject.getLong("created"));
						object.put("news_group_id", "");
						object.put("public_id",
								jsonObject.getString("public_id"));
						sendTask.sendNewsMessage(groupIds, new JSONArray()
								.put(object).toString(), new JSONArray().put(
								picUrl).toString(), MessageParameters.Type.group, callback);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
				break;

			default:
				break;
			}
		} else if (resultCode == SELECT_PHONE_REQUESTCODE) {
			switch (requestCode) {
			case SELECT_PHONE_REQUESTCODE:
				// With no data, nothing happens. Otherwise the chosen mobiles receive the share
				// text ending in contentUrl.
				if (data != null) {
					List<MobileEntity> inviteList = (List<MobileEntity>) data
							.getSerializableExtra("FRIENDS_MOBILE_INVITE_RESULT");
					GoloIntentManager
							.startPhoneMessege(
									GoloNewsActivity.this,
									inviteList,
									String.format(
											getString(R.string.business_share_info),
											getString(R.string.golo_news))
											+ contentUrl);
				}
				break;
			}
		}
	}

}
