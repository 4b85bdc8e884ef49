/*
 * Builds and drives a customer-review screen for one item: a list view whose header shows rating
 * counts and an overall score, and whose rows show individual reviews. onCreateView inflates the
 * layout, maps the item's type code to a request type, picks the shared AppraiseLogic and
 * registers a listener for messages 34 and 39. loadData then asks AppraiseLogic for the first
 * result, and pull-to-refresh or load-more ask for further pages. Results come back through the
 * listener, which reads the logic's businessEvaluateInfo field, fills the header and hands the
 * review list to the inner adapter. onDestroy must be called to release images and detach the
 * listener.
 */
package com.renvenix.golo3.view;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.Toast;

import com.renvenix.golo.mobilediag.R;
import com.renvenix.golo3.afinal.FinalBitmap;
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
 * 
 */
public class CustomerEvalWidget implements KJRefreshListener {

	/**
	 * Last summary received from AppraiseLogic; it stays null until the first successful message
	 * 34, so the header shows zeros until then.
	 */
	private NewBusinessEvaluateInfo evaluateInfo = null;
	private FinalBitmap finalBitmap;
	/**
	 * Placeholder count inserted into every header string when no summary exists.
	 */
	private String noneEvaluate = "0";
	private LinearLayout contentLyt = null;
	/**
	 * Request type sent with every query; it is derived from goodsType in onCreateView and stays
	 * null if no type code was given.
	 */
	private String type = null;
	private String goodsId = null;
	/**
	 * Numeric type code; -1 means none was given, which makes getView use its default row layout.
	 */
	private int goodsType = -1;
	private KJListView kjListView;

	private TextView tv_totalEvaluateCount, txt_attitude_good,
			txt_attitude_common, txt_attitude_bad, txt_efficiency_good,
			txt_efficiency_common, txt_efficiency_bad, txt_cost_good,
			txt_cost_common, txt_cost_bad;
	private RatingBar leveRab;

	private CommentAdapter adapter = null;
	private AppraiseLogic appraiseLogic;
	private Drawable loadDrawable;
	/**
	 * Cleared after the first successful summary, after which loadData sends no more requests.
	 */
	private boolean isFirstLoad = true;
	/**
	 * Page number for the next load-more request; it is set to 1 or 2 after the summary and goes
	 * up by one after each successful page.
	 */
	private int offset = 1;
	/**
	 * Page size sent with load-more and compared against the first page's size.
	 */
	private int length = 20;

	public CustomerEvalWidget(Context context) {
		this.context = context;
	}

	/**
	 * The root parameter is not used: the layout is inflated with no parent. A non-numeric
	 * goodsType makes Integer.parseInt throw NumberFormatException. Any non-empty code starts from
	 * type "6", which the switch then overrides for codes 3, 7 and 2.
	 */
	public View onCreateView(String goodsId, String goodsType, ViewGroup root) {
		this.goodsId = goodsId;
		View view = LayoutInflater.from(context).inflate(R.layout.o2o_eval_list,
				null);
		if (!StringUtils.isEmpty(goodsType)) {
			this.goodsType = Integer.parseInt(goodsType);
			type = "6";
			switch (this.goodsType) {
			case 1:
				type = "6";
				break;
			case 3:
				type = "2";
				break;
			case 7:
				type = "8";
				break;
			case 2:
				type = "4";
				type = "8";
				break;
			default:
				break;
			}
		}
		// Views must exist before displayEvaluateInfo writes to them, and appraiseLogic must be
		// set before loadData, so callers have to run this method first.
		finalBitmap = new FinalBitmap(context);
		initView(view);
		// Reuses the AppraiseLogic registered in Singlton and creates and registers one only when
		// none exists, so other screens share the same instance and its businessEvaluateInfo.
		appraiseLogic = Singlton.getInstance(AppraiseLogic.class);
		if (appraiseLogic == null) {
			appraiseLogic = new AppraiseLogic(context);
			Singlton.setInstance(appraiseLogic);
		}
		appraiseLogic.addListener(listener, new int[] { 34, 39 });
		// evaluateInfo is normally still null here, so this fills the header with zero counts and
		// a zero rating.
		displayEvaluateInfo(evaluateInfo);
		return view;
	}

