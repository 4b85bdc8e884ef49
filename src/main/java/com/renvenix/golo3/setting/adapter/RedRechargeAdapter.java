/*
 * Lists recharge packages, each row with a RadioButton, and keeps exactly one row marked as
 * selected. The choice is stored in the states map, keyed by row position as a string, not on the
 * reused views. Row 0 starts out selected. A click resets every entry and records only the clicked
 * row, then redraws, and each bound row takes its checked state from the map. getSelectionPosition
 * reads the selected position back from the same map.
 */
package com.renvenix.golo3.setting.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.renvenix.golo.mobilediag.R;
import com.renvenix.golo3.afinal.FinalBitmap;
import com.renvenix.golo3.interfaces.im.mine.model.RedRechargeForRechangEntity;
import com.renvenix.golo3.tools.StringUtils;
import com.renvenix.golo3.tools.Utils;

import java.util.HashMap;
import java.util.List;

public class RedRechargeAdapter extends BaseAdapter {

	private Context context;
	private List<RedRechargeForRechangEntity> lists;
	private FinalBitmap finalBitmap;
	private Drawable loadDrawable;
	// 用于记录每个RadioButton的状态,并保证只有一个可以被选中
	HashMap<String, Boolean> states = new HashMap<String, Boolean>();

	/**
	 * Caches the row's views. vview1 and vview2 are declared here but never set by getView.
	 */
	static class ViewHolder {
		TextView tvRechangeName;
		TextView tvRechangePrice;
		TextView tvRechangeRedEnvelope;
		ImageView RechangeIco;
		RadioButton rdBtn;
		View vview1;
		View vview2;
	}

	/**
	 * The list is kept as passed in. It must not be null, because getCount reads its size
	 * directly.
	 */
	public RedRechargeAdapter(Context mcontext, List<RedRechargeForRechangEntity> mlists) {
		super();
		this.context = mcontext;
		this.lists = mlists;
		states.put(String.valueOf(0), true);
	}

	public int getCount() {
		return lists.size();
	}

	public Object getItem(int position) {
		return lists.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		final ViewHolder holder;
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.im_red_rechange_item, null);
			holder = new ViewHolder();
			holder.tvRechangeName = (TextView) convertView.findViewById(R.id.tv_package_name);
			holder.tvRechangePrice = (TextView) convertView.findViewById(R.id.tv_package_price);
			holder.tvRechangeRedEnvelope = (TextView) convertView.findViewById(R.id.tv_package_redenvelope);
			holder.RechangeIco = (ImageView) convertView.findViewById(R.id.flow_ico_img);
			holder.rdBtn = (RadioButton) convertView.findViewById(R.id.rb);
			// The shared loader and placeholder drawable are replaced each time a new row is
			// inflated. Rows bound later use the most recent instance.
			finalBitmap = new FinalBitmap(context);
			loadDrawable = context.getResources().getDrawable(R.drawable.golo_other_default_image);
			convertView.setTag(holder);

		} else {

			holder = (ViewHolder) convertView.getTag();
		}

		RedRechargeForRechangEntity packageInfo = lists.get(position);
		holder.tvRechangeName.setText(packageInfo.getProduct_name());
		holder.tvRechangePrice.setText("$" + packageInfo.getPrice());
		// The red-envelope amount is price × rebate / 100. For example, price "20" and rebate "5"
		// give 20 × 0.05 = 1.0. A price or rebate that is not numeric throws
		// NumberFormatException.
		Float flow_rebate = Float.valueOf(packageInfo.getPrice())
				* (Float.parseFloat(packageInfo.getRebate()) / 100);// 计算公式为流量金额*红包返利比例%=可得红包数
		// The formatted amount is placed into the string resource and also passed on its own, so
		// Utils.getColorSpannBuilder can pick out that substring in red.
		String redPacketStr = String.format(context.getString(R.string.used_hongbao_flow_str),
				StringUtils.num2Format.format(flow_rebate));
		holder.tvRechangeRedEnvelope.setText(Utils.getColorSpannBuilder(context.getResources().getColor(R.color.red),
				redPacketStr, StringUtils.num2Format.format(flow_rebate)));

		final ViewHolder clickHolder = holder;
		// A new listener is attached on every bind, so a recycled row always reports its current
		// position.
		holder.rdBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Clearing every stored entry first is what keeps the choice single: only the row
				// recorded next can be true.
				for (String s : states.keySet()) {
					states.put(s, false);
				}
				states.put(String.valueOf(position), clickHolder.rdBtn.isChecked());
				RedRechargeAdapter.this.notifyDataSetChanged();
			}
		});
		finalBitmap.display(holder.RechangeIco, packageInfo.getImg_url(), loadDrawable, loadDrawable);

		// 根据此种方式解决RadioButton的选中和单选的效果
		boolean res = false;
		// A position missing from the map counts as unselected and is stored as false, so the map
		// gains an entry for each row as it is drawn.
		if (states.get(String.valueOf(position)) == null || states.get(String.valueOf(position)) == false) {
			res = false;
			states.put(String.valueOf(position), false);
		} else
			res = true;
		holder.rdBtn.setChecked(res);

		return convertView;
	}

	/**
	 * 获取当前选中RadioButton的位置
	 * 
	 */
	public int getSelectionPosition() {
		// Every stored key is checked. 0, the preselected row, is returned when no
		// entry is true.
		if (states != null) {
			// Because a click sets every other entry to false, at most one key is true, even
			// though HashMap does not keep keys in order.
			for (String key : states.keySet()) {
				if (Boolean.TRUE.equals(states.get(key)))
					return Integer.parseInt(key);
			}
			return 0;
		}
		return 0;
	}
}
