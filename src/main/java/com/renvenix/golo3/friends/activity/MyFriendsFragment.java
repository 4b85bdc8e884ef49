/*
 * Shows the signed-in user's friend list in a pull-to-refresh list, with a head row for new
 * friends and group chat and a letter index for jumping through the list. It loads contacts in two
 * ways. One path reads the local contact table on a pool thread. The other fetches the list over
 * the network, saves it to that table, then sets a per-user flag and fires event 4369 so the local
 * read runs. Every result reaches the adapter through event 4371 from FriendsEventManager, and
 * onMessageReceive handles it. Tapping a contact opens a one-to-one chat, and a long press offers
 * to delete that contact.
 */
package com.renvenix.golo3.friends.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.renvenix.golo.mobilediag.R;
import com.renvenix.golo3.activity.LoginActivity;
import com.renvenix.golo3.activity.ViewPagerFragment;
import com.renvenix.golo3.afinal.utils.PauseOnScrollListener;
import com.renvenix.golo3.business.im.friends.logic.FriendsEventManager;
import com.renvenix.golo3.business.im.friends.logic.FriendsManager;
import com.renvenix.golo3.business.im.message.db.ChatManager;
import com.renvenix.golo3.business.im.message.db.HistoryManager;
import com.renvenix.golo3.business.im.mine.logic.UserInfoManager;
import com.renvenix.golo3.config.ApplicationConfig;
import com.renvenix.golo3.db.DaoMaster;
import com.renvenix.golo3.db.dao.ContactDao;
import com.renvenix.golo3.friends.adapter.ContactEntityAdapter;
import com.renvenix.golo3.interfaces.im.friends.interfaces.FriendsInterface;
import com.renvenix.golo3.interfaces.im.friends.model.ContactEntity;
import com.renvenix.golo3.message.HttpResponseCallBack;
import com.renvenix.golo3.message.HttpResponseEntityCallBack;
import com.renvenix.golo3.message.view.MessageActivity;
import com.renvenix.golo3.tools.GoloLog;
import com.renvenix.golo3.tools.PropertyListener;
import com.renvenix.golo3.tools.SharedPreference;
import com.renvenix.golo3.tools.Singlton;
import com.renvenix.golo3.tools.StringUtils;
import com.renvenix.golo3.tools.ThreadPoolManager;
import com.renvenix.golo3.view.AlertDialogView;
import com.renvenix.golo3.view.ListIndex;
import com.renvenix.golo3.widget.KJListView;
import com.renvenix.golo3.widget.KJRefreshListener;

import java.util.List;
import java.util.UUID;

import message.business.MessageParameters;
import message.model.ChatRoom;

public class MyFriendsFragment extends ViewPagerFragment implements ViewPagerFragment.OnClickToListener, View.OnClickListener, PropertyListener {

	private Context context;

