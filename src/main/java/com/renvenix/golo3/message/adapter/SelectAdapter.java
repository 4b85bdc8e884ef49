/*
 * Builds the list of function buttons for a chat and sends the chosen button's "what" code to
 * GoloHandler on a tap. The constructor takes the full mode list from SelectProvider and removes
 * entries by index according to the app id and the type argument. getView shows each map's "image"
 * and "name" values.
 */
package com.renvenix.golo3.message.adapter;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.renvenix.golo.mobilediag.R;
import com.renvenix.golo3.GoloApplication;
import com.renvenix.golo3.business.im.message.event.GoloHandler;
import com.renvenix.golo3.config.ApplicationConfig;
import com.renvenix.golo3.db.DaoMaster;
import com.renvenix.golo3.interfaces.o2o.shops.model.BaseShopEntity;

import java.util.ArrayList;
import java.util.Map;

/**
 * 功能选择按钮适配器，提供图片<br>
 */
public class SelectAdapter extends BaseAdapter {
	private Context context;
	/** 功能选择项集合 */
	private ArrayList<Map<String, Integer>> data;
	private GoloHandler handler;

	public SelectAdapter(GoloHandler handler, String userID, int type) {
		this.handler = handler;
		this.context = GoloApplication.context;
		this.data = SelectProvider.getModeList();
		if(ApplicationConfig.APP_ID.equals(ApplicationConfig.SELLER_APP_ID)){
			// For the seller app id, the entry at index 9 is removed first, without a size check,
			// so the mode list must hold at least ten entries. The checks below can then remove
			// whatever has moved into index 9.
			data.remove(9);
		}

		DaoMaster.getInstance().getSession()
				.getContactDao().queryContact(userID);
		// Index 9 is also dropped for app id 142 and for types 2 to 6, when the list still has
		// more than nine entries.
		if (ApplicationConfig.APP_ID.equals("142") && data.size() > 9)
			data.remove(9);
		else if ((type == 2 || type == 3 || type == 4 || type == 5 || type == 6) && data.size() > 9) {
			data.remove(9);
		}
		if (10 == type) {
			// 保留全部功能
		} else if (1 == type) {
			ArrayList<Map<String, Integer>> contactData = new ArrayList<Map<String, Integer>>();
			// Type 1 keeps only the entry at index 8, in a new list.
			contactData.add(data.get(8));
			this.data = contactData;
		} else if (2 == type) {
			// Removals run from the highest index down, so each index still points at the original
			// entry; removing 2 first would shift entries 3–8 left by one.
			data.remove(8);
			data.remove(7);
			data.remove(6);
			data.remove(4);
			data.remove(3);
			data.remove(2);
		} else if (3 == type) {
			data.remove(8);
			data.remove(7);
			data.remove(6);
			data.remove(5);
			data.remove(3);
			data.remove(2);
		} else if (4 == type) {
			data.remove(8);
			data.remove(7);
			data.remove(3);
		} else if (5 == type) {
			data.remove(8);
			data.remove(7);
			data.remove(6);
			data.remove(4);
			data.remove(3);
			data.remove(1);
		} else if (6 == type) {
			data.remove(7);
			data.remove(3);
		} else {
			// For any other type, the lookup by userID decides: a known shop removes 9 (if
			// present), 8, 7, 3 and 2; otherwise only 7 and 2 are removed.
			BaseShopEntity shopEntity = DaoMaster.getInstance().getSession()
					.getShopsDao().queryBaseShopEntityById(userID);
			if (shopEntity != null) {
				if (data.size() > 9)
					data.remove(9);
				data.remove(8);
				data.remove(7);
				data.remove(3);
				data.remove(2);
			} else {
				data.remove(7);
				data.remove(2);
			}
		}
	}

	@Override
	public int getCount() {
		Log.i("getdata.size2", data.size() + "");
		return data.size();
	}

	@Override
	public Map<String, Integer> getItem(int position) {
		return data.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup arg2) {
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.aamsg_grid_view_item_select, null);
		}
		ImageView modeSelectImage = (ImageView) convertView.findViewById(R.id.mode_select_image);
		TextView modeSelectName = (TextView) convertView.findViewById(R.id.mode_select_name);
		modeSelectImage.setImageResource(getItem(position).get("image"));
		modeSelectName.setText(getItem(position).get("name"));
		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The code is read at tap time for the current position and is sent without
				// arguments.
				int what = getItem(position).get("what");
				handler.obtainMessage(what).sendToTarget();
			}
		});
		return convertView;
	}
}
