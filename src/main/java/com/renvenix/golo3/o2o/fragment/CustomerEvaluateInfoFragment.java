/*
 * Shows customer ratings for one goods item: three rating categories with good, common and bad
 * counts, an overall star rating with a review count, and a pull-to-refresh list of individual
 * reviews with photos. onCreateView reads the goods id and type from the host activity's intent,
 * binds the views, obtains the shared AppraiseLogic and subscribes the listener to events 34 and
 * 39 before any request is made. loadData starts the first request, and its event-34 result fills
 * the header and the list. Pull refresh and load-more go through requestData and come back as
 * event 39, which replaces the adapter's list. The offset field is the paging cursor: both event
 * handlers set it and onLoadMore reads it. CommentAdapter draws each review, styles its three
 * category tags and opens an image viewer when a photo is tapped.
 */
package com.renvenix.golo3.o2o.fragment;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.mobstat.StatService;
import com.renvenix.golo.mobilediag.R;
import com.renvenix.golo3.activity.ViewPagerFragment;
import com.renvenix.golo3.afinal.FinalBitmap;
import com.renvenix.golo3.afinal.utils.PauseOnScrollListener;
import com.renvenix.golo3.business.appraise.AppraiseLogic;
import com.renvenix.golo3.config.ApplicationConfig;
import com.renvenix.golo3.interfaces.appraise.model.NewBusinessEvaluateInfo;
import com.renvenix.golo3.interfaces.appraise.model.NewEvaluateContentInfo;
import com.renvenix.golo3.interfaces.appraise.model.Redundancy;
import com.renvenix.golo3.message.view.ShowImageDetailActivity;
import com.renvenix.golo3.tools.DateUtil;
import com.renvenix.golo3.tools.PropertyListener;
import com.renvenix.golo3.tools.Singlton;
import com.renvenix.golo3.tools.StringUtils;
import com.renvenix.golo3.tools.UserFaceUtils;
import com.renvenix.golo3.tools.Utils;
import com.renvenix.golo3.tools.WindowUtils;
import com.renvenix.golo3.widget.KJListView;
import com.renvenix.golo3.widget.KJRefreshListener;

import java.util.ArrayList;
import java.util.List;

import message.model.MessageObj;

/**
 * 客户评价页面
 */
public class CustomerEvaluateInfoFragment extends ViewPagerFragment implements KJRefreshListener{

	/**
	 * The nine header counters below come in good, common and bad triples for attitude, efficiency
	 * and cost; displayEvaluateInfo fills each from the map keys "3", "2" and "1".
	 */
	private TextView txt_attitude_good;

	private TextView txt_attitude_common;

	private TextView txt_attitude_bad;

	private TextView txt_efficiency_good;

	private TextView txt_efficiency_common;

	private TextView txt_efficiency_bad;

	private TextView txt_cost_good;

	private TextView txt_cost_common;

	private TextView txt_cost_bad;

	/**
	 * Latest summary taken from appraiseLogic on a successful event 34; it stays null until then,
	 * so the first display shows zeros.
	 */
	private NewBusinessEvaluateInfo evaluateInfo = null;

	/**
	 * Placeholder count shown in every counter and in the review total while no summary has
	 * arrived.
	 */
	private String noneEvaluate = "0";

	private LinearLayout contentLyt = null;

