// Working replacement for the download library's manager: downloads a registered url over HTTP(S) into
// path + name on a small thread pool, reports to the url's callback on the main thread (progress in percent),
// pauses, and restarts a paused download where it stopped (a Range request; from 0 when the server ignores
// it). Each download's state is kept in Db: 4097 started, 4099 paused, 4103 finished, 4104 failed.
package com.ibb.down.down;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.ibb.down.callback.DownloadCallback;
import com.ibb.down.db.Db;
import com.ibb.down.entity.DownloadData;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class DownloadManger {
    private static final int START = 4097;
    private static final int PAUSE = 4099;
    private static final int FINISH = 4103;
    private static final int ERROR = 4104;
    private static final int MAX_TASKS = 3;

    private static DownloadManger instance;

    private final Db db;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final ExecutorService executor = Executors.newFixedThreadPool(MAX_TASKS);
    private final Map<String, DownloadData> data = new ConcurrentHashMap<>();
    private final Map<String, DownloadCallback> callbacks = new ConcurrentHashMap<>();
    private final Map<String, Task> tasks = new ConcurrentHashMap<>();

    private interface Event {
        void send(DownloadCallback callback);
    }

    public static synchronized DownloadManger getInstance(Context context) {
        if (instance == null) instance = new DownloadManger(context.getApplicationContext());
        return instance;
    }

    private DownloadManger(Context context) {
        db = Db.getInstance(context);
    }

    /** Registers what to download for downloadData's url and who hears about it (again on each call). */
    public void setOnDownloadCallback(DownloadData downloadData, DownloadCallback callback) {
        data.put(downloadData.getUrl(), downloadData);
        callbacks.put(downloadData.getUrl(), callback);
    }

    /** Downloads the registered url from the start; ignored while it is running. */
    public void start(String url) {
        launch(url, false);
    }

    /** Goes on with a paused download of url from the bytes already in its file. */
    public void restart(String url) {
        launch(url, true);
    }

    public void pause(String url) {
        Task task = tasks.get(url);
        if (task != null) task.paused = true;
    }

    /** Forgets url's task and callback; its saved state stays in Db. */
    public void destroy(String url) {
        Task task = tasks.remove(url);
        if (task != null) task.paused = true;
        callbacks.remove(url);
        data.remove(url);
    }

    private void launch(String url, boolean resume) {
        DownloadData downloadData = url == null ? null : data.get(url);
        if (downloadData == null || tasks.containsKey(url)) return;
        Task task = new Task(downloadData, resume);
        tasks.put(url, task);
        if (tasks.size() > MAX_TASKS) post(url, DownloadCallback::onWait);
        executor.execute(task);
    }

    private void post(String url, Event event) {
        handler.post(() -> {
            DownloadCallback callback = callbacks.get(url);
            if (callback != null) event.send(callback);
        });
    }

    private static float percent(long current, long total) {
        return total > 0 ? current * 100f / total : 0f;
    }

    private class Task implements Runnable {
        private final DownloadData d;
        private final String url;
        private final boolean resume;
        volatile boolean paused;

        Task(DownloadData d, boolean resume) {
            this.d = d;
            this.url = d.getUrl();
            this.resume = resume;
        }

        private void end(int status, Event event) {
            d.setStatus(status);
            db.saveData(d);
            tasks.remove(url, this);
            post(url, event);
        }

        @Override
        public void run() {
            File dir = new File(d.getPath());
            File file = new File(dir, d.getName());
            long offset = resume && file.exists() ? file.length() : 0;
            HttpURLConnection conn = null;
            try {
                dir.mkdirs();
                conn = (HttpURLConnection) new URL(url).openConnection();
                conn.setConnectTimeout(15000);
                conn.setReadTimeout(15000);
                if (offset > 0) conn.setRequestProperty("Range", "bytes=" + offset + "-");
                int code = conn.getResponseCode();
                if (code >= 400) throw new IOException("HTTP " + code);
                boolean append = offset > 0 && code == HttpURLConnection.HTTP_PARTIAL;
                if (!append) offset = 0;
                long length = conn.getContentLength();
                final long total = length < 0 ? -1 : offset + length;
                final long start = offset;
                d.setTotalSize(total);
                d.setCurrentSize(start);
                d.setStatus(START);
                db.saveData(d);
                post(url, cb -> cb.onStart(start, total, percent(start, total)));
                long current = offset;
                try (InputStream in = conn.getInputStream(); OutputStream out = new FileOutputStream(file, append)) {
                    byte[] buffer = new byte[8192];
                    int read;
                    int shown = (int) percent(current, total);
                    while ((read = in.read(buffer)) != -1) {
                        if (paused) {
                            d.setCurrentSize(current);
                            end(PAUSE, DownloadCallback::onPause);
                            return;
                        }
                        out.write(buffer, 0, read);
                        current += read;
                        final float progress = percent(current, total);
                        if ((int) progress != shown) {
                            shown = (int) progress;
                            final long now = current;
                            d.setCurrentSize(now);
                            db.saveData(d);
                            post(url, cb -> cb.onProgress(now, total, progress));
                        }
                    }
                }
                d.setCurrentSize(current);
                d.setTotalSize(current);
                end(FINISH, cb -> cb.onFinish(file));
            } catch (IOException e) {
                end(ERROR, cb -> cb.onError(e.getMessage()));
            } finally {
                if (conn != null) conn.disconnect();
            }
        }
    }
}
