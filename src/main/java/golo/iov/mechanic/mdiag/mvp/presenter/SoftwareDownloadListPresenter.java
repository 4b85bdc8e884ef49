/*
 * Drives the software download list screen. startDownload gives every item a waiting status,
 * queues one DownloadTask per item with DownloadTaskManager, and runs the manager thread. Each
 * task is handed the handler field, and the messages it receives rewrite the per-item entry in the
 * downloads map, collect failures in failTaskList and refresh the adapter built from downloadList
 * and that map. Those messages also set isDownLoad, which decides whether onBackClick asks for
 * confirmation or closes the view. onDestroy drops references and stops the manager thread.
 */
package golo.iov.mechanic.mdiag.mvp.presenter;

import android.annotation.SuppressLint;
import android.app.Application;
import android.net.TrafficStats;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;

import com.google.gson.Gson;
import com.jess.arms.base.AppManager;
import com.jess.arms.di.scope.ActivityScope;
import com.jess.arms.mvp.BasePresenter;
import com.jess.arms.utils.DataHelper;
import com.jess.arms.widget.imageloader.ImageLoader;

import common.utils.DiagnosUtils;

import golo.iov.mechanic.mdiag.R;
import golo.iov.mechanic.mdiag.download.DownloadStatus;
import golo.iov.mechanic.mdiag.download.DownloadTask;
import golo.iov.mechanic.mdiag.download.DownloadTaskManager;
import golo.iov.mechanic.mdiag.download.DownloadTaskManagerThread;
import golo.iov.mechanic.mdiag.mvp.contract.SoftwareDownloadListContract;
import golo.iov.mechanic.mdiag.mvp.model.entity.DiagSoftBaseInfoDTO;
import golo.iov.mechanic.mdiag.mvp.ui.adapter.SoftwareDownloadAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.inject.Inject;

import me.jessyan.rxerrorhandler.core.RxErrorHandler;

/**
 * 版本下载
 */
@ActivityScope
public class SoftwareDownloadListPresenter extends BasePresenter<SoftwareDownloadListContract.Model, SoftwareDownloadListContract.View> {
    private RxErrorHandler mErrorHandler;
    private Application mApplication;
    private ImageLoader mImageLoader;
    private AppManager mAppManager;
    /**
     * Set true by the downloading, download-finished, installing and single-retry messages, and
     * false by failure, install result and retry-all messages. Only onBackClick reads it.
     */
    private boolean isDownLoad = false;
    private SoftwareDownloadAdapter mAdapter;

    private List<DiagSoftBaseInfoDTO> downloadList = new ArrayList<>(); //下载列表
    private DownloadTaskManager downloadTaskMananger;
    private DownloadTask downloadTask;
    private DownloadTaskManagerThread downloadTaskManagerThread;
    /**
     * Codes 0 and 8 append to this list without checking for duplicates. Code 6 resets the status
     * of each entry, and code 7 re-queues every entry whose softId matches.
     */
    private ArrayList<DiagSoftBaseInfoDTO> failTaskList = new ArrayList<>();  //失败的任务列表
    /**
     * Keyed by softId. Most messages replace the entry with a new DownloadStatus, but retry-all
     * edits the existing entries in place.
     */
    private Map<String, DownloadStatus> downloads = new HashMap<String, DownloadStatus>();  //存放下载任务的状态
    /**
     * Baseline for getNetSpeed. TrafficStats counts bytes received by the whole device, so the
     * difference includes traffic that is not from these downloads.
     */
    private long total_data = TrafficStats.getTotalRxBytes();    //获取当前下载的大小
    private boolean isSuccess;
    private Gson gson;
    private String serialNo;

    @Inject
    public SoftwareDownloadListPresenter(SoftwareDownloadListContract.Model model, SoftwareDownloadListContract.View rootView, RxErrorHandler handler, Application application, ImageLoader imageLoader, AppManager appManager, Gson gson) {
        super(model, rootView);
        this.mErrorHandler = handler;
        this.mApplication = application;
        this.mImageLoader = imageLoader;
        this.mAppManager = appManager;
        this.gson = gson;
        // Read once from shared preferences at construction and passed to every DownloadTask,
        // including those queued by a single retry.
        this.serialNo = DataHelper.getStringSF(mApplication.getApplicationContext(), "serialNo");
    }

