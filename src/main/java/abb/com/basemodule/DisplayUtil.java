package abb.com.basemodule;

import android.content.Context;
import android.util.DisplayMetrics;

/**
 * 屏幕信息
 */
public class DisplayUtil
{
    public static class ScreenSizeInfo
    {
        public int width;
        public int height;
        public float density;
        public int densityDpi;
    }

    /**
     * 获取屏幕宽高（像素）与密度
     */
    public static ScreenSizeInfo GetScreenSizeInfo(Context context)
    {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        ScreenSizeInfo info = new ScreenSizeInfo();
        info.width = dm.widthPixels;
        info.height = dm.heightPixels;
        info.density = dm.density;
        info.densityDpi = dm.densityDpi;
        return info;
    }
}
