/*
 * Lets the user pick diagnostic and tool software within selection limits passed in the launching
 * Intent. initData reads the two software lists and the count limits, wires the close and check
 * buttons, shows the total limit in a text view and hands everything to the presenter. The
 * presenter reaches the expandable list through getListView. When it calls sendMessage, a Message
 * is posted on EventBus under the "load_data" tag and the screen closes.
 */
package golo.iov.mechanic.mdiag.mvp.ui.activity;

import android.content.Intent;
import android.os.Message;
import android.support.annotation.NonNull;
import android.view.View;
import android.widget.Button;
import android.widget.ExpandableListView;
import android.widget.TextView;

import butterknife.BindView;

import com.hss01248.dialog.StyledDialog;
import com.jakewharton.rxbinding.view.RxView;
import com.jess.arms.utils.Preconditions;
import com.jess.arms.utils.UiUtils;

import common.AppComponent;
import common.BaseToolBarActivity;

import golo.iov.mechanic.mdiag.R;
import golo.iov.mechanic.mdiag.di.component.DaggerDiagAutoSelectSoftWareComponent;
import golo.iov.mechanic.mdiag.di.module.DiagAutoSelectSoftWareModule;
import golo.iov.mechanic.mdiag.mvp.contract.DiagAutoSelectSoftWareContract;
import golo.iov.mechanic.mdiag.mvp.model.entity.DiagSoftBaseInfoDTO;
import golo.iov.mechanic.mdiag.mvp.presenter.DiagAutoSelectSoftWarePresenter;

import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

import org.simple.eventbus.EventBus;

import rx.Observer;

public class DiagAutoSelectSoftWareActivity extends BaseToolBarActivity<DiagAutoSelectSoftWarePresenter> implements DiagAutoSelectSoftWareContract.View {

    @NonNull
    @BindView(R.id.toolsoftwareListview)
    ExpandableListView mSoftwareListview;

    @NonNull
    @BindView(R.id.next)
    Button closeBtn;
    @NonNull
    @BindView(R.id.software_check)
    Button software_check;

    @NonNull
    @BindView(R.id.tv_download_toast)
    TextView mDownloadToastView;

    /**
     * Entries from the "software" extra; null if the launcher did not supply it. Released in
     * onDestroy.
     */
    private ArrayList<DiagSoftBaseInfoDTO> mDiagSoftDescs;
    /**
     * Entries from the "tools" extra; also released in onDestroy.
     */
    private ArrayList<DiagSoftBaseInfoDTO> mToolSoftwareList;

    /**
     * Total number of selections allowed; this is also the number shown in the toast text.
     */
    private int mAllowSelectAllSoftSize;
    /**
     * mAllowSelectToolSoftSize comes from the "optionalSize" extra. mAllowSelectSoftSize is the
     * part of the total left over for the non-tool software.
     */
    private int mAllowSelectSoftSize = 0, mAllowSelectToolSoftSize = 0;

    @Override
    protected void setupActivityComponent(AppComponent appComponent) {
        DaggerDiagAutoSelectSoftWareComponent
                .builder()
                .appComponent(appComponent)
                .diagAutoSelectSoftWareModule(new DiagAutoSelectSoftWareModule(this))
                .build()
                .inject(this);
    }

    @Override
    protected void initView() {
        super.initUI(R.layout.auto_select_software);
    }

    @Override
    protected void initData() {
        Intent intent = getIntent();
        // Both lists arrive as Serializable extras; getSerializableExtra returns null for a
        // missing key.
        mDiagSoftDescs = (ArrayList) intent.getSerializableExtra("software");
        mToolSoftwareList = (ArrayList) intent.getSerializableExtra("tools");

        mAllowSelectAllSoftSize = intent.getIntExtra("allowSelectSoftSize", 0);
        mAllowSelectToolSoftSize = intent.getIntExtra("optionalSize", 0);
        // For example, allowSelectSoftSize 10 and optionalSize 3 give 7. With both extras missing,
        // all three counts are 0.
        mAllowSelectSoftSize = mAllowSelectAllSoftSize - mAllowSelectToolSoftSize;

        // throttleFirst passes the first click and drops any further clicks for one second, so a
        // double tap cannot fire the action twice.
        RxView.clicks(closeBtn)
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
                        killMyself();
                    }
                });

        // The check button delegates the selection logic to the presenter's chooseSysConfsoft.
        RxView.clicks(software_check)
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
                        mPresenter.chooseSysConfsoft();
                    }
                });

        // The format string receives the total limit, not the split counts.
        mDownloadToastView.setText(String.format(getResources().getString(R.string.download_soft_toast), mAllowSelectAllSoftSize));

        // Setting the group indicator to null hides the expand arrow. The listener returns true,
        // which marks a group click as handled, so tapping a group header neither expands nor
        // collapses it.
        mSoftwareListview.setGroupIndicator(null);
        mSoftwareListview.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
            @Override
            public boolean onGroupClick(ExpandableListView arg0, View arg1, int arg2, long arg3) {
                return true;
            }
        });

        // Runs last, after the counts are derived and the list view is configured. The presenter
        // receives the computed mAllowSelectSoftSize and can reach the configured list through
        // getListView.
        this.mPresenter.initData(mDiagSoftDescs, mToolSoftwareList, mAllowSelectAllSoftSize, mAllowSelectSoftSize, mAllowSelectToolSoftSize);
    }

    @Override
    public void showLoading() {
        // Both cancel flags are false, so the dialog stays up until hideLoading dismisses it.
        StyledDialog.buildLoading(this, getString(R.string.dialog_loading)).setCancelable(false, false).show();
    }

    @Override
    public void hideLoading() {
        StyledDialog.dismissLoading();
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
        this.finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Drops the list references after the base class teardown.
        this.mDiagSoftDescs = null;
        this.mToolSoftwareList = null;
    }

    @Override
    public ExpandableListView getListView() {
        // Gives the presenter direct access to the bound expandable list.
        return mSoftwareListview;
    }

    @Override
    public void sendMessage() {
        // Subscribers to the "load_data" tag receive a Message with what set to 1000; this
        // activity then finishes.
        Message message = new Message();
        message.what = 1000;
        EventBus.getDefault().post(message, "load_data");
        killMyself();
    }
}
