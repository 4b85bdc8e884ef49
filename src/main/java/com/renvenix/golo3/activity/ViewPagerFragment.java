/*
 * Base for fragments shown in a ViewPager that wraps each page's body view in a FrameLayout
 * together with a shared overlay holding a progress panel, an error panel and a clickable guide
 * line. Subclasses call loadView while building their view, then drive the overlay through
 * setLoadingProVisible, setLoadingDivProVisible, setLoadingNoDataVisible or isNetExceptionVisible
 * as requests start and finish. All these switches read the views that loadView stores in fields,
 * so they do nothing until loadView has run with a non-null view. Taps on the guide line go to the
 * registered OnClickToListener and to the errorMessClick hook.
 */
package com.renvenix.golo3.activity;

import android.app.Activity;
import android.content.Context;
import android.graphics.Paint;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.renvenix.golo.mobilediag.R;
import com.renvenix.golo3.GoloApplication;
import com.renvenix.golo3.control.BaseFragment;
import com.renvenix.golo3.tools.Utils;

/**
 * 适用于viewpage中的fragment封装类
 */
public abstract class ViewPagerFragment extends BaseFragment {
	/**
	 * Argument key for this page's position in the pager; onAttach reads it into curFragmentIndex.
	 */
	public static final String BUNDLE_INDEX_KEY = "BUNDLE_INDEX_KEY";
	public static final String BUNDLE_ID_KEY = "ID";

	public static final String BUNDLE_CAR_GROUP_TYPE = "BUNDLE_CAR_GROUP_TYPE";
	public static final String BUNDLE_CAR_GROUP_DATE = "BUNDLE_CAR_GROUP_DATE";

	/**
	 * Stays 0 when the arguments lack BUNDLE_INDEX_KEY.
	 */
	protected int curFragmentIndex;
	private OnClickToListener clickListener;
	protected Bundle bundle;

	/** 主体body获取到View */
	protected View bodyView;
	private FrameLayout viewContainer = null;

	/** 替换缓冲Base布局 进度条 indicator */
	private View base_progress_layout;

	private RelativeLayout proBarLayout = null;

	/** 异常时提示布局 */
	protected RelativeLayout errLayout;

	private TextView tipTvw = null;

	/** 替换缓冲Base布局 异常 err_icon */
	protected ImageView err_tishi_img;

	/** 替换缓冲Base布局 异常 err_title */
	protected TextView err_tishi_text;

