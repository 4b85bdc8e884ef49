/*
 * Shows friends from the given FriendsEntity list, each row with a head image, nickname and
 * signature. The list is shared by reference with the caller and swapped through reSetList, and
 * the caller must notify the view afterwards. getView inflates a row only when none is recycled,
 * keeps its child views in a ViewHolder tagged on the row, and hands head URLs to finalBitmap with
 * a fade-in display config.
 */
package com.renvenix.golo3.setting.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.renvenix.golo3.afinal.FinalBitmap;
import com.renvenix.golo3.afinal.core.BitmapDisplayConfig;
import com.renvenix.golo3.config.ApplicationConfig;
import com.renvenix.golo3.interfaces.im.friends.model.FriendsEntity;
import com.renvenix.golo3.interfaces.im.mine.interfaces.PrivacyInterface;
import com.renvenix.golo3.map.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 好友列表
 */
public class StealthFriendListAdapter extends BaseAdapter{
	public List<FriendsEntity> select = new ArrayList<FriendsEntity>();
	/**
	 * Overwritten by every getView call, so it only refers to the row currently being bound; each
	 * row's own holder lives in its tag.
	 */
	ViewHolder vh = null;
	private Context mContext;
	private LayoutInflater layoutInflater;
	private FinalBitmap finalBitmap;
	private Bitmap dBitmap;
	/**
	 * Kept by reference from the constructor. getCount tolerates null, but getItem and getView
	 * call into it directly.
	 */
	private List<FriendsEntity> list;
	PrivacyInterface privacyInterface;
	BitmapDisplayConfig config;
	public StealthFriendListAdapter(Context mContext,
			List<FriendsEntity> list) {
		super();
		this.mContext = mContext;
		layoutInflater = LayoutInflater.from(mContext);
		this.list=list;
		privacyInterface = new PrivacyInterface(ApplicationConfig.context);
		finalBitmap = new FinalBitmap(mContext);
		dBitmap = BitmapFactory.decodeResource(mContext.getResources(),
				R.drawable.square_default_head);
		
		// 带有动画特效的设置
		config = new BitmapDisplayConfig();
		// The alpha goes from 0.9 to 1.0, which gives only a slight brightening when an image
		// appears.
		AlphaAnimation alphaAnimation = new AlphaAnimation(0.9f, 1.0f);
		config.setAnimation(alphaAnimation);
		config.setLoadingDrawable(mContext.getResources().getDrawable(R.drawable.square_default_head));
		config.setLoadfailDrawable(mContext.getResources().getDrawable(R.drawable.square_default_head));
		
	}

	/**
	 * Does not notify the view, so call notifyDataSetChanged afterwards. The old list is cleared
	 * before the swap, unless the same list instance is handed back. A null list field makes
	 * this throw.
	 */
	public void reSetList(List<FriendsEntity> mList) {
		if (mList != null) {
			if (list != mList) {
				list.clear();
			}
			list=mList;
		} else {
			list.clear();
		}
	}
	@Override
	public int getCount() {
		// A null or empty list reports zero rows.
		if(list==null||list.size()==0){
			return 0;
		}else{
			return list.size();
		}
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
		if (convertView == null) {
			vh = new ViewHolder();
			// Recorded only at inflation, so a recycled row keeps the position it was first
			// created for.
			vh.index = position;
			convertView = layoutInflater.inflate(com.renvenix.golo.mobilediag.R.layout.im_privacy_stealth_friend_item, null);
			vh.head = (ImageView) convertView.findViewById(com.renvenix.golo.mobilediag.R.id.stealth_friend_head);
			vh.name = (TextView) convertView.findViewById(com.renvenix.golo.mobilediag.R.id.stealth_friend_name);
			vh.signature = (TextView) convertView.findViewById(com.renvenix.golo.mobilediag.R.id.stealth_friend_signature);
			convertView.setTag(vh);
		} else {
			vh = (ViewHolder) convertView.getTag();
		}
		final FriendsEntity contact=list.get(position);
		if (contact != null) {
			// A URL equal to the text "null" is handled like no URL, and the default head is set
			// directly.
			if (contact.getFace_url() != null && !"null".equals(contact.getFace_url())) {
					finalBitmap.display(vh.head, contact.getFace_url(), config);
			} else {
				vh.head.setImageResource(R.drawable.square_default_head);
			}
			// Both text views are rewritten on each bind, so a reused row carries no text from its
			// earlier friend.
			vh.name.setText(contact.getNick_name());
			vh.signature.setText(contact.getSignature());
			
		}
		return convertView;
	}
	
	class ViewHolder {
		public int index;

		public ImageView head;
		
		public TextView name;
		
		public TextView signature;
		
	}
}
