/*
 * Shows the detail of a single-goods order, with contact details, a goods list and payment
 * sections. onCreateView builds the view and requests the detail through orderLogic. The listener
 * passes the event-1 result to initViewData, which fills the page, with orderType and intentType
 * choosing the optional sections. The pay button pays for the goods, and onDestroy removes the
 * listener.
 */
package com.renvenix.golo3.o2o.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baidu.mobstat.StatService;
import com.renvenix.golo.mobilediag.R;
import com.renvenix.golo3.activity.ViewPagerFragment;
import com.renvenix.golo3.business.o2o.logic.OrderLogic;
import com.renvenix.golo3.interfaces.o2o.model.orderdetail.OrderDetailBean;
import com.renvenix.golo3.tools.PropertyListener;
import com.renvenix.golo3.view.OwnGoodsListView;

/**
 * 订单单品详情
 */
public class IndOrderDetailFragment extends BaseSerFragment implements ViewPagerFragment.OnClickToListener {
	/**
	 * Both defaults lie outside the valid longitude and latitude ranges. They are sent to the
	 * request as the strings "181.0" and "91.0".
	 */
	public float aLon = 181f;
	public float aLat = 91f;
	private Activity activity;
	private int position;

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		this.activity = activity;
		Bundle bundle = getArguments();
		// The byte cast keeps only the low eight bits, so an index of 300 becomes 44. A bundle
		// without the key yields 0, and a null bundle yields -1.
		position = bundle != null ? (byte) bundle.getInt("BUNDLE_INDEX_KEY") : -1;
		// Registers for events 1 and 3, though the listener acts only on event 1.
		orderLogic.addListener(listener, new int[]{1, 3});
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		createView(loadView(R.layout.o2o_ind_order_detail, container, activity), getActivity().getIntent());
		setOnClickToListener(this);
		doGetData();
		return contentView;
	}

	@Override
	public void onResume() {
		super.onResume();
		StatService.onPageStart(getActivity(),IndOrderDetailFragment.class.getName());
	}
	
	@Override
	public void onPause() {
		super.onPause();
		StatService.onPageEnd(getActivity(),IndOrderDetailFragment.class.getName());
	}
	
	private void doGetData() {
		// The loading indicator stays until the listener's event 1 hides it.
		setLoadingProVisible(true, getString(com.renvenix.golo3.map.R.string.string_loading));
		orderLogic.getOrderDetail(orderId, String.valueOf(aLon), String.valueOf(aLat), null);
	}

	private void initViewData(OrderDetailBean detail) {
		// A null detail shows the no-data state. Otherwise every call adds another goods list view
		// to the layout.
		if (null == detail) {
			setLoadingNoDataVisible();
		} else {
			TextView orderIdTvw = (TextView) contentView.findViewById(R.id.o2o_order_id_label);
			TextView orderDateTvw = (TextView) contentView.findViewById(R.id.o2o_order_date_label);
			contentView.findViewById(R.id.o2o_order_status_layout).setVisibility(View.GONE);
			TextView cNameTvw = (TextView) contentView.findViewById(R.id.order_customer_name_tvw);
			TextView cAddress = (TextView) contentView.findViewById(R.id.order_customer_address_tvw);
			TextView cPhoneTvw = (TextView) contentView.findViewById(R.id.order_customer_phone_tvw);
			OwnGoodsListView goodsListView = new OwnGoodsListView(getActivity());
			goodsListView.isUpdateShoppingCartCount(false);
			goodsListView.canZero(false);
			((LinearLayout) contentView.findViewById(R.id.order_pay_goods_lyt)).addView(goodsListView);

			// orderType takes precedence, and intentType decides only for other values; intentType
			// 1 also hides the pay-time row.
			switch (orderType) {
			case 1:
				showPayBtn(contentView);
				break;
			case 3:
				showHongbao(contentView, detail.getAward(), 1);
				showPayInfo(contentView, detail);
				break;
			case 4:
				showPayInfo(contentView, detail);
				break;
			default:
				switch (intentType) {
				case 1:
					showHongbao(contentView, detail.getAward(), 1);
					showPayInfo(contentView, detail);
					contentView.findViewById(R.id.o2o_order_pay_time_layout).setVisibility(View.GONE);
					break;
				case 7:
					showHongbao(contentView, detail.getAward(), 1);
					showPayInfo(contentView, detail);
					break;
				default:
					break;
				}
				break;
			}
			orderDateTvw.setText(detail.getCreate_date());
			orderIdTvw.setText(detail.getOrder_id());
			cNameTvw.setText(detail.getContactName());
			cAddress.setText(detail.getContactAddress());
			cPhoneTvw.setText(detail.getContactPhone());
			goodsListView.createView(detail.getShopCart(), false);
		}
	}

	@Override
	public void onClickRefresh() {
		doGetData();
	}

	private final PropertyListener listener = new PropertyListener() {
		@Override
		public void onMessageReceive(Object sender, int eventID, Object... params) {
			// Events from any sender that is not OrderLogic are ignored.
			if (sender instanceof OrderLogic) {
				switch (eventID) {
				case 1:
					setBodyViewVisible(View.VISIBLE);
					setLoadingProVisible(false);
					if (null != params && params.length > 1) {
						String flag = String.valueOf(params[0]);
						// A flag other than "succ" leaves the body visible with loading hidden and
						// nothing drawn.
						if ("succ".equals(flag)) {
							detail = (OrderDetailBean) params[1];
							initViewData(detail);
						}
					} else {
						setLoadingNoDataVisible();
					}
					break;
				default:
					break;
				}
			}
		}
	};

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.pay_right_now_btn:
			payIndGoods();
			break;
		default:
			break;
		}
	}

	@Override
	public void onDestroy() {
		// The listener is removed before super.onDestroy runs.
		if (null != orderLogic) {
			orderLogic.removeListener(listener);
		}
		super.onDestroy();
	}
}
