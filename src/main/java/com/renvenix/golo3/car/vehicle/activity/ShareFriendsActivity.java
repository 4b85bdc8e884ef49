/*
 * Shows the friends a car is shared with and lets the owner change or cancel each share. The share
 * records arrive as an intent extra, and each sharer id is looked up in the local contact database
 * to build the list that FriendsAdapter draws. Each row shows a summary of the shared items and
 * fences, built by itemsStr from shareData and efenceList. When VehicleLogic reports command 35
 * with a new or changed share, or a cancel request succeeds, shareData is changed, saved to the
 * current car record by updataSql, and the sharer gets a notification message. onCreate must read
 * the extras before initview runs, because the list and the fence request depend on them.
 */
package com.renvenix.golo3.car.vehicle.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import com.renvenix.golo.mobilediag.R;
import com.renvenix.golo3.afinal.FinalBitmap;
import com.renvenix.golo3.afinal.core.BitmapDisplayConfig;
import com.renvenix.golo3.business.car.vehicle.logic.VehicleLogic;
import com.renvenix.golo3.business.im.message.task.SendMessageTask;
import com.renvenix.golo3.control.BaseActivity;
import com.renvenix.golo3.db.DaoMaster;
import com.renvenix.golo3.interfaces.car.archives.interfaces.CarArchivesInterface;
import com.renvenix.golo3.interfaces.car.archives.model.CarCord;
import com.renvenix.golo3.interfaces.car.archives.model.GetRemindFriendsInfo;
import com.renvenix.golo3.interfaces.car.archives.model.ShareData;
import com.renvenix.golo3.interfaces.im.friends.model.ContactEntity;
import com.renvenix.golo3.interfaces.map.interfaces.EfenceInterface;
import com.renvenix.golo3.interfaces.map.model.EFence;
import com.renvenix.golo3.message.Event;
import com.renvenix.golo3.message.EventListener;
import com.renvenix.golo3.message.HttpResponseCallBack;
import com.renvenix.golo3.message.HttpResponseEntityCallBack;
import com.renvenix.golo3.message.view.MessageActivity;
import com.renvenix.golo3.tools.CommonUtils;
import com.renvenix.golo3.tools.Singlton;
import com.renvenix.golo3.tools.StringUtils;
import com.renvenix.golo3.view.NormalDialog;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import message.business.MessageParameters;
import message.model.ChatRoom;
import message.task.SendTask;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * @description 车辆共享好友
 */
public class ShareFriendsActivity extends BaseActivity implements View.OnClickListener {
	private ListView mListView;

	/** 好友适配类 **/
	private FriendsAdapter adapter;

	/**
	 * Request code for ShareToWhoActivity, matched again in onActivityResult.
	 */
	private static final int REMIND = 1;


	private int mposition;

	/**
	 * One holder field shared by every getView call; each call resets it from the row's tag before
	 * using it.
	 */
	FriendsAdapter.ViewHolder holder;

	private String mine_car_id;
	private String mine_car_plate_num;
	private String serial_no;

	/**
	 * Set in onCreate and cleared in onDestroy only while it still points to this instance, so a
	 * newer instance is not cleared by an older one.
	 */
	public static ShareFriendsActivity shareFriendsActivity;

	ContactEntity entity;
	private Context mContext;
	/**
	 * Contacts shown in the list. getFriendsList rebuilds it from shareData, and the adapter reads
	 * it directly by position.
	 */
	private List<ContactEntity> Frienddata = new ArrayList<ContactEntity>();
	/**
	 * One record per friend the car is shared with, matched by sharer id. It stays null if the
	 * intent has no extra and no command 35 event arrives.
	 */
	private List<ShareData> shareData;

	private VehicleLogic vehicleLogic;
	private CarArchivesInterface carArchivesInterface;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.mContext = this;
		vehicleLogic = Singlton.getInstance(VehicleLogic.class);
		carArchivesInterface = new CarArchivesInterface(mContext);
		// Subscribes to command codes 34 and 35; onDestroy removes the listener so events stop
		// reaching a closed activity.
		vehicleLogic.addEventListener(vehicleLogicListener, new int[] {
				34, 35 });