	/** 替换缓冲Base布局 异常 err_guide */
	protected TextView err_guide_text;

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// Kept in a field so subclasses can read other arguments without calling getArguments
		// again.
		bundle = getArguments();
		if (bundle != null && bundle.containsKey(BUNDLE_INDEX_KEY)) {
			curFragmentIndex = bundle.getInt(BUNDLE_INDEX_KEY);
		}
	}

	/**
	 * 
	 * <p>
	 * 方法说明 : 封装FrameLayout，统一处理页面显示、数据加载中、网络异常、无数据 提示界面切换
	 * </p>
	 */
	protected View loadView(int resource, ViewGroup parent, Context context) {
		// Inflated with attachToRoot false, so the parent only supplies layout params and the view
		// can be re-parented into the FrameLayout below.
		View view = LayoutInflater.from(context).inflate(resource, parent,
				false);
		return loadView(view, context);
	}

	/**
	 * 
	 * <p>
	 * 方法说明 : 封装FrameLayout，统一处理页面显示、数据加载中、网络异常、无数据 提示界面切换(重载)
	 * </p>
	 */
	protected View loadView(View view, Context context) {
		if (null != view) {
			bodyView = view;

			// The FrameLayout, not the body, is what the caller must return from onCreateView;
			// children added later draw on top, so the overlay added after the body covers it.
			viewContainer = new FrameLayout(context);// 自定义父类View
			FrameLayout.LayoutParams layout_1 = new FrameLayout.LayoutParams(
					android.view.ViewGroup.LayoutParams.MATCH_PARENT,
					android.view.ViewGroup.LayoutParams.MATCH_PARENT);
			viewContainer.addView(view, layout_1);// 原来的布局View

			LayoutInflater inflater = LayoutInflater.from(context);
			// With a null root the attach flag has no effect and the root's XML layout params are
			// dropped, so the overlay takes the FrameLayout's defaults when added.
			base_progress_layout = inflater.inflate(
					R.layout.framement_base_progress_layout, null, true);
			proBarLayout = (RelativeLayout) base_progress_layout
					.findViewById(R.id.load_base_progress_layout);
			tipTvw = (TextView) base_progress_layout
					.findViewById(R.id.load_tishi_text);
			errLayout = (RelativeLayout) base_progress_layout
					.findViewById(R.id.err_tishi_layout);

			err_tishi_img = (ImageView) base_progress_layout
					.findViewById(R.id.err_tishi_img);
			err_tishi_text = (TextView) base_progress_layout
					.findViewById(R.id.err_tishi_text);
			err_guide_text = (TextView) base_progress_layout
					.findViewById(R.id.err_guide_text);
			err_guide_text.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
			// Hidden at first so the page opens showing only the body.
			base_progress_layout.setVisibility(View.GONE);
			viewContainer.addView(base_progress_layout);

			err_guide_text.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					TextView tv = (TextView) view;
					if (null != tv) {
						// The listener fires only when the guide currently shows the refresh
						// string, as set by setLoadingNoDataVisible or the offline case;
						// errorMessClick is called for any guide text.
						String str = tv.getText().toString();
						// 以点击遮罩层右下角字样
						if (str.equals(getString(R.string.cargroup_infomation_click_refresh))
								&& null != clickListener) {
							clickListener.onClickRefresh();
						}
						// 点击遮罩层右下角字样后进行其他逻辑的处理事项
						errorMessClick(tv);
					}
				}
			});

			return viewContainer;
		}
		return null;
	}

	/**
	 * 
	 * <p>
	 * 方法说明 :点击异常时右下角的字样进行的处理事宜
	 * </p>
	 */
	protected void errorMessClick(TextView errTextView) {

	}

	/**
	 * 
	 * <p>
	 * 方法说明 : 统一处理网络请求contentView显示、 数据加载中、网络异常、无数据 提示界面切换
	 * </p>
	 * 
	 * @param isShow
	 *            true为正在加载数据，隐藏contentView，显示加载进度条框； <br />
	 *            false为数据加载完成，显示contentView，除去加载进度条框；
	 * @param strings
	 *            strings[0]为提示语，如果为null或者"",不显示提示界面；<br />
	 *            strings[1]为err_guide_text字样，如果为null或者""，不显示; 否则显示
	 */
	protected void setLoadingProVisible(boolean isShow, String... strings) {
		// The guard makes the call a no-op before loadView and while the fragment is detached,
		// when getString would fail.
		if (null != viewContainer && null != tipTvw && null != bodyView
				&& isAdded()) {
			String tip = "" , guide = "" ;			
			// When the network check fails, the caller's flag and strings are overridden: isShow
			// becomes false and the tip and guide become the network and refresh messages, so the
			// error panel is always shown offline.
			if (!Utils.isNetworkAccessiable(GoloApplication.context)) {
				tip = getString(R.string.network_ineffective);
				guide = getString(R.string.cargroup_infomation_click_refresh);
				isShow = false;
			} else {
				if (null != strings && strings.length > 0) {
					tip = strings[0];
				}
				if (null != strings && strings.length > 1) {
					guide = strings[1];
				}
			}

			// Loading: progress panel on, error panel and body hidden; the tip text, even empty,
			// goes under the spinner.
			if (isShow) {
				base_progress_layout.setVisibility(View.VISIBLE);
				proBarLayout.setVisibility(View.VISIBLE);
				errLayout.setVisibility(View.GONE);
				err_tishi_img.setVisibility(View.GONE);
				bodyView.setVisibility(View.GONE);
				tipTvw.setText(tip);
			} else {
				// A non-empty tip means an error or empty state, e.g. setLoadingProVisible(false,
				// "no data", "") shows the error panel with that text and hides the guide; an
				// empty tip shows the body and hides the whole overlay.
				if (null != tip && !"".equals(tip)) {
					bodyView.setVisibility(View.GONE);
					base_progress_layout.setVisibility(View.VISIBLE);
					proBarLayout.setVisibility(View.GONE);
					errLayout.setVisibility(View.VISIBLE);
					err_tishi_img.setVisibility(View.VISIBLE);
					err_tishi_text.setVisibility(View.VISIBLE);
					err_tishi_text.setText(tip);
				} else {
					bodyView.setVisibility(View.VISIBLE);
					base_progress_layout.setVisibility(View.GONE);
					err_tishi_text.setVisibility(View.GONE);
				}

				if (null != guide && !"".equals(guide)) {
					err_guide_text.setVisibility(View.VISIBLE);
					err_guide_text.setText(guide);
				} else {
					err_guide_text.setVisibility(View.GONE);
				}

			}

		}
	}

	/**
	 * 
	 * <p>
	 * 方法说明 : 同setLoadingProVisible，但不改变contentView的可视属性
	 * </p>
	 * 
	 * @param isShow
	 *            true为正在加载数据，显示加载进度条框；<br />
	 *            false为数据加载完成，除去加载进度条框；
	 * @param strings
	 *            strings[0]为提示语，如果为null或者"",不显示提示界面；<br />
	 *            strings[1]为err_guide_text字样，如果为null或者""，不显示; 否则显示
	 */
	protected void setLoadingDivProVisible(boolean isShow, String... strings) {
		if (null != viewContainer && null != tipTvw && null != bodyView
				&& isAdded()) {
			String tip = "",guide = "";			
			if (!Utils.isNetworkAccessiable(GoloApplication.context)) {
				tip = getString(R.string.network_ineffective);
				guide = getString(R.string.cargroup_infomation_click_refresh);
				isShow = false;
			} else {
				if (null != strings && strings.length > 0) {
					tip = strings[0];
				}
				if (null != strings && strings.length > 1) {
					guide = strings[1];
				}
			}

			// Same switching as setLoadingProVisible, but bodyView is never touched, so the
			// overlay is drawn over whatever body state is already showing.
			if (isShow) {
				base_progress_layout.setVisibility(View.VISIBLE);
				proBarLayout.setVisibility(View.VISIBLE);
				errLayout.setVisibility(View.GONE);
				err_tishi_img.setVisibility(View.GONE);
				tipTvw.setText(tip);
			} else {

				if (null != tip && !"".equals(tip)) {
					base_progress_layout.setVisibility(View.VISIBLE);
					proBarLayout.setVisibility(View.GONE);
					errLayout.setVisibility(View.VISIBLE);
					err_tishi_img.setVisibility(View.VISIBLE);
					err_tishi_text.setVisibility(View.VISIBLE);
					err_tishi_text.setText(tip);
				} else {
					base_progress_layout.setVisibility(View.GONE);
					err_tishi_text.setVisibility(View.GONE);
				}

				if (null != guide && !"".equals(guide)) {
					err_guide_text.setVisibility(View.VISIBLE);
					err_guide_text.setText(guide);
				} else {
					err_guide_text.setVisibility(View.GONE);
				}

			}

		}
	}

	/**
	 * 
	 * <p>
	 * 方法说明 : 统一处理网络请求 显示加载无数据提示界面
	 * </p>
	 */
	protected void setLoadingNoDataVisible() {
		setLoadingNoDataVisible(null);
	}

	/**
	 * 
	 * <p>
	 * 方法说明 : 统一处理网络请求显示加载无数据提示界面(重载)
	 * </p>
	 * 
	 * @param tip
	 *            err_tishi_text说明:如果为null或者""，显示默认的无数据提示；否则显示提示语
	 */
	protected void setLoadingNoDataVisible(String tip) {
		// Both branches pass the refresh string as guide, so the guide always shows and tapping it
		// reaches the listener, e.g. a null tip yields load_data_null text with a refresh link and
		// the body hidden.
		if (null != tip && !"".equals(tip)) {// 显示无数据
			setLoadingProVisible(false, tip,
					getString(R.string.cargroup_infomation_click_refresh));
		} else {
			setLoadingProVisible(false, getString(R.string.load_data_null),
					getString(R.string.cargroup_infomation_click_refresh));
		}
	}

	/**
	 * 
	 * <p>
	 * 方法说明 : 当网络不可用时，显示网络异常提示界面
	 * </p>
	 * 
	 * @return 网络不可用时返回true
	 */
	protected boolean isNetExceptionVisible() {
		// Returns false without touching the views when the network check passes.
		boolean bo = false;
		if (!Utils.isNetworkAccessiable(GoloApplication.context)) {
			// Goes through setLoadingProVisible, which, finding the network down, shows the same
			// network message and refresh guide.
			setLoadingNoDataVisible(getString(R.string.network_ineffective));
			bo = true;
		}
		return bo;
	}

	/**
	 * 
	 * <p>
	 * 方法说明 : 没数据或加载数据时有横状提示条给用户点击刷新回调
	 * </p>
	 */
	public interface OnClickToListener {
		/**
		 * Called only from the guide line's click handler set up in loadView.
		 */
		public void onClickRefresh();
	}

	/**
	 * 
	 * <p>
	 * 方法说明 : 监听接口实现
	 * </p>
	 */
	public void setOnClickToListener(OnClickToListener caller) {
		// A single listener is held; a later call replaces the earlier one, and null stops refresh
		// callbacks.
		clickListener = caller;
	}

	/**
	 * 控制bodyView最外层布局的可视属性
	 * 
	 * @param visi
	 *          The visibility of the view, either {@link View#VISIBLE},
	 *          {@link View#INVISIBLE} or {@link View#GONE}.
	 */
	public void setBodyViewVisible(int visi) {
		// Needs loadView to have run first, because bodyView is assigned only there.
		bodyView.setVisibility(visi);
	}
	
}
