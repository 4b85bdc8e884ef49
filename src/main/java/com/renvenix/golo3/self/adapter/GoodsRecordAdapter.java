/*
 * Binds a list of Goods to list rows in one of three display modes chosen by the type string, and
 * in mode "2" lets the user tick goods whose ids can then be read back as one comma-separated
 * string. getView inflates goods_listview_item once per new row, caches its views in a
 * CarGroupMemberItemView holder stored as the row's tag, then fills them from the Goods at that
 * position and shows either the llGoods or the llAddGoods block. Ticking flips the Goods' own type
 * field between "1" and "0" and adds it to or removes it from checkList, which getGoods_ids walks.
 * setGoodsList and setType replace state and redraw the list.
 */
package com.renvenix.golo3.self.adapter;

import android.content.Context;
import android.graphics.Paint;
import android.text.SpannableStringBuilder;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.renvenix.golo.mobilediag.R;
import com.renvenix.golo3.afinal.FinalBitmap;
import com.renvenix.golo3.afinal.core.BitmapDisplayConfig;
import com.renvenix.golo3.interfaces.o2o.model.Goods;
import com.renvenix.golo3.tools.StringUtils;
import com.renvenix.golo3.tools.Utils;

import java.util.ArrayList;
import java.util.List;

public class GoodsRecordAdapter extends BaseAdapter{
	/**
	 * Rows to show, kept as given rather than copied; may be null, in which case getCount reports
	 * 0 and no row is built.
	 */
	private List<Goods> goodsList = null;
	/**
	 * Goods ticked in mode "2", in the order they were ticked; each click adds or removes one
	 * entry, so getGoods_ids lists ids in tick order.
	 */
	private List<Goods> checkList = new ArrayList<Goods>();
	/**
	 * Holds the last result of getGoods_ids, which rebuilds it on every call.
	 */
	private String goods_ids = "";
	/**
	 * Display mode: "1" and "3" use the llGoods block, "2" the llAddGoods block with a tick box;
	 * it also decides which view ids a holder binds when its row is first inflated.
	 */
	private String type = "2";
	private Context mcontext;
	/**
	 * Image config shared by all rows: one placeholder drawable while a picture downloads and
	 * another if loading fails.
	 */
	private BitmapDisplayConfig defaultConfig;
	private LayoutInflater inflater = null;
	/**
	 * Image loader used for every row's picture together with defaultConfig.
	 */
	private FinalBitmap utils = null;
	/**
	 * Joins the ids of ticked goods with commas, for example ids 5 and 9 give "5,9". With nothing
	 * ticked, "" is returned.
	 */
	public String getGoods_ids() {
		StringBuffer sb = new StringBuffer();
		for (int i = 0;i<checkList.size();i++) {
			sb.append(checkList.get(i).getId());
			sb.append(",");
		}
		// Drops the trailing comma left by the loop, for example "5,9," becomes "5,9"; with no
		// ticked goods the buffer is empty and "" is kept instead.
		if (!sb.toString().equals("")) {
			goods_ids = sb.substring(0 , sb.toString().length() - 1);
		} else {
			goods_ids = "";
		}
		return goods_ids;
	}

	public List<Goods> getGoodsList() {
		return goodsList;
	}

	/**
	 * Replaces the list and redraws; checkList is not touched, so goods ticked from the old list
	 * stay in it.
	 */
	public void setGoodsList(List<Goods> goodsList) {
		this.goodsList = goodsList;
		this.notifyDataSetChanged();
	}

	/**
	 * Redraws with the new mode; rows inflated earlier keep the view references their holder bound
	 * under the mode that was current when they were created.
	 */
	public void setType(String type){
		this.type = type;
		this.notifyDataSetChanged();
	}
	
	@Override
	public int getCount() {
		return goodsList == null ? 0 : goodsList.size();
	}


