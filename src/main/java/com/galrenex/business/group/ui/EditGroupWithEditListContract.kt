/*
 * Launches GroupEditListActivity in edit mode 2 for an existing group bean, passed as a
 * Serializable under "device". The raw result code is handed back unparsed and the result Intent
 * is ignored, so the caller decides what each code means.
 */
package com.galrenex.business.group.ui

import android.content.Context
import android.content.Intent
import android.os.Bundle

import androidx.activity.result.contract.ActivityResultContract

import com.galrenex.sdk.group.bean.QuecGroupBean

/**
 * desc   : 用来启动编辑列表
 */
class EditGroupWithEditListContract : ActivityResultContract<QuecGroupBean, Int>() {

    override fun parseResult(resultCode: Int, intent: Intent?): Int {
        return resultCode
    }

    override fun createIntent(context: Context, input: QuecGroupBean): Intent {
        val bundle = Bundle()
        bundle.putSerializable("device", input)
        val intent = Intent(context, GroupEditListActivity::class.java)
        bundle.putInt("editType", 2)
        intent.putExtras(bundle)
        return intent
    }
}
