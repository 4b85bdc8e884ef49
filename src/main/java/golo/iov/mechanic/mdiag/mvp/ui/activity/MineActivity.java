/*
 * Hub screen whose seven views share one click handler. initData registers the activity as
 * listener on six icons and the log-out button, and onClick branches on the clicked view's id.
 * Each icon opens a screen through a router URI under the M-Diag scheme. The log-out button asks
 * the presenter to log out instead. Dagger injection must happen before onClick can reach
 * mPresenter. The loading methods do nothing; the other view methods show a snackbar, start an
 * activity or finish.
 */
package golo.iov.mechanic.mdiag.mvp.ui.activity;

import android.content.Intent;
import android.net.Uri;
import android.support.annotation.NonNull;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import butterknife.BindView;

import com.github.mzule.activityrouter.annotation.Router;
import com.github.mzule.activityrouter.router.Routers;
import com.jess.arms.utils.Preconditions;
import com.jess.arms.utils.UiUtils;

import common.AppComponent;
import common.BaseToolBarActivity;

import golo.iov.mechanic.mdiag.R;
import golo.iov.mechanic.mdiag.di.component.DaggerMineComponent;
import golo.iov.mechanic.mdiag.di.module.MineModule;
import golo.iov.mechanic.mdiag.mvp.contract.MineContract;
import golo.iov.mechanic.mdiag.mvp.presenter.MinePresenter;

/**
 * The "mine" hub: each row opens its screen; log out clears the login.
 */
@Router("Mine")
public class MineActivity extends BaseToolBarActivity<MinePresenter> implements MineContract.View, View.OnClickListener {
    @BindView(R.id.img_my_box) ImageView img_my_box;
    @BindView(R.id.img_my_purchase_history) ImageView img_my_purchase_history;
    @BindView(R.id.img_change_password) ImageView img_change_password;
    @BindView(R.id.img_delete_soft) ImageView img_delete_soft;
    @BindView(R.id.img_about_version) ImageView img_about_version;
    @BindView(R.id.img_contact_us) ImageView img_contact_us;
    @BindView(R.id.btn_log_out) Button btn_log_out;

    @Override
    protected void setupActivityComponent(AppComponent appComponent) {
        DaggerMineComponent.builder()
                .appComponent(appComponent)
                .mineModule(new MineModule(this))
                .build()
                .inject(this);
    }

    @Override
    protected void initView() {
        initUI(R.layout.activity_mine, R.string.mine);
    }

    @Override
    protected void initData() {
        // One array holds every clickable view. A view added to the layout needs an entry here and
        // a branch in onClick.
        for (View v : new View[]{img_my_box, img_my_purchase_history, img_change_password, img_delete_soft,
                img_about_version, img_contact_us, btn_log_out}) {
            v.setOnClickListener(this);
        }
    }

    @Override
    public void onClick(View v) {
        // Matching on the id works because each view registered above has its own R.id constant.
        // An unmatched id falls through every branch and nothing happens.
        int id = v.getId();
        if (id == R.id.img_my_box) {
            Routers.open(this, Uri.parse("M-Diag://BoxManage"));
        } else if (id == R.id.img_my_purchase_history) {
            Routers.open(this, Uri.parse("M-Diag://PurchaseHistory"));
        } else if (id == R.id.img_change_password) {
            Routers.open(this, Uri.parse("M-Diag://ChangePassword"));
        } else if (id == R.id.img_delete_soft) {
            Routers.open(this, Uri.parse("M-Diag://DeleteLoaclSoft"));
        } else if (id == R.id.img_about_version) {
            Routers.open(this, Uri.parse("M-Diag://AboutVersion"));
        } else if (id == R.id.img_contact_us) {
            Routers.open(this, Uri.parse("M-Diag://ContactUs"));
        } else if (id == R.id.btn_log_out) {
            // Log-out goes through the presenter rather than the router, so this screen does not
            // navigate on its own for it.
            mPresenter.loginOut();
        }
    }

    @Override
    public void showLoading() {

    }

    @Override
    public void hideLoading() {

    }

    @Override
    public void showMessage(@NonNull String message) {
        Preconditions.checkNotNull(message);
        UiUtils.SnackbarText(message);
    }

    @Override
    public void launchActivity(@NonNull Intent intent) {
        Preconditions.checkNotNull(intent);
        UiUtils.startActivity(intent);
    }

    @Override
    public void killMyself() {
        finish();
    }
}
