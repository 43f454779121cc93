/*
 * Binds each DeviceModel into a grid cell of the scene device picker: icon, name, a status text
 * with matching indicator icon, an optional room or share label, and a selection checkbox. convert
 * drives the work for each row, calling updateDeviceStatus first so that the family-mode branch
 * can overwrite the status text with the room name afterwards. The three flags are fixed at
 * construction and change the output: familyMode turns on the room and share labels and the
 * multi-bind icon for online devices, filterMode hides checkboxes on groups, and supportChannel is
 * passed to every online-status lookup.
 */
package com.galrenex.business.scene.device.list.adapter

import android.text.TextUtils
import android.util.TypedValue
import android.view.View
import android.widget.CheckBox
import android.widget.ImageView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.galrenex.basic.common.utils.ColorUtil
import com.galrenex.basic.common.utils.ImageLoadUtil
import com.galrenex.business.device.list.api.DeviceListApi
import com.galrenex.business.device.list.api.model.DeviceModel
import com.galrenex.business.scene.device.list.R
import com.galrenex.business.scene.device.list.wiget.QuecTextIndicatorView
import com.galrenex.oem.config.utils.QuecDarkModeUtil
import com.galrenex.ui.config.R as UiR
import device.DeviceStatus
import java.util.Locale

class QuecSceneDeviceListAdapter(layoutResId: Int) : BaseQuickAdapter<DeviceModel, BaseViewHolder>(layoutResId){


    /**
     * All three flags default to false and are only set by the three-argument constructor, so the
     * no-argument constructor gives a plain list with no filtering, family labels or channel
     * support.
     */
    private var filterMode = false
    private var familyMode = false
    private var supportChannel = false


    constructor() : this(R.layout.quec_scene_device_list_grid_item) {
    }

    constructor(isFilter: Boolean, enableFamilyMode: Boolean, supportChannel: Boolean) : this(R.layout.quec_scene_device_list_grid_item) {
        filterMode = isFilter
        familyMode = enableFamilyMode
        this.supportChannel = supportChannel
    }

