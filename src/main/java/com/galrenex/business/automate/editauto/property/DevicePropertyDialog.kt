/*
 * Lists a device's properties and records a rule per property code in an ordered map, seeded from
 * the rules already chosen. The rows come from the device's models, and each row shows the rule
 * stored under its code. A tap either cycles a BOOL or ENUM rule in place or opens the number
 * popup, whose callback writes back into the same map. Every change refreshes the whole list.
 * Confirm passes the dialog to the listener, which can read the rules from getSelectedValue.
 */
package com.galrenex.business.automate.editauto.property

import android.app.Activity
import android.view.Gravity
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import callback.PopupCallback
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.galrenex.app.device.bean.BooleanSpecs
import com.galrenex.app.device.bean.ModelBasic
import com.galrenex.business.automate.R
import com.galrenex.sdk.automate.api.model.QuecAutoProductTSLModel
import deviceselect.DeviceSelectResult
import razerdp.basepopup.BasePopupWindow

/**
 * The properties of one device for an automation condition or action, each with its rule. A
 * number opens the number picker; a BOOL or ENUM row steps through its values and then back to
 * no rule.
 */
class DevicePropertyDialog(
    private val activity: Activity,
    private val result: DeviceSelectResult,
    private val listener: PopupCallback<DevicePropertyDialog>
) : BasePopupWindow(activity) {

    /**
     * The map is keyed by property code, so each property has at most one rule. If two
     * pre-selected rules share a code, the later one wins.
     */
    private val selected = LinkedHashMap<String, QuecAutoProductTSLModel>()
    private lateinit var adapter: BaseQuickAdapter<ModelBasic<*>, BaseViewHolder>

    init {
        // The map is filled before the content view is built, so the first render already shows
        // the existing rules.
        result.selected.forEach { selected[it.code] = it }
        setContentView(R.layout.quec_automate_dialog_property)
        setPopupGravity(Gravity.BOTTOM)
    }

    override fun onViewCreated(contentView: View) {
        super.onViewCreated(contentView)
        contentView.findViewById<TextView>(R.id.tvTitle)!!.text = result.deviceInfo.name
        // The adapter works on a copy of the models in the same order, which is why the click
        // handler below can index result.models by adapter position.
        adapter = object : BaseQuickAdapter<ModelBasic<*>, BaseViewHolder>(R.layout.quec_automate_item_rule, result.models.toMutableList()) {
            override fun convert(holder: BaseViewHolder, item: ModelBasic<*>) {
                holder.setText(R.id.tvTitle, item.name)
                // Rows are read from the map, so they reflect a change only after a notify call.
                holder.setText(R.id.tvContent, selected[item.code]?.rule ?: context.getString(R.string.quec_auto_not_set))
                holder.setGone(R.id.ivIcon, true)
            }
        }
        adapter.setOnItemClickListener { _, _, position -> onPropertyClick(result.models[position]) }
        contentView.findViewById<RecyclerView>(R.id.recyclerView)!!.apply {
            layoutManager = LinearLayoutManager(activity)
            adapter = this@DevicePropertyDialog.adapter
        }
        contentView.findViewById<View>(R.id.tvCancel)!!.setOnClickListener { listener.onCancel(this) }
        contentView.findViewById<View>(R.id.tvConfirm)!!.setOnClickListener { listener.onConfirm(this) }
    }

    /** The rules set, in the order of the properties. */
    fun getSelectedValue(): List<QuecAutoProductTSLModel> = result.models.mapNotNull { selected[it.code] }

    private fun onPropertyClick(basic: ModelBasic<*>) {
        // Tapping a BOOL or ENUM row moves to the next value. With values [A, B]: no rule gives
        // index -1 and moves to A, A moves to B, and B finds no next value, so the rule is
        // removed.
        if (basic.dataType == "BOOL" || basic.dataType == "ENUM") {
            // Only BooleanSpecs entries count. With none, every tap just clears the rule.
            val specs = basic.specs?.filterIsInstance<BooleanSpecs>() ?: emptyList()
            val index = specs.indexOfFirst { it.value == selected[basic.code]?.value }
            val next = specs.getOrNull(index + 1)
            if (next == null) {
                selected.remove(basic.code)
            } else {
                // Conditions compare with "==", while actions store no comparison.
                val compare = if (result.isCondition) "==" else null
                // The rule text is the property name followed by the value's name, and that text
                // is what the row then shows.
                selected[basic.code] = QuecAutoProductTSLModel(basic.id, basic.code, basic.name, compare, null,
                    basic.dataType, next.value, "${basic.name} ${next.name}", basic.subType)
            }
            // A single rule changed, but the whole list is redrawn.
            adapter.notifyDataSetChanged()
            return
        }
        val current = selected[basic.code]
        // The number popup gets whether a rule exists and the current rule, so it can open on the
        // existing value.
        DevicePropertyNumberPop(activity, current != null, basic, current).apply {
            // Actions set a value and do not compare, so the comparison choice is removed.
            if (!result.isCondition) withoutCompare()
            // A null rule from the popup removes the property's entry, and any other rule replaces
            // it.
            callback = DevicePropertyBasePopup.Callback { model, rule ->
                if (rule == null) selected.remove(model.code) else selected[model.code] = rule
                adapter.notifyDataSetChanged()
            }
        }.showPopupWindow()
    }
}