	private TextView errTipTvw;
	private RatingBar leveRab;
	private TextView tv_totalEvaluateCount;
	private KJListView kjListView;
	private AppraiseLogic appraiseLogic;
	/**
	 * Category code sent with every request, set from goodsType in onCreateView (1 gives "2", 2 or
	 * 3 give "4", 240 gives "5"); any other value leaves it null.
	 */
	private String type = null;
	private String goodsId = null;
	/**
	 * Also picks the row layout in CommentAdapter.getView; it stays -1 when the intent has no
	 * "goodsType" extra.
	 */
	private int goodsType = -1;
	private CommentAdapter adapter = null;
	private FinalBitmap finalBitmap ;
	private ProgressBar proBar;
	/**
	 * Gates initData so the first request is sent only until one succeeds; after that, loadData
	 * does nothing.
	 */
	private boolean isFirstLoad = true;
	private Drawable loadDrawable;
	/**分页开始页**/
	private int offset = 1;
	/**分页每页数量**/
	private int length = 20;
	/**最近一次请求是否为下拉刷新**/
	private boolean isRefresh = false;
	/**
	 * Receives AppraiseLogic results for the two subscribed event ids; args[0] carries a status
	 * string.
	 */
	private PropertyListener listener = new PropertyListener() {

		@Override
		public void onMessageReceive(Object sender, int eventID,
				Object... args) {
			switch (eventID) {
			// Result of the first request made by initData. Only "suc" is handled, so on any other
			// status the header keeps its zeros and isFirstLoad stays true, which lets a later
			// loadData retry.
			case 34:
				String status = (String) args[0];
				if (status.equals("suc")) {
					isFirstLoad = false;
					evaluateInfo = appraiseLogic.businessEvaluateInfo;
					displayEvaluateInfo(evaluateInfo);
					if (evaluateInfo.getContent() != null && evaluateInfo.getContent().size() > 0) {
						// Sets the next page for load-more: a full first page of 20 rows means
						// page 2 comes next; a shorter page keeps it at 1, e.g. 5 rows leaves
						// offset 1.
						if (evaluateInfo.getContent().size() < length) {
							offset = 1;
						}else{
							offset = 2;
						}
					}
				}
				break;
			case 39:{
				// Result of a refresh or load-more. The spinner stops and both pull gestures are
				// re-enabled whatever the status.
				kjListView.stopRefreshData();
				setOnRefreshRelationListener(true);
				String returnVal = (String) args[0];
				if (returnVal.equals("suc")) {
					// Advance the page only on success, so a failed or empty load-more asks for
					// the same page again next time; a refresh of page 1 makes page 2 the next.
					offset = isRefresh ? 2 : offset + 1;
					// Passes the logic's current content list to the adapter in place of the old
					// one, so what is shown is whatever list AppraiseLogic now holds.
					adapter.setData(appraiseLogic.businessEvaluateInfo.getContent());
				}else if(returnVal.equals("nothing")){
					Toast.makeText(getActivity(), getString(R.string.maintenance_no_data), 0).show();
				}else if(returnVal.equals("fal")){
					Toast.makeText(getActivity(), getString(R.string.get_data_failure), 0).show();
				}
			}
			break;
			default:
				break;
			}
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {

		// loadView is inherited; the ids looked up in initView must exist in this layout.
		View contentView = loadView(R.layout.services_packages_evaluate, container, getActivity());

		// The goods id and type come from the hosting activity's intent, so every fragment in that
		// activity sees the same goods.
		final Intent parentIntent = getActivity().getIntent();
		goodsId = parentIntent.getStringExtra("goodsId");
		parentIntent.getStringExtra("goodsTypeStr");
		String goodsTypeStrNew = parentIntent.getStringExtra("goodsType");
		if(!StringUtils.isEmpty(goodsTypeStrNew)){
			// Integer.parseInt throws NumberFormatException if the extra is not a plain integer.
			goodsType = Integer.parseInt(goodsTypeStrNew);
			switch (goodsType) {
			case 1:
				type = "2";
				break;
			case 2:
			case 3:
				type = "4";
				break;
			case 240:
				type = "5";
				break;
			}
		}
		finalBitmap = new FinalBitmap(getActivity());
		initView(contentView);

		// 初始化Logic
		appraiseLogic = Singlton.getInstance(AppraiseLogic.class);
		// AppraiseLogic is shared through Singlton; a new one is created and registered only when
		// none exists yet.
		if (appraiseLogic == null) {
			appraiseLogic = new AppraiseLogic(getActivity());
			Singlton.setInstance(appraiseLogic);
		}
		// The listener is registered before any request is sent, so no result for events 34 or 39
		// can be missed.
		appraiseLogic.addListener(listener, new int[] { 34, 39 });
		// evaluateInfo is still null here, so this hides the list and writes the zero
		// placeholders.
		displayEvaluateInfo(evaluateInfo);

		return contentView;
	}

	@Override
	public void onResume() {
		super.onResume();
		StatService.onPageStart(getActivity(),
				CustomerEvaluateInfoFragment.class.getName());
	}

	@Override
	public void onPause() {
		super.onPause();
		StatService.onPageEnd(getActivity(),
				CustomerEvaluateInfoFragment.class.getName());
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		if (finalBitmap != null) {
			finalBitmap.clearMemoryCache();
			finalBitmap.exitTasksEarly(true);
			finalBitmap = null;
		}
		// Cancels pending requests and unsubscribes, so no result reaches this fragment after its
		// views are gone.
		appraiseLogic.closeRequest();
		appraiseLogic.removeListener(listener);
	}

	public void loadData() {
		initData();
	}

	/**
	 * Sends the summary request only while isFirstLoad is true; without a network connection it
	 * shows the chat_warning text through the inherited setLoadingProVisible.
	 */
	private void initData() {
		if (Utils.isNetworkAccessiable(getActivity())) {
			if (isFirstLoad) {
				appraiseLogic.getCustomerEvaluate(goodsId, type, false, false, null, null);
			}
		} else {
			setLoadingProVisible(false, getString(R.string.chat_warning));
		}
	}

	private void initView(View contentView) {
		errTipTvw = (TextView) contentView.findViewById(R.id.err_txt_id);
		errTipTvw.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				TextView tvw = (TextView) v;
				String txt = tvw.getText().toString();
				// A tap on the tip view retries only when it shows the "no data" or "load failed"
				// text; other tip text makes the tap do nothing.
				if (txt.equals(getString(R.string.load_data_null))
						|| txt.equals(getString(R.string.load_data_failed))) {
					initData();
				}
			}
		});

