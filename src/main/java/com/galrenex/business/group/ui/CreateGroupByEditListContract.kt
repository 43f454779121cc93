/*
 * Wraps the launch of GroupEditListActivity in edit mode 1 with a list of device beans, and reads
 * back the edited list. The list goes out as a Serializable under "device". It comes back under
 * "result" only when the activity finishes with code 200.
 */
package com.galrenex.business.group.ui

import android.content.Context
import android.content.Intent
import android.os.Bundle

import androidx.activity.result.contract.ActivityResultContract

import com.galrenex.sdk.group.bean.QuecGroupDeviceCheckBean

/**
 * desc   : 用来启动编辑列表
 */
class CreateGroupByEditListContract :
    ActivityResultContract<List<QuecGroupDeviceCheckBean>, List<QuecGroupDeviceCheckBean>>() {

    override fun createIntent(context: Context, devices: List<QuecGroupDeviceCheckBean>): Intent {
        val bundle = Bundle()
        // Callers must pass a java.util.ArrayList, because Bundle needs a Serializable and any
        // other List implementation makes this cast throw.
        bundle.putSerializable("device", devices as ArrayList)
        val intent = Intent(context, GroupEditListActivity::class.java)
        bundle.putInt("editType", 1)
        bundle.putBoolean("resultNeed", true)
        intent.putExtras(bundle)
        return intent
    }

    override fun parseResult(resultCode: Int, intent: Intent?): List<QuecGroupDeviceCheckBean> {
        // Any other code, including a plain cancel, yields an empty list rather than null, as does
        // a 200 that carries no extras.
        if (resultCode == 200) {
            val bundle = intent?.extras
            if (bundle != null) {
                return bundle.getSerializable("result") as List<QuecGroupDeviceCheckBean>
            }
        }
        return emptyList()
    }
}
