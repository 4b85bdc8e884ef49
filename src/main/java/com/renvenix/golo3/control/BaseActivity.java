/*
 * Base screen whose whole layout is built in code. onCreate stacks a fixed-height title bar, a
 * content frame that takes the remaining height and a hidden bottom menu, then registers the
 * screen with GoloActivityManager; onDestroy removes it. A subclass then calls an initView
 * overload, initMergetView or initAllView to put its body into the frame and show or hide the
 * title bar. The frame also holds a loading view and a no-data view, built on first use and raised
 * above the body when shown. Clicks on the back arrow, right menu, center toggle and bottom menu
 * reach the overridable hooks leftClick, rightClick, middleBtnClick and bottomClick, with the
 * item's index.
 */
package com.renvenix.golo3.control;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.database.DataSetObserver;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.renvenix.golo3.map.R;
import com.renvenix.golo3.tools.GoloActivityManager;

/**
 * 界面基类：标题栏（左返回、中标题、右菜单图标）加内容区 frameLayout，并登记到 GoloActivityManager
 */
public class BaseActivity extends FragmentActivity implements View.OnClickListener {

	/**
	 * Set to this in onCreate, so it is null before then.
	 */
	protected Activity context;
	protected Resources resources;
	protected LayoutInflater inflater;
	/** 整个界面：标题栏在上，内容区在下 */
	protected LinearLayout baseLayout;
	/**
	 * The default title bar. It stays hidden until an initView overload shows it, and initAllView
	 * takes it out of the layout.
	 */
	protected RelativeLayout title_layout;
	/**
	 * Back area holding the arrow, padded by dp_10 on each side.
	 */
	protected LinearLayout title_left_layout;
	/**
	 * Centered title text. It also receives setTitle and is hidden while the center toggle is
	 * shown.
	 */
	protected TextView titleName;
	/**
	 * Rebuilt by each resetTitleRightMenu call; a click on child i calls rightClick(i).
	 */
	protected LinearLayout title_right_layout;
	/** 标题中间的选车按钮（默认隐藏） */
	protected LinearLayout layout_car;
	/**
	 * Its clicks go to this activity's onClick.
	 */
	protected TextView carTitleName;
	/** 标题中间的两个切换按钮（默认隐藏） */
	private LinearLayout centerLayout;
	/**
	 * Six color resource ids from initCenterBtnStyle, in this order: left text, left selected
	 * background, right text, right selected background, unselected background, selected text. It
	 * is null until then, and while it is null centerBtnStyleChanged does nothing.
	 */
	private int[] centerColors;
	/** 内容区 */
	protected FrameLayout frameLayout;
	/** initView 放进内容区的布局 */
	protected View bodyView;
	/** 内容区上的加载提示、无数据提示 */
	protected LinearLayout loadView;
	/**
	 * showNodataView builds this as a LinearLayout and replaces a view of any other type with a
	 * new one.
	 */
	protected View noDataLayout;
	/** The body's list whose filling hides the no-data view */
	private Adapter watchedAdapter;
	/** 内容区下的底部菜单 */
	protected LinearLayout bottomLayout;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// context and resources are set first because buildTitleBar reads resources for colors and
		// dimensions.
		context = this;
		resources = getResources();
		inflater = LayoutInflater.from(this);
		// Added to GoloActivityManager here and removed from it in onDestroy.
		GoloActivityManager.create().addActivity(this);
		baseLayout = new LinearLayout(this);
		baseLayout.setOrientation(LinearLayout.VERTICAL);
		title_layout = buildTitleBar();
		// initMergetView keeps the bar hidden.
		title_layout.setVisibility(View.GONE);
		baseLayout.addView(title_layout, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				(int) resources.getDimension(R.dimen.dp_48)));
		frameLayout = new FrameLayout(this);
		// A height of 0 with weight 1 gives the frame all the height left after the fixed-height
		// bars; while the bottom menu is GONE, that is everything below the title bar.
		baseLayout.addView(frameLayout, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
		bottomLayout = new LinearLayout(this);
		// Stays hidden until addBottomMenuWithStr fills it.
		bottomLayout.setVisibility(View.GONE);
		baseLayout.addView(bottomLayout, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				(int) resources.getDimension(R.dimen.dp_48)));
		setContentView(baseLayout);
	}

	/**
	 * Assigns the title-bar fields as a side effect, so it runs once from onCreate before any of
	 * them is read. The back area is pinned left and the menu pinned right. The title, the car
	 * selector and the two-button toggle all sit centered on top of one another, and their
	 * visibility decides which one shows.
	 */
	private RelativeLayout buildTitleBar() {
		RelativeLayout bar = new RelativeLayout(this);
		bar.setId(R.id.title_layout);
		bar.setBackgroundColor(resources.getColor(R.color.green_normal));
		title_left_layout = new LinearLayout(this);
		title_left_layout.setId(R.id.title_left_layout);
		title_left_layout.setGravity(Gravity.CENTER_VERTICAL);
		// dp_10 in pixels. It is reused for side padding and, halved by integer division, for the
		// toggle buttons' top and bottom padding.
		int pad = (int) resources.getDimension(R.dimen.dp_10);
		title_left_layout.setPadding(pad, 0, pad, 0);
		TextView back = new TextView(this);
		back.setId(R.id.title_back_image);
		back.setText("<");
		back.setTextColor(0xffffffff);
		back.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
		title_left_layout.addView(back);
		title_left_layout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The arrow goes back through leftClick alone: a screen's onClick serves the views it
				// listens to, and may act for any view or read fields its other title never sets.
				leftClick();
			}
		});
		bar.addView(title_left_layout, new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.MATCH_PARENT));
		titleName = new TextView(this);
		titleName.setId(R.id.title_text);
		titleName.setTextColor(0xffffffff);
		titleName.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
		titleName.setSingleLine(true);
		RelativeLayout.LayoutParams center = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		center.addRule(RelativeLayout.CENTER_IN_PARENT);
		bar.addView(titleName, center);
		layout_car = new LinearLayout(this);
		layout_car.setId(R.id.layout_car);
		layout_car.setVisibility(View.GONE);
		carTitleName = new TextView(this);
		carTitleName.setId(R.id.title_car);
		carTitleName.setTextColor(0xffffffff);
		// Base onClick acts only on title_left_layout, so a subclass reacts to this text by
		// overriding onClick.
		carTitleName.setOnClickListener(this);
		layout_car.addView(carTitleName);
		bar.addView(layout_car, centered());
		centerLayout = new LinearLayout(this);
		centerLayout.setVisibility(View.GONE);
		// There are exactly two buttons: child 0 is the left one and child 1 the right.
		// initCenterBtnStyle and centerBtnStyleChanged index them in that order.
		for (int i = 0; i < 2; i++) {
			TextView button = new TextView(this);
			button.setPadding(pad, pad / 2, pad, pad / 2);
			final int index = i;
			button.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The style is updated before the hook runs, so middleBtnClick already sees
					// the new selection shown. Clicking the selected button again re-applies the
					// same style.
					centerBtnStyleChanged(index == 0);
					middleBtnClick(index);
				}
			});
			centerLayout.addView(button);
		}
		bar.addView(centerLayout, centered());
		title_right_layout = new LinearLayout(this);
		title_right_layout.setId(R.id.title_right_layout);
		title_right_layout.setGravity(Gravity.CENTER_VERTICAL);
		RelativeLayout.LayoutParams right = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.MATCH_PARENT);
		right.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		bar.addView(title_right_layout, right);
		return bar;
	}

	/**
	 * Returns a new params object on each call, so layout_car and centerLayout each get their own.
	 */
	private static RelativeLayout.LayoutParams centered() {
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		params.addRule(RelativeLayout.CENTER_IN_PARENT);
		return params;
	}

	/** 标题栏 + 内容布局，rightIcons 为右侧菜单图标 */
	/** 标题栏留空，标题由界面稍后设置 */
	protected void initView(int layoutRes) {
		// Uses an empty title and no right icons, which still makes the title bar visible.
		initView("", layoutRes);
	}

	protected void initView(int titleRes, int layoutRes, int... rightIcons) {
		// Inflating with the frame as parent but without attaching gives the root FrameLayout
		// params from its layout attributes; setBody does the adding.
		initView(getString(titleRes), inflater.inflate(layoutRes, frameLayout, false), rightIcons);
	}

	protected void initView(String title, int layoutRes, int... rightIcons) {
		initView(title, inflater.inflate(layoutRes, frameLayout, false), rightIcons);
	}

	protected void initView(int titleRes, View body, int... rightIcons) {
		initView(getString(titleRes), body, rightIcons);
	}

	/**
	 * Every titled overload ends here: show the bar, set its text, rebuild the right menu, then
	 * swap in the body.
	 */
	protected void initView(String title, View body, int... rightIcons) {
		title_layout.setVisibility(View.VISIBLE);
		titleName.setText(title);
		// An empty icon array clears the right menu.
		resetTitleRightMenu(rightIcons);
		setBody(body);
	}

	/**
	 * Removes the previous body and inserts the new one at index 0, the bottom of the frame's
	 * drawing order. A load or no-data view already in the frame therefore stays drawn above it.
	 */
	private void setBody(View body) {
		frameLayout.removeView(bodyView);
		bodyView = body;
		frameLayout.addView(body, 0);
	}

	/** 无标题栏，布局铺满整个界面 */
	protected void initMergetView(int layoutRes) {
		// With the bar hidden, the weighted frame also takes the title's height.
		title_layout.setVisibility(View.GONE);
		setBody(inflater.inflate(layoutRes, frameLayout, false));
	}

	/** 自定义标题栏 titleView 换掉默认标题栏 */
	protected void initAllView(View titleView, View body) {
		// The default bar is found by identity, so it must still be a child of baseLayout;
		// titleView then takes its index. Afterwards, title_layout, titleName and
		// title_right_layout refer to views that are no longer in the layout.
		int index = baseLayout.indexOfChild(title_layout);
		baseLayout.removeViewAt(index);
		baseLayout.addView(titleView, index);
		setBody(body);
	}

	public void resetTitleRightMenu() {
		// An explicit empty int array selects the icon overload; a bare call here would resolve to
		// this method itself.
		resetTitleRightMenu(new int[0]);
	}

	/** 重设右侧菜单图标，点第 i 个调用 rightClick(i) */
	public void resetTitleRightMenu(int... rightIcons) {
		// Clearing comes first, so a null array leaves an empty menu.
		title_right_layout.removeAllViews();
		if (rightIcons == null) {
			return;
		}
		int pad = (int) resources.getDimension(R.dimen.dp_10);
		for (int i = 0; i < rightIcons.length; i++) {
			// Each id is checked by resource type. A string resource becomes a text menu with the
			// same index, and any other id is set as an image. For example, a drawable id followed
			// by a string id gives an icon calling rightClick(0) and a text calling rightClick(1).
			if ("string".equals(resources.getResourceTypeName(rightIcons[i]))) {
				addTextMenu(getString(rightIcons[i]), i);
				continue;
			}
			ImageView icon = new ImageView(this);
			icon.setImageResource(rightIcons[i]);
			icon.setPadding(pad, 0, pad, 0);
			final int index = i;
			icon.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					rightClick(index);
				}
			});
			title_right_layout.addView(icon, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
					ViewGroup.LayoutParams.MATCH_PARENT));
		}
	}

	/** A title set with Activity.setTitle shows in the title bar */
	@Override
	public void setTitle(CharSequence title) {
		super.setTitle(title);
		titleName.setText(title);
	}

	public void setTitleVisiable(boolean visible) {
		title_layout.setVisibility(visible ? View.VISIBLE : View.GONE);
	}

	public void setTitleTextSize(int sp) {
		titleName.setTextSize(TypedValue.COMPLEX_UNIT_SP, sp);
	}

	/** 标题文字最大宽度（dp） */
	public void setMaxWidth(int dp) {
		// Converts dp to pixels with the display density. At density 2, 120 dp gives 240 px; the
		// int cast drops any fraction.
		titleName.setMaxWidth((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp,
				resources.getDisplayMetrics()));
	}

	public void setTitleBackgroundColor(int colorRes) {
		// Takes a color resource id, not a color value.
		title_layout.setBackgroundColor(resources.getColor(colorRes));
	}

	/**
	 * 标题中间的两个切换按钮：左右按钮的文字色与选中底色、文字，未选中底色与选中文字色
	 */
	protected void initCenterBtnStyle(int leftTextColor, int leftSelectedBg, int rightTextColor, int rightSelectedBg,
			int leftText, int rightText, int normalBg, int selectedTextColor) {
		// The array order sets the indices that centerBtnStyleChanged reads. The texts are string
		// resource ids, and the method ends with the left button styled as selected.
		centerColors = new int[] { leftTextColor, leftSelectedBg, rightTextColor, rightSelectedBg, normalBg,
				selectedTextColor };
		((TextView) centerLayout.getChildAt(0)).setText(leftText);
		((TextView) centerLayout.getChildAt(1)).setText(rightText);
		centerBtnStyleChanged(true);
	}

	protected void setCentertBtnVisible(boolean visible) {
		centerLayout.setVisibility(visible ? View.VISIBLE : View.GONE);
		// The toggle and the title text swap, since both sit centered in the bar.
		titleName.setVisibility(visible ? View.GONE : View.VISIBLE);
	}

	/** leftSelected 为真时左按钮显示为选中，否则右按钮 */
	protected void centerBtnStyleChanged(boolean leftSelected) {
		if (centerColors == null) {
			return;
		}
		for (int i = 0; i < 2; i++) {
			TextView button = (TextView) centerLayout.getChildAt(i);
			// A button counts as selected when it is the left one and leftSelected is true, or the
			// right one and leftSelected is false. With leftSelected false, button 0 gets text
			// color [0] on background [4], and button 1 gets text color [5] on background [3].
			boolean selected = (i == 0) == leftSelected;
			button.setTextColor(resources.getColor(selected ? centerColors[5] : centerColors[i * 2]));
			button.setBackgroundColor(resources.getColor(selected ? centerColors[i * 2 + 1] : centerColors[4]));
		}
	}

	/** 标题中间第 index 个切换按钮被点 */
	protected void middleBtnClick(int index) {
	}

	/** 右侧前 len 个菜单按 viss 显示或隐藏 */
	protected void setTitleRightViewVis(int len, boolean[] viss) {
		// The loop stops at the smallest of len, the flag count and the menu count. For example,
		// len 3 with two flags and three menus changes only menus 0 and 1.
		for (int i = 0; i < len && i < viss.length && i < title_right_layout.getChildCount(); i++) {
			title_right_layout.getChildAt(i).setVisibility(viss[i] ? View.VISIBLE : View.GONE);
		}
	}

	/** 右侧第 index 个菜单上的新消息红点 */
	protected void setRightMenuAlert(int index, boolean alert) {
		// Indexes past the last menu are ignored. The marker is a translucent red background, and
		// 0 (transparent) removes it.
		if (index < title_right_layout.getChildCount()) {
			View icon = title_right_layout.getChildAt(index);
			icon.setBackgroundColor(alert ? 0x66ff0000 : 0);
		}
	}

	/** 显示或隐藏内容区上的加载提示，可带提示文字 */
	protected void setLoadViewVisibleOrGone(boolean visible, int... textRes) {
		// Built on first use and kept in the frame: child 0 is the spinner and child 1 the text.
		// Called without a text id, the text is cleared.
		if (loadView == null) {
			loadView = new LinearLayout(this);
			loadView.setGravity(Gravity.CENTER);
			loadView.setOrientation(LinearLayout.VERTICAL);
			loadView.addView(new android.widget.ProgressBar(this));
			loadView.addView(new TextView(this));
			frameLayout.addView(loadView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.MATCH_PARENT));
		}
		((TextView) loadView.getChildAt(1)).setText(textRes.length > 0 ? getString(textRes[0]) : "");
		// Raised to the top of the frame on each call, so whichever of the load and no-data views
		// was shown last is on top.
		loadView.bringToFront();
		loadView.setVisibility(visible ? View.VISIBLE : View.GONE);
	}

	/** 内容区显示无数据提示 textRes，下面每个 clickRes 一行点击提示，点击时调用 listener */
	protected void showNodataView(View.OnClickListener listener, int textRes, int... clickRes) {
		// Reuses the layout when it is already a LinearLayout; otherwise builds one over the whole
		// frame with the no_data_click id.
		if (!(noDataLayout instanceof LinearLayout)) {
			LinearLayout layout = new LinearLayout(this);
			layout.setGravity(Gravity.CENTER);
			layout.setOrientation(LinearLayout.VERTICAL);
			frameLayout.addView(layout, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.MATCH_PARENT));
			layout.setId(R.id.no_data_click);
			noDataLayout = layout;
		}
		LinearLayout layout = (LinearLayout) noDataLayout;
		// Rebuilt on each call: first the textRes line, then one line per clickRes.
		layout.removeAllViews();
		TextView text = new TextView(this);
		text.setText(textRes);
		layout.addView(text);
		for (int res : clickRes) {
			text = new TextView(this);
			text.setText(res);
			layout.addView(text);
		}
		// The whole layout is the click target, and a null listener also turns clickability off.
		noDataLayout.setOnClickListener(listener);
		noDataLayout.setClickable(listener != null);
		noDataLayout.bringToFront();
		noDataLayout.setVisibility(View.VISIBLE);
		// Watches the first list in the body once per adapter. When that adapter's data changes to
		// non-empty, the no-data view hides itself. An observer registered for an earlier adapter
		// stays registered.
		AdapterView<?> list = list(bodyView);
		final Adapter adapter = list == null ? null : list.getAdapter();
		if (adapter != null && adapter != watchedAdapter) {
			watchedAdapter = adapter;
			adapter.registerDataSetObserver(new DataSetObserver() {
				@Override
				public void onChanged() {
					if (!adapter.isEmpty())
						goneNoDataView();
				}
			});
		}
	}

	/** The first list in v, or null */
	private static AdapterView<?> list(View v) {
		if (v instanceof AdapterView)
			return (AdapterView<?>) v;
		// The search is depth first, with children searched in order. For example, a LinearLayout
		// holding a header TextView and then a ListView returns the ListView.
		for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
			AdapterView<?> list = list(((ViewGroup) v).getChildAt(i));
			if (list != null)
				return list;
		}
		return null;
	}

	protected void goneNoDataView() {
		// Does nothing until showNodataView has built the view.
		if (noDataLayout != null) {
			noDataLayout.setVisibility(View.GONE);
		}
	}

	/** 底部菜单：字符串数组中每项一个按钮，点第 i 个调用 bottomClick(i) */
	protected void addBottomMenuWithStr(int arrayRes) {
		// Replaces earlier items. Each item gets width 0 and weight 1, so n items split the width
		// evenly.
		bottomLayout.removeAllViews();
		String[] items = resources.getStringArray(arrayRes);
		for (int i = 0; i < items.length; i++) {
			TextView item = new TextView(this);
			item.setText(items[i]);
			item.setGravity(Gravity.CENTER);
			final int index = i;
			item.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					bottomClick(index);
				}
			});
			bottomLayout.addView(item, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1));
		}
		bottomLayout.setVisibility(View.VISIBLE);
	}

	protected TextView getIndexBottomMenu(int index) {
		// Out-of-range indexes give null from getChildAt.
		return (TextView) bottomLayout.getChildAt(index);
	}

	/** 底部菜单第 position 项 */
	protected void bottomClick(int position) {
	}

	/** 右侧换成文字菜单，点第 i 个调用 rightClick(i) */
	public void resetTitleRightMenu(String... texts) {
		// Text menus take indexes 0 to n-1, the same scheme as icons, so rightClick sees one
		// numbering either way.
		title_right_layout.removeAllViews();
		for (int i = 0; i < texts.length; i++)
			addTextMenu(texts[i], i);
	}

	private void addTextMenu(String text, final int index) {
		// Shared by both right-menu overloads; index is the value passed to rightClick.
		TextView menu = new TextView(this);
		menu.setText(text);
		menu.setTextColor(0xffffffff);
		menu.setGravity(Gravity.CENTER_VERTICAL);
		int pad = (int) resources.getDimension(R.dimen.dp_10);
		menu.setPadding(pad, 0, pad, 0);
		menu.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				rightClick(index);
			}
		});
		title_right_layout.addView(menu, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.MATCH_PARENT));
	}

	@Override
	public void onClick(View v) {
		if (v == title_left_layout) {
			leftClick();
		}
	}

	/** 标题栏返回 */
	protected void leftClick() {
		// Hands this screen to GoloActivityManager.finishActivity rather than calling finish.
		GoloActivityManager.create().finishActivity(this);
	}

	/** 标题栏右侧第 index 个菜单 */
	protected void rightClick(int index) {
	}

	public void showActivity(Context from, Class<?> cls) {
		showActivity(from, new Intent(from, cls));
	}

	public void showActivity(Context from, Class<?> cls, Bundle extras) {
		showActivity(from, new Intent(from, cls).putExtras(extras));
	}

	public void showActivity(Context from, Intent intent) {
		// Starts from the given context, which need not be this activity.
		from.startActivity(intent);
	}

	public void showActivityForResult(Activity from, Class<?> cls, int requestCode) {
		// The result comes back to from's onActivityResult with requestCode.
		from.startActivityForResult(new Intent(from, cls), requestCode);
	}

	public void showActivityForResult(Activity from, Class<?> cls, Bundle extras, int requestCode) {
		from.startActivityForResult(new Intent(from, cls).putExtras(extras), requestCode);
	}

	/** 打开新界面并结束 from */
	public void skipActivity(Activity from, Intent intent) {
		// Starts the next screen first, then passes from to GoloActivityManager.finishActivity.
		from.startActivity(intent);
		GoloActivityManager.create().finishActivity(from);
	}

	public void skipActivity(Activity from, Class<?> cls) {
		skipActivity(from, new Intent(from, cls));
	}

	@Override
	protected void onDestroy() {
		// Removed before super.onDestroy, pairing with the add in onCreate.
		GoloActivityManager.create().removeActivity(this);
		super.onDestroy();
	}
}