		proBar = (ProgressBar) contentView.findViewById(R.id.err_txt_pro_bar);

		contentLyt = (LinearLayout) contentView
				.findViewById(R.id.ser_pack_evaluate_content_lyt);
		leveRab = (RatingBar) contentView.findViewById(R.id.level_start_rab);
		tv_totalEvaluateCount = (TextView) contentView
				.findViewById(R.id.tv_totalEvaluateCount);
		kjListView = (KJListView) contentView
				.findViewById(R.id.evaluateListview);

		txt_attitude_good = (TextView) contentView
				.findViewById(R.id.txt_attitude_good);
		txt_attitude_common = (TextView) contentView
				.findViewById(R.id.txt_attitude_common);
		txt_attitude_bad = (TextView) contentView
				.findViewById(R.id.txt_attitude_bad);

		txt_efficiency_good = (TextView) contentView
				.findViewById(R.id.txt_efficiency_good);
		txt_efficiency_common = (TextView) contentView
				.findViewById(R.id.txt_efficiency_common);
		txt_efficiency_bad = (TextView) contentView
				.findViewById(R.id.txt_efficiency_bad);

		txt_cost_good = (TextView) contentView.findViewById(R.id.txt_cost_good);
		txt_cost_common = (TextView) contentView
				.findViewById(R.id.txt_cost_common);
		txt_cost_bad = (TextView) contentView.findViewById(R.id.txt_cost_bad);
		loadDrawable = getResources().getDrawable(R.drawable.golo_other_default_image);
		// Both pull gestures start enabled; the event-39 handler turns them back on after each
		// result.
		setOnRefreshRelationListener(true);
		kjListView.setOnRefreshListener(this);
	}
	/**
	 * Turns pull-to-load-more and pull-to-refresh on or off together.
	 */
	private void setOnRefreshRelationListener(boolean isSet){
		kjListView.setPullLoadEnable(isSet);
		kjListView.setPullRefreshEnable(isSet);
	}
	/**
	 * Fills the header from the summary. Each category is skipped when its map is null, which
	 * keeps the earlier text. The list is shown only when content is non-empty.
	 */
	private void displayEvaluateInfo(NewBusinessEvaluateInfo evaluateInfo) {
		if (evaluateInfo != null) {
			if (evaluateInfo.getAttitude() != null) {
				txt_attitude_good.setText(String.format(
						getString(R.string.evaluate_attitude_good), evaluateInfo.getAttitude().get("3")));
				txt_attitude_common.setText(String.format(
						getString(R.string.evaluate_attitude_common), evaluateInfo.getAttitude().get("2")));
				txt_attitude_bad.setText(String.format(
						getString(R.string.evaluate_attitude_bad), evaluateInfo.getAttitude().get("1")));
			}
			if(evaluateInfo.getServe() != null){
				txt_efficiency_good.setText(String.format(
						getString(R.string.evaluate_efficiency_good), evaluateInfo.getServe().get("3")));
				txt_efficiency_common.setText(String.format(
						getString(R.string.evaluate_efficiency_common), evaluateInfo.getServe().get("2")));
				txt_efficiency_bad.setText(String.format(
						getString(R.string.evaluate_efficiency_bad), evaluateInfo.getServe().get("1")));
			}
			if(evaluateInfo.getSkill() != null){
				txt_cost_good.setText(String.format(
						getString(R.string.evaluate_cost_good), evaluateInfo.getSkill().get("3")));
				txt_cost_common.setText(String.format(
						getString(R.string.evaluate_cost_common), evaluateInfo.getSkill().get("2")));
				txt_cost_bad.setText(String.format(
						getString(R.string.evaluate_cost_bad), evaluateInfo.getSkill().get("1")));
			}
			if (evaluateInfo.getTotal() != null) {
				// getTotal must hold a numeric string; Float.parseFloat throws
				// NumberFormatException otherwise.
				leveRab.setRating(Float.parseFloat(evaluateInfo.getTotal()));
				tv_totalEvaluateCount.setText(String.format(getString(R.string.business_evaluate_count), evaluateInfo.getCount()));
			}
			if (evaluateInfo.getContent() != null && evaluateInfo.getContent().size() > 0) {
				kjListView.setVisibility(View.VISIBLE);
				// The adapter is created once and reused, so later calls only swap its data.
				if(adapter == null){
					adapter = new CommentAdapter();
				}
				// Ties list scrolling to finalBitmap through PauseOnScrollListener, so image
				// loading follows scroll state.
				kjListView.setOnScrollListener(new PauseOnScrollListener(finalBitmap, false, true));
				adapter.setData(evaluateInfo.getContent());
				kjListView.setAdapter(adapter);
			}
		} else {
			// With no summary yet, the list is hidden and every counter and the review total show
			// "0".
			kjListView.setVisibility(View.GONE);
			txt_attitude_good.setText(String.format(
					getString(R.string.evaluate_attitude_good), noneEvaluate));
			txt_attitude_common.setText(String.format(
					getString(R.string.evaluate_attitude_common), noneEvaluate));
			txt_attitude_bad.setText(String.format(
					getString(R.string.evaluate_attitude_bad), noneEvaluate));

			txt_efficiency_good.setText(String.format(
					getString(R.string.evaluate_efficiency_good), noneEvaluate));
			txt_efficiency_common.setText(String.format(
					getString(R.string.evaluate_efficiency_common), noneEvaluate));
			txt_efficiency_bad.setText(String.format(
					getString(R.string.evaluate_efficiency_bad), noneEvaluate));

			txt_cost_good.setText(String.format(
					getString(R.string.evaluate_cost_good), noneEvaluate));
			txt_cost_common.setText(String.format(
					getString(R.string.evaluate_cost_common), noneEvaluate));
			txt_cost_bad.setText(String.format(
					getString(R.string.evaluate_cost_bad), noneEvaluate));

			leveRab.setRating(0);
			tv_totalEvaluateCount.setText(String.format(getString(R.string.business_evaluate_count),
					noneEvaluate));
		}
	}
	@Override
	public void onLoadMore() {
		// Load-more asks for the page in offset with 20 rows; offset is advanced only by the
		// event-39 handler.
		isRefresh = false;
		requestData(String.valueOf(offset), String.valueOf(length));
	}

	@Override
	public void onRefresh() {
		isRefresh = true;
		// Refresh sends only the page number, so requestData passes a null length.
		requestData("1");
	}

	/**
	 * Takes a page and an optional page size as strings; a missing argument is passed as null. The
	 * local names hide the fields of the same name.
	 */
	private void requestData(Object... args) {
		String offset = null;
		String length = null;
		if (args.length >= 1 && args[0] != null) {
			offset = (String) args[0];
		}
		if (args.length >= 2) {
			length = (String) args[1];
		}
		appraiseLogic.getAppraiseList(goodsId, type, false, false, null, offset, length, false);
	}
	/**
	 * Caches the row's child views in the row's tag, so a recycled row skips findViewById.
	 */
	class ViewHolder {
		public ImageView head;
		public TextView name;
		public TextView chepai;
		public TextView time;
		public RatingBar evalRbr;
		public TextView reply_content;
		private LinearLayout img_layout;
		private View dividerLine;
		public TextView serviceAttitude;
		public TextView serviceEfficiency;
		public TextView serviceCost;
		public TextView publicName;
	}

	/**
	 * 评论列表适配器
	 */
	private class CommentAdapter extends BaseAdapter {
		/**
		 * Set only through setData; it may be null, and getCount then reports 0.
		 */
		public List<NewEvaluateContentInfo> commentInfos;

		/**
		 * Tag labels in rating order: index 0 for a rating of 1, index 2 for a rating of 3.
		 */
		int[] attStringId = new int[] { R.string.order_evalu_att_c_str,
				R.string.order_evalu_att_b_str, R.string.order_evalu_att_a_str };
		int[] effStringId = new int[] { R.string.order_evalu_eff_c_str,
				R.string.order_evalu_eff_b_str, R.string.order_evalu_eff_a_str };
		int[] costStringId = new int[] { R.string.order_evalu_cost_c_str,
				R.string.order_evalu_cost_b_str, R.string.order_evalu_cost_a_str };

		public void setData(List<NewEvaluateContentInfo> commentInfos1) {
			commentInfos = commentInfos1;
			notifyDataSetChanged();
		}

		@Override
		public int getCount() {
			return commentInfos == null ? 0 : commentInfos.size();
		}

		@Override
		public Object getItem(int position) {
			return commentInfos.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder = null;
			if (convertView == null) {

				// Goods type 1 uses its own row layout, and every other type uses the services row
				// layout. Some of its views may be absent, which is why several holder fields are
				// null-checked below.
				switch (goodsType) {
				case 1:
					convertView = LayoutInflater.from(getActivity()).inflate(R.layout.eval_ind_goods_item, parent, false);
					break;
				case 2:
				case 3:
					convertView = LayoutInflater.from(getActivity()).inflate(
							R.layout.services_packages_evaluate_item, null);
					break;
				default:
					convertView = LayoutInflater.from(getActivity()).inflate(
							R.layout.services_packages_evaluate_item, null);
					break;
				}
				
				
				holder = new ViewHolder();
				holder.head = (ImageView) convertView
						.findViewById(R.id.user_head_image);
				holder.name = (TextView) convertView
						.findViewById(R.id.user_name_text);
				holder.time = (TextView) convertView
						.findViewById(R.id.tv_time_text);
				holder.publicName = (TextView) convertView.findViewById(R.id.tv_public_name);
				holder.reply_content = (TextView) convertView
						.findViewById(R.id.tv_reply_content);
				holder.evalRbr = (RatingBar) convertView
						.findViewById(R.id.eval_rating_rbr);
				holder.img_layout = (LinearLayout) convertView
						.findViewById(R.id.img_layout);
				holder.dividerLine = convertView
						.findViewById(R.id.dividerLine);

				holder.serviceAttitude = (TextView) convertView
						.findViewById(R.id.order_service_attitude);
				holder.serviceEfficiency = (TextView) convertView
						.findViewById(R.id.order_service_efficiency);
				holder.serviceCost = (TextView) convertView
						.findViewById(R.id.order_service_cost);
				holder.chepai = (TextView) convertView.findViewById(R.id.eval_che_pai_id);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			// The row is rebound on every call, and each view gets an explicit visibility, so a
			// recycled row keeps nothing from its earlier item.
			final NewEvaluateContentInfo item = commentInfos.get(position);
			if (item != null) {
				// With a user id, the avatar thumbnail is loaded from a URL built from the id,
				// face version and region; otherwise the default head image is used.
				if (item.getUser_id() != null && !"".equals(item.getUser_id())) {
					finalBitmap.display(holder.head,
							UserFaceUtils.getFaceThumbnailUrl(item.getUser_id(),
									item.getFace_ver(), item.getReg_zone()));
				} else {
					holder.head.setImageResource(com.renvenix.golo3.map.R.drawable.square_default_head);
				}
				// evaluate_time is in seconds; multiplying by 1000L gives milliseconds, and the
				// long literal keeps the product from overflowing int.
				holder.time.setText(DateUtil.formatGMTUnixTime(
						item.getEvaluate_time() * 1000L, "yyyy-MM-dd HH:mm"));
				holder.name.setText(item.getNick_name());
				Redundancy redundancy = item.getRedundancy();
				if(holder.publicName != null){
					if (redundancy != null) {
						if (!StringUtils.isEmpty(redundancy.getPublic_name())) {
							holder.publicName.setVisibility(View.VISIBLE);
							holder.publicName.setText(redundancy.getPublic_name());
						}else{
							holder.publicName.setVisibility(View.GONE);
						}
					}else{
						holder.publicName.setVisibility(View.GONE);
					}
				}
				if (!StringUtils.isEmpty(item.getReply_msg())) {
					holder.reply_content.setVisibility(View.VISIBLE);
					holder.reply_content.setText(item.getReply_msg());
				}else {
					holder.reply_content.setVisibility(View.GONE);
				}
				// If reading the star level throws, the rating falls back to 0 stars.
				int rateNum = 0;
				try {
					rateNum = item.getStar_level();
				} catch (Exception e) {}
				holder.evalRbr.setRating(rateNum);
				// The last row hides its divider, so no line shows under the final review.
				if (position == commentInfos.size() - 1) {
					holder.dividerLine.setVisibility(View.GONE);
				} else {
					holder.dividerLine.setVisibility(View.VISIBLE);
				}
				
				if (item.getImage() != null && item.getImage().size() > 0) {
					holder.img_layout.setVisibility(View.VISIBLE);
					displayImgs(item.getImage(), holder.img_layout);
				}else{
					holder.img_layout.setVisibility(View.GONE);
				}
				// Each category tag is set only when the row layout has that view.
				if (holder.serviceAttitude != null) {
					setTextViewText(holder.serviceAttitude, attStringId,
							item.getAttitude());
				}
				if (holder.serviceEfficiency != null) {
					setTextViewText(holder.serviceEfficiency, effStringId,
							item.getServe());
				}
				if (holder.serviceCost != null) {
					setTextViewText(holder.serviceCost, costStringId,
							item.getSkill());
				}
				if (holder.chepai != null) {
					// 没有车系信息时隐藏
					if (StringUtils.isEmpty(item.getCar_series())) {
						holder.chepai.setVisibility(View.GONE);
					}else {
						holder.chepai.setVisibility(View.VISIBLE);
						holder.chepai.setText(item.getCar_series());
					}
				}
			}
			return convertView;
		}

		/**
		 * Turns a category rating string into a label and a style. "3" picks index 2 with the
		 * green style, "1" picks index 0 with the grey style, and null or non-numeric text counts
		 * as 2, i.e. index 1 with the green style. "0" or anything above the array length leaves
		 * the view untouched.
		 */
		private void setTextViewText(TextView textView, int[] stringid,
				String flag) {
			int inter = 2;
			if (Utils.isNumeric(flag)) {
				inter = Integer.parseInt(flag);
			}
			if (inter != 0 && inter - 1 < stringid.length) {
				if (inter == 1) {
					drawTvwStyle(textView, false);
				} else {
					drawTvwStyle(textView, true);
				}

				textView.setText(stringid[inter - 1]);
			}
		}

		/**
		 * [绘制文本样式]
		 * 
		 */
		private void drawTvwStyle(TextView tvw, boolean isgood) {
			// Expects the tag's parent to be a LinearLayout; other layout params cause a
			// ClassCastException on this cast.
			LinearLayout.LayoutParams params = (android.widget.LinearLayout.LayoutParams) tvw
					.getLayoutParams();
			int margin = WindowUtils.dip2px(5);
			params.setMargins(margin, margin, margin, margin);
			tvw.setGravity(Gravity.CENTER);
			tvw.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
			tvw.setLayoutParams(params);
			if (isgood) {
				tvw.setBackgroundResource(R.drawable.textview_evaluate_gree);
				tvw.setTextColor(getResources().getColor(
						R.color.order_evaluate_green));
			} else {
				tvw.setBackgroundResource(R.drawable.textview_evaluate_grey);
				tvw.setTextColor(getResources().getColor(
						R.color.order_evaluate_gray_text));
			}
		}
		
		
		/**
		 * 显示数据中的图片
		 */
		private void displayImgs(final List<List<String>> imgs,
				LinearLayout imgLayout) {
			// Each thumbnail is an 80dp square with a 10dp right gap, placed in one horizontal
			// row.
			int width = (int) getActivity().getResources().getDimension(
					com.renvenix.golo3.map.R.dimen.dp_80);
			// Cleared first, because a recycled row still holds the image views of its earlier
			// item.
			imgLayout.removeAllViews();
			for (int i = 0; i < imgs.size(); i++) {
				LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(width, width);
				ImageView imageView = new ImageView(getActivity());
				imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
				// The tag stores the image's index, so the click handler can tell the viewer which
				// image to open first.
				imageView.setTag(i);
				params.setMargins(0, 0,
						(int) getActivity().getResources().getDimension(
								com.renvenix.golo3.map.R.dimen.dp_10), 0);
				imgLayout.addView(imageView, params);

				// Index 1 of each inner list is the thumbnail URL; loadDrawable is shown while
				// loading and on failure.
				finalBitmap.display(imageView, imgs.get(i).get(1), loadDrawable, loadDrawable);

				imageView.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						showImgDetail(imgs, (Integer) v.getTag());
					}
				});
			}
		}
		/**
		 * Passes every image of the review to ShowImageDetailActivity as MessageObj entries, with
		 * the tapped index as the start position.
		 */
		private void showImgDetail(List<List<String>> imgs,int position){
			ArrayList<MessageObj> mesList = new ArrayList<MessageObj>();
			for (int i = 0; i < imgs.size(); i++) {
				MessageObj mesObj = new MessageObj();
				// Index 0 of each inner list is the full image and index 1 its thumbnail; every
				// inner list must hold at least two entries.
				mesObj.setUri(imgs.get(i).get(0));
				mesObj.setThumb(imgs.get(i).get(1));
				mesList.add(mesObj);
			}

			Intent tmpIntent = new Intent(Intent.ACTION_VIEW);
			tmpIntent.putExtra("BUNDLE", mesList);
			tmpIntent.putExtra("IMAGEPOSITION", position);
			// The component comes from the application context, and the fragment's startActivity
			// launches it.
			tmpIntent.setClass(ApplicationConfig.context,
					ShowImageDetailActivity.class);
			startActivity(tmpIntent);
		
		}
	}
}
