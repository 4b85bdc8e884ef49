/*
 * Turns a list of RedParent records into ListView rows, where each row uses one of many layouts
 * chosen from the record's channel string. getItemViewType maps the channel to a RED_TYPE
 * constant. getView then inflates or recycles the layout for that type, keeps a per-type holder as
 * the view tag, and fills each widget from the matching entity inside the RedParent, hiding or
 * leaving a widget when the entity or field is empty. Every row loads its image through one
 * FinalBitmap owned by the adapter. The host forwards onPause and onResume to that loader and
 * releases it with clear(), and rows with image URLs must not be bound after that. The list is
 * held by reference, so the caller and the adapter share the same list object.
 */
package com.renvenix.golo3.setting.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.text.format.DateFormat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.renvenix.golo.mobilediag.R;
import com.renvenix.golo3.afinal.FinalBitmap;
import com.renvenix.golo3.business.favorite.FavoriteLogic;
import com.renvenix.golo3.interfaces.im.mine.model.RedCarOneEntity;
import com.renvenix.golo3.interfaces.im.mine.model.RedCaseEntity;
import com.renvenix.golo3.interfaces.im.mine.model.RedDefaultEntity;
import com.renvenix.golo3.interfaces.im.mine.model.RedDiagnosisEntity;
import com.renvenix.golo3.interfaces.im.mine.model.RedDignosEntity;
import com.renvenix.golo3.interfaces.im.mine.model.RedEmergencyEntity;
import com.renvenix.golo3.interfaces.im.mine.model.RedGoodsEntity;
import com.renvenix.golo3.interfaces.im.mine.model.RedJointActivationEntity;
import com.renvenix.golo3.interfaces.im.mine.model.RedParent;
import com.renvenix.golo3.interfaces.im.mine.model.RedPathEntity;
import com.renvenix.golo3.interfaces.im.mine.model.RedRechargeEntity;
import com.renvenix.golo3.interfaces.im.mine.model.RedRemoveEntity;
import com.renvenix.golo3.interfaces.im.mine.model.RedReportReplyEntity;
import com.renvenix.golo3.interfaces.im.mine.model.RedSoftwareEntity;
import com.renvenix.golo3.interfaces.im.mine.model.RedTaoCanEntity;
import com.renvenix.golo3.interfaces.im.mine.model.RedTransferEntity;
import com.renvenix.golo3.interfaces.im.mine.model.RedVehicleConsultingEntity;
import com.renvenix.golo3.interfaces.im.mine.model.RedhongbaoRechargeEntity;
import com.renvenix.golo3.tools.DateUtil;
import com.renvenix.golo3.tools.StringUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * 红包列表适配器
 */
public class RedPackageAdapter extends BaseAdapter {
	/**
	 * Kept for DateFormat.is24HourFormat in getFormatTripTime. The inflater and the image loader
	 * are built from the same context in the constructor.
	 */
	private Context mContext;
	/**
	 * Created once from the constructor's context and reused for every new row that getView
	 * inflates.
	 */
	private LayoutInflater mInflater;
	/**
	 * Image loader shared by all rows. The constructor sets it and clear() sets it back to null.
	 * After that, binding any row that has a non-empty image URL would dereference null, so
	 * clear() belongs after the list has stopped binding rows.
	 */
	private FinalBitmap bitmapUtils;
	/**
	 * Never null after construction, because setRedParentList substitutes an empty ArrayList for
	 * null. Otherwise it is the caller's own list object: outside edits show up on the next
	 * rebind, and clear() empties the caller's list as well.
	 */
	private List<RedParent> redparentList;

	/**
	 * 普通游标
	 */
	public static final int RED_TYPE_DEFAULT = 0;
	/**
	 * 行程游标
	 */
	public static final int RED_TYPE_PATH = 1;
	/**
	 * 充流量
	 */
	public static final int RED_TYPE_RECHARGE = 2;
	/**
	 * 商品兑换
	 */
	public static final int RED_TYPE_GOODS = 3;
	/**
	 * 购买套餐
	 */
	public static final int RED_TYPE_TAOCAN = 4;
	/**
	 * 续费升级
	 */
	public static final int RED_TYPE_SOFTWARE = 5;
	/**
	 * 倒车返现
	 */
	public static final int RED_TYPE_REMOVE = 6;
	/**
	 * 诊断
	 */
	public static final int RED_TYPE_DIGNOS = 8;
	/**
	 * 代金券转赠
	 */
	public static final int RED_TYPE_TRANSFER = 9;
	// 紧急求助
	public static final int RED_TYPE_EMERGENCY = 11;
	// 诊断保价
	public static final int RED_TYPE_DIAGNOSIS = 12;
	// 车辆实时估价
	public static final int RED_TYPE_VC = 13;
	
	// 提交报告
	public static final int RED_TYPE_TJBG = 14;
	// 红包内共享）车主认证
	public static final int RED_TYPE_CAR_ONE = 15;
	
	// 联合激活
	public static final int RED_TYPE_JOINT_ACTIVATION = 16;
	
	/**
	 * Row type for channel "17". The values 7 and 10 have no row type, so channels "7" and "10"
	 * fall through to RED_TYPE_DEFAULT.
	 */
	public static final int RED_TYPE_RED_CASE = 17;
	
	/**
	 * Row type for channel "18" and the highest type value. getViewTypeCount must stay above it,
	 * because Android requires every view type to lie between 0 and the count minus one.
	 */
	public static final int RED_TYPE_RED_RECHARGE = 18;

	/**
	 * Builds the inflater and stores the list, with null becoming an empty list. It then creates
	 * the image loader and sets its disk cache size and memory-cache share. The loader lives until
	 * clear() is called.
	 */
	public RedPackageAdapter(Context context, List<RedParent> redparentList) {
		this.mContext = context;
		mInflater = LayoutInflater.from(context);
		setRedParentList(redparentList);
		if (bitmapUtils == null) {
			bitmapUtils = new FinalBitmap(context);
			bitmapUtils.configDiskCacheSize(100);
			bitmapUtils.configMemoryCachePercent(0.2f); // 设置内存缓存可以使用剩余内存的比例.
		}
	}

	/**
	 * Frees the image loader's memory cache and tells its pending loads to exit early. It then
	 * nulls the field, which turns onPause and onResume into no-ops. The list is cleared in place,
	 * which also empties the list the caller passed in. No notifyDataSetChanged is sent here, so a
	 * visible list must be told to rebind by the caller.
	 */
	public void clear() {
		if (bitmapUtils != null) {
			bitmapUtils.clearMemoryCache();
			bitmapUtils.exitTasksEarly(true);
			bitmapUtils = null;
		}
		if (null != redparentList)
			redparentList.clear();
	}

	/**
	 * Passes the host's pause on to the image loader. Once clear() has nulled the loader, this
	 * does nothing.
	 */
	public void onPause() {
		if (bitmapUtils != null)
			bitmapUtils.onPause();
	}

	/**
	 * Counterpart of onPause, which the host pairs with it so the loader resumes its work. Once
	 * clear() has run, this does nothing.
	 */
	public void onResume() {
		if (bitmapUtils != null)
			bitmapUtils.onResume();
	}

	/**
	 * Replaces the data, with null becoming an empty list, then triggers a rebind. The rebind
	 * calls getCount, getItemViewType and getView again for the visible rows.
	 */
	public void updataAdapter(List<RedParent> redarray) {
		setRedParentList(redarray);
		notifyDataSetChanged();

	}

	/**
	 * Stores the reference without copying it. A null argument gives a fresh empty ArrayList, so
	 * getCount returns 0 instead of failing. This method sends no notification, so later
	 * replacements should go through updataAdapter.
	 */
	public void setRedParentList(List<RedParent> mlist) {
		if (mlist == null) {
			redparentList = new ArrayList<RedParent>();
		} else {
			redparentList = mlist;
		}
	}

	/**
	 * Maps the record's channel, trimmed of surrounding whitespace, to a RED_TYPE constant by
	 * exact string match. For example, " 12 " trims to "12" and gives RED_TYPE_DIAGNOSIS. A null
	 * or empty channel, "def", or any unlisted value such as "7" or "10" gives RED_TYPE_DEFAULT.
	 * The order of the checks has no effect because each one compares against a different string.
	 * A position outside the list throws, as List.get does.
	 */
	@Override
	public int getItemViewType(int position) {
		RedParent fp = redparentList.get(position);
		String type = fp.getChannel();
		int t = RED_TYPE_DEFAULT;
		if (!TextUtils.isEmpty(type) && "1".equals(type.trim())) {
			t = RED_TYPE_PATH;
		} else if (!TextUtils.isEmpty(type) && "2".equals(type.trim())) {
			t = RED_TYPE_RECHARGE;
		} else if (!TextUtils.isEmpty(type) && "3".equals(type.trim())) {
			t = RED_TYPE_GOODS;
		} else if (!TextUtils.isEmpty(type) && "4".equals(type.trim())) {
			t = RED_TYPE_TAOCAN;
		} else if (!TextUtils.isEmpty(type) && "5".equals(type.trim())) {
			t = RED_TYPE_SOFTWARE;
		} else if (!TextUtils.isEmpty(type) && "6".equals(type.trim())) {
			t = RED_TYPE_REMOVE;
		} else if (!TextUtils.isEmpty(type) && "def".equals(type.trim())) {
			t = RED_TYPE_DEFAULT;
		} else if (!TextUtils.isEmpty(type) && "9".equals(type.trim())) {
			t = RED_TYPE_TRANSFER;
		}  else if (!TextUtils.isEmpty(type) && "13".equals(type.trim())) {
			t = RED_TYPE_VC;
		} else if (!TextUtils.isEmpty(type) && "11".equals(type.trim())) {
			t = RED_TYPE_EMERGENCY;
		} else if (!TextUtils.isEmpty(type) && "12".equals(type.trim())) {
			t = RED_TYPE_DIAGNOSIS;
		} else if (!TextUtils.isEmpty(type) && "14".equals(type.trim())) {
			t = RED_TYPE_TJBG;
		} else if (!TextUtils.isEmpty(type) && "16".equals(type.trim())) {
			t = RED_TYPE_JOINT_ACTIVATION;
		}else if (!TextUtils.isEmpty(type) && "15".equals(type.trim())) {
			t = RED_TYPE_CAR_ONE;
		} else if (!TextUtils.isEmpty(type) && "8".equals(type.trim())) {
			t = RED_TYPE_DIGNOS;
		}else if (!TextUtils.isEmpty(type) && "18".equals(type.trim())) {
			t = RED_TYPE_RED_RECHARGE;  //红包充值
		}else if (!TextUtils.isEmpty(type) && "17".equals(type.trim())) {
			t = RED_TYPE_RED_CASE;  //红包提现
		}
		return t;
	}

