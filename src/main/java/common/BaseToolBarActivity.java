/*
 * Base activity that injects itself through the application's AppComponent and reports page start
 * and end to Baidu StatService on resume and pause. It also places an optional toolbar and a body
 * view into decorView. The initUI overloads that take a title inflate a 40 dp AutoToolbar holding
 * a TitleBarLayout, then add the body with a 40 dp top margin so it sits below the toolbar. The
 * overloads without a title add the body at full size with no toolbar. Title bar clicks are routed
 * to the onLeftClick, onRightClick and onBackClick hooks, and back finishes the activity by
 * default.
 */
package common;

import android.view.View;
import android.view.ViewGroup;

import com.baidu.mobstat.StatService;
import com.jess.arms.base.BaseActivity;
import com.jess.arms.mvp.Presenter;
import com.jess.arms.utils.UiUtils;
import com.jess.arms.widget.autolayout.AutoToolbar;
import com.zhy.autolayout.AutoFrameLayout;

import golo.iov.mechanic.mdiag.R;

public abstract class BaseToolBarActivity<P extends Presenter> extends BaseActivity<P>
        implements TitleBarLayout.OnRightBtnClickListener, TitleBarLayout.OnBackBtnClickListener,
        TitleBarLayout.OnLeftBtnClickListener {


    private TitleBarLayout titleBarView;
    private WEApplication mWeApplication;

    /**
     * The cast requires the app's Application class to be WEApplication or a subclass; the
     * reference is kept until onDestroy clears it.
     */
    @Override
    protected void ComponentInject() {
        mWeApplication = ((WEApplication) getApplication());
        setupActivityComponent(mWeApplication.getAppComponent());
    }

    /**
     * Subclasses build their activity component from appComponent and inject themselves here;
     * ComponentInject calls it during setup.
     */
    protected abstract void setupActivityComponent(AppComponent appComponent);



    @Override
    protected void onDestroy() {
        super.onDestroy();
        mWeApplication = null;
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Paired with onPageStart in onResume, keyed by the concrete class name so each subclass
        // is tracked as its own page.
        StatService.onPageEnd(this, getClass().getName());
    }

    @Override
    protected void onResume() {
        super.onResume();
        StatService.onPageStart(this, getClass().getName());
    }

    public void initUI(View bodyLayout) {
        initNoToolBarBodyView(bodyLayout);
    }

    public void initUI(int bodyLayout) {

        initNoToolBarBodyView(bodyLayout);
    }


    public void initUI(View bodyLayout, String title) {
        initTitleBar(title);
        initBodyView(bodyLayout);
    }

    public void initUI(View bodyLayout, String title, int rightIcon) {
        initTitleBar(title, rightIcon);
        initBodyView(bodyLayout);
    }

    /**
     * The left-icon forms hide the back icon so the left icon takes its place. initTitleBars for
     * this form registers no back listener, so onBackClick is not wired.
     */
    public void initUI(View bodyLayout, int leftIcon, String title, int rightIcon) {
        initTitleBar(leftIcon, title, rightIcon);
        titleBarView.isShowBackIcon(false);
        initBodyView(bodyLayout);
    }

    /**
     * title is a string resource id, resolved through getResources().getString, which throws
     * Resources.NotFoundException for an unknown id.
     */
    public void initUI(int bodyLayout, int title) {

        initTitleBar(title);
        initBodyView(bodyLayout);
    }


    public void initUI(int bodyLayout, int title, int rightIcon) {
        initTitleBar(title, rightIcon);
        initBodyView(bodyLayout);
    }

    public void initUI(int bodyLayout, int leftIcon, int title, int rightIcon) {
        initTitleBar(leftIcon, title, rightIcon);
        titleBarView.isShowBackIcon(false);
        initBodyView(bodyLayout);
    }


    /**
     * Each call inflates and adds another toolbar to decorView and replaces titleBarView, so it
     * should run once per activity. Its 40 dp height matches the top margin in addBodyView.
     */
    private void initAutoToolBar() {
        // Inflating with a null parent drops the root's XML layout params, which is why explicit
        // width and height are passed to addView.
        AutoToolbar autoToolbar = (AutoToolbar) this.getLayoutInflater().inflate(R.layout.activity_autotoolbar, null);
        autoToolbar.setContentInsetsAbsolute(0, 0);
        decorView.addView(autoToolbar, ViewGroup.LayoutParams.MATCH_PARENT, UiUtils.dip2px(40));
        setSupportActionBar(autoToolbar);
        titleBarView = new TitleBarLayout(this);
        titleBarView.setOnRightBtnClickListener(this);
        titleBarView.setOnLeftBtnClickListener(this);
        getSupportActionBar().setCustomView(titleBarView);
        getSupportActionBar().setDisplayShowCustomEnabled(true);

    }


    private void initTitleBar(int titleText) {

        String titleTextStr = getResources().getString(titleText);

        initTitleBars(titleTextStr);

    }

    private void initTitleBar(int titleText, int rightIcon) {

        String titleTextStr = getResources().getString(titleText);

        initTitleBars(titleTextStr, rightIcon);

    }

    private void initTitleBar(int leftIcon, int titleText, int rightIcon) {

        String titleTextStr = getResources().getString(titleText);

        initTitleBars(leftIcon, titleTextStr, rightIcon);

    }

    private void initTitleBar(String titleText) {


        initTitleBars(titleText);
    }

    private void initTitleBar(String titleText, int rightIcon) {


        initTitleBars(titleText, rightIcon);
    }

    private void initTitleBar(int leftIcon, String titleText, int rightIcon) {


        initTitleBars(leftIcon, titleText, rightIcon);
    }


    private void initTitleBars(String titleText) {
        initAutoToolBar();

        titleBarView.setTitleText(titleText);

        titleBarView.setOnBackBtnClickListener(this);
    }

    private void initTitleBars(String titleText, int rightIcon) {
        initAutoToolBar();

        titleBarView.setTitleText(titleText);

        titleBarView.setOnBackBtnClickListener(this);

        titleBarView.setRightIcon(rightIcon);

        titleBarView.isShowRightIcon(true);

        titleBarView.setOnRightBtnClickListener(this);
    }

    private void initTitleBars(int leftIcon, String titleText, int rightIcon) {
        initAutoToolBar();

        titleBarView.setLeftIcon(leftIcon);

        titleBarView.isShowLeftIcon(true);

        titleBarView.setTitleText(titleText);

        titleBarView.setRightIcon(rightIcon);

        titleBarView.isShowRightIcon(true);

        titleBarView.setOnRightBtnClickListener(this);

    }


    /**
     * A layoutId of 0 or below means no body, and nothing is inflated or added.
     */
    private void initBodyView(int layoutId) {
        if (layoutId > 0) {
            View view = getLayoutInflater().inflate(layoutId, null);
            initBodyView(view);
        }
    }

    /**
     * A null view is skipped silently, leaving only the toolbar on screen.
     */
    private void initBodyView(View bodyView) {
        if (bodyView != null) {
            addBodyView(bodyView);
        }
    }


    private void initNoToolBarBodyView(int layoutId) {
        if (layoutId > 0) {
            View view = getLayoutInflater().inflate(layoutId, null);
            initNoToolBarBodyView(view);
        }
    }

    private void initNoToolBarBodyView(View bodyView) {
        if (bodyView != null) {
            addNoToolBarBodyView(bodyView);
        }
    }


    private void addBodyView(View v) {
        AutoFrameLayout.LayoutParams layoutParams = new AutoFrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        // Body and toolbar are both children of decorView, so this offset, equal to the toolbar
        // height, keeps the body from lying under the toolbar.
        layoutParams.topMargin = UiUtils.dip2px(40);
        decorView.addView(v, layoutParams);

    }

    private void addNoToolBarBodyView(View v) {
        AutoFrameLayout.LayoutParams layoutParams = new AutoFrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        decorView.addView(v, layoutParams);

    }


    /**
     * These setters use titleBarView and so only work after an initUI overload with a title has
     * created it.
     */
    public void setTitlebarLeftIcon(int resID) {
        titleBarView.setLeftIcon(resID);
    }

    public void setTitlebarTitle(String text) {
        titleBarView.setTitleText(text);
    }

    public void setTitlebarRightIcon(int resID) {
        titleBarView.setRightIcon(resID);
    }

    public void isShowRightIcon(boolean isShow) {
        titleBarView.isShowRightIcon(isShow);
    }

    public void isShowLeftIcon(boolean isShow) {
        titleBarView.isShowLeftIcon(isShow);
    }


    /**
     * Interface callbacks forward to protected hooks so subclasses override only the buttons they
     * care about.
     */
    @Override
    public void onLeftButtonClick() {
        onLeftClick();
    }

    @Override
    public void onRightButtonClick() {
        onRightClick();
    }

    @Override
    public void onBackButtonClick() {
        onBackClick();
    }

    protected void onLeftClick() {
    }

    protected void onRightClick() {
    }

    /**
     * Default back action closes the activity; subclasses may override it to intercept back.
     */
    protected void onBackClick() {
        this.finish();
    }

}
