/*
 * Shows a vehicle's maintenance history as one list row per group, where each group carries a date
 * and a sublist of records. getView inflates a fresh child view for every record in the group's
 * sublist and fills in its mileage, price, items, remark and up to three photos. Tapping a
 * record's edit icon passes its group and child position to the EditCallback. Long-pressing a
 * record offers deletion through MaintenanceInterface. On success the adapter prunes its own list,
 * refreshes itself and refreshes VehicleMaintenanceRecordFragment.fragment when it is set.
 * setUserId must be called before a delete for the seller id to be sent.
 */
package com.renvenix.golo3.car.vehicle.adapter;

import android.content.Context;
import android.content.SharedPreferences;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.renvenix.golo.mobilediag.R;
import com.renvenix.golo3.afinal.FinalBitmap;
import com.renvenix.golo3.car.vehicle.fragment.VehicleMaintenanceRecordFragment;
import com.renvenix.golo3.config.ApplicationConfig;
import com.renvenix.golo3.interfaces.car.maintenance.interfaces.MaintenanceInterface;
import com.renvenix.golo3.interfaces.car.maintenance.model.MaintenanceRepairQueryInfo;
import com.renvenix.golo3.interfaces.car.maintenance.model.MaintenanceRepairQueryTwo;
import com.renvenix.golo3.message.HttpResponseCallBack;
import com.renvenix.golo3.tools.CommonUtils;
import com.renvenix.golo3.tools.WindowUtils;
import com.renvenix.golo3.view.AlertDialogView;

import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.List;
import java.util.Locale;

public class MaintenanceRecordAdapter extends BaseAdapter {
	/**
	 * Groups shown by the list; each group's sublist holds the individual records and is changed
	 * in place when a delete succeeds.
	 */
	private List<MaintenanceRepairQueryTwo> data;
	// 汽修接口
	private MaintenanceInterface maintenanceInterface;
	// 缓存文件
	private SharedPreferences sp;
	private Context mContext;
	/**
	 * Holder of the row most recently bound in getView, kept as a field and reassigned on every
	 * call.
	 */
	private ViewHolder holder;
	private FinalBitmap bitmap;
	/**
	 * Shared number formatter for both price and mileage.
	 */
	private DecimalFormat format;
	/**
	 * Sent with every delete request for a record.
	 */
	private String mine_car_id;
	/**
	 * Null until setUserId is called, and passed as the last argument of the delete request.
	 */
	private String seller_user_id;
	/**
	 * Receives the (group, child) positions when a record's edit icon is tapped.
	 */
	private EditCallback callback;

	public MaintenanceRecordAdapter(Context context,
			List<MaintenanceRepairQueryTwo> data, String mine_car_id,
			EditCallback callback) {
		this.data = data;
		this.mContext = context;
		// With Locale.CHINA the grouping separator is ',' and the decimal point '.'. The pattern
		// ",###.#" keeps at most one fractional digit, so 12345.67 formats as "12,345.7" and 800.0
		// as "800".
		format = (DecimalFormat) NumberFormat.getInstance(Locale.CHINA);
		format.applyPattern(",###.#");
		sp = mContext.getSharedPreferences(
				ApplicationConfig.getUserId() + "setting", Context.MODE_PRIVATE);
		bitmap = new FinalBitmap(mContext);
		this.mine_car_id = mine_car_id;
		maintenanceInterface = new MaintenanceInterface(mContext);
		this.callback = callback;
	}

	/**
	 * Must run before a delete is triggered, or the request is sent with a null seller id.
	 */
	public void setUserId(String seller_user_id) {
		this.seller_user_id = seller_user_id;
	}

