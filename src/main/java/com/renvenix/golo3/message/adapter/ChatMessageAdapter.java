/*
 * Feeds ChatMessage objects to a ListView, choosing one of twenty row layouts per message from
 * whether the current user sent it, its numeric type and the keys in its JSON content. getView
 * inflates or recycles a row, keeps its widgets in a holder set as the view tag, then fills the
 * shared parts in bindChatView and the kind-specific parts in one bind method. Taps and long
 * presses go to the GoloHandler as android.os.Message objects; the order pay button asks
 * OrderLogic, whose reply reaches the PropertyListener field. Member and avatar caches are shared
 * by all rows, and release() undoes the constructor's listener registration.
 */
package com.renvenix.golo3.message.adapter;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.URLSpan;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.renvenix.golo.mobilediag.R;
import com.renvenix.golo3.GoloApplication;
import com.renvenix.golo3.activity.WebViewEntity;
import com.renvenix.golo3.afinal.FinalBitmap;
import com.renvenix.golo3.afinal.core.BitmapDisplayConfig;
import com.renvenix.golo3.business.im.message.db.ChatManager;
import com.renvenix.golo3.business.im.message.event.GoloHandler;
import com.renvenix.golo3.business.im.message.model.NewMemberEntity;
import com.renvenix.golo3.business.im.message.provider.MessageContent;
import com.renvenix.golo3.business.im.message.widget.CornerImage;
import com.renvenix.golo3.business.im.message.widget.DiversifyImageView;
import com.renvenix.golo3.business.im.message.widget.GoloProgress;
import com.renvenix.golo3.business.im.mine.logic.CommonInfoManager;
import com.renvenix.golo3.business.im.mine.logic.UserInfoManager;
import com.renvenix.golo3.business.o2o.logic.OrderLogic;
import com.renvenix.golo3.car.vehicle.activity.ExpenseReportActivity;
import com.renvenix.golo3.config.ApplicationConfig;
import com.renvenix.golo3.friends.activity.QRScanActivity;
import com.renvenix.golo3.interfaces.im.friends.model.RosterEntity;
import com.renvenix.golo3.interfaces.im.message.interfaces.ChatInterface;
import com.renvenix.golo3.interfaces.im.mine.model.TransRed;
import com.renvenix.golo3.interfaces.im.mine.model.UserInfo;
import com.renvenix.golo3.interfaces.o2o.model.Goods;
import com.renvenix.golo3.interfaces.o2o.model.OrderBean;
import com.renvenix.golo3.interfaces.o2o.model.orderdetail.OrderDetailBean;
import com.renvenix.golo3.map.activity.TripReportActivity;
import com.renvenix.golo3.message.MessageTool;
import com.renvenix.golo3.message.view.GoloNewsActivity;
import com.renvenix.golo3.message.view.MessageActivity;
import com.renvenix.golo3.o2o.activity.BusiMaintPayActivity;
import com.renvenix.golo3.o2o.activity.IndOrderPayActivity;
import com.renvenix.golo3.o2o.activity.OrderPayActivity;
import com.renvenix.golo3.o2o.activity.OrderSumbitActivity;
import com.renvenix.golo3.self.activities.InformationAty;
import com.renvenix.golo3.setting.activity.RedTransDetailActivity;
import com.renvenix.golo3.tools.DateUtil;
import com.renvenix.golo3.tools.LanguageUtils;
import com.renvenix.golo3.tools.PreferenceHelper;
import com.renvenix.golo3.tools.PropertyListener;
import com.renvenix.golo3.tools.Singlton;
import com.renvenix.golo3.tools.StringUtils;
import com.renvenix.golo3.tools.WindowUtils;
import com.renvenix.golo3.utils.GoloIntentManager;
import com.renvenix.golo3.view.GoloProgressDialog;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import message.business.MessageParameters;
import message.model.ChatMessage;
import message.provider.FaceProvider;
import message.tools.LogUtilMsg;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * One instance serves one list; apart from its caches and pay_position it keeps no row state,
 * because the holder fields are overwritten on every getView call and each row's real holder lives
 * in its view tag.
 */
public class ChatMessageAdapter extends BaseAdapter {
	/**
	 * View type codes run from 0 to 19 and getViewTypeCount returns 20; ListView requires every
	 * code from getItemViewType to be below that count, so a new type means raising both.
	 */
	public final int TYPE_IN_TEXT = 0;
	public final int TYPE_IN_VOICE = 1;
	public final int TYPE_IN_MEDIA = 2;
	public final int TYPE_IN_CARD = 3;
	public final int TYPE_IN_MAP = 4;
	public final int TYPE_OUT_TEXT = 5;
	public final int TYPE_OUT_VOICE = 6;
	public final int TYPE_OUT_MEDIA = 7;
	public final int TYPE_OUT_CARD = 8;
	public final int TYPE_OUT_MAP = 9;
	public final int TYPE__NOTIFY = 10;

	/**
	 * The news types are returned by both the outgoing and the incoming branch of getItemViewType,
	 * so one layout serves both directions.
	 */
	public final int TYPE__NEWS_SINGLE = 11;
	public final int TYPE__NEWS_MULTI = 12;
	public final int TYPE__IN_MILESTONE = 13;
	public final int TYPE__OUT_MILESTONE = 14;

	/**
	 * Face rows are chosen only after the milestone keys are ruled out, and activity rows only
	 * after face; the key order lives in getItemViewType.
	 */
	public final int TYPE__IN_FACE = 15;
	public final int TYPE__OUT_FACE = 16;
	public final int TYPE__IN_ACTIVITY = 17;
	public final int TYPE__OUT_ACTIVITY = 18;

	// 历史消息分界线
	public final int TYPE__DIVIDING_LINE_HISTORY = 19;

	/**
	 * Inflater from the constructor's context, used for every row layout and for the news menu
	 * dialog's list.
	 */
	private LayoutInflater inflater;
	/**
	 * Scratch holders, one per view type: each getView call assigns the one for the current type,
	 * and the bind step reads it back in the same call. They carry nothing between calls.
	 */
	private TextViewHolder holder = null;
	private VoiceViewHolder voice_holder = null;
	private MediaViewHolder media_holder = null;
	private CardViewHolder card_holder = null;
	private MapViewHolder map_holder = null;
	private MileViewHolder mile_holder = null;
	private FaceViewHolder face_holder = null;
	private NotiViewHolder noti_holder = null;
	private ActivityViewHolder activity_holder = null;
	private TextViewHolderOut holder_out = null;
	private VoiceViewHolderOut voice_holder_out = null;
	private MediaViewHolderOut media_holder_out = null;
	private CardViewHolderOut card_holder_out = null;
	private MapViewHolderOut map_holder_out = null;
	private MileViewHolderOut mile_holder_out = null;
	private FaceViewHolderOut face_holder_out = null;
	private ActivityViewHolderOut activity_holder_out = null;
	private MutiViewHolder muti_holder = null;
	private SingleViewHolder single_holder = null;
	private HistoryViewHolder history_holder = null;
	/**
	 * Loader built by the constructor and used only by bindMediaView; avatars and news pictures go
	 * through the application-wide loader from GoloApplication instead.
	 */
	private FinalBitmap finalBitmap;
	private BitmapDisplayConfig bitmapDisplayConfigHead;
	private BitmapDisplayConfig bitmapDisplayConfigPic;
	/**
	 * The caller's list, held by reference: getCount, getItem and the tap handlers read it
	 * directly, so the caller must call notifyDataSetChanged after changing it.
	 */
	private ArrayList<ChatMessage> list;
	private Context context;
	/**
	 * Font size in sp, read once by the constructor through getUserTextSize; text, milestone and
	 * activity rows apply it on every bind.
	 */
	private int text_size;
	/**
	 * Avatar URL of the current user at construction time, used for the user's own messages in
	 * group chats; stays null when there is no user info or face.
	 */
	private String selfHead;
	/**
	 * Group member cache keyed by speaker id, filled by bindChatView and setMember and read by the
	 * avatar tap handler. A null query result is stored too, and get() can't tell it from a
	 * missing key, so such speakers are queried again on every bind.
	 */
	private Map<String, NewMemberEntity> member_list;
	/**
	 * Avatar URL cache for one-to-one chats keyed by speaker id, filled from the roster; an empty
	 * string records a roster entry without a face so its lookup is not repeated.
	 */
	private Map<String, String> head_list;
	private ChatInterface chatInterface;
	/**
	 * Receiver of every row event this adapter raises; only the bubble long press and the text
	 * long press check it for null.
	 */
	private GoloHandler handler;

	/**
	 * Most recently shown news menu, replaced on each showNewsMenuDialog call and read by
	 * isNewsMenuDialogShowing.
	 */
	private Dialog newsMenuDialog;

	// 消息中的订单支付逻辑
	private OrderLogic logic;

	// 记录订单跳转的位置
	private int pay_position;

	/**
	 * 构造一个消息列表适配器
	 */
	public ChatMessageAdapter(Context context, ArrayList<ChatMessage> list,
			GoloHandler handler, FinalBitmap bu) {
		// Sets up image configs, caches, the user's avatar and the order listener before the list
		// first asks for rows.
		inflater = LayoutInflater.from(context);
		finalBitmap = new FinalBitmap(context);
		bitmapDisplayConfigHead = GoloApplication.getHeadBitmapDisplayConfig();
		// Picture config for media rows: the same placeholder image shows while loading and after
		// a failed load.
		bitmapDisplayConfigPic = new BitmapDisplayConfig();
		bitmapDisplayConfigPic.setLoadingDrawable(context.getResources()
				.getDrawable(R.drawable.share_none_image_mini));
		bitmapDisplayConfigPic.setLoadfailDrawable(context.getResources()
				.getDrawable(R.drawable.share_none_image_mini));

		this.list = list;
		this.handler = handler;
		this.context = context;
		// The font setting is read once here, so a later change is not seen by this instance.
		this.text_size = this.getUserTextSize();
		// Both caches start empty and fill lazily as rows are bound.
		this.member_list = new HashMap<String, NewMemberEntity>();
		this.head_list = new HashMap<String, String>();
		// getUserInfo is evaluated up to three times; selfHead is set only when the user info and
		// its face object both exist.
		if (this.getUserInfo() != null
				&& this.getUserInfo().getUserFace() != null)
			selfHead = this.getUserInfo().getUserFace().getFace_url();
		// bindChatView queries group members through this interface when the member cache misses.
		this.chatInterface = new ChatInterface(context);

		// 注入订单support
		logic = new OrderLogic(context);

		// 首次添加listener
		if (!logic.hasListener(12)) {
			// The listener field is already set here, because Java runs field initializers before
			// the constructor body even though the field is written further down. It is registered
			// only when OrderLogic has no listener for event 12 yet.
			logic.setListener(12, listener);
		}
	}

	/**
	 * Unregisters the order listener and empties the member cache; head_list and the loaders are
	 * left as they are. Nothing else undoes the constructor's registration.
	 */
	public void release() {
		if (logic != null) {
			logic.removeListener(listener);
		}
		member_list.clear();
	}

