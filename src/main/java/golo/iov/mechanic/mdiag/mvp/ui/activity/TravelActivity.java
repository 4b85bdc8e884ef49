/*
 * Trip screen with two vertical lists, one for trips and one for the data stream, and four summary
 * text views filled from a single '#'-joined string. initData asks the presenter for the trip list
 * and calls turnBle with this activity. onActivityResult passes only the request and result codes
 * to the presenter's onResult. The presenter drives a loading dialog through showLoading and
 * hideLoading, and a connection-error dialog whose confirm button calls findDivecs.
 */
package golo.iov.mechanic.mdiag.mvp.ui.activity;

import android.content.Intent;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import butterknife.BindView;

import com.github.mzule.activityrouter.annotation.Router;
import com.hss01248.dialog.StyledDialog;
import com.hss01248.dialog.interfaces.MyDialogListener;
import com.jess.arms.base.DefaultAdapter;
import com.jess.arms.utils.Preconditions;
import com.jess.arms.utils.UiUtils;

import common.AppComponent;
import common.BaseToolBarActivity;

import golo.iov.mechanic.mdiag.R;
import golo.iov.mechanic.mdiag.di.component.DaggerTravelComponent;
import golo.iov.mechanic.mdiag.di.module.TravelModule;
import golo.iov.mechanic.mdiag.mvp.contract.TravelContract;
import golo.iov.mechanic.mdiag.mvp.presenter.TravelPresenter;

@Router("Travel")
public class TravelActivity extends BaseToolBarActivity<TravelPresenter> implements TravelContract.View {
    @BindView(R.id.recycle)
    RecyclerView recyclerView;
    @BindView(R.id.data_stream)
    RecyclerView data_stream;
    @BindView(R.id.tv_duration)
    TextView tv_duration;
    @BindView(R.id.tv_speeding)
    TextView tv_speeding;
    @BindView(R.id.tv_acc)
    TextView tv_acc;
    @BindView(R.id.tv_braking)
    TextView tv_braking;

    @Override
    protected void setupActivityComponent(AppComponent appComponent) {
        DaggerTravelComponent //如找不到该类,请编译一下项目
                .builder()
                .appComponent(appComponent)
                .travelModule(new TravelModule(this))
                .build()
                .inject(this);
    }

    @Override
    protected void initView() {
        initUI(R.layout.activity_travel, R.string.travel);
    }

    @Override
    protected void initData() {
        // The list is requested before turnBle, whose outcome may come back later through
        // onActivityResult.
        mPresenter.getTraveList();
        mPresenter.turnBle(this);

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The result Intent is not forwarded; the presenter sees only the two codes.
        mPresenter.onResult(requestCode, resultCode);
    }

    @Override
    public void showLoading() {
        // hideLoading dismisses this loading dialog through StyledDialog.dismissLoading.
        StyledDialog.buildLoading(this, getString(R.string.find_device)).show();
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
    public void showdialog() {
        // Cancel only closes the dialog; confirm has the presenter search again through
        // findDivecs.
        StyledDialog.buildIosAlert(this, getString(R.string.MDiag_connectErr), getString(R.string.MDiag_connBLEAagin), new MyDialogListener() {
            @Override
            public void onFirst() {

            }

            @Override
            public void onSecond() {
                mPresenter.findDivecs();
            }
        }).setBtnText(getString(R.string.cancel), getString(R.string.confirm)).setBtnColor(R.color.text_black, R.color.orange_text_color, R.color.text_black).show();
    }

    @Override
    public void setAdapter(DefaultAdapter adapter) {
        // Each call sets a new LinearLayoutManager before attaching the adapter; setDataStream
        // does the same for data_stream.
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(adapter);
    }

    @Override
    public void setDataStream(DefaultAdapter adapter) {
        data_stream.setLayoutManager(new LinearLayoutManager(this));
        data_stream.setAdapter(adapter);
    }

    // s holds duration#speeding#acceleration#braking
    @Override
    public void lastTravel(String s) {
        // Needs at least four pieces: "10#2#1#0" fills all four views, but "10#2#1#" splits into
        // three because trailing empty strings are dropped, and split[3] then throws
        // ArrayIndexOutOfBoundsException.
        String[] split = s.split("#");
        tv_duration.setText(split[0]);
        tv_speeding.setText(split[1]);
        tv_acc.setText(split[2]);
        tv_braking.setText(split[3]);
    }


}
