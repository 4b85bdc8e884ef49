/*
 * Shows the user's coin balance and the transactions for one day, with a help menu of wallet
 * pages. After injection supplies the presenter, initData requests the balance, initialises the
 * presenter and loads today's transactions. The presenter calls back through showAccountCoins,
 * init, setAdapter and setLoadingLayout. Choosing a day in the calendar dialog reloads the list
 * for that day. Every query spans one day, [start, start + 86400) in epoch seconds, and the bounds
 * are passed as decimal strings.
 */
package golo.iov.mechanic.mdiag.mvp.ui.activity;

import android.content.Intent;
import android.net.Uri;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;

import com.github.mzule.activityrouter.annotation.Router;
import com.github.mzule.activityrouter.router.Routers;
import com.hss01248.dialog.StyledDialog;
import com.jess.arms.base.DefaultAdapter;
import com.jess.arms.utils.DataHelper;
import com.jess.arms.utils.Preconditions;
import com.jess.arms.utils.UiUtils;
import com.weavey.loading.lib.LoadingLayout;

import common.AppComponent;
import common.BaseToolBarActivity;
import common.utils.DateUtil;
import common.widget.AccountHelpDialog;
import common.widget.CalenderDialog;

import golo.iov.mechanic.mdiag.R;
import golo.iov.mechanic.mdiag.di.component.DaggerAccountComponent;
import golo.iov.mechanic.mdiag.di.module.AccountModule;
import golo.iov.mechanic.mdiag.mvp.contract.AccountContract;
import golo.iov.mechanic.mdiag.mvp.presenter.AccountPresenter;

import java.util.Date;

@Router("Account")
public class AccountActivity extends BaseToolBarActivity<AccountPresenter> implements AccountContract.View,
        View.OnClickListener{
    @NonNull
    @BindView(R.id.account_total)
    TextView mTvAccount;
    @NonNull
    @BindView(R.id.require_date)
    TextView mTvDate;
    @NonNull
    @BindView(R.id.calender)
    ImageView mImgCalender;
    @BindView(R.id.recler)
    RecyclerView listView;

    private LoadingLayout loading_layout;

    /**
     * Builds the Dagger component with this activity as the view and injects the presenter, which
     * initData needs before it calls mPresenter.
     */
    @Override
    protected void setupActivityComponent(AppComponent appComponent) {
        DaggerAccountComponent
                .builder()
                .appComponent(appComponent)
                .accountModule(new AccountModule(this))
                .build()
                .inject(this);

    }

    @Override
    protected void initView() {
        initUI(R.layout.activity_account, R.string.account,R.drawable.titlebar_more_selector);
    }

    @Override
    protected void initData() {
        // The loading layout is looked up by hand rather than bound, so setLoadingLayout fails
        // until this line has run.
        loading_layout = (LoadingLayout) findViewById(R.id.loading_layout);
        loading_layout.setDefineBackgroundRes(R.mipmap.common_background);
        mImgCalender.setOnClickListener(this);
        mPresenter.getAccount();
        mPresenter.init();

        getDateTransaction();
        // The status code is passed straight to LoadingLayout.setStatus.
        setLoadingLayout(4);


    }

    /**
     * Formatting the current time as yyyy-MM-dd and parsing it back drops the time of day, giving
     * local midnight. Dividing by 1000 turns milliseconds into seconds. For example, a start of
     * 1000000 gives an end of 1086400.
     */
    private void getDateTransaction() {
        Date today = DateUtil.getDateFromString(DateUtil.getCurTimeByFormat("yyyy-MM-dd"), "yyyy-MM-dd");
        long start = today.getTime()/1000;
        long end = start + 3600 * 24;
        Log.d(TAG, "getDateTransaction() returned: " + start);
        mPresenter.getTransaction(""+start, ""+end);
    }

    @Override
    public void showLoading() {
        StyledDialog.buildLoading(this, getString(R.string.dialog_loading)).show();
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
        finish();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.calender:

                CalenderDialog dialog = new CalenderDialog(this);
                dialog.setOnDateClickListener(new CalenderDialog.OnDateClickListener() {
                    @Override
                    public void onDateClick(int year, int month, int dayOfMonth) {
                        // Adding 1 shows that the callback's month is zero-based, so month 0 is
                        // written as "1". Fields are not zero-padded, so day 5 stays "5".
                        String date = year +"-"+ (month+1) +"-"+ dayOfMonth;
                        mTvDate.setText(date);

                        // dateToStamp returns milliseconds, so dividing by 1000 gives the same
                        // seconds window that getDateTransaction builds.
                        long start = DateUtil.dateToStamp(date)/1000;
                        Log.d(TAG, "onDateClick() returned: " + start);
                        long end = start + 3600 * 24;

                        mPresenter.getTransaction(""+start, ""+end);
                    }
                });
                dialog.show();
                break;
        }

    }

    /**
     * Opens a help dialog with three wallet options, each driven by a URL kept in shared
     * preferences. The first opens its URL in an external viewer and falls back to a fixed default
     * when the stored value is empty. The other two open the in-app WebView route with type 3 or
     * type 4.
     */
    @Override
    protected void onRightClick() {
        AccountHelpDialog dialog = new AccountHelpDialog(this);
        dialog.setSelectListener(new AccountHelpDialog.OnSelectClickListener() {
            @Override
            public void onFirstClick() {
                String url = DataHelper.getStringSF(mApplication, "wallet_des");
                if (TextUtils.isEmpty(url)) url = "http://downloads.example:50000/download";
                Uri uri = Uri.parse(url);
                Intent it = new Intent(Intent.ACTION_VIEW, uri);
                startActivity(it);
            }

            @Override
            public void onTwoClick() {
                String url = DataHelper.getStringSF(getApplication(),"wallet_withdraw");

                // Uri.encode keeps the stored URL's own ?, & and = characters from being read as
                // part of the route's query string.
                Routers.open(mApplication, Uri.parse("M-Diag://WebView?loadUrl=" + Uri.encode(url) + "&type=3"));
                Log.d(TAG, "onFirstClick() returned: withdraw");
            }

            @Override
            public void onThreeClick() {
                String url = DataHelper.getStringSF(getApplication(),"wallet_rules");

                Routers.open(mApplication, Uri.parse("M-Diag://WebView?loadUrl=" + Uri.encode(url) + "&type=4"));
            }
        });
        dialog.show();
    }

    @Override
    public void showAccountCoins(String coins) {
        mTvAccount.setText(coins);
    }

    @Override
    public void setAdapter(DefaultAdapter adapter) {
        // A new LinearLayoutManager is installed on every call, so calling this again replaces the
        // list's layout as well as its adapter.
        listView.setLayoutManager(new LinearLayoutManager(this));
        listView.setAdapter(adapter);
        adapter.notifyDataSetChanged();
    }

    @Override
    public void init(String date) {
        mTvDate.setText(date);
    }

    @Override
    public void setLoadingLayout(int state) {
        loading_layout.setStatus(state);

    }
}
