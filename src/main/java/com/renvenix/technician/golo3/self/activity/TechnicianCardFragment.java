/*
 * Shows the signed-in technician's own profile card as a view-pager page. It loads TechnicianInfo
 * over the network the first time the page becomes visible, fills text, ratings and group or
 * activity avatars from it, and opens other screens when rows or avatars are tapped. onAttach
 * stores the host activity and creates the info interface. onCreateView inflates the layout, binds
 * views through init, and fills them at once if data is already cached. setUserVisibleHint starts
 * loadingData, whose callback caches the result and calls initData. The FinalBitmap avatar loader
 * is paused, resumed and released along with the fragment.
 */
package com.renvenix.technician.golo3.self.activity;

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
import com.renvenix.golo3.business.im.mine.logic.UserInfoManager;
import com.renvenix.golo3.cargroup.activity.CarGroupListAty;
import com.renvenix.golo3.event.ActivityDetail;
import com.renvenix.golo3.event.ActivityMain;
import com.renvenix.golo3.interfaces.im.group.model.GroupInfo;
import com.renvenix.golo3.interfaces.im.mine.model.TechnicianInfo;
import com.renvenix.golo3.message.HttpResponseEntityCallBack;
import com.renvenix.golo3.message.view.MessageActivity;
import com.renvenix.golo3.tools.DateUtil;
import com.renvenix.golo3.tools.LanguageUtils;
import com.renvenix.golo3.tools.Singlton;
import com.renvenix.golo3.tools.StringUtils;
import com.renvenix.golo3.tools.Utils;
import com.renvenix.golo3.view.GoloProgressDialog;
import com.renvenix.technician.golo3.business.TechnicianInfoInterface;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import message.business.MessageParameters;
import message.model.ChatRoom;

/**
 * Implements OnClickListener itself, so one onClick switch handles every row and avatar that init
 * registers.
 */
