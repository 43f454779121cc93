package com.galrenex.business.automate.editauto.navigate

import android.content.Context
import android.content.Intent
import androidx.activity.result.contract.ActivityResultContract
import com.galrenex.business.scene.device.list.api.SceneResultContract
import com.galrenex.business.scene.device.list.api.bean.QuecSelecteDeviceModel

/**
 * The scene device picker for an automation: (whether group devices are hidden, the devices
 * already picked) in, the devices picked out.
 */
class SceneResultExceptContract : ActivityResultContract<Pair<Boolean, List<QuecSelecteDeviceModel>>, List<QuecSelecteDeviceModel>>() {
    private val scene = SceneResultContract()

    override fun createIntent(context: Context, input: Pair<Boolean, List<QuecSelecteDeviceModel>>): Intent =
        scene.createIntent(context, ArrayList(input.second)).putExtra("KEY_IS_FILTER_GROUP_DEVICE", input.first)

    override fun parseResult(resultCode: Int, intent: Intent?): List<QuecSelecteDeviceModel> = scene.parseResult(resultCode, intent)
}
