/*
 * Builds a plain ListView whose rows come from the h23_carplant_menu string array, and opens a
 * screen for each tapped row. The group id and name are read once from the ChatRoom argument and
 * captured by the click handler. Without the argument both are null and are passed on as null.
 */
package com.renvenix.golo3.carplant.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.renvenix.golo.mobilediag.R;
import com.renvenix.golo3.cargroup.activity.GroupRrankActivity;
import com.renvenix.golo3.carplant.activity.CarGroupShareWithStatisticsActivity;
import com.renvenix.golo3.control.BaseFragment;
import com.renvenix.golo3.event.ActivityMain;

import message.model.ChatRoom;

/**
 * The "car room" page of a car group's chat (argument "ChatRoom"): the group's events, its trip and
 * problem statistics and the group ranking.
 */
public class CarplantFragment extends BaseFragment {

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		ChatRoom room = getArguments() == null ? null : (ChatRoom) getArguments().getParcelable("ChatRoom");
		final String groupId = room == null ? null : room.getId();
		final String groupName = room == null ? null : room.getName();
		ListView list = new ListView(getActivity());
		list.setAdapter(new ArrayAdapter<String>(getActivity(), android.R.layout.simple_list_item_1,
				getResources().getStringArray(R.array.h23_carplant_menu)));
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent;
				// The click handling depends on the menu order: row 0 opens events, 3 opens the
				// ranking, and 1, 2 and any row past 3 open statistics.
				if (position == 0) {
					intent = new Intent(getActivity(), ActivityMain.class);
					intent.putExtra(ActivityMain.SHOW_TYPE, ActivityMain.GROUP_DATA);
					intent.putExtra(ActivityMain.ID, groupId);
				} else if (position == 3) {
					// The ranking screen is given no group id or name.
					intent = new Intent(getActivity(), GroupRrankActivity.class);
				} else {
					intent = new Intent(getActivity(), CarGroupShareWithStatisticsActivity.class);
					// Row 1 sends statistics type 5, and every other row reaching this branch
					// sends type 3.
					intent.putExtra(CarGroupShareWithStatisticsActivity.TYPE, position == 1 ? 5 : 3);
					intent.putExtra(CarGroupShareWithStatisticsActivity.GROUP_ID, groupId);
					intent.putExtra(CarGroupShareWithStatisticsActivity.GROUP_NAME, groupName);
				}
				startActivity(intent);
			}
		});
		return list;
	}
}
