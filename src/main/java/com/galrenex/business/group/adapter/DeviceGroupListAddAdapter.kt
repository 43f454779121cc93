package com.galrenex.business.group.adapter

import android.widget.ImageView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.galrenex.basic.common.utils.ImageLoadUtil
import com.galrenex.business.group.R
import com.galrenex.sdk.group.bean.QuecGroupDeviceBean

/** The devices of a group device shown on its create or edit screen: icon and name. */
class DeviceGroupListAddAdapter :
    BaseQuickAdapter<QuecGroupDeviceBean, BaseViewHolder>(R.layout.quec_group_item_device) {

    override fun convert(holder: BaseViewHolder, item: QuecGroupDeviceBean) {
        holder.setText(R.id.tv_device_name, item.deviceName)
        ImageLoadUtil.load(context, holder.getView<ImageView>(R.id.iv_device_icon), item.logoImage,
            R.drawable.devices_icon_placeholder)
    }
}
