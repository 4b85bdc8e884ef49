/*
 * Shows a list of trace records in a list view, one row per record, and reuses recycled row views
 * through a holder kept in each view's tag. The constructor sets up the inflater, the bitmap
 * loader and one shared display config that shows the default user image while a picture loads and
 * when it fails. setTraceRecordList replaces the list and asks the list view to redraw. getView
 * fills each row's image, buyer name, goods name, status, date, amount and id, and writes an empty
 * string where a value is null.
 */
package com.renvenix.golo3.self.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.renvenix.golo.mobilediag.R;
import com.renvenix.golo3.afinal.FinalBitmap;
import com.renvenix.golo3.afinal.core.BitmapDisplayConfig;
import com.renvenix.golo3.interfaces.o2o.model.TraceRecord;
import com.renvenix.golo3.tools.StringUtils;
import com.renvenix.golo3.tools.UserFaceUtils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class TraceRecordAdapter extends BaseAdapter {
	private List<TraceRecord> traceRecordList = null;
	/**
	 * Holds the child views of one inflated row, so getView looks them up only when it inflates a
	 * new view, not each time a row is bound.
	 */
	protected class CarGroupMemberItemView {
		private LinearLayout llTraceGood;
		private ImageView imgViewGoods;
		private TextView txtGoodName;
		private TextView txtMarketPrice;
		private TextView txtPrice;
		private TextView txtOrderNo;
		private TextView txtJoinDate;
		private TextView txtState;
		private TextView txtBuyerName;
		private LinearLayout llGoods;
		private LinearLayout llAddGoods;
		private ImageView imgViewCheck;
	}

	private LayoutInflater inflater = null;
	private Context mcontext;

	/**
	 * The list is kept by reference, so changes made to it later only appear after
	 * notifyDataSetChanged is called.
	 */
	public TraceRecordAdapter(Context context,
			List<TraceRecord> goodslist) {
		this.mcontext = context;
		traceRecordList = goodslist;
		inflater = LayoutInflater.from(mcontext);
		if (utils == null) {
			utils = new FinalBitmap(context);
		}
		// Loading and failure use the same default user image, so the row shows that image both
		// while its picture loads and after a load fails.
		if (defaultConfig == null) {
			defaultConfig = new BitmapDisplayConfig();
			defaultConfig.setLoadingDrawable(mcontext
					.getResources().getDrawable(
							R.drawable.golo_user_default_image));
			defaultConfig.setLoadfailDrawable(mcontext
					.getResources().getDrawable(
							R.drawable.golo_user_default_image));
		}
	}
	private BitmapDisplayConfig defaultConfig;
	private FinalBitmap utils = null;

	/**
	 * A null list is accepted, and getCount then reports zero rows.
	 */
	public void setTraceRecordList(
			List<TraceRecord> traceRecordList) {
		this.traceRecordList = traceRecordList;
		notifyDataSetChanged();
	}
	@Override
	public int getCount() {
		return traceRecordList == null ? 0 : traceRecordList.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns the position itself, not the record, so a caller that wants the record must
		// index the list directly.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView,
			final ViewGroup parent) {
		final CarGroupMemberItemView holder;
		if (convertView == null) {
			holder = new CarGroupMemberItemView();
			// With a null parent, the root layout parameters of the row layout are not taken from
			// the list view.
			convertView = inflater.inflate(
					R.layout.trace_record_listview_item,
					null);
			holder.llTraceGood = ((LinearLayout) convertView
					.findViewById(R.id.llTraceItem));
			holder.imgViewGoods = ((ImageView) convertView
					.findViewById(R.id.imgViewTrace));
			holder.txtGoodName = ((TextView) convertView
					.findViewById(R.id.txtTraceGoodName));
			holder.txtBuyerName = ((TextView) convertView
					.findViewById(R.id.txtBuyerName));
			holder.txtJoinDate = ((TextView) convertView
					.findViewById(R.id.txtOrderDate));
			holder.txtState = ((TextView) convertView
					.findViewById(R.id.txtState));
			holder.txtOrderNo = ((TextView) convertView
					.findViewById(R.id.txtOrderNo));
			holder.txtPrice = ((TextView) convertView
					.findViewById(R.id.txtTraceGoodPrice));
			// Storing the holder in the tag lets the else branch recover it when the list hands
			// back a recycled view.
			convertView.setTag(holder);
		} else {
			holder = (CarGroupMemberItemView) convertView.getTag();
		}

		// Inside this guard, each field is written in both branches of its null check, so a
		// recycled view does not keep that field from the row it showed before.
		if (traceRecordList != null && traceRecordList.size() > 0) {
			if (traceRecordList.get(position).getBuyer() != null
					&& traceRecordList.get(position).getBuyer()
							.getUser_id() != null) {
				if (traceRecordList.get(position).getGoods() != null
						&& !StringUtils.isEmpty(traceRecordList.get(position)
						.getGoods().getImg_url())) {
					// Passing defaultConfig makes the loader use the placeholder and failure
					// images set up in the constructor.
					utils.display(holder.imgViewGoods, 
							UserFaceUtils
							.getFaceThumbnailUrl(traceRecordList.get(position)
									.getBuyer().getUser_id(),
									null, null),
							defaultConfig);
				} else {
					holder.imgViewGoods
							.setImageResource(R.drawable.golo_user_default_image);
				}

			} else {
				holder.imgViewGoods
						.setImageResource(R.drawable.golo_user_default_image);
			}
			if (traceRecordList.get(position).getBuyer() != null
					&& traceRecordList.get(position).getBuyer()
							.getUser_name() != null) {
				holder.txtBuyerName.setText(traceRecordList.get(position).getBuyer().getUser_name());
			} else {
				holder.txtBuyerName.setText("");

			}
			if (traceRecordList.get(position).getGoods() != null
					&& traceRecordList.get(position).getGoods()
							.getName() != null) {
				holder.txtGoodName.setText(traceRecordList.get(position).getGoods().getName());
			} else {
				holder.txtGoodName.setText("");

			}
			// /////status 1：已支付 2：待支付 3：评价 4：支付完成
			if (traceRecordList.get(position).getStatus() != null) {
				// The grey color is set first so that a view recycled from a status "3" row loses
				// the other color, which only status "3" sets.
				holder.txtState.setTextColor(Color.parseColor("#959595"));
				if ("1".equals(traceRecordList.get(position).getStatus())) {
					holder.txtState.setText(mcontext.getString(R.string.busi_order_pay_yes));
				} else if ("2".equals(traceRecordList.get(position)
						.getStatus())) {
					holder.txtState.setText(mcontext.getString(R.string.busi_order_pay_not));

				} else if ("3".equals(traceRecordList.get(position)
						.getStatus())) {
					holder.txtState.setText(mcontext.getString(R.string.busi_order_pay_ev));
					holder.txtState.setTextColor(Color.parseColor("#029387"));

				} else if ("4".equals(traceRecordList.get(position)
						.getStatus())) {
					holder.txtState.setText(mcontext.getString(R.string.busi_order_pay_done));

				}

			} else {
				holder.txtState.setText("");
				holder.txtState.setTextColor(Color.parseColor("#959595"));
			}

			if (traceRecordList.get(position)
					.getCreate_date() != null) {
				// The date is read as epoch milliseconds and formatted in the default time zone;
				// for example, 86400000 gives 1970-01-02 in UTC.
				SimpleDateFormat sdf = new SimpleDateFormat(
						"yyyy-MM-dd");
				String date = sdf.format(new Date(traceRecordList.get(
						position).getCreate_date()));
				holder.txtJoinDate.setText(date);
			} else {
				holder.txtJoinDate.setText("");

			}
			if (traceRecordList.get(position).getAmount() != null) {
				// The amount is put after a dollar sign as it is, with no rounding or padding, so
				// an amount of 12.5 shows as "$12.5".
				holder.txtPrice.setText(
						"$"
								+ traceRecordList.get(position).getAmount());
			} else {
				holder.txtPrice.setText("");

			}
			if (traceRecordList.get(position).getId() != null) {
				holder.txtOrderNo.setText(traceRecordList.get(position).getId());
			} else {
				holder.txtOrderNo.setText("");

			}

		}

		return convertView;

	}

}
