/*
 * Shows a technician's profile card as one page of a view pager: repair car types, repair
 * workshop, total and monthly evaluation counts with star ratings, remote and local diagnosis
 * counts, honors, up to three car groups and activities, login and registration times, and driving
 * tags. onAttach stores the host activity, creates the technician interface and reads the ChatRoom
 * argument, and onCreateView inflates the layout and lets init bind every view and click listener.
 * The first time the page becomes visible while no data is held, setUserVisibleHint shows a
 * progress dialog and loadingData requests TechnicianInfo for the chat room id. The callback
 * stores the result in technician and calls initData, which fills the rows and shows or hides them
 * by their values. onClick does nothing until technician holds a non-empty user id, and
 * FinalBitmap follows the fragment's pause, resume and destroy calls.
 */
package com.renvenix.golo3.self.fragment.technician;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.renvenix.golo.mobilediag.R;
import com.renvenix.golo3.activity.ViewPagerFragment;
import com.renvenix.golo3.afinal.FinalBitmap;
import com.renvenix.golo3.afinal.core.BitmapDisplayConfig;
import com.renvenix.golo3.appraise.activity.AppraiseAcitvity;
import com.renvenix.golo3.appraise.activity.AppraiseTotalActivity;
import com.renvenix.golo3.appraise.activity.LocalDiagListActivity;
import com.renvenix.golo3.cargroup.activity.CarGroupListAty;
import com.renvenix.golo3.event.ActivityDetail;
import com.renvenix.golo3.event.ActivityMain;
import com.renvenix.golo3.interfaces.im.group.model.GroupInfo;
import com.renvenix.golo3.interfaces.im.mine.interfaces.TechnicianInformationInterface;
import com.renvenix.golo3.interfaces.im.mine.model.TechnicianInfo;
import com.renvenix.golo3.message.HttpResponseEntityCallBack;
import com.renvenix.golo3.message.view.MessageActivity;
import com.renvenix.golo3.self.activities.HonorActivity;
import com.renvenix.golo3.tools.DateUtil;
import com.renvenix.golo3.tools.LanguageUtils;
import com.renvenix.golo3.tools.StringUtils;
import com.renvenix.golo3.tools.Utils;
import com.renvenix.golo3.view.GoloProgressDialog;

import java.util.ArrayList;
import java.util.Map;

import message.business.MessageParameters;
import message.model.ChatRoom;

/**
 * Function: 个人信息——服务（卡片）信息
 */
