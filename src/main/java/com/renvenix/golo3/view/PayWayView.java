/*
 * Shows a vertical list of payment ways, one tappable text row per way, and reports the chosen way
 * to an OnPayChannelListener. Callers first build the list with one of the generatePayWayData
 * methods and then pass it to initPayData, which adds the rows with thin dividers between them.
 * The order matters: the balance shown on the account-balance row (channel 200) is the one stored
 * by generatePayWayData(int[], float, float) and read when that row is built. Each row is tagged
 * with its PayWay, and onClick reads the tag back to report the choice. The static getPayWayStr
 * turns a channel code into a label and needs no instance.
 */
package com.renvenix.golo3.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.renvenix.golo.mobilediag.R;
import com.renvenix.golo3.interfaces.o2o.model.PayWay;
import com.renvenix.golo3.tools.StringUtils;
import com.renvenix.golo3.tools.Utils;
import com.renvenix.golo3.tools.WindowUtils;

import java.util.ArrayList;

public class PayWayView extends LinearLayout implements AdapterView.OnItemClickListener,View.OnClickListener{

	/**
	 * Container inside the inflated layout that holds the rows and dividers; this class only ever
	 * appends to it.
	 */
	private LinearLayout payItemLyt;
	private Context context;
	private OnPayChannelListener listener;
	/**
	 * Last balance given to generatePayWayData(int[], float, float). It stays 0 if only the
	 * no-argument generator has been used.
	 */
	private float balances = 0;
	
	public PayWayView(Context context){
		this(context, null);
	}
	
	public PayWayView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		
		this.setOrientation(LinearLayout.VERTICAL);
		
		LayoutInflater inflater = LayoutInflater.from(context);
		// Inflated with attachToRoot false so the parent's layout params apply, then attached
		// explicitly by addView below.
		View payLayout = inflater.inflate(R.layout.pay_way_view_layout,this,false);
		payItemLyt = (LinearLayout)payLayout.findViewById(R.id.pay_btn_lyt);
		
