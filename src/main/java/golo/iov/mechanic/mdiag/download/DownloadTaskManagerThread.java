/*
 * Runs a background loop that takes queued DownloadTask objects from the DownloadTaskManager
 * singleton, sets their POST URL and runs them on a fixed pool of two threads. When no task is
 * returned, the loop sleeps for one second. The static isStop flag ends the loop, after which the
 * pool is shut down with shutdownNow, which tries to interrupt running tasks.
 */
package golo.iov.mechanic.mdiag.download;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class DownloadTaskManagerThread {
    private DownloadTaskManager downloadTaskManager;
    /**
     * Static and volatile, so a stop set from any thread or instance is seen by the loop; while it
     * is true, a new run call exits at once.
     */
    private static volatile boolean isStop = false;


    private final int POOL_SIZE = 2;
    private final int SLEEP_TIME = 1000;
    private ExecutorService pool;

    public DownloadTaskManagerThread() {
        downloadTaskManager = DownloadTaskManager.getInstance();
        pool = Executors.newFixedThreadPool(POOL_SIZE);
    }

    /**
     * Each call starts a new loop thread, and all of them share the same pool and manager.
     */
    public void run() {
        new Thread(new Runnable() {

            @Override
            public void run() {
                while (!isStop) {
                    DownloadTask downloadTask = downloadTaskManager.getDownloadTask();
                    if (downloadTask != null) {
                        String actionUrl = "https://downloads.example/diag/downloadDiagSoftWs.action";
                        downloadTask.setDownloadAction(actionUrl);
                        // At most two tasks run at once; the others wait in the pool's queue.
                        pool.execute(downloadTask);
                    } else {
                        try {
                            Thread.sleep(SLEEP_TIME);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                    }
                }
                if (isStop) {
                    pool.shutdownNow();
                }
            }
        }).start();
    }

    public void setStop(boolean isS) {
        isStop = isS;
    }

    public void clearTask() {
        downloadTaskManager.clearDownloadTask();
    }

    public DownloadTaskManager getTaskManager() {
        if (downloadTaskManager == null) {
            DownloadTaskManager.getInstance();
        }
        return downloadTaskManager;
    }
}
