/*
 * Builds the entries for the chat screen's mode selection grid, one per tool. Each entry is a map
 * holding a label string resource, an icon drawable resource and a message code, all taken from
 * three parallel arrays at the same index.
 */
package com.renvenix.golo3.message.adapter;

import android.util.Log;

import com.renvenix.golo.mobilediag.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class SelectProvider {

	public static final String NAME = "name";
	public static final String IMAGE = "image";
	
	public static final String WHAT = "what";

	/**
	 * Returns a new list on every call, in array order. Position i pairs array1[i], array2[i] and
	 * array3[i], so an item must be added or removed in all three arrays together. The loop runs
	 * over array1.length, so a shorter array2 or array3 throws ArrayIndexOutOfBoundsException.
	 */
	public static ArrayList<Map<String, Integer>> getModeList() {

		int array1[] = {R.string.chat_select_grid_face, R.string.chat_select_grid_place,
		                R.string.chat_select_grid_file, R.string.red_transfer_accounts_title,
		                R.string.card,
		                R.string.chat_select_grid_picture,
		                R.string.chat_select_vedio, R.string.chat_select_grid_remote, R.string.chat_select_grid_talk,
		                R.string.track};
		    		    
		    		    int array2[] = { R.drawable.mode_face2, R.drawable.mode_place,
		    		    		R.drawable.mode_file, R.drawable.transfers, R.drawable.amount_category1_press,
		    		    		R.drawable.mode_picture, R.drawable.mode_video, R.drawable.helper_02,
		    		            R.drawable.chat_select_talk, R.drawable.track_btn};
		// message codes matching the entries above
		int array3[] = { 100002, 
				100005,
				100004, 
				100021,
				100009,
				100003, 
				100011,
				100010, 
				100019, 
				100020
				};
		
		ArrayList<Map<String, Integer>> ListItem = new ArrayList<Map<String, Integer>>();

		for (int i = 0; i < array1.length; i++) {

			Map<String, Integer> map = new HashMap<String, Integer>();
			// These literal keys equal NAME, IMAGE and WHAT, so readers can look entries up by
			// those constants.
			map.put("name", array1[i]);
			map.put("image", array2[i]);
			map.put("what", array3[i]);
			ListItem.add(map);

		}
		Log.i("putdata.size", "" + ListItem.size());
		return ListItem;
	}

}
