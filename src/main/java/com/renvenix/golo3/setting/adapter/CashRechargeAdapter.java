/*
 * Shows a list of RedParent records as ListView rows, with a different row layout for each kind of
 * record. getItemViewType reads the record's channel string and maps it to a CASH_TYPE_* value.
 * getView uses that value to pick the layout and holder, and to choose which entity the row reads
 * its amount, title, date, name and image from. Images come from a FinalBitmap instance that the
 * adapter owns. The host should pass its pause and resume events through onPause and onResume, and
 * call clear last: it drops the image loader and empties the shared list.
 */
package com.renvenix.golo3.setting.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.renvenix.golo.mobilediag.R;
import com.renvenix.golo3.afinal.FinalBitmap;
import com.renvenix.golo3.business.favorite.FavoriteLogic;
import com.renvenix.golo3.interfaces.im.mine.model.RedGoodsEntity;
import com.renvenix.golo3.interfaces.im.mine.model.RedParent;
import com.renvenix.golo3.interfaces.im.mine.model.RedRechargeEntity;
import com.renvenix.golo3.interfaces.im.mine.model.RedTaoCanEntity;
import com.renvenix.golo3.interfaces.im.mine.model.RedTransferEntity;
import com.renvenix.golo3.tools.StringUtils;

import java.util.ArrayList;
import java.util.List;

public class CashRechargeAdapter extends BaseAdapter {

	private LayoutInflater mInflater;
	private Context mContext;
	/**
	 * Holds the list the caller passed in, not a copy, so clear() empties the caller's list too.
	 */
	private List<RedParent> redparentList;
	/**
	 * Built in the constructor, used by getView for row images, and set to null by clear().
	 */
	private FinalBitmap bitmapUtils;
	/**
	 * 类型--流量充值
	 */
	public static final int CASH_TYPE_RECHARGE = 1;
	/**
	 * 类型--转账
	 */
	public static final int CASH_TYPE_TRANSFER = 2;
	/**
	 * 类型--红包充值
	 */
	public static final int CASH_TYPE_CASH = 3;

	/**
	 * 类型--商品
	 */
	public static final int CASH_TYPE_GOODS = 4;

	/**
	 * 类型--套餐
	 */
	public static final int CASH_TYPE_TAOCAN = 5;

	public CashRechargeAdapter(Context c, List<RedParent> redparentList) {
		this.mContext = c;
		this.mInflater = LayoutInflater.from(c);
		setRedParentList(redparentList);
		// Fields start as null, so this branch runs on every construction.
		if (bitmapUtils == null) {
			bitmapUtils = new FinalBitmap(c);
			bitmapUtils.configDiskCacheSize(100);
			bitmapUtils.configMemoryCachePercent(0.2f);
		}

	}

	/**
	 * Frees the image memory cache, stops pending loads, and empties the current list. Once it
	 * returns, onPause and onResume do nothing, because the loader they check is gone.
	 */
	public void clear() {
		if (bitmapUtils != null) {
			bitmapUtils.clearMemoryCache();
			bitmapUtils.exitTasksEarly(true);
			bitmapUtils = null;
		}
		if (redparentList != null) {
			redparentList.clear();
		}
	}

	/**
	 * Passes the host's pause event to the image loader, unless clear() has already dropped it.
	 */
	public void onPause() {
		if (bitmapUtils != null) {
			bitmapUtils.onPause();
		}
	}

	public void onResume() {
		if (bitmapUtils != null) {
			bitmapUtils.onResume();
		}
	}

	/**
	 * A null or empty list is ignored, so the rows already shown stay as they are. Any other list
	 * replaces the data and triggers a redraw.
	 */
	public void updataAdapter(List<RedParent> list) {
		if (list != null && list.size() > 0) {
			setRedParentList(list);
			notifyDataSetChanged();
		}
	}

	/**
	 * Stores only a non-null list. A null argument is swapped for a new ArrayList in the local
	 * variable alone, so redparentList keeps its previous value, which is null if this is the
	 * constructor's call.
	 */
	public void setRedParentList(List<RedParent> list) {
		if (list == null) {
			list = new ArrayList<RedParent>();
		} else {
			redparentList = list;
		}
	}

