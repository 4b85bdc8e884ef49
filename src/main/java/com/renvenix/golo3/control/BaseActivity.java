package com.renvenix.golo3.control;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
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

	protected Context context;
	protected Resources resources;
	protected LayoutInflater inflater;
	/** 整个界面：标题栏在上，内容区在下 */
	protected LinearLayout baseLayout;
	protected RelativeLayout title_layout;
	protected LinearLayout title_left_layout;
	protected TextView titleName;
	protected LinearLayout title_right_layout;
	/** 内容区 */
	protected FrameLayout frameLayout;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context = this;
		resources = getResources();
		inflater = LayoutInflater.from(this);
		GoloActivityManager.create().addActivity(this);
		baseLayout = new LinearLayout(this);
		baseLayout.setOrientation(LinearLayout.VERTICAL);
		title_layout = buildTitleBar();
		title_layout.setVisibility(View.GONE);
		baseLayout.addView(title_layout, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				(int) resources.getDimension(R.dimen.dp_48)));
		frameLayout = new FrameLayout(this);
		baseLayout.addView(frameLayout, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
		setContentView(baseLayout);
	}

	private RelativeLayout buildTitleBar() {
		RelativeLayout bar = new RelativeLayout(this);
		bar.setId(R.id.title_layout);
		bar.setBackgroundColor(resources.getColor(R.color.green_normal));
		title_left_layout = new LinearLayout(this);
		title_left_layout.setId(R.id.title_left_layout);
		title_left_layout.setGravity(Gravity.CENTER_VERTICAL);
		int pad = (int) resources.getDimension(R.dimen.dp_10);
		title_left_layout.setPadding(pad, 0, pad, 0);
		TextView back = new TextView(this);
		back.setId(R.id.title_back_image);
		back.setText("<");
		back.setTextColor(0xffffffff);
		back.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
		title_left_layout.addView(back);
		title_left_layout.setOnClickListener(this);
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
		title_right_layout = new LinearLayout(this);
		title_right_layout.setId(R.id.title_right_layout);
		title_right_layout.setGravity(Gravity.CENTER_VERTICAL);
		RelativeLayout.LayoutParams right = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.MATCH_PARENT);
		right.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		bar.addView(title_right_layout, right);
		return bar;
	}

	/** 标题栏 + 内容布局，rightIcons 为右侧菜单图标 */
	protected void initView(int titleRes, int layoutRes, int... rightIcons) {
		initView(getString(titleRes), inflater.inflate(layoutRes, frameLayout, false), rightIcons);
	}

	protected void initView(String title, int layoutRes, int... rightIcons) {
		initView(title, inflater.inflate(layoutRes, frameLayout, false), rightIcons);
	}

	protected void initView(int titleRes, View body, int... rightIcons) {
		initView(getString(titleRes), body, rightIcons);
	}

	protected void initView(String title, View body, int... rightIcons) {
		title_layout.setVisibility(View.VISIBLE);
		titleName.setText(title);
		resetTitleRightMenu(rightIcons);
		frameLayout.removeAllViews();
		frameLayout.addView(body);
	}

	/** 无标题栏，布局铺满整个界面 */
	protected void initMergetView(int layoutRes) {
		title_layout.setVisibility(View.GONE);
		frameLayout.removeAllViews();
		inflater.inflate(layoutRes, frameLayout, true);
	}

	/** 自定义标题栏 titleView 换掉默认标题栏 */
	protected void initAllView(View titleView, View body) {
		int index = baseLayout.indexOfChild(title_layout);
		baseLayout.removeViewAt(index);
		baseLayout.addView(titleView, index);
		frameLayout.removeAllViews();
		frameLayout.addView(body);
	}

	/** 重设右侧菜单图标，点第 i 个调用 rightClick(i) */
	protected void resetTitleRightMenu(int... rightIcons) {
		title_right_layout.removeAllViews();
		if (rightIcons == null) {
			return;
		}
		int pad = (int) resources.getDimension(R.dimen.dp_10);
		for (int i = 0; i < rightIcons.length; i++) {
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

	@Override
	public void onClick(View v) {
		if (v == title_left_layout) {
			leftClick();
		}
	}

	/** 标题栏返回 */
	protected void leftClick() {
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
		from.startActivity(intent);
	}

	public void showActivityForResult(Activity from, Class<?> cls, int requestCode) {
		from.startActivityForResult(new Intent(from, cls), requestCode);
	}

	public void showActivityForResult(Activity from, Class<?> cls, Bundle extras, int requestCode) {
		from.startActivityForResult(new Intent(from, cls).putExtras(extras), requestCode);
	}

	/** 打开新界面并结束 from */
	public void skipActivity(Activity from, Intent intent) {
		from.startActivity(intent);
		GoloActivityManager.create().finishActivity(from);
	}

	public void skipActivity(Activity from, Class<?> cls) {
		skipActivity(from, new Intent(from, cls));
	}

	@Override
	protected void onDestroy() {
		GoloActivityManager.create().removeActivity(this);
		super.onDestroy();
	}
}
