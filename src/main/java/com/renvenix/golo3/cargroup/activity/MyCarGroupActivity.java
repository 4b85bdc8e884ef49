/*
 * Lists the user's groups from the local database and, depending on the integer "flag" extra, lets
 * the user pick one group to return to the caller, pick several groups to share a record,
 * footprint or red-packet image to, or pick a group they lead in order to start an activity there.
 * onCreate reads the extras, subscribes to event 4393 and builds the list, then getGroupList loads
 * groups on a pool thread and posts them to the handler. The handler filters the list and fills
 * the adapter, or shows an empty view and a dialog offering to create a group. The title's right
 * button acts on the checked groups, MessageBack reports send results back through the same
 * handler, and the lifecycle methods forward to the adapter.
 */
package com.renvenix.golo3.cargroup.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import com.renvenix.golo.mobilediag.R;
import com.renvenix.golo3.business.car.vehicle.logic.VehicleLogic;
import com.renvenix.golo3.business.im.friends.logic.FriendsEventManager;
import com.renvenix.golo3.business.im.message.model.GroupEntity;
import com.renvenix.golo3.business.im.message.provider.MessageContent;
import com.renvenix.golo3.business.im.message.task.SendMessageTask;
import com.renvenix.golo3.business.im.mine.logic.UserInfoManager;
import com.renvenix.golo3.car.vehicle.activity.VehicleAddNewCarsActivity;
import com.renvenix.golo3.car.vehicle.activity.VehicleSettingActivity;
import com.renvenix.golo3.cargroup.adapter.MyGroupAdapter;
import com.renvenix.golo3.config.ApplicationConfig;
import com.renvenix.golo3.control.BaseActivity;
import com.renvenix.golo3.db.DaoMaster;
import com.renvenix.golo3.diag.SuggestedDialog;
import com.renvenix.golo3.event.CreateActivity;
import com.renvenix.golo3.interfaces.car.archives.model.CarCord;
import com.renvenix.golo3.interfaces.im.mine.model.UserInfo;
import com.renvenix.golo3.message.view.MessageActivity;
import com.renvenix.golo3.tools.GoloActivityManager;
import com.renvenix.golo3.tools.PropertyListener;
import com.renvenix.golo3.tools.SharedPreference;
import com.renvenix.golo3.tools.Singlton;
import com.renvenix.golo3.tools.StringUtils;
import com.renvenix.golo3.tools.ThreadPoolManager;
import com.renvenix.golo3.view.NormalDialog;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import message.business.MessageParameters;
import message.model.ChatRoom;
import message.task.SendTask;

/**
 * 我的车圈列表
 *
 */
