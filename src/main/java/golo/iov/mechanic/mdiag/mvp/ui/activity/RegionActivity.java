/*
 * Shows a searchable list of regions and hands the chosen one back to the screen that opened it.
 * After Dagger injects the presenter, initData asks it for the region list with the fixed argument
 * "en" and wires up the clear button. setAdapter and addSearchFuc are contract callbacks: the
 * first attaches the list adapter and lays out the list, and the second gives the input's
 * text-change stream to the presenter's checkKeyWord. setResult puts a country name and code into
 * the result Intent and closes the screen. Loading, messages and navigation go through shared
 * dialog, snackbar and start-activity helpers.
 */
package golo.iov.mechanic.mdiag.mvp.ui.activity;

import android.content.Intent;
import android.support.annotation.NonNull;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import butterknife.BindView;

import com.github.mzule.activityrouter.annotation.Router;
import com.hss01248.dialog.StyledDialog;
import com.jakewharton.rxbinding.view.RxView;
import com.jakewharton.rxbinding.widget.RxTextView;
import com.jess.arms.base.DefaultAdapter;
import com.jess.arms.utils.Preconditions;
import com.jess.arms.utils.UiUtils;

import common.AppComponent;
import common.BaseToolBarActivity;

import golo.iov.mechanic.mdiag.R;
import golo.iov.mechanic.mdiag.di.component.DaggerRegionComponent;
import golo.iov.mechanic.mdiag.di.module.RegionModule;
import golo.iov.mechanic.mdiag.mvp.contract.RegionContract;
import golo.iov.mechanic.mdiag.mvp.presenter.RegionPresenter;

import java.util.concurrent.TimeUnit;

import rx.Subscriber;

@Router(value = "Region")
public class RegionActivity extends BaseToolBarActivity<RegionPresenter> implements RegionContract.View {
    @NonNull @BindView(R.id.recyclerView_region) RecyclerView recyclerView_region;
    @NonNull @BindView(R.id.edit_input_region) EditText edit_input_region;
    @NonNull @BindView(R.id.img_delete) ImageView img_delete;

    @Override
    protected void setupActivityComponent(AppComponent appComponent) {
        // Passing this activity into the module lets the injected presenter call back into this
        // view. initData dereferences mPresenter, so this injection has to run first.
        DaggerRegionComponent
                .builder()
                .appComponent(appComponent)
                .regionModule(new RegionModule(this))
                .build().inject(this);

    }

    @Override
    protected void initView() {
        initUI(R.layout.activity_region,R.string.region);
    }

    @Override
    protected void initData() {
        // The argument is the fixed string "en", whatever the device locale is.
        mPresenter.getRegionList("en");
        clearFun();
    }

    @Override
    public void setAdapter(DefaultAdapter adapter) {
        recyclerView_region.setAdapter(adapter);
        // The layout manager and animator are set right after the adapter, because a RecyclerView
        // lays out no rows until it has a layout manager.
        configRecycleView();
    }

    @Override
    public void addSearchFuc() {
        // RxTextView.textChanges emits the current text on subscription and again on every edit,
        // so the presenter sees the initial empty value as well as later keywords.
        mPresenter.checkKeyWord(RxTextView.textChanges(edit_input_region));
    }

    @Override
    public void setResult(String countryName, String countryCode) {
        Intent  intent  = new Intent();
        intent.putExtra("country_name",countryName);
        intent.putExtra("country_code",countryCode);
        // -1 is Activity.RESULT_OK. The caller has to read the extras under exactly the keys
        // "country_name" and "country_code".
        setResult(-1,intent);
        killMyself();
    }


    private void configRecycleView() {
        recyclerView_region.setLayoutManager(new LinearLayoutManager(this));
        recyclerView_region.setItemAnimator(new DefaultItemAnimator());
    }

    private void clearFun() {
        // throttleFirst passes the first tap and drops any further taps for the next 500 ms.
        // Clearing the text also produces a new textChanges event, which sends an empty keyword
        // through the search stream.
        RxView.clicks(img_delete)
                .throttleFirst(500, TimeUnit.MILLISECONDS)
                .subscribe(new Subscriber<Void>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onNext(Void aVoid) {
                        edit_input_region.setText("");
                    }
                });

    }

    @Override
    public void showDelImg(boolean isShow) {
        // GONE removes the icon from layout as well as hiding it, so neighbouring views can take
        // its space.
        img_delete.setVisibility(isShow ? View.VISIBLE : View.GONE);
    }

    @Override
    public void showLoading() {

        // The loading dialog is built and shown through StyledDialog's static API, and hideLoading
        // closes it through the same static state.
        StyledDialog.buildLoading(this,getString(R.string.dialog_loading)).show();
    }

    @Override
    public void hideLoading() {
        StyledDialog.dismissLoading();
    }

    @Override
    public void showMessage(@NonNull String message) {
        // A null message throws here, before the snackbar helper is reached.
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
