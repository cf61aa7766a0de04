package com.zenrevo.news.util;

import android.content.Context;
import android.util.Log;

import com.lahm.library.CommandUtil;

import java.io.File;

import abb.com.basemodule.DeviceInfo;

/**
 * 模拟器检测：设备特征、qemu 文件，可选 qemu 系统属性；在子线程检测，结果在子线程回调
 */
public class EmulatorUtil {
    private static final String TAG = "EmulatorUtil";
    private static final String[] QEMU_FILES = {"/dev/socket/qemud", "/dev/qemu_pipe", "/system/lib/libc_malloc_debug_qemu.so"};

    private final Context mContext;
    private boolean isDebug = false;
    private boolean isCheckQumeProps = true;

    public interface OnEmulatorDetectorListener {
        void onResult(boolean isEmulator);
    }

    private EmulatorUtil(Context context) {
        mContext = context.getApplicationContext();
    }

    public static EmulatorUtil with(Context context) {
        return new EmulatorUtil(context);
    }

    public EmulatorUtil setDebug(boolean isDebug) {
        this.isDebug = isDebug;
        return this;
    }

    public EmulatorUtil setCheckQumeProps(boolean isCheckQumeProps) {
        this.isCheckQumeProps = isCheckQumeProps;
        return this;
    }

    public void detect(final OnEmulatorDetectorListener listener) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                boolean isEmulator = detect();
                if (isDebug) {
                    Log.d(TAG, "isEmulator: " + isEmulator);
                }
                if (listener != null) {
                    listener.onResult(isEmulator);
                }
            }
        }).start();
    }

    private boolean detect() {
        if (DeviceInfo.IsVirtualDevice(mContext)) {
            return true;
        }
        for (String path : QEMU_FILES) {
            if (new File(path).exists()) {
                return true;
            }
        }
        if (isCheckQumeProps) {
            CommandUtil command = CommandUtil.getSingleInstance();
            String hardware = command.getProperty("ro.hardware");
            return "1".equals(command.getProperty("ro.kernel.qemu"))
                    || (hardware != null && (hardware.contains("goldfish") || hardware.contains("ranchu")));
        }
        return false;
    }
}