	/**
	 * Stores the list as given and builds the inflater, image loader and default image config;
	 * utils and defaultConfig are still null at this point, so both are created on each
	 * construction.
	 */
	public GoodsRecordAdapter(Context context,List<Goods> goodslist){
		mcontext = context;
		goodsList = goodslist;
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
		final CarGroupMemberItemView holder;
		// New row: inflate and look up its views once; a reused row reads the same holder back
		// from its tag.
		if (convertView == null) {
			holder = new CarGroupMemberItemView();
			convertView = inflater.inflate(R.layout.goods_listview_item,null);
			holder.llGoods = (LinearLayout) convertView.findViewById(R.id.llGoodItem);
			holder.llAddGoods = (LinearLayout) convertView.findViewById(R.id.llAddGoodItem);
			// Modes "1" and "3" bind the same ids from the plain goods block; mode "2" binds the
			// add-goods block, including the tick image, and never sets txtGoodTitle.
			if (type.equals("1")) {
				holder.imgViewGoods = (ImageView) convertView.findViewById(R.id.imgViewGoods);
				holder.txtGoodName = (TextView) convertView.findViewById(R.id.txtGoodName);
				holder.txtGoodTitle = (TextView) convertView.findViewById(R.id.txtSellNumber);
				holder.txtPrice = (TextView) convertView.findViewById(R.id.txtGoodPrice);
				holder.txtRedPaketge = (TextView) convertView.findViewById(R.id.txtRedPaketge);
				holder.txtMarketPrice = (TextView) convertView.findViewById(R.id.txtGoodMarketPrice);
			}else if (type.equals("2")) {
				holder.imgViewGoods = (ImageView) convertView.findViewById(R.id.imgViewAddGoods);
				holder.imgViewCheck = (ImageView) convertView.findViewById(R.id.imgViewCheck);
				holder.txtGoodName = (TextView) convertView.findViewById(R.id.txtAddGoodName);
				holder.txtPrice = (TextView) convertView.findViewById(R.id.txtAddGoodPrice);
				holder.txtRedPaketge = (TextView) convertView.findViewById(R.id.txtRedPaketge);
				holder.txtMarketPrice = (TextView) convertView.findViewById(R.id.txtAddGoodMarketPrice);
			}else if (type.equals("3")) {
				holder.imgViewGoods = (ImageView) convertView.findViewById(R.id.imgViewGoods);
				holder.txtGoodName = (TextView) convertView.findViewById(R.id.txtGoodName);
				holder.txtGoodTitle = (TextView) convertView.findViewById(R.id.txtSellNumber);
				holder.txtPrice = (TextView) convertView.findViewById(R.id.txtGoodPrice);
				holder.txtRedPaketge = (TextView) convertView.findViewById(R.id.txtRedPaketge);
				holder.txtMarketPrice = (TextView) convertView.findViewById(R.id.txtGoodMarketPrice);
			}
			// Draws the market price struck through by OR-ing the strike flag into the paint's
			// existing flags, so flags already set, such as anti-aliasing, are kept.
			holder.txtMarketPrice.getPaint().setFlags(holder.txtMarketPrice.getPaint().getFlags() | Paint.STRIKE_THRU_TEXT_FLAG); 
			convertView.setTag(holder);
		} else {
			holder = (CarGroupMemberItemView) convertView.getTag();
		}
		
		// Every get(position) below relies on position being below getCount, which equals the list
		// size.
		if (goodsList != null && goodsList.size() > 0) {
			if (type.equals("1")) {
				if (!StringUtils.isEmpty(goodsList.get(position).getImg_url())) {
					utils.display(holder.imgViewGoods, goodsList.get(position).getImg_url(), defaultConfig);
				} else {
					holder.imgViewGoods.setImageDrawable(mcontext.getResources().getDrawable(R.drawable.golo_other_default_image));
				}
				if (!StringUtils.isEmpty(goodsList.get(position).getName())) {
					holder.txtGoodName.setText(goodsList.get(position).getName());
				} else {
					holder.txtGoodName.setText("");
				}
				// The sold count is put into the business_sold format string, and that count's
				// text is then coloured yellow inside it by Utils.getColorSpannBuilder.
				String sold_num = String.format(mcontext.getResources().getString(R.string.business_sold), goodsList.get(position).getSoldCount() + "");
				SpannableStringBuilder builder = Utils.getColorSpannBuilder(mcontext.getResources().getColor(com.renvenix.golo3.map.R.color.yellow_normal), sold_num, goodsList.get(position).getSoldCount() + "");
				holder.txtGoodTitle.setText(builder);
				if (!StringUtils.isEmpty(goodsList.get(position).getPrice())) {
					holder.txtPrice.setText("$" + goodsList.get(position).getPrice());	
				} else {
					holder.txtPrice.setText("$0.0");
				}
				if (!StringUtils.isEmpty(goodsList.get(position).getMarket_price())) {
					holder.txtMarketPrice.setText(goodsList.get(position).getMarket_price());	
				} else {
					holder.txtMarketPrice.setText("$0.0");
				}
				// The red-packet line appears only when brokerage is non-empty; the values 0 and 8
				// are View.VISIBLE and View.GONE, so a reused row hides an earlier line.
				if (!StringUtils.isEmpty(goodsList.get(position).getBrokerage())) {
					String bousestr = String.format(mcontext.getResources().getString(R.string.personal_infomation_my_redbag),goodsList.get(position).getBrokerage() + "");
					SpannableStringBuilder bouseSpan = Utils.getColorSpannBuilder(mcontext.getResources().getColor(com.renvenix.golo3.map.R.color.yellow_normal), bousestr, goodsList.get(position).getBrokerage() + "");
					holder.txtRedPaketge.setText(bouseSpan);
					holder.txtRedPaketge.setVisibility(0);
				} else {
					holder.txtRedPaketge.setVisibility(8);
				}
			}else if (type.equals("2")) {
				// Mode "2" checks for null only, so an empty name shows as "" and an empty price
				// as "$".
				if (goodsList.get(position).getName() != null) {
					holder.txtGoodName.setText(goodsList.get(position).getName());	
				} else {
					holder.txtGoodName.setText("");
				}
				if (goodsList.get(position).getPrice() != null) {
					holder.txtPrice.setText("$" + goodsList.get(position).getPrice());	
				} else {
					holder.txtPrice.setText("$0.0");
				}
				if (goodsList.get(position).getMarket_price() != null) {
					holder.txtMarketPrice.setText("$" + goodsList.get(position).getMarket_price());
				} else {
					holder.txtMarketPrice.setText("$0.0");
				}
				if (!StringUtils.isEmpty(goodsList.get(position).getBrokerage())) {
					String bousestr = String.format(mcontext.getResources().getString(R.string.personal_infomation_my_redbag),goodsList.get(position).getBrokerage() + "");
					SpannableStringBuilder bouseSpan = Utils.getColorSpannBuilder(mcontext.getResources().getColor(com.renvenix.golo3.map.R.color.yellow_normal), bousestr, goodsList.get(position).getBrokerage() + "");
					holder.txtRedPaketge.setText(bouseSpan);
					holder.txtRedPaketge.setVisibility(0);
				} else {
					holder.txtRedPaketge.setVisibility(8);
				}
				// The tick state lives in the Goods' own type field: "1" shows check_on, any other
				// value, null included, shows check_off.
				if ("1".equals(goodsList.get(position).getType())) {
					holder.imgViewCheck.setImageDrawable(mcontext.getResources().getDrawable(R.drawable.check_on));
				} else {
					holder.imgViewCheck.setImageDrawable(mcontext.getResources().getDrawable(R.drawable.check_off));
				}
				if (goodsList.get(position).getImg_url() != null) {
					utils.display(holder.imgViewGoods, goodsList.get(position).getImg_url(), defaultConfig);
				} else {
					holder.imgViewGoods.setImageDrawable(mcontext.getResources().getDrawable(R.drawable.golo_other_default_image));
				}
				// A new listener is set on each bind and captures this position and holder, so a
				// click acts on the Goods the row is showing now.
				holder.imgViewCheck.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						goodsList.get(position).getId();
						// Toggle: un-ticking sets "0" and removes the Goods from checkList,
						// ticking sets "1" and appends it; the image is swapped at once and
						// notifyDataSetChanged redraws the other rows.
						if ("1".equals(goodsList.get(position).getType())) {
							goodsList.get(position).setType("0");
							holder.imgViewCheck.setImageDrawable(mcontext.getResources().getDrawable(R.drawable.check_off));
							checkList.remove(goodsList.get(position));
						} else {
							goodsList.get(position).setType("1");	
							holder.imgViewCheck.setImageDrawable(mcontext.getResources().getDrawable(R.drawable.check_on));
							checkList.add(goodsList.get(position));
						}
						notifyDataSetChanged();
					}
				});
			}
			// Mode "3" fills rows like mode "1", except the red-packet line uses the numeric
			// getRedPacPrice and shows only when it is above zero.
			if (type.equals("3")) {
				if (!StringUtils.isEmpty(goodsList.get(position).getImg_url())) {
					utils.display(holder.imgViewGoods, goodsList.get(position).getImg_url(), defaultConfig);
				} else {
					holder.imgViewGoods.setImageDrawable(mcontext.getResources().getDrawable(R.drawable.golo_other_default_image));
				}
				if (!StringUtils.isEmpty(goodsList.get(position).getName())) {
					holder.txtGoodName.setText(goodsList.get(position).getName());
				} else {
					holder.txtGoodName.setText("");
				}
				String sold_num = String.format(mcontext.getResources().getString(R.string.business_sold), goodsList.get(position).getSoldCount() + "");
				SpannableStringBuilder builder = Utils.getColorSpannBuilder(mcontext.getResources().getColor(com.renvenix.golo3.map.R.color.yellow_normal), sold_num, goodsList.get(position).getSoldCount() + "");
				holder.txtGoodTitle.setText(builder);
				if (!StringUtils.isEmpty(goodsList.get(position).getPrice())) {
					holder.txtPrice.setText("$" + goodsList.get(position).getPrice());	
				} else {
					holder.txtPrice.setText("$0.0");
				}
				if (!StringUtils.isEmpty(goodsList.get(position).getMarket_price())) {
					holder.txtMarketPrice.setText(goodsList.get(position).getMarket_price());	
				} else {
					holder.txtMarketPrice.setText("$0.0");
				}
				if (goodsList.get(position).getRedPacPrice() > 0) {
					String bousestr = String.format(mcontext.getResources().getString(R.string.personal_infomation_my_redbag),goodsList.get(position).getRedPacPrice() + "");
					SpannableStringBuilder bouseSpan = Utils.getColorSpannBuilder(mcontext.getResources().getColor(com.renvenix.golo3.map.R.color.yellow_normal), bousestr, goodsList.get(position).getRedPacPrice() + "");
					holder.txtRedPaketge.setText(bouseSpan);
					holder.txtRedPaketge.setVisibility(0);
				} else {
					holder.txtRedPaketge.setVisibility(8);
				}
			}
		}
		
		// Shows the block for the current mode and hides the other; both are set on every bind
		// because rows are reused.
		if (type.equals("1") || type.equals("3")) {
			holder.llAddGoods.setVisibility(View.GONE);
			holder.llGoods.setVisibility(View.VISIBLE);
		}else if (type.equals("2")) {
			holder.llAddGoods.setVisibility(View.VISIBLE);
			holder.llGoods.setVisibility(View.GONE);
		} else {
			holder.llTraceGood.setVisibility(View.GONE);
			holder.llAddGoods.setVisibility(View.GONE);
			holder.llGoods.setVisibility(View.GONE);
		}
		return convertView;
	}

	/**
	 * Per-row view cache kept in the row's tag so findViewById runs once per inflated row; fields
	 * a mode does not bind stay null.
	 */
	protected class CarGroupMemberItemView {
		private ImageView imgViewGoods,imgViewCheck;
		private TextView txtGoodName,txtGoodTitle,txtPrice,txtMarketPrice,txtState,txtRedPaketge;
		private LinearLayout llGoods,llAddGoods,llTraceGood;
	}
}
