/*
 * Shows the locally stored list of new friends and keeps it in step with friend events. Loading
 * never touches the view directly: getNewFriends queries the new-friends table on a pool thread
 * and fires event 4372 with the result, and onMessageReceive, registered for that id in onCreate,
 * swaps the list into the adapter. Deleting an entry from the long-press menu follows the same
 * path, so the list redraws only through event 4372. Other event ids trigger a reload or drive the
 * add-friend dialog and its success and failure messages. Tasks are started and cancelled under
 * the FriendsActivity pool name, and listeners and image loading are released in onDestroy.
 */
package com.renvenix.golo3.friends.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Toast;

import com.renvenix.golo.mobilediag.R;
import com.renvenix.golo3.afinal.utils.PauseOnScrollListener;
import com.renvenix.golo3.business.im.friends.logic.FriendsEventManager;
import com.renvenix.golo3.business.im.friends.logic.FriendsManager;
import com.renvenix.golo3.business.im.friends.logic.FriendsRequest;
import com.renvenix.golo3.config.ApplicationConfig;
import com.renvenix.golo3.control.BaseActivity;
import com.renvenix.golo3.db.DaoMaster;
import com.renvenix.golo3.friends.FriendsAddDialog;
import com.renvenix.golo3.friends.adapter.NewFriendsAdapter;
import com.renvenix.golo3.interfaces.im.friends.interfaces.FriendsInterface;
import com.renvenix.golo3.interfaces.im.friends.model.NewFriendsEntity;
import com.renvenix.golo3.message.view.MessageActivity;
import com.renvenix.golo3.tools.PropertyListener;
import com.renvenix.golo3.tools.Singlton;
import com.renvenix.golo3.tools.StringUtils;
import com.renvenix.golo3.tools.ThreadPoolManager;
import com.renvenix.golo3.tools.Utils;
import com.renvenix.golo3.view.AlertDialogView;
import com.renvenix.golo3.view.GoloProgressDialog;
import com.renvenix.golo3.view.SubmitDialog;
import com.renvenix.golo3.widget.KJListView;

import java.util.ArrayList;
import java.util.List;

import message.business.MessageParameters;
import message.model.ChatRoom;

public class NewFriendsActivity extends BaseActivity implements PropertyListener {
	private KJListView new_friends_listview;
	/**
	 * Starts empty, so the first initView call always shows the no-data view; it is replaced as a
	 * whole by each 4372 event rather than changed in place.
	 */
	private List<NewFriendsEntity> newList = new ArrayList<NewFriendsEntity>();
	private NewFriendsAdapter newFriendAdapter;
	private FriendsInterface friendsInterface;
	private View titleView;
	private boolean new_first = true;

	/**
	 * Sets the pull texts but turns both pull-to-refresh and load-more off, so later reloads come
	 * from the no-data view click and from events rather than from pulling.
	 */
	private void setNewFriendsView() {

		new_friends_listview.setNormalText(getResources().getString(R.string.pull_normal_title));
		new_friends_listview.setReady(getResources().getString(R.string.pull_ready_title));
		new_friends_listview.setRefreshingText(getResources().getString(R.string.pull_refreshing_title));
		new_friends_listview.setPullLoadEnable(false);
		new_friends_listview.setPullRefreshEnable(false);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		friendsInterface = new FriendsInterface(context);
		// friend event ids this screen listens to
		Singlton.getInstance(FriendsEventManager.class).addListener(this,
				new int[] { 4369, 4372, 3, 5, 4402, 4371, 4370, 4377, 4384, 4385 });
		// The title string depends on the configured application id; both branches use the same
		// list layout.
		if ("142".equals(ApplicationConfig.APP_ID)) {
			initView(R.string.technician_new_friends, R.layout.friends_kj_listview);
		} else {
			initView(R.string.new_friends, R.layout.friends_kj_listview);
		}
		initView();
	}

