/*
 * Shows the user's phone contacts in an indexed list, loading them from the server on this user's
 * first visit and from the local MobileDao after that, as chosen by the per-user "MOBILE_ACTIVITY"
 * preference. Background tasks run on a thread pool keyed by the class name and post their results
 * to the handler. On the main thread the handler replaces data, refreshes the adapter and rebuilds
 * addList and inviteList from each entity's type. The two bottom-menu buttons use those lists: one
 * sends a batch friend request, the other opens the SMS app or a selection screen. The
 * FriendsEventManager listener is registered in onCreate and removed in onDestroy, where queued
 * pool tasks are also cancelled.
 */
package com.renvenix.golo3.friends.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Toast;

import com.renvenix.golo.mobilediag.R;
import com.renvenix.golo3.business.im.friends.logic.FriendsEventManager;
import com.renvenix.golo3.business.im.friends.logic.FriendsRequest;
import com.renvenix.golo3.business.im.mine.logic.UserInfoManager;
import com.renvenix.golo3.config.ApplicationConfig;
import com.renvenix.golo3.control.BaseActivity;
import com.renvenix.golo3.db.DaoMaster;
import com.renvenix.golo3.db.dao.MobileDao;
import com.renvenix.golo3.friends.FriendsAddDialog;
import com.renvenix.golo3.friends.adapter.PhoneAdapter;
import com.renvenix.golo3.interfaces.im.friends.interfaces.FriendsInterface;
import com.renvenix.golo3.interfaces.im.friends.model.MobileEntity;
import com.renvenix.golo3.message.HttpResponseCallBack;
import com.renvenix.golo3.message.HttpResponseEntityCallBack;
import com.renvenix.golo3.tools.GoloLog;
import com.renvenix.golo3.tools.PropertyListener;
import com.renvenix.golo3.tools.SharedPreference;
import com.renvenix.golo3.tools.Singlton;
import com.renvenix.golo3.tools.ThreadPoolManager;
import com.renvenix.golo3.tools.Utils;
import com.renvenix.golo3.view.GoloProgressDialog;
import com.renvenix.golo3.view.ListIndex;
import com.renvenix.golo3.view.SubmitDialog;
import com.renvenix.golo3.widget.KJListView;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

