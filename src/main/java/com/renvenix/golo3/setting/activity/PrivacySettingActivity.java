/*
 * Shows and edits the signed-in user's privacy options as a screen of check boxes, each backed by
 * a "1"/"0" string field and a changed flag. Values come first from the PrivacyInfoManager
 * singleton cache, then, when the network is up, from a server fetch that replaces the cache and
 * redraws the boxes. Toggling a box records the new value, marks it changed and rewrites the whole
 * cache through Save, but sends nothing to the server. Only the title-bar confirm button, through
 * rightClick and saveConfig, posts each changed option as its own request and then closes the
 * screen. A separate result path takes a list of selected ids back from another screen and posts
 * it as group friends.
 */
package com.renvenix.golo3.setting.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.renvenix.golo.mobilediag.R;
import com.renvenix.golo3.business.im.mine.logic.PrivacyInfoManager;
import com.renvenix.golo3.config.ApplicationConfig;
import com.renvenix.golo3.control.BaseActivity;
import com.renvenix.golo3.interfaces.im.friends.model.FriendsEntity;
import com.renvenix.golo3.interfaces.im.mine.interfaces.PrivacyInterface;
import com.renvenix.golo3.interfaces.im.mine.model.PrivacyInfo;
import com.renvenix.golo3.message.HttpResponseCallBack;
import com.renvenix.golo3.message.HttpResponseEntityCallBack;
import com.renvenix.golo3.tools.GoloActivityManager;
import com.renvenix.golo3.tools.Singlton;
import com.renvenix.golo3.tools.Utils;

import java.util.List;

/*
 * 客户端隐私设置
 */
public class PrivacySettingActivity extends BaseActivity {

	/**
	 * Request code that onActivityResult requires before it reads the selected id list; results
	 * with any other request code are ignored.
	 */
	private final int SELECT_GOLO_FRIEND_P = 10;

	/**
	 * Server client for reading and writing each option, and the shared cache of the last known
	 * PrivacyInfo; both are set at the start of init and used by every later method.
	 */
	PrivacyInterface privacyInterface;
	PrivacyInfoManager privacyinfoManager;

