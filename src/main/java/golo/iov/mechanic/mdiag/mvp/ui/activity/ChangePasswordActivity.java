/*
 * Lets the user change the account password, with ChangePasswordPresenter deciding each step. A
 * throttled tap on confirm reads the three fields and asks the presenter to validate them. The
 * presenter answers through checkInputFailed or checkInputSucceed, and the latter starts the real
 * change. The outcome arrives at changePasswordSucceed, which closes the screen, or at
 * changePasswordFailed, which wipes the fields and shows a message. The stored password fields
 * link the click handler to checkInputSucceed, so validation always comes first.
 */
package golo.iov.mechanic.mdiag.mvp.ui.activity;

import android.content.Intent;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.BindView;

import com.github.mzule.activityrouter.annotation.Router;
import com.hss01248.dialog.StyledDialog;
import com.jakewharton.rxbinding.view.RxView;
import com.jess.arms.utils.Preconditions;
import com.jess.arms.utils.UiUtils;

import common.AppComponent;
import common.BaseToolBarActivity;

import golo.iov.mechanic.mdiag.R;
import golo.iov.mechanic.mdiag.di.component.DaggerChangePasswordComponent;
import golo.iov.mechanic.mdiag.di.module.ChangePasswordModule;
import golo.iov.mechanic.mdiag.mvp.contract.ChangePasswordContract;
import golo.iov.mechanic.mdiag.mvp.presenter.ChangePasswordPresenter;

import java.util.concurrent.TimeUnit;

import rx.Subscriber;

@Router(value = {"ChangePassword"})
public class ChangePasswordActivity extends BaseToolBarActivity<ChangePasswordPresenter>
    implements ChangePasswordContract.View {
  @BindView(R.id.edit_current_password) @NonNull EditText edit_current_password;
  @BindView(R.id.edit_new_password) @NonNull EditText edit_new_password;
  @BindView(R.id.edit_confirm_password) @NonNull EditText edit_confirm_password;
  @BindView(R.id.btn_confirm) @NonNull Button btn_confirm;
  @BindView(R.id.txt_error_hint) @NonNull TextView txt_error_hint;

  private String currentPwd;
  private String newPwd;
  private String confirmPwd;

  // mPresenter, used in initData and in the callbacks below, is set by this injection.
  @Override protected void setupActivityComponent(AppComponent appComponent) {
    DaggerChangePasswordComponent //如找不到该类,请编译一下项目]
        .builder()
        .appComponent(appComponent)
        .changePasswordModule(new ChangePasswordModule(this))
        .build()
        .inject(this);
  }

  @Override protected void initView() {
    initUI(R.layout.activity_change_password, R.string.change_password);
  }

  // throttleFirst lets only the first click in each one-second window through, so a double tap
  // sends a single validation request.
  @Override protected void initData() {
    RxView.clicks(btn_confirm)
        .throttleFirst(1, TimeUnit.SECONDS)
        .subscribe(new Subscriber<Void>() {
          @Override public void onCompleted() {

          }

          @Override public void onError(Throwable e) {

          }

          @Override public void onNext(Void aVoid) {
            currentPwd = edit_current_password.getText().toString();
            newPwd = edit_new_password.getText().toString();
            confirmPwd = edit_confirm_password.getText().toString();
            // The values are saved in fields because checkInputSucceed later passes currentPwd and
            // newPwd on without rereading the views.
            mPresenter.checkInput(currentPwd, newPwd, confirmPwd);
          }
        });
  }

  @Override public void checkInputFailed(String errorMsg) {
    txt_error_hint.setVisibility(View.VISIBLE);
    txt_error_hint.setText(errorMsg);
  }

  @Override public void checkInputSucceed() {
    txt_error_hint.setVisibility(View.GONE);
    // Reached only after the presenter accepts the input. confirmPwd is not passed here; only the
    // current and new passwords go to the change request.
    mPresenter.changePassword(currentPwd, newPwd);
  }

  // All three fields are cleared and focus returns to the first one, so the user must retype
  // everything. A message from the server is shown as is. Only when it is empty does the code pick
  // a local string: error code 30003 gives password_incorrect, and any other code gives
  // change_failed.
  @Override public void changePasswordFailed(int errorCode, String errorMsg) {
    edit_current_password.setText("");
    edit_new_password.setText("");
    edit_confirm_password.setText("");
    edit_current_password.requestFocus();
    if (TextUtils.isEmpty(errorMsg)) {
      switch (errorCode) {
        case 30003:
          showMessage(getString(R.string.password_incorrect));
          break;
        default:
          showMessage(getString(R.string.change_failed));
          break;
      }
    } else {
      showMessage(errorMsg);
    }
  }

  @Override public void changePasswordSucceed() {
    showMessage(getString(R.string.change_succeed));
    killMyself();
  }

  @Override public void showLoading() {
    StyledDialog.buildLoading(this, getString(R.string.dialog_loading)).show();
  }

  @Override public void hideLoading() {
    StyledDialog.dismissLoading();
  }

  // checkNotNull throws on a null message before the snackbar is shown.
  @Override public void showMessage(@NonNull String message) {
    Preconditions.checkNotNull(message);
    UiUtils.SnackbarText(message);
  }

  @Override public void launchActivity(@NonNull Intent intent) {
    Preconditions.checkNotNull(intent);
    UiUtils.startActivity(intent);
  }

  @Override public void killMyself() {
    finish();
  }
}
