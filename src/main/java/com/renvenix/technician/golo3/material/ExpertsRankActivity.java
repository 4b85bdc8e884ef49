/*
 * An activity that shows two swipeable ranking pages under a tab strip, with a title-bar drop-down
 * that picks a ranking category. The chosen category lives in querty and currentTile, which
 * onCreate, the popup and the page-change callback all update. Picking a new category cancels
 * pending HTTP requests for this context and calls clearData(null) on both fragments. Tapping the
 * tab of the page already shown opens a date picker, and an accepted date goes into that tab's
 * label and to the current fragment's clearData. onCreate must run first, because it builds the
 * fragment list and title array that every callback reads.
 */
package com.renvenix.technician.golo3.material;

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
import com.renvenix.golo3.control.CustomOnPageChangeListener;
import com.renvenix.golo3.control.SlidingAroundableActivity;
import com.renvenix.golo3.http.HttpMsgCenter;
import com.renvenix.golo3.map.activity.adapter.RecordFragmentAdapter;
import com.renvenix.golo3.tools.DateUtil;
import com.renvenix.golo3.tools.GoloActivityManager;
import com.renvenix.golo3.tools.WindowUtils;
import com.renvenix.golo3.view.TimePickerDialog;
import com.renvenix.golo3.widget.PagerSlidingTabStrip;
import com.renvenix.technician.golo3.business.ExportRankInterface;

import java.util.ArrayList;
import java.util.Date;

public class ExpertsRankActivity extends SlidingAroundableActivity implements PagerSlidingTabStrip.OnTabClickable, CustomOnPageChangeListener{

	public ExportRankInterface interfaces;
	private ArrayList<ExpertsRankFragment> fragment;
	public PagerSlidingTabStrip tab;
	
	/**
	 * Category names for the current page. onPageSelected swaps this array, and the popup listener
	 * compares a tapped entry's text against it to derive querty.
	 */
	private String[] title;
	/**
	 * Query type code, 4 by default. The "dataType" extra can override it in onCreate, the popup
	 * sets 2, 1, 3 or 4, and onPageSelected may force 2.
	 */
	public int querty = 4;
	private TextView title_car;
	private PopupWindow popupWindow;
	private String currentTile;
	private View content_view;
	private LinearLayout title_left_layout;
	/**
	 * Index of the page shown, written only by onPageSelected, so it stays 0 until a page is first
	 * selected.
	 */
	private int postions = 0;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context = this;
		interfaces = new ExportRankInterface(this);
		fragment = new ArrayList<ExpertsRankFragment>();
		// Each fragment receives its own pager position under "index", 0 and 1.
		fragment.add(ExpertsRankFragment.newInstance(setData(0)));
		fragment.add(ExpertsRankFragment.newInstance(setData(1)));
		title = resources.getStringArray(R.array.technician_ranking_active);
		if (getIntent().hasExtra("dataType")) {
			// The extra must be a decimal string, because parseInt throws on anything else.
			querty = Integer.parseInt(getIntent().getStringExtra("dataType"));
			// 4 selects the third title, 2 the first, and any other value the second; for example,
			// dataType "1" gives title[1]. The array needs at least three entries.
			if (4 == querty) {
				currentTile = title[2];
			} else if (2 == querty){
				currentTile = title[0];
			}else {
				currentTile = title[1];
			}
		}else {
			currentTile = title[2];
		}
		content_view = getLayoutInflater().inflate(R.layout.rank_main_title, null);
		title_car = (TextView) content_view.findViewById(com.renvenix.golo3.map.R.id.title_car);
		title_car.setOnClickListener(this);
		((TextView) content_view.findViewById(com.renvenix.golo3.map.R.id.title_text)).setText(R.string.technician_export_rank);
		title_left_layout = (LinearLayout) content_view.findViewById(com.renvenix.golo3.map.R.id.title_left_layout);
		title_left_layout.setOnClickListener(this);
		// The adapter gets two empty titles because the tab labels are written below through
		// setTabLayoutText.
		initSlidableFragment(content_view, new RecordFragmentAdapter(getSupportFragmentManager(), context, new String[2], fragment));
		