	/**
	 * 注册一个listener，用于处理异步请求的结果
	 */
	PropertyListener listener = new PropertyListener() {

		// Handles OrderLogic replies. The progress dialog opened by a pay tap is dismissed first,
		// for every event ID, so it closes even when the reply is ignored.
		@Override
		public void onMessageReceive(Object sender, int eventID,
				Object... params) {
			GoloProgressDialog.dismissProgressDialog(context);
			switch (eventID) {
			case 12:
				// Event 12 carries an OrderBean, an OrderDetailBean and Goods in that order, plus
				// an optional Boolean at index 3; fewer than three params are ignored.
				if (params != null && params.length >= 3) {
					OrderBean order = (OrderBean) params[0];
					OrderDetailBean bean = (OrderDetailBean) params[1];
					// 1-待支付
					if ("1".equals(bean.getStatus())) {
						// Status "1" is pending payment: the goods type picks the payment screen,
						// and this branch returns without touching the message.
						Goods goods = (Goods) params[2];
						// With exactly three params the red-packet flag defaults to false; a
						// fourth param must be a Boolean or the cast fails.
						Boolean usedHongbao = params.length > 3 ? (Boolean) params[3] : Boolean.FALSE;
						if (order != null && bean != null) {
							// Goods type 1 opens IndOrderPayActivity, 4 opens OrderPayActivity, 7
							// opens BusiMaintPayActivity, and 2, 3, 5 and 6 go through the
							// red-packet checks below; any other type only shows a load failure
							// toast.
							switch (bean.getGoodsType()) {
							case 1:
								Intent intent_commonOrder = new Intent(context,
										IndOrderPayActivity.class);
								intent_commonOrder.putExtra("order_bean", order);
								context.startActivity(intent_commonOrder);
								break;

							case 2:
							case 3:
							case 5:
							case 6:
								// Unboxes the flag; when it is set the order goes straight to
								// OrderPayActivity.
								if (usedHongbao) {
									Intent intent_pay_budan = new Intent(
											context, OrderPayActivity.class);
									intent_pay_budan.putExtra("order_bean",
											order);
									context.startActivity(intent_pay_budan);
									return;
								}
								// A hongbao limit that is empty or "0" also goes straight to
								// OrderPayActivity; any other limit, such as "10", opens
								// OrderSumbitActivity with both the order and the goods.
								if (StringUtils.isEmpty(bean.getHongbaoLimit())
										|| "0".equals(bean.getHongbaoLimit())) {
									Intent aty_detail = new Intent(context,
											OrderPayActivity.class);
									aty_detail.putExtra("order_bean", order);
									context.startActivity(aty_detail);
									return;
								}
								Intent intent_cost_red = new Intent(context,
										OrderSumbitActivity.class);
								intent_cost_red.putExtra("order_bean", order);
								intent_cost_red.putExtra("goods", goods);
								context.startActivity(intent_cost_red);
								break;
							case 4:
								Intent intent_pay_market = new Intent(context,
										OrderPayActivity.class);
								intent_pay_market.putExtra("order_bean", order);
								context.startActivity(intent_pay_market);
								break;

							case 7:
								Intent intent_pay_housemain = new Intent(
										context, BusiMaintPayActivity.class);
								intent_pay_housemain.putExtra("order_bean",
										order);
								context.startActivity(intent_pay_housemain);
								break;
							default:
								Toast.makeText(context,
										R.string.load_pay_info_failed,
										Toast.LENGTH_SHORT).show();
								return;
							}
						}
						return;
					}

					// 订单不是待支付状态：把消息中的订单标记为已读并刷新列表
					ChatMessage message = getItem(pay_position);
					// Not pending: the message at pay_position, the index stored by the pay tap,
					// gets "isRead" on its order object, so the list must not shift between the
					// tap and the reply.
					JSONObject contentObj;
					try {
						contentObj = message.getContentJsonObject();
						JSONObject order2 = contentObj.getJSONObject("order");
						// bindActivityView only tests whether the "isRead" key exists, so once
						// written the pay button stays hidden for this order. A JSON failure here
						// is logged and the unchanged message is still saved and redrawn.
						order2.put("isRead", true);
						message.putContentJsonObject("order", order2);
					} catch (JSONException e) {
						e.printStackTrace();
					}
					// Saves the changed message through ChatManager, then redraws so the row loses
					// its pay button.
					ChatManager.getInstance(context).updateDB(message);
					notifyDataSetChanged();
					Toast.makeText(context, R.string.order_paid,
							Toast.LENGTH_SHORT).show();

				}
				break;

			default:
				break;
			}
		}
	};

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public ChatMessage getItem(int position) {
		// Throws IndexOutOfBoundsException for a position outside the list, as ArrayList.get does.
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Row ids are just positions, so they don't follow a message when the list changes.
		return position;
	}

	/**
	 * Returns the cache map itself, so callers see and change exactly what bindChatView reads.
	 */
	public Map<String, NewMemberEntity> getMember() {
		return this.member_list;
	}

	public void setMember(NewMemberEntity ne) {
		// Adds or replaces a cached member under its id, so a later bind uses it without a
		// database query.
		member_list.put(ne.getId(), ne);
	}

	@Override
	public int getItemViewType(int position) {
		// Picks the row layout. A speaker id equal to the current user's id takes the outgoing
		// branch; anything else, including a null id, the incoming one. Then the message type
		// decides, and for type 1 the content keys decide in a fixed order.
		ChatMessage message = getItem(position);
		org.json.JSONObject jObject = message.getContentJsonObject();
		if (message != null) {

			// 判断是否是自己发送的消息
			String speakerID = message.getSpeakerId();
			if (speakerID != null
					&& speakerID.equals(Singlton.getInstance(
							UserInfoManager.class).getUserId())) {

				switch (message.getType()) {
				case 1:
					// Key order matters: milestone, lanetrack or itinerary win over face, face
					// over the activity keys, and those over news. Content holding both "face" and
					// "order" becomes a face row.
					if (jObject.has("milestone") || jObject.has("lanetrack")
							|| jObject.has("itinerary")) {
						return TYPE__OUT_MILESTONE;
					}
					if (message.getContentJsonObject().has("face")) {
						return TYPE__OUT_FACE;
					}
					// These thirteen keys are the same set bindActivityView tests; a key added
					// here needs a branch there too, or the row gets the activity layout with no
					// label of its own.
					if (jObject.has("activity") || jObject.has("check_report")
							|| jObject.has("check_appraisal")
							|| jObject.has("package_services")
							|| jObject.has("group_id")
							|| jObject.has("upgrade")
							|| jObject.has("reservation_diag")
							|| jObject.has("trip_report")
							|| jObject.has("remind_share")
							|| jObject.has("mon_exp_rep")
							|| jObject.has("posts") || jObject.has("order")
							|| jObject.has("red_trans")) {
						return TYPE__OUT_ACTIVITY;
					}
					// The "news" value is a JSON array in string form: more than one entry gives
					// the multi layout, while one entry or an unparsable string gives the single
					// layout. For example a two-item array returns TYPE__NEWS_MULTI.
					if (jObject.has("news")) {
						try {
							JSONArray newsArray = new JSONArray(
									jObject.getString("news"));
							if (newsArray.length() > 1)
								return TYPE__NEWS_MULTI;
						} catch (JSONException e) {
							e.printStackTrace();
						}
						return TYPE__NEWS_SINGLE;
					}
					return TYPE_OUT_TEXT;
				case 2:
					return TYPE_OUT_VOICE;
				// Types 3, 6 and 7 share the media layout; bindMediaView then shows type 6 as a
				// file and the others as images.
				case 3:
				case 6:
				case 7:
					return TYPE_OUT_MEDIA;
				case 4:
					return TYPE_OUT_MAP;
				case 5:
					return TYPE_OUT_CARD;
				case 8:
					return TYPE__NOTIFY;
				// Types 10 and 13 render as plain text rows.
				case 10:
				case 13:
					return TYPE_OUT_TEXT;
				// Type 12 reads "news" without a has() test; a missing key throws JSONException,
				// which is caught, so the row falls back to the single layout.
				case 12:
					try {
						JSONArray newsArray = new JSONArray(
								jObject.getString("news"));
						if (newsArray.length() > 1)
							return TYPE__NEWS_MULTI;
					} catch (JSONException e) {
						e.printStackTrace();
					}
					return TYPE__NEWS_SINGLE;
				// An unknown type from the current user still gets the incoming text layout.
				default:
					return TYPE_IN_TEXT;
				}
			} else {
				switch (message.getType()) {
				case 1:
					if (jObject.has("milestone") || jObject.has("lanetrack")
							|| jObject.has("itinerary")) {
						return TYPE__IN_MILESTONE;
					}
					if (jObject.has("face")) {
						return TYPE__IN_FACE;
					}
					if (jObject.has("activity") || jObject.has("check_report")
							|| jObject.has("check_appraisal")
							|| jObject.has("package_services")
							|| jObject.has("group_id")
							|| jObject.has("upgrade")
							|| jObject.has("reservation_diag")
							|| jObject.has("trip_report")
							|| jObject.has("remind_share")
							|| jObject.has("mon_exp_rep")
							|| jObject.has("posts") || jObject.has("order")
							|| jObject.has("red_trans")) {
						return TYPE__IN_ACTIVITY;
					}
					if (jObject.has("news")) {
						try {
							JSONArray newsArray = new JSONArray(
									jObject.getString("news"));
							if (newsArray.length() > 1)
								return TYPE__NEWS_MULTI;
						} catch (JSONException e) {
							e.printStackTrace();
						}
						return TYPE__NEWS_SINGLE;
					}
					return TYPE_IN_TEXT;
				case 2:
					return TYPE_IN_VOICE;
				case 12:
					try {
						JSONArray newsArray = new JSONArray(
								jObject.getString("news"));
						if (newsArray.length() > 1)
							return TYPE__NEWS_MULTI;
					} catch (JSONException e) {
						e.printStackTrace();
					}
					return TYPE__NEWS_SINGLE;
				case 3:
				case 6:
				case 7:
					return TYPE_IN_MEDIA;
				case 4:
					return TYPE_IN_MAP;
				case 5:
					return TYPE_IN_CARD;
				case 8:
					return TYPE__NOTIFY;
				case 10:
				case 13:
					return TYPE_IN_TEXT;
				// Type 9999 is recognised only for incoming messages; the same type from the
				// current user falls to the default and shows as incoming text.
				case 9999:
					// 历史消息分界线
					return TYPE__DIVIDING_LINE_HISTORY;
				default:
					return TYPE_IN_TEXT;
				}
			}
		}
		return TYPE_IN_TEXT;
	}

