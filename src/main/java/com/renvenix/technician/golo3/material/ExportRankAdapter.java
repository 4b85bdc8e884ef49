/*
 * List adapter for ranking rows. It keeps its own list, which setList, addToLast and addToTop fill
 * and clearList empties, each followed by notifyDataSetChanged. setDataType maps the host's query
 * codes 1 to 4 to an internal 0 to 3 that picks each row's label and value format. It must be
 * called before rows are drawn. getView reuses row views through ViewHolder and sets each head
 * image to open a chat or the user's own profile.
 */
package com.renvenix.technician.golo3.material;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.renvenix.golo.mobilediag.R;
import com.renvenix.golo3.afinal.FinalBitmap;
import com.renvenix.golo3.business.im.message.provider.MessageContent;
import com.renvenix.golo3.config.ApplicationConfig;
import com.renvenix.golo3.interfaces.map.model.RankInfo;
import com.renvenix.golo3.message.view.MessageActivity;
import com.renvenix.golo3.self.activities.InformationAty;
import com.renvenix.golo3.tools.GoloActivityManager;
import com.renvenix.golo3.tools.StringUtils;

import java.util.ArrayList;
import java.util.List;

import message.business.MessageParameters;
import message.model.ChatRoom;

public class ExportRankAdapter extends BaseAdapter {

	private LayoutInflater mInflater;
	private Context context;
	private FinalBitmap mBitmap;
	/**
	 * Held by the adapter itself; setList and addToTop copy entries in, so the caller's list
	 * object is not kept.
	 */
	private List<RankInfo> list = new ArrayList<RankInfo>();

	public ExportRankAdapter(Context context,FinalBitmap mBitmap) {
		this.context = context;
		this.mBitmap = mBitmap;
		mInflater = LayoutInflater.from(this.context);

	}

	public FinalBitmap getFinalBitmap(){
		return mBitmap;
	}
	/**
	 * Removes the first entry with is_master "1" from the passed list itself, then copies the rest
	 * in; a null list just empties the adapter.
	 */
	public void setList(List<RankInfo> list) {
		if (list != null) {
			for (RankInfo l : list){
				if(l.getIs_master().equals("1")){
					list.remove(l);
					break;
				}
			}
		}
		this.list.clear();
		if (list != null) {
			this.list.addAll(list);
		}
		notifyDataSetChanged();
	}

	/**
	 * Appends without clearing; the argument must be non-null.
	 */
	public void addToLast(List<RankInfo> list) {
		this.list.addAll(list);
		notifyDataSetChanged();
	}

	/**
	 * Replaces the whole list with the given entries.
	 */
	public void addToTop(List<RankInfo> list) {
		this.list.clear();
		this.list.addAll(list);
		notifyDataSetChanged();
	}
	
	/**
	 * Defaults to 0, the remote-diagnosis format; a code outside 1 to 4 leaves the previous value.
	 */
	private int dataType ;
	public void setDataType(int querty){
		switch (querty) {
		case 1:
			dataType = 0;
			break;
		case 2:
			dataType = 1;
			break;
		case 3:
			dataType = 2;
			break;
		case 4:
			dataType = 3;
			break;
		}
	}
	
	@Override
	public int getCount() {
		return list == null ? 0 : list.size();
	}
	
	public void clearList(){
		list.clear();
		notifyDataSetChanged();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
	
	

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// position must be below getCount; list.get throws otherwise.
		final RankInfo info = list.get(position);
		
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.map_record_rank_item, null);
			holder.user_name = (TextView) convertView.findViewById(R.id.user_name);
			holder.u_head = (ImageView) convertView.findViewById(R.id.head_view);
			holder.car_head = (ImageView) convertView.findViewById(R.id.car_icon);
			holder.car_ranking_num = (TextView) convertView.findViewById(R.id.rank_num);
			holder.data_type = (TextView) convertView.findViewById(R.id.rank_type);
			holder.data_detail = (TextView) convertView.findViewById(R.id.rank_detail);
			holder.car_auto_code = (TextView) convertView.findViewById(R.id.car_auto_code);

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		holder.user_name.setText(info.getNick_name());
		holder.car_ranking_num.setText(info.getRank());
		// Ranks "1" to "3" get one background colour and all others another, matching the pinned
		// row in ExpertsRankFragment.
		if ("1".equals(info.getRank())) {
			holder.car_ranking_num.setBackgroundColor(Color.parseColor("#fe6e0e"));
		} else if ("2".equals(info.getRank())) {
			holder.car_ranking_num.setBackgroundColor(Color.parseColor("#fe6e0e"));
		} else if ("3".equals(info.getRank())) {
			holder.car_ranking_num.setBackgroundColor(Color.parseColor("#fe6e0e"));
		}else {
			holder.car_ranking_num.setBackgroundColor(Color.parseColor("#6e6e6e"));
		}
		
