/*
 * Shows a list of emergency requests in a ListView, one row per EmergencyMy held in an internal
 * list. Callers fill the list with setData, flag one entry as grabbed by id with updateList, or
 * empty it with clearList, and each of these calls notifyDataSetChanged so the view redraws.
 * getView reuses rows through a ViewHolder kept in the view tag and writes a title, a publish date
 * and an amount into the one_key_order_item layout.
 */
package com.renvenix.golo3.map.activity.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.renvenix.golo.mobilediag.R;
import com.renvenix.golo3.interfaces.map.model.EmergencyMy;
import com.renvenix.golo3.interfaces.map.model.EmyConfiguration;
import com.renvenix.golo3.tools.DateUtil;
import com.renvenix.golo3.tools.StringUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * @Description: 紧急求救列表
 */
public class EmergencyAdapter extends BaseAdapter{

	private Context mContext;

	/**
	 * The adapter owns this list and never replaces it, so getEmys hands out the same list the
	 * rows are drawn from.
	 */
	private List<EmergencyMy> emys= new ArrayList<>();

	private LayoutInflater inflater = null;


	public EmergencyAdapter(Context mContext) {
		super();
		this.mContext = mContext;
		inflater = LayoutInflater.from(mContext);
	}


	/**
	 * Appends to what is already held rather than replacing it, so call clearList first for a
	 * fresh list.
	 */
	public void setData(List<EmergencyMy> emys) {
		this.emys.addAll(emys);
		this.notifyDataSetChanged();
	}

	/**
	 * Marks only the first entry whose id equals the given id. If none match, the list is
	 * unchanged but a redraw still happens. The stored id is the receiver of equals, so an entry
	 * with a null id throws.
	 */
	public void updateList(String id) {
		for (int i = 0; i < emys.size(); i++) {
			if (emys.get(i).getId().equals(id)) {
				emys.get(i).setIs_grab(1);
				break;
			}
		}
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return emys.size();
	}

	@Override
	public Object getItem(int position) {
		return emys.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the id, so ids change when entries shift.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final EmergencyMy emergencyMy = emys.get(position);
		ViewHolder viewHolder = null;

		// A new row is inflated and its views are looked up once, while a recycled row reuses the
		// holder stored in its tag.
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = inflater.inflate(R.layout.one_key_order_item, null);
			viewHolder.orderTypeTView = (TextView) convertView.findViewById(R.id.order_type);
			viewHolder.orderStatusTView = (TextView) convertView.findViewById(R.id.order_status);
			viewHolder.orderPayBtn = (Button) convertView.findViewById(R.id.order_pay_btn);
			viewHolder.orderIcon = (ImageView) convertView.findViewById(R.id.order_icon);
			viewHolder.orderNameTView = (TextView) convertView.findViewById(R.id.order_name);
			viewHolder.orderBussName = (TextView) convertView.findViewById(R.id.order_buss_name);
			viewHolder.orderPayTimeTView = (TextView) convertView.findViewById(R.id.order_pay_time);
			viewHolder.orderValidTView = (TextView) convertView.findViewById(R.id.order_valid_data);
			viewHolder.orderValueTView = (TextView) convertView.findViewById(R.id.order_value);
			viewHolder.order_list_line = convertView.findViewById(R.id.order_list_line);
			convertView.setTag(viewHolder);
		}else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		// These are reset first because the row may be recycled and still hold values from another
		// entry.
		viewHolder.orderPayBtn.setVisibility(View.GONE);
		viewHolder.orderNameTView.setText("");
		if (emergencyMy.getConfiguration() != null && emergencyMy.getConfiguration().size() > 0) {
			viewHolder.orderNameTView.setText(mContext.getString(R.string.one_key_emergency_title)
				+ "-" + ((EmyConfiguration) emergencyMy.getConfiguration().get(0)).getName());
		}
		// A non-empty tag overrides the configuration name set just above. For example, tag "Tow"
		// gives "<title>-Tow" whatever the first configuration is named.
		if (!StringUtils.isEmpty(emergencyMy.getTag())) {
			viewHolder.orderNameTView.setText(mContext.getString(R.string.one_key_emergency_title)
					+ "-" + emergencyMy.getTag());
		}

		viewHolder.orderStatusTView.setVisibility(View.GONE);
		// The stored time is multiplied by 1000 and passed as milliseconds, so it is read as
		// seconds: 86400 becomes 86400000. The long literal keeps the product from overflowing
		// int.
		viewHolder.orderValidTView.setText(mContext.getString(R.string.published_date)+":"	+ DateUtil.getTimeByMillis(emergencyMy.getTime() * 1000L,"yyyy-MM-dd"));
		viewHolder.orderValueTView.setText(StringUtils.getFormatPriceMoney(emergencyMy.getMoney()));

		return convertView;
	}

	public void clearList() {
		emys.clear();
		notifyDataSetChanged();
	}

	/**
	 * Returns the live list, not a copy, so edits made through it appear only after
	 * notifyDataSetChanged.
	 */
	public List<EmergencyMy> getEmys() {
		return emys;
	}


	class ViewHolder {
		public TextView orderTypeTView;

		public TextView orderStatusTView;

		public Button orderPayBtn;

		public ImageView orderIcon;

		public TextView orderNameTView;

		public TextView orderBussName;

		public TextView orderPayTimeTView;

		public TextView orderValidTView;

		public TextView orderValueTView;

		public View order_list_line;
	}
}
