/*
 * Lets the user pick the diagnostic software items that make up a software package before buying
 * it. The package DTO arrives as a serializable extra. initData shows its description and a
 * "(0/amount)" counter, then asks the presenter for the package details by id. The presenter
 * supplies the list adapter through setAdapter and the items through showData. The adapter is
 * capped at the package amount and reports each selection change to onSelectionCount. That
 * callback updates the counter and makes mDataList the selected items. The toolbar's right action
 * opens the purchase confirmation only when that list's size equals the amount.
 */
package golo.iov.mechanic.mdiag.mvp.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Log;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.BindView;

import com.github.mzule.activityrouter.annotation.Router;
import com.jess.arms.utils.Preconditions;
import com.jess.arms.utils.UiUtils;

import common.AppComponent;
import common.BaseToolBarActivity;

import golo.iov.mechanic.mdiag.R;
import golo.iov.mechanic.mdiag.di.component.DaggerSoftPackageSelectComponent;
import golo.iov.mechanic.mdiag.di.module.SoftPackageSelectModule;
import golo.iov.mechanic.mdiag.mvp.contract.SoftPackageSelectContract;
import golo.iov.mechanic.mdiag.mvp.model.entity.DiagSoftBaseInfoDTO;
import golo.iov.mechanic.mdiag.mvp.presenter.SoftPackageSelectPresenter;
import golo.iov.mechanic.mdiag.mvp.ui.adapter.SelectSoftAndToolAdapter;
import golo.iov.mechanic.mdiag.webserver.entity.SoftPackageBaseDTO;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Also acts as the adapter's checked-count listener, so selection changes come back here.
 */
@Router("SoftPackageSelect")
public class SoftPackageSelectActivity extends BaseToolBarActivity<SoftPackageSelectPresenter>
    implements SoftPackageSelectContract.View, SelectSoftAndToolAdapter.OnCheckedCountListener {
    /**
     * Bound as optional views, so each field is null if the layout lacks that id.
     */
    @Nullable
    @BindView(R.id.select_soft_Listview)
    ListView mListView;

    @Nullable
    @BindView(R.id.txt_info)
    TextView mTxt_info;

    @Nullable
    @BindView(R.id.txt_count)
    TextView mTxt_count;

    /**
     * Set in initView from the "softPackageDto" extra. Later methods call getAmount on it without
     * a null check.
     */
    private SoftPackageBaseDTO mSoftPackageDto;
    private SelectSoftAndToolAdapter mAdapter;
    /**
     * Holds the loaded items after showData, then the adapter's selected items after the first
     * onSelectionCount.
     */
    private List<DiagSoftBaseInfoDTO> mDataList = new ArrayList<>();
    private int softPackageId;

    @Override protected void setupActivityComponent(@NonNull AppComponent appComponent) {
        DaggerSoftPackageSelectComponent.builder()
            .appComponent(appComponent)
            .softPackageSelectModule(new SoftPackageSelectModule(this))
            .build()
            .inject(this);
    }

    @Override protected void initView() {
        // The DTO is read before initUI, so initData can use it.
        Bundle bundle = getIntent().getExtras();
        mSoftPackageDto = (SoftPackageBaseDTO) bundle.getSerializable("softPackageDto");
        initUI(R.layout.activity_select_softpackage, R.string.choice_soft_package, R.mipmap.check);
    }

    @Override protected void initData() {
        if (mSoftPackageDto != null) {
            Log.e("devuser", "mSoftPackageDto==" + mSoftPackageDto.toString());
            if (!TextUtils.isEmpty(mSoftPackageDto.getSoftPackageDesc())) {
                mTxt_info.setText(mSoftPackageDto.getSoftPackageDesc());
            }
            // With an amount of 5 the counter starts as the carsoft string followed by "(0/5)".
            mTxt_count.setText(
                getResources().getString(R.string.carsoft) +
                "(" +
                0 +
                "/" +
                mSoftPackageDto.getAmount() +
                ")");
            softPackageId = mSoftPackageDto.getSoftPackageId();
            if (!TextUtils.isEmpty(String.valueOf(softPackageId))) {
                // The integer id is sent to the presenter as a string, for example 12 becomes
                // "12".
                mPresenter.getSoftPackageDetailInfo(softPackageId + "");
            }
        }
    }

    @Override public void showLoading() {

    }

    @Override public void hideLoading() {

    }

    @Override public void showMessage(@NonNull String message) {
        Preconditions.checkNotNull(message);
        UiUtils.SnackbarText(message);
    }

    /**
     * With an amount of 3 and two items selected, the sizes differ and a toast shows the required
     * count 3. Only an exact match continues to the purchase screen.
     */
    @Override protected void onRightClick() {
        super.onRightClick();
        if (mDataList != null) {
            if (mDataList.size() != mSoftPackageDto.getAmount()) {
                showMessage(
                    String.format(getString(R.string.SelectPackageToastMsg), mSoftPackageDto.getAmount()));
            } else {
                Intent intent =
                    new Intent(mApplication.getApplicationContext(), BuySoftPackageConfirmActivity.class);
                Bundle bundle = new Bundle();
                // The confirmation screen receives the total price, the package id as a string,
                // and the selected list as a Serializable extra.
                bundle.putDouble("totalPrice", mSoftPackageDto.getTotalPrice());
                bundle.putString("softPackageId", String.valueOf(mSoftPackageDto.getSoftPackageId()));
                bundle.putSerializable("softPackageDtoList", (Serializable) mDataList);
                intent.putExtras(bundle);
                startActivity(intent);
            }
        }
    }



    @Override public void launchActivity(@NonNull Intent intent) {
        Preconditions.checkNotNull(intent);
        UiUtils.startActivity(intent);
    }

    @Override public void killMyself() {
        finish();
    }

    @Override public void setAdapter(BaseAdapter adapter) {
        // The cast requires a SelectSoftAndToolAdapter; any other BaseAdapter throws
        // ClassCastException.
        this.mAdapter = (SelectSoftAndToolAdapter) adapter;
        if (mAdapter != null) {
            // The selection cap is set before the adapter is attached to the list.
            mAdapter.setMaxAmout(mSoftPackageDto.getAmount());
            mListView.setAdapter(mAdapter);
            mAdapter.setOnCheckedCountListener(this);
        }
    }

    @Override public void showData(List<DiagSoftBaseInfoDTO> mDatas) {
        // Null or empty data only shows the no-data message, and the current list is left as it
        // was.
        if (mDatas == null || mDatas.isEmpty()) {
            showMessage(getResources().getString(R.string.load_no_data_text));
            return;
        }
        mDataList.clear();
        mDataList.addAll(mDatas);
        // The refresh is posted to the UI thread, so the presenter may call showData from a
        // background thread.
        runOnUiThread(new Runnable() {
            @Override public void run() {
                mAdapter.setRefreshData(mDataList);
            }
        });
    }

    @Override public void onSelectionCount(int count, int position,
                                           List<DiagSoftBaseInfoDTO> mSelectContactList) {
        // The counter is rebuilt from the new count: 2 of 5 shows "(2/5)".
        mTxt_count.setText(
            getResources().getString(R.string.carsoft)
                + "("
                + count
                + "/"
                + mSoftPackageDto.getAmount()
                + ")");
        // mDataList now refers to the adapter's selection list rather than a copy, so onRightClick
        // checks that list's size.
        mDataList = mSelectContactList;
    }
}
