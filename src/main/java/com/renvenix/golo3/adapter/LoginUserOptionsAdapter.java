/*
 * Renders each remembered account as a row of a name and a delete label, built in code. Taps are
 * not acted on here but posted to the owner's Handler, so the login screen decides what selecting
 * or deleting means. Rows are recycled by the list.
 */
package com.renvenix.golo3.adapter;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.renvenix.golo.mobilediag.R;

import java.util.List;

/**
 * The remembered accounts of the login screen. Tapping an account sends message 1 with "selIndex",
 * its delete button message 2 with "delIndex", to the handler.
 */
public class LoginUserOptionsAdapter extends BaseAdapter {

	private final Context context;
	private final Handler handler;
	private final List<String> accounts;

	public LoginUserOptionsAdapter(Context context, Handler handler, List<String> accounts) {
		this.context = context;
		this.handler = handler;
		this.accounts = accounts;
	}

	@Override
	public int getCount() {
		// A null list shows no rows.
		return accounts == null ? 0 : accounts.size();
	}

	@Override
	public String getItem(int position) {
		return accounts.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View view, ViewGroup parent) {
		// A recycled view is reused as is; its first child is the name and its second the delete
		// label, as built below.
		LinearLayout row = (LinearLayout) view;
		if (row == null) {
			row = new LinearLayout(context);
			row.setGravity(Gravity.CENTER_VERTICAL);
			TextView name = new TextView(context);
			name.setPadding(20, 20, 20, 20);
			name.setTextColor(0xff222222);
			row.addView(name, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
			TextView delete = new TextView(context);
			delete.setText(R.string.h23_delete);
			delete.setPadding(20, 20, 20, 20);
			delete.setTextColor(0xffcc3333);
			row.addView(delete);
		}
		TextView name = (TextView) row.getChildAt(0);
		name.setText(accounts.get(position));
		// Listeners are set on every bind, because a recycled row would otherwise report the
		// position of the account it showed before.
		name.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				send(1, "selIndex", position);
			}
		});
		row.getChildAt(1).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				send(2, "delIndex", position);
			}
		});
		return row;
	}

	private void send(int what, String key, int position) {
		// The position travels in a Bundle under the given key; for example, tapping the third
		// account's delete label sends what 2 with delIndex 2.
		Message msg = handler.obtainMessage(what);
		Bundle data = new Bundle();
		data.putInt(key, position);
		msg.setData(data);
		handler.sendMessage(msg);
	}
}
