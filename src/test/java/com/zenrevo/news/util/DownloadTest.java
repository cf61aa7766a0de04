package com.zenrevo.news.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.app.DownloadManager;
import android.content.Intent;
import android.database.Cursor;
import android.os.Environment;
import android.view.View;
import android.widget.TextView;

import com.zenrevo.news.R;
import com.zenrevo.news.UserPathTest;
import com.zenrevo.news.ui.activity.MainActivity;
import com.zenrevo.news.ui.activity.WebActivity;
import com.zenrevo.news.ui.dialog.UpdateDialog;
import com.zenrevo.news.ui.dialog.UpdateWornDialog;

import java.io.File;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import server.Backend;

/** The app's update, and a package a web page offers, downloaded and handed to the installer. */
public class DownloadTest extends UserPathTest {
    static final String APK = DownLoadServer.APK_MIME_TYPE;

    @After
    public void noNewVersion() {
        st.update.put("ver", "3.0.0");
        st.update.put("force", 0);
        st.update.put("userChouce", 1);
    }

    /** The main screen finds a newer version; "立即更新" downloads it with progress, installs it and closes the app. */
    @Test
    public void mainScreenOffersUpdateAndInstallsIt() throws Exception {
        st.update.put("ver", "3.1.0");
        st.update.put("force", 1);
        MainActivity main = startApp();
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof UpdateDialog);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("V 3.1.0", ((TextView) dialog.findViewById(R.id.tvUpdateVersion)).getText().toString());
        assertTrue(dialog.findViewById(R.id.tvDoUpdate).performClick());
        assertEquals(View.GONE, dialog.findViewById(R.id.tvDoPart).getVisibility()); // forced: no download in the background

        Intent install = started(i -> Intent.ACTION_VIEW.equals(i.getAction()));
        assertEquals(APK, install.getType());
        assertEquals("com.zenrevo.news.util.CurFileProvider", install.getData().getAuthority());
        assertEquals("100%", ((TextView) dialog.findViewById(R.id.tvProSize)).getText().toString());
        assertEquals(64 * 1024, new File(Environment.getExternalStorageDirectory(), "LuoBo/app.apk").length());
        assertTrue(main.isFinishing());
    }

    /** A forced update: a download that fails brings the update and exit buttons back. */
    @Test
    public void failedForcedUpdateOffersItsButtonsAgain() throws Exception {
        st.update.put("ver", "3.1.0");
        st.update.put("force", 1);
        startApp();
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof UpdateDialog);
        Dialog dialog = ShadowDialog.getLatestDialog();
        synchronized (st) {
            st.down.add(Backend.API);
        }
        try {
            assertTrue(dialog.findViewById(R.id.tvDoUpdate).performClick());
            waitFor(() -> dialog.findViewById(R.id.llDoUpPart).getVisibility() == View.VISIBLE);
        } finally {
            synchronized (st) {
                st.down.remove(Backend.API);
            }
        }
        assertEquals(View.GONE, dialog.findViewById(R.id.llProPart).getVisibility());
    }

    /** A silent update (userChouce 0): the download starts at once behind a notice, then installs. */
    @Test
    public void silentUpdateDownloadsBehindNotice() throws Exception {
        st.update.put("ver", "3.1.0");
        st.update.put("userChouce", 0);
        startApp();
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof UpdateWornDialog);
        assertEquals("正在执行更新", ShadowToast.getTextOfLatestToast());
        assertEquals(APK, started(i -> Intent.ACTION_VIEW.equals(i.getAction())).getType());
    }

    /** A download link in a web page goes to the system download manager; its completion opens the installer. */
    @Test
    public void webPageDownloadIsInstalledWhenComplete() throws Exception {
        WebActivity web = centrePage(startApp());
        String url = "http://" + Backend.API + "/download/tool.apk";
        shadowOf((android.webkit.WebView) web.findViewById(R.id.mWebView)).getDownloadListener()
                .onDownloadStart(url, "", "attachment; filename=\"tool.apk\"", APK, 65536);
        Intent service = shadowOf(app).getNextStartedService();
        while (!startedClass(service, DownLoadServer.class)) service = shadowOf(app).getNextStartedService();
        Robolectric.buildService(DownLoadServer.class, service).create().startCommand(0, 1);

        DownloadManager dm = app.getSystemService(DownloadManager.class);
        Cursor c = dm.query(new DownloadManager.Query());
        assertTrue(c.moveToFirst());
        assertEquals(url, c.getString(c.getColumnIndex(DownloadManager.COLUMN_URI)));
        long id = c.getLong(c.getColumnIndex(DownloadManager.COLUMN_ID));
        DownloadManager.Request request = shadowOf(dm).getRequest(id);
        assertTrue((shadowOf(request).getAllowedNetworkTypes() & DownloadManager.Request.NETWORK_WIFI) != 0);
        shadowOf(request).setStatus(DownloadManager.STATUS_FAILED);
        app.sendBroadcast(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE).putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, id));
        idle();
        assertNull("a failed download is not installed", shadowOf(app).getNextStartedActivity());
        shadowOf(request).setStatus(DownloadManager.STATUS_SUCCESSFUL);

        app.sendBroadcast(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE).putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, id + 1));
        idle();
        assertNull("another app's download is not ours to install", shadowOf(app).getNextStartedActivity());
        app.sendBroadcast(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE).putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, id));
        Intent install = started(i -> Intent.ACTION_VIEW.equals(i.getAction()));
        assertEquals(APK, install.getType());
        assertTrue(install.getData().getPath().endsWith("/tool.apk"));
    }
}
