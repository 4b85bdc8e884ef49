/*
 * Presents the user's registered diagnostic boxes and runs a Bluetooth firmware upgrade for the
 * connected box. The product list comes from the model, and each entry gets a firmware version
 * from shared preferences or from a deviceinfo properties file. Adapter button clicks become view
 * dialogs. Bluetooth discovery starts only after the enable request returns OK; the broadcast
 * receiver then connects to a matching device, and ChatController reports back through mUIHandler.
 * The upgrade downloads a binary, and a worker thread then sends a fixed command sequence through
 * sendCmdAndRec, which blocks until MyHandler hands over a matching reply or 20 seconds pass.
 */
package golo.iov.mechanic.mdiag.mvp.presenter;

import android.app.Activity;
import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import com.github.mzule.activityrouter.router.Routers;
import com.google.gson.Gson;
import com.jess.arms.base.AppManager;
import com.jess.arms.di.scope.ActivityScope;
import com.jess.arms.mvp.BasePresenter;
import com.jess.arms.utils.DataHelper;
import com.jess.arms.utils.RxUtils;
import com.jess.arms.utils.UiUtils;
import com.jess.arms.widget.imageloader.ImageLoader;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.FileCallback;

import common.KvProvider;
import common.UserInfoManager;
import common.bluetooth.BlueToothController;
import common.bluetooth.ChatController;
import common.utils.CommandUtil;
import common.utils.CommonUtils;
import common.utils.EncryptUtil;

import golo.iov.mechanic.mdiag.R;
import golo.iov.mechanic.mdiag.mvp.contract.BoxManageContract;
import golo.iov.mechanic.mdiag.mvp.model.entity.BaseResult;
import golo.iov.mechanic.mdiag.mvp.model.entity.GetRegisteredProductsByClienTypeEntity;
import golo.iov.mechanic.mdiag.mvp.model.entity.GetRegisteredProductsByClienTypeResponse;
import golo.iov.mechanic.mdiag.mvp.model.entity.ProductDTO;
import golo.iov.mechanic.mdiag.mvp.model.entity.SetDefaultSnEntity;
import golo.iov.mechanic.mdiag.mvp.model.entity.SetDefaultSnResponse;
import golo.iov.mechanic.mdiag.mvp.ui.activity.BoxManageActivity;
import golo.iov.mechanic.mdiag.mvp.ui.adapter.ProductsAdapter;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Set;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

import javax.inject.Inject;

import me.jessyan.rxerrorhandler.core.RxErrorHandler;
import me.jessyan.rxerrorhandler.handler.ErrorHandleSubscriber;

import okhttp3.Call;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;
import org.simple.eventbus.EventBus;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * The presenter is also the adapter's button listener, so row clicks on the shared productDTOList
 * come back here as positions.
 */
@ActivityScope
public class BoxManagePresenter extends BasePresenter<BoxManageContract.Model, BoxManageContract.View> implements ProductsAdapter.onButtonClickListener {
    /**
     * Passed to turnOnBlueTooth and matched again in onResult.
     */
    private static final int REQUEST_CODE = 0;
    private RxErrorHandler mErrorHandler;
    private Application mApplication;
    private ImageLoader mImageLoader;
    private AppManager mAppManager;

    /**
     * Shared by reference with mAdapter, so it is cleared and refilled in place and then
     * notifyDataSetChanged is called; onDestroy sets it to null.
     */
    private List<ProductDTO> productDTOList = new ArrayList<>();
    private Gson mGson;
    private ProductsAdapter mAdapter;
    /**
     * Dialog types passed to mRootView.showDialog together with a serial number; this class also
     * passes 4 and 21 for the device-not-found and firmware-version dialogs.
     */
    public static final int CHANGE_BOX_TYPE = 0;
    public static final int SET_DEFAULT_TYPE = 1;
    public static final int UPDATE_FIRM = 2;

    @Inject
    public BoxManagePresenter(BoxManageContract.Model model, BoxManageContract.View rootView, RxErrorHandler handler, Application application, ImageLoader imageLoader,
                              AppManager appManager, Gson gson) {
        super(model, rootView);
        this.mErrorHandler = handler;
        this.mApplication = application;
        this.mImageLoader = imageLoader;
        this.mAppManager = appManager;
        this.mGson = gson;
        // The adapter is built on the same list instance that getRegisteredProductsByClienType
        // later refills, and it is handed to the view at once.
        mAdapter = new ProductsAdapter(productDTOList, this);
        mRootView.setAdapter(mAdapter);
        // Field initialisers declared further down, such as mController, mUIHandler and lock, have
        // already run before this body, so they can be used from here on.
        kvProvider = new KvProvider(mApplication);
    }

