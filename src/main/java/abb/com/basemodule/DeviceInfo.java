package abb.com.basemodule;

import abb.com.basemodule.publicdef.DeviceInfoCallBack;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Configuration;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.UUID;

/**
 * 获取设备信息
 */
public class DeviceInfo
{
    /**
     * 设备标识：IMEI，取不到时用 ANDROID_ID，再取不到时由设备参数生成
     */
    @SuppressLint({"MissingPermission", "HardwareIds"})
    public static String GetDeviceId(Context context)
    {
        String id = null;
        try
        {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            if (tm != null)
            {
                id = tm.getDeviceId();
            }
        }
        catch (Exception e)
        {
            // 无权限或系统不再提供IMEI
        }
        if (TextUtils.isEmpty(id))
        {
            id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        }
        if (TextUtils.isEmpty(id))
        {
            id = UUID.nameUUIDFromBytes((Build.FINGERPRINT + Build.MODEL + Build.BRAND + Build.DEVICE).getBytes()).toString();
        }
        return id;
    }

    /**
     * MAC地址（wlan0），取不到时为空串
     */
    public static String GetMacAddress()
    {
        try
        {
            for (NetworkInterface ni : Collections.list(NetworkInterface.getNetworkInterfaces()))
            {
                byte[] mac = ni.getHardwareAddress();
                if (!"wlan0".equalsIgnoreCase(ni.getName()) || mac == null)
                {
                    continue;
                }
                StringBuilder sb = new StringBuilder();
                for (byte b : mac)
                {
                    sb.append(String.format("%02x:", b & 0xff));
                }
                return sb.length() > 0 ? sb.substring(0, sb.length() - 1) : "";
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * 网络状态：WIFI、MOBILE 等，无网络时为 "NONE"
     */
    public static String GetNetWorkState(Context context)
    {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        if (info == null || !info.isConnected())
        {
            return "NONE";
        }
        return info.getType() == ConnectivityManager.TYPE_WIFI ? "WIFI" : "MOBILE";
    }

    public static boolean IsTabletDevice(Context context)
    {
        return (context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK)
                >= Configuration.SCREENLAYOUT_SIZE_LARGE;
    }

    /**
     * 当前连接的WIFI名称，未连接时为空串
     */
    @SuppressLint("MissingPermission")
    public static String CurrentWifi(Context context)
    {
        WifiManager wm = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        WifiInfo info = wm == null ? null : wm.getConnectionInfo();
        if (info == null || info.getSSID() == null)
        {
            return "";
        }
        return info.getSSID().replace("\"", "");
    }

    public static String GetDeviceBrand()
    {
        return Build.BRAND;
    }

    /**
     * 本机IP：取网络接口上第一个非回环的IPv4地址
     */
    public static void GetNetIp(DeviceInfoCallBack callBack)
    {
        String ip = "";
        try
        {
            for (NetworkInterface ni : Collections.list(NetworkInterface.getNetworkInterfaces()))
            {
                for (InetAddress address : Collections.list(ni.getInetAddresses()))
                {
                    if (!address.isLoopbackAddress() && address instanceof Inet4Address)
                    {
                        ip = address.getHostAddress();
                        break;
                    }
                }
                if (!ip.isEmpty())
                {
                    break;
                }
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        callBack.mess(ip);
    }

    /**
     * 运营商名称，取不到时为 "未知"
     */
    public static String GetOperatorType(Context context)
    {
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        String name = tm == null ? null : tm.getSimOperatorName();
        return TextUtils.isEmpty(name) ? "未知" : name;
    }

    /**
     * 是否模拟器
     */
    public static boolean IsVirtualDevice(Context context)
    {
        String fingerprint = Build.FINGERPRINT == null ? "" : Build.FINGERPRINT;
        String model = Build.MODEL == null ? "" : Build.MODEL;
        String hardware = Build.HARDWARE == null ? "" : Build.HARDWARE;
        return fingerprint.startsWith("generic") || fingerprint.contains("vbox")
                || model.contains("Emulator") || model.contains("Android SDK built for")
                || hardware.contains("goldfish") || hardware.contains("ranchu");
    }

    /**
     * 所在地区 "城市-区县"，取不到时为空串
     */
    @SuppressLint("MissingPermission")
    public static String getLocation(Context context)
    {
        try
        {
            LocationManager lm = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
            if (lm == null)
            {
                return "";
            }
            Location location = null;
            for (String provider : lm.getProviders(true))
            {
                Location l = lm.getLastKnownLocation(provider);
                if (l != null && (location == null || l.getAccuracy() < location.getAccuracy()))
                {
                    location = l;
                }
            }
            if (location == null || !Geocoder.isPresent())
            {
                return "";
            }
            List<Address> list = new Geocoder(context, Locale.getDefault()).getFromLocation(location.getLatitude(), location.getLongitude(), 1);
            if (list == null || list.isEmpty())
            {
                return "";
            }
            Address address = list.get(0);
            String city = TextUtils.isEmpty(address.getLocality()) ? address.getAdminArea() : address.getLocality();
            return TextUtils.isEmpty(city) ? "" : city + "-" + (address.getSubLocality() == null ? "" : address.getSubLocality());
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        return "";
    }
}
