/*
 * Builds a ReactInstanceManager for a panel bundle. Each call looks up the RN API service if none
 * is cached and initializes it. The shared package list is filled once, with MainReactPackage plus
 * the service's packages. Debug bundles load from a network path with developer support and a
 * cached copy in the app files directory. Other bundles load from a file path with a native-module
 * exception handler tied to the error listener. Any exception during building is logged and null
 * is returned.
 */
package com.galrenex.business.panel.ui

import android.app.Activity

import com.facebook.react.ReactInstanceManager
import com.facebook.react.ReactPackage
import com.facebook.react.bridge.JSBundleLoader
import com.facebook.react.common.LifecycleState
import com.facebook.react.shell.MainReactPackage
import com.galrenex.basic.common.base.QuecBaseApp
import com.galrenex.business.panel.bean.QuecBundleInfo

import rnapi.RnApiService
import handler.NativeExceptionHandler
import logging.Logger
import service.ServiceFactory

import java.io.File
import java.lang.ref.WeakReference

object ReactInstanceFactory {

    /**
     * Shared across all calls and filled only while empty, so later calls reuse the same packages.
     */
    private val packages: MutableList<ReactPackage> = mutableListOf()

    private const val TAG = "QuecReactInstanceManager"

    private var mRnApiService: RnApiService? = null

    fun createInstanceManager(activity: Activity, info: QuecBundleInfo, errorListener: ErrorListener?): ReactInstanceManager? {
        var instance: ReactInstanceManager? = null
        // A null lookup result leaves the field null, so the lookup is tried again on the next
        // call.
        if (mRnApiService == null) {
            mRnApiService = ServiceFactory.getInstance().getService(QuecBaseApp.getInstance(), "quec_rn_api_service") as RnApiService?
        }
        mRnApiService?.initialize()
        // If the service is null on the first call, the list holds only MainReactPackage and is
        // never filled further, because it is no longer empty.
        if (packages.isEmpty()) {
            packages.add(MainReactPackage())
            mRnApiService?.let {
                val thirdPackageList = it.packages
                Logger.d(TAG, "thirdPackageList size: ${thirdPackageList.size}")
                packages.addAll(thirdPackageList)
            } ?: kotlin.run {
                Logger.w(TAG, "rnApiService is null")
            }
        }
        try {
            if (info.isDebug) {
                // Fixed cache path, e.g. <filesDir>/ReactNativeDevBundle.js. The file is created
                // empty if missing so the network loader has a local target.
                val localFilePath = "${activity.filesDir}${File.separator}ReactNativeDevBundle.js"
                val localFile = File(localFilePath)
                if (!localFile.exists()) {
                    localFile.createNewFile()
                }
                instance = ReactInstanceManager.builder()
                    .setApplication(QuecBaseApp.getApplication())
                    .setCurrentActivity(activity)
                    .addPackages(packages)
                    .setUseDeveloperSupport(true)
                    .setJSBundleLoader(
                        JSBundleLoader.createCachedBundleFromNetworkLoader(
                            info.path, localFilePath
                        )
                    )
                    .setJSMainModulePath(info.modulePath).
                    /**根据需要自定义配置*/
                    setInitialLifecycleState(LifecycleState.RESUMED)
                    .build()
            } else {
                // The exception handler holds only a weak reference to the activity.
                val weakActivity = WeakReference(activity)
                instance = ReactInstanceManager.builder().setApplication(QuecBaseApp.getApplication())
                    .setCurrentActivity(activity)
                    .addPackages(packages).setJSBundleFile(info.path)
                    .setJSMainModulePath(info.modulePath).
                    /**添加异常处理机制*/
                    setNativeModuleCallExceptionHandler(
                        NativeExceptionHandler(
                            weakActivity,
                            errorListener
                        )
                    )
                    .setInitialLifecycleState(LifecycleState.RESUMED).build()
            }
        } catch (e: Exception) {
            // Only the message is logged, and instance stays null when building fails.
            Logger.e(e.message)
        }
        // Null when building threw, so callers must handle a missing manager.
        return instance
    }
}
