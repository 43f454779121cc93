/*
 * A bottom popup listing the family's scenes, each with a check box. Taps toggle a scene's id in
 * [checked]. The confirm and cancel buttons hand the dialog to the listener, which reads
 * [getSelectedScenes]. The scene list is requested in init, and its callback writes into the
 * adapter set up in onViewCreated.
 */
package com.galrenex.business.automate.selectScene

import android.app.Activity
import android.view.Gravity
import android.view.View
import android.widget.CheckBox
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import callback.PopupCallback
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.galrenex.basic.common.entity.QuecCallback
import com.galrenex.business.automate.R
import razerdp.basepopup.BasePopupWindow
import repository.SceneRepository

/** A scene an automation can run. */
data class SceneItem(val sceneId: String, val icon: String?, val name: String?)

/**
 * The scenes of the family with check boxes; [selectedIds] start checked.
 */
class SelectSceneDialog(
    private val activity: Activity,
    selectedIds: List<String>,
    private val listener: PopupCallback<SelectSceneDialog>
) : BasePopupWindow(activity) {

    /**
     * A set, so duplicate ids in [selectedIds] collapse and a toggle is a single remove or add.
     */
    private val checked = selectedIds.toMutableSet()
    /**
     * Filled by the scene request; rows index into it by position.
     */
    private val scenes = mutableListOf<SceneItem>()
    private lateinit var adapter: BaseQuickAdapter<SceneItem, BaseViewHolder>

    init {
        setContentView(R.layout.quec_automate_dialog_property)
        setPopupGravity(Gravity.BOTTOM)
        // Entries without sceneInfo are skipped.
        SceneRepository.getSceneList(1, 100, QuecCallback { result ->
            result.data?.list?.forEach { scene ->
                scene.sceneInfo?.let { scenes.add(SceneItem(it.sceneId, it.icon, it.name)) }
            }
            // Also runs when the request fails, and then shows an empty list.
            adapter.setList(scenes)
        })
    }

    override fun onViewCreated(contentView: View) {
        super.onViewCreated(contentView)
        contentView.findViewById<android.widget.TextView>(R.id.tvTitle)!!.setText(R.string.quec_auto_action_scene)
        adapter = object : BaseQuickAdapter<SceneItem, BaseViewHolder>(R.layout.quec_automate_item_scene) {
            override fun convert(holder: BaseViewHolder, item: SceneItem) {
                holder.setText(R.id.tvName, item.name)
                holder.getView<CheckBox>(R.id.checkbox).isChecked = item.sceneId in checked
            }
        }
        adapter.setOnItemClickListener { _, _, position ->
            val id = scenes[position].sceneId
            // remove returns false when the id was unchecked, so the same tap adds it; tapping a
            // scene twice restores its first state.
            if (!checked.remove(id)) checked.add(id)
            // Redraws only the tapped row, whose convert reads [checked] again.
            adapter.notifyItemChanged(position)
        }
        contentView.findViewById<RecyclerView>(R.id.recyclerView)!!.apply {
            layoutManager = LinearLayoutManager(activity)
            adapter = this@SelectSceneDialog.adapter
        }
        // Neither button dismisses the popup here; the callback gets the dialog and decides.
        contentView.findViewById<View>(R.id.tvCancel)!!.setOnClickListener { listener.onCancel(this) }
        contentView.findViewById<View>(R.id.tvConfirm)!!.setOnClickListener { listener.onConfirm(this) }
    }

    /** The checked scenes, in list order. */
    fun getSelectedScenes(): List<SceneItem> = scenes.filter { it.sceneId in checked }
}
