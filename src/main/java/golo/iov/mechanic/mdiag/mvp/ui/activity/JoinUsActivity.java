/*
 * Sign-up start screen. After the Dagger component injects the presenter and initView sets the
 * layout and title, initData attaches click streams to the e-mail sign-up button and the terms
 * text. Each stream keeps only the first click in a one-second window, so rapid taps open one
 * screen. The e-mail button routes to the Email screen and then finishes this activity. The terms
 * link routes to the terms screen and leaves this one open.
 */
package golo.iov.mechanic.mdiag.mvp.ui.activity;

import android.content.Intent;
import android.net.Uri;
import android.support.annotation.NonNull;
import android.widget.Button;
import android.widget.TextView;

import butterknife.BindView;

import com.github.mzule.activityrouter.annotation.Router;
import com.github.mzule.activityrouter.router.Routers;
import com.jakewharton.rxbinding.view.RxView;
import com.jess.arms.utils.Preconditions;
import com.jess.arms.utils.UiUtils;

import common.AppComponent;
import common.BaseToolBarActivity;

import golo.iov.mechanic.mdiag.R;
import golo.iov.mechanic.mdiag.di.component.DaggerJoinUsComponent;
import golo.iov.mechanic.mdiag.di.module.JoinUsModule;
import golo.iov.mechanic.mdiag.mvp.contract.JoinUsContract;
import golo.iov.mechanic.mdiag.mvp.presenter.JoinUsPresenter;

import java.util.concurrent.TimeUnit;

import rx.functions.Action1;

/**
 * Sign-up entry: starts the e-mail registration steps, or shows the terms and policies.
 */
@Router("JoinUs")
public class JoinUsActivity extends BaseToolBarActivity<JoinUsPresenter> implements JoinUsContract.View {
    @NonNull
    @BindView(R.id.btn_sign_up_email)
    Button btn_sign_up_email;
    @NonNull
    @BindView(R.id.txt_terms)
    TextView txt_terms;

    @Override
    protected void setupActivityComponent(AppComponent appComponent) {
        DaggerJoinUsComponent
                .builder()
                .appComponent(appComponent)
                .joinUsModule(new JoinUsModule(this))
                .build()
                .inject(this);
    }

    @Override
    protected void initView() {
        initUI(R.layout.activity_join_us, R.string.sign_up);
    }

    @Override
    protected void initData() {
        // throttleFirst passes the first click and drops the rest for one second. For example,
        // taps at 0.0 s, 0.4 s and 1.2 s open the screen twice, at 0.0 s and at 1.2 s.
        RxView.clicks(btn_sign_up_email).throttleFirst(1, TimeUnit.SECONDS).subscribe(new Action1<Void>() {
            @Override
            public void call(Void aVoid) {
                Routers.open(JoinUsActivity.this, Uri.parse("M-Diag://Email"));
                // Finishing here takes the sign-up entry off the back stack, so going back from
                // the e-mail step does not return to it.
                killMyself();
            }
        });
        RxView.clicks(txt_terms).throttleFirst(1, TimeUnit.SECONDS).subscribe(new Action1<Void>() {
            @Override
            public void call(Void aVoid) {
                // Unlike the e-mail route, this one keeps the activity, so back returns here.
                Routers.open(JoinUsActivity.this, Uri.parse("M-Diag://TermaAndPolicies"));
            }
        });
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
