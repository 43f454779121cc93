/*
 * Implements MessageCenterService. It builds the message box fragment, opens the standalone
 * message screen and fetches unread statistics from the cloud. fetchStatus wraps fetchMsgStat and
 * reduces the MsgStatModel to one total unread count. init and release do nothing.
 */
package com.galrenex.business.message.center

import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.fragment.app.Fragment
import app.api.ApiUrls
import app.messagecenter.MessageCenterService
import app.network.HttpMethod
import com.galrenex.app.quecnetwork.v2.QuecNetworkClient
import com.galrenex.basic.common.entity.QuecCallback
import com.galrenex.basic.common.entity.QuecResult
import com.galrenex.basic.common.entity.QuecSimpleCallBack
import com.galrenex.business.message.center.api.model.MsgStatModel
import com.galrenex.business.message.center.ui.MessageCenterActivity
import com.galrenex.business.message.center.ui.MessageCenterFragment

/** The message centre behind MessageCenterManager: its screen, its box and the unread counts. */
class MessageCenterServiceImpl : MessageCenterService {
    override fun init(context: Context) {}

    /**
     * The given bundle becomes the fragment's arguments as is; immersive is not used here.
     */
    override fun createFragment(context: Context, bundle: Bundle, immersive: Boolean): Fragment =
        MessageCenterFragment().apply { arguments = bundle }

    override fun release(context: Context) {}

    override fun fetchStatus(context: Context, callBack: QuecSimpleCallBack) {
        // Missing data maps to 0 unread, while success, code and msg pass through unchanged. A
        // failed request therefore reports 0 alongside its failure flag.
        fetchMsgStat(context, QuecCallback { result ->
            callBack.onResult(QuecResult(result.isSuccess, result.data?.totalUnread() ?: 0, result.code, result.msg))
        })
    }

    override fun fetchMsgStat(context: Context, callBack: QuecCallback<MsgStatModel>) {
        // A GET with no body and no params; the parsed MsgStatModel goes straight to the caller's
        // callback.
        QuecNetworkClient.request(ApiUrls.getMsgStatsUrl(), HttpMethod.GET, MsgStatModel::class.java, null, null, callBack)
    }

    override fun setup(context: Context) {
        val intent = Intent(context, MessageCenterActivity::class.java)
        // A context that is not an Activity, such as the application, has no task to start into,
        // so NEW_TASK is required or startActivity throws.
        if (context !is android.app.Activity) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        context.startActivity(intent)
    }
}
