/*
 * Shows BaseShopEntity shops as list rows with logo, name, signature, address and a certification
 * badge, plus an optional radio button for picking one shop. The chosen row is kept in curPosition
 * and read back through getCurPosition. When built with flag set, tapping a row's logo opens a
 * chat with that shop. A delete button asks for confirmation, then calls VehicleLogic to unbind
 * the maintenance enterprise for the constructor's serial number. The position last acted on is
 * kept in mPosition and read through getunbindId, and the current car record is read once from
 * VehicleLogic at construction.
 */
package com.renvenix.golo3.shop.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.renvenix.golo.mobilediag.R;
import com.renvenix.golo3.afinal.FinalBitmap;
import com.renvenix.golo3.afinal.core.BitmapDisplayConfig;
import com.renvenix.golo3.business.car.vehicle.logic.VehicleLogic;
import com.renvenix.golo3.business.im.message.provider.MessageContent;
import com.renvenix.golo3.interfaces.car.archives.model.CarCord;
import com.renvenix.golo3.interfaces.o2o.shops.model.BaseShopEntity;
import com.renvenix.golo3.message.view.MessageActivity;
import com.renvenix.golo3.tools.Singlton;
import com.renvenix.golo3.tools.StringUtils;
import com.renvenix.golo3.view.GoloProgressDialog;
import com.renvenix.golo3.view.NormalDialog;

import java.util.ArrayList;

import message.business.MessageParameters;
import message.model.ChatRoom;

public class ShopListAdapter extends BaseAdapter {

	private ArrayList<BaseShopEntity> data = new ArrayList<BaseShopEntity>();
	private LayoutInflater inflater = null;
	private FinalBitmap finalBitmap;
	private BitmapDisplayConfig config;
	/**
	 * -1 means no shop is selected. The radio button listener in getView sets and clears it.
	 */
	private int curPosition = -1;
	/**
	 * When false the radio buttons are hidden, but curPosition is still compared on each bind.
	 */
	private boolean needCheck = false;
	/**
	 * Read once in each constructor, so a current car chosen afterwards only shows in a newly
	 * built adapter.
	 */
	private CarCord carCord;
	/**
	 * Enables the chat and unbind actions. Only the five-argument constructor sets it, so the
	 * other two constructors always build adapters without them.
	 */
	private boolean flag =false;
	/**
	 * Position of the row whose logo or confirmed delete was used last, or -1 before either
	 * happens.
	 */
	private int mPosition =-1;
	private Context mContext;
	/**
	 * Serial number handed to the unbind call. The shorter constructors leave it empty and also
	 * leave flag false, so no unbind can start with it.
	 */
	private String Serial_no ="";

	public ShopListAdapter(Context context, FinalBitmap finalBitmap) {
		// Delegates with needCheck false, giving a plain list with no radio buttons and, since
		// flag stays false, no chat or unbind actions.
		this(context, finalBitmap, false);
	}

	public ShopListAdapter(Context context, FinalBitmap finalBitmap,
			boolean needCheck) {
		mContext = context;
		inflater = LayoutInflater.from(context);
		this.finalBitmap = finalBitmap;
		Drawable drawable = context.getResources().getDrawable(
				R.drawable.im_public_logo);
		config = new BitmapDisplayConfig();
		config.setLoadingDrawable(drawable);
		config.setLoadfailDrawable(drawable);
		this.needCheck = needCheck;
		carCord = Singlton.getInstance(VehicleLogic.class).getCurrentCarCord();
	}
	
	public ShopListAdapter(Context context, FinalBitmap finalBitmap,
			boolean needCheck,boolean flag,String Serial_no) {
		mContext = context;
		this.Serial_no = Serial_no;
		inflater = LayoutInflater.from(context);
		this.finalBitmap = finalBitmap;
		Drawable drawable = context.getResources().getDrawable(
				R.drawable.im_public_logo);
		config = new BitmapDisplayConfig();
		config.setLoadingDrawable(drawable);
		config.setLoadfailDrawable(drawable);
		this.needCheck = needCheck;
		this.flag = flag;
		carCord = Singlton.getInstance(VehicleLogic.class).getCurrentCarCord();
	}

	public void setData(ArrayList<BaseShopEntity> data) {
		this.data = data;
		this.notifyDataSetChanged();
	}
	
	public int getunbindId() {
		return mPosition;
	}

	@Override
	public int getCount() {
		// A null or empty list from setData counts as zero rows.
		if (data != null && !data.isEmpty()) {
			return data.size();
		} else {
			return 0;
		}
	}

