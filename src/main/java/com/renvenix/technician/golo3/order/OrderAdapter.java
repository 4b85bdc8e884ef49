/*
 * Renders a list of TraceRecord orders as rows that show the buyer's avatar, nickname, order date,
 * price and labels. The owner replaces all rows with setData or drops one by id with updateItem,
 * and each of these redraws the list. getView reuses recycled rows through a ViewHolder. The type
 * given at construction decides whether the status badge appears on every row.
 */
package com.renvenix.technician.golo3.order;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.renvenix.golo3.afinal.FinalBitmap;
import com.renvenix.golo3.interfaces.o2o.model.TraceRecord;
import com.renvenix.golo3.map.R;
import com.renvenix.golo3.tools.StringUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * 
 * @ClassName: OrderAdapter
 * @Description: 订单列表数据适配器
 */
public class OrderAdapter extends BaseAdapter {
	private Context mContext;
	/**
	 * The adapter owns this list: setData copies the caller's elements into it, so later changes
	 * to the caller's list only show after the next setData.
	 */
	private List<TraceRecord> mData = new ArrayList<TraceRecord>();
	private FinalBitmap bitmap;
	/** 头像显示默认图 **/
	private Drawable drawable;
	/**
	 * Fixed at construction; only the value 2 shows the status badge in getView.
	 */
	private int type;

	public OrderAdapter(Context context, FinalBitmap bitmap, int type) {
		this.mContext = context;
		this.bitmap = bitmap;
		this.type = type;
		drawable = mContext.getResources().getDrawable(
				R.drawable.square_default_head);

	}

	public void setData(List<TraceRecord> list) {

		mData.clear();
		mData.addAll(list);

		notifyDataSetChanged();
	}

	/**
	 * Removes the first record whose id equals the given record's id, then redraws. The given
	 * record is not inserted, and when no id matches only the redraw happens. Ids are compared
	 * with equals on the stored record, so a stored record with a null id throws.
	 */
	public void updateItem(TraceRecord update) {
		if (mData != null) {

			for (int i = 0; i < mData.size(); i++) {
				TraceRecord temp = mData.get(i);
				if (temp.getId().equals(update.getId())) {
					mData.remove(i);
					break;
				}
			}
			notifyDataSetChanged();
		}
	}

	@Override
	public int getCount() {

		return mData == null ? 0 : mData.size();
	}

	@Override
	public Object getItem(int position) {

		return mData == null ? null : mData.get(position);
	}

	@Override
	public long getItemId(int position) {

		return mData == null ? 0 : position;
	}

	@SuppressLint("SimpleDateFormat")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		// The record is read before the recycled-row check, so an out-of-range position throws
		// before any view is inflated.
		TraceRecord info = mData.get(position);
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(mContext).inflate(
					com.renvenix.golo.mobilediag.R.layout.order_item_layout, null);
			holder.group_head_image = (ImageView) convertView.findViewById(com.renvenix.golo.mobilediag.R.id.group_head_image);
			holder.diagnosis_label = (ImageView) convertView.findViewById(com.renvenix.golo.mobilediag.R.id.diagnosis_label);
			holder.rush_label = (TextView) convertView.findViewById(com.renvenix.golo.mobilediag.R.id.rush_label);
			holder.username = (TextView) convertView.findViewById(com.renvenix.golo.mobilediag.R.id.username);
			holder.ordertime = (TextView) convertView.findViewById(com.renvenix.golo.mobilediag.R.id.ordertime);
			holder.order_price = (TextView) convertView.findViewById(com.renvenix.golo.mobilediag.R.id.order_price);
			// Tagging the row with its holder lets later recycled calls skip findViewById.
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// The placeholder drawable shows until the avatar from the face URL is loaded.
		bitmap.display(holder.group_head_image, info.getBuyer().getUserFace()
				.getFace_url(), drawable);

		if (type == 2) {
			holder.diagnosis_label.setVisibility(View.VISIBLE);
			// The goods status picks one of three badge images; any value other than "2" or "5",
			// including null, gets the third image.
			if ("2".equals(info.getGoods().getStatus())) {
				holder.diagnosis_label
						.setBackgroundResource(com.renvenix.golo.mobilediag.R.drawable.order_shixiao_flag);
			} else if ("5".equals(info.getGoods().getStatus())) {
				holder.diagnosis_label
						.setBackgroundResource(com.renvenix.golo.mobilediag.R.drawable.golo_order_jujue);

			} else {
				holder.diagnosis_label
						.setBackgroundResource(com.renvenix.golo.mobilediag.R.drawable.maintenance_solved);
			}
		} else {
			holder.diagnosis_label.setVisibility(View.GONE);
		}
		// Only order types 6 and 7 give this label text; other types leave it empty. Type 6
		// appends the goods name after a dash.
		if (info.getType().equals("6")) {
			holder.rush_label.setText(mContext
					.getString(com.renvenix.golo.mobilediag.R.string.technician_fast_help)
					+ "-"
					+ info.getGoods().getName());
		} else if (info.getType().equals("7")) {
			holder.rush_label.setText(mContext
					.getString(com.renvenix.golo.mobilediag.R.string.technician_car_maintenance));
		} else {
			holder.rush_label.setText("");
		}
		holder.username.setText(info.getBuyer().getNick_name());

		// A non-empty create date is shown with every slash turned into a dash, so a yyyy/MM/dd
		// value shows as yyyy-MM-dd; otherwise today's date in that same format is shown.
		if (!StringUtils.isEmpty(info.getCreate_date())) {
			holder.ordertime.setText(mContext.getString(
					com.renvenix.golo.mobilediag.R.string.technician_ordertime, info.getCreate_date()
							.replace("/", "-")));
		} else {
			SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd");
			holder.ordertime.setText(mContext.getString(
					com.renvenix.golo.mobilediag.R.string.technician_ordertime, df.format(new Date())));
		}
		
		holder.order_price.setText(mContext.getString(
				com.renvenix.golo.mobilediag.R.string.order_price, info.getGoods().getPrice()));
		return convertView;
	}

	class ViewHolder {
		ImageView group_head_image, diagnosis_label;
		TextView rush_label, username, ordertime, order_price;
	}
}
