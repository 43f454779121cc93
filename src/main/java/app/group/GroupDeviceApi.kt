/*
 * Declares group device operations: removing and enabling a device by id, and checking or adding
 * device lists; it also inherits ContextInitializer.
 */
package app.group

import android.content.Context
import com.galrenex.sdk.group.bean.QuecGroupDeviceBean
import com.galrenex.sdk.group.bean.QuecGroupDeviceCheckBean
import provider.ContextInitializer

interface GroupDeviceApi : ContextInitializer {
     fun removeDevice(context: Context, deviceId: String)

     fun checkDevices(context: Context, macList: List<QuecGroupDeviceCheckBean>)

     fun addDevices(context: Context, deviceList: List<QuecGroupDeviceBean>)

     fun setDeviceEnabled(context: Context,deviceId: String, isGroupEnable: Boolean)
}
