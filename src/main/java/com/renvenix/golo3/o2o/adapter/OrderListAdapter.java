/*
 * Binds a list of OrderBean orders into list rows, using one of two row layouts: orders whose
 * Goods has type 7 get the maintenance-package layout with oil details, and all others get the
 * general business-order layout. The caller hands over data with SetDataList and then calls
 * updataChanged, so the list view re-reads getCount and getView. pageIndex is fixed at
 * construction and decides, for every row, whether the row button shows and what it says. Each
 * button carries its row position as its view id. The shared itemButtonListener reads that id
 * back, finds the order and passes it to the ItemButtonClick callback, so setItemButtonClick is
 * expected to have been called before any tap.
 */
package com.renvenix.golo3.o2o.adapter;

import android.app.Activity;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.renvenix.golo.mobilediag.R;
import com.renvenix.golo3.afinal.FinalBitmap;
import com.renvenix.golo3.interfaces.o2o.model.Goods;
import com.renvenix.golo3.interfaces.o2o.model.OrderBean;
import com.renvenix.golo3.tools.GoloLog;
import com.renvenix.golo3.tools.StringUtils;
import com.renvenix.golo3.tools.Utils;

import java.util.ArrayList;

public class OrderListAdapter extends BaseAdapter {
	private Activity activity;
	private LayoutInflater inflater;
	/**
	 * Stays null until SetDataList is called; the adapter keeps the caller's list reference rather
	 * than its own list.
	 */
	private ArrayList<OrderBean> orderDataList = null;// 页面数据
	private FinalBitmap finalBitmap;
	/**
	 * Only 1 and 3 make the row button visible in getView; every other value hides it.
	 */
	private int pageIndex = 0;

	public OrderListAdapter(Activity activity, int pageIndex,
			FinalBitmap finalBitmap) {
		this.activity = activity;
		this.pageIndex = pageIndex;
		this.finalBitmap = finalBitmap;
		// Taken once from the activity and reused for every row inflation.
		inflater = activity.getLayoutInflater();
	}

	/**
	 * 设置列表数据
	 * 
	 * @param orderDataList
	 */
	public void SetDataList(ArrayList<OrderBean> orderDataList) {
		// Swaps the reference without redrawing; follow with updataChanged.
		this.orderDataList = orderDataList;
	}

	/**
	 * 通知刷新
	 */
	public void updataChanged() {
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		// A null list and an empty list both report zero rows, so the list view shows nothing.
		if (orderDataList != null && orderDataList.size() > 0) {
			return orderDataList.size();
		}
		return 0;
	}

	@Override
	public Object getItem(int position) {
		if (orderDataList != null && orderDataList.size() > 0) {
			// position is not range-checked here; the list view only asks for 0 to getCount()-1.
			return orderDataList.get(position);
		}
		return null;
	}

	@Override
	public long getItemId(int position) {
		// The row position doubles as the id, so ids change when the data changes.
		return position;
	}

	@Override
	public int getViewTypeCount() {
		// Two view types keep recycling within a layout: a maint row is only reused as a maint
		// row.
		return 2;
	}

	@Override
	public int getItemViewType(int position) {
		Goods goods = orderDataList.get(position).getGoods();
		// Must agree with the switch in getView: type 7 gives 1 (order_list_maint_item), and
		// anything else, including a null Goods, gives 0 (business_order_item). Otherwise a
		// recycled convertView would carry a holder without the views the other branch fills.
		return goods != null && goods.getGoodsType() == 7 ? 1 : 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		GoloLog.i("tag", "OrderListAdapter getId getview=" + position + "//"
				+ convertView, null);
		OrderHolder orderHolder;
		OrderBean orderBean = orderDataList.get(position);
		Goods detail = orderBean.getGoods();
		// A placeholder Goods lets the rest of the method read type, status, count and image URL
		// without null checks; its getters' defaults decide what shows.
		if (detail == null) {
			detail = new Goods();
		}
		switch (detail.getGoodsType()) {
		case 7:
			// New rows inflate and look up their views once; recycled rows reuse the OrderHolder
			// stored as the view's tag.
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.order_list_maint_item,
						null);
				orderHolder = new OrderHolder();
				orderHolder.packageName = (TextView) convertView
						.findViewById(R.id.maint_set_index);
				orderHolder.packagePrice = (TextView) convertView
						.findViewById(R.id.maint_set_price);
				orderHolder.orderIcon = (ImageView) convertView
						.findViewById(R.id.maint_set_img);
				orderHolder.orderPayBtn = (Button) convertView
						.findViewById(R.id.order_pay_btn);
				orderHolder.oilSizeTvw = (TextView) convertView
						.findViewById(R.id.maint_set_oil_size);
				orderHolder.oilBrand = (TextView) convertView
						.findViewById(R.id.maint_set_oil_brand);
				orderHolder.oilFilter = (TextView) convertView
						.findViewById(R.id.maint_set_oil_fiter);
				orderHolder.orderStatusTView = (TextView) convertView
						.findViewById(R.id.order_status);
				// A non-focusable button leaves the list row itself clickable while the button
				// still gets its own taps.
				orderHolder.orderPayBtn.setFocusable(false);
				orderHolder.orderPayBtn.setOnClickListener(itemButtonListener);
				convertView.setTag(orderHolder);
			} else {
				orderHolder = (OrderHolder) convertView.getTag();
			}

