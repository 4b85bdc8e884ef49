/*
 * Shows the user's red-package account: a balance, three category totals and a paged list of
 * entries for one of three tabs, where tapping an entry opens the matching order page or a
 * red-package page. The balance comes straight from RedEnvelopesInterfaces in getBill. List pages
 * and category sums are requested through a shared AccountLogic, and their results return as
 * events 5, 8 and 6 in onMessageReceive. The fields status and no_use_red_status select the tab,
 * and index is the page number. isItemClickAbale blocks tab taps and pull gestures from the start
 * of a load until event 6 arrives or the offline branch of loadData runs. A config request stores
 * a base url that item taps extend with a title and an amount, and a dialog with a 60-second
 * resend countdown binds an email before recharge or transfer.
 */
package com.renvenix.golo3.setting.fragment;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.renvenix.golo.mobilediag.R;
import com.renvenix.golo3.GoloApplication;
import com.renvenix.golo3.activity.ViewPagerFragment;
import com.renvenix.golo3.activity.WebViewBaseActivity;
import com.renvenix.golo3.activity.WebViewEntity;
import com.renvenix.golo3.business.favorite.FavoriteLogic;
import com.renvenix.golo3.business.im.mine.logic.AccountLogic;
import com.renvenix.golo3.business.im.mine.logic.UserInfoManager;
import com.renvenix.golo3.car.maintenance.activity.MaintenanceDetailActivity;
import com.renvenix.golo3.config.ApplicationConfig;
import com.renvenix.golo3.config.InterfaceConfig;
import com.renvenix.golo3.config.InterfaceDao;
import com.renvenix.golo3.config.SearchCallBack;
import com.renvenix.golo3.interfaces.car.maintenance.model.RepairInfo;
import com.renvenix.golo3.interfaces.im.mine.interfaces.PersonalInformationInterface;
import com.renvenix.golo3.interfaces.im.mine.interfaces.RedEnvelopesInterfaces;
import com.renvenix.golo3.interfaces.im.mine.interfaces.RegistInterface;
import com.renvenix.golo3.interfaces.im.mine.model.AccountData;
import com.renvenix.golo3.interfaces.im.mine.model.RedCarOneEntity;
import com.renvenix.golo3.interfaces.im.mine.model.RedCaseEntity;
import com.renvenix.golo3.interfaces.im.mine.model.RedDiagnosisEntity;
import com.renvenix.golo3.interfaces.im.mine.model.RedDignosEntity;
import com.renvenix.golo3.interfaces.im.mine.model.RedEmergencyEntity;
import com.renvenix.golo3.interfaces.im.mine.model.RedEnvelopesEntity;
import com.renvenix.golo3.interfaces.im.mine.model.RedGoodsEntity;
import com.renvenix.golo3.interfaces.im.mine.model.RedJointActivationEntity;
import com.renvenix.golo3.interfaces.im.mine.model.RedParent;
import com.renvenix.golo3.interfaces.im.mine.model.RedPathEntity;
import com.renvenix.golo3.interfaces.im.mine.model.RedRechargeEntity;
import com.renvenix.golo3.interfaces.im.mine.model.RedReportReplyEntity;
import com.renvenix.golo3.interfaces.im.mine.model.RedSoftwareEntity;
import com.renvenix.golo3.interfaces.im.mine.model.RedTaoCanEntity;
import com.renvenix.golo3.interfaces.im.mine.model.RedTransferEntity;
import com.renvenix.golo3.interfaces.im.mine.model.RedVehicleConsultingEntity;
import com.renvenix.golo3.interfaces.im.mine.model.RedhongbaoRechargeEntity;
import com.renvenix.golo3.interfaces.im.mine.model.TransRed;
import com.renvenix.golo3.map.activity.RecordMapActivity;
import com.renvenix.golo3.map.activity.RecordRankActivity;
import com.renvenix.golo3.message.HttpResponseCallBack;
import com.renvenix.golo3.message.HttpResponseEntityCallBack;
import com.renvenix.golo3.message.MessageTool;
import com.renvenix.golo3.o2o.activity.DataTraOrdDetailActivity;
import com.renvenix.golo3.o2o.activity.EmerOrderDetActivity;
import com.renvenix.golo3.o2o.activity.IndOrderDetailActivity;
import com.renvenix.golo3.o2o.activity.OrderDetMaintActivity;
import com.renvenix.golo3.o2o.activity.OrderDetailActivity;
import com.renvenix.golo3.o2o.activity.OrderDetailDiagDoorInActivity;
import com.renvenix.golo3.o2o.activity.OrderDetailHbRechargeActivity;
import com.renvenix.golo3.report.activity.MyReportAndReplyActivity;
import com.renvenix.golo3.setting.activity.RedPassWordManagerFirstActivity;
import com.renvenix.golo3.setting.activity.RedRechargeActivity;
import com.renvenix.golo3.setting.activity.RedTransDetailActivity;
import com.renvenix.golo3.setting.activity.RedTransferAccountsActivity;
import com.renvenix.golo3.setting.adapter.RedPackageAdapter;
import com.renvenix.golo3.tools.LanguageUtils;
import com.renvenix.golo3.tools.PropertyListener;
import com.renvenix.golo3.tools.Singlton;
import com.renvenix.golo3.tools.StringUtils;
import com.renvenix.golo3.tools.Utils;
import com.renvenix.golo3.tools.WindowUtils;
import com.renvenix.golo3.view.GoloProgressDialog;
import com.renvenix.golo3.widget.KJListView;
import com.renvenix.golo3.widget.KJRefreshListener;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import message.task.SharePreferenceMsgUtils;

/**
 * Acts as the PropertyListener for AccountLogic events, the list's item-click listener and the
 * refresh target for ViewPagerFragment. The views and interface objects are created in init, which
 * runs from onCreateView. Methods that touch them therefore only work once the view exists.
 */
public class RedEnvelopesFragment extends ViewPagerFragment implements AdapterView.OnItemClickListener, ViewPagerFragment.OnClickToListener , PropertyListener{
	private Context mContext;
	private KJListView listView;
	private LinearLayout red_no_use_tv, get_red_bt, set_red_bt, red_bt_ll;
	private RelativeLayout nodata;
	private RedPackageAdapter redAiAdapter;
	private PersonalInformationInterface personalInterface;
	private RegistInterface registInterface;
	/**
	 * Created in init and shared by getBill and checkPayPassword; onDestroy calls destroy on it
	 * when it is not null.
	 */
	RedEnvelopesInterfaces redenvelopesinterfaces;
	/**
	 * isLoadMore is true only between onLoadMore and the next refresh or tab switch. Event 6 uses
	 * it to choose between appending a page and replacing the rows. isDelete is set to false on
	 * each path shown here before a load.
	 */
	private boolean isDelete = false, isLoadMore = false, isOnRefresh = false;
	/**
	 * Page number, sent as a string. Pull refresh, txtRefresh and onClickRefresh reset it to 1,
	 * and onLoadMore increments it before its request, so after two load-more gestures the request
	 * asks for page "3" with size "10".
	 */
	private int index = 1;
	private TextView subTotaltv;
	private TextView Redtotal, technician_red_help, total_hd, total_xf,
			total_sx, golo_red_desc, subTotal;
	private TextView golo_rechange, golo_trahs, line_one_tv, line_two_tv;
	/**
	 * The same list instance is handed to the adapter. setData replaces both the list and the
	 * adapter, while event 6 mutates this list and then passes it to updataAdapter.
	 */
	private ArrayList<RedParent> redParents;
	private Timer timer;
	private TimerTask task;
	// dialog
	private Dialog dialog;
	private TextView txtSendMsg;
	private EditText etxtPhone, etxtCheckCode;
	private Button btnReSend, btnCheckCode;
	private TextView txtRefresh;
	/**
	 * "2" after get_red_bt and "1" after set_red_bt. It is sent by the three-argument loadData,
	 * and onItemClick and showHongbaoDiag read it to choose between opening a detail page directly
	 * ("1") and showing a red-package page.
	 */
	private String status = "2"; // default 2
	/**
	 * "2" after red_no_use_tv and "1" after the other two tabs. While it is "2", every load goes
	 * through the two-argument loadData and status is not sent, although onItemClick still reads
	 * status.
	 */
	private String no_use_red_status = "1";
	String ranktext = "";
	/**
	 * Base red-package address filled in by MySearchCallBack. It stays null until the config
	 * request succeeds, and the tap branches that test it for null launch nothing while it is
	 * null.
	 */
	private String url;
	/**
	 * Volatile because it is written from click listeners and from AccountLogic callbacks. True
	 * means a tab tap or pull gesture may start a new load.
	 */
	private volatile boolean isItemClickAbale = true;
	/**
	 *觸發廣播Logic
	 */
	private AccountLogic logic = null;

