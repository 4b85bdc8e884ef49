package golo.iov.mechanic.mdiag.download;

/** The state of one software download as the list shows it: status text, bytes done of the file size, speed. */
public class DownloadStatus {
    private String status;
    private long downloadSize, fileSize, speed;
    private boolean statusRedownload;

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public long getDownloadSize() {
        return downloadSize;
    }

    public void setDownloadSize(long downloadSize) {
        this.downloadSize = downloadSize;
    }

    public long getFileSize() {
        return fileSize;
    }

    public void setFileSize(long fileSize) {
        this.fileSize = fileSize;
    }

    public void setSpeed(long speed) {
        this.speed = speed;
    }

    public void setStatusRedownload(boolean statusRedownload) {
        this.statusRedownload = statusRedownload;
    }
}
