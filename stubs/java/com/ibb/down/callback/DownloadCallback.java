// Working replacement for the download library's callback (see DownloadManger); every call comes on the
// main thread, progress in percent (0..100).
package com.ibb.down.callback;

import java.io.File;

public interface DownloadCallback {
    void onStart(long currentSize, long totalSize, float progress);

    void onProgress(long currentSize, long totalSize, float progress);

    void onPause();

    void onCancel();

    void onFinish(File file);

    void onWait();

    void onError(String error);
}