	@Override
	public int getViewTypeCount() {
		return 20;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// Runs in three steps: get a view of the right kind, set up or fetch its holder, then bind
		// the message into it. Type and message are read first because both recycling and binding
		// depend on them.
		int type = getItemViewType(position);
		final ChatMessage message = getItem(position);
		View view = convertView;
		// No recycled view: inflate the layout for this type, with parent passed only for layout
		// params.
		if (view == null) {
			switch (type) {
			case TYPE_IN_VOICE:
				view = inflater.inflate(R.layout.aamsg_chat_item_voice_in,
						parent, false);
				break;
			case TYPE_IN_TEXT:
				view = inflater.inflate(R.layout.aamsg_chat_item_text_in,
						parent, false);
				break;
			case TYPE_IN_MAP:
				view = inflater
						.inflate(R.layout.aamsg_chat_item_map_in, parent, false);
				break;
			case TYPE_IN_MEDIA:
				view = inflater.inflate(R.layout.aamsg_chat_item_media_in,
						parent, false);
				break;
			case TYPE_IN_CARD:
				view = inflater.inflate(R.layout.aamsg_chat_item_card_in,
						parent, false);
				break;
			case TYPE_OUT_VOICE:
				view = inflater.inflate(R.layout.aamsg_chat_item_voice_out,
						parent, false);
				break;
			case TYPE_OUT_TEXT:
				view = inflater.inflate(R.layout.aamsg_chat_item_text_out,
						parent, false);
				break;
			case TYPE_OUT_MAP:
				view = inflater.inflate(R.layout.aamsg_chat_item_map_out,
						parent, false);
				break;
			case TYPE_OUT_MEDIA:
				view = inflater.inflate(R.layout.aamsg_chat_item_media_out,
						parent, false);
				break;
			case TYPE_OUT_CARD:
				view = inflater.inflate(R.layout.aamsg_chat_item_card_out,
						parent, false);
				break;
			case TYPE__NOTIFY:
				view = inflater.inflate(R.layout.aamsg_list_view_item_notify,
						parent, false);
				break;
			case TYPE__NEWS_SINGLE:
				view = inflater.inflate(
						R.layout.aamsg_list_item_public_single_news, parent,
						false);
				break;
			case TYPE__NEWS_MULTI:
				view = inflater.inflate(
						R.layout.aamsg_list_item_public_multi_news, parent,
						false);
				break;
			case TYPE__IN_FACE:
				view = inflater
						.inflate(R.layout.aamsg_chat_item_face_in, parent, false);
				break;
			case TYPE__OUT_FACE:
				view = inflater.inflate(R.layout.aamsg_chat_item_face_out,
						parent, false);
				break;
			case TYPE__IN_MILESTONE:
				view = inflater.inflate(R.layout.aamsg_chat_item_milestone_in,
						parent, false);
				break;
			case TYPE__OUT_MILESTONE:
				view = inflater.inflate(R.layout.aamsg_chat_item_milestone_out,
						parent, false);
				break;
			case TYPE__IN_ACTIVITY:
				view = inflater.inflate(R.layout.aamsg_chat_item_match_in,
						parent, false);
				break;
			case TYPE__OUT_ACTIVITY:
				view = inflater.inflate(R.layout.aamsg_chat_item_match_out,
						parent, false);
				break;
			case TYPE__DIVIDING_LINE_HISTORY:
				view = inflater.inflate(R.layout.aamsg_dividing_line_history,
						parent, false);
				break;
			}

			// Builds the holder for the new view, looking each widget up once so later binds of
			// the reused view skip findViewById.
			switch (type) {
			case TYPE_IN_TEXT:
				holder = new TextViewHolder();
				holder.text = (TextView) view.findViewById(R.id.chat_item_text_text);
				bindChatHolder(holder, view);
				view.setTag(holder);
				break;
			case TYPE_IN_VOICE:
				voice_holder = new VoiceViewHolder();
				voice_holder.text = (TextView) view
						.findViewById(R.id.chat_item_voice_text);
				voice_holder.flag = (ImageView) view
						.findViewById(R.id.chat_item_voice_logo);
				voice_holder.image = (ImageView) view
						.findViewById(R.id.chat_item_voice_image);
				bindChatHolder(voice_holder, view);
				view.setTag(voice_holder);
				break;
			case TYPE_IN_MEDIA:
				media_holder = new MediaViewHolder();
				media_holder.file_name = (TextView) view
						.findViewById(R.id.chat_item_other_image_name);
				media_holder.image = (ImageView) view
						.findViewById(R.id.chat_item_other_image);
				media_holder.mediaLayout = view.findViewById(R.id.chat_item_media);
				bindChatHolder(media_holder, view);
				view.setTag(media_holder);
				break;
			case TYPE_IN_CARD:
				card_holder = new CardViewHolder();
				card_holder.cardImage = (DiversifyImageView) view
						.findViewById(R.id.chat_item_card_image);
				card_holder.text = (TextView) view
						.findViewById(R.id.chat_item_card_text);
				bindChatHolder(card_holder, view);
				view.setTag(card_holder);
				break;
			case TYPE_IN_MAP:
				map_holder = new MapViewHolder();
				map_holder.text = (TextView) view
						.findViewById(R.id.chat_item_map_text);
				bindChatHolder(map_holder, view);
				view.setTag(map_holder);
				break;
			case TYPE_OUT_TEXT:
				holder_out = new TextViewHolderOut();
				holder_out.text = (TextView) view.findViewById(R.id.chat_item_text_text);
				bindChatHolder(holder_out, view);
				view.setTag(holder_out);
				break;
			case TYPE_OUT_VOICE:
				voice_holder_out = new VoiceViewHolderOut();
				voice_holder_out.text = (TextView) view
						.findViewById(R.id.chat_item_voice_text);
				voice_holder_out.flag = (ImageView) view
						.findViewById(R.id.chat_item_voice_logo);
				voice_holder_out.image = (ImageView) view
						.findViewById(R.id.chat_item_voice_image);
				bindChatHolder(voice_holder_out, view);
				view.setTag(voice_holder_out);
				break;
			case TYPE_OUT_MEDIA:
				media_holder_out = new MediaViewHolderOut();
				media_holder_out.file_name = (TextView) view
						.findViewById(R.id.chat_item_other_image_name);
				media_holder_out.image = (ImageView) view
						.findViewById(R.id.chat_item_other_image);
				media_holder_out.mediaLayout = view
						.findViewById(R.id.chat_item_media);
				bindChatHolder(media_holder_out, view);
				view.setTag(media_holder_out);
				break;
			case TYPE_OUT_CARD:
				card_holder_out = new CardViewHolderOut();
				card_holder_out.cardImage = (DiversifyImageView) view
						.findViewById(R.id.chat_item_card_image);
				card_holder_out.text = (TextView) view
						.findViewById(R.id.chat_item_card_text);
				bindChatHolder(card_holder_out, view);
				view.setTag(card_holder_out);
				break;
			case TYPE_OUT_MAP:
				map_holder_out = new MapViewHolderOut();
				map_holder_out.text = (TextView) view
						.findViewById(R.id.chat_item_map_text);
				bindChatHolder(map_holder_out, view);
				view.setTag(map_holder_out);
				break;
			// Notification rows have no shared widgets, so bindChatHolder isn't called and only
			// the text is held.
			case TYPE__NOTIFY:
				noti_holder = new NotiViewHolder();
				noti_holder.text = (TextView) view.findViewById(R.id.chat_notify_text);
				view.setTag(noti_holder);
				break;
			// News holders keep their own time label and skip bindChatHolder; the bind step sets
			// that label itself.
			case TYPE__NEWS_SINGLE:
				single_holder = new SingleViewHolder();
				single_holder.chat_item_time = (TextView) view
						.findViewById(R.id.chat_item_time);
				single_holder.single_news_title = (TextView) view
						.findViewById(R.id.single_news_title);
				single_holder.single_news_date = (TextView) view
						.findViewById(R.id.single_news_date);
				single_holder.single_news_note = (TextView) view
						.findViewById(R.id.single_news_note);
				single_holder.single_news_image = (ImageView) view
						.findViewById(R.id.single_news_image);
				single_holder.single_news_content = view
						.findViewById(R.id.single_news_content);
				view.setTag(single_holder);
				break;
			// Five fixed slots; the multi-news bind hides the ones beyond the array length.
			case TYPE__NEWS_MULTI:
				muti_holder = new MutiViewHolder();
				muti_holder.chat_item_time = (TextView) view
						.findViewById(R.id.chat_item_time);
				muti_holder.news_item_0 = view.findViewById(R.id.news_item_0);
				muti_holder.news_item_1 = view.findViewById(R.id.news_item_1);
				muti_holder.news_item_2 = view.findViewById(R.id.news_item_2);
				muti_holder.news_item_3 = view.findViewById(R.id.news_item_3);
				muti_holder.news_item_4 = view.findViewById(R.id.news_item_4);
				view.setTag(muti_holder);
				break;
			case TYPE__IN_FACE:
				face_holder = new FaceViewHolder();
				face_holder.image = (ImageView) view
						.findViewById(R.id.chat_item_face_image);
				bindChatHolder(face_holder, view);
				view.setTag(face_holder);
				break;
			case TYPE__OUT_FACE:
				face_holder_out = new FaceViewHolderOut();
				face_holder_out.image = (ImageView) view
						.findViewById(R.id.chat_item_face_image);
				bindChatHolder(face_holder_out, view);
				view.setTag(face_holder_out);
				break;
			case TYPE__IN_MILESTONE:
				mile_holder = new MileViewHolder();
				mile_holder.text = (TextView) view
						.findViewById(R.id.chat_item_milestone_text);
				mile_holder.btnDetail = (Button) view
						.findViewById(R.id.chat_item_milestone_button);
				bindChatHolder(mile_holder, view);
				view.setTag(mile_holder);
				// 没有 break，继续执行下一分支
			case TYPE__OUT_MILESTONE:
				mile_holder_out = new MileViewHolderOut();
				mile_holder_out.text = (TextView) view
						.findViewById(R.id.chat_item_milestone_text);
				mile_holder_out.btnDetail = (Button) view
						.findViewById(R.id.chat_item_milestone_button);
				bindChatHolder(mile_holder_out, view);
				view.setTag(mile_holder_out);
				break;
			case TYPE__IN_ACTIVITY:
				activity_holder = new ActivityViewHolder();
				activity_holder.text = (TextView) view
						.findViewById(R.id.chat_item_match_text);
				activity_holder.btnDetail = (Button) view
						.findViewById(R.id.chat_item_match_button);
				// 支付按钮
				activity_holder.pay = (Button) view
						.findViewById(R.id.chat_pay_button);
				bindChatHolder(activity_holder, view);
				view.setTag(activity_holder);
				break;
			case TYPE__OUT_ACTIVITY:
				activity_holder_out = new ActivityViewHolderOut();
				activity_holder_out.text = (TextView) view
						.findViewById(R.id.chat_item_match_text);
				activity_holder_out.btnDetail = (Button) view
						.findViewById(R.id.chat_item_match_button);
				activity_holder_out.pay = (Button) view
						.findViewById(R.id.chat_pay_button);
				bindChatHolder(activity_holder_out, view);
				view.setTag(activity_holder_out);
				break;
			// 历史消息分界线
			case TYPE__DIVIDING_LINE_HISTORY:
				// The history divider has nothing to bind; the empty holder only marks the view
				// type for the recycling check.
				history_holder = new HistoryViewHolder();
				view.setTag(history_holder);
				break;
			}
		} else {
			// Recycled view: the holder class in the tag shows what layout the view has. If it
			// doesn't match this type the view is discarded and a fresh one inflated, so a row
			// never binds into widgets of another layout.
			switch (type) {
			case TYPE_IN_VOICE:
				if (view.getTag() instanceof VoiceViewHolder) {
					voice_holder = (VoiceViewHolder) view.getTag();
				} else {
					view = inflater.inflate(R.layout.aamsg_chat_item_voice_in,
							parent, false);
					voice_holder = new VoiceViewHolder();
					voice_holder.text = (TextView) view
							.findViewById(R.id.chat_item_voice_text);
					voice_holder.flag = (ImageView) view
							.findViewById(R.id.chat_item_voice_logo);
					voice_holder.image = (ImageView) view
							.findViewById(R.id.chat_item_voice_image);
					bindChatHolder(voice_holder, view);
					view.setTag(voice_holder);
				}
				break;
			case TYPE_IN_TEXT:
				if (view.getTag() instanceof TextViewHolder) {
					holder = (TextViewHolder) view.getTag();
				} else {
					view = inflater.inflate(R.layout.aamsg_chat_item_text_in,
							parent, false);
					holder = new TextViewHolder();
					holder.text = (TextView) view.findViewById(R.id.chat_item_text_text);
					bindChatHolder(holder, view);
					view.setTag(holder);
				}
				break;
			case TYPE_IN_MAP:
				if (view.getTag() instanceof MapViewHolder) {
					map_holder = (MapViewHolder) view.getTag();
				} else {
					view = inflater.inflate(R.layout.aamsg_chat_item_map_in,
							parent, false);
					map_holder = new MapViewHolder();
					map_holder.text = (TextView) view
							.findViewById(R.id.chat_item_map_text);
					bindChatHolder(map_holder, view);
					view.setTag(map_holder);
				}
				break;
			case TYPE_IN_MEDIA:
				if (view.getTag() instanceof MediaViewHolder) {
					media_holder = (MediaViewHolder) view.getTag();
				} else {
					view = inflater.inflate(R.layout.aamsg_chat_item_media_in,
							parent, false);
					media_holder = new MediaViewHolder();
					media_holder.file_name = (TextView) view
							.findViewById(R.id.chat_item_other_image_name);
					media_holder.image = (ImageView) view
							.findViewById(R.id.chat_item_other_image);
					media_holder.mediaLayout = view
							.findViewById(R.id.chat_item_media);
					bindChatHolder(media_holder, view);
					view.setTag(media_holder);
				}
				break;
			case TYPE_IN_CARD:
				if (view.getTag() instanceof CardViewHolder) {
					card_holder = (CardViewHolder) view.getTag();
				} else {
					view = inflater.inflate(R.layout.aamsg_chat_item_card_in,
							parent, false);
					card_holder = new CardViewHolder();
					card_holder.cardImage = (DiversifyImageView) view
							.findViewById(R.id.chat_item_card_image);
					card_holder.text = (TextView) view
							.findViewById(R.id.chat_item_card_text);
					bindChatHolder(card_holder, view);
					view.setTag(card_holder);
				}
				break;
			case TYPE_OUT_TEXT:
				if (view.getTag() instanceof TextViewHolderOut) {
					holder_out = (TextViewHolderOut) view.getTag();
				} else {
					view = inflater.inflate(R.layout.aamsg_chat_item_text_out,
							parent, false);
					holder_out = new TextViewHolderOut();
					holder_out.text = (TextView) view
							.findViewById(R.id.chat_item_text_text);
					bindChatHolder(holder_out, view);
					view.setTag(holder_out);
				}
				break;
			case TYPE_OUT_VOICE:
				if (view.getTag() instanceof VoiceViewHolderOut) {
					voice_holder_out = (VoiceViewHolderOut) view.getTag();
				} else {
					view = inflater.inflate(R.layout.aamsg_chat_item_voice_out,
							parent, false);
					voice_holder_out = new VoiceViewHolderOut();
					voice_holder_out.text = (TextView) view
							.findViewById(R.id.chat_item_voice_text);
					voice_holder_out.flag = (ImageView) view
							.findViewById(R.id.chat_item_voice_logo);
					voice_holder_out.image = (ImageView) view
							.findViewById(R.id.chat_item_voice_image);
					bindChatHolder(voice_holder_out, view);
					view.setTag(voice_holder_out);
				}
				break;
			case TYPE_OUT_MAP:
				if (view.getTag() instanceof MapViewHolderOut) {
					map_holder_out = (MapViewHolderOut) view.getTag();
				} else {
					view = inflater.inflate(R.layout.aamsg_chat_item_map_out,
							parent, false);
					map_holder_out = new MapViewHolderOut();
					map_holder_out.text = (TextView) view
							.findViewById(R.id.chat_item_map_text);
					bindChatHolder(map_holder_out, view);
					view.setTag(map_holder_out);
				}
				break;
			case TYPE_OUT_MEDIA:
				if (view.getTag() instanceof MediaViewHolderOut) {
					media_holder_out = (MediaViewHolderOut) view.getTag();
				} else {
					view = inflater.inflate(R.layout.aamsg_chat_item_media_out,
							parent, false);
					media_holder_out = new MediaViewHolderOut();
					media_holder_out.file_name = (TextView) view
							.findViewById(R.id.chat_item_other_image_name);
					media_holder_out.image = (ImageView) view
							.findViewById(R.id.chat_item_other_image);
					media_holder_out.mediaLayout = view
							.findViewById(R.id.chat_item_media);
					bindChatHolder(media_holder_out, view);
					view.setTag(media_holder_out);
				}
				break;
			case TYPE_OUT_CARD:
				if (view.getTag() instanceof CardViewHolderOut) {
					card_holder_out = (CardViewHolderOut) view.getTag();
				} else {
					view = inflater.inflate(R.layout.aamsg_chat_item_card_out,
							parent, false);
					card_holder_out = new CardViewHolderOut();
					card_holder_out.cardImage = (DiversifyImageView) view
							.findViewById(R.id.chat_item_card_image);
					card_holder_out.text = (TextView) view
							.findViewById(R.id.chat_item_card_text);
					bindChatHolder(card_holder_out, view);
					view.setTag(card_holder_out);
				}
				break;
			case TYPE__NOTIFY:
				if (view.getTag() instanceof NotiViewHolder) {
					noti_holder = (NotiViewHolder) view.getTag();
				} else {
					view = inflater.inflate(
							R.layout.aamsg_list_view_item_notify, parent, false);
					noti_holder = new NotiViewHolder();
					noti_holder.text = (TextView) view
							.findViewById(R.id.chat_notify_text);
					view.setTag(noti_holder);
				}
				break;
			case TYPE__NEWS_SINGLE:
				if (view.getTag() instanceof SingleViewHolder) {
					single_holder = (SingleViewHolder) view.getTag();
				} else {
					view = inflater
							.inflate(R.layout.aamsg_list_item_public_single_news,
									parent, false);
					single_holder = new SingleViewHolder();
					single_holder.chat_item_time = (TextView) view
							.findViewById(R.id.chat_item_time);
					single_holder.single_news_title = (TextView) view
							.findViewById(R.id.single_news_title);
					single_holder.single_news_date = (TextView) view
							.findViewById(R.id.single_news_date);
					single_holder.single_news_note = (TextView) view
							.findViewById(R.id.single_news_note);
					single_holder.single_news_image = (ImageView) view
							.findViewById(R.id.single_news_image);
					single_holder.single_news_content = view
							.findViewById(R.id.single_news_content);
					view.setTag(single_holder);
				}
				break;
			case TYPE__NEWS_MULTI:
				if (view.getTag() instanceof MutiViewHolder) {
					muti_holder = (MutiViewHolder) view.getTag();
				} else {
					view = inflater
							.inflate(R.layout.aamsg_list_item_public_multi_news,
									parent, false);
					muti_holder = new MutiViewHolder();
					muti_holder.chat_item_time = (TextView) view
							.findViewById(R.id.chat_item_time);
					muti_holder.news_item_0 = view.findViewById(R.id.news_item_0);
					muti_holder.news_item_1 = view.findViewById(R.id.news_item_1);
					muti_holder.news_item_2 = view.findViewById(R.id.news_item_2);
					muti_holder.news_item_3 = view.findViewById(R.id.news_item_3);
					muti_holder.news_item_4 = view.findViewById(R.id.news_item_4);
					view.setTag(muti_holder);
				}
				break;
			case TYPE__IN_FACE:
				if (view.getTag() instanceof FaceViewHolder) {
					face_holder = (FaceViewHolder) view.getTag();
				} else {
					view = inflater.inflate(R.layout.aamsg_chat_item_face_in,
							parent, false);
					face_holder = new FaceViewHolder();
					face_holder.image = (ImageView) view
							.findViewById(R.id.chat_item_face_image);
					bindChatHolder(face_holder, view);
					view.setTag(face_holder);
				}
				break;
			case TYPE__OUT_FACE:
				if (view.getTag() instanceof FaceViewHolderOut) {
					face_holder_out = (FaceViewHolderOut) view.getTag();
				} else {
					view = inflater.inflate(R.layout.aamsg_chat_item_face_out,
							parent, false);
					face_holder_out = new FaceViewHolderOut();
					face_holder_out.image = (ImageView) view
							.findViewById(R.id.chat_item_face_image);
					bindChatHolder(face_holder_out, view);
					view.setTag(face_holder_out);
				}
				break;
			case TYPE__IN_MILESTONE:
				if (view.getTag() instanceof MileViewHolder) {
					mile_holder = (MileViewHolder) view.getTag();
				} else {
					view = inflater.inflate(R.layout.aamsg_chat_item_milestone_in,
							parent, false);
					mile_holder = new MileViewHolder();
					mile_holder.text = (TextView) view
							.findViewById(R.id.chat_item_milestone_text);
					mile_holder.btnDetail = (Button) view
							.findViewById(R.id.chat_item_milestone_button);
					bindChatHolder(mile_holder, view);
					view.setTag(mile_holder);
				}
				// Rows whose content has "lanetrack" hide the detail button; the bind step runs
				// the same test again.
				if (message.getContentJsonObject().has("lanetrack")) {
					mile_holder.btnDetail.setVisibility(View.GONE);
				} else {
					mile_holder.btnDetail.setVisibility(View.VISIBLE);
				}
				break;
			case TYPE__OUT_MILESTONE:
				if (view.getTag() instanceof MileViewHolderOut) {
					mile_holder_out = (MileViewHolderOut) view.getTag();
				} else {
					view = inflater.inflate(R.layout.aamsg_chat_item_milestone_out,
							parent, false);
					mile_holder_out = new MileViewHolderOut();
					mile_holder_out.text = (TextView) view
							.findViewById(R.id.chat_item_milestone_text);
					mile_holder_out.btnDetail = (Button) view
							.findViewById(R.id.chat_item_milestone_button);
					bindChatHolder(mile_holder_out, view);
					view.setTag(mile_holder_out);
				}
				if (message.getContentJsonObject().has("lanetrack")) {
					mile_holder_out.btnDetail.setVisibility(View.GONE);
				} else {
					mile_holder_out.btnDetail.setVisibility(View.VISIBLE);
				}
				break;
			case TYPE__IN_ACTIVITY:

				if (view.getTag() instanceof ActivityViewHolder) {
					activity_holder = (ActivityViewHolder) view.getTag();
				} else {
					view = inflater.inflate(R.layout.aamsg_chat_item_match_in,
							parent, false);
					activity_holder = new ActivityViewHolder();
					activity_holder.text = (TextView) view
							.findViewById(R.id.chat_item_match_text);
					activity_holder.btnDetail = (Button) view
							.findViewById(R.id.chat_item_match_button);
					
					// 支付按钮
					activity_holder.pay = (Button) view
							.findViewById(R.id.chat_pay_button);
					bindChatHolder(activity_holder, view);
					view.setTag(activity_holder);
				}
				break;
			case TYPE__OUT_ACTIVITY:
				if (view.getTag() instanceof ActivityViewHolderOut) {
					activity_holder_out = (ActivityViewHolderOut) view.getTag();
				} else {
					view = inflater.inflate(R.layout.aamsg_chat_item_match_out,
							parent, false);
					activity_holder_out = new ActivityViewHolderOut();
					activity_holder_out.text = (TextView) view
							.findViewById(R.id.chat_item_match_text);
					activity_holder_out.btnDetail = (Button) view
							.findViewById(R.id.chat_item_match_button);
					// 支付按钮
					activity_holder_out.pay = (Button) view
							.findViewById(R.id.chat_pay_button);
					bindChatHolder(activity_holder_out, view);
					view.setTag(activity_holder_out);
				}
				break;

			// 历史消息分界线
			case TYPE__DIVIDING_LINE_HISTORY:
				if (view.getTag() instanceof HistoryViewHolder) {
					history_holder = (HistoryViewHolder) view.getTag();
				} else {
					view = inflater.inflate(R.layout.aamsg_dividing_line_history,
							parent, false);
					history_holder = new HistoryViewHolder();
					view.setTag(history_holder);
				}
				break;
			}
		}
		// Binding is wrapped so that a bad message, such as malformed JSON or a non-numeric role,
		// is logged and the row returned partly filled instead of stopping the list.
		try {
			switch (type) {
			case TYPE_IN_VOICE:
				bindChatView(voice_holder, message, position);// 绑定公共view
				bindVoiceView(voice_holder.text, voice_holder.image,
						voice_holder.flag, message, position);
				break;
			case TYPE_IN_TEXT:
				bindChatView(holder, message, position);// 绑定公共view
				bindTextView(holder.text, message, position);
				break;
			case TYPE_IN_MAP:
				bindChatView(map_holder, message, position);// 绑定公共view
				bindMapView(map_holder.text, message, position);
				break;
			case TYPE_IN_MEDIA:
				bindChatView(media_holder, message, position);// 绑定公共view
				bindMediaView(media_holder.mediaLayout, media_holder.image,
						media_holder.file_name, message, position, false);
				break;
			case TYPE_IN_CARD:
				bindChatView(card_holder, message, position);// 绑定公共view
				bindCardView(card_holder.cardImage, card_holder.text, message,
						position);
				break;
			case TYPE_OUT_VOICE:
				bindChatView(voice_holder_out, message, position);// 绑定公共view
				bindVoiceView(voice_holder_out.text, voice_holder_out.image,
						voice_holder_out.flag, message, position);
				break;
			case TYPE_OUT_TEXT:
				bindChatView(holder_out, message, position);// 绑定公共view
				bindTextView(holder_out.text, message, position);
				break;
			case TYPE_OUT_MAP:
				bindChatView(map_holder_out, message, position);// 绑定公共view
				bindMapView(map_holder_out.text, message, position);
				break;
			case TYPE__NOTIFY:
				// Notification rows show only their text, and hide it entirely when it is empty.
				if (!StringUtils.isEmpty(message.getText())) {
					noti_holder.text.setVisibility(View.VISIBLE);
					noti_holder.text.setText(message.getText());
				} else {
					noti_holder.text.setVisibility(View.GONE);
				}
				break;
			case TYPE_OUT_MEDIA:
				bindChatView(media_holder_out, message, position);// 绑定公共view
				bindMediaView(media_holder_out.mediaLayout,
						media_holder_out.image, media_holder_out.file_name,
						message, position, true);
				break;
			case TYPE_OUT_CARD:
				bindChatView(card_holder_out, message, position);// 绑定公共view
				bindCardView(card_holder_out.cardImage, card_holder_out.text,
						message, position);
				break;
			case TYPE__NEWS_SINGLE:
				// Only the first entry of the news array is read; a missing "note" becomes an
				// empty string, while a missing "title" or "created" throws and leaves the row
				// unbound.
				try {
					JSONObject contentObj = message.getContentJsonObject();
					JSONArray newsArray = new JSONArray(
							contentObj.getString("news"));
					String news_title = newsArray.getJSONObject(0).getString(
							"title");
					String news_note = newsArray.getJSONObject(0).has("note") ? newsArray
							.getJSONObject(0).getString("note") : "";
					// getPath is parsed as a JSON array and its entry 0 is loaded; a null path
					// passes the literal "path" to the loader instead.
					String pic_path = message.getPath() == null ? "path"
							: new JSONArray(message.getPath()).getString(0);
					// A created value of 0 is replaced by the current time in seconds; the value
					// is in seconds, as it is multiplied by 1000 before formatting.
					long news_created = newsArray.getJSONObject(0).getLong(
							"created") == 0 ? System.currentTimeMillis() / 1000
							: newsArray.getJSONObject(0).getLong("created");

					TextView chat_time_text = single_holder.chat_item_time;
					// The time label shows for the first row or when the gap to the previous
					// message is over 300000 ms. For example times 1000000 and 1250000 differ by
					// 250000, so the label hides; 1000000 and 1400000 differ by 400000, so it
					// shows. Math.abs makes their order irrelevant.
					setVisibility(
							chat_time_text,
							position == 0
									|| Math.abs(message.getTime()
											- list.get(position - 1).getTime()) > 300000);
					chat_time_text.setText(DateUtil
							.formatTimeForOverSeaUser(message.getTime()));
					TextView single_news_title = single_holder.single_news_title;
					TextView single_news_date = single_holder.single_news_date;
					ImageView single_news_image = single_holder.single_news_image;
					TextView single_news_note = single_holder.single_news_note;
					single_news_title.setText(news_title);
					// A new formatter is built per bind and uses the device's default locale and
					// time zone.
					SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
					single_news_date.setText(format.format(new Date(
							news_created * 1000)));
					// News pictures use the application-wide loader and picture config, not this
					// adapter's own.
					GoloApplication.getFinalBitmap().display(single_news_image,
							pic_path, GoloApplication.getPicBitmapDisplayConfig());
					single_news_note.setText(news_note);
					View single_news_content = single_holder.single_news_content;
					// Long press opens the news menu with index -1, meaning the whole single-news
					// message rather than one slot.
					single_news_content
							.setOnLongClickListener(new View.OnLongClickListener() {

								@Override
								public boolean onLongClick(View v) {
									showNewsMenuDialog(context, position, -1);
									return true;
								}
							});
					// A tap passes the full "news" JSON string, read again from the message at tap
					// time.
					single_news_content.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							try {
								Intent intent = new Intent(context,
										GoloNewsActivity.class);
								JSONObject contentObj = message
										.getContentJsonObject();
								intent.putExtra("news",
										contentObj.getString("news"));
								context.startActivity(intent);
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}
					});
				} catch (JSONException e) {
					e.printStackTrace();
				}
				break;
			case TYPE__NEWS_MULTI:
				try {
					// Same 300000 ms time-label rule as the single-news row.
					TextView chat_time_text = muti_holder.chat_item_time;
					setVisibility(
							chat_time_text,
							position == 0
									|| Math.abs(message.getTime()
											- list.get(position - 1).getTime()) > 300000);
					chat_time_text.setText(DateUtil
							.formatTimeForOverSeaUser(message.getTime()));
					JSONObject contentObj = message.getContentJsonObject();
					final JSONArray newsArray = new JSONArray(
							contentObj.getString("news"));
					// Picture paths come from getPath as a JSON array read in step with the news
					// array.
					JSONArray pathArray = new JSONArray(message.getPath());
					ArrayList<View> news_items = new ArrayList<View>();
					news_items.add(muti_holder.news_item_0);
					news_items.add(muti_holder.news_item_1);
					news_items.add(muti_holder.news_item_2);
					news_items.add(muti_holder.news_item_3);
					news_items.add(muti_holder.news_item_4);

					// A slot shows only when both arrays have entry j. For example three news
					// items with two paths show slots 0 and 1 and hide 2 to 4; a sixth item or
					// later never shows.
					for (int j = 0; j < news_items.size(); j++) {
						if (j < newsArray.length() && j < pathArray.length()) {
							final JSONObject news = newsArray.getJSONObject(j);
							ImageView news_content_image = (ImageView) news_items
									.get(j).findViewById(R.id.news_content_image);
							TextView news_content_title = (TextView) news_items
									.get(j).findViewById(R.id.news_content_title);
							String news_title = news.getString("title");
							GoloApplication.getFinalBitmap().display(news_content_image,
									pathArray.getString(j), GoloApplication.getPicBitmapDisplayConfig());

							news_content_title.setText(news_title);
							news_items.get(j).setVisibility(View.VISIBLE);
							// Copied into a final local so the long-press listener can send this
							// slot's index.
							final int index = j;
							news_items.get(j).setOnClickListener(
									new View.OnClickListener() {

										@Override
										public void onClick(View v) {
											try {
												Intent intent = new Intent(
														context,
														GoloNewsActivity.class);
												// Tapping a slot opens GoloNewsActivity with a
												// one-item array built from that entry; news_id and
												// news_group_id are sent empty and public_id falls
												// back to the room id. getString throws when note,
												// content_url, pic_url or article_url is missing,
												// and then nothing opens.
												JSONArray news_array = new JSONArray();
												final JSONObject news_obj = new JSONObject();
												news_obj.put("news_id", "");
												news_obj.put("title",
														news.getString("title"));
												news_obj.put("note",
														news.getString("note"));
												news_obj.put(
														"content_url",
														news.getString("content_url"));
												news_obj.put("pic_url",
														news.getString("pic_url"));
												news_obj.put("article_url",
														news.getString("article_url"));
												news_obj.put("created",
														news.getLong("created"));
												news_obj.put("news_group_id", "");
												news_obj.put(
														"public_id",
														news.has("public_id") ? news
																.getString("public_id")
																: message.getRoomId());
												news_array.put(news_obj);
												intent.putExtra("news",
														news_array.toString());
												context.startActivity(intent);
											} catch (JSONException e) {
												e.printStackTrace();
											}
										}
									});
							// Long press sends the slot index, so the menu acts on one article of
							// the message.
							news_items.get(j).setOnLongClickListener(
									new View.OnLongClickListener() {

										@Override
										public boolean onLongClick(View v) {
											showNewsMenuDialog(context, position,
													index);
											return true;
										}
									});
						} else {
							news_items.get(j).setVisibility(View.GONE);
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				break;

			case TYPE__IN_MILESTONE:
				// Milestone rows repeat the lanetrack test before binding, so the button state
				// matches this message whichever branch supplied the holder.
				if (message.getContentJsonObject().has("lanetrack")) {
					mile_holder.btnDetail.setVisibility(View.GONE);
				} else {
					mile_holder.btnDetail.setVisibility(View.VISIBLE);
				}
				bindChatView(mile_holder, message, position);// 绑定公共view
				bindMilestoneView(mile_holder.text, mile_holder.btnDetail,
						message, position);
				break;
			case TYPE__OUT_MILESTONE:
				if (message.getContentJsonObject().has("lanetrack")) {
					mile_holder_out.btnDetail.setVisibility(View.GONE);
				} else {
					mile_holder_out.btnDetail.setVisibility(View.VISIBLE);
				}
				bindChatView(mile_holder_out, message, position);// 绑定公共view
				bindMilestoneView(mile_holder_out.text, mile_holder_out.btnDetail,
						message, position);
				break;
			case TYPE__IN_FACE:
				bindChatView(face_holder, message, position);// 绑定公共view
				bindFaceView(face_holder.image, message, position);
				break;
			case TYPE__OUT_FACE:
				bindChatView(face_holder_out, message, position);// 绑定公共view
				bindFaceView(face_holder_out.image, message, position);
				break;
			case TYPE__IN_ACTIVITY:
				// Activity rows pass the pay button too; bindActivityView decides whether it
				// shows.
				bindChatView(activity_holder, message, position);// 绑定公共view
				bindActivityView(activity_holder.text,
						activity_holder.btnDetail,activity_holder.pay, message, position);
				break;
			case TYPE__OUT_ACTIVITY:
				bindChatView(activity_holder_out, message, position);// 绑定公共view
				bindActivityView(activity_holder_out.text,
						activity_holder_out.btnDetail,activity_holder_out.pay, message,
						position);
				break;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return view;
	}

	/**
	 * 绑定公共控件
	 */
	protected void bindChatHolder(ViewHolder holder, View view) {
		// Looks up the widgets shared by chat bubbles. A layout lacking one of these ids leaves
		// that field null; setVisibility skips nulls, and bindChatView checks nickname and head
		// for null in some places.
		holder.head = (DiversifyImageView) view.findViewById(R.id.chat_item_head);
		holder.leader = (ImageView) view.findViewById(R.id.chat_item_head_leader);
		holder.time = (TextView) view.findViewById(R.id.chat_item_time);
		holder.nickname = (TextView) view.findViewById(R.id.chat_item_nickname);
		holder.carLogo = (ImageView) view.findViewById(R.id.chat_item_carlogo);
		holder.chat_item_carlogo_text = (TextView) view
				.findViewById(R.id.chat_item_carlogo_text);
		holder.progress = (GoloProgress) view.findViewById(R.id.chat_item_progress);
		holder.error = (ImageView) view.findViewById(R.id.chat_item_error);
		holder.content = view.findViewById(R.id.chat_content);
	}

	/**
	 * 绑定公共内容
	 */
	protected void bindChatView(ViewHolder holder, final ChatMessage message,
			final int position) {
		// 消息发送的时间显示逻辑：与上一条消息相差5分钟之内的不显示时间
		setVisibility(
				holder.time,
				position == 0
						|| Math.abs(message.getTime()
								- list.get(position - 1).getTime()) > 300000);

		// 发送中的消息显示转轮，发送失败的消息显示错误标记
		setVisibility(holder.progress,
				message.getStatus().equals(ChatMessage.STATUS.init.name()));
		// Progress shows while the status equals the name of STATUS.init, the error mark when it
		// equals STATUS.failed; a null status throws, which getView logs.
		setVisibility(holder.error,
				message.getStatus().equals(ChatMessage.STATUS.failed.name()));

		// The speaker id picks how avatar and name are filled: one of the two fixed system ids, a
		// group member, or a one-to-one peer.
		String id = message.getSpeakerId();

		// 判断消息主体
		if (MessageParameters.GOLO_GROUP.equals(id)) {
			// System senders get a fixed drawable as background with the image cleared; their
			// nickname and car fields are left as they were.
			holder.head.getHead().setImageDrawable(null);
			holder.head.getHead().setBackgroundResource(R.drawable.golo_group);
		} else if (MessageParameters.GOLO_NEWS.equals(id)) {
			// Golo新闻的相关的公共消息
			holder.head.getHead().setImageDrawable(null);
			holder.head.getHead().setBackgroundResource(R.drawable.golo_news);
		} else {
			// 正常的普通消息
			// 设置默认头像
			if (holder.head != null) {
				// The default avatar is set first so a recycled row never shows the previous
				// speaker's face while the new one loads or when none is found.
				holder.head
						.getHead()
						.setImageResource(com.renvenix.golo3.map.R.drawable.square_default_head);
			}
			NewMemberEntity member = null;
			// Group rooms: the member comes from the cache, else from chatInterface, and the
			// result is cached even when null.
			if (message.getRoomType().equals(MessageParameters.Type.group.name())) {
				// 群聊先从MAP里面查找成员，没有再查询
				member = member_list.get(message.getSpeakerId());
				if (member == null) {
					member = chatInterface.queryMemberWithDelete(
							message.getRoomId(), message.getSpeakerId());
					member_list.put(message.getSpeakerId(), member);
				}
				if (member != null) {
					// 角色按位判断：1 技师，2 门店，16 专家
					try {
						if (member.getRole() != null) {
							// Role is a bit set tested in priority order 1, 2, 16. For example "3"
							// has bit 1 and shows the technician sign, "18" lacks bit 1 but has
							// bit 2 and shows the shop sign, "16" shows the expert sign and "4"
							// hides the mark. A non-numeric role hides it through the catch.
							if ((Integer.parseInt(member.getRole()) & 1) == 1) {
								holder.head
										.setStatusImageResource(R.drawable.im_tech_sign);
							} else if ((Integer.parseInt(member.getRole()) & 2) == 2) {
								holder.head
										.setStatusImageResource(R.drawable.shop_sign);
							} else if ((Integer.parseInt(member.getRole()) & 16) == 16) {
								holder.head
										.setStatusImageResource(R.drawable.expert_artificer_logo);
							} else if (holder.head != null) {
								holder.head.setStatusGone();
							}
						} else if (holder.head != null) {
							holder.head.setStatusGone();
						}
					} catch (NumberFormatException e) {
						e.printStackTrace();
						if (holder.head != null) {
							holder.head.setStatusGone();
						}
					}

					// Null, empty, a single space and the text "null" all count as no name, which
					// hides the nickname and also skips the @-mention long press.
					if (member.getName() == null
							|| "".equals(member.getName())
							|| " ".equals(member.getName())
							|| "null".equals(member.getName())) {
						if (holder.nickname != null) {
							holder.nickname.setVisibility(View.GONE);
						}
					} else {
						if (holder.nickname != null) {
							holder.nickname.setVisibility(View.VISIBLE);
						}
						// For any group type but 2, the current user's own messages show the
						// nickname cached by UserInfoManager, others the member name, and the
						// leader mark hides. For type 2 the member name shows and the leader mark
						// appears only on the group leader's messages. With no group known for the
						// room neither branch runs.
						if (MessageContent.getGroup(message.getRoomId()) != null
								&& MessageContent.getGroup(message.getRoomId())
										.getType() != 2) {

							if (message
									.getSpeakerId()
									.equals(Singlton.getInstance(
											UserInfoManager.class).getUserId())) {
								// 自己发的消息直接使用自己信息的缓存，而不是群成员信息(防止修改个人资料后，消息显示还是原来的)
								if (holder.nickname != null) {
									holder.nickname.setText(Singlton.getInstance(
											UserInfoManager.class).getNickname());
								}
							} else {
								if (holder.nickname != null) {
									holder.nickname.setText(member.getName());
								}
							}
							holder.leader.setVisibility(View.GONE);
						} else if (MessageContent.getGroup(message.getRoomId()) != null
								&& MessageContent.getGroup(message.getRoomId())
										.getType() == 2) {
							// 群类型为2时，群主显示群主标记
							if (message
									.getSpeakerId()
									.equals(MessageContent.getGroup(
											message.getRoomId()).getLeader())) {
								holder.leader.setVisibility(View.VISIBLE);
							} else {
								holder.leader.setVisibility(View.GONE);
							}
							if (holder.nickname != null) {
								holder.nickname.setText(member.getName());
							}
						}

						// Long press on the avatar asks the handler, through code 10017, to insert
						// "@name " with a trailing space.
						setHeadLongClick(holder.head.getHead(), member.getName());
					}

					// 有车标地址时显示车名
					if (member.getCar_url() == null
							|| "".equals(member.getCar_url())
							|| " ".equals(member.getCar_url())
							|| "null".equals(member.getCar_url())) {
						// The car logo image stays hidden in both cases; only the car name text
						// shows, and only when car_url passes the same four-value test as the
						// name.
						holder.carLogo.setVisibility(View.GONE);
						holder.chat_item_carlogo_text.setVisibility(View.GONE);
					} else {
						holder.carLogo.setVisibility(View.GONE);
						holder.chat_item_carlogo_text.setVisibility(View.VISIBLE);
						holder.chat_item_carlogo_text.setText(member.getCar_name());
					}

					// 开始设置头像显示
					if (id.equals(Singlton.getInstance(UserInfoManager.class)
							.getUserId())) {
						// Own messages use selfHead from construction, not the member record, so a
						// changed avatar shows only in a new adapter.
						holder.head.getHead().setImageDrawable(null);
						if (selfHead == null) {
							holder.head
									.getHead()
									.setImageResource(
											com.renvenix.golo3.map.R.drawable.square_default_head);
						} else {
							GoloApplication.getFinalBitmap().display(
									holder.head.getHead(), selfHead, bitmapDisplayConfigHead);
						}
					} else if (member.getFace() == null
							|| " ".equals(member.getFace())) {
						// A null face or a single space shows the default avatar; anything else is
						// handed to the loader.
						holder.head
								.getHead()
								.setImageResource(com.renvenix.golo3.map.R.drawable.square_default_head);
					} else {
						GoloApplication.getFinalBitmap().display(
								holder.head.getHead(), member.getFace(), bitmapDisplayConfigHead);
					}
				} else {
					// No member record at all: hide the name and show the default avatar.
					if (holder.nickname != null) {
						holder.nickname.setVisibility(View.GONE);
					}
					holder.head
							.getHead()
							.setImageResource(com.renvenix.golo3.map.R.drawable.square_default_head);
				}
			} else {
				// One-to-one room: names and car info are never shown.
				if (holder.nickname != null) {
					holder.nickname.setVisibility(View.GONE);
				}
				holder.carLogo.setVisibility(View.GONE);
				holder.chat_item_carlogo_text.setVisibility(View.GONE);
				if (id.equals(Singlton.getInstance(UserInfoManager.class)
						.getUserId())) {
					// The own avatar is read from UserInfoManager on every bind, so it follows
					// profile changes, unlike the group case.
					String user_head = Singlton.getInstance(UserInfoManager.class)
							.getUserFace(1);
					if (user_head != null && !"".equals(user_head)
							&& !"null".equals(user_head)) {
						GoloApplication.getFinalBitmap().display(
								holder.head.getHead(), user_head, bitmapDisplayConfigHead);
					} else {
						holder.head
								.getHead()
								.setImageResource(
										com.renvenix.golo3.map.R.drawable.square_default_head);
					}
				} else {
					// First bind for this peer: look it up in the roster and cache its URL, or an
					// empty string when the entry has no face. With no roster entry nothing is
					// cached, the lookup repeats next time, and the default avatar set above
					// stays.
					if (head_list.get(id) == null) {
						RosterEntity entity = MessageContent.getRoster(id);
						if (entity != null) {
							if (entity.getFace_url() != null
									&& !"".equals(entity.getFace_url())) {
								head_list.put(id, entity.getFace_url());
								GoloApplication.getFinalBitmap().display(
										holder.head.getHead(), head_list.get(id), bitmapDisplayConfigHead);
							} else {
								holder.head
										.getHead()
										.setImageResource(
												com.renvenix.golo3.map.R.drawable.square_default_head);
								head_list.put(id, "");
							}
						}
					} else if (head_list.get(id) != null
							&& !"".equals(head_list.get(id))
							&& !"null".equals(head_list.get(id))) {
						// Cached URL: load it, unless it is empty or "null", in which case show
						// the default avatar.
						GoloApplication.getFinalBitmap().display(
								holder.head.getHead(), head_list.get(id), bitmapDisplayConfigHead);
					} else {
						holder.head
								.getHead()
								.setImageResource(
										com.renvenix.golo3.map.R.drawable.square_default_head);
					}
				}
			}

		}

		// Avatar tap. It reads list.get(position) when tapped, so it acts on whatever message sits
		// at that index then; taps on the group system id do nothing.
		holder.head.getHead().setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				if (!list.get(position).getSpeakerId()
						.equals(MessageParameters.GOLO_GROUP)) {
					if (list.get(position).getRoomType()
							.equals(MessageParameters.Type.group.name())) {
						// In groups a tap acts only when the speaker is in the member cache.
						if (member_list.get(list.get(position).getSpeakerId()) != null) {
							Intent intent = new Intent();
							// The current user's role must be numeric; bit 1 outside app id "121"
							// opens the technician profile class by name, otherwise
							// InformationAty.
							String role = Singlton
									.getInstance(UserInfoManager.class).getRole();
							int roleInt = Integer.parseInt(role);
							if (!"121".equals(ApplicationConfig.APP_ID)
									&& (roleInt & 1) == 1) {
								intent.setClassName(
										ApplicationConfig.packageName,
										ApplicationConfig
												.getTechnician_Self_Info());
							} else {
								intent.setClass(context,
										InformationAty.class);
							}
							// Own avatar: the seller app opens shop details; any other app opens
							// the profile screen with skip type "0" and the user's id.
							if (list.get(position)
									.getSpeakerId()
									.equals(Singlton.getInstance(
											UserInfoManager.class).getUserId())) {

								if (ApplicationConfig.APP_ID
										.equals(ApplicationConfig.SELLER_APP_ID)) {
									GoloIntentManager.startShopDetailActivity(context);
								} else {
									intent.putExtra("INFOMATION_SKIP_TYPE_KEY",
											"0");
									intent.putExtra(
											"INFOMATION_SKIP_TARGET_KEY", list
													.get(position)
													.getSpeakerId());
									context.startActivity(intent);
								}
							} else {
								// Another member: opens a stranger chat whose roster kind comes
								// from the member's role bits, bit 1 giving ROSTER_VMT, else bit 2
								// giving ROSTER_PUBLIC, else ROSTER_STRANGER. For example role "2"
								// gives ROSTER_PUBLIC. A non-numeric role is logged and nothing
								// opens.
								String roles = MessageContent.ROSTER_STRANGER;
								try {
									if ((Integer
											.parseInt(member_list.get(
													list.get(position)
															.getSpeakerId())
													.getRole()) & 1) == 1) {
										roles = MessageContent.ROSTER_VMT;
									} else if ((Integer.parseInt(member_list
											.get(list.get(position)
													.getSpeakerId()).getRole()) & 2) == 2) {
										roles = MessageContent.ROSTER_PUBLIC;
									}
									new MessageTool()
											.StartStrangerChat(
													context,
													list.get(position)
															.getSpeakerId(),
													member_list
															.get(list.get(
																	position)
																	.getSpeakerId())
															.getName(),
													member_list
															.get(list.get(
																	position)
																	.getSpeakerId())
															.getFace(),
													roles);
								} catch (NumberFormatException e) {
									e.printStackTrace();
								}
							}
						}
					} else {
						// Outside groups only taps on the current user's own avatar open anything;
						// peer avatars do nothing in either branch.
						if (Singlton.getInstance(UserInfoManager.class) != null) {
							String role = Singlton
									.getInstance(UserInfoManager.class).getRole();
							int roleInt = Integer.parseInt(role);
							if (!"121".equals(ApplicationConfig.APP_ID)
									&& (roleInt & 1) == 1) {
								Intent intent = new Intent();
								if (list.get(position)
										.getSpeakerId()
										.equals(Singlton.getInstance(
												UserInfoManager.class)
												.getUserId())) {
									intent.putExtra("INFOMATION_SKIP_TYPE_KEY",
											"0");
									intent.putExtra(
											"INFOMATION_SKIP_TARGET_KEY", list
													.get(position)
													.getSpeakerId());
									intent.setClassName(
											ApplicationConfig.packageName,
											ApplicationConfig
													.getTechnician_Self_Info());
									context.startActivity(intent);
								}
							} else {
								Intent intent = new Intent(context,
										InformationAty.class);
								if (list.get(position)
										.getSpeakerId()
										.equals(Singlton.getInstance(
												UserInfoManager.class)
												.getUserId())) {
									if (ApplicationConfig.APP_ID
											.equals(ApplicationConfig.SELLER_APP_ID)) {
										GoloIntentManager.startShopDetailActivity(context);
									} else {
										intent.putExtra(
												"INFOMATION_SKIP_TYPE_KEY", "0");
										intent.putExtra(
												"INFOMATION_SKIP_TARGET_KEY",
												list.get(position)
														.getSpeakerId());
										context.startActivity(intent);
									}
								}
							}
						}
					}
				}
			}
		});

		// 发送时间显示
		holder.time.setText(DateUtil.formatTimeForOverSeaUser(message.getTime()));

		// 内容设置
		holder.content.setOnClickListener(new ClickListener(position));
		// Long press on the bubble sends code 10002 with the position in arg1; a tap sends code
		// 10001 through ClickListener.
		holder.content.setOnLongClickListener(new View.OnLongClickListener() {

			@Override
			public boolean onLongClick(View arg0) {
				// The handler is null-checked here, unlike in setHeadLongClick.
				if (handler != null) {
					handler.obtainMessage(10002,
							position, 0).sendToTarget();
				}
				return true;
			}
		});
	}

