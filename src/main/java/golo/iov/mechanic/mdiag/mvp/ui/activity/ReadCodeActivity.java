/*
 * Shows a progress bar as the screen's content under the read-code title, then starts reading by
 * calling the presenter in initData. The presenter is injected by the Dagger component built in
 * setupActivityComponent. The loading methods do nothing. Messages, launches and finishing go
 * through the contract methods below, each rejecting a null argument first.
 */
package golo.iov.mechanic.mdiag.mvp.ui.activity;

import android.content.Intent;
import android.support.annotation.NonNull;
import android.widget.ProgressBar;

import com.jess.arms.utils.Preconditions;
import com.jess.arms.utils.UiUtils;

import common.AppComponent;
import common.BaseToolBarActivity;

import golo.iov.mechanic.mdiag.R;
import golo.iov.mechanic.mdiag.di.component.DaggerReadCodeComponent;
import golo.iov.mechanic.mdiag.di.module.ReadCodeModule;
import golo.iov.mechanic.mdiag.mvp.contract.ReadCodeContract;
import golo.iov.mechanic.mdiag.mvp.presenter.ReadCodePresenter;

/**
 * Reading step between the EZ check screen and the fault-code list.
 */
public class ReadCodeActivity extends BaseToolBarActivity<ReadCodePresenter> implements ReadCodeContract.View {

    @Override
    protected void setupActivityComponent(AppComponent appComponent) {
        DaggerReadCodeComponent
                .builder()
                .appComponent(appComponent)
                .readCodeModule(new ReadCodeModule(this))
                .build()
                .inject(this);
    }

    @Override
    protected void initView() {
        // A ProgressBar built in code is passed as the content instead of a layout resource, so
        // the screen holds only that spinner and the title.
        initUI(new ProgressBar(this), getString(R.string.read_code));
    }

    @Override
    protected void initData() {
        // mPresenter must already be injected here, since readCode is called on it directly.
        mPresenter.readCode();
    }

    @Override
    public void showLoading() {
    }

    @Override
    public void hideLoading() {
    }

    @Override
    public void showMessage(@NonNull String message) {
        // A null message is rejected before the snackbar is shown.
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
