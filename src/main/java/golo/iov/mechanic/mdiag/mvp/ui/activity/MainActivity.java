/*
 * Home screen of the app. It gets its presenter and an RxPermissions helper through Dagger, asks
 * the presenter to load data, and shows the entries the presenter supplies in a two-column grid. A
 * tapped entry comes back through onRecylerClick, which checks login and the serial number stored
 * in shared preferences before it either opens a screen through the activity router or hands the
 * step to the presenter. The presenter drives dialogs, the default-serial row and update handling
 * through the MainContract.View methods implemented here. Data is reloaded on a new intent, on
 * resume while a global flag is set, and on "load_data" event-bus messages.
 */
package golo.iov.mechanic.mdiag.mvp.ui.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;

import com.baidu.mobstat.StatService;
import com.github.mzule.activityrouter.annotation.Router;
import com.github.mzule.activityrouter.router.Routers;
import com.hss01248.dialog.StyledDialog;
import com.hss01248.dialog.interfaces.MyDialogListener;
import com.jakewharton.rxbinding.view.RxView;
import com.jess.arms.base.DefaultAdapter;
import com.jess.arms.utils.DataHelper;
import com.jess.arms.utils.LogUtils;
import com.jess.arms.utils.Preconditions;
import com.jess.arms.utils.UiUtils;
import com.tbruyelle.rxpermissions.RxPermissions;
import com.zhy.autolayout.AutoRelativeLayout;

import common.AppComponent;
import common.BaseToolBarActivity;
import common.UserInfoManager;
import common.utils.CommonUtils;
import common.utils.Constant;

import golo.iov.mechanic.mdiag.R;
import golo.iov.mechanic.mdiag.di.component.DaggerMainComponent;
import golo.iov.mechanic.mdiag.di.module.MainModule;
import golo.iov.mechanic.mdiag.download.UpdateInfo;
import golo.iov.mechanic.mdiag.download.UpdateManager;
import golo.iov.mechanic.mdiag.mvp.contract.MainContract;
import golo.iov.mechanic.mdiag.mvp.model.entity.HomeEntranceEntity;
import golo.iov.mechanic.mdiag.mvp.model.entity.ProductDTO;
import golo.iov.mechanic.mdiag.mvp.presenter.MainPresenter;

import java.io.File;
import java.util.concurrent.TimeUnit;

import org.simple.eventbus.Subscriber;
import org.simple.eventbus.ThreadMode;

import rx.Observer;

import timber.log.Timber;

@Router("Main")
public class MainActivity extends BaseToolBarActivity<MainPresenter> implements MainContract.View {

    @BindView(R.id.recler)
    RecyclerView recyclerView;

    @BindView(R.id.defaultt_serino)
    @NonNull TextView defaultt_serino;

    @BindView(R.id.rl_default_serino)
    @NonNull AutoRelativeLayout rl_default_serino;

    /**
     * Serial number read from the "serialNo" preference at the start of each grid tap; an empty
     * value makes the protected entries show the registration dialog instead of opening.
     */
    private String stringSF;
    /**
     * Created lazily by updateGolo or replaced by showUpdateGoloDialogBefore, so setData and
     * startDownload always go to the most recent instance.
     */
    private UpdateManager updateManager;
    private RxPermissions mRxPermissions;
    /**
     * Time of the last counted Back press, starting at construction, so a Back press within 2000
     * ms of creation already moves the task to the background.
     */
    private Long firstTime = System.currentTimeMillis();

    // Loads the native library and makes sure the data folder exists with a .nomedia marker
    static {
        try {
            System.loadLibrary("LICENSE");

            File path = new File(Environment.getExternalStorageDirectory() + "/renvenix/");
            if (!path.exists()) {
                path.mkdirs();
            }
            File f = new File(path.getPath(), ".nomedia");
            // createNewFile only creates the empty marker when it is absent and returns false
            // otherwise, so repeating this on every class load leaves an existing file as it is.
            f.createNewFile();

        } catch (Exception ex) {
        }
    }


    @Override
    protected void setupActivityComponent(AppComponent appComponent) {
        // Built before injection so it exists by the time the presenter can ask for it through
        // getRxPermissions.
        mRxPermissions = new RxPermissions(this);
        DaggerMainComponent
                .builder()
                .appComponent(appComponent)
                .mainModule(new MainModule(this))
                .build()
                .inject(this);
    }

    @Override
    protected void initView() {
        initUI(R.layout.activity_main, R.drawable.titlebar_profiles_selector, R.string.app_name, R.drawable.titlebar_flashlight_selector);
    }

