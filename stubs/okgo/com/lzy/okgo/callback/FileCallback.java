// Stand-in for OkGo 2.x FileCallback (com.lzy.okgo.callback): saves the response body to destFileDir/destFileName
// (by default the external storage "download" folder and the url's last path segment), reporting progress on the
// main thread; the last progress report (1.0) comes after the file is complete and closed.
package com.lzy.okgo.callback;

import android.os.Environment;
import android.os.SystemClock;

import com.lzy.okgo.OkGo;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import okhttp3.Response;

public abstract class FileCallback extends AbsCallback<File> {
    private final String destFileDir;
    private final String destFileName;

    public FileCallback() {
        this(null, null);
    }

    public FileCallback(String destFileName) {
        this(null, destFileName);
    }

    public FileCallback(String destFileDir, String destFileName) {
        this.destFileDir = destFileDir;
        this.destFileName = destFileName;
    }

    @Override
    public File convertSuccess(Response response) throws Exception {
        File dir = new File(destFileDir != null ? destFileDir
                : Environment.getExternalStorageDirectory() + File.separator + "download");
        if (!dir.isDirectory() && !dir.mkdirs()) throw new IOException("cannot create " + dir);
        String name = destFileName;
        if (name == null || name.isEmpty()) {
            // This stub takes the name only from the url's last path segment, while OkGo's
            // FileCallback first looks for a file name in the Content-Disposition header.
            java.util.List<String> segments = response.request().url().pathSegments();
            name = segments.isEmpty() || segments.get(segments.size() - 1).isEmpty()
                    ? "download_" + System.currentTimeMillis() : segments.get(segments.size() - 1);
        }
        File file = new File(dir, name);
        final long total = response.body().contentLength();
        long done = 0, start = SystemClock.elapsedRealtime(), lastReport = 0;
        try (InputStream in = response.body().byteStream(); OutputStream out = new FileOutputStream(file)) {
            byte[] buf = new byte[8192];
            for (int n; (n = in.read(buf)) != -1; ) {
                out.write(buf, 0, n);
                done += n;
                long now = SystemClock.elapsedRealtime();
                if (now - lastReport >= 200 && (total <= 0 || done < total)) {
                    lastReport = now;
                    report(done, total, done * 1000 / Math.max(1, now - start));
                }
            }
        }
        report(done, total > 0 ? total : done, done * 1000 / Math.max(1, SystemClock.elapsedRealtime() - start));
        return file;
    }

    private void report(final long done, final long total, final long speed) {
        final float progress = total > 0 ? done * 1.0f / total : 0;
        OkGo.getInstance().getDelivery().post(() -> downloadProgress(done, total, progress, speed));
    }
}
