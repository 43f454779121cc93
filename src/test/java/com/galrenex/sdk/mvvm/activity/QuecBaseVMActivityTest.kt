/*
 * Checks that a screen built on the MVVM base opens the app's launch screen in a fresh, cleared
 * task, in two cases.
 */
package com.galrenex.sdk.mvvm.activity

import android.content.Intent
import android.os.Bundle
import android.os.Looper
import app.location.picker.PickerDialogsTest.HostActivity
import app.mainservice.MainServiceManager
import androidx.lifecycle.ViewModelProvider
import com.galrenex.sdk.mvvm.QuecBaseViewModel
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** The MVVM base screen goes back to the app's launch screen after process death and when its view model ends the session. */
@RunWith(RobolectricTestRunner::class)
class QuecBaseVMActivityTest {
    private fun assertRestarted(screen: HostActivity) {
        val next = shadowOf(screen).nextStartedActivity
        assertEquals(MainServiceManager.getInstance().getLaunchActivityClass(screen).name, next.component!!.className)
        // The flags must equal exactly NEW_TASK or CLEAR_TASK, so any extra flag fails.
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK, next.flags)
    }

    @Test
    fun restartsAtLaunchScreenAfterProcessDeathOrSessionEnd() {
        // Passing a non-null Bundle to create stages a restore after process death.
        assertRestarted(Robolectric.buildActivity(HostActivity::class.java).create(Bundle()).get())

        val screen = Robolectric.buildActivity(HostActivity::class.java).setup().get()
        // A normal start must leave no pending launch.
        assertNull(shadowOf(screen).nextStartedActivity)
        ViewModelProvider(screen)[QuecBaseViewModel::class.java].handleSessionError(5041)
        // Idles the main looper so work queued by handleSessionError runs before the check.
        shadowOf(Looper.getMainLooper()).idle()
        assertRestarted(screen)
    }
}