		tab = getTabView();
		// Tab 0 starts with a day-formatted date from getBeforeTimeMs(now), and tab 1 with the
		// previous month in month format (flag true).
		getTabView().setTabLayoutText(0, 0, DateUtil.formatInternailYMD(DateUtil.getBeforeTimeMs(System.currentTimeMillis()), false));
		getTabView().setTabLayoutText(1, 0, DateUtil.formatInternailYMD(DateUtil.getBeforMonth(),true));
		getTabView().setTabClick(this);
		getTabView().setScrllo(false);
		title_car.setText(currentTile);
		title_car.setCompoundDrawablesWithIntrinsicBounds(null, null, 
				resources.getDrawable(R.drawable.pull_down), null);
		title_car.setCompoundDrawablePadding(20);
		// The limit of 3 exceeds the two pages, so both fragments stay attached and both can be
		// cleared together.
		getPagerView().setOffscreenPageLimit(3);
		setOnPageChangeListener(this);
	}
	
	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case com.renvenix.golo3.map.R.id.title_left_layout:
			GoloActivityManager.create().finishActivity();
			break;
		case com.renvenix.golo3.map.R.id.title_car:
			popupWindow();
			break;
		default:
			break;
		}
	}
	
	@Override
	protected void rightClick(int index) {
		super.rightClick(index);
	}
	
	private void popupWindow() {
		ScrollView scrollView = new ScrollView(this);
		scrollView.setBackgroundResource(R.drawable.rectangle_stroke);
		LinearLayout linearLayout = new LinearLayout(this);
		linearLayout.setOrientation(LinearLayout.VERTICAL);
		scrollView.addView(linearLayout);
		int dp_10 = (int) resources.getDimension(com.renvenix.golo3.map.R.dimen.dp_10);
		String[] titles = resources.getStringArray(R.array.technician_ranking_active);
		// Page 1 offers the technician_ranking array and page 0 the technician_ranking_active
		// array.
		if (postions == 1) {
			titles = resources.getStringArray(R.array.technician_ranking);
		}
		for (int i = 0; i < titles.length; i++) {
			// The current category is skipped, so the menu lists only the other choices; each
			// entry keeps its array index as its tag.
			if (!currentTile.equals(titles[i])) {
				final TextView textView = new TextView(this);
				textView.setTag(i);
				LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
						LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
				layoutParams.gravity = Gravity.CENTER;
				textView.setPadding(dp_10, dp_10, dp_10, dp_10);
				textView.setBackgroundResource(com.renvenix.golo3.map.R.drawable.title_color_select);
				textView.setText(titles[i]);
				textView.setSingleLine();
				textView.setGravity(Gravity.CENTER);
				linearLayout.addView(textView, layoutParams);
				
				// A 1-pixel gray divider follows every entry.
				View view = new View(this);
				view.setBackgroundResource(R.color.light_gray);
				LinearLayout.LayoutParams layoutParams2 = new LinearLayout.LayoutParams(
						LinearLayout.LayoutParams.MATCH_PARENT, 1);
				linearLayout.addView(view, layoutParams2);
				
				textView.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						// map the selected title to its query type
						if (textView.getText().toString().equals(title[0])) {
							querty = 2;
						} else if (textView.getText().toString().equals(title[1])) {
							querty = 1;
						}else if (textView.getText().toString().equals(title[2])) {
							// The third title maps to 3 on page 1 and to 4 on page 0.
							querty = postions == 1 ? 3 : 4;
						}else if (textView.getText().toString().equals(title.length >= 3 ? title[2] : "")) {
							querty = 4;
						}
						// Requests tied to this context are cancelled before both fragments are
						// cleared with a null date, and then the title bar shows the new category.
						HttpMsgCenter.cancelRequests(context);
						for (ExpertsRankFragment fragment : ExpertsRankActivity.this.fragment) {
							fragment.clearData(null);
						}
						currentTile = textView.getText().toString();
						title_car.setText(currentTile);
						popupWindow.dismiss();
					}
				});
			}
		}
		// The popup is one third of the screen wide. The BitmapDrawable background together with
		// outside-touchable lets a touch outside close it.
		popupWindow = new PopupWindow(scrollView, WindowUtils.getScreenWidthAndHeight()[0] / 3, LinearLayout.LayoutParams.WRAP_CONTENT, false);
		popupWindow.setBackgroundDrawable(new BitmapDrawable());
		popupWindow.setOutsideTouchable(true);
		popupWindow.setFocusable(true);
		popupWindow.showAsDropDown(title_car);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Releases the ExportRankInterface created in onCreate.
		interfaces.destroy();
	}

	@Override
	public void tabClick(int id) {
		switch (id) {
		case 0:
			// Only a tap on the tab of the visible page opens the picker; otherwise the tap just
			// switches pages.
			if (getPagerView().getCurrentItem() == 0) {
				new TimePickerDialog(context, new TimePickerDialog.OnConfrimListen() {
					
					@Override
					public void handlerTime(String time) {
						// Compares the picked date with today at day precision. A result of 1 or 0
						// shows a toast and leaves data unchanged, and any other result relabels
						// tab 0 and reloads the current fragment for that date.
						int compar = DateUtil.comparTime(time, DateUtil.convertDateToString(new Date(System.currentTimeMillis())), "yyyy-MM-dd");
						if (compar == 1) {
							Toast.makeText(context, getString(R.string.date_not_accord), 0).show();
						} else if (compar == 0){
							Toast.makeText(context, getString(R.string.no_statistics), 0).show();
						}else {
							ExpertsRankActivity.this.getTabView().setTabLayoutText(0, 0, DateUtil.formatInternailYMD(time, false));
							fragment.get(getPagerView().getCurrentItem()).clearData(time);
						}
					}
				}).show();
			} else {
				getPagerView().setCurrentItem(0);
			}
			break;
		case 1:
			if (getPagerView().getCurrentItem() == 1) {
				new TimePickerDialog(context, new TimePickerDialog.OnConfrimListen() {
					
					@Override
					public void handlerTime(String time) {
						// The same check at month precision, for the picker opened with the "day"
						// argument.
						int compar = DateUtil.comparTime(time, DateUtil.convertDateToString(new Date(System.currentTimeMillis())), "yyyy-MM");
						if (compar == 1) {
							Toast.makeText(context, getString(R.string.date_not_accord), 0).show();
						} else if (compar == 0){
							Toast.makeText(context, getString(R.string.no_statistics), 0).show();
						}else {
							ExpertsRankActivity.this.getTabView().setTabLayoutText(1, 0, DateUtil.formatInternailYMD(time,true));
							fragment.get(getPagerView().getCurrentItem()).clearData(time);
						}
					}
				}, "day").show();
			}else {
				getPagerView().setCurrentItem(1);
			}
			break;
		default:
			break;
		}
		
	}
	/**
	 * Wraps a page index under "index" as an autoboxed Integer.
	 */
	public Bundle setData(int postions) {
		Bundle bundle = new Bundle();
		bundle.putSerializable("index", postions);
		return bundle;
	}

	@Override
	public void onPageScrolled(int arg0, float arg1, int arg2) {
		
	}

	@Override
	public void onPageSelected(int index) {
		postions = index;
		switch (index) {
		case 0:
			// Swapping the array here keeps the popup's text-to-querty mapping aligned with the
			// page now shown.
			title = resources.getStringArray(R.array.technician_ranking_active);
			break;
		case 1:
			title = resources.getStringArray(R.array.technician_ranking);
			break;
		default:
			break;
		}
		
		// Moving to page 1 while querty is 4 falls back to 2. It clears both fragments and shows
		// local_diagnosis, and it sets currentTile to the first page-1 entry so the popup leaves
		// that entry out.
		if (querty == 4 && index == 1) {
			querty = 2;
			for (ExpertsRankFragment fragment : this.fragment) {
				fragment.clearData(null);
			}
			title_car.setText(R.string.local_diagnosis);
			currentTile = title[0];
		}
	}

	@Override
	public void onPageScrollStateChanged(int arg0) {
		
	}
}