    @Override
    protected void initData() {
        mPresenter.loadData();
        // throttleFirst passes only the first click in each one-second window, so a double tap
        // opens one screen, not two.
        RxView.clicks(rl_default_serino)
                .throttleFirst(1, TimeUnit.SECONDS)
                .subscribe(new Observer<Object>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        LogUtils.debugInfo(e.getMessage());
                    }

                    @Override
                    public void onNext(Object o) {
                        // Same check order as the grid entries: logged out opens Login for a
                        // result with request code 100, no stored serial shows the registration
                        // dialog, otherwise box management opens.
                        if (!UserInfoManager.getInstance().isLogin()) {
                            Routers.openForResult(MainActivity.this, Uri.parse("M-Diag://Login"), 100);
                        } else if (TextUtils.isEmpty(DataHelper.getStringSF(MainActivity.this, "serialNo"))) {
                            showRegisterDiaglog();
                        } else {
                            Routers.open(MainActivity.this, Uri.parse("M-Diag://BoxManage"));
                        }
                    }
                });
    }

    @Override
    public void onRecylerClick(HomeEntranceEntity entity) {
        String tag = entity.getTag();
        stringSF = DataHelper.getStringSF(this, "serialNo");

        if ("im".equals(tag)) {

            // The M-Diag test comes before the M-Check test below, so a serial that passes both
            // goes to the presenter with true, and one that passes neither only gets a long toast.
            boolean mDiagSerino = CommonUtils.isMDiagSerino(stringSF);
            boolean mCheckSo = CommonUtils.isMCheckSerino(stringSF);
            if (!UserInfoManager.getInstance().isLogin()) {
                Routers.openForResult(MainActivity.this, Uri.parse("M-Diag://Login"), 100);

            } else if (TextUtils.isEmpty(stringSF)) {
                showRegisterDiaglog();

            } else if (mDiagSerino) {
                mPresenter.intoObd(true);

            } else if (mCheckSo) {

                Routers.open(MainActivity.this, Uri.parse("M-Diag://IM"));
            } else {

                Toast.makeText(MainActivity.this, R.string.im_fun, Toast.LENGTH_LONG).show();

            }

        } else if ("obd".equals(tag)) {

            // Unlike "im", an M-Check serial opens the Obd screen directly here and every other
            // non-empty serial goes through the presenter with false.
            boolean mCheckSo = CommonUtils.isMCheckSerino(stringSF);
            if (!UserInfoManager.getInstance().isLogin()) {
                Routers.openForResult(MainActivity.this, Uri.parse("M-Diag://Login"), 100);
            } else {
                if (TextUtils.isEmpty(stringSF)) {
                    showRegisterDiaglog();
                } else if (mCheckSo) {
                    Routers.open(MainActivity.this, Uri.parse("M-Diag://Obd"));

                } else {
                    mPresenter.intoObd(false);
                }
            }


        } else if ("special".equals(tag)) {

            if (!UserInfoManager.getInstance().isLogin()) {
                Routers.openForResult(MainActivity.this, Uri.parse("M-Diag://Login"), 100);
            } else if (TextUtils.isEmpty(stringSF)) {
                showRegisterDiaglog();
            } else {
                Routers.open(MainActivity.this, Uri.parse("M-Diag://SpecialTools"));
            }

        } else if ("full".equals(tag)) {

            if (!UserInfoManager.getInstance().isLogin()) {
                Routers.openForResult(MainActivity.this, Uri.parse("M-Diag://Login"), 100);
            } else if (TextUtils.isEmpty(stringSF)) {
                showRegisterDiaglog();
            } else {
                Routers.open(MainActivity.this, Uri.parse("M-Diag://VehicleDiagnose"));
            }

        } else if ("shop".equals(tag)) {

            String shop_url = DataHelper.getStringSF(MainActivity.this, "shop_url");
            // The tap is counted as a statistics event before the page opens, whether or not the
            // user is logged in.
            StatService.onEvent(MainActivity.this, "shop_url", "shop_url_event", 1);
            // Falls back to a fixed address when the preference is empty or null; "".equals(null)
            // is false, so a null value still reaches the second test.
            if ("".equals(shop_url) || shop_url == null) {shop_url = "https://shop.example/?app=android";
            }
            // Encoding keeps the URL's own ? and & inside the loadUrl parameter instead of
            // splitting the router URI; for example a&b becomes a%26b.
            Routers.open(mApplication.getApplicationContext(), Uri.parse("M-Diag://WebView?loadUrl=" + Uri.encode(shop_url) + "&type=2"));

        } else if ("report".equals(tag)) {

            if (!UserInfoManager.getInstance().isLogin()) {
                Routers.openForResult(MainActivity.this, Uri.parse("M-Diag://Login"), 100);
            } else if (TextUtils.isEmpty(DataHelper.getStringSF(this, "serialNo"))) {
                showRegisterDiaglog();
            } else {
                Routers.open(MainActivity.this, Uri.parse("M-Diag://ReportList"));
            }
        } else if ("account".equals(tag)) {
            if (!UserInfoManager.getInstance().isLogin()) {
                Routers.openForResult(MainActivity.this, Uri.parse("M-Diag://Login"), 100);
            } else {
                // Account needs only login, not a stored serial; the next step is left to the
                // presenter's wallet request.
                mPresenter.getWallet();
            }

        } else if ("mine".equals(tag)) {

            if (!UserInfoManager.getInstance().isLogin()) {
                Routers.openForResult(MainActivity.this, Uri.parse("M-Diag://Login"), 100);
            } else {
                Routers.open(MainActivity.this, Uri.parse("M-Diag://Mine"));
            }

        } else if ("driving".equals(tag)) {

            if (!UserInfoManager.getInstance().isLogin()) {
                Routers.openForResult(MainActivity.this, Uri.parse("M-Diag://Login"), 100);
            } else if (TextUtils.isEmpty(stringSF)) {
                showRegisterDiaglog();
            } else {
                if (!CommonUtils.isMCheckSerino(stringSF)) {
                    Toast.makeText(MainActivity.this, R.string.not_support, Toast.LENGTH_SHORT).show();
                }

                Routers.open(MainActivity.this, Uri.parse("M-Diag://Travel"));
            }

        } else {
            // Only auth value 1 forces login; any other value opens the page even for a logged-out
            // user.
            if (entity.getAuth() == 1 && !UserInfoManager.getInstance().isLogin()) {
                Routers.openForResult(MainActivity.this, Uri.parse("M-Diag://Login"), 100);
            } else {
                // Title and URL are appended encoded; type 5 is used here and type 2 for the shop.
                Routers.open(mApplication, Uri.parse("M-Diag://WebView?loadUrl=" + Uri.encode(entity.getUrl()) + "&type=5" +
                        "&title=" + Uri.encode(entity.getTitle())));
            }
        }
    }

    @Override
    protected void onLeftClick() {
        // Left toolbar button: profile when the presenter reports a login, the login screen
        // otherwise.
        if (mPresenter.isLogin()) {
            launchActivity("M-Diag://PersonalInformation");
        } else {
            launchActivity("M-Diag://Login");
        }

    }


    @Override
    protected void onRightClick() {
        // Right toolbar action is handed entirely to the presenter.
        mPresenter.cameraOperate();
    }

    private void launchActivity(String uri) {
        Routers.open(this, Uri.parse(uri));
    }

    @Override
    public void showLoading() {
        // Cancel and outside-touch dismissal are both turned off, so the dialog stays until
        // hideLoading dismisses it.
        StyledDialog.buildLoading(this, getString(R.string.loading_data)).setCancelable(false, false).show();
    }

    @Override
    public void hideLoading() {
        StyledDialog.dismissLoading();
    }

    @Override
    public void showMessage(@NonNull String message) {
        // Rejects null before the text reaches the snackbar.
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
    public void showRegisterDiaglog() {
        // The first button, labelled cancel, only closes the dialog; the second opens the
        // ActivateBox screen.
        StyledDialog.buildIosAlert(this, getString(R.string.reminder), getString(R.string.activate_now), new MyDialogListener() {
            @Override
            public void onFirst() {

            }

            @Override
            public void onSecond() {
                Routers.open(MainActivity.this, Uri.parse("M-Diag://ActivateBox"));
            }
        }).setBtnText(getString(R.string.activate_cancel), getString(R.string.activate))
                .setBtnColor(R.color.text_black, R.color.orange_text_color, R.color.text_black).show();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // An existing instance brought forward with a new intent reloads its data.
        mPresenter.loadData();
    }

    @Override
    protected void onResume() {
        super.onResume();

        // The global flag is only read here, never reset, so every resume reloads while it stays
        // true.
        if (Constant.IS_NEDD_REFRESH) {
            mPresenter.loadData();
        }
    }

    @Override
    public void updateGolo(UpdateInfo updateInfo, boolean isBefore) {
        // Reuses one manager across calls; isBefore true only stores the update info, false starts
        // the download.
        if (updateManager == null) {
            updateManager = new UpdateManager(this);
        }
        if (isBefore) {
            updateManager.setData(updateInfo);
        } else {
            updateManager.startDownload(updateInfo);
        }
    }

    @Override
    public RxPermissions getRxPermissions() {
        return mRxPermissions;
    }


    @Override
    public void showUpdateGoloDialogBefore() {
        // Always builds a fresh manager, discarding any earlier one, before showing the pre-update
        // dialog.
        updateManager = new UpdateManager(this);
        updateManager.showDialogBefore();
    }

    @Override
    public void showDefaultSerino(boolean hasDefault, ProductDTO... products) {
        rl_default_serino.setVisibility(hasDefault ? View.VISIBLE : View.GONE);
        // With a default and a non-null first product, the product type is appended; for example
        // serial ABC and type T1 give "ABC(T1)". Otherwise the bare serial is set, even though the
        // row is hidden when there is no default.
        String serino = (hasDefault && products != null && products.length > 0 && products[0] != null)
                ? DataHelper.getStringSF(this, "serialNo") + "(" + products[0].getPdtType() + ")"
                : DataHelper.getStringSF(this, "serialNo");
        defaultt_serino.setText(serino);
    }

    @Override
    public void loginOut() {
        // Clears the logged-in user and empties the "diagnosInfos" preference before showing the
        // get_confit_failed message.
        UserInfoManager.getInstance().onDestory();
        DataHelper.SetStringSF(mApplication.getApplicationContext(), "diagnosInfos", "");
        showMessage(getString(R.string.get_confit_failed));
    }

    @Override
    public void showBuyPackageDialog() {
        // Cancel only closes the dialog; confirm opens the software package purchase screen.
        StyledDialog.buildIosAlert(this, getString(R.string.buy_soft_package), getString(R.string.buy_package_warn), new MyDialogListener() {
            @Override
            public void onFirst() {
            }

            @Override
            public void onSecond() {
                Routers.open(MainActivity.this, Uri.parse("M-Diag://BuySoftPackage"));
            }
        }).setBtnText(getString(R.string.cancel), getString(R.string.confirm))
                .setBtnColor(R.color.text_black, R.color.orange_text_color, R.color.text_black).show();
    }

    @Override
    public void setAdapter(DefaultAdapter adapter) {
        // Two cells per row; each call installs a new layout manager together with the adapter.
        GridLayoutManager manager = new GridLayoutManager(this, 2);
        recyclerView.setLayoutManager(manager);
        recyclerView.setAdapter(adapter);
    }


    /**
     * Receives Message objects posted on the event bus with tag "load_data", delivered on the main
     * thread so views can be changed directly. 1000 reloads data, 3000 hides the default-serial
     * row, 299 toasts and asks the presenter for the latest report, and 300 only toasts; any other
     * value is only logged.
     */
    @Subscriber(tag = "load_data", mode = ThreadMode.MAIN)
    private void onRecevice(Message message) {

        Timber.e("onRecevice");

        if (message.what == 1000) {
            mPresenter.loadData();

        } else if (message.what == 3000) {
            rl_default_serino.setVisibility(View.GONE);

        } else if (message.what == 299) {
            Toast.makeText(mApplication, getString(R.string.upload_success), Toast.LENGTH_SHORT).show();
            mPresenter.getLastetReport();

        } else if (message.what == 300) {

            Toast.makeText(mApplication, getString(R.string.upload_success_pingzheng), Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is handled here; other keys get the default handling.
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                long secondTime = System.currentTimeMillis();
                // For example, with firstTime 10000 a press at 13000 is 3000 ms later, so it
                // toasts and sets firstTime to 13000; a press at 14500 is 1500 ms later and moves
                // the task back.
                if (secondTime - firstTime > 2000L) {//如果两次按键时间间隔大于2000毫秒，则不退出
                    Toast.makeText(this, R.string.another_click_to_quit, Toast.LENGTH_SHORT).show();
                    firstTime = secondTime;//更新firstTime
                } else {//两次按键小于2秒时，将应用移到后台
                    // moveTaskToBack keeps the activity alive behind other tasks instead of
                    // finishing it.
                    moveTaskToBack(true);
                }
                // Returning true consumes every Back press, so super never gets the chance to
                // finish the activity on Back.
                return true;
            default:
                break;
        }
        return super.onKeyDown(keyCode, event);
    }

}
