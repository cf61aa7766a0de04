/*
 * Static helpers that gather device and app-environment facts: installed third-party apps as JSON,
 * a count of non-system packages, the Android release string, and root, Xposed, multi-instance and
 * signature checks handed to EasyProtectorLib, VirtualApkCheckUtil and SignCheck. The methods
 * share no state. The three that take a Context return "", 0 or false when it is null.
 */
package abb.com.basemodule;

import abb.com.basemodule.publicdef.AppInfo;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;

import com.google.gson.Gson;
import com.lahm.library.EasyProtectorLib;
import com.lahm.library.VirtualApkCheckUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 获取系统信息
 */
public class SystemInfo
{
    /**
     * 获取手机已安装应用列表
     */
    public static String getAppList(Context context)
    {
        List<ApplicationInfo> allApp = null; // 已安装应用

        if (null == context)
        {
            return "";
        }

        try
        {
            PackageManager packageManager = context.getPackageManager();
            if (null != packageManager)
            {
                // GET_UNINSTALLED_PACKAGES also lists apps that were uninstalled but kept their
                // data.
                allApp = packageManager.getInstalledApplications(PackageManager.GET_UNINSTALLED_PACKAGES); // 已安装应用

                Gson gson = new Gson();

                List<AppInfo> data = new ArrayList<>();
                // Only non-system entries are added to data, so the JSON holds objects of type
                // "third" alone; "system" entries are built and then discarded.
                for (ApplicationInfo app : allApp)
                {
                    AppInfo appInfo=new AppInfo();
                    appInfo.name = app.loadLabel(packageManager).toString();
                    appInfo.pack = app.packageName;
                    //三方应用
                    if((app.flags & ApplicationInfo.FLAG_SYSTEM) <= 0)
                    {
                        // Reached when the FLAG_SYSTEM bit is clear, which makes the masked value
                        // 0.
                        appInfo.type = "third";
                        data.add(appInfo);
                    }
                    else
                    {
                        appInfo.type = "system";
                    }
                }

                // For example, one user app gives a one-element array with name, pack and type; no
                // user apps gives "[]".
                return gson.toJson(data);
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }

        // Reached on a null PackageManager or any exception, so "" marks failure, while "[]" means
        // there were no user apps.
        return "";
    }

    public static int getUserAppCount(Context context)
    {
        if (null == context)
        {
            return 0;
        }

        List<PackageInfo> packages;
        PackageManager pm;
        pm = context.getPackageManager();
        //获取手机内所有应用
        packages = pm.getInstalledPackages(0);
        int n = 0;
        for (int i = 0; i < packages.size(); i++) {
            PackageInfo packageInfo = packages.get(i);

            packageInfo.applicationInfo.loadLabel(pm).toString();
            // Uses the same FLAG_SYSTEM test as getAppList: a package counts when the bit is
            // clear.
            if((packageInfo.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) <= 0)
            {
                n++;
            }

        }
        return n;
    }

    /**
     * 获取Android系统版本
     */
    public static String GetAndroidVersion()
    {
        // A release of "10" gives "Android 10".
        return "Android "+ Build.VERSION.RELEASE;
    }

    /**
     * 判断是否root
     */
    public static Boolean IsRoot()
    {
        return EasyProtectorLib.checkIsRoot();
    }

    /**
     * 判断是否分身
     */
    public static Boolean IsManyOpen()
    {
        return VirtualApkCheckUtil.getSingleInstance().checkByHasSameUid(null);
    }

    /**
     * 环境检测 是否存在Xposed
     */
    public static Boolean IsExistXposed()
    {
        return EasyProtectorLib.checkIsXposedExist();
    }

    /**
     * 签名校验
     * @param signatureInfo 真实正确的签名信息
     */
    public static Boolean CheckSign(Context context ,String signatureInfo)
    {
        if (null == context)
        {
            return false;
        }

        // A new SignCheck is built on each call with the expected signature, and its check()
        // result is returned unchanged.
        return new SignCheck(context, signatureInfo).check();
    }

    //返回false
    public static Boolean checkAppIns(String[] installPkgNameArray)
    {
        return false;
    }
}
