package golo.iov.mechanic.mdiag.mvp.ui.activity;

import android.content.Intent;
import android.net.Uri;
import android.support.annotation.NonNull;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;

import com.github.mzule.activityrouter.annotation.Router;
import com.github.mzule.activityrouter.router.Routers;
import com.jakewharton.rxbinding.view.RxView;
import com.jakewharton.rxbinding.widget.RxTextView;
import com.jess.arms.utils.Preconditions;
import com.jess.arms.utils.UiUtils;

import common.AppComponent;
import common.BaseToolBarActivity;

import golo.iov.mechanic.mdiag.R;
import golo.iov.mechanic.mdiag.di.component.DaggerEmailComponent;
import golo.iov.mechanic.mdiag.di.module.EmailModule;
import golo.iov.mechanic.mdiag.mvp.contract.EmailContract;
import golo.iov.mechanic.mdiag.mvp.presenter.EmailPresenter;

import java.util.concurrent.TimeUnit;

import rx.Observer;

@Router("Email")
public class EmailActivity extends BaseToolBarActivity<EmailPresenter> implements EmailContract.View {

    @BindView(R.id.edit_input_email)
    @NonNull
    EditText edit_input_email;
    @BindView(R.id.img_delete)
    @NonNull
    ImageView img_delete;
    @BindView(R.id.btn_next)
    @NonNull
    Button btn_next;
    @BindView(R.id.txt_registered)
    @NonNull
    TextView txt_registered;

    @Override
    protected void setupActivityComponent(AppComponent appComponent) {
        // Builds the Dagger component from the app component and a module that holds this view,
        // then injects the presenter.
        DaggerEmailComponent
                .builder()
                .appComponent(appComponent)
                .emailModule(new EmailModule(this))
                .build()
                .inject(this);
    }

    @Override
    protected void initView() {
        super.initUI(R.layout.activity_email);
    }

    @Override
    protected void initData() {
        checkInputEmail();
        clearFuc();
        nextFuc();
        toLoginFuc();
    }

    private void checkInputEmail() {
        // The presenter receives the Observable of text changes itself, so any checking of the
        // typed address happens there rather than in this activity.
        mPresenter.checkEmailInput(RxTextView.textChanges(edit_input_email));
    }

    private void clearFuc() {
        // Throttled to one click per 500 ms. Clearing the text also emits a text change, so the
        // presenter sees the empty field.
        RxView.clicks(img_delete)
                .throttleFirst(500, TimeUnit.MILLISECONDS)
                .subscribe(new Observer<Void>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onNext(Void aVoid) {
                        edit_input_email.setText("");
                    }
                });
    }

    private void nextFuc() {
        RxView.clicks(btn_next)
                .throttleFirst(1, TimeUnit.SECONDS)
                .subscribe(new Observer<Void>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onNext(Void aVoid) {
                        String email = edit_input_email.getText().toString();
                        String uri = "M-Diag://ChooseRegion?email=" + Uri.encode(email);
                        launchActivity(uri);
                    }
                });
    }

    private void toLoginFuc() {
        RxView.clicks(txt_registered)
                .throttleFirst(1, TimeUnit.SECONDS)
                .subscribe(new Observer<Void>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onNext(Void aVoid) {
                        launchActivity("M-Diag://Login");
                    }
                });
    }

    /**
     * The String overload opens the route URI with ActivityRouter and then finishes this activity.
     * launchActivity(Intent), by contrast, starts an intent without finishing.
     */
    private void launchActivity(String uri) {
        Routers.open(this, Uri.parse(uri));
        killMyself();
    }

    @Override
    public void showDelImg(boolean show) {
        // GONE removes the clear icon from the layout entirely while it is hidden.
        img_delete.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    @Override
    public void showNextBtn(boolean show) {
        // INVISIBLE rather than GONE keeps the button's space, so the layout does not shift as the
        // button appears and disappears.
        if (show) {
            btn_next.setVisibility(View.VISIBLE);
        } else {
            btn_next.setVisibility(View.INVISIBLE);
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
