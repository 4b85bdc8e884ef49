/*
 * Requests new share messages from the shared CarGroupShareManager singleton and lists them.
 * onCreate builds the request parameters and registers this activity as a listener for event 5
 * before calling getNewMsg. onMessageReceive then reads the manager's new-message list into the
 * adapter, creating the adapter on the first reply. onDestroy unregisters and empties that shared
 * list.
 */
package com.renvenix.golo3.cargroup.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.widget.ListView;

import com.renvenix.golo.mobilediag.R;
import com.renvenix.golo3.adapter.CarGroupShareAdapter;
import com.renvenix.golo3.business.im.group.CarGroupShareManager;
import com.renvenix.golo3.control.BaseActivity;
import com.renvenix.golo3.friends.activity.VoicePlayImpl;
import com.renvenix.golo3.interfaces.im.group.model.CarGroupShareEntity;
import com.renvenix.golo3.tools.PropertyListener;
import com.renvenix.golo3.tools.Singlton;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * New messages of a car group ("data_id") or of the square (no id), of the kinds listed in extra
 * "ring" (comma separated), shown as share rows.
 */
public class CarGroupNewMessageActivity extends BaseActivity implements PropertyListener {

	private ListView listView;
	private CarGroupShareManager carGroupShareManager;
	private CarGroupShareAdapter adapter;
	private VoicePlayImpl voicePlayImpl;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initView(R.string.new_msg, R.layout.group_record_new_msg_list);
		listView = (ListView) findViewById(R.id.friends_kj_listview);
		// The loading view stays up until the first callback of any kind arrives.
		setLoadViewVisibleOrGone(true);
		Map<String, String> params = new HashMap<String, String>();
		// The kinds are passed through as given, or as null when the extra is absent.
		params.put(ShareNewMessageActivity.RING, getIntent().getStringExtra("ring"));
		String groupId = getIntent().getStringExtra("data_id");
		// A missing or empty id sends no gid key at all.
		if (!TextUtils.isEmpty(groupId)) params.put("gid", groupId);
		carGroupShareManager = Singlton.getInstance(CarGroupShareManager.class);
		// Registration comes before the request, so the reply to event 5 has a listener waiting.
		carGroupShareManager.addListener(this, 5);
		carGroupShareManager.getNewMsg(params);
	}

	@Override
	public void onMessageReceive(Object sender, int eventID, Object... params) {
		// This is hidden before the sender and event filter, so any callback ends the loading
		// state.
		setLoadViewVisibleOrGone(false);
		if (!(sender instanceof CarGroupShareManager) || eventID != 5) return;
		List<CarGroupShareEntity> entities = carGroupShareManager.getNewMsgCarGroupShareEntities();
		// The adapter and voice player are made once. Later replies only hand the new list to
		// setData.
		if (adapter == null) {
			adapter = new CarGroupShareAdapter(context, entities);
			adapter.setComment(false);
			voicePlayImpl = new VoicePlayImpl();
			adapter.setVoicePlayListener(voicePlayImpl);
			listView.setAdapter(adapter);
		} else {
			adapter.setData(entities);
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		carGroupShareManager.removeListener(this);
		// The list lives in the singleton shared with other screens, so it is emptied when this
		// screen goes away.
		carGroupShareManager.getNewMsgCarGroupShareEntities().clear();
		// voicePlayImpl is only set once a reply has arrived, which is why it is null-checked.
		if (voicePlayImpl != null) voicePlayImpl.onDestory();
	}
}