	/**
	 * Removing the listener stops later responses from reaching views that are gone. appraiseLogic
	 * is used without a null check, so onCreateView must have run.
	 */
	public void onDestroy() {
		if (finalBitmap != null) {
			finalBitmap.clearMemoryCache();
			finalBitmap.exitTasksEarly(true);
			finalBitmap = null;
		}
		appraiseLogic.closeRequest();
		appraiseLogic.removeListener(listener);
	}

	public void loadData() {
		initData();
	}

	private Context context;

	/**
	 * With no network only a toast is shown and nothing is requested. With a network, a request is
	 * sent only until one summary has loaded.
	 */
	private void initData() {
		if (Utils.isNetworkAccessiable(context)) {
			if (isFirstLoad) {
				appraiseLogic.getCustomerEvaluate(goodsId, type, false, false,
						null, null);
			}

		} else {
			Toast.makeText(context, context.getString(R.string.chat_warning)
					, Toast.LENGTH_SHORT).show();
		}
	}

	private void initView(View view) {
		contentLyt = (LinearLayout) view
				.findViewById(R.id.ser_pack_evaluate_content_lyt);
		kjListView = (KJListView) view.findViewById(R.id.evaluateListview);
		// 禁止上拉加载
		kjListView.setPullLoadEnable(false);
		kjListView.setPullRefreshEnable(true);
		kjListView.setOnRefreshListener(this);
		kjListView.setItemsCanFocus(false);
		// The summary block is added as a list header, so it scrolls with the reviews and is not
		// counted by the adapter.
		View headView = LayoutInflater.from(context).inflate(
				R.layout.o2o_eval_item, null);

		leveRab = (RatingBar) headView.findViewById(R.id.level_start_rab);

		tv_totalEvaluateCount = (TextView) headView
				.findViewById(R.id.tv_totalEvaluateCount);
		txt_attitude_good = (TextView) headView
				.findViewById(R.id.txt_attitude_good);
		txt_attitude_common = (TextView) headView
				.findViewById(R.id.txt_attitude_common);
		txt_attitude_bad = (TextView) headView
				.findViewById(R.id.txt_attitude_bad);
		txt_efficiency_good = (TextView) headView
				.findViewById(R.id.txt_efficiency_good);
		txt_efficiency_common = (TextView) headView
				.findViewById(R.id.txt_efficiency_common);
		txt_efficiency_bad = (TextView) headView
				.findViewById(R.id.txt_efficiency_bad);
		txt_cost_good = (TextView) headView.findViewById(R.id.txt_cost_good);
		txt_cost_common = (TextView) headView
				.findViewById(R.id.txt_cost_common);
		txt_cost_bad = (TextView) headView.findViewById(R.id.txt_cost_bad);
		// Placeholder shown while a review image loads and if it fails.
		loadDrawable = context.getResources().getDrawable(
				R.drawable.golo_other_default_image);

		kjListView.addHeaderView(headView);
		if (adapter == null) {
			adapter = new CommentAdapter();
		}
		kjListView.setAdapter(adapter);

	}

