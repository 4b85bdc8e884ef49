/*
 * Shows and edits the friends a vehicle alerts for emergency rescue. onCreate reads the car id and
 * serial number from the intent, builds the list and its letter index, then asks the server for
 * the friends as a comma-separated id string. Each id is looked up in the local contact store and
 * added to frienddata, which the inner adapter renders. A new friend comes back from
 * SelectFriendsActivity under SELECT_FRIEND; a long press offers deletion. Both changes send the
 * server the complete id list through SetEmergencyFriendSetting rather than a single change, so
 * frienddata must match what the server holds.
 */
package com.renvenix.golo3.car.vehicle.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import com.renvenix.golo.mobilediag.R;
import com.renvenix.golo3.afinal.FinalBitmap;
import com.renvenix.golo3.afinal.core.BitmapDisplayConfig;
import com.renvenix.golo3.control.BaseActivity;
import com.renvenix.golo3.db.DaoMaster;
import com.renvenix.golo3.interfaces.car.archives.interfaces.CarArchivesInterface;
import com.renvenix.golo3.interfaces.im.friends.model.ContactEntity;
import com.renvenix.golo3.message.HttpResponseCallBack;
import com.renvenix.golo3.message.HttpResponseEntityCallBack;
import com.renvenix.golo3.tools.CommonUtils;
import com.renvenix.golo3.tools.GoloActivityManager;
import com.renvenix.golo3.view.AlertDialogView;
import com.renvenix.golo3.view.ListIndex;

import java.util.ArrayList;
import java.util.List;

/**
 * 
 * @ClassName: VehicleEmergencyCarFriendsActivity
 * @Description: 车辆救援好友
 * 
 */
