/*
 * Binds bottom navigation tabs, resolving each title and icon from resource names in its Tab
 * config. convert looks up the title through i18nKey or title and then picks the selected or
 * normal icon. It turns URL or ".png" names into mipmap names and, when the OEM config enables it,
 * tints the selected icon. selectIndex and hasBadge are shared state read during binding.
 * setSelectIndex and setBadgeCount change that state and rebind every item, and an item click
 * moves the selection before the click is passed on.
 */
package com.galrenex.business.quecMain.adapter

import android.content.Context
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.annotation.IdRes
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.galrenex.basic.common.utils.ResourceUtils
import com.galrenex.basic.common.utils.UrlUtils
import com.galrenex.oem.config.QuecOemAppConfig
import com.galrenex.oem.config.common.Tab
import com.galrenex.ui.config.R.color
import graphics.DrawableUtils
import logging.Logger

class MainTabAdapter(list: MutableList<Tab>) : BaseQuickAdapter<Tab, BaseViewHolder>(R.layout.quec_main_layout_tab_item, list) {

    private var selectIndex: Int = 0
    private var hasBadge: Boolean = false
    private val tabColors = intArrayOf(color.W2, color.W1)
    /**
     * Lookups that return this value count as not found, for titles as well as icons.
     */
    private val noIconId = 0

    override fun convert(helper: BaseViewHolder, tab: Tab) {
        var resId: Int = noIconId

        // 标题 （根据 国际化i8nKey 获取标题， 如果不存在，根据配置的title获取，如果不存在，显示空字符串）
        if (tab.i18nKey.isNotBlank()) {
            // i18nKey takes priority, and title is only a fallback. For example, a blank i18nKey
            // with the title "quec_tab_message_box" looks up the string resource of that name.
            resId = ResourceUtils.getStringId(tab.i18nKey)
        } else if (tab.title.isNotBlank()) {
            resId = ResourceUtils.getStringId(tab.title)
        } else {
            Logger.e(tab.i18nKey + ":::tab title is empty!!!")
        }
        // If no title is found, setText is skipped and tvTitle keeps whatever text it already had.
        val title = if (resId != noIconId) context.getString(resId) else ""
        if (title.isNotBlank()) {
            helper.setText(R.id.tvTitle, title)
        }
        val tvTitle = helper.getView<TextView>(R.id.tvTitle)
        // This takes the context from the view, which shadows the adapter's own context for the
        // rest of convert.
        val context = tvTitle.context

        // The selected tab gets colour M0 with dynamic icon colour and W1 without it, and
        // unselected tabs always get W2.
        if (helper.adapterPosition == selectIndex) {
            // 选中
            helper.setTextColor(R.id.tvTitle, context.resources.getColor(if (QuecOemAppConfig.business.isUseDynamicTabIconColor) color.M0 else color.W1))
            loadSelectedIcon(context, helper, tab.selectUrl)
        } else {
            helper.setTextColor(R.id.tvTitle, context.resources.getColor(color.W2))
            // 未选中时
            loadNormalIcon(helper, tab.normalUrl, R.id.ivICon)
        }
        // The badge is matched on the exact title string, not on i18nKey, so no other tab touches
        // img_badge.
        if (tab.title == "quec_tab_message_box") {
            // 消息盒子显示徽标
            helper.setVisible(R.id.img_badge, hasBadge)
        }
        Logger.d(
            "quec_tab_device_page_normal = ${R.mipmap.quec_tab_device_page_normal},quec_tab_device_page_select = ${R.mipmap.quec_tab_device_page_select}," +
                    "quec_tab_smart_analyze_normal = ${R.mipmap.quec_tab_smart_analyze_normal},," +
                    "quec_tab_smart_analyze_select = ${R.mipmap.quec_tab_smart_analyze_select},," +
                    "quec_tab_message_box_normal = ${R.mipmap.quec_tab_message_box_normal},," +
                    "quec_tab_message_box_select = ${R.mipmap.quec_tab_message_box_select},," +
                    "quec_tab1_title_normal = ${R.mipmap.quec_tab1_title_normal},," +
                    "quec_tab1_title_select = ${R.mipmap.quec_tab1_title_select},," +
                    "quec_tab2_title_scene_normal = ${R.mipmap.quec_tab2_title_scene_normal},," +
                    "quec_tab2_title_scene_select = ${R.mipmap.quec_tab2_title_scene_select},," +
                    "quec_tab3_title_normal = ${R.mipmap.quec_tab3_title_normal},," +
                    "quec_tab3_title_select = ${R.mipmap.quec_tab3_title_select},"
        )
    }

    /**
     * 加载选中图标
     */
    private fun loadSelectedIcon(context: Context, helper: BaseViewHolder, icon: String) {
        if (icon.isBlank()) return
        var name = icon
        // The name is cut down to a mipmap name. For example, a URL reduced by UrlUtils to
        // "home.png" loses ".png" and is looked up as "home".
        if (name.startsWith("http") || name.startsWith("https")) {
            name = UrlUtils.getNameForUrl(name)
        }
        if (name.endsWith(".png")) {
            name = name.replace(".png", "")
        }
        val id = ResourceUtils.getMipmapId(name)
        if (id != noIconId) {
            // With dynamic colour on, the drawable is drawn as a bitmap tinted with M0. Otherwise
            // the mipmap is set as it is.
            if (QuecOemAppConfig.business.isUseDynamicTabIconColor) {
                ResourceUtils.getDrawable(id)?.let {
                    helper.getView<ImageView>(R.id.ivICon).setImageBitmap(DrawableUtils.toTintedBitmap(it, context.resources.getColor(color.M0)))
                }
            } else {
                helper.getView<ImageView>(R.id.ivICon).setImageResource(id)
            }
        }
    }

    /**
     * 加载正常图标
     */
    private fun loadNormalIcon(helper: BaseViewHolder, icon: String, @IdRes resId: Int) {
        // A blank or unresolved name returns early and leaves the ImageView's current image.
        // Normal icons are never tinted.
        if (icon.isBlank()) return
        var name = icon
        if (name.startsWith("http") || name.startsWith("https")) {
            name = UrlUtils.getNameForUrl(name)
        }
        if (name.endsWith(".png")) {
            name = name.replace(".png", "")
        }
        val id = ResourceUtils.getMipmapId(name)
        if (id != noIconId) {
            ResourceUtils.getDrawable(id)?.let {
                helper.setImageDrawable(resId, it)
            }
        }
    }

    fun getSelectIndex(): Int = selectIndex

    /**
     * 选中index
     */
    fun setSelectIndex(index: Int) {
        // Out-of-range indexes and the current index are rejected with a log. For example, with 3
        // tabs, indexes 3 and -1 both fail.
        if (index < 0 || index >= data.size || index == selectIndex) {
            Logger.e("set select index fail,index = $index,selectIndex = $selectIndex")
            return
        }
        selectIndex = index
        // This rebinds every tab so that both the old and the new selection restyle.
        notifyDataSetChanged()
    }

    /**
     * 根据数量显示或隐藏徽标
     */
    fun setBadgeCount(count:Int) {
        // Only the presence of a badge is kept. A count of 5 shows it, and 0 or a negative count
        // hides it.
        hasBadge = count > 0
        notifyDataSetChanged()
    }

    override fun setOnItemClick(v: View, position: Int) {
        //点击后切换选中项
        setSelectIndex(position)
        // The selection is updated first, so an item click listener reached through super already
        // sees the new getSelectIndex.
        super.setOnItemClick(v, position)
    }
}
