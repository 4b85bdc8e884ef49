/*
 * Shows one service order's summary and lets the user rate it and submit a written review with up
 * to three photos. onCreate reads the order record from the intent and finishes at once if there
 * is none. If the record has no id, it queries the record again by order id, and setData fills the
 * header from whichever record is current. The chip rows set the attitude, serve and skill scores,
 * and the star bar gives the total. The submit or title-bar button calls initOrderAndSubmit, which
 * validates the input, builds a NewSetAppraise and passes it to submitReview.
 */
package com.renvenix.golo3.o2o.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.Toast;

import com.renvenix.golo.mobilediag.R;
import com.renvenix.golo3.afinal.FinalBitmap;
import com.renvenix.golo3.business.car.vehicle.logic.VehicleLogic;
import com.renvenix.golo3.control.BaseActivity;
import com.renvenix.golo3.interfaces.appraise.interfaces.AppraiseInterfaces;
import com.renvenix.golo3.interfaces.appraise.model.NewSetAppraise;
import com.renvenix.golo3.interfaces.appraise.model.Redundancy;
import com.renvenix.golo3.interfaces.car.archives.model.CarCord;
import com.renvenix.golo3.interfaces.o2o.interfaces.OrderInterfaces;
import com.renvenix.golo3.interfaces.o2o.model.OrderServerRecordBean;
import com.renvenix.golo3.message.HttpResponseEntityCallBack;
import com.renvenix.golo3.o2o.adapter.ImageListAdapter;
import com.renvenix.golo3.tools.GoloActivityManager;
import com.renvenix.golo3.tools.Singlton;
import com.renvenix.golo3.tools.StringUtils;
import com.renvenix.golo3.tools.Utils;
import com.renvenix.golo3.tools.WindowUtils;
import com.renvenix.golo3.utils.GoloIntentManager;
import com.renvenix.golo3.view.GoloProgressDialog;
import com.renvenix.golo3.view.selectimg.ImgThumbBean;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Registers itself as the click listener for the chips and both submit controls, as the grid's
 * item listener and as the star bar's listener.
 */
