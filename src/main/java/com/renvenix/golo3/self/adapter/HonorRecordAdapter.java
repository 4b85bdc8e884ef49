/*
 * Shows a list of HonorEntity records, each as a medal image, a name, a converted score and a
 * formatted date. getView inflates honor_listview_item once per new row, keeps its four views in a
 * HonorItemView stored as the row's tag, then fills them from the entity at that position. The
 * list comes from the three-argument constructor or later from setHonorList, which also redraws;
 * until a list is set, getCount is 0. The type string is stored and can be changed, but getView
 * never reads it.
 */
package com.renvenix.golo3.self.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.renvenix.golo.mobilediag.R;
import com.renvenix.golo3.afinal.FinalBitmap;
import com.renvenix.golo3.afinal.core.BitmapDisplayConfig;
import com.renvenix.golo3.interfaces.im.mine.model.HonorEntity;
import com.renvenix.golo3.tools.DateUtil;
import com.renvenix.golo3.tools.StringUtils;
import com.renvenix.golo3.utils.UnitUtils;

import java.util.List;

public class HonorRecordAdapter extends BaseAdapter{
	/**
	 * Rows to show, kept as given; it stays null after the two-argument constructor until
	 * setHonorList is called.
	 */
	List<HonorEntity> honorList;
	
	public List<HonorEntity> getHonorList() {
		return honorList;
	}

	public void setHonorList(List<HonorEntity> honorList) {
		this.honorList = honorList;
		this.notifyDataSetChanged();
	}

	private String type = "1";
	private Context mcontext;
	private BitmapDisplayConfig defaultConfig;
	private LayoutInflater inflater = null;
	private FinalBitmap utils = null;
	
	/**
	 * Leaves honorList null, so the list shows no rows until setHonorList supplies one.
	 */
	public HonorRecordAdapter(Context context,String mtype){
		mcontext = context;
		type = mtype;
		inflater = LayoutInflater.from(mcontext);
		if (utils == null) {
			utils = new FinalBitmap(context);
		}
		if (defaultConfig == null) {
			defaultConfig = new BitmapDisplayConfig();
			defaultConfig.setLoadingDrawable(mcontext.getResources().getDrawable(R.drawable.golo_other_default_image));// 设置图片下载期间显示的图片
			defaultConfig.setLoadfailDrawable(mcontext.getResources().getDrawable(R.drawable.golo_user_default_image));// 设置图片加载失败后显示的图片
		}
	}

	public HonorRecordAdapter(Context context,List<HonorEntity> Honorlist,String mtype){
		honorList = Honorlist;
		mcontext = context;
		type = mtype;
		inflater = LayoutInflater.from(mcontext);
		if (utils == null) {
			utils = new FinalBitmap(context);
		}
		if (defaultConfig == null) {
			defaultConfig = new BitmapDisplayConfig();
			defaultConfig.setLoadingDrawable(mcontext.getResources().getDrawable(R.drawable.golo_other_default_image));// 设置图片下载期间显示的图片
			defaultConfig.setLoadfailDrawable(mcontext.getResources().getDrawable(R.drawable.golo_user_default_image));// 设置图片加载失败后显示的图片
		}
	}
	
	/**
	 * Stores the type and redraws; no row content depends on it.
	 */
	public void setType(String type){
		this.type = type;
		this.notifyDataSetChanged();
	}
	@Override
	public int getCount() {
		return honorList == null ? 0 : honorList.size();
	}

	@Override
	public Object getItem(int position) {
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		final HonorItemView holder;
		if (convertView == null) {
			holder = new HonorItemView();
			convertView = inflater.inflate(R.layout.honor_listview_item,null);
			holder.imgViewHonor = (ImageView) convertView.findViewById(R.id.imgViewHonor);
			holder.txtHonorName = (TextView) convertView.findViewById(R.id.txtHonorName);
			holder.txtHonorNum = (TextView) convertView.findViewById(R.id.txtHonorNum);
			holder.txtHonorDate = (TextView) convertView.findViewById(R.id.txtHonorDate);
			convertView.setTag(holder);
		} else {
			holder = (HonorItemView) convertView.getTag();
		}
		// honor_type "1", "2" and "3" pick the first, second and third medal images; any other
		// value, null included, clears the image so a reused row shows none.
		if ("1".equals(honorList.get(position).getHonor_type())) {
			holder.imgViewHonor.setImageResource(R.drawable.honor_first);
		}else if("2".equals(honorList.get(position).getHonor_type())){
			holder.imgViewHonor.setImageResource(R.drawable.honor_second);
		}else if("3".equals(honorList.get(position).getHonor_type())){
			holder.imgViewHonor.setImageResource(R.drawable.honor_third);
		}else{
			holder.imgViewHonor.setImageDrawable(null);
		}
		if (!StringUtils.isEmpty(honorList.get(position).getHonor_name())) {
			holder.txtHonorName.setText(honorList.get(position).getHonor_name());
		}else{
			holder.txtHonorName.setText("");
		}
		String value=	honorList.get(position).getHonor_score();
		if (!StringUtils.isEmpty(value)) {
			// The score is converted by UnitUtils according to dataType: 1 and 10 as length, 3 as
			// speed, 5 as consumption; any other type is shown as stored.
			int dataType=honorList.get(position).getDataType();
			switch (dataType) {
			case 1:
			case 10:
				value=UnitUtils.lengthVolumeConversion(value, true);
				break;
			case 3:
				value=UnitUtils.speedVolumeConversion(value,true);
				break;
			case 5:
				value=UnitUtils.consumeVolumeConversion(value, true);
				break;
			}
			// If the converted text contains "$", the sign is stripped and a decimal value is
			// rounded to a whole number, for example "$12.6" becomes "13"; Float.parseFloat throws
			// if what remains is not a number.
			if (value.contains("$")) {
				value = value.replace("$", "");
				if (value.contains(".")) {
					value=Integer.toString(Math.round(Float.parseFloat(value)));
				}
			}
			holder.txtHonorNum.setText(value);
		}else{
			holder.txtHonorNum.setText("");
		}
		// The stored date string is reformatted by DateUtil, with "-" and ":" passed as the
		// separators.
		if (!StringUtils.isEmpty(honorList.get(position).getHonor_date())) {
			String honorTime = honorList.get(position).getHonor_date();
			holder.txtHonorDate.setText(DateUtil.getDateFormat(honorTime,"-", ":"));
		}else{
			holder.txtHonorDate.setText("");
		}
		return convertView;
	}

	/**
	 * Per-row view cache kept in the row's tag so the four views are looked up once per inflated
	 * row.
	 */
	protected class HonorItemView {
		private ImageView imgViewHonor;
		private TextView txtHonorName,txtHonorNum,txtHonorDate;
	}
}
