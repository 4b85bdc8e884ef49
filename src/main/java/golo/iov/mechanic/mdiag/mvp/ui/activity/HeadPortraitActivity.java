/*
 * Shows the signed-in user's avatar at full size and lets the user replace it by taking a photo or
 * picking one from the gallery. The toolbar's right button opens a choice dialog; either choice
 * makes sure the target folder exists and hands TakePhoto a file URI and 800x800 crop options.
 * TakePhoto is tied into onCreate, onSaveInstanceState, onActivityResult and the permission
 * callbacks, and returns a compressed image path to takeSuccess, which passes it to the
 * presenter's setFace. On setFaceSucceed the screen shows a message, posts a PORTRAIT_CHANGE event
 * and reloads the image.
 */
package golo.iov.mechanic.mdiag.mvp.ui.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Message;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.util.Log;
import android.widget.ImageView;

import butterknife.BindView;

import com.github.mzule.activityrouter.annotation.Router;
import com.hss01248.dialog.StyledDialog;
import com.jess.arms.utils.Preconditions;
import com.jess.arms.utils.UiUtils;
import com.jess.arms.widget.imageloader.ImageLoader;
import com.jess.arms.widget.imageloader.glide.GlideImageConfig;
import com.jph.takephoto.app.TakePhoto;
import com.jph.takephoto.app.TakePhotoImpl;
import com.jph.takephoto.compress.CompressConfig;
import com.jph.takephoto.model.CropOptions;
import com.jph.takephoto.model.InvokeParam;
import com.jph.takephoto.model.TContextWrap;
import com.jph.takephoto.model.TResult;
import com.jph.takephoto.permission.InvokeListener;
import com.jph.takephoto.permission.PermissionManager;
import com.jph.takephoto.permission.TakePhotoInvocationHandler;

import common.AppComponent;
import common.BaseToolBarActivity;
import common.UserInfoManager;
import common.widget.SelectDialog;

import golo.iov.mechanic.mdiag.R;
import golo.iov.mechanic.mdiag.di.component.DaggerHeadPortraitComponent;
import golo.iov.mechanic.mdiag.di.module.HeadPortraitModule;
import golo.iov.mechanic.mdiag.mvp.contract.HeadPortraitContract;
import golo.iov.mechanic.mdiag.mvp.presenter.HeadPortraitPresenter;

import java.io.File;

import org.simple.eventbus.EventBus;

@Router(value = "HeadPortrait")
public class HeadPortraitActivity extends BaseToolBarActivity<HeadPortraitPresenter> implements HeadPortraitContract.View, TakePhoto.TakeResultListener, InvokeListener {
    /**
     * Built from the external storage root; every pick writes to the same selectImg.jpg,
     * overwriting the last one.
     */
    private static final String PHOTO_PATH      = Environment.getExternalStorageDirectory() + "/renvenix/selectImgFile/";
    private static final String PHOTO_PATH_BACK = PHOTO_PATH + "selectImg.jpg";

    @NonNull
    @BindView(R.id.img_big_head_portrait)
    ImageView       img_big_head_portrait;


    /**
     * Created lazily by getTakePhoto; go through that method rather than this field.
     */
    private TakePhoto    takePhoto;
    private CropOptions  cropOptions;
    private SelectDialog mSelectDialog;//弹出对话框
    /**
     * Holds the pending call when invoke gets WAIT, so onRequestPermissionsResult can resume it
     * once the user answers.
     */
    private InvokeParam  invokeParam;
    /**
     * Assigned only through setImageLoader; setImage dereferences it, so it must be set before
     * initData runs.
     */
    private ImageLoader mImageLoader;

    @Override
    protected void setupActivityComponent(AppComponent appComponent) {
        DaggerHeadPortraitComponent.builder()
                .appComponent(appComponent)
                .headPortraitModule(new HeadPortraitModule(this))
                .build()
                .inject(this);
    }

    @Override
    protected void initView() {
        initUI(R.layout.activity_head_portrait, R.string.head_portrait, R.drawable.titlebar_more_selector);

    }

    @Override
    protected void initData() {
        setImage();
    }

    private void setImage() {
        // The URL is read from login data on every call, so the reload after setFaceSucceed loads
        // whatever face URL that data then holds.
        mImageLoader.loadImage(mApplication,GlideImageConfig
                .builder()
                .url(UserInfoManager.getInstance().getLoginData().getLoginInfo().getFaceUrl())
                .imagerView(img_big_head_portrait)
                .build());
    }

    private void showSelectDialog() {
        // Built once and reused; the third option is hidden, and it and cancel do nothing.
        if(mSelectDialog == null){
            mSelectDialog = new SelectDialog(this);
            mSelectDialog.setCancleText(R.string.cancel);
            mSelectDialog.setSelectOneText(R.string.take_photos);
            mSelectDialog.setSelectTwoText(R.string.choose_from_album);
            mSelectDialog.setSelectThreeText(R.string.save_picture);
            mSelectDialog.setSelectThreeVisableOrGone(false);
            mSelectDialog.setOnSelectClickListener(new SelectDialog.OnSelectClickListener() {
                @Override
                public void onFirstClick() {
                    takeOrChoosePhotos(true);
                }

                @Override
                public void onTwoClick() {
                    takeOrChoosePhotos(false);
                }

                @Override
                public void onThreeClick() {

                }

                @Override
                public void cancleClick() {

                }
            });
        }
        mSelectDialog.show();
    }

