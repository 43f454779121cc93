/*
 * Holds a product's binding details as a QuecBaseModel; only bindingInfo has no default, so every
 * caller must supply it.
 */
package com.galrenex.sdk.smart.config.bean

import com.galrenex.basic.common.entity.QuecBaseModel

data class QuecDeviceBindingInfoModel(
    /**
     * 是否有蓝牙
     */
    var activeBluetooth: Boolean? = false,
    /**
     * 设备名称
     */
    var productName: String? = null,
    /**
     * 设备图片url
     */
    var productLogo: String? = null,
    /**
     * 绑定模式
     */
    var bindingMode: Int = 0,

    var bindingInfo: Int
) : QuecBaseModel
