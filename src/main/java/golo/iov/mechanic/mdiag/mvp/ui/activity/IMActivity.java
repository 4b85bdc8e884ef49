/*
 * Screen opened through the IM route that, once its presenter is injected, starts the presenter's
 * device flow and then only shows what the presenter reports through the view contract. Control
 * goes out to IMPresenter through turnBle, findDivecs and onResult, and comes back as calls to
 * showLoading, showloading, hideLoading, showMessage and setAdapter. Every loading and alert
 * dialog is a StyledDialog, and hideLoading closes the loading one through its single
 * dismissLoading call. mPresenter is set only by the injection in setupActivityComponent, so
 * initData and every callback rely on that having run first.
 */
package golo.iov.mechanic.mdiag.mvp.ui.activity;

import android.content.Intent;
import android.support.annotation.NonNull;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;

import butterknife.BindView;

import com.github.mzule.activityrouter.annotation.Router;
import com.hss01248.dialog.StyledDialog;
import com.hss01248.dialog.interfaces.MyDialogListener;
import com.jess.arms.utils.Preconditions;
import com.jess.arms.utils.UiUtils;
import com.weavey.loading.lib.LoadingLayout;

import common.AppComponent;
import common.BaseToolBarActivity;

import golo.iov.mechanic.mdiag.R;
import golo.iov.mechanic.mdiag.di.component.DaggerIMComponent;
import golo.iov.mechanic.mdiag.di.module.IMModule;
import golo.iov.mechanic.mdiag.mvp.contract.IMContract;
import golo.iov.mechanic.mdiag.mvp.presenter.IMPresenter;
import golo.iov.mechanic.mdiag.mvp.ui.adapter.ImAdapter;
import golo.iov.mechanic.mdiag.mvp.ui.adapter.sectionadpter.SectionedSpanSizeLookup;

@Router("IM")
public class IMActivity extends BaseToolBarActivity<IMPresenter> implements IMContract.View{


    @BindView(R.id.recyclerView)
    RecyclerView recyclerView;

    @BindView(R.id.loading_layout)
    LoadingLayout loading_layout;



    @Override
    protected void setupActivityComponent(AppComponent appComponent) {
        // Builds the component from the shared app component and a module that holds this view;
        // inject fills mPresenter, which every later presenter call needs.
        DaggerIMComponent
                .builder()
                .appComponent(appComponent)
                .iMModule(new IMModule(this))
                .build()
                .inject(this);
    }


    @Override
    protected void initView() {
        // Inflates activity_im and sets the im string as the title through the base class helper.
        initUI(R.layout.activity_im,R.string.im);
    }

    @Override
    protected void initData() {
        // Starts the presenter's flow with this activity and 0; the steps that follow reach the
        // screen only through the View methods below.
        mPresenter.turnBle(this,0);
    }

    //查找设备loading
    @Override
    public void showLoading() {
        StyledDialog.buildLoading(this, getString(R.string.find_device)).show();//对话框
    }

    //连接设备
   @Override
    public void showloading(int type) {
        // Type 1 offers a retry after a failed connection: the cancel button closes the screen,
        // and the confirm button asks the presenter to search again.
        if(type == 1) {
            StyledDialog.buildIosAlert(this, getString(R.string.MDiag_connectErr),
                    getString(R.string.MDiag_connBLEAagin), new MyDialogListener() {

                        @Override
                        public void onFirst() {
                            killMyself();
                        }

                        @Override
                        public void onSecond() {
                            mPresenter.findDivecs();
                        }
                    }).
                    setBtnText(getString(R.string.cancel), getString(R.string.confirm)).
                    setBtnColor(R.color.text_black, R.color.orange_text_color, R.color.text_black).show();
        }

        // Type 3 shows a plain loading dialog; any type other than 1 or 3 shows nothing.
        if (type == 3) {
            StyledDialog.buildLoading(this, getString(R.string.loading_data)).show();//对话框
        }
    }

    @Override
    public void hideLoading() {
        StyledDialog.dismissLoading();
    }

    @Override
    public void showMessage(@NonNull String message) {
        // A null message fails here before the snackbar is shown.
        Preconditions.checkNotNull(message);
        UiUtils.SnackbarText(message);
    }

    @Override
    public void launchActivity(@NonNull Intent intent) {
        Preconditions.checkNotNull(intent);
        UiUtils.startActivity(intent);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the request and result codes go to the presenter; the returned Intent is not passed
        // on.
        mPresenter.onResult(requestCode,resultCode);
    }

    @Override
    public void setLoadingLayout(int state) {

    }

    @Override
    public void killMyself() {

        finish();
    }


    @Override
    public void setAdapter(ImAdapter adapter) {
        // With one span every row takes the full width; the lookup asks the sectioned adapter for
        // each position's span size.
        GridLayoutManager manager = new GridLayoutManager(getApplicationContext(), 1);
        manager.setSpanSizeLookup(new SectionedSpanSizeLookup(adapter, manager));
        recyclerView.setLayoutManager(manager);
        recyclerView.setAdapter(adapter);
    }
}