    private void takeOrChoosePhotos(boolean isTake) {
        // Without mounted external storage the target file cannot be written, so only a message is
        // shown.
        if (!Environment.getExternalStorageState().equals(
                Environment.MEDIA_MOUNTED)) {
            showMessage(getString(R.string.no_sd_card));
        } else {
            File file = new File(PHOTO_PATH_BACK);
            if (!file.getParentFile().exists()){
                file.getParentFile().mkdirs();

            }
            if (isTake){
                // Both paths target the same file and crop options; they differ only in the image
                // source.
                takePhoto.onPickFromCaptureWithCrop(Uri.fromFile(file), getCropOptions());
            }else {
                takePhoto.onPickFromGalleryWithCrop(Uri.fromFile(file), getCropOptions());
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Creates TakePhoto on first use and lets it restore its own state before the base class
        // runs its onCreate.
        getTakePhoto().onCreate(savedInstanceState);
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Lets TakePhoto keep its pending state across a configuration change or process death.
        getTakePhoto().onSaveInstanceState(outState);
        super.onSaveInstanceState(outState);
    }



    @Override protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Forwards camera, gallery and crop results so TakePhoto can finish and call takeSuccess,
        // takeFail or takeCancel.
        getTakePhoto().onActivityResult(requestCode, resultCode, data);
        super.onActivityResult(requestCode, resultCode, data);
    }


    @Override
    public void setImageLoader(ImageLoader imageLoader) {
        this.mImageLoader = imageLoader;
    }

    @Override
    protected void onRightClick() {
        showSelectDialog();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Turns the grant results into a permission type, then resumes or drops the call saved in
        // invokeParam.
        PermissionManager.TPermissionType type = PermissionManager.onRequestPermissionsResult(requestCode, permissions, grantResults);
        PermissionManager.handlePermissionsResult(this, type, invokeParam, this);
    }

    public TakePhoto getTakePhoto(){
        if (takePhoto==null){
            // The invocation handler proxy routes TakePhoto calls through invoke for a permission
            // check. Compression caps output at 800 pixels and 200 * 1024 = 204800 bytes.
            takePhoto= (TakePhoto) TakePhotoInvocationHandler.of(this).bind(new TakePhotoImpl(this, this));
            // 设置压缩规则，最大200k
            CompressConfig compressConfig = new CompressConfig.Builder().setMaxPixel(800).setMaxSize(200 * 1024).create();
            takePhoto.onEnableCompress(compressConfig, true);
        }
        return takePhoto;
    }

    private CropOptions getCropOptions(){
        if (cropOptions==null){
            // Fixed 800x800 output; setWithOwnCrop(false) leaves cropping to the system cropper,
            // not TakePhoto's own.
            cropOptions = new CropOptions.Builder().setOutputX(800).setOutputY(800).setWithOwnCrop(false).create();
        }
        return cropOptions;
    }

    /**
     * 拍照成功回调
     *
     * @param result
     */
    @Override
    public void takeSuccess(TResult result) {
        Log.i(TAG, "takeSuccess：" + result.getImage().getCompressPath());

        // The compressed path, not the raw capture, is uploaded.
        mPresenter.setFace(result.getImage().getCompressPath());
    }

    /**
     * 拍照失败
     *
     * @param result
     * @param msg
     */
    @Override
    public void takeFail(TResult result, String msg) {
        Log.i(TAG, "takeFail:" + msg);

    }

    @Override
    public void takeCancel() {
        Log.i(TAG, getResources().getString(R.string.msg_operation_canceled));

    }


    @Override
    public PermissionManager.TPermissionType invoke(InvokeParam invokeParam) {


        PermissionManager.TPermissionType type = PermissionManager.checkPermission(TContextWrap.of(this), invokeParam.getMethod());
        // Only WAIT stores the call; a granted or denied type is returned without keeping it.
        if (PermissionManager.TPermissionType.WAIT.equals(type)) {
            this.invokeParam = invokeParam;
        }
        return type;
    }

    @Override
    public void setFaceFailed(int code,String msg) {
        // The code is not used; an empty message falls back to the generic change_failed text.
        if (TextUtils.isEmpty(msg)){
            showMessage(getString(R.string.change_failed));
        }else {
            showMessage(msg);
        }
    }

    @Override
    public void setFaceSucceed() {
        // Message first, then the event, then the reload of the new image.
        showMessage(getString(R.string.change_succeed));
        sendMessage();
        setImage();
    }

    private void sendMessage() {
        Message message = new Message();
        message.what = 2000;
        // Subscribers are picked by the PORTRAIT_CHANGE tag; the what value just travels with the
        // message.
        EventBus.getDefault().post(message,"PORTRAIT_CHANGE");
    }

    @Override
    public void showLoading() {
        StyledDialog.buildLoading(this,getString(R.string.dialog_loading)).show();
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

}
