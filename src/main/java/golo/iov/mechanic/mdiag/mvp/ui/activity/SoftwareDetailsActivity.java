/*
 * Shows the details of one diagnostic software package and lets the user buy it or download it.
 * initData reads softId, isTool and, for tools, iconUrl from the launching Intent, then wires
 * throttled click streams to the buttons and rows. onResume asks the presenter for the package by
 * softId, and the presenter answers through refreshView, which stores the DTO and fills the views.
 * The buy, download and PDF handlers all pass that stored DTO back to the presenter, so they act
 * on whatever refreshView last received. showDialog and hideLoading manage a loading dialog, and
 * dismissing it calls the presenter's cancle method.
 */
package golo.iov.mechanic.mdiag.mvp.ui.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;

import com.github.mzule.activityrouter.annotation.Router;
import com.hss01248.dialog.StyledDialog;
import com.jakewharton.rxbinding.view.RxView;
import com.jakewharton.rxbinding.widget.RxTextView;
import com.jess.arms.utils.LogUtils;
import com.jess.arms.utils.Preconditions;
import com.jess.arms.utils.UiUtils;
import com.jess.arms.widget.imageloader.ImageLoader;
import com.jess.arms.widget.imageloader.glide.GlideImageConfig;
import com.zhy.autolayout.AutoLinearLayout;
import com.zhy.autolayout.AutoRelativeLayout;

import common.AppComponent;
import common.BaseToolBarActivity;
import common.utils.LanguageUtils;
import common.widget.AutofitTextView;

import golo.iov.mechanic.mdiag.R;
import golo.iov.mechanic.mdiag.di.component.DaggerSoftwareDetailsComponent;
import golo.iov.mechanic.mdiag.di.module.SoftwareDetailsModule;
import golo.iov.mechanic.mdiag.mvp.contract.SoftwareDetailsContract;
import golo.iov.mechanic.mdiag.mvp.model.entity.DiagSoftBaseInfoDTO;
import golo.iov.mechanic.mdiag.mvp.presenter.SoftwareDetailsPresenter;

import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.Observer;

/**
 * Registered with the activity router under the name "SoftwareDetails". It implements the
 * contract's View interface so the presenter can drive it.
 */
@Router("SoftwareDetails")
public class SoftwareDetailsActivity extends BaseToolBarActivity<SoftwareDetailsPresenter> implements SoftwareDetailsContract.View {

    @NonNull
    @BindView(R.id.img_software_icon)
    ImageView img_software_icon;

    @NonNull
    @BindView(R.id.txt_software_name)
    TextView txt_software_name;

    @NonNull
    @BindView(R.id.soft_name)
    AutofitTextView soft_name;

    @NonNull
    @BindView(R.id.txt_software_language)
    TextView txt_software_language;

    @NonNull
    @BindView(R.id.txt_software_version)
    TextView txt_software_version;

    @NonNull
    @BindView(R.id.txt_software_price)
    TextView txt_software_price;

    @NonNull
    @BindView(R.id.linear_update_notes)
    AutoRelativeLayout linear_update_notes;

    @NonNull
    @BindView(R.id.linear_software_introduce)
    AutoRelativeLayout linear_software_introduce;

    @NonNull
    @BindView(R.id.linear_software_version_info)
    AutoRelativeLayout linear_software_version_info;

    @NonNull
    @BindView(R.id.btn_buy)
    Button btn_buy;

    @NonNull
    @BindView(R.id.ll_check_type)
    AutoLinearLayout ll_check_type;

    @NonNull
    @BindView(R.id.rl_year)
    AutoRelativeLayout rl_year;

    @NonNull
    @BindView(R.id.rl_month)
    AutoRelativeLayout rl_month;

    @NonNull
    @BindView(R.id.rl_week)
    AutoRelativeLayout rl_week;

    @NonNull
    @BindView(R.id.check_year)
    CheckBox check_year;

    @NonNull
    @BindView(R.id.check_month)
    CheckBox check_month;

    @NonNull
    @BindView(R.id.check_week)
    CheckBox check_week;

    @NonNull
    @BindView(R.id.btn_download)
    Button btn_download;

    /**
     * The package shown on screen. Only refreshView sets it, so it stays null until the
     * presenter's first answer, yet the buy, download and PDF handlers pass it on as it is.
     */
    private DiagSoftBaseInfoDTO diagSoftBaseInfoDTO;

    /**
     * Read from the Intent extra "softId". When the extra is absent it is null, onResume sends no
     * request, and the views stay unfilled.
     */
    private String softId;

    /**
     * Kept as the raw string extra. Only the exact value "1" selects tool mode, so null or any
     * other value counts as a regular package.
     */
    private String isTool;