public class MyCarGroupActivity extends BaseActivity implements
		AdapterView.OnItemClickListener, PropertyListener {
	public static final int REQUEST_CODE_FROM_CAR_GROUP = 0xCC;
	/**
	 * Codes MessageBack posts to the handler after a share message is sent or fails.
	 */
	private static final int SHARE_SUCCESS = 101;
	private static final int SHARE_FAILE = 102;
	/**
	 * Null until the handler receives the load result; rightClick and getGroupId read it, and the
	 * handler filters it in place.
	 */
	private List<GroupEntity> groupList;
	/** 标识 : 17 英里记录*/
	public static final int RECORD = 17;
	/** 标识 :19 足迹*/
	public static final int SHARE_TRACK = 19;
	/** 标识 :34 活动*/
	public static final int ACTIVITY = 34;
	/** 标识 :51 红包*/
	public static final int RED_PACKAGE=51;
	/** 标识 :68 选择群组*/
	public static final int SELECT_GROUP=68;
	/**
	 * Code the pool thread in getGroupList uses to post the loaded list.
	 */
	private static final int GET_CAR_GROUP_LIST_SUCCESS=0x64;
	private VehicleLogic carLogic;
	private MyGroupAdapter myGroupAdapter;
	private ListView mListView;
	/**
	 * Only matters with SELECT_GROUP: when true, the back key and the left title button return
	 * RESULT_OK with an empty intent instead of the base behaviour.
	 */
	private boolean isFinsh = false;
	//0:默认进入，其它值见上方标识
	int flag;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if(getIntent().hasExtra("isFinsh")){
			isFinsh = getIntent().getBooleanExtra("isFinsh", false);
		}
		carLogic = Singlton.getInstance(VehicleLogic.class);
		// Event 4393 makes onMessageReceive reload the list; the listener is removed again in
		// onDestroy.
		Singlton.getInstance(FriendsEventManager.class).addListener(this,
                new int[]{4393});
		// Must be read before initView and getGroupList, since both branch on it.
		flag=getIntent().getIntExtra("flag", 0);
		initView();
		getGroupList();

	}

	private void initView() {
		if (flag == SELECT_GROUP) {
			initView(R.string.vehicle_select_group, R.layout.my_cargroup_layout,com.renvenix.golo3.map.R.drawable.titlebar_sure_icon);
		}else{
			initView(R.string.discover_car_group_title, R.layout.my_cargroup_layout);
		}

		mListView = (ListView) findViewById(R.id.mygroup_list);
		// groupList is still null here; the adapter gets the real data later via setData in the
		// handler.
		myGroupAdapter = new MyGroupAdapter(context,groupList);
		// Every mode except ACTIVITY gets adapter type 1 and a confirm icon; for SELECT_GROUP (68)
		// setType(1) is then overridden by setType(2) below, while ACTIVITY keeps the default type
		// and hides message types.
		if(flag!=ACTIVITY){
			myGroupAdapter.setType(1);
			resetTitleRightMenu(com.renvenix.golo3.map.R.drawable.titlebar_sure_icon);

		}else{
			myGroupAdapter.setShowMsgType(false);
		}
		if(flag== SELECT_GROUP){
			myGroupAdapter.setType(2);
		}

		mListView.setAdapter(myGroupAdapter);
		mListView.setOnItemClickListener(this);
	}

	private void getGroupList() {

		// The pool is looked up by this class's name, and the query runs off the main thread.
		ThreadPoolManager.getInstance(MyCarGroupActivity.class.getName()).startTaskThread(new Runnable() {
			@Override
			public void run() {
				// Interrupt checks skip the query, and later the post, once the pool thread has
				// been interrupted.
				if(!Thread.currentThread().isInterrupted()) {
					List<GroupEntity> groupList = null;
					// 如果是默认进入，查询圈子中的群组信息
					if (flag == 0) {
						// Default entry (flag 0) loads groups of type 2; every other mode loads
						// queryFormalGroup instead.
						groupList = DaoMaster.getInstance().getSession().getGroupDao().queryGroupType(2);

					} else {
						groupList = DaoMaster.getInstance().getSession().getGroupDao().queryFormalGroup();
					}

					if (!Thread.currentThread().isInterrupted()) {
						// Hands the list, possibly null, to the handler so the adapter is touched
						// only on the handler's thread.
						handler.obtainMessage(GET_CAR_GROUP_LIST_SUCCESS, groupList).sendToTarget();
					}
				}
			}
		});
	}
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case GET_CAR_GROUP_LIST_SUCCESS:
                    groupList = (List<GroupEntity>) msg.obj;
					// In non-default modes, groups whose manage is "11" are dropped; i-- re-checks
					// the index after a removal, e.g. with [A(11), B(11), C] removing A moves B to
					// index 0, and without i-- B would be skipped.
					if(flag!=0){
						//过滤掉manage为11的群
						for(int i = 0; i<groupList.size();i++){
							if("11".equals(groupList.get(i).getManage())){
								groupList.remove(i);
								i--;
							}
						}
					}

					if (groupList != null && groupList.size() != 0) {

						// ACTIVITY mode keeps only groups whose leader is the current user; the
						// iterator's remove avoids a ConcurrentModificationException from removing
						// inside the loop.
						if(flag==ACTIVITY){
							//进入活动时只能选择自己创建的活动
							String user_id = Singlton.getInstance(UserInfoManager.class).getUserId();
							Iterator<GroupEntity> it = groupList.iterator();
							while (it.hasNext()) {
								GroupEntity g = it.next();
								if (!user_id.equals(g.getLeader())) {
									it.remove();
								}
							}
							// If every group was removed, the empty view and the create-group
							// dialog are shown and break skips setData.
							if (groupList.size()==0) {
								showNodataView(null,R.string.load_data_null);
								showNoGroupDialog();
								break;
							}
						}

                        myGroupAdapter.setData(groupList);
                        myGroupAdapter.notifyDataSetChanged();
                    } else {
						// Null or empty result: the right menu is reset with no icon and the user
						// is offered group creation.
						resetTitleRightMenu();
						showNodataView(null,R.string.load_data_null);
						showNoGroupDialog();
                    }
                    break;
                case SHARE_SUCCESS:
                    Toast.makeText(context, getString(R.string.share_send_suc),
                            Toast.LENGTH_SHORT).show();
                    // A successful share closes this screen.
                    GoloActivityManager.create().finishActivity(MyCarGroupActivity.this.context);
                    break;
                case SHARE_FAILE:
                    Toast.makeText(context, getString(R.string.share_failed_golo),
                            Toast.LENGTH_SHORT).show();
                    break;
            }
        }
    };

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// The tapped row's GroupEntity comes from the adapter at that position.
		GroupEntity groupEntity=(GroupEntity) parent.getItemAtPosition(position);
		if(flag==ACTIVITY){
			Intent mIntent = new Intent(this, CreateActivity.class);
			// Rechecks leadership against ApplicationConfig's user id; only the leader goes on to
			// CreateActivity with the group, and this screen then finishes.
			if (!ApplicationConfig.getUserId().equals(groupEntity.getLeader())){
				showNoGroupDialog();
			} else {
				mIntent.putExtra("group", groupEntity);
				startActivity(mIntent);
				GoloActivityManager.create().finishActivity();
			}
		}
		else if(flag==SELECT_GROUP){
			// In SELECT_GROUP mode a tap only records the group in the adapter; rightClick later
			// returns it. Other modes do nothing here.
			myGroupAdapter.setgroupEntity(groupEntity);
		}

	}

    /**
     * 未创建群组时，点击创建
     */
    private void showNoGroupDialog() {
        // Submit branches on ApplicationConfig.APP_ID; an APP_ID other than "121", "142" or "721"
        // makes submit do nothing, while cancel closes this screen.
        SuggestedDialog dialog = new SuggestedDialog(context,
                0, new SuggestedDialog.DialogListener() {

            @Override
            public void onSumit(int id) {
                // "121": with a car, getMyCar(3, 4, 1) must return at least one car before group
                // creation opens; otherwise a toast sends the user to vehicle settings. With no
                // car at all, the add-car dialog is shown.
                if ("121".equals(ApplicationConfig.APP_ID)) {
                    if(carLogic.isHasCar()){
                        List<CarCord> list = Singlton.getInstance(VehicleLogic.class).getMyCar(3, 4, 1);
                        if(list != null && list.size() > 0){
                            showActivity(MyCarGroupActivity.this, CreateGroupActivity.class);
                        }else{
                            Toast.makeText(context, resources.getString(R.string.friends_add_golo_box), Toast.LENGTH_SHORT).show();
                            showActivity(MyCarGroupActivity.this, VehicleSettingActivity.class);
                        }
                    }else {
                        showNoCarDialog();
                    }
                } else if ("142".equals(ApplicationConfig.APP_ID)) {
                    // "142": a serial number is stored in shared preferences under the user id; if
                    // it is empty, a second dialog offers to open the device registration screen
                    // by class name.
                    final String serialNo = SharedPreference.getInstance().getString(context,
                            Singlton.getInstance(UserInfoManager.class).getUserId(), "");
                    if (!StringUtils.isEmpty(serialNo)) {
                        showActivity(context, CreateGroupActivity.class);
                    } else {
                        SuggestedDialog dialog = new SuggestedDialog(context,
                                0, new SuggestedDialog.DialogListener() {
                            @Override
                            public void onSumit(int id) {
                                Intent intent = new Intent();
                                intent.setClassName(ApplicationConfig.packageName,
                                        ApplicationConfig.getRegister_device_class_name());
                                showActivity(context, intent);
                            }

                            @Override
                            public void onCancel() {

                            }

                            @Override
                            public void onClose() {

                            }
                        });
                        dialog.show();
                        dialog.setClose();
                        dialog.setTitle(R.string.technician_no_devices);
                        dialog.setCancelButton(R.string.activate_later);
                        dialog.setSubmitButton(R.string.activated_immediately, 1);
                    }
                } else if ("721".equals(ApplicationConfig.APP_ID)) {

                    // "721" opens group creation with no checks.
                    showActivity(context, CreateGroupActivity.class);

                }
            }

            @Override
            public void onCancel() {
				GoloActivityManager.create().finishActivity();
            }

            @Override
            public void onClose() {

            }
        });
        dialog.show();
		dialog.setTitle(R.string.create_group_dialog_content);
        dialog.setCancelButton(R.string.gre_cancel);
        dialog.setSubmitButton(R.string.create_group, 1);
    }

    private void showNoCarDialog() {
      // Right button opens the add-car screen, left button closes this screen; both dismiss the
      // dialog first.
      final  NormalDialog dialog = new NormalDialog(this, null, getString(R.string.friends_add_car_golo),
                getString(R.string.gre_cancel), getString(R.string.friends_add_car_button));
        dialog.setClickItemListen(new NormalDialog.OnClickItemListen() {

            @Override
            public void rightClick() {
                dialog.dismiss();
                startActivity(new Intent(MyCarGroupActivity.this, VehicleAddNewCarsActivity.class));
            }

            @Override
            public void leftClick() {
                dialog.dismiss();
				GoloActivityManager.create().finishActivity();
            }
        });
    }

	@Override
	protected void leftClick() {
		// SELECT_GROUP with isFinsh returns RESULT_OK with no extras; every other case uses the
		// base left-click handling.
		if(flag == SELECT_GROUP && isFinsh){
			Intent intent = new Intent();
			setResult(RESULT_OK, intent);
			GoloActivityManager.create().finishActivity();
		}else{
			super.leftClick();
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Same rule as leftClick for the back key; returning true consumes the key event.
		if(keyCode == KeyEvent.KEYCODE_BACK && flag == SELECT_GROUP && isFinsh){
			Intent intent = new Intent();
			setResult(RESULT_OK, intent);
			GoloActivityManager.create().finishActivity();
		}else{
			return super.onKeyDown(keyCode, event);
		}
		return true;
	}

	@Override
	protected void rightClick(int index) {
		super.rightClick(index);
		// Index 0 is the right title button; other indexes only get the base handling.
		switch (index) {

			case 0:
				if(groupList!=null&&groupList.size()>0){
					// SELECT_GROUP returns whatever group the adapter last recorded from
					// onItemClick under "groupEntity".
					if(flag == SELECT_GROUP){
						if(myGroupAdapter!=null){
							Intent intent = new Intent();
							intent.putExtra("groupEntity", myGroupAdapter.getgroupEntity());
							setResult(RESULT_OK, intent);
							GoloActivityManager.create().finishActivity();
						}
						break;
					}
					// Collects the checked group ids; with none checked a toast asks for a
					// selection and the screen stays open.
					List<String> ids =getGroupId();
					if(ids.size()==0){
						Toast.makeText(context, R.string.select_share_car_group, Toast.LENGTH_SHORT).show();
						break;
					}
					// RECORD: when type is "3" the ids go back under "id" with result code 100 and
					// nothing is sent. Otherwise a text built from the user's nick name and the
					// date is sent to every checked group, and MessageBack reports the outcome.
					if(flag==RECORD){
								try {
									SendMessageTask sendMessageTask=new SendMessageTask();
									String serino=getIntent().getStringExtra("serialNo");
									if(getIntent().getStringExtra("type").equals("3")){
										Intent intent = new Intent();
										intent.putExtra("id",(Serializable)ids);
										setResult(100, intent);
										GoloActivityManager.create().finishActivity();
										break;
									}

									UserInfo user=(UserInfo) getIntent().getSerializableExtra("user");
									String date=getIntent().getStringExtra("date");
									String content = String.format(getString(R.string.share_webo_wx_day),user.getNick_name(),date);
									String type =getIntent().getStringExtra("type");
									sendMessageTask.sendMilestoneMessageByDayOrMonth(ids, content,date,serino, type, MessageParameters.Type.group,new MessageBack());

								} catch (Exception e2) {
									e2.printStackTrace();
								}
						return ;
					}else {

						// SHARE_TRACK: when type is "2" a footprint message is sent directly; any
						// other type returns the ids as "shareIds" with RESULT_OK so the caller
						// can share them.
						if(flag == SHARE_TRACK){
							SendMessageTask sendMessageTask=new SendMessageTask();
							String serino=getIntent().getStringExtra("serialNo");
							String type =getIntent().getStringExtra("type");
							if(type!=null&&type.equals("2")){
								try {
									String date=getIntent().getStringExtra("date");
									String location=getIntent().getStringExtra("text");
									sendMessageTask.sendFootprintsMessage(ids, location, date,serino, MessageParameters.Type.group,new MessageBack());
								} catch (Exception e) {
									e.printStackTrace();
								}
								break;
							}
							Intent intent = new Intent();
							intent.putExtra("shareIds",(Serializable) ids);
							setResult(RESULT_OK, intent);
							GoloActivityManager.create().finishActivity();
							break;
						} else if (flag == RED_PACKAGE) {
							//红包发送
							SendMessageTask sendMessageTask=new SendMessageTask();
							try {
								//send message to group
								sendMessageTask.sendImageMessage(ids, getIntent().getStringExtra("path"), new MessageBack(), MessageParameters.Type.group);
								Intent openPackageIntent = new Intent(context, MessageActivity.class);
								ChatRoom chatRoom = new ChatRoom(ids.get(0), MessageContent.getGroup(ids.get(0)).getGroup_name(), MessageParameters.Type.group);
								openPackageIntent.putExtra("ChatRoom", chatRoom);
								openPackageIntent.putExtra("Roles", MessageContent.ROSTER_CAR_GROUP);
								openPackageIntent.putExtra("Conversation", "Conversation");
								context.startActivity(openPackageIntent);
								GoloActivityManager.create().finishActivity(this);
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
					}
				}else{
					// No groups were loaded, so the right button just closes the screen.
					GoloActivityManager.create().finishActivity();

				}
				break;
		default:
			break;

	}

	}
	/**
	 * Bridges SendTask results to the handler, so the toast and finish happen on the handler's
	 * thread and not inside the callback.
	 */
	class MessageBack implements SendTask.Callback{

		@Override
		public void sendSuccessfully() {
			handler.sendEmptyMessage(SHARE_SUCCESS);
		}

		@Override
		public void sendFailed() {
			handler.sendEmptyMessage(SHARE_FAILE);
		}
	}

	/**
	 * Comma-joined ids of the last getGroupId call; left unchanged when nothing is checked.
	 */
	String ids =null;
	/**
	 * Walks groupList in order and collects the ids of checked groups, trimming the trailing comma
	 * from the joined string; e.g. with g1 and g3 checked it returns [g1, g3] and ids becomes
	 * "g1,g3".
	 */
	public List<String> getGroupId() {
		List<String> groupIds=new ArrayList<String>();
		StringBuilder buffer = new StringBuilder();
		for (GroupEntity group:groupList){
					if(group.getChecked()){
						String id=group.getGroup_id();
						groupIds.add(id);
						buffer.append(id);
						buffer.append(",");
					}
		}
		if (buffer.length() > 0) {
			buffer.deleteCharAt(buffer.length() - 1);
			ids = buffer.toString();
		}
		return groupIds;
	}

    @Override
    public void onMessageReceive(Object sender, int eventID, Object... params) {
        switch (eventID) {
            case 4393:
                // Reloads from the database on event 4393, the event subscribed to in onCreate.
                getGroupList();
                break;
        }
    }
	
	@Override
	protected void onPause() {
		super.onPause();
		// Pause and resume are forwarded to the object the adapter returns from getFianl.
		myGroupAdapter.getFianl().onPause();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		myGroupAdapter.getFianl().onResume();
	}
    @Override
    protected void onDestroy() {
        super.onDestroy();
		// Releases the adapter and removes the event 4393 listener added in onCreate.
		myGroupAdapter.onDestory();
        Singlton.getInstance(FriendsEventManager.class).removeListener(this,
                4393);
    }
	
}
