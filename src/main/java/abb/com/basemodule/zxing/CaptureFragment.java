package abb.com.basemodule.zxing;

import android.hardware.Camera;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;

import abb.com.basemodule.R;

import java.io.IOException;

/**
 * 扫码预览区：显示 setFragmentArgs 指定的布局，其 SurfaceView 显示时打开相机，逐帧解析，首个结果交给 AnalyzeCallback，隐藏时释放相机。
 */
public class CaptureFragment extends Fragment implements SurfaceHolder.Callback, Camera.PreviewCallback {
    private CodeUtils.AnalyzeCallback analyzeCallback;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        Bundle bundle = getArguments();
        int layoutId = bundle == null ? -1 : bundle.getInt(CodeUtils.LAYOUT_ID, -1);
        if (layoutId == -1) {
            return new View(getContext());
        }
        View view = inflater.inflate(layoutId, container, false);
        ((SurfaceView) view.findViewById(R.id.preview_view)).getHolder().addCallback(this);
        return view;
    }

    public void setAnalyzeCallback(CodeUtils.AnalyzeCallback analyzeCallback) {
        this.analyzeCallback = analyzeCallback;
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        CodeUtils.camera = Camera.open();
        try {
            CodeUtils.camera.setPreviewDisplay(holder);
        } catch (IOException e) {
            e.printStackTrace();
        }
        CodeUtils.camera.setOneShotPreviewCallback(this);
        CodeUtils.camera.startPreview();
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        CodeUtils.camera.release();
        CodeUtils.camera = null;
    }

    /**
     * 预览帧（NV21）解析失败时再取下一帧
     */
    @Override
    public void onPreviewFrame(byte[] data, Camera camera) {
        Camera.Size size = camera.getParameters().getPreviewSize();
        String text = CodeUtils.decode(data, size.width, size.height);
        if (text == null) {
            camera.setOneShotPreviewCallback(this);
        } else {
            analyzeCallback.onAnalyzeSuccess(null, text);
        }
    }
}
