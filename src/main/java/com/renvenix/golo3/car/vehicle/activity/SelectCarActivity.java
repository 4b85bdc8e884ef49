/*
 * Shows a searchable list of entries passed in under the "data" extra and returns the tapped one
 * as the result "data". Each entry is a map: "name_zh" is shown under a Chinese default locale and
 * "name" otherwise. Typing filters on "name_zh" and its pinyin by swapping the adapter's list
 * through setData, while datas keeps the full set.
 */
package com.renvenix.golo3.car.vehicle.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.renvenix.golo.mobilediag.R;
import com.renvenix.golo3.control.BaseActivity;
import com.renvenix.golo3.tools.CommonUtils;
import com.renvenix.golo3.tools.GoloActivityManager;
import com.renvenix.golo3.tools.StringUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;

public class SelectCarActivity extends BaseActivity implements View.OnClickListener{

	private LinearLayout leftBtn ;
	private ListView listview ;
	private ArrayList<HashMap<String, Object>>datas;
	private EditText searchEdt;
	private MyAdapter adapter;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// The extra must be a list of maps, and every map needs a "name_zh" value for search and
		// display.
		datas=(ArrayList<HashMap<String, Object>>) this.getIntent().getExtras().get("data");
		this.initview();
	}
	
	private void initview()
	{
		View titleView=View.inflate(this, R.layout.select_car_main, null);
		View bodyView=View.inflate(this, R.layout.select_car_body, null);
		
		this.initAllView(titleView, bodyView);
	
		this.leftBtn=(LinearLayout) titleView.findViewById(com.renvenix.golo3.map.R.id.title_left_layout) ;
		this.leftBtn.setOnClickListener(this);
		this.searchEdt=(EditText) titleView.findViewById(R.id.search_input_text);
		listview=(ListView) bodyView.findViewById(R.id.list_dialog_listview);
		adapter= new MyAdapter(datas);
		listview.setAdapter(adapter);
		searchEdt.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				// Input containing special characters is ignored and leaves the current list as it
				// is. An empty key restores the full list.
				String key=searchEdt.getText().toString().trim();
				if(!(StringUtils.hasSpecialCharacter(key)))
				{
					if(!CommonUtils.isEmpty(key))
					{
						ArrayList<HashMap<String, Object>> searchdata = new ArrayList<HashMap<String, Object>>() ;
						for (int i = 0; i < datas.size(); i++) {
							 // An entry matches when name_zh contains the key, or its pinyin does,
							 // first as typed and then ignoring case. For example, the key "BAO"
							 // against pinyin "baoma" fails the second test and passes the third.
							 String pinyin=StringUtils.getPingYin(datas.get(i).get("name_zh").toString());
							 
							 if (datas.get(i).get("name_zh").toString().contains(key)) 
							 {
								
							     searchdata.add(datas.get(i));
							     
							  }else if (pinyin.contains(key)) {
								searchdata.add(datas.get(i));
							   }else if (pinyin.toUpperCase().contains(key.toUpperCase())) {
								   searchdata.add(datas.get(i));
							  }
						}
						 adapter.setData(searchdata);
					}else
					{
						 adapter.setData(datas);
					}
				}
				
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
				
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				
			}
		});
		
		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				
				Intent intent =new Intent();
				// take the row from the adapter, which may hold a filtered list
				intent.putExtra("data", (Serializable) adapter.getItem(arg2));
				setResult(RESULT_OK, intent);
				GoloActivityManager.create().finishActivity();
				
			}
		});
		
	}
	
	/**
	 * Returns a new list holding the same maps in the same order.
	 */
	private ArrayList<HashMap<String, Object>> filledData(
			ArrayList<HashMap<String, Object>> data) {
		ArrayList<HashMap<String, Object>> mSortList = new ArrayList<HashMap<String, Object>>();
		for (HashMap<String, Object> c : data) {
			// 汉字转换成拼音
			String pinyin = StringUtils.getPingYin(c.get("name_zh").toString());
			String sortString = pinyin.substring(0, 1).toUpperCase();
			mSortList.add(c);
		}
		return mSortList;

	}
	
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case com.renvenix.golo3.map.R.id.title_left_layout:
			// The back button closes the screen without setting a result.
			GoloActivityManager.create().finishActivity();
			break;

		default:
			break;
		}
	}
	
	class MyAdapter extends BaseAdapter{
		private ArrayList<HashMap<String, Object>>data;
		public MyAdapter(ArrayList<HashMap<String, Object>>data)
		{
			this.data= data;
		}
		/**
		 * Replaces the list reference without copying, then redraws. Filtering never changes datas
		 * itself.
		 */
		public void setData(ArrayList<HashMap<String, Object>>data)
		{
			this.data=data;
			notifyDataSetChanged();
		}

		@Override
		public int getCount() {
			// Null or empty data shows no rows.
			return (data!=null && !data.isEmpty())?data.size():0;
		}

		@Override
		public Object getItem(int position) {
			return data.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Row views are reused through the tag holder, so findViewById runs once per inflated
			// row.
			MyHolder myHolder = null;
			if(convertView ==null)
			{
				convertView=LayoutInflater.from(context).inflate(R.layout.list_simple_txt_white_bg, null);
				myHolder =new MyHolder();
				myHolder.tvContent = (TextView)convertView.findViewById(R.id.txtContent);
				convertView.setTag(myHolder);
			}else {
				myHolder = (MyHolder) convertView.getTag();
			}
			
			 // Compares only the language part of the locale, so any Chinese default locale shows
			 // name_zh.
			 if (Locale.CHINESE.getLanguage().equals(Locale.getDefault().getLanguage())) {
				 myHolder.tvContent.setText(data.get(position).get("name_zh").toString());
			} else {
				myHolder.tvContent.setText(data.get(position).get("name").toString());
			}
			return convertView;
		}
	}
	class MyHolder
	{
		TextView tvContent;
	}
}
