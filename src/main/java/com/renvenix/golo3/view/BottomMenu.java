/*
 * Shows a focusable popup along the bottom of the window, holding a grid built from the item maps,
 * and reports taps through the listener set by setCallBackListener. Each showShareMenu call
 * dismisses the previous popup first, so each BottomMenu has at most one open; dismissShareMenu
 * closes it and forgets it.
 */
package com.renvenix.golo3.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.PopupWindow;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * A share sheet at the bottom of the screen: a grid of items (maps with "id", "text" and "img_id"),
 * a tap hands the item's id to the CallBackListener.
 */
public class BottomMenu {

	public interface CallBackListener {
		void onClick(int id);
	}

	private final Context context;
	private PopupWindow popup;
	private CallBackListener callBackListener;

	public BottomMenu(Context context) {
		this.context = context;
	}

	public void setCallBackListener(CallBackListener callBackListener) {
		this.callBackListener = callBackListener;
	}

	public void showShareMenu(final ArrayList<HashMap<String, Object>> items, View anchor, int numColumns) {
		dismissShareMenu();
		GridView grid = new GridView(context);
		grid.setNumColumns(numColumns);
		grid.setBackgroundColor(Color.WHITE);
		// 12 dp in pixels, used for the padding and the row spacing.
		int pad = (int) (12 * context.getResources().getDisplayMetrics().density);
		grid.setPadding(pad, pad, pad, pad);
		grid.setVerticalSpacing(pad);
		grid.setAdapter(new BaseAdapter() {
			@Override
			public int getCount() {
				return items.size();
			}

			@Override
			public Object getItem(int position) {
				return items.get(position);
			}

			@Override
			public long getItemId(int position) {
				return position;
			}

			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				// Reuses a recycled TextView; the top icon comes from img_id only when it is an
				// Integer, otherwise the item shows text alone.
				TextView item = convertView instanceof TextView ? (TextView) convertView : new TextView(context);
				HashMap<String, Object> map = items.get(position);
				item.setGravity(Gravity.CENTER);
				item.setText(String.valueOf(map.get("text")));
				Object img = map.get("img_id");
				item.setCompoundDrawablesWithIntrinsicBounds(0, img instanceof Integer ? (Integer) img : 0, 0, 0);
				return item;
			}
		});
		grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Only Integer ids reach the listener, and the field is read at tap time, so a
				// listener set after showing is still used.
				Object itemId = items.get(position).get("id");
				if (callBackListener != null && itemId instanceof Integer)
					callBackListener.onClick((Integer) itemId);
			}
		});
		// Being focusable and outside-touchable with a background drawable lets a tap outside the
		// grid close the popup.
		popup = new PopupWindow(grid, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
		popup.setBackgroundDrawable(new ColorDrawable(Color.WHITE));
		popup.setOutsideTouchable(true);
		popup.showAtLocation(anchor.getRootView(), Gravity.BOTTOM, 0, 0);
	}

	public void dismissShareMenu() {
		if (popup != null && popup.isShowing())
			popup.dismiss();
		popup = null;
	}
}
