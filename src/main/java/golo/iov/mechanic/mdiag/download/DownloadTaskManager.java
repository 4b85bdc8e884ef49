package golo.iov.mechanic.mdiag.download;

import java.util.HashSet;
import java.util.LinkedList;
import java.util.Set;

/** The queue of software downloads waiting for a worker; a software already waiting is not queued twice. */
public class DownloadTaskManager {
    private static DownloadTaskManager instance;
    private final LinkedList<DownloadTask> tasks = new LinkedList<>();
    /** Ids of the software waiting in the queue. */
    public final Set<String> taskIdSet = new HashSet<>();

    public static synchronized DownloadTaskManager getInstance() {
        if (instance == null) instance = new DownloadTaskManager();
        return instance;
    }

    public synchronized void addDownloadTask(DownloadTask task) {
        if (taskIdSet.add(task.getFileId())) tasks.add(task);
    }

    /** The next task to run, or null when none waits. */
    public synchronized DownloadTask getDownloadTask() {
        DownloadTask task = tasks.poll();
        if (task != null) taskIdSet.remove(task.getFileId());
        return task;
    }

    public synchronized void clearDownloadTask() {
        tasks.clear();
        taskIdSet.clear();
    }
}
