/*
 * Lists the contacts registered for car group notices of type "3", lets the user add more through
 * the contact picker, and removes one through Carconl. initdata builds the adapter over list and
 * loads it from the server. Every later add or removal calls setGroupFriend and, on request id 4
 * with errcode 0, fetches the list again and swaps it into the adapter. Long-pressing a row
 * records its roster id and index in target_id and position.
 */
package com.renvenix.golo3.setting.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import com.renvenix.golo.mobilediag.R;
import com.renvenix.golo3.config.ApplicationConfig;
import com.renvenix.golo3.control.BaseActivity;
import com.renvenix.golo3.interfaces.im.friends.model.FriendsEntity;
import com.renvenix.golo3.interfaces.im.mine.interfaces.PrivacyInterface;
import com.renvenix.golo3.message.HttpResponseCallBack;
import com.renvenix.golo3.message.HttpResponseEntityCallBack;
import com.renvenix.golo3.message.view.SelectContactActivity;
import com.renvenix.golo3.setting.adapter.AddCarGroupNoticeAdapter;
import com.renvenix.golo3.tools.Utils;

import java.util.ArrayList;
import java.util.List;

public class AddCarGroupNoticeActivity extends BaseActivity {

	private Context context;
	/**
	 * Request code that links the contact picker started from rightClick to its branch in
	 * onActivityResult.
	 */
	private final int SELECT_GOLO_FRIEND_GROUP = 12;
	AddCarGroupNoticeAdapter sfAdapter;
	/**
	 * Each server response replaces this list rather than editing it in place, and the adapter is
	 * handed the same new list.
	 */
	List<FriendsEntity> list = new ArrayList<FriendsEntity>();
	private ListView listView;
	private String target_id = null;
	private ProgressDialog progressDialog;
	private int position = 0;
	PrivacyInterface privacyInterface;
	/**
	 * List type sent with every getAddCarGroupList call in this class.
	 */
	private String type = "3";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initView(R.string.group_activity_string_title,
				R.layout.im_privacy_show_friend_list,
				new int[] { com.renvenix.golo3.map.R.drawable.titlebar_add_icon });
		context = this;
		initdata();
	}

	private void initdata() {
		privacyInterface = new PrivacyInterface(
				ApplicationConfig.context);
		sfAdapter = new AddCarGroupNoticeAdapter(AddCarGroupNoticeActivity.this, list);
		listView = (ListView) findViewById(R.id.show_friend_list);
		listView.setAdapter(sfAdapter);
		progressDialog = new ProgressDialog(this);

		listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

			@Override
			public boolean onItemLongClick(AdapterView<?> arg0, View arg1,
					int pos, long id) {
				// Returning false leaves the long press unconsumed, so other handlers for that
				// press can still run.
				target_id = list.get(pos).getRoster_id();
				position = pos;
				return false;
			}
		});

		// Without a network the list stays empty and only a toast appears.
		if (Utils.isNetworkAccessiable(this)) {
			privacyInterface
					.getAddCarGroupList(
							type,
							new HttpResponseEntityCallBack<List<FriendsEntity>>() {

								@Override
								public void onResponse(int requsetId, int retcode,
										int errcode, String errtext,
										List<FriendsEntity> data) {
									list = data;
									sfAdapter.setData(list);
									sfAdapter.notifyDataSetChanged();
								}
							});
		} else {
			Toast.makeText(this, R.string.pleasechecknet, 3000).show();
		}

	}

	@Override
	protected void rightClick(int position) {
		super.rightClick(position);
		// the only title bar button opens the contact picker whatever its index
		switch (0) {
		case 0:
			Intent i2 = new Intent(this, SelectContactActivity.class);
			i2.putExtra("select_show_friend", "SELECT_SHOW_FRIEND");
			startActivityForResult(i2, SELECT_GOLO_FRIEND_GROUP);

			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (requestCode) {
		case SELECT_GOLO_FRIEND_GROUP:
			if (resultCode == Activity.RESULT_OK) {
				// The picker returns one string under "sb", and a null or empty value sends
				// nothing. The last character is cut off before sending; for example "x,y,"
				// becomes "x,y".
				String temp = data.getStringExtra("sb");
				if ((temp != null) && (!temp.equals(""))) {
					if (Utils.isNetworkAccessiable(this)) {
						privacyInterface.setGroupFriend(
								temp.substring(0, temp.length() - 1),
								new HttpResponseCallBack() {
									@Override
									public void onResponse(int requsetId, int retcode, int errcode,
											String errtext) {
										switch (requsetId) {
										// Only request id 4 with errcode 0 counts as success and
										// reloads the list. Id 4 with another errcode, or any
										// other id, shows the failure toast.
										case 4:
											if (errcode == 0) {
												Toast.makeText(
														AddCarGroupNoticeActivity.this,
														R.string.add_successful,
														1000).show();
												// Reloads the list after a successful add so that it
												// shows the new members; setData followed by
												// notifyDataSetChanged redraws it.
												if (Utils.isNetworkAccessiable(AddCarGroupNoticeActivity.this)) {
													privacyInterface
															.getAddCarGroupList(
																	type,
																	new HttpResponseEntityCallBack<List<FriendsEntity>>() {

																		@Override
																		public void onResponse(
																				int requsetId,
																				int retcode,
																				int errcode,
																				String errtext,
																				List<FriendsEntity> result) {
																			list = result;
																			sfAdapter.setData(result);
																			sfAdapter.notifyDataSetChanged();
																		}
																	});
												} else {
													Toast.makeText(
															AddCarGroupNoticeActivity.this,
															R.string.pleasechecknet, 3000)
															.show();
												}
											} else {
												Toast.makeText(
														AddCarGroupNoticeActivity.this,
														R.string.add_failure,
														1000).show();
											}
											break;

										default:
											Toast.makeText(
													AddCarGroupNoticeActivity.this,
													R.string.add_failure,
													1000).show();
										}
									}
								});
					} else {
						Toast.makeText(this, R.string.pleasechecknet, 1000)
								.show();
					}

				}
			}
			break;
		default:
			break;
		}
	}

	/**
	 * Sends a single id through setGroupFriend, the same call used for adding. Success shows the
	 * cancel message and reloads the list through reSetList. Request id 4 with a nonzero errcode
	 * shows no toast, while any other id shows the cancel-failure toast.
	 */
	public void Carconl(String id) {

		if (Utils.isNetworkAccessiable(this)) {
			privacyInterface.setGroupFriend(
					id,
					new HttpResponseCallBack() {
						@Override
						public void onResponse(int requsetId, int retcode, int errcode,
								String errtext) {
							switch (requsetId) {
							case 4:
								if (errcode == 0) {
									Toast.makeText(
											AddCarGroupNoticeActivity.this,
											R.string.group_activity_string_cancel,
											1000).show();
									if (Utils.isNetworkAccessiable(AddCarGroupNoticeActivity.this)) {
										privacyInterface
												.getAddCarGroupList(
														type,
														new HttpResponseEntityCallBack<List<FriendsEntity>>() {

															@Override
															public void onResponse(
																	int requsetId,
																	int retcode,
																	int errcode,
																	String errtext,
																	List<FriendsEntity> data) {
																// Unlike the add path, this reload refreshes the
																// adapter through reSetList instead of setData and
																// notifyDataSetChanged.
																list = data;
																sfAdapter
																		.reSetList(data);
															}
														});
									} else {
										Toast.makeText(
												AddCarGroupNoticeActivity.this,
												R.string.pleasechecknet, 3000)
												.show();
									}
								}
								break;

							default:
								Toast.makeText(
										AddCarGroupNoticeActivity.this,
										R.string.group_activity_string_cancel_fal,
										1000).show();
							}
						}
					});

		} else {
			Toast.makeText(AddCarGroupNoticeActivity.this,
					R.string.pleasechecknet, 1000).show();
		}
	}

}
