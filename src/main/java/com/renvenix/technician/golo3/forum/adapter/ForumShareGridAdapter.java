package com.renvenix.technician.golo3.forum.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.renvenix.golo.mobilediag.R;
import com.renvenix.golo3.afinal.FinalBitmap;
import com.renvenix.golo3.utils.FileOperHelper;
import com.renvenix.technician.golo3.business.forum.model.ForumAttitudeInfo;

import java.util.ArrayList;
import java.util.List;

public class ForumShareGridAdapter extends BaseAdapter {
	private int sdk = Build.VERSION.SDK_INT;
	private List<ForumAttitudeInfo> mList = new ArrayList<ForumAttitudeInfo>();
	private Context mContext;
	private int mColumnWidth;
	private int type;
	/**
	 * Maximum number of cells outside type 0; a value of 0 means no limit.
	 */
	private int mNumLimit = 0;
	/**
	 * Receives delete requests; it stays null until setExtra is called, and until then delete taps
	 * do nothing.
	 */
	private Handler mHandler;
	private FinalBitmap finalBitmap;

	public void setData(List<ForumAttitudeInfo> list) {
		mList = list;
		notifyDataSetChanged();
	}

	public ForumShareGridAdapter(Context context, int width, int tmptype,
			int tmpNumLimit, FinalBitmap finalBitmap) {
		this.mContext = context;
		this.mColumnWidth = width;
		this.type = tmptype;
		this.mNumLimit = tmpNumLimit;
		this.finalBitmap = finalBitmap;
	}

	public void setExtra(Handler handler) {
		this.mHandler = handler;
	}

	@Override
	public int getCount() {
		// Type 0 shows the whole list. Other types apply the limit: for example, 10 items with
		// mNumLimit 6 give 6 cells, and 4 items give 4 cells.
		int max = 0;
		if (type == 0) {
			if (mList != null) {
				max = mList.size() < 7 ? mList.size() : mList.size();
			}
		} else {
			if (null != mList) {
				max = mNumLimit == 0 ? mList.size()
						: mList.size() <= mNumLimit ? mList.size() : mNumLimit;
			}
		}
		return max;
	}

	@Override
	public Object getItem(int location) {
		Object obj = null;
		if (mNumLimit == 0) {
			if (null != mList) {
				obj = mList.get(location);
			}
		} else {
			// Positions at or beyond a non-zero limit return null instead of reading the list.
			if (location < mNumLimit) {
				if (null != mList) {
					obj = mList.get(location);
				}
			}
		}
		return obj;
	}

	@Override
	public long getItemId(int postion) {
		return postion;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup root) {
		final GridHolderView gridHolderView;
		final int tmpPostion = position;
		if (convertView == null) {
			gridHolderView = new GridHolderView();
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.forum_share_grid_view, null);
			gridHolderView.rl_image = (RelativeLayout) convertView
					.findViewById(R.id.share_gird_compose_image);
			gridHolderView.imageSelect = (ImageView) convertView
					.findViewById(R.id.share_view_image);
			gridHolderView.iv_del = (ImageView) convertView
					.findViewById(R.id.img_delete_iv);
			if (type == 0) {
				// Cells in type 0 are square and 5 pixels smaller than the column width; for
				// example, a width of 120 gives 115 by 115.
				AbsListView.LayoutParams params = new AbsListView.LayoutParams(
						mColumnWidth - 5, mColumnWidth - 5);
				convertView.setLayoutParams(params);
				gridHolderView.rl_image.setVisibility(View.VISIBLE);
				gridHolderView.iv_del.setVisibility(View.VISIBLE);
			} else {
				gridHolderView.rl_image.setVisibility(View.GONE);
			}

			gridHolderView.attitudeView = (RelativeLayout) convertView
					.findViewById(R.id.share_gird_attitude_view);
			gridHolderView.imageHead = (ImageView) convertView
					.findViewById(R.id.share_gird_item_head);
			convertView.setTag(gridHolderView);
		} else {
			gridHolderView = (GridHolderView) convertView.getTag();
		}
		// Reads the list directly rather than through getItem; outside type 0, getCount already
		// keeps positions below the limit.
		ForumAttitudeInfo shareInfo = mList.get(position);
		if (shareInfo != null) {
			// The attitude area is hidden for every non-null item.
			gridHolderView.attitudeView.setVisibility(View.GONE);
			String tmpPath = shareInfo.getFilePath();
			// The path add marks a placeholder cell, which never shows the delete icon.
			if (null != tmpPath && tmpPath.equals("add")) {
				gridHolderView.imageSelect.setImageResource(R.drawable.add_bg);
				gridHolderView.iv_del.setVisibility(View.GONE);
				gridHolderView.rl_image.setVisibility(View.VISIBLE);
			} else {
				if (null != tmpPath) {
					Bitmap tmpBitmap;
					if (tmpPath.startsWith("content://")) {
						tmpBitmap = FileOperHelper.getInstance().decodeUri(
								Uri.parse(tmpPath));
						setImage(tmpBitmap, gridHolderView);
					} else if (tmpPath.startsWith("http")) {
						finalBitmap.display(gridHolderView.imageSelect, tmpPath);
						gridHolderView.iv_del.setVisibility(type == 0 ? View.VISIBLE : View.GONE);
						gridHolderView.rl_image.setVisibility(View.VISIBLE);
					} else {
						tmpBitmap = FileOperHelper.getInstance().decodeSdcard(
								shareInfo.getFilePath());
						setImage(tmpBitmap, gridHolderView);
					}
				}
			}

			if (type == 0) {
				// The position is captured in tmpPostion so the listener reports the cell it was
				// bound for; a recycled view gets a new listener on its next bind.
				gridHolderView.iv_del.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View arg0) {
						if (mHandler != null) {
							Message msg = new Message();
							msg.what = 1;
							msg.arg1 = tmpPostion;
							mHandler.sendMessage(msg);
						}
					}
				});
			}
		}
		return convertView;
	}

	/**
	 * A null bitmap hides the image area; otherwise the bitmap is shown and the delete icon's
	 * visibility follows type.
	 */
	private void setImage(Bitmap tmpBitmap, GridHolderView gridHolderView) {
		if (tmpBitmap != null) {
			gridHolderView.imageSelect.setImageBitmap(tmpBitmap);

			gridHolderView.iv_del.setVisibility(type == 0 ? View.VISIBLE : View.GONE);
			gridHolderView.rl_image.setVisibility(View.VISIBLE);
		} else {
			gridHolderView.rl_image.setVisibility(View.GONE);
		}
	}

	private class GridHolderView {
		RelativeLayout rl_image;
		ImageView iv_del;
		ImageView imageSelect;
		RelativeLayout attitudeView;
		ImageView imageHead;
		ImageView imageAttitude;
	}
}
