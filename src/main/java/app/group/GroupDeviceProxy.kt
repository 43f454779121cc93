/*
 * Each group device call passes its arguments unchanged to the delegate and returns.
 */
package app.group

import android.content.Context
import com.galrenex.basic.common.base.QuecBaseApp
import com.galrenex.sdk.group.bean.QuecGroupDeviceBean
import com.galrenex.sdk.group.bean.QuecGroupDeviceCheckBean
import service.ServiceFactory
import servicekey.ServiceKeys

/**
 * Forwards group device calls to the implementation obtained from [ServiceFactory].
 */
object GroupDeviceProxy : GroupDeviceApi {
    /**
     * Resolved once when the object is first accessed, using the application instance; the cast
     * throws ClassCastException at that point if the registered service is not a GroupDeviceApi.
     */
    private val delegate: GroupDeviceApi =
        ServiceFactory.getInstance().getService(
            QuecBaseApp.getInstance(),
            ServiceKeys.groupDevice()
        ) as GroupDeviceApi

    override fun  removeDevice(context: Context, device: String) {
        delegate.removeDevice(context,device)
    }

    override fun  checkDevices(context: Context, device: List<QuecGroupDeviceCheckBean>) {
        delegate.checkDevices(context,device)
    }

    override fun  addDevices(context: Context, device: List<QuecGroupDeviceBean>) {
        delegate.addDevices(context,device)

    }

    override fun  setDeviceEnabled(context: Context, device: String, isGroupEnable: Boolean) {
        delegate.setDeviceEnabled(context,device,isGroupEnable)
    }

    /**
     * Unlike the other methods, this one is not forwarded to the delegate.
     */
    override fun init(context: Context) {
        // Nothing to initialize.
    }


}
