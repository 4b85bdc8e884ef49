/*
 * Creates a keystore file from a user password in the app-private "launchain" folder, renames it
 * and any "hdk.json" file with a shared timestamp prefix, and reads a value back from the renamed
 * keystore. That value is sent as "addr", with the user's token, through the model's bind call.
 * generatPath sets the shared fields priv, hdk and mInput before it starts a worker thread, and
 * the callback h later reads them. Keystore errors are routed through showFailure. The network
 * result is delivered on the main thread, where the view is told of success or a toast is shown.
 */
package golo.iov.mechanic.mdiag.mvp.presenter;

import android.app.Application;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;
import android.widget.Toast;

import com.jess.arms.base.AppManager;
import com.jess.arms.di.scope.ActivityScope;
import com.jess.arms.mvp.BasePresenter;
import com.jess.arms.utils.RxUtils;
import com.jess.arms.widget.imageloader.ImageLoader;

import common.UserInfoManager;
import common.pocket.GenerateKey;

import golo.iov.mechanic.mdiag.mvp.contract.GeneratewPathContract;
import golo.iov.mechanic.mdiag.mvp.model.entity.BaseResult;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import javax.inject.Inject;

import me.jessyan.rxerrorhandler.core.RxErrorHandler;

import org.web3j.crypto.CipherException;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

@ActivityScope
public class GeneratewPathPresenter extends BasePresenter<GeneratewPathContract.Model, GeneratewPathContract.View> {
    private RxErrorHandler mErrorHandler;
    private Application mApplication;
    private ImageLoader mImageLoader;
    private AppManager mAppManager;
    /**
     * Ends with a slash, so file names are appended to it directly instead of being joined with
     * File(parent, child).
     */
    private final String WALLET_PATH;
    private GenerateKey key;
    /**
     * Holds the file name returned by createKeystore, which is resolved against WALLET_PATH to
     * find the file before it is renamed.
     */
    private String mPwd;
    /**
     * Keeps the password so the callback can open the renamed keystore with the same value.
     */
    private String mInput;
    private File mFile;
    /**
     * Timestamped target names built in generatPath; priv is reused by the callback to locate the
     * keystore after renaming.
     */
    private String hdk;
    private String priv;

    @Inject
    public GeneratewPathPresenter(GeneratewPathContract.Model model, GeneratewPathContract.View rootView
            , RxErrorHandler handler, Application application, ImageLoader imageLoader
            , AppManager appManager) {
        super(model, rootView);
        this.mErrorHandler = handler;
        this.mApplication = application;
        // getFilesDir is the app's internal storage, so the wallet folder sits under it and is not
        // shared with other apps.
        this.WALLET_PATH = application.getFilesDir() + "/launchain/";
        this.mImageLoader = imageLoader;
        this.mAppManager = appManager;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        this.mErrorHandler = null;
        this.mAppManager = null;
        this.mImageLoader = null;
        this.mApplication = null;
        // Drops the GenerateKey kept by the worker thread so the presenter no longer references it
        // after destruction.
        this.key = null;
    }
    public void generatPath(final String pwd){
        // A single Date feeds both names below, so the priv and hdk files always share the same
        // 14-digit prefix from the pattern on the next line.
        Date dt=new Date();
        //HH表示24小时制    如果换成hh表示12小时制
        SimpleDateFormat sdf=new SimpleDateFormat("yyyyMMddHHmmss");
        priv = sdf.format(dt)+"priv.json";
        hdk  = sdf.format(dt)+"hdk.json";
        mInput = pwd;
        mRootView.showLoading();
        // Key generation and file I/O run on a plain background thread, so the caller returns
        // right after showLoading.
        new Thread(new Runnable() {
            @Override
            public void run() {
                final GenerateKey key = new GenerateKey();
                // Kept on the presenter so onDestroy can clear it.
                GeneratewPathPresenter.this.key = key;
                File f = new File(WALLET_PATH);
                // mkdir creates only this last folder, which is enough because its parent
                // getFilesDir already exists.
                if(!f.exists())
                    f.mkdir();
                try {
                    mPwd = key.createKeystore(pwd, f);
                    mFile = new File(WALLET_PATH+mPwd);
                    // renameTo reports failure only through its boolean result, which is logged
                    // below and not otherwise checked.
                    boolean b = mFile.renameTo(new File(WALLET_PATH+priv));
                    // A fixed-name "hdk.json" is renamed only if it exists, so it gets the same
                    // timestamp prefix as the priv file.
                    File hd = new File(WALLET_PATH+"hdk.json");
                    if(hd.exists()){
                        hd.renameTo(new File(WALLET_PATH+hdk));
                    }
                    Log.d(TAG, "run() returned: " + b);
                    Message m = Message.obtain();
                    m.what = 1;
                    m.obj = key;
                    // The callback is invoked directly rather than through a Handler, so
                    // handleMessage runs on this worker thread and the Message only carries the
                    // key.
                    h.handleMessage(m);
                } catch (IOException e) {
                    e.printStackTrace();
                    showFailure();
                } catch (CipherException e) {
                    e.printStackTrace();
                    showFailure();
                }
            }
        }).start();
    }
    /**
     * Posts to the main looper because callers run on the worker thread, and Toast and view calls
     * need the UI thread.
     */
    private void showFailure() {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                // onDestroy clears mApplication, so this guard skips the UI work when the screen
                // is already gone by the time the post runs.
                if (mRootView == null || mApplication == null) return;
                mRootView.hideLoading();
                Toast.makeText(mApplication, "failed", Toast.LENGTH_LONG).show();
            }
        });
    }
    Handler.Callback h = new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            try {
                // Opens the renamed priv file with the password saved in mInput; an IOException
                // here ends in showFailure and no request is sent.
                final String walletPath = ((GenerateKey) msg.obj).getPrikeyFromKeystore(mInput, new File(WALLET_PATH +priv));
                Map<String, String> map = new HashMap<>();
                map.put("addr",walletPath);
                map.put("token", UserInfoManager.getInstance().getToken());
                // The request runs on the io scheduler, and results come back on the main thread;
                // bindUntilDestoryEvent stops delivery once the view is destroyed.
                mModel.bindWalletPath(map).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers
                        .mainThread()).compose(RxUtils.bindUntilDestoryEvent(mRootView)).
                        subscribe(new Subscriber<BaseResult<Object>>() {
                            @Override
                            public void onCompleted() {

                            }

                            @Override
                            public void onError(Throwable e) {
                                mRootView.hideLoading();
                                Toast.makeText(mApplication, "bind failed", Toast.LENGTH_LONG).show();
                            }

                            @Override
                            public void onNext(BaseResult<Object> objectBaseResult) {
                                mRootView.hideLoading();
                                // A code of 0 counts as success; only then is the returned value
                                // stored as the login data's wallet.
                                if(objectBaseResult.getCode() == 0 ){
                                    mRootView.bindWalletPathSuccess();
                                    UserInfoManager.getInstance().getLoginData().setWallet(walletPath);
                                }else{
                                    Toast.makeText(mApplication, "failed", Toast.LENGTH_LONG).show();
                                }
                            }
                        });
            } catch (IOException e) {
                e.printStackTrace();
                showFailure();
            }
            // The return value is ignored because the caller invokes this method directly.
            return false;
        }
    };
}