	private void initView() {
		new_friends_listview = (KJListView) findViewById(R.id.friends_kj_listview);
		newFriendAdapter = new NewFriendsAdapter(context, newList);
		// The no-data view stays until a non-empty 4372 result hides it; tapping it triggers a
		// reload.
		if (newList.size() == 0) {
			showNodataView(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					getNewFriends();
				}
			}, R.string.load_data_null, R.string.cargroup_infomation_click_refresh);
		}
		new_friends_listview.setAdapter(newFriendAdapter);
		new_friends_listview.setOnScrollListener(new PauseOnScrollListener(newFriendAdapter.getUtils(), false, true));
		new_friends_listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Position 0 is not a data row here, so rows map to adapter item position minus
				// one; for example position 3 opens the entry at index 2.
				if (position >= 1) {
					NewFriendsEntity entity = newFriendAdapter.getItem(position - 1);
					if (entity != null) {
						Intent intent = new Intent(context, MessageActivity.class);
						// An empty role is passed as a NO_ROLES marker; otherwise the role goes
						// under the Roles key.
						if (StringUtils.isEmpty(entity.getRole())) {
							intent.putExtra("NO_ROLES", "NO_ROLES");
						} else {
							intent.putExtra("Roles", entity.getRole());
						}
						// The chat room is named by the rename when it is non-null, else by the
						// nickname.
						ChatRoom room = new ChatRoom(entity.getFriend_id(), entity.getRename() == null ? entity.getNickName() : entity.getRename(), MessageParameters.Type.single);
						intent.putExtra("ChatRoom", room);
						startActivity(intent);
					}
				}
			}
		});
		new_friends_listview.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
				if (position >= 1) {
					// Reads newList directly; it is the same list last handed to the adapter by
					// event 4372.
					NewFriendsEntity entity = newList.get(position - 1);
					String title;
					// The dialog title falls back to the friend id when the nickname is empty.
					if (!StringUtils.isEmpty(entity.getNickName())) {
						title = entity.getNickName();
					} else {
						title = entity.getFriend_id();

					}
					AlertDialogView.Builder builder = new AlertDialogView.Builder(context);
					builder.setTitle(title);
					builder.setContent(new String[] { context.getResources().getString(com.renvenix.golo3.business.R.string.deleteF) });
					builder.setOnItemClick(new AdapterView.OnItemClickListener() {
						@Override
						public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
							builder.dismissDialog();
							// Only item 0, the delete entry, has an action.
							switch (position) {
							case 0:
								ThreadPoolManager.getInstance(FriendsActivity.class.getName()).startTaskThread(new Runnable() {
									@Override
									public void run() {
										if (!Thread.currentThread().isInterrupted()) {
											// Deletes by friend id, then queries the table again
											// and fires 4372, so the list redraws through
											// onMessageReceive like any other load.
											DaoMaster.getInstance().getSession().getNewFriendsDao().delete(entity.getFriend_id());
											List<NewFriendsEntity> list = DaoMaster.getInstance().getSession().getNewFriendsDao().queryAllFriends();
											if (!Thread.currentThread().isInterrupted()) {
												Singlton.getInstance(FriendsEventManager.class).fireEvent(4372, new Object[] { list });
											}
										}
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
		setNewFriendsView();
		// Initial load; its result arrives later as event 4372.
		getNewFriends();
	}

	@Override
	public void onResume() {
		super.onResume();
		// Resume and pause are forwarded to the adapter's image loader.
		newFriendAdapter.getUtils().onResume();
	}

	@Override
	public void onPause() {
		super.onPause();
		newFriendAdapter.getUtils().onPause();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Drops cached images and stops pending image tasks, then cancels the tasks started under
		// the FriendsActivity pool name, the same name used by getNewFriends and the delete task.
		newFriendAdapter.getUtils().clearMemoryCache();
		newFriendAdapter.getUtils().exitTasksEarly(true);
		friendsInterface.destroy();
		ThreadPoolManager.getInstance(FriendsActivity.class.getName()).cancelTaskThreads(FriendsActivity.class.getName(), true);
		Singlton.getInstance(FriendsEventManager.class).removeListener(this,
				new int[] { 3, 5, 4369, 4370, 4371, 4372, 4377, 4385, 4386, 4387, 4388, 4389, 4384, 4390, 4402 });
	}

	/**
	 * Marks new friends as read through FriendsManager before queuing the query; the query result
	 * is delivered as event 4372, not returned.
	 */
	private void getNewFriends() {
		if (new_first) {
			new_first = false;
		}
		Singlton.getInstance(FriendsManager.class).setNewCarFriendsRead(context);
		ThreadPoolManager.getInstance(FriendsActivity.class.getName()).startTaskThread(new Runnable() {
			@Override
			public void run() {
				// Each interrupt check lets a cancelled task skip the query or the event.
				if (!Thread.currentThread().isInterrupted()) {
					List<NewFriendsEntity> list = DaoMaster.getInstance().getSession().getNewFriendsDao().queryAllFriends();
					if (!Thread.currentThread().isInterrupted()) {
						if (!Thread.currentThread().isInterrupted()) {
							Singlton.getInstance(FriendsEventManager.class).fireEvent(4372, new Object[] { list });
						}
					}
				}
			}
		});
	}

	@Override
	public void onMessageReceive(Object sender, int eventID, final Object... args) {
		// Events 3, 5 and 4402 only reload; 4377 reloads and reports a successful add; 4384 asks
		// for the add-request text; 4385 reports a failed add.
		switch (eventID) {
		case 3:
		case 5:
		case 4402:
			getNewFriends();
			break;
		case 4372:
			// args[0] is the list from queryAllFriends; the no-data view is hidden for a non-empty
			// list but not shown again when the list becomes empty.
			newList = (List<NewFriendsEntity>) args[0];
			if (newList.size() > 0) {
				goneNoDataView();
			}
			newFriendAdapter.setData(newList);
			newFriendAdapter.notifyDataSetChanged();
			break;
		case 4377:
			getNewFriends();
			Toast.makeText(context, R.string.friends_add_friends_success, Toast.LENGTH_LONG).show();
			GoloProgressDialog.dismissProgressDialog(context);
			break;
		case 4384:
			GoloProgressDialog.dismissProgressDialog(context);
			// The add dialog is a shared singleton instance, reused across calls.
			final FriendsAddDialog dialog = Singlton.getInstance(FriendsAddDialog.class);
			dialog.showDialog(context, new SubmitDialog.DialogListener() {

				@Override
				public void confirm() {
					dialog.dissMissDialog();
					if (Utils.isNetworkAccessiable(context)) {
						// args[0] and args[1] are turned into strings by concatenation and sent
						// with the typed content; without network only a toast is shown.
						Singlton.getInstance(FriendsRequest.class).addFriendsRequest(context, args[0] + "", args[1] + "", dialog.getContent());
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
		case 4385:
			GoloProgressDialog.dismissProgressDialog(context);
			Toast.makeText(context, R.string.friends_add_friends_fail, Toast.LENGTH_LONG).show();
			break;
		}
	}
}
