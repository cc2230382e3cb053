/*
 * Receives WeChat SDK callbacks: each incoming intent goes to handleIntent, which dispatches to
 * onReq or onResp here, and every path finishes the activity.
 */
package com.sydanix.v2.app.wxapi

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.util.Log

import com.tencent.mm.opensdk.constants.ConstantsAPI
import com.tencent.mm.opensdk.modelbase.BaseReq
import com.tencent.mm.opensdk.modelbase.BaseResp
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler
import com.tencent.mm.opensdk.openapi.WXAPIFactory

/**
 * 微信回调页。收回调后关闭自身。
 */
class WXEntryActivity : Activity(), IWXAPIEventHandler {

    companion object {
        private const val APP_ID = "YOUR_WECHAT_APP_ID"
        private const val TAG = "WXEntryActivity"
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val wxApi = WXAPIFactory.createWXAPI(this, APP_ID, false)
        // False means nothing was dispatched, so no callback will close the activity.
        if (!wxApi.handleIntent(intent, this)) finish()
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        // Later getIntent calls then return this callback, not the launching intent.
        setIntent(intent)
        val wxApi = WXAPIFactory.createWXAPI(this, APP_ID, false)
        if (!wxApi.handleIntent(intent, this)) finish()
    }

    override fun onReq(req: BaseReq?) {
        finish()
    }

    override fun onResp(resp: BaseResp?) {
        if (resp != null && resp.type == ConstantsAPI.COMMAND_LAUNCH_WX_MINIPROGRAM) {
            // The safe cast gives null for another subclass, so the log prints null instead of
            // throwing.
            val mpResp = resp as? WXLaunchMiniProgram.Resp
            Log.i(TAG, "Back from mini-program cashier, extMsg=${mpResp?.extMsg}")
        }
        finish()
    }
}
