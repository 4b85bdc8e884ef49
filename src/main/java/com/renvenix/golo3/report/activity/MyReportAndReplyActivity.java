/*
 * Hosts a report page and its replies as sliding fragment tabs, built from the WebViewEntity
 * passed in the launching Intent, and acts on the report through title-bar buttons and a bottom
 * share menu. initViews reads the entity, registers with the shared ReportPushMsg and picks which
 * title icons are visible; rightClick maps the pressed icon index to consult, delete, favorite,
 * share or remark editing. Share choices either act at once or start another screen, and
 * onActivityResult finishes the car-group, photo and phone-contact flows when those screens
 * return. Push events from ReportPushMsg are passed on to an optional ReportRefreshPushMsg
 * listener, and onDestroy releases the network interfaces and unregisters from the push source.
 */
package com.renvenix.golo3.report.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.InputFilter;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.sharesdk.twitter.Twitter;

import com.renvenix.golo.mobilediag.R;
import com.renvenix.golo3.activity.LoginActivity;
import com.renvenix.golo3.activity.WebViewEntity;
import com.renvenix.golo3.business.im.message.task.SendMessageTask;
import com.renvenix.golo3.business.im.mine.logic.UserInfoManager;
import com.renvenix.golo3.business.push.ReportPushMsg;
import com.renvenix.golo3.car.maintenance.activity.PublishSerActivity;
import com.renvenix.golo3.cargroup.activity.MyCarGroupActivity;
import com.renvenix.golo3.config.ApplicationConfig;
import com.renvenix.golo3.control.SlidingAroundableActivity;
import com.renvenix.golo3.diag.SuggestedDialog;
import com.renvenix.golo3.friends.activity.MobileSelectActivity;
import com.renvenix.golo3.interfaces.car.report.interfaces.ReportInterface;
import com.renvenix.golo3.interfaces.favorite.interfaces.MyFavoriteReportInterface;
import com.renvenix.golo3.interfaces.favorite.model.favorite.FavUser;
import com.renvenix.golo3.interfaces.favorite.model.favorite.FavorParent;
import com.renvenix.golo3.interfaces.favorite.model.report.ReportItem;
import com.renvenix.golo3.interfaces.im.friends.model.MobileEntity;
import com.renvenix.golo3.message.HttpResponseCallBack;
import com.renvenix.golo3.message.HttpResponseEntityCallBack;
import com.renvenix.golo3.message.view.RecentlyChatActivity;
import com.renvenix.golo3.report.adapter.ReportAndReplyAdapter;
import com.renvenix.golo3.tools.GoloActivityManager;
import com.renvenix.golo3.tools.PropertyListener;
import com.renvenix.golo3.tools.Singlton;
import com.renvenix.golo3.tools.Utils;
import com.renvenix.golo3.utils.GoloIntentManager;
import com.renvenix.golo3.utils.ShareSdkManager;
import com.renvenix.golo3.view.BottomMenu;
import com.renvenix.golo3.view.selectimg.ImgThumbBean;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import message.business.MessageParameters;
import message.model.ChatMessage;
import message.task.SendTask;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 报告 && 回复抽屉
 */
