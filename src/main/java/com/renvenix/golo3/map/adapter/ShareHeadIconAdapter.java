/*
 * Feeds a grid or list of head icons for the users in a shared track, where one entry may be a
 * toggle button marked by the icon path "isButton". setUserInfoList replaces the entries and
 * setSeclection marks one position as selected. getView sizes each cell from the screen width,
 * loads the icon through FinalBitmap or a decoded resource, and picks the cell background, with
 * icon and placeholder depending on each entry's chat type and track type. The onFinalBitmap
 * methods pass pause, resume and teardown on to FinalBitmap, and teardown also recycles the
 * bitmaps this adapter decoded.
 */
package com.renvenix.golo3.map.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.renvenix.golo.mobilediag.R;
import com.renvenix.golo3.afinal.FinalBitmap;
import com.renvenix.golo3.interfaces.map.model.TrackModeUserInfo;
import com.renvenix.golo3.tools.GoloLog;
import com.renvenix.golo3.tools.StringUtils;
import com.renvenix.golo3.widget.RoundImageView;

import java.util.ArrayList;
import java.util.List;

public class ShareHeadIconAdapter extends BaseAdapter {
	private static String tag = ShareHeadIconAdapter.class.getSimpleName();
	Context mContext;
	private LayoutInflater inflater;
	private FinalBitmap finalBitmap;
	/**
	 * Screen width in pixels; icon cells are swidth/7 square and name labels are swidth/25 high,
	 * so a width of 1080 gives 154 and 43 with integer division.
	 */
	private int swidth;
	private int sheight;

	List<TrackModeUserInfo> muserinfo;
	private Bitmap bitmap, geticonbitmap, corneroutputbitmap;
	/**
	 * Selected position, where -1 means none; getView compares it with each position to pick the
	 * selected background.
	 */
	private int clickTemp = -1;
	private boolean isPopShow = false;

	/**
	 * Holder field shared across calls; getView reassigns it every time, so it only refers to the
	 * row bound most recently.
	 */
	ViewHolder vh = null;

	public ShareHeadIconAdapter(int screenwidth, int screenheight,
			Context context) {
		mContext = context;
		inflater = LayoutInflater.from(context);// 通过context拥有那个context的视图
		finalBitmap = new FinalBitmap(context);

		swidth = screenwidth;
		sheight = screenheight;

		muserinfo = new ArrayList<TrackModeUserInfo>();

	}

	/**
	 * The argument must not be null because its size is logged first. Its entries are copied into
	 * the existing list, so later additions to or removals from the caller's list don't reach the
	 * adapter. No notifyDataSetChanged is issued here, so the caller must refresh the view.
	 */
	public void setUserInfoList(List<TrackModeUserInfo> userinfo) {
		GoloLog.v(tag, "ShareHeadIconAdapter:" + userinfo.size() + ":"
				+ muserinfo.size());
		if (muserinfo != null && muserinfo.size() > 0) {
			muserinfo.clear();
		}
		muserinfo.addAll(userinfo);
	}

	public void setShowType(boolean isPop) {
		isPopShow = isPop;
	}

	@Override
	public int getCount() {
		return muserinfo.size();
	}

