/*
 * Lets the user pick or type a profession and returns it to the calling screen. A list of
 * professions for the current language is fetched through PersonalInformationInterface and shown
 * in a grid. Tapping an entry copies its text into the edit field and highlights that cell. The
 * title bar's confirm button returns the trimmed text as the "profession" extra with RESULT_OK,
 * and blank input gets a toast instead.
 */
package com.renvenix.golo3.self.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;
import android.widget.Toast;

import com.renvenix.golo.mobilediag.R;
import com.renvenix.golo3.control.BaseActivity;
import com.renvenix.golo3.interfaces.im.mine.interfaces.PersonalInformationInterface;
import com.renvenix.golo3.message.HttpResponseEntityCallBack;
import com.renvenix.golo3.tools.GoloActivityManager;
import com.renvenix.golo3.tools.LanguageUtils;

import java.util.ArrayList;

public class ProfessionAty extends BaseActivity {
	private ArrayList<String> al_profession;
	private GridView profession_gridview;
	private EditText etxtProfession;
	private String profession;
	ProfessionAdapter cgca;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initView(getString(R.string.personal_infomation_profession), R.layout.profession_gridview,
				new int[] { com.renvenix.golo3.map.R.drawable.titlebar_sure_icon });
		// Only a placeholder until the fetched list replaces it, and the grid does not use it.
		if (al_profession == null) {
			al_profession = new ArrayList<String>();
		}
		initData();
	}

	/**
	 * 初始化数据
	 */
	private void initData() {
		profession_gridview = (GridView) findViewById(R.id.gvProfession);
		etxtProfession = (EditText) findViewById(R.id.etxtProfession);
		PersonalInformationInterface pi = new PersonalInformationInterface(this);
		pi.getProfession(LanguageUtils.getLanguage(), new HttpResponseEntityCallBack<ArrayList<String>>() {
			@Override
			public void onResponse(int stateCode, int cmdCode, int code, String msg, ArrayList<String> result) {
				// An adapter is set only for stateCode 4. On any other reply the grid stays empty,
				// but typing a profession still works.
				if (stateCode == 4) {
					al_profession = result;
					cgca = new ProfessionAdapter(ProfessionAty.this, al_profession);
					profession_gridview.setAdapter(cgca);
				}
			}
		});
	}

	@Override
	protected void rightClick(int index) {
		super.rightClick(index);
		switch (index) {
		// Index 0 is the single confirm icon passed to initView in onCreate.
		case 0:// 确定
			profession = etxtProfession.getText().toString();
			// Whitespace-only input counts as empty. For example, "  " is rejected, while " Driver
			// " is returned as "Driver".
			if (!profession.trim().equals("")) {
				Intent professionIntent = new Intent();
				professionIntent.putExtra("profession", profession.trim());
				setResult(RESULT_OK, professionIntent);
				GoloActivityManager.create().finishActivity();
			} else {
				Toast.makeText(this, R.string.no_profession_selected, Toast.LENGTH_SHORT).show();
			}
			break;
		}
	}

	class ProfessionAdapter extends BaseAdapter {
		/**
		 * -2 matches no position, so no cell starts highlighted.
		 */
		private int lastClickPosition = -2;
		/**
		 * Holds the list passed in, which hides the activity's own field of the same name.
		 */
		private ArrayList<String> al_profession = null;
		private LayoutInflater inflater = null;
		private Context mcontext;

		public ProfessionAdapter(Context mcontext, ArrayList<String> al_profession) {
			this.al_profession = al_profession;
			this.mcontext = mcontext;
			inflater = LayoutInflater.from(mcontext);
		}

		@Override
		public int getCount() {
			return al_profession.size();
		}

		@Override
		public Object getItem(int position) {
			// Returns the position, not the profession text.
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		protected class GridViewItem {
			private TextView txtProfessionName;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			GridViewItem item;
			if (convertView == null) {
				item = new GridViewItem();
				convertView = inflater.inflate(R.layout.profession_gridview_item, null);
				item.txtProfessionName = (TextView) convertView.findViewById(R.id.txtProfessionName);
				convertView.setTag(item);
			} else {
				item = (GridViewItem) convertView.getTag();
			}
			if (al_profession != null && al_profession.size() > 0) {
				item.txtProfessionName.setText(al_profession.get(position));
				final GridViewItem holder = item;
				holder.txtProfessionName.setOnClickListener(new android.view.View.OnClickListener() {
					@Override
					public void onClick(View v) {
						holder.txtProfessionName.setSelected(true);
						// Stores the chosen position, fills the field, moves the cursor to the end
						// and redraws. The redraw lets every visible cell recompute its highlight.
						lastClickPosition = position;
						etxtProfession.setText(holder.txtProfessionName.getText().toString());
						etxtProfession.setSelection(holder.txtProfessionName.getText().toString().length());
						notifyDataSetChanged();
					}
				});
				// Recomputed on every getView, because recycled cells would otherwise keep a
				// previous cell's selected state and background.
				if (lastClickPosition != position) {
					item.txtProfessionName.setSelected(false);
					item.txtProfessionName.setBackgroundResource(R.drawable.textview_gray_border_normal);
				} else {
					item.txtProfessionName.setSelected(true);
					item.txtProfessionName.setBackgroundResource(R.drawable.textview_gray_border_pressed);
				}
			}
			return convertView;
		}
	}
}
