/*
 * Builds the discover tab as a plain ListView, not an inflated layout. Its rows come from the
 * string array h23_find_menu, and tapping a row opens the activity at the same index of TARGETS.
 */
package com.renvenix.golo3.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.renvenix.golo.mobilediag.R;
import com.renvenix.golo3.cargroup.activity.CarGroupActivity;
import com.renvenix.golo3.event.ActivityMain;
import com.renvenix.golo3.friends.activity.FriendsActivity;
import com.renvenix.golo3.map.activity.TreasureboxActivity;

/** The "discover" tab: a menu of car groups, events, friends and the treasure box. */
public class FindMainFragment extends Fragment {

	/**
	 * Order must match the rows of h23_find_menu: row i opens TARGETS[i], so the array may have at
	 * most four rows.
	 */
	private static final Class<?>[] TARGETS = { CarGroupActivity.class, ActivityMain.class, FriendsActivity.class,
			TreasureboxActivity.class };

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// A new list is built on every view creation; the fragment keeps no reference to it.
		ListView list = new ListView(getActivity());
		list.setAdapter(new ArrayAdapter<String>(getActivity(), android.R.layout.simple_list_item_1,
				getResources().getStringArray(R.array.h23_find_menu)));
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				startActivity(new Intent(getActivity(), TARGETS[position]));
			}
		});
		return list;
	}
}
