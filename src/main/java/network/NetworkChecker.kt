package network

import com.galrenex.basic.common.base.QuecBaseApp
import com.galrenex.oem.config.QuecOemAppConfig
import com.galrenex.oem.config.utils.NetworkUtil

/**
 * The app's service region and the network state.
 */
object NetworkChecker {

    /** The app serves the China region (OEM area "china"). */
    fun isChinaRegion(): Boolean = "china" == QuecOemAppConfig.getBasic().area

    fun isConnected(): Boolean = NetworkUtil.isOnline(QuecBaseApp.getInstance())
}