	/**
	 * Each category map is read with keys "3", "2" and "1" for the good, common and bad strings.
	 * For example, an attitude map {"3":"12","2":"4","1":"1"} puts 12, 4 and 1 into the three
	 * attitude texts. A null category map leaves its texts as they were. The overall rating is
	 * parsed from a string, and the total count is updated only when that string is present.
	 */
	private void displayEvaluateInfo(NewBusinessEvaluateInfo evaluateInfo) {
		if (evaluateInfo != null) {
			if (evaluateInfo.getAttitude() != null) {
				txt_attitude_good.setText(String.format(
						context.getString(R.string.evaluate_attitude_good),
						evaluateInfo.getAttitude().get("3")));
				txt_attitude_common.setText(String.format(
						context.getString(R.string.evaluate_attitude_common),
						evaluateInfo.getAttitude().get("2")));
				txt_attitude_bad.setText(String.format(
						context.getString(R.string.evaluate_attitude_bad),
						evaluateInfo.getAttitude().get("1")));
			}

			if (evaluateInfo.getServe() != null) {
				txt_efficiency_good.setText(String.format(
						context.getString(R.string.evaluate_efficiency_good),
						evaluateInfo.getServe().get("3")));
				txt_efficiency_common
						.setText(String
								.format(context
										.getString(R.string.evaluate_efficiency_common),
										evaluateInfo.getServe().get("2")));
				txt_efficiency_bad.setText(String.format(
						context.getString(R.string.evaluate_efficiency_bad),
						evaluateInfo.getServe().get("1")));
			}

			if (evaluateInfo.getSkill() != null) {
				txt_cost_good.setText(String.format(
						context.getString(R.string.evaluate_cost_good),
						evaluateInfo.getSkill().get("3")));
				txt_cost_common.setText(String.format(
						context.getString(R.string.evaluate_cost_common),
						evaluateInfo.getSkill().get("2")));
				txt_cost_bad.setText(String.format(
						context.getString(R.string.evaluate_cost_bad),
						evaluateInfo.getSkill().get("1")));

			}

			if (evaluateInfo.getTotal() != null) {
				leveRab.setRating(Float.parseFloat(evaluateInfo.getTotal()));
				tv_totalEvaluateCount.setText(String.format(
						context.getString(R.string.business_evaluate_count),
						evaluateInfo.getCount()));
			}
			// 显示评论列表数据
			List<NewEvaluateContentInfo> listData = evaluateInfo.getContent();
			// An empty or null list leaves the adapter's current rows in place rather than
			// clearing them.
			if (listData != null) {
				int count = listData.size();
				if (count > 0) {
					if (count >= 10) {
						kjListView.setPullLoadEnable(true);
					}
					adapter.setData(listData);
				}
			}
		} else {
			txt_attitude_good.setText(String.format(
					context.getString(R.string.evaluate_attitude_good),
					noneEvaluate));
			txt_attitude_common.setText(String.format(
					context.getString(R.string.evaluate_attitude_common),
					noneEvaluate));
			txt_attitude_bad.setText(String.format(
					context.getString(R.string.evaluate_attitude_bad),
					noneEvaluate));

			txt_efficiency_good.setText(String.format(
					context.getString(R.string.evaluate_efficiency_good),
					noneEvaluate));
			txt_efficiency_common.setText(String.format(
					context.getString(R.string.evaluate_efficiency_common),
					noneEvaluate));
			txt_efficiency_bad.setText(String.format(
					context.getString(R.string.evaluate_efficiency_bad),
					noneEvaluate));

			txt_cost_good.setText(String.format(
					context.getString(R.string.evaluate_cost_good),
					noneEvaluate));
			txt_cost_common.setText(String.format(
					context.getString(R.string.evaluate_cost_common),
					noneEvaluate));
			txt_cost_bad.setText(String.format(
					context.getString(R.string.evaluate_cost_bad), noneEvaluate));
			leveRab.setRating(0);
			tv_totalEvaluateCount.setText(String.format(
					context.getString(R.string.business_evaluate_count),
					noneEvaluate));
		}

	}

	/**
	 * Called by KJListView when the user pulls up; it asks for page offset with length entries.
	 */
	@Override
	public void onLoadMore() {
		requestData(String.valueOf(offset), String.valueOf(length));
	}

	/**
	 * Pull-down refresh asks for page "1" and passes no size.
	 */
	@Override
	public void onRefresh() {
		requestData("1");
	}

