/*
 * Confirmation screen for a soft-package purchase. It shows the total price and the chosen items,
 * then turns a throttled tap on the buy button into an order. initView reads the price, the
 * package id and the item list from the starting Intent's extras, and initData uses them,
 * finishing the screen when the list is missing or empty. A tap sends a user who is not logged in
 * to the Login route; otherwise the presenter creates a wallet order. showUserOrder then takes the
 * result and starts web PayPal payment for its order number.
 */
package golo.iov.mechanic.mdiag.mvp.ui.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.BindView;

import com.github.mzule.activityrouter.router.Routers;
import com.jakewharton.rxbinding.view.RxView;
import com.jess.arms.utils.LogUtils;
import com.jess.arms.utils.Preconditions;
import com.jess.arms.utils.UiUtils;
import com.weavey.loading.lib.LoadingLayout;

import common.AppComponent;
import common.BaseToolBarActivity;
import common.UserInfoManager;
import common.utils.LanguageUtils;
import common.utils.Utils;

import golo.iov.mechanic.mdiag.R;
import golo.iov.mechanic.mdiag.di.component.DaggerBuySoftPackageConfirmComponent;
import golo.iov.mechanic.mdiag.di.module.BuySoftPackageConfirmModule;
import golo.iov.mechanic.mdiag.mvp.contract.BuySoftPackageConfirmContract;
import golo.iov.mechanic.mdiag.mvp.model.entity.DiagSoftBaseInfoDTO;
import golo.iov.mechanic.mdiag.mvp.model.entity.UserOrder;
import golo.iov.mechanic.mdiag.mvp.presenter.BuySoftPackageConfirmPresenter;
import golo.iov.mechanic.mdiag.mvp.ui.adapter.BuySoftPackageConfirmAdapter;

import java.util.List;
import java.util.concurrent.TimeUnit;

import rx.Observer;

public class BuySoftPackageConfirmActivity extends  BaseToolBarActivity<BuySoftPackageConfirmPresenter>
        implements BuySoftPackageConfirmContract.View {

    @Nullable
    @BindView(R.id.buy_soft_listview)
    ListView mListView;
    @Nullable
    @BindView(R.id.txt_price_confirm)
    TextView mTxt_price;
    @Nullable
    @BindView(R.id.txt_buy_confirm)
    TextView mTxt_buy_confirm;
    private LoadingLayout loading_layout;

    private BuySoftPackageConfirmAdapter mAdapter;

    /**
     * Filled from the Intent extras in initView; initData and the buy handler read these three
     * fields.
     */
    private double totalPrice;
    private String softPackageId;
    private List<DiagSoftBaseInfoDTO> softPackageDtoList;

    @Override
    protected void setupActivityComponent(@NonNull AppComponent appComponent) {

        DaggerBuySoftPackageConfirmComponent //如找不到该类,请编译一下项目
                .builder()
                .appComponent(appComponent)
                .buySoftPackageConfirmModule(new BuySoftPackageConfirmModule(this))
                .build()
                .inject(this);
    }

    @Override
    protected void initView() {
        Intent intent = getIntent();

        // getExtras returns null when the Intent has no extras, so this screen has to be started
        // with a Bundle holding totalPrice, softPackageId and softPackageDtoList.
        Bundle bundle = intent.getExtras();
        // Bundle.getDouble returns 0.0 when the key is absent, so a missing price shows as zero
        // rather than failing.
        totalPrice = bundle.getDouble("totalPrice");

        softPackageId  = bundle.getString("softPackageId");
        softPackageDtoList =(List<DiagSoftBaseInfoDTO>) bundle.getSerializable("softPackageDtoList");

        initUI(R.layout.activity_buy_softpackage_confirm,R.string.buy_soft_package_confirm);
    }

    @Override
    protected void initData() {



        // The double is appended without formatting, so totalPrice 12.5 shows the label followed
        // by ": $12.5", and 10 shows as 10.0.
        mTxt_price.setText(getResources().getString(R.string.diag_order_total_str) +": $" +totalPrice);

        // With no items there is nothing to confirm, so the screen closes.
        if(null !=softPackageDtoList && !softPackageDtoList.isEmpty() ){
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    mAdapter.setRefreshData(softPackageDtoList);
                }
            });
        }else{
            killMyself();
        }
        //生成订单
        RxView.clicks(mTxt_buy_confirm)
                .throttleFirst(1, TimeUnit.SECONDS)
                .subscribe(new Observer<Object>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        // Errors in the click stream are only logged. After onError the
                        // subscription has ended, so later taps are no longer handled.
                        LogUtils.debugInfo(e.getMessage());
                    }

                    // throttleFirst(1, SECONDS) lets only the first tap in each one-second window
                    // through, so a double tap creates one order.
                    @Override
                    public void onNext(Object o) {
                        if (!UserInfoManager.getInstance().isLogin()) {
                            // Login opens with request code 100, and no order is created on this
                            // path.
                            Routers.openForResult(BuySoftPackageConfirmActivity.this, Uri.parse("M-Diag://Login"), 100);
                        } else {

                             // Two arguments are fixed as "0" and one as an empty string. The rest
                             // are the package id, the current language id, the app version name
                             // and the item list.
                             mPresenter.createDiagSoftOrderWithWallet(String.valueOf(0),"",
                                    softPackageId,String.valueOf(LanguageUtils.getLanId()),String.valueOf(0),
                                    Utils.getAppVersionName(BuySoftPackageConfirmActivity.this.getBaseContext()),
                                    softPackageDtoList);

                        }
                    }
                });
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
    public void setAdapter(BaseAdapter adapter) {


         // The cast requires a BuySoftPackageConfirmAdapter; a null adapter is stored but not
         // attached to the list.
         mAdapter = (BuySoftPackageConfirmAdapter)adapter;
        if(null != mAdapter) {
            mListView.setAdapter((mAdapter));
        }

    }

    @Override
    public void setLoadingLayout(int state) {

    }

    @Override
    public void showUserOrder(UserOrder userOrder) {

        // A null order or an empty order number counts as a failure and only shows a message; a
        // valid order number goes straight to web PayPal payment.
        if(null ==userOrder || TextUtils.isEmpty(userOrder.getOrderSN())){

            showMessage(getResources().getString(R.string.create_order_failed));
        }else{
            mPresenter.payByPayPalByWeb(userOrder.getOrderSN());

        }
    }




}
