package com.joanzapata.pdfview.listener;

import android.net.Uri;

/**
 * Implement this interface to receive a callback when PDF is not succesfully loaded.
 */
public interface OnLoadFailedListener {
    /**
     * Callback invoked when PDF is not succesfully loaded.
     *
     * @param uri the uri of the PDF that failed to load
     */
    void loadFailed(Uri uri);
}