		// dataType 1 and 0 append a count suffix and 2 a currency suffix, each showing blank for
		// empty data. dataType 3 formats the value with num2Format and shows "0" when empty.
		if (dataType == 1) {
			holder.data_detail.setText(StringUtils.isEmpty(info.getData()) ? "" : info.getData()+context.getString(R.string.personal_infomation_once));
			holder.data_type.setText(R.string.local_diagnosis);
		} else if (dataType == 0) {
			holder.data_detail.setText(StringUtils.isEmpty(info.getData()) ? "" :info.getData()+context.getString(R.string.personal_infomation_once));
			holder.data_type.setText(R.string.personal_infomation_remote_diagnose);
		} else if (2 == dataType) {
			holder.data_type.setText(R.string.technician_rangking);
			holder.data_detail.setText(StringUtils.isEmpty(info.getData()) ? "" : info.getData()+context.getString(R.string.rmb));
		}else if (3 == dataType) {
			holder.data_type.setText(R.string.technician_rangking_active);
			holder.data_detail.setText((StringUtils.isEmpty(info.getData()) ? "0" : StringUtils.num2Format.format(Float.parseFloat(info.getData()))));
		}
		
		// The default head drawable is passed for both the loading and the failed image.
		mBitmap.display(holder.u_head, info.getThumb(),
				context.getResources().getDrawable(com.renvenix.golo3.map.R.drawable.square_default_head),
				context.getResources().getDrawable(com.renvenix.golo3.map.R.drawable.square_default_head));
		// The listener is set again on every bind, so a recycled row acts on its current entry.
		holder.u_head.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String loginUid         = info.getUser_id();
				// Does nothing when either the logged-in id or the row's id is missing.
				if(ApplicationConfig.getUserId() == null || loginUid == null){
					return;
				}
				if (!ApplicationConfig.getUserId().equals(loginUid)) {
					// An open MessageActivity is finished first, so the new chat replaces it.
					if(MessageActivity.activity != null){
						GoloActivityManager.create().finishActivity(MessageActivity.activity);
					}
					Intent intent = new Intent(context, MessageActivity.class);
					ChatRoom chatRoom = new ChatRoom(loginUid, info.getNick_name(),MessageParameters.Type.single);
					intent.putExtra("ChatRoom", chatRoom);
					intent.putExtra("Roles", MessageContent.ROSTER_VMT);
					intent.putExtra("Conversation", "Conversation");
					context.startActivity(intent);
				} else {
					Intent intent = new Intent(context, InformationAty.class);
					intent.putExtra("INFOMATION_SKIP_TYPE_KEY", "0");
					context.startActivity(intent);
				}
			}
		});
		// Visibility is reset on each bind because a recycled row may still have its car icon
		// hidden or its auto code shown.
		holder.car_head.setVisibility(View.VISIBLE);
		holder.car_auto_code.setVisibility(View.GONE);
		 if (info.getCar_pic() != null) {
			 mBitmap.display(holder.car_head, info.getCar_pic());
		 } else {
			 holder.car_head.setVisibility(View.GONE);
		 }
		return convertView;
	}
	 
	/**
	 * Caches a row's child views and is stored in the row's tag.
	 */
	class ViewHolder {
		TextView user_name;
		ImageView u_head;
		ImageView car_head;
		TextView car_auto_code;
		TextView car_ranking_num;
		TextView data_type;
		TextView data_detail;
	}

}
