/*
 * A reusable pop-up dialog that shows a title over a plain list of strings and passes item taps to
 * a caller's listener. The nested Builder collects the title, the entries and the listener, and
 * create() inflates the layout, attaches a DialogAdapter to the list and returns the dialog.
 * DialogAdapter renders each entry as a white single-line TextView built in code, reusing recycled
 * rows through a view holder. The Builder keeps the dialog it created, so dismissDialog can close
 * it later.
 */
package com.renvenix.golo3.view;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.res.TypedArray;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.renvenix.golo3.business.R;
import com.renvenix.golo3.tools.WindowUtils;

/**
 * 公用弹出对话框
 *
 */
@SuppressWarnings("deprecation")
public class AlertDialogView extends Dialog {
	public AlertDialogView(Context context, int theme) {
		super(context, theme);
	}

	public AlertDialogView(Context context) {
		super(context);
	}

	/**
	 * Builder setters can be called in any order before create(), because create() reads all
	 * fields at that point and pushes the list into the adapter again.
	 */
	public static class Builder {
		private Context context;
		private String title;
		private String[] list;
		private ListView listView;
		private DialogAdapter adapter;
		private AdapterView.OnItemClickListener listener;
		private AlertDialogView dialog;

		public Builder(Context context) {
			this.context = context;
			adapter = new DialogAdapter(context);
		}

		public Builder setTitle(String title) {
			this.title = title;
			return this;
		}

		/**
		 * Resolves a string resource id; the cast assumes the resource is plain text.
		 */
		public Builder setTitle(int title) {
			this.title = (String) context.getText(title);
			return this;
		}

		public Builder setContent(String[] list) {
			this.list = list;
			adapter.setData(list);
			return this;
		}

		/**
		 * Reads an array resource whose items are string resource ids and turns each one into its
		 * text. A missing or empty array sets the list to null, which gives zero rows.
		 */
		public Builder setContent(int arrayList) {
			TypedArray ar = context.getResources().obtainTypedArray(arrayList);
			if (ar == null || ar.length() < 1) {
				if (ar != null) {
					ar.recycle();
				}
				list = null;
				return this;
			}
			int len = ar.length();
			String[] temp = new String[len];
			for (int i = 0; i < len; i++) {
				temp[i] = context.getString(ar.getResourceId(i, 0));
			}
			ar.recycle();
			list = temp;
			return this;
		}

		public Builder setOnItemClick(AdapterView.OnItemClickListener onItemClick) {
			this.listener = onItemClick;
			return this;
		}

		/**
		 * Does nothing if create() has not run yet.
		 */
		public void dismissDialog() {
			if (dialog != null) {
				dialog.dismiss();
			}
		}

		/**
		 * 创建视图
		 */
		@SuppressLint("InflateParams")
		public AlertDialogView create() {
			// Uses the friends_dialog theme and sets the content width to four fifths of the
			// screen, for example 1080 px gives 864 px.
			LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			dialog = new AlertDialogView(context, com.renvenix.golo.mobilediag.R.style.friends_dialog);
			View layout = inflater.inflate(com.renvenix.golo.mobilediag.R.layout.friends_dialog_layout, null);
			AbsListView.LayoutParams params = new AbsListView.LayoutParams(AbsListView.LayoutParams.FILL_PARENT, AbsListView.LayoutParams.WRAP_CONTENT);
			params.width = WindowUtils.getScreenWidthAndHeight()[0] * 4 / 5;
			dialog.addContentView(layout, params);
			((TextView) layout.findViewById(com.renvenix.golo.mobilediag.R.id.friends_title_dialog)).setText(title);
			listView = (ListView) layout.findViewById(com.renvenix.golo.mobilediag.R.id.friend_list_dialog);
			listView.setAdapter(adapter);
			// Reapplies the list here because the resource-based setContent only stores it and
			// does not update the adapter.
			adapter.setData(list);
			listView.setOnItemClickListener(listener);
			dialog.setContentView(layout, params);
			return dialog;
		}
	}

	/**
	 * Adapter over a plain string array. A null array counts as zero rows, and the position is
	 * used as the item id.
	 */
	public static class DialogAdapter extends BaseAdapter {
		private Context context;
		private String[] list;

		public void setData(String[] list) {
			this.list = list;
			this.notifyDataSetChanged();
		}

		public DialogAdapter(Context context) {
			this.context = context;

		}

		@Override
		public int getCount() {
			return list == null ? 0 : list.length;
		}

		@Override
		public String getItem(int position) {
			return list == null ? null : list[position];
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@SuppressLint("Recycle")
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder = null;
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = new TextView(context);

				((TextView) convertView).setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
				((TextView) convertView).setTextColor(context.getResources().getColor(R.color.white));
				((TextView) convertView).setBackgroundResource(com.renvenix.golo.mobilediag.R.drawable.black_item_bg_selector);
				((TextView) convertView).setPadding(WindowUtils.dip2px(20), WindowUtils.dip2px(10), 0,
						WindowUtils.dip2px(10)); // 设置内边距
				((TextView) convertView).setSingleLine(true); // 不换行
				AbsListView.LayoutParams params = new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.WRAP_CONTENT);
				convertView.setLayoutParams(params);
				holder.item = (TextView) convertView;
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			String entity = getItem(position);
			// Only non-null entries set the text of the row.
			if (entity != null) {
				holder.item.setText(entity);
			}
			return convertView;
		}

		class ViewHolder {
			private TextView item;
		}
	}
}