public class OrderEvaluateActivity extends BaseActivity implements AdapterView.OnItemClickListener, RatingBar.OnRatingBarChangeListener {
	private FinalBitmap bitmapUtils;
	private final String TAG = "BusinessOrderActivity";
	private EditText evaluateEditText;
	private GridView imgGridView;
	private TextView order_evaluate_summitBtn;
	private RatingBar ratingBarAll;
	TextView order_evalue_name_tview, order_evalue_factory_address, order_evalue_time_tview, order_evalue_factory_tview, evaluate_att_a,
			evaluate_att_b, evaluate_att_c, evaluate_eff_a, evaluate_eff_b, evaluate_eff_c, evaluate_cost_a, evaluate_cost_b, evaluate_cost_c;
	/**
	 * Replaced with the list the image picker returns each time a pick succeeds.
	 */
	ArrayList<ImgThumbBean> imgThumbBeans = new ArrayList<ImgThumbBean>();
	/**
	 * The grid adapter shows this list, and its last element is always the "add" placeholder, so
	 * the photo count is size minus one.
	 */
	public ArrayList<String> imgPathArrayList = new ArrayList<String>();
	private ImageListAdapter imageAdapter;
	/**
	 * Request code passed to the image picker and matched again in onActivityResult.
	 */
	private final int REQUESCODE = 10;
	/**
	 * Overwritten from the star bar at submit time; the score strings are parsed with
	 * Integer.parseInt, so they must stay numeric.
	 */
	private String total = "5";
	/**
	 * The defaults of "3" match the "a" chip in each row; the a, b and c chips set 3, 2 and 1.
	 */
	private String serve = "3";
	private String attitude = "3";
	private String skill = "3";
	private String content = "";
	private String[] imgs;
	private String type = "2";// 2：商品 3：应急服务 4：一般服务 7：上门体验
	private AppraiseInterfaces appraiseInterfaces;
	/**
	 * Set before the review request and cleared on any response, so repeat clicks during a send
	 * are ignored.
	 */
	private boolean isSubmiting = false;
	private OrderInterfaces orderInterfaces;
	private OrderServerRecordBean orderServerRecordBean;
	/**
	 * Read from the intent but not used when submitting; the submitted car id comes from the
	 * current vehicle.
	 */
	private String car_id;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Intent intent = getIntent();
		if (intent != null) {
			if (intent.hasExtra("order_bean")) {
				orderServerRecordBean = (OrderServerRecordBean) intent.getSerializableExtra("order_bean");
			}
			if (intent.hasExtra("car_id"))
				car_id = intent.getStringExtra("car_id");
		}
		// Finishing here happens before any view or helper is built, which is why onDestroy
		// null-checks each one.
		if (orderServerRecordBean == null) {
			Toast.makeText(this.getApplicationContext(), getString(R.string.order_evalu_getorder_err), Toast.LENGTH_SHORT).show();
			GoloActivityManager.create().finishActivity(this);
			return;
		}
		if (StringUtils.isEmpty(orderServerRecordBean.getId())) {// 记录缺失时按订单号请求
			// orderInterfaces exists only on this path, so onDestroy must check it for null.
			orderInterfaces = new OrderInterfaces(this);
			final String order_id = intent.getStringExtra("order_id");
			if (!StringUtils.isEmpty(order_id))
				requestServerRecordData(order_id);
		}
		// Created before initView because the image adapter is constructed with it.
		bitmapUtils = new FinalBitmap(this);
		initView();
		initOrderTextView();
	}

	private void requestServerRecordData(String order_id) {
		GoloProgressDialog.showProgressDialog(this, getString(com.renvenix.golo3.map.R.string.string_loading));
		orderInterfaces.queryOrderServerRecord(order_id, new HttpResponseEntityCallBack<ArrayList<OrderServerRecordBean>>() {
			@Override
			public void onResponse(int stateCode, int cmdCode, int code, String msg, ArrayList<OrderServerRecordBean> result) {
				GoloProgressDialog.dismissProgressDialog(OrderEvaluateActivity.this);
				// Only the first returned record is used; on a non-zero code or an empty list the
				// intent's record stays in place, but the dialog is dismissed either way.
				if (code == 0 && null != result && result.size() >= 1) {
					orderServerRecordBean = result.get(0);
					setData();
				}

			}
		});

	}

	@Override
	protected void onDestroy() {
		// Releases the image cache and stops its pending tasks before the activity goes away.
		if (bitmapUtils != null) {
			bitmapUtils.clearMemoryCache();
			bitmapUtils.exitTasksEarly(true);
			bitmapUtils = null;
		}
		if (appraiseInterfaces != null)
			appraiseInterfaces.destroy();
		if (orderInterfaces != null)
			orderInterfaces.destroy();
		super.onDestroy();
	}

	private void initView() {
		View view = LayoutInflater.from(this).inflate(R.layout.business_order_evaluate_layout, null);
		imgGridView = (GridView) view.findViewById(R.id.img_gridview);
		// Seeds the placeholder tile once; onActivityResult and onItemClick both depend on it
		// staying last.
		imgPathArrayList.add("add");
		imageAdapter = new ImageListAdapter(this, bitmapUtils);
		imageAdapter.SetDataList(imgPathArrayList);
		imgGridView.setAdapter(imageAdapter);
		imgGridView.setOnItemClickListener(this);
		// The base-class setup takes the inflated view and title; the findViewById calls on the
		// activity that follow run after it.
		initView(R.string.busi_order_evaluate_title, view, new int[] { com.renvenix.golo3.map.R.drawable.titlebar_sure_icon });
		title_right_layout.setOnClickListener(this);
		order_evaluate_summitBtn = (TextView) findViewById(R.id.order_evaluate_summit);
		order_evaluate_summitBtn.setOnClickListener(this);
		evaluateEditText = (EditText) findViewById(R.id.evaluate_content);
		ratingBarAll = (RatingBar) findViewById(R.id.rating_evalue_all);
		ratingBarAll.setOnRatingBarChangeListener(this);

		// The chips are looked up on the inflated view itself rather than through the activity.
		evaluate_att_a = (TextView) view.findViewById(R.id.evaluate_att_a);
		evaluate_att_b = (TextView) view.findViewById(R.id.evaluate_att_b);
		evaluate_att_c = (TextView) view.findViewById(R.id.evaluate_att_c);
		evaluate_eff_a = (TextView) view.findViewById(R.id.evaluate_eff_a);
		evaluate_eff_b = (TextView) view.findViewById(R.id.evaluate_eff_b);
		evaluate_eff_c = (TextView) view.findViewById(R.id.evaluate_eff_c);
		evaluate_cost_a = (TextView) view.findViewById(R.id.evaluate_cost_a);
		evaluate_cost_b = (TextView) view.findViewById(R.id.evaluate_cost_b);
		evaluate_cost_c = (TextView) view.findViewById(R.id.evaluate_cost_c);
		evaluate_cost_a.setOnClickListener(this);
		evaluate_cost_b.setOnClickListener(this);
		evaluate_cost_c.setOnClickListener(this);
		evaluate_eff_a.setOnClickListener(this);
		evaluate_eff_b.setOnClickListener(this);
		evaluate_eff_c.setOnClickListener(this);
		evaluate_att_a.setOnClickListener(this);
		evaluate_att_b.setOnClickListener(this);
		evaluate_att_c.setOnClickListener(this);
		title_right_layout.setOnClickListener(this);
		titleName.setTextSize(WindowUtils.sp2px(9));
	}

	private void initOrderTextView() {
		order_evalue_name_tview = (TextView) findViewById(R.id.order_evalue_name_tview);
		order_evalue_factory_address = (TextView) findViewById(R.id.order_evalue_factory_address);
		order_evalue_time_tview = (TextView) findViewById(R.id.order_evalue_time_tview);
		order_evalue_factory_tview = (TextView) findViewById(R.id.order_evalue_factory_tview);

		// Runs at once with the intent's record; the query callback calls setData again when a
		// fetched record arrives.
		setData();
	}

	private void setData() {
		if (null == orderServerRecordBean)
			return;
		// The goods type decides where the name comes from and whether the photo area shows: types
		// 2 and 3 use the item name, 8 uses a fixed label and hides the photo area, and other
		// values leave the name unset.
		switch (orderServerRecordBean.getGoodsType()) {
		case 1:
			order_evalue_name_tview.setText(orderServerRecordBean.getGoods_name());
			findViewById(R.id.pic_opr_lyt).setVisibility(View.VISIBLE);
			break;
		case 2:
		case 3:
			order_evalue_name_tview.setText(orderServerRecordBean.getItem_name());
			findViewById(R.id.pic_opr_lyt).setVisibility(View.VISIBLE);
			break;
		case 7:
			order_evalue_name_tview.setText(getString(R.string.diag_in_door));
			findViewById(R.id.pic_opr_lyt).setVisibility(View.VISIBLE);
			break;
		case 8:
			order_evalue_name_tview.setText(getString(R.string.technician_emergency));
			findViewById(R.id.pic_opr_lyt).setVisibility(View.GONE);
			break;
		default:
			break;
		}
		order_evalue_time_tview.setText(orderServerRecordBean.getTime());
		order_evalue_factory_tview.setText(orderServerRecordBean.getShop_name());
		order_evalue_factory_address.setText(orderServerRecordBean.getShop_addr());
	}

	@Override
	public void onClick(View v) {
		// Drops clicks that come too soon after the previous one.
		if (Utils.isTooWorryClick()) {
			return;
		}
		switch (v.getId()) {
		// The submit button and the title-bar icon lead to the same submit path under the same
		// guards.
		case R.id.order_evaluate_summit:// 提交评价
			if (!isSubmiting) {
				// type stays "2": initOrderAndSubmit sends the goods type's kind in a local, so
				// after a refused send this check lets the user submit again.
				if (type.equals("2")) {// 只处理商品
					initOrderAndSubmit();
				}
			}
			break;
		// Each row's a, b and c chips store 3, 2 and 1 and then repaint that row.
		case R.id.evaluate_att_a:
			attitude = "3";
			setAttTextviewBg(evaluate_att_a, evaluate_att_a, evaluate_att_b, evaluate_att_c);
			break;
		case R.id.evaluate_att_b:
			attitude = "2";
			setAttTextviewBg(evaluate_att_b, evaluate_att_a, evaluate_att_b, evaluate_att_c);
			break;
		case R.id.evaluate_att_c:
			attitude = "1";
			setAttTextviewBg(evaluate_att_c, evaluate_att_a, evaluate_att_b, evaluate_att_c);
			break;

		case R.id.evaluate_eff_a:
			serve = "3";
			setAttTextviewBg(evaluate_eff_a, evaluate_eff_a, evaluate_eff_b, evaluate_eff_c);
			break;
		case R.id.evaluate_eff_b:
			serve = "2";
			setAttTextviewBg(evaluate_eff_b, evaluate_eff_a, evaluate_eff_b, evaluate_eff_c);
			break;
		case R.id.evaluate_eff_c:
			serve = "1";
			setAttTextviewBg(evaluate_eff_c, evaluate_eff_a, evaluate_eff_b, evaluate_eff_c);
			break;
		case R.id.evaluate_cost_a:
			skill = "3";
			setAttTextviewBg(evaluate_cost_a, evaluate_cost_a, evaluate_cost_b, evaluate_cost_c);
			break;
		case R.id.evaluate_cost_b:
			skill = "2";
			setAttTextviewBg(evaluate_cost_b, evaluate_cost_a, evaluate_cost_b, evaluate_cost_c);
			break;
		case R.id.evaluate_cost_c:
			skill = "1";
			setAttTextviewBg(evaluate_cost_c, evaluate_cost_a, evaluate_cost_b, evaluate_cost_c);
			break;
		}
	}

	@Override
	protected void rightClick(int ids) {
		if (Utils.isTooWorryClick()) {
			return;
		}
		if (!isSubmiting && type.equals("2")) {
			initOrderAndSubmit();
		}
	}

	/**
	 * 获取订单信息 提交评价
	 * 
	 */
	private void initOrderAndSubmit() {
		String good_id = orderServerRecordBean.getGoods_id();
		String recordId = orderServerRecordBean.getId();
		orderServerRecordBean.getIs_golo_goods();
		String pub_id = orderServerRecordBean.getPub_id();
		String pub_name = orderServerRecordBean.getShop_name();
		String content = evaluateEditText.getText().toString().trim();
		// Checks run in order: review text, then record id, then goods id; the first failure shows
		// a toast and nothing is sent.
		if (StringUtils.isEmpty(content)) {
			Toast.makeText(this, getString(R.string.please_input_evaluate), 3000).show();
		} else if (StringUtils.isEmpty(recordId)) {
			Toast.makeText(this, getString(R.string.order_server_record_err), 3000).show();
		} else {
			if (imgPathArrayList != null && imgPathArrayList.size() > 0) {
				imgs = imgPathArrayList.toArray(new String[imgPathArrayList.size()]);
			}
			if (null != good_id && !good_id.equals("")) {
				// The float rating is truncated, so 4.5 stars is sent as 4.
				total = (int) ratingBarAll.getRating() + "";
				String goodsName = orderServerRecordBean.getGoods_name();
				NewSetAppraise newSetAppraise = new NewSetAppraise();
				// The three chip scores and the truncated total are parsed from their string
				// fields here.
				newSetAppraise.setAttitude(Integer.parseInt(attitude));
				newSetAppraise.setContent(content);
				newSetAppraise.setTarget_id(recordId);
				newSetAppraise.setTotal(Integer.parseInt(total));
				newSetAppraise.setPublic_id(pub_id);
				newSetAppraise.setPublic_name(pub_name);
				newSetAppraise.setServe(Integer.parseInt(serve));
				newSetAppraise.setSkill(Integer.parseInt(skill));
				newSetAppraise.setAttitude(Integer.parseInt(attitude));
				// Sends the current vehicle's id, or "0" when there is no vehicle or its id is
				// empty.
				CarCord carCord = Singlton.getInstance(VehicleLogic.class).getCurrentCarCord();
				if (null != carCord && !StringUtils.isEmpty(carCord.getMine_car_id())) {
					carCord.getMine_car_name();
					String car_id = carCord.getMine_car_id();
					newSetAppraise.setCar_id(car_id);
				} else {
					newSetAppraise.setCar_id("0");
				}
				Redundancy redundancy = new Redundancy();
				String type = this.type; // the kind sent; the field stays "2" for the next submit
				// Maps goods type to the request type and holder: 1 gives "2" with the goods id, 2
				// and 3 give "4" with the goods id and the goods name in redundancy, 7 gives "7"
				// with the shop id, and 8 gives "3" with the shop id and the emergency id as
				// target. Any other type keeps "2" and sets no holder.
				switch (orderServerRecordBean.getGoodsType()) {
				case 1:
					type = "2";
					newSetAppraise.setHolder_id(good_id);
					break;
				case 2:
				case 3:
					redundancy.setServe(goodsName);
					newSetAppraise.setHolder_id(good_id);
					type = "4";
					break;
				case 7:
					type = 7 + "";
					newSetAppraise.setHolder_id(pub_id);
					break;
				case 8:
					newSetAppraise.setHolder_id(pub_id);
					newSetAppraise.setTarget_id(orderServerRecordBean.getEmerId());
					type = "3";
				default:
					break;
				}
				redundancy.setPublic_id(pub_id);// 冗余，店铺id
				newSetAppraise.setRedundancy(redundancy);// 冗余属性
				List<File> fileList = new ArrayList<File>();
				// Skips the placeholder and empty paths, and drops any path whose file no longer
				// exists.
				for (int i = 0; i < imgPathArrayList.size(); i++) {
					String path = imgPathArrayList.get(i);
					if (!StringUtils.isEmpty(path) && !"add".equals(path)) {
						File file = new File(path);
						if (file.exists())
							fileList.add(file);
					}
				}
				newSetAppraise.setType(type);
				newSetAppraise.setImages(fileList);
				submitReview(newSetAppraise);
			} else {
				Toast.makeText(this, getString(R.string.order_evalu_id_not_null), 3000).show();
			}
		}
	}

	// 提交评价
	private void submitReview(NewSetAppraise newSetAppraise) {
		// Raised before the request starts, so clicks made while it is in flight are blocked.
		isSubmiting = true;
		if (appraiseInterfaces == null)
			appraiseInterfaces = new AppraiseInterfaces(this);
		GoloProgressDialog.showProgressDialog(this, getString(com.renvenix.golo3.map.R.string.string_sending));
		appraiseInterfaces.submitReview(newSetAppraise, new HttpResponseEntityCallBack<String>() {
			@Override
			public void onResponse(int stateCode, int cmdCode, int code, String msg, String result) {
				// Cleared on every response, so after a failure the user can submit again.
				isSubmiting = false;
				GoloProgressDialog.dismissProgressDialog(OrderEvaluateActivity.this);
				if (code == 0) {
					Toast.makeText(OrderEvaluateActivity.this, getString(R.string.order_evalu_back_success), 1000).show();
					Intent intent = new Intent();
					// The caller receives RESULT_OK with "ok" set to true, and the activity then
					// closes.
					intent.putExtra("ok", true);
					setResult(RESULT_OK, intent);
					GoloActivityManager.create().finishActivity(OrderEvaluateActivity.this);
				} else {
					Toast.makeText(OrderEvaluateActivity.this, getString(R.string.order_evalu_back_fail), 1000).show();
				}
			}
		});
	}

	/**
	 * Gives the third view of the row (index 2) the grey background and the others green, then
	 * gives the chosen view the highlighted one; choosing b leaves a green, b highlighted and c
	 * grey.
	 */
	private void setAttTextviewBg(TextView text, TextView... textViews) {
		for (int i = 0; i < textViews.length; i++) {
			if (i == 2) {
				textViews[i].setBackgroundResource(R.drawable.textview_evaluate_grey);
			} else {
				textViews[i].setBackgroundResource(R.drawable.textview_evaluate_gree);
			}
		}
		text.setBackgroundResource(R.drawable.textview_evaluate_all_gree);
	}

	@SuppressWarnings("unchecked")
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only results from the image picker with RESULT_OK are handled; a null intent or an empty
		// list changes nothing.
		if (REQUESCODE == requestCode && resultCode == RESULT_OK) {
			if (null != data) {
				imgThumbBeans = (ArrayList<ImgThumbBean>) data.getSerializableExtra("paths");
				if (null != imgThumbBeans && imgThumbBeans.size() > 0) {
					for (ImgThumbBean imgThumbBean : imgThumbBeans) {
						// Inserting at size minus one keeps the placeholder last: starting from
						// [add], two picks give [p1, p2, add].
						imgPathArrayList.add(imgPathArrayList.size() - 1, imgThumbBean.getImgthumb());
					}
					imageAdapter.SetDataList(imgPathArrayList);
					imageAdapter.updataChanged();
				}
			}
		}
	};

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Only the placeholder tile reacts; tapping a photo does nothing.
		if (position == imgPathArrayList.size() - 1) {
			// Position 3 on the placeholder means three photos are already present.
			if (position == 3) {
				Toast.makeText(this, getString(R.string.order_evalute_img_max_num), 1000).show();
			} else {
				if (imgPathArrayList != null) {
					// Asks for the slots left, 3 - size + 1: with one photo, size is 2, so two
					// more may be picked.
					GoloIntentManager.startSelectImageView(this, REQUESCODE, 2, (3 - imgPathArrayList.size() + 1));
				}
			}
		}

	}

	@Override
	public void onRatingChanged(RatingBar ratingBar, float rating, boolean fromUser) {
		float p_score = 0;
		switch (ratingBar.getId()) {
		case R.id.rating_evalue_all:
			p_score = ratingBar.getRating();
			if (p_score > 3)
				p_score = 1;
			p_score += 1;
			break;
		}
	}

}