	/**
	 * One box per privacy option; each is mirrored by a string field below and is set only by
	 * updateView or by the user, whose toggles reach the listeners in initCheckedListener.
	 */
	private CheckBox phone_search_me, email_search_me, carbrand_search_me, user_name_search_me, sn_search_me,
			car_location_search_me, car_groups, add_friend_need_verify, set_show_all, set_stealth_strange,
			set_carGroupNotice;
	/**
	 * Rows that open other screens, plus rows that are removed from layout either for APP_ID "142"
	 * or while show-all is off.
	 */
	private RelativeLayout carbrand_rl, car_location_search_rl, find_by_sn_search_rl, blacklist, stealth_strange_rll,
			stealth_friend_rll, show_friend__rll;
	/**
	 * Current value of each option as posted and cached: "1" for checked, "0" for unchecked. A
	 * field keeps its default until updateView receives a non-null value for that option, so an
	 * option missing from both cache and server is cached by Save with its default, e.g.
	 * car_group_notice stays "0" while the others stay "1".
	 */
	private String is_verify = "1", find_by_tel = "1", find_by_car = "1", find_by_mail = "1", car_local = "1",
			find_by_uname = "1", find_by_sn = "1", car_verify = "1", car_group_notice = "0", show_all = "1",
			stealth_strange = "1";
	/**
	 * Changed flags, one per option, set by the matching listener and read by saveConfig to choose
	 * which options to post. Nothing here clears them, so once set a flag stays set for the life
	 * of the screen.
	 */
	private boolean verifyFlag = false, telFlag = false, carFlag = false, mailFlag = false, car_localFlag = false,
			usernameFlag = false, goloSNFlag = false, car_verifyFlag = false, show_allFlag = false,
			stealth_strangeFlag = false, carGroupNotice_Flag = false;
	private List<FriendsEntity> list_group_friend;
	/**
	 * Divider lines shown and hidden together with the rows that depend on show-all, and the lines
	 * next to the rows hidden for APP_ID "142".
	 */
	private TextView line_one, line_two, line_three, tv_car_location_search_line, tv_carbrand_line, tv_sn_search_line;
	private LinearLayout fouthArea;
	private SharedPreferences sp;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The title, layout and a single title-bar icon are set up before init, because init looks
		// up views in this layout; that icon's clicks arrive in rightClick.
		super.onCreate(savedInstanceState);
		initView(R.string.privacysetting, R.layout.im_privacy_setting,
				new int[] { com.renvenix.golo3.map.R.drawable.titlebar_sure_icon });
		init();
	}

	/**
	 * Builds the screen in a fixed order: bind views, hide rows for one app id, show cached
	 * values, request fresh ones, then attach box listeners and row clicks.
	 */
	private void init() {
		privacyInterface = new PrivacyInterface(ApplicationConfig.context);
		privacyinfoManager = Singlton.getInstance(PrivacyInfoManager.class);
		// Per-user preferences file whose name is the user id followed by "setting".
		sp = getSharedPreferences(ApplicationConfig.getUserId() + "setting", MODE_PRIVATE);
		phone_search_me = (CheckBox) this.findViewById(R.id.phone_search_me);
		email_search_me = (CheckBox) this.findViewById(R.id.email_search_me);
		user_name_search_me = (CheckBox) this.findViewById(R.id.username_search_me);
		sn_search_me = (CheckBox) this.findViewById(R.id.find_by_sn_search_me);
		car_location_search_me = (CheckBox) this.findViewById(R.id.car_location_search_me);
		carbrand_search_me = (CheckBox) this.findViewById(R.id.carbrand_search_me);
		car_groups = (CheckBox) this.findViewById(R.id.add_cargroup_need_verify);
		add_friend_need_verify = (CheckBox) this.findViewById(R.id.add_friend_need_verify);
		set_show_all = (CheckBox) this.findViewById(R.id.show_all_string_cb);
		set_stealth_strange = (CheckBox) this.findViewById(R.id.stealth_strange_string_cb);
		set_carGroupNotice = (CheckBox) this.findViewById(R.id.grouplist);
		stealth_strange_rll = (RelativeLayout) this.findViewById(R.id.stealth_strange_rl);
		stealth_friend_rll = (RelativeLayout) this.findViewById(R.id.stealth_friend_rl);
		show_friend__rll = (RelativeLayout) this.findViewById(R.id.show_friend__rl);
		line_one = (TextView) findViewById(R.id.im_privacy_line_one);
		line_two = (TextView) findViewById(R.id.im_privacy_line_two);
		line_three = (TextView) findViewById(R.id.im_privacy_line_three);
		carbrand_rl = (RelativeLayout) findViewById(R.id.carbrand_rl);
		car_location_search_rl = (RelativeLayout) findViewById(R.id.car_location_search_rl);
		find_by_sn_search_rl = (RelativeLayout) findViewById(R.id.find_by_sn_search_rl);
		tv_car_location_search_line = (TextView) findViewById(R.id.tv_car_location_search_line);
		tv_carbrand_line = (TextView) findViewById(R.id.tv_carbrand_line);
		tv_sn_search_line = (TextView) findViewById(R.id.tv_sn_search_line);
		// For APP_ID "142" the car brand, car location and SN rows and their divider lines are
		// removed from layout; their boxes still exist and still receive values from updateView
		// and Save.
		if ("142".equals(ApplicationConfig.APP_ID)) {
			carbrand_rl.setVisibility(View.GONE);
			car_location_search_rl.setVisibility(View.GONE);
			find_by_sn_search_rl.setVisibility(View.GONE);
			tv_car_location_search_line.setVisibility(View.GONE);
			tv_carbrand_line.setVisibility(View.GONE);
			tv_sn_search_line.setVisibility(View.GONE);
		}
		// Drawing the cached values before any listener is attached means these setChecked calls
		// mark nothing as changed and trigger no Save.
		PrivacyInfo info = Singlton.getInstance(PrivacyInfoManager.class).getPrivacyInfos();
		updateView(info);
		// Fetched only when the network is reachable; otherwise the cached values drawn above stay
		// on screen and a check-network toast is shown.
		if (Utils.isNetworkAccessiable(PrivacySettingActivity.this)) {
			privacyInterface.getUserPricon(new HttpResponseEntityCallBack<PrivacyInfo>() {

				@Override
				public void onResponse(int stateCode, int resultCode, int code, String msg, PrivacyInfo entity) {
					// State code 4 is the only case read as a reply; within it a non-zero code or
					// a null entity is dropped with no message, keeping the cached view, while any
					// other state code shows a load-failure toast.
					switch (stateCode) {
					case 4:
						if (code == 0 && entity != null) {
							// The reply is stored first and the view is redrawn from the cache. If
							// this runs after initCheckedListener, every box whose state differs
							// from the cached one fires its listener, sets its changed flag and
							// calls Save, so those values are posted on confirm.
							privacyinfoManager.setPrivacyInfos(entity);
							updateView(privacyinfoManager.getPrivacyInfos());
						}
						break;
					default:
						Toast.makeText(PrivacySettingActivity.this, R.string.get_data_failure, 1000)
								.show();
						break;
					}
				}
			});
		} else {
			Toast.makeText(PrivacySettingActivity.this, R.string.pleasechecknet, 1000).show();
		}
		// Attached after the first updateView so that filling in cached values is not taken as
		// user edits.
		initCheckedListener();
		blacklist = (RelativeLayout) this.findViewById(R.id.blacklist);
		blacklist.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent(PrivacySettingActivity.this, BlackListActivity.class);
				startActivity(intent);
			}
		});

		// This row and the show-friend row are hidden while show-all is off, so they can only be
		// opened while it is on.
		stealth_friend_rll.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				showActivity(PrivacySettingActivity.this, StealthFriendListActivity.class);
			}
		});

		show_friend__rll.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				showActivity(PrivacySettingActivity.this, ShowFriendListActivity.class);
			}
		});
	}

	/**
	 * Every listener follows one pattern: set its changed flag, map the checked state to "1" or
	 * "0", then call Save so the cache matches the screen. None of them talks to the server;
	 * posting waits for saveConfig.
	 */
	private void initCheckedListener() {
		phone_search_me.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton arg0, boolean arg1) {
				telFlag = true;
				if (arg1) {
					find_by_tel = "1";
				} else {
					find_by_tel = "0";
				}
				Save();
			}
		});

		email_search_me.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				mailFlag = true;
				if (isChecked) {
					find_by_mail = "1";
				} else {
					find_by_mail = "0";
				}

				Save();
			}
		});
		user_name_search_me.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton arg0, boolean arg1) {
				usernameFlag = true;
				if (arg1) {
					find_by_uname = "1";
				} else {
					find_by_uname = "0";
				}

				Save();
			}
		});
		sn_search_me.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton arg0, boolean arg1) {
				goloSNFlag = true;
				if (arg1) {
					find_by_sn = "1";
				} else {
					find_by_sn = "0";
				}

				Save();
			}
		});

		car_location_search_me.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				car_localFlag = true;
				if (isChecked) {
					car_local = "1";
				} else {
					car_local = "0";
				}
				Save();
			}
		});

		carbrand_search_me.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				carFlag = true;
				if (isChecked) {
					find_by_car = "1";
				} else {
					find_by_car = "0";
				}
				Save();
			}
		});

		car_groups.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton arg0, boolean arg1) {
				car_verifyFlag = true;
				if (arg1) {
					car_verify = "1";
				} else {
					car_verify = "0";
				}
				Save();
			}
		});

		add_friend_need_verify.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton arg0, boolean arg1) {
				verifyFlag = true;
				if (arg1) {
					is_verify = "1";
				} else {
					is_verify = "0";
				}
				Save();
			}
		});
		set_carGroupNotice.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton arg0, boolean arg1) {
				carGroupNotice_Flag = true;
				if (arg1) {
					car_group_notice = "1";
				} else {
					car_group_notice = "0";
				}
				Save();
			}
		});
		// Show-all also controls the three divider lines and the stealth-stranger, stealth-friend
		// and show-friend rows. Turning it off additionally sets stealth_strange to "0" before
		// Save, but neither unchecks that box nor sets stealth_strangeFlag, so saveConfig posts
		// stealth_strange only if its own box was toggled.
		set_show_all.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				show_allFlag = true;
				if (isChecked) {
					show_all = "1";
					line_one.setVisibility(View.VISIBLE);
					line_two.setVisibility(View.VISIBLE);
					line_three.setVisibility(View.VISIBLE);
					stealth_friend_rll.setVisibility(View.VISIBLE);
					stealth_strange_rll.setVisibility(View.VISIBLE);
					show_friend__rll.setVisibility(View.VISIBLE);
				} else {
					show_all = "0";
					stealth_strange = "0";
					line_one.setVisibility(View.GONE);
					line_two.setVisibility(View.GONE);
					line_three.setVisibility(View.GONE);
					stealth_friend_rll.setVisibility(View.GONE);
					stealth_strange_rll.setVisibility(View.GONE);
					show_friend__rll.setVisibility(View.GONE);
				}
				Save();
			}
		});
		set_stealth_strange.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				stealth_strangeFlag = true;
				if (isChecked) {
					stealth_strange = "1";
				} else {
					stealth_strange = "0";
				}
				Save();

			}
		});
	}

	/**
	 * Copies each non-null option from obj into its string field and box: exactly "1" checks the
	 * box, any other non-null value such as "0" unchecks it, and null leaves both field and box as
	 * they were. A null obj changes nothing.
	 */
	private void updateView(PrivacyInfo obj) {
		if (obj != null) {
			if (obj.getIs_verify() != null) {
				is_verify = obj.getIs_verify();
				if ("1".equals(obj.getIs_verify())) {
					add_friend_need_verify.setChecked(true);
				} else {
					add_friend_need_verify.setChecked(false);
				}
			}
			if (obj.getFind_by_tel() != null) {
				find_by_tel = obj.getFind_by_tel();
				if ("1".equals(obj.getFind_by_tel())) {
					phone_search_me.setChecked(true);
				} else {
					phone_search_me.setChecked(false);
				}
			}
			if (obj.getFind_by_mail() != null) {
				find_by_mail = obj.getFind_by_mail();
				if ("1".equals(obj.getFind_by_mail())) {
					email_search_me.setChecked(true);
				} else {
					email_search_me.setChecked(false);
				}
			}

			if (obj.getFind_by_car() != null) {
				find_by_car = obj.getFind_by_car();
				if ("1".equals(obj.getFind_by_car())) {
					carbrand_search_me.setChecked(true);
				} else {
					carbrand_search_me.setChecked(false);
				}
			}
			if (obj.getCar_local() != null) {
				car_local = obj.getCar_local();
				if ("1".equals(obj.getCar_local())) {
					car_location_search_me.setChecked(true);
				} else {
					car_location_search_me.setChecked(false);
				}
			}
			if (obj.getFind_by_sn() != null) {
				find_by_sn = obj.getFind_by_sn();

				if ("1".equals(obj.getFind_by_sn())) {
					sn_search_me.setChecked(true);
				} else {
					sn_search_me.setChecked(false);
				}
			}
			if (obj.getFind_by_uname() != null) {
				find_by_uname = obj.getFind_by_uname();
				if ("1".equals(obj.getFind_by_uname())) {
					user_name_search_me.setChecked(true);
				} else {
					user_name_search_me.setChecked(false);
				}
			}
			if (obj.getCar_verify() != null) {
				car_verify = obj.getCar_verify();
				if ("1".equals(obj.getCar_verify())) {
					car_groups.setChecked(true);
				} else {
					car_groups.setChecked(false);
				}
			}

			if (obj.getG_friend() != null) {
				car_group_notice = obj.getG_friend();
				if ("1".equals(obj.getG_friend())) {
					set_carGroupNotice.setChecked(true);
				} else {
					set_carGroupNotice.setChecked(false);
				}
			}
			// Show-all is applied before stealth-stranger: a show_all other than "1" first
			// unchecks the stealth box, but if getStealth_strange is "1" the next block checks it
			// again, so show_all "0" with stealth_strange "1" ends with that row hidden and its
			// box checked.
			if (obj.getShow_all() != null) {
				show_all = obj.getShow_all();
				if ("1".equals(obj.getShow_all())) {
					set_show_all.setChecked(true);
					line_one.setVisibility(View.VISIBLE);
					line_two.setVisibility(View.VISIBLE);
					line_three.setVisibility(View.VISIBLE);
					stealth_friend_rll.setVisibility(View.VISIBLE);
					stealth_strange_rll.setVisibility(View.VISIBLE);
					show_friend__rll.setVisibility(View.VISIBLE);
				} else {
					set_show_all.setChecked(false);
					set_stealth_strange.setChecked(false);
					line_one.setVisibility(View.GONE);
					line_two.setVisibility(View.GONE);
					line_three.setVisibility(View.GONE);
					stealth_friend_rll.setVisibility(View.GONE);
					stealth_strange_rll.setVisibility(View.GONE);
					show_friend__rll.setVisibility(View.GONE);
				}
			}

			if (obj.getStealth_strange() != null) {
				stealth_strange = obj.getStealth_strange();
				if ("1".equals(obj.getStealth_strange())) {
					set_stealth_strange.setChecked(true);
				} else {
					set_stealth_strange.setChecked(false);
				}
			}

		}
	}

	/**
	 * Acts only on request code 10 with RESULT_OK and a non-null, non-empty "sb" extra; any other
	 * result is ignored without a message.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		if (SELECT_GOLO_FRIEND_P == requestCode && resultCode == RESULT_OK) {
			String temp = data.getStringExtra("sb");
			if (temp != null && !temp.equals("")) {
				if (Utils.isNetworkAccessiable(PrivacySettingActivity.this)) {
					// drop the trailing separator from the selected id list
					String ids = temp.substring(0, temp.length() - 1);
					// E.g. an extra of "a,b," gives "a,b". The ids are cached before the request
					// is sent, so the cache holds them even when the post fails.
					privacyinfoManager.setGroup_ids(ids);
					privacyInterface.setGroupFriend(ids, new HttpResponseCallBack() {
						@Override
						public void onResponse(int stateCode, int resultCode, int errorCode, String msg) {
							// Only state code 4 with error code 0 counts as success and opens
							// AddCarGroupNoticeActivity; state 4 with a non-zero error shows
							// nothing, and any other state code shows a failure toast.
							switch (stateCode) {
							case 4:
								if (errorCode == 0) {
									Toast.makeText(PrivacySettingActivity.this, R.string.add_successful,
											1000).show();
									Intent selectCard2 = new Intent(PrivacySettingActivity.this,
											AddCarGroupNoticeActivity.class);
									startActivity(selectCard2);
								}
								break;
							default:
								Toast.makeText(PrivacySettingActivity.this, R.string.add_failure, 1000)
										.show();
								break;
							}
						}
					});
				} else {
					Toast.makeText(PrivacySettingActivity.this, R.string.pleasechecknet, 1000).show();
				}
			}
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	/**
	 * Posts each option whose changed flag is set, one request per option, in the order below;
	 * nothing waits for one reply before sending the next, so some may succeed while others fail,
	 * each with its own toast. Without network a check-network toast appears once per changed
	 * option. Options never toggled are not sent.
	 */
	private void saveConfig() {
		if (verifyFlag) {
			if (Utils.isNetworkAccessiable(PrivacySettingActivity.this)) {
				// The value sent is the field as it stands now, so a box toggled on and then off
				// again still posts its final value, because its flag stays set.
				privacyInterface.setIsVerify(is_verify, new HttpResponseCallBack() {
					@Override
					public void onResponse(int stateCode, int resultCode, int errorCode, String msg) {
						// State code 4 with error code 0 shows a success toast, state 4 with any
						// other error code is silent, and any other state code shows a failure
						// toast; every option below is handled the same way.
						switch (stateCode) {
						case 4:
							if (errorCode == 0) {
								Toast.makeText(PrivacySettingActivity.this, R.string.change_success, 3000).show();
							}
							break;
						default:
							Toast.makeText(PrivacySettingActivity.this, R.string.set_fail, 3000).show();
							break;
						}
					}
				});
			} else {
				Toast.makeText(PrivacySettingActivity.this, R.string.pleasechecknet, 3000).show();
			}

		}
		if (telFlag) {
			if (Utils.isNetworkAccessiable(PrivacySettingActivity.this)) {
				privacyInterface.setFindByTel(find_by_tel, new HttpResponseCallBack() {
					@Override
					public void onResponse(int stateCode, int resultCode, int errorCode, String msg) {
						switch (stateCode) {
						case 4:
							if (errorCode == 0) {
								Toast.makeText(PrivacySettingActivity.this, R.string.change_success, 3000).show();
							}
							break;
						default:
							Toast.makeText(PrivacySettingActivity.this, R.string.set_fail, 3000).show();
							break;
						}
					}
				});
			} else {
				Toast.makeText(PrivacySettingActivity.this, R.string.pleasechecknet, 3000).show();
			}
		}
		if (carFlag) {
			if (Utils.isNetworkAccessiable(PrivacySettingActivity.this)) {

				privacyInterface.setFindByCar(find_by_car, new HttpResponseCallBack() {
					@Override
					public void onResponse(int stateCode, int resultCode, int errorCode, String msg) {
						switch (stateCode) {
						case 4:
							if (errorCode == 0) {
								Toast.makeText(PrivacySettingActivity.this, R.string.change_success, 3000).show();
							}
							break;
						default:
							Toast.makeText(PrivacySettingActivity.this, R.string.set_fail, 3000).show();
							break;
						}
					}
				});
			} else {
				Toast.makeText(PrivacySettingActivity.this, R.string.pleasechecknet, 3000).show();
			}
		}
		if (mailFlag) {
			if (Utils.isNetworkAccessiable(PrivacySettingActivity.this)) {
				privacyInterface.setFindByMail(find_by_mail, new HttpResponseCallBack() {
					@Override
					public void onResponse(int stateCode, int resultCode, int errorCode, String msg) {
						switch (stateCode) {
						case 4:
							if (errorCode == 0) {
								Toast.makeText(PrivacySettingActivity.this, R.string.change_success, 3000).show();
							}
							break;
						default:
							Toast.makeText(PrivacySettingActivity.this, R.string.set_fail, 3000).show();
							break;
						}
					}
				});
			} else {
				Toast.makeText(PrivacySettingActivity.this, R.string.pleasechecknet, 3000).show();
			}
		}
		if (car_localFlag) {
			if (Utils.isNetworkAccessiable(PrivacySettingActivity.this)) {
				privacyInterface.setCarLocal(car_local, new HttpResponseCallBack() {
					@Override
					public void onResponse(int stateCode, int resultCode, int errorCode, String msg) {
						switch (stateCode) {
						case 4:
							if (errorCode == 0) {
								Toast.makeText(PrivacySettingActivity.this, R.string.change_success, 3000).show();
							}
							break;
						default:
							Toast.makeText(PrivacySettingActivity.this, R.string.set_fail, 3000).show();
							break;
						}
					}
				});
			} else {
				Toast.makeText(PrivacySettingActivity.this, R.string.pleasechecknet, 3000).show();
			}
		}
		if (usernameFlag) {
			if (Utils.isNetworkAccessiable(PrivacySettingActivity.this)) {

				privacyInterface.setFindByUname(find_by_uname, new HttpResponseCallBack() {
					@Override
					public void onResponse(int stateCode, int resultCode, int errorCode, String msg) {
						switch (stateCode) {
						case 4:
							if (errorCode == 0) {
								Toast.makeText(PrivacySettingActivity.this, R.string.change_success, 3000).show();
							}
							break;
						default:
							Toast.makeText(PrivacySettingActivity.this, R.string.set_fail, 3000).show();
							break;
						}
					}
				});
			} else {
				Toast.makeText(PrivacySettingActivity.this, R.string.pleasechecknet, 3000).show();
			}
		}
		if (goloSNFlag) {
			if (Utils.isNetworkAccessiable(PrivacySettingActivity.this)) {

				privacyInterface.setFindBySN(find_by_sn, new HttpResponseCallBack() {
					@Override
					public void onResponse(int stateCode, int resultCode, int errorCode, String msg) {
						switch (stateCode) {
						case 4:
							if (errorCode == 0) {
								Toast.makeText(PrivacySettingActivity.this, R.string.change_success, 3000).show();
							}
							break;
						default:
							Toast.makeText(PrivacySettingActivity.this, R.string.set_fail, 3000).show();
							break;
						}
					}
				});
			} else {
				Toast.makeText(PrivacySettingActivity.this, R.string.pleasechecknet, 3000).show();
			}
		}
		if (car_verifyFlag) {
			if (Utils.isNetworkAccessiable(PrivacySettingActivity.this)) {
				privacyInterface.setCarVerify(car_verify, new HttpResponseCallBack() {
					@Override
					public void onResponse(int stateCode, int resultCode, int errorCode, String msg) {
						switch (stateCode) {
						case 4:
							if (errorCode == 0) {
								Toast.makeText(PrivacySettingActivity.this, R.string.change_success, 3000).show();
							}
							break;
						default:
							Toast.makeText(PrivacySettingActivity.this, R.string.set_fail, 3000).show();
							break;
						}
					}
				});
			} else {
				Toast.makeText(PrivacySettingActivity.this, R.string.pleasechecknet, 3000).show();
			}
		}
		if (carGroupNotice_Flag) {
			if (Utils.isNetworkAccessiable(PrivacySettingActivity.this)) {
				privacyInterface.setAddCarGroupNotice(car_group_notice, new HttpResponseCallBack() {
					@Override
					public void onResponse(int stateCode, int resultCode, int errorCode, String msg) {
						switch (stateCode) {
						case 4:
							if (errorCode == 0) {
								Toast.makeText(PrivacySettingActivity.this, R.string.change_success, 3000).show();
							}
							break;
						default:
							Toast.makeText(PrivacySettingActivity.this, R.string.set_fail, 3000).show();
							break;
						}
					}
				});
			} else {
				Toast.makeText(PrivacySettingActivity.this, R.string.pleasechecknet, 3000).show();
			}

		}
		if (show_allFlag) {
			if (Utils.isNetworkAccessiable(PrivacySettingActivity.this)) {
				privacyInterface.setShowAll(show_all, new HttpResponseCallBack() {
					@Override
					public void onResponse(int stateCode, int resultCode, int errorCode, String msg) {
						switch (stateCode) {
						case 4:
							if (errorCode == 0) {
								Toast.makeText(PrivacySettingActivity.this, R.string.change_success, 3000).show();
							}
							break;
						default:
							Toast.makeText(PrivacySettingActivity.this, R.string.set_fail, 3000).show();
							break;
						}
					}
				});
			} else {
				Toast.makeText(PrivacySettingActivity.this, R.string.pleasechecknet, 3000).show();
			}
		}
		if (stealth_strangeFlag) {
			if (Utils.isNetworkAccessiable(PrivacySettingActivity.this)) {
				privacyInterface.setStealthStrange(stealth_strange, new HttpResponseCallBack() {
					@Override
					public void onResponse(int stateCode, int resultCode, int errorCode, String msg) {
						switch (stateCode) {
						case 4:
							if (errorCode == 0) {
								Toast.makeText(PrivacySettingActivity.this, R.string.change_success, 3000).show();
							}
							break;
						default:
							Toast.makeText(PrivacySettingActivity.this, R.string.set_fail, 3000).show();
							break;
						}
					}
				});
			} else {
				Toast.makeText(PrivacySettingActivity.this, R.string.pleasechecknet, 3000).show();
			}
		}
		// Save runs last so the cache matches the fields even for options whose post failed or was
		// skipped for lack of network.
		Save();
	}

	/**
	 * Builds a new PrivacyInfo from the eleven string fields and passes it to setPrivacyInfos;
	 * only these fields are set on the new object.
	 */
	private void Save() {
		PrivacyInfo ui = new PrivacyInfo();
		ui.setIs_verify(is_verify);
		ui.setFind_by_tel(find_by_tel);
		ui.setFind_by_mail(find_by_mail);
		ui.setFind_by_car(find_by_car);
		ui.setCar_local(car_local);
		ui.setFind_by_uname(find_by_uname);
		ui.setFind_by_sn(find_by_sn);
		ui.setCar_verify(car_verify);
		ui.setShow_all(show_all);
		ui.setStealth_strange(stealth_strange);
		// car_group_notice is stored as G_friend, the same field updateView reads it from.
		ui.setG_friend(car_group_notice);
		privacyinfoManager.setPrivacyInfos(ui);
	}

	@Override
	protected void rightClick(int index) {
		super.rightClick(index);
		switch (0) {
		case 0:
			saveConfig();
			GoloActivityManager.create().finishActivity(this);
			break;
		}
	}
}
