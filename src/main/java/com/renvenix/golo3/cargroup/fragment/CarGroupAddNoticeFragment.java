/*
 * Shows the requests to join a car group: the rows are read from the local notice database and
 * fetched from the server when the database is empty or the user pulls to refresh. Database reads
 * and saves run on pool threads, and their results, like the delete callback's, are posted to
 * handler, which updates the adapter, toasts and loading views on its own thread. The fragment
 * listens for group event 589841 from GroupEventManager and reloads from the database when it
 * arrives. Tapping a row opens a single chat with the applicant, and long-pressing it offers a
 * delete.
 */
package com.renvenix.golo3.cargroup.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;
import android.widget.Toast;

import com.renvenix.golo.mobilediag.R;
import com.renvenix.golo3.activity.ViewPagerFragment;
import com.renvenix.golo3.afinal.FinalBitmap;
import com.renvenix.golo3.business.im.group.GroupEventManager;
import com.renvenix.golo3.business.im.mine.logic.UserInfoManager;
import com.renvenix.golo3.cargroup.adapter.CarGroupAddNoticeAdapter;
import com.renvenix.golo3.db.DaoMaster;
import com.renvenix.golo3.interfaces.im.group.interfaces.GroupInterface;
import com.renvenix.golo3.interfaces.im.group.model.CarGroupAddNoticeEntity;
import com.renvenix.golo3.message.HttpResponseCallBack;
import com.renvenix.golo3.message.HttpResponseEntityCallBack;
import com.renvenix.golo3.message.view.MessageActivity;
import com.renvenix.golo3.tools.PropertyListener;
import com.renvenix.golo3.tools.SharedPreference;
import com.renvenix.golo3.tools.Singlton;
import com.renvenix.golo3.tools.StringUtils;
import com.renvenix.golo3.tools.ThreadPoolManager;
import com.renvenix.golo3.tools.Utils;
import com.renvenix.golo3.view.AlertDialogView;
import com.renvenix.golo3.widget.KJListView;
import com.renvenix.golo3.widget.KJRefreshListener;

import java.util.ArrayList;
import java.util.List;

import message.business.MessageParameters;
import message.model.ChatRoom;

/**
 * 车友圈加入申请列表页
 * 
 */
