/*
 * Lets the user pick a currency from a resource list and saves the choice to the server. init
 * reads the current unit from CommonInfoManager, finds its index in the monetary_unit string
 * array, and copies flag drawable IDs from a parallel typed array. The adapter draws one
 * radio-button row per currency, and checking a row updates selectedItem. The title bar confirm
 * button sends currency[selectedItem] through CommonInterface. On resultCode 0 it stores the unit
 * in per-user SharedPreferences, returns it in the result intent under "monetary_unit" and
 * finishes.
 */
package com.renvenix.golo3.setting.activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.TypedArray;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CompoundButton;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.renvenix.golo.mobilediag.R;
import com.renvenix.golo3.business.im.mine.logic.CommonInfoManager;
import com.renvenix.golo3.config.ApplicationConfig;
import com.renvenix.golo3.control.BaseActivity;
import com.renvenix.golo3.interfaces.im.mine.interfaces.CommonInterface;
import com.renvenix.golo3.message.HttpResponseCallBack;
import com.renvenix.golo3.tools.GoloActivityManager;
import com.renvenix.golo3.tools.Singlton;
import com.renvenix.golo3.tools.Utils;

/**
 * 货币单位/标准
 */

public class MonetaryUnitStandardsActivity extends BaseActivity {
    private ListView listView;
    private MyAdapter adapter;
    /**
     * Stays -1 when the stored unit matches no currency entry; confirm then closes the screen
     * without sending a request.
     */
    private int selectedItem = -1;
	private CommonInterface commonInterface;
	private SharedPreferences sp;
	private String[] currency;
	private int[] nationalFlags;
    String unit;
    private static final int SET_MONETARY_SUCCESSED = 1;
    private static final int SET_MONETARY_FAILED = 0;
    