	/**
	 * Trims the channel string and compares it with "1", "2", "4" and "5". For example, " 4 "
	 * becomes CASH_TYPE_GOODS. Channel "3", any other text, an empty string or null all give -1.
	 * The list treats -1 as the ignore type and does not recycle those rows.
	 */
	@Override
	public int getItemViewType(int position) {

		int cashType = -1;

		RedParent red = redparentList.get(position);
		String types = red.getChannel();

		if (!TextUtils.isEmpty(types) && "1".equals(types.trim())) {
			cashType = CASH_TYPE_RECHARGE;
		} else if (!TextUtils.isEmpty(types) && "2".equals(types.trim())) {
			cashType = CASH_TYPE_TRANSFER;
		} else if (!TextUtils.isEmpty(types) && "4".equals(types.trim())) {
			cashType = CASH_TYPE_GOODS;
		} else if (!TextUtils.isEmpty(types) && "5".equals(types.trim())) {
			cashType = CASH_TYPE_TAOCAN;
		}
		return cashType;
	}

	/**
	 * Returns 6, so the highest type, CASH_TYPE_TAOCAN (5), is still below the count, as the
	 * adapter contract requires.
	 */
	@Override
	public int getViewTypeCount() {
		return CASH_TYPE_TAOCAN + 1;
	}

