// Stand-in for okhttputils FileCallBack (com.zhy.http.okhttp.callback): saves the body to destFileDir/destFileName,
// reporting progress on the main thread; progress 1.0 is reported once the file is complete and closed.
package com.zhy.http.okhttp.callback;

import com.zhy.http.okhttp.OkHttpUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import okhttp3.Response;

public abstract class FileCallBack extends Callback<File> {
    private final String destFileDir;
    private final String destFileName;

    public FileCallBack(String destFileDir, String destFileName) {
        this.destFileDir = destFileDir;
        this.destFileName = destFileName;
    }

    @Override
    public File parseNetworkResponse(Response response, final int id) throws Exception {
        File dir = new File(destFileDir);
        if (!dir.isDirectory() && !dir.mkdirs()) throw new IOException("cannot create " + dir);
        File file = new File(dir, destFileName);
        long total = response.body().contentLength(), done = 0, last = 0;
        try (InputStream in = response.body().byteStream(); OutputStream out = new FileOutputStream(file)) {
            byte[] buf = new byte[8192];
            for (int n; (n = in.read(buf)) != -1; ) {
                out.write(buf, 0, n);
                done += n;
                // Progress is posted only when the whole percent rises, while okhttputils posts it
                // after every buffer read.
                if (total > 0 && done < total && done * 100 / total > last) {
                    last = done * 100 / total;
                    report(done * 1.0f / total, total, id);
                }
            }
        }
        report(1f, total > 0 ? total : done, id);
        return file;
    }

    private void report(final float progress, final long total, final int id) {
        OkHttpUtils.getInstance().getDelivery().post(() -> inProgress(progress, total, id));
    }
}