public class TechnicianCardFragment extends ViewPagerFragment implements
		View.OnClickListener {

	protected TextView txtCarType;

	protected TextView txtRepairFactory;

	protected TextView txtTotalEvaluate;

	protected TextView txtMonthEvaluate;

	protected TextView txtRemoteDiagnose;

	private RelativeLayout rlTotalEvaluate;
	private RelativeLayout rlMonthEvaluate;
	private RelativeLayout rlRemoteDiagnose;
	private RelativeLayout rlLocalDiagnose;

	protected TextView txtDriveTag;

	protected TextView txtOffenAppear;

	protected TextView txtLoginTime;

	protected TextView txtRegisterTime;

	protected TextView txtHelp;

	protected TextView txtLocalDiagnose;

	protected TextView txtRepairLine;

	protected TextView txtlineCarGroup;
	protected TextView txtlineActivity;

	private RelativeLayout rlsActivity;
	private RelativeLayout rlsCarGroup;

	/**
	 * Created once in onAttach and kept if the fragment is attached again; it sends the technician
	 * request and is destroyed in onDestroy.
	 */
	private TechnicianInfoInterface pi;

	protected RatingBar icTotalEvaluateSeek;
	protected RatingBar icMonthEvaluateSeek;

	// display config for the group and activity avatars
	private BitmapDisplayConfig headConfig;

	/**
	 * Four avatar slots per section, filled in layout order by init; slot i shows the i-th entry
	 * of the server list, and its tag holds that entry's group id, which onClick reads back.
	 */
	private ArrayList<ImageView> imgviewActivity_list;
	private ArrayList<ImageView> imgviewCarGroup_list;

	private RelativeLayout rlEmergency;

	private LinearLayout llGroup;
	private LinearLayout llActivity;
	private ImageView imgViewActivity;
	private ImageView imgviewGroup;
	/**
	 * Cached server result, null until a load succeeds; its presence stops setUserVisibleHint from
	 * loading again and gates every branch of onClick.
	 */
	private TechnicianInfo technicianInfo;
	/**
	 * Host activity captured in onAttach; serves as the Context for resources, dialogs, intents
	 * and the image loader.
	 */
	private Activity activity;
	/**
	 * Name labels paired by index with the avatar slot lists.
	 */
	private ArrayList<TextView> groupNameList;
	private ArrayList<TextView> activityNameList;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// attachToRoot is false, so the view is returned rather than added to container here.
		View view = inflater.inflate(R.layout.technician_information_card,
				container, false);
		init(view);
		// When the view is rebuilt after a load has already succeeded, the cached info fills it
		// right away without another request.
		if (technicianInfo != null) {
			initData(technicianInfo);
		}
		return view;
	}

	/**
	 * Id of the signed-in user, read when the request is made; the card shows that user's own
	 * technician data.
	 */
	private String tech_id;

	/**
	 * Avatar image loader, created lazily in init and set back to null in onDestroy.
	 */
	private FinalBitmap utils;

	public void onAttach(Activity activity) {
		super.onAttach(activity);
		this.activity = activity;
		// The guard keeps one interface instance if onAttach runs again.
		if (pi == null) {
			pi = new TechnicianInfoInterface(activity);
		}
	}

	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		// Loads only when attached, visible and with nothing cached yet, so a page that has
		// already loaded is not fetched again each time it is shown.
		if (activity != null && isVisibleToUser && technicianInfo == null) {
			GoloProgressDialog.showProgressDialog(activity, activity
					.getResources().getString(
							com.renvenix.golo3.map.R.string.string_loading));
			loadingData();
		}
	}

	private void loadingData() {
		// Without network the dialog opened by the caller is closed and a toast is shown;
		// technicianInfo stays null, so the next time the page becomes visible it tries again.
		if (!Utils.isNetworkAccessiable(activity)) {
			GoloProgressDialog.dismissProgressDialog(activity);
			Toast.makeText(activity, R.string.personal_infomation_check_net,
					Toast.LENGTH_LONG).show();
			GoloProgressDialog.dismissProgressDialog(activity);
		} else {
			// The id is read from the shared UserInfoManager singleton at request time.
			tech_id = Singlton.getInstance(UserInfoManager.class).getUserId();
			pi.getTechnicianInfo(tech_id, LanguageUtils.getLanguage(),
					new HttpResponseEntityCallBack<TechnicianInfo>() {

						@Override
						public void onResponse(int stateCode, int cmdCode,
								int code, String msg, TechnicianInfo result) {
							// Only a stateCode of 4 stores and shows the result; any other code
							// leaves technicianInfo null, so a later visibility change retries.
							// The dialog is dismissed in every case.
							if (stateCode == 4) {
								technicianInfo = result;
								initData(technicianInfo);
							}
							GoloProgressDialog.dismissProgressDialog(activity);
						}
					});
		}
	}

	/**
	 * Fills every view from the info. Plain text fields whose value is empty keep their layout
	 * default, while count fields show "0" instead. Each count line is built with String.format
	 * from resource labels and then passed to Utils.getColorSpannBuilder with the yellow color and
	 * the count values. For example, a total evaluate of "12" gives evaluate-label + "12" +
	 * once-label, and an empty value gives evaluate-label + "0" + once-label.
	 */
	private void initData(TechnicianInfo technicianInfo) {
		if (technicianInfo != null) {
			if (!StringUtils.isEmpty(technicianInfo.getRepair_car_type()))
				txtCarType.setText(technicianInfo.getRepair_car_type());
			if (!StringUtils.isEmpty(technicianInfo.getRepair_factory()))
				txtRepairFactory.setText(technicianInfo.getRepair_factory());
			String text = String.format(
					"%s%s%s",
					activity.getResources().getString(
							R.string.personal_infomation_evaluate),
					(StringUtils.isEmpty(technicianInfo.getTotal_evaluate())) ? "0"
							: technicianInfo.getTotal_evaluate(), activity
							.getResources().getString(
									R.string.personal_infomation_once));
			SpannableStringBuilder style = Utils
					.getColorSpannBuilder(
							activity.getResources().getColor(
									com.renvenix.golo3.map.R.color.yellow_normal),
							text,
							(StringUtils.isEmpty(technicianInfo
									.getTotal_evaluate())) ? "0"
									: technicianInfo.getTotal_evaluate());
			txtTotalEvaluate.setText(style);

			text = String.format(
					"%s%s%s",
					activity.getResources().getString(
							R.string.personal_infomation_evaluate),
					(StringUtils.isEmpty(technicianInfo.getMonth_evaluate())) ? "0"
							: technicianInfo.getMonth_evaluate(),
					activity.getResources().getString(
							R.string.personal_infomation_once));
			style = Utils.getColorSpannBuilder(
					activity.getResources().getColor(
							com.renvenix.golo3.map.R.color.yellow_normal),
					text,
					(StringUtils.isEmpty(technicianInfo.getMonth_evaluate())) ? "0"
							: technicianInfo.getMonth_evaluate());
			txtMonthEvaluate.setText(style);

			// Remote and local diagnosis lines carry two counts joined by a comma: total-label,
			// total count, once-label, then month-average-label, monthly count, once-label; both
			// counts go to the span builder.
			text = String.format(
					"%s%s%s,%s%s%s",
					activity.getResources().getString(
							R.string.personal_infomation_total),
					(StringUtils.isEmpty(technicianInfo.getRemote_diagnose())) ? "0"
							: technicianInfo.getRemote_diagnose(),
					activity.getResources().getString(
							R.string.personal_infomation_once),
					activity.getResources().getString(
							R.string.personal_infomation_month_avg),
					(StringUtils.isEmpty(technicianInfo
							.getRemote_diagnose_month())) ? "0"
							: technicianInfo.getRemote_diagnose_month(),
					activity.getResources().getString(
							R.string.personal_infomation_once));
			style = Utils
					.getColorSpannBuilder(
							activity.getResources().getColor(
									com.renvenix.golo3.map.R.color.yellow_normal),
							text,
							(StringUtils.isEmpty(technicianInfo
									.getRemote_diagnose())) ? "0"
									: technicianInfo.getRemote_diagnose(),
							(StringUtils.isEmpty(technicianInfo
									.getRemote_diagnose_month())) ? "0"
									: technicianInfo.getRemote_diagnose_month());
			txtRemoteDiagnose.setText(style);

			text = String.format(
					"%s%s%s,%s%s%s",
					activity.getResources().getString(
							R.string.personal_infomation_total),
					(StringUtils.isEmpty(technicianInfo.getLocal_diagnose())) ? "0"
							: technicianInfo.getLocal_diagnose(),
					activity.getResources().getString(
							R.string.personal_infomation_once),
					activity.getResources().getString(
							R.string.personal_infomation_month_avg),
					(StringUtils.isEmpty(technicianInfo
							.getLocal_diagnose_month())) ? "0"
							: technicianInfo.getLocal_diagnose_month(),
					activity.getResources().getString(
							R.string.personal_infomation_once));
			style = Utils
					.getColorSpannBuilder(
							activity.getResources().getColor(
									com.renvenix.golo3.map.R.color.yellow_normal),
							text,
							(StringUtils.isEmpty(technicianInfo
									.getLocal_diagnose())) ? "0"
									: technicianInfo.getLocal_diagnose(),
							(StringUtils.isEmpty(technicianInfo
									.getLocal_diagnose_month())) ? "0"
									: technicianInfo.getLocal_diagnose_month());
			txtLocalDiagnose.setText(style);

			if (!StringUtils.isEmpty(technicianInfo.getDrive_lable()))
				txtDriveTag.setText(technicianInfo.getDrive_lable());
			if (!StringUtils.isEmpty(technicianInfo.getOften_apper()))
				txtOffenAppear.setText(technicianInfo.getOften_apper());
			// Server times are seconds since the epoch; multiplying by 1000 gives the milliseconds
			// Date expects, so "60" becomes 60000 ms. The formatted string is then converted by
			// DateUtil for display, and one formatter serves both dates.
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			if (!StringUtils.isEmpty(technicianInfo.getLogintime())) {
				String longdate = sdf.format(new Date(Long
						.parseLong(technicianInfo.getLogintime()) * 1000));
				String date = DateUtil.getLongDateTimeForInternail(longdate,
						false);
				txtLoginTime.setText(date);
			}
			if (!StringUtils.isEmpty(technicianInfo.getRegister_time())) {
				String longdate = sdf.format(new Date(Long
						.parseLong(technicianInfo.getRegister_time()) * 1000));
				String date = DateUtil.getLongDateTimeForInternail(longdate,
						false);
				txtRegisterTime.setText(date);
			}
			// Ratings above 5 are clamped to 5; for example "7.5" shows 5 while "3.5" shows 3.5.
			if (!StringUtils.isEmpty(technicianInfo.getTotal_grade())) {
				if (Float.parseFloat(technicianInfo.getTotal_grade()) > 5) {
					icTotalEvaluateSeek.setRating(5);
				} else {
					icTotalEvaluateSeek.setRating(Float
							.parseFloat(technicianInfo.getTotal_grade()));
				}
			}

			if (!StringUtils.isEmpty(technicianInfo.getMonth_grade())) {
				if (Float.parseFloat(technicianInfo.getMonth_grade()) > 5) {
					icMonthEvaluateSeek.setRating(5);
				} else {
					icMonthEvaluateSeek.setRating(Float
							.parseFloat(technicianInfo.getMonth_grade()));
				}
			}

			// The help line uses only the first element of the emergency array and, unlike the
			// other counts, has no "0" fallback.
			text = String.format(
					"%s%s%s",
					activity.getResources().getString(
							R.string.personal_infomation_total),
					technicianInfo.getEmergency()[0], activity.getResources()
							.getString(R.string.personal_infomation_once));
			style = Utils.getColorSpannBuilder(
					activity.getResources().getColor(
							com.renvenix.golo3.map.R.color.yellow_normal),
					text, technicianInfo.getEmergency()[0]);
			txtHelp.setText(style);

			// At most three car groups are shown, since the loop bound is the smaller of size and
			// 3: a list of 5 fills slots 0 to 2, and a list of 2 fills slots 0 and 1. Each filled
			// slot is made visible, loads its thumbnail, stores the group id as its tag for
			// onClick, and gets its name label.
			if (technicianInfo.getCargroup() != null) {
				for (int i = 0; i < (technicianInfo.getCargroup().size() > 3 ? 3
						: technicianInfo.getCargroup().size()); i++) {
					imgviewCarGroup_list.get(i).setVisibility(View.VISIBLE);
					utils.display(imgviewCarGroup_list.get(i),
							((GroupInfo) technicianInfo.getCargroup().get(i))
									.getAvatar_thumb(), headConfig);
					imgviewCarGroup_list.get(i).setTag(
							((GroupInfo) technicianInfo.getCargroup().get(i))
									.getGroup_id());
					groupNameList.get(i).setText(
							((GroupInfo) technicianInfo.getCargroup().get(i))
									.getGroup_name());
				}
				// The section header, divider and group row are revealed only when the list has
				// entries; an empty or null list leaves them as the layout set them.
				if (technicianInfo.getCargroup().size() > 0) {
					rlsCarGroup.setVisibility(View.VISIBLE);
					txtlineCarGroup.setVisibility(View.VISIBLE);
					llGroup.setVisibility(View.VISIBLE);
				}

			}
			// Same three-slot filling as the car groups, applied to the activity list and its own
			// slots, labels and section views.
			if (technicianInfo.getActivitygroup() != null) {
				for (int i = 0; i < (technicianInfo.getActivitygroup().size() > 3 ? 3
						: technicianInfo.getActivitygroup().size()); i++) {
					imgviewActivity_list.get(i).setVisibility(View.VISIBLE);
					utils.display(imgviewActivity_list.get(i),
							((GroupInfo) technicianInfo.getActivitygroup().get(i))
									.getAvatar_thumb(), headConfig);
					imgviewActivity_list.get(i).setTag(
							((GroupInfo) technicianInfo.getActivitygroup().get(i))
									.getGroup_id());
					activityNameList.get(i).setText(
							((GroupInfo) technicianInfo.getActivitygroup().get(i))
									.getGroup_name());
				}
				if (technicianInfo.getActivitygroup().size() > 0) {
					rlsActivity.setVisibility(View.VISIBLE);
					txtlineActivity.setVisibility(View.VISIBLE);
					llActivity.setVisibility(View.VISIBLE);
				}
			}

		}
	}

	/**
	 * Binds all views and click listeners for a freshly inflated layout. The slot and label lists
	 * are cleared before refilling because the fragment can outlive its view; otherwise they would
	 * keep the previous view's widgets and the indexes would point at the wrong slots.
	 */
	private void init(View view) {

		txtCarType = (TextView) view.findViewById(R.id.txtCarType);
		txtRepairFactory = (TextView) view.findViewById(R.id.txtRepairFactory);
		txtTotalEvaluate = (TextView) view.findViewById(R.id.txtTotalEvaluate);
		txtMonthEvaluate = (TextView) view.findViewById(R.id.txtMonthEvaluate);
		txtRemoteDiagnose = (TextView) view
				.findViewById(R.id.txtRemoteDiagnose);
		txtRegisterTime = (TextView) view.findViewById(R.id.txtRegisterTime);
		txtLocalDiagnose = (TextView) view.findViewById(R.id.txtLocalDiagnose);
		txtlineCarGroup = (TextView) view.findViewById(R.id.txtlineCarGroup);
		txtlineActivity = (TextView) view.findViewById(R.id.txtlineActivity);
		rlsActivity = (RelativeLayout) view.findViewById(R.id.rlsActivity);
		rlsCarGroup = (RelativeLayout) view.findViewById(R.id.rlsCarGroup);
		rlTotalEvaluate = (RelativeLayout) view
				.findViewById(R.id.rlTotalEvaluate);
		rlMonthEvaluate = (RelativeLayout) view
				.findViewById(R.id.rlMonthEvaluate);
		rlRemoteDiagnose = (RelativeLayout) view
				.findViewById(R.id.rlRemoteDiagnose);
		rlLocalDiagnose = (RelativeLayout) view
				.findViewById(R.id.rlLocalDiagnose);

		txtDriveTag = (TextView) view.findViewById(R.id.txtDriveTag);
		txtOffenAppear = (TextView) view.findViewById(R.id.txtOffenAppear);
		txtLoginTime = (TextView) view.findViewById(R.id.txtLoginTime);
		txtHelp = (TextView) view.findViewById(R.id.txtHelp);
		txtRepairLine = (TextView) view.findViewById(R.id.txtRepairLine);
		rlEmergency = (RelativeLayout) view.findViewById(R.id.rlEmergency);
		rlEmergency.setOnClickListener(this);

		if (imgviewActivity_list == null) {
			imgviewActivity_list = new ArrayList<ImageView>();
		}
		if (imgviewCarGroup_list == null) {
			imgviewCarGroup_list = new ArrayList<ImageView>();
		}
		imgviewActivity_list.clear();
		imgviewCarGroup_list.clear();
		// headConfig and utils are created only once per fragment instance and both need activity,
		// so init must run after onAttach.
		if (headConfig == null) {
			headConfig = new BitmapDisplayConfig();

			headConfig.setLoadfailDrawable(activity.getResources().getDrawable(
					R.drawable.golo_other_default_image));
			headConfig
					.setLoadingDrawable(activity.getResources().getDrawable(
							R.drawable.golo_other_default_image));
		}
		// Index order 0 to 3 matches the One to Four ids, which onClick relies on when it reads
		// tags by index.
		imgviewActivity_list.add(0,
				(ImageView) view.findViewById(R.id.imgViewActivityOne));
		imgviewActivity_list.add(1,
				(ImageView) view.findViewById(R.id.imgViewActivityTwo));
		imgviewActivity_list.add(2,
				(ImageView) view.findViewById(R.id.imgViewActivityThree));
		imgviewActivity_list.add(3,
				(ImageView) view.findViewById(R.id.imgViewActivityFour));

		imgviewCarGroup_list.add(0,
				(ImageView) view.findViewById(R.id.imgViewGroupOne));
		imgviewCarGroup_list.add(1,
				(ImageView) view.findViewById(R.id.imgViewGroupTwo));
		imgviewCarGroup_list.add(2,
				(ImageView) view.findViewById(R.id.imgViewGroupThree));
		imgviewCarGroup_list.add(3,
				(ImageView) view.findViewById(R.id.imgViewGroupFour));
		// All four slots get the listener, including those that initData leaves hidden.
		for (int i = 0; i < 4; i++) {
			imgviewActivity_list.get(i).setOnClickListener(this);
			imgviewCarGroup_list.get(i).setOnClickListener(this);
		}

		if (groupNameList == null) {
			groupNameList = new ArrayList<TextView>();
		}
		groupNameList.clear();
		groupNameList.add(0, (TextView) view.findViewById(R.id.txtGroupOne));
		groupNameList.add(1, (TextView) view.findViewById(R.id.txtGroupTwo));
		groupNameList.add(2, (TextView) view.findViewById(R.id.txtGroupThree));
		groupNameList.add(3, (TextView) view.findViewById(R.id.txtGroupFour));

		if (activityNameList == null) {
			activityNameList = new ArrayList<TextView>();
		}
		activityNameList.clear();
		activityNameList
				.add(0, (TextView) view.findViewById(R.id.txtActivityOne));
		activityNameList
				.add(1, (TextView) view.findViewById(R.id.txtActivityTwo));
		activityNameList.add(2,
				(TextView) view.findViewById(R.id.txtActivityThree));
		activityNameList.add(3,
				(TextView) view.findViewById(R.id.txtActivityFour));

		rlMonthEvaluate.setOnClickListener(this);
		rlRemoteDiagnose.setOnClickListener(this);
		rlLocalDiagnose.setOnClickListener(this);
		rlTotalEvaluate.setOnClickListener(this);

		icTotalEvaluateSeek = (RatingBar) view
				.findViewById(R.id.icTotalEvaluateSeek);

		icMonthEvaluateSeek = (RatingBar) view
				.findViewById(R.id.icMonthEvaluateSeek);

		llGroup = (LinearLayout) view.findViewById(R.id.llGroup);
		llActivity = (LinearLayout) view.findViewById(R.id.llActivity);
		llGroup.setOnClickListener(this);
		llActivity.setOnClickListener(this);
		imgviewGroup = (ImageView) view.findViewById(R.id.imgViewGroup);
		imgViewActivity = (ImageView) view.findViewById(R.id.imgViewActivity);
		imgviewGroup.setOnClickListener(this);
		imgViewActivity.setOnClickListener(this);
		if (utils == null) {
			utils = new FinalBitmap(activity);
		}
	}

	/**
	 * Clicks are ignored until info with a non-empty user id has loaded. Rows open other screens
	 * with the technician's user id as an extra; avatar slots pass their stored tag, a group id,
	 * to showActivityDetail or showCarGroupDetail.
	 */
	@Override
	public void onClick(View v) {
		if (technicianInfo != null
				&& !StringUtils.isEmpty(technicianInfo.getUser_id())) {
			switch (v.getId()) {
			// action_type marks this row as 3 and the remote diagnosis row as 1; both pass
			// is_public false and the user id as holder_id.
			case R.id.rlEmergency:
				Intent appIntent3 = new Intent(activity,
						AppraiseAcitvity.class);
				appIntent3.putExtra("action_type", 3);
				appIntent3.putExtra("is_public", false);
				appIntent3.putExtra("holder_id", technicianInfo.getUser_id());
				startActivity(appIntent3);

				break;
			case R.id.llActivity:// 活动列表
				Intent eventIntent = new Intent(activity, ActivityMain.class);
				eventIntent.putExtra(ActivityMain.SHOW_TYPE,
						ActivityMain.PERSONNAL_DATA);
				eventIntent.putExtra(ActivityMain.ID,
						technicianInfo.getUser_id());
				startActivity(eventIntent);
				break;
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
			case R.id.llGroup:// 车群列表

				Intent groupIntent = new Intent(activity, CarGroupListAty.class);
				groupIntent.putExtra("user_id", technicianInfo.getUser_id());
				startActivity(groupIntent);
				break;
			case R.id.imgViewGroupOne:// 车群详情界面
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
			// The total and month rows open the same AppraiseTotalActivity and differ only in
			// type, 1 or 2.
			case R.id.rlTotalEvaluate:
				Intent totalIntent = new Intent(activity,
						AppraiseTotalActivity.class);
				totalIntent.putExtra("type", 1);
				totalIntent
						.putExtra("tech_id", technicianInfo.getUser_id());
				startActivity(totalIntent);
				break;
			case R.id.rlMonthEvaluate:
				Intent monthIntent = new Intent(activity,
						AppraiseTotalActivity.class);
				monthIntent.putExtra("type", 2);
				monthIntent
						.putExtra("tech_id", technicianInfo.getUser_id());
				startActivity(monthIntent);
				break;
			case R.id.rlRemoteDiagnose:
				Intent appIntent = new Intent(activity,
						AppraiseAcitvity.class);
				appIntent.putExtra("action_type", 1);
				appIntent.putExtra("is_public", false);
				appIntent.putExtra("holder_id", technicianInfo.getUser_id());
				startActivity(appIntent);
				break;
			// Local diagnosis has its own list screen, which receives just the technician's user
			// id.
			case R.id.rlLocalDiagnose:
				Intent localDiagIntent = new Intent(activity,
						LocalDiagListActivity.class);
				localDiagIntent.putExtra("tech_id", technicianInfo.getUser_id());
				startActivity(localDiagIntent);
				break;
			default:
				break;
			}
		}

	}

	/**
	 * Cached bitmaps are cleared and pending loads are told to exit before the loader is dropped;
	 * the info interface is destroyed as well.
	 */
	@Override
	public void onDestroy() {
		super.onDestroy();
		if (utils != null) {
			utils.clearMemoryCache();
			utils.exitTasksEarly(true);
			utils = null;
		}
		if (pi != null)
			pi.destroy();
	}

	/**
	 * Forwards the fragment's pause to the image loader; utils is null after onDestroy, hence the
	 * check.
	 */
	@Override
	public void onPause() {
		super.onPause();
		if (utils != null) {
			utils.onPause();
		}

	}

	/**
	 * Forwards the resume to the image loader under the same null check.
	 */
	@Override
	public void onResume() {
		super.onResume();

		if (utils != null) {
			utils.onResume();
		}
	}

	/**
	 * Opens the activity detail screen for the id taken from a tapped avatar's tag.
	 */
	private void showActivityDetail(String id) {
		Intent intent = new Intent(activity, ActivityDetail.class);
		intent.putExtra("id", id);
		startActivity(intent);
	}

	/**
	 * Opens a group chat for the tapped car group's id, using a fixed room name and the group
	 * type; the ChatRoom is passed as an intent extra under the key "ChatRoom".
	 */
	private void showCarGroupDetail(String id) {
		Intent intent = new Intent(activity, MessageActivity.class);
		ChatRoom chatRoom = new ChatRoom(id, "车群", MessageParameters.Type.group);
		intent.putExtra("ChatRoom", chatRoom);
		this.startActivity(intent);
	}
}
