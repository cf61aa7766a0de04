package abb.com.basemodule;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.hardware.Camera;
import android.net.Uri;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import abb.com.basemodule.zxing.CodeUtils;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.zenrevo.news.Constant;
import com.zenrevo.news.R;
import com.zenrevo.news.UserPathTest;
import com.zenrevo.news.ui.activity.MainActivity;
import com.zenrevo.news.ui.activity.ScanResultActivity;
import com.zenrevo.news.ui.activity.WebActivity;
import com.zenrevo.news.ui.fragment.SelectedFragment;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/** Scanning a QR code from a picture or from the camera's preview frames. */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ScanTest extends UserPathTest {

    /**
     * A page opens the scanner; a picture without a code is refused, a QR picture hands its text back, and the
     * scan handler (the picks list's, whose tab the main screen doesn't show) routes text and links.
     */
    @Test
    public void scanCodeFromPicture() throws Exception {
        MainActivity main = startApp();
        WebActivity web = centrePage(main);
        page(() -> ajapi(web.findViewById(R.id.mWebView)).navTo("zxing", ""));
        ScanActivity scan = open(web, ScanActivity.class);
        assertNotNull(scan.getSupportFragmentManager().findFragmentById(R.id.flContent));
        tap(scan, R.id.tvAlbum);
        ShadowActivity.IntentForResult pick = shadowOf(scan).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
        shadowOf(scan).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(picture(null)));
        assertEquals("请放入正确的二维码", ShadowToast.getTextOfLatestToast());
        assertFalse(scan.isFinishing());
        shadowOf(scan).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(picture("ZR-INVITE-16")));
        assertTrue(scan.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(scan).getResultCode());
        assertEquals("ZR-INVITE-16", shadowOf(scan).getResultIntent().getStringExtra("data"));

        SelectedFragment picks = new SelectedFragment();
        main.getSupportFragmentManager().beginTransaction().add(R.id.flContener_activity_main, picks).commitNow();
        picks.onActivityResult(500, Activity.RESULT_OK, shadowOf(scan).getResultIntent());
        Intent shown = started(i -> startedClass(i, ScanResultActivity.class));
        assertEquals("ZR-INVITE-16", text(Robolectric.buildActivity(ScanResultActivity.class, shown).setup().get(), R.id.tvResult));
        picks.onActivityResult(500, Activity.RESULT_OK, new Intent().putExtra("data", "http://dl.example/app.apk"));
        assertEquals(Uri.parse("http://dl.example/app.apk"), started(i -> Intent.ACTION_VIEW.equals(i.getAction())).getData());
        picks.onActivityResult(500, Activity.RESULT_OK, new Intent().putExtra("data", "http://news.example/a"));
        assertEquals("http://news.example/a", started(i -> startedClass(i, WebActivity.class)).getStringExtra(Constant.INTENT_EXTRA_URL));
    }

    /** Once the preview shows, the torch button lights the open camera and a frame of a QR code hands its text back. */
    @Test
    public void scanCodeFromCamera() throws Exception {
        ScanActivity scan = Robolectric.buildActivity(ScanActivity.class).setup().get();
        SurfaceView preview = scan.findViewById(R.id.preview_view);
        for (SurfaceHolder.Callback callback : shadowOf(preview).getFakeSurfaceHolder().getCallbacks()) {
            callback.surfaceCreated(preview.getHolder());
        }
        Camera camera = ReflectionHelpers.getStaticField(CodeUtils.class, "camera");
        tap(scan, R.id.tvOpenLight);
        assertEquals(Camera.Parameters.FLASH_MODE_TORCH, camera.getParameters().getFlashMode());
        BitMatrix code = new QRCodeWriter().encode("ZR-CAMERA-22", BarcodeFormat.QR_CODE, 640, 480);
        byte[] frame = new byte[640 * 480 * 3 / 2];
        for (int i = 0; i < 640 * 480; i++) {
            frame[i] = code.get(i % 640, i / 640) ? 0 : (byte) 255;
        }
        shadowOf(camera).invokePreviewCallback(frame);
        assertTrue(scan.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(scan).getResultCode());
        assertEquals("ZR-CAMERA-22", shadowOf(scan).getResultIntent().getStringExtra("data"));
    }

    /** Without the camera permission the scanner asks for it, and a refusal closes it. */
    @Test
    public void refusedCameraClosesScanner() {
        shadowOf(app).denyPermissions(Manifest.permission.CAMERA);
        ScanActivity scan = Robolectric.buildActivity(ScanActivity.class).setup().get();
        assertEquals(Manifest.permission.CAMERA, shadowOf(scan).getLastRequestedPermission().requestedPermissions[0]);
        scan.onRequestPermissionsResult(11, new String[]{Manifest.permission.CAMERA}, new int[]{PackageManager.PERMISSION_DENIED});
        assertTrue(scan.isFinishing());
    }

    /** A picture from the album: white, with the QR code of text drawn by zxing's own writer when text is given. */
    private Uri picture(String text) throws Exception {
        Bitmap bitmap = Bitmap.createBitmap(240, 240, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.WHITE);
        if (text != null) {
            BitMatrix code = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, 240, 240);
            for (int x = 0; x < 240; x++) {
                for (int y = 0; y < 240; y++) {
                    if (code.get(x, y)) {
                        bitmap.setPixel(x, y, Color.BLACK);
                    }
                }
            }
        }
        File file = new File(app.getCacheDir(), (text == null ? "blank" : "code") + ".png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return Uri.fromFile(file);
    }
}