	private PropertyListener listener = new PropertyListener() {

		// Runs for each message the logic sends to this listener. The refresh indicator is stopped
		// first, for every key, so it never stays spinning whatever the result.
		@Override
		public void onMessageReceive(Object sender, int key_id, Object... params) {
			kjListView.stopRefreshData();
			switch (key_id) {
			// Response to getCustomerEvaluate: params[0] is a status string, and "suc" means
			// businessEvaluateInfo holds fresh data.
			case 34:

				String success = (String) params[0];
				if (success.equals("suc")) {
					isFirstLoad = false;
					evaluateInfo = appraiseLogic.businessEvaluateInfo;
					displayEvaluateInfo(evaluateInfo);
					// If the first page has fewer than 20 reviews, the next load-more asks again
					// for page 1. A full page moves it on to page 2.
					if (evaluateInfo.getContent() != null
							&& evaluateInfo.getContent().size() > 0) {
						if (evaluateInfo.getContent().size() < length) {
							offset = 1;
						} else {
							offset = 2;
						}
					}

				}
				break;
			// Response to getAppraiseList: "suc" moves offset on and shows the content list the
			// logic now holds, "nothing" and "fal" only show a toast and keep the current rows.
			case 39:
				success = (String) params[0];
				if (success.equals("suc")) {
					offset += 1;
					List<NewEvaluateContentInfo> list = appraiseLogic
							.businessEvaluateInfo.getContent();
					if (list.size() >= 10) {
						kjListView.setPullLoadEnable(true);
					}
					// The adapter is given the logic's whole current content list, which replaces
					// the rows instead of appending to them.
					adapter.setData(appraiseLogic.businessEvaluateInfo
							.getContent());
				} else if (success.equals("nothing")) {
					Toast.makeText(
							context,
							context.getString(R.string.maintenance_no_data)
							, Toast.LENGTH_SHORT).show();
				} else if (success.equals("fal")) {
					Toast.makeText(
							context,
							context.getString(R.string.get_data_failure)
							, Toast.LENGTH_SHORT).show();
				}
				break;

			default:
				break;
			}
		}
	};

	/**
	 * 重新加载数据
	 * 
	 * @param pages 起始页和每页条数
	 */
	private void requestData(Object... pages) {
		String startIndex = null;
		String size = null;
		if (pages.length >= 1) {
			if (pages[0] != null) {
				startIndex = (String) pages[0];
			}
		}
		if (pages.length >= 2) {
			size = (String) pages[1];
		}
		appraiseLogic.getAppraiseList(goodsId, type, false, false, null,
				startIndex, size, false);
	}

	/**
	 * Supplies the review rows below the header; each row shows avatar, time, nickname, reply,
	 * star level, images, per-category tags and car series where the layout has them.
	 */
	private class CommentAdapter extends BaseAdapter {
		public List<NewEvaluateContentInfo> commentInfos;
		/**
		 * String ids in ascending order of rating: index 0 is picked for rating 1, index 2 for
		 * rating 3. effStringId and costStringId follow the same order.
		 */
		int attStringId[] = { R.string.order_evalu_att_c_str,
				R.string.order_evalu_att_b_str, R.string.order_evalu_att_a_str };
		int effStringId[] = { R.string.order_evalu_eff_c_str,
				R.string.order_evalu_eff_b_str, R.string.order_evalu_eff_a_str };
		int costStringId[] = { R.string.order_evalu_cost_c_str,
				R.string.order_evalu_cost_b_str,
				R.string.order_evalu_cost_a_str };

		/**
		 * Keeps the given list itself rather than a copy and redraws.
		 */
		public void setData(List<NewEvaluateContentInfo> commentInfos2) {
			this.commentInfos = commentInfos2;
			notifyDataSetChanged();
		}

		@Override
		public int getCount() {
			return commentInfos == null ? 0 : commentInfos.size();
		}

