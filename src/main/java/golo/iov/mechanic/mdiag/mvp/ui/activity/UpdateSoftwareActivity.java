/*
 * Shows the list of diagnostic software that can be updated, with the list supplied by
 * UpdateSoftwarePresenter. initData reads the isTool flag and a Serializable list of local
 * software from the launching intent. Both values are passed unchanged to getUpdateSoftVer on
 * every reload. A reload runs on each onResume and when the user taps retry on the LoadingLayout.
 * The presenter then reports back through setLoadingLayout, setAdapter and the dialog methods.
 */
package golo.iov.mechanic.mdiag.mvp.ui.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.BindView;

import com.github.mzule.activityrouter.annotation.Router;
import com.hss01248.dialog.StyledDialog;
import com.jess.arms.utils.Preconditions;
import com.jess.arms.utils.UiUtils;
import com.weavey.loading.lib.LoadingLayout;

import common.AppComponent;
import common.BaseToolBarActivity;

import golo.iov.mechanic.mdiag.R;
import golo.iov.mechanic.mdiag.di.component.DaggerUpdateSoftwareComponent;
import golo.iov.mechanic.mdiag.di.module.UpdateSoftwareModule;
import golo.iov.mechanic.mdiag.mvp.contract.UpdateSoftwareContract;
import golo.iov.mechanic.mdiag.mvp.model.entity.DiagSoftBaseInfoDTO;
import golo.iov.mechanic.mdiag.mvp.presenter.UpdateSoftwarePresenter;
import golo.iov.mechanic.mdiag.mvp.ui.adapter.VechicleUpdateAdapter;

import java.util.List;

/**
 * @Desc 升级软件界面
 */
@Router("UpdateSoftWare")
public class UpdateSoftwareActivity extends BaseToolBarActivity<UpdateSoftwarePresenter> implements UpdateSoftwareContract.View {
    
    @BindView(R.id.recycler_update_gridView)
    RecyclerView recyclerView;

    /**
     * Both come from the launching intent. The list is null when the "list" extra is absent, and
     * it is passed to the presenter as it is.
     */
    private String isTool;
    private List<DiagSoftBaseInfoDTO> localSpDiagnosList;
    /**
     * Set in initData. onReLoad writes to it from the first onResume, so initData must have run
     * before then.
     */
    private LoadingLayout loading_layout;

    @Override
    @SuppressWarnings("MissingPermission")
    protected void setupActivityComponent(@NonNull AppComponent appComponent) {
        DaggerUpdateSoftwareComponent
                .builder()
                .appComponent(appComponent)
                .updateSoftwareModule(new UpdateSoftwareModule(this))
                .build()
                .inject(this);
    }


    @Override
    protected void initView() {
        initUI(R.layout.activity_vechicle_update_layout, R.string.update_software);
    }

    @Override
    protected void initData() {
        Intent intent = getIntent();
        isTool = intent.getStringExtra("isTool");
        localSpDiagnosList =  (List<DiagSoftBaseInfoDTO>) intent.getSerializableExtra("list");
        
        loading_layout = (LoadingLayout) findViewById(R.id.loading_layout);
        loading_layout.setDefineBackgroundRes(R.mipmap.common_background);
        loading_layout.setOnReloadListener(new LoadingLayout.OnReloadListener() {
            @Override
            public void onReload(View v) {
                onReLoad();
            }
        });
    }

    private void onReLoad(){
        // 4: loading state
        setLoadingLayout(4);
        mPresenter.getUpdateSoftVer(localSpDiagnosList,isTool);
    }


    @Override
    public void setLoadingLayout(int status) {
        // The empty text is set again on every status change, so any empty state the presenter
        // triggers shows this message.
        loading_layout.setEmptyText("no update");
        loading_layout.setStatus(status);
    }

    @Override
    public void showDialog(String title) {
        // Whenever this loading dialog is dismissed, the listener also tells the presenter to
        // cancel its current work. mPresenter is checked for null before that call.
        StyledDialog.buildLoading(this, title).setCancelable(true, false).show()
                .setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        StyledDialog.dismissLoading();
                        if (mPresenter != null) {
                            mPresenter.cancle();
                        }
                    }
                });
    }

    @Override
    public void showLoading() {

    }

    @Override
    public void hideLoading() {
        // Closes the loading dialog opened by showDialog. Because that dialog's dismiss listener
        // also calls mPresenter.cancle, closing it here cancels too.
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
    protected void onResume() {
        super.onResume();
        // Runs a full reload, with the loading state and a presenter query, each time the activity
        // resumes, not only on first start.
        onReLoad();
    }

    @Override
    public void killMyself() {
        finish();
    }

    @Override
    public void setAdapter(VechicleUpdateAdapter adapter) {
        // A new vertical LinearLayoutManager is created on each call, replacing any earlier one.
        recyclerView.setAdapter(adapter);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
    }
}
