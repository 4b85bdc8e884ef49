/*
 * A contact screen with email, phone and web feedback buttons. initData sets up three throttled
 * click handlers and then asks the presenter for link data, which arrives through updateDate and
 * fills the address, phone number and URL. Until that happens the values stay empty strings and
 * every handler ignores taps. The phone handler shows a confirm dialog whose call button goes
 * through the presenter, using the RxPermissions instance from getRxPerissions.
 * onRequestPermissionSuccess then places the call. onDestroy dismisses any open dialog.
 */
package golo.iov.mechanic.mdiag.mvp.ui.activity;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.text.TextUtils;
import android.widget.ImageView;

import butterknife.BindView;

import com.github.mzule.activityrouter.annotation.Router;
import com.hss01248.dialog.StyledDialog;
import com.hss01248.dialog.interfaces.MyDialogListener;
import com.jakewharton.rxbinding.view.RxView;
import com.jess.arms.utils.Preconditions;
import com.jess.arms.utils.UiUtils;
import com.tbruyelle.rxpermissions.RxPermissions;

import common.AppComponent;
import common.BaseToolBarActivity;

import golo.iov.mechanic.mdiag.R;
import golo.iov.mechanic.mdiag.di.component.DaggerContactUsComponent;
import golo.iov.mechanic.mdiag.di.module.ContactUsModule;
import golo.iov.mechanic.mdiag.mvp.contract.ContactUsContract;
import golo.iov.mechanic.mdiag.mvp.model.entity.LinkUrlEntity;
import golo.iov.mechanic.mdiag.mvp.presenter.ContactUsPresenter;

import java.util.concurrent.TimeUnit;

import rx.Observer;

@Router(value = {"ContactUs"})
public class ContactUsActivity extends BaseToolBarActivity<ContactUsPresenter>
    implements ContactUsContract.View {
  @BindView(R.id.img_email) ImageView img_email;
  @BindView(R.id.img_tel) ImageView img_tel;
  @BindView(R.id.img_web) ImageView img_web;
  // An empty string means the value is not loaded yet. Each handler tests TextUtils.isEmpty, so a
  // tap before updateDate does nothing.
  private String emailAdr = "";
  private String emailTitle = "";
  private String emailContent = "";
  private String tel = "";
  private String webUrl = "";
  private Dialog dialog;
  private RxPermissions mRxPermissions;

  @Override protected void setupActivityComponent(AppComponent appComponent) {
    // Created before injection, so the instance already exists whenever the presenter asks for it
    // through getRxPerissions.
    mRxPermissions = new RxPermissions(this);
    DaggerContactUsComponent //如找不到该类,请编译一下项目]
        .builder()
        .appComponent(appComponent)
        .contactUsModule(new ContactUsModule(this))
        .build()
        .inject(this);
  }

  @Override protected void initView() {
    initUI(R.layout.activity_contact_us_layout, R.string.contact_us);
  }

  @Override protected void initData() {
    RxView.clicks(img_email)
        .throttleFirst(1, TimeUnit.SECONDS)
        .subscribe(new Observer<Void>() {
          @Override public void onCompleted() {

          }

          @Override public void onError(Throwable e) {

          }

          // ACTION_SENDTO with a mailto: URI matches only mail apps, and createChooser lets the
          // user pick one.
          @Override public void onNext(Void aVoid) {
            if (!TextUtils.isEmpty(emailAdr)) {
              Intent data = new Intent(Intent.ACTION_SENDTO);
              data.setData(Uri.parse("mailto:" + emailAdr));
              data.putExtra(Intent.EXTRA_CC, emailAdr); // 抄送人
              data.putExtra(Intent.EXTRA_SUBJECT, emailTitle); // 主题
              data.putExtra(Intent.EXTRA_TEXT, emailContent); // 正文
              startActivity(Intent.createChooser(data, getString(R.string.share_Choose_client)));
            }
          }
        });

    RxView.clicks(img_tel)
        .throttleFirst(1, TimeUnit.SECONDS)
        .subscribe(new Observer<Void>() {
          @Override public void onCompleted() {

          }

          @Override public void onError(Throwable e) {

          }

          @Override public void onNext(Void aVoid) {
            if (!TextUtils.isEmpty(tel)) {
              // The dialog is kept in a field so that onDestroy can dismiss it.
              dialog = StyledDialog.buildIosAlert(ContactUsActivity.this, "", tel,
                  new MyDialogListener() {
                    @Override public void onFirst() {
                      StyledDialog.dismissLoading();
                    }

                    // The call goes through the presenter's permission request rather than
                    // starting directly, because ACTION_CALL needs CALL_PHONE.
                    @Override public void onSecond() {
                      // 拨打电话
                      mPresenter.getRxPerissions();
                    }
                  })
                  .setBtnText(getString(R.string.cancel), getString(R.string.contact_us_call))
                  .setMsgSize(16)
                  .setBtnSize(16)
                  .setBtnColor(R.color.gray_text_color, R.color.orange_text_color, 0)
                  .show();
            }
          }
        });

    RxView.clicks(img_web)
        .throttleFirst(1, TimeUnit.SECONDS)
        .subscribe(new Observer<Void>() {
          @Override public void onCompleted() {

          }

          @Override public void onError(Throwable e) {

          }

          @Override public void onNext(Void aVoid) {
            if (!TextUtils.isEmpty(webUrl)) {
              // Feedback opens inside WebViewActivity, with the URL under "loadUrl" and "type" set
              // to "1".
              Intent intent = new Intent(ContactUsActivity.this, WebViewActivity.class);
              intent.putExtra("loadUrl", webUrl);
              intent.putExtra("type", "1");
              startActivity(intent);
            }
          }
        });
    // Runs after the handlers are set up. The values they read are filled in later by updateDate.
    mPresenter.getLinkUrl();
  }

  @Override public void showLoading() {
    // setCancelable(false, false) stops back presses and outside touches from dismissing the
    // loading dialog while the request runs.
    StyledDialog.buildLoading(this, getString(R.string.dialog_loading))
        .setCancelable(false, false)
        .show();
  }

  @Override public void hideLoading() {
    StyledDialog.dismissLoading();
  }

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

  @Override protected void onDestroy() {
    super.onDestroy();
    // Dismissing a dialog that is still showing keeps it from outliving the destroyed activity's
    // window.
    if (dialog != null) {
      if (dialog.isShowing()) {
        dialog.dismiss();
      }
      dialog = null;
    }
  }

  @Override public RxPermissions getRxPerissions() {
    return mRxPermissions;
  }

  /**
   * 获取打电话权限成功
   */
  @Override public void onRequestPermissionSuccess() {
    // ACTION_CALL dials immediately. If CALL_PHONE is still not granted, the code asks the
    // presenter again and returns without starting the call.
    try {
      Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + tel));
      intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
      if (ActivityCompat.checkSelfPermission(this, Manifest.permission.CALL_PHONE)
          != PackageManager.PERMISSION_GRANTED) {
        mPresenter.getRxPerissions();
        return;
      }
      startActivity(intent);
    } catch (Exception e) {
      // If starting ACTION_CALL throws, the code falls back to ACTION_DIAL, which only opens the
      // dialer with the number filled in. A failure there is ignored.
      try {
        Intent dial = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + tel));
        dial.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(dial);
      } catch (Exception ignored) {
      }
    }
  }

  // Fills the three values the click handlers check. The email title and content are not set here.
  @Override public void updateDate(LinkUrlEntity entity) {
    emailAdr = entity.getContact_email_Recipients();
    tel = entity.getContact_tel();
    webUrl = entity.getContact_feedback_url();
  }
}
