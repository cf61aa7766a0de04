/*
 * Runs a QR/barcode scanning screen that hands the decoded text back to the activity that started
 * it. Once camera permission is confirmed, either at once or through the permission result,
 * initView puts a CaptureFragment in flContent and attaches the back, torch and album listeners.
 * Live camera frames and album-picked images both report through the single analyzeCallback. On
 * success it sets RESULT_OK with the text under extra "data" and finishes; on failure it shows a
 * toast and the screen stays open. Denying the permission closes the activity.
 */
package abb.com.basemodule;

import abb.com.basemodule.zxing.CaptureFragment;
import abb.com.basemodule.zxing.CodeUtils;
import abb.com.basemodule.zxing.ImageUtil;

import android.Manifest;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

/**
 * Description: 扫一扫界面
 */
public class ScanActivity extends AppCompatActivity {
    /**
     * These views are looked up only in initView, so they stay null until camera permission is
     * granted.
     */
    private ImageView ivBack;
    private TextView tvAlbum;
    private TextView tvOpenLight;
    /**
     * Torch state as last sent to CodeUtils.CameraLightEnable; starts off.
     */
    private boolean isOpen = false;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_scan);

        // Request code 11. If the permission is already held, the callback runs initView right
        // away; otherwise the dialog's outcome arrives in onRequestPermissionsResult.
        PermissionUtil.checkAndRequestPermission(ScanActivity.this, Manifest.permission.CAMERA, 11,
                new PermissionUtil.PermissionRequestSuccessCallBack() {
                    @Override
                    public void onHasPermission() {
                        initView();
                    }
                });
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // requestCode is not checked, so every permission result is judged against CAMERA. Both
        // kinds of denial close the screen, since scanning cannot run without the camera.
        PermissionUtil.onRequestPermissionResult(ScanActivity.this, Manifest.permission.CAMERA, grantResults, new PermissionUtil.PermissionCheckCallBack()
        {
            @Override
            public void onHasPermission() {
                initView();
            }

            @Override
            public void onUserHasAlreadyTurnedDown(String... permission) {
                ScanActivity.this.finish();
            }

            @Override
            public void onUserHasAlreadyTurnedDownAndDontAsk(String... permission) {
                ScanActivity.this.finish();
            }
        });
    }



    private void initView() {
        CaptureFragment captureFragment = new CaptureFragment();
        // The custom my_camera layout travels in the fragment's arguments, so it must be set
        // before the transaction attaches the fragment.
        CodeUtils.setFragmentArgs(captureFragment, R.layout.my_camera);
        captureFragment.setAnalyzeCallback(analyzeCallback);
        // replace swaps out whatever is already in flContent, so a repeated initView does not
        // stack a second fragment.
        getSupportFragmentManager().beginTransaction().replace(R.id.flContent, captureFragment).commit();

        ivBack = (ImageView) findViewById(R.id.ivBack);
        tvAlbum = (TextView) findViewById(R.id.tvAlbum);
        tvOpenLight = (TextView) findViewById(R.id.tvOpenLight);
        // Must follow the findViewById calls, because initListener dereferences the three view
        // fields.
        initListener();
    }

    /**
     * Shared by the camera fragment and by the album path in onActivityResult, so both ways of
     * scanning end the same way.
     */
    private CodeUtils.AnalyzeCallback analyzeCallback = new CodeUtils.AnalyzeCallback() {
        @Override
        public void onAnalyzeSuccess(Bitmap mBitmap, String result) {
            // Only the decoded text is returned, under extra "data"; the bitmap is dropped.
            ScanActivity.this.setResult(RESULT_OK, new Intent().putExtra("data", result));
            ScanActivity.this.finish();
        }

        @Override
        public void onAnalyzeFailed() {
            Toast.makeText(ScanActivity.this, "请放入正确的二维码", Toast.LENGTH_SHORT).show();
        }
    };

    private void initListener() {
        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ScanActivity.this.finish();
            }
        });

        tvOpenLight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Flips the state before sending it, so starting from false the first tap sends
                // true and the second sends false.
                if (isOpen) {
                    isOpen = false;
                } else {
                    isOpen = true;
                }
                CodeUtils.CameraLightEnable(isOpen);
            }
        });

        tvAlbum.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setAction(Intent.ACTION_PICK);
                intent.setType("image/*");//选择图片
                // 2222 matches the request code checked in onActivityResult.
                startActivityForResult(intent, 2222);
            }
        });
    }

    /**
     * 相册选图片回调
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // A cancelled pick returns a non-OK result and is ignored, leaving the live scanner
        // running.
        if (resultCode == RESULT_OK) {
            if (requestCode == 2222) {
                if (data != null) {
                    Uri uri = data.getData();
                    // Turns the picked content URI into a file path, because analyzeBitmap takes a
                    // path rather than a URI.
                    String path = ImageUtil.getImageAbsolutePath(this, uri);
                    CodeUtils.analyzeBitmap(path, analyzeCallback);
                }
            }
        }
    }
}
