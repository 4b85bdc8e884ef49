/*
 * Lets the user pick one contact from the locally stored friends list and then either hands it
 * back to the caller or opens a share or remind screen for it. onCreate reads the intent extras,
 * where flag chooses the title and what a pick does, and registers for vehicle events and friends
 * event 4371. initview then builds the list, and getFriendsList reads contacts on a pool thread
 * and fires 4371, whose handler swaps in the new data and refreshes the adapter. The current pick
 * lives in contactentity, which row taps, radio taps, the adapter's check state and the title-bar
 * confirm button all share. A vehicle event with status 1 closes the screen, and onDestroy
 * unregisters both listeners.
 */
package com.renvenix.golo3.car.vehicle.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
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
import com.renvenix.golo3.business.car.vehicle.logic.VehicleLogic;
import com.renvenix.golo3.business.im.friends.logic.FriendsEventManager;
import com.renvenix.golo3.control.BaseActivity;
import com.renvenix.golo3.db.DaoMaster;
import com.renvenix.golo3.interfaces.im.friends.model.ContactEntity;
import com.renvenix.golo3.message.Event;
import com.renvenix.golo3.message.EventListener;
import com.renvenix.golo3.tools.CommonUtils;
import com.renvenix.golo3.tools.GoloActivityManager;
import com.renvenix.golo3.tools.PropertyListener;
import com.renvenix.golo3.tools.Singlton;
import com.renvenix.golo3.tools.ThreadPoolManager;
import com.renvenix.golo3.view.ListIndex;

import java.util.ArrayList;
import java.util.List;

public class SelectFriendsActivity extends BaseActivity implements View.OnClickListener, PropertyListener {