	private KJListView friends_listview;
	private ListIndex index;
	private ContactEntityAdapter contactAdapter;
	private TextView friends_count_txt;
	/**
	 * Last list delivered by event 4371; stays null until then, and both the index lookup and the
	 * long-click handler read it.
	 */
	private List<ContactEntity> data;
	private FriendsInterface friendsInterface;

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		this.context = activity;
		// The cast needs the host activity to be FriendsActivity; the interface taken here may
		// still be null, so later users create their own when it is.
		this.friendsInterface = ((FriendsActivity) getActivity()).getFriendsInterface();
	}

	@Override
	public void onMessageReceive(Object event, int property, Object... params) {
		// Events 4369 and 4377 both trigger a local read, 4370 only ends the refresh and loading
		// state, 4371 carries the list itself, and 3, 5 and 4402 only recount the badge.
		switch (property) {
		case 4369:
			getFriendsList();
			break;
		case 4370:// 网络连接失败
			friends_listview.stopPullRefresh();
			isShowNoData();
			break;
		case 4371:// 获取联系人列表
			friends_listview.stopPullRefresh();
			setLoadingProVisible(false);
			// params[0] is cast without a check, so every sender of 4371 must pass a
			// List<ContactEntity> first.
			data = (List<ContactEntity>) params[0];
			contactAdapter.setData(data);
			contactAdapter.notifyDataSetChanged();
			isShowNoData();
			break;
		case 4377:// 获取好友列表数据
			getFriendsList();
			break;
		case 3:// 更新新的朋友数量
		case 5:
		case 4402:
			setNewFriendsCount();
			break;
		}
	}

	private void setNewFriendsCount() {
		// Returns before touching the badge when nobody is signed in, so the badge keeps whatever
		// state it had.
		if (!Singlton.getInstance(UserInfoManager.class).checkIsLogin())
			return;
		int new_friends = Singlton.getInstance(FriendsManager.class).newCarFriendsCount();
		boolean is_read = Singlton.getInstance(FriendsManager.class).newCarFriendsUnRead(context);
		// Counts above 99 are capped for display: 7 shows "7" and 150 shows "99+", while 0 or an
		// already-read state hides the badge and clears its text.
		if (new_friends > 0 && is_read) {
			friends_count_txt.setVisibility(View.VISIBLE);
			if (new_friends > 99) {
				friends_count_txt.setText("99+");
			} else {
				friends_count_txt.setText(new_friends + "");
			}
		} else {
			friends_count_txt.setVisibility(View.GONE);
			friends_count_txt.setText("");
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = super.loadView(R.layout.friends_friends_layout, null, context);
		initView(view);
		// The same code array must be passed to removeListener in onDestroy, or this fragment
		// stays registered after it is destroyed.
		Singlton.getInstance(FriendsEventManager.class).addListener(this, new int[] { 4369, 4371, 4370, 4377, 3, 5, 4402 });
		setLoadingProVisible(true, getString(com.renvenix.golo3.map.R.string.string_loading));
		return view;
	}

	@Override
	public void onResume() {
		super.onResume();
		if (!Singlton.getInstance(UserInfoManager.class).checkIsLogin())
			return;
		contactAdapter.getUtils().onResume();
		// The key is per user and defaults to true, so the import dialog appears on every resume
		// until one of its buttons saves false.
		boolean is_frist = SharedPreference.getInstance().getBoolean(context, "MOBILE_IMPORT" + Singlton.getInstance(UserInfoManager.class).getUserId(), true);
		if (is_frist) {
			showMobileImport();
		}
		if (data == null || data.size() == 0) {
			setLoadingProVisible(true, getString(com.renvenix.golo3.map.R.string.string_loading));
		}
		// 判断是否需要强制更新好友列表
		boolean isupdata_friend = SharedPreference.getInstance().getBoolean(context, "UPDATE_FRIENDS_NOTICE" + Singlton.getInstance(UserInfoManager.class).getUserId(), false);
		if (isupdata_friend) {
			getFriendsList();
		} else {
			updataFriends();
		}
		setNewFriendsCount();
	}

	@Override
	public void onPause() {
		super.onPause();
		contactAdapter.getUtils().onPause();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		Singlton.getInstance(FriendsEventManager.class).removeListener(this, new int[] { 4369, 4371, 4370, 4377, 3, 5, 4402 });
		// Listeners are removed before the adapter and interface are torn down, so no late event
		// reaches an adapter that has been destroyed.
		contactAdapter.onDestory();
		friendsInterface.destroy();
	}

	private void initView(View view) {
		View head = LinearLayout.inflate(getActivity(), R.layout.friends_list_head, null);
		friends_count_txt = (TextView) head.findViewById(R.id.friends_count_txt);
		TextView newfriends = (TextView) head.findViewById(R.id.newfriends);
		// Only for app id "142" is the new-friends label swapped for another string resource.
		if ("142".equals(ApplicationConfig.APP_ID)) {// 技术贴定制修改
			newfriends.setText(R.string.technician_new_friends);
		}
		head.findViewById(R.id.item_peopletalk).setOnClickListener(this);
		head.findViewById(R.id.item_newfriends).setOnClickListener(this);
		friends_listview = (KJListView) view.findViewById(R.id.friends_kj_listview);
		friends_listview.addHeaderView(head);
		index = (ListIndex) view.findViewById(R.id.friends_index);
		index.setIndexChangeListener(new ListIndex.OnIndexChangeListener() {
			@Override
			public void onIndexChange(String index) {
				// Scans linearly and jumps to the first contact whose sort key equals the tapped
				// letter; with a sort key match at index 5, the list scrolls to position 7.
				if (data != null)
					for (int i = 0; i < data.size(); i++) {
						if (index != null && index.equals(data.get(i).getSortKey())) {
							// Positions are offset by 2 because the click handlers treat the first
							// two list positions as rows ahead of the contacts, one being the head
							// view added above.
							friends_listview.setSelection(i + 2);
							return;
						}
					}
			}
		});

		contactAdapter = new ContactEntityAdapter(context);
		friends_listview.setAdapter(contactAdapter);
		friends_listview.setOnScrollListener(new PauseOnScrollListener(contactAdapter.getUtils(), false, true));
		friends_listview.setOnRefreshListener(new KJRefreshListener() {
			@Override
			public void onRefresh() {
				GoloLog.i("yb", "开始刷新啦");
				updataFriends();
			}

			@Override
			public void onLoadMore() {
			}
		});

		friends_listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Positions 0 and 1 are skipped, and position 2 maps to adapter item 0.
				if (position - 2 >= 0) {
					ContactEntity entity = contactAdapter.getItem(position - 2);
					if (entity != null) {
						Intent intent = new Intent(context, MessageActivity.class);
						intent.putExtra("Roles", entity.getRoles());
						ChatRoom room = new ChatRoom(entity.getContactId(), StringUtils.isEmpty(entity.getRename()) ? entity.getNick_name() : entity.getRename(),
								MessageParameters.Type.single);
						intent.putExtra("ChatRoom", room);
						MyFriendsFragment.this.context.startActivity(intent);
					}
				}
			}
		});

		friends_listview.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
				if (position >= 2) {
					// Reads from data rather than the adapter, so this relies on data holding the
					// same list the adapter was last given.
					final ContactEntity entity = data.get(position - 2);
					String title = "";
					if (!StringUtils.isEmpty(entity.getRename())) {
						title = entity.getRename();
					} else
						title = entity.getNick_name();
					final AlertDialogView.Builder builder = new AlertDialogView.Builder(MyFriendsFragment.this.context);
					builder.setTitle(title);
					builder.setContent(new String[] { MyFriendsFragment.this.context.getResources().getString(com.renvenix.golo3.business.R.string.deleteF) });
					builder.setOnItemClick(new AdapterView.OnItemClickListener() {

						@Override
						public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
							builder.dismissDialog();
							switch (position) {
							case 0:
								// Only the first dialog entry deletes. The local row goes first,
								// then the fresh local list is refired as 4371, then local history
								// and chat messages are cleared, and the server call comes last.
								ThreadPoolManager.getInstance(MyFriendsFragment.class.getName()).startTaskThread(new Runnable() {

									@Override
									public void run() {
										// The interrupt checks let the pool stop the task between
										// steps, before the list is reread and before the event
										// fires.
										if (Thread.currentThread().isInterrupted()) {
											return;
										}
										// 先删本地数据库在后台服务器删除
										DaoMaster.getInstance().getSession().getContactDao().deleteContact(entity.getContactId());
										List<ContactEntity> data = DaoMaster.getInstance().getSession().getContactDao().getContactList();
										if (Thread.currentThread().isInterrupted()) {
											return;
										}
										Singlton.getInstance(FriendsEventManager.class).fireEvent(4371, new Object[] { data });
										HistoryManager.getInstance(ApplicationConfig.context).deleteHistory(entity.getContactId(), MessageParameters.Type.single);
										ChatManager.getInstance(MyFriendsFragment.this.context).clearMessageByRoom(entity.getContactId(), MessageParameters.Type.single.name());
										ChatManager.getInstance(MyFriendsFragment.this.context).clearMessageByUser(entity.getContactId());
										if (friendsInterface == null)
											friendsInterface = new FriendsInterface(MyFriendsFragment.this.context);
										friendsInterface.deleteContact(entity.getContactId(), new HttpResponseCallBack() {

											@Override
											public void onResponse(int stateCode, int cmdCode, int code, String mess) {
												// Success needs both stateCode 4 and code 0; any
												// other result is only logged, and the local
												// deletion above stays in place either way.
												if (stateCode == 4) {
													if (code == 0) {
														GoloLog.i("yb", "删除好友成功");
													} else {
														GoloLog.i("yb", "删除好友失败");
													}
												} else {
													GoloLog.i("yb", "删除好友失败");
												}
											}
										});
									}
								});
								break;
							}
						}
					});
					builder.create().show();
				}
				return true;
			}
		});

		setFriendsView();
		setOnClickToListener(this);
	}

	/**
	 * 获取列表数据
	 */
	private void getFriendsList() {
		ThreadPoolManager.getInstance(MyFriendsFragment.class.getName()).startTaskThread(new Runnable() {

			@Override
			public void run() {
				if (Thread.currentThread().isInterrupted()) {
					return;
				}
				// Runs off the main thread because it reads the database; the list only reaches
				// the views through event 4371.
				List<ContactEntity> list = DaoMaster.getInstance().getSession().getContactDao().getContactList();
				if (Thread.currentThread().isInterrupted()) {
					return;
				}
				Singlton.getInstance(FriendsEventManager.class).fireEvent(4371, new Object[] { list });
			}
		});
	}

	/**
	 * 刷新好友列表
	 */
	private void updataFriends() {
		FriendsManager instance = Singlton.getInstance(FriendsManager.class);
		// When the static FriendsManager flag is true the method returns at once, so neither a
		// request nor an event follows.
		boolean is_load_friend = FriendsManager.is_load_friend;
		if (is_load_friend) {
			return;
		}
		if (friendsInterface == null)
			friendsInterface = new FriendsInterface(context);
		friendsInterface.getContactList(new HttpResponseEntityCallBack<List<ContactEntity>>() {

			@Override
			public void onResponse(int statusCode, int cmdCode, final int messCode, String mess, final List<ContactEntity> data) {
				// Only status codes 3 and 4 are handled; any other code fires no event, so neither
				// the refresh stop nor the loading hide in onMessageReceive runs for it.
				switch (statusCode) {
				case 3:
					Singlton.getInstance(FriendsEventManager.class).fireEvent(4370);
					break;
				case 4:
					if (messCode == 0) {
						ThreadPoolManager.getInstance(MyFriendsFragment.class.getName()).startTaskThread(new Runnable() {

							@Override
							public void run() {
								if (Thread.currentThread().isInterrupted()) {
									return;
								}
								ContactDao contactDao = DaoMaster.getInstance().getSession().getContactDao();
								if (Thread.currentThread().isInterrupted()) {
									return;
								}
								// A fresh random stamp for each sync is passed to both the save
								// and the clear, which tie the two calls to the same run.
								String updataStamp = UUID.randomUUID().toString();
								contactDao.saveContactList(updataStamp, data);
								if (Thread.currentThread().isInterrupted()) {
									return;
								}
								// Runs only after saveContactList returns and after the interrupt
								// check, so the clear step sees the rows written by this save.
								contactDao.clearInvalidContact(updataStamp);
								// Setting this flag makes later onResume calls take the local read
								// path instead of a network sync.
								SharedPreference.getInstance().saveBoolean(context, "UPDATE_FRIENDS_NOTICE" + Singlton.getInstance(UserInfoManager.class).getUserId(), true);
								// Event 4369 makes onMessageReceive call getFriendsList, which
								// rereads the table just written and delivers it as 4371.
								Singlton.getInstance(FriendsEventManager.class).fireEvent(4369);
							}
						});
					} else {
						Singlton.getInstance(FriendsEventManager.class).fireEvent(4370);
					}
					break;
				}
			}
		});
	}

	@Override
	protected void errorMessClick(TextView tvw) {
		String txt = tvw.getText().toString();
		// Acts only when the error text equals the login prompt that setUserVisibleHint sets for a
		// signed-out user.
		if (getString(R.string.maintenance_immediately_login).equals(txt)) {
			startActivity(new Intent(getActivity(), LoginActivity.class));
		}
	}

	/**
	 * 设置listview组件文字
	 */
	private void setFriendsView() {
		friends_listview.setNormalText(context.getResources().getString(R.string.pull_normal_title));
		friends_listview.setReady(context.getResources().getString(R.string.pull_ready_title));
		friends_listview.setRefreshingText(context.getResources().getString(R.string.pull_refreshing_title));
		// Loading more is turned off, matching the empty onLoadMore in the refresh listener.
		friends_listview.setPullLoadEnable(false);
	}

	/**
	 * 邀请手机好友一起用车提示
	 */
	public void showMobileImport() {
		final Dialog dialog = new Dialog(context);
		View winView = LayoutInflater.from(context).inflate(R.layout.friends_import_phone, null);
		Button lateBtn = (Button) winView.findViewById(R.id.im_import_late);
		Button nowBtn = (Button) winView.findViewById(R.id.im_import_now);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(winView);
		dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
		DisplayMetrics dm = new DisplayMetrics();
		// The dialog takes nine tenths of the screen width in pixels; on a 1080-pixel-wide screen
		// that is 972, using integer division.
		int width = getResources().getDisplayMetrics().widthPixels * 9 / 10;
		WindowManager.LayoutParams params = dialog.getWindow().getAttributes();
		params.width = width;
		params.height = WindowManager.LayoutParams.WRAP_CONTENT;
		dialog.getWindow().setAttributes(params);
		dialog.show();
		// Both buttons save false under the same per-user key, so whichever is pressed stops the
		// dialog from appearing on later resumes.
		lateBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();
				SharedPreference.getInstance().saveBoolean(context, "MOBILE_IMPORT" + Singlton.getInstance(UserInfoManager.class).getUserId(), false);
			}
		});
		nowBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();
				Intent intent = new Intent(context, PhoneFriendsActivity.class);
				startActivity(intent);
				SharedPreference.getInstance().saveBoolean(context, "MOBILE_IMPORT" + Singlton.getInstance(UserInfoManager.class).getUserId(), false);
			}
		});
	}

	/**
	 * Only hides the loading state; no separate empty view is shown here.
	 */
	private void isShowNoData() {
		setLoadingProVisible(false);
	}

	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		// On becoming visible while signed out, it shows the login prompt and opens the login
		// screen at once.
		if (isVisibleToUser && !Singlton.getInstance(UserInfoManager.class).checkIsLogin()) {
			setLoadingProVisible(false, getString(R.string.login_hint_tv_String), getString(R.string.maintenance_immediately_login));
			startActivity(new Intent(getActivity(), LoginActivity.class));
		}
	}

	@Override
	public void onClickRefresh() {

	}

	@Override
	public void onClick(View v) {
		// Every head-row tap needs a signed-in user; otherwise the login screen opens and neither
		// friends screen starts.
		if (!Singlton.getInstance(UserInfoManager.class).checkIsLogin()) {
			context.startActivity(new Intent(getActivity(), LoginActivity.class));
			return;
		}
		switch (v.getId()) {
		case R.id.item_newfriends:
			Intent newFriends = new Intent(getActivity(), NewFriendsActivity.class);
			context.startActivity(newFriends);
			break;
		case R.id.item_peopletalk:
			Intent peopleTalk = new Intent(getActivity(), PeopleTalkActivity.class);
			context.startActivity(peopleTalk);
			break;

		}
	}
}