	/**
	 * Binds the @-mention long press; the handler is used without a null check.
	 */
	protected void setHeadLongClick(ImageView head, final String nickname) {
		head.setOnLongClickListener(new View.OnLongClickListener() {

			@Override
			public boolean onLongClick(View arg0) {
				handler.obtainMessage(10017,
						"@" + nickname + " ").sendToTarget();
				return true;
			}
		});
	}

	/**
	 * Tap handler holding the position from bind time; sends code 10001 with the position boxed as
	 * an Integer in obj.
	 */
	class ClickListener implements View.OnClickListener {
		private int position;

		ClickListener(int position) {
			this.position = position;
		}

		@Override
		public void onClick(View view) {
			// Message.obtain takes a pooled message, which sendMessage puts on the handler's
			// queue.
			Message msg = Message.obtain();
			view.getId();
			msg.what = 10001;
			msg.obj = position;
			ChatMessageAdapter.this.handler.sendMessage(msg);
		}
	}

	/**
	 * Fills a text bubble: face codes become inline images, group system hints get link spans, and
	 * the user's font size is applied.
	 */
	protected void bindTextView(TextView holder, ChatMessage message,
			final int position) {
		try {
			// The type is computed again so the text long press is added only to real text rows.
			int type = getItemViewType(position);
			if ((type == TYPE_IN_TEXT || type == TYPE_OUT_TEXT) && holder != null) {
				holder.setOnLongClickListener(new View.OnLongClickListener() {

					@Override
					public boolean onLongClick(View arg0) {
						if (handler != null) {
							try {
								handler.obtainMessage(
										10002,
										position, 0).sendToTarget();
							} catch (NullPointerException e) {
								e.printStackTrace();
							}

						}
						return true;
					}
				});
			}

			// Emoticons are sized from the view's current text size, before setTextSize below
			// changes it, so they match the size from the layout or the last bind.
			SpannableStringBuilder sb = FaceProvider.toSpannableString(ApplicationConfig.context, message.getText(),holder.getTextSize());
			// GOLO_GROUP 的提示消息，处理超链接
			if (MessageParameters.GOLO_GROUP.equals(message.getSpeakerId())) {
				// For GOLO_GROUP hints with groupFlag "1", span offsets are found in the
				// golo_group_hint2 string but set on sb, built from the message text, so the text
				// must match that string at those offsets. A missing substring gives -1 and
				// setSpan throws, which getView's outer catch logs.
				String msg = context.getString(R.string.golo_group_hint2);
				String language = LanguageUtils.getLanguage();
				if (message.groupFlag.equals("1")) {
					if (language != null
							&& language.equals("zh")) {
						// Each URL span covers exactly the length of its URL literal, 23 and 20
						// characters.
						int a = msg.indexOf("http://shop-one.example");
						int b = msg.indexOf("http://shop2.example");
						sb.setSpan(
								new URLSpan("http://shop-one.example"),
								a,
								a + 23,
								Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
						sb.setSpan(
								new URLSpan("http://shop2.example"),
								b,
								b + 20,
								Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
						View.OnClickListener click = new View.OnClickListener() {
							@Override
							public void onClick(View v) {
							}
						};
						sb.setSpan(
								new Clickable(click),
								msg.lastIndexOf("\u63a5"),
								msg.lastIndexOf("\u63a5")
										+ 4,
								Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
					} else {
						int a = msg.indexOf("http://shop-one.example");
						int b = msg.indexOf("http://shop2.example");
						sb.setSpan(
								new URLSpan("http://shop-one.example"),
								a,
								a + 23,
								Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
						sb.setSpan(
								new URLSpan("http://shop2.example"),
								b,
								b + 20,
								Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
						View.OnClickListener click = new View.OnClickListener() {
							@Override
							public void onClick(View v) {
							}
						};
						// 18 is the length of "activate connector", so the span covers that phrase
						// exactly.
						int indexActivate = msg.indexOf("activate connector");
						sb.setSpan(new Clickable(click), indexActivate,
								indexActivate + 18,
								Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
					}
					// LinkMovementMethod lets the spans receive taps; without it a URLSpan is only
					// drawn.
					holder.setMovementMethod(LinkMovementMethod.getInstance());
				}
			}
			holder.setTextSize(TypedValue.COMPLEX_UNIT_SP, text_size);
			holder.setText(sb);

			// Only rows whose groupFlag isn't "1" get the bubble tap; groupFlag must be non-null
			// here, else the NullPointerException is caught and logged after the text is already
			// set.
			if (!message.groupFlag.equals("1")) {
				holder.setOnClickListener(new ClickListener(position));
			}
		} catch (NullPointerException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Voice rows: the text shows the message text, the flag marks unplayed messages, and the
	 * image's AnimationDrawable loops while the message is playing.
	 */
	protected void bindVoiceView(TextView text, ImageView image,
			ImageView flag, ChatMessage message, int position) {
		try {
			text.setText(message.getText());
			setVisibility(flag, !message.getHasPlayed() ? true : false);
			AnimationDrawable anim = (AnimationDrawable) image.getDrawable();
			if (anim != null) {
				if (message.isPlaying()) {
					anim.setOneShot(false);
					anim.start();
				} else {
					// Stopping and selecting frame 0 resets a recycled row that was animating for
					// another message.
					anim.stop();
					anim.selectDrawable(0);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Type 6 shows a file card with icon, name and a fixed 68 dp bubble; other media show an
	 * image. Layout params and background are reset in both branches because a recycled row may
	 * have shown the other variant.
	 */
	protected void bindMediaView(View mediaLayout, ImageView image,
			TextView file_name, ChatMessage message, int position,
			boolean isOut) {
		switch (message.getType()) {
		case 6:
			image.setVisibility(View.GONE);
			((ImageView) mediaLayout.findViewById(R.id.chat_item_other_file))
					.setVisibility(View.VISIBLE);
			// WindowUtils.dip2px turns 68 dp into pixels for the fixed height.
			LinearLayout.LayoutParams fl = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.WRAP_CONTENT, WindowUtils.dip2px(68.0f));
			mediaLayout.setLayoutParams(fl);
			if (message.getName() == null || "".equals(message.getName())
					|| "null".equals(message.getName())) {
				file_name.setText("");
			} else {
				file_name.setText(message.getName());
			}
			// The bubble background follows the side: the out drawable for the user's own
			// messages, the in drawable otherwise.
			if (isOut) {
				mediaLayout
						.setBackgroundResource(R.drawable.chat_activity_list_item_out);
			} else {
				mediaLayout
						.setBackgroundResource(R.drawable.chat_activity_list_item_in);
			}
			break;

		default:
			try {
				((ImageView) mediaLayout.findViewById(R.id.chat_item_other_file))
						.setVisibility(View.GONE);
				file_name.setText("");
				// 加载图片，设置图片
				LinearLayout.LayoutParams fl1 = new LinearLayout.LayoutParams(
						LinearLayout.LayoutParams.WRAP_CONTENT,
						LinearLayout.LayoutParams.WRAP_CONTENT);
				mediaLayout.setLayoutParams(fl1);
				// Resource 0 removes the bubble background so only the picture shows.
				mediaLayout.setBackgroundResource(0);
				if (image != null) {
					// The image must be a CornerImage for the cast; 0.3 is passed as both limits
					// to setLimitLength.
					image.setVisibility(View.VISIBLE);
					((CornerImage) image).setLimitLength(0.3f, 0.3f);
					// Outgoing images prefer the thumbnail and fall back to the path; incoming
					// ones load the URL when the text is "face", else the thumbnail.
					if (isOut) {
						if (message.getThumb() != null) {
							finalBitmap.display(image, message.getThumb(), bitmapDisplayConfigPic);
						} else {
							finalBitmap.display(image, message.getPath(), bitmapDisplayConfigPic);
						}

					} else {
						if (message.getText() != null
								&& "face".equals(message.getText())) {
							finalBitmap.display(image, message.getURL(), bitmapDisplayConfigPic);
						} else {
							finalBitmap.display(image, message.getThumb(), bitmapDisplayConfigPic);
						}
					}
					image.requestLayout();
				}
			} catch (NullPointerException e) {
				e.printStackTrace();
			}

			break;
		}
	}

	/**
	 * Contact card: avatar from the thumb path or the default, the card's nickname, and a role
	 * mark where bit 1 shows the technician sign and bit 16 the expert sign; bit 2 has no mark
	 * here. For example roles "17" shows the technician sign. A non-numeric roles value throws and
	 * getView logs it.
	 */
	protected void bindCardView(DiversifyImageView cardImage, TextView text,
			ChatMessage message, int position) {
		if (message.getThumbPath() != null
				&& !"".equals(message.getThumbPath())) {
			GoloApplication.getFinalBitmap().display(
					cardImage.getHead(), message.getThumbPath(), bitmapDisplayConfigHead);
		} else {
			cardImage.getHead().setImageResource(com.renvenix.golo3.map.R.drawable.square_default_head);
		}
		text.setText(message.getNickName());

		// 设置符号
		if (message.getContentJsonObject().has("roles")) {
			if ((Integer.parseInt(message.getRoles()) & 1) == 1) {
				cardImage.setStatusImageResource(R.drawable.im_tech_sign);
			} else if ((Integer.parseInt(message.getRoles()) & 16) == 16) {
				cardImage.setStatusImageResource(R.drawable.expert_artificer_logo);
			} else {
				cardImage.setStatusGone();
			}
		} else {
			cardImage.setStatusGone();
		}
	}

	/**
	 * Location rows show the text cut with an ellipsis at a width of widthPixels × 0.2969 × 1.9,
	 * about 56% of the screen; for example 1080 px gives about 609 px. Empty or null text shows
	 * nothing.
	 */
	protected void bindMapView(TextView holder, ChatMessage message,
			final int position) {
		CharSequence content = "";
		if (message.getText() != null && !message.getText().equals("")) {
			content = TextUtils
					.ellipsize(
							message.getText(),
							holder.getPaint(),
							context.getResources()
									.getDisplayMetrics().widthPixels
									* 0.2969f * 1.9f,
							TextUtils.TruncateAt.END);
		}
		holder.setText(content);
	}

	/**
	 * Milestone text at the user's font size. Only itinerary content changes the button label:
	 * type "2" reads check_footprints and any other type see_details; otherwise the label is left
	 * as the view last had it.
	 */
	protected void bindMilestoneView(TextView text, Button btnDetail,
			ChatMessage message, final int position) {
		text.setTextSize(TypedValue.COMPLEX_UNIT_SP, text_size);
		text.setText(message.getText());
		// itinerary 类型为2时显示查看足迹
		JSONObject contetObj = message.getContentJsonObject();
		if (contetObj.has("itinerary")) {
			try {
				JSONObject contentObj = contetObj.getJSONObject("itinerary");
				if (contentObj.getString("type").equals("2")) {
					btnDetail.setText(context.getString(R.string.check_footprints));
				} else {
					btnDetail.setText(context.getString(R.string.see_details));
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Activity-style rows: the detail button is first shown with no listener and the pay button
	 * hidden, because a recycled row may carry another message's listener or state. The first
	 * matching key, in this order, sets the label and any action.
	 */
	protected void bindActivityView(TextView text, Button btnDetail,
			Button pay, final ChatMessage message, final int position) {
		text.setTextSize(TypedValue.COMPLEX_UNIT_SP, text_size);
		text.setText(message.getText());
		// 1.代表是活动
		final JSONObject object = message.getContentJsonObject();
		btnDetail.setVisibility(View.VISIBLE);
		btnDetail.setOnClickListener(null);
		pay.setVisibility(View.GONE);
		// The first seven keys only set labels; their button has no action, as its listener was
		// cleared above.
		if (object.has("activity")) {
			btnDetail.setText(context.getString(R.string.check_activity));
		}
		// 2.代表是评估检查
		else if (object.has("check_appraisal")) {
			btnDetail.setText(context.getString(R.string.check_appraisal));
		}
		// 3.诊断报告
		else if (object.has("check_report")) {
			btnDetail.setText(context.getString(R.string.look_diag_report));
		}
		// 4.服务包
		else if (object.has("package_services")) {
			try {
				JSONObject pakage = object.getJSONObject("package_services");
				String type = pakage.getString("type");
				if (type.equals("1")) {
					btnDetail.setText(context.getString(R.string.check_sell));
				} else if (type.equals("2")) {
					btnDetail.setText(context.getString(R.string.check_service));
				} else {
					btnDetail.setText(context.getString(R.string.check_package));
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		// 5.车友会
		else if (object.has("group_id")) {
			btnDetail.setText(context.getString(R.string.check_car_group));
		}
		// 6.升级
		else if (object.has("upgrade")) {
			btnDetail.setText(context.getString(R.string.upgrade_now));
		}
		// 7.诊断预约
		else if (object.has("reservation_diag")) {
			btnDetail.setText(context.getString(R.string.launch_now));
			// The reservation button hides when the message is more than 3600000 ms old or was
			// sent by the current user. For example a message at 10000000 checked at 13700000 is
			// 3700000 old and hides. It also hides once the reservation object has "isRead".
			if (System.currentTimeMillis() - (long) message.getTime() > 3600 * 1000
					|| message
							.getSpeakerId()
							.equals(Singlton.getInstance(UserInfoManager.class)
									.getUserId())) {
				btnDetail.setVisibility(View.GONE);
			}
			try {
				JSONObject lanetrack = object.getJSONObject("reservation_diag");
				if (lanetrack.has("isRead")) {
					// 已读的不再显示按钮
					btnDetail.setVisibility(View.GONE);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		// 8.行程报告分享
		else if (object.has("trip_report")) {
			btnDetail.setText(context.getString(R.string.look_diag_report));
			// Trip and reminder shares both open TripReportActivity with share set, type 5 here
			// and 4 below; optString and optInt give "" or 0 for missing keys, so a sparse object
			// still opens the screen.
			btnDetail.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View arg0) {
					try {
						JSONObject object = message.getContentJsonObject()
								.getJSONObject("trip_report");
						Intent intent = new Intent(context,
								TripReportActivity.class);
						intent.putExtra("date", object.optString("month"));
						intent.putExtra("sn", object.optString("serialNo"));
						intent.putExtra("group_id", object.optString("group_id"));
						intent.putExtra("pageIndex", object.optInt("pageIndex"));
						intent.putExtra("text", message.getText());
						intent.putExtra("type", 5);
						intent.putExtra("share", true);
						context.startActivity(intent);
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			});
		}
		// 9.养护提醒分享
		else if (object.has("remind_share")) {
			btnDetail.setText(context.getString(R.string.look_diag_report));
			btnDetail.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View arg0) {
					try {
						JSONObject obj = message.getContentJsonObject()
								.getJSONObject("remind_share");
						Intent intent = new Intent(context,
								TripReportActivity.class);
						intent.putExtra("date", obj.optString("month"));
						intent.putExtra("group_id", obj.optString("group_id"));
						intent.putExtra("pageIndex", obj.optInt("pageIndex"));
						intent.putExtra("text", message.getText());
						intent.putExtra("type", 4);
						intent.putExtra("share", true);
						context.startActivity(intent);

					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			});

		}

		// 10.月费报告
		else if (object.has("mon_exp_rep")) {
			btnDetail.setText(context.getString(R.string.look_diag_report));
			// The monthly report needs all five keys; a missing one makes getString throw, so
			// nothing opens. The report id is passed under "rportid".
			btnDetail.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View arg0) {
					try {
						JSONObject obj = message.getContentJsonObject()
								.getJSONObject("mon_exp_rep");
						Intent expense = new Intent(context,
								ExpenseReportActivity.class);
						expense.putExtra("mine_car_id", obj.getString("mine_car_id"));
						expense.putExtra("rportid", obj.getString("report_id"));
						expense.putExtra("text", message.getText());
						expense.putExtra("userId", obj.getString("userId"));
						expense.putExtra("report_year",
								obj.getString("report_year"));
						expense.putExtra("report_month",
								obj.getString("report_month"));
						expense.putExtra("share", true);
						context.startActivity(expense);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			});
		}

		else if (object.has("posts")) {

			// 11.帖子
			btnDetail.setText(context.getString(R.string.check_posts));
			// Posts open a web view with the post url and the message text as title;
			// MessageActivity.isJumpToSeeReport is set only after the start call returns.
			btnDetail.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					try {
						JSONObject send = message.getContentJsonObject()
								.getJSONObject("posts");
						WebViewEntity to = new WebViewEntity();
						to.setUrl(send.getString("url"));
						to.setTitle(message.getText());
						to.setShare(true);
						to.setFavorite(true);
						GoloIntentManager.startWebView(context, to);
						MessageActivity.isJumpToSeeReport = true;
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			});
		} else if (object.has("order")) {
			try {
				// The order type is parsed with Integer.valueOf; a non-numeric type throws
				// NumberFormatException, which this catch doesn't cover, so getView logs it.
				switch (Integer.valueOf(object.getJSONObject("order").getString(
						"type"))) {
				// Type 2 shows only the pay button, until the order has "isRead", which the order
				// listener writes when the order is no longer pending.
				case 2:
					// 提交了订单，但是还需要支付
					if (object.getJSONObject("order").has("isRead")) {
						pay.setVisibility(View.GONE);
					} else {
						pay.setVisibility(View.VISIBLE);
					}

					btnDetail.setVisibility(View.GONE);
					pay.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							try {
								// pay_position is stored before the request so the order listener
								// can find this message again; that listener also closes the
								// progress dialog.
								pay_position = position;
								GoloProgressDialog.showProgressDialog(context,
										com.renvenix.golo3.map.R.string.string_loading);
								logic.getDetailAndGoSomeWhere(
										object.getJSONObject("order")
												.getString("id"), null, null);
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}
					});

					break;

				// Type 6 shows both buttons, except that pay hides once "isRead" is set or in app
				// id "142".
				case 6:
					btnDetail.setVisibility(View.VISIBLE);
					btnDetail.setText(context.getString(R.string.check_detail));
					pay.setVisibility(View.GONE);

					// 订单已读则不显示支付按钮
					if (object.getJSONObject("order").has("isRead")) {
						pay.setVisibility(View.GONE);
					} else {
						// 应用 142 不显示支付按钮
						if (!"142".equals(ApplicationConfig.APP_ID)) {
							pay.setVisibility(View.VISIBLE);
						}
					}

					btnDetail.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							try {
								if (!"142".equals(ApplicationConfig.APP_ID)) {
									// Outside app "142" the detail tap opens a chat with the
									// order's tech_id, passed as both id and name; in "142" it
									// opens the fast-help class by name with the order id and
									// type.
									MessageTool.StartChat(
											context,
											object.getJSONObject("order")
													.getString("tech_id"),
											object.getJSONObject("order")
													.getString("tech_id"),
											MessageContent.ROSTER_VMT, false, 1);
								} else {
									Intent intent = new Intent();
									intent.setClassName(
											ApplicationConfig.packageName,
											ApplicationConfig.getGoloTechnicianFastHelp());
									intent.putExtra("order_id", object
											.getJSONObject("order").getString("id"));
									intent.putExtra("type", object
											.getJSONObject("order").getString("type"));
									context.startActivity(intent);
								}
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}
					});

					pay.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							try {
								pay_position = position;
								GoloProgressDialog.showProgressDialog(context,
										com.renvenix.golo3.map.R.string.string_loading);
								logic.getDetailAndGoSomeWhere(
										object.getJSONObject("order")
												.getString("id"), null, null);
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}
					});
					break;

				// Type 7 shows only the detail button.
				case 7:
					btnDetail.setVisibility(View.VISIBLE);
					btnDetail.setText(context.getString(R.string.check_detail));
					pay.setVisibility(View.GONE);

					btnDetail.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							if (!"142".equals(ApplicationConfig.APP_ID)) {
								// A JSON failure leaves the bundle partly filled, but the scan
								// screen still opens with it.
								Bundle bundle = new Bundle();
								try {
									bundle.putString("id",
											object.getJSONObject("order")
													.getString("id"));
									bundle.putString("tech_id",
											object.getJSONObject("order")
													.getString("tech_id"));
								} catch (JSONException e) {
									e.printStackTrace();
								}
								final Intent intent = new Intent(context,
										QRScanActivity.class);
								intent.putExtra("CHECK_VMT", "CHECK_VMT");
								intent.putExtra("bundle", bundle);
								// FLAG_ACTIVITY_NEW_TASK lets the start work from a context that
								// isn't an activity.
								intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
								context.startActivity(intent);
							} else {
								try {
									Intent intent = new Intent();
									intent.setClassName(
											ApplicationConfig.packageName,
											ApplicationConfig.getGoloTechnicianFastHelp());
									intent.putExtra("order_id", object
											.getJSONObject("order")
											.getString("id"));
									intent.putExtra("type", object
											.getJSONObject("order")
											.getString("type"));
									context.startActivity(intent);
								} catch (JSONException e) {
									e.printStackTrace();
								}
							}
						}
					});
					break;

				// Any other order type hides both buttons.
				default:
					btnDetail.setVisibility(View.GONE);
					pay.setVisibility(View.GONE);
					break;
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}

		} else if (object.has("red_trans")) {
			// Red transfer: the detail tap builds a TransRed from the message and opens
			// RedTransDetailActivity. remark, trade_no, created, other_accounts and amount are
			// read with getString, which throws on a missing key, so one missing field stops the
			// tap.
			btnDetail.setVisibility(View.VISIBLE);
			btnDetail.setText(context
					.getString(R.string.look_detail));
			btnDetail.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					try {
						JSONObject transtent = object.getJSONObject("red_trans");
						Intent intent_detail = new Intent();
						intent_detail.setClass(context,
								RedTransDetailActivity.class);
						TransRed transRed = new TransRed();
						// The remark is copied only when it is not empty.
						if (!StringUtils.isEmpty(transtent.getString("remark"))) {
							transRed.setComment(transtent.getString("remark"));
						}

						if (transtent.getString("trade_no") != null) {
							transRed.setTranscode(transtent.getString("trade_no"));
						}

						if (transtent.getString("created") != null) {
							transRed.setTansDate(transtent.getString("created"));
						}

						if (transtent.getString("other_accounts") != null) {
							transRed.setTargetName(transtent
									.getString("other_accounts"));
						}

						if (transtent.getString("amount") != null) {
							transRed.setAmount(transtent.getString("amount"));
						}

						// Writes trans_type_key in trans_type_pref before starting: 1 when type is
						// missing or "0", 2 for any other value, so "1" gives 2.
						if (transtent.has("type")) {
							if (transtent.getString("type") != null) {
								if ("0".equals(transtent.getString("type"))) {
									PreferenceHelper.write(context,
											"trans_type_pref",
											"trans_type_key", 1);
								} else {
									PreferenceHelper.write(context,
											"trans_type_pref",
											"trans_type_key", 2);
								}
							} else {
								PreferenceHelper.write(context,
										"trans_type_pref",
										"trans_type_key", 1);
							}
						} else {
							PreferenceHelper.write(
									context,
									"trans_type_pref",
									"trans_type_key", 1);
						}

						intent_detail.putExtra("transred", transRed);
						intent_detail.putExtra("from_message",
								"RedTransferAccountsRealActivity");
						// The extra "from" is added only for the current user's own transfers.
						if (message
								.getSpeakerId()
								.equals(Singlton.getInstance(
										UserInfoManager.class).getUserId())) {
							intent_detail.putExtra("from",
									"RedTransferAccountsRealActivity");
						}
						intent_detail.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						context.startActivity(intent_detail);
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			});

		}
	}

	/**
	 * Face rows map the "face" name to a drawable id through FaceProvider; on API 15 and later the
	 * high-density variant is loaded whatever the screen density. Any failure is only logged.
	 */
	@SuppressLint("NewApi")
	protected void bindFaceView(ImageView image, ChatMessage message, int position) {
		try {
			String name = message.getContentJsonObject().getString("face");
			if (name != null) {
				int id = FaceProvider.getPicFaceId(name);
				if (Build.VERSION.SDK_INT >= 15) {
					Drawable drawable = context.getResources()
							.getDrawableForDensity(id, DisplayMetrics.DENSITY_HIGH);
					image.setImageDrawable(drawable);
				} else {
					image.setImageResource(id);
				}
			}
		} catch (Exception e) {
			LogUtilMsg.e("ChatMessageAdapter", "bind face view failed");
		}
	}

	/**
	 * Shows with VISIBLE or hides with GONE and ignores a null view, so callers can pass holder
	 * fields their layout lacks.
	 */
	protected void setVisibility(View view, boolean visit) {
		if (view != null) {
			if (visit) {
				view.setVisibility(View.VISIBLE);
			} else {
				view.setVisibility(View.GONE);
			}
		}
	}

	/**
	 * Widgets shared by chat bubbles, filled by bindChatHolder; notification, news and history
	 * rows leave them null.
	 */
	static class ViewHolder {
		TextView time;// 消息发送时间
		DiversifyImageView head;
		ImageView error;
		TextView nickname;
		GoloProgress progress;
		View content;// 聊天气泡的布局 包括图像 文字
		ImageView carLogo;
		TextView chat_item_carlogo_text;
		ImageView leader;
	}

	/**
	 * Type-specific holders add their own widgets; instanceof on these classes is how getView's
	 * recycling branch checks a reused view.
	 */
	class TextViewHolder extends ViewHolder {
		TextView text;
	}

	class VoiceViewHolder extends ViewHolder {
		ImageView image;
		ImageView flag;
		TextView text;
	}

	class MediaViewHolder extends ViewHolder {
		ImageView image;
		TextView file_name;
		View mediaLayout;
	}

	class CardViewHolder extends ViewHolder {
		DiversifyImageView cardImage;
		TextView text;
	}

	class MapViewHolder extends ViewHolder {
		TextView text;
	}

	/**
	 * The Out holders repeat the fields of their In counterparts; being separate classes, they let
	 * the recycling check tell an incoming layout from an outgoing one.
	 */
	class TextViewHolderOut extends ViewHolder {
		TextView text;
	}

	class VoiceViewHolderOut extends ViewHolder {
		ImageView image;
		ImageView flag;
		TextView text;
	}

	class MediaViewHolderOut extends ViewHolder {
		ImageView image;
		TextView file_name;
		View mediaLayout;
	}

	class CardViewHolderOut extends ViewHolder {
		DiversifyImageView cardImage;
		TextView text;
	}

	class MapViewHolderOut extends ViewHolder {
		TextView text;
	}

	class NotiViewHolder extends ViewHolder {
		TextView text;
	}

	class FaceViewHolder extends ViewHolder {
		ImageView image;
	}

	class FaceViewHolderOut extends ViewHolder {
		ImageView image;
	}

	class MileViewHolder extends ViewHolder {
		TextView text;
		Button btnDetail;
	}

	class MileViewHolderOut extends ViewHolder {
		TextView text;
		Button btnDetail;
	}

	/**
	 * One field per fixed news slot in the multi-news layout.
	 */
	class MutiViewHolder extends ViewHolder {
		TextView chat_item_time;
		View news_item_0;
		View news_item_1;
		View news_item_2;
		View news_item_3;
		View news_item_4;
	}

	class SingleViewHolder extends ViewHolder {
		TextView chat_item_time;
		TextView single_news_title;
		TextView single_news_note;
		TextView single_news_date;
		ImageView single_news_image;
		View single_news_content;
	}

	class ActivityViewHolder extends ViewHolder {
		TextView text;
		Button btnDetail;
		Button pay;
	}

	class ActivityViewHolderOut extends ViewHolder {
		TextView text;
		Button btnDetail;
		Button pay;
	}

	/**
	 * Empty marker class for the history divider's recycling check.
	 */
	class HistoryViewHolder extends ViewHolder {
	}

	/**
	 * Font size from CommonInfoManager as an int, 16 when unset; a non-numeric setting throws
	 * NumberFormatException out of the constructor.
	 */
	public int getUserTextSize() {
		CommonInfoManager cm = new CommonInfoManager();
		if (cm != null && cm.getFontsize() != null) {
			return Integer.parseInt(cm.getFontsize());
		}
		return 16;
	}

	/**
	 * Creates a new dialog on every call; index -1 stands for a single-news message, otherwise the
	 * slot index.
	 */
	private void showNewsMenuDialog(Context context, int position, int index) {
		newsMenuDialog = new NewsMenuDialog(context, position, index);
		newsMenuDialog.show();
	}

	/**
	 * False when no menu has been shown yet.
	 */
	public boolean isNewsMenuDialogShowing() {
		if (newsMenuDialog == null) {
			return false;
		} else {
			return newsMenuDialog.isShowing();
		}

	}

	/**
	 * Three-item menu for news rows. A choice dismisses the dialog and sends code 11000 with the
	 * row position in obj, the slot index in arg1, and 3, 4 or 5 in arg2 for items 0, 1 and 2.
	 */
	class NewsMenuDialog extends Dialog {
		private ListView listView;
		private ShareDialogAdapter adapter;

		public NewsMenuDialog(final Context context, final int position,
				final int index) {
			super(context, R.style.shareOperateDialog);
			String[] strings = new String[] {
					context.getString(R.string.share_transmit),
					context.getString(R.string.store_string), context.getString(com.renvenix.golo3.business.R.string.deleteF) };
			// The list view is inflated without a parent and becomes the dialog's whole content.
			this.listView = (ListView) inflater.inflate(
					R.layout.aamsg_operate_dialogs_listview, null);
			this.adapter = new ShareDialogAdapter(getContext(), strings);
			this.listView.setAdapter(adapter);

			setContentView(listView);
			setCanceledOnTouchOutside(true);
			setCancelable(true);
			getWindow().setBackgroundDrawableResource(android.R.color.black);
			Window win = getWindow();
			WindowManager.LayoutParams params2 = win.getAttributes();
			// Width is 80% of the screen, multiplied before dividing so integer math keeps
			// precision: 1080 gives 864 and 720 gives 576.
			params2.width = WindowUtils.getScreenWidthAndHeight()[0] * 8 / 10;
			params2.height = WindowManager.LayoutParams.WRAP_CONTENT;
			getWindow().setAttributes(params2);

			listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int which, long id) {
					NewsMenuDialog.this.dismiss();
					Message msg = Message.obtain();
					switch (which) {
					case 0:
						msg.obj = position;
						msg.what = 11000;
						msg.arg1 = index;
						msg.arg2 = 3;
						break;
					case 1:
						msg.obj = position;
						msg.what = 11000;
						msg.arg1 = index;
						msg.arg2 = 4;
						break;
					case 2:
						msg.obj = position;
						msg.what = 11000;
						msg.arg1 = index;
						msg.arg2 = 5;
						break;
					}
					handler.sendMessage(msg);
				}
			});
		}

	}

	/**
	 * Reads the current user's info from the UserInfoManager singleton; the constructor uses it
	 * for selfHead.
	 */
	public UserInfo getUserInfo() {
		UserInfoManager manager = Singlton.getInstance(UserInfoManager.class);
		return manager.getUserInfo();
	}

	/**
	 * Adapts a View.OnClickListener to a ClickableSpan; one onClick(View) satisfies both types, so
	 * span taps go to the wrapped listener.
	 */
	class Clickable extends ClickableSpan implements View.OnClickListener {
		private final View.OnClickListener mListener;

		public Clickable(View.OnClickListener l) {
			mListener = l;
		}

		@Override
		public void onClick(View v) {
			mListener.onClick(v);
		}
	}
}
