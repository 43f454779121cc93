/*
 * Registers QuecRNAudioRecordModule with React Native. Each createNativeModules call builds one
 * module for the given context, and the package adds no view managers.
 */
package com.galrenex.smart.rnplugin.quecrnaudiorecordmodule

import com.facebook.react.ReactPackage
import com.facebook.react.bridge.NativeModule
import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.uimanager.ViewManager

class QuecRNAudioRecordModulePackage : ReactPackage {
    override fun createNativeModules(reactContext: ReactApplicationContext): List<NativeModule> {
        return listOf<NativeModule>(QuecRNAudioRecordModule(reactContext))
    }

    override fun createViewManagers(reactContext: ReactApplicationContext): List<ViewManager<*, *>> {
        return emptyList()
    }

}
