/*
 * Lists the shops the user follows. Type 1 turns it into a picker with a confirm button that
 * either returns the chosen shop or opens a red-package transfer to it. Data arrives on two paths.
 * onResume reads the local shop table on a pool thread and fires event 2 through
 * ShopsEventManager, which onMessageReceive turns into the list. A pull-to-refresh instead fetches
 * from the server, saves the result through ShopsLogic.updateList and fills the adapter directly.
 * Both paths drop shops whose role is empty, "4" or "6". The event listener registered in init is
 * removed in onDestroy, together with the image loader and the interface.
 */
package com.renvenix.golo3.shop.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Toast;

import com.renvenix.golo.mobilediag.R;
import com.renvenix.golo3.activity.LoginActivity;
import com.renvenix.golo3.afinal.FinalBitmap;
import com.renvenix.golo3.afinal.utils.PauseOnScrollListener;
import com.renvenix.golo3.business.im.message.provider.MessageContent;
import com.renvenix.golo3.business.im.mine.logic.UserInfoManager;
import com.renvenix.golo3.business.o2o.logic.ShopsEventManager;
import com.renvenix.golo3.business.o2o.logic.ShopsLogic;
import com.renvenix.golo3.control.BaseActivity;
import com.renvenix.golo3.db.DaoMaster;
import com.renvenix.golo3.interfaces.im.mine.model.TransRed;
import com.renvenix.golo3.interfaces.o2o.shops.interfaces.ShopsInterface;
import com.renvenix.golo3.interfaces.o2o.shops.model.BaseShopEntity;
import com.renvenix.golo3.message.HttpResponseEntityCallBack;
import com.renvenix.golo3.message.view.MessageActivity;
import com.renvenix.golo3.search.SearchShopActivity;
import com.renvenix.golo3.setting.activity.RedTransferAccountsRealActivity;
import com.renvenix.golo3.shop.adapter.ShopListAdapter;
import com.renvenix.golo3.tools.GoloActivityManager;
import com.renvenix.golo3.tools.PropertyListener;
import com.renvenix.golo3.tools.Singlton;
import com.renvenix.golo3.tools.StringUtils;
import com.renvenix.golo3.tools.ThreadPoolManager;
import com.renvenix.golo3.tools.Utils;
import com.renvenix.golo3.widget.KJListView;
import com.renvenix.golo3.widget.KJRefreshListener;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import message.business.MessageParameters;
import message.model.ChatRoom;

/**
 * 关注的修理厂列表
 */
