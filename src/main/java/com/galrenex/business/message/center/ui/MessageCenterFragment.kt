/*
 * Hosts the three message lists behind tabs and switches among them in the child fragment manager.
 * The tabs in device, smart, system order call show with 1, 2 and 3. Each list fragment is created
 * once under the tag typeN and afterwards only shown or hidden. The binding is held only between
 * onCreateView and onDestroyView.
 */
package com.galrenex.business.message.center.ui

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.Fragment
import com.galrenex.business.message.center.R
import com.galrenex.business.message.center.databinding.QuecMessageCenterFragmentMessageCenterBinding

/** The message box: a tab for device (1), smart (2) and system (3) messages, each a MessageListFragment. */
class MessageCenterFragment : Fragment() {
    private var binding: QuecMessageCenterFragmentMessageCenterBinding? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val b = QuecMessageCenterFragmentMessageCenterBinding.inflate(inflater, container, false)
        binding = b
        val tabs = listOf<TextView>(b.tabDevice, b.tabSmart, b.tabSystem)
        tabs.forEachIndexed { i, tab -> tab.setOnClickListener { show(i + 1) } }
        // Only a fresh start adds the first list; after recreation, the child manager restores its
        // fragments itself.
        if (savedInstanceState == null) show(1)
        return b.root
    }

    private fun show(type: Int) {
        val tag = "type$type"
        val fm = childFragmentManager
        val tx = fm.beginTransaction()
        // Every child is hidden first, then only the chosen one is added or shown, so one list is
        // visible at a time.
        fm.fragments.forEach { tx.hide(it) }
        val existing = fm.findFragmentByTag(tag)
        if (existing == null) tx.add(R.id.message_container, MessageListFragment.newInstance(type), tag) else tx.show(existing)
        tx.commit()
        // binding is null after onDestroyView; the transaction above still commits, but the tab
        // styling is skipped.
        val b = binding ?: return
        // For example, type 2 selects tabSmart at full alpha and dims the other two tabs to 0.5.
        listOf(b.tabDevice, b.tabSmart, b.tabSystem).forEachIndexed { i, tab -> tab.isSelected = i + 1 == type; tab.alpha = if (i + 1 == type) 1f else 0.5f }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        binding = null
    }
}
