/*
 * Lists WifiConfig entries in a RecyclerView and reports which row was tapped. setData replaces
 * the whole list and redraws every row. Each bound row shows a phone icon for the phone's current
 * Wi-Fi, a key icon when a password is stored, a signal icon from the RSSI, and the SSID. The icon
 * resources follow dark mode.
 */
package com.galrenex.business.smart.config.device.netConfig

import netconfig.WifiConfig as NetConfigDevice

import android.annotation.SuppressLint
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import wifi.WifiSignalHelper

import com.galrenex.business.smart.config.R
import com.galrenex.business.smart.config.databinding.QuecSmartConfigNetConfigItemBinding
import com.galrenex.oem.config.utils.QuecDarkModeUtil

class QuecDeviceNetConfigAdapter(private val onItemClick: (NetConfigDevice) -> Unit) : RecyclerView.Adapter<QuecDeviceNetConfigAdapter.VH>() {

    data class VH(val binding: QuecSmartConfigNetConfigItemBinding) : RecyclerView.ViewHolder(binding.root)

    /**
     * The adapter keeps its own list; setData copies entries in, so later changes to the caller's
     * list do not show until setData is called again.
     */
    private val items = mutableListOf<NetConfigDevice>()

    override fun onBindViewHolder(holder: VH, position: Int) {
        val item = items[position]
        val binding = holder.binding

        val context = binding.ivPhone.context
        /**
         * Dark mode is checked on every bind, so rebound rows pick up the current theme's icons.
         */
        val isDarkMode = QuecDarkModeUtil.isDarkMode(context)

        /**
         * INVISIBLE keeps the phone icon's space in the row, unlike the key icon, which uses GONE
         * and collapses.
         */
        binding.ivPhone.visibility = if (item.isCurrentPhoneWifi()) View.VISIBLE else View.INVISIBLE
        binding.ivPhone.setImageResource(if (isDarkMode) R.mipmap.quec_smart_config_phone_dark else R.mipmap.quec_smart_config_phone)

        binding.ivKey.visibility = if (item.password.isNotEmpty()) View.VISIBLE else View.GONE
        binding.ivKey.setImageResource(if (isDarkMode) R.mipmap.quec_smart_config_key_dark else R.mipmap.quec_smart_config_key)

        WifiSignalHelper.setSignalIcon(item.getWifi().getRssi(), binding.ivSignal)
        binding.tvSsid.text = item.getWifi().getSsid()

        /**
         * The click listener is replaced on each bind, so a recycled view reports the item now
         * shown rather than the one it held before.
         */
        binding.root.setOnClickListener { onItemClick.invoke(item) }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): VH {
        return VH(QuecSmartConfigNetConfigItemBinding.inflate(LayoutInflater.from(parent.context), parent, false))
    }

    override fun getItemCount(): Int {
        return items.size
    }

    @SuppressLint("NotifyDataSetChanged")
    fun setData(list: List<NetConfigDevice>) {
        this.items.clear()
        items.addAll(list)
        // Every row is redrawn, because the old and new lists are not compared.
        notifyDataSetChanged()
    }
}