	CommonInfoManager commonInfoManager;
		
    

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		super.initView(R.string.monetary_unit,R.layout.im_monetary_unit,
				new int[] {com.renvenix.golo3.map.R.drawable.titlebar_sure_icon});
		init();
	}

	private void init() {
		listView=(ListView) findViewById(R.id.monetary_unit_list);
		commonInterface = new CommonInterface(ApplicationConfig.context);
		// The preferences file is per user, named by the user id followed by "setting".
		sp = getSharedPreferences(ApplicationConfig.getUserId() + "setting", Context.MODE_PRIVATE);
		//获取单位及其索引
		unit = Singlton.getInstance(CommonInfoManager.class).getMonetaryUnit();
		currency = getResources().getStringArray(R.array.monetary_unit);		
		// The loop does not break, so if several entries equal the unit, the last matching index
		// wins.
		for (int i = 0; i < currency.length; i++) {
			if (currency[i].equals(unit)) {
				selectedItem = i;
			}
		}

		//获取国旗ID
		TypedArray ar = getResources().obtainTypedArray(R.array.national_flags);
		int len = ar.length();
		nationalFlags = new int[len];
		for (int i = 0; i < len; i++) {
			// An entry that is not a resource reference yields 0.
			nationalFlags[i] = ar.getResourceId(i, 0);
		}
		// The IDs are already copied into nationalFlags, so the TypedArray can be released here
		// and must not be read afterwards.
		ar.recycle();
		adapter = new MyAdapter();
		listView.setAdapter(adapter);
		listView.setSelection(selectedItem);

	}

	@Override
	protected void rightClick(int id) {
		super.rightClick(id);
		// 只有一个标题栏按钮，总是执行确认
		switch (0) {
		case 0:
			// No unit matched or was chosen, so the screen closes without contacting the server.
			if (selectedItem == -1) {
				GoloActivityManager.create().finishActivity(this);
				break;
			}
			if (Utils.isNetworkAccessiable(MonetaryUnitStandardsActivity.this)) {
				// The callback reads selectedItem when the response arrives, so it uses whatever
				// row is selected at that moment.
				commonInterface.setMonetaryUnit(currency[selectedItem],new HttpResponseCallBack() {
					@Override
					public void onResponse(int action, int id, int resultCode, final String desc) {
						// Action 3 is treated as a failed request and action 4 as a completed
						// response whose resultCode decides the outcome; other actions are
						// ignored.
						switch (action) {
						case 3:
							Toast.makeText(MonetaryUnitStandardsActivity.this,R.string.set_fail, Toast.LENGTH_LONG).show();
							break;
						case 4:
							// Only resultCode 0 counts as success: the unit is committed locally
							// under "currency", then handed back to the caller through setResult
							// before finishing.
							if ("0".equals(String.valueOf(resultCode))) {
								Toast.makeText(MonetaryUnitStandardsActivity.this,R.string.change_success, 1000).show();
							    sp.edit().putString("currency", currency[selectedItem]).commit();
							    
							    Intent intent = new Intent();
							    intent.putExtra("monetary_unit", currency[selectedItem]);
							    setResult(RESULT_OK, intent);
							    
								GoloActivityManager.create().finishActivity(MonetaryUnitStandardsActivity.this);									
							}else {
								Toast.makeText(MonetaryUnitStandardsActivity.this,R.string.set_fail, Toast.LENGTH_LONG).show();
							}
							break;
						}
					}
				});				
			}else{
				Toast.makeText(this, R.string.pleasechecknet, Toast.LENGTH_LONG).show();
			}	
			break;
		}
	}

    @Override
    protected void onDestroy() {
    	super.onDestroy();
    }
	/**
	 * 适配器
	 */
	class MyAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return currency.length;
		}

		@Override
		public Object getItem(int position) {
			return currency[position];
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup viewGroup) {

			final ViewHolder holder;
			if (convertView == null) {
				holder = new ViewHolder();
				// Rows are inflated only when there is no recycled view; the holder is stored as
				// the tag so reused rows skip findViewById.
				convertView = inflater.inflate(R.layout.im_monetary_unit_item, null);

				holder.title = (TextView) convertView.findViewById(R.id.tv_title);
				holder.layout = (RelativeLayout) convertView.findViewById(R.id.layout_unit);
				holder.monetary_unit = (TextView) convertView.findViewById(R.id.tv_unit);
				holder.rb = (RadioButton) convertView.findViewById(R.id.rb_unit);
				convertView.setTag(holder);
			} else {
				holder = ((ViewHolder) convertView.getTag());
			}

			holder.monetary_unit.setText(getItem(position).toString());
			holder.monetary_unit.setCompoundDrawablesWithIntrinsicBounds(resources.getDrawable(nationalFlags[position]), null, null, null);

			// Rows 0 to 5 fall under the common currency heading and rows from 6 under the other
			// currency heading, so the title shows only on rows 0 and 6.
			if (position == 0 || position == 6) {
				holder.title.setVisibility(View.VISIBLE);
				if (position == 0) {
					holder.title.setText(R.string.common_currency);
				} else {
					holder.title.setText(R.string.other_currency);
				}
				holder.layout.setBackgroundResource(com.renvenix.golo3.business.R.color.white);
			} else {
				holder.title.setVisibility(View.GONE);
				if (position == 5 || position == getCount() - 1) {
					holder.layout.setBackgroundResource(com.renvenix.golo3.business.R.color.white);
				} else {
					holder.layout.setBackgroundResource(com.renvenix.golo3.business.R.color.white);
				}

			}

            // The listener is attached before setChecked below, so setting the button fires it.
            // The check on position and isChecked stops that from changing the selection. For
            // example, with selectedItem 3, row 3 calls setChecked(true) with position equal to
            // selectedItem, and nothing happens.
            holder.rb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
				
				@Override
				public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
					if (selectedItem != position && isChecked) {
						selectedItem = position;
						// Redrawing every row unchecks the previously selected radio button, so
						// only one row is checked at a time.
						notifyDataSetChanged();
					}					
				}
			});

			if (position == selectedItem) {				
				holder.rb.setChecked(true);
			} else {
				holder.rb.setChecked(false);
			}
			
			return convertView;
		}

		class ViewHolder {
			TextView monetary_unit;
			TextView title;
			RelativeLayout layout;
			RadioButton rb;
		}

	}


}