public class PhoneFriendsActivity extends BaseActivity implements
		PropertyListener {

	/**
	 * Event IDs passed to both addListener and removeListener; onMessageReceive has a case for
	 * each, so an ID added here also needs a case there or it is ignored.
	 */
	private static final int[] MESSAGE_CODES = new int[] {
			4384,
			4377,
			4385,
			4406,
			4407 };
	private KJListView listView;
	private PhoneAdapter adapter;
	private List<MobileEntity> data;
	private SubmitDialog addDialog;
	private SubmitDialog inviteDialog;
	/**
	 * Entities whose type is "1", rebuilt from data by updateAllList and sent as one
	 * comma-separated roster-id request.
	 */
	private List<MobileEntity> addList;
	/**
	 * Entities whose type is "2", rebuilt from data by updateAllList and used as SMS invite
	 * recipients.
	 */
	private List<MobileEntity> inviteList;
	private FriendsInterface friendsInterface;
	private View mobile_layout;
	/**
	 * Contacts returned by MobileSelectActivity; read only when isSelect is true.
	 */
	private List<MobileEntity> resultList;
	/**
	 * Becomes true once a selection result arrives and false again when the invite button is
	 * pressed, choosing between resultList and inviteList in inviteDialog.
	 */
	private boolean isSelect = false;
    private ListIndex index;

	/**
	 * Created while the activity is constructed, so messages from pool threads are handled on the
	 * UI thread, where views and the lists can be touched.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 4373:
				// Clearing the per-user flag makes later visits go through getMobileDataInfo and
				// show cached rows first.
				SharedPreference.getInstance().saveBoolean(context,
						"MOBILE_ACTIVITY" + ApplicationConfig.getUserId(),
						false);
				setLoadViewVisibleOrGone(false);
				if (null != msg.obj) {
					data = (List<MobileEntity>) msg.obj;
					adapter.setData(data);
					adapter.notifyDataSetChanged();
					// Only server results are written back to the local database; rows already
					// loaded from it are not saved again.
					updateMobileInfo(data);
					updateAllList();
				}
				isShowNoData();
				break;
			case 4374:
				// Failure keeps whatever data is already shown and only hides the loading view.
				setLoadViewVisibleOrGone(false);
				isShowNoData();
				break;
			case 4376: // 获取本地联系人成功
				setLoadViewVisibleOrGone(false);
				data = (List<MobileEntity>) msg.obj;
				adapter.setData(data);
				adapter.notifyDataSetChanged();
				updateAllList();
				// After the cached rows are shown the server is still queried, so a 4373 message
				// later replaces them with fresh data.
				getNetMobileInfo();
				isShowNoData();
				break;
			default:
				break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		init();
		Singlton.getInstance(FriendsEventManager.class).addListener(this,
				MESSAGE_CODES);
	}

	private void init() {
		friendsInterface = new FriendsInterface(this);
		mobile_layout = inflater.inflate(R.layout.friends_friends_layout, null);
		listView = (KJListView) mobile_layout.findViewById(R.id.friends_kj_listview);
		listView.setPullLoadEnable(false);
		listView.setPullRefreshEnable(false);
		adapter = new PhoneAdapter(context);
		listView.setAdapter(adapter);
        index = (ListIndex) mobile_layout.findViewById(R.id.friends_index);
        index.setIndexChangeListener(new ListIndex.OnIndexChangeListener() {

            @Override
            public void onIndexChange(String index) {
                // Scans linearly for the first entity whose key matches the touched index letter;
                // the list position is the data index plus one.
                if (data != null) {
                    for (int i = 0; i < data.size(); i++) {
                        if (index != null && index.equals(data.get(i).getKey())) {
                            listView.setSelection(i + 1);
                            return;
                        }
                    }
                }
            }
        });
		initView(R.string.friends_add_mobile, mobile_layout);
		// A missing flag defaults to true, so a user with no stored value is sent to the server
		// path.
		boolean is_frist = SharedPreference.getInstance().getBoolean(this,
				"MOBILE_ACTIVITY" + ApplicationConfig.getUserId(), true);
		setLoadViewVisibleOrGone(true);
		if (is_frist) {
			getNetMobileInfo();
		} else {
			getMobileDataInfo();
		}
		// The menu positions 0 and 1 are handled in bottomClick.
		addBottomMenuWithStr(R.array.mobile_bottom_text);
		
		addDialog = new SubmitDialog(context,
				new SubmitDialog.DialogListener() {
					@Override
					public void confirm() {
						addDialog.dismiss();
						if (null != addList && addList.size() > 0) {
							// Joins roster ids with commas and no trailing comma, e.g. ids 7 and 9
							// give "7,9".
							StringBuilder ids = new StringBuilder();
							for (int i = 0; i < addList.size(); i++) {
								if (i == addList.size() - 1) {
									ids.append(addList.get(i).getRoster_id());
								} else {
									ids.append(addList.get(i).getRoster_id()
											+ ",");
								}
							}
							friendsInterface.oneKeyAdd(ids.toString(),
									addDialog.getContent(),
									new HttpResponseCallBack() {
										@Override
										public void onResponse(int stateCode,
												int cmdCode, int code, String msg) {
											// A stateCode of 3 shows the no-friends toast; 4
											// counts as success only when code is 0, and any other
											// code shows the send-fail toast.
											switch (stateCode) {
											case 3:
												Toast.makeText(
														PhoneFriendsActivity.this,
														R.string.friends_no_friends_add,
														Toast.LENGTH_SHORT)
														.show();
												break;
											case 4:
												if (code == 0) {
													Toast.makeText(
															PhoneFriendsActivity.this,
															R.string.friends_send_add_success,
															Toast.LENGTH_SHORT)
															.show();
												} else {
													Toast.makeText(
															PhoneFriendsActivity.this,
															R.string.send_fail,
															Toast.LENGTH_SHORT)
															.show();
												}
												break;
											default:
												break;
											}
										}
									});
						}
					}
					@Override
					public void cancel() {
						addDialog.dismiss();
					}
				});
		inviteDialog = new SubmitDialog(context,
				new SubmitDialog.DialogListener() {
					@Override
					public void confirm() {
						inviteDialog.dismiss();
						// isSelect is only true after MobileSelectActivity returned, so recipients
						// then come from resultList.
						if (isSelect) {
							if (null != resultList && resultList.size() > 0) {
								// Numbers are joined with semicolons for the smsto URI, e.g. two
								// contacts give "smsto:123;456".
								StringBuilder smsto = new StringBuilder();
								for (int i = 0; i < resultList.size(); i++) {
									if (i != resultList.size() - 1) {
										smsto.append(resultList.get(i)
												.getMobile() + ";");
									} else {
										smsto.append(resultList.get(i)
												.getMobile());
									}
								}
								Intent intent = new Intent(
										Intent.ACTION_SENDTO, Uri.parse("smsto:"
												+ smsto.toString()));
								if (null != inviteDialog.getContent()) {
									intent.putExtra("sms_body",
											inviteDialog.getContent());
								}
								intent.putExtra("compose_mode", true);
								startActivity(intent);
							}
						} else {
							if (null != inviteList && inviteList.size() > 0) {
								StringBuilder smsto = new StringBuilder();
								for (int i = 0; i < inviteList.size(); i++) {
									if (i != inviteList.size() - 1) {
										smsto.append(inviteList.get(i)
												.getMobile() + ";");
									} else {
										smsto.append(inviteList.get(i)
												.getMobile());
									}
								}
								Intent intent = new Intent(
										Intent.ACTION_SENDTO, Uri.parse("smsto:"
												+ smsto.toString()));
								if (null != inviteDialog.getContent()) {
									intent.putExtra("sms_body",
											inviteDialog.getContent());
								}
								intent.putExtra("compose_mode", true);
								startActivity(intent);
							}
						}
					}
					@Override
					public void cancel() {
						inviteDialog.dismiss();
					}
				});
		// Both lists are created at the end of init; handler messages run only after init returns
		// on the same thread, so updateAllList finds them non-null.
		addList = new ArrayList<MobileEntity>();
		inviteList = new ArrayList<MobileEntity>();
	}

	@Override
	protected void bottomClick(int position) {
		switch (position) {
		case 0:
			if (null != addList && addList.size() > 0) {
				// Pre-fills the request text with the user's nickname and puts the cursor at its
				// end before showing the dialog.
				addDialog.setTitle(context
						.getString(R.string.friends_send_confirm));
				addDialog.setNumber(50);
				addDialog.setContent(String.format(
						context.getString(R.string.friends_default_hint),
						Singlton.getInstance(UserInfoManager.class)
								.getNickname()));
				String content = addDialog.getContent();
				addDialog.setSelectIndex(content.length());
				addDialog.setRightBtnText(context
						.getString(R.string.chatSend));
				addDialog.setLeftBtnText(context.getString(R.string.btn_cancel));
				addDialog.show();
			} else {
				Toast.makeText(context, R.string.friends_no_friends_add,
						Toast.LENGTH_SHORT).show();
			}
			break;
		case 1:
			isSelect = false;
			// Fewer than 100 recipients go straight to the SMS app; 100 or more go to
			// MobileSelectActivity with request code 100 so the user can pick a subset.
			if (null != inviteList && inviteList.size() > 0 && inviteList.size() < 100) {
				StringBuilder smsto = new StringBuilder();
				for (int i = 0; i < inviteList.size(); i++) {
					smsto.append(inviteList.get(i).getMobile() + ";");
				}
				// Drops the trailing semicolon added by the loop, e.g. "123;456;" becomes
				// "123;456".
				smsto.deleteCharAt(smsto.length() - 1);
				Intent intent1 = new Intent(Intent.ACTION_SENDTO, Uri
						.parse("smsto:" + smsto.toString()));
				intent1.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				intent1.putExtra("sms_body", String.format(
						context.getString(R.string.friends_invite_content),
						Singlton.getInstance(UserInfoManager.class)
								.getNickname()));
				startActivity(intent1);
			}else if(null != inviteList && inviteList.size()>=100){
				Bundle bundle = new Bundle();
				bundle.putSerializable("FRIENDS_MOBILE_INVITE_SELECT", (Serializable)inviteList);
				showActivityForResult(this, MobileSelectActivity.class, bundle, 100);
			} else {
				Toast.makeText(context, R.string.friends_no_invite,
						Toast.LENGTH_SHORT).show();
			}
			break;
		default:
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only resultCode 200 is acted on; the selected contacts arrive under
		// FRIENDS_MOBILE_INVITE_RESULT.
		if (resultCode == 200) {
			resultList = (List<MobileEntity>) data
					.getSerializableExtra("FRIENDS_MOBILE_INVITE_RESULT");
			if (null != resultList && resultList.size() > 0) {
				inviteDialog
						.setTitle(context
								.getString(R.string.friends_send_invite));
				inviteDialog.setNumber(200);
				inviteDialog.setContent(String.format(
						getString(R.string.friends_invite_content),
						Singlton.getInstance(UserInfoManager.class)
								.getNickname()));
				String content = inviteDialog.getContent();
				inviteDialog.setSelectIndex(content.toString().length());
				inviteDialog.setRightBtnText(context.getString(R.string.chatSend));
				inviteDialog.setLeftBtnText(context.getString(R.string.btn_cancel));
				inviteDialog.show();
			}
			// Set whenever resultCode is 200, even for an empty selection, so a later confirm in
			// inviteDialog reads resultList.
			isSelect = true;
		}
	}

	@Override
	public void onMessageReceive(Object sender, int eventID, final Object... args) {
		switch (eventID) {
		// Marks the first row whose roster id equals args[0] as type "0", so updateAllList leaves
		// it out of both lists.
		case 4377:
			GoloProgressDialog.dismissProgressDialog(context);
			List<MobileEntity> list = adapter.getData();
			if (null != list && list.size() > 0
					&& null != args && args.length >= 1) {
				for (MobileEntity entity : list) {
					if (args[0].equals(entity.getRoster_id())) {
						entity.setType("0");
						break;
					}
				}
				adapter.setData(list);
				adapter.notifyDataSetChanged();
				updateAllList();
			}
			break;
		case 4385:
			GoloProgressDialog.dismissProgressDialog(context);
			Toast.makeText(context, R.string.friends_add_friends_fail,
					Toast.LENGTH_LONG).show();
			break;
		case 4407:
			Toast.makeText(this, R.string.send_fail, Toast.LENGTH_SHORT).show();
			break;
		case 4406:
			Toast.makeText(this, R.string.friends_send_add_success,
					Toast.LENGTH_SHORT).show();
			break;
		case 4384:
			GoloProgressDialog.dismissProgressDialog(context);
			// Uses the shared FriendsAddDialog; confirming sends a friend request to the roster id
			// in args[0] only when the network is reachable.
			final FriendsAddDialog dialog = Singlton
					.getInstance(FriendsAddDialog.class);
			dialog.showDialog(context, new SubmitDialog.DialogListener() {

				@Override
				public void confirm() {
					dialog.dissMissDialog();
					if (Utils.isNetworkAccessiable(context)) {
						Singlton.getInstance(FriendsRequest.class)
								.addFriendsRequest(context, String.valueOf(args[0]),
										"", dialog.getContent());
					} else {
						Toast.makeText(context, R.string.no_network_info, Toast.LENGTH_SHORT).show();
					}
				}

				@Override
				public void cancel() {
					dialog.dissMissDialog();
				}
			});
			break;
		default:
			break;
		}
	}

	/**
	 * 获取网络数据
	 */
	private void getNetMobileInfo() {
		// The loading view shown here is hidden by the handler on either message 4373 or 4374.
		setLoadViewVisibleOrGone(true);
		if (null == friendsInterface) {
			friendsInterface = new FriendsInterface(this);
		}
		// Tasks use the pool keyed by the class name, the same key cancelled in onDestroy.
		ThreadPoolManager.getInstance(PhoneFriendsActivity.class.getName())
				.startTaskThread(new Runnable() {
					@Override
					public void run() {
						friendsInterface
								.getPhoneInfo(new HttpResponseEntityCallBack<List<MobileEntity>>() {
									@Override
									public void onResponse(int stateCode,
											int cmdCode, int code, String msg,
											List<MobileEntity> result) {
										// The callback never touches views; it only posts 4373
										// with the result or 4374 to the handler.
										switch (stateCode) {
										case 3:
											handler.obtainMessage(4374).sendToTarget();
											break;
										case 4:
											if (code == 0) {
												handler.obtainMessage(
																4373,
																result)
														.sendToTarget();
											} else {
												handler.obtainMessage(4374).sendToTarget();
											}
											break;
										default:
											break;
										}
									}
								});
					}
				});
	}

	/**
	 * 更新手机通讯录
	 */
	private void updateMobileInfo(final List<MobileEntity> list) {
		ThreadPoolManager.getInstance(PhoneFriendsActivity.class.getName())
				.startTaskThread(new Runnable() {
					@Override
					public void run() {
						// Interrupt checks between steps let the cancellation in onDestroy stop
						// the work between database calls.
						if (!Thread.currentThread().isInterrupted()) {
							if (null != list) {
								MobileDao mobileDao = DaoMaster.getInstance()
										.getSession().getMobileDao();
								if (!Thread.currentThread().isInterrupted()) {
									// A random UUID tags this save, and the same tag goes to
									// clearInvalidContact so both calls refer to the same batch.
									String timeStamp = UUID.randomUUID()
											.toString();
									mobileDao.saveMobileList(timeStamp, list);
									if (!Thread.currentThread().isInterrupted()) {
										mobileDao.clearInvalidContact(timeStamp);
									}
								}
							}
						}
					}
				});
	}
	
	/**
	 * Entities with a type other than "1" or "2" end up in neither list; a null data leaves both
	 * lists unchanged.
	 */
	private void updateAllList(){
		if(null != data){
			addList.clear();
			inviteList.clear();
			for(MobileEntity entity : data){
				if("1".equals(entity.getType())){
					addList.add(entity);
				}else if("2".equals(entity.getType())){
					inviteList.add(entity);
				}
			}
		}
	}

	private void getMobileDataInfo() {
		ThreadPoolManager.getInstance(PhoneFriendsActivity.class.getName())
				.startTaskThread(new Runnable() {
					@Override
					public void run() {
						if (!Thread.currentThread().isInterrupted()) {
							// Times the sorted database read and logs it with the row count.
							long currents = System.currentTimeMillis();
							MobileDao mobileDao = DaoMaster.getInstance()
									.getSession().getMobileDao();
							List<MobileEntity> list = mobileDao.getSortList();
							if (!Thread.currentThread().isInterrupted()) {
								long currente = System.currentTimeMillis();
								GoloLog.i("yb","请求数据库耗时:"+ (currente - currents) + "--------------------结果数量"
										+ list.size());
								// Posts the sorted rows as message 4376, which shows them and then
								// queries the server.
								handler.obtainMessage(4376,list).sendToTarget();
							}
						}
					}
				});
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The second argument true is passed along with the class-name key so pending background
		// work for this screen is cancelled.
		friendsInterface.destroy();
		ThreadPoolManager.getInstance(PhoneFriendsActivity.class.getName()).cancelTaskThreads(PhoneFriendsActivity.class.getName(), true);
		Singlton.getInstance(FriendsEventManager.class).removeListener(this,
				MESSAGE_CODES);
	}
	
	/**
	 * Shows the empty view with a refresh hint when data is null or empty, otherwise hides it.
	 */
	private void isShowNoData(){
		if(null == data || data.size()==0){
			showNodataView(null, R.string.load_data_null, R.string.cargroup_infomation_click_refresh);
		}else{
			goneNoDataView();
		}
	}

}
