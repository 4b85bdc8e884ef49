/*
 * Shows car group honor rankings on a two-page tabbed pager, a day page and a month page, with two
 * drop-down menus in a custom title bar: one picks the ranking category and the other picks the
 * member level. All filter state lives in the public fields querty, level, day and month. Every
 * change sets these fields first and then calls mRequest.fiterEvent(). Tapping the tab of the page
 * already shown opens a date picker, while tapping the other tab switches pages. initParams must
 * run before initView, because the view setup reads the dates and default titles that initParams
 * fills in.
 */
package com.renvenix.golo3.cargroup.activity;

import android.annotation.SuppressLint;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.renvenix.golo.mobilediag.R;
import com.renvenix.golo3.business.im.discover.cargroup.GroupRankRequest;
import com.renvenix.golo3.cargroup.adapter.GroupRankFragmentAdapter;
import com.renvenix.golo3.control.CustomOnPageChangeListener;
import com.renvenix.golo3.control.SlidingAroundableActivity;
import com.renvenix.golo3.http.HttpMsgCenter;
import com.renvenix.golo3.tools.DateUtil;
import com.renvenix.golo3.tools.GoloActivityManager;
import com.renvenix.golo3.tools.WindowUtils;
import com.renvenix.golo3.view.TimePickerDialog;
import com.renvenix.golo3.widget.PagerSlidingTabStrip;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class GroupRrankActivity extends SlidingAroundableActivity implements PagerSlidingTabStrip.OnTabClickable, CustomOnPageChangeListener {

	/**
	 * Exposes the same strip that getTabView() returns; it is assigned once in initView.
	 */
	public PagerSlidingTabStrip tab;

	private View title_content;
	private LinearLayout title_left_layout;

	private TextView titleText;

	/**
	 * 第一个标签下标题切换
	 */
	private TextView title_type;
	private TextView right_btn;

	/**
	 * Category labels for the first drop-down; popupWindow swaps this between group_rank and
	 * group_rank2 depending on the current page.
	 */
	private String[] title;

	/**
	 * Category label currently shown in title_type; it is left out of the drop-down and compared
	 * with string resources to choose querty.
	 */
	private String currentTile;

	/**
	 * Level label currently shown on right_btn; it is left out of the level drop-down.
	 */
	private String rightCurrentTitle;

	private String[] rightTitle;

	/**
	 * A new popup is built on each open; its item listeners dismiss whichever instance is current.
	 */
	PopupWindow popupWindow;
   /**
    * 座驾总里程默认
    */
	public int querty = 1;
	/**
	 * 车友等级默认
	 */
	public int level = 0;


	/**
	 * Held as "yyyy-MM", starting from DateUtil.getBeforMonth().
	 */
	public String month;
	/**
	 * Held as "yyyy-MM-dd"; the picker callback replaces it only after its date check passes.
	 */
	public String day;

	private GroupRankRequest mRequest;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The inherited context field is used later by the date dialogs and toasts.
		context = this;
		initParams();
		initView();
		initLisenner();
	}

	private void initParams() {
		mRequest = GroupRankRequest.getInstance(this);
		title = resources.getStringArray(R.array.group_rank);
		rightTitle = resources.getStringArray(R.array.group_level);
		// Both string arrays must be non-empty, or taking element 0 throws.
		currentTile = title[0];
		rightCurrentTitle = rightTitle[0];

		day = DateUtil.getSimpleDateFormat("yyyy-MM-dd", DateUtil.getBeforeTimeMs(System.currentTimeMillis()));
		month = DateUtil.getSimpleDateFormat("yyyy-MM", DateUtil.getBeforMonth());
	}

	@SuppressLint("InlinedApi")
	private void initView() {
		title_content = getLayoutInflater().inflate(R.layout.rank_main_title, null);
		title_left_layout = (LinearLayout) title_content.findViewById(com.renvenix.golo3.map.R.id.title_left_layout);

		titleText = (TextView) title_content.findViewById(com.renvenix.golo3.map.R.id.title_text);
		titleText.setText(R.string.find_honor_text);

		title_type = (TextView) title_content.findViewById(com.renvenix.golo3.map.R.id.title_car);
		title_type.setMaxWidth((int) resources.getDimension(com.renvenix.golo3.map.R.dimen.dp_100));
		right_btn  = (TextView) title_content.findViewById(R.id.right_btn);
		right_btn.setVisibility(View.VISIBLE);

		// The adapter gets one label per tab, the day formatted with flag false and the month with
		// flag true, in the order tabClick relies on: tab 0 is the day and tab 1 is the month.
		initSlidableFragment(title_content, new GroupRankFragmentAdapter(getSupportFragmentManager(), this, new String[] {
				DateUtil.formatInternailYMD(this.day, false) , DateUtil.formatInternailYMD(this.month, true) 
			}));

		this.tab = getTabView();
		getTabView().setTabClick(this);
		getTabView().setScrllo(false);
		title_type.setText(currentTile);
		title_type.setCompoundDrawablesWithIntrinsicBounds(null, null, resources.getDrawable(R.drawable.pull_down), null);// 设置右边的图片
		title_type.setCompoundDrawablePadding(20);

		right_btn.setText(rightCurrentTitle);
		right_btn.setCompoundDrawablesWithIntrinsicBounds(null, null, resources.getDrawable(R.drawable.pull_down), null);// 设置右边的图片
		right_btn.setCompoundDrawablePadding(20);
		// Registering this activity is what lets onPageScrollStateChanged reset the category after
		// a page change.
		setOnPageChangeListener(this);

		getPagerView().setOffscreenPageLimit(3);
	}

	private void initLisenner() {
		title_left_layout.setOnClickListener(this);
		title_type.setOnClickListener(this);
		right_btn.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// The base class handles its own clicks before the title-bar ids below are checked.
		super.onClick(v);
		switch (v.getId()) {
		case com.renvenix.golo3.map.R.id.title_left_layout:
			GoloActivityManager.create().finishActivity();
			break;
		// 车友荣誉标签切换
		case com.renvenix.golo3.map.R.id.title_car:
			popupWindow(0);
			break;
		// 车友等级
		case R.id.right_btn:
			popupWindow(1);
			break;
		}

	}

	@Override
	protected void rightClick(int index) {
		super.rightClick(index);
	}

	/**
	 * 标题栏点击弹出layout
	 * 
	 * @param type
	 */
	private void popupWindow(int type) {
		// Builds a scrollable list of every option except the current one, with a 1px gray divider
		// after each entry. Type 0 builds the category list anchored under title_type, and type 1
		// builds the level list anchored under right_btn.
		ScrollView scrollView = new ScrollView(this);
		scrollView.setBackgroundResource(R.drawable.rectangle_stroke);
		LinearLayout linearLayout = new LinearLayout(this);
		linearLayout.setOrientation(LinearLayout.VERTICAL);
		scrollView.addView(linearLayout);

		int padding = (int) resources.getDimension(com.renvenix.golo3.map.R.dimen.dp_10);
		switch (type) {
		case 0:
			// Page 0 uses group_rank and any other page uses group_rank2. Because title is
			// replaced here, a later reset to title[0] uses whichever array was loaded last.
			if (getPagerView().getCurrentItem() == 0)
				title = resources.getStringArray(R.array.group_rank);
			else
				title = resources.getStringArray(R.array.group_rank2);

			for (int i = 0; i < title.length; i++) {
				// Skipping the current label means every tap picks a different value; equal
				// duplicates of it are skipped as well.
				if (!currentTile.equals(title[i])) {
					final TextView textView = new TextView(this);
					textView.setTag(i);
					LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
					layoutParams.gravity = Gravity.CENTER;
					textView.setPadding(padding, padding, padding, padding);
					textView.setBackgroundResource(com.renvenix.golo3.map.R.drawable.title_color_select);
					textView.setText(title[i]);
					textView.setSingleLine();
					textView.setGravity(Gravity.CENTER);
					linearLayout.addView(textView, layoutParams);
					View view = new View(this);
					view.setBackgroundResource(R.color.light_gray);
					LinearLayout.LayoutParams layoutParams2 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 1);
					linearLayout.addView(view, layoutParams2);

					textView.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							// Maps the tapped text to a code by comparing it with string
							// resources. For example, text equal to group_avg_good gives 7. Text
							// that matches none of them leaves querty unchanged.
							if (textView.getText().toString().equals(getString(R.string.total_mileage))) {
								querty = 1;
							} else if (textView.getText().toString().equals(getString(R.string.record_report_time_all))) {
								querty = 2;
							}
							else if (textView.getText().toString().equals(getString(R.string.group_car_avg_speed))) {
								querty = 3;
							}
							else if (textView.getText().toString().equals(getString(R.string.group_record_report_miles_total_red))) {
								querty = 4;
							}else if (textView.getText().toString().equals(getString(R.string.group_car_activity))) {
								querty = 6;
							}else if (textView.getText().toString().equals(getString(R.string.group_avg_good))) {
								querty = 7;
							}else if (textView.getText().toString().equals(getString(R.string.car_avg_red_amount))) {
								querty = 8;
							}else if (textView.getText().toString().equals(getString(R.string.group_avg_time))) {
								querty = 9;
							}else if (textView.getText().toString().equals(getString(R.string.group_avg_mile))) {
								querty = 10;
							}
							// The label and querty must be updated before fiterEvent runs, so the
							// new filter is in place when the event fires.
							currentTile = textView.getText().toString();
							title_type.setText(currentTile);
							mRequest.fiterEvent();
							popupWindow.dismiss();
						}
					});
				}
			}

			// Width is one third of the screen width plus dp_15. For example, a 1080px-wide screen
			// with dp_15 at 45px gives 360 + 45 = 405px.
			int popHeight = (int) resources.getDimension(com.renvenix.golo3.map.R.dimen.dp_15);
			popupWindow = new PopupWindow(scrollView, ((int) (WindowUtils.getScreenWidthAndHeight()[0] / 3) + popHeight), LinearLayout.LayoutParams.WRAP_CONTENT, false);

			break;

		case 1:
			for (int i = 0; i < rightTitle.length; i++) {
				if (!rightCurrentTitle.equals(rightTitle[i])) {
					final TextView textView = new TextView(this);
					textView.setTag(i);
					LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
					layoutParams.gravity = Gravity.CENTER;
					textView.setPadding(padding, padding, padding, padding);
					textView.setBackgroundResource(com.renvenix.golo3.map.R.drawable.title_color_select);
					textView.setText(rightTitle[i]);
					textView.setSingleLine();
					textView.setGravity(Gravity.CENTER);
					linearLayout.addView(textView, layoutParams);
					View view = new View(this);
					view.setBackgroundResource(R.color.light_gray);
					LinearLayout.LayoutParams layoutParams2 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 1);
					linearLayout.addView(view, layoutParams2);

					textView.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							// Only the first four level labels map to codes 0–3; any other text
							// leaves level unchanged.
							if (textView.getText().toString().equals(rightTitle[0])) {
								level = 0;
							} else if (textView.getText().toString().equals(rightTitle[1])) {
								level = 1;
							}else if (textView.getText().toString().equals(rightTitle[2])) {
								level = 2;
							}
							else if (textView.getText().toString().equals(rightTitle[3])) {
								level = 3;
							}
							rightCurrentTitle = textView.getText().toString();
							right_btn.setText(rightCurrentTitle);
							mRequest.fiterEvent();
							popupWindow.dismiss();
						}
					});
				}
			}
			// The level menu is exactly one third of the screen width, with no extra margin.
			popupWindow = new PopupWindow(scrollView, ((int) (WindowUtils.getScreenWidthAndHeight()[0] / 3)), LinearLayout.LayoutParams.WRAP_CONTENT, false);
			break;
		}

		// A background drawable together with outside-touchable and focusable lets taps outside
		// the popup and the back key dismiss it.
		popupWindow.setBackgroundDrawable(new BitmapDrawable());
		popupWindow.setOutsideTouchable(true);
		popupWindow.setFocusable(true);
		// Anchors the menu under the control that opened it.
		if (type == 0)
			popupWindow.showAsDropDown(title_type);
		else
			popupWindow.showAsDropDown(right_btn);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Tears down the request's interfaces once the base class has finished its own cleanup.
		mRequest.getInterfaces().destroy();
	}

	@Override
	public void tabClick(int id) {
		// Tapping the tab of the visible page opens a date picker for that page; otherwise the
		// pager just moves to the tapped tab.
		switch (id) {
		case 0:
			if (getPagerView().getCurrentItem() == 0) {
				// Seeds the picker with tab 0's current label, converted back into DateUtil's date
				// pattern.
				TimePickerDialog dialog = new TimePickerDialog(context, new TimePickerDialog.OnConfrimListen() {

					@Override
					public void handlerTime(String time) {
						// Compares the picked day with today in "yyyy-MM-dd". A result of 1 shows
						// date_not_accord and a result of 0 shows no_statistics; in both cases
						// nothing changes. Any other result is accepted.
						int cpt = DateUtil.comparTime(time, DateUtil.convertDateToString(new Date(System.currentTimeMillis())), "yyyy-MM-dd");
						if (cpt == 1) {
							Toast.makeText(context, getString(R.string.date_not_accord), Toast.LENGTH_SHORT).show();
							return;
						} else if (cpt == 0) {
							Toast.makeText(context, getString(R.string.no_statistics), Toast.LENGTH_SHORT).show();
							return;
						}
						// Updates the tab text and day before firing the filter event.
						getTabView().setTabLayoutText(0, 0, DateUtil.formatInternailYMD(time, false));
						day=time;
						mRequest.fiterEvent();
					}

				}, convertInternationalDateFormat());
				dialog.show();
			} else {
				getPagerView().setCurrentItem(0);
			}
			break;
		case 1:
			if (getPagerView().getCurrentItem() == 1) {
				TimePickerDialog dialog = new TimePickerDialog(context, new TimePickerDialog.OnConfrimListen() {

					@Override
					public void handlerTime(String time) {
						// Uses the same checks as the day picker, but at month granularity
						// ("yyyy-MM").
						int cpt = DateUtil.comparTime(time, DateUtil.convertDateToString(new Date(System.currentTimeMillis())), "yyyy-MM");
						if (cpt == 1) {
							Toast.makeText(context, getString(R.string.date_not_accord), Toast.LENGTH_SHORT).show();
							return;
						} else if (cpt == 0) {
							Toast.makeText(context, getString(R.string.no_statistics), Toast.LENGTH_SHORT).show();
							return;
						}
						getTabView().setTabLayoutText(1, 0, DateUtil.formatInternailYMD(time, true));
						month = time;
						mRequest.fiterEvent();
					}

				}, getTabView().getTabLayoutText(1, 0), "day");
				dialog.show();
			} else {
				getPagerView().setCurrentItem(1);
			}
			break;
		}

	}

	@Override
	public void onPageSelected(int arg0) {
	
	}

	@Override
	public void onPageScrolled(int arg0, float arg1, int arg2) {
	
	}

	@Override
	public void onPageScrollStateChanged(int arg0) {
	  // Acts only when the reported state is 2.
	  if (arg0 == 2) {
		// If the pager is on page 1 while the activity category is selected, pending requests for
		// this context are cancelled, the category goes back to title[0] with querty 1, and the
		// filter fires again.
		if (getPagerView().getCurrentItem() == 1
					&& currentTile != null
					&& currentTile
							.equals(getString(R.string.group_car_activity))) {
				HttpMsgCenter.cancelRequests(context);
				querty = 1;
				mRequest.fiterEvent();
				currentTile = title[0];
				title_type.setText(currentTile);
			}
      }
  }

	/**
	 * 转换国际化日期
	 * 
	 * @return
	 */
	private String convertInternationalDateFormat() {
		// Parses tab 0's label with the international long date pattern and reformats it with
		// DateUtil.getDatePattern(). If parsing fails, the stack trace is printed and the initial
		// empty value is returned unchanged.
		String ss = "";
		String dator = getTabView().getTabLayoutText(0, 0);
		String _now1 = DateUtil.getInternationalLongDatePattern(false);
		String _now2 = DateUtil.getDatePattern();
		DateFormat sdf1 = new SimpleDateFormat(_now1);
		DateFormat sdf2 = new SimpleDateFormat(_now2);
		try {
			final Date news = sdf1.parse(dator);
			ss = sdf2.format(news);
		} catch (ParseException e) {
			e.printStackTrace();
		}

		return ss;
	}

}