    /**
     * Loads the boxes registered for the android client type and rebuilds productDTOList. The
     * view's loading layout is set to 0 for any non-null product list, even an empty one, to 1
     * when the response or its list is null, and to 2 on a request error.
     */
    public void getRegisteredProductsByClienType() {
        GetRegisteredProductsByClienTypeEntity entity = new GetRegisteredProductsByClienTypeEntity(UserInfoManager.getInstance().getUser_id(), UserInfoManager.getInstance().getToken());
        entity.setClientType("android");
        entity.setSign();
        mModel.getRegisteredProductsByClienType(entity)
                .subscribeOn(Schedulers.io())
                .compose(RxUtils.bindUntilDestoryEvent(mRootView))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ErrorHandleSubscriber<GetRegisteredProductsByClienTypeResponse>(mErrorHandler) {
                    @Override
                    public void onNext(GetRegisteredProductsByClienTypeResponse getRegisteredProductsByClienTypeResponse) {
                        // Cleared before the null check, so a null response also empties the
                        // displayed list.
                        productDTOList.clear();
                        if (getRegisteredProductsByClienTypeResponse != null && getRegisteredProductsByClienTypeResponse.getProductDTOs() != null) {
                            for (ProductDTO productDTO : getRegisteredProductsByClienTypeResponse.getProductDTOs()) {
                                // Boxes accepted by isMCheckSerino take the version last stored
                                // under firmware_version, which parsestring or a finished upgrade
                                // writes, and keep the server's value when that is empty. Other
                                // boxes read the version from their local deviceinfo file, which
                                // yields an empty string when the file is absent.
                                if (CommonUtils.isMCheckSerino(productDTO.getSerialNo())) {
                                    String version = DataHelper.getStringSF(mApplication, "firmware_version");
                                    if(!TextUtils.isEmpty(version)){
                                        productDTO.setFirm_version(version);
                                    }
                                }else {
                                    String str = setFwVerion(productDTO.getSerialNo());//解析配置文件中的版本
                                    productDTO.setFirm_version(str);
                                }
                                productDTOList.add(productDTO);
                            }
                            mAdapter.notifyDataSetChanged();
                            mRootView.setLoadingLayout(0);
                        } else {
                            mRootView.setLoadingLayout(1);
                        }
                    }

                    @Override
                    public void onError(Throwable t) {
                        super.onError(t);
                        mRootView.setLoadingLayout(2);
                    }
                });
    }

    /**
     * Reads the downloadSersion property from renvenix/golo_master_cn/<serialNo>/deviceinfo on
     * external storage. Returns an empty string when the file is missing, the key is absent or
     * reading throws.
     */
    private String setFwVerion(String serialNo) {
        String ver_path = Environment.getExternalStorageDirectory()
                + "/renvenix/golo_master_cn"
                + "/" + serialNo + "/deviceinfo";
        File ver = new File(ver_path);
        String fwVer = "";
        if (ver.exists()) {
            Properties properties = new Properties();
            FileInputStream fileInputStream;
            try {
                fileInputStream = new FileInputStream(ver);
                properties.load(fileInputStream);
                Set<String> keys = properties.stringPropertyNames();
                StringBuffer sb = new StringBuffer();
                // Property keys are unique, so the buffer ends up holding at most the one
                // downloadSersion value.
                for (String key : keys) {
                    if ("downloadSersion".equals(key)) {
                        sb.append(properties.getProperty(key));
                        fwVer = sb.toString();
                    }
                }
                fileInputStream.close();
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
        } else fwVer = "";

        return fwVer;
    }

    /**
     * Makes the given serial the default box on the server. On code 0 the list is emptied at once,
     * the serial is saved under serialNo, the list is reloaded and a load_data event is posted.
     * Any other code or a null response shows the failure text, and so does an error. The loading
     * dialog is hidden in every branch.
     */
    public void setDefaultSn(String serf) {
        // Copied to a final local so the anonymous subscriber can store it later.
        final String serino = serf;
        mRootView.showLoading(mApplication.getString(R.string.setting),false);
        SetDefaultSnEntity entity = new SetDefaultSnEntity(UserInfoManager.getInstance().getUser_id(), UserInfoManager.getInstance().getToken());
        entity.setSerialNo(serf);
        entity.setSign();
        mModel.setDefaultSn(entity)
                .subscribeOn(Schedulers.io())
                .compose(RxUtils.bindUntilDestoryEvent(mRootView))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ErrorHandleSubscriber<SetDefaultSnResponse>(mErrorHandler){
                    @Override
                    public void onNext(SetDefaultSnResponse setDefaultSnResponse) {
                        if(setDefaultSnResponse!=null&&setDefaultSnResponse.getCode()==0){
                            productDTOList.clear();
                            mAdapter.notifyDataSetChanged();
                            mRootView.showMessage(mApplication.getString(R.string.set_default_success));
                            DataHelper.SetStringSF(mApplication.getApplicationContext(), "serialNo",serino);
                            getRegisteredProductsByClienType();
                            sendMessage();
                        }else{
                            mRootView.showMessage(mApplication.getString(R.string.set_default_failed));
                        }
                        mRootView.hideLoading();
                    }

                    @Override
                    public void onError(Throwable t) {
                        super.onError(t);
                        mRootView.showMessage(mApplication.getString(R.string.set_default_failed));
                        mRootView.hideLoading();
                    }
                });
    }

    /**
     * Posts a Message with what 1000 to EventBus under the tag load_data, so subscribers
     * registered for that tag can react to the changed default box.
     */
    private void sendMessage() {
        Message message = new Message();
        message.what = 1000;
        EventBus.getDefault().post(message, "load_data");
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        // unregisterReceiver throws when the receiver was never registered, because regist runs
        // only after Bluetooth was enabled. thread stays null until a download succeeds. The catch
        // lets the rest of the teardown run in those cases.
        try {
            mApplication.unregisterReceiver(mReceiver);
            // Interrupting makes a blocked sendCmdAndRec return and set the interrupt flag again.
            // The worker then fails its retries and ends without posting the -10 failure message,
            // because its catch sees the flag set.
            thread.interrupt();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Drops pending upgrade and Bluetooth messages so MyHandler does not reach the view or
        // mApplication after they are released below.
        mUIHandler.removeCallbacksAndMessages(null);
        mErrorHandler = null;
        mAppManager = null;
        mImageLoader = null;
        mApplication = null;
        productDTOList = null;
        // stopConect sets mIsManStop, so a late -1 connection-error message no longer restarts
        // discovery.
        stopConect();
        kvProvider = null;
    }

    //设置默认绑定
    @Override
    public void onSetDefaultClick(int position) {
        // The list is null after onDestroy, so this check ignores clicks arriving after teardown;
        // position indexes the same list the adapter shows.
        if (productDTOList != null && productDTOList.get(position) != null) {
            mRootView.showDialog(SET_DEFAULT_TYPE, productDTOList.get(position).getSerialNo());
        }
    }

    //更换设备
    @Override
    public void onReplaceClick(int position) {
        // Same guard as onSetDefaultClick; only the dialog type differs, telling the view which
        // action the confirmation belongs to.
        if (productDTOList != null && productDTOList.get(position) != null) {
            mRootView.showDialog(CHANGE_BOX_TYPE, productDTOList.get(position).getSerialNo());
        }
    }

    //修复固件
    @Override
    public void onUpdateFirm(int position) {
        if (productDTOList != null && productDTOList.get(position) != null) {
            mRootView.showDialog(UPDATE_FIRM, productDTOList.get(position).getSerialNo());
        }
    }


    /**
     * Last device reported by ACTION_FOUND, whatever its name.
     */
    private BluetoothDevice device;
    /**
     * The device whose name matched and to which a connection was started; once set, finished
     * discovery no longer shows the not-found dialog.
     */
    private BluetoothDevice mDevice;
    private BlueToothController mController = new BlueToothController();
    /**
     * A no-argument Handler binds to the looper of the thread that builds the presenter;
     * ChatController and the upgrade thread both post to it.
     */
    private Handler mUIHandler = new MyHandler();
    List<String> list = new ArrayList<>();
    /**
     * Server firmware version read in sendCmdAndRecRepeatCount, stored as firmware_version when
     * message 12 reports the finished upgrade.
     */
    private String dpu_url_ver;
    /**
     * The downloaded binary, also read by MyHandler to turn the byte position into a percentage.
     */
    private File f;
    private Thread thread;
    private String url_path;
    /**
     * Reply passed from MyHandler to the thread blocked in sendCmdAndRec; reset to null before
     * each send so that a timeout returns null.
     */
    private byte[] recBuffer;
    /**
     * Main and sub command of the request in flight; MyHandler accepts a reply only if its byte 7
     * equals main plus 0x40 and its byte 8 equals sub.
     */
    private byte main;
    private byte sub;
    private byte ssub;
    /**
     * Guards writes of recBuffer; synObject is the separate monitor that sendCmdAndRec waits on
     * and MyHandler notifies.
     */
    private Lock lock = new ReentrantLock();
    private final Object synObject = new Object();
    private KvProvider kvProvider;
    private boolean isStop = false;

    //打开蓝牙
    public void turnBle(BoxManageActivity boxManageActivity) {
        // The result of the enable request comes back through onResult with REQUEST_CODE.
        mController.turnOnBlueTooth(boxManageActivity, REQUEST_CODE);
        list.clear();
    }


    /**
     * Only REQUEST_CODE is handled. On RESULT_OK the receiver is registered before discovery
     * starts, so the started, found and finished broadcasts are not missed.
     */
    public void onResult(int requestCode, int resultCode) {
        if (requestCode == REQUEST_CODE) {
            if (resultCode != Activity.RESULT_OK) {
                mRootView.showMessage(mApplication.getString(R.string.activiteBox_failed));
            } else {
                regist();//连接Diag
                findDivecs();
            }
        }
    }

    /**
     * Set by stopConect; while true, a -1 message no longer restarts discovery.
     */
    private boolean mIsManStop = false;

    public void updateFirm() {
        sendCmdAndRecRepeatCount();
    }

    /**
     * Compares the box version stored under firmware_version with the server version under
     * dpuVersion. Equal values show the already-newest message and close the Bluetooth chat.
     * Otherwise update runs with the URL from firmware_upgrade, which is first fetched through
     * kvProvider when empty. A null on either side counts as not equal.
     */
    public void sendCmdAndRecRepeatCount() {
        String dpu_loc_ver = DataHelper.getStringSF(mApplication, "firmware_version");
        url_path = DataHelper.getStringSF(mApplication, "firmware_upgrade").trim();
        dpu_url_ver = DataHelper.getStringSF(mApplication, "dpuVersion");
        if (dpu_loc_ver != null&&dpu_url_ver!=null&&dpu_loc_ver.equals(dpu_url_ver)) {
            mRootView.showMessage(mApplication.getString(R.string.alreadyNewVer));
            stopConect();
        }else {
            if (TextUtils.isEmpty(url_path)) {
            // On failure the loading dialog is hidden, the network warning is shown and no
            // download starts.
            kvProvider.getkv(new KvProvider.CallBack() {
                @Override
                public void onDbUrlSuccess(String db_url, String db_ver) {
                    url_path = db_url;
                    update();
                    }
                @Override
                public void onFailure() {
                    mRootView.showMessage(UiUtils.getResources().getString(R.string.network_warning));
                    mRootView.hideLoading();
                }
            });
        }else {update();}
        }
    }

    /**
     * Downloads url_path into the external cache directory as DOWNLOAD.BIN, then runs the upgrade
     * commands on a new thread. Each step blocks in sendCmdAndRec while MyHandler delivers the
     * reply on the handler's looper, which therefore must stay free. A download error posts -11.
     */
    private void update() {
        final String path = mApplication.getExternalCacheDir() + File.separator;
        mRootView.showLoading(mApplication.getString(R.string.upgradeDownload), false);
        OkGo.get(url_path)
                .execute(new FileCallback(path, "DOWNLOAD.BIN") {
                    @Override
                    public void onSuccess(File file, Call call, Response response) {
                        Log.d(TAG, "onSuccess() returned: " + file.getName());
                        mRootView.showMessage(mApplication.getString(R.string.downloading_success));
                        mRootView.showMessage(mApplication.getString(R.string.upgradeDownload));
                        thread = new Thread(new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    // Each step loops i from 0 to its retry count inclusive, so 3
                                    // gives four attempts and 10 gives eleven. The last failed
                                    // attempt throws InterruptedException, which the outer catch
                                    // turns into the failure message.
                                    int retryCount = 3;
                                    int retryCount2 = 10;
                                    byte[] send_cmd = null;
                                    f = new File(path + "DOWNLOAD.BIN");
                                    //4.1 状态确认
                                    for (int i = 0; i <= retryCount; i++) {
                                        Log.d(TAG, "updateFirm step 1 :2505");
                                        // A good reply carries 0x65 0x05 0x00 at bytes 7 to 9,
                                        // where 0x65 is the sent 0x25 plus 0x40.
                                        byte[] rec = sendCmdAndRec((byte) 0x25, (byte) 0x05, send_cmd);
                                        if (commErr(rec, new byte[]{0x65, 0X05, 0X00})) {
                                            break;
                                        }
                                        if (i == retryCount) {
                                            throw new InterruptedException();
                                        }
                                    }
                                    //4.2 进入命令
                                    for (int i = 0; i <= retryCount2; i++) {
                                        Log.d(TAG, "updateFirm step 2 :610901");
                                        send_cmd = new byte[]{0X01};
                                        byte[] rec = sendCmdAndRec((byte) 0x21, (byte) 0x09, send_cmd);
                                        if (commErr(rec, new byte[]{0X61, 0X09, 0X01})) {
                                            break;
                                        }
                                        if (i == retryCount2) {
                                            throw new InterruptedException();
                                        }
                                    }
                                    // Message 88 hides the loading dialog and shows the progress
                                    // view at 0 before the file transfer begins.
                                    Message message = mUIHandler.obtainMessage(88);
                                    mUIHandler.sendMessage(message);
                                    //4.3 文件大小
                                    if (!f.exists()) {
                                        Log.d(TAG, "downBin() returned: false");
                                        throw new InterruptedException("no file exit");
                                    }
                                    long fileSize = f.length();
                                    Log.d(TAG, "downBin() returned: " + fileSize);
                                    Log.d(TAG, "downBin() file.getName(): " + f.getName());
                                    // The payload is the file name in DPU string form followed by
                                    // the file size as 4 big-endian bytes.
                                    byte[] dpu_fileName = CommandUtil.changeNSStringToDPUString(f.getName());
                                    byte[] f_length = CommandUtil.convertToBigEndian((int) fileSize, 4);
                                    byte[] content = new byte[dpu_fileName.length + f_length.length];
                                    System.arraycopy(dpu_fileName, 0, content, 0, dpu_fileName.length);
                                    System.arraycopy(f_length, 0, content, dpu_fileName.length, f_length.length);
                                    for (int i = 0; i <= retryCount; i++) {
                                        Log.d(TAG, "updateFirm step 3 :2402");
                                        byte[] rec = sendCmdAndRec((byte) 0x24, (byte) 0x02, content);
                                        if (commErr(rec, new byte[]{0x64, 0X02, 0X00})) {
                                            break;
                                        }
                                        if (i == retryCount) {
                                            throw new InterruptedException();
                                        }
                                    }
                                    //4.4 文件数据
                                    int pos = 0;
                                    FileInputStream is = new FileInputStream(f);
                                    byte[] buf = new byte[1024];
                                    int readlen = 0;
                                    Log.d(TAG, "updateFirm step 4 :2403");
                                    try {
                                    while ((readlen = is.read(buf)) > 0) {
                                        byte[] offset = CommandUtil.convertToBigEndian(pos, 4);
                                        byte[] datalen = CommandUtil.convertToBigEndian(readlen, 2);
                                        // pos is advanced before sending, so the progress message
                                        // carries the end offset of the chunk in flight.
                                        pos += readlen;
                                        byte[] file_content = new byte[offset.length + datalen.length + readlen];
                                        System.arraycopy(offset, 0, file_content, 0, offset.length);
                                        System.arraycopy(datalen, 0, file_content, offset.length, datalen.length);
                                        System.arraycopy(buf, 0, file_content, offset.length + datalen.length, readlen);
                                        for (int i = 0; i <= retryCount; i++) {
                                            // Checked before each attempt, so an interrupt from
                                            // onDestroy ends the transfer between chunks.
                                            if (Thread.currentThread().isInterrupted()) {
                                                throw new InterruptedException();
                                            }
                                            message = mUIHandler.obtainMessage(11, pos);
                                            mUIHandler.sendMessage(message);
                                            byte[] rec = sendCmdAndRec((byte) 0x24, (byte) 0x03, file_content);
                                            if (commErr(rec, new byte[]{0X64, 0X03, 0X00})) {
                                                break;
                                            }
                                            if (i == retryCount) {
                                                throw new InterruptedException();
                                            }
                                        }
                                    }
                                    } finally {
                                        // Runs even when a step throws, so the stream is closed on
                                        // every exit from the transfer loop.
                                        if (is != null) {
                                            is.close();
                                        }
                                    }
                                    //4.5 文件校验
                                    String md5 = EncryptUtil.Md5(f);
                                    byte[] cipherContent = md5.getBytes("utf-8");
                                    Log.d(TAG, "updateFirm step 5 :2404");
                                    for (int i = 0; i <= retryCount; i++) {
                                        byte[] rec = sendCmdAndRec((byte) 0x24, (byte) 0x04, cipherContent);
                                        if (commErr(rec, new byte[]{0X64, 0X04, 0X00})) {
                                            break;
                                        } else if (i == retryCount) {
                                            message = mUIHandler.obtainMessage(55, "");
                                            mUIHandler.sendMessage(message);
                                            throw new InterruptedException();
                                        }
                                    }
                                    //4.6 设置升级模式
                                    Log.d(TAG, "updateFirm step 6 :210907");
                                    // Sends 0x21 0x09 with data 0x07 and expects 0x61 0x09 0x07
                                    // back, the same pattern as step two with 0x01.
                                    for (int i = 0; i <= retryCount; i++) {
                                        send_cmd = new byte[]{0X07};
                                        byte[] rec = sendCmdAndRec((byte) 0x21, (byte) 0x09, send_cmd);
                                        if (commErr(rec, new byte[]{0X61, 0X09, 0X07})) {
                                            break;
                                        }
                                        if (i == retryCount) {
                                            throw new InterruptedException();
                                        }
                                    }

                                    // Message 12 stores the new version and asks the user to
                                    // reconnect the box.
                                    message = mUIHandler.obtainMessage(12);
                                    mUIHandler.sendMessage(message);
                                } catch (InterruptedException e) {
                                    isStop = true;
                                    e.printStackTrace();
                                    if (!Thread.currentThread().isInterrupted()) {
                                        mUIHandler.sendEmptyMessage(-10);
                                    }
                                } catch (IOException e) {
                                    // I/O errors while reading the file are only logged; no
                                    // message is posted to the view.
                                    e.printStackTrace();
                                }

                            }
                        });
                        thread.start();
                    }

                    @Override
                    public void onError(Call call, Response response, Exception e) {
                        Message message = mUIHandler.obtainMessage(-11);
                        mUIHandler.sendMessage(message);
                        super.onError(call, response, e);
                    }
                });
    }

    /**
     * Sends one command through CommandUtil and blocks the caller for up to 20 seconds until
     * MyHandler stores a matching reply and notifies synObject. Returns that reply, or null on
     * timeout. The caller must not be the handler's looper thread, since the notify comes from
     * there. On interrupt it sets the flag again and returns whatever recBuffer holds.
     */
    public byte[] sendCmdAndRec(byte maincmd, byte subcmd, byte[] content) {
        // Set before sending so that even a quick reply can be matched against them.
        main = maincmd;
        sub = subcmd;
        lock.lock();
        recBuffer = null;
        lock.unlock();
        CommandUtil.sendCommonCmd(maincmd, subcmd, content);
        try {
            synchronized (synObject) {
                synObject.wait(20 * 1000);
                Log.d(TAG, "synObject... ");
            }
        } catch (InterruptedException e) {
            e.printStackTrace();
            Thread.currentThread().interrupt();
        }
        return recBuffer;
    }

    /**
     * Returns true only when every byte of cmd equals rec_buffer from index 7 on; a null reply
     * gives false. For cmd {0x64, 0x03, 0x00} the reply needs those values at indexes 7, 8 and 9.
     */
    boolean commErr(byte[] rec_buffer, byte[] cmd) {
        boolean isCommError = false;
        int i = 0;
        if (rec_buffer != null) {
            for (byte b : cmd) {
                Log.d(TAG, "commErr() b: " + CommandUtil.byteToHexString(b) + "  content:" + CommandUtil.bytesToHexString(cmd));
                if (b == rec_buffer[7 + i]) {
                } else {
                    return isCommError;
                }
                i++;
            }
            isCommError = true;
        }
        return isCommError;
    }

    /**
     * Marks the disconnect as manual, so -1 messages stop triggering discovery, and ends the
     * ChatController session.
     */
    public void stopConect() {
        mIsManStop = true;
        ChatController.getInstance().stopChat();
    }

    /**
     * Parses a reply in hex text. The first four characters give a length l as high*256+low, and
     * characters 6 to 10 give the command word. For 6105, the reply to the 0x21 0x05 query sent on
     * connect, characters 10 to (l+1)*2 are decoded, stored as firmware_version and shown with
     * dialog 21. With l = 0x0012 = 18 that is characters 10 to 38. Strings shorter than 15
     * characters are ignored.
     */
    private void parsestring(String recString) {
        if (recString.length() >= 15) {//最少数据长度
            int high = Integer.parseInt(recString.substring(0, 2), 16);
            int low = Integer.parseInt(recString.substring(2, 4), 16);
            int l = high * 256 + low;
            switch (recString.substring(6, 10)) {
                case "6105":
                    // With l equal to 0 the end index (l+1)*2 = 2 would fall before the start
                    // index 10, so nothing is read.
                    if (l != 0) {
                        DataHelper.SetStringSF(mApplication, "firmware_version"
                                , CommandUtil.parseDpuString(recString.substring(10, (l + 1) * 2)));
                        mRootView.showDialog( 21, CommandUtil.parseDpuString(recString.substring(10, (l + 1) * 2)));
                    }
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Opens the box activation route when the login data already has a wallet. Otherwise it
     * requests the wallet path. Code 0 with a non-empty purse_addr stores the address and opens
     * activation; an empty purse_addr does nothing more. Any other code opens the Generate route
     * with source=1. Errors hide loading and show the exception message.
     */
    public void getWallet() {
        String wallet = UserInfoManager.getInstance().getLoginData().getWallet();
        if (TextUtils.isEmpty(wallet)) {
            mRootView.showLoading();
            Map<String, String> map = new HashMap<>();
            map.put("token", UserInfoManager.getInstance().getLoginData().getToken());
            // Unlike the other requests in this class, this one is not bound to the view's destroy
            // event.
            mModel.getWalletPath(map)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Subscriber<BaseResult<Object>>() {

                        @Override
                        public void onCompleted() {
                        }

                        @Override
                        public void onError(Throwable e) {
                            mRootView.hideLoading();
                            mRootView.showMessage(e.getMessage());
                        }

                        @Override
                        public void onNext(BaseResult<Object> objectBaseResult) {
                            mRootView.hideLoading();
                            if(objectBaseResult.getCode()==0){
                                // The data is cast to a string map and wrapped in a JSONObject.
                                // getString throws JSONException when purse_addr is absent, and
                                // that is only logged.
                                Map<String, String> stringObjectMap = (Map<String, String>) objectBaseResult.getData();
                                JSONObject jsonObject = null;
                                try {
                                    jsonObject = new JSONObject(stringObjectMap);
                                    String purse_addr = jsonObject.getString("purse_addr");
                                    if (!TextUtils.isEmpty(purse_addr)) {
                                        UserInfoManager.getInstance().getLoginData().setWallet(purse_addr);
                                        Routers.open(mApplication, Uri.parse("M-Diag://ActivateBox"));}
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }else{
                                Routers.open(mApplication, Uri.parse("M-Diag://Generate?source=1"));
                            }
                        }
                    });
        } else {
            Routers.open(mApplication, Uri.parse("M-Diag://ActivateBox"));
        }
    }

    public void connect(final BluetoothDevice device) {
        // Passing mUIHandler makes connection events and received frames arrive in MyHandler.
        ChatController.getInstance().startChatWith(device, mController.getAdapter(), mUIHandler);
    }

    public void findDivecs() {
        mController.findDevice();
    }

    private void regist() {
        registerBluetoothReceiver();
    }

    /**
     * On discovery start it shows the searching dialog. When discovery finishes without a matched
     * device it hides loading and shows dialog type 4. A found device whose name starts with 97739
     * is stored in mDevice and connected to at once.
     */
    private BroadcastReceiver mReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (BluetoothAdapter.ACTION_DISCOVERY_STARTED.equals(action)) {
                mRootView.showLoading(mApplication.getString(R.string.find_device), true);
            } else if (BluetoothAdapter.ACTION_DISCOVERY_FINISHED.equals(action)) {
                Log.d(TAG, "onReceive() returned: " + "finished");
                if (mDevice != null) {
                    Log.d(TAG, "onReceive() returned: " + "find and finish");
                } else {
                    mRootView.hideLoading();
                    mRootView.showDialog(4, "");
                }
            } else if (BluetoothDevice.ACTION_FOUND.equals(action)) {
                device = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
                if (device.getName() != null && device.getName().startsWith("97739")) {
                    mDevice = device;
                    connect(device);
                }
            }
        }

    };
    //参数填上面自定义的receiver和对应的过虑器
    public void registerBluetoothReceiver() {
        // Registered on the application context, so it stays registered until onDestroy
        // unregisters it.
        IntentFilter filter = new IntentFilter();
        filter.addAction(BluetoothAdapter.ACTION_DISCOVERY_STARTED);
        filter.addAction(BluetoothAdapter.ACTION_DISCOVERY_FINISHED);
        filter.addAction(BluetoothDevice.ACTION_FOUND);
        filter.addAction(BluetoothAdapter.ACTION_SCAN_MODE_CHANGED);
        filter.addAction(BluetoothDevice.ACTION_BOND_STATE_CHANGED);
        mApplication.registerReceiver(mReceiver, filter);
    }

    /**
     * Runs on mUIHandler's looper and dispatches on what. Negative codes report failures, and 88,
     * 11 and 12 come from the upgrade thread. The remaining codes arrive through the
     * ChatController session, which received this handler in connect.
     */
    private class MyHandler extends Handler {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case -11:
                    mRootView.showMessage(mApplication.getString(R.string.downloadFileFail));
                    break;case -10:
                    mRootView.hideLoading();
                    mRootView.showLoading(mApplication.getString(R.string.MDiag_upgradeFail),true);
                    break;
                case -1:
                    Log.d(TAG, "error: " + msg.obj);
                    // A connection error restarts discovery unless stopConect marked the stop as
                    // manual.
                    if (mRootView != null && !mIsManStop) {
                        mController.findDevice();
                    }
                    break;
                case 3:
                    Log.d(TAG, "Got a Client");
                    break;
                case 4:
                    Log.d(TAG, "Bluetooth Connected");
                    mRootView.hideLoading();
                    // Right after connecting, the 0x21 0x05 query is sent; its 0x61 0x05 reply
                    // reaches parsestring through case 5.
                    CommandUtil.sendCommonCmd((byte) 0x21, (byte) 0x05, null);

                    break;
                case 5:
                byte[] tmpRec = (byte[]) msg.obj;
                Log.d(TAG, "handleMessage() returned: " + CommandUtil.bytesToHexString(tmpRec));
                // A reply matching the request in flight is handed to the waiting sendCmdAndRec,
                // which is woken, and is then parsed. Any other reply, such as the version answer
                // sent on connect, is only parsed.
                if (main + 0x40 == tmpRec[7] && sub == tmpRec[8]) {
                    lock.lock();
                    recBuffer = tmpRec;
                    lock.unlock();
                    try {
                        synchronized (synObject) {
                            synObject.notify();
                            parsestring(CommandUtil.departData(recBuffer));
                        }
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }else{parsestring(CommandUtil.departData(tmpRec));}
                    break;
                case 88:
                    mRootView.hideLoading();
                    mRootView.setvisible();
                    mRootView.updategress(0);
                    break;
                case 11:
                    int pos = (int) msg.obj;
                    // pos*100 is divided by the long file length before conversion to double, so
                    // 1024 of 2500 bytes gives 40.0.
                    double v = (pos * 100) / f.length();
                    mRootView.updategress(v);
                    break;
                case 10:
                    mRootView.showMessage("");
                    break;
                case 12:
                    // Stores the server version as the box's current one, so the next check
                    // against dpuVersion reports it as up to date.
                    DataHelper.SetStringSF(mApplication, "firmware_version", dpu_url_ver);
                    mRootView.showLoading(mApplication.getString(R.string.MDiag_reConnectBox),true);
                    break;

                default:
                    break;
            }
        }
    }
}