		@Override
		public Object getItem(int position) {
			// Assumes setData has been called, since commentInfos is null before that.
			return commentInfos.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			// The row layout depends on goodsType: 1 and unlisted codes use the goods layout, 2, 3 and 7 (a
			// maintenance package) the package layout. Views that one layout may lack are
			// null-checked further down.
			if (convertView == null) {
				switch (goodsType) {
				case 1:
					convertView = LayoutInflater.from(context).inflate(
							R.layout.eval_ind_goods_item, parent, false);
					break;
				case 2:
				case 3:
				case 7:
					convertView = LayoutInflater.from(context).inflate(
							R.layout.services_packages_evaluate_item, null);
					break;

				default:
					convertView = LayoutInflater.from(context).inflate(
							R.layout.eval_ind_goods_item, parent, false);
					break;
				}
				holder = new ViewHolder();
				holder.head = (ImageView) convertView
						.findViewById(R.id.user_head_image);
				holder.name = (TextView) convertView
						.findViewById(R.id.user_name_text);
				holder.time = (TextView) convertView
						.findViewById(R.id.tv_time_text);
				holder.publicName = (TextView) convertView
						.findViewById(R.id.tv_public_name);
				holder.reply_content = (TextView) convertView
						.findViewById(R.id.tv_reply_content);
				holder.evalRbr = (RatingBar) convertView
						.findViewById(R.id.eval_rating_rbr);
				holder.img_layout = (LinearLayout) convertView
						.findViewById(R.id.img_layout);
				holder.dividerLine = convertView.findViewById(R.id.dividerLine);
				holder.serviceAttitude = (TextView) convertView
						.findViewById(R.id.order_service_attitude);
				holder.serviceEfficiency = (TextView) convertView
						.findViewById(R.id.order_service_efficiency);
				holder.serviceCost = (TextView) convertView
						.findViewById(R.id.order_service_cost);
				holder.chepai = (TextView) convertView
						.findViewById(R.id.eval_che_pai_id);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			// 从集合里得到数据
			NewEvaluateContentInfo item = commentInfos.get(position);
			/** 头像 */
			if (item != null) {
				// A user id selects a remote avatar thumbnail built from id, face version and
				// region. Without one, the default head image is used.
				if (item.getUser_id() != null && !"".equals(item.getUser_id())) {
					finalBitmap.display(holder.head, UserFaceUtils
							.getFaceThumbnailUrl(item.getUser_id(),
									item.getFace_ver(), item.getReg_zone()));
				} else {
					// 这边设置默认头像
					holder.head
							.setImageResource(com.renvenix.golo3.map.R.drawable.square_default_head);
				}
				/** 评论时间 */
				holder.time
						.setText(DateUtil.formatGMTUnixTime(
								(item.getEvaluate_time() * 1000L),
								"yyyy-MM-dd HH:mm"));
				/** 名字 */
				holder.name.setText(item.getNick_name());
				Redundancy redundancy = item.getRedundancy();
				// The public-name view may be absent from the row layout; when present it is
				// hidden unless the redundancy block has a non-empty name.
				if (holder.publicName != null) {
					if (redundancy != null) {
						if (!StringUtils.isEmpty(redundancy.getPublic_name())) {
							holder.publicName.setVisibility(View.VISIBLE);
							holder.publicName.setText(redundancy
									.getPublic_name());
						} else {
							holder.publicName.setVisibility(View.GONE);
						}
					} else {
						holder.publicName.setVisibility(View.GONE);
					}

				}
				if (!StringUtils.isEmpty(item.getReply_msg())) {
					holder.reply_content.setVisibility(View.VISIBLE);
					holder.reply_content.setText(item.getReply_msg());
				} else {
					holder.reply_content.setVisibility(View.GONE);
				}
				/** 评论等级 */
				int rateNum = 0;
				// Any exception while reading the star level is ignored, and the row shows zero
				// stars.
				try {
					rateNum = item.getStar_level();
				} catch (Exception e) {
				}

				holder.evalRbr.setRating(rateNum);
				/** 分割线 */
				if (position == commentInfos.size() - 1) {
					holder.dividerLine.setVisibility(View.GONE);
				} else {
					holder.dividerLine.setVisibility(View.VISIBLE);
				}

				// A row with no images hides its image strip, so a recycled row does not show
				// another review's pictures.
				if (item.getImage() != null && item.getImage().size() > 0) {
					holder.img_layout.setVisibility(View.VISIBLE);
					displayImgs(item.getImage(), holder.img_layout);
				} else {
					holder.img_layout.setVisibility(View.GONE);
				}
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
					if (StringUtils.isEmpty(item.getCar_series())) {
						holder.chepai.setVisibility(View.GONE);
					} else {
						holder.chepai.setVisibility(View.VISIBLE);
						holder.chepai.setText(item.getCar_series());
					}
				}

			}
			return convertView;
		}