	@Override
	public Object getItem(int position) {
		return muserinfo.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * Only records the position; the caller must refresh the adapter before the new selection
	 * background appears.
	 */
	public void setSeclection(int position) {
		clickTemp = position;
	}

	public int getSeclection() {
		return clickTemp;
	}

	@Override
	public View getView(int position, View contentView, ViewGroup parent) {
		// Sizing happens only when a view is inflated, so a recycled view keeps the sizes chosen
		// for the position it was first created for.
		if (contentView == null) {
			vh = new ViewHolder();
			vh.posi = position;
			contentView = inflater.inflate(R.layout.map_track_share_item, null,
					true);
			vh.shareheadiconly = (FrameLayout) contentView
					.findViewById(R.id.myheadlayout);
			vh.item_image = (RoundImageView) contentView
					.findViewById(R.id.myheadicon);
			vh.item_image.setScaleType(ImageView.ScaleType.FIT_CENTER);
			vh.item_name = (TextView) contentView.findViewById(R.id.myheadname);
			// With more than four entries, a toggle button at position 5 gets a centered square
			// frame of swidth/7 and no name label; every other cell sizes its image and label
			// instead.
			if (muserinfo.size() > 4) {
				if (!StringUtils.isEmpty(muserinfo.get(position).getUserIconPath())
						&& muserinfo.get(position).getUserIconPath()
								.equals("isButton") && position == 5) {
					RelativeLayout.LayoutParams fp = (RelativeLayout.LayoutParams) vh.shareheadiconly
							.getLayoutParams();
					fp.height = swidth / 7;
					fp.width = swidth / 7;
					fp.addRule(RelativeLayout.CENTER_IN_PARENT);
					vh.shareheadiconly.setLayoutParams(fp);
					vh.item_name.setVisibility(View.GONE);
				} else {
					ViewGroup.LayoutParams ilp = vh.item_image
							.getLayoutParams();
					ilp.height = swidth / 7;
					ilp.width = swidth / 7;
					vh.item_image.setLayoutParams(ilp);

					ViewGroup.LayoutParams tlp = vh.item_name
							.getLayoutParams();
					tlp.height = swidth / 25;
					tlp.width = swidth / 7;
					vh.item_name.setLayoutParams(tlp);
				}
			} else {
				ViewGroup.LayoutParams ilp = vh.item_image.getLayoutParams();
				ilp.height = swidth / 7;
				ilp.width = swidth / 7;
				vh.item_image.setLayoutParams(ilp);

				ViewGroup.LayoutParams tlp = vh.item_name.getLayoutParams();
				tlp.height = swidth / 25;
				tlp.width = swidth / 7;
				vh.item_name.setLayoutParams(tlp);

			}

			contentView.setTag(vh);
		} else {
			vh = (ViewHolder) contentView.getTag();
		}

		// When an entry has a path and chat type 0, the path is loaded remotely with
		// square_default_head as both drawables. Otherwise the "isButton" entry shows close or
		// open depending on isOpen, and other entries load with group_face_bg (track type 0) or
		// square_default_head.
		if (!StringUtils.isEmpty(muserinfo.get(position).getUserIconPath())) {
			if (muserinfo.get(position).getChatType() == 0) {
				finalBitmap
						.display(vh.item_image, muserinfo.get(position)
								.getUserIconPath(), mContext.getResources()
								.getDrawable(
										com.renvenix.golo3.map.R.drawable.square_default_head),
								mContext.getResources().getDrawable(
										com.renvenix.golo3.map.R.drawable.square_default_head));
			} else {
				if (muserinfo.get(position).getUserIconPath()
						.equals("isButton")) {
					if (muserinfo.get(position).isOpen()) {
						bitmap = BitmapFactory.decodeResource(
								mContext.getResources(), R.drawable.close);
						vh.item_image.setImageBitmap(bitmap);
					} else {
						bitmap = BitmapFactory.decodeResource(
								mContext.getResources(), R.drawable.open);
						vh.item_image.setImageBitmap(bitmap);
					}
				} else {
					if (muserinfo.get(position).getTrackType() == 0) {
							finalBitmap.display(
									vh.item_image,
									muserinfo.get(position).getUserIconPath(),
									mContext.getResources().getDrawable(
											R.drawable.group_face_bg),
									mContext.getResources().getDrawable(
											R.drawable.group_face_bg));
					} else {
						finalBitmap
								.display(
										vh.item_image,
										muserinfo
												.get(position)
												.getUserIconPath(),
										mContext.getResources()
												.getDrawable(
														com.renvenix.golo3.map.R.drawable.square_default_head),
										mContext.getResources()
												.getDrawable(
														com.renvenix.golo3.map.R.drawable.square_default_head));
					}
				}
			}
		} else {
			// Without a path, the same type rules pick a local drawable, which is decoded into the
			// shared bitmap field.
			if (muserinfo.get(position).getChatType() == 0) {
				bitmap = BitmapFactory.decodeResource(mContext.getResources(),
						com.renvenix.golo3.map.R.drawable.square_default_head);
			} else {
				if (muserinfo.get(position).getTrackType() == 0) {
					bitmap = BitmapFactory.decodeResource(
							mContext.getResources(),
							R.drawable.group_face_bg);
				} else {
					bitmap = BitmapFactory.decodeResource(
							mContext.getResources(),
							com.renvenix.golo3.map.R.drawable.square_default_head);
				}
			}

			vh.item_image.setImageBitmap(bitmap);
		}

		// Backgrounds are set only for entries whose path is non-null and not "isButton", so
		// button cells keep whatever background their view already had.
		if (muserinfo != null && muserinfo.get(position) != null
				&& muserinfo.get(position).getUserIconPath() != null
				&& !muserinfo.get(position).getUserIconPath().equals("isButton")) {
			if (clickTemp == position) {
				vh.shareheadiconly
						.setBackgroundResource(R.drawable.image_head_share_selected_bg);
			} else {
				// An unselected position 5 gets new WRAP_CONTENT by FILL_PARENT layout params,
				// which replace any size set at inflation, plus the button background.
				if (position == 5) {
					RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
							RelativeLayout.LayoutParams.WRAP_CONTENT,
							RelativeLayout.LayoutParams.FILL_PARENT);

					vh.shareheadiconly.setLayoutParams(layoutParams);
					vh.shareheadiconly
							.setBackgroundResource(R.drawable.image_head_btn_bg);
				} else {
					vh.shareheadiconly
							.setBackgroundResource(R.drawable.image_head_share_bg);
				}
			}
		}

		if (muserinfo.get(position).getUsername() != null) {
			vh.item_name.setVisibility(View.VISIBLE);
			vh.item_name.setText(muserinfo.get(position).getUsername());
		} else {
			// INVISIBLE keeps the label's space in the layout, which GONE would not.
			vh.item_name.setVisibility(View.INVISIBLE);
		}

		return contentView;
	}

	public void onFinalBitmapPause() {
		if (finalBitmap != null) {
			finalBitmap.onPause();
		}
	}

	public void onFinalBitmapResume() {
		if (finalBitmap != null) {
			finalBitmap.onResume();
		}
	}

	/**
	 * Recycles the decoded bitmaps and clears FinalBitmap's memory cache before dropping it.
	 * Afterwards finalBitmap is null, so getView must not be called for entries that have an icon
	 * path.
	 */
	public void onFinalBitmapDestory() {
		if (bitmap != null) {
			bitmap.recycle();
			bitmap = null;
		}
		if (geticonbitmap != null) {
			geticonbitmap.recycle();
			geticonbitmap = null;
		}
		if (corneroutputbitmap != null) {
			corneroutputbitmap.recycle();
			corneroutputbitmap = null;
		}

		if (finalBitmap != null) {
			finalBitmap.clearMemoryCache();
			finalBitmap.exitTasksEarly(true);
			finalBitmap = null;
		}
	}

	/**
	 * Per-cell views stored as the tag of each inflated view; posi records the position the view
	 * was inflated for.
	 */
	class ViewHolder {
		public RoundImageView item_image;
		public TextView item_name;
		public FrameLayout shareheadiconly;
		public int posi;
	}

}
