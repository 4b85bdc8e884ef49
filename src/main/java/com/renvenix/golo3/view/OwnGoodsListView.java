/*
 * Renders a shopping cart as a vertical stack of per-shop lists and keeps the group subtotals and
 * the grand total in step with quantity edits. createView must be called first: it reads the
 * cart's groups, builds one list per group with a header showing the shop name and subtotal, and
 * adds a total row at the bottom. In edit mode, the plus and minus buttons and the count dialog
 * all feed onGoodsCountChanage, which recomputes every subtotal and the total, writes them back
 * into the shared ShoppingCart and rebuilds the cached product JSON. The remaining public methods
 * read that same shared state to produce order JSON, the rebate amount and the usable red-packet
 * sum, and two listener interfaces report total changes and delete requests to the host.
 */
package com.renvenix.golo3.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;
import android.util.SparseArray;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.renvenix.golo3.afinal.FinalBitmap;
import com.renvenix.golo3.business.R;
import com.renvenix.golo3.business.o2o.logic.OrderLogic;
import com.renvenix.golo3.interfaces.o2o.model.Goods;
import com.renvenix.golo3.interfaces.o2o.model.GoodsGoup;
import com.renvenix.golo3.interfaces.o2o.model.ShoppingCart;
import com.renvenix.golo3.tools.StringUtils;
import com.renvenix.golo3.tools.Utils;
import com.renvenix.golo3.tools.WindowUtils;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class OwnGoodsListView extends LinearLayout {
	/**
	 * When true, rows show plus, minus and count controls; when false, they show a read-only count
	 * label. It is set by createView.
	 */
	private boolean isEditModel = true;
	private Context context;
	private FinalBitmap finalBitmap = null;
	/**
	 * Groups from the cart in SparseArray key order. Group index i throughout this class means the
	 * i-th entry in that order, not the key.
	 */
	private SparseArray<Object> groups = null;
	/**
	 * Grand total. createView adds the group fees to it, and onGoodsCountChanage resets it and
	 * recomputes it from price times count.
	 */
	private float totalFee = 0;
	/**
	 * Header price labels in the same index order as groups, so onGoodsCountChanage can update the
	 * label of the edited group by its index.
	 */
	private ArrayList<TextView> groupPriceTvwArray = new ArrayList<TextView>();
	private TextView totalPrice = null;
	/**
	 * Stays null until a count change or getInitProductJson builds it; getJSONProducts uses that
	 * null to choose between the cached array and a fresh build.
	 */
	private JSONArray goodsJsonArray = null;
	private onTotalFeeChangeListener listener;
	private ShoppingCart reShoppingCart;
	private OrderLogic orderLogic;

	/**
	 * Upper limit for the plus button: it only increments while the count is below this, so the
	 * highest count it reaches is 10000.
	 */
	private final int MAX_COUNT = 10000;

	private static final String MONEY_SYMBOL = "￥";

	/**
	 * Controls whether a count change is also saved through OrderLogic. It must be set before the
	 * first count edit to take effect.
	 */
	public void isUpdateShoppingCartCount(boolean updateShoppingCartCount) {
		this.updateShoppingCartCount = updateShoppingCartCount;
	}

	private boolean updateShoppingCartCount = true;
    private final String TAG="OwnGoodsListView";
    
    /**
     * Allows the minus button at count 1 to offer deletion, and is passed to each count dialog.
     * Set it before createView, because dialogs receive the value when rows are first inflated.
     */
    public void canZero(boolean canZero){
    	this.canZero = canZero;
    }
    private boolean canZero = false;
	public OwnGoodsListView(Context context) {
		super(context);
		this.context = context;
		finalBitmap = new FinalBitmap(context);

		orderLogic = new OrderLogic(context);
	}

	/**
	 * Builds the whole view tree from the cart and keeps the cart for later updates. It returns
	 * with nothing added if the cart is null or has no groups.
	 */
	public void createView(ShoppingCart shopCart, boolean isEditModel) {
		if(shopCart==null){
			return ;
		}
		setOrientation(LinearLayout.VERTICAL);
		setBackgroundColor(getResources().getColor(R.color.white));
		LinearLayout.LayoutParams parentParams = new LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		reShoppingCart = shopCart;
		this.isEditModel = isEditModel;
		groups = shopCart.getGroupArray();
		GoodsGoup goodsGoup;
		if (groups == null) {
			return;
		}
		int len = groups.size();
		if (len <= 0) {
			return;
		}
		for (int i = 0; i < len; i++) {
			// Each group becomes its own CusListView. The header is added as a non-selectable
			// header view, so adapter positions count from the first goods item.
			goodsGoup = (GoodsGoup) groups.get(groups.keyAt(i));
			LinearLayout headerView = new LinearLayout(context);
			headerView.setOrientation(LinearLayout.VERTICAL);
			LinearLayout factoryLyt = new LinearLayout(context);
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
					android.widget.LinearLayout.LayoutParams.WRAP_CONTENT,
					(int) WindowUtils.dip2px(40), 1.0f);
			params.leftMargin = (int) getResources().getDimension(
					com.renvenix.golo3.map.R.dimen.dp_10);
			params.rightMargin = (int) getResources().getDimension(
					com.renvenix.golo3.map.R.dimen.dp_10);
			TextView factroyTvw = new TextView(context);
			factroyTvw.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14f);
			factroyTvw.setTextColor(getResources().getColor(
					com.renvenix.golo.mobilediag.R.color.black_font_color));
			factroyTvw.setText(goodsGoup.getShopName());
			factroyTvw.setSingleLine();
			factroyTvw.setEllipsize(TextUtils.TruncateAt.END);
			factroyTvw.setGravity(Gravity.CENTER_VERTICAL
					| Gravity.LEFT);
			factoryLyt.addView(factroyTvw, params);

			LinearLayout.LayoutParams params1 = new LinearLayout.LayoutParams(
					android.widget.LinearLayout.LayoutParams.WRAP_CONTENT,
					(int) WindowUtils.dip2px(40));
			params1.rightMargin = (int) getResources().getDimension(
					com.renvenix.golo3.map.R.dimen.dp_10);
			TextView factoryPrice = new TextView(context);
			factoryPrice.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16f);
			factoryPrice.setTextColor(getResources().getColor(
					com.renvenix.golo3.map.R.color.yellow_normal));
			factoryPrice
					.setText(MONEY_SYMBOL + goodsGoup.getGoupTotalFee());
			factoryPrice.setGravity(Gravity.CENTER_VERTICAL
					| Gravity.RIGHT);
			groupPriceTvwArray.add(factoryPrice);
			factoryLyt.addView(factoryPrice, params1);
			headerView.addView(factoryLyt);

			AbsListView.LayoutParams divierParams = new AbsListView.LayoutParams(
					AbsListView.LayoutParams.MATCH_PARENT, 1);
			TextView divier = new TextView(context);
			divier.setBackgroundColor(getResources().getColor(
					com.renvenix.golo3.map.R.color.gray_bg_color));
			divier.setPadding(WindowUtils.dip2px(10), 0, 0, 0);
			headerView.addView(divier, divierParams);

			CusListView goodsLvw = new CusListView(context);
			// The header's price label is also kept in groupPriceTvwArray at index i, which
			// matches the group index used by the adapter built below.
			goodsLvw.addHeaderView(headerView, null, false);
			//添加一个view表示在最后
			View divider = new View(context);
			divider.setBackgroundColor(getResources().getColor(
					com.renvenix.golo3.map.R.color.gray_bg_color));
			
			AbsListView.LayoutParams viewParams= new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, (int) WindowUtils.dip2px(10));
			
			divider.setLayoutParams(viewParams);
			
			goodsLvw.addFooterView(divider);

			// Copies the goods into a list in SparseArray key order. This makes adapter position j
			// the same j that onGoodsCountChanage iterates over.
			ArrayList<Object> tempGoods = new ArrayList<Object>();
			SparseArray<Object> spare = goodsGoup.getGoodsList();
			for (int j = 0; j < spare.size(); j++) {
				tempGoods.add(spare.get(spare.keyAt(j)));
			}
			GoodsListAdapter adapter = new GoodsListAdapter(tempGoods, i);
			goodsLvw.setAdapter(adapter);
			addView(goodsLvw, parentParams);

			// The total starts from the stored group fee strings. For example, groups with fees
			// "30" and "12.5" give a total of 42.5.
			totalFee += Float.valueOf(goodsGoup.getGoupTotalFee());
		}
		RelativeLayout totalRlt = new RelativeLayout(context);
		totalPrice = new TextView(context);
		totalRlt.setBackgroundColor(getResources().getColor(
				R.color.white));
		totalPrice.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14f);
		totalPrice.setTextColor(getResources().getColor(
				com.renvenix.golo.mobilediag.R.color.black_font_color));
		// The formatted total is passed twice: once into the template string, and once as the
		// substring that getColorSpannBuilder colours yellow.
		String redPacketStr = String.format(context.getResources()
				.getString(com.renvenix.golo.mobilediag.R.string.total_str), MONEY_SYMBOL
				+ StringUtils.num2Format.format(totalFee));
		// 设置字体与字体颜色
		totalPrice.setText(Utils.getColorSpannBuilder(getResources()
				.getColor(com.renvenix.golo3.map.R.color.yellow_normal), redPacketStr, MONEY_SYMBOL
				+ StringUtils.num2Format.format(totalFee)));
		totalPrice.setGravity(Gravity.CENTER_VERTICAL);
		RelativeLayout.LayoutParams totalPriceParams = new RelativeLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, (int) WindowUtils.dip2px(40));
		totalPriceParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
		totalPriceParams.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
		totalPriceParams.rightMargin = (int) getResources().getDimension(
				com.renvenix.golo3.map.R.dimen.dp_10);
		totalRlt.addView(totalPrice, totalPriceParams);
		addView(totalRlt, parentParams);
	}

	/**
	 * Serves the goods rows of one group. groupPosition identifies the group for count
	 * recalculation and for delete callbacks.
	 */
	private class GoodsListAdapter extends BaseAdapter {
		private ArrayList<Object> goodsList = null;
		private int groupPosition = 0;

		public GoodsListAdapter(ArrayList<Object> goodsList, int position) {
			this.goodsList = goodsList;
			this.groupPosition = position;
		}

		@Override
		public int getCount() {
			return goodsList != null ? goodsList.size() : 0;
		}

		@Override
		public Object getItem(int position) {
			return goodsList != null ? goodsList.get(position) : null;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		/**
		 * Reuses rows through OwnGoodsHolder. Click listeners are attached again on every bind, so
		 * they always capture the current position and the goods at that position.
		 */
		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			OwnGoodsHolder holoder;
			if (convertView == null) {
				convertView = LayoutInflater.from(context).inflate(
						com.renvenix.golo.mobilediag.R.layout.own_goods_list_item, parent, false);
				holoder = new OwnGoodsHolder();
				holoder.goodImg = (ImageView) convertView
						.findViewById(com.renvenix.golo.mobilediag.R.id.own_goods_img);
				holoder.goodsName = (TextView) convertView
						.findViewById(com.renvenix.golo.mobilediag.R.id.own_goods_name);
				holoder.goodsPrice = (TextView) convertView
						.findViewById(com.renvenix.golo.mobilediag.R.id.own_goods_price);
				holoder.goodsCountTxtLyt = (LinearLayout) convertView
						.findViewById(com.renvenix.golo.mobilediag.R.id.own_goods_txt_count_lyt);
				holoder.goodsCountTvw = (TextView) convertView
						.findViewById(com.renvenix.golo.mobilediag.R.id.own_goods_txt_count_tvw);
				holoder.goodsCountEditLyt = (LinearLayout) convertView
						.findViewById(com.renvenix.golo.mobilediag.R.id.own_goods_edit_count_lty);

				holoder.goodsCountEdit = (EditText) convertView
						.findViewById(com.renvenix.golo.mobilediag.R.id.goods_count_edit);
				holoder.goodsCountPlusImg = (TextView) convertView
						.findViewById(com.renvenix.golo.mobilediag.R.id.goods_count_plus_img);
				holoder.goodsCountMinusImg = (TextView) convertView
						.findViewById(com.renvenix.golo.mobilediag.R.id.goods_count_minus_img);
				holoder.redPaketTvw = (TextView) convertView
						.findViewById(com.renvenix.golo.mobilediag.R.id.red_packet_tvw);
				// The dialog is created only when a row is first inflated. Recycled rows keep the
				// position and canZero value they had at that time.
				holoder.countDialog = new GoodsCountDialog(context, position,canZero);
				convertView.setTag(holoder);
			} else {
				holoder = (OwnGoodsHolder) convertView.getTag();
			}
			Goods goods = (Goods) goodsList.get(position);
			if (goods != null) {
				if (!StringUtils.isEmpty(goods.getImg_url())) {
					finalBitmap
							.display(holoder.goodImg, goods.getImg_url(),
									context.getResources().getDrawable(
											com.renvenix.golo.mobilediag.R.drawable.golo_other_default_image),
									context.getResources().getDrawable(
											com.renvenix.golo.mobilediag.R.drawable.golo_other_default_image));
				} else {
					finalBitmap
							.display(holoder.goodImg, goods.getImg_url(),
									context.getResources().getDrawable(
											com.renvenix.golo.mobilediag.R.drawable.golo_other_default_image),
									context.getResources().getDrawable(
											com.renvenix.golo.mobilediag.R.drawable.golo_other_default_image));
				}
				holoder.goodsName.setText(goods.getName());
				final int goodsCount = goods.getGoodsCount();
				// The price is parsed from the goods' string. onGoodsCountChanage and
				// backRedPackage use this same parse.
				final float unitPrice = Float.valueOf(goods.getPrice());
				holoder.goodsPrice.setText(MONEY_SYMBOL
						+ StringUtils.num2Format.format(unitPrice));
				if (isEditModel) {
					holoder.goodsCountEditLyt.setVisibility(View.VISIBLE);
					holoder.goodsCountTxtLyt.setVisibility(View.GONE);

					holoder.goodsCountEdit.setText(goodsCount + "");
					final EditText cEdit = holoder.goodsCountEdit;
					final GoodsCountDialog dialog = holoder.countDialog;
					// Non-focusable so that a tap opens the count dialog, which is set up below,
					// instead of the soft keyboard.
					holoder.goodsCountEdit.setFocusable(false);
					holoder.goodsCountPlusImg
							.setOnClickListener(new OnClickListener() {
								public void onClick(View v) {
									if(!Utils.isTooWorryClick()){
										// An empty field counts as 1, so the first press sets it
										// to 2. Only increments reach onGoodsCountChanage; a press
										// at the limit does nothing.
										String countStr = cEdit.getText().toString();
										if (StringUtils.isEmpty(countStr)) {
											countStr = "1";
										}
										
										long countInt = Long.parseLong(countStr);
										if(countInt<MAX_COUNT){
											countStr = countInt+1+"";
											cEdit.setText(countStr);
											cEdit.setSelection(cEdit.getEditableText()
													.length());
											onGoodsCountChanage(countStr,
													groupPosition, position);
										}
									}
								}
							});
					
					holoder.goodsCountMinusImg
							.setOnClickListener(new OnClickListener() {
								public void onClick(View v) {
							        if(!Utils.isTooWorryClick()){
							        	// With canZero off, a count of "1" ignores the press. With
							        	// canZero on, a count of "1" asks for confirmation and
							        	// then hands deletion to deleteListener, without changing
							        	// the count.
							        	int minValue = 0;
										String countStr = cEdit.getText().toString();
										if(!canZero){
											if ("1".equals(countStr)) {
												return;
											}
										}else{
											if ("1".equals(countStr)) {
												dialogDel = new NormalDialog(
														context,
														getResources().getString(
																com.renvenix.golo.mobilediag.R.string.tips_title),
														getResources()
																.getString(
																		com.renvenix.golo.mobilediag.R.string.shopping_cart_dele_mess),
														getResources().getString(
																com.renvenix.golo.mobilediag.R.string.gre_cancel),
														getResources().getString(
																R.string.confirm));
												dialogDel
														.setClickItemListen(new NormalDialog.OnClickItemListen() {
															@Override
															public void rightClick() {
																dialogDel.dismiss();
																// The shop id comes from the group at this adapter's
																// group index, using the same key order as
																// createView.
																GoodsGoup goodsGoup = (GoodsGoup) groups
																		.get(groups.keyAt(groupPosition));
																if (deleteListener != null) {
																	deleteListener
																			.onDeleteListener(position,goods.getId(),goodsGoup.getShopId());
																}
															}
															@Override
															public void leftClick() {
																dialogDel.dismiss();
															}
														});
												return;
											}
										}
										
										
										int countInt = Integer
												.parseInt(countStr);
										// Any other count is reduced by one, but a count at or
										// below zero is set to 1. For example, "5" becomes "4" and
										// "0" becomes "1".
										if (countInt <= minValue) {
											countInt = 1;

										}else{
											countInt = countInt - 1;
										}
										countStr = countInt + "";
										cEdit.setText(countStr);
										cEdit.setSelection(cEdit
												.getEditableText().length());
										onGoodsCountChanage(countStr,
												groupPosition, position);
							        }

								}
							});
					holoder.goodsCountEdit.setOnClickListener(new OnClickListener() {
						
						@Override
						public void onClick(View v) {
							// The current text is passed to the dialog as its starting count, with
							// an empty field treated as 0.
							EditText edit = (EditText) v;
							int count;
							if(StringUtils.isEmpty(edit.getText().toString())){
								count = 0;
							}else{
								count = Integer.parseInt(edit.getText().toString());
							}
							dialog.show(count);
						}
					});
					holoder.countDialog.setClickItemListen(new GoodsCountDialog.OnClickItemListen() {
						
						@Override
						public void confirmClick(int count) {
							// A confirmed 0 is a delete request sent to deleteListener; the row
							// and the totals stay unchanged here. Any other value updates the
							// field and recomputes all totals.
							if(count == 0){
								GoodsGoup goodsGoup = (GoodsGoup) groups
										.get(groups.keyAt(groupPosition));
								if (deleteListener != null) {
									deleteListener
											.onDeleteListener(position,goods.getId(),goodsGoup.getShopId());
								}
							}else{
								cEdit.setText(String.valueOf(count));
								onGoodsCountChanage(String.valueOf(count),
										groupPosition, position);
							}
						}
						
						@Override
						public void cancelClick(int count) {
							
						}
					});
				} else {
					// Read-only mode shows only the label resource followed by the stored count.
					holoder.goodsCountEditLyt.setVisibility(View.GONE);
					holoder.goodsCountTxtLyt.setVisibility(View.VISIBLE);
					holoder.goodsCountTvw.setText(getResources().getString(
							com.renvenix.golo.mobilediag.R.string.pay_order_sum )+ goods.getGoodsCount());
				}
			}
			return convertView;
		}
        /**
         * Shared by all rows of this adapter and replaced each time a minus press at count 1 opens
         * a confirmation.
         */
        private NormalDialog dialogDel=null;
	}

	/**
	 * Caches the row's child views so recycled rows skip findViewById, and carries the row's count
	 * dialog.
	 */
	public class OwnGoodsHolder {
		public ImageView goodImg;
		public TextView goodsName;
		public TextView goodsPrice;
		public TextView goodsCountTvw;
		public TextView goodsCountPlusImg;
		public TextView goodsCountMinusImg;
		public TextView redPaketTvw;
		public EditText goodsCountEdit;
		public LinearLayout goodsCountTxtLyt;
		public LinearLayout goodsCountEditLyt;
		public boolean isplusorminus = false;
		public LinearLayout goodsDescLyt;
		public GoodsCountDialog countDialog;
	}

	/**
	 * Applies the new count to the goods at the given group and item index, then recomputes every
	 * group from price times count and rebuilds goodsJsonArray. For example, items priced 12.5 x 2
	 * and 3 x 1 give a group fee of 28.0.
	 */
	public void onGoodsCountChanage(String countTxt, int groupPosition,
			int position) {
		Log.d(TAG, "onGoodsCountChanage.......");
		totalFee = 0;
		// The array is reset before the empty-groups check, so getJSONProducts returns "[]" rather
		// than building fresh JSON after an early return.
		goodsJsonArray = new JSONArray();
		if (groups == null || groups.size() <= 0) {
			return;
		}
		GoodsGoup tempGoodsGroup;
		Goods goods;
		float groupTotalFee = 0;
		int totalcount = 0;
		for (int i = 0; i < groups.size(); i++) {
			tempGoodsGroup = (GoodsGoup) groups.get(groups.keyAt(i));
			SparseArray<Object> goodsList = tempGoodsGroup.getGoodsList();
			if (goodsList == null) {
				continue;
			}
			int size = goodsList.size();
			groupTotalFee = 0;
			for (int j = 0; j < size; j++) {
				goods = (Goods) goodsList.get(goodsList.keyAt(j));
				JSONObject goodsObj = new JSONObject();
				int count;
				// The item is matched by its index inside the group's SparseArray, which lines up
				// with the adapter position because both follow key order.
				if (position == j && groupPosition == i) {
					// countTxt must parse as an int, or this throws NumberFormatException. The
					// callers here only pass digit strings they produced themselves.
					count = Integer.parseInt(countTxt);
					goods.setGoodsCount(count);
					if (updateShoppingCartCount) {
						orderLogic.updateSingleShoppingCart(goods);
					}
				} else {
					count = goods.getGoodsCount();
				}
				try {
					goodsObj.put("id", goods.getId());
					goodsObj.put("count", count);
					if (!StringUtils.isEmpty(goods.getPub_id())) {
						goodsObj.put("seller_id", goods.getPub_id());
					}

				} catch (JSONException e) {
					e.printStackTrace();
				}
				float price = Float.valueOf(goods.getPrice());
				groupTotalFee += count * price;
				// Counts goods entries, not units. Two items with counts 3 and 1 give a total
				// count of 2.
				totalcount += 1;
				goodsJsonArray.put(goodsObj);
			}
			totalFee += groupTotalFee;
			// Only the edited group's header label is refreshed; the other groups' fees are
			// recomputed but should not have changed.
			if (groupPosition == i) {

				groupPriceTvwArray.get(i).setText(
						MONEY_SYMBOL
								+ StringUtils.num2Format.format(groupTotalFee));
			}
			tempGoodsGroup.setGoupTotalFee(String.valueOf(groupTotalFee));
			tempGoodsGroup.setGoodsList(goodsList);
		}
		// Writes the recomputed fees and counts back into the cart held since createView, so
		// getShoppingCart returns the updated state.
		reShoppingCart.setGroupArray(groups);
		reShoppingCart.setTotalCount(String.valueOf(totalcount));
		reShoppingCart.setTotalFee(String.valueOf(totalFee));
		
		int color = context.getResources().getColor(
				com.renvenix.golo3.map.R.color.yellow_normal);
		String allDaysString = String.format(context.getResources()
				.getString(com.renvenix.golo.mobilediag.R.string.total_str), MONEY_SYMBOL
				+ StringUtils.num2Format.format(totalFee));
		totalPrice.setText(Utils.getColorSpannBuilder(color,
				allDaysString, ""
						+ MONEY_SYMBOL
						+ StringUtils.num2Format.format(totalFee)));
		// Called last, after the cart, the labels and the JSON array have all been updated, so the
		// listener sees consistent state.
		if (listener != null) {
			listener.onTotalFeeChange(groupPosition, position, countTxt,
					totalFee);
		}

	}

	/**
	 * Once goodsJsonArray exists it is returned as is and sellerId is ignored. sellerId only
	 * matters on the first build.
	 */
	public String getJSONProducts(String sellerId) {
		return goodsJsonArray != null ? goodsJsonArray.toString()
				: getInitProductJson(sellerId);
	}

	/**
	 * 获取初始的产品信息
	 */
	public String getInitProductJson(String sellerId){
		String json = null;
		try {
			if(groups == null){
				return null;
			}
			goodsJsonArray = new JSONArray();
			Goods goods;
			GoodsGoup group;
			SparseArray<Object> goodsList;
			int groupSize=groups.size();
			for(int i=0;i<groupSize;i++){
				group = (GoodsGoup) groups.valueAt(i);
				goodsList = group.getGoodsList();
				if(goodsList == null){
					continue;
				}
				int goodsSize=goodsList.size();
				for(int j=0;j<goodsSize;j++){
					goods = (Goods) goodsList.valueAt(j);
					JSONObject goodsObj = new JSONObject();
					goodsObj.put("id", goods.getId());
					if(StringUtils.isEmpty(sellerId)){
						goodsObj.put("seller_id", goods.getPub_id());
					}else{
						goodsObj.put("seller_id", sellerId);
					}
					goodsObj.put("count", goods.getGoodsCount());
					goodsJsonArray.put(goodsObj);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		if(goodsJsonArray != null){
			json = goodsJsonArray.toString();
		}
		return json;
	}

	/**
	 * Formatted the same way as the total label, from the last computed totalFee.
	 */
	public String getTotalFee() {
		return StringUtils.num2Format.format(totalFee);
	}
	
	public ShoppingCart getShoppingCart(){
		return reShoppingCart;
	}

	/**
	 * 根据输入金额计算红包的返还金额
	 */
	public float backRedPackage(float inputAmount) {
		float backPackageAmount = 0;
		if (groups == null) {
			return backPackageAmount;
		}
		int groupSize = groups.size();
		Goods goods;
		GoodsGoup group;
		SparseArray<Object> goodsList;
		for (int i = 0; i < groupSize; i++) {
			group = (GoodsGoup) groups.valueAt(i);
			goodsList = group.getGoodsList();
			if (goodsList == null) {
				continue;
			}
			for (int j = 0; j < goodsList.size(); j++) {
				goods = (Goods) goodsList.get(goodsList.keyAt(j));

				backPackageAmount += goods.getRebate() / 100.0F
						* Float.valueOf(goods.getPrice())
						* goods.getGoodsCount() * (inputAmount / totalFee);
			}
		}
		return backPackageAmount;
	}

	/**
	 * 计算可使用的红包总金额
	 */
	public float canusHongbaoSum() {
		float HongbaoSum = 0;
		if (groups == null) {
			return HongbaoSum;
		}
		Goods goods;
		GoodsGoup group;
		SparseArray<Object> goodsList;
		int groupSize = groups.size();
		for (int i = 0; i < groupSize; i++) {
			group = (GoodsGoup) groups.valueAt(i);
			goodsList = group.getGoodsList();
			if (goodsList == null) {
				continue;
			}
			for (int j = 0; j < goodsList.size(); j++) {
				goods = (Goods) goodsList.get(goodsList.keyAt(j));
				try {
					float limit = Float.valueOf(goods.getHongbaoLimit());
					if (limit == 0) {
						continue;
					} else if (limit == -1) {
						HongbaoSum += goods.getGoodsCount()
								* Float.valueOf(goods.getPrice());
					} else {
						HongbaoSum += goods.getGoodsCount() * limit;
					}

				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
		return HongbaoSum;
	}

	public void setOnTotalFeeChangeListener(onTotalFeeChangeListener listener) {
		this.listener = listener;
	}

	/**
	 * Reports the edited group index, item index, new count text and new grand total after each
	 * recomputation.
	 */
	public interface onTotalFeeChangeListener {
		public void onTotalFeeChange(int groupPosition, int position,
				String countTxt, float totalFee);
	}
	
	/**
	 * Receives the item index within its group, the goods id and the shop id. The view itself
	 * neither removes the row nor changes any totals.
	 */
	public interface onDeleteGoodsListener {
		public void onDeleteListener(int position,String goodsId,String shopId);
	}

	private onDeleteGoodsListener deleteListener;

	public void setOnDeleteListener(onDeleteGoodsListener deleteListener) {
		this.deleteListener = deleteListener;

	}
	
}