	@Override
	public int getCount() {
		return data != null && !data.isEmpty() ? data.size() : 0;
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
	public View getView(final int position, View convertView, ViewGroup parent) {
		// Inflates and caches the three group-level views only for a new row; a recycled row
		// reuses the holder stored in its tag.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.maintenance_record_item, null);
			holder.mYear = (TextView) convertView.findViewById(R.id.data_year);
			holder.itmes = (LinearLayout) convertView.findViewById(R.id.itmes);
			holder.liner_big = (LinearLayout) convertView
					.findViewById(R.id.liner_big);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		final MaintenanceRepairQueryTwo maintenanceRepairQuery = data
				.get(position);

		// 年月
		String maintenanceDate = maintenanceRepairQuery.getMaintenance_date();
		// A group with no date hides both the date text and the liner_big block.
		if (maintenanceDate != null) {
			holder.mYear.setVisibility(View.VISIBLE);
			holder.liner_big.setVisibility(View.VISIBLE);
			holder.mYear.setText(maintenanceDate);
		} else {
			holder.liner_big.setVisibility(View.GONE);
			holder.mYear.setVisibility(View.GONE);
		}
		// The first row never shows liner_big, even when it has a date; only the date text stays
		// visible.
		if (position == 0) {
			holder.liner_big.setVisibility(View.GONE);
		}
		// Positions are captured as finals so the click listeners and the delete callback can use
		// the values from bind time.
		final int groupposition = position;
		final List<MaintenanceRepairQueryInfo> itemlist = maintenanceRepairQuery
				.getSublist();
		// A recycled row still holds the record views of the group it showed before, so they are
		// cleared before the current sublist is added.
		holder.itmes.removeAllViews();
		if (itemlist != null && itemlist.size() > 0) {
			for (int j = 0; j < itemlist.size(); j++) {
				final int childposition = j;
				View item = LayoutInflater.from(mContext).inflate(
						R.layout.maintenance_record_item_info, null);
				TextView maintenance_mileage = (TextView) item
						.findViewById(R.id.maintenance_mileage);
				TextView maintenance_item = (TextView) item
						.findViewById(R.id.maintenance_item);
				TextView maintenance_content = (TextView) item
						.findViewById(R.id.maintenance_content);
				TextView view1 = (TextView) item
						.findViewById(R.id.maintenance_content_text);
				TextView maintenance_price = (TextView) item
						.findViewById(R.id.maintenance_price);
				TextView liner = (TextView) item.findViewById(R.id.liner);
				ImageView imgRecordEdit = (ImageView) item
						.findViewById(R.id.imgRecordEdit);
				// 显示图片
				ImageView image_1 = (ImageView) item.findViewById(R.id.image_1);
				ImageView image_2 = (ImageView) item.findViewById(R.id.image_2);
				ImageView image_3 = (ImageView) item.findViewById(R.id.image_3);

				LinearLayout lay_pic = (LinearLayout) item
						.findViewById(R.id.lay_pic);

				// One 40dp by 40dp params object is handed to all three thumbnails. The 10dp left
				// margin is set on it after image_1 receives it.
				LinearLayout.LayoutParams picParams = new LinearLayout.LayoutParams(
						WindowUtils.dip2px(40), WindowUtils.dip2px(40));
				image_1.setLayoutParams(picParams);
				image_1.setScaleType(ImageView.ScaleType.CENTER_CROP);
				picParams.leftMargin = WindowUtils.dip2px(10);
				image_2.setLayoutParams(picParams);
				image_2.setScaleType(ImageView.ScaleType.CENTER_CROP);
				image_3.setLayoutParams(picParams);
				image_3.setScaleType(ImageView.ScaleType.CENTER_CROP);

				String imgUrls = itemlist.get(j).getImg_urls();
				// img_urls is a comma-separated list; an empty value leaves the photo strip
				// hidden.
				String[] piclist = CommonUtils.isEmpty(imgUrls) ? null : imgUrls
						.split(",");
				if (piclist != null && piclist.length > 0) {
					lay_pic.setVisibility(View.VISIBLE);
					// Only the first three URLs are shown, one per image slot, and later ones are
					// ignored. An empty entry such as the middle of "a,,b" is passed to display as
					// null.
					for (int i = 0; i < piclist.length; i++) {
						if (i == 0) {
							if (!CommonUtils.isEmpty(piclist[0])) {
								bitmap.display(image_1, piclist[0]);
							} else {
								bitmap.display(image_1, null);
							}
						} else if (i == 1) {
							if (!CommonUtils.isEmpty(piclist[1])) {
								bitmap.display(image_2, piclist[1]);
							} else {
								bitmap.display(image_2, null);
							}
						} else if (i == 2) {
							if (!CommonUtils.isEmpty(piclist[2])) {
								bitmap.display(image_3, piclist[2]);
							} else {
								bitmap.display(image_3, null);
							}
						}
					}
				} else {
					// With no photos the strip is hidden and any leftover backgrounds from a
					// recycled view are cleared.
					lay_pic.setVisibility(View.GONE);
					image_1.setBackgroundDrawable(null);
					image_2.setBackgroundDrawable(null);
					image_3.setBackgroundDrawable(null);
				}

				// The divider under a record is hidden for the last record of the group only.
				if (j == itemlist.size() - 1)
					liner.setVisibility(View.GONE);
				else
					liner.setVisibility(View.VISIBLE);

				// A leading "." is dropped and commas are stripped before parsing. For example
				// ".1,200" becomes "1,200", then "1200", and is shown as "1,200". A price that is
				// empty, or empty after the strip, shows "0".
				if (!CommonUtils.isEmpty(itemlist.get(j).getPrice())) {
					String price = itemlist.get(j).getPrice();
					if (".".equals(price.substring(0, 1))) {
						price = price.substring(1, price.length());
					}
					if (!CommonUtils.isEmpty(price)) {
						String money = price.replaceAll(",", "");
						maintenance_price.setText(format.format(Double
								.valueOf(money)));
					} else {
						maintenance_price.setText("0");
					}
				} else {
					maintenance_price.setText("0");
				}
				// Mileage gets the same leading-"." strip as price, but its commas are not removed
				// before parsing.
				String mileage = itemlist.get(j).getMileage();
				if (!CommonUtils.isEmpty(mileage)) {
					if (".".equals(mileage.substring(0, 1))) {
						mileage = mileage.substring(1, mileage.length());
					}
				}

				if (!CommonUtils.isEmpty(mileage)) {
					maintenance_mileage.setText(format.format(Double
							.valueOf(mileage))
							+ mContext.getString(R.string.main_mileage));
				} else {
					maintenance_mileage.setText("0"
							+ mContext.getString(R.string.main_mileage));
				}

				// Comma-separated items are joined with the Chinese enumeration mark, so
				// "oil,filter" shows as "oil、filter".
				String str = itemlist.get(j).getItems();
				if (!CommonUtils.isEmpty(str)) {
					str = str.replaceAll(",", "、");
					maintenance_item.setText(str);
				} else {
					maintenance_item.setText("");
				}
				if (!CommonUtils.isEmpty(itemlist.get(j).getRemark())) {
					maintenance_content.setText(itemlist.get(j).getRemark());
				} else {
					maintenance_content.setText(mContext
							.getString(R.string.car_remark_null));
				}
				// Reports the bind-time group and child index to the owner, which decides how to
				// edit the record.
				imgRecordEdit.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						callback.onRespone(groupposition, childposition);
					}
				});
				// Long-press deletion is attached unless ApplicationConfig.APP_ID equals "142".
				if (!"142".equals(ApplicationConfig.APP_ID))
					item.setOnLongClickListener(new View.OnLongClickListener() {

						@Override
						public boolean onLongClick(View v) {
							final AlertDialogView.Builder builder = new AlertDialogView.Builder(
									mContext);
							builder.setTitle(maintenanceRepairQuery
									.getMaintenance_date());
							// The dialog has a single entry, so any item click means delete.
							builder.setContent(new String[] { mContext
									.getResources().getString(
											com.renvenix.golo3.business.R.string.deleteF) });
							builder.setOnItemClick(new AdapterView.OnItemClickListener() {

								@Override
								public void onItemClick(AdapterView<?> parent,
										View view, int position, long id) {
									builder.dismissDialog();
									// Deletes by the record's own id, with the car id and the
									// seller id set through setUserId.
									maintenanceInterface
											.deleteMaintenanceSubItemRecord(
													itemlist.get(childposition)
															.getId(),
													mine_car_id,
													new HttpResponseCallBack() {

														@Override
														public void onResponse(
																int stateCode,
																int cmdCode,
																int code,
																String msg) {
															// A code of 0 counts as success; only then is the
															// local list changed to match the server.
															if (code == 0) {
																try {
																	data.get(
																			groupposition)
																			.getSublist()
																			.remove(childposition);
																	// Removing the last record of a group removes the
																	// whole group, so no empty date header is left.
																	if (data.get(
																			groupposition)
																			.getSublist() == null
																			|| data.get(
																					groupposition)
																					.getSublist()
																					.size() <= 0) {
																		data.remove(groupposition);
																	}
																	notifyDataSetChanged();
																	// The fragment's curve is redrawn from the same list
																	// the adapter now shows.
																	if (VehicleMaintenanceRecordFragment.fragment != null) {
																		VehicleMaintenanceRecordFragment.fragment
																				.curve(data);
																	}
																	// Once no groups remain, the fragment is switched to
																	// its loading/empty state.
																	if (data.isEmpty()) {
																		if (VehicleMaintenanceRecordFragment.fragment != null) {
																			VehicleMaintenanceRecordFragment.fragment
																					.setLoading();
																		}
																	}
																} catch (Exception e) {
																}
															} else {
																// On a non-zero code the list is left unchanged and
																// only a failure toast is shown.
																Toast.makeText(
																		mContext,
																		mContext.getString(R.string.deleteFailed),
																		Toast.LENGTH_SHORT)
																		.show();
															}
														}
													}, seller_user_id);
								}
							});
							builder.create().show();
							// Returning false leaves the long click unconsumed by this listener.
							return false;
						}
					});
				holder.itmes.addView(item);
			}
		}
		return convertView;
	}

	class ViewHolder {
		TextView mYear;
		LinearLayout itmes, liner_big;
	}

	public interface EditCallback {
		public void onRespone(int groupPosition, int childPosition);
	}
}
