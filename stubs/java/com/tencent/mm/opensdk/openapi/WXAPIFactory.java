/*
 * Stand-in for the WeChat OpenSDK: makes the API object. sendReq of a mini-program request answers as
 * WeChat would, through the app's <package>.wxapi.WXEntryActivity (started on the main thread after
 * the call; false when the app has no such activity); handleIntent turns that intent into a
 * WXLaunchMiniProgram.Resp for the handler. Other requests are not sent (false).
 */
package com.tencent.mm.opensdk.openapi;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram;

public class WXAPIFactory {

    private static final String EXTRA_RESP_TYPE = "wxapi_resp_type";

    public static IWXAPI createWXAPI(Context context, String appId) {
        return createWXAPI(context, appId, false);
    }

    public static IWXAPI createWXAPI(Context context, String appId, boolean checkSignature) {
        final Context app = context.getApplicationContext();
        return new IWXAPI() {
            @Override
            public boolean handleIntent(Intent intent, IWXAPIEventHandler handler) {
                WXLaunchMiniProgram.Resp resp = new WXLaunchMiniProgram.Resp();
                if (intent == null || intent.getIntExtra(EXTRA_RESP_TYPE, 0) != resp.getType()) {
                    return false;
                }
                handler.onResp(resp);
                return true;
            }

            @Override
            public boolean sendReq(BaseReq req) {
                if (!(req instanceof WXLaunchMiniProgram.Req)) {
                    return false;
                }
                final Intent answer = new Intent()
                        .setClassName(app, app.getPackageName() + ".wxapi.WXEntryActivity")
                        .putExtra(EXTRA_RESP_TYPE, req.getType())
                        .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                if (answer.resolveActivity(app.getPackageManager()) == null) {
                    return false;
                }
                new Handler(Looper.getMainLooper()).post(() -> app.startActivity(answer));
                return true;
            }
        };
    }
}
