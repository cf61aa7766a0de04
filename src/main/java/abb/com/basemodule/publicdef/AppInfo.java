package abb.com.basemodule.publicdef;

/**
 * 已安装应用信息
 */
public class AppInfo
{
    public String name;
    public String pack;
    public String type;
}
