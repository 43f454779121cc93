/*
 * A portrait-only host activity for a React Native device panel. initData builds a panel fragment
 * from the intent extras and adds it to the frame container. Activity results are forwarded to
 * every attached fragment. Permission requests come in through PermissionAwareActivity, but their
 * results are not delivered at once. Each result is wrapped in a callback that runs on the next
 * onResume, after which both the listener and the pending callback are cleared.
 */
package com.galrenex.business.panel.ui

import android.content.Intent
import android.content.pm.ActivityInfo
import android.os.Bundle

import androidx.annotation.RequiresApi

import com.facebook.react.bridge.Callback
import com.facebook.react.modules.core.PermissionAwareActivity
import com.facebook.react.modules.core.PermissionListener
import com.galrenex.business.device.panel.R
import com.galrenex.business.device.panel.databinding.ActivityQuecRnBinding
import com.galrenex.business.panel.viewmodel.RNActivityViewModel
import com.galrenex.sdk.mvvm.activity.QuecBaseVMActivity

import launcher.DevicePanelLauncher

class QuecRNActivity : QuecBaseVMActivity<ActivityQuecRnBinding, RNActivityViewModel>(),
    PermissionAwareActivity {

    private var permissionListener: PermissionListener? = null
    private var pendingPermissionCallback: Callback? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        // the saved state is deliberately not passed on
        super.onCreate(null)
        requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
    }

    override fun inflateBinding(): ActivityQuecRnBinding = ActivityQuecRnBinding.inflate(layoutInflater)

    override fun initData() {
        val launchParams = intent.extras
        val quecReactFragment =
            DevicePanelLauncher.getInstance().createPanelFragment(this, launchParams)
        // commitAllowingStateLoss lets the fragment be added even if the activity state has
        // already been saved.
        supportFragmentManager.beginTransaction()
            .add(R.id.frame, quecReactFragment)
            .commitAllowingStateLoss()
    }

    override fun getViewModelClass(): Class<RNActivityViewModel> {
        return RNActivityViewModel::class.java
    }

    /**
     * No LiveData is observed by this activity.
     */
    override fun observeData() {

    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        val ft = supportFragmentManager
        val all = ft.fragments
        // Every fragment gets the same request code, result code and data, whichever fragment
        // started the request.
        if (all.isNotEmpty()) {
            for (item in all) {
                item.onActivityResult(requestCode, resultCode, data)
            }
        }
    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<out String>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // Delivery is deferred until onResume. The listener is cleared after one use, so a second
        // result without a new request reaches no listener.
        pendingPermissionCallback = Callback {
            permissionListener?.onRequestPermissionsResult(requestCode, permissions, grantResults)
            permissionListener =null
        }
    }

    override fun onResume() {
        super.onResume()
        // Runs the deferred permission result at most once, then drops it.
        pendingPermissionCallback?.invoke()
        pendingPermissionCallback = null
    }

    @RequiresApi(23)
    override fun requestPermissions(
        permissions: Array<out String>?,
        requestCode: Int,
        listener: PermissionListener?
    ) {
        // The listener is stored before the request so the later result can reach it. A null
        // permissions array stores the listener but requests nothing.
        permissionListener = listener
        permissions?.let { requestPermissions(permissions, requestCode) }
    }
}