    /**
     * Starts as "" and changes only in tool mode, where it takes the Intent's iconUrl extra. That
     * extra may itself be null if it is missing.
     */
    private String iconUrl = "";

    @Override
    protected void setupActivityComponent(@NonNull AppComponent appComponent) {
        // Builds the component from the app-wide component and a module that holds this view, then
        // injects the presenter into this activity.
        DaggerSoftwareDetailsComponent
                .builder()
                .appComponent(appComponent)
                .softwareDetailsModule(new SoftwareDetailsModule(this))
                .build()
                .inject(this);
    }

    @Override
    protected void initView() {
        initUI(R.layout.activity_software_details,R.string.software_details);
    }

    @Override
    protected void initData() {

        // The extras are read again on every call, including the call from onNewIntent, so a new
        // Intent replaces softId and isTool.
        softId = getIntent().getStringExtra("softId");
        isTool = getIntent().getStringExtra("isTool");
        // iconUrl is updated only in tool mode. In regular mode it keeps its previous value, which
        // is "" on first creation.
        if ("1".equals(isTool)) {
            iconUrl = getIntent().getStringExtra("iconUrl");
        }
        // throttleFirst passes the first click and drops any further clicks for one second, so a
        // quick double tap creates one order rather than two. Every clickable view below uses the
        // same throttle.
        RxView.clicks(btn_buy).throttleFirst(1, TimeUnit.SECONDS)
                .subscribe(new Observer<Object>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        // Errors are only logged. Under Rx rules onError ends the stream, so this
                        // view would deliver no further clicks after an error.
                        LogUtils.debugInfo(e.getMessage());
                    }

                    @Override
                    public void onNext(Object o) {
                        // The order is built from the stored DTO together with the raw isTool
                        // string.
                        mPresenter.createOrder(diagSoftBaseInfoDTO, isTool);
                    }
                });

        RxView.clicks(btn_download).throttleFirst(1, TimeUnit.SECONDS)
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
                        mPresenter.intoDownload(diagSoftBaseInfoDTO, SoftwareDetailsActivity.this);
                        // The activity finishes right after handing off to the download flow, so
                        // it is no longer on the back stack afterwards.
                        killMyself();
                    }
                });

        RxView.clicks(linear_update_notes).throttleFirst(1, TimeUnit.SECONDS)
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
                        // Each of the three info rows opens a different PDF of the same package,
                        // chosen by file name: update notes, introduction and attention.
                        mPresenter.openPDF("UPDATE.PDF", diagSoftBaseInfoDTO);
                    }
                });

        RxView.clicks(linear_software_introduce).throttleFirst(1, TimeUnit.SECONDS)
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
                        mPresenter.openPDF("INTRODUCTION.PDF", diagSoftBaseInfoDTO);
                    }
                });

        RxView.clicks(linear_software_version_info).throttleFirst(1, TimeUnit.SECONDS)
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
                        mPresenter.openPDF("ATTENTION.PDF", diagSoftBaseInfoDTO);
                    }
                });

        RxView.clicks(rl_year).throttleFirst(1, TimeUnit.SECONDS)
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

                        // Year, month and week act as one single-choice group. Tapping a row
                        // paints it with the orange shape and checks its box, and resets the other
                        // two rows to grey and unchecked.
                        rl_year.setBackgroundResource(R.drawable.orange_shape);
                        rl_month.setBackgroundResource(R.drawable.grey_shape);
                        rl_week.setBackgroundResource(R.drawable.grey_shape);
                        check_year.setChecked(true);
                        check_month.setChecked(false);
                        check_week.setChecked(false);
                    }
                });

        RxView.clicks(rl_month).throttleFirst(1, TimeUnit.SECONDS)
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

                        // Same pattern as the year row, with month selected.
                        rl_year.setBackgroundResource(R.drawable.grey_shape);
                        rl_month.setBackgroundResource(R.drawable.orange_shape);
                        rl_week.setBackgroundResource(R.drawable.grey_shape);
                        check_year.setChecked(false);
                        check_month.setChecked(true);
                        check_week.setChecked(false);
                    }
                });

        RxView.clicks(rl_week).throttleFirst(1, TimeUnit.SECONDS)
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

                        // Same pattern again, with week selected.
                        rl_year.setBackgroundResource(R.drawable.grey_shape);
                        rl_month.setBackgroundResource(R.drawable.grey_shape);
                        rl_week.setBackgroundResource(R.drawable.orange_shape);
                        check_year.setChecked(false);
                        check_month.setChecked(false);
                        check_week.setChecked(true);
                    }
                });
    }

    @Override
    protected void onResume() {
        super.onResume();

        // The request repeats on every resume, so coming back from another screen fetches the
        // package again and re-runs refreshView, which updates the buy and download buttons.
        if (softId != null) {
            mPresenter.getSoftinfoBySoftId(softId);
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent must come before initData, because initData reads getIntent(). Without it the
        // old extras would be used again.
        setIntent(intent);
        initData();
    }

    @Override
    public void showLoading() {

    }

    @Override
    public void hideLoading() {
        // Closes the StyledDialog loading dialog that showDialog opened.
        StyledDialog.dismissLoading();
    }

    @Override
    public void showMessage(@NonNull String message) {
        // Fails fast on a null message, then shows the message as a snackbar.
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
    public void refreshView(DiagSoftBaseInfoDTO diagSoftBaseInfoDTO, ImageLoader imageLoader) {

        // Stored first so the click handlers work on the newly received package.
        this.diagSoftBaseInfoDTO = diagSoftBaseInfoDTO;

        // Lets the autofit view shrink its text to fit within the max lines set below.
        soft_name.setSizeToFit(true);

        // In tool mode the name overlay is hidden, the icon is loaded with Glide from the Intent's
        // URL, and that URL is also written into the DTO so later presenter calls carry it. In
        // regular mode a fixed background image is shown, with the name drawn on top by soft_name.
        if ("1".equals(isTool)) {
            soft_name.setVisibility(View.GONE);
            imageLoader.loadImage(SoftwareDetailsActivity.this,
                    GlideImageConfig
                            .builder()
                            .url(iconUrl)
                            .imagerView(img_software_icon)
                            .build());
            diagSoftBaseInfoDTO.setIconUrl(iconUrl);
        } else {
            soft_name.setVisibility(View.VISIBLE);
            img_software_icon.setBackgroundResource(R.mipmap.software_bg);
        }

        txt_software_name.setText(diagSoftBaseInfoDTO.getSoftName());
        // The overlay name is split onto two lines at the first "(" or, if there is none, at the
        // first space. For example, "Engine (Petrol)" splits into "Engine " and "Petrol)" and is
        // shown as "Engine " above "(Petrol)", while "Body Control" is shown as "Body" above
        // "Control". The contains check ensures that split returns at least two parts, so str[1]
        // exists.
        if (diagSoftBaseInfoDTO.getSoftName().contains("(")) {
            soft_name.setMaxLines(2);
            StringBuffer buffer = new StringBuffer();
            String[] str = diagSoftBaseInfoDTO.getSoftName().split("\\(", -1);
            buffer.append(str[0]).append("\n").append("(").append(str[1]);
            Observable.just(buffer.toString()).subscribe(RxTextView.text(soft_name));
        } else if (diagSoftBaseInfoDTO.getSoftName().contains(" ")) {
            soft_name.setMaxLines(2);
            StringBuffer buffer = new StringBuffer();
            String[] str = diagSoftBaseInfoDTO.getSoftName().split(" ", -1);
            buffer.append(str[0]).append("\n").append(str[1]);
            Observable.just(buffer.toString()).subscribe(RxTextView.text(soft_name));
        } else {
            // A name with neither "(" nor a space stays on a single line.
            soft_name.setMaxLines(1);
            soft_name.setText(diagSoftBaseInfoDTO.getSoftName());
        }
        // The language shown is the app's current language, not a value from the DTO.
        txt_software_language.setText(LanguageUtils.getLanguageName(this, LanguageUtils.getLanId()));
        txt_software_version.setText(diagSoftBaseInfoDTO.getVersionNo());
        // The price is turned into a string by concatenation and then inserted into the soft_price
        // format string.
        txt_software_price.setText(String.format(getString(R.string.soft_price), "" + diagSoftBaseInfoDTO.getPrice()));

        // A purchased value of 1, 2 or 3 shows the download button. Any other value, such as 0,
        // shows the buy button instead. Exactly one of the two buttons is visible.
        if ((diagSoftBaseInfoDTO.getPurchased() != 1) && (diagSoftBaseInfoDTO.getPurchased() != 2) && (diagSoftBaseInfoDTO.getPurchased() != 3)) {
            btn_buy.setVisibility(View.VISIBLE);
            btn_download.setVisibility(View.GONE);
        } else {
            btn_buy.setVisibility(View.GONE);
            btn_download.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void showDialog(String msg) {
        // Opens a loading dialog with the given message. When the dialog is dismissed for any
        // reason, the loading is closed and, if a presenter exists, its cancle method is called.
        StyledDialog.buildLoading(this, msg)
                .setCancelable(true, false)//按返回键是否可以取消
                .show().setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {

                StyledDialog.dismissLoading();
                if (mPresenter != null) {
                    mPresenter.cancle();
                }

            }
        });
    }
}
