package com.galrenex.business.automate.editauto.navigate

import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.activity.result.contract.ActivityResultContract
import com.galrenex.sdk.automate.api.model.QuecAutomationPreconditionModel
import com.galrenex.sdk.automate.api.model.QuecAutomationTimeModel
import router.FragmentRouter

/**
 * Opens the effective-time screen (route "automate_effect_time") with the current effective time
 * and the timers it must keep; the result is the new effective time, or null when left unchanged.
 * With no such screen registered the current one comes back at once.
 */
class EffectTimeContract(private val requestCode: Int, private val timers: () -> List<QuecAutomationTimeModel>) :
    ActivityResultContract<QuecAutomationPreconditionModel, QuecAutomationPreconditionModel?>() {

    override fun createIntent(context: Context, input: QuecAutomationPreconditionModel): Intent =
        Intent(context, FragmentRouter.getInstance().findClass(ROUTE)).putExtras(Bundle().apply {
            putSerializable("precondition", input as java.io.Serializable?)
            putInt("requestCode", requestCode)
            putSerializable("timers", ArrayList(timers()))
        })

    override fun getSynchronousResult(context: Context, input: QuecAutomationPreconditionModel): SynchronousResult<QuecAutomationPreconditionModel?>? =
        if (FragmentRouter.getInstance().findClass(ROUTE) == null) SynchronousResult(null) else null

    override fun parseResult(resultCode: Int, intent: Intent?): QuecAutomationPreconditionModel? =
        intent?.getSerializableExtra("precondition") as QuecAutomationPreconditionModel?

    companion object {
        const val ROUTE = "automate_effect_time"
    }
}
