package abb.com.basemodule.publicdef;

/**
 * 设备信息异步结果
 */
public interface DeviceInfoCallBack
{
    void mess(String info);
}
