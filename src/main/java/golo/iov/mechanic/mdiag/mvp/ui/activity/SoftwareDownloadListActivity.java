/*
 * Starts downloading a list of software packages passed in through the Intent and shows them in a
 * list whose adapter the presenter supplies through setAdapter. initData reads the list and either
 * starts the download or, if the list is empty, shows a message. The toolbar back button and the
 * hardware back key both go to the presenter, which can ask the view to show a confirmation
 * dialog. Confirming that dialog stops the presenter and closes the screen.
 */
package golo.iov.mechanic.mdiag.mvp.ui.activity;

import android.content.Intent;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;

import butterknife.BindView;

import com.github.mzule.activityrouter.annotation.Router;
import com.hss01248.dialog.StyledDialog;
import com.hss01248.dialog.interfaces.MyDialogListener;
import com.jess.arms.base.DefaultAdapter;
import com.jess.arms.utils.Preconditions;
import com.jess.arms.utils.UiUtils;
import com.tbruyelle.rxpermissions.RxPermissions;

import common.AppComponent;
import common.BaseToolBarActivity;

import golo.iov.mechanic.mdiag.R;
import golo.iov.mechanic.mdiag.di.component.DaggerSoftwareDownloadListComponent;
import golo.iov.mechanic.mdiag.di.module.SoftwareDownloadListModule;
import golo.iov.mechanic.mdiag.mvp.contract.SoftwareDownloadListContract;
import golo.iov.mechanic.mdiag.mvp.model.entity.DiagSoftBaseInfoDTO;
import golo.iov.mechanic.mdiag.mvp.presenter.SoftwareDownloadListPresenter;

import java.util.List;

@Router("SoftwareDownloadList")
public class SoftwareDownloadListActivity extends BaseToolBarActivity<SoftwareDownloadListPresenter> implements SoftwareDownloadListContract.View {

    @NonNull
    @BindView(R.id.soft_download_list)
    RecyclerView soft_download_list;

    /**
     * Created in setupActivityComponent before injection, so it already exists whenever the
     * presenter asks for it through getRxPermissions.
     */
    private RxPermissions mRxPermissions;

    private List<DiagSoftBaseInfoDTO> dtos;

    @Override
    protected void setupActivityComponent(@NonNull AppComponent appComponent) {

        mRxPermissions = new RxPermissions(this);
        DaggerSoftwareDownloadListComponent
                .builder()
                .appComponent(appComponent)
                .softwareDownloadListModule(new SoftwareDownloadListModule(this))
                .build()
                .inject(this);
    }

    @Override
    protected void initView() {
        initUI(R.layout.activity_software_download_list,R.string.software_download);
    }

    @Override
    protected void initData() {

        // The serializable extra is cast to a list without a type check. An empty list shows the
        // no-data message and starts no download.
        dtos = (List<DiagSoftBaseInfoDTO>) getIntent().getSerializableExtra("downloadList");
        if (dtos.size() > 0) {
            mPresenter.startDownload(dtos, true);
        } else {
            showMessage(getString(R.string.no_data_download));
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

    @Override
    public RxPermissions getRxPermissions() {
        return mRxPermissions;
    }

    @Override
    public void setAdapter(DefaultAdapter adapter) {
        // A vertical LinearLayoutManager is set along with the adapter each time the presenter
        // supplies one.
        soft_download_list.setLayoutManager(new LinearLayoutManager(this));
        soft_download_list.setAdapter(adapter);
    }

    @Override
    public void showDiaglog() {
        // A two-button alert. The first button (cancel) does nothing and leaves the screen open.
        // The second button (confirm) stops the presenter and closes the screen.
        StyledDialog.buildIosAlert(SoftwareDownloadListActivity.this,
                getString(R.string.reminder),
                getString(R.string.diag_soft_downloading_is_stop),
                new MyDialogListener() {
                    @Override
                    public void onFirst() {

                    }

                    @Override
                    public void onSecond() {
                        // The presenter's onDestroy is called directly, before finish, so the
                        // presenter is torn down before the activity closes.
                        mPresenter.onDestroy();
                        killMyself();
                    }
                }).setBtnText(getString(R.string.cancel), getString(R.string.confirm)).setBtnColor(R.color.text_black, R.color.orange_text_color, R.color.text_black).show();
    }

    @Override
    protected void onBackClick() {
        // The toolbar back action does not close the screen itself; the presenter decides what
        // happens next.
        mPresenter.onBackClick();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // The hardware back key also reaches the presenter, and the event is consumed here.
            mPresenter.onBackClick();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