		if (getIntent().hasExtra("mine_car_id")) {
			mine_car_id = getIntent().getStringExtra("mine_car_id");
			// The plate number is read only together with the car id and is used only in the
			// notification texts.
			mine_car_plate_num = getIntent().getStringExtra("mine_car_plate_num");
		}
		if (getIntent().hasExtra("serial_no")) {
			serial_no = getIntent().getStringExtra("serial_no");
		}
		if (getIntent().hasExtra("mposition")) {
			mposition = getIntent().getIntExtra("mposition", 0);
		}
		if (getIntent().hasExtra("sharer_data")) {
			shareData = (List<ShareData>) getIntent().getSerializableExtra("sharer_data");
		}
		shareFriendsActivity = this;
		// The base initView sets the layout, so it must run before initview looks up the list
		// view.
		initView(R.string.car_share_friends, R.layout.remind_friends, new int[] {com.renvenix.golo3.map.R.drawable.titlebar_add_icon,});
		initview();
	}

	private EventListener vehicleLogicListener = new EventListener() {
		@Override
		public void onEvent(Event<?> event) {
			int CmdCode = event.getCmdCode();
			// Command 34 leads to no action; only command 35 changes state.
			if (CmdCode == 34) {
				int StatusCode = event.getStatusCode();
				switch (StatusCode) {
				default:
					break;
				}
			} else if (CmdCode == 35) {
				// For command 35 the result is a single share record for one friend.
				ShareData share = (ShareData) event.getResult();
				if (share != null) {
					if (shareData == null) {
						shareData = new ArrayList<ShareData>();
					}
					// index counts the existing entries with the same sharer id, and each one is
					// replaced. Example: shareData holds A and B and the event is for B, so entry
					// 1 is replaced and nothing is appended. An event for C finds no match, so C
					// is appended.
					int index = 0;
					for (int i = 0; i < shareData.size(); i++) {
						if (shareData.get(i).getSharer_id().equals(share.getSharer_id())) {
							index++;
							shareData.set(i, share);
							if (adapter != null) {
								adapter.notifyDataSetChanged();
							}
						}
					}
					if (index <= 0) {
						shareData.add(share);
					}
					// The merged list is saved first, then the displayed contacts are rebuilt from
					// it.
					updataSql();
					getFriendsList();

					List<String> useridList = new ArrayList<String>();
					useridList.add(share.getSharer_id());
					// The notification joins string resources, the plate number and the item
					// summary from itemsStr, and goes only to this sharer. The send callbacks do
					// nothing, and exceptions are only printed.
					StringBuffer Text = new StringBuffer();
					Text.append(getString(R.string.share_to_car_me));
					Text.append(getString(R.string.share_to_car));
					Text.append(mine_car_plate_num);
					Text.append(getString(R.string.share_to_de));
					Text.append(itemsStr(share.getShare_item(), share.getShare_fence()));
					Text.append(getString(R.string.share_to_you));
					try {
						new SendMessageTask().sendNotiTextMessage(useridList, Text.toString(), new SendTask.Callback() {

							@Override
							public void sendSuccessfully() {

							}

							@Override
							public void sendFailed() {

							}
						});

					} catch (Exception e) {
						e.printStackTrace();
					}
				}

			}
		}
	};

	/**
	 * initview 初始化的view
	 */
	private void initview() {
		mListView = (ListView) findViewById(R.id.remind_listview);
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent remindwho = new Intent(ShareFriendsActivity.this, ShareToWhoActivity.class);
				// The display name passed on is the rename when it is non-empty, else the
				// nickname, the same rule the list rows use.
				remindwho.putExtra("friend_id", Frienddata.get(position).getContactId());
				if (Frienddata.get(position).getRename() != null && Frienddata.get(position).getRename().length() > 0) {
					remindwho.putExtra("friend_name", Frienddata.get(position).getRename());
				} else {
					remindwho.putExtra("friend_name", Frienddata.get(position).getNick_name());
				}
				remindwho.putExtra("mine_car_id", mine_car_id);
				remindwho.putExtra("serial_no", serial_no);
				// The flag "1" is passed on every navigation from this screen.
				remindwho.putExtra("flag", "1");
				Bundle bundle = new Bundle();
				// The share entry is looked up by the clicked friend's id.
				ShareData selected = null;
				for (ShareData s : shareData) {
					if (Frienddata.get(position).getContactId().equals(s.getSharer_id())) {
						selected = s;
						break;
					}
				}
				// If no record matches the clicked friend, null is stored under the key.
				bundle.putSerializable("sharer_data", (Serializable) selected);
				remindwho.putExtras(bundle);

				// The result comes back through onActivityResult with REMIND.
				startActivityForResult(remindwho, REMIND);
			}
		});
		// The list is built before the fence request. With no share records, this call opens
		// SelectFriendsActivity instead.
		getFriendsList();
		// 请求电子围栏
		if (!CommonUtils.isEmpty(serial_no)) {
			// Fences are requested only when a serial number was given. efenceList is replaced
			// only on faultCode 0 with a non-empty list; the rows are then redrawn so itemsStr can
			// add fence names to the summaries.
			new EfenceInterface(this).geEFenceListFromServer(serial_no, null, new HttpResponseEntityCallBack<List<EFence>>() {

				@Override
				public void onResponse(int statCode, int cmdCode, int faultCode, String msg, List<EFence> t) {
					if (faultCode == 0) {
						if (t != null && t.size() > 0) {
							efenceList = t;
							
							if (adapter == null) {
								adapter = new FriendsAdapter(mContext);
								mListView.setAdapter(adapter);
							} else {
								adapter.notifyDataSetChanged();
							}
						}
					}
				}
			});
		}
	}

	@Override
	protected void rightClick(int id) {
		super.rightClick(id);
		// The title bar add button opens friend selection with the same car extras. It is not
		// started for a result.
		Intent selectfriend = new Intent(this, SelectFriendsActivity.class);
		selectfriend.putExtra("mine_car_id", mine_car_id);
		selectfriend.putExtra("serial_no", serial_no);
		selectfriend.putExtra("flag", "1");

		startActivity(selectfriend);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent initdata) {
		if (resultCode == Activity.RESULT_OK) {
			switch (requestCode) {
			case REMIND:
				// The returned object is only checked for null and not stored; the list is redrawn
				// from the current shareData.
				if (initdata != null && initdata.hasExtra("selectdata")) {
					GetRemindFriendsInfo selectdata = (GetRemindFriendsInfo) initdata.getSerializableExtra("selectdata");
					if (selectdata != null) {
						if (adapter == null) {
							adapter = new FriendsAdapter(ShareFriendsActivity.this.mContext);
							mListView.setAdapter(adapter);
						} else {
							adapter.notifyDataSetChanged();
						}
					}
				}
				break;

			default:
				break;
			}
		}
	}

	/**
	 * Draws one row per entry of Frienddata. The summary text comes from the activity's shareData
	 * and efenceList.
	 */
	class FriendsAdapter extends BaseAdapter {

		private Context context;
		private FinalBitmap utils;
		private BitmapDisplayConfig headConfig;
		private BitmapDisplayConfig carConfig;
		private Button curDel_btn;
		private float x;
		private float ux;

		public FinalBitmap getUtils() {
			return utils;
		}

		public FriendsAdapter(Context context) {
			this.context = context;
			utils = new FinalBitmap(context);
			headConfig = new BitmapDisplayConfig();
			// Head images use the default head while loading and on failure. Car logos set only a
			// loading image.
			headConfig.setLoadfailDrawable(context.getResources().getDrawable(com.renvenix.golo3.map.R.drawable.square_default_head));
			headConfig.setLoadingDrawable(context.getResources().getDrawable(com.renvenix.golo3.map.R.drawable.square_default_head));

			carConfig = new BitmapDisplayConfig();
			carConfig.setLoadingDrawable(context.getResources().getDrawable(R.drawable.friends_car_logo));
		}

		@Override
		public int getCount() {
			return Frienddata == null ? 0 : Frienddata.size();
		}

		@Override
		public ContactEntity getItem(int position) {
			return Frienddata == null ? null : Frienddata.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		class ViewHolder {
			public View title;
			public ImageView head;
			public TextView name, sign, sortKey;
			public ImageView sex, car_logo, techLogo;
			public RadioButton check;
			public ImageView image_row;
			public TextView image_liner;
			public Button btn_delete;
		}

		@Override
		public View getView(final int position, View convertView, final ViewGroup parent) {
			// A new row is inflated only when there is no recycled view; its holder is kept in the
			// view tag.
			if (convertView == null) {
				convertView = LayoutInflater.from(context).inflate(R.layout.select_friends_list_item, null);
				holder = new ViewHolder();
				holder.title = convertView.findViewById(R.id.item_title);
				holder.sortKey = (TextView) convertView.findViewById(R.id.sort_key);
				holder.head = (ImageView) convertView.findViewById(R.id.item_head_image);
				holder.techLogo = (ImageView) convertView.findViewById(R.id.iv_contact_status);
				holder.sex = (ImageView) convertView.findViewById(R.id.item_sex);
				holder.car_logo = (ImageView) convertView.findViewById(R.id.item_car);
				holder.name = (TextView) convertView.findViewById(R.id.item_name);
				holder.sign = (TextView) convertView.findViewById(R.id.item_sign);
				holder.check = (RadioButton) convertView.findViewById(R.id.friends_check);
				holder.image_row = (ImageView) convertView.findViewById(R.id.image_row);
				holder.image_liner = (TextView) convertView.findViewById(R.id.image_liner);
				// 删除
				holder.btn_delete = (Button) convertView.findViewById(R.id.btn_delete);
				convertView.setTag(holder);
			}

			final ContactEntity entity = Frienddata.get(position);
			holder = (ViewHolder) convertView.getTag();
			holder.btn_delete.setVisibility(View.VISIBLE);
			holder.btn_delete.setText(context.getString(R.string.cancellation_of_share));
			// The cancel listener is set again on each call because recycled rows would otherwise
			// act on an older position.
			holder.btn_delete.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					final NormalDialog dialog1 = new NormalDialog(context, null, context.getString(R.string.isdelete_cancellation_of_share),
							context.getString(R.string.gre_cancel), context.getString(R.string.maintenance_record_ok));
					dialog1.setClickItemListen(new NormalDialog.OnClickItemListen() {
						@Override
						public void rightClick() {
							dialog1.dismiss();
							// The contact is read again by position when the dialog is confirmed.
							ContactEntity entity = getItem(position);
							if (!StringUtils.isEmpty(entity.getRename())) {
								entity.getRename();
							} else {
								entity.getNick_name();
							}
							final String friend_id = entity.getContactId();
							// Asks the server to remove this friend's share of the car. Only on
							// faultCode 0 are the local data changed.
							carArchivesInterface.unbindCarFromFriends(mine_car_id, friend_id, serial_no, new HttpResponseCallBack() {
								@Override
								public void onResponse(int statCode, int cmdCode, int faultCode, String msg) {
									if (faultCode == 0) {// 删除成功
										// The loop runs backwards so removing an entry does not
										// skip the one after it. Each record for this friend
										// triggers a cancel notification and is then removed.
										for (int i = shareData.size() - 1; i >= 0; i--) {
											if (friend_id.equals(shareData.get(i).getSharer_id())) {
												List<String> useridList = new ArrayList<String>();
												useridList.add(shareData.get(i).getSharer_id());
												StringBuffer Text = new StringBuffer();
												Text.append(getString(R.string.share_to_car_me));
												Text.append(getString(R.string.share_to_delete));
												Text.append(mine_car_plate_num);
												Text.append(getString(R.string.share_to_you_delete));
												try {
													new SendMessageTask().sendNotiTextMessage(useridList, Text.toString(), new SendTask.Callback() {
														@Override
														public void sendSuccessfully() {

														}

														@Override
														public void sendFailed() {

														}
													});

												} catch (Exception e) {
													e.printStackTrace();
												}
												shareData.remove(i);
											}
										}
										// The contact is removed at the position captured when the
										// row was drawn, then the reduced shareData is saved.
										Frienddata.remove(position);
										notifyDataSetChanged();
										updataSql();
									} else {
										Toast.makeText(mContext, ShareFriendsActivity.this.getString(R.string.car_delete_fail), 1000).show();
									}
								}
							});
						}

						@Override
						public void leftClick() {
							dialog1.dismiss();
						}
					});
				}
			});
			holder.title.setVisibility(View.GONE);

			if (entity != null && !CommonUtils.isEmpty(entity.getRename()) && entity.getRename().length() > 0) {
				holder.name.setText(entity.getRename());
			} else {
				holder.name.setText(entity.getNick_name());
			}
			holder.sex.setVisibility(View.VISIBLE);
			// Sex "0" shows the female icon; any other value, null included, shows the male icon.
			if ("0".equals(entity.getSex())) {
				holder.sex.setImageResource(R.drawable.friends_female);
			} else {
				holder.sex.setImageResource(R.drawable.friends_male);
			}
			// The summary line stays hidden unless this contact has an entry in shareData. An
			// empty summary shows as empty text.
			holder.sign.setVisibility(View.GONE);
			if (shareData != null && shareData.size() > 0) {
				for (int i = 0; i < shareData.size(); i++) {
					if (entity.getContactId().equals(shareData.get(i).getSharer_id())) {
						holder.sign.setVisibility(View.VISIBLE);
						String str = itemsStr(shareData.get(i).getShare_item(), shareData.get(i).getShare_fence());
						holder.sign.setText(str);
					}
				}
			}
			// Without a face URL the default head is set directly instead of loading an image.
			if (entity.getFace_url() != null) {
				utils.display(holder.head, entity.getFace_url(), headConfig);
			} else {
				holder.head.setImageResource(com.renvenix.golo3.map.R.drawable.square_default_head);
			}
			holder.head.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(FriendsAdapter.this.context, MessageActivity.class);
					intent.putExtra("Roles", entity.getRoles());
					// The chat title uses the rename whenever it is non-null, even if empty,
					// unlike the row name, which needs a non-empty rename.
					intent.putExtra("ChatRoom", new ChatRoom(entity.getContactId(), entity.getRename() == null ? entity.getNick_name() : entity.getRename(),
							MessageParameters.Type.single));
					FriendsAdapter.this.context.startActivity(intent);
				}
			});
			if (entity.getCar_logo_url() != null) {
				holder.car_logo.setVisibility(View.VISIBLE);
				utils.display(holder.car_logo, entity.getCar_logo_url(), carConfig);
			} else {
				holder.car_logo.setVisibility(View.GONE);
			}
			// getRoles must hold a decimal integer string, because Integer.valueOf throws
			// NumberFormatException on anything else.
			int roles = Integer.valueOf(entity.getRoles());
			// This holds when bit 16 is set: roles 16, 17, 18 or 20 match. Other roles with bit 1
			// set get the technician sign, and the rest get no badge.
			if ((roles & 16) == 16) {
				holder.techLogo.setVisibility(View.VISIBLE);
				holder.techLogo.setBackgroundResource(R.drawable.expert_artificer_logo);
			} else if ((roles & 16) != 16
					&& (roles & 1) == 1) {
				holder.techLogo.setVisibility(View.VISIBLE);
				holder.techLogo.setBackgroundResource(R.drawable.im_tech_sign);
			} else {
				holder.techLogo.setVisibility(View.GONE);
			}
			// The selection control and arrow are hidden because this list only shows and cancels
			// shares.
			holder.check.setVisibility(View.GONE);
			holder.image_row.setVisibility(View.GONE);
			holder.image_liner.setVisibility(View.VISIBLE);
			return convertView;
		}
	}

	/**
	 * Rebuilds Frienddata from shareData, one local contact lookup per sharer id. Ids with no
	 * stored contact are skipped, and contains keeps equal contacts from being added twice. If
	 * nothing is found, the adapter is left as it is.
	 */
	private void getFriendsList() {
		if (shareData != null && shareData.size() > 0) {
			if (Frienddata != null && Frienddata.size() > 0) {
				Frienddata.clear();
			}
			for (int i = 0; i < shareData.size(); i++) {
				ContactEntity contactentity = DaoMaster.getInstance().getSession().getContactDao().queryContact(shareData.get(i).getSharer_id());
				if (contactentity != null) {
					if (!Frienddata.contains(contactentity)) {
						Frienddata.add(contactentity);
					}
				}
			}
			if (Frienddata != null && Frienddata.size() > 0) {
				// 刷新适配器数据
				if (adapter == null) {
					adapter = new FriendsAdapter(ShareFriendsActivity.this.mContext);
					mListView.setAdapter(adapter);
				} else {
					adapter.notifyDataSetChanged();
				}

			}
		} else {
			// With no share records at all, this screen opens friend selection, with the extra
			// "no_data" marking that case.
			Intent selectfriend = new Intent(this, SelectFriendsActivity.class);
			selectfriend.putExtra("mine_car_id", mine_car_id);
			selectfriend.putExtra("serial_no", serial_no);
			selectfriend.putExtra("flag", "1");
			selectfriend.putExtra("no_data", "no_data");
			startActivity(selectfriend);
		}

	}

	/**
	 * Writes shareData to the current car record, both as the list and as a JSON array string,
	 * then saves it to the database and makes it the current car.
	 */
	private  void updataSql() {
		StringBuffer sb = new StringBuffer();
		sb.append("[");
		try {
			// One JSONObject is reused, and each pass overwrites the same three keys, so each
			// appended text holds only the current entry. Example: two records give
			// "[{...},{...}]".
			JSONObject obj = new JSONObject();
			for (int i = 0; i < shareData.size(); i++) {
				obj.put("sharer_id", shareData.get(i).getSharer_id());
				obj.put("share_item", shareData.get(i).getShare_item());
				obj.put("share_fence", shareData.get(i).getShare_fence());

				sb.append(obj.toString()).append(",");
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}

		// 去掉末尾多余的逗号
		if (sb.length() > 1) {
			sb.deleteCharAt(sb.length() - 1);
		}
		sb.append("]");

		CarCord car = vehicleLogic.getCurrentCarCord();
		car.setShareDataList(shareData);
		car.setSharer_data(sb.toString());

		vehicleLogic.updateCarCarArchiveSql(car);
		vehicleLogic.setCurrentCar(car);
	}

	/**
	 * Stays empty until the fence request succeeds, and while it is empty itemsStr leaves out the
	 * fence part.
	 */
	private List<EFence> efenceList = new ArrayList<EFence>();
 

	/**
	 * Builds a summary from comma-separated item codes "1" to "8", each mapped to a string
	 * resource and joined by "、"; unknown codes are skipped. Example: "1,4" gives the path and
	 * fault warning names.
	 */
	private String itemsStr(String share_item, String share_fence) {
		String str = "";
		if (!CommonUtils.isEmpty(share_item)) {
			String[] singstr = share_item.split(",");
			if (singstr != null && singstr.length > 0) {
				for (int i = 0; i < singstr.length; i++) {

					if (singstr[i].equals("1")) {
						str += getString(R.string.car_share_path) + "、";
					} else if (singstr[i].equals("2")) {
						str += getString(R.string.car_share_trip) + "、";
					} else if (singstr[i].equals("3")) {
						
						str += getString(R.string.car_share_report) + "、";
					} else if (singstr[i].equals("4")) {
						str += getString(R.string.car_share_warn_fault) + "、";
					} else if (singstr[i].equals("5")) {
						str += getString(R.string.car_share_warn_burgle) + "、";
					} else if (singstr[i].equals("6")) {
						str += getString(R.string.drive) + "、";
					}
					 else if (singstr[i].equals("7")) {
						str += getString(R.string.car_share_warn_safety) + "、";
					} else if (singstr[i].equals("8")) {
						str += getString(R.string.car_share_warn_daily) + "、";
					}
				}
				// Removes the "、" left after the last item name.
				if (!CommonUtils.isEmpty(str) && str.length() > 0) {
					str = str.substring(0, str.length() - 1);
				}
			}
		}
		// The fence part is added only when fence ids are given and fences have been loaded. It is
		// joined to the item text with "、" and the "and" string, or starts the summary when there
		// is no item text.
		if (!CommonUtils.isEmpty(share_fence) && efenceList != null && efenceList.size() > 0) {
			String[] singstr = share_fence.split(",");
			if (singstr != null && singstr.length > 0) {
				if (!CommonUtils.isEmpty(str)) {
					str += "、" + getString(R.string.and) + getString(R.string.electronic_fence) + "(";
				} else {
					str += getString(R.string.electronic_fence) + "(";
				}
				// Names follow the order of ids in share_fence, and ids with no loaded fence are
				// skipped. Example: ids "12,30" with only fence 30 loaded, named Home, give
				// "(Home)". If no id matches, the parentheses stay empty.
				for (int i = 0; i < singstr.length; i++) {
					for (int j = 0; j < efenceList.size(); j++) {
						if (singstr[i].equals(efenceList.get(j).getBounds_id())) {
							str += efenceList.get(j).getName() + "、";
						}
					}
				}
			}
			// This removes the "、" after the last matched fence name, if any, and closes the
			// parenthesis opened above.
			if (!CommonUtils.isEmpty(str) && str.length() > 0) {
				if (str.endsWith("、")) {
					str = str.substring(0, str.length() - 1);
				}
				str += ")";
			}
		}
		return str;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Removes the listener added in onCreate.
		vehicleLogic.deleteEventListener(vehicleLogicListener);
		if (shareFriendsActivity == this) {
			shareFriendsActivity = null;
		}
	}

}