    /**
     * 下载软件
     *
     * @param diagSoftBaseInfoDTOS 软件列表
     */
    public void startDownload(final List<DiagSoftBaseInfoDTO> diagSoftBaseInfoDTOS, boolean isCancel) {
        //获取待下载的任务列表
        downloadList = diagSoftBaseInfoDTOS;
        // A new adapter is built and set on the view before the emptiness check, so a null or
        // empty list still replaces the adapter but queues nothing.
        mAdapter = new SoftwareDownloadAdapter(downloadList, downloads);
        mRootView.setAdapter(mAdapter);
        if (null != downloadList && downloadList.size() > 0) {
            mAdapter.notifyDataSetChanged();

            //将待下载列表的状态置为等待下载(进度为0)
            for (int i = 0; i < downloadList.size(); i++) {
                DownloadStatus status = new DownloadStatus();
                status.setDownloadSize(0);
                // Downloaded 0 out of a file size of 1 is the placeholder for a waiting item;
                // retry-all resets failed items to the same pair.
                status.setFileSize(1);
                status.setStatus(mApplication.getString(R.string.download_waiting));
                status.setSpeed(0);
                // diagSoftBaseInfoDTOS is the same reference as downloadList here, so both index
                // the same items.
                downloads.put(diagSoftBaseInfoDTOS.get(i).getSoftId(), status);
            }

            //SD卡可用
            if (Environment.getExternalStorageState().equals(
                    Environment.MEDIA_MOUNTED)) {
                // The return value is discarded. Inside the loop the instance is fetched again for
                // each item, and the last reference is kept in downloadTaskMananger for code 6 and
                // stopDownload.
                DownloadTaskManager.getInstance();

                for (int i = 0; i < downloadList.size(); i++) {
                    DiagSoftBaseInfoDTO info = downloadList.get(i);
                    downloadTaskMananger = DownloadTaskManager.getInstance();
                    // Each task gets the application context and this presenter's handler, so its
                    // progress comes back through handleMessage below.
                    downloadTask = new DownloadTask(mApplication.getApplicationContext(), handler, info, serialNo);
                    downloadTask.setStop(false);
                    downloadTaskMananger.addDownloadTask(downloadTask);
                }

                downloadTaskManagerThread = new DownloadTaskManagerThread();
                downloadTaskManagerThread.setStop(false);
                // run() is called directly rather than through Thread.start(), so the manager's
                // loop executes on the calling thread and startDownload returns only after run()
                // returns.
                downloadTaskManagerThread.run();
            } else {
                // On this path the items keep their waiting status, because the loop above has
                // already filled the map.
                mRootView.showMessage(mApplication.getString(R.string.sd_card_unknow));
            }

        }
    }

    //停止下载线程
    private void stopDownload() {
        // A second call does nothing because the thread reference has been cleared. The manager
        // reference is cleared only when a thread existed.
        if (null != downloadTaskManagerThread) {
            downloadTaskManagerThread.setStop(true);
            downloadTaskManagerThread.clearTask();
            downloadTaskManagerThread = null;

            if (null != downloadTaskMananger) {
                downloadTaskMananger = null;
            }
        }
    }

