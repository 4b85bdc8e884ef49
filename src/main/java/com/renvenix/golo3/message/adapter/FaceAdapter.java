/*
 * Supplies one page of face images to a GridView and turns taps into GoloHandler messages. The
 * constructor fetches the slice [start, end] for its Type from FaceProvider. getView binds each
 * cell from that slice's maps, using the "name" key as the view tag and the "value" key as the
 * image, which is a drawable resource id or, for custom faces, a path string. The tag drives
 * clicks: "del" and "add" are handled specially, and any other tag is sent as a face message whose
 * code depends on the type.
 */
package com.renvenix.golo3.message.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.renvenix.golo.mobilediag.R;
import com.renvenix.golo3.GoloApplication;
import com.renvenix.golo3.afinal.FinalBitmap;
import com.renvenix.golo3.business.im.message.event.GoloHandler;
import com.renvenix.golo3.message.view.CustomFaceActivity;

import java.util.ArrayList;
import java.util.Map;

import message.provider.FaceProvider;

/**
 * 表情适配器，提供表情<br>
 */
public class FaceAdapter extends BaseAdapter {
	
	private Context context;
	/** 表情集合 */
	private ArrayList<Map<String, Object>> faceList;
	private GoloHandler handler;
	private Type type;
	private ArrayList<String> textList;
	
	public FaceAdapter(GoloHandler handler, Type type,int start,int end) {
		this.handler = handler;
		this.context = GoloApplication.context;
		this.type = type;
		if(type==Type.yellow){
			this.faceList = FaceProvider.getFaceList(start,end);
		}else if(type==Type.goose){
			this.faceList = FaceProvider.getGooseList(start,end);
		}else if(type==Type.gay){
			this.faceList = FaceProvider.getGayList(start,end);
			// Only the gay set carries captions; textList stays null for the other types, and
			// getView reads it only for gay.
			this.textList = FaceProvider.getGayTextList(start,end);
		}else if(type==Type.car){
			this.faceList = FaceProvider.getCarList(start,end);
		}else{
			// Any type not matched above, which includes rabbit as well as custom, loads the
			// custom list.
			this.faceList = FaceProvider.getCustomList(start,end);
		}
		
		// Used in getView to load custom face images from their path strings.
		bitmapUtils = new FinalBitmap(context);
	}

	@Override
	public int getCount() {
		return faceList.size();
	}

	@Override
	public Map<String, Object> getItem(int position) {
		return faceList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
	
	FinalBitmap bitmapUtils;

	@SuppressLint("NewApi")
	@Override
	public View getView(final int pos, View convert_view, ViewGroup arg2) {
		if (convert_view == null) {
			// Only the yellow set uses its own cell layout; every other set shares the rabbit
			// layout.
			if(type==Type.yellow){
				convert_view = LayoutInflater.from(context).inflate(R.layout.aamsg_grid_view_item_face, null);
			}else{
				convert_view = LayoutInflater.from(context).inflate(R.layout.aamsg_grid_view_item_rabbit, null);
			}
		}
		
		final View convertView = convert_view;
		convertView.setTag(faceList.get(pos).get("name"));
		
		TextView faceName = (TextView) convertView.findViewById(R.id.face_name);
		// Visibility is set on each bind for non-yellow types because recycled cells keep their
		// last state; yellow leaves the layout's default.
		if(type==Type.gay){
			faceName.setVisibility(View.VISIBLE);
			faceName.setText(textList.get(pos));
		}else if(type!=Type.yellow){
			faceName.setVisibility(View.GONE);
		}
		ImageView image_view = (ImageView) convertView.findViewById(R.id.face_image);
		if(type==Type.gay){
			image_view.setContentDescription("{base:width,width:0.15,height:0.18}");
		}
		if(type==Type.custom){
           if("add".equals(convertView.getTag())){
        	   image_view.setImageResource(R.drawable.custom_face_more);
           }else{ 
        	   bitmapUtils.display(image_view, (String) faceList.get(pos).get("value")); 
           }
		}else{
		    // getDrawableForDensity needs API 15. Yellow faces are decoded at low density and the
		    // rest at default density, which sets their drawn size. Older devices fall back to
		    // setImageResource at the device density.
		    if (Build.VERSION.SDK_INT >= 15) {
			    int faceIcon = ((Integer) faceList.get(pos).get("value"));
				Drawable drawable = context.getResources().getDrawableForDensity(faceIcon, type==Type.yellow?DisplayMetrics.DENSITY_LOW:DisplayMetrics.DENSITY_DEFAULT);
		    	image_view.setImageDrawable(drawable);
		    } else {
		    	image_view.setImageResource((Integer) faceList.get(pos).get("value"));
		    }
		}
		// A new listener is attached on every bind, so a recycled cell reports its current
		// position and tag rather than the ones it was first inflated for.
		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if ("del".equals(convertView.getTag())) {
					// 删除表情
					handler.obtainMessage(100001, null).sendToTarget();
				} else if ("add".equals(convertView.getTag())) {
					 Intent intent = new Intent(context,CustomFaceActivity.class);  
					 intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);    
			         context.startActivity(intent); 
				} else {
					// Custom tags are sent as they are; other tags pass through
					// FaceProvider.toRegexString first.
					String message = type==Type.custom?(String)convertView.getTag():FaceProvider.toRegexString((String) convertView.getTag());
					String text = null;
					if (type == Type.yellow) {
						// 追加到输入框
						handler.obtainMessage(100000, message).sendToTarget();
					}else if(type == Type.custom){
						Log.e("Type.custom", "Type.custom");
						// 发送自定义表情
						handler.obtainMessage(100014, faceList.get(pos).get("value")).sendToTarget();
					}else{
						// 直接发送表情
						if(text==null||text.trim().isEmpty()){
							handler.obtainMessage(100012, message).sendToTarget();
						}else{
							handler.obtainMessage(100012, message+";"+text).sendToTarget();
						}
					}
				}
			}
		});
		return convertView;
	}
	
	public static enum Type {
		yellow, rabbit,goose,gay,custom ,car
	}
}