			orderHolder.packageName.setText(orderBean.getTitle());
			orderHolder.packagePrice.setText(StringUtils
					.getFormatPriceMoney(orderBean.getAmount()));
			// Each oil value fills the placeholder of its own format string resource.
			orderHolder.oilSizeTvw.setText(String.format(
					activity.getString(R.string.oil_capcity_value),
					detail.getOilSize()));
			orderHolder.oilBrand.setText(String.format(
					activity.getString(R.string.oil_brand_value),
					detail.getOilBrand()));
			orderHolder.oilFilter.setText(String.format(
					activity.getString(R.string.oil_filter_value),
					detail.getOilFilter()));
			break;
		default:
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.business_order_item,
						null);
				orderHolder = new OrderHolder();
				orderHolder.orderTypeTView = (TextView) convertView
						.findViewById(R.id.order_type);
				orderHolder.orderStatusTView = (TextView) convertView
						.findViewById(R.id.order_status);
				orderHolder.orderPayBtn = (Button) convertView
						.findViewById(R.id.order_pay_btn);
				orderHolder.orderIcon = (ImageView) convertView
						.findViewById(R.id.order_icon);
				orderHolder.orderNameTView = (TextView) convertView
						.findViewById(R.id.order_name);
				orderHolder.orderBussName = (TextView) convertView
						.findViewById(R.id.order_buss_name);
				orderHolder.orderPayTimeTView = (TextView) convertView
						.findViewById(R.id.order_pay_time);
				orderHolder.orderValidTView = (TextView) convertView
						.findViewById(R.id.order_valid_data);
				orderHolder.orderValueTView = (TextView) convertView
						.findViewById(R.id.order_value);
				orderHolder.order_list_line = convertView
						.findViewById(R.id.order_list_line);
				orderHolder.orderPayBtn.setFocusable(false);
				orderHolder.orderPayBtn.setOnClickListener(itemButtonListener);
				convertView.setTag(orderHolder);
			} else {
				orderHolder = (OrderHolder) convertView.getTag();
			}

			// The seller name wins. Failing that, the device serial is shown after the serial_no
			// label and a colon. With neither, INVISIBLE keeps the row's space.
			if (!StringUtils.isEmpty(detail.getName())) {
				orderHolder.orderBussName.setVisibility(View.VISIBLE);
				orderHolder.orderBussName.setText(detail.getName());
			} else if (!StringUtils.isEmpty(detail.getDeviceSer())) {
				orderHolder.orderBussName.setVisibility(View.VISIBLE);
				orderHolder.orderBussName.setText(activity
						.getString(R.string.serial_no)
						+ ":"
						+ detail.getDeviceSer());
			} else {
				orderHolder.orderBussName.setVisibility(View.INVISIBLE);
			}

			// Only the last row hides its separator; the else branch must restore it because
			// recycled rows keep their last visibility.
			if (position == orderDataList.size() - 1) {
				orderHolder.order_list_line.setVisibility(View.INVISIBLE);
			} else {
				orderHolder.order_list_line.setVisibility(View.VISIBLE);
			}
			// Goods types 1, 4, 5 and 6 hide the end-time line; every other type shows
			// busi_order_end_time followed by the raw end time.
			switch (detail.getGoodsType()) {
			case 1:
			case 4:
			case 5:
			case 6:
				orderHolder.orderValidTView.setVisibility(View.GONE);
				break;
			default:
				orderHolder.orderValidTView.setVisibility(View.VISIBLE);
				orderHolder.orderValidTView.setText(activity
						.getString(R.string.busi_order_end_time)
						+ detail.getEnd_time());
				break;
			}
			orderHolder.orderPayTimeTView.setText(activity
					.getString(R.string.busi_order_create_time)
					+ orderBean
							.getCreate_date());
			orderHolder.orderNameTView.setText(orderBean.getTitle());
			// Unlike the maint layout, which uses StringUtils.getFormatPriceMoney, this layout
			// passes the amount through the business_money_sign format string.
			orderHolder.orderValueTView.setText(String.format(
					activity.getString(R.string.business_money_sign),
					orderBean.getAmount()));
			break;
		}
		Log.d("OrderListAdapter", "pageIndex=" + pageIndex);
		// Runs for both layouts, since both holders fill orderPayBtn. Case 1 shows
		// busi_order_pay_btn_text. Case 3 shows busi_order_pj_btn_text with the goods count
		// appended unless the count is empty or "1". For example, count "3" appends 3, while count
		// "1" appends nothing.
		switch (pageIndex) {
		case 1:
			orderHolder.orderPayBtn.setVisibility(View.VISIBLE);
			orderHolder.orderPayBtn.setText(activity
					.getString(R.string.busi_order_pay_btn_text));
			break;
		case 2:
			orderHolder.orderPayBtn.setVisibility(View.GONE);
			break;
		case 4:
			orderHolder.orderPayBtn.setVisibility(View.GONE);
			break;
		case 3:
			orderHolder.orderPayBtn.setVisibility(View.VISIBLE);
			String count = detail.getCount();
			if (StringUtils.isEmpty(count) || count.equals("1")) {
				count = "";
			}
			orderHolder.orderPayBtn
					.setText(activity.getString(R.string.busi_order_pj_btn_text)
							+ count);
			break;

		case 6:
			orderHolder.orderPayBtn.setVisibility(View.GONE);
			break;
		default:
			orderHolder.orderPayBtn.setVisibility(View.GONE);
			break;
		}
		// Only statuses "2" and "5" show the status view, each with its own flag drawable; any
		// other value, null included, hides it. Visibility is set on every path, so recycled rows
		// never keep a stale flag.
		if ("1".equals(detail.getStatus())) {
			orderHolder.orderStatusTView.setVisibility(View.GONE);

		} else if ("2".equals(detail.getStatus())) {
			orderHolder.orderStatusTView.setVisibility(View.VISIBLE);
			orderHolder.orderStatusTView
					.setBackgroundResource(R.drawable.order_shixiao_flag);
		} else if ("3".equals(detail.getStatus())) {
			orderHolder.orderStatusTView.setVisibility(View.GONE);

		} else if ("4".equals(detail.getStatus())) {
			orderHolder.orderStatusTView.setVisibility(View.GONE);
		} else if ("5".equals(detail.getStatus())) {
			orderHolder.orderStatusTView.setVisibility(View.VISIBLE);
			orderHolder.orderStatusTView
					.setBackgroundResource(R.drawable.order_jujue_flag);
		} else {
			orderHolder.orderStatusTView.setVisibility(View.GONE);
		}
		// The position is rewritten on every bind because a button moves between positions when
		// its row is recycled.
		orderHolder.orderPayBtn.setId(position);
		// The holder keeps the bound order too, though the click listener looks the order up by
		// position.
		orderHolder.orderBean = orderBean;

		// FinalBitmap loads the Goods image URL into the icon, with golo_other_default_image
		// passed for both drawable arguments.
		finalBitmap.display(
				orderHolder.orderIcon,
				detail.getImg_url(),
				activity.getResources().getDrawable(
						R.drawable.golo_other_default_image),
				activity.getResources().getDrawable(
						R.drawable.golo_other_default_image));

		return convertView;
	}

	/**
	 * Caches one row's child views. The maint layout fills packageName through oilFilter, while
	 * the business layout fills the order*, orderBussName and order_list_line fields. Both fill
	 * orderIcon, orderPayBtn and orderStatusTView.
	 */
	public class OrderHolder {
		public ImageView orderIcon;// 图标
		public TextView orderTypeTView;// 消费方式如：会员卡或现金
		public TextView orderStatusTView;// 状态标记
		public Button orderPayBtn;// 支付按钮
		public TextView orderNameTView;// 服务名称
		public TextView orderBussName;// 商家名称
		public TextView orderValueTView;// 消费金额
		public TextView orderPayTimeTView;// 支付时间
		public TextView orderValidTView;// 有效时间

		public TextView packageName;// 服务包名称
		public TextView packagePrice;// 价格
		public TextView oilSizeTvw;// 机油容量
		public TextView oilBrand;// 机油品牌
		public TextView oilFilter;// 机油滤清器

		public View order_list_line;// 分割线
		public OrderBean orderBean;// 订单
	}

	/**
	 * Receives button taps; set through setItemButtonClick.
	 */
	private ItemButtonClick itemButtonClick;

	/**
	 * 单个列表项的XX按钮点击事件
	 */
	public void setItemButtonClick(ItemButtonClick itemButtonClick) {
		this.itemButtonClick = itemButtonClick;
	}

	/**
	 * Called after the repeat-click guard with the tapped row's order and its list position.
	 */
	public interface ItemButtonClick {
		public void clickItemButtonListener(OrderBean orderBean,
				int listViewPos);

	}

	/**
	 * One listener is shared by every row button; the tapped button's id tells rows apart.
	 */
	View.OnClickListener itemButtonListener = new View.OnClickListener() {
		public void onClick(View v) {
			// 防止重复点击
			if (Utils.isTooWorryClick()) {
				// A rejected tap is dropped, not queued.
				return;
			}
			// Reads back the position that getView stored with setId.
			int position = v.getId();
			GoloLog.i("tag", "onItemClick getId pos onclick=" + position, null);
			// Reads the list as it is at click time, so it picks up any data swapped in since the
			// row was bound.
			OrderBean orderBean = orderDataList.get(position);
			// 根据position确定按下了那个item
			itemButtonClick.clickItemButtonListener(orderBean, position);
		}
	};
}
