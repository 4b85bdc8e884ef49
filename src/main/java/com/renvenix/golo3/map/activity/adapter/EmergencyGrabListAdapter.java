/*
 * Shows emergency requests as an expandable list in which each group is one EmergencyMy and its
 * children are the users in its grab-user list. setData replaces all groups, and updateItem
 * changes one request's status and, on status 1, marks which grab user was picked. getChildView
 * fills a user row from EmergencyUserInfo and picks the action label and the selected icon from
 * the parent's status and the user's grab_status. It also wires four click targets that report
 * back through ItemClickCallBack with a code from 0 to 3, so the callback must be set with
 * setItemClickCallBack before any row is clicked.
 */
package com.renvenix.golo3.map.activity.adapter;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.renvenix.golo3.afinal.FinalBitmap;
import com.renvenix.golo3.interfaces.map.model.EmergencyMy;
import com.renvenix.golo3.interfaces.map.model.EmergencyUserInfo;
import com.renvenix.golo3.map.R;
import com.renvenix.golo3.tools.StringUtils;
import com.renvenix.golo3.tools.Utils;

import java.util.ArrayList;
import java.util.List;

public class EmergencyGrabListAdapter extends BaseExpandableListAdapter {

	private List<EmergencyMy> lists = new ArrayList<EmergencyMy>();

	private Context mContext;

	private LayoutInflater inflater;
	private FinalBitmap mFinalBitmap;

	/**
	 * These drawables are loaded once in the constructor and shared by every row. headLoadImage is
	 * both the placeholder while a face loads and the image shown when there is no face URL.
	 */
	private Drawable headLoadImage;
	private Drawable maleDrawable;
	private Drawable femaleDrawable;
	private Resources resources;
	
	public EmergencyGrabListAdapter(FinalBitmap mFinalBitmap, Context context) {
		this.mContext = context;
		this.mFinalBitmap = mFinalBitmap;
		this.inflater = LayoutInflater.from(mContext);
		resources = mContext.getResources();
		
		headLoadImage = resources.getDrawable(R.drawable.square_default_head);
		maleDrawable = resources.getDrawable(com.renvenix.golo.mobilediag.R.drawable.friends_male);
		femaleDrawable = resources.getDrawable(com.renvenix.golo.mobilediag.R.drawable.friends_female);
	}

	/**
	 * Copies the given references into the adapter's own list, so later adds or removes on the
	 * caller's list do not change the groups. The entries themselves are still shared.
	 */
	public void setData(List<EmergencyMy> infos) {
		lists.clear();
		lists.addAll(infos);
		notifyDataSetChanged();
	}

	/**
	 * Finds the first request whose id equals the user's emergency_id and sets its status. With
	 * status 1, every grab user of that request is re-marked: the one whose user_id matches gets
	 * grab_status "1" and all others get "-1", so users A, B and C with B chosen become -1, 1 and
	 * -1. Other statuses leave the grab users untouched, and a redraw happens even when no request
	 * matches.
	 */
	public void updateItem(EmergencyUserInfo userInfo, int status) {
		for (int i = 0; i < lists.size(); i++) {
			if (lists.get(i).getId().equals(userInfo.getEmergency_id())) {
				lists.get(i).setStatus(status);
				List<EmergencyUserInfo> userInfos = lists.get(i).getGrabUsers();

				if (status == 1 && userInfos != null) {
					for (int j = 0; j < userInfos.size(); j++) {
						if (userInfo.getUser_id().equals(userInfos.get(j).getUser_id())) {
							userInfos.get(j).setGrab_status("1");
						} else {
							userInfos.get(j).setGrab_status("-1");
						}
					}
				}
				break;
			}
		}

		notifyDataSetChanged();
	}

	@Override
	public int getGroupCount() {
		return lists.size();
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		// A request with no grab-user list has zero children instead of failing.
		return lists.get(groupPosition).getGrabUsers() == null ? 0 : lists.get(groupPosition).getGrabUsers().size();
	}

	@Override
	public Object getGroup(int groupPosition) {
		return lists.get(groupPosition);
	}

	@Override
	public Object getChild(int groupPosition, int childPosition) {
		return lists.get(groupPosition).getGrabUsers() == null ? null 
				: lists.get(groupPosition).getGrabUsers().get(childPosition);
	}