	@Override
	public Object getItem(int position) {
		return data.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@SuppressLint("NewApi")
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		final ViewHolder holder;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.shops_list_item, null);
			holder = new ViewHolder();
			holder.shopHead = (ImageView) convertView
					.findViewById(R.id.imgview_shops_head);
			holder.shopCertification = (ImageView) convertView
					.findViewById(R.id.imgview_shops_certification);
			holder.shopNickname = (TextView) convertView
					.findViewById(R.id.txt_shops_nickname);
			holder.shopSignature = (TextView) convertView
					.findViewById(R.id.txt_shops_signature);
			holder.shopAddress = (TextView) convertView
					.findViewById(R.id.txt_shops_address);
			holder.shortDivider = (TextView) convertView
					.findViewById(R.id.txt_divider_short);
			holder.longDivider = (TextView) convertView
					.findViewById(R.id.txt_divider_long);
			holder.shopCheck = (RadioButton) convertView
					.findViewById(R.id.shop_check);
			holder.delete=(Button)convertView.findViewById(R.id.delete);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// Set on every bind because a recycled row keeps whatever visibility the previous item
		// left.
		if (needCheck) {
			holder.shopCheck.setVisibility(View.VISIBLE);
		} else {
			holder.shopCheck.setVisibility(View.GONE);
		}
		// Only the last row gets the long divider, and every other row gets the short one.
		if (position == data.size() - 1) {
			holder.longDivider.setVisibility(View.VISIBLE);
			holder.shortDivider.setVisibility(View.GONE);
		} else {
			holder.longDivider.setVisibility(View.GONE);
			holder.shortDivider.setVisibility(View.VISIBLE);
		}
		final BaseShopEntity entity = data.get(position);
		if (entity != null) {
			if (!StringUtils.isEmpty(entity.getShop_thumb_url())) {
				finalBitmap.display(holder.shopHead,
						entity.getShop_thumb_url(), config);
			} else {
				holder.shopHead.setImageResource(R.drawable.im_public_logo);
			}
			if (!StringUtils.isEmpty(entity.getShop_name())) {
				holder.shopNickname.setText(entity.getShop_name());
			} else {
				holder.shopNickname.setText("");
			}
			if (!StringUtils.isEmpty(entity.getShop_signature())) {
				holder.shopSignature.setVisibility(View.VISIBLE);
				holder.shopSignature.setText(entity.getShop_signature());
			} else {
				holder.shopSignature.setVisibility(View.GONE);
			}
			// The badge marks the shop whose id equals the current car's pub_id. With no car
			// record or an empty pub_id, no row shows it.
			if (carCord != null && !StringUtils.isEmpty(carCord.getPub_id())
					&& carCord.getPub_id().equals(entity.getShop_id())) {
				holder.shopCertification.setVisibility(View.VISIBLE);
			} else {
				holder.shopCertification.setVisibility(View.GONE);
			}
			if (!StringUtils.isEmpty(entity.getShop_address())) {
				holder.shopAddress.setVisibility(View.VISIBLE);
				holder.shopAddress.setText(entity.getShop_address());

			} else {
				holder.shopAddress.setVisibility(View.GONE);
			}
		}
		// Single choice: a row is checked only when its position equals curPosition.
		holder.shopCheck.setChecked((curPosition == position));
		// Clicking the selected row's button clears the choice, and clicking another row's button
		// moves the choice there. notifyDataSetChanged then rebinds all rows so the old row
		// unchecks. With curPosition 2, a click on row 2 gives -1 and a click on row 4 gives 4.
		holder.shopCheck.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (position == curPosition) {
					curPosition = -1;
				} else {
					curPosition = position;
				}
				notifyDataSetChanged();
			}
		});
		// Hidden first and shown again only in the flag branch, so a recycled row shows the button
		// exactly when the adapter has flag set.
		holder.delete.setVisibility(View.GONE);
		if(flag){
		// The listener captures this row's final position and entity, so it acts on the item bound
		// now. A later rebind of the view replaces the listener.
		holder.shopHead.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if (entity == null) {
					return;
				}
				mPosition = position;
				// Opens MessageActivity with a single-chat room built from the shop's id and name,
				// plus extras for the role, a conversation marker and vehicle_unbind set to 1.
				Intent intent=new Intent(mContext, MessageActivity.class);
				ChatRoom mChatRoom=new ChatRoom(entity.getShop_id(), entity.getShop_name(), MessageParameters.Type.single);
				intent.putExtra("ChatRoom", mChatRoom);
				intent.putExtra("Roles", MessageContent.ROSTER_PUBLIC);
				intent.putExtra("Conversation", "Conversation");
				intent.putExtra("vehicle_unbind", 1);
				mContext.startActivity(intent);	
			}
		});
		holder.delete.setVisibility(View.VISIBLE);
		holder.delete.setOnClickListener(new View.OnClickListener() {					
			@Override
			public void onClick(View v) {
				final NormalDialog dialog=new NormalDialog(mContext, null, mContext.getString(R.string.sure_unbing_car),mContext.getString(R.string.vehicle_no), mContext.getString(R.string.maintenance_record_ok));
				// The left button only dismisses the dialog, and the right button confirms the
				// unbind.
				dialog.setClickItemListen(new NormalDialog.OnClickItemListen() {
					
					@Override
					public void rightClick() {
						dialog.dismiss();
						// The position is recorded before the request starts, so getunbindId
						// reports the row being unbound. The request itself uses the adapter's
						// Serial_no rather than anything from this row's entity.
						mPosition = position;
						GoloProgressDialog.showProgressDialog(mContext, mContext.getString(com.renvenix.golo3.map.R.string.string_sending));
						Singlton.getInstance(VehicleLogic.class).unbindMaintenanceEnterprise(Serial_no);
					}
					
					@Override
					public void leftClick() {
						dialog.dismiss();
					}
				});
				
			}
		});
		}
		return convertView;
	}

	class ViewHolder {
		ImageView shopHead;
		ImageView shopCertification;
		TextView shopNickname;
		TextView shopSignature;
		RadioButton shopCheck;
		TextView shopAddress;
		TextView shortDivider;
		TextView longDivider;
		Button delete;
	}

	/**
	 * Returns the selected row index, or -1 when none is chosen.
	 */
	public int getCurPosition() {
		return curPosition;
	}

}