public class TechnicianCardFragment extends ViewPagerFragment implements
		View.OnClickListener {

	/**
	 * Sends the technician information request; created once in onAttach and destroyed in
	 * onDestroy.
	 */
	private TechnicianInformationInterface ti;
	/**
	 * Host activity saved in onAttach; it is the context for resources, toasts, dialogs, intents
	 * and the image loader, so nothing here that uses it may run before attach.
	 */
	private Activity myactivity;
	/**
	 * Display options for group and activity thumbnails, with the same default image used while
	 * loading and on failure; built once in init.
	 */
	private BitmapDisplayConfig headConfig;
	/**
	 * Null until a response with result type 4 arrives; it gates both the one-time load in
	 * setUserVisibleHint and every action in onClick.
	 */
	private TechnicianInfo technician;
	/**
	 * Image loader for thumbnails, created in init and set to null in onDestroy, which is why the
	 * other lifecycle methods check it before use.
	 */
	private FinalBitmap utils;
	/**
	 * "0" while the extra car type text is collapsed and "1" while it is expanded; only the
	 * rlCarType click reads and flips it.
	 */
	private String OpenFlag = "0";
	/**
	 * Chat room taken from the fragment arguments; its id is the target id of the technician
	 * request.
	 */
	private ChatRoom chatRoom;
	
	/**
	 * Containers for the car group and activity rows; clicking them opens the full lists, and
	 * initData makes them visible only when the matching list has entries.
	 */
	private LinearLayout llGroup;
	private LinearLayout llActivity;
	/**
	 * Separate images found in init; imgviewGroup and imgViewActivity get click listeners, while
	 * imgViewCarType only changes its arrow when the car type row is toggled.
	 */
	private ImageView imgviewGroup;
	private ImageView imgViewActivity;
	private ImageView imgViewCarType;
	
	// 维修车型
	protected TextView txtCarType;
	/**
	 * Gets the same car type text as txtCarType and is shown only while OpenFlag is "1".
	 */
	protected TextView txtCarTypeMore;
	// 维修厂
	protected TextView txtRepairFactory;
	// 总评价
	protected TextView txtTotalEvaluate;
	// 月评价
	protected TextView txtMonthEvaluate;
	// 远程诊断
	protected TextView txtRemoteDiagnose;
	// 本地诊断
	protected TextView txtLocalDiagnose;
	// 维修线(第二)
	protected TextView txtRepairLine;
	// 评价线(第四)
	protected TextView txtlineEvaluate;
	// 诊断线(第一)
	protected TextView txtlineDiagnose;
	// 名誉线(第二)
	protected TextView txtlineHonor;
	// 紧急联系人线(第三)
	protected TextView txtlineEmergency;
	// 总评价线(第一)
	protected TextView txtlineTotalEvaluate;
	// 月评价线(第二)
	protected TextView txtlineMonthEvaluate;
	// 远程诊断线(第一)
	protected TextView txtlineRemoteDiagnose;
	// 本地诊断线(第二)
	protected TextView txtlineLocalDiagnose;
	// 24小时线(第一)
	protected TextView txtlineHelp;
	// 常出现的故障
	protected TextView txtOffenAppear;
	// 注册时间
	protected TextView txtRegisterTime;
	// 上次登录
	protected TextView txtLoginTime;
	// 24小时在线
	protected TextView txtHelp;
	// 荣誉
	protected TextView txtHonor;
	// 汽车改装车友会和精英俱乐部线
	protected TextView txtlineCarGroup;
	// 汽车改装车友会标题以及人数
	private ArrayList<TextView> groupNameList;
	// 汽车改装车友会图像管理
	private ArrayList<ImageView> imgviewCarGroup_list;
	// 活动标题以及人数
	private ArrayList<TextView> activityNameList;
	// 活动图像管理
	private ArrayList<ImageView> imgviewActivity_list;
	// 活动线
	protected TextView txtlineActivity;
	/**
	 * Star ratings for total and monthly grade; initData caps the value at 5 before setting it.
	 */
	protected RatingBar icTotalEvaluateSeek;
	protected RatingBar icMonthEvaluateSeek;

	/**
	 * Included drive tag layout; its rows and text views are looked up inside it rather than in
	 * the whole fragment view.
	 */
	private View iclDriveTag;
	/**
	 * 维修车型 
	 */
	private RelativeLayout rlCarType;
	/**
	 * 维修厂
	 */
	private RelativeLayout rlRepairFactory;
	/**
	 * 救援
	 */
	private RelativeLayout rlEmergency;
	/**
	 * 总评价
	 */
	private RelativeLayout rlTotalEvaluate;

	/**
	 * 月评价
	 */
	private RelativeLayout rlMonthEvaluate;

	/**
	 * 远程诊断
	 */
	private RelativeLayout rlRemoteDiagnose;
	/**
	 * 本地诊断
	 */
	private RelativeLayout rlLocalDiagnose;
	/**
	 * 活动
	 */
	private RelativeLayout rlsActivity;
	/**
	 * 改装车队
	 */
	private RelativeLayout rlsCarGroup;

	// 荣誉
	private RelativeLayout rlHonor;
	/**
	 * Included honor layout, looked up in init.
	 */
	private View iclHonor;

	/**
	 * Text views for the driving tag rows, each filled from one key of the drive tag map in
	 * initData.
	 */
	protected TextView txtDriveAct;

	protected TextView txtDriveWear;

	protected TextView txtDriveRange;

	protected TextView txtDriveSpeed;

	protected TextView txtDriveLenth;

	protected TextView txtDriveTime;

	protected TextView txtDriveTimeLenth;

	/**
	 * Separator lines for the driving tag rows, made visible together with their row when the
	 * row's key is present.
	 */
	protected TextView txtlineDriveTimeLenth;

	protected TextView txtlineDriveTime;

	protected TextView txtlineDriveLenth;

	protected TextView txtlineDriveSpeed;

	protected TextView txtlineDriveRange;

	protected TextView txtlineDriveWear;

	protected TextView txtlineDriveAct;

	/**
	 * Row layouts for the driving tags; initData only ever sets them to VISIBLE and never hides
	 * them.
	 */
	private RelativeLayout rlDriveTag;

	private RelativeLayout rlDriveTimeLenth;

	private RelativeLayout rlDriveTime;

	private RelativeLayout rlDriveLenth;

	private RelativeLayout rlDriveSpeed;

	private RelativeLayout rlDriveRange;

	private RelativeLayout rlDriveWear;

	private RelativeLayout rlDriveAct;

	/**
	 * Inflates with attachToRoot false because the fragment system adds the returned view to the
	 * container itself; init runs here, after onAttach, since it needs myactivity for resources
	 * and the image loader.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.technicianinformation_card, container,false);
		init(view);

		return view;
	}

	/**
	 * Runs before onCreateView, so myactivity, ti and chatRoom are ready when init and the
	 * visibility callback need them.
	 */
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);

		myactivity = activity;

		// The null check keeps one interface across repeated attaches of the same fragment
		// instance.
		if (ti == null)
			ti = new TechnicianInformationInterface(myactivity);
		// The arguments must carry a parcelable under the key "ChatRoom"; its id is later passed
		// to loadingData.
		Bundle bundle = getArguments();
		chatRoom = (ChatRoom) bundle.getParcelable("ChatRoom");
	}

	/**
	 * Called by the pager whenever the page's visibility changes, possibly before attach, hence
	 * the myactivity check.
	 */
	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);

		// technician == null makes a successful load happen once; after a failed or non-4 response
		// technician stays null, so the next time the page is shown the request runs again.
		if (myactivity != null && isVisibleToUser && technician == null) {
			// 显示本页面才加载
			GoloProgressDialog.showProgressDialog(myactivity, myactivity
					.getResources().getString(com.renvenix.golo3.map.R.string.string_loading));
			loadingData(chatRoom.getId());

		}
	}

	/**
	 * Fetches the technician for target_id in the current app language and hands the parsed result
	 * to initData.
	 */
	private void loadingData(final String target_id) {
		// When there is no network, a toast is shown, the progress dialog is closed and no request
		// is sent.
		if (Utils.isNetworkAccessiable(myactivity) == false) {
			GoloProgressDialog.dismissProgressDialog(myactivity);
			Toast.makeText(
					myactivity,
					myactivity.getResources().getString(
							R.string.personal_infomation_check_net),
					Toast.LENGTH_LONG).show();
		} else {
			// The request runs asynchronously; the progress dialog opened by setUserVisibleHint
			// stays up until the callback below closes it.
			ti.getTechnicianInfo(target_id, LanguageUtils.getLanguage(),
					new HttpResponseEntityCallBack<TechnicianInfo>() {

						// The dialog is dismissed for every result type, but only type 4 stores
						// the data and fills the views; other types leave the page empty and the
						// request eligible to run again.
						@Override
						public void onResponse(int resultType, int requestId,
								int rescode, String hintinfo, TechnicianInfo t) {
							// 4: 数据已接收并解析
							if (resultType == 4) {
								// Stored before initData so that onClick, which needs technician's
								// user id, is enabled as soon as the views are filled.
								technician = t;
								initData(technician);
							}

							GoloProgressDialog.dismissProgressDialog(myactivity);
						}
					});

		}
	}

	/**
	 * 绑定数据
	 * 
	 * @param info
	 */
	private void initData(TechnicianInfo info) {
		// Fills each section from info and picks its visibility; a null info leaves the layout
		// unchanged. Each count field treats an empty string as "0" before Integer.parseInt.
		SpannableStringBuilder span;
		String strTemp;
		long milliseconds;
		if (info != null) {
			// With a car type both the short and the expandable text get it; without one the whole
			// row is hidden.
			if(!StringUtils.isEmpty(info.getRepair_car_type())){ 
				rlCarType.setVisibility(View.VISIBLE);
				txtCarType.setText(info
						.getRepair_car_type());
				txtCarTypeMore.setText(info
						.getRepair_car_type());
			}else{ 
				rlCarType.setVisibility(View.GONE);
			}

			// Only turns the workshop row and its line visible when a name is present; there is no
			// branch that hides them.
			if (!StringUtils.isEmpty(info.getRepair_factory())) {
				txtRepairFactory.setText(info.getRepair_factory());
				txtRepairLine.setVisibility(View.VISIBLE);
				rlRepairFactory.setVisibility(View.VISIBLE);
			}    

			// Counts of 2 or more use the "more times" suffix and smaller counts the "once"
			// suffix. The format joins label plus a space, the count, and a space plus the suffix,
			// so a total of "5" gives label, " 5 ", more-times text, and "1" gives the once text.
			if (Integer.parseInt(StringUtils.isEmpty(info.getTotal_evaluate()) ? "0"
					: info.getTotal_evaluate()) >= 2)

				strTemp = String
						.format(
								"%s%s%s",
								myactivity.getResources().getString(
										R.string.personal_infomation_evaluate)
										+ " ",
								StringUtils.isEmpty(info.getTotal_evaluate()) ? "0"
										: info.getTotal_evaluate(),
								" "
										+ myactivity
												.getResources()
												.getString(
														R.string.personal_infomation_more_times));
			else
				strTemp = String
						.format(
								"%s%s%s",
								myactivity.getResources().getString(
										R.string.personal_infomation_evaluate)
										+ " ",
								StringUtils.isEmpty(info.getTotal_evaluate()) ? "0"
										: info.getTotal_evaluate(),
								" "
										+ myactivity
												.getResources()
												.getString(
														R.string.personal_infomation_once));
			// Passes the yellow color, the full text and the count string to the spannable helper,
			// so the count is the part the span is built around.
			span = Utils
					.getColorSpannBuilder(
							myactivity.getResources().getColor(
									com.renvenix.golo3.map.R.color.yellow_normal),
							strTemp,
							StringUtils.isEmpty(info.getTotal_evaluate()) ? "0"
									: info.getTotal_evaluate());
			// The text is set even when the count is zero; the row is hidden just after.
			txtTotalEvaluate.setText(span); 

			// A zero or negative total hides the total row and its separator line.
			if (Integer.parseInt(StringUtils.isEmpty(info.getTotal_evaluate()) ? "0"
					: info.getTotal_evaluate()) <= 0) {
				rlTotalEvaluate.setVisibility(View.GONE);
				txtlineTotalEvaluate.setVisibility(View.GONE);
			}

			// The monthly count follows the same rules as the total: empty means "0", 2 or more
			// takes the more-times suffix.
			if (Integer.parseInt(StringUtils.isEmpty(info.getMonth_evaluate()) ? "0"
					: info.getMonth_evaluate()) >= 2)
				strTemp = String
						.format(
								"%s%s%s",
								myactivity.getResources().getString(
										R.string.personal_infomation_evaluate)
										+ " ",
								StringUtils.isEmpty(info.getMonth_evaluate()) ? "0"
										: info.getMonth_evaluate(),
								" "
										+ myactivity
												.getResources()
												.getString(
														R.string.personal_infomation_more_times));
			else
				strTemp = String
						.format(
								"%s%s%s",
								myactivity.getResources().getString(
										R.string.personal_infomation_evaluate)
										+ " ",
								StringUtils.isEmpty(info.getMonth_evaluate()) ? "0"
										: info.getMonth_evaluate(),
								" "
										+ myactivity
												.getResources()
												.getString(
														R.string.personal_infomation_once));
			span = Utils
					.getColorSpannBuilder(
							myactivity.getResources().getColor(
									com.renvenix.golo3.map.R.color.yellow_normal),
							strTemp,
							StringUtils.isEmpty(info.getMonth_evaluate()) ? "0"
									: info.getMonth_evaluate());
			txtMonthEvaluate.setText(span);

			// A zero or negative monthly count hides the monthly row and its separator.
			if (Integer.parseInt(StringUtils.isEmpty(info.getMonth_evaluate()) ? "0"
					: info.getMonth_evaluate()) <= 0) {
				rlMonthEvaluate.setVisibility(View.GONE);
				txtlineMonthEvaluate.setVisibility(View.GONE);
			}

			// The evaluation group line goes away only when both the monthly and the total counts
			// are zero or less; one non-zero count keeps it.
			if (Integer.parseInt(StringUtils.isEmpty(info.getMonth_evaluate()) ? "0"
					: info.getMonth_evaluate()) <= 0
					&& Integer.parseInt(StringUtils.isEmpty(info
							.getTotal_evaluate()) ? "0" : info
							.getTotal_evaluate()) <= 0) {
				txtlineEvaluate.setVisibility(View.GONE);
			}

			// Remote diagnosis uses the "total" label instead of the evaluation label, but the
			// same suffix rule: "3" gives the more-times text, "0" or empty gives the once text.
			if (Integer.parseInt(StringUtils.isEmpty(info.getRemote_diagnose()) ? "0"
					: info.getRemote_diagnose()) >= 2)
				strTemp = String
						.format(
								"%s%s%s",
								myactivity.getResources().getString(
										R.string.personal_infomation_total)
										+ " ",
								StringUtils
										.isEmpty(info.getRemote_diagnose()) ? "0"
										: info.getRemote_diagnose(),
								" "
										+ myactivity
												.getResources()
												.getString(
														R.string.personal_infomation_more_times));
			else
				strTemp = String
						.format(
								"%s%s%s",
								myactivity.getResources().getString(
										R.string.personal_infomation_total)
										+ " ",
								StringUtils
										.isEmpty(info.getRemote_diagnose()) ? "0"
										: info.getRemote_diagnose(),
								" "
										+ myactivity
												.getResources()
												.getString(
														R.string.personal_infomation_once));
			span = Utils
					.getColorSpannBuilder(
							myactivity.getResources().getColor(
									com.renvenix.golo3.map.R.color.yellow_normal),
							strTemp,
							StringUtils.isEmpty(info.getRemote_diagnose()) ? "0"
									: info.getRemote_diagnose());
			txtRemoteDiagnose.setText(span);

			// A zero or negative remote count hides its row and line.
			if (Integer.parseInt(StringUtils.isEmpty(info.getRemote_diagnose()) ? "0"
					: info.getRemote_diagnose()) <= 0) {
				rlRemoteDiagnose.setVisibility(View.GONE);
				txtlineRemoteDiagnose.setVisibility(View.GONE);
			}

			// Local diagnosis is formatted the same way as remote diagnosis.
			if (Integer.parseInt(StringUtils.isEmpty(info.getLocal_diagnose()) ? "0"
					: info.getLocal_diagnose()) >= 2)
				strTemp = String
						.format(
								"%s%s%s",
								myactivity.getResources().getString(
										R.string.personal_infomation_total)
										+ " ",
								StringUtils
										.isEmpty(info.getLocal_diagnose()) ? "0": 
								info.getLocal_diagnose(),
								" "
										+ myactivity
												.getResources()
												.getString(
														R.string.personal_infomation_more_times));
			else
				strTemp = String
						.format(
								"%s%s%s",
								myactivity.getResources().getString(
										R.string.personal_infomation_total)
										+ " ",
								StringUtils
										.isEmpty(info.getLocal_diagnose()) ? "0": 
								info.getLocal_diagnose(),
								" "
										+ myactivity
												.getResources()
												.getString(
														R.string.personal_infomation_once));
			span = Utils
					.getColorSpannBuilder(
							myactivity.getResources().getColor(
									com.renvenix.golo3.map.R.color.yellow_normal),
							strTemp,
							StringUtils.isEmpty(info.getLocal_diagnose()) ? "0": info
									.getLocal_diagnose());
			txtLocalDiagnose.setText(span);

			// A zero or negative local count hides its row and line.
			if (Integer.parseInt(StringUtils.isEmpty(info.getLocal_diagnose()) ? "0"
					: info.getLocal_diagnose()) <= 0) {
				rlLocalDiagnose.setVisibility(View.GONE);
				txtlineLocalDiagnose.setVisibility(View.GONE);
			}

			// The diagnosis group line is hidden only when both the local and remote counts are
			// zero or less.
			if (Integer.parseInt(StringUtils.isEmpty(info.getLocal_diagnose()) ? "0"
					: info.getLocal_diagnose()) <= 0
					&& Integer.parseInt(StringUtils.isEmpty(info
							.getRemote_diagnose()) ? "0" : info
							.getRemote_diagnose()) <= 0) {
				txtlineDiagnose.setVisibility(View.GONE);
			}

			if (!StringUtils.isEmpty(info.getDrive_lable())) {}
 
			// Frequent faults text is set only when present; otherwise the layout's own text
			// stays.
			if (!StringUtils.isEmpty(info.getOften_apper())) {
				txtOffenAppear.setText(info.getOften_apper());
			} 

			// Login time arrives in seconds and is multiplied by 1000 into milliseconds for
			// DateUtil, so "1500000000" becomes 1500000000000.
			if (!StringUtils.isEmpty(info.getLogintime())) {
				milliseconds = Long.parseLong(info.getLogintime()) * 1000;
				strTemp = DateUtil.getLongDateTimeForInternail(milliseconds,
						false);
				txtLoginTime.setText(strTemp);
			} 

			// Registration time uses the same seconds to milliseconds conversion and format as the
			// login time.
			if (!StringUtils.isEmpty(info.getRegister_time())) {
				milliseconds = Long.parseLong(info.getRegister_time()) * 1000;
				strTemp = DateUtil.getLongDateTimeForInternail(milliseconds,
						false);
				txtRegisterTime.setText(strTemp);
			}

			// Grades above 5 are clamped to the five-star scale: "6.2" shows 5 stars, while "4.5"
			// is set as 4.5.
			if (!StringUtils.isEmpty(info.getTotal_grade())) {
				if(Float.parseFloat(info.getTotal_grade())>5){
					icTotalEvaluateSeek.setRating(5f);
				}else{
					icTotalEvaluateSeek.setRating(Float
							.parseFloat(info.getTotal_grade()));
				}
			}  

			// Monthly grade is clamped to 5 the same way.
			if (!StringUtils.isEmpty(info.getMonth_grade())) { 
				if(Float.parseFloat(info.getMonth_grade())>5){
					icMonthEvaluateSeek.setRating(5f);
				}else{
					icMonthEvaluateSeek.setRating(Float
							.parseFloat(info.getMonth_grade()));
				}
			}

			// Honor text joins label, count and the once suffix with no spaces and never uses the
			// more-times suffix.
			if (!StringUtils.isEmpty(info.getHonor())) {
				strTemp = String
						.format(
								"%s%s%s",
								myactivity.getResources().getString(
										R.string.personal_infomation_total),
								info.getHonor(),
								myactivity
										.getResources()
										.getString(
												R.string.personal_infomation_once));
				span = Utils.getColorSpannBuilder(myactivity.getResources().getColor(
								com.renvenix.golo3.map.R.color.yellow_normal), strTemp, info.getHonor());
				txtHonor.setText(span);
			} 

			// Zero, negative or empty honor hides the honor row together with its own line and the
			// emergency line.
			if (Integer.parseInt(StringUtils.isEmpty(info.getHonor()) ? "0" : info.getHonor()) <= 0) {
				rlHonor.setVisibility(View.GONE);
				txtlineHonor.setVisibility(View.GONE);
				txtlineEmergency.setVisibility(View.GONE);
			}
 
			// Fills at most 3 of the 4 car group slots: a list of 5 groups fills slots 0 to 2, a
			// list of 2 fills slots 0 and 1. Each image's tag holds the group id that onClick
			// later reads.
			if (info.getCargroup() != null ) { 
				for (int i = 0; i < (info.getCargroup().size() > 3 ? 3 : info.getCargroup().size()); i++) {
					imgviewCarGroup_list.get(i).setVisibility(View.VISIBLE);
					if (utils != null)
						utils.display(imgviewCarGroup_list.get(i), ((GroupInfo) info
								.getCargroup().get(i)).getAvatar_thumb(),
								headConfig);
					imgviewCarGroup_list.get(i).setTag(
							((GroupInfo) info.getCargroup().get(i)).getGroup_id());
					groupNameList.get(i).setText(
							((GroupInfo) info.getCargroup().get(i)).getGroup_name());
				}
				// The car group section becomes visible only when the list has at least one entry;
				// an empty list leaves it as the layout defines it.
				if (info.getCargroup().size() > 0) {
					rlsCarGroup.setVisibility(View.VISIBLE);
					txtlineCarGroup.setVisibility(View.VISIBLE);
					llGroup.setVisibility(View.VISIBLE);
				}
			} 

			// Activities use the same cap of 3 slots, but an empty thumbnail URL shows the default
			// event drawable instead of loading an image.
			if (info.getActivitygroup() != null ) {
				for (int i = 0; i < (info.getActivitygroup().size() > 3 ? 3 : info.getActivitygroup().size()); i++) {
					imgviewActivity_list.get(i).setVisibility(View.VISIBLE);

					if (!StringUtils.isEmpty(((GroupInfo) info.getActivitygroup().get(i)).getAvatar_thumb())) {
						utils.display(imgviewActivity_list.get(i), ((GroupInfo) info
								.getActivitygroup().get(i)).getAvatar_thumb(),
								headConfig);
					} else {
						imgviewActivity_list.get(i).setImageResource(
								R.drawable.event_default);
					}
					imgviewActivity_list.get(i).setTag(
							((GroupInfo) info.getActivitygroup().get(i)).getGroup_id());
					activityNameList.get(i).setText(
							((GroupInfo) info.getActivitygroup().get(i)).getGroup_name());
				}
				// The activity section becomes visible only when the list is non-empty.
				if (info.getActivitygroup().size() > 0) {
					rlsActivity.setVisibility(View.VISIBLE);
					txtlineActivity.setVisibility(View.VISIBLE);
					llActivity.setVisibility(View.VISIBLE);
				}

			}

			// 驾驶标签
			if(info.getDrive_tag()!=null&&info.getDrive_tag().size()>0){
				iclDriveTag.setVisibility(View.VISIBLE);
				Map<String,String> Drive_tag = info.getDrive_tag();
				if(Drive_tag.containsKey("tag_time_avg")){//持续开车时长
					txtDriveTimeLenth.setText(Drive_tag.get("tag_time_avg"));
					rlDriveTimeLenth.setVisibility(View.VISIBLE);
					txtlineDriveTimeLenth.setVisibility(View.VISIBLE);
				}
				if(Drive_tag.containsKey("time_tag")){//开车时段
					txtDriveTime.setText(Drive_tag.get("time_tag"));
					rlDriveTime.setVisibility(View.VISIBLE);
					txtlineDriveTime.setVisibility(View.VISIBLE);
				}
				if(Drive_tag.containsKey("tag_mileage")){//开车里程
					txtDriveLenth.setText(Drive_tag.get("tag_mileage"));
					rlDriveLenth.setVisibility(View.VISIBLE);
					txtlineDriveLenth.setVisibility(View.VISIBLE);
				}
				if(Drive_tag.containsKey("tag_speed")){//开车平均速度
					txtDriveSpeed.setText(Drive_tag.get("tag_speed"));
					rlDriveSpeed.setVisibility(View.VISIBLE);
					txtlineDriveSpeed.setVisibility(View.VISIBLE);
				}
				if(Drive_tag.containsKey("tag_range")){//开车时速范围
					txtDriveRange.setText(Drive_tag.get("tag_range"));
					rlDriveRange.setVisibility(View.VISIBLE);
					txtlineDriveRange.setVisibility(View.VISIBLE);
				}
				if(Drive_tag.containsKey("tag_oil")){//开车油耗
					txtDriveWear.setText(Drive_tag.get("tag_oil"));
					rlDriveWear.setVisibility(View.VISIBLE);
					txtlineDriveWear.setVisibility(View.VISIBLE);
				}
				if(Drive_tag.containsKey("tag_behavior")){//开车习惯
					txtDriveAct.setText(Drive_tag.get("tag_behavior"));
					rlDriveAct.setVisibility(View.VISIBLE);
					txtlineDriveAct.setVisibility(View.VISIBLE);
				}
			}
		}
	}

	/**
	 * Binds all views and listeners. iclDriveTag must be found before its children, because they
	 * are looked up inside it.
	 */
	private void init(View view) {
		txtCarType=(TextView)view.findViewById(R.id.txtCarType);
		txtRepairFactory = (TextView) view.findViewById(R.id.txtRepairFactory);
		txtTotalEvaluate = (TextView) view.findViewById(R.id.txtTotalEvaluate);
		txtMonthEvaluate = (TextView) view.findViewById(R.id.txtMonthEvaluate);
		txtRemoteDiagnose = (TextView) view
				.findViewById(R.id.txtRemoteDiagnose);
		txtRegisterTime = (TextView) view.findViewById(R.id.txtRegisterTime);
		txtLocalDiagnose = (TextView) view.findViewById(R.id.txtLocalDiagnose);
		// 汽车改装车友会和精英俱乐部线
		txtlineCarGroup = (TextView) view.findViewById(R.id.txtlineCarGroup);
		txtlineActivity = (TextView) view.findViewById(R.id.txtlineActivity);
		rlsActivity = (RelativeLayout) view.findViewById(R.id.rlActivity);
		rlsCarGroup = (RelativeLayout) view.findViewById(R.id.rlsCarGroup);
		rlTotalEvaluate = (RelativeLayout) view
				.findViewById(R.id.rlTotalEvaluate);
		rlMonthEvaluate = (RelativeLayout) view
				.findViewById(R.id.rlMonthEvaluate);
		rlRemoteDiagnose = (RelativeLayout) view
				.findViewById(R.id.rlRemoteDiagnose);
		rlLocalDiagnose = (RelativeLayout) view
				.findViewById(R.id.rlLocalDiagnose);
		txtOffenAppear = (TextView) view.findViewById(R.id.txtOffenAppear);
		txtLoginTime = (TextView) view.findViewById(R.id.txtLoginTime);
		txtHelp = (TextView) view.findViewById(R.id.txtHelp);
		txtRepairLine = (TextView) view.findViewById(R.id.txtRepairLine);
		txtlineEvaluate = (TextView) view.findViewById(R.id.txtlineEvaluate);
		txtlineDiagnose = (TextView) view.findViewById(R.id.txtlineDiagnose);
		txtlineEmergency = (TextView) view.findViewById(R.id.txtlineEmergency);
		txtlineTotalEvaluate = (TextView) view
				.findViewById(R.id.txtlineTotalEvaluate);
		txtlineMonthEvaluate = (TextView) view
				.findViewById(R.id.txtlineMonthEvaluate);
		txtlineRemoteDiagnose = (TextView) view
				.findViewById(R.id.txtlineRemoteDiagnose);
		txtlineLocalDiagnose = (TextView) view
				.findViewById(R.id.txtlineLocalDiagnose);
		txtlineHelp = (TextView) view.findViewById(R.id.txtlineHelp);
		txtHonor = (TextView) view.findViewById(R.id.txtHonour);
		txtlineHonor = (TextView) view.findViewById(R.id.txtlineHonor);
		rlRepairFactory = (RelativeLayout) view
				.findViewById(R.id.rlRepairFactory);
		
		rlEmergency = (RelativeLayout) view.findViewById(R.id.rlEmergency);
		
		rlCarType = (RelativeLayout) view.findViewById(R.id.rlCarType);
		
		rlHonor = (RelativeLayout) view.findViewById(R.id.rlHonour);
		iclHonor = view.findViewById(R.id.iclHonor);

		txtCarTypeMore= (TextView) view.findViewById(R.id.txtCarTypeMore);
		
		iclDriveTag = view.findViewById(R.id.iclDriveTag);
		rlDriveTag = (RelativeLayout) iclDriveTag.findViewById(R.id.rlDriveTag);
		rlDriveTimeLenth = (RelativeLayout) iclDriveTag.findViewById(R.id.rlDriveTimeLenth);
		rlDriveTime = (RelativeLayout) iclDriveTag.findViewById(R.id.rlDriveTime);
		rlDriveLenth = (RelativeLayout) iclDriveTag.findViewById(R.id.rlDriveLenth);
		rlDriveSpeed = (RelativeLayout) iclDriveTag.findViewById(R.id.rlDriveSpeed);
		rlDriveRange = (RelativeLayout) iclDriveTag.findViewById(R.id.rlDriveRange);
		rlDriveWear = (RelativeLayout) iclDriveTag.findViewById(R.id.rlDriveWear);
		rlDriveAct = (RelativeLayout) iclDriveTag.findViewById(R.id.rlDriveAct);
		
		txtDriveTimeLenth = (TextView)iclDriveTag.findViewById(R.id.txtDriveTimeLenth);
		txtDriveTime = (TextView) iclDriveTag.findViewById(R.id.txtDriveTime);
		txtDriveLenth = (TextView) iclDriveTag.findViewById(R.id.txtDriveLenth);
		txtDriveSpeed = (TextView) iclDriveTag.findViewById(R.id.txtDriveSpeed);
		txtDriveRange = (TextView) iclDriveTag.findViewById(R.id.txtDriveRange);
		txtDriveWear = (TextView) iclDriveTag.findViewById(R.id.txtDriveWear);
		txtDriveAct = (TextView) iclDriveTag.findViewById(R.id.txtDriveAct);
		txtlineDriveTimeLenth = (TextView)iclDriveTag.findViewById(R.id.txtlineDriveTimeLenth);
		txtlineDriveTime = (TextView) iclDriveTag.findViewById(R.id.txtlineDriveTime);
		txtlineDriveLenth = (TextView) iclDriveTag.findViewById(R.id.txtlineDriveLenth);
		txtlineDriveSpeed = (TextView) iclDriveTag.findViewById(R.id.txtlineDriveSpeed);
		txtlineDriveRange = (TextView) iclDriveTag.findViewById(R.id.txtlineDriveRange);
		txtlineDriveWear = (TextView) iclDriveTag.findViewById(R.id.txtlineDriveWear);
		txtlineDriveAct = (TextView) iclDriveTag.findViewById(R.id.txtlineDriveAct);
		
		// The emergency, car type and honor rows are clickable; their actions live in onClick.
		rlEmergency.setOnClickListener(this);
		rlCarType.setOnClickListener(this);
		rlHonor.setOnClickListener(this);

		// The slot lists are created lazily and then filled by index in the fixed order One to
		// Four.
		if (imgviewActivity_list == null) {
			imgviewActivity_list = new ArrayList<ImageView>();
		}

		if (imgviewCarGroup_list == null) {
			imgviewCarGroup_list = new ArrayList<ImageView>();
		}

		// Built once per fragment instance; it needs myactivity, which onAttach has set by now.
		if (headConfig == null) { 
			headConfig = new BitmapDisplayConfig();
			headConfig.setLoadfailDrawable(this.myactivity.getResources()
					.getDrawable(R.drawable.golo_other_default_image));
			headConfig.setLoadingDrawable(this.myactivity.getResources()
					.getDrawable(R.drawable.golo_other_default_image));
		}

		// Index 0 to 3 matches the One to Four ids, which is what onClick relies on when it reads
		// a slot's tag by index.
		imgviewActivity_list.add(0, (ImageView) view
				.findViewById(R.id.imgViewActivityOne));
		imgviewActivity_list.add(1, (ImageView) view
				.findViewById(R.id.imgViewActivityTwo));
		imgviewActivity_list.add(2, (ImageView) view
				.findViewById(R.id.imgViewActivityThree));
		imgviewActivity_list.add(3, (ImageView) view
				.findViewById(R.id.imgViewActivityFour));
		imgviewCarGroup_list.add(0, (ImageView) view
				.findViewById(R.id.imgViewGroupOne));
		imgviewCarGroup_list.add(1, (ImageView) view
				.findViewById(R.id.imgViewGroupTwo));
		imgviewCarGroup_list.add(2, (ImageView) view
				.findViewById(R.id.imgViewGroupThree));
		imgviewCarGroup_list.add(3, (ImageView) view
				.findViewById(R.id.imgViewGroupFour));
		// Every one of the four image slots in both lists gets this fragment as its listener,
		// including the fourth slot that initData never fills.
		for (int i = 0; i < 4; i++) {
			imgviewActivity_list.get(i).setOnClickListener(this);
			imgviewCarGroup_list.get(i).setOnClickListener(this);
		}
		if (groupNameList == null) {
			groupNameList = new ArrayList<TextView>();
		}
		// Name text views use the same index order as the image slots, so initData writes a
		// group's name to the slot that holds its image.
		groupNameList.add(0, (TextView) view.findViewById(R.id.txtGroupOne));
		groupNameList.add(1, (TextView) view.findViewById(R.id.txtGroupTwo));
		groupNameList.add(2, (TextView) view.findViewById(R.id.txtGroupThree));
		groupNameList.add(3, (TextView) view.findViewById(R.id.txtGroupFour));

		if (activityNameList == null) {
			activityNameList = new ArrayList<TextView>();
		}
		activityNameList.add(0, (TextView) view
				.findViewById(R.id.txtActivityOne));
		activityNameList
				.add(1, (TextView) view.findViewById(R.id.txtActivityTwo));
		activityNameList.add(2, (TextView) view
				.findViewById(R.id.txtActivityThree));
		activityNameList
				.add(3, (TextView) view.findViewById(R.id.txtActivityFour));

		// Evaluation and diagnosis rows open detail screens from onClick; rlHonor gets the same
		// listener a second time here.
		rlMonthEvaluate.setOnClickListener(this);
		rlRemoteDiagnose.setOnClickListener(this);
		rlLocalDiagnose.setOnClickListener(this);
		rlTotalEvaluate.setOnClickListener(this);
		rlHonor.setOnClickListener(this);

		icTotalEvaluateSeek = (RatingBar) view.findViewById(R.id.icTotalEvaluateSeek);
		icMonthEvaluateSeek = (RatingBar) view.findViewById(R.id.icMonthEvaluateSeek);

		llGroup = (LinearLayout) view.findViewById(R.id.llGroup);
		llActivity = (LinearLayout) view.findViewById(R.id.llActivity);
		// Clicking a whole group or activity container opens the full list for the technician.
		llGroup.setOnClickListener(this);
		llActivity.setOnClickListener(this);

		imgviewGroup=(ImageView)view.findViewById(R.id.imgViewGroup);
		imgViewActivity=(ImageView)view.findViewById(R.id.imgViewActivity);
		imgViewCarType=(ImageView)view.findViewById(R.id.imgViewCarType);

		imgviewGroup.setOnClickListener(this);
		imgViewActivity.setOnClickListener(this);

		// The loader is created only once and is released in onDestroy.
		if(utils==null){
			utils = new FinalBitmap(myactivity);
		}
	}

	/**
	 * Routes clicks by view id; nothing happens before technician is loaded or when its user id is
	 * empty.
	 */
	@Override
	public void onClick(View view) {
		Intent intent;
		if (technician != null) {
			if (!StringUtils.isEmpty(technician.getUser_id())) {
				switch (view.getId()) { 
				
				// The emergency row opens the appraise screen with action type 3, not public, for
				// this technician as holder.
				case R.id.rlEmergency:
					intent = new Intent(myactivity, AppraiseAcitvity.class);
					intent.putExtra("action_type", 3);
					intent.putExtra("is_public", false);
					intent.putExtra("holder_id", technician.getUser_id());
					startActivity(intent);
					break;
					
				// Opens the activity list screen in personal data mode for this technician's user
				// id.
				case R.id.llActivity:
					intent = new Intent(myactivity, ActivityMain.class);
					intent.putExtra(ActivityMain.SHOW_TYPE,ActivityMain.PERSONNAL_DATA);
					intent.putExtra(ActivityMain.ID,technician.getUser_id());
					startActivity(intent);
					break;
					
				// The four activity slots open the detail screen with the group id that initData
				// stored as the slot's tag.
				case R.id.imgViewActivityOne: 
					showActivityDetail(imgviewActivity_list.get(0).getTag()
							.toString());
					break;
					
				case R.id.imgViewActivityTwo:
					showActivityDetail(imgviewActivity_list.get(1).getTag()
							.toString());
					break;
					
				case R.id.imgViewActivityThree:
					showActivityDetail(imgviewActivity_list.get(2).getTag()
							.toString());
					break;
					
				case R.id.imgViewActivityFour:
					showActivityDetail(imgviewActivity_list.get(3).getTag()
							.toString());
					break;
					
				// Opens the car group list for this technician's user id.
				case R.id.llGroup:
					intent = new Intent(myactivity, CarGroupListAty.class);
					intent.putExtra("user_id", technician.getUser_id());
					startActivity(intent);
					break;
					
				// The four car group slots open a group chat for the id stored in the slot's tag.
				case R.id.imgViewGroupOne:
					showCarGroupDetail(imgviewCarGroup_list.get(0).getTag()
							.toString());
					break;
					
				case R.id.imgViewGroupTwo:
					showCarGroupDetail(imgviewCarGroup_list.get(1).getTag()
							.toString());
					break;
					
				case R.id.imgViewGroupThree:
					showCarGroupDetail(imgviewCarGroup_list.get(2).getTag()
							.toString());
					break;
					
				case R.id.imgViewGroupFour:
					showCarGroupDetail(imgviewCarGroup_list.get(3).getTag()
							.toString());
					break;
					
				// Opens the honor screen with type "2" for this technician.
				case R.id.rlHonour:
					intent = new Intent(myactivity, HonorActivity.class);
					intent.putExtra("id", technician.getUser_id());
					intent.putExtra("type", "2");
					startActivity(intent);
					break;
				
				// The total and monthly rows open the same screen and differ only in type: 1 for
				// total, 2 for monthly.
				case R.id.rlTotalEvaluate:
					intent = new Intent(myactivity, AppraiseTotalActivity.class);
					intent.putExtra("type", 1);
					intent.putExtra("tech_id", technician.getUser_id()); 
					startActivity(intent);
					break;
					
				case R.id.rlMonthEvaluate:
					intent = new Intent(myactivity, AppraiseTotalActivity.class);
					intent.putExtra("type", 2);
					intent.putExtra("tech_id", technician.getUser_id());
					startActivity(intent);
					break;
				// Remote diagnosis opens the appraise screen with action type 1, not public, for
				// this technician as holder.
				case R.id.rlRemoteDiagnose:
					intent = new Intent(myactivity, AppraiseAcitvity.class);
					intent.putExtra("action_type", 1);
					intent.putExtra("is_public", false);
					intent.putExtra("holder_id", technician.getUser_id());
					startActivity(intent);
					break;
				// Local diagnosis opens its own list screen keyed by the technician id.
				case R.id.rlLocalDiagnose: 
					intent = new Intent(myactivity, LocalDiagListActivity.class);
					intent.putExtra("tech_id",technician.getUser_id());
					startActivity(intent);
					break;
				// Toggles the extra car type text and flips the arrow icon between up and down,
				// tracked by OpenFlag.
				case R.id.rlCarType: 
					if(OpenFlag.equals("0")){
						OpenFlag = "1";
						txtCarTypeMore.setVisibility(View.VISIBLE);
						imgViewCarType.setImageResource(R.drawable.icon_up);
					}
					else{
						OpenFlag = "0";
						txtCarTypeMore.setVisibility(View.GONE);
						imgViewCarType.setImageResource(R.drawable.icon_down);
					}
					break;
                default:
					break;
				}

			}
		} 
	}

	/**
	 * Releases the image loader's memory cache and tasks, clears the reference, and destroys the
	 * interface.
	 */
	@Override
	public void onDestroy() {
		super.onDestroy();
		utils.clearMemoryCache(); 
		if (utils != null) {
			utils.exitTasksEarly(true);
			utils = null;
		} 
		if (ti != null)
			ti.destroy();
	}

	/**
	 * Forwards pause and resume to the image loader so it can hold or continue its loading tasks
	 * with the fragment.
	 */
	@Override
	public void onPause() {
		super.onPause();
		if (utils != null)
			utils.onPause();
	}

	@Override
	public void onResume() {
		super.onResume();
		if (utils != null)
			utils.onResume();
	}

	/**
	 * Opens the activity detail screen for the given id under the extra key "id".
	 */
	private void showActivityDetail(String id) {
		Intent intent;
		intent = new Intent(myactivity, ActivityDetail.class);
		intent.putExtra("id", id);
		startActivity(intent);
	}

	/**
	 * The local chatRoom shadows the field, so the field keeping the viewed technician's room is
	 * not changed.
	 */
	private void showCarGroupDetail(String id) {
		Intent intent = new Intent(myactivity, MessageActivity.class);
		// 构造ChatRoom对象
		ChatRoom chatRoom = new ChatRoom(id, "车群", MessageParameters.Type.group);
		intent.putExtra("ChatRoom", chatRoom);
		startActivity(intent);
	}
 
}