public class ShopListAttentionActivity extends BaseActivity implements
		PropertyListener {
	private ShopsInterface shopsInterface;
	/** 类型0：普通列表；1：选择列表 **/
	private int type = 0;
	private KJListView attentionShopsListView;
	private ArrayList<BaseShopEntity> attentionShops;
	private ShopListAdapter attentionShopsAdapter;

	private FinalBitmap finalBitmap;
	private String redpage_check = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		type=getIntent().getIntExtra("type", 0);
		shopsInterface = new ShopsInterface(this);
		finalBitmap = new FinalBitmap(this);
		// Only types 0 and 1 set up the layout and the adapter. Type 1 adds a second title icon,
		// which is index 1 in rightClick.
		switch (type) {
		case 0:
			initView(R.string.my_shops_str, R.layout.shops_list,
					new int[] { R.drawable.search_image });
			attentionShopsAdapter = new ShopListAdapter(this, finalBitmap);
			break;
		case 1:
			initView(R.string.my_shops_str, R.layout.shops_list, new int[] {
					R.drawable.search_image, com.renvenix.golo3.map.R.drawable.titlebar_sure_icon });
			attentionShopsAdapter = new ShopListAdapter(this, finalBitmap, true);
			break;

		default:
			break;
		}
		// rightClick compares redpage_check with "red_package_mark", so the empty default always
		// takes the return-result path.
		if (getIntent().hasExtra("red_package_mark")) {
			redpage_check = getIntent().getStringExtra("red_package_mark");
		}
		init();
	}

	private void init() {
		// Events 1 and 3 to 6 trigger a reload from the local store, and event 2 delivers the
		// loaded list, as handled in onMessageReceive.
		Singlton.getInstance(ShopsEventManager.class).addListener(
				ShopListAttentionActivity.this, new int[] { 2, 1, 3, 4, 5, 6 });

		attentionShopsListView = (KJListView) findViewById(R.id.shops_listview);
		attentionShopsListView.setAdapter(attentionShopsAdapter);
		attentionShopsListView.setOnScrollListener(new PauseOnScrollListener(
				finalBitmap, false, true));
		// Load-more is switched off, so onLoadMore stays empty and only pull-to-refresh reaches
		// the server.
		attentionShopsListView.setPullLoadEnable(false);
		attentionShopsListView.setNormalText(getString(R.string.pull_normal_title));
		attentionShopsListView.setReady(getString(R.string.pull_ready_title));
		attentionShopsListView.setRefreshingText(getString(R.string.pull_refreshing_title));
		attentionShopsListView.setRefreshTime(new Date().toLocaleString());
		attentionShopsListView.setOnRefreshListener(new KJRefreshListener() {
			@Override
			public void onRefresh() {
				updateAttentionShops();
			}
			@Override
			public void onLoadMore() {
				
			}
		});
		attentionShopsListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,int position, long id) {
				// Clicks before any list has arrived are ignored.
				if (attentionShops != null) {
					// List position is shifted by one, so a click at position 1 opens
					// attentionShops index 0.
					BaseShopEntity shopsEntity = attentionShops.get(position - 1);

					Intent intent = new Intent(ShopListAttentionActivity.this, MessageActivity.class);
					ChatRoom chatRoom = new ChatRoom(shopsEntity.getShop_id(),shopsEntity.getShop_name(),MessageParameters.Type.single);
					intent.putExtra("ChatRoom", chatRoom);
					intent.putExtra("Roles",MessageContent.ROSTER_PUBLIC);
					intent.putExtra("Conversation", "Conversation");
					intent.putExtra("attribute",shopsEntity.getAttribute());
					startActivity(intent);
				}
			}
		});
	}

	// 右键监听
	@Override
	protected void rightClick(int i) {
		switch (i) {
		case 0:
			showActivity(ShopListAttentionActivity.this,
					SearchShopActivity.class);
			break;
		case 1:
			// Requires a selected row, meaning getCurPosition() is 0 or more. That value indexes
			// attentionShops directly, without the one-row shift used for item clicks.
			if (attentionShops != null && attentionShopsAdapter != null
					&& attentionShopsAdapter.getCurPosition() >= 0) {
				if (redpage_check.equals("red_package_mark")) {
					Intent itransaccount = new Intent(
							ShopListAttentionActivity.this,
							RedTransferAccountsRealActivity.class);
					String faceurl = attentionShops.get(
							attentionShopsAdapter.getCurPosition())
							.getShop_thumb_url();
					String name = attentionShops.get(
							attentionShopsAdapter.getCurPosition())
							.getShop_name();
					TransRed transred = new TransRed();
					transred.setTargetId(attentionShops.get(
							attentionShopsAdapter.getCurPosition())
							.getShop_id());
					transred.setTargetImg(faceurl);
					transred.setTargetName(name);
					transred.setTransTarget(2);
					itransaccount.putExtra("transred", transred);
					startActivity(itransaccount);
				} else {
					// Picker result: the chosen shop goes back under "selected_shop" with
					// RESULT_OK, and this screen finishes.
					Intent intent = new Intent();
					intent.putExtra("selected_shop",
							attentionShops.get(
									attentionShopsAdapter.getCurPosition()));
					this.setResult(RESULT_OK, intent);
					GoloActivityManager.create().finishActivity(
							ShopListAttentionActivity.this);
				}
			}
			break;

		default:
			break;
		}
	}

	/** 获取关注的全部修理厂列表 */
	private void updateAttentionShops() {
		// When offline, only a toast is shown, and the pull header is still closed so it does not
		// spin forever.
		if (Utils.isNetworkAccessiable(ShopListAttentionActivity.this)) {
			shopsInterface
					.getAttentionShopList(new HttpResponseEntityCallBack<List<BaseShopEntity>>() {
						@Override
						public void onResponse(int stateCode, int cmdCode,
								int code, String msg, final List<BaseShopEntity> result) {
							// Success needs stateCode 4, code 0 and a non-null result. For any
							// other outcome the list keeps its current contents.
							if (stateCode == 4 && code == 0 && result != null) {
								// Saving to the local store runs on a pool thread. The filtered
								// list below is built and shown at once, without waiting for that
								// save.
								ThreadPoolManager.getInstance(
										ShopListAttentionActivity.class
												.getName())
										.startTaskThread(new Runnable() {
											@Override
											public void run() {
												if (!Thread.currentThread()
														.isInterrupted()) {
													ShopsLogic.updateList(result);
												}
											}
										});
								// Same filter as event 2: shops whose role is empty, "4" or "6"
								// are left out.
								attentionShops = new ArrayList<BaseShopEntity>();
								for (int i = 0; i < result.size(); i++) {
									BaseShopEntity baseshopentity = result
											.get(i);
									if (!StringUtils.isEmpty(baseshopentity
											.getShop_roles())
											&& !"4".equals(baseshopentity
													.getShop_roles())
											&& !"6".equals(baseshopentity
													.getShop_roles())) {
										attentionShops.add(baseshopentity);
									}
								}
								attentionShopsAdapter.setData(attentionShops);
							}
							// Runs after every server reply, successful or not, to close the pull
							// header.
							attentionShopsListView.stopPullRefresh();
						}
					});
		} else {
			Toast.makeText(ShopListAttentionActivity.this,
					R.string.no_network_info, Toast.LENGTH_SHORT).show();
			attentionShopsListView.stopPullRefresh();
		}
	}

	/** 本地保存的全部修理厂列表 */
	private void getAttentionShops() {
		// Both interrupt checks stop a cancelled task, either before the table is read or before
		// the event is fired, so a stale list is not delivered.
		ThreadPoolManager.getInstance(ShopListAttentionActivity.class.getName())
				.startTaskThread(new Runnable() {
					@Override
					public void run() {
						if (!Thread.currentThread().isInterrupted()) {
							List<BaseShopEntity> shopEntitys = DaoMaster
									.getInstance().getSession().getShopsDao()
									.loadAll();
							if (!Thread.currentThread().isInterrupted()) {
								Singlton.getInstance(ShopsEventManager.class)
										.fireEvent(2,
												new Object[] { shopEntitys });
							}
						}
					}
				});
	}

	@Override
	public void onPause() {
		super.onPause();
		finalBitmap.onPause();
	}

	@Override
	public void onResume() {
		super.onResume();
		finalBitmap.onResume();
		if (Singlton.getInstance(UserInfoManager.class).checkIsLogin()) {
			setLoadViewVisibleOrGone(false);
			getAttentionShops();
		} else {
			// When logged out, the no-data view offers a button that opens LoginActivity.
			showNodataView(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					ShopListAttentionActivity.this.startActivity(new Intent(
							ShopListAttentionActivity.this, LoginActivity.class));
				}
			}, R.string.login_hint_tv_String,
					R.string.maintenance_immediately_login);
		}
	}


	@Override
	public void onDestroy() {
		super.onDestroy();
		Singlton.getInstance(ShopsEventManager.class).removeListener(
				ShopListAttentionActivity.this);
		if (finalBitmap != null) {
			finalBitmap.clearMemoryCache();
			finalBitmap.exitTasksEarly(true);
			finalBitmap = null;
		}
		if(shopsInterface != null){
			shopsInterface.destroy();
			shopsInterface = null;
		}
	}

	@Override
	public void onMessageReceive(Object sender, int eventID, Object... arg) {
		switch (eventID) {
		case 1:
		case 3:
		case 4:
		case 5:
		case 6:
			getAttentionShops();
			break;
		case 2:
			attentionShops = new ArrayList<BaseShopEntity>();
			// The payload is the list from getAttentionShops, cast to ArrayList.
			List<BaseShopEntity> shopEntitys = (ArrayList<BaseShopEntity>) arg[0];
			for (BaseShopEntity baseshopentity : shopEntitys) {
				if (!StringUtils.isEmpty(baseshopentity.getShop_roles())
						&& !"4".equals(baseshopentity.getShop_roles())
						&& !"6".equals(baseshopentity.getShop_roles())) {
					attentionShops.add(baseshopentity);
				}
			}
			// If nothing survives the filter, the no-data view shows a link to
			// ShopListRecommendActivity, and the adapter is not given the empty list.
			if (attentionShops.size() == 0) {
				showNodataView(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						showActivity(ShopListAttentionActivity.this,
								ShopListRecommendActivity.class);

					}
				}, R.string.shops_attention_no_data,
						R.string.attention_shop);
			} else
				attentionShopsAdapter.setData(attentionShops);
			break;
		default:
			break;
		}
	}
}