	@Override
	public void onAttach(Activity activity) {
		// The host activity is kept as the context for toasts, dialogs and intents. AccountLogic
		// is read from Singlton and, if absent, created and stored there, so every user of
		// Singlton gets this one instance.
		mContext = activity;
		super.onAttach(activity);
		logic = Singlton.getInstance(AccountLogic.class);
		if (logic == null) {
			logic = new AccountLogic(mContext);
			Singlton.setInstance(logic);
		}
		// Subscribes to events 5, 8 and 6 only. onDestroy removes this listener, so no event
		// reaches a destroyed fragment through this registration.
		logic.addListener(this, new int[]{5, 8, 6});
	}
	@Override
	public void onMessageReceive(Object sender, int eventID, Object... args)
	{
		// Events from any sender other than AccountLogic, or arriving while the fragment is not
		// added, are dropped, because the handlers below write to views and call getString.
		if (!isAdded()|| !(sender instanceof AccountLogic))
		{
			return;
		}
		switch (eventID){
			// Category totals: args[0] is cast to RedEnvelopesEntity and its receive, consume and
			// expired numbers fill the three total views through getIntsFormatCredit. Empty or
			// missing args produce the timeout toast instead.
			case 8:
				if (args != null && args.length > 0) {
					RedEnvelopesEntity entry = (RedEnvelopesEntity) args[0];
					total_hd.setText(StringUtils.getIntsFormatCredit(String.valueOf(entry.getReceive())));
					total_xf.setText(StringUtils.getIntsFormatCredit(String.valueOf(entry.getConsume())));
					total_sx.setText(StringUtils.getIntsFormatCredit(String.valueOf(entry.getExpired())));
				}else {
					Toast.makeText(mContext,getString(R.string.red_timeout_string),Toast.LENGTH_SHORT).show();
				}
				break;
			// The payload is cast but not read; a non-empty event only triggers getBill so the
			// balance view is fetched again.
			case 5:
				if (args != null && args.length > 0) {
					RedEnvelopesEntity entry=(RedEnvelopesEntity) args[0];
					getBill();
				}else {
					Toast.makeText(mContext,getString(R.string.red_timeout_string),Toast.LENGTH_SHORT).show();
				}
				break;
			// One list page has arrived. Stopping the refresh and enabling both gestures here
			// undoes the disabling done in onRefresh and onLoadMore, whatever the result.
			case 6:
				listView.setVisibility(View.VISIBLE);
				listView.stopRefreshData();
				// 设置还有更多的数据可以加载
				listView.setPullLoadEnable(true);
				listView.setPullRefreshEnable(true);
				// redParents is null until setData has run from init; an event that arrives before
				// that is ignored apart from the list state reset above.
				if (redParents != null) {
					AccountData accountData = null;
					if (args != null && args.length > 0) {
						accountData = (AccountData) args[0];
					}
					// A non-null AccountData also triggers getBill, so the balance is refreshed
					// each time a page loads.
					if (accountData != null) {
						setLoadingDivProVisible(false);
						getBill();
						List<RedParent> dataList=accountData.getDataList();
						// Example: a load-more for page 2 returning 10 kept rows appends them to
						// the 10 already shown, giving 20. A refresh or tab switch returning 10
						// clears the list first, giving 10.
						if (dataList != null && dataList.size() > 0) {
							// searchData drops entries whose channel is not in its list, so a page
							// can shrink: 10 entries with 2 of channel "7" add 8 rows.
							dataList = searchData(dataList);
							if (!isLoadMore || isDelete) {
								redParents.clear();
							}
							redParents.addAll(dataList);
							listView.setVisibility(View.VISIBLE);
							nodata.setVisibility(View.GONE);
						}else {
							// An empty page during load-more means no further pages, so pull-load
							// is turned off and the current rows stay. An empty first page clears
							// the rows instead.
							if ((isLoadMore && !isDelete)) {
								listView.setPullLoadEnable(false);
							} else {
								redParents.clear();
							}
						}
						// The empty view replaces the list only when no rows remain after this
						// page.
						if (redParents.isEmpty()) {
							nodata.setVisibility(View.VISIBLE);
							listView.setVisibility(View.GONE);
						}
						redAiAdapter.updataAdapter(redParents);
					} else {
						setLoadingDivProVisible(false);
						if (isDelete) {
							redParents.clear();
						}
						if (isLoadMore) {
							listView.setPullLoadEnable(false);
						}
						if (redParents.isEmpty()) {
							listView.setVisibility(View.GONE);
							nodata.setVisibility(View.VISIBLE);
						}
						redAiAdapter.updataAdapter(redParents);
					}
				}
				// Releases the gate set by the tab buttons and pull gestures. The case then falls
				// into default, which only breaks.
				isItemClickAbale = true;
			default:
				break;
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater,
			@Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		// loadView inflates the layout through ViewPagerFragment; init then binds every field that
		// the later methods use.
		View view = loadView(R.layout.mine_golo_red_envelopes, container,getActivity());
		init(view);
		return view;
	}

	/**
	 * Finds the views, attaches the header and tab listeners, starts the fetch of the red-package
	 * base url, then requests the sums and the first page. listView is found before
	 * refreshTotalSum, setData and setListener, which all rely on it.
	 */
	private void init(View view) {
		registInterface = new RegistInterface(mContext);
		personalInterface = new PersonalInformationInterface(mContext);
		Redtotal = (TextView) view.findViewById(R.id.red_total);
		golo_red_desc = (TextView) view.findViewById(R.id.golo_red_desc);
		total_hd = (TextView) view.findViewById(R.id.red_total_hd);
		total_xf = (TextView) view.findViewById(R.id.red_total_xf);
		total_sx = (TextView) view.findViewById(R.id.red_total_sx);
		golo_rechange = (TextView) view.findViewById(R.id.golo_red_rechange_tv);
		// Recharge needs a mobile number in UserInfoManager. A null one opens the binding dialog
		// instead of RedRechargeActivity.
		golo_rechange.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (Singlton.getInstance(UserInfoManager.class).getMobile() == null) {
					showBindMobileDiag();
				} else {
					Intent intent_pwd = new Intent(getActivity(),
							RedRechargeActivity.class);
					RedEnvelopesFragment.this.startActivity(intent_pwd);
				}
			}
		});
		golo_trahs = (TextView) view.findViewById(R.id.golo_red_trans_tv);
		// Transfer needs a non-empty email in UserInfoManager. Without one the binding dialog
		// opens; otherwise checkPayPassword asks the server which screen to show.
		golo_trahs.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (Singlton.getInstance(UserInfoManager.class).getEmail() == null
						|| Singlton.getInstance(UserInfoManager.class)
								.getEmail().isEmpty()) {
					showBindMobileDiag();
				} else {
					checkPayPassword();
				}
			}
		});
		technician_red_help = (TextView) view
				.findViewById(R.id.technician_red_help);
		technician_red_help.setVisibility(View.GONE);
		golo_red_desc.setVisibility(View.VISIBLE);
		get_red_bt = (LinearLayout) view.findViewById(R.id.get_red_total_ll);
		set_red_bt = (LinearLayout) view.findViewById(R.id.set_red_total_ll);
		line_one_tv = (TextView) view.findViewById(R.id.line_one);
		line_two_tv = (TextView) view.findViewById(R.id.line_two);
		red_no_use_tv = (LinearLayout) view.findViewById(R.id.red_no_use_ll);
		subTotaltv = (TextView) view.findViewById(R.id.subtotal_tv);
		subTotal = (TextView) view.findViewById(R.id.sub_total);
		red_bt_ll = (LinearLayout) view.findViewById(R.id.red_bt_ll);
		nodata = (RelativeLayout) view.findViewById(R.id.red_ll_nodata);
		txtRefresh = (TextView) view.findViewById(R.id.no_data_guide_text);
		// Expired tab: no_use_red_status "2" makes setData use the two-argument loadData.
		// isTooWorryClick filters rapid repeats, and the gate stays closed until event 6 or the
		// offline branch reopens it.
		red_no_use_tv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (!Utils.isTooWorryClick() && isItemClickAbale) {
					switchUnitSize((LinearLayout) v);
					no_use_red_status = "2";
					isDelete = false;
					isLoadMore = false;
					isItemClickAbale = false;
					getBill();
					setData();
				}
			}
		});
		// Retry link in the empty view: reloads page 1 of the current tab without rebuilding the
		// adapter and without changing the gate.
		txtRefresh.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				index = 1;
				isDelete = false;
				isLoadMore = false;
				if ("2".equals(no_use_red_status)) {
					loadData("1", "10");
				} else {
					loadData("1", "10", status);
				}
			}
		});
		// Tab that sets status to "2" and leaves the expired mode; setData rebuilds the adapter
		// and loads page 1.
		get_red_bt.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (!Utils.isTooWorryClick() && isItemClickAbale) {
					switchUnitSize((LinearLayout) v);
					status = "2";
					no_use_red_status = "1";
					isItemClickAbale = false;
					getBill();
					setData();
				}
			}
		});
		// Tab that sets status to "1"; otherwise the same steps as the tab above.
		set_red_bt.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (!Utils.isTooWorryClick() && isItemClickAbale) {
					switchUnitSize((LinearLayout) v);
					status = "1";
					no_use_red_status = "1";
					isItemClickAbale = false;
					getBill();
					setData();
				}
			}
		});
		// 获取红包页面地址
		showTimeRedPackage();
		
		// Found after the tab listeners are attached but before setData, which sets its adapter
		// and calls loadData.
		listView = (KJListView) view.findViewById(R.id.red_list);
		redenvelopesinterfaces = new RedEnvelopesInterfaces(mContext);
		refreshTotalSum();
		setData();
		setListener();
	}

	/**
	 * Each call creates a new list and adapter, so rows from the previous tab vanish at once. Both
	 * the list and the empty view stay hidden until event 6 decides which one to show. The first
	 * page is "1" with size "10".
	 */
	private void setData() {
		redParents = new ArrayList<RedParent>();
		redAiAdapter = new RedPackageAdapter(mContext, redParents);
		listView.setAdapter(redAiAdapter);
		isDelete = false;
		isLoadMore = false;
		listView.setVisibility(View.GONE);
		nodata.setVisibility(View.GONE);
		if ("2".equals(no_use_red_status)) {
			loadData("1", "10");
		} else {
			loadData("1", "10", status);
		}
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	/**
	 * Requests the total and the per-category sums through AccountLogic with the application-wide
	 * context. When offline it only shows a toast.
	 */
	public void refreshTotalSum() {
		if (Utils.isNetworkAccessiable(mContext)) {
			logic.getHBSum(GoloApplication.context);
			logic.getHBCategorySum(GoloApplication.context);
		} else {
			Toast.makeText(mContext, R.string.pleasechecknet, Toast.LENGTH_SHORT)
					.show();
		}
	}

	/**
	 * 方法作用:设置列表点击监听
	 */
	private void setListener() {
		// Registers onClickRefresh as the refresh action that ViewPagerFragment invokes.
		setOnClickToListener(this);
		listView.setOnRefreshListener(new KJRefreshListener() {
			// 下拉刷新及数显示的回复接口
			public void onRefresh() {
				//处理双击监听
				if (!Utils.isTooWorryClick() && isItemClickAbale) {
					// A pull refresh reloads page 1 and turns off pull-load while it runs, so a
					// load-more cannot start before event 6 turns it back on.
					index = 1;
					isDelete = false;
					isLoadMore = false;
					isOnRefresh = true;
					isItemClickAbale = false;
					listView.setPullLoadEnable(false);
					if ("2".equals(no_use_red_status)) {
						loadData("1", "10");
					} else {
						loadData("1", "10", status);
					}
				}
			}

			// 加载更多接口
			public void onLoadMore() {
				//处理双击监听
				if (!Utils.isTooWorryClick() && isItemClickAbale) {
					// The page number is raised before the request, and pull-refresh is turned off
					// while this page loads.
					index++;
					isDelete = false;
					isLoadMore = true;
					isOnRefresh = false;
					isItemClickAbale = false;//更改为不可点 【加载期间不能进行其他操作】
					listView.setPullRefreshEnable(false);
					if ("2".equals(no_use_red_status)) {
						loadData(index + "", "10");
					} else {
						loadData(index + "", "10", status);
					}
				}
			}
		});
		listView.setOnItemClickListener(this);
	}
	/**
	 * 方法作用:绑定邮箱的弹框
	 */
	private void showBindMobileDiag() {
		// Builds a new dialog on each call and overwrites dialog, etxtPhone, etxtCheckCode,
		// txtSendMsg and the buttons. sendCheckCode, BindPhone and the countdown handler read
		// these fields, so they always act on the latest dialog.
		dialog = new Dialog(mContext);
		View v = LayoutInflater.from(mContext).inflate(
				R.layout.im_red_dialog, null);
		etxtPhone = (EditText) v.findViewById(R.id.etxtPhone);
		etxtCheckCode = (EditText) v.findViewById(R.id.etxtCheckCode);
		txtSendMsg = (TextView) v.findViewById(R.id.txtSendMsg);
		txtSendMsg.setText("");
		btnReSend = (Button) v.findViewById(R.id.btnReSend);
		btnReSend.setOnClickListener(clickListener);
		btnCheckCode = (Button) v.findViewById(R.id.btnCheckCode);
		btnCheckCode.setOnClickListener(clickListener);
		Button btn_cancel_quxiao = (Button) v.findViewById(R.id.btn_cancel_quxiao);
		btn_cancel_quxiao.setOnClickListener(clickListener);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(v);
		dialog.getWindow().setBackgroundDrawableResource(
				android.R.color.transparent);
		// Width is 90% of the screen width, multiplied before dividing so integer math keeps
		// precision: 1080 px gives 1080 * 9 / 10 = 972 px.
		int width = WindowUtils.getScreenWidthAndHeight()[0] * 9 / 10;
		android.view.WindowManager.LayoutParams params = dialog.getWindow()
				.getAttributes();
		params.width = width;
		params.height = WindowManager.LayoutParams.WRAP_CONTENT;
		dialog.getWindow().setAttributes(params);
		// Not cancelable, so the back key does not close it; it closes through the cancel button
		// or a successful bind.
		dialog.setCancelable(false);
		dialog.show();
	}

	/**
	 * 方法作用:重新刷新
	 */
	@Override
	public void onClickRefresh() {
		index = 1;
		isDelete = false;
		isLoadMore = false;
		isOnRefresh = true;
		if ("2".equals(no_use_red_status)) {
			loadData("1", "10");
		} else {
			loadData("1", "10", status);
		}
		listView.setPullLoadEnable(false);
	}

	/**
	 * 方法作用:发送验证码
	 */
	private void sendCheckCode() {
		// The typed value is validated with Utils.checkEmail. A failed check shows the
		// format-error toast and sends nothing.
		final String mobile = etxtPhone.getText().toString();
		if (Utils.checkEmail(mobile) == false) {
			Toast.makeText(mContext,
					mContext.getString(R.string.emailFormateError),
					Toast.LENGTH_SHORT).show();
		} else {
			if (StringUtils.isEmpty(mobile) || !Utils.checkEmail(mobile)) {
				Toast.makeText(mContext,
						mContext.getString(R.string.tech_input_format_success),
						Toast.LENGTH_SHORT).show();
				return;
			}
			GoloProgressDialog.showProgressDialog(mContext,
					com.renvenix.golo3.map.R.string.string_sending);
			// Requests a code for the typed address in the current language. The progress dialog
			// is dismissed before any branch of the reply runs.
			registInterface.getVerifyRequest(mobile,
					LanguageUtils.getLanguage(), new HttpResponseEntityCallBack<String>() {
						@Override
						public void onResponse(int stateCode, int cmdCode,
								int code, String msg, String result) {
							GoloProgressDialog.dismissProgressDialog(mContext);
							// Code 0 disables resend, shows the sent-to text and starts the
							// 60-second countdown. Code 110001 shows the already-registered toast,
							// and any other code shows the generic error toast.
							if (code == 0) {
								btnReSend.setEnabled(false);
								txtSendMsg.setText(String.format("%s", mContext
										.getString(R.string.verifyText)
										+ mobile));
								startTimer();
							} else if(code==110001){
								Toast.makeText(
										mContext,
										mContext.getString(R.string.email_registed),
										Toast.LENGTH_SHORT).show();
							}else{
								Toast.makeText(
										mContext,
										mContext.getString(R.string.get_verifycode_error),
										Toast.LENGTH_SHORT).show();
							}
						}
					});
		}
	}

	/**
	 * Needs a non-empty code and a value that passes checkEmail. It then calls setBaseUserInfo
	 * with field 11.
	 */
	private void BindPhone() {
		final String mobile = etxtPhone.getText().toString();
		String vcode = etxtCheckCode.getText().toString();
		if (StringUtils.isEmpty(vcode)) {
			Toast.makeText(mContext,
					mContext.getString(R.string.verify_code_notnull),
					Toast.LENGTH_SHORT).show();
		} else {
		if (StringUtils.isEmpty(mobile) || !Utils.checkEmail(mobile)) {
			Toast.makeText(mContext,
					mContext.getString(R.string.emailFormateError),
					Toast.LENGTH_SHORT).show();
			return;
		}

			personalInterface.setBaseUserInfo(mobile, vcode, 11,
					new HttpResponseCallBack() {
						@Override
						public void onResponse(int stateCode, int cmdCode,
								int code, String msg) {
							// On success the address is stored as the email in UserInfoManager, so
							// the transfer button proceeds next time. The countdown is stopped and
							// the dialog closed. Code 2 means a wrong verification code.
							if (code == 0) {
								Singlton.getInstance(UserInfoManager.class)
										.setEmail(mobile);
								Toast.makeText(
										mContext,
										mContext.getString(R.string.car_bind_bus_suc),
										Toast.LENGTH_SHORT).show();
								stopTimer();
								if (dialog != null) {
									dialog.dismiss();
								}
							} else if (code == 2) {
								Toast.makeText(
										mContext,
										mContext.getString(R.string.writeVeryCodeError),
										Toast.LENGTH_SHORT).show();
							} else {
								Toast.makeText(
										mContext,
										mContext.getString(R.string.car_bind_bus_fail),
										Toast.LENGTH_SHORT).show();
							}
						}
					});
		}
	}

	/*************************** 点击监听区域 **********************************/
	/**
	 * 方法作用: 绑定邮箱弹框的按钮点击监听
	 */
	private View.OnClickListener clickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// Dispatches by view id. Resend and confirm both call sendCheckCode, the check-code
			// button calls BindPhone, and both cancel ids dismiss the dialog if one exists.
			switch (v.getId()) {
			case R.id.btnReSend:
				// 重新发送验证码
				sendCheckCode();
				break;
			case R.id.btn_cancel_quxiao:
				if (dialog != null) {
					dialog.dismiss();
				}
				break;
			case R.id.btnCheckCode:
				BindPhone();
				break;
			case R.id.btnCancel:
				if (dialog != null) {
					dialog.dismiss();
				}
				break;
			case R.id.btnConfirm:
				sendCheckCode();
				break;
			}
		}
	};

	/*************************** 计时器区域 **********************************/
	/** 开启、停止计时器 */
	private int seconds = 60;
	/**
	 * Countdown display. The handler uses the looper of the thread that creates the fragment and
	 * receives message 1 once per timer tick, each time after the tick has already decremented
	 * seconds.
	 */
	private Handler handler = new Handler(new Handler.Callback() {
		@Override
		public boolean handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				// Example: the first tick runs at once and lowers seconds to 59, so the button
				// reads 59 plus the resend suffix. The tick about 59 s later lowers it to 0, which
				// resets it to 60, re-enables resend and stops the timer.
				if (seconds < 1) {
					seconds = 60;
					btnReSend.setEnabled(true);
					btnReSend.setText(mContext
							.getString(R.string.verifyString));
					stopTimer();
				} else {
					btnReSend.setText(String.format(
							"%s%s",
							String.valueOf(seconds),
							mContext.getString(R.string.second_re_send)));
				}
				break;
			}
			return false;
		}
	});

	/**
	 * Scheduled with no delay and a 1000 ms period, so the button changes as soon as the countdown
	 * starts. Timer(true) runs on a daemon thread.
	 */
	private void startTimer() {
		stopTimer();
		if (timer == null)
			timer = new Timer(true);
		// A TimerTask can be scheduled only once, and a cancelled Timer cannot be reused. So
		// startTimer first calls stopTimer, which nulls both, and then creates new ones.
		if (task == null) {
			task = new TimerTask() {
				@Override
				public void run() {
					// Runs on the timer thread. seconds is decremented there, and the handler
					// reads it when it processes the message.
					Message message = new Message();
					message.what = 1;
					seconds--;
					handler.sendMessage(message);
				}
			};
		}
		if (timer != null && task != null)
			timer.schedule(task, 0, 1000);
	}

	/**
	 * Safe to call repeatedly: each object is cancelled only if present and then set to null.
	 */
	private void stopTimer() {
		if (timer != null) {
			timer.cancel();
			timer = null;
		}
		if (task != null) {
			task.cancel();
			task = null;
		}
	}

	/*************************** 系统生命周期 **********************************/
	@Override
	public void onPause() {
		super.onPause();
		// Forwards the pause to the adapter when setData has created one.
		if(redAiAdapter != null){
			redAiAdapter.onPause();
		}
	}

	@Override
	public void onDestroy() {
		// The timer stops before pending message 1 is removed, so no tick queued afterwards can
		// update btnReSend after destruction.
		stopTimer();
		handler.removeMessages(1);
		super.onDestroy();
		redAiAdapter.clear();
		if (redenvelopesinterfaces != null) {
			redenvelopesinterfaces.destroy();
		}
		if (logic != null) {
			logic.removeListener(this);
		}
	}

	/**
	 * Public so AccountLogic events 5 and 6 can refresh the balance. It only writes to views when
	 * stateCode is 4 and the fragment is still added.
	 */
	public void getBill() {
		if (Utils.isNetworkAccessiable(getActivity())) {
			redenvelopesinterfaces
					.getAccount(new HttpResponseEntityCallBack<RedEnvelopesEntity>() {
						@Override
						public void onResponse(int stateCode, int cmdCode,
								int code, String msg, RedEnvelopesEntity result) {
								switch (stateCode) {
									case 4:
										if (isAdded()) {
											if ("0".equals(String.valueOf(code))) {
												if(result != null){
													// The amount string is parsed and floored before
													// display: "12.8" gives 12.0 and then "12". The same
													// floor, done through Float, is saved in
													// SharePreferenceMsgUtils when that instance exists.
													// A null result or a non-zero code shows "0".
													Redtotal.setText(Integer.toString((int)Math.floor(Double.parseDouble(result.getAmount()))));
													if(SharePreferenceMsgUtils.getInstance() != null){
														SharePreferenceMsgUtils.getInstance().setAmount(Integer.toString((int)Math.floor(Float.parseFloat(result.getAmount()))));
													}
												}else{
													Redtotal.setText("0");
												}
												
											} else {
												Redtotal.setText("0");
											}
										}
										break;
									default:
										break;
								}

						}
					});
		} else {
			Toast.makeText(getActivity(), R.string.pleasechecknet,
					Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * 加载数据
	 */
	public void loadData(String index, String size, String status) {
		// status "2" selects the subtotal label for one tab and any other value selects the other.
		// The subtotal is reset to a formatted 0.0 on every load.
		if ("2".equals(status)) {
			subTotaltv.setText(getString(R.string.red_subtotal_get));
		} else {
			subTotaltv.setText(getString(R.string.red_subtotal_set));
		}
		subTotal.setText(StringUtils.getFormatPriceMoney(String.valueOf(0.0)));
		// 显示进度条
		if (listView != null && listView.getChildCount() == 0) {
			setLoadingDivProVisible(true,
					getString(com.renvenix.golo3.map.R.string.string_loading));
		}
		if (Utils.isNetworkAccessiable(mContext)) {
			// Asks AccountLogic for this page of the chosen tab; the result comes back as event 6.
			logic.getAccountHBData(index, size, status,
					GoloApplication.context);
		} else {
			// No event 6 follows, so taps and both pull gestures are released here.
			isItemClickAbale = true;
			listView.stopRefreshData();
			listView.setPullLoadEnable(true);
			listView.setPullRefreshEnable(true);
			Toast.makeText(mContext, R.string.pleasechecknet,
					Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * 加载数据 已过期
	 */
	public void loadData(String index, String size) {
		// Expired-list variant: same flow as the three-argument loadData, but with its own label
		// and no status sent with the request.
		subTotaltv.setText(getString(R.string.red_subtotal_exp));
		subTotal.setText(StringUtils.getFormatPriceMoney(String.valueOf(0.0)));
		// 显示进度条
		if (listView != null && listView.getChildCount() == 0) {
			setLoadingDivProVisible(true,
					getString(com.renvenix.golo3.map.R.string.string_loading));
		}
		if (Utils.isNetworkAccessiable(mContext)) {
			logic.getAccountHBData(index, size,
					GoloApplication.context);
		} else {
			// No event 6 follows, so taps and both pull gestures are released here.
			isItemClickAbale = true;
			listView.stopRefreshData();
			listView.setPullLoadEnable(true);
			listView.setPullRefreshEnable(true);
			Toast.makeText(mContext, R.string.pleasechecknet,
					Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * 方法作用：匹配数据
	 */
	public List<RedParent> searchData(List<RedParent> list) {
		// Keeps only entries whose channel is one of "1"-"6", "8", "9", "11"-"18" or "def", in
		// their original order; for example "7" and "10" are dropped. The kept set matches the
		// channels that onItemClick handles, apart from "6" and "def", which have empty branches.
		List<RedParent> favorParents = new ArrayList<RedParent>();
		for (RedParent favlist : list) {
			if (favlist.getChannel().equals("1")) {
				favorParents.add(favlist);
			} else if (favlist.getChannel().equals("2")) {
				favorParents.add(favlist);
			} else if (favlist.getChannel().equals("3")) {
				favorParents.add(favlist);
			} else if (favlist.getChannel().equals("4")) {
				favorParents.add(favlist);
			} else if (favlist.getChannel().equals("5")) {
				favorParents.add(favlist);
			} else if (favlist.getChannel().equals("6")) {
				favorParents.add(favlist);
			} else if (favlist.getChannel().equals("def")) {
				favorParents.add(favlist);
			} else if (favlist.getChannel().equals("9")) {
				favorParents.add(favlist);
			} else if (favlist.getChannel().equals("13")) {
				favorParents.add(favlist);
			} else if (favlist.getChannel().equals("11")) {
				favorParents.add(favlist);
			} else if (favlist.getChannel().equals("12")) {
				favorParents.add(favlist);
			} else if (favlist.getChannel().equals("14")) {
				favorParents.add(favlist);
			} else if (favlist.getChannel().equals("15")) {
				favorParents.add(favlist);
			} else if (favlist.getChannel().equals("16")) {
				favorParents.add(favlist);
			} else if (favlist.getChannel().equals("8")) {
				favorParents.add(favlist);
			} else if (favlist.getChannel().equals("18")) {
				favorParents.add(favlist);
			} else if (favlist.getChannel().equals("17")) {
				favorParents.add(favlist);
			} 
		}
		return favorParents;
	}

	/*************************** 列表监听区域 **********************************/
	/**
	 * 方法作用:记录列表点击监听 参数说明:
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Returns without action when there is no adapter or no item at the position. The item is
		// then cast to RedParent, whose channel selects the branch below.
		if (parent == null || parent.getAdapter() == null
				|| parent.getAdapter().getItem(position) == null) {
			return;
		}
		RedParent fav = (RedParent) parent.getAdapter().getItem(position);
		String type = fav.getChannel();
		// Trip entry: only acts when a path entity and the base url exist. The title holds the
		// trip start time as "MM-dd HH:mm".
		if ("1".equals(type)) {// 行车(消费)
			RedPathEntity path = fav.getRedPathEntity();
			if (path != null) {
				Intent intent = new Intent();
				String urls = url;
				if (urls != null) {
					String date = "";
					date += FavoriteLogic.formatTimeCustom(
							path.getStrStartTime(), "MM-dd HH:mm");
					// URL pattern: base + "&title=" + UTF-8 encoded title + "&amount=" + amount,
					// so a base B, title T and amount 5 give B&title=T&amount=5. If encoding
					// threw, the assignment would not happen and urls would stay the base.
					try {
						urls += "&title="
								+ URLEncoder.encode(String.format(
										getString(R.string.red_result_red_packet_tips_xc),
										date), "UTF-8") + "&amount="
								+ path.getAmount();
					} catch (UnsupportedEncodingException e) {
						e.printStackTrace();
					}
					Bundle bundle = new Bundle();
					bundle.putString("flag", "4");
					bundle.putString("tripId", path.getTrip_id());
					bundle.putString("serialNo", path.getSn());
					intent.putExtra("data", bundle);
					// In the expired tab the red-package page is started with mode 3 and no target
					// class. Otherwise mode 2 is used with RecordMapActivity as the target, and
					// the bundle carries flag "4", tripId and serialNo.
					if ("2".equals(no_use_red_status)) {
						MessageTool.StartRedPackage1(String.format(getString(R.string.red_result_red_packet_tips_xc),date), urls, "" + path.getAmount(), path.getTarget(), 3, 
								null, bundle,
								null,
								null);
					} else {
						MessageTool.StartRedPackage1(String.format(getString(R.string.red_result_red_packet_tips_xc),
								date), urls, "" + path.getAmount(),
								path.getTarget(), 2, null, bundle,
								RecordMapActivity.class.getName(), "");
					}
				}
			}
		} else if ("2".equals(type)) {// 充值
			// Recharge entry: needs a non-empty order id. In tab "1" DataTraOrdDetailActivity
			// opens directly with isConsume true; in any other tab showHongbaoDiag type 4 is used
			// with the amount stripped of its sign.
			RedRechargeEntity order = fav.getRechargeEntity();
			if (order != null
					&& FavoriteLogic.getInstance(mContext).strNotNull(
							order.getOrder_id())) {
				if("1".equals(status)){
					Intent intent = new Intent(mContext, DataTraOrdDetailActivity.class);
					if ("1".equals(status)) {
						intent.putExtra("isConsume", true);
					} else {
						intent.putExtra("isConsume", false);
					}
					intent.putExtra("orderId", order.getOrder_id());
					intent.putExtra("intentType", 7);
					startActivity(intent);
				}else{
					showHongbaoDiag(4, replacePlusMinus(order.getAmount()), order.getOrder_id(), FavoriteLogic.formatTimeCustom(
							order.getCreated(), "MM-dd HH:mm"));
				}
			}
		} else if ("3".equals(type)) {// 商品
			RedGoodsEntity item = fav.getRedGoodsEntity();
			if (item != null
					&& FavoriteLogic.getInstance(mContext).strNotNull(
							item.getOrder_id())) {
				// Goods entry, chosen by item type: "1" and any type not listed open the
				// technician order detail class named by ApplicationConfig, or showHongbaoDiag
				// type 1 outside tab "1".
				if ("1".equals(item.getType())) {
					if("1".equals(status)){
						Intent intent=new Intent();
						intent.setClassName(ApplicationConfig.packageName, ApplicationConfig.getTechnicianOrderDetail());
						intent.putExtra("orderId", item.getOrder_id());
						intent.putExtra("intentType", 7);
						startActivity(intent);
					}else{
						showHongbaoDiag(1, replacePlusMinus(item.getAmount()), item.getOrder_id(), FavoriteLogic.formatTimeCustom(
								item.getCreated(), "MM-dd HH:mm"));
					}
				} else if ("3".equals(item.getType()) || "2".equals(item.getType())) {
					if("1".equals(status)){
						Intent intent = new Intent(mContext, OrderDetailActivity.class);
						intent.putExtra("orderId", item.getOrder_id());
						intent.putExtra("intentType", 7);
						startActivity(intent);
					}else{
						showHongbaoDiag(2, replacePlusMinus(item.getAmount()), item.getOrder_id(), FavoriteLogic.formatTimeCustom(
								item.getCreated(), "MM-dd HH:mm"));
					}
				} else if ("5".equals(item.getType())){
					if (item != null) {
						if("1".equals(status)){
							Intent intent = new Intent();
							intent = new Intent(mContext, OrderDetailDiagDoorInActivity.class);
							intent.putExtra("orderId", item.getOrder_id());
							intent.putExtra("intentType", 7);
							startActivity(intent);
						}else{
							showHongbaoDiag(5, replacePlusMinus(item.getAmount()), item.getOrder_id(), FavoriteLogic.formatTimeCustom(
									item.getCreated(), "MM-dd HH:mm"));
						}
					}
				} else {
					if("1".equals(status)){
						Intent intent=new Intent();
						intent.setClassName(ApplicationConfig.packageName, ApplicationConfig.getTechnicianOrderDetail());
						intent.putExtra("orderId", item.getOrder_id());
						intent.putExtra("intentType", 7);
						startActivity(intent);
					}else{
						showHongbaoDiag(1, replacePlusMinus(item.getAmount()), item.getOrder_id(), FavoriteLogic.formatTimeCustom(
								item.getCreated(), "MM-dd HH:mm"));
					}
				}
			}
		} else if ("4".equals(type)) {// 套餐
			// Package entry: only type "1" acts, opening the technician order detail in tab "1" or
			// showHongbaoDiag type 20000 otherwise.
			RedTaoCanEntity rtc = fav.getRedTaoCanEntity();
			if (rtc != null) {
				Intent intent = new Intent();
				if ("1".equals(rtc.getType())) {
					if("1".equals(status)){
						Intent intent_1=new Intent();
						intent_1.setClassName(ApplicationConfig.packageName, ApplicationConfig.getTechnicianOrderDetail());
						intent_1.putExtra("orderId", rtc.getOrder_id());
						intent_1.putExtra("intentType", 7);
						startActivity(intent_1);
					}else{
						showHongbaoDiag(20000, replacePlusMinus(rtc.getAmount()), rtc.getOrder_id(), FavoriteLogic.formatTimeCustom(
								rtc.getCreated(), "MM-dd HH:mm"));
					}
					
				}
			}
		} else if ("8".equals(type)) {// 诊断工程师红包
			// Diagnosis report entry: in tab "1" the report opens in WebViewBaseActivity with
			// delete, favorite and share enabled and activation hidden.
			RedDignosEntity item = fav.getRedDignosEntity();
			if (item != null) {
				if("1".equals(status)){
					Intent intent = new Intent();
					intent = new Intent(mContext, WebViewBaseActivity.class);
					WebViewEntity entity = new WebViewEntity();
					entity.setTitle(getString(R.string.report_the_expert_diagnostic));
					entity.setUrl(item.getUrl());
					entity.setDelete(true);
					entity.setFavorite(true);
					entity.setShare(true);
					entity.setReport_id(item.getRid());
					entity.setPost_id(item.getPostid());
					entity.setBeShared(true);
					entity.setShowActivate(false);
					intent.putExtra(WebViewEntity.class.getName(), entity);
					startActivity(intent);
				}else{
					String date = "";
					date += FavoriteLogic.formatTimeCustom(item.getCreated(),
							"MM-dd HH:mm");
					// Outside tab "1" the red-package page gets the report entity both in the
					// intent and in the bundle, and WebViewBaseActivity as its target class.
					String reqUrl = "";
					try {
						reqUrl = url
								+ "&title="
								+ URLEncoder.encode(String.format(
										getString(R.string.red_result_red_rank_che_remote_diag),
										date), "UTF-8") + "&amount="
								+ item.getAmount();
					} catch (UnsupportedEncodingException e) {
						e.printStackTrace();
					}
					Intent intent = new Intent();
					Bundle bundle = new Bundle();
					WebViewEntity entity = new WebViewEntity();
					entity.setTitle(getString(R.string.remote_diag_report_title));
					entity.setUrl(item.getUrl());
					entity.setDelete(true);
					entity.setFavorite(true);
					entity.setShare(true);
					entity.setReport_id(item.getRid());
					entity.setBeShared(true);
					entity.setShowActivate(false);
					bundle.putSerializable(WebViewEntity.class.getName(), entity);
					intent.putExtra(WebViewEntity.class.getName(), entity);
					intent.putExtra("data", bundle);
					MessageTool.StartRedPackage1(String.format(getString(R.string.red_result_red_rank_che_remote_diag),
							date), reqUrl, item.getAmount(),null, 2,
							null,bundle,
							WebViewBaseActivity.class.getName(), null);
				}
			}
		} else if ("5".equals(type)) {// 软件红包
			// Software entry: acts only in tab "2" with a loaded base url, and opens the
			// red-package page with mode 1 and no bundle.
			RedSoftwareEntity rse = fav.getRedSoftwareEntity();
			if (rse != null && "2".equals(status)) {
				String urls = url;
				if (urls != null) {
					String date = "";
					date += FavoriteLogic.formatTimeCustom(rse.getCreated(),
							"MM-dd HH:mm");
					try {
						urls += "&title="
								+ URLEncoder.encode(
										String.format(
												getString(R.string.red_result_red_ruanjian),
												date), "UTF-8") + "&amount="
								+ rse.getAmount();
					} catch (UnsupportedEncodingException e) {
						e.printStackTrace();
					}
					MessageTool.StartRedPackage(String.format(getString(R.string.red_result_red_ruanjian),date), urls,
							rse.getAmount(),null, 1, null,
							null);
				}
			}
		} else if ("6".equals(type) || "def".equals(type)) {// 故障大厅
		} else if ("13".equals(type)) {// 车辆咨询
			// Vehicle-consulting entry: tab "1" opens MaintenanceDetailActivity with a RepairInfo
			// whose id is the post id. Otherwise showHongbaoDiag type 10000 receives the post id
			// in place of an order id.
			RedVehicleConsultingEntity rvcl = fav
					.getRedVehicleConsultingEntity();
			if (rvcl != null) {
				if("1".equals(status)){
					Intent intent = new Intent(mContext,
							MaintenanceDetailActivity.class);
					RepairInfo ri = new RepairInfo();
					ri.setId(rvcl.getPost_id());
					intent.putExtra("repairInfo", ri);
					startActivity(intent);
				}else{
					showHongbaoDiag(10000, replacePlusMinus(rvcl.getAmount()), rvcl.getPost_id(), FavoriteLogic.formatTimeCustom(
							rvcl.getCreated(), "MM-dd HH:mm"));
				}
			}
		} else if ("11".equals(type)) {// 紧急救援
			// Emergency entry: EmerOrderDetActivity in tab "1", otherwise showHongbaoDiag type 6,
			// which targets the same activity.
			RedEmergencyEntity item = fav.getRedEmergencyEntity();
			if (item != null) {
				if("1".equals(status)){
					Intent intent = new Intent();
					intent = new Intent(mContext, EmerOrderDetActivity.class);
					intent.putExtra("orderId", item.getOrder_id());
					intent.putExtra("intentType", 7);
					startActivity(intent);
				}else{
					showHongbaoDiag(6, replacePlusMinus(item.getAmount()), item.getOrder_id(), FavoriteLogic.formatTimeCustom(
							item.getCreated(), "MM-dd HH:mm"));
				}
			}
		} else if ("12".equals(type)) {// 诊断上门
			// Door-in diagnosis entry: same route as goods type "5", using the door-in activity
			// directly or showHongbaoDiag type 5.
			RedDiagnosisEntity item = fav.getRedDiagnosisEntity();
			if (item != null) {
				if("1".equals(status)){
					Intent intent = new Intent();
					intent = new Intent(mContext, OrderDetailDiagDoorInActivity.class);
					intent.putExtra("orderId", item.getOrder_id());
					intent.putExtra("intentType", 7);
					startActivity(intent);
				}else{
					showHongbaoDiag(5, replacePlusMinus(item.getAmount()), item.getOrder_id(), FavoriteLogic.formatTimeCustom(
							item.getCreated(), "MM-dd HH:mm"));
				}
			}

		} else if ("15".equals(type)) {//车辆排名
			// Ranking entry: the title format depends on ApplicationConfig.APP_ID and data_type,
			// and most formats take both the date and the rank. A data_type without a branch
			// leaves urls as the base and launches nothing below.
			RedCarOneEntity redCarOneEntity = fav.getRedCarOneEntity();
			if (redCarOneEntity != null) {
				Intent intent = new Intent();
				String urls = url;
				if (urls != null) {
					String date = redCarOneEntity.getDate();
					String data_type = redCarOneEntity.getData_type();
					String rank = redCarOneEntity.getRank();
					try {
						// When APP_ID is "142" only data types "1", "2" and "4" are handled; for
						// other app ids only "6", "5", "14", "11", "13", "12" and "10" are.
						if("142".equals(ApplicationConfig.APP_ID)){
							//查询id为1是-远程诊断界面参数
							if("1".equals(redCarOneEntity.getData_type())){
								urls += "&title="
										+ URLEncoder.encode(String.format(
												getString(R.string.red_result_red_rank_che_remote),
												date, rank), "UTF-8") + "&amount="
										+ redCarOneEntity.getAmount();
								//查询id为2是-本地诊断
							}else if ("2".equals(redCarOneEntity.getData_type())){
								urls += "&title="
										+ URLEncoder.encode(String.format(
												getString(R.string.red_result_red_rank_che_local),
												date, rank), "UTF-8") + "&amount="
										+ redCarOneEntity.getAmount();
								//查询id为4是-激活界面
							}else if ("4".equals(redCarOneEntity.getData_type())){
								urls += "&title="
										+ URLEncoder.encode(String.format(
												getString(R.string.red_result_red_rank_che_active),
												date, rank), "UTF-8") + "&amount="
										+ redCarOneEntity.getAmount();
							}
						}else {
							//查询id为6是-公里排行
							if("6".equals(redCarOneEntity.getData_type())){
								urls += "&title="
										+ URLEncoder.encode(String.format(
												getString(R.string.red_result_red_rank_che_km),
												date, rank), "UTF-8") + "&amount="
										+ redCarOneEntity.getAmount();
								//查询id为5是-时间排行
							}else if ("5".equals(redCarOneEntity.getData_type())){
								urls += "&title="
										+ URLEncoder.encode(String.format(
												getString(R.string.red_result_red_rank_che_time),
												date, rank), "UTF-8") + "&amount="
										+ redCarOneEntity.getAmount();
								//查询id为14是-油耗排行
							}else if ("14".equals(redCarOneEntity.getData_type())){
								urls += "&title="
										+ URLEncoder.encode(String.format(
												getString(R.string.red_result_red_rank_che_oil),
												date, rank), "UTF-8") + "&amount="
										+ redCarOneEntity.getAmount();
								//查询id为11是-最高时速记录
							}else if ("11".equals(redCarOneEntity.getData_type())){
								urls += "&title="
										+ URLEncoder.encode(String.format(
												getString(R.string.red_result_red_rank_che_speed),
												date, rank), "UTF-8") + "&amount="
										+ redCarOneEntity.getAmount();
								//查询id为13是-最佳驾驶评分排行
							}else if ("13".equals(redCarOneEntity.getData_type())){
								// Data type "13" builds its title by joining two strings around
								// the date and does not include the rank.
								urls += "&title="
										+ URLEncoder.encode(getString(R.string.red_package_tips_top)
										+date+
										getString(R.string.red_result_red_rank_che_drive)
										, "UTF-8") + "&amount="
										+ redCarOneEntity.getAmount();
								//查询id为12是-疑似超速排行
							}else if ("12".equals(redCarOneEntity.getData_type())){
								urls += "&title="
										+ URLEncoder.encode(String.format(
												getString(R.string.red_result_red_rank_che_hyd),
												date, rank), "UTF-8") + "&amount="
										+ redCarOneEntity.getAmount();
								//查询id为10是-历时排行
							}else if ("10".equals(redCarOneEntity.getData_type())){
								urls += "&title="
										+ URLEncoder.encode(String.format(
												getString(R.string.red_result_red_rank_che_record),
												date, rank), "UTF-8") + "&amount="
										+ redCarOneEntity.getAmount();
							}
						}

					} catch (UnsupportedEncodingException e) {
						e.printStackTrace();
					}
					// The bundle for every ranking launch carries time, sn and dataType from the
					// entry.
					Bundle bundle = new Bundle();
					bundle.putString("time", redCarOneEntity.getDate());
					bundle.putString("sn", redCarOneEntity.getSn());
					bundle.putString("dataType", redCarOneEntity.getData_type());
					intent.putExtra("data", bundle);
					// Expired tab: mode 3 with no target class. The other tabs use mode 2 with
					// "expired" as the last argument, and the target is ApplicationConfig's
					// ranking export class when APP_ID is "142" or RecordRankActivity otherwise.
					if ("2".equals(no_use_red_status)) { // 已过期
						if("142".equals(ApplicationConfig.APP_ID)){
							//查询id为1是-远程诊断界面参数
							if("1".equals(redCarOneEntity.getData_type())){
								MessageTool.StartRedPackage1(String.format(getString(R.string.red_result_red_rank_che_remote),
										date,rank), urls, "" + redCarOneEntity.getAmount(), redCarOneEntity.getTarget(), 3, null,
										bundle,
										null,
										null);
								//查询id为2是-本地诊断
							}else if ("2".equals(redCarOneEntity.getData_type())){
								MessageTool.StartRedPackage1(String.format(getString(R.string.red_result_red_rank_che_local),
										date,rank), urls, "" + redCarOneEntity.getAmount(), redCarOneEntity.getTarget(), 3, null,
										bundle,
										null,
										null);
								//查询id为4是-激活界面
							}else if ("4".equals(redCarOneEntity.getData_type())){
								MessageTool.StartRedPackage1(String.format(getString(R.string.red_result_red_rank_che_active),
										date,rank), urls, "" + redCarOneEntity.getAmount(), redCarOneEntity.getTarget(), 3, null,
										bundle,
										null,
										null);
							}
						}else {
							//查询id为6是-公里排行
							if("6".equals(redCarOneEntity.getData_type())){
								MessageTool.StartRedPackage1(String.format(getString(R.string.red_result_red_rank_che_km),
										date, rank), urls, "" + redCarOneEntity.getAmount(), redCarOneEntity.getTarget(), 3, null,
										bundle,
										null,
										null);
								//查询id为5是-时间排行
							}else if ("5".equals(redCarOneEntity.getData_type())){
								MessageTool.StartRedPackage1(String.format(getString(R.string.red_result_red_rank_che_time),
										date, rank), urls, "" + redCarOneEntity.getAmount(), redCarOneEntity.getTarget(), 3, null,
										bundle,
										null,
										null);
								//查询id为14是-油耗排行
							}else if ("14".equals(redCarOneEntity.getData_type())){
								MessageTool.StartRedPackage1(String.format(getString(R.string.red_result_red_rank_che_oil),
										date, rank), urls, "" + redCarOneEntity.getAmount(), redCarOneEntity.getTarget(), 3, null,
										bundle,
										null,
										null);
								//查询id为11是-最高时速记录
							}else if ("11".equals(redCarOneEntity.getData_type())){
								MessageTool.StartRedPackage1(String.format(getString(R.string.red_result_red_rank_che_speed),
										date, rank), urls, "" + redCarOneEntity.getAmount(), redCarOneEntity.getTarget(), 3, null,
										bundle,
										null,
										null);
								//查询id为13是-最佳驾驶评分排行
							}else if ("13".equals(redCarOneEntity.getData_type())){
								 MessageTool.StartRedPackage1(getString(R.string.red_package_tips_top)
												+date+
												getString(R.string.red_result_red_rank_che_drive), urls,
										 "" +redCarOneEntity.getAmount(), redCarOneEntity.getTarget(), 3, null,
										 bundle,
										 null,
												null);
								//查询id为12是-疑似超速排行
							}else if ("12".equals(redCarOneEntity.getData_type())){
								 MessageTool.StartRedPackage1(String.format(getString(R.string.red_result_red_rank_che_hyd),
												date, rank), urls, "" + redCarOneEntity.getAmount(), redCarOneEntity.getTarget(), 3, null,
										 bundle,
										 null,
												null);
								//查询id为10是-历时排行
							}else if ("10".equals(redCarOneEntity.getData_type())){
								MessageTool.StartRedPackage1(String.format(getString(R.string.red_result_red_rank_che_record),
										date, rank), urls, "" + redCarOneEntity.getAmount(), redCarOneEntity.getTarget(), 3, null,
										bundle,null,
										null);
							}
						}

					} else {
						if("142".equals(ApplicationConfig.APP_ID)){
							//查询id为1是-远程诊断界面参数
							if("1".equals(redCarOneEntity.getData_type())){
								MessageTool.StartRedPackage1(String.format(getString(R.string.red_result_red_rank_che_remote),
										date, rank), urls, "" + redCarOneEntity.getAmount(), redCarOneEntity.getTarget(), 2,
										null,
										bundle,
										ApplicationConfig.getTechnician_Export_Ranking(),
										"expired");
								//查询id为2是-本地诊断
							}else if ("2".equals(redCarOneEntity.getData_type())){
								MessageTool.StartRedPackage1(String.format(getString(R.string.red_result_red_rank_che_local),
										date, rank), urls, "" + redCarOneEntity.getAmount(), redCarOneEntity.getTarget(), 2,
										null,
										bundle,
										ApplicationConfig.getTechnician_Export_Ranking(),
										"expired");
								//查询id为4是-激活界面
							}else if ("4".equals(redCarOneEntity.getData_type())){
								MessageTool.StartRedPackage1(String.format(getString(R.string.red_result_red_rank_che_active),
										date, rank), urls, "" + redCarOneEntity.getAmount(), redCarOneEntity.getTarget(), 2,
										null,
										bundle,
										ApplicationConfig.getTechnician_Export_Ranking(),
										"expired");
							}
						}else {
							//查询id为6是-公里排行
							if("6".equals(redCarOneEntity.getData_type())){
								MessageTool.StartRedPackage1(String.format(getString(R.string.red_result_red_rank_che_km),
										date, rank), urls, "" + redCarOneEntity.getAmount(), redCarOneEntity.getTarget(), 2,
										null,
										bundle,
										RecordRankActivity.class
												.getName(),
										"expired");
								//查询id为5是-时间排行
							}else if ("5".equals(redCarOneEntity.getData_type())){
								MessageTool.StartRedPackage1(String.format(getString(R.string.red_result_red_rank_che_time),
										date, rank), urls, "" + redCarOneEntity.getAmount(), redCarOneEntity.getTarget(), 2,
										null,
										bundle,
										RecordRankActivity.class
												.getName(),
										"expired");
								//查询id为14是-油耗排行
							}else if ("14".equals(redCarOneEntity.getData_type())){
								MessageTool.StartRedPackage1(String.format(getString(R.string.red_result_red_rank_che_oil),
										date, rank), urls, "" + redCarOneEntity.getAmount(), redCarOneEntity.getTarget(), 2,
										null,
										bundle,
										RecordRankActivity.class
												.getName(),
										"expired");
								//查询id为11是-最高时速记录
							}else if ("11".equals(redCarOneEntity.getData_type())){
								MessageTool.StartRedPackage1(String.format(getString(R.string.red_result_red_rank_che_speed),
										date, rank), urls, "" + redCarOneEntity.getAmount(), redCarOneEntity.getTarget(), 2,
										null,
										bundle,
										RecordRankActivity.class
												.getName(),
										"expired");
								//查询id为13是-最佳驾驶评分排行
							}else if ("13".equals(redCarOneEntity.getData_type())){
								MessageTool.StartRedPackage1(getString(R.string.red_package_tips_top)
												+date+
												getString(R.string.red_result_red_rank_che_drive), urls,
										"" +redCarOneEntity.getAmount(), redCarOneEntity.getTarget(), 2, null,
										bundle,
										RecordRankActivity.class
												.getName(),
										"expired");
								//查询id为12是-疑似超速排行
							}else if ("12".equals(redCarOneEntity.getData_type())){
								MessageTool.StartRedPackage1(String.format(getString(R.string.red_result_red_rank_che_hyd),
										date, rank), urls, "" + redCarOneEntity.getAmount(), redCarOneEntity.getTarget(), 2,
										null,
										bundle,
										RecordRankActivity.class
												.getName(),
										"expired");
								//查询id为10是-历时排行
							}else if ("10".equals(redCarOneEntity.getData_type())){
								MessageTool.StartRedPackage1(String.format(getString(R.string.red_result_red_rank_che_record),
										date, rank), urls, "" + redCarOneEntity.getAmount(), redCarOneEntity.getTarget(), 2,
										null,
										bundle,
										RecordRankActivity.class
												.getName(),
										"expired");
							}
						}

					}
				}
			}
		} else if ("16".equals(type)) {
			// Joint-activation entry: APP_ID only selects the title string; both branches need a
			// loaded url and start the red-package page with mode 1.
			if ("142".equals(ApplicationConfig.APP_ID)) {
				RedJointActivationEntity rjae = fav
						.getRedJointActivationEntity();
				String urls = url;
				if (rjae != null && urls != null) {
					String date = "";
					date += FavoriteLogic.formatTimeCustom(rjae.getCreated(),
							"MM-dd HH:mm");
					try {
						urls += "&title="
								+ URLEncoder.encode(
										String.format(
												getString(R.string.red_result_red_activation_golomaster),
												date), "UTF-8") + "&amount="
								+ rjae.getAmount();
					} catch (UnsupportedEncodingException e) {
						e.printStackTrace();
					}
					MessageTool.StartRedPackage(String.format(getString(R.string.red_result_red_activation_golomaster),date)
							, urls,
							rjae.getAmount(),null, 1, null,
							null);
				}
			} else {
				// 联合激活码红包
				RedJointActivationEntity rjae = fav.getRedJointActivationEntity();
				String urls = url;
				if (rjae != null && urls != null) {
					String date = "";
					date += FavoriteLogic.formatTimeCustom(rjae.getCreated(),
							"MM-dd HH:mm");
					try {
						urls += "&title="
								+ URLEncoder.encode(
										String.format(
												getString(R.string.red_result_red_RedJointActivation),
												date), "UTF-8") + "&amount="
								+ rjae.getAmount();
					} catch (UnsupportedEncodingException e) {
						e.printStackTrace();
					}
					MessageTool.StartRedPackage(String.format(getString(R.string.red_result_red_RedJointActivation),date)
							, urls,
							rjae.getAmount(),null, 1, null,
							null);
				}
			}
		} else if ("18".equals(type)) {// 红包充值
			// Red-package recharge entry: type "1" calls showHongbaoDiag type 30000 with the
			// sign-stripped small amount and the red-package amount as an extra argument. Any
			// other type opens the recharge order detail directly, whatever the tab.
			RedhongbaoRechargeEntity item = fav.getRedhongbaoRechargeEntity();
			if (item != null) {
				if ("1".equals(item.getType())) {
					showHongbaoDiag(30000, replacePlusMinus(item.getLittleAmount()), item.getOrder_id(), FavoriteLogic.formatTimeCustom(
							item.getCreated(), "MM-dd HH:mm"), item.getHbAmount());
				} else {
					Intent intent = new Intent();
					intent = new Intent(mContext, OrderDetailHbRechargeActivity.class);
					intent.putExtra("orderId", item.getOrder_id());
					intent.putExtra("intentType", 7);
					startActivity(intent);
				}

			}

		} else if ("14".equals(type)) {// 报告回复
			// Report-reply entry. Type "2" opens MyReportAndReplyActivity in tab "1"; in other
			// tabs it shows a red-package page whose entity also carries the amount and uses the
			// post id as its remark.
			RedReportReplyEntity item = fav.getRedReportReplyEntity();
			if (item != null) {
				if ("2".equals(item.getType())) {
					if("1".equals(status)){
						Intent intent = new Intent();
						intent = new Intent(mContext, MyReportAndReplyActivity.class);
						WebViewEntity entity = new WebViewEntity();
						entity.setTitle(getString(R.string.report_self_inspection));
						entity.setUrl(item.getUrl());
						entity.setDelete(true);
						entity.setFavorite(true);
						entity.setShare(true);
						entity.setReport_id(item.getRid());
						entity.setPost_id(item.getPostid());
						entity.setBeShared(true);
						entity.setShowActivate(false);
						intent.putExtra(WebViewEntity.class.getName(), entity);
						startActivity(intent);
					}else{
						Intent intent = new Intent();
						String urlss = url;
						if (urlss != null) {
							String date = "";
							date += FavoriteLogic.formatTimeCustom(
									item.getCreated(), "MM-dd HH:mm");
							try {
								urlss += "&title="
										+ URLEncoder.encode(
												String.format(
														getString(R.string.red_result_red_packet_tips_problem),
														date),
												"UTF-8") + "&amount="
										+ item.getAmount();
							} catch (UnsupportedEncodingException e) {
								e.printStackTrace();
							}
							Bundle bundle = new Bundle();
							WebViewEntity entity = new WebViewEntity();
							entity.setTitle(getString(R.string.report_self_inspection));
							entity.setUrl(item.getUrl());
							entity.setDelete(true);
							entity.setFavorite(true);
							entity.setShare(true);
							entity.setReport_id(item.getRid());
							entity.setPost_id(item.getPostid());
							entity.setBeShared(true);
							entity.setShowActivate(false);
							entity.setHongbao_price(item.getAmount());
							entity.setReMark(item.getPostid());
							intent.putExtra(WebViewEntity.class.getName(), entity);
							bundle.putSerializable(WebViewEntity.class.getName(), entity);
							intent.putExtra("data", bundle);
							MessageTool.StartRedPackage1(String.format(getString(R.string.red_result_red_packet_tips_problem),date), urlss, "" + item.getAmount(), item.getTarget(), 2,
									"problem", bundle,null,"");
						}
					}
				} else {
					// Types other than "2" pass report_id, post_id, money and a from marker in the
					// bundle, and launch with mode 2 and the inspection key.
					Bundle bundle = new Bundle();
					bundle.putString("report_id", item.getRid());
					bundle.putString("post_id", item.getPostid());
					bundle.putString("money", item.getAmount());
					bundle.putString("from", "RedEnvelopesActivity");
					String urls = url;
					if (urls != null) {
						String date = "";
						date += FavoriteLogic.formatTimeCustom(
								item.getCreated(), "MM-dd HH:mm");
						try {
							urls += "&title="
									+ URLEncoder.encode(
											String.format(
													getString(R.string.inpection_result_red_packet_tips),
													date),
											"UTF-8")
									+ "&amount="
									+ bundle.getString("money").substring(1);
						} catch (UnsupportedEncodingException e) {
							e.printStackTrace();
						}
						MessageTool.StartRedPackage(String.format(getString(R.string.inpection_result_red_packet_tips),date), urls,
								"" + bundle.getString("money").substring(1),null,
								2, "inspection", bundle);
					}
				}
			}

		} else if ("9".equals(type)) {// 转账
			// Transfer entry: opens RedTransDetailActivity with a TransRed that copies only the
			// fields present. The name is copied only when non-empty; the other fields only when
			// non-null.
			RedTransferEntity item = fav.getRedTransferEntity();
			if (item != null) {
				Intent intent = new Intent();
				intent = new Intent(mContext, RedTransDetailActivity.class);
				TransRed entity = new TransRed();
				if (StringUtils.isEmpty(item.getTransferName()) == false) {
					entity.setComment(item.getTransferName());
				}
				if (item.getTrade_no() != null) {
					entity.setTranscode(item.getTrade_no());
				}
				if (item.getCreated() != null) {
					entity.setTansDate(item.getCreated());
				}
				if (item.getNi_Name() != null) {
					entity.setTargetName(item.getNi_Name());
				}
				if (item.getAmount() != null) {
					entity.setAmount(item.getAmount());
				}
				intent.putExtra("transred", entity);
				startActivity(intent);
			}
		} else if ("17".equals(type)) {// 技师案例
			// Case entry: tab "2" shows a red-package page whose target is ApplicationConfig's
			// case details class, with the order id under "id". Other tabs open that class
			// directly.
			RedCaseEntity redCase = fav.getRedCaseEntity();
			if (redCase != null) {
				if ("2".equals(status)) {
					String urls = url;
					if (urls != null) {
						String date = "";
						date += FavoriteLogic.formatTimeCustom(
								redCase.getCreated(), "MM-dd HH:mm");
						try {
							urls += "&title="
									+ URLEncoder.encode(
											String.format(
													getString(R.string.red_result_red_case),
													date), "UTF-8")
									+ "&amount=" + redCase.getAmount();
						} catch (UnsupportedEncodingException e) {
							e.printStackTrace();
						}
						Intent intent1 = new Intent();
						Bundle bundle = new Bundle();
						bundle.putString("id", redCase.getOrder_id());
						MessageTool.StartRedPackage1(String.format(getString(R.string.red_result_red_case),date), urls, redCase.getAmount(),
								null, 2, null, bundle,
								ApplicationConfig.getTechnicianCaseDetails(),
								null);
					}
				} else {
					Intent caseIntent = new Intent();
					caseIntent.putExtra("id", redCase.getOrder_id());
					caseIntent.setClassName(ApplicationConfig.packageName,
							ApplicationConfig.getTechnicianCaseDetails());
					startActivity(caseIntent);
				}
			}
		}
	}

	/**
	 * 方法作用:设置点击变色
	 */
	public void switchUnitSize(LinearLayout v) {
		// Restyles the tab row. Children at positions 1 and 3 are skipped, and each other child is
		// cast to a LinearLayout whose first two children are TextViews. The child whose id
		// matches v gets white text on the green background; the rest get gray text on the gray
		// background.
		int len = red_bt_ll.getChildCount();
		for (int i = 0; i < len; i++) {
			if (i != 1 && i != 3) {
				LinearLayout tempTvw = (LinearLayout) red_bt_ll.getChildAt(i);
				if (v.getId() == tempTvw.getId()) {
					TextView temp = (TextView) tempTvw.getChildAt(0);
					TextView temp1 = (TextView) tempTvw.getChildAt(1);
					temp.setTextColor(getResources().getColor(com.renvenix.golo3.business.R.color.white));
					temp1.setTextColor(getResources().getColor(com.renvenix.golo3.business.R.color.white));
					tempTvw.setBackgroundColor(getResources().getColor(
							R.color.red_envelope_green_btn));
				} else {
					TextView temp = (TextView) tempTvw.getChildAt(0);
					TextView temp1 = (TextView) tempTvw.getChildAt(1);
					temp.setTextColor(getResources().getColor(
							com.renvenix.golo3.map.R.color.gray_text_color));
					temp1.setTextColor(getResources().getColor(
							com.renvenix.golo3.map.R.color.gray_text_color));
					tempTvw.setBackgroundColor(getResources().getColor(
							R.color.red_envelope_gray_btn));
				}
			}

		}
	}

	/**
	 * The server decides the next screen. Reply 4 with code 0 opens RedTransferAccountsActivity,
	 * and reply 4 with code 500007 opens RedPassWordManagerFirstActivity. Anything else shows the
	 * set-password failure toast, and the progress dialog is dismissed on each branch.
	 */
	public void checkPayPassword() {
		if (Utils.isNetworkAccessiable(mContext)) {
			GoloProgressDialog.showProgressDialog(mContext,com.renvenix.golo3.map.R.string.string_sending);
			redenvelopesinterfaces
					.checkPayPassword(new HttpResponseCallBack() {
						@Override
						public void onResponse(int stateCode, int cmdCode,
								int code, String msg) {
							if (stateCode == 4
									&& code == 0) {
								GoloProgressDialog.dismissProgressDialog(mContext);
								Intent intent_rtaa = new Intent(mContext,
										RedTransferAccountsActivity.class);
								startActivity(intent_rtaa);
							} else if (stateCode == 4
									&& code == 500007) {
								GoloProgressDialog.dismissProgressDialog(mContext);
								Intent intent_pwd = new Intent(mContext,
										RedPassWordManagerFirstActivity.class);
								startActivity(intent_pwd);
							} else {
								GoloProgressDialog.dismissProgressDialog(mContext);
								Toast.makeText(
										mContext,
										mContext.getResources()
												.getString(
														R.string.red_pwd_manager_setting_pwd_fal),
										Toast.LENGTH_SHORT).show();
							}
						}
					});
		} else {
			Toast.makeText(mContext, R.string.pleasechecknet,
					Toast.LENGTH_SHORT).show();
		}
	}
    /**
     * Receives the result of the config request sent by showTimeRedPackage. A successful reply
     * with a null address keeps the previous url.
     */
    private class MySearchCallBack implements SearchCallBack {

        public MySearchCallBack() {

        }

        @Override
        public void searchActionSuccess(String urls) {
        	if (urls != null) {
				url = urls;
			}
        }

        @Override
        public void searchActionFaile() {
			// On failure url becomes null, so the tap handlers that build a red-package link do nothing.
			url = null;
        }
    }

	/**
	 * Called once from init; the address arrives asynchronously, so taps made before it arrives
	 * see url as null.
	 */
	private void showTimeRedPackage(){
		InterfaceDao dao = new InterfaceDao();
	    dao.requetConfigUrl(InterfaceConfig.GET_RED_PACKAGE_ADDRESS, new MySearchCallBack());
	} 
	
	/**
	 * Fetches the red-package address again on each call instead of using url, then builds the
	 * title, target class and bundle for goodsType. A goodsType of -1 returns at once, and a
	 * failed fetch does nothing.
	 */
	private void showHongbaoDiag(final int goodsType,final String money,final String orderId,final String date,final String...extras){
		if(goodsType == -1 ) return;
		new InterfaceDao().requetConfigUrl(
			InterfaceConfig.GET_RED_PACKAGE_ADDRESS, new SearchCallBack() {
				@Override
				public void searchActionSuccess(String urlss) {
					if (urlss != null) {
						String tips = null;
						String className = null;
						Bundle bundle = new Bundle();
						// Each order type returns without launching when orderId is empty. The
						// rest put intentType 7 and orderId in the bundle for the detail activity
						// named in className.
						switch (goodsType) {
						case 2:
							if(StringUtils.isEmpty(orderId))return;
							tips = String.format(getString(R.string.show_hongbao_wash_car),date);
							className = OrderDetailActivity.class.getName();
							bundle.putInt("intentType",7);
							bundle.putString("orderId", orderId);
							break;
						case 1:
							if(StringUtils.isEmpty(orderId))return;
							tips = String.format(getString(R.string.show_hongbao_golo),date);
							className = IndOrderDetailActivity.class.getName();
							bundle.putInt("intentType",7);
							bundle.putString("orderId", orderId);
							break;
						case 20000:
							if(StringUtils.isEmpty(orderId))return;
							tips = String.format(getString(R.string.show_hongbao_taocan),date);
							className = IndOrderDetailActivity.class.getName();
							bundle.putInt("intentType",7);
							bundle.putString("orderId", orderId);
							break;
						case 4:
							if(StringUtils.isEmpty(orderId))return;
							tips = String.format(getString(R.string.show_hongbao_traffic),date);
							className = DataTraOrdDetailActivity.class.getName();
							// isConsume is added only when the current tab is "1"; otherwise the
							// bundle has no such key.
							if ("1".equals(status)) {
								bundle.putBoolean("isConsume", true);
							} 
							bundle.putInt("intentType",7);
							bundle.putString("orderId", orderId);
							break;
						case 5:
							if(StringUtils.isEmpty(orderId))return;
							tips = String.format(getString(R.string.show_hongbao_diag),date);
							className = OrderDetailDiagDoorInActivity.class.getName();
							bundle.putInt("intentType",7);
							bundle.putString("orderId", orderId);
							break;
						case 6:
							if(StringUtils.isEmpty(orderId))return;
							tips = String.format(getString(R.string.show_hongbao_emer),date);
							className = EmerOrderDetActivity.class.getName();
							bundle.putInt("intentType",7);
							bundle.putString("orderId", orderId);
							break;
						case 7:
							if(StringUtils.isEmpty(orderId))return;
							tips = String.format(getString(R.string.show_hongbao_maint),date);
							className = OrderDetMaintActivity.class.getName();
							bundle.putInt("intentType",7);
							bundle.putString("orderId", orderId);
							break;
						case 30000:
							if(StringUtils.isEmpty(orderId))return;
							// Type 30000 formats its title with the date and extras[0], so callers
							// of this type must pass at least one extra argument, as the channel
							// "18" branch does.
							tips = String.format(getString(R.string.show_red_rechange),date,extras[0]);
							className = OrderDetailHbRechargeActivity.class.getName();
							bundle.putInt("intentType",7);
							bundle.putString("orderId", orderId);
							break;
						// Type 10000 has no empty check and passes the id under consult_id instead
						// of orderId.
						case 10000:
							tips =  String.format(getString(R.string.vehicl_red_string_hongbao), date);
							className = MaintenanceDetailActivity.class.getName();
							bundle.putString("consult_id", orderId);
							break;
						default:
							break;
						}
						// Appends the encoded title and the amount to the address fetched above,
						// in the same pattern used in onItemClick.
						try {
							urlss += "&title="
									+ URLEncoder.encode(tips, "UTF-8") + "&amount="
									+ money;
						} catch (UnsupportedEncodingException e) {
							e.printStackTrace();
						}
						MessageTool.StartRedPackage1(tips, urlss, String.valueOf(money), null,
								2, null, bundle,
								className, "");
					}
				}

				@Override
				public void searchActionFaile() {
				}
			});
	}

	/**
	 * 将红包的+,-符号去除
	 * @param str:需要处理的数据
	 * **/
	private String replacePlusMinus(String str){
		// Strips a sign before display: "+3.5" and "-3.5" both become "3.5". When the string
		// contains a "+", only plus signs are removed; a null or empty string is returned
		// unchanged.
		if(!StringUtils.isEmpty(str)){
			if(str.contains("+")){
				str = str.replace("+", "");
			}else if (str.contains("-")){
				str =str.replaceAll("-", "");
			}
		}
		return str;
	}
}
