/*
 * A registration step where the user picks a region before setting a password. initData reads the
 * email from the launching intent and sets the region name and code to string-resource defaults.
 * Tapping the region row opens the region picker for a result, and onActivityResult replaces both
 * values and the shown name. Next routes to the set-password screen with the encoded email and
 * country code, while the registered link routes to login. Both leave through
 * launchActivity(String), which also finishes this screen. Every click stream passes at most one
 * event per second.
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
import com.zhy.autolayout.AutoRelativeLayout;

import common.AppComponent;
import common.BaseToolBarActivity;

import golo.iov.mechanic.mdiag.R;
import golo.iov.mechanic.mdiag.di.component.DaggerChooseRegionComponent;
import golo.iov.mechanic.mdiag.di.module.ChooseRegionModule;
import golo.iov.mechanic.mdiag.mvp.contract.ChooseRegionContract;
import golo.iov.mechanic.mdiag.mvp.presenter.ChooseRegionPresenter;

import hugo.weaving.DebugLog;

import java.util.concurrent.TimeUnit;

import rx.Observer;

@Router(value = {"ChooseRegion"})
public class ChooseRegionActivity extends BaseToolBarActivity<ChooseRegionPresenter>
    implements ChooseRegionContract.View {
  @BindView(R.id.layout_region) @NonNull AutoRelativeLayout layout_region;
  @BindView(R.id.txt_region) @NonNull TextView txt_region;
  @BindView(R.id.btn_next) @NonNull Button btn_next;
  @BindView(R.id.txt_registered) @NonNull TextView txt_registered;

  // These keep the defaults from initData unless a RESULT_OK answer to REQUEST_CODE_CHOOSE_REGION
  // replaces them.
  private String country_name;
  private String country_code;
  private String mEmail;
  private static final int REQUEST_CODE_CHOOSE_REGION = 1;

  @Override protected void setupActivityComponent(AppComponent appComponent) {
    DaggerChooseRegionComponent //如找不到该类,请编译一下项目]
        .builder()
        .appComponent(appComponent)
        .chooseRegionModule(new ChooseRegionModule(this))
        .build()
        .inject(this);
  }

  @Override protected void initView() {
    initUI(R.layout.activity_choose_region);

  }

  @Override protected void initData() {
    // The email is read once here and passed on to the set-password route when Next is tapped.
    mEmail = getIntent().getStringExtra("email");
    // The defaults let Next work even if the user never opens the picker.
    country_name = getString(R.string.default_region);
    country_code = getString(R.string.default_region_code);
    chooseRegionFuc();
    nextFuc();
    toLoginFuc();
  }

  /**
   * 选择地区
   */
  private void chooseRegionFuc() {
    RxView.clicks(layout_region)
        .throttleFirst(1, TimeUnit.SECONDS)
        .subscribe(new Observer<Void>() {
          @Override public void onCompleted() {

          }

          @Override public void onError(Throwable e) {

          }

          @Override public void onNext(Void aVoid) {
            // The picker is opened for a result with REQUEST_CODE_CHOOSE_REGION so that
            // onActivityResult can recognise its answer.
            Routers.openForResult(ChooseRegionActivity.this, Uri.parse("M-Diag://Region"),
                REQUEST_CODE_CHOOSE_REGION);
          }
        });
  }

  /**
   * 下一步
   */
  private void nextFuc() {
    RxView.clicks(btn_next)
        .throttleFirst(1, TimeUnit.SECONDS)
        .subscribe(new Observer<Void>() {
          @Override public void onCompleted() {

          }

          @Override public void onError(Throwable e) {

          }

          @Override public void onNext(Void aVoid) {
            // Uri.encode escapes reserved characters so a value cannot break the query string. For
            // example, "a+b&c" becomes "a%2Bb%26c".
            launchActivity("M-Diag://SetPassword?email=" + Uri.encode(mEmail) + "&country_code="
                + Uri.encode(country_code));
          }
        });

  }

  /**
   * 跳转登陆页面
   */
  private void toLoginFuc() {
    RxView.clicks(txt_registered)
        .throttleFirst(1, TimeUnit.SECONDS)
        .subscribe(new Observer<Void>() {
          @Override public void onCompleted() {

          }

          @Override public void onError(Throwable e) {

          }

          @Override public void onNext(Void aVoid) {
            launchActivity("M-Diag://Login");
          }
        });
  }

  // The route opens first and this activity then finishes, so pressing back on the next screen
  // does not return here.
  private void launchActivity(String url) {
    Routers.open(this, Uri.parse(url));
    killMyself();
  }

  @DebugLog
  @Override protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    // Any other request code, or a cancelled picker, leaves the current name, code and label
    // unchanged.
    if (requestCode == REQUEST_CODE_CHOOSE_REGION) {
      if (resultCode == RESULT_OK) {
        country_name = data.getStringExtra("country_name");
        country_code = data.getStringExtra("country_code");
        txt_region.setText(country_name);
      }
    }
  }

  // This screen shows no loading indicator, so both hooks do nothing.
  @Override public void showLoading() {

  }

  @Override public void hideLoading() {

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
}