public class VehicleEmergencyCarFriendsActivity extends BaseActivity implements
		View.OnClickListener {
	/**
	 * Created in onCreate before initview, so it exists before the first fetch and any set
	 * request.
	 */
	private CarArchivesInterface carArchivesInterface = null;
	/**
	 * Both stay null when the intent lacks the extra, and are passed unchanged to every server
	 * call.
	 */
	private String mine_car_id = null;
	private String serial_no = null;
	/**
	 * Shared by the adapter, the index listener, the long-press handler and getFriendids; list
	 * positions are used directly as indexes into it, so its order is the displayed order.
	 */
	private List<ContactEntity> frienddata = new ArrayList<ContactEntity>();
	private ListView listview = null;
	private ListIndex listindex = null;
	private FriendsAdapter adapter = null;
	/**
	 * Request code that onActivityResult matches; every launch of SelectFriendsActivity here uses
	 * it.
	 */
	private static final int SELECT_FRIEND = 1;
	private Context mContext;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		carArchivesInterface = new CarArchivesInterface(this);
		if (getIntent().hasExtra("mine_car_id")) {
			mine_car_id = getIntent().getStringExtra("mine_car_id");
		}
		if (getIntent().hasExtra("serial_no")) {
			serial_no = getIntent().getStringExtra("serial_no");
		}
		mContext = this;
		// initView receives the layout holding the list and index views that initview looks up
		// next, so it must run first.
		initView(R.string.emergency_friends, R.layout.select_friends,
				new int[] { com.renvenix.golo3.map.R.drawable.titlebar_add_icon });
		initview();
	}

	@Override
	protected void rightClick(int id) {
		super.rightClick(id);
		// Flag "2" is sent here without the car id or serial number, unlike the empty-list launch
		// in getFridends.
		Intent selfriend = new Intent(VehicleEmergencyCarFriendsActivity.this,
				SelectFriendsActivity.class);
		selfriend.putExtra("flag", "2"); // 标识
		startActivityForResult(selfriend, SELECT_FRIEND);
	}

	/**
	 * 
	 * @Title: initview
	 * @Description: TODO(初始化空间)
	 */
	private void initview() {
		listview = (ListView) findViewById(R.id.friends_kj_listview);
		listindex = (ListIndex) findViewById(R.id.friends_index);
		// Scrolls to the first friend whose sort key equals the touched index entry; a null or
		// unmatched key leaves the list where it is.
		listindex
				.setIndexChangeListener(new ListIndex.OnIndexChangeListener() {
					@Override
					public void onIndexChange(String pinyin) {
						if (frienddata != null) {
							for (int i = 0; i < frienddata.size(); i++) {
								if (pinyin != null
										&& pinyin.equals(frienddata.get(i)
												.getSortKey())) {
									listview.setSelection(i);
									break;
								}
							}
						}
					}
				});
		listview.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view,
					final int position, long id) {
				// The entity and position are captured now and reused in the later server
				// callback, so the row removed is the one pressed.
				final ContactEntity entity = frienddata.get(position);
				final AlertDialogView.Builder builder = new AlertDialogView.Builder(
						VehicleEmergencyCarFriendsActivity.this);
				builder.setTitle(entity.getNick_name());
				builder.setContent(new String[] { getResources().getString(
						com.renvenix.golo3.business.R.string.deleteF) });
				builder.setOnItemClick(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int args2, long args3) {
						builder.dismissDialog();
						// The dialog content has a single entry, so only index 0 triggers
						// deletion.
						switch (args2) {
						case 0:
							setLoadViewVisibleOrGone(true,
									com.renvenix.golo3.map.R.string.string_sending);
							// The id string omits this contact; the server replaces its set with
							// what remains, and the local list changes only after a zero code.
							carArchivesInterface
									.SetEmergencyFriendSetting(
											mine_car_id,
											serial_no,
											getFriendids(entity.getContactId()),
											new HttpResponseCallBack() {
												@Override
												public void onResponse(
														int stateCode,
														int cmdCode,
														int code, String msg) {

													if (!isFinishing()) {
														setLoadViewVisibleOrGone(false);
														if (code == 0) {
															frienddata
																	.remove(position);
															adapter.notifyDataSetChanged();
															Toast.makeText(
																	VehicleEmergencyCarFriendsActivity.this,
																	R.string.privacy_del_successful,
																	Toast.LENGTH_SHORT)
																	.show();
															// After the last friend is removed, a no-data view
															// appears whose button opens the same friend
															// selection as the title bar.
															if (frienddata == null
																	|| frienddata
																			.size() <= 0) {
																showNodataView(
																		new View.OnClickListener() {
																			@Override
																			public void onClick(
																					View arg0) {
																				Intent selfriend = new Intent(
																						VehicleEmergencyCarFriendsActivity.this,
																						SelectFriendsActivity.class);
																				selfriend
																						.putExtra(
																								"flag",
																								"2"); // 标识
																				startActivityForResult(
																						selfriend,
																						SELECT_FRIEND);
																			}
																		},
																		R.string.car_no_date,
																		R.string.add_efence_now);
															}
														} else {
															Toast.makeText(
																	VehicleEmergencyCarFriendsActivity.this,
																	R.string.privacy_del_failure,
																	Toast.LENGTH_SHORT)
																	.show();
														}
													}
												}
											});
							break;
						default:
							break;
						}
					}
				});
				builder.create().show();
				return false;
			}
		});
		// The adapter is attached before getFriendsList runs, so the response handler can notify
		// it.
		adapter = new FriendsAdapter(mContext);
		listview.setAdapter(adapter);

		getFriendsList();
	}

	/**
	 * 
	 * @Title: getFriendsList
	 * @Description: TODO(取得车辆救援的好友列表)
	 */
	private void getFriendsList() {
		// The loading view shown here is hidden in the callback on every response while the
		// activity is not finishing.
		setLoadViewVisibleOrGone(true, com.renvenix.golo3.map.R.string.string_loading);
		carArchivesInterface.GetEmergencyFriendSetting(mine_car_id,
				new HttpResponseEntityCallBack<String>() {
					@Override
					public void onResponse(int stateCode, int cmdCode, int code,
							String msg, String friendids) {
						// Once the activity is finishing the response is ignored, so no view or
						// toast is touched after it closes.
						if (!isFinishing()) {
							setLoadViewVisibleOrGone(false);
							if (code == 0) {
								getFridends(friendids);
							} else {
								Toast.makeText(
										VehicleEmergencyCarFriendsActivity.this,
										R.string.busi_order_detail_get_data_err,
										Toast.LENGTH_SHORT).show();
							}
						}
					}
				});
	}

	/**
	 * 
	 * @Title: getFridends
	 * @Description: TODO(处理取得好友列表)
	 * @param friendids
	 */
	private void getFridends(String friendids) {
		// For example "12,,34" splits into "12", "" and "34"; the empty piece is skipped. An id
		// not found in the local contact store is not added, so it is also absent from later
		// strings built by getFriendids.
		if (!CommonUtils.isEmpty(friendids)) {
			String[] friendsArray = friendids.split(",");
			if (friendsArray != null && friendsArray.length > 0) {
				for (int i = 0; i < friendsArray.length; i++) {
					if (!CommonUtils.isEmpty(friendsArray[i])) {
						ContactEntity contactentity = DaoMaster.getInstance()
								.getSession().getContactDao()
								.queryContact(friendsArray[i]);
						if (contactentity != null) {
							frienddata.add(contactentity);
						}
					}
				}
				adapter.notifyDataSetChanged();
			}
		} else {
			// With no friends on the server, the selection screen opens at once, carrying the car
			// id, serial number and the no-data and finish markers.
			Intent selfriend = new Intent(VehicleEmergencyCarFriendsActivity.this,
					SelectFriendsActivity.class);
			selfriend.putExtra("mine_car_id", mine_car_id);
			selfriend.putExtra("serial_no", serial_no);
			selfriend.putExtra("flag", "2"); // 标识
			selfriend.putExtra("no_data", "no_data"); // 标识
			selfriend.putExtra("isFinsh", true); // 标识
			startActivityForResult(selfriend, SELECT_FRIEND);
		}
	}

	/**
	 * 
	 * @Title: getFriendids
	 * @Description: TODO(取得好友id串)deleteid(删除时用的，不需要删除时不传)
	 * @param deleteid
	 * @return String
	 */
	private String getFriendids(String... deleteid) {
		// With friends 12, 34 and 56 and deleteid "34", the loop builds "12,56," and the trailing
		// comma is cut to give "12,56". Called with no argument, the varargs array is empty rather
		// than null, so every id is kept. An empty list, or one whose only friend is excluded,
		// gives "".
		String ids = "";
		if (frienddata != null && frienddata.size() > 0) {
			for (int i = 0; i < frienddata.size(); i++) {
				if (deleteid != null && deleteid.length > 0) {
					if (!frienddata.get(i).getContactId().equals(deleteid[0])) {
						ids += frienddata.get(i).getContactId() + ",";
					}
				} else {
					ids += frienddata.get(i).getContactId() + ",";
				}
			}
			// Strips the comma that the loop appends after every kept id.
			if (!CommonUtils.isEmpty(ids) && ids.length() > 0) {
				ids = ids.substring(0, ids.length() - 1);
			}
		}
		return ids;
	}

	/**
	 * 
	 * @Title: SetEmergencyFriendSetting
	 * @Description: TODO(添加好友)
	 * @param friendids
	 */
	private void SetEmergencyFriendSetting(String friendids,
			final ContactEntity contactentity) {
		// The entity is appended locally only when the server answers code 0, so a failed add
		// leaves the list unchanged.
		setLoadViewVisibleOrGone(true, com.renvenix.golo3.map.R.string.string_sending);
		carArchivesInterface.SetEmergencyFriendSetting(mine_car_id, serial_no,
				friendids, new HttpResponseCallBack() {
					@Override
					public void onResponse(int stateCode, int cmdCode, int code,
							String msg) {
						if (!isFinishing()) {
							setLoadViewVisibleOrGone(false);
							if (code == 0) {
								frienddata.add(contactentity);
								adapter.notifyDataSetChanged();
								Toast.makeText(
										VehicleEmergencyCarFriendsActivity.this,
										R.string.add_successful,
										Toast.LENGTH_SHORT).show();

							} else {
								Toast.makeText(
										VehicleEmergencyCarFriendsActivity.this,
										R.string.add_failure,
										Toast.LENGTH_SHORT).show();
							}
						}
					}
				});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// A cancelled selection returns without a request.
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			case SELECT_FRIEND:
				// 选完好友后添加为救援好友
				if (data.hasExtra("contactentity")) {
					ContactEntity contactentity = (ContactEntity) data
							.getSerializableExtra("contactentity");
					if (frienddata != null && frienddata.size() > 0) {
						// index counts friends already holding the chosen id; any match skips the
						// request, so a duplicate is never sent or added.
						int index = 0;
						for (int i = 0; i < frienddata.size(); i++) {
							if (frienddata.get(i).getContactId()
									.equals(contactentity.getContactId())) {
								index++;
							}
						}
						if (index <= 0)// 没有重复
						{
							// With friends 12 and 34, choosing 56 sends "12,34,56".
							String ids = getFriendids() + ","
									+ contactentity.getContactId();
							SetEmergencyFriendSetting(ids, contactentity);
						}

					} else {
						// With an empty list there is no prefix, so the chosen id is sent alone.
						SetEmergencyFriendSetting(contactentity.getContactId(),
								contactentity);
					}
				} else {
					GoloActivityManager.create().finishActivity();
				}
				break;
			default:
				break;
			}
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	/**
	 * 
	 * @ClassName: FriendsAdapter
	 * @Description: TODO(好友列表适配器)
	 * 
	 */
	class FriendsAdapter extends BaseAdapter {
		private Context context;
		/**
		 * Loads the head and car-logo images into rows, using the two display configs built in the
		 * constructor.
		 */
		private FinalBitmap utils;
		private BitmapDisplayConfig headConfig;
		private BitmapDisplayConfig carConfig;

		public FriendsAdapter(Context context) {
			this.context = context;
			this.utils = new FinalBitmap(context);

			// The head config uses the default head both while loading and on failure; the car
			// config sets only a loading image.
			headConfig = new BitmapDisplayConfig();
			headConfig.setLoadfailDrawable(context.getResources().getDrawable(
					com.renvenix.golo3.map.R.drawable.square_default_head));
			headConfig.setLoadingDrawable(context.getResources().getDrawable(
					com.renvenix.golo3.map.R.drawable.square_default_head));

			carConfig = new BitmapDisplayConfig();
			carConfig.setLoadingDrawable(context.getResources().getDrawable(
					R.drawable.friends_car_logo));
		}

		public FinalBitmap getUtils() {
			return utils;
		}

		@Override
		public int getCount() {
			return frienddata == null ? 0 : frienddata.size();
		}

		@Override
		public ContactEntity getItem(int position) {
			return frienddata == null ? null : frienddata.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View view = convertView;
			// Only a freshly inflated row gets a new ViewHolder; a recycled row keeps the holder
			// in its tag, so every field below must be reset for each position.
			if (view == null) {
				view = LayoutInflater.from(context).inflate(
						R.layout.select_friends_list_item, null);
				ViewHolder holder = new ViewHolder();
				holder.title = view.findViewById(R.id.item_title);
				holder.sortKey = (TextView) view.findViewById(R.id.sort_key);
				holder.head = (ImageView) view.findViewById(R.id.item_head_image);
				holder.techLogo = (ImageView) view
						.findViewById(R.id.iv_contact_status);
				holder.sex = (ImageView) view.findViewById(R.id.item_sex);
				holder.car_logo = (ImageView) view.findViewById(R.id.item_car);
				holder.name = (TextView) view.findViewById(R.id.item_name);

				holder.sign = (TextView) view.findViewById(R.id.item_sign);
				holder.check = (RadioButton) view.findViewById(R.id.friends_check);
				view.setTag(holder);
			}
			ContactEntity entity = getItem(position);
			ViewHolder holder = (ViewHolder) view.getTag();
			// A section header shows at position 0 and wherever the sort key differs from the
			// previous row; for keys A, A, B headers appear at rows 0 and 2. Rows sharing a key
			// share one header only when they are adjacent in frienddata.
			if (position == 0) {
				holder.title.setVisibility(View.VISIBLE);
				holder.sortKey.setText(entity.getSortKey());
			} else {
				if (entity.getSortKey().equals(getItem(position - 1).getSortKey())) {
					holder.title.setVisibility(View.GONE);
				} else {
					holder.title.setVisibility(View.VISIBLE);
					holder.sortKey.setText(entity.getSortKey());
				}
			}
			// 名字优先显示备注名称
			if (entity.getRename() != null && entity.getRename().length() > 0) {
				holder.name.setText(entity.getRename());
			} else {
				holder.name.setText(entity.getNick_name());
			}
			holder.sex.setVisibility(View.VISIBLE);
			// Only the string "0" selects the female icon; any other value, including null, shows
			// the male icon.
			if ("0".equals(entity.getSex())) {
				holder.sex.setImageResource(R.drawable.friends_female);
			} else {
				holder.sex.setImageResource(R.drawable.friends_male);
			}
			String signature = entity.getSignature();
			if (signature != null && !signature.equals("")) {
				holder.sign.setVisibility(View.VISIBLE);
				holder.sign.setText(entity.getSignature());
			} else {
				holder.sign.setVisibility(View.GONE);

			}

			// A null face URL shows the default head at once instead of starting a load.
			if (entity.getFace_url() != null) {
				utils.display(holder.head, entity.getFace_url(), headConfig);
			} else {
				holder.head.setImageResource(com.renvenix.golo3.map.R.drawable.square_default_head);
			}

			if (entity.getCar_logo_url() != null) {
				holder.car_logo.setVisibility(View.VISIBLE);
				utils.display(holder.car_logo, entity.getCar_logo_url(),
						carConfig);
			} else {
				holder.car_logo.setVisibility(View.GONE);
			}
			// 按角色显示技师标志
			int role = Integer.valueOf(entity.getRoles());
			// Bit 0x10 of role decides the first badge. For example, roles 16 and 18 show it,
			// while role 1 falls through to the next test.
			if ((role & 0x00000010) == 0x00000010) { // 至尊技师 显示至尊技师标志
				holder.techLogo.setVisibility(View.VISIBLE);
				holder.techLogo.setBackgroundResource(R.drawable.expert_artificer_logo);
			} else if ((role & 0x00000010) != 0x00000010 && (role & 0x00000001) == 0x00000001) {
				holder.techLogo.setVisibility(View.VISIBLE);
				holder.techLogo.setBackgroundResource(R.drawable.im_tech_sign);
			} else {
				holder.techLogo.setVisibility(View.GONE);
			}
			// The radio button from the shared row layout is hidden, since this list does not
			// select friends.
			holder.check.setVisibility(View.GONE);
			return view;
		}

		/**
		 * Holds the child views found once per inflated row so getView can skip repeated lookups.
		 */
		class ViewHolder {
			View title;
			TextView sortKey;
			ImageView head;
			ImageView sex;
			ImageView car_logo;
			ImageView techLogo;
			TextView name;
			TextView sign;
			RadioButton check;
		}
	}
}