	/**
	 * The largest type returned, RED_TYPE_RED_RECHARGE, is 18, so 19 slots cover 0 to 18,
	 * including the unused 7 and 10. A new type above 18 needs this count raised, or row recycling
	 * breaks.
	 */
	@Override
	public int getViewTypeCount() {
		return 19;
	}

	/**
	 * One row per list entry. An empty list, including the one substituted for null, shows no
	 * rows.
	 */
	@Override
	public int getCount() {
		return redparentList.size();
	}

	/**
	 * Returns the RedParent itself, so callers cast it back to RedParent.
	 */
	@Override
	public Object getItem(int position) {
		return redparentList.get(position);
	}

	/**
	 * The position doubles as the id, so ids change whenever entries are inserted or removed.
	 */
	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * Builds one row in three steps: create or recycle the view and its holder, then fill the
	 * holder from the record. Recycling relies on the list view handing back a convertView that
	 * was built for the same type that getItemViewType(position) returns. That is what makes the
	 * getTag() cast in the second switch match the holder class.
	 */
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		 
		// The RedParent carries one entity per row type; the binding switch reads only the one
		// that matches this row's type.
		RedParent parents = redparentList.get(position);
		// Computed once and used by all three switches, so the layout, the holder cast and the
		// binding all agree on the same type.
		int type = getItemViewType(position);
		// Only the holder for this row's type gets assigned; the others stay null. Each binding
		// case touches only its own holder, so the null ones are never dereferenced.
		PathView pathView = null; // 行程
		RechargeView rechargeView = null; // 充流量
		TaocanView taocanView = null;// 套餐
		SoftwareView softwareView = null; // 软件
		RemoveView removeView = null; // 倒车
		GoodsView goodsView = null; // 商品
		DefaultView defaultView = null; // 默认
		TransferView transferView = null; // 代金券转赠
		TjbgView tjbgView = null; //提交报告
		DiagnosisView diagnosisView = null; // 诊断保价
		VehicleConsultingView vehicleConsultingView = null; // 车辆咨询
		EmergencyView emergencyView = null; // 车辆急救
		RedJointActivationView rjavv = null; //联合激活
		RedCarOneView  redCarOneView     = null;
		RedCarDignosView  redCarDignosView     = null; //诊断（车主共享）
		RedReChargeView redReChargeView =null ;//充值
		RedCaseView redCaseView = null; //红包提现
		// A null convertView means there is nothing to recycle. The code inflates the type's
		// layout, wires the divider lines, looks up each widget once and stores the holder as the
		// tag, so later recycles can skip findViewById.
		if (convertView == null) {
			switch (type) {
			case RED_TYPE_PATH:
				pathView = new PathView();
				convertView = mInflater.inflate(
						R.layout.mine_golo_red_path_item, null);
				// Runs on the freshly inflated view only. The divider visibility it sets is not
				// redone on recycle, because setLines gives every position the same result.
				initLines(pathView, convertView, position);
				pathView.goods_hb_img = (ImageView) convertView
						.findViewById(R.id.shang_ping_img);
				pathView.hb_title = (TextView) convertView
						.findViewById(R.id.title_tv);
				pathView.hb_path_price = (TextView) convertView
						.findViewById(R.id.price_path);
				pathView.hb_text_start = (TextView) convertView
						.findViewById(R.id.start_add);
				pathView.hb_text_end = (TextView) convertView
						.findViewById(R.id.end_add);
				pathView.hb_text_start_time = (TextView) convertView
						.findViewById(R.id.start_time);
				pathView.hb_text_end_time = (TextView) convertView
						.findViewById(R.id.end_time);
				pathView.hb_text_xc_data = (TextView) convertView
						.findViewById(R.id.date_xc);
				// The recycle branch reads this tag back. Without it, the later cast would yield
				// null and the binding switch would dereference it.
				convertView.setTag(pathView);
				break;
			case RED_TYPE_RECHARGE: // 充流量
				rechargeView = new RechargeView();
				convertView = mInflater.inflate(
						R.layout.mine_golo_red_liuliang_item, null);
				initLines(rechargeView, convertView, position);
				rechargeView.goods_hb_img = (ImageView) convertView
						.findViewById(R.id.shang_ping_img);
				rechargeView.hb_title = (TextView) convertView
						.findViewById(R.id.title_tv);
				rechargeView.hb_text_date = (TextView) convertView
						.findViewById(R.id.date_time);
				rechargeView.hb_text_price = (TextView) convertView
						.findViewById(R.id.price_tv);
				rechargeView.hb_text_sn = (TextView) convertView
						.findViewById(R.id.title_tv_name);
				convertView.setTag(rechargeView);
				break;
			case RED_TYPE_GOODS: // 商品兑换
				goodsView = new GoodsView();
				convertView = mInflater.inflate(
						R.layout.mine_golo_red_shangpin_item, null);
				initLines(goodsView, convertView, position);
				goodsView.goods_hb_img = (ImageView) convertView
						.findViewById(R.id.shang_ping_img);
				goodsView.hb_title = (TextView) convertView
						.findViewById(R.id.title_tv);
				goodsView.hb_text_date = (TextView) convertView
						.findViewById(R.id.date_time);
				goodsView.hb_text_price = (TextView) convertView
						.findViewById(R.id.price_tv);
				goodsView.hb_text_name = (TextView) convertView
						.findViewById(R.id.title_tv_name);
				convertView.setTag(goodsView);
				break;
			case RED_TYPE_TAOCAN: // 购买套餐 有存在才将购买套餐布局写出来
				taocanView = new TaocanView();
				convertView = mInflater.inflate(
						R.layout.mine_golo_red_taocan_item, null);
				initLines(taocanView, convertView, position);
				taocanView.goods_hb_img = (ImageView) convertView
						.findViewById(R.id.shang_ping_img);
				taocanView.hb_title = (TextView) convertView
						.findViewById(R.id.title_tv);
				taocanView.hb_text_date = (TextView) convertView
						.findViewById(R.id.date_time);
				taocanView.hb_text_price = (TextView) convertView
						.findViewById(R.id.price_tv);
				taocanView.hb_text_name = (TextView) convertView
						.findViewById(R.id.title_tv_name);
				convertView.setTag(taocanView);
				break;
			case RED_TYPE_SOFTWARE: // 续费升级
				softwareView = new SoftwareView();
				convertView = mInflater.inflate(
						R.layout.mine_golo_red_order_item, null);
				initLines(softwareView, convertView, position);
				softwareView.goods_hb_img = (ImageView) convertView
						.findViewById(R.id.shang_ping_img);
				softwareView.hb_title = (TextView) convertView
						.findViewById(R.id.title_tv);
				softwareView.hb_text_date = (TextView) convertView
						.findViewById(R.id.date_time);
				softwareView.hb_text_price = (TextView) convertView
						.findViewById(R.id.price_tv);
				convertView.setTag(softwareView);
				break;
			case RED_TYPE_REMOVE: // 现金红包
				removeView = new RemoveView();
				convertView = mInflater.inflate(
						R.layout.mine_golo_red_tuihui_item, null);
				initLines(removeView, convertView, position);
				removeView.goods_hb_img = (ImageView) convertView
						.findViewById(R.id.shang_ping_img);
				removeView.hb_title = (TextView) convertView
						.findViewById(R.id.title_tv);
				removeView.hb_text_date = (TextView) convertView
						.findViewById(R.id.date_time);
				removeView.hb_text_price = (TextView) convertView
						.findViewById(R.id.price_tv);
				removeView.hb_text_sn = (TextView) convertView
						.findViewById(R.id.title_tv_sn);
				removeView.hb_text_name = (TextView) convertView
						.findViewById(R.id.title_tv_name);
				convertView.setTag(removeView);
				break;
			// Inflates the same layout as the software rows but also looks up title_tv_name. It
			// fills a holder whose fields use the dignos_ prefix instead of hb_.
			case RED_TYPE_DIGNOS: // 诊断
				redCarDignosView = new RedCarDignosView();
				convertView = mInflater.inflate(
						R.layout.mine_golo_red_order_item, null);
				initLines(redCarDignosView, convertView, position);
				redCarDignosView.dignos_hb_img = (ImageView) convertView
						.findViewById(R.id.shang_ping_img);
				redCarDignosView.dignos_title = (TextView) convertView
						.findViewById(R.id.title_tv);
				redCarDignosView.dignos_text_date = (TextView) convertView
						.findViewById(R.id.date_time);
				redCarDignosView.dignos_text_price = (TextView) convertView
						.findViewById(R.id.price_tv);
				redCarDignosView.hb_text_name = (TextView) convertView
						.findViewById(R.id.title_tv_name);
				convertView.setTag(redCarDignosView);

				break;
			// Also reached for empty, "def" and unrecognised channels, since getItemViewType maps
			// all of them to this type.
			case RED_TYPE_DEFAULT: // 普通游标
				defaultView = new DefaultView();
				convertView = mInflater.inflate(
						R.layout.mine_golo_red_default_item, null);
				initLines(defaultView, convertView, position);
				defaultView.goods_hb_img = (ImageView) convertView
						.findViewById(R.id.shang_ping_img);
				defaultView.hb_title = (TextView) convertView
						.findViewById(R.id.title_tv);
				defaultView.hb_text_date = (TextView) convertView
						.findViewById(R.id.date_time);
				defaultView.hb_text_price = (TextView) convertView
						.findViewById(R.id.price_tv);
				defaultView.hb_text_name = (TextView) convertView
						.findViewById(R.id.title_tv_name);
				convertView.setTag(defaultView);
				break;
			case RED_TYPE_TRANSFER:// 代金券转赠
				transferView = new TransferView();
				convertView = mInflater.inflate(
						R.layout.mine_golo_red_transfer_item, null);
				initLines(transferView, convertView, position);
				transferView.goods_hb_img = (ImageView) convertView
						.findViewById(R.id.shang_ping_img);
				transferView.hb_title = (TextView) convertView
						.findViewById(R.id.title_tv);
				transferView.hb_text_date = (TextView) convertView
						.findViewById(R.id.date_time);
				transferView.hb_text_price = (TextView) convertView
						.findViewById(R.id.price_tv);
				transferView.hb_text_name = (TextView) convertView
						.findViewById(R.id.title_tv_name);
				convertView.setTag(transferView);
				break;
			case RED_TYPE_EMERGENCY:// 紧急求助
				emergencyView = new EmergencyView();
				convertView = mInflater.inflate(
						R.layout.mine_golo_red_emergency_item, null);
				initLines(emergencyView, convertView, position);
				emergencyView.goods_hb_img = (ImageView) convertView
						.findViewById(R.id.shang_ping_img);
				emergencyView.hb_title = (TextView) convertView
						.findViewById(R.id.title_tv);
				emergencyView.hb_text_date = (TextView) convertView
						.findViewById(R.id.date_time);
				emergencyView.hb_text_price = (TextView) convertView
						.findViewById(R.id.price_tv);
				emergencyView.hb_text_name = (TextView) convertView
						.findViewById(R.id.title_tv_name);
				convertView.setTag(emergencyView);
				break;
			case RED_TYPE_DIAGNOSIS:// 诊断保价
				diagnosisView = new DiagnosisView();
				convertView = mInflater.inflate(
						R.layout.mine_golo_red_diagnosis_item, null);
				initLines(diagnosisView, convertView, position);
				diagnosisView.goods_hb_img = (ImageView) convertView
						.findViewById(R.id.shang_ping_img);
				diagnosisView.hb_title = (TextView) convertView
						.findViewById(R.id.title_tv);
				diagnosisView.hb_text_date = (TextView) convertView
						.findViewById(R.id.date_time);
				diagnosisView.hb_text_price = (TextView) convertView
						.findViewById(R.id.price_tv);
				diagnosisView.hb_text_name = (TextView) convertView
						.findViewById(R.id.title_tv_name);
				convertView.setTag(diagnosisView);
				break;
			case RED_TYPE_VC:// 车辆估价
				vehicleConsultingView = new VehicleConsultingView();
				convertView = mInflater.inflate(
						R.layout.mine_golo_red_vehicleconsulting_item, null);
				initLines(vehicleConsultingView, convertView, position);
				vehicleConsultingView.goods_hb_img = (ImageView) convertView
						.findViewById(R.id.shang_ping_img);
				vehicleConsultingView.hb_title = (TextView) convertView
						.findViewById(R.id.title_tv);
				vehicleConsultingView.hb_text_date = (TextView) convertView
						.findViewById(R.id.date_time);
				vehicleConsultingView.hb_text_price = (TextView) convertView
						.findViewById(R.id.price_tv);
				vehicleConsultingView.hb_text_name = (TextView) convertView
						.findViewById(R.id.title_tv_name);
				convertView.setTag(vehicleConsultingView);
				break;
				// 提交报告
			case RED_TYPE_TJBG:
				// This case, RED_TYPE_CAR_ONE and RED_TYPE_JOINT_ACTIVATION inflate the same
				// report-reply layout and look up the same ids. They differ only in holder class
				// and in which entity is bound later.
				tjbgView = new TjbgView();
				convertView = mInflater.inflate(
						R.layout.mine_golo_red_reportreply_item, null);
				initLines(tjbgView, convertView, position);
				tjbgView.goods_hb_img = (ImageView) convertView
						.findViewById(R.id.shang_ping_img);
				tjbgView.hb_title = (TextView) convertView
						.findViewById(R.id.title_tv);
				tjbgView.hb_text_date = (TextView) convertView
						.findViewById(R.id.date_time);
				tjbgView.hb_text_price = (TextView) convertView
						.findViewById(R.id.price_tv);
				tjbgView.hb_text_name = (TextView) convertView
						.findViewById(R.id.title_tv_name);
				convertView.setTag(tjbgView);
				break;
				//车主认证
			case RED_TYPE_CAR_ONE:
				redCarOneView = new RedCarOneView();
				convertView = mInflater.inflate(
						R.layout.mine_golo_red_reportreply_item, null);
				initLines(redCarOneView, convertView, position);
				redCarOneView.goods_hb_img = (ImageView) convertView
						.findViewById(R.id.shang_ping_img);
				redCarOneView.hb_title = (TextView) convertView
						.findViewById(R.id.title_tv);
				redCarOneView.hb_text_date = (TextView) convertView
						.findViewById(R.id.date_time);
				redCarOneView.hb_text_price = (TextView) convertView
						.findViewById(R.id.price_tv);
				redCarOneView.hb_text_name = (TextView) convertView
						.findViewById(R.id.title_tv_name);
				convertView.setTag(redCarOneView);
				break;	
			//联合激活
			case RED_TYPE_JOINT_ACTIVATION:
				rjavv = new RedJointActivationView();
				convertView = mInflater.inflate(
						R.layout.mine_golo_red_reportreply_item, null);
				initLines(rjavv, convertView, position);
				rjavv.goods_hb_img = (ImageView) convertView
						.findViewById(R.id.shang_ping_img);
				rjavv.hb_title = (TextView) convertView
						.findViewById(R.id.title_tv);
				rjavv.hb_text_date = (TextView) convertView
						.findViewById(R.id.date_time);
				rjavv.hb_text_price = (TextView) convertView
						.findViewById(R.id.price_tv);
				rjavv.hb_text_name = (TextView) convertView
						.findViewById(R.id.title_tv_name);
				convertView.setTag(rjavv);
				break;
				//提现
			case RED_TYPE_RED_CASE:
				redCaseView    = new RedCaseView();
				// Withdrawal rows have a layout of their own; they share its ids with the other
				// single-line rows.
				convertView = mInflater.inflate(R.layout.mine_golo_red_case_item, null);
				initLines(redCaseView, convertView, position);
				redCaseView.goods_hb_img = (ImageView) convertView.findViewById(R.id.shang_ping_img);
				redCaseView.hb_title = (TextView) convertView.findViewById(R.id.title_tv);
				redCaseView.hb_text_date = (TextView) convertView.findViewById(R.id.date_time);
				redCaseView.hb_text_price = (TextView) convertView.findViewById(R.id.price_tv);
				redCaseView.hb_text_name = (TextView) convertView.findViewById(R.id.title_tv_name);
				convertView.setTag(redCaseView);
				break;
				//充值
			case RED_TYPE_RED_RECHARGE:
				redReChargeView    = new RedReChargeView();
				convertView = mInflater.inflate(R.layout.mine_golo_red_hb_rechange_item, null);
				initLines(redReChargeView, convertView, position);
				redReChargeView.goods_hb_img = (ImageView) convertView.findViewById(R.id.shang_ping_img);
				redReChargeView.hb_title = (TextView) convertView.findViewById(R.id.title_tv);
				redReChargeView.hb_text_date = (TextView) convertView.findViewById(R.id.date_time);
				redReChargeView.hb_text_price = (TextView) convertView.findViewById(R.id.price_tv);
				redReChargeView.hb_text_name = (TextView) convertView.findViewById(R.id.title_tv_name);
				convertView.setTag(redReChargeView);
				break;
			default:
				break;
			}
		} else {
			// A recycled view already holds its holder. Each cast here must name the holder class
			// that the creation branch tagged for the same type, or a ClassCastException follows.
			switch (type) {
			case RED_TYPE_PATH:
				pathView = (PathView) convertView.getTag();
				break;
			case RED_TYPE_RECHARGE: // 充流量
				rechargeView = (RechargeView) convertView.getTag();
				break;
			case RED_TYPE_GOODS: // 商品兑换
				goodsView = (GoodsView) convertView.getTag();
				break;
			case RED_TYPE_TAOCAN: // 购买套餐
				taocanView = (TaocanView) convertView.getTag();
				break;
			case RED_TYPE_SOFTWARE: // 续费升级
				softwareView = (SoftwareView) convertView.getTag();
				break;
			case RED_TYPE_REMOVE: // 现金红包
				removeView = (RemoveView) convertView.getTag();
				break;
			case RED_TYPE_DIGNOS: // 诊断
				redCarDignosView = (RedCarDignosView) convertView.getTag();
				break;
			case RED_TYPE_DEFAULT: // 普通游标
				defaultView = (DefaultView) convertView.getTag();
				break;
			case RED_TYPE_TRANSFER: // 代金券转赠
				transferView = (TransferView) convertView.getTag();
				break;
			case RED_TYPE_EMERGENCY: // 紧急求助
				emergencyView = (EmergencyView) convertView.getTag();
				break;
			case RED_TYPE_DIAGNOSIS: // 诊断保价
				diagnosisView = (DiagnosisView) convertView.getTag();
				break;
			case RED_TYPE_VC: // 车辆估价
				vehicleConsultingView = (VehicleConsultingView) convertView
						.getTag();
				break;
			case RED_TYPE_TJBG: // 提交报告
				tjbgView = (TjbgView) convertView.getTag();
				break;
			case RED_TYPE_CAR_ONE: // 车主认证
				redCarOneView = (RedCarOneView) convertView.getTag();
				break;
			case RED_TYPE_JOINT_ACTIVATION: // 联合激活
				rjavv = (RedJointActivationView) convertView.getTag();	
				break;
			case RED_TYPE_RED_CASE: //提现
				redCaseView= (RedCaseView) convertView.getTag();	
				break;
			case RED_TYPE_RED_RECHARGE:
				redReChargeView=(RedReChargeView) convertView.getTag();
				break;
			default:
				break;
			}
		}
		// Each case fetches its own entity from the RedParent and then, field by field, either
		// hides the widget or fills it. A null entity is handled as if every field were empty.
		// Visibility is set in both branches because a recycled row may still carry the state left
		// by the previous record.
		switch (type) {
		case RED_TYPE_PATH:
			RedPathEntity redpath = parents.getRedPathEntity();
			// Trip rows show the amount exactly as given; the "" + only turns it into a String,
			// with no trimming.
			if (redpath == null
					|| StringUtils.isEmpty(redpath.getAmount())) {
				pathView.hb_path_price.setVisibility(View.GONE);
			} else {
				pathView.hb_path_price.setVisibility(View.VISIBLE);
				pathView.hb_path_price
						.setText("" + redpath.getAmount());
			}
			if (redpath == null
					|| StringUtils.isEmpty(redpath.getTrade_title())) {
				pathView.hb_title.setVisibility(View.GONE);
			} else {
				pathView.hb_title.setVisibility(View.VISIBLE);
				pathView.hb_title.setText(redpath.getTrade_title());
			}
			if (redpath == null
					|| StringUtils.isEmpty(redpath.getFrom())) {
				pathView.hb_text_start.setVisibility(View.GONE);
			} else {
				pathView.hb_text_start.setVisibility(View.VISIBLE);
				pathView.hb_text_start.setText(""
						+ redpath.getFrom());
			}
			if (redpath == null
					|| StringUtils.isEmpty(redpath.getDestination())) {
				pathView.hb_text_end.setVisibility(View.GONE);
			} else {
				pathView.hb_text_end.setVisibility(View.VISIBLE);
				pathView.hb_text_end.setText(""
						+ redpath.getDestination());
			}
			if (redpath == null
					|| StringUtils.isEmpty(redpath.getStrStartTime())) {
				pathView.hb_text_start_time.setVisibility(View.GONE);
			} else {
				pathView.hb_text_start_time.setVisibility(View.VISIBLE);
				// The start time string counts seconds. It is parsed as a long and multiplied by
				// 1000 to get milliseconds, so "60" becomes 60000. It must hold only digits with
				// an optional sign, or parseLong throws.
				pathView.hb_text_start_time.setText(getFormatTripTime(Long
						.parseLong(redpath.getStrStartTime()) * 1000));
			}
			if (redpath == null
					|| StringUtils.isEmpty(redpath.getStrEndTime())) {
				pathView.hb_text_end_time.setVisibility(View.GONE);
			} else {
				pathView.hb_text_end_time.setVisibility(View.VISIBLE);
				pathView.hb_text_end_time.setText(getFormatTripTime(Long
						.parseLong(redpath.getStrEndTime()) * 1000));
			}
			// With no image URL, trip rows show the trip drawable, while every other type uses
			// share_none_image. The image view stays visible in both branches.
			if (redpath == null
					|| StringUtils.isEmpty(redpath.getImg_url())) {
				pathView.goods_hb_img.setVisibility(View.VISIBLE);
				pathView.goods_hb_img
						.setImageResource(R.drawable.fav_ai_xc_img);
			} else {
				pathView.goods_hb_img.setVisibility(View.VISIBLE);
				// FinalBitmap loads the URL into the view with 320 and 320 as its size arguments;
				// every type repeats the same call.
				bitmapUtils.display(pathView.goods_hb_img,
						redpath.getImg_url(), 320, 320);
			}
			// The date line is driven by the end time, not the start time. It is formatted as a
			// full date by DateUtil rather than by getFormatTripTime.
			if (redpath == null
					|| StringUtils.isEmpty(redpath.getStrEndTime())) {
				pathView.hb_text_xc_data.setVisibility(View.GONE);
			} else {
				pathView.hb_text_xc_data.setVisibility(View.VISIBLE);
				String date = DateUtil.formatInternailYMD(Long
						.parseLong(redpath.getStrEndTime()) * 1000, false,
						new String[] {});
				pathView.hb_text_xc_data.setText(date);
			}
			break;

		case RED_TYPE_RECHARGE:
			// Recharge rows show the amount string untouched, unlike goods and most other types,
			// which strip its last three characters.
			RedRechargeEntity recharge = parents.getRechargeEntity();
			if (recharge == null
					|| StringUtils.isEmpty(recharge.getAmount())) {
				rechargeView.hb_text_price.setVisibility(View.GONE);
			} else {
				rechargeView.hb_text_price.setVisibility(View.VISIBLE);
				rechargeView.hb_text_price.setText(recharge
						.getAmount());
			}
			if (recharge == null
					|| StringUtils.isEmpty(recharge.getTrade_title())) {
				rechargeView.hb_title.setVisibility(View.GONE);
			} else {
				rechargeView.hb_title.setVisibility(View.VISIBLE);
				rechargeView.hb_title.setText(recharge.getTrade_title());
			}
			if (recharge == null
					|| StringUtils.isEmpty(recharge.getCreated())) {
				rechargeView.hb_text_date.setVisibility(View.GONE);
			} else {
				rechargeView.hb_text_date.setVisibility(View.VISIBLE);
				// Here the created value is not parsed by the adapter. It goes as a raw string,
				// together with the pattern "yyyy-MM-dd", to FavoriteLogic.formatTimeCustom, so
				// its expected form is whatever that method accepts.
				rechargeView.hb_text_date
						.setText(""
								+ FavoriteLogic.formatTimeCustom(
										recharge.getCreated(),
										"yyyy-MM-dd"));
			}
			// The serial-number line takes the entity's snstring value, and only recharge rows
			// fill it.
			if (recharge == null
					|| StringUtils.isEmpty(recharge.getSnstring())) {
				rechargeView.hb_text_sn.setVisibility(View.GONE);
			} else {
				rechargeView.hb_text_sn.setVisibility(View.VISIBLE);
				rechargeView.hb_text_sn.setText(recharge
						.getSnstring());
			}
			if (recharge == null
					|| StringUtils.isEmpty(recharge.getImg_url())) {
				rechargeView.goods_hb_img.setVisibility(View.VISIBLE);
				rechargeView.goods_hb_img
						.setImageResource(R.drawable.share_none_image);
			} else {
				rechargeView.goods_hb_img.setVisibility(View.VISIBLE);
				bitmapUtils.display(rechargeView.goods_hb_img,
						recharge.getImg_url(), 320, 320);
			}
			break;
		case RED_TYPE_GOODS: // 商品兑换
			RedGoodsEntity redgoods = parents.getRedGoodsEntity();
			if (redgoods == null
					|| StringUtils.isEmpty(redgoods.getAmount())) {
				goodsView.hb_text_price.setVisibility(View.GONE);
			} else {
				goodsView.hb_text_price.setVisibility(View.VISIBLE);
				// Drops the last three characters of the amount: "12.00", with length 5, becomes
				// substring(0, 2), which is "12". The amount must have at least three characters,
				// or substring throws.
				goodsView.hb_text_price.setText(redgoods.getAmount()
						.substring(0, redgoods.getAmount().length() - 3));
			}
			if (redgoods == null
					|| StringUtils.isEmpty(redgoods.getTrade_title())) {
				goodsView.hb_title.setVisibility(View.GONE);
			} else {
				goodsView.hb_title.setVisibility(View.VISIBLE);
				goodsView.hb_title.setText(redgoods.getTrade_title());
			}
			if (redgoods == null
					|| StringUtils.isEmpty(redgoods.getCreated())) {
				goodsView.hb_text_date.setVisibility(View.GONE);
			} else {
				goodsView.hb_text_date.setVisibility(View.VISIBLE);
				// The created seconds are multiplied by 1000 to get milliseconds and formatted by
				// DateUtil.formatInternailYMD, with false and an empty array as the other two
				// arguments.
				goodsView.hb_text_date.setText(DateUtil
						.formatInternailYMD(Long.parseLong(redgoods
								.getCreated()) * 1000, false, new String[] {}));
			}
			// When the name is empty, the line stays visible and its text is left as it was, which
			// is the layout's text or a recycled row's last value. Only a non-empty name replaces
			// the text.
			if (redgoods == null
					|| StringUtils.isEmpty(redgoods.getRed_name_js())) {
				goodsView.hb_text_name.setVisibility(View.VISIBLE);
			} else {
				goodsView.hb_text_name.setVisibility(View.VISIBLE);
				goodsView.hb_text_name.setText(""
						+ redgoods.getRed_name_js());
			}
			if (redgoods == null
					|| StringUtils.isEmpty(redgoods.getImg_url())) {
				goodsView.goods_hb_img.setVisibility(View.VISIBLE);
				goodsView.goods_hb_img
						.setImageResource(R.drawable.share_none_image);
			} else {
				goodsView.goods_hb_img.setVisibility(View.VISIBLE);
				bitmapUtils.display(goodsView.goods_hb_img,
						redgoods.getImg_url(), 320, 320);
			}
			break;
		case RED_TYPE_TAOCAN: // 套餐
			RedTaoCanEntity redtaoc = parents.getRedTaoCanEntity();
			if (redtaoc == null
					|| StringUtils.isEmpty(redtaoc.getAmount())) {
				taocanView.hb_text_price.setVisibility(View.GONE);
			} else {
				taocanView.hb_text_price.setVisibility(View.VISIBLE);
				// Same three-character trim as for goods; "30.00" is shown as "30".
				taocanView.hb_text_price.setText(redtaoc.getAmount()
						.substring(0, redtaoc.getAmount().length() - 3));
			}
			if (redtaoc == null
					|| StringUtils.isEmpty(redtaoc.getTrade_title())) {
				taocanView.hb_title.setVisibility(View.GONE);
			} else {
				taocanView.hb_title.setVisibility(View.VISIBLE);
				taocanView.hb_title.setText(redtaoc.getTrade_title());
			}
			if (redtaoc == null
					|| StringUtils.isEmpty(redtaoc.getCreated())) {
				taocanView.hb_text_date.setVisibility(View.GONE);
			} else {
				taocanView.hb_text_date.setVisibility(View.VISIBLE);
				taocanView.hb_text_date
						.setText(DateUtil.formatInternailYMD(
								Long.parseLong(redtaoc.getCreated()) * 1000,
								false, new String[] {}));
			}
			// The package name comes from getName_js. The same rule as for the goods name applies:
			// only a non-empty value changes the text.
			if (redtaoc == null
					|| StringUtils.isEmpty(redtaoc.getName_js())) {
				taocanView.hb_text_name.setVisibility(View.VISIBLE);
			} else {
				taocanView.hb_text_name.setVisibility(View.VISIBLE);
				taocanView.hb_text_name.setText(redtaoc
						.getName_js());
			}
			if (redtaoc == null
					|| StringUtils.isEmpty(redtaoc.getImg_url())) {
				taocanView.goods_hb_img.setVisibility(View.VISIBLE);
				taocanView.goods_hb_img
						.setImageResource(R.drawable.share_none_image);
			} else {
				taocanView.goods_hb_img.setVisibility(View.VISIBLE);
				bitmapUtils.display(taocanView.goods_hb_img,
						redtaoc.getImg_url(), 320, 320);
			}
			break;
		case RED_TYPE_SOFTWARE: // 续费升级
			RedSoftwareEntity redse = parents.getRedSoftwareEntity();
			if (redse == null
					|| StringUtils.isEmpty(redse.getAmount())) {
				softwareView.hb_text_price.setVisibility(View.GONE);
			} else {
				softwareView.hb_text_price.setVisibility(View.VISIBLE);
				// Same three-character trim. Software rows have no name line, so this case fills
				// only the price, title, date and image.
				softwareView.hb_text_price.setText(redse.getAmount()
						.substring(0, redse.getAmount().length() - 3));
			}
			if (redse == null
					|| StringUtils.isEmpty(redse.getTrade_title())) {
				softwareView.hb_title.setVisibility(View.GONE);
			} else {
				softwareView.hb_title.setVisibility(View.VISIBLE);
				softwareView.hb_title.setText(redse.getTrade_title());
			}
			if (redse == null
					|| StringUtils.isEmpty(redse.getCreated())) {
				softwareView.hb_text_date.setVisibility(View.GONE);
			} else {
				softwareView.hb_text_date.setVisibility(View.VISIBLE);
				softwareView.hb_text_date.setText(DateUtil
						.formatInternailYMD(Long.parseLong(redse
								.getCreated()) * 1000, false, new String[] {}));
			}
			if (redse == null
					|| StringUtils.isEmpty(redse.getImg_url())) {
				softwareView.goods_hb_img.setVisibility(View.VISIBLE);
				softwareView.goods_hb_img
						.setImageResource(R.drawable.share_none_image);
			} else {
				softwareView.goods_hb_img.setVisibility(View.VISIBLE);
				bitmapUtils.display(softwareView.goods_hb_img,
						redse.getImg_url(), 320, 320);
			}
			break;
		case RED_TYPE_REMOVE:
			RedRemoveEntity remove = parents.getRedRemoveEntity();
			if (remove == null
					|| StringUtils.isEmpty(remove.getAmount())) {
				removeView.hb_text_price.setVisibility(View.GONE);
			} else {
				removeView.hb_text_price.setVisibility(View.VISIBLE);
				// Same three-character trim; "5.00" is shown as "5".
				removeView.hb_text_price.setText(remove.getAmount()
						.substring(0, remove.getAmount().length() - 3));
			}
			if (remove == null
					|| StringUtils.isEmpty(remove.getTrade_title())) {
				removeView.hb_title.setVisibility(View.GONE);
			} else {
				removeView.hb_title.setVisibility(View.VISIBLE);
				removeView.hb_title.setText(remove.getTrade_title());
			}
			if (remove == null
					|| StringUtils.isEmpty(remove.getCreated())) {
				removeView.hb_text_date.setVisibility(View.GONE);
			} else {
				removeView.hb_text_date.setVisibility(View.VISIBLE);
				removeView.hb_text_date.setText(DateUtil
						.formatInternailYMD(Long.parseLong(remove
								.getCreated()) * 1000, false, new String[] {}));
			}
			// The name line takes re_name. The title_tv_sn widget found at creation is not filled
			// by this case.
			if (remove == null
					|| StringUtils.isEmpty(remove.getRe_name())) {
				removeView.hb_text_name.setVisibility(View.VISIBLE);
			} else {
				removeView.hb_text_name.setVisibility(View.VISIBLE);
				removeView.hb_text_name.setText(remove.getRe_name());
			}
			if (remove == null
					|| StringUtils.isEmpty(remove.getImg_url())) {
				removeView.goods_hb_img.setVisibility(View.VISIBLE);
				removeView.goods_hb_img
						.setImageResource(R.drawable.share_none_image);
			} else {
				if (null != removeView) {
					removeView.goods_hb_img.setVisibility(View.VISIBLE);
					bitmapUtils.display(removeView.goods_hb_img,
							remove.getImg_url(), 320, 320);
				}
			}
			break;
		case RED_TYPE_DIGNOS:
			RedDignosEntity reddignos = parents.getRedDignosEntity();
			// Diagnosis rows write into the dignos_-prefixed fields of RedCarDignosView and show
			// the amount untrimmed.
			if (reddignos == null
					|| StringUtils.isEmpty(reddignos.getAmount())) {
				redCarDignosView.dignos_text_price.setVisibility(View.GONE);
			} else {
				redCarDignosView.dignos_text_price.setVisibility(View.VISIBLE);
				redCarDignosView.dignos_text_price.setText(reddignos
						.getAmount());
			}
			if (reddignos == null
					|| StringUtils.isEmpty(reddignos.getTrade_title())) {
				redCarDignosView.dignos_title.setVisibility(View.GONE);
			} else {
				redCarDignosView.dignos_title.setVisibility(View.VISIBLE);
				redCarDignosView.dignos_title.setText(reddignos
						.getTrade_title());
			}
			if (reddignos == null
					|| StringUtils.isEmpty(reddignos.getCreated())) {
				redCarDignosView.dignos_text_date.setVisibility(View.GONE);
			} else {
				redCarDignosView.dignos_text_date.setVisibility(View.VISIBLE);
				// The created seconds are multiplied by 1000 and formatted as a full date, the
				// same way as the goods date.
				String date = DateUtil
						.formatInternailYMD(Long
								.parseLong(reddignos.getCreated()) * 1000,
								false, new String[] {});
				redCarDignosView.dignos_text_date.setText(date);
			}
			// Only a non-empty name replaces the text of this line; otherwise the line stays
			// visible with its current text.
			if (reddignos == null
					|| StringUtils.isEmpty(reddignos.getName())) {
				redCarDignosView.hb_text_name.setVisibility(View.VISIBLE);
			} else {
				redCarDignosView.hb_text_name.setVisibility(View.VISIBLE);
				redCarDignosView.hb_text_name.setText(""
						+ reddignos.getName());
			}
			if (reddignos == null
					|| StringUtils.isEmpty(reddignos.getImg_url())) {
				redCarDignosView.dignos_hb_img.setVisibility(View.VISIBLE);
				redCarDignosView.dignos_hb_img
						.setImageResource(R.drawable.share_none_image);
			} else {
				redCarDignosView.dignos_hb_img.setVisibility(View.VISIBLE);
				bitmapUtils.display(redCarDignosView.dignos_hb_img,
						reddignos.getImg_url(), 320, 320);
			}

			break;
		case RED_TYPE_DEFAULT:
			RedDefaultEntity redDefaultEntity = parents.getRedDefaultEntity();
			if (redDefaultEntity == null
					|| StringUtils.isEmpty(redDefaultEntity.getAmount())) {
				defaultView.hb_text_price.setVisibility(View.GONE);
			} else {
				defaultView.hb_text_price.setVisibility(View.VISIBLE);
				// Default rows trim the last three amount characters, like goods. These rows also
				// cover empty and unknown channels.
				defaultView.hb_text_price.setText(redDefaultEntity
						.getAmount().substring(0,
								redDefaultEntity.getAmount().length() - 3));
			}
			if (redDefaultEntity == null
					|| StringUtils.isEmpty(redDefaultEntity.getTrade_title())) {
				defaultView.hb_title.setVisibility(View.GONE);
			} else {
				defaultView.hb_title.setVisibility(View.VISIBLE);
				defaultView.hb_title.setText(redDefaultEntity
						.getTrade_title());
			}
			if (redDefaultEntity == null
					|| StringUtils.isEmpty(redDefaultEntity.getCreated())) {
				defaultView.hb_text_date.setVisibility(View.GONE);
			} else {
				defaultView.hb_text_date
						.setVisibility(View.VISIBLE);
				defaultView.hb_text_date.setText(DateUtil
						.formatInternailYMD(
								Long.parseLong(redDefaultEntity.getCreated()) * 1000,
								false, new String[] {}));
			}
			if (redDefaultEntity == null
					|| StringUtils.isEmpty(redDefaultEntity.getName())) {
				defaultView.hb_text_name
						.setVisibility(View.VISIBLE);
			} else {
				defaultView.hb_text_name
						.setVisibility(View.VISIBLE);
				defaultView.hb_text_name.setText(""
						+ redDefaultEntity.getName());
			}
			if (redDefaultEntity == null
					|| StringUtils.isEmpty(redDefaultEntity.getImg_url())) {
				defaultView.goods_hb_img
						.setVisibility(View.VISIBLE);
				defaultView.goods_hb_img
						.setImageResource(R.drawable.share_none_image);
			} else {
				defaultView.goods_hb_img
						.setVisibility(View.VISIBLE);
				bitmapUtils.display(defaultView.goods_hb_img,
						redDefaultEntity.getImg_url(), 320, 320);
			}

			break;

		case RED_TYPE_TRANSFER:
			RedTransferEntity redTransferEntity = parents.getRedTransferEntity();
			if (redTransferEntity == null || StringUtils.isEmpty(redTransferEntity.getAmount())) {
				transferView.hb_text_price.setVisibility(View.GONE);
			} else {
				transferView.hb_text_price.setVisibility(View.VISIBLE);
				// Voucher-transfer rows trim three characters as well; "8.00" is shown as "8".
				transferView.hb_text_price.setText(redTransferEntity
						.getAmount().substring(0,
								redTransferEntity.getAmount().length() - 3));
			}
			if (redTransferEntity == null
					|| StringUtils.isEmpty(redTransferEntity.getTrade_title())) {
				transferView.hb_title.setVisibility(View.GONE);
			} else {
				transferView.hb_title.setVisibility(View.VISIBLE);
				transferView.hb_title.setText(redTransferEntity
						.getTrade_title());
			}
			if (redTransferEntity == null
					|| StringUtils.isEmpty(redTransferEntity.getCreated())) {
				transferView.hb_text_date.setVisibility(View.GONE);
			} else {
				transferView
							.hb_text_date.setVisibility(View.VISIBLE);
				// Transfer dates are formatted differently from every other type. The created
				// seconds go through Long.valueOf and are multiplied by 1000, then
				// DateUtil.getSimpleDateFormat formats them with the pattern from
				// getInternationalLongDatePattern(false).
				transferView.hb_text_date.setText(DateUtil
						.getSimpleDateFormat(DateUtil
								.getInternationalLongDatePattern(false), (Long.valueOf(redTransferEntity.getCreated()) * 1000)));
			}
			// The name line shows the entity's comment rather than a name.
			if (redTransferEntity == null
					|| StringUtils.isEmpty(redTransferEntity.getComment())) {
				transferView
						.hb_text_name.setVisibility(View.VISIBLE);
			} else {
				transferView
							.hb_text_name.setVisibility(View.VISIBLE);
				transferView.hb_text_name.setText(""
								+ redTransferEntity.getComment());
			}
			// The image URL comes from getImg instead of getImg_url, the getter every other type
			// uses.
			if (redTransferEntity == null
					|| StringUtils.isEmpty(redTransferEntity.getImg())) {
				transferView
						.goods_hb_img.setVisibility(View.VISIBLE);
				transferView
						.goods_hb_img.setImageResource(R.drawable.share_none_image);
			} else {
				transferView
						.goods_hb_img.setVisibility(View.VISIBLE);
				bitmapUtils
						.display(transferView.goods_hb_img,
								redTransferEntity.getImg(), 320, 320);
			}
			break;
		case RED_TYPE_EMERGENCY:// 紧急求助
			RedEmergencyEntity redEmergencyEntity = parents.getRedEmergencyEntity();
			if (redEmergencyEntity == null
					|| StringUtils.isEmpty(redEmergencyEntity.getAmount())) {
				emergencyView.hb_text_price.setVisibility(View.GONE);
			} else {
				emergencyView.hb_text_price.setVisibility(View.VISIBLE);
				// Emergency rows show the amount untrimmed.
				emergencyView.hb_text_price.setText(redEmergencyEntity.getAmount());
			}
			if (redEmergencyEntity == null
					|| StringUtils.isEmpty(redEmergencyEntity.getTrade_title())) {
				emergencyView.hb_title.setVisibility(View.GONE);
			} else {
				emergencyView.hb_title.setVisibility(View.VISIBLE);
				emergencyView.hb_title.setText(redEmergencyEntity.getTrade_title());
			}
			if (redEmergencyEntity == null
					|| StringUtils.isEmpty(redEmergencyEntity.getCreated())) {
				emergencyView.hb_text_date.setVisibility(View.GONE);
			} else {
				emergencyView.hb_text_date.setVisibility(View.VISIBLE);
				// Dated through FavoriteLogic with "yyyy-MM-dd", as recharge, diagnosis-insurance,
				// withdrawal and top-up rows are.
				emergencyView.hb_text_date.setText(""
						+ FavoriteLogic.formatTimeCustom(redEmergencyEntity.getCreated(), "yyyy-MM-dd"));
			}
			if (redEmergencyEntity == null
					|| StringUtils.isEmpty(redEmergencyEntity.getName())) {
				emergencyView.hb_text_name.setVisibility(View.VISIBLE);
			} else {
				emergencyView.hb_text_name.setVisibility(View.VISIBLE);
				emergencyView.hb_text_name.setText(""+ redEmergencyEntity.getName());
			}
			if (redEmergencyEntity == null
					|| StringUtils.isEmpty(redEmergencyEntity.getImg_url())) {
				emergencyView.goods_hb_img.setVisibility(View.VISIBLE);
				emergencyView.goods_hb_img.setImageResource(R.drawable.share_none_image);
			} else {
				emergencyView.goods_hb_img.setVisibility(View.VISIBLE);
				bitmapUtils.display(emergencyView.goods_hb_img,
						redEmergencyEntity.getImg_url(), 320, 320);
			}
			break;
		case RED_TYPE_DIAGNOSIS:// 诊断保价
			RedDiagnosisEntity redDiagnosisEntity = parents.getRedDiagnosisEntity();
			if (redDiagnosisEntity == null
					|| StringUtils.isEmpty(redDiagnosisEntity.getAmount())) {
				diagnosisView.hb_text_price.setVisibility(View.GONE);
			} else {
				diagnosisView.hb_text_price.setVisibility(View.VISIBLE);
				// Diagnosis-insurance rows also show the amount untrimmed.
				diagnosisView.hb_text_price.setText(redDiagnosisEntity.getAmount());
			}
			if (redDiagnosisEntity == null
					|| StringUtils.isEmpty(redDiagnosisEntity.getTrade_title())) {
				diagnosisView.hb_title.setVisibility(View.GONE);
			} else {
				diagnosisView.hb_title.setVisibility(View.VISIBLE);
				diagnosisView.hb_title.setText(redDiagnosisEntity.getTrade_title());
			}
			if (redDiagnosisEntity == null
					|| StringUtils.isEmpty(redDiagnosisEntity.getCreated())) {
				diagnosisView.hb_text_date.setVisibility(View.GONE);
			} else {
				diagnosisView.hb_text_date.setVisibility(View.VISIBLE);
				diagnosisView.hb_text_date.setText(""
						+ FavoriteLogic.formatTimeCustom(redDiagnosisEntity.getCreated(), "yyyy-MM-dd"));
			}
			if (redDiagnosisEntity == null
					|| StringUtils.isEmpty(redDiagnosisEntity.getName())) {
				diagnosisView.hb_text_name.setVisibility(View.VISIBLE);
			} else {
				diagnosisView.hb_text_name.setVisibility(View.VISIBLE);
				diagnosisView.hb_text_name.setText("" + redDiagnosisEntity.getName());
			}
			if (redDiagnosisEntity == null
					|| StringUtils.isEmpty(redDiagnosisEntity.getImg_url())) {
				diagnosisView.goods_hb_img.setVisibility(View.VISIBLE);
				diagnosisView.goods_hb_img.setImageResource(R.drawable.share_none_image);
			} else {
				diagnosisView.goods_hb_img.setVisibility(View.VISIBLE);
				bitmapUtils.display(diagnosisView.goods_hb_img,
						redDiagnosisEntity.getImg_url(), 320, 320);
			}
			break;
		case RED_TYPE_VC:// 车辆估价
			RedVehicleConsultingEntity redVehicleConsultingEntity = parents.getRedVehicleConsultingEntity();
			if (redVehicleConsultingEntity == null
					|| StringUtils.isEmpty(redVehicleConsultingEntity.getAmount())) {
				vehicleConsultingView.hb_text_price.setVisibility(View.GONE);
			} else {
				vehicleConsultingView.hb_text_price.setVisibility(View.VISIBLE);
				// Vehicle-valuation rows trim the last three amount characters, like goods.
				vehicleConsultingView.hb_text_price.setText(
						redVehicleConsultingEntity.getAmount().substring(0,
								redVehicleConsultingEntity.getAmount().length() -3));
			}
			if (redVehicleConsultingEntity == null
					|| StringUtils.isEmpty(redVehicleConsultingEntity.getTrade_title())) {
				vehicleConsultingView.hb_title.setVisibility(View.GONE);
			} else {
				vehicleConsultingView.hb_title.setVisibility(View.VISIBLE);
				vehicleConsultingView.hb_title.setText(redVehicleConsultingEntity.getTrade_title());
			}
			if (redVehicleConsultingEntity == null
					|| StringUtils.isEmpty(redVehicleConsultingEntity.getCreated())) {
				vehicleConsultingView.hb_text_date.setVisibility(View.GONE);
			} else {
				vehicleConsultingView.hb_text_date.setVisibility(View.VISIBLE);
				// The created value is handled as seconds, multiplied by 1000 and formatted as a
				// full date.
				vehicleConsultingView.hb_text_date.setText(DateUtil .formatInternailYMD(Long.parseLong(redVehicleConsultingEntity.getCreated()) * 1000, false, new String[] {}));
			}
			if (redVehicleConsultingEntity == null
					|| StringUtils.isEmpty(redVehicleConsultingEntity.getName())) {
				vehicleConsultingView.hb_text_name.setVisibility(View.VISIBLE);
			} else {
				vehicleConsultingView.hb_text_name.setVisibility(View.VISIBLE);
				vehicleConsultingView.hb_text_name.setText(""+ redVehicleConsultingEntity.getName());
			}
			if (redVehicleConsultingEntity == null
					|| StringUtils.isEmpty(redVehicleConsultingEntity.getImg_url())) {
				vehicleConsultingView.goods_hb_img.setVisibility(View.VISIBLE);
				vehicleConsultingView.goods_hb_img.setImageResource(R.drawable.share_none_image);
			} else {
				vehicleConsultingView.goods_hb_img.setVisibility(View.VISIBLE);
				bitmapUtils.display(vehicleConsultingView.goods_hb_img,
						redVehicleConsultingEntity.getImg_url(), 320, 320);
			}
			break;
			// 提交报告
		case RED_TYPE_TJBG:
			RedReportReplyEntity redReportReplyEntity = parents.getRedReportReplyEntity();
			if (redReportReplyEntity == null
					|| StringUtils.isEmpty(redReportReplyEntity.getAmount())) {
				tjbgView.hb_text_price.setVisibility(View.GONE);
			} else {
				tjbgView.hb_text_price.setVisibility(View.VISIBLE);
				// Report rows trim three characters, so the amount needs at least three
				// characters.
				tjbgView.hb_text_price.setText(redReportReplyEntity.getAmount().substring(0,redReportReplyEntity.getAmount().length() -3));
			}
			if (redReportReplyEntity == null
					|| StringUtils.isEmpty(redReportReplyEntity.getTrade_title())) {
				tjbgView.hb_title.setVisibility(View.GONE);
			} else {
				tjbgView.hb_title.setVisibility(View.VISIBLE);
				tjbgView.hb_title.setText(redReportReplyEntity.getTrade_title());
			}
			if (redReportReplyEntity == null
					|| StringUtils.isEmpty(redReportReplyEntity.getCreated())) {
				tjbgView.hb_text_date.setVisibility(View.GONE);
			} else {
				tjbgView.hb_text_date.setVisibility(View.VISIBLE);
				tjbgView.hb_text_date.setText(DateUtil .formatInternailYMD(Long.parseLong(redReportReplyEntity.getCreated()) * 1000, false, new String[] {}));
			}
			if (redReportReplyEntity == null
					|| StringUtils.isEmpty(redReportReplyEntity.getName())) {
				tjbgView.hb_text_name.setVisibility(View.VISIBLE);
			} else {
				tjbgView.hb_text_name.setVisibility(View.VISIBLE);
				tjbgView.hb_text_name.setText(""+ redReportReplyEntity.getName());
			}
			if (redReportReplyEntity == null
					|| StringUtils.isEmpty(redReportReplyEntity.getImg_url())) {
				tjbgView.goods_hb_img.setVisibility(View.VISIBLE);
				tjbgView.goods_hb_img.setImageResource(R.drawable.share_none_image);
			} else {
				tjbgView.goods_hb_img.setVisibility(View.VISIBLE);
				bitmapUtils.display(tjbgView.goods_hb_img,
						redReportReplyEntity.getImg_url(), 320, 320);
			}
			break;
			//车主共享认证
		case RED_TYPE_CAR_ONE:
			RedCarOneEntity redCarOneEntity = parents.getRedCarOneEntity();
			if (redCarOneEntity == null
					|| StringUtils.isEmpty(redCarOneEntity.getAmount())) {
				redCarOneView.hb_text_price.setVisibility(View.GONE);
			} else {
				redCarOneView.hb_text_price.setVisibility(View.VISIBLE);
				// Owner-certification rows apply the same three-character trim.
				redCarOneView.hb_text_price.setText(redCarOneEntity.getAmount().substring(0,redCarOneEntity.getAmount().length() -3));
			}
			if (redCarOneEntity == null
					|| StringUtils.isEmpty(redCarOneEntity.getTrade_title())) {
				redCarOneView.hb_title.setVisibility(View.GONE);
			} else {
				redCarOneView.hb_title.setVisibility(View.VISIBLE);
				redCarOneView.hb_title.setText(redCarOneEntity.getTrade_title());
			}
			if (redCarOneEntity == null
					|| StringUtils.isEmpty(redCarOneEntity.getCreated())) {
				redCarOneView.hb_text_date.setVisibility(View.GONE);
			} else {
				redCarOneView.hb_text_date.setVisibility(View.VISIBLE);
				redCarOneView.hb_text_date.setText(DateUtil .formatInternailYMD(Long.parseLong(redCarOneEntity.getCreated()) * 1000, false, new String[] {}));
			}
			if (redCarOneEntity == null
					|| StringUtils.isEmpty(redCarOneEntity.getName())) {
				redCarOneView.hb_text_name.setVisibility(View.VISIBLE);
			} else {
				redCarOneView.hb_text_name.setVisibility(View.VISIBLE);
				redCarOneView.hb_text_name.setText(""+ redCarOneEntity.getName());
			}
			if (redCarOneEntity == null
					|| StringUtils.isEmpty(redCarOneEntity.getImg_url())) {
				redCarOneView.goods_hb_img.setVisibility(View.VISIBLE);
				redCarOneView.goods_hb_img.setImageResource(R.drawable.share_none_image);
			} else {
				redCarOneView.goods_hb_img.setVisibility(View.VISIBLE);
				bitmapUtils.display(redCarOneView.goods_hb_img,
						redCarOneEntity.getImg_url(), 320, 320);
			}
			break;
			//联合激活
		case RED_TYPE_JOINT_ACTIVATION:
			RedJointActivationEntity redJointActivationEntity = parents.getRedJointActivationEntity();
			// Read once so the display branch can reuse it. It is only dereferenced in the else
			// branch, where the entity is non-null and the amount is non-empty.
			String amount = redJointActivationEntity != null ? redJointActivationEntity.getAmount() : null;
			if (redJointActivationEntity == null
					|| StringUtils.isEmpty(redJointActivationEntity.getAmount())) {
				rjavv.hb_text_price.setVisibility(View.GONE);
			} else {
				rjavv.hb_text_price.setVisibility(View.VISIBLE);
				// Three-character trim on the cached amount; "20.00" is shown as "20".
				rjavv.hb_text_price.setText(amount.substring(0,amount.length() -3));
			}
			if (redJointActivationEntity == null
					|| StringUtils.isEmpty(redJointActivationEntity.getTrade_title())) {
				rjavv.hb_title.setVisibility(View.GONE);
			} else {
				rjavv.hb_title.setVisibility(View.VISIBLE);
				rjavv.hb_title.setText(redJointActivationEntity.getTrade_title());
			}
			if (redJointActivationEntity == null
					|| StringUtils.isEmpty(redJointActivationEntity.getCreated())) {
				rjavv.hb_text_date.setVisibility(View.GONE);
			} else {
				rjavv.hb_text_date.setVisibility(View.VISIBLE);
				rjavv.hb_text_date.setText(DateUtil .formatInternailYMD(Long.parseLong(redJointActivationEntity.getCreated()) * 1000, false, new String[] {}));
			}
			if (redJointActivationEntity == null
					|| StringUtils.isEmpty(redJointActivationEntity.getName())) {
				rjavv.hb_text_name.setVisibility(View.VISIBLE);
			} else {
				rjavv.hb_text_name.setVisibility(View.VISIBLE);
				rjavv.hb_text_name.setText(""+ redJointActivationEntity.getName());
			}
			if (redJointActivationEntity == null
					|| StringUtils.isEmpty(redJointActivationEntity.getImg_url())) {
				rjavv.goods_hb_img.setVisibility(View.VISIBLE);
				rjavv.goods_hb_img.setImageResource(R.drawable.share_none_image);
			} else {
				rjavv.goods_hb_img.setVisibility(View.VISIBLE);
				bitmapUtils.display(rjavv.goods_hb_img,
						redJointActivationEntity.getImg_url(), 320, 320);
			}
			break;
		case RED_TYPE_RED_CASE:
			RedCaseEntity redCaseEntity = parents.getRedCaseEntity();
			if (redCaseEntity == null || StringUtils.isEmpty(redCaseEntity.getAmount())) {
				redCaseView.hb_text_price.setVisibility(View.GONE);
			} else {
				redCaseView.hb_text_price.setVisibility(View.VISIBLE);
				// Withdrawal rows show the amount untrimmed and date it through FavoriteLogic.
				redCaseView.hb_text_price.setText(redCaseEntity.getAmount());
			}
			if (redCaseEntity == null || StringUtils.isEmpty(redCaseEntity.getTrade_title())) {
				redCaseView.hb_title.setVisibility(View.GONE);
			} else {
				redCaseView.hb_title.setVisibility(View.VISIBLE);
				redCaseView.hb_title.setText(redCaseEntity.getTrade_title());
			}
			if (redCaseEntity == null || StringUtils.isEmpty(redCaseEntity.getCreated())) {
				redCaseView.hb_text_date.setVisibility(View.GONE);
			} else {
				redCaseView.hb_text_date.setVisibility(View.VISIBLE);
				redCaseView.hb_text_date.setText("" + FavoriteLogic.formatTimeCustom(redCaseEntity.getCreated(), "yyyy-MM-dd"));
			}
			if (redCaseEntity == null || StringUtils.isEmpty(redCaseEntity.getName())) {
				redCaseView.hb_text_name.setVisibility(View.VISIBLE);
			} else {
				redCaseView.hb_text_name.setVisibility(View.VISIBLE);
				redCaseView.hb_text_name.setText(""+ redCaseEntity.getName());
			}
			if (redCaseEntity == null || StringUtils.isEmpty(redCaseEntity.getImg_url())) {
				redCaseView.goods_hb_img.setVisibility(View.VISIBLE);
				redCaseView.goods_hb_img.setImageResource(R.drawable.share_none_image);
			} else {
				redCaseView.goods_hb_img.setVisibility(View.VISIBLE);
				bitmapUtils.display(redCaseView.goods_hb_img, redCaseEntity.getImg_url(), 320, 320);
			}
			break;
		case RED_TYPE_RED_RECHARGE:
			RedhongbaoRechargeEntity redrecharge = parents.getRedhongbaoRechargeEntity();
			if (redrecharge == null || StringUtils.isEmpty(redrecharge.getAmount())) {
				redReChargeView.hb_text_price.setVisibility(View.GONE);
			} else {
				redReChargeView.hb_text_price.setVisibility(View.VISIBLE);
				// Top-up rows show the amount untrimmed, as withdrawal rows do.
				redReChargeView.hb_text_price.setText(redrecharge.getAmount());
			}
			if (redrecharge == null || StringUtils.isEmpty(redrecharge.getTrade_title())) {
				redReChargeView.hb_title.setVisibility(View.GONE);
			} else {
				redReChargeView.hb_title.setVisibility(View.VISIBLE);
				redReChargeView.hb_title.setText(redrecharge.getTrade_title());
			}
			if (redrecharge == null || StringUtils.isEmpty(redrecharge.getCreated())) {
				redReChargeView.hb_text_date.setVisibility(View.GONE);
			} else {
				redReChargeView.hb_text_date.setVisibility(View.VISIBLE);
				// Like the withdrawal date, the raw created string goes to formatTimeCustom with
				// "yyyy-MM-dd".
				redReChargeView.hb_text_date.setText("" + FavoriteLogic.formatTimeCustom(redrecharge.getCreated(), "yyyy-MM-dd"));
			}
			if (redrecharge == null || StringUtils.isEmpty(redrecharge.getName())) {
				redReChargeView.hb_text_name.setVisibility(View.VISIBLE);
			} else {
				redReChargeView.hb_text_name.setVisibility(View.VISIBLE);
				redReChargeView.hb_text_name.setText(""+ redrecharge.getName());
			}
			if (redrecharge == null || StringUtils.isEmpty(redrecharge.getImg_url())) {
				redReChargeView.goods_hb_img.setVisibility(View.VISIBLE);
				redReChargeView.goods_hb_img.setImageResource(R.drawable.share_none_image);
			} else {
				redReChargeView.goods_hb_img.setVisibility(View.VISIBLE);
				bitmapUtils.display(redReChargeView.goods_hb_img, redrecharge.getImg_url(), 320, 320);
			}
			break;
			
		default:
			break;
		}
		// Never null here: every value getItemViewType can return has a creation case, so neither
		// default branch is reached.
		return convertView;
	}

	/**
	 * Base holder for the three divider views that every row layout carries. initLines fills these
	 * fields and setLines sets their visibility.
	 */
	class ViewHolder {
		View topLine;
		View marginLine;
		View bottomLine;

	}

	// 行程
	class PathView extends ViewHolder {
		/**
		 * Trip-row widgets: image, title and price, plus start and end place, start and end time,
		 * and a date line driven by the end time.
		 */
		ImageView goods_hb_img;
		TextView hb_title;
		TextView hb_text_end;
		TextView hb_text_start;
		TextView hb_text_start_time;
		TextView hb_text_end_time;
		TextView hb_text_xc_data;
		TextView hb_path_price;
	}

	// 充流量
	class RechargeView extends ViewHolder {
		/**
		 * Recharge-row widgets. hb_text_sn shows the serial string and is bound to title_tv_name
		 * in the layout.
		 */
		ImageView goods_hb_img;
		TextView hb_title;
		TextView hb_text_date;
		TextView hb_text_price;
		TextView hb_text_sn;
	}

	// 购买套餐
	class TaocanView extends ViewHolder {
		/**
		 * Package-row widgets; the name line shows the entity's name_js value.
		 */
		ImageView goods_hb_img;
		TextView hb_title;
		TextView hb_text_date;
		TextView hb_text_price;
		TextView hb_text_name;
	}

	// 软件续费
	class SoftwareView extends ViewHolder {
		/**
		 * Software-row widgets. This holder has no name field even though its layout is shared
		 * with diagnosis rows, which do read the name id.
		 */
		ImageView goods_hb_img;
		TextView hb_title;
		TextView hb_text_date;
		TextView hb_text_price;
	}

	// 倒车
	class RemoveView extends ViewHolder {
		/**
		 * Widgets for type 6. hb_text_sn is found on title_tv_sn, while the name line shows
		 * re_name.
		 */
		ImageView goods_hb_img;
		TextView hb_title;
		TextView hb_text_date;
		TextView hb_text_price;
		TextView hb_text_name;
		TextView hb_text_sn;
	}

	// 商品兑换
	class GoodsView extends ViewHolder {
		/**
		 * Goods-row widgets; the name line shows red_name_js.
		 */
		ImageView goods_hb_img;
		TextView hb_title;
		TextView hb_text_date;
		TextView hb_text_price;
		TextView hb_text_name;
	}

	/**
	 * Holder for default rows, with the same field set as goods and filled from RedDefaultEntity.
	 */
	class DefaultView extends ViewHolder {
		ImageView goods_hb_img;
		TextView hb_title;
		TextView hb_text_date;
		TextView hb_text_price;
		TextView hb_text_name;
	}

	// 代金券转赠
	class TransferView extends ViewHolder {
		/**
		 * Transfer-row widgets. The name line shows the comment and the image comes from getImg.
		 */
		ImageView goods_hb_img;
		TextView hb_title;
		TextView hb_text_date;
		TextView hb_text_price;
		TextView hb_text_name;
	}
	
	/**
	 * Holder for report rows, laid out like the owner-certification and joint-activation holders
	 * on the shared report-reply layout.
	 */
	class TjbgView extends ViewHolder {
		ImageView goods_hb_img;
		TextView hb_title;
		TextView hb_text_date;
		TextView hb_text_price;
		TextView hb_text_name;
	}
	
	// 紧急求助
	class EmergencyView extends ViewHolder {
		/**
		 * Emergency-row widgets, filled from RedEmergencyEntity with an untrimmed amount.
		 */
		ImageView goods_hb_img;
		TextView hb_title;
		TextView hb_text_date;
		TextView hb_text_price;
		TextView hb_text_name;
	}
	
	// 诊断保价
	class DiagnosisView extends ViewHolder {
		/**
		 * Diagnosis-insurance widgets, filled from RedDiagnosisEntity with an untrimmed amount.
		 */
		ImageView goods_hb_img;
		TextView hb_title;
		TextView hb_text_date;
		TextView hb_text_price;
		TextView hb_text_name;
	}

	// 车辆估价
	class VehicleConsultingView extends ViewHolder {
		/**
		 * Vehicle-valuation widgets, filled from RedVehicleConsultingEntity with a trimmed amount.
		 */
		ImageView goods_hb_img;
		TextView hb_title;
		TextView hb_text_date;
		TextView hb_text_price;
		TextView hb_text_name;
	}
	
	/** 车主认证 */
	class RedCarOneView extends ViewHolder {
		/**
		 * Owner-certification widgets on the shared report-reply layout.
		 */
		ImageView goods_hb_img;
		TextView hb_title;
		TextView hb_text_date;
		TextView hb_text_price;
		TextView hb_text_name;
	}
	
	/** 诊断(车主认证) */		
	class RedCarDignosView extends ViewHolder {
		/**
		 * Same ids as the other holders but with dignos_ names. Only the name field keeps the hb_
		 * prefix.
		 */
		ImageView dignos_hb_img;
		TextView dignos_title;
		TextView dignos_text_date;
		TextView dignos_text_price;
		TextView hb_text_name;
	}

	/** 联合激活 */
	class RedJointActivationView extends ViewHolder {
		/**
		 * Joint-activation widgets on the shared report-reply layout.
		 */
		ImageView goods_hb_img;
		TextView hb_title;
		TextView hb_text_date;
		TextView hb_text_price;
		TextView hb_text_name;
	}

	/** 提现 */
	class RedCaseView extends ViewHolder {
		/**
		 * Withdrawal-row widgets on their own case layout.
		 */
		ImageView goods_hb_img;
		TextView hb_title;
		TextView hb_text_date;
		TextView hb_text_price;
		TextView hb_text_name;
	}
	
	/** 充值 */
	class RedReChargeView extends ViewHolder {
		/**
		 * Top-up widgets on the hb_rechange layout.
		 */
		ImageView goods_hb_img;
		TextView hb_title;
		TextView hb_text_date;
		TextView hb_text_price;
		TextView hb_text_name;
	}
	
	/**
	 * Finds the three divider views by id and applies setLines. Every layout inflated in getView
	 * must contain divider_line_top, divider_line_margin and divider_line_bottom, or setLines
	 * dereferences null.
	 */
	private void initLines(ViewHolder vh, View v, int position) {
		vh.topLine = v.findViewById(R.id.divider_line_top);
		vh.marginLine = v.findViewById(R.id.divider_line_margin);
		vh.bottomLine = v.findViewById(R.id.divider_line_bottom);
		setLines(vh, position);
	}

	/**
	 * The position is not read: every row gets its top and bottom lines shown and the margin line
	 * hidden. Because the result is the same for every row, recycled rows need no second call.
	 */
	private void setLines(ViewHolder vh, int position) {

		vh.topLine.setVisibility(View.VISIBLE);
		vh.marginLine.setVisibility(View.GONE);
		vh.bottomLine.setVisibility(View.VISIBLE);
	}

	/**
	 * 格式化行程时间
	 */
	private String getFormatTripTime(long time) {
		String format;
		// Picks the month and day order from DateUtil's language style; the meaning of each style
		// number lives in DateUtil.
		int languageStyle = DateUtil.getLanguageStyle();
		switch (languageStyle) {
		// Styles 1 and 2 both give "MM/dd".
		case 1:
			format = "MM/dd";
			break;
		case 2:
			format = "MM/dd";
			break;
		// Style 3 gives month and day joined by a hyphen.
		case 3:
			format = "MM-dd";
			break;
		// Any other style, including unknown values, puts the day first: "dd/MM".
		default:
			format = "dd/MM";
			break;
		}
		// Adds the time of day in line with the device's 12- or 24-hour setting. For style 1 this
		// gives "MM/dd HH:mm" or "MM/dd hh:mm a", where "a" adds the AM/PM marker.
		if (DateFormat.is24HourFormat(mContext)) { // 24h制
			format += " HH:mm";
		} else {
			format += " hh:mm a";
		}
		// A new formatter is built on each call, using the default locale, so the AM/PM text
		// follows the device language.
		SimpleDateFormat dateFormat = new SimpleDateFormat(format,
				Locale.getDefault());
		// The value passed in is a millisecond count, which callers get by multiplying trip
		// seconds by 1000.
		return dateFormat.format(time);
	}

}