	private Context mContext;
	private ListView listview;
	private List<ContactEntity> data = new ArrayList<ContactEntity>();
	private FriendsAdapter adapter;
	private ListIndex listindex;
	private String mine_car_id;
	private String serial_no;
	/**
	 * "1" leads to ShareToWhoActivity, "2" hands the pick back through setResult, and any other
	 * value or no extra leads to RemindToWhoActivity.
	 */
	private String flag;
	/**
	 * Defaults to empty so the isEmpty checks skip it; only the exact value "no_data" makes
	 * onDestroy also close ShareFriendsActivity.
	 */
	private String no_data = "";
	/**
	 * Current selection, null until a row or radio is tapped; getView matches rows to it by
	 * contact id, not by object identity.
	 */
	private ContactEntity contactentity;
	/**
	 * Only matters with flag "2": back key and left title button then return RESULT_OK with no
	 * contact instead of the default back behaviour.
	 */
	private boolean isFinsh = false;
	private VehicleLogic vehicleLogic;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mContext = this;
		vehicleLogic = Singlton.getInstance(VehicleLogic.class);
		// Listens for command codes 25 and 34 only; paired with deleteEventListener in onDestroy.
		vehicleLogic.addEventListener(vehicleLogicListener, new int[] { 25, 34 });
		if (getIntent().hasExtra("mine_car_id")) {
			mine_car_id = getIntent().getStringExtra("mine_car_id");
		}
		if (getIntent().hasExtra("serial_no")) {
			serial_no = getIntent().getStringExtra("serial_no");
		}
		if (getIntent().hasExtra("flag")) {
			flag = getIntent().getStringExtra("flag");
		}
		if (getIntent().hasExtra("no_data")) {
			no_data = getIntent().getStringExtra("no_data");
		}
		if (getIntent().hasExtra("isFinsh")) {
			isFinsh = getIntent().getBooleanExtra("isFinsh", false);
		}
		// Only flag "1" gets the share title; "2" and every other case use the remind title, and
		// all use the same layout with one confirm icon.
		if (!CommonUtils.isEmpty(flag) && flag.equals("1")) {
			initView(R.string.select_share_friends, R.layout.select_friends, new int[] { com.renvenix.golo3.map.R.drawable.titlebar_sure_icon });
		} else if (!CommonUtils.isEmpty(flag) && flag.equals("2")) {
			initView(R.string.select_remind_friends, R.layout.select_friends, new int[] { com.renvenix.golo3.map.R.drawable.titlebar_sure_icon });
		} else {
			initView(R.string.select_remind_friends, R.layout.select_friends, new int[] { com.renvenix.golo3.map.R.drawable.titlebar_sure_icon });
		}
		// Registered before initview starts the background load, so the 4371 event fired by
		// getFriendsList has a listener to reach.
		Singlton.getInstance(FriendsEventManager.class).addListener(this, new int[] { 4371 });
		initview();
	}

	private void initview() {
		listview = (ListView) findViewById(R.id.friends_kj_listview);// 好友列表
		listindex = (ListIndex) findViewById(R.id.friends_index);
		listindex.setIndexChangeListener(new ListIndex.OnIndexChangeListener() {
			@Override
			public void onIndexChange(String currentChoose) {
				// Scrolls to the first row whose sort key equals the chosen index letter; if none
				// matches, the list stays where it is.
				if (data != null) {
					for (int i = 0; i < data.size(); i++) {
						if (currentChoose != null && currentChoose.equals(data.get(i).getSortKey())) {
							listview.setSelection(i);
							break;
						}
					}
				}
			}
		});
		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// With flag "2" a tap only marks the row and the confirm button returns it;
				// otherwise the tap marks it and at once opens the next screen.
				if (!CommonUtils.isEmpty(flag) && flag.equals("2")) {
					contactentity = data.get(position);
					adapter.notifyDataSetChanged();
				} else {
					contactentity = data.get(position);
					adapter.notifyDataSetChanged();
					Intent remindwho;
					if (!CommonUtils.isEmpty(flag) && flag.equals("1")) {
						remindwho = new Intent(SelectFriendsActivity.this, ShareToWhoActivity.class);
					} else {
						remindwho = new Intent(SelectFriendsActivity.this, RemindToWhoActivity.class);
					}
					remindwho.putExtra("friend_id", data.get(position).getContactId());
					// Display name is the rename when non-empty, else the nick name; rightClick
					// and getView use the same rule.
					if (data.get(position).getRename() != null && data.get(position).getRename().length() > 0) {
						remindwho.putExtra("friend_name", data.get(position).getRename());
					} else {
						remindwho.putExtra("friend_name", data.get(position).getNick_name());
					}
					remindwho.putExtra("mine_car_id", mine_car_id);
					remindwho.putExtra("serial_no", serial_no);
					// no_data is forwarded only when non-empty, and only from a row tap; the
					// confirm path in rightClick does not pass it on.
					if (!CommonUtils.isEmpty(no_data)) {
						remindwho.putExtra("no_data", no_data);
					}
					startActivity(remindwho);
				}
			}
		});

		// The adapter reads the activity's data field directly, so replacing data and calling
		// notifyDataSetChanged is enough to refresh the rows.
		adapter = new FriendsAdapter(mContext);
		listview.setAdapter(adapter);
		getFriendsList();
	}
	
	/**
	 * For command codes 25 and 34 a status of 1 closes this screen; other statuses are ignored.
	 * Code 34 first clears no_data so the check in onDestroy fails and ShareFriendsActivity is
	 * left open, which only works because the clear comes before finishActivity.
	 */
	private EventListener vehicleLogicListener = new EventListener() {
		@Override
		public void onEvent(Event<?> event) {
			switch (event.getCmdCode()) {
			case 25:
				int code = event.getStatusCode();
				switch (code) {
				case 1:
					GoloActivityManager.create().finishActivity(SelectFriendsActivity.this);
					break;
				default:
					break;
				}
				break;
			case 34:
				code = event.getStatusCode();
				switch (code) {
				case 1:
					no_data = "";
					GoloActivityManager.create().finishActivity(SelectFriendsActivity.this);
					break;
				default:
					break;
				}
				break;
			default:
				break;
			}

		}
	};

	@Override
	protected void rightClick(int index) {
		super.rightClick(index);
		// Confirm needs a selected contact with a non-empty id; otherwise it only shows a toast
		// and stays.
		if (contactentity != null && !CommonUtils.isEmpty(contactentity.getContactId())) {

			if (!CommonUtils.isEmpty(flag) && flag.equals("2")) {
				// Returns the whole selected ContactEntity under "contactentity" with RESULT_OK,
				// for the caller's onActivityResult.
				Intent emergency = new Intent();
				emergency.putExtra("contactentity", contactentity);
				setResult(RESULT_OK, emergency);
				finish();
			} else {
				Intent remindwho;
				if (!CommonUtils.isEmpty(flag) && flag.equals("1")) {
					remindwho = new Intent(this, ShareToWhoActivity.class);
				} else {
					remindwho = new Intent(this, RemindToWhoActivity.class);
				}
				remindwho.putExtra("friend_id", contactentity.getContactId());
				if (contactentity.getRename() != null && contactentity.getRename().length() > 0) {
					remindwho.putExtra("friend_name", contactentity.getRename());
				} else {
					remindwho.putExtra("friend_name", contactentity.getNick_name());
				}
				remindwho.putExtra("mine_car_id", mine_car_id);
				remindwho.putExtra("serial_no", serial_no);
				startActivity(remindwho);
			}

		} else {
			Toast.makeText(mContext, getString(R.string.please_select_friends), 1000).show();
		}

	}

	@Override
	protected void leftClick() {
		super.leftClick();
		// With flag "2" and isFinsh set, leaving returns RESULT_OK with an empty intent, so the
		// caller sees success but no "contactentity" extra.
		if (!CommonUtils.isEmpty(flag) && flag.equals("2") && isFinsh) {
			Intent emergency = new Intent();
			setResult(RESULT_OK, emergency);
			GoloActivityManager.create().finishActivity();
		} else {
			super.leftClick();
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Mirrors leftClick for the hardware back key; returning true consumes the key so the
		// default back handling does not also run.
		if (keyCode == KeyEvent.KEYCODE_BACK && !CommonUtils.isEmpty(flag) && flag.equals("2") && isFinsh) {
			Intent emergency = new Intent();
			setResult(RESULT_OK, emergency);
			GoloActivityManager.create().finishActivity();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void onMessageReceive(Object sender, int eventID, Object... args) {
		switch (eventID) {
		case 4371:
			setLoadViewVisibleOrGone(false);
			// args[0] is the List passed by getFriendsList; the loading view shown there is hidden
			// first.
			data = (List<ContactEntity>) args[0];
			if (adapter == null) {
				adapter = new FriendsAdapter(mContext);
				listview.setAdapter(adapter);
			} else {
				adapter.notifyDataSetChanged();
			}
			break;
		default:
			break;
		}

	}

	private void getFriendsList() {
		// 从实现层获取好友列表从缓存中
		setLoadViewVisibleOrGone(true);
		// The interrupt checks before and after the database read let a cancelled task return
		// without firing 4371.
		ThreadPoolManager.getInstance(SelectFriendsActivity.class.getName()).startTaskThread(new Runnable() {
			@Override
			public void run() {
				if (Thread.currentThread().isInterrupted()) {
					return;
				}
				List<ContactEntity> list = DaoMaster.getInstance().getSession().getContactDao().getContactList();
				if (Thread.currentThread().isInterrupted()) {
					return;
				}
				Singlton.getInstance(FriendsEventManager.class).fireEvent(4371, new Object[] { list });
			}
		});
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		vehicleLogic.deleteEventListener(vehicleLogicListener);
		Singlton.getInstance(FriendsEventManager.class).removeListener(this, 4371);
		// ShareFriendsActivity is closed only when no_data is exactly "no_data" and its static
		// reference is non-null.
		if (!CommonUtils.isEmpty(no_data) && no_data.equals("no_data") && ShareFriendsActivity.shareFriendsActivity != null) {
			GoloActivityManager.create().finishActivity(ShareFriendsActivity.shareFriendsActivity);
		}
	}

	/**
	 * List条目
	 */
	class ViewHolder {
		/**
		 * Views looked up once per inflated row and reused through the row's tag when Android
		 * recycles it.
		 */
		public ImageView head, sex, car_logo, techLogo;
		public TextView name, sortKey, sign;
		public View title;
		public RadioButton check;
	}

	/**
	 * 列表Adapter
	 */
	class FriendsAdapter extends BaseAdapter {

		private FinalBitmap utils;
		private Context context;
		private BitmapDisplayConfig headConfig;
		private BitmapDisplayConfig carConfig;

		public FriendsAdapter(Context context) {
			this.context = context;
			utils = new FinalBitmap(context);
			headConfig = new BitmapDisplayConfig();
			// Head images use the square default head both while loading and on failure; car logos
			// only get a loading drawable.
			headConfig.setLoadfailDrawable(context.getResources().getDrawable(com.renvenix.golo3.map.R.drawable.square_default_head));
			headConfig.setLoadingDrawable(context.getResources().getDrawable(com.renvenix.golo3.map.R.drawable.square_default_head));
			carConfig = new BitmapDisplayConfig();
			carConfig.setLoadingDrawable(context.getResources().getDrawable(R.drawable.friends_car_logo));
		}

		/**
		 * 获取缓存对象
		 */
		public FinalBitmap getUtils() {
			return utils;
		}

		@Override
		public int getCount() {

			// A null list counts as zero rows, so the list shows empty rather than failing.
			return data == null ? 0 : data.size();
		}

		@Override
		public ContactEntity getItem(int position) {
			return data == null ? null : data.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			View v = convertView;
			ViewHolder holder;
			if (v == null) {
				v = LayoutInflater.from(context).inflate(R.layout.select_friends_list_item, null);
				holder = new ViewHolder();
				holder.title = v.findViewById(R.id.item_title);
				holder.sortKey = (TextView) v.findViewById(R.id.sort_key);
				holder.head = (ImageView) v.findViewById(R.id.item_head_image);
				holder.techLogo = (ImageView) v.findViewById(R.id.iv_contact_status);
				holder.sex = (ImageView) v.findViewById(R.id.item_sex);
				holder.car_logo = (ImageView) v.findViewById(R.id.item_car);
				holder.name = (TextView) v.findViewById(R.id.item_name);
				holder.sign = (TextView) v.findViewById(R.id.item_sign);
				holder.check = (RadioButton) v.findViewById(R.id.friends_check);
				v.setTag(holder);
			}

			ContactEntity entity = getItem(position);
			holder = (ViewHolder) v.getTag();
			// Header rule: row 0 always shows its section, later rows only when their sort key
			// differs from the row above; keys A, A, B give headers on rows 0 and 2. getSortKey
			// must not be null for rows after the first, since equals is called on it.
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

			if (entity.getRename() != null && entity.getRename().length() > 0) {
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

			String signature = entity.getSignature();
			// Signature line is hidden when it is null or empty, so recycled rows do not keep an
			// old text.
			if (signature == null || signature.equals("")) {
				holder.sign.setVisibility(View.GONE);
			} else {
				holder.sign.setVisibility(View.VISIBLE);
				holder.sign.setText(entity.getSignature());
			}

			// A non-null face URL is loaded through FinalBitmap with headConfig; null sets the
			// default head directly.
			if (entity.getFace_url() != null) {
				utils.display(holder.head, entity.getFace_url(), headConfig);
			} else {
				holder.head.setImageResource(com.renvenix.golo3.map.R.drawable.square_default_head);
			}

			if (entity.getCar_logo_url() != null) {
				holder.car_logo.setVisibility(View.VISIBLE);
				utils.display(holder.car_logo, entity.getCar_logo_url(), carConfig);
			} else {
				holder.car_logo.setVisibility(View.GONE);
			}

			// Roles must be a numeric string, or Integer.valueOf throws. A role with bit 16 shows
			// the expert logo. A role of 1 has bit 1 set, so it shows the tech sign.
			int role = Integer.valueOf(entity.getRoles());
			// Bit 16 takes priority over bit 1: role 17 shows only the expert logo, role 0 or 2
			// hides the badge.
			if ((role & 16) == 16) {
				holder.techLogo.setVisibility(View.VISIBLE);
				holder.techLogo.setBackgroundResource(R.drawable.expert_artificer_logo);
			} else if ((role & 16) != 16 && (role & 1) == 1) {
				holder.techLogo.setVisibility(View.VISIBLE);
				holder.techLogo.setBackgroundResource(R.drawable.im_tech_sign);
			} else {
				holder.techLogo.setVisibility(View.GONE);
			}
			// Checked state is decided by contact id, so the mark survives a reload that brings
			// new ContactEntity objects with the same id.
			if (contactentity != null && entity.getContactId().equals(contactentity.getContactId())) {
				holder.check.setChecked(true);
			} else {
				holder.check.setChecked(false);
			}
			final int mposition = position;
			// Radio tap only changes the selection and redraws every row so the previous radio
			// unchecks; unlike a row tap it never opens another screen.
			holder.check.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					contactentity = data.get(mposition);
					FriendsAdapter.this.notifyDataSetChanged();
				}
			});

			return v;
		}
	}
}