	@Override
	public int getCount() {
		// Reports 0 rows while no list has been stored yet.
		return redparentList != null ? redparentList.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		if (redparentList != null && redparentList.size() > 0) {
			return redparentList.get(position);
		}
		return null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * Works in three phases. It inflates a layout and builds a holder, or reuses the holder from a
	 * recycled view. Then it fills that holder from the entity that matches the row type. A field
	 * that is empty or null is hidden with GONE. The image is always left visible: it shows the
	 * URL when there is one and a placeholder drawable otherwise.
	 */
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		RedParent red = redparentList.get(position);
		// The type is computed once and drives all three switches below, so the holder taken from
		// a tag always matches the fields filled in later.
		final int cashType = getItemViewType(position);

		RechargeView rechargeView = null; // 充值
		TransferView transferView = null; // 转账
		GoodsView goodsView = null; // 商品
		TaocanView taocanView = null; // 套餐

		// Divider lines are set only here, when a row is first inflated. Recycled rows keep the
		// lines they were given then.
		if (convertView == null) {
			switch (cashType) {
			case CASH_TYPE_TRANSFER:
				transferView = new TransferView();
				convertView = mInflater.inflate(R.layout.mine_golo_red_transfer_item, null);
				initLines(transferView, convertView, position);
				transferView.goods_hb_img = (ImageView) convertView.findViewById(R.id.shang_ping_img);
				transferView.hb_title = (TextView) convertView.findViewById(R.id.title_tv);
				transferView.hb_text_date = (TextView) convertView.findViewById(R.id.date_time);
				transferView.hb_text_price = (TextView) convertView.findViewById(R.id.price_tv);
				transferView.hb_text_name = (TextView) convertView.findViewById(R.id.title_tv_name);
				convertView.setTag(transferView);
				break;
			case CASH_TYPE_RECHARGE:
				rechargeView = new RechargeView();
				convertView = mInflater.inflate(R.layout.mine_golo_cash_liuliang_item, null);
				initLines(rechargeView, convertView, position);
				rechargeView.goods_hb_img = (ImageView) convertView.findViewById(R.id.shang_ping_img);
				rechargeView.hb_title = (TextView) convertView.findViewById(R.id.title_tv);
				rechargeView.hb_text_date = (TextView) convertView.findViewById(R.id.date_time);
				rechargeView.hb_text_price = (TextView) convertView.findViewById(R.id.price_tv);
				rechargeView.hb_text_sn = (TextView) convertView.findViewById(R.id.title_tv_name);
				convertView.setTag(rechargeView);
				break;
			case CASH_TYPE_TAOCAN:
				taocanView = new TaocanView();
				convertView = mInflater.inflate(R.layout.mine_golo_red_taocan_item, null);
				initLines(taocanView, convertView, position);
				taocanView.goods_hb_img = (ImageView) convertView.findViewById(R.id.shang_ping_img);
				taocanView.hb_title = (TextView) convertView.findViewById(R.id.title_tv);
				taocanView.hb_text_date = (TextView) convertView.findViewById(R.id.date_time);
				taocanView.hb_text_price = (TextView) convertView.findViewById(R.id.price_tv);
				taocanView.hb_text_name = (TextView) convertView.findViewById(R.id.title_tv_name);
				convertView.setTag(taocanView);
				break;
			case CASH_TYPE_GOODS:
				goodsView = new GoodsView();
				convertView = mInflater.inflate(R.layout.mine_golo_red_shangpin_item, null);
				initLines(goodsView, convertView, position);
				goodsView.goods_hb_img = (ImageView) convertView.findViewById(R.id.shang_ping_img);
				goodsView.hb_title = (TextView) convertView.findViewById(R.id.title_tv);
				goodsView.hb_text_date = (TextView) convertView.findViewById(R.id.date_time);
				goodsView.hb_text_price = (TextView) convertView.findViewById(R.id.price_tv);
				goodsView.hb_text_name = (TextView) convertView.findViewById(R.id.title_tv_name);
				convertView.setTag(goodsView);
				break;
			// Unmapped channels get an empty View with no tag and nothing filled in.
			default:
				convertView = new View(mContext);
				break;
			}

		} else {
			// The cast is valid because the list only hands back a recycled view that came from a
			// row of the same view type.
			switch (cashType) {

			case CASH_TYPE_TRANSFER:
				transferView = (TransferView) convertView.getTag();
				break;
			case CASH_TYPE_RECHARGE:
				rechargeView = (RechargeView) convertView.getTag();
				break;
			case CASH_TYPE_GOODS:
				goodsView = (GoodsView) convertView.getTag();
				break;
			case CASH_TYPE_TAOCAN:
				taocanView = (TaocanView) convertView.getTag();
				break;
			default:
				break;
			}

		}

		switch (cashType) {

		case CASH_TYPE_TRANSFER:
			RedTransferEntity redTransfer = red.getRedTransferEntity();
			// Each field below is shown only when the entity exists and the value is non-empty.
			// Setting visibility in both branches matters: a recycled row may still have a field
			// hidden or shown from the row it held before.
			if (redTransfer != null && !StringUtils.isEmpty(redTransfer.getAmount())) {
				transferView.hb_text_price.setVisibility(View.VISIBLE);
				transferView.hb_text_price.setText(redTransfer.getAmount());
			} else {
				transferView.hb_text_price.setVisibility(View.GONE);
			}
			if (redTransfer != null && !StringUtils.isEmpty(redTransfer.getTrade_title())) {
				transferView.hb_title.setVisibility(View.VISIBLE);
				transferView.hb_title.setText(redTransfer.getTrade_title());
			} else {
				transferView.hb_title.setVisibility(View.GONE);
			}

			if (redTransfer != null && !StringUtils.isEmpty(redTransfer.getCreated())) {
				transferView.hb_text_date.setVisibility(View.VISIBLE);
				// The created value goes through FavoriteLogic.formatTimeCustom with the pattern
				// "yyyy-MM-dd", and the empty-string concatenation turns the result into text.
				transferView.hb_text_date.setText(""
						+ FavoriteLogic.formatTimeCustom(redTransfer.getCreated(), "yyyy-MM-dd"));
			} else {
				transferView.hb_text_date.setVisibility(View.GONE);
			}
			if (redTransfer != null && !StringUtils.isEmpty(redTransfer.getComment())) {
				transferView.hb_text_name.setVisibility(View.VISIBLE);
				transferView.hb_text_name.setText("" + redTransfer.getComment());
			} else {
				transferView.hb_text_name.setVisibility(View.GONE);
			}

			// Loads the image into the view at 320 by 320 through the shared loader. Without a
			// URL, the view shows share_none_image, which also replaces any image left from a
			// recycled row.
			if (redTransfer != null && !StringUtils.isEmpty(redTransfer.getImg())) {
				transferView.goods_hb_img.setVisibility(View.VISIBLE);
				bitmapUtils.display(transferView.goods_hb_img, redTransfer.getImg(), 320, 320);
			} else {
				transferView.goods_hb_img.setVisibility(View.VISIBLE);
				transferView.goods_hb_img.setImageResource(R.drawable.share_none_image);
			}

			break;
		case CASH_TYPE_RECHARGE:
			// Recharge rows read getRechargeEntity. Unlike the other types, their name slot shows
			// the entity's sn string.
			RedRechargeEntity redRecharge = red.getRechargeEntity();
			if (redRecharge != null && !StringUtils.isEmpty(redRecharge.getAmount())) {
				rechargeView.hb_text_price.setVisibility(View.VISIBLE);
				rechargeView.hb_text_price.setText(redRecharge.getAmount());
			} else {
				rechargeView.hb_text_price.setVisibility(View.GONE);
			}
			if (redRecharge != null && !StringUtils.isEmpty(redRecharge.getTrade_title())) {
				rechargeView.hb_title.setVisibility(View.VISIBLE);
				rechargeView.hb_title.setText(redRecharge.getTrade_title());
			} else {
				rechargeView.hb_title.setVisibility(View.GONE);
			}

			if (redRecharge != null && !StringUtils.isEmpty(redRecharge.getCreated())) {
				rechargeView.hb_text_date.setVisibility(View.VISIBLE);
				rechargeView.hb_text_date.setText(""
						+ FavoriteLogic.formatTimeCustom(redRecharge.getCreated(), "yyyy-MM-dd"));
			} else {
				rechargeView.hb_text_date.setVisibility(View.GONE);
			}
			// Fills the recharge holder's hb_text_sn, which is bound to the same title_tv_name
			// view id that the other holders call hb_text_name.
			if (redRecharge != null && !StringUtils.isEmpty(redRecharge.getSnstring())) {
				rechargeView.hb_text_sn.setVisibility(View.VISIBLE);
				rechargeView.hb_text_sn.setText(redRecharge.getSnstring());
			} else {
				rechargeView.hb_text_sn.setVisibility(View.GONE);
			}

			if (redRecharge != null && !StringUtils.isEmpty(redRecharge.getImg_url())) {
				rechargeView.goods_hb_img.setVisibility(View.VISIBLE);
				bitmapUtils.display(rechargeView.goods_hb_img, redRecharge.getImg_url(), 320, 320);
			} else {
				rechargeView.goods_hb_img.setVisibility(View.VISIBLE);
				rechargeView.goods_hb_img.setImageResource(R.drawable.share_none_image);
			}

			break;
		case CASH_TYPE_TAOCAN:
			// Package rows take their name line from getName_js.
			RedTaoCanEntity redTaocan = red.getRedTaoCanEntity();
			if (redTaocan != null && !StringUtils.isEmpty(redTaocan.getAmount())) {
				taocanView.hb_text_price.setVisibility(View.VISIBLE);
				taocanView.hb_text_price.setText(redTaocan.getAmount());
			} else {
				taocanView.hb_text_price.setVisibility(View.GONE);
			}

			if (redTaocan != null && !StringUtils.isEmpty(redTaocan.getTrade_title())) {
				taocanView.hb_title.setVisibility(View.VISIBLE);
				taocanView.hb_title.setText(redTaocan.getTrade_title());
			} else {
				taocanView.hb_title.setVisibility(View.GONE);
			}
			if (redTaocan != null && !StringUtils.isEmpty(redTaocan.getCreated())) {
				taocanView.hb_text_date.setVisibility(View.VISIBLE);
				taocanView.hb_text_date.setText(""
						+ FavoriteLogic.formatTimeCustom(redTaocan.getCreated(), "yyyy-MM-dd"));
			} else {
				taocanView.hb_text_date.setVisibility(View.GONE);
			}
			if (redTaocan != null && !StringUtils.isEmpty(redTaocan.getName_js())) {
				taocanView.hb_text_name.setVisibility(View.VISIBLE);
				taocanView.hb_text_name.setText(redTaocan.getName_js());
			} else {
				taocanView.hb_text_name.setVisibility(View.GONE);
			}

			if (redTaocan != null && !StringUtils.isEmpty(redTaocan.getImg_url())) {
				taocanView.goods_hb_img.setVisibility(View.VISIBLE);
				bitmapUtils.display(taocanView.goods_hb_img, redTaocan.getImg_url(), 320, 320);
			} else {
				taocanView.goods_hb_img.setVisibility(View.VISIBLE);
				taocanView.goods_hb_img.setImageResource(R.drawable.share_none_image);
			}
			break;
		case CASH_TYPE_GOODS:
			// Goods rows take their name line from getRed_name_js.
			RedGoodsEntity redgoods = red.getRedGoodsEntity();
			if (redgoods != null && !StringUtils.isEmpty(redgoods.getAmount())) {
				goodsView.hb_text_price.setVisibility(View.VISIBLE);
				goodsView.hb_text_price.setText(redgoods.getAmount());
			} else {
				goodsView.hb_text_price.setVisibility(View.GONE);
			}

			if (redgoods != null && !StringUtils.isEmpty(redgoods.getTrade_title())) {
				goodsView.hb_title.setVisibility(View.VISIBLE);
				goodsView.hb_title.setText(redgoods.getTrade_title());
			} else {
				goodsView.hb_title.setVisibility(View.GONE);
			}

			if (redgoods != null && !StringUtils.isEmpty(redgoods.getCreated())) {
				goodsView.hb_text_date.setVisibility(View.VISIBLE);
				goodsView.hb_text_date.setText(""
						+ FavoriteLogic.formatTimeCustom(redgoods.getCreated(), "yyyy-MM-dd"));
			} else {
				goodsView.hb_text_date.setVisibility(View.GONE);
			}
			if (redgoods != null && !StringUtils.isEmpty(redgoods.getRed_name_js())) {
				goodsView.hb_text_name.setVisibility(View.VISIBLE);
				goodsView.hb_text_name.setText("" + redgoods.getRed_name_js());
			} else {
				goodsView.hb_text_name.setVisibility(View.GONE);
			}

			// Same image rule as the other types: a URL is loaded at 320 by 320, and a missing one
			// shows the placeholder.
			if (redgoods != null && !StringUtils.isEmpty(redgoods.getImg_url())) {
				goodsView.goods_hb_img.setVisibility(View.VISIBLE);
				bitmapUtils.display(goodsView.goods_hb_img, redgoods.getImg_url(), 320, 320);
			} else {
				goodsView.goods_hb_img.setVisibility(View.VISIBLE);
				goodsView.goods_hb_img.setImageResource(R.drawable.share_none_image);
			}
			break;
		default:
			break;
		}

		return convertView;
	}

