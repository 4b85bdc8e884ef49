/*
 * Lists users sharing a car, one row per user showing the car series (with an optional sub-type
 * after a slash) and the nick name. Tapping a row first checks login, and logged-out users are
 * sent to LoginActivity. A logged-in user either opens their own profile screen when the row is
 * themselves, or opens a single chat with that user. Any open MessageActivity is finished before
 * either screen starts.
 */
package com.renvenix.golo3.event.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.renvenix.golo.mobilediag.R;
import com.renvenix.golo3.activity.LoginActivity;
import com.renvenix.golo3.afinal.FinalBitmap;
import com.renvenix.golo3.business.im.mine.logic.UserInfoManager;
import com.renvenix.golo3.interfaces.event.model.EventUserInfo;
import com.renvenix.golo3.message.view.MessageActivity;
import com.renvenix.golo3.self.activities.InformationAty;
import com.renvenix.golo3.tools.GoloActivityManager;
import com.renvenix.golo3.tools.Singlton;
import com.renvenix.golo3.tools.StringUtils;

import java.util.ArrayList;
import java.util.List;

import message.business.MessageParameters;
import message.model.ChatRoom;

public class ShareCarAdapter extends BaseAdapter {
	/**
	 * Filled by setData, which clears it and copies the given entries.
	 */
	private List<EventUserInfo> list = new ArrayList<EventUserInfo>();
	private Context context;
	private FinalBitmap bitmap;

	public ShareCarAdapter(Context context, FinalBitmap bitmap) {
		super();
		this.context = context;
		this.bitmap = bitmap;
	}
	
	public void setData(List<EventUserInfo> datas){
		list.clear();
		list.addAll(datas);
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return list.size();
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
		final EventUserInfo userInfo = list.get(position);
		ViewHolder holder = null;
		if (convertView == null) {
			holder = new ViewHolder();
			// Reuses the apply-member row layout, so the views with ids nickName and signature
			// hold the car name and the user name here.
			convertView = LayoutInflater.from(context).inflate(R.layout.apply_member_item_layout, null);
			holder.carName = (TextView) convertView.findViewById(R.id.nickName);
			holder.userName = (TextView) convertView.findViewById(R.id.signature);
			holder.car_logo = (ImageView) convertView.findViewById(R.id.head_image);
			holder.disText = (TextView) convertView.findViewById(R.id.distance);
			convertView.setTag(holder);
		}else {
			holder = (ViewHolder) convertView.getTag();
		}
		
		// The distance and head image views from that layout are hidden on every bind.
		holder.disText.setVisibility(View.GONE);
		holder.userName.setText(userInfo.getNick_name());
		// A series X with sub-type Y reads "X/Y"; an empty sub-type leaves just "X".
		holder.carName.setText(userInfo.getShare_car_series_name()+
				(StringUtils.isEmpty(userInfo.getCar_sub_type_name()) ? "" : "/"+ userInfo.getCar_sub_type_name()));
		holder.car_logo.setVisibility(View.GONE);
		convertView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Login is checked when the row is tapped, not when it is bound, so a login made
				// after the list is drawn applies on the next tap.
				if(Singlton.getInstance(UserInfoManager.class).checkIsLogin()){
					if(MessageActivity.activity!=null){
						GoloActivityManager.create().finishActivity(MessageActivity.activity);
					}
					// A row whose user id equals the logged-in user's id opens the profile screen
					// with skip type "0" instead of a chat with oneself.
					if (userInfo.getUser_id().equals(Singlton.getInstance(UserInfoManager.class).getUserId())) {
						Intent informationIntent = new Intent(context, InformationAty.class);
						informationIntent.putExtra("INFOMATION_SKIP_TYPE_KEY", "0");
						context.startActivity(informationIntent);
					} else {
							Intent intent = new Intent(context, MessageActivity.class);
							// An empty role is passed on as "0".
							intent.putExtra("Roles", StringUtils.isEmpty(userInfo.getRole())?"0":userInfo.getRole());
							ChatRoom chatRoom = new ChatRoom(userInfo.getUser_id(), userInfo.getNick_name(), MessageParameters.Type.single);
							intent.putExtra("ChatRoom", chatRoom);
							context.startActivity(intent);
						
					}
			  }else{//跳转到登录页面
					Intent intents = new Intent(context, LoginActivity.class);
					context.startActivity(intents);
			     }
			}
		});
		
		return convertView;
	}
	
	class ViewHolder{
		TextView carName,userName;
		TextView  disText;
		ImageView car_logo;
	}

}