	@Override
	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		// Child ids are positions, which is why hasStableIds returns false.
		return lists.get(groupPosition).getGrabUsers() == null ? 0 : childPosition;
	}

	@Override
	public boolean hasStableIds() {
		return false;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
		final EmergencyMy emergencyMy = lists.get(groupPosition);
		ParentHolder viewHolder = null;
		// The group layout is inflated only for a new view, and a recycled group view already
		// carries its ParentHolder in the tag.
		if (convertView == null) {
			viewHolder = new ParentHolder();
			convertView = inflater.inflate(com.renvenix.golo.mobilediag.R.layout.emergency_grab_parent_item, null);

			viewHolder.labelText = (TextView) convertView.findViewById(com.renvenix.golo.mobilediag.R.id.emergency_label);
			viewHolder.moneyText = (TextView) convertView.findViewById(com.renvenix.golo.mobilediag.R.id.emergency_money);

			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ParentHolder) convertView.getTag();
		}

		viewHolder.moneyText.setText(StringUtils.getFormatPriceMoney(emergencyMy.getMoney()));
		viewHolder.labelText.setText(emergencyMy.getTag());

		return convertView;
	}

	@Override
	public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {

		final EmergencyMy emergencyMy = lists.get(groupPosition);
		// This is not null-checked because the list asks for a child only when getChildrenCount
		// returned more than zero, which needs a non-null grab-user list.
		final EmergencyUserInfo userInfo = emergencyMy.getGrabUsers().get(childPosition);
		ViewHolder viewHolder = null;
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = inflater.inflate(com.renvenix.golo.mobilediag.R.layout.emergency_grab_item, null);

			viewHolder.headImage = (ImageView) convertView.findViewById(com.renvenix.golo.mobilediag.R.id.item_head_image);
			viewHolder.carLogo = (ImageView) convertView.findViewById(com.renvenix.golo.mobilediag.R.id.item_car);
			viewHolder.nickText = (TextView) convertView.findViewById(com.renvenix.golo.mobilediag.R.id.item_name);
			viewHolder.addressText = (TextView) convertView.findViewById(com.renvenix.golo.mobilediag.R.id.item_address);
			viewHolder.disText = (TextView) convertView.findViewById(com.renvenix.golo.mobilediag.R.id.txt_distance);
			viewHolder.mobileText = (TextView) convertView.findViewById(com.renvenix.golo.mobilediag.R.id.mobile);
			viewHolder.helpCount = (TextView) convertView.findViewById(com.renvenix.golo.mobilediag.R.id.txtHelp);
			viewHolder.signText = (TextView) convertView.findViewById(com.renvenix.golo.mobilediag.R.id.signature);
			viewHolder.operateText = (TextView) convertView.findViewById(com.renvenix.golo.mobilediag.R.id.txt_accept);
			viewHolder.callLayout = (RelativeLayout) convertView.findViewById(com.renvenix.golo.mobilediag.R.id.has_call);
			viewHolder.ratingBar = (RatingBar) convertView.findViewById(com.renvenix.golo.mobilediag.R.id.total_evaluation);
			viewHolder.rlEmergency = (RelativeLayout) convertView.findViewById(com.renvenix.golo.mobilediag.R.id.rlEmergency);
			viewHolder.status = (ImageView) convertView.findViewById(com.renvenix.golo.mobilediag.R.id.grab_status);

			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		// User data, status and listeners are applied on every call, new or recycled, so a reused
		// row shows and reports the current user.
		setUserInfo(viewHolder, userInfo);
        
		setStatus(viewHolder, userInfo, lists.get(groupPosition).getStatus());
		
		initItemClick(viewHolder, lists.get(groupPosition), userInfo);

		return convertView;
	}


	private void setUserInfo(ViewHolder viewHolder, EmergencyUserInfo userInfo) {
		// The face is loaded only when both the face object and its URL exist. Otherwise the
		// default head is set directly, so a recycled row does not keep another user's face.
		if (null != userInfo.getUserFace() && null != userInfo.getUserFace().getFace_url()) {
			mFinalBitmap.display(viewHolder.headImage, userInfo.getUserFace().getFace_url(), headLoadImage);
		} else {
			viewHolder.headImage.setImageDrawable(headLoadImage);
		}
		viewHolder.nickText.setText(userInfo.getNick_name());
        // Sex "0" shows the female icon after the nickname, and any other value shows the male
        // one. The result of getSex() is the receiver of equals, so it must not be null.
        if (userInfo.getSex().equals("0"))
        {
        	viewHolder.nickText.setCompoundDrawablesWithIntrinsicBounds(null, null, femaleDrawable, null);
        }else
        {
        	viewHolder.nickText.setCompoundDrawablesWithIntrinsicBounds(null, null, maleDrawable, null);
        }
        
        // The logo is hidden when there is none, so recycled rows drop the previous one.
        if (userInfo.getCarLogo() != null) {
            viewHolder.carLogo.setVisibility(View.VISIBLE);
            mFinalBitmap.display(viewHolder.carLogo, userInfo.getCarLogo());
        }else {
        	viewHolder.carLogo.setVisibility(View.GONE);
		}
        viewHolder.signText.setText(userInfo.getSignature());
        viewHolder.mobileText.setText(userInfo.getMobile());
        viewHolder.ratingBar.setRating(userInfo.getAppraise());
        
        viewHolder.addressText.setText(userInfo.getAddress());
        viewHolder.disText.setText(Utils.getDistance(userInfo.getDis()));
        // The grab count fills the placeholder in the evaluation_total_num_without_month format
        // string.
        viewHolder.helpCount.setText(String.format(resources.getString(com.renvenix.golo.mobilediag.R.string.evaluation_total_num_without_month), userInfo.getGrab_count()));
	}
    
	/**
	 * Chooses the action text and the picked icon from the request status and this user's
	 * grab_status. Status 0 offers accept to every user, and status 4 hides the action and shows
	 * the icon only for the user with grab_status "1". For other statuses only the picked user
	 * ("1") gets an action: pay for 1, verify code for 2 and review for 3, while any other value
	 * keeps the text the view already had.
	 */
	private void setStatus(ViewHolder viewHolder, EmergencyUserInfo userInfo, int status) {
		// The icon is hidden first, so only status 4 with a picked user can show it.
		viewHolder.status.setVisibility(View.GONE);
		if (status == 0) {
			viewHolder.operateText.setVisibility(View.VISIBLE);
			viewHolder.operateText.setText(com.renvenix.golo.mobilediag.R.string.grab_accept);
		} else if (4 == status) {
			viewHolder.operateText.setVisibility(View.GONE);
			if ("0".equals(userInfo.getGrab_status()) || "-1".equals(userInfo.getGrab_status())) {
				viewHolder.status.setVisibility(View.GONE);
			} else if ("1".equals(userInfo.getGrab_status())) {
				viewHolder.status.setVisibility(View.VISIBLE);
			}
		} else {
			if ("-1".equals(userInfo.getGrab_status()) || "0".equals(userInfo.getGrab_status())) {
				viewHolder.operateText.setVisibility(View.GONE);
			} else if ("1".equals(userInfo.getGrab_status())) {
				viewHolder.operateText.setVisibility(View.VISIBLE);
				switch (status) {
				case 1:
					viewHolder.operateText.setText(com.renvenix.golo.mobilediag.R.string.go_pay);
					break;
				case 2:
					viewHolder.operateText.setText(com.renvenix.golo.mobilediag.R.string.go_verifycode);
					break;
				case 3:
					viewHolder.operateText.setText(com.renvenix.golo.mobilediag.R.string.go_review);
					break;
				default:
					break;
				}
			}
		}
	}
	
	/**
	 * Listeners are set again on each bind so the anonymous classes capture this row's request and
	 * user, not those of the row the view was first made for. The codes are 0 for the whole row, 1
	 * for the action text, 2 for the head image and 3 for the call area.
	 */
	private void initItemClick(final ViewHolder viewHolder, final EmergencyMy emergencyMy, final EmergencyUserInfo userInfo) {
		viewHolder.rlEmergency.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				itemClickCallBack.onItemCallBack(0, emergencyMy, userInfo);
			}
		});
		
		viewHolder.operateText.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				itemClickCallBack.onItemCallBack(1, emergencyMy, userInfo);
			}
		});
		
		viewHolder.headImage.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				itemClickCallBack.onItemCallBack(2, emergencyMy, userInfo);
			}
		});
		
		viewHolder.callLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				itemClickCallBack.onItemCallBack(3, emergencyMy, userInfo);
			}
		});
	}


	class ParentHolder {
		TextView labelText;
		TextView moneyText;
	}

	class ViewHolder {
		ImageView headImage;
		ImageView carLogo;
		TextView nickText;
		TextView addressText;
		TextView disText;
		TextView mobileText;
		TextView helpCount;
		TextView signText;
		TextView operateText;
		ImageView status;
		RelativeLayout callLayout;
		RatingBar ratingBar;
		
		RelativeLayout rlEmergency;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		// Children are not selectable as list items, and taps reach the caller only through the
		// listeners set in initItemClick.
		return false;
	}

	/**
	 * Receives a click code from 0 to 3 together with the request and the grab user of the tapped
	 * row.
	 */
	public interface ItemClickCallBack{
		public void onItemCallBack(int pos, EmergencyMy emergencyMy, EmergencyUserInfo userInfo);
	}
	/**
	 * This is null until setItemClickCallBack is called. Clicks read it at tap time, so setting it
	 * later still applies to rows already shown.
	 */
	ItemClickCallBack itemClickCallBack;
	
	public void setItemClickCallBack(ItemClickCallBack itemClickCallBack) {
		this.itemClickCallBack = itemClickCallBack;
	}

}
