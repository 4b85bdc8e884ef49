/*
 * Shows a list of shop local-diagnosis records, each row with a car logo, a theme text and a
 * diagnosis date, and reuses inflated rows through a ViewHolder kept as the row tag. setData
 * replaces the list and refreshes the view. getView binds the record at each position and clears
 * text fields when their values are empty.
 */
package com.renvenix.golo3.appraise.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.renvenix.golo.mobilediag.R;
import com.renvenix.golo3.afinal.FinalBitmap;
import com.renvenix.golo3.afinal.core.BitmapDisplayConfig;
import com.renvenix.golo3.interfaces.o2o.shops.model.ShopLocalDiagnosis;
import com.renvenix.golo3.tools.DateUtil;
import com.renvenix.golo3.tools.StringUtils;

import java.util.ArrayList;

public class LocalDiagListAdapter extends BaseAdapter{
	private LayoutInflater inflater;
	private ArrayList<ShopLocalDiagnosis> diagnosis;
	private FinalBitmap finalBitmap;
	/**
	 * One config is used for every logo, with the same placeholder drawable for loading and for
	 * failure.
	 */
	private BitmapDisplayConfig config;

	public LocalDiagListAdapter(Context context, FinalBitmap finalBitmap) {
		inflater = LayoutInflater.from(context);
		this.finalBitmap = finalBitmap;
		diagnosis = new ArrayList<ShopLocalDiagnosis>();
		config = new BitmapDisplayConfig();
		Drawable drawable = context.getResources().getDrawable(R.drawable.golo_other_default_image);
		config.setLoadingDrawable(drawable);
		config.setLoadfailDrawable(drawable);
	}

	/**
	 * The list is stored exactly as given, and getCount calls size on it, so callers must pass a
	 * non-null list.
	 */
	public void setData(ArrayList<ShopLocalDiagnosis> diagnosis){
		this.diagnosis = diagnosis;
		notifyDataSetChanged();
	}
	@Override
	public int getCount() {
		return diagnosis.size();
	}

	@Override
	public Object getItem(int position) {
		return diagnosis.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = inflater.inflate(R.layout.shops_local_diag_list_item, null);
			holder.carLogo = (ImageView) convertView.findViewById(R.id.imageview_car_logo);
			holder.carModel = (TextView) convertView.findViewById(R.id.txt_car_model);
			holder.diagTime = (TextView) convertView.findViewById(R.id.txt_diag_time);
			holder.shortDivider = (TextView) convertView.findViewById(R.id.txt_divider_short);
			holder.longDivider = (TextView) convertView.findViewById(R.id.txt_divider_long);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		ShopLocalDiagnosis localDiagnosis = diagnosis.get(position);
		
		// 分割线
		if(diagnosis.size() > 0 && position == diagnosis.size() - 1){
			holder.shortDivider.setVisibility(View.GONE);
			holder.longDivider.setVisibility(View.VISIBLE);
		} else {
			holder.shortDivider.setVisibility(View.VISIBLE);
			holder.longDivider.setVisibility(View.GONE);
		}
		
		// 车标
		if (!StringUtils.isEmpty(localDiagnosis.getThumb())) {
			finalBitmap.display(holder.carLogo, localDiagnosis.getThumb(), config);
		} else {
			holder.carLogo.setImageResource(com.renvenix.golo3.map.R.drawable.square_default_head);
		}
		// 车型主题
		if (!StringUtils.isEmpty(localDiagnosis.getTheme())) {
			// Empty themes and dates are set to "" rather than skipped, so recycled rows are
			// cleared.
			holder.carModel.setText(localDiagnosis.getTheme());
		} else {
			holder.carModel.setText("");
		}
		// 诊断时间
		if (!StringUtils.isEmpty(localDiagnosis.getDiagnosisTime())) {
			// The emptiness test reads getDiagnosisTime, while the text shown is formatted from
			// getTime.
			holder.diagTime.setText(DateUtil.formatInternailYMD(localDiagnosis.getTime(), false));
		} else {
			holder.diagTime.setText("");
		}
		return convertView;
	}

	class ViewHolder {
		ImageView carLogo;
		TextView carModel;
		TextView diagTime;
		TextView shortDivider;
		TextView longDivider;
	}
}