		addView(payLayout);
	}

	/**
	 * Builds one row 50dp high: icon on the left, label text, selector background and the PayWay
	 * as tag. A null entry adds no row, but initPayData still adds a divider after it unless it is
	 * the last entry.
	 */
	private void createViewItem(PayWay paWay) {
		
		if (paWay == null) {
			return;
		}
	
		LinearLayout.LayoutParams tempParams = new LayoutParams(LayoutParams.MATCH_PARENT,WindowUtils.dip2px(50));
		
		TextView item = new TextView(context);
		item.setGravity(Gravity.CENTER_VERTICAL);
		Drawable drawable = getResources().getDrawable(paWay.picId);
		// Fixing the width at 48dp while keeping the drawable's own height lines up the labels
		// even when icon widths differ.
		drawable.setBounds(0,0,WindowUtils.dip2px(48),drawable.getMinimumHeight());
		item.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
		// The balance row builds its text from balances and ignores payName. For example, balances
		// 12.5 gives "12.5", which is formatted, put into pay_by_acount_ye, and the same formatted
		// amount is highlighted in yellow.
		if(paWay.channel == 200){
			String allString = String.format(context.getString(R.string.pay_by_acount_ye), StringUtils.getFormatPriceMoney(String.valueOf(balances)));
			item.setText(Utils.getColorSpannBuilder(getResources().getColor(com.renvenix.golo3.map.R.color.yellow_normal), allString,StringUtils.getFormatPriceMoney(String.valueOf(balances))));
		}else{
			item.setText(paWay.getPayName());
		}
		item.setCompoundDrawables(drawable,null,null,null);
		item.setCompoundDrawablePadding(WindowUtils.dip2px(20));
		item.setOnClickListener(this);
		item.setBackgroundResource(R.drawable.busi_list_item_selector);	
		item.setPadding(WindowUtils.dip2px(10), 0, 0, 0);
		item.setTag(paWay);
		payItemLyt.addView(item,tempParams);
	}
	
	@Override
	public void onClick(View v) {
		// Nothing is reported when the view has no tag or no listener is set.
		PayWay select_pay_item = null;
		if(v.getTag() == null){
			select_pay_item = null;
		}else{
			select_pay_item = (PayWay)v.getTag();
		}
		if(select_pay_item != null){
			if(null != listener){
				listener.onPayChannelClick(select_pay_item);
			}
		}
	}
	
	/**
	 * Adds a divider between rows but not after the last one, so three ways give row, divider,
	 * row, divider, row. An empty list adds nothing; payWays must not be null.
	 */
	public void initPayData(ArrayList<PayWay> payWays){
		LinearLayout.LayoutParams tempParams = new LayoutParams(LayoutParams.MATCH_PARENT,1);
		
		for(int i=0;i<payWays.size();i++){
			PayWay payWay = payWays.get(i);
			createViewItem(payWay);
			
			if (i != payWays.size() -1) {
				View view = new View(context);
				view.setPadding(WindowUtils.dip2px(10), 0, 0, 0);
				view.setBackgroundColor(getResources().getColor(R.color.darkgrey));
				payItemLyt.addView(view,tempParams);
			}
		}
	}

	public void notifyPayWayItem(int position, PayWay payWay) {

	}
	
	/**
	 * Returns fixed entries for channels 1 and 2 only, and leaves balances unchanged.
	 */
	public ArrayList<PayWay> generatePayWayData(){
		ArrayList<PayWay> paywayList = new ArrayList<PayWay>();
		PayWay payWay = new PayWay();
		payWay.channel=1;
		payWay.picId=R.drawable.order_pay_alipay_btn;
		payWay.payName = context.getResources().getString(R.string.order_payed_by_alipay);
		paywayList.add(payWay);
		
		payWay = new PayWay();
		payWay.channel=2;
		payWay.picId=R.drawable.order_pay_union_btn;
		payWay.payName = context.getResources().getString(R.string.order_payed_by_unionpay);
		paywayList.add(payWay);
		
		return paywayList;
		
	}
	
	/**
	 * Builds one entry per code, in the same order as the array. A repeated code gives a repeated
	 * entry, and a code with no case (for example 4 or 5) gives none. needPay is used only for the
	 * balance entry.
	 */
	public ArrayList<PayWay> generatePayWayData(int[] payway,float needPay,float money){
		balances = money;
		ArrayList<PayWay> paywayList = new ArrayList<PayWay>();
		for(int i=0;i<payway.length;i++){
			PayWay payWay = new PayWay();
			switch (payway[i]) {
			case 1:
				payWay.channel=1;
				payWay.picId=R.drawable.order_pay_alipay_btn;
				payWay.payName = context.getResources().getString(R.string.order_payed_by_alipay);
				paywayList.add(payWay);
				break;
			case 2:
				payWay.channel=2;
				payWay.picId=R.drawable.order_pay_union_btn;
				payWay.payName = context.getResources().getString(R.string.order_payed_by_unionpay);
				paywayList.add(payWay);
				break;
			case 3://web pay
				payWay.channel=3;
				payWay.picId=R.drawable.order_pay_web_btn;
				payWay.payName = context.getResources().getString(R.string.web_pay_str);
				paywayList.add(payWay);
				break;
			
			case 6:
				payWay.channel=6;
				payWay.picId=R.drawable.quick_py;
				payWay.payName = context.getResources().getString(R.string.pay_by_quick);
				paywayList.add(payWay);
				break;
			case 7:
				payWay.channel=7;
				payWay.picId=R.drawable.wx_pay_ico;
				payWay.payName = context.getResources().getString(R.string.weixin_pay_str);
				paywayList.add(payWay);
				break;
			case 200:
				payWay.channel=200;
				payWay.picId= R.drawable.my_amount;
				// This payName embeds money, but createViewItem rebuilds the balance row's text
				// from balances.
				payWay.payName = String.format(context.getString(R.string.pay_by_acount_ye), StringUtils.getFormatPriceMoney(String.valueOf(money)));
				// Clickable only when the balance is positive and covers the amount due. For
				// example, money 50 with needPay 80 gives false, 80 with 80 gives true, and 0 is
				// always false.
				if(money > 0){
					if(money < needPay){
						payWay.isClickable=false;
					}else{
						payWay.isClickable=true;
					} 
				}else{
					payWay.isClickable=false;
				}
				paywayList.add(payWay);
				break;
			}
		}
		return paywayList;
		
	}

	/**
	 * Expects the PayWayHolder tag that PayWayAdapter.getView sets. A missing holder or a null
	 * payway shows the unknown-way toast instead of calling the listener.
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {		
		PayWayHolder itemHolder = (PayWayHolder) view.getTag();
		if(itemHolder != null && itemHolder.payway != null){
			if(null != listener){
				listener.onPayChannelClick(itemHolder.payway);
			}
		}else{
			Toast.makeText(context, context.getResources().getString(R.string.unknown_pay_way), Toast.LENGTH_SHORT).show();
		}
	}
	
	public void setOnPayChnnelListener(OnPayChannelListener listener){
		this.listener = listener;
	}
	
	/**
	 * Codes 2 and 3 share the unionpay label, and 0 shares its label with any unknown code. Code
	 * 200 gives the plain account label without a balance.
	 */
	public static String getPayWayStr(Context context, int payChannel) {
		String payWayTxt;
		switch (payChannel){
		case 0:
			payWayTxt = context.getString(R.string.pay_way_on_line);
			break;
		case 1:
			payWayTxt = context.getString(R.string.order_payed_by_alipay);
			break;
		case 2:
			payWayTxt = context.getString(R.string.order_payed_by_unionpay);
			break;
		case 3:
			payWayTxt = context.getString(R.string.order_payed_by_unionpay);
			break;
		case 4:
			payWayTxt = context.getString(R.string.pay_pal_way);
			break;
		case 5:
			payWayTxt = context.getString(R.string.pay_off_line);
			break;
		case 6:
			payWayTxt = context.getString(R.string.pay_by_quick);
			break;
		case 7:
			payWayTxt = context.getString(R.string.weixin_pay_str);
			break;
		case 200:
			payWayTxt=context.getString(R.string.pay_by_acount);
			break;
		default:
			payWayTxt = context.getString(R.string.pay_way_on_line);
			break;
		}
		return payWayTxt;
	}
	
	/**
	 * List adapter over PayWay entries that reuses row views through PayWayHolder tags. getCount
	 * treats a null list as empty.
	 */
	private final class PayWayAdapter extends BaseAdapter{
		public ArrayList<PayWay> list = new ArrayList<PayWay>();
		
		public PayWayAdapter(){
		}
		
		public void setData(ArrayList<PayWay> payWays){
			this.list = payWays;
		}
		@Override
		public int getCount() {
			return list != null && list.size() > 0 ? list.size() : 0;
		}

		@Override
		public Object getItem(int position) {
			return list != null ? list.get(position) : null;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			PayWayHolder hol = null;
			// A new row is inflated and given a holder only when there is no recycled view.
			// Otherwise the holder stored on the recycled view is reused.
			if(null == convertView){
				LayoutInflater inflater = LayoutInflater.from(context);
				convertView = inflater.inflate(R.layout.o2o_pay_way_item, parent,false);
				
				hol = new PayWayHolder();
				hol.button = (TextView) convertView.findViewById(R.id.o2o_pay_btn);
				convertView.setTag(hol);
			}else{
				hol = (PayWayHolder) convertView.getTag();
			}
			
			PayWay payWay = list.get(position);
			// Set even when the entry is null, so tapping that row leads onItemClick to its toast.
			hol.payway = payWay;
			if(payWay != null){
				Drawable drawable = getResources().getDrawable(payWay.picId);
				if(null != drawable){
					// Uses the drawable's natural width, unlike the fixed 48dp width in
					// createViewItem.
					drawable.setBounds(0,0,drawable.getMinimumWidth(),drawable.getMinimumHeight());
					hol.button.setCompoundDrawables(drawable,null,null,null);
				}
				hol.button.setText(payWay.payName);
			}
			return convertView;
		}
		
	}
	
	public class PayWayHolder{
		public TextView button;
		public PayWay payway;
	}

    public interface OnPayChannelListener{
        public void onPayChannelClick(PayWay payWay);
    }
}
