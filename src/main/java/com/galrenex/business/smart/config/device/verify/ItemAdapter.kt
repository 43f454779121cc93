/*
 * Binds each Item of the shared items list to a row showing the device logo and name, with
 * controls chosen by the item's state. WAIT_TO_ADD and WAIT_TO_REMOVE rows act as toggles: a tap
 * on the row or on its action icon flips the state in place, redraws that position, then calls
 * onAddClick or onRemoveClick with the item. LOADING shows only a progress view, and SUCCESS and
 * FAIL show only a result icon. None of these three states sets a click handler. The list is held
 * by reference and item state is changed directly, so callers that alter state or contents
 * elsewhere must notify the adapter themselves.
 */
package com.galrenex.business.smart.config.device.verify

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.RecyclerView.ViewHolder
import com.bumptech.glide.Glide
import com.galrenex.business.device.list.api.model.DeviceModel
import com.galrenex.business.smart.config.R
import com.galrenex.business.smart.config.databinding.QuecSmartConfigItemVerifyBinding

class ItemAdapter(val items: MutableList<Item>) : RecyclerView.Adapter<ItemAdapter.VH>() {

    /**
     * state is mutable so the adapter and its callers can change it in place; device stays fixed.
     */
    data class Item(var state: State, val device: DeviceModel) {
        enum class State { WAIT_TO_ADD, WAIT_TO_REMOVE, LOADING, SUCCESS, FAIL }
    }

    /**
     * Invoked only after the item's state has already been flipped and a redraw requested.
     */
    var onAddClick: ((Item) -> Unit)? = null
    var onRemoveClick: ((Item) -> Unit)? = null

    class VH(val binding: QuecSmartConfigItemVerifyBinding) : ViewHolder(binding.root)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): VH {
        val inflater = LayoutInflater.from(parent.context)
        val binding = QuecSmartConfigItemVerifyBinding.inflate(inflater, parent, false)
        return VH(binding)
    }

    override fun getItemCount(): Int {
        return items.size
    }

    override fun onBindViewHolder(holder: VH, position: Int) {
        val item = items[position]
        val viewBinding = holder.binding
        // Recycled holders keep the listeners from their previous item. Clearing both first leaves
        // LOADING, SUCCESS and FAIL rows unclickable.
        viewBinding.itemContainer.setOnClickListener(null)
        viewBinding.ivAction.setOnClickListener(null)
        when (item.state) {
            Item.State.WAIT_TO_ADD -> {
                // The positional true is the action flag, so the action icon shows, the result
                // icon and progress view are hidden, and the row lies flat.
                applyState(viewBinding, true, elevated = false)
                viewBinding.ivAction.setImageResource(R.mipmap.quec_smart_config_add_icon)
                viewBinding.itemContainer.setOnClickListener {
                    item.state = Item.State.WAIT_TO_REMOVE
                    // This requests a rebind of only this row, which will then show the remove
                    // icon and elevation.
                    notifyItemChanged(position)
                    onAddClick?.invoke(item)
                }
                viewBinding.ivAction.setOnClickListener {
                    item.state = Item.State.WAIT_TO_REMOVE
                    notifyItemChanged(position)
                    onAddClick?.invoke(item)
                }
            }

            Item.State.WAIT_TO_REMOVE -> {
                // Example: tapping a WAIT_TO_ADD row moves it here, raised with the remove icon;
                // tapping again returns it to WAIT_TO_ADD and calls onRemoveClick.
                applyState(viewBinding, true, elevated = true)
                viewBinding.ivAction.setImageResource(R.mipmap.quec_smart_config_remove_icon)
                viewBinding.itemContainer.setOnClickListener {
                    item.state = Item.State.WAIT_TO_ADD
                    notifyItemChanged(position)
                    onRemoveClick?.invoke(item)
                }
                viewBinding.ivAction.setOnClickListener {
                    item.state = Item.State.WAIT_TO_ADD
                    notifyItemChanged(position)
                    onRemoveClick?.invoke(item)
                }
            }

            Item.State.LOADING -> {
                // Only the progress view shows, so no action or result icon is visible while
                // loading.
                applyState(viewBinding, progress = true, elevated = true)
            }

            Item.State.SUCCESS -> {
                applyState(viewBinding, result = true, elevated = true)
                viewBinding.ivResult.setImageResource(R.mipmap.quec_smart_config_success_icon)
            }

            Item.State.FAIL -> {
                applyState(viewBinding, result = true, elevated = true)
                viewBinding.ivResult.setImageResource(R.mipmap.quec_smart_config_fail_icon)
            }
        }
        // The placeholder icon is shown until the device logo has loaded.
        Glide.with(viewBinding.ivDeviceIcon)
            .load(item.device.logoImage)
            .placeholder(com.galrenex.ui.config.R.mipmap.quec_device_icon)
            .into(viewBinding.ivDeviceIcon)
        viewBinding.tvDeviceName.text = item.device.deviceName
    }

    // Shows or hides the action icon, the result icon and the progress view, and lifts the item when elevated.
    private fun applyState(
        viewBinding: QuecSmartConfigItemVerifyBinding,
        action: Boolean = false,
        result: Boolean = false,
        progress: Boolean = false,
        elevated: Boolean = true,
    ) {
        viewBinding.ivAction.visibility = if (action) View.VISIBLE else View.GONE
        viewBinding.ivResult.visibility = if (result) View.VISIBLE else View.GONE
        viewBinding.loadingView.visibility = if (progress) View.VISIBLE else View.GONE
        // elevation and translationZ are both 1 when elevated and both 0 otherwise, so a flat row
        // casts no shadow.
        viewBinding.itemContainer.elevation = if (elevated) 1f else 0f
        viewBinding.itemContainer.translationZ = if (elevated) 1f else 0f
    }

}
