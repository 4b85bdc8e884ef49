/*
 * Lets the user ask for a device change by entering a serial number and a verification code.
 * initData reads the current serial number from the launching Intent and subscribes to the
 * button's clicks. Each accepted click checks the two fields and, if they pass, sends the current
 * serial, the new serial and the code to the presenter's ChangeDevice. Results come back through
 * showErrorMsg, which writes into the hint text, and sendMessage, which posts an EventBus message
 * under the tag "load_data". showLoading and hideLoading do nothing here.
 */
package golo.iov.mechanic.mdiag.mvp.ui.activity;

import android.content.Intent;
import android.os.Message;
import android.support.annotation.NonNull;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.BindView;

import com.github.mzule.activityrouter.annotation.Router;
import com.jakewharton.rxbinding.view.RxView;
import com.jess.arms.utils.LogUtils;
import com.jess.arms.utils.Preconditions;
import com.jess.arms.utils.UiUtils;

import common.AppComponent;
import common.BaseToolBarActivity;

import golo.iov.mechanic.mdiag.R;
import golo.iov.mechanic.mdiag.di.component.DaggerReplaceBoxComponent;
import golo.iov.mechanic.mdiag.di.module.ReplaceBoxModule;
import golo.iov.mechanic.mdiag.mvp.contract.ReplaceBoxContract;
import golo.iov.mechanic.mdiag.mvp.presenter.ReplaceBoxPresenter;

import java.util.concurrent.TimeUnit;

import org.simple.eventbus.EventBus;

import rx.Observer;

@Router("ReplaceBox")
public class ReplaceBoxActivity extends BaseToolBarActivity<ReplaceBoxPresenter> implements ReplaceBoxContract.View {

    @NonNull @BindView(R.id.edit_serial_number) EditText edit_serial_number;
    @NonNull @BindView(R.id.edit_verification_code) EditText edit_verification_code;
    @NonNull @BindView(R.id.txt_error_hint) TextView txt_error_hint;
    @NonNull @BindView(R.id.btn_replace_box) Button btn_replace_box;


    /**
     * Comes from the launching Intent's "currentSerino" extra. It is null when the extra is absent
     * and is passed to ChangeDevice unchanged.
     */
    private String currentSerino;
    @Override
    protected void setupActivityComponent(AppComponent appComponent) {
        DaggerReplaceBoxComponent
                .builder()
                .appComponent(appComponent)
                .replaceBoxModule(new ReplaceBoxModule(this))
                .build().inject(this);
    }

    @Override
    protected void initView() {
        initUI(R.layout.activity_replace_box,R.string.replace_box);

    }

    @Override
    protected void initData() {
        currentSerino = getIntent().getStringExtra("currentSerino");
        // throttleFirst lets one click through per second, so a double tap sends a single request.
        RxView.clicks(btn_replace_box)
                .throttleFirst(1, TimeUnit.SECONDS)
                .subscribe(new Observer<Object>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        // Under the Rx contract, a subscription that has received onError gets no
                        // further events, so clicks would stop being handled after an error here.
                        LogUtils.debugInfo(e.getMessage());
                    }

                    @Override
                    public void onNext(Object o) {
                        // && binds tighter than ||, so this reads (serial blank and empty) or
                        // (code blank and empty). An empty length implies a blank trim, so each
                        // side holds only for truly empty text. For example, a serial of "   "
                        // passes this check and then fails the length check with 3 characters.
                        if(edit_serial_number.getText().toString().trim().equals("")
                                && edit_serial_number.getText().toString().length() == 0 ||
                                edit_verification_code.getText().toString().trim().equals("")
                                        && edit_verification_code.getText().toString().length() == 0){
                            txt_error_hint.setText(getString(R.string.sn_num_password_isnull));
                        }else if(edit_serial_number.getText().toString().length() !=12){
                            txt_error_hint.setText(getString(R.string.sn_num_no12));
                        }else{
                            // Both entered values are trimmed before they are sent, and the
                            // validation messages above never reach the presenter.
                            mPresenter.ChangeDevice(currentSerino,edit_serial_number.getText().toString().trim(),edit_verification_code.getText().toString().trim());
                        }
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

    @Override
    public void showErrorMsg(String errorMsg) {
        // Replaces any validation hint left from an earlier click, so only the latest error shows.
        txt_error_hint.setText(errorMsg);
    }

    @Override
    public void sendMessage() {
        Message m = new Message();
        // Receivers registered for the "load_data" tag get this Message. Only what is set, to
        // 1000, and it carries no other payload.
        m.what = 1000;
        EventBus.getDefault().post(m,"load_data");
    }
}
