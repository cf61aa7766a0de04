/*
 * Receives WeChat SDK callbacks by passing the launch intent, and any later intent, to the IWXAPI
 * built at construction, with itself as the handler. Requests are ignored, and responses of type
 * 19 close the activity.
 */
package com.zenrevo.news.wxapi

import android.content.Intent
import android.os.Bundle

import com.zenrevo.news.LBApplication
import com.tencent.mm.opensdk.modelbase.BaseReq
import com.tencent.mm.opensdk.modelbase.BaseResp
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram
import com.tencent.mm.opensdk.openapi.IWXAPI
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler
import com.tencent.mm.opensdk.openapi.WXAPIFactory
import com.umeng.socialize.weixin.view.WXCallbackActivity

class WXEntryActivity : WXCallbackActivity(), IWXAPIEventHandler {
    var api: IWXAPI =
        WXAPIFactory.createWXAPI(LBApplication.getInstance(), "YOUR_WECHAT_APP_ID", false)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        try {
            // Exceptions from handling the incoming intent are printed rather than crashing
            // creation.
            api.handleIntent(intent, this)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    override fun onNewIntent(newIntent: Intent?) {
        super.onNewIntent(newIntent)

        // Falls back to the current intent when the new one is null, so handleIntent below is
        // given a non-null intent.
        this.setIntent(newIntent ?: intent)

        api.handleIntent(intent, this)
    }

    override fun onReq(resp: BaseReq?) {}

    override fun onResp(resp: BaseResp?) {
        if (resp != null) {
            // Responses of any other type, and null responses, leave the activity open.
            if (resp.type == 19) {
                val launchMiniProgramResp = resp as WXLaunchMiniProgram.Resp
                finish()
            }
        }
    }
}
