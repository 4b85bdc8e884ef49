/*
 * A dialog that shows a list of HashMap rows, each labelled by its "name_zh" value, and reports
 * the tapped row to a ListDialogListener. The row list is held by reference and read on every
 * adapter call. A tap reports the position and its row, then cancels the dialog. onStart sets the
 * width to 90% of the screen and caps the height only for lists longer than eight rows.
 */
package com.renvenix.golo3.diag;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.renvenix.golo.mobilediag.R;
import com.renvenix.golo3.tools.WindowUtils;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 列表选择对话框
 */
public class ListDialog extends Dialog {
	private ListDialogListener listener;
	private ListView listview;
	/**
	 * Each row must hold a non-null "name_zh" value, because getView calls toString on it.
	 */
	private ArrayList<HashMap<String, Object>> datas;
	private Context context;
	private ImageView imageClose;
	private TextView tvTitle;
	private ProgressBar progressBar;

	public interface ListDialogListener {
		public void onItemClick(int position, Object object);
	}

	public ListDialog(Context context, ListDialogListener listener,
			ArrayList<HashMap<String, Object>> datas) {
		this(context, 0, listener, datas);
	}

	public ListDialog(Context context, int theme, ListDialogListener listener,
			ArrayList<HashMap<String, Object>> datas) {
		// The theme argument is passed along by the other constructor, but R.style.DialogStyle is
		// always applied.
		super(context, R.style.DialogStyle);
		this.listener = listener;
		this.datas = datas;
		this.context = context;
		this.setCanceledOnTouchOutside(false);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.list_dialog_layout);
		findViews();
	}

	private void findViews() {
		listview = (ListView) findViewById(R.id.list_dialog_listview);
		imageClose = (ImageView) findViewById(R.id.list_dialog_img_close);
		tvTitle = (TextView) findViewById(R.id.list_dialog_title);
		progressBar = (ProgressBar) findViewById(R.id.listdialog_base_progress);
		imageClose.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				cancel();
			}
		});

		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The listener is called before the dialog closes, and it receives the row map as
				// the Object.
				listener.onItemClick(position, datas.get(position));
				cancel();

			}
		});
		// With a null list no adapter is set and the list stays empty.
		if (datas != null) {
			listview.setAdapter(new MyAdapter());
		}
	}

	public void setCloseVisible(int visible) {
		imageClose.setVisibility(visible);
	}

	public void setTitleVisible(int visible) {
		tvTitle.setVisibility(visible);
	}

	public void setTitle(String value) {
		tvTitle.setText(value);
	}

	/**
	 * The progress bar and the list are shown in turn, so a visible bar hides the list and any
	 * other value shows the list.
	 */
	public void setProgressBarVisible(int visible) {
		progressBar.setVisibility(visible);
		listview.setVisibility(visible == View.VISIBLE ? View.GONE : View.VISIBLE);
	}

	@Override
	protected void onStart() {
		super.onStart();
		int[] screenWH = WindowUtils.getScreenWidthAndHeight();
		int width = screenWH[0];
		int height = screenWH[1];
		width = width * 9 / 10;

		WindowManager.LayoutParams params = getWindow().getAttributes();
		params.width = width;

		// More than eight rows caps the height at 4/5 of the screen, for example 1600 of 2000
		// pixels, so the list scrolls. Shorter lists wrap their content.
		if (datas != null && datas.size() > 8) {
			params.height = height * 4 / 5;
		} else {
			params.height = WindowManager.LayoutParams.WRAP_CONTENT;
		}

		getWindow().setAttributes(params);
	}

	class MyAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return datas.size();
		}

		@Override
		public Object getItem(int item) {
			return datas.get(item);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			MyHolder myHolder = null;
			// A recycled row view keeps its MyHolder in the view tag, so findViewById runs only
			// when a row is first inflated.
			if (convertView == null) {
				convertView = LayoutInflater.from(context).inflate(
						R.layout.list_simple_txt_white_bg, null);
				myHolder = new MyHolder();
				myHolder.tvContent = (TextView) convertView
						.findViewById(R.id.txtContent);
				convertView.setTag(myHolder);
			} else {
				myHolder = (MyHolder) convertView.getTag();
			}
			HashMap<String, Object> item = datas.get(position);
			myHolder.tvContent.setText(item.get("name_zh").toString());
			return convertView;
		}

	}

	/**
	 * Caches the row's text view for reuse.
	 */
	class MyHolder {
		TextView tvContent;
	}
}