    /**
     * The no-argument Handler constructor binds to the Looper of the thread that creates the
     * presenter, and handleMessage runs there. In each message, obj carries the softId, arg1 the
     * bytes done, arg2 the file size, and what the phase.
     */
    @SuppressLint("HandlerLeak")
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            DownloadStatus downloadStatus;
            String downId = (String) msg.obj;
            int size = msg.arg2;
            int currentPos = msg.arg1;
            // onDestroy clears mApplication, so messages that arrive later are dropped here. Every
            // branch needs mApplication to look up status strings.
            if (null == mApplication) {
                return;
            }
            switch (msg.what) {
                // Codes 0 and 8 store the same failed status and both add the item to
                // failTaskList; only code 8 also shows a message.
                case 0:  //下载失败
                    isDownLoad = false;
                    downloadStatus = new DownloadStatus();
                    downloadStatus.setStatus(mApplication.getString(R.string.download_failed));
                    downloadStatus.setFileSize(size);
                    downloadStatus.setDownloadSize(currentPos);
                    downloadStatus.setSpeed(0);
                    downloadStatus.setStatusRedownload(false);
                    downloads.put(downId, downloadStatus);
                    if (null != mAdapter) {
                        mAdapter.notifyDataSetChanged();
                    }
                    //下载失败的任务加入到失败列表中
                    for (DiagSoftBaseInfoDTO info : downloadList) {
                        if (info.getSoftId().equals(downId)) {
                            failTaskList.add(info);
                        }
                    }
                    break;

                case 1:  //下载
                    isDownLoad = true;
                    downloadStatus = new DownloadStatus();
                    downloadStatus.setStatus(mApplication.getString(R.string.downloading));
                    downloadStatus.setFileSize(size);
                    downloadStatus.setDownloadSize(currentPos);
                    downloadStatus.setStatusRedownload(false);
                    downloads.put(downId, downloadStatus);
                    if (null != mAdapter) {
                        mAdapter.notifyDataSetChanged();
                    }
                    break;

                case 2:
                    isDownLoad = true;
                    downloadStatus = new DownloadStatus();
                    downloadStatus.setStatus(mApplication.getString(R.string.downloading_success));
                    downloadStatus.setFileSize(size);
                    downloadStatus.setDownloadSize(currentPos);
                    downloadStatus.setStatusRedownload(false);
                    downloads.put(downId, downloadStatus);
                    // The speed is set after the put, but it still reaches the stored entry
                    // because the map holds this same object.
                    downloadStatus.setSpeed(0);
                    if (null != mAdapter) {
                        mAdapter.notifyDataSetChanged();
                    }
                    break;

                case 3:  //安装
                    isDownLoad = true;
                    downloadStatus = new DownloadStatus();
                    downloadStatus.setStatus(mApplication.getString(R.string.installing));
                    downloadStatus.setFileSize(size);
                    // Install phases record the file size as both totals, so the item shows as
                    // fully downloaded.
                    downloadStatus.setDownloadSize(size);
                    downloadStatus.setStatusRedownload(false);
                    downloadStatus.setSpeed(0);
                    downloads.put(downId, downloadStatus);
                    if (null != mAdapter) {
                        mAdapter.notifyDataSetChanged();
                    }
                    break;

                case 4:  //安装成功
                    isDownLoad = false;
                    downloadStatus = new DownloadStatus();
                    downloadStatus.setStatus(mApplication.getString(R.string.install_success));
                    downloadStatus.setFileSize(size);
                    downloadStatus.setDownloadSize(size);
                    downloadStatus.setStatusRedownload(false);
                    downloadStatus.setSpeed(0);
                    downloads.put(downId, downloadStatus);
                    if (null != mAdapter) {
                        mAdapter.notifyDataSetChanged();
                    }
                    // Every item whose softId matches is marked installed by copying its server
                    // version into its local version, then persisted through DiagnosUtils.
                    for (DiagSoftBaseInfoDTO dto : downloadList) {
                        if (downId.equals(dto.getSoftId())) {
                            dto.setLocalVersionNo(dto.getVersionNo()); //下载以成功，则设置为已安装
                            //去更新表中版本状态
                            DiagnosUtils.changeDownloadState(mApplication.getApplicationContext(), gson, dto);
                        }
                    }
                    // isSuccess stays true only if no entry is still failed, unzip-failed,
                    // downloading, waiting or unzipping. The check compares localized strings, so
                    // statuses must come from these same resources. For example, entries reading
                    // install success, installing and waiting give false once the waiting one is
                    // reached.
                    isSuccess = true;
                    Iterator<String> iter = downloads.keySet().iterator();
                    while (iter.hasNext()) {
                        String softID = iter.next();
                        DownloadStatus status = downloads.get(softID);
                        String ss = mApplication.getString(R.string.download_failed);
                        String ss1 = mApplication.getString(R.string.unzip_failed);
                        String ss2 = mApplication.getString(R.string.downloading);
                        String ss3 = mApplication.getString(R.string.download_waiting);
                        String ss4 = mApplication.getString(R.string.unziping);
                        if (ss.equals(status.getStatus()) || ss1.equals(status.getStatus())
                                || ss2.equals(status.getStatus()) || ss3.equals(status.getStatus()) || ss4.equals(status.getStatus())) {
                            isSuccess = false;
                            break;
                        }
                    }
                    if (isSuccess && downloads.size() == downloadList.size()) {
                    }
                    break;

                case 5:  //安装失败
                    isDownLoad = false;
                    downloadStatus = new DownloadStatus();
                    downloadStatus.setStatus(mApplication.getString(R.string.install_failed));
                    downloadStatus.setFileSize(size);
                    downloadStatus.setDownloadSize(size);
                    downloadStatus.setStatusRedownload(false);
                    downloadStatus.setSpeed(0);
                    downloads.put(downId, downloadStatus);
                    if (null != mAdapter) {
                        mAdapter.notifyDataSetChanged();
                    }
                    break;
                // Clears the manager's taskIdSet and sets each failed item to the redownload state
                // with progress 0 of 1. Nothing is queued here; items are queued one by one by
                // code 7.
                case 6://全部重试
                    isDownLoad = false;
                    if (null != downloadTaskMananger) {
                        downloadTaskMananger.taskIdSet.clear();
                    }
                    for (DiagSoftBaseInfoDTO info : failTaskList) {
                        DownloadStatus status = downloads.get(info.getSoftId());
                        status.setStatus(mApplication.getString(R.string.download_repeat));
                        status.setFileSize(1);
                        status.setDownloadSize(0);
                        status.setSpeed(0);
                        status.setStatusRedownload(true);
                    }
                    if (null != mAdapter) {
                        mAdapter.notifyDataSetChanged();
                    }
                    break;
                // Creates a new manager thread and calls run() directly. It then adds a new task
                // for each failTaskList entry whose softId equals msg.obj and keeps the manager
                // reference.
                case 7://单个重试
                    isDownLoad = true;
                    DownloadTaskManager.getInstance();
                    DownloadTaskManagerThread retryThread = new DownloadTaskManagerThread();
                    retryThread.run();
                    for (DiagSoftBaseInfoDTO info : failTaskList) {
                        if (info.getSoftId().equals(downId)) {
                            downloadTaskMananger = DownloadTaskManager.getInstance();
                            downloadTaskMananger.addDownloadTask(
                                    new DownloadTask(mApplication.getApplicationContext(), handler, info, serialNo));
                        }
                    }
                    break;
                case 8://最后一个任务完成，但是失败
                    isDownLoad = false;
                    downloadStatus = new DownloadStatus();
                    downloadStatus.setStatus(mApplication.getString(R.string.download_failed));
                    downloadStatus.setFileSize(size);
                    downloadStatus.setDownloadSize(currentPos);
                    downloadStatus.setStatusRedownload(false);
                    downloadStatus.setSpeed(0);
                    downloads.put(downId, downloadStatus);
                    if (null != mAdapter) {
                        mAdapter.notifyDataSetChanged();
                    }
                    //下载失败的任务加入到失败列表中
                    for (DiagSoftBaseInfoDTO info : downloadList) {
                        if (info.getSoftId().equals(downId)) {
                            failTaskList.add(info);
                        }
                    }
                    mRootView.showMessage(mApplication.getString(R.string.download_failed));
                    break;
                default:
                    break;
            }

        }


    };

    /**
     * mApplication is cleared before stopDownload, so any message handled afterwards returns
     * early. stopDownload then stops the manager thread and clears its tasks.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        this.mErrorHandler = null;
        this.mAppManager = null;
        this.mImageLoader = null;
        this.mApplication = null;
        //退出的时候，杀死该所有的线程
        stopDownload();
    }

    /**
     * 获取当前下载的速度
     */
    private int getNetSpeed() {
        // Returns the bytes received by the device since the previous call, or since construction,
        // and then moves the baseline. The int cast truncates counts above Integer.MAX_VALUE.
        long traffic_data = TrafficStats.getTotalRxBytes() - total_data;
        total_data = TrafficStats.getTotalRxBytes();
        return (int) traffic_data;
    }

    /**
     * 处理下载页面返回逻辑
     */
    public void onBackClick() {
        // While isDownLoad is true the view shows its confirmation dialog instead of closing.
        if (isDownLoad) {
            mRootView.showDiaglog();
        } else {
            mRootView.killMyself();
        }
    }

}
