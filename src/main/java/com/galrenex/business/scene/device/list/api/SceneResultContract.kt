/*
 * Launch contract for the scene device picker. It sends the current selection to one of two routed
 * screens, chosen by whether a family id is stored, and turns the returned bundle back into a
 * list. An empty list is returned when the result code is not 200, when there is no intent, or
 * when the returned list is empty.
 */
package com.galrenex.business.scene.device.list.api

import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.activity.result.contract.ActivityResultContract
import com.galrenex.business.scene.device.list.api.bean.QuecSelecteDeviceModel
import java.io.Serializable
import logging.Logger
import router.FragmentRouter
import storage.KeyValueStore

class SceneResultContract: ActivityResultContract<List<QuecSelecteDeviceModel>, @JvmSuppressWildcards List<QuecSelecteDeviceModel>>() {
    override fun createIntent(context: Context, input: List<QuecSelecteDeviceModel>): Intent {
        // An empty default means no stored family id, which selects the picker that runs without a
        // family.
        val familyId = KeyValueStore.getInstance().get("familyId", "") as String
        val bundle = Bundle()
        var intent = Intent()
        // The input list goes in under the same key for both routes, so either picker can
        // preselect the current devices.
        bundle.putSerializable("SCENE_SLELECTED_LIST", input as Serializable?)
        if (familyId.isNotEmpty()) {
            intent = Intent(context, FragmentRouter.getInstance()
                .findClass("scene_select_tab_family_activity")
            )
            intent.putExtras(bundle)
        } else {
            intent = Intent(context, FragmentRouter.getInstance()
                .findClass("scene_select_activity")
            )
            intent.putExtras(bundle)
        }
        return intent
    }

    override fun parseResult(resultCode: Int, intent: Intent?): List<QuecSelecteDeviceModel> {
        // Only result code 200 counts as a selection; any other code, including
        // Activity.RESULT_OK, yields an empty list.
        if (resultCode == 200 && intent != null) {
            val list = intent.getSerializableExtra("result") as List<QuecSelecteDeviceModel>
            if (list.isNotEmpty()) {
                Logger.debug("tag1111", list.size.toString())
                return list
            }
        }
        return emptyList()
    }
}