		/**
		 * flag picks the string by rating: "1" uses the first id with the grey style, "2" or "3"
		 * the second or third with the green style. A non-numeric flag counts as 2, and "0" leaves
		 * the text and style as they were. For example "3" gives stringid[2] in green.
		 */
		private void setTextViewText(TextView textView, int stringid[],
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
		 * Sets 5dp margins, centred 14sp text, and a green or grey background and text colour. It
		 * assumes the TextView sits in a LinearLayout, since it casts its layout params.
		 */
		private void drawTvwStyle(TextView tvw, boolean isgood) {
			LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) tvw
					.getLayoutParams();
			int margin = WindowUtils.dip2px(5);
			params.setMargins(margin, margin, margin, margin);
			tvw.setGravity(Gravity.CENTER);
			tvw.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
			tvw.setLayoutParams(params);
			if (isgood) {
				tvw.setBackgroundResource(R.drawable.textview_evaluate_gree);
				tvw.setTextColor(context.getResources().getColor(
						R.color.order_evaluate_green));
			} else {
				tvw.setBackgroundResource(R.drawable.textview_evaluate_grey);
				tvw.setTextColor(context.getResources().getColor(
						R.color.order_evaluate_gray_text));
			}

		}

		/**
		 * Each inner list holds the full image URI at index 0 and the thumbnail at index 1; only
		 * the thumbnail is loaded here. Old children are removed first because the layout may come
		 * from a recycled row.
		 */
		private void displayImgs(final List<List<String>> imgs,
				LinearLayout imgLayout) {
			int width = (int) context.getResources().getDimension(
					com.renvenix.golo3.map.R.dimen.dp_80);
			imgLayout.removeAllViews();
			for (int i = 0; i < imgs.size(); i++) {
				LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
						width, width);
				ImageView imageView = new ImageView(context);
				imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
				// The tag holds the image's index, so a click opens the viewer at that image.
				imageView.setTag(i);
				params.setMargins(
						0,
						0,
						(int) context.getResources().getDimension(
								com.renvenix.golo3.map.R.dimen.dp_10), 0);
				imgLayout.addView(imageView, params);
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
		 * Caches a row's child views. Fields for views missing from the inflated layout stay null,
		 * which is why getView checks them.
		 */
		class ViewHolder {
			public ImageView head;
			public TextView name;
			public TextView time;
			public TextView publicName;
			public TextView reply_content;
			public RatingBar evalRbr;
			private View dividerLine;
			private LinearLayout img_layout;
			public TextView serviceAttitude;
			public TextView serviceEfficiency;
			public TextView serviceCost;
			public TextView chepai;
		}

		/**
		 * Sends every image of the review, each with its full URI and thumbnail, plus the clicked
		 * index, to ShowImageDetailActivity under the "BUNDLE" and "IMAGEPOSITION" extras.
		 */
		private void showImgDetail(List<List<String>> imgs, int position) {
			ArrayList<MessageObj> mesList = new ArrayList<MessageObj>();
			for (int i = 0; i < imgs.size(); i++) {
				MessageObj mesObj = new MessageObj();

				mesObj.setUri(imgs.get(i).get(0));
				mesObj.setThumb(imgs.get(i).get(1));
				mesList.add(mesObj);
			}
			Intent tmpIntent = new Intent(Intent.ACTION_VIEW);
			tmpIntent.putExtra("BUNDLE", mesList);
			tmpIntent.putExtra("IMAGEPOSITION", position);
			tmpIntent.setClass(ApplicationConfig.context,
					ShowImageDetailActivity.class);
			context.startActivity(tmpIntent);

		}
	}

}