public class CarGroupAddNoticeFragment extends ViewPagerFragment implements
		PropertyListener {

	/**
	 * Rows shown by the list. The database load replaces this field with a new list, and the click
	 * handlers index it with position - 1, so it must stay the same list the adapter was last
	 * given.
	 */
	private List<CarGroupAddNoticeEntity> addNoticeEntities;
	private CarGroupAddNoticeAdapter adapter;
	private GroupInterface groupInterface;
	private KJListView add_notice_listview;

	private FinalBitmap finalBitmap;

	/**
	 * Message codes for handler. Background and network results are posted with these so that all
	 * UI work runs on the handler's thread.
	 */
	private final static int GET_ADD_NOTICE_SQL_SUCCESS = 1;
	private final static int GET_ADD_NOTICE_NO_DATA = 2;

	private final static int DELETE_ADD_NOTICE_SUCCESS = 3;
	private final static int DELETE_ADD_NOTICE_FAILED = 4;

	/**
	 * True only when a load was started by pull-to-refresh. The list then shows its own indicator,
	 * so getCarGroupAddNotices skips the loading overlay. Every other entry point sets it false
	 * before loading.
	 */
	private boolean isOnRefresh = false;

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		finalBitmap = new FinalBitmap(getActivity());
		groupInterface = new GroupInterface(getActivity());
		// Subscribes to event 589841 only. onMessageReceive reacts to it, and onDestroy removes
		// this listener.
		Singlton.getInstance(GroupEventManager.class).addListener(this,
				589841);
	}

	@Override
	public View onCreateView(LayoutInflater inflater,
			@Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		View view = loadView(R.layout.friends_kj_listview, container,
				getActivity());
		init(view);
		return view;
	}

	private void init(View view) {

		add_notice_listview = (KJListView) view
				.findViewById(R.id.friends_kj_listview);
		add_notice_listview
				.setNormalText(getString(R.string.pull_normal_title));
		add_notice_listview.setReady(getString(R.string.pull_ready_title));
		add_notice_listview.setRefreshingText(getString(R.string.pull_refreshing_title));
		// Only pull-down refresh is enabled, so onLoadMore below is left empty.
		add_notice_listview.setPullLoadEnable(false);
		add_notice_listview.setDividerHeight(0);

		add_notice_listview.setOnRefreshListener(new KJRefreshListener() {

			@Override
			public void onRefresh() {
				isOnRefresh = true;
				getCarGroupAddNotices();
			}

			@Override
			public void onLoadMore() {
			}
		});

		add_notice_listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View itemView,
					int position, long id) {
				// 由于添加了一个 header
				if (position >= 1) {
					Intent intent = new Intent(getActivity(),
							MessageActivity.class);
					// Opens a single chat with the applicant, passing the applicant's role and a
					// ChatRoom built from the user id and nick name.
					intent.putExtra("Roles", addNoticeEntities.get(position - 1).getRole());
					ChatRoom room = new ChatRoom(addNoticeEntities.get(position - 1).getUser_id(),
							addNoticeEntities.get(position - 1).getNick_name(), MessageParameters.Type.single);
					intent.putExtra("ChatRoom", room);
					startActivity(intent);
				}
			}
		});

		add_notice_listview
				.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

					@Override
					public boolean onItemLongClick(AdapterView<?> parent,
							View view, int position, long id) {
						// Uses the same header offset as item clicks, so position 1 maps to entity
						// 0.
						if (position >= 1) {
							final CarGroupAddNoticeEntity entity = addNoticeEntities
									.get(position - 1);
							String title;
							// The dialog title falls back to the group name when the applicant has
							// no nick name.
							if(!StringUtils.isEmpty(entity.getNick_name())){
								title = entity.getNick_name();
							}else{
								title = entity.getGroup_name();
							}
							
							final AlertDialogView.Builder builder = new AlertDialogView.Builder(
									getActivity());
							builder.setTitle(title);
							builder.setContent(new String[] { getResources()
									.getString(com.renvenix.golo3.business.R.string.deleteF) });
							builder.setOnItemClick(new AdapterView.OnItemClickListener() {

								@Override
								public void onItemClick(AdapterView<?> parent,
										View view, int position, long id) {
									builder.dismissDialog();
									// The dialog has a single option, delete, so only position 0
									// does anything.
									switch (position) {
									case 0:
										final String sender_id = entity
												.getUser_id();
										final String group_id = entity.getGroup_id();
										setLoadingProVisible(true);
										groupInterface.deleteAddNotice(
												sender_id, group_id,
												new HttpResponseCallBack() {

													@Override
													public void onResponse(
															int stateCode,
															int cmdCode,
															int code, String msg) {
														// Only stateCode 4 together with code 0 counts as
														// success; any other pair posts
														// DELETE_ADD_NOTICE_FAILED.
														if (stateCode == 4
																&& code == 0) {
															// Removes the row from both the database and the
															// in-memory list inside the callback, then posts to
															// handler so the toast and the adapter refresh
															// happen on the handler's thread.
															DaoMaster
															.getInstance()
															.getSession()
															.getGroupAddNoticeDao().delete(entity);
															addNoticeEntities.remove(entity);
															handler.obtainMessage(
																	DELETE_ADD_NOTICE_SUCCESS)
																	.sendToTarget();
														} else {
															// 失败
															handler.obtainMessage(
																			DELETE_ADD_NOTICE_FAILED).sendToTarget();
														}
													}
												});
										break;
									default:
										break;
									}
								}
							});
							builder.create().show();
						}
						// Returning true consumes the long press, including a press on the header,
						// so it is not also treated as an item click.
						return true;
					}
				});

		// Starts with an empty list so the adapter has data before any load finishes.
		addNoticeEntities = new ArrayList<CarGroupAddNoticeEntity>();
		adapter = new CarGroupAddNoticeAdapter(getActivity(),
				addNoticeEntities, finalBitmap);
		add_notice_listview.setAdapter(adapter);
	}

	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		// Hiding the page does nothing; only becoming visible triggers loading.
		if (isVisibleToUser) {
			// 加入车友圈申请小红点
			if (SharedPreference.getInstance()
					.getInt(getActivity(),
							"FRIEND_ADD_GROUP_NOTICE_UNREAD"
									+ Singlton
											.getInstance(UserInfoManager.class)
											.getUserId(), 0) > 0) {
				// This branch loads nothing itself. It shows the overlay and calls
				// setAllRead(true); in this class, the overlay is cleared and the list reloaded by
				// onMessageReceive when event 589841 arrives.
				setLoadingProVisible(true);
				DaoMaster.getInstance().getSession().getGroupAddNoticeDao()
						.setAllRead(true);
			} else {
				// With no unread notices, the cached rows are shown straight from the database.
				getCarGroupAddNoticesBySql();
			}
		}
	}

	// 1、从服务器获取加入车友圈申请列表
	private void getCarGroupAddNotices() {

		// When offline, the pull indicator is stopped and a toast is shown; no request is sent.
		if (Utils.isNetworkAccessiable(getActivity())) {
			if (!isOnRefresh) {
				setLoadingProVisible(true);
			}

			// Passes the largest create time already stored in the notice table, and 0L, to
			// getGroupNotices.
			groupInterface.getGroupNotices(
					DaoMaster.getInstance().getSession().getGroupAddNoticeDao()
							.getMaxCreateTime(), 0l,
					new HttpResponseEntityCallBack<List<CarGroupAddNoticeEntity>>() {

						@Override
						public void onResponse(int stateCode, int cmdCode,
								int code, String msg,
								final List<CarGroupAddNoticeEntity> result) {
							// Stops the pull indicator on every response, whether it succeeded or
							// failed.
							add_notice_listview.stopPullRefresh();
							if (stateCode == 4
									&& code == 0) {
								if (result != null && result.size() > 0) {
									for (int i = 0; i < result.size(); i++) {
										// Each fetched notice is marked "0" in un_read before it
										// is saved.
										result.get(i).setUn_read("0");
									}
									// 转存数据库
									ThreadPoolManager
											.getInstance(
													CarGroupAddNoticeFragment.class
															.getName())
											.startTaskThread(new Runnable() {

												@Override
												public void run() {
													// The save runs on the pool thread named after this
													// class. The callback posts no handler message after
													// it.
													DaoMaster
															.getInstance()
															.getSession()
															.getGroupAddNoticeDao()
															.saveGroupAddNotices(
																	result);
												}
											});

								} else {
									// An empty success posts NO_DATA, which shows the empty view
									// only if nothing is listed yet.
									handler.obtainMessage(
											GET_ADD_NOTICE_NO_DATA)
											.sendToTarget();
								}
							} else {
								// 暂时统一网络判断，需要根据服务器给的code判断
								setLoadingProVisible(false);
								Toast.makeText(
										getActivity(),
										R.string.busi_order_detail_get_data_err,
										Toast.LENGTH_SHORT).show();
							}
						}
					});
			return;
		} else {
			// The offline path leaves isOnRefresh as it was.
			add_notice_listview.stopPullRefresh();
			Toast.makeText(getActivity(), R.string.network_ineffective,
					Toast.LENGTH_SHORT).show();
		}

	}

	// 2、从数据库获取
	private void getCarGroupAddNoticesBySql() {
		ThreadPoolManager.getInstance(CarGroupAddNoticeFragment.class.getName())
				.startTaskThread(new Runnable() {

					@Override
					public void run() {
						// Calls setAllRead(false) on the DAO before reading the notices in
						// descending order. The read list, possibly empty, is posted as msg.obj.
						DaoMaster.getInstance().getSession()
								.getGroupAddNoticeDao().setAllRead(false);
						List<CarGroupAddNoticeEntity> addNoticeEntities = DaoMaster
								.getInstance().getSession()
								.getGroupAddNoticeDao()
								.getGroupAddNoticesDesc();
						handler.obtainMessage(GET_ADD_NOTICE_SQL_SUCCESS,
								addNoticeEntities).sendToTarget();
					}
				});

	}

	/**
	 * Every message is dropped once the fragment is no longer added, so late network or database
	 * results cannot touch a detached fragment.
	 */
	private Handler handler = new Handler() {

		public void handleMessage(Message msg) {
			if (!isAdded()) { // 此时Fragment没有attach到Activity上，直接return，避免getActivity()返回null
				return;
			}

			switch (msg.what) {

			case GET_ADD_NOTICE_SQL_SUCCESS:
				setLoadingProVisible(false);

				@SuppressWarnings("unchecked")
				List<CarGroupAddNoticeEntity> entity = (List<CarGroupAddNoticeEntity>) msg.obj;
				// The field now points at the list read from the database; the adapter is handed
				// that list below.
				addNoticeEntities = entity;

				// An empty database falls through to a server fetch with the overlay shown, for
				// example when no notices have been stored yet.
				if (addNoticeEntities == null || addNoticeEntities.size() <= 0) {
					isOnRefresh = false;
					getCarGroupAddNotices();
				} else {
					adapter.setData(addNoticeEntities);
				}
				break;

			case GET_ADD_NOTICE_NO_DATA:
				setLoadingProVisible(false);

				if (addNoticeEntities == null || addNoticeEntities.size() == 0) {
					setLoadingNoDataVisible();
				}
				break;

			case DELETE_ADD_NOTICE_SUCCESS:
				setLoadingProVisible(false);
				Toast.makeText(getActivity(), R.string.deletesuccess,
						Toast.LENGTH_SHORT).show();
				// Rebinds the list, which the delete callback has already shortened.
				adapter.setData(addNoticeEntities);

				if (addNoticeEntities == null || addNoticeEntities.size() == 0) {
					setLoadingNoDataVisible();
				}
				break;

			case DELETE_ADD_NOTICE_FAILED:
				setLoadingProVisible(false);
				Toast.makeText(getActivity(), R.string.deleteFailed,
						Toast.LENGTH_SHORT).show();
				break;

			default:
				break;
			}

		};
	};

	@Override
	public void onMessageReceive(Object sender, int eventID, Object... args) {
		switch (eventID) {
		// Hides the overlay left by setUserVisibleHint, then reads the notices from the database
		// again.
		case 589841:
			setLoadingProVisible(false);
			getCarGroupAddNoticesBySql();
			break;
		default:
			break;
		}
	}

	@Override
	protected void errorMessClick(TextView tvw) {
		// The retry on the error view is a full server fetch that shows the loading overlay.
		isOnRefresh = false;
		getCarGroupAddNotices();
	}

	@Override
	public void onPause() {
		super.onPause();
		// Pauses and resumes image loading together with the fragment's lifecycle.
		finalBitmap.onPause();
	}

	@Override
	public void onResume() {
		super.onResume();
		finalBitmap.onResume();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Clears the image cache and stops pending image tasks before dropping the loader and
		// unsubscribing from group events.
		finalBitmap.clearMemoryCache();
		finalBitmap.exitTasksEarly(true);
		finalBitmap = null;

		Singlton.getInstance(GroupEventManager.class).removeListener(this);
	}

}
