/*
 * Lets the user pick limit-line cities. onCreate calls initData, which fetches the cities for the
 * device language; its success callback sizes checkStatus to the list and calls updateView, which
 * binds the adapter and then fetches the user's saved city codes to pre-check boxes. cities and
 * checkStatus are parallel by position and shared with the adapter, which writes user toggles into
 * checkStatus and sets isChanged. The confirm button sends the checked codes, and back, the left
 * button and a successful save all finish with RESULT_OK and an is_setted flag for
 * SubscriptionSettingActivity.
 */
package com.renvenix.golo3.setting.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.renvenix.golo.mobilediag.R;
import com.renvenix.golo3.control.BaseActivity;
import com.renvenix.golo3.interfaces.im.mine.interfaces.SubscriptionInterface;
import com.renvenix.golo3.interfaces.im.mine.model.RegionEntity;
import com.renvenix.golo3.message.HttpResponseCallBack;
import com.renvenix.golo3.message.HttpResponseEntityCallBack;
import com.renvenix.golo3.tools.GoloActivityManager;
import com.renvenix.golo3.tools.StringUtils;
import com.renvenix.golo3.tools.Utils;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class LimitLineCityListActivity extends BaseActivity {
	private ArrayList<RegionEntity> cities;
	private ListView cityList;
	private LimitLineCityAdapter adapter;
	/**
	 * checkStatus[i] tells whether cities.get(i) is checked; it is null until the city list
	 * arrives.
	 */
	private boolean[] checkStatus;
	/**
	 * Turns true on the first user toggle and gates rightClick.
	 */
	private boolean isChanged;
	private SubscriptionInterface subscriptionInterface;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		int[] resIds = { com.renvenix.golo3.map.R.drawable.titlebar_sure_icon };
		initView(R.string.select_city, R.layout.subscription_setting_limit_city_list, resIds);
		cityList = (ListView) findViewById(R.id.card_limit_city_list);
		initData();
	}

	/**
	 * 获取当提所有的城市
	 */
	private void initData() {
		subscriptionInterface = new SubscriptionInterface(this);
		if (Utils.isNetworkAccessiable(this)) {
			subscriptionInterface.getAllLimitLineCities(Locale.getDefault().getLanguage(),
					new HttpResponseEntityCallBack<List<RegionEntity>>() {
						@Override
						public void onResponse(int stateCode, int cmdCode, int code, String msg,
								List<RegionEntity> result) {
							// Only a reply with stateCode 4, code 0 and a non-null list is used;
							// otherwise no adapter is set and rightClick returns at once. The cast
							// requires the delivered list to be an ArrayList.
							if (stateCode == 4 && code == 0 && result != null) {
								cities = (ArrayList<RegionEntity>) result;
								checkStatus = new boolean[cities.size()];
								updateView();
							}
						}
					});
		} else {
			Toast.makeText(this, R.string.network_ineffective, Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * 更新列表
	 */
	private void updateView() {
		// The adapter is created only after cities is set, because getCount and getView read it
		// without a null check.
		adapter = new LimitLineCityAdapter();
		cityList.setAdapter(adapter);
		if (Utils.isNetworkAccessiable(this)) {
			subscriptionInterface.getUserLimitLineCity(new HttpResponseEntityCallBack<String>() {

				@Override
				public void onResponse(int stateCode, int cmdCode, int code, String msg, String result) {
					// Saved codes arrive as one comma-separated string that setString matches
					// against the city codes.
					if (stateCode == 4 && code == 0 && result != null) {
						adapter.setString(result);
						isSetted = true;
					} else {
						isSetted = false;
					}
				}
			});
		} else {
			Toast.makeText(this, R.string.network_ineffective, Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * Returned as is_setted by all three finish paths; it starts false and is set by the
	 * saved-city fetch or by a successful save.
	 */
	private boolean isSetted = false;

	@Override
	public void onBackPressed() {
		Intent intent = new Intent(this, SubscriptionSettingActivity.class);
		intent.putExtra("is_setted", isSetted);
		setResult(RESULT_OK, intent);
		GoloActivityManager.create().finishActivity();
	}

	@Override
	protected void leftClick() {
		Intent intent = new Intent(this, SubscriptionSettingActivity.class);
		intent.putExtra("is_setted", isSetted);
		setResult(RESULT_OK, intent);
		GoloActivityManager.create().finishActivity();
	}

	@Override
	protected void rightClick(int index) {
		String ccodes = "";
		// Nothing is sent when the lists have not loaded or no box was toggled.
		if (checkStatus == null || checkStatus.length < 1 || !isChanged) {
			return; // 空数组或者状态没有发生变化
		} else {
			// Checked codes are joined with a trailing comma that is trimmed later: checked
			// positions 0 and 2 with codes A, B, C give "A,C," and then "A,C".
			for (int i = 0; i < checkStatus.length; i++) {
				if (checkStatus[i]) {
					ccodes += cities.get(i).getCode();
					ccodes += ",";
				}
			}

		}
		// If every box is unchecked the string is empty, no request is made and the screen stays
		// open.
		if (!StringUtils.isEmpty(ccodes)) {
			ccodes = ccodes.substring(0, ccodes.length() - 1);
			if (Utils.isNetworkAccessiable(this)) {
				subscriptionInterface.setCardLimitCity(ccodes, new HttpResponseCallBack() {
					@Override
					public void onResponse(int stateCode, int cmdCode, int code, String msg) {
						// Only on success does the screen close with is_setted true; a failure
						// keeps it open with the current choices.
						if (stateCode == 4 && code == 0) {
							Toast.makeText(LimitLineCityListActivity.this, R.string.change_success, Toast.LENGTH_SHORT)
									.show();
							isSetted = true;
							Intent intent = new Intent(LimitLineCityListActivity.this,
									SubscriptionSettingActivity.class);
							intent.putExtra("is_setted", isSetted);
							setResult(RESULT_OK, intent);
							GoloActivityManager.create().finishActivity();
						} else {
							Toast.makeText(LimitLineCityListActivity.this, R.string.set_fail, Toast.LENGTH_SHORT)
									.show();
						}
					}
				});
			} else {
				Toast.makeText(this, R.string.network_ineffective, Toast.LENGTH_SHORT).show();
			}
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// subscriptionInterface is created in initData, which onCreate calls, so it is set by now.
		subscriptionInterface.destroy();
	}

	/**
	 * 适配器
	 * 
	 */
	class LimitLineCityAdapter extends BaseAdapter {
		private String[] tempStrings = null;

		/**
		 * 处理需要默认选中的城市
		 * @param response 默认选中的城市字符串
		 */
		public void setString(String response) {
			if (response != null) {
				tempStrings = response.split(",");
				// A city is pre-checked when its code is in the saved list.
				for (int p = 0; p < cities.size(); p++) {
					for (int i = 0; i < tempStrings.length; i++) {
						if (tempStrings[i].equals(cities.get(p).getCode())) {
							checkStatus[p] = true;
							break;
						}
					}
				}
			}
			notifyDataSetChanged();
		}

		@Override
		public int getCount() {
			return cities.size();
		}

		@Override
		public Object getItem(int position) {
			return cities.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			final ViewHolder holder;
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = LayoutInflater.from(LimitLineCityListActivity.this)
						.inflate(R.layout.limit_line_city_list_item, null);
				holder.cityName = (TextView) convertView.findViewById(R.id.card_limit_city_name);
				holder.checkBox = (CheckBox) convertView.findViewById(R.id.card_limit_city_check);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			holder.cityName.setText(cities.get(position).getDisplay());
			// Replaced on every bind so a recycled view never writes to its former position. It is
			// cleared while the box is bound from checkStatus, so binding never sets isChanged.
			holder.checkBox.setOnCheckedChangeListener(null);
			holder.checkBox.setChecked(checkStatus[position]);
			holder.checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

				@Override
				public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
					isChanged = true;
					checkStatus[position] = isChecked;
				}
			});

			return convertView;
		}

		class ViewHolder {
			TextView cityName;
			CheckBox checkBox;
		}
	}
}