public class MyReportAndReplyActivity extends SlidingAroundableActivity implements
		BottomMenu.CallBackListener, PropertyListener {

	/** 报告链接附加参数 */
	private static final String REPORT_URL_PARAMS = "&source=1";
	/** 选择车组 */
	private static final int REQ_SELECT_CAR_GROUP = 5;
	/** 新增备注PopupWindow显示View **/
	private View popupView;
	/** 新增备注 **/
	private PopupWindow popupWindow;

	/** 新增备注输入框 **/
	private EditText etxtContent;

	/** 收藏接口 **/
	private MyFavoriteReportInterface favoriteReportInterface;
	/** 报告接口 **/
	private ReportInterface exportRankInterface;
	/**
	 * Copied from the entity's examination time in initViews.
	 */
	private String time;
	/** 报告页面数据 */
	private WebViewEntity webViewEntity;
	/**
	 * 图片选择器接口
	 **/
	private ImageBackInstener imageBackInstener;
	/**
	 * 报告推送消息
	 * 
	 */
	private ReportPushMsg reportPushMsg;

	/**
	 * 菜单
	 * */
	private BottomMenu menu;
	/** 组装底部menu */
	private ArrayList<HashMap<String, Object>> itemList;

	/**
	 * Callback that onMessageReceive invokes for event 1 from ReportPushMsg; it is set through
	 * setReportRefreshPushMsg.
	 */
	public interface ReportRefreshPushMsg {
		public void refreshPushMsg();
	}

	/**
	 * 报告推送消息刷新
	 */
	private ReportRefreshPushMsg reportRefreshPushMsg;

	/**
	 * Receives the photo list that onActivityResult reads under "paths" for request code 8.
	 */
	public interface ImageBackInstener {
		public void imageBack(List<ImgThumbBean> selectedPhotos);
	}

	/**
	 * 电话薄选择联系人页面请求代码
	 * */
	private final int SELECT_PHONE_REQUESTCODE = 200;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// initViews may finish the activity when the entity is missing, but the favorite interface
		// is still created afterwards, and onDestroy releases it either way.
		super.onCreate(savedInstanceState);
		initViews();
		favoriteReportInterface = new MyFavoriteReportInterface(this);

	}

	/**
	 * Becomes true only when the Intent carries a "consult" extra set to true and the diag type is
	 * 1 or 6; it controls the first title icon.
	 */
	private boolean isConsultVisible = false;//会诊是否可见，默认不可见

	private void initViews() {
		webViewEntity = (WebViewEntity) getIntent().getSerializableExtra(
				WebViewEntity.class.getName());
		// Without an entity the page cannot load, so a toast is shown and the activity is
		// finished; the rest is skipped, which leaves reportPushMsg null for onDestroy's check.
		if (webViewEntity==null) {
			Toast.makeText(context, getString(R.string.get_url_fail),
					Toast.LENGTH_SHORT).show();
			GoloActivityManager.create().finishActivity();
		} else {
			// The extras bundle is non-null here, because the entity was itself read from it.
			if (getIntent().getExtras().containsKey("consult")) {
				if (webViewEntity.getDiag_type() == 1 || webViewEntity.getDiag_type()== 6) {
					isConsultVisible = getIntent().getBooleanExtra("consult",false);
				} 
			} 
			time = webViewEntity.getExamination_time();
			reportPushMsg = Singlton.getInstance(ReportPushMsg.class);
			// Registers for event 1 on the shared ReportPushMsg singleton; onDestroy removes this
			// listener again.
			reportPushMsg.addListener(this, 1);

			// The icon order sets the indices handled by rightClick (0 consult, 1 delete, 2
			// favorite, 3 share, 4 remark) and must match the order of the visibility array below.
			int[] rightRes = new int[] { com.renvenix.golo3.map.R.drawable.titlebar_consult,
					com.renvenix.golo3.map.R.drawable.titlebar_delete_icon,
					com.renvenix.golo3.map.R.drawable.titlebar_collect_icon,
					com.renvenix.golo3.map.R.drawable.titlebar_share_icon,
					com.renvenix.golo3.map.R.drawable.titlebar_edit_icon };

			String[] titles = new String[] { getString(R.string.report),
					getResources().getString(R.string.maintenance_reply) };

			ReportAndReplyAdapter adapter = new ReportAndReplyAdapter(
					getSupportFragmentManager(), titles, getIntent()
							.getExtras());
			initSlidableFragment(webViewEntity.getTitle(), adapter, rightRes);
			// Delete and favorite are always hidden by this call. For example, consult false,
			// share true and remark false leave only the share icon visible.
			setTitleRightViewVis(rightRes.length, new boolean[] {
					isConsultVisible, false, false, webViewEntity.isShare(),
					webViewEntity.isRemak() });

		}

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Each interface is released if it was created; exportRankInterface exists only after a
		// remark has been submitted once.
		if (favoriteReportInterface != null) {
			favoriteReportInterface.destroy();
		}
		if (exportRankInterface != null){			
			exportRankInterface.destroy();
		}
		if (reportPushMsg != null && reportPushMsg != null) {
			// Unregistering keeps the ReportPushMsg singleton from calling this activity after it
			// is destroyed.
			reportPushMsg.removeListener(this);
		}
	}

	protected void setTitleRightViewVis(int len, boolean[] viss) {
		if (title_right_layout != null) {
			int count = title_right_layout.getChildCount();
			// The loop stops at the smaller of the child count and len, so viss needs at least
			// that many entries; extra children keep their current visibility.
			for (int i = 0; i < count && i < len; i++) {
				title_right_layout.getChildAt(i).setVisibility(
						viss[i] ? View.VISIBLE : View.GONE);
			}
		}
	}

	/**
	 * 
	 * 0:咨询，1:删除报告，2：收藏，3：报告分享，4：编辑备注
	 */
	@Override
	protected void rightClick(int index) {
		// For app id "141" the handled indices are 1–4, with 4 opening the remark editor; every
		// other app id handles 0–3, with 0 opening the consult screen.
		if("141".equals(ApplicationConfig.APP_ID)){
			switch (index){
			case 1:
				if ("121".equals(ApplicationConfig.APP_ID)) {
					deleteReport(webViewEntity.getReport_id(), webViewEntity.getDiag_type() +"");
				} else {
					deleteReport(webViewEntity.getReport_id(), "-1");
				}
				break;
			case 2:
				// 收藏
				favoriteReport();
				break;
			case 3:
				showShareMenu();
				break;
			case 4:
				showEditRemark();
				
				break;
			}
		}else{
		switch (index) {
		case 0:
			// Consulting needs a logged-in user; otherwise the login screen opens instead.
			if (Singlton.getInstance(UserInfoManager.class).checkIsLogin()) {
				// An empty report URL cannot be sent to PublishSerActivity, so a toast is shown
				// instead.
				if (Utils.isEmpty(webViewEntity.getUrl())){
					Toast.makeText(this, R.string.report_id_is_null, Toast.LENGTH_LONG).show();
				} else{
					Intent intent = new Intent(MyReportAndReplyActivity.this,
							PublishSerActivity.class);
					intent.setAction("com.renvenix.golo3.car.maintenance.activity.PublishSerActivity");
					intent.putExtra("report_name", webViewEntity.getTitle());
					intent.putExtra("report_url", webViewEntity.getUrl());
					showActivity(MyReportAndReplyActivity.this, intent);
				}
			}else{
				showActivity(context, LoginActivity.class);
			}
			break;
		case 1:
			// App "121" passes the diag type as the delete type; any other app passes "-1", which
			// makes deleteReport use the variant without a type.
			if ("121".equals(ApplicationConfig.APP_ID)) {
				deleteReport(webViewEntity.getReport_id(), webViewEntity.getDiag_type() +"");
			} else {
				deleteReport(webViewEntity.getReport_id(), "-1");
			}
			break;
		case 2:
			// 收藏
			favoriteReport();

			break;
		case 3:
			showShareMenu();
			break;
		}
		}
	}

	/**
	 * 删除报告
	 * @param reportId
	 * @param type
	 */
	public void deleteReport(final String reportId, final String type) {
		// Nothing is deleted until the user confirms in this dialog; close and cancel do nothing.
		SuggestedDialog dialog = new SuggestedDialog(this,
				new SuggestedDialog.DialogListener() {
					@Override
					public void onSumit(int viewId) {
						if (favoriteReportInterface != null) {
							// "-1" calls the two-argument delete and returns the report id in
							// "reportId"; any other type calls the typed delete and returns
							// "delete_report" = true.
							if ("-1".equals(type)) {
								favoriteReportInterface.deleteReport(reportId,
										new HttpResponseEntityCallBack<String>() {

											@Override
											public void onResponse(
													int stateCode, int cmdCode,
													int code, String msg,
													String result) {
												// Only stateCode 4 counts as success; every other
												// value shows the failure toast and keeps the page
												// open.
												if (4 == stateCode) {
													Toast.makeText(
															MyReportAndReplyActivity.this,
															R.string.deletesuccess,
															Toast.LENGTH_SHORT)
															.show();
													Intent data = new Intent();
													data.putExtra("reportId",
															reportId);
													// The result is set before finishing, so the
													// caller's onActivityResult receives the deleted id.
													setResult(Activity.RESULT_OK,
															data);
													GoloActivityManager.create().finishActivity();
												} else {
													Toast.makeText(
															MyReportAndReplyActivity.this,
															R.string.deleteFailed,
															Toast.LENGTH_SHORT)
															.show();
												}
											}
										});
							} else {
								favoriteReportInterface.deleteReport(reportId,
										type, new HttpResponseCallBack() {

											@Override
											public void onResponse(
													int stateCode, int cmdCode,
													int code, String msg) {
												if (4 == stateCode) {
													Toast.makeText(
															MyReportAndReplyActivity.this,
															R.string.deletesuccess,
															Toast.LENGTH_SHORT)
															.show();
													// 通知上一个页面删除数据
													Intent data = new Intent();
													data.putExtra(
															"delete_report",
															true);
													setResult(Activity.RESULT_OK,
															data);
													GoloActivityManager.create().finishActivity();
												} else {
													Toast.makeText(
															MyReportAndReplyActivity.this,
															R.string.deleteFailed,
															Toast.LENGTH_SHORT)
															.show();
												}

											}
										});
							}

						}
					}

					@Override
					public void onClose() {
					}

					@Override
					public void onCancel() {

					}
				});
		dialog.show();
		dialog.setTitle(R.string.please_confirm_delete_report_msg);
		dialog.setSubmitButton(R.string.confirm_string, 0);
		dialog.setCancelButton(R.string.btn_cancel);

	}

	/**
	 * 收藏报告
	 */
	private void favoriteReport() {
		// Builds a favorite of type "report" owned by the current user, holding the title, plate,
		// diag type, examination time and URL.
		FavorParent fav = new FavorParent();
		fav.setType("report");
		FavUser user = new FavUser();
		user.setUser_id(Singlton.getInstance(UserInfoManager.class).getUserId());
		fav.setFavUser(user);
		ReportItem item = new ReportItem();
		item.setText(webViewEntity.getTitle());
		// The source parameter is added only to the stored URL; for example "…?id=7" is saved as
		// "…?id=7&source=1".
		item.setUrl(webViewEntity.getUrl()+REPORT_URL_PARAMS);
		item.setType(webViewEntity.getDiag_type());
		item.setExamination_time(webViewEntity.getExamination_time());
		item.setMine_car_plate_num(webViewEntity.getCar_plate_num());
		fav.setReportItem(item);
		collectAdd(fav);
	}

	/**
	 * 添加收藏
	 * @param favs
	 */
	public void collectAdd(FavorParent favs) {
		try {
			// favoriteReportInterface is created in onCreate, so it exists here; an exception
			// thrown during the call is caught and shows the same failure toast as a non-4
			// stateCode.
			favoriteReportInterface.collectAdd(favs, false,
					new HttpResponseEntityCallBack<FavorParent>() {

						@Override
						public void onResponse(int stateCode, int cmdCode, int code,
								String msg, FavorParent result) {
							if (stateCode == 4) {
								Toast.makeText(MyReportAndReplyActivity.this, R.string.fav_succ,
										Toast.LENGTH_SHORT).show();
							} else {
								Toast.makeText(MyReportAndReplyActivity.this, R.string.fav_fail,
										Toast.LENGTH_SHORT).show();
							}
						}
					});
		} catch (Exception e) {
			e.printStackTrace();
			Toast.makeText(this, R.string.fav_fail, Toast.LENGTH_SHORT).show();
		}

	}

	/**
	 * 显示分享菜单
	 */
	private void showShareMenu() {
		// The menu is created once and reused, while the item list is rebuilt on every call.
		if (menu == null) {
			menu = new BottomMenu(this);
			menu.setCallBackListener(this);
		}

		itemList = new ArrayList<HashMap<String, Object>>();

		// Each entry's index becomes its "id" and matches the case numbers in onClick, so the text
		// and icon arrays must stay the same length and in the same order.
		int[] sring = new int[] { com.renvenix.golo3.map.R.string.bottom_menu_sub_golo_friend,
				R.string.find_group_golo_text,
				com.renvenix.golo3.map.R.string.bottom_menu_sub_facebook,
				com.renvenix.golo3.map.R.string.bottom_menu_sub_twitter,
				com.renvenix.golo3.map.R.string.bottom_menu_sub_phonecontracts };

		int[] drawable = new int[] { com.renvenix.golo3.map.R.drawable.bottom_menu_sub_golo_friend_b,
				com.renvenix.golo3.map.R.drawable.bottom_menu_sub_golo_group,
				com.renvenix.golo3.map.R.drawable.bottom_menu_sub_facebook_b,
				com.renvenix.golo3.map.R.drawable.bottom_menu_sub_twitter_b,
				com.renvenix.golo3.map.R.drawable.bottom_menu_sub_contracts_friend_b };
		for (int i = 0; i < sring.length; i++) {
			HashMap<String, Object> map = new HashMap<String, Object>();
			map.put("id", i);
			map.put("text", getString(sring[i]));
			map.put("img_id", drawable[i]);

			itemList.add(map);
		}

		menu.showShareMenu(itemList, title_left_layout, 3);
	}

	@Override
	public void onClick(int position) {
		// The menu is closed first; shareTip is built from the share_message format with the
		// user's nickname and the report title.
		menu.dismissShareMenu();
		String text = webViewEntity.getTitle();
		String shareTip = String.format(
				getString(R.string.share_message),
				Singlton.getInstance(UserInfoManager.class).getNickname() , text);
		switch (position) {
		case 0:// 分享给好友
			try {
				// Builds a single-chat message with the tip text and a "check_report" JSON holding
				// the URL with the source parameter, then passes it to RecentlyChatActivity under
				// "forward" so a chat can be picked there.
				ChatMessage message = new ChatMessage();

				message.setRoomType(MessageParameters.Type.single.name());
				message.setSpeakerId(ApplicationConfig.getUserId());

				message.setStatus(ChatMessage.STATUS.init.name());
				message.setFlag(ChatMessage.FLAG.read.name());
				message.setType(1);
				// The timestamp is shifted by the known server time deviation so that it follows
				// server time.
				message.setTime(System.currentTimeMillis() + MessageParameters.server_time_deviation);

				message.setText(shareTip);

				JSONObject cjo = new JSONObject();

				cjo.put("url", webViewEntity.getUrl() +REPORT_URL_PARAMS);
				cjo.put("title_name", text);
				message.putContentJsonObject("check_report", cjo);

				Intent forwardIntent= new Intent(context, RecentlyChatActivity.class);
				forwardIntent.putExtra("forward",message);
				startActivity(forwardIntent);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			break;
		case 1:// 车组分享
			// Group sharing needs a login; the chosen group ids come back in onActivityResult
			// under REQ_SELECT_CAR_GROUP.
			if (Singlton.getInstance(UserInfoManager.class).checkIsLogin()) {
				Intent intent = new Intent(context, MyCarGroupActivity.class);
				intent.putExtra("flag", 19);
				startActivityForResult(intent, REQ_SELECT_CAR_GROUP);
			} else {
				startActivity(new Intent(MyReportAndReplyActivity.this,
						LoginActivity.class));
			}
			break;
		case 2:
			try {
				// Facebook gets the plain URL without the source parameter; any exception is
				// reported as the client being unavailable.
				ShareSdkManager.shareUrlToFacebook(context,
						webViewEntity.getUrl());
			} catch (Exception e) {
				e.printStackTrace();
				Toast.makeText(context,
						getString(R.string.facebook_client_inavailable),
						Toast.LENGTH_SHORT).show();
			}
			break;
		case 3:
			Twitter.ShareParams sp = new Twitter.ShareParams();

			// 分享文本
			sp.setText(shareTip+webViewEntity.getUrl());

			// 分享链接
			sp.setUrl(webViewEntity.getUrl());
			// 分享图片
			sp.setImageUrl(getString(R.string.friends_share_pic_url));

			ShareSdkManager.getInstance().shareToPlatform(context,
					Twitter.NAME, sp);
			break;

		case 4: {
			// The chosen contacts come back in onActivityResult under SELECT_PHONE_REQUESTCODE
			// (200).
			showActivityForResult(MyReportAndReplyActivity.this,
					MobileSelectActivity.class, SELECT_PHONE_REQUESTCODE);
			break;
		}
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Photo and car-group results are handled only on RESULT_OK; the phone-contact result
		// below is checked separately and relies only on data being non-null.
		if (resultCode == Activity.RESULT_OK) {
			switch (requestCode) {
			// 图片选择
			case 8:
				List<ImgThumbBean> imgPaths = (List<ImgThumbBean>) data
						.getSerializableExtra("paths");
				if (imageBackInstener != null) {
					imageBackInstener.imageBack(imgPaths);
				}
				break;
			// 车组分享
			case REQ_SELECT_CAR_GROUP:
				List<String> groupIds = (List<String>) data
						.getSerializableExtra("shareIds");

				// A null or empty selection sends nothing; otherwise one group check-report
				// message goes to all chosen groups, and success is reported through callback.
				if (groupIds != null && groupIds.size() > 0) {

					SendMessageTask sendTask = new SendMessageTask();
					try {
						sendTask.sendCheckReportMessage(
								groupIds,
								String.format(
										getString(R.string.share_message),
										Singlton.getInstance(
												UserInfoManager.class)
												.getNickname(), webViewEntity
												.getTitle()), webViewEntity
										.getTitle(), webViewEntity.getUrl()+ REPORT_URL_PARAMS,
								MessageParameters.Type.group, callback);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
				break;
			}
		}
		// Opens an SMS to the chosen contacts with the business_share_info text, formatted with
		// the title, followed directly by the report URL without the source parameter.
		if (requestCode == SELECT_PHONE_REQUESTCODE) {
			if (data != null) {
				List<MobileEntity> inviteList = (List<MobileEntity>) data
						.getSerializableExtra("FRIENDS_MOBILE_INVITE_RESULT");

				GoloIntentManager.startPhoneMessege(
						MyReportAndReplyActivity.this,
						inviteList,
						String.format(
								getString(R.string.business_share_info),
								webViewEntity.getTitle())
								+ webViewEntity.getUrl() );
			}
		}
	}

	/**
	 * 修改备注
	 */
	public void showEditRemark() {
		// The popup content, input filter and editor listener are created only on the first call
		// and reused afterwards.
		if (popupView == null) {
			popupView = (RelativeLayout) inflater.inflate(
					R.layout.personalinformation_text_edit, null);
			etxtContent = (EditText) popupView.findViewById(R.id.etxtContent);
			// Limits the remark to 15 characters.
			InputFilter[] filters = { new InputFilter.LengthFilter(15) };
			etxtContent.setFilters(filters);
			etxtContent
					.setOnEditorActionListener(new TextView.OnEditorActionListener() {
						@Override
						public boolean onEditorAction(TextView v, int actionId,
								KeyEvent event) {
							// 屏蔽回车换行
							if (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER) {
								// Returning true consumes Enter, so the remark stays on one line;
								// other actions go on to the default handling.
								return true;
							}
							return false;
						}
					});
		}

		// An existing remark fills the field; otherwise only the hint is set.
		if (webViewEntity.getReMark() != null) {
			etxtContent.setText(webViewEntity.getReMark());
		} else
			etxtContent.setHint(getString(R.string.remark_hint));

		// 取消
		Button btnCancel = (Button) popupView.findViewById(R.id.btnCancel);
		// Button listeners are attached again on every call, each replacing the one before.
		btnCancel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (popupWindow != null)
					popupWindow.dismiss();
			}
		});

		// 确定
		Button btnSure = (Button) popupView.findViewById(R.id.btnSure);
		btnSure.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (popupWindow != null)
					popupWindow.dismiss();
				// Created lazily on the first submit and released in onDestroy.
				if (exportRankInterface == null) {
					exportRankInterface = new ReportInterface(context);
				}
				// Sends the report id as "r_id" and the current field text as "remark".
				HashMap<String, String> map = new HashMap<String, String>();
				map.put("r_id", webViewEntity.getReport_id());
				map.put("remark", etxtContent.getText().toString());

				exportRankInterface.reportAddRemark(map, new HttpResponseEntityCallBack<String>(){

					@Override
					public void onResponse(int stateCode, int cmdCode,
							int serverCode, String result, String responseEntity) {
						// Success requires both serverCode 0 and a response entity of exactly "1";
						// anything else shows the failure toast.
						if (serverCode==0&&"1".equals(responseEntity)) {
							Toast.makeText(context,
									R.string.friends_add_friends_success,
									Toast.LENGTH_SHORT).show();
						} else {
							Toast.makeText(context,
									R.string.friends_add_friends_fail,
									Toast.LENGTH_SHORT).show();
						}
						
					}
			});
			}
		});

		// A new full-screen PopupWindow is built on each call around the reused view, replacing
		// the field reference.
		popupWindow = new PopupWindow(popupView, ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT);
		// Resizing for the soft keyboard keeps the field and buttons visible while typing.
		popupWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
		// A background drawable together with outside-touchable and focusable lets touches outside
		// the popup and the Back key dismiss it.
		popupWindow.setBackgroundDrawable(new ColorDrawable());
		popupWindow.setOutsideTouchable(true);
		popupWindow.setFocusable(true);
		// Placed at the top-left of the window that holds the title view.
		popupWindow.showAtLocation(titleName, Gravity.NO_GRAVITY, 0, 0);
		popupWindow.update();

	}

	/**
	 * Shared by the car-group send in onActivityResult; the success toast goes through
	 * runOnUiThread so it shows on the main thread whatever thread reports success, and a failure
	 * shows nothing.
	 */
	SendTask.Callback callback = new SendTask.Callback() {

		@Override
		public void sendSuccessfully() {
			runOnUiThread(new Runnable() {

				@Override
				public void run() {
					Toast.makeText(
							MyReportAndReplyActivity.this,
							getResources().getString(
									R.string.share_send_suc),
							Toast.LENGTH_SHORT).show();
				}
			});

		}

		@Override
		public void sendFailed() {

		}
	};

	/**
	 * Set by a component that wants the photos returned for request code 8.
	 */
	public void setImageBackInstener(ImageBackInstener imageBackInstener) {
		this.imageBackInstener = imageBackInstener;
	}

	/**
	 * Only one listener is held; a later call replaces the earlier one.
	 */
	public void setReportRefreshPushMsg(
			ReportRefreshPushMsg reportRefreshPushMsg) {
		this.reportRefreshPushMsg = reportRefreshPushMsg;
	}

	/**
	 * Returns the shared instance registered in initViews, or null if initViews finished early.
	 */
	public ReportPushMsg getReportPushMsg() {
		return reportPushMsg;
	}

	@Override
	public void onMessageReceive(Object sender, int eventID, Object... args) {
		// Only event 1, the id registered in initViews, is forwarded, and only when a refresh
		// listener has been set.
		switch (eventID) {
		case 1:
			if (reportRefreshPushMsg != null)
				reportRefreshPushMsg.refreshPushMsg();
			break;

		}
	}
}