	/**
	 * Holder for transfer rows: the shared divider lines plus title, date, price, comment and
	 * image views.
	 */
	class TransferView extends ViewHolder {
		TextView hb_text_name;
		TextView hb_text_date;
		TextView hb_text_price;
		TextView hb_title;
		ImageView goods_hb_img;

	}

	/**
	 * Holder for recharge rows. It matches the others except that the title_tv_name view is kept
	 * as hb_text_sn.
	 */
	class RechargeView extends ViewHolder {
		TextView hb_text_sn;
		TextView hb_text_date;
		TextView hb_text_price;
		TextView hb_title;
		ImageView goods_hb_img;
	}

	class GoodsView extends ViewHolder {
		TextView hb_text_name;
		TextView hb_text_date;
		TextView hb_text_price;
		TextView hb_title;
		ImageView goods_hb_img;

	}

	class TaocanView extends ViewHolder {
		TextView hb_text_name;
		TextView hb_text_date;
		TextView hb_text_price;
		TextView hb_title;
		ImageView goods_hb_img;
	}

	/**
	 * Base holder that keeps the three divider views, so initLines and setLines can serve every
	 * row type.
	 */
	class ViewHolder {
		View topLine, marginLine, bottomLine;
	}

	/**
	 * 初始化线
	 */
	private void initLines(ViewHolder vh, View v, int index) {
		// Each row layout must contain these three divider ids, because setLines calls methods on
		// all of them.
		vh.topLine = v.findViewById(R.id.divider_line_top);
		vh.marginLine = v.findViewById(R.id.divider_line_margin);
		vh.bottomLine = v.findViewById(R.id.divider_line_bottom);

		setLines(vh, index);
	}

	/**
	 * 设置线
	 */
	private void setLines(ViewHolder vh, int index) {
		// Always shows the top and bottom lines and hides the margin line, for every row.
		vh.topLine.setVisibility(View.VISIBLE);
		vh.marginLine.setVisibility(View.GONE);
		vh.bottomLine.setVisibility(View.VISIBLE);
	}
}