    /**
     * Picks the name colour, status text and indicator icon from a single status lookup. The
     * multi-bind icon replaces the online icon only in family mode, but replaces the offline icon
     * in any mode.
     */
    private fun updateDeviceStatus(item: DeviceModel, helper: BaseViewHolder) {
        val tvDeviceStatus = helper.getView<QuecTextIndicatorView>(R.id.tv_device_status)
        val imgIcon = helper.getView<ImageView>(R.id.iv_device_status)
        val currentLanguage = Locale.getDefault().language
        // Text is 12sp for Chinese and English and 8sp for every other language.
        if (TextUtils.equals(currentLanguage, "zh") || TextUtils.equals(currentLanguage, "en")) {
            tvDeviceStatus.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12f)
        } else {
            tvDeviceStatus.setTextSize(TypedValue.COMPLEX_UNIT_SP, 8f)
        }
        val status = DeviceListApi.getInstance().getOnlineStatus(item, supportChannel)
        when (status) {
            DeviceStatus.ONLINE -> {
                helper.setTextColor(R.id.tv_device_name, ColorUtil.getColor(UiR.color.W1))
                tvDeviceStatus.setText(context.getString(R.string.quec_device_online))
                if (item.isLowPowerProduct) {
                    imgIcon!!.setImageResource(R.drawable.quec_device_list_icon_low_power_on)
                } else {
                    imgIcon!!.setImageResource(R.drawable.quec_device_list_icon_state_on)
                    if (item.bindMode == 1 && familyMode) {
                        imgIcon!!.setImageResource(R.drawable.quec_device_list_icon_more_bind_on)
                    }
                }
            }
            DeviceStatus.OFFLINE -> {
                helper.setTextColor(R.id.tv_device_name, ColorUtil.getColor(UiR.color.W3))
                imgIcon!!.setImageResource(R.drawable.quec_device_list_icon_state_offine)
                tvDeviceStatus.setText(context.getString(R.string.quec_device_offline))
                if (item.bindMode == 1) {
                    imgIcon!!.setImageResource(R.drawable.quec_device_list_icon_more_bind_offine)
                }
            }
            DeviceStatus.LOW_POWER -> {
                helper.setTextColor(R.id.tv_device_name, ColorUtil.getColor(UiR.color.W3))
                tvDeviceStatus.setText(context.getString(R.string.quec_device_offline))
                imgIcon!!.setImageResource(R.drawable.quec_device_list_icon_low_power_offine)
                // A low-power device still counts as alive for lowPowerAlive times 3 minutes after
                // it went offline. For example, lowPowerAlive 10 gives 10 * 3 * 60 * 1000 =
                // 1,800,000 ms, so the yellow icon and low-power text stay for 30 minutes after
                // lastOfflineTimeTs and then fall back to the offline look set just above.
                if (item.isLowPowerStatus && item.lastOfflineTimeTs + item.lowPowerAlive * 3 * 60 * 1000 > System.currentTimeMillis()) {
                    helper.setTextColor(R.id.tv_device_name, ColorUtil.getColor(UiR.color.W1))
                    imgIcon!!.setImageResource(R.drawable.quec_device_list_icon_low_power_yello)
                    tvDeviceStatus.setText(context.getString(R.string.quec_home_device_low_power))
                }
            }
            DeviceStatus.ONLY_BLE_CONNECT -> {
                imgIcon!!.setImageResource(R.drawable.quec_device_list_icon_blt_on)
                helper.setTextColor(R.id.tv_device_name, ColorUtil.getColor(UiR.color.W1))
                tvDeviceStatus.setText(context.getString(R.string.quec_device_bt_connect))
            }
            DeviceStatus.ONLY_BLE_NOT_CONNECT -> {
                imgIcon!!.setImageResource(R.drawable.quec_device_list_icon_blt_offine)
                tvDeviceStatus.setText(context.getString(R.string.quec_device_bt_disconnect))
                helper.setTextColor(R.id.tv_device_name, ColorUtil.getColor(UiR.color.W3))
            }
            DeviceStatus.UPGRADING -> {
                helper.setTextColor(R.id.tv_device_name, ColorUtil.getColor(UiR.color.W1))
                tvDeviceStatus.setText(context.getString(R.string.quec_ota_upgrading))
                imgIcon!!.setImageResource(R.drawable.quec_device_list_icon_state_on)
            }
            DeviceStatus.INVALID -> {
                tvDeviceStatus.setText(context.getString(R.string.quec_device_invalid))
                helper.setTextColor(R.id.tv_device_name, ColorUtil.getColor(UiR.color.W3))
                imgIcon!!.setImageResource(R.drawable.quec_device_list_icon_state_offine)
            }
        }
        // The indicator animates only while upgrading; it is reset on every bind, so a recycled
        // view never keeps animating for another status.
        tvDeviceStatus.setAnimating(status === DeviceStatus.UPGRADING)
    }

    private fun hasShareCode(deviceModel: DeviceModel): Boolean {
        return !TextUtils.isEmpty(deviceModel.shareCode)
    }

    /**
     * Falls back to the "not joined room" string when the device has no room name.
     */
    private fun getRoomDisplayName(deviceModel: DeviceModel): String {
        return if (!TextUtils.isEmpty(deviceModel.roomName)) {
            deviceModel.roomName
        } else context.getString(R.string.quec_device_not_joined_room)
    }

    override fun convert(viewHolder: BaseViewHolder, model: DeviceModel) {
        if (model != null) {
            // Icon source is chosen in this order: logoImage, then productIcon, then the default
            // icon. The default is the group icon when gdid is set.
            var defIcon = UiR.mipmap.quec_device_icon
            if (model.gdid != null) {
                defIcon = UiR.mipmap.quec_device_group_icon
            }
            if (TextUtils.isEmpty(model.logoImage)) {
                if (TextUtils.isEmpty(model.productIcon)) {
                    viewHolder.getView<ImageView>(R.id.img_device_icon).setImageResource(defIcon)
                } else {
                    ImageLoadUtil.load(context, viewHolder.getView(R.id.img_device_icon), model.productIcon, defIcon)
                }
            } else {
                ImageLoadUtil.load(context, viewHolder.getView(R.id.img_device_icon), model.logoImage, defIcon)
            }
            viewHolder.setText(R.id.tv_device_name, model.deviceName)

            // Must run before the family-mode block, which may replace the status text that this
            // call sets.
            updateDeviceStatus(model, viewHolder)

            //处于分享模式
            if (familyMode) {
                //是否分享，分享码是否为空
                if (!hasShareCode(model)) {
                    // A device without a share code hides the share label and may show its room in
                    // the status slot instead. Devices with bindMode 1 and upgrading devices keep
                    // their status text; the upgrade check repeats the status lookup.
                    viewHolder.setGone(R.id.tv_share, true)
                    val roomName = getRoomDisplayName(model)
                    if (!TextUtils.isEmpty(roomName) && model.bindMode != 1
                            && DeviceListApi.getInstance().getOnlineStatus(model, supportChannel) != DeviceStatus.UPGRADING) {
                        viewHolder.setText(R.id.tv_device_status, roomName)
                    }
                } else {
                    viewHolder.setVisible(R.id.tv_share, true)
                }
            }
            val checkBox = viewHolder.getView<CheckBox>(R.id.checkbox)
            if (QuecDarkModeUtil.isDarkMode(context)) {
                checkBox.setBackgroundResource(R.drawable.quec_scene_device_list_checkbox_dark)
            } else {
                checkBox.setBackgroundResource(R.drawable.quec_scene_device_list_checkbox)
            }
            // The checked state is set before visibility, so a hidden checkbox still carries the
            // model's selection.
            checkBox.isChecked = model.isSelected
            // The first branch takes precedence: a group in filter mode, or a BLE-only device, has
            // no checkbox even when it is enabled.
            if ((filterMode && model.gdid != null) || model.isOnlyBle) {
                //如果是过滤模式,单独组不显示勾选框;blt不显示勾选框
                checkBox.visibility = View.GONE
            } else if (model.isEnabled) {
                //条件允许的设备显示勾选框
                checkBox.visibility = View.VISIBLE
            } else {
                //其他的不显示
                checkBox.visibility = View.GONE
            }
        }
    }

    fun isFilterMode(): Boolean {
        return filterMode
    }
}
