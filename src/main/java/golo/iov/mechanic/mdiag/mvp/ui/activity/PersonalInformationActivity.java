/*
 * Shows the logged-in user's face image, email and country from UserInfoManager, and lets the user
 * open the HeadPortrait screen or choose a new region. Choosing a region opens the Region route
 * for a result; onActivityResult stores the chosen name and code and passes them to the presenter,
 * which answers through setAreaSucceed or setAreaFailed. setAreaSucceed reads country_name from
 * that earlier result, so it must come after it. A PORTRAIT_CHANGE event reloads the face image,
 * and mImageLoader from setImageLoader has to be set before initData reaches setData.
 */
package golo.iov.mechanic.mdiag.mvp.ui.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Message;
import android.support.annotation.NonNull;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;

import com.github.mzule.activityrouter.annotation.Router;
import com.github.mzule.activityrouter.router.Routers;
import com.jakewharton.rxbinding.view.RxView;
import com.jess.arms.utils.Preconditions;
import com.jess.arms.utils.UiUtils;
import com.jess.arms.widget.imageloader.ImageLoader;
import com.jess.arms.widget.imageloader.glide.GlideImageConfig;
import com.zhy.autolayout.AutoRelativeLayout;

import common.AppComponent;
import common.BaseToolBarActivity;
import common.UserInfoManager;
import common.utils.UserFaceUtils;

import golo.iov.mechanic.mdiag.R;
import golo.iov.mechanic.mdiag.di.component.DaggerPersonalInformationComponent;
import golo.iov.mechanic.mdiag.di.module.PersonalInformationModule;
import golo.iov.mechanic.mdiag.mvp.contract.PersonalInformationContract;
import golo.iov.mechanic.mdiag.mvp.model.entity.LoginInfo;
import golo.iov.mechanic.mdiag.mvp.presenter.PersonalInformationPresenter;

import java.util.concurrent.TimeUnit;

import rx.Subscriber;

/**
 * Registers this screen with the router under the route name PersonalInformation.
 */
@Router("PersonalInformation")
public class PersonalInformationActivity extends BaseToolBarActivity<PersonalInformationPresenter> implements PersonalInformationContract.View {

    @NonNull
    @BindView(R.id.img_head_portrait)
    ImageView img_head_portrait;
    @NonNull
    @BindView(R.id.txt_email)
    TextView txt_email;
    @NonNull
    @BindView(R.id.txt_region)
    TextView txt_region;
    @NonNull
    @BindView(R.id.layout_region)
    AutoRelativeLayout layout_region;

    /**
     * Request code that matches the Region screen's reply in onActivityResult.
     */
    private static final int REQUEST_CODE_CHANGE_REGION = 19;
    /**
     * Supplied by setImageLoader rather than field injection; read by setData and
     * changeFaceSucceed.
     */
    private ImageLoader mImageLoader;
    private String country_name;
    private String country_code;
    /**
     * Cached login info; setAreaSucceed writes the new country into this object.
     */
    private LoginInfo loginInfo;

    @Override
    protected void setupActivityComponent(AppComponent appComponent) {
        DaggerPersonalInformationComponent.builder()
                .appComponent(appComponent)
                .personalInformationModule(new PersonalInformationModule(this)).build().inject(this);
    }

    @Override
    public void setImageLoader(ImageLoader imageLoader) {
        mImageLoader = imageLoader;
    }

    @Override
    protected void initView() {
        initUI(R.layout.activity_personal_information, R.string.personal_information);
    }

    @Override
    protected void initData() {
        headFuc();
        changeRegionFuc();
        setData();
    }

    private void setData() {
        loginInfo = UserInfoManager.getInstance().getLoginData().getLoginInfo();
        // The stored face URL is turned into a thumbnail URL by UserFaceUtils before loading, and
        // loading uses the application context rather than the activity.
        mImageLoader.loadImage(mApplication, GlideImageConfig.builder().url(UserFaceUtils.getFaceThumbnailUrlByFaceUrl(loginInfo.getFaceUrl()))
                .imagerView(img_head_portrait).build());
        txt_email.setText(loginInfo.getEmail());
        txt_region.setText(loginInfo.getCountry());
    }

    private void headFuc() {
        // throttleFirst lets one click through per second, so fast taps open the HeadPortrait
        // screen once.
        RxView.clicks(img_head_portrait)
                .throttleFirst(1, TimeUnit.SECONDS)//1秒释放
                .subscribe(new Subscriber<Void>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onNext(Void aVoid) {
                        Routers.open(PersonalInformationActivity.this, "M-Diag://HeadPortrait");
                    }
                });
    }

    private void changeRegionFuc() {
        RxView.clicks(layout_region)
                .throttleFirst(1, TimeUnit.SECONDS)//1秒释放
                .subscribe(new Subscriber<Void>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onNext(Void aVoid) {
                        launchActivityForResult("M-Diag://Region", REQUEST_CODE_CHANGE_REGION);
                    }
                });
    }

    /**
     * Routers.openForResult opens the route and delivers its reply to onActivityResult under the
     * given request code.
     */
    private void launchActivityForResult(String uri, int requestCode) {
        Routers.openForResult(this, Uri.parse(uri), requestCode);
    }

    /**
     * Left empty, so a failed area update changes neither the region text nor loginInfo.
     */
    @Override
    public void setAreaFailed(int code, String msg) {

    }

    @Override
    public void setAreaSucceed() {
        // Both the label and the cached login info take the name saved in onActivityResult, not a
        // value returned by the presenter.
        txt_region.setText(country_name);
        loginInfo.setCountry(country_name);
    }

    /**
     * The event bus calls this for messages posted with the PORTRAIT_CHANGE tag; the message
     * itself is unused and the new face URL is read again from UserInfoManager.
     */
    @org.simple.eventbus.Subscriber(tag = "PORTRAIT_CHANGE")
    private void changeFaceSucceed(Message message) {
        loginInfo = UserInfoManager.getInstance().getLoginData().getLoginInfo();
        mImageLoader.loadImage(mApplication, GlideImageConfig.builder().url(UserFaceUtils.getFaceThumbnailUrlByFaceUrl(loginInfo.getFaceUrl()))
                .imagerView(img_head_portrait).build());
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any result other than OK, such as a closed region picker, leaves the region unchanged.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case REQUEST_CODE_CHANGE_REGION:
                    country_name = data.getStringExtra("country_name");
                    country_code = data.getStringExtra("country_code");
                    mPresenter.setArea(country_code, country_name);
                    break;
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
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
}
