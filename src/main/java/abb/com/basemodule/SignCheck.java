package abb.com.basemodule;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;

import java.security.MessageDigest;

/**
 * 签名校验：应用签名证书的SHA1（如 "AB:CD:..."）与给定值比较
 */
public class SignCheck
{
    private Context context;
    private String realCer;

    public SignCheck(Context context, String realCer)
    {
        this.context = context;
        this.realCer = realCer;
    }

    private String getCertificateSHA1()
    {
        try
        {
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), PackageManager.GET_SIGNATURES);
            Signature[] signatures = info.signatures;
            if (signatures == null || signatures.length == 0)
            {
                return "";
            }
            byte[] digest = MessageDigest.getInstance("SHA1").digest(signatures[0].toByteArray());
            StringBuilder sb = new StringBuilder();
            for (byte b : digest)
            {
                if (sb.length() > 0)
                {
                    sb.append(':');
                }
                sb.append(String.format("%02X", b & 0xff));
            }
            return sb.toString();
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        return "";
    }

    public boolean check()
    {
        if (realCer == null)
        {
            return false;
        }
        String cer = getCertificateSHA1();
        return !cer.isEmpty() && cer.equalsIgnoreCase(realCer.trim());
    }
}
