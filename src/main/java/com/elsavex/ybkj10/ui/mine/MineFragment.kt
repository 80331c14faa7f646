/*
 * Shows a grid of recently used tools under a ToolSection header, two settings switches, and rows
 * that open a feedback popup or AboutActivity. onViewCreated sets up the recycler first, then the
 * switches, then the click rows. items and recentCount are shared state: items is kept as the
 * header at index 0 followed by recentCount tools, a shape that both loadRecent and addRecent
 * build. A tool tap saves the item through SettingsHelper, adds it to the front of the list via
 * addRecent unless a tool with the same tag is already listed, and then opens its detail. A tap on
 * the header starts RecentActivity.
 */
package com.elsavex.ybkj10.ui.mine

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CompoundButton
import androidx.appcompat.widget.SwitchCompat
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.lxj.xpopup.XPopup
import com.lxj.xpopup.core.BasePopupView
import com.elsavex.ybkj10.R
import com.elsavex.ybkj10.helper.SettingsHelper
import com.elsavex.ybkj10.ui.mine.other.AboutActivity
import com.elsavex.ybkj10.ui.mine.other.FeedBackFragment
import com.elsavex.ybkj10.ui.tool.ItemClickListener
import com.elsavex.ybkj10.ui.tool.ListAdapter
import com.elsavex.ybkj10.ui.tool.RecentActivity
import com.elsavex.ybkj10.ui.tool.ToolCatalog
import com.elsavex.ybkj10.ui.tool.ToolItem
import com.elsavex.ybkj10.ui.tool.ToolSection

class MineFragment : Fragment() {
    companion object {
        private fun onFeedbackClick(fragment: MineFragment, view: View) {
            // Both dismiss paths are turned off, so neither the back key nor a touch outside
            // closes the popup. asCustom applies these builder options to the FeedBackFragment
            // popup before it is shown.
            XPopup.Builder(fragment.requireContext()).run {
                // 配置弹窗选项
                dismissOnBackPressed(false)
                dismissOnTouchOutside(false)
                val popup: BasePopupView = FeedBackFragment(fragment.requireContext())
                asCustom(popup)
                popup.show()
            }
        }

        private fun onAboutClick(fragment: MineFragment, view: View) {
            val intent = Intent(fragment.requireActivity(), AboutActivity::class.java)
            fragment.startActivity(intent)
        }

        /**
         * Switch one is stored as setting 0 and switch two as setting 1, the same numbers
         * setupSwitches reads back with isSettingOn.
         */
        private fun onSwitchOneChanged(fragment: MineFragment, view: CompoundButton, isOn: Boolean) {
            SettingsHelper.saveSetting(0, isOn, fragment.requireActivity())
        }

        private fun onSwitchTwoChanged(fragment: MineFragment, view: CompoundButton, isOn: Boolean) {
            SettingsHelper.saveSetting(1, isOn, fragment.requireActivity())
        }

        /**
         * Receives ToolItem taps from the adapter built in setupRecycler.
         */
        private fun handleItemClick(fragment: MineFragment, position: Int, item: ToolItem) {
            fragment.recordAndOpen(position, item)
        }
    }

    @JvmField
    var viewCache: MutableMap<Int, View> = LinkedHashMap()

    /**
     * items is passed to the adapter and read by the span lookup. addRecent edits it in place and
     * then calls notifyDataSetChanged.
     */
    private var recyclerView: RecyclerView? = null
    private val items = mutableListOf<Any?>()
    /**
     * Counts the tools that follow the header; addRecent caps it at 8.
     */
    private var recentCount = 0

    fun clearViewCache() {
        viewCache.clear()
    }

    /**
     * Follows the same order as the home screen's handler, except that the item goes into this
     * list through addRecent instead of being passed to MainActivity.
     */
    private fun recordAndOpen(position: Int, item: ToolItem) {
        SettingsHelper.saveRecent(item, context as Context)
        addRecent(item)
        SettingsHelper.openToolDetail(requireActivity(), item.fragmentName)
    }

    fun addRecent(data: ToolItem) {
        // When recentCount is 0, the two inserts at index 0 leave [header, data].
        if (recentCount == 0) {
            items.add(0, data)
            items.add(0, ToolSection(id = 0))
            recyclerView?.adapter?.notifyDataSetChanged()
            recentCount++
        } else {
            // 检查列表中是否已经包含相同tag的data
            val containsData = items.subList(1, 1 + recentCount).any { (it as ToolItem).tag == data.tag }
            if (!containsData) {
                // 如果没有包含相同的数据，则插入数据
                if (recentCount == 8) {
                    // A full list is [header, t1..t8], of size 9, so removing index 8 drops the
                    // last tool before the new one goes in at index 1. The count then reaches 9,
                    // and the clamp below brings it back to 8.
                    items.removeAt(8)
                }
                items.add(1, data)
                recyclerView?.adapter?.notifyDataSetChanged()
                recentCount++
            }
        }
        if (recentCount > 8) {
            recentCount = 8
        }
        // Runs on every call, a duplicate included, so the recycler appears once the first tool is
        // added.
        updateVisibility()
    }

    /**
     * Starts the list afresh, as a new view needs. Null or empty results leave it empty, so no
     * header is shown.
     */
    fun loadRecent() {
        items.clear()
        // The cast throws if the fragment has no context. recentCount takes the full size of the
        // result, and the header goes in first so the tools occupy indices 1 onward.
        val recentTools = ToolCatalog.filterToolsByIds(context as Context, true)
        if (!recentTools.isNullOrEmpty()) {
            items.add(0, ToolSection(id = 0))
            recentCount = recentTools.size
            items.addAll(recentTools)
        }
    }

    fun updateVisibility() {
        // items is empty only when no header was added, which means there are no recent tools.
        val visibility = if (items.isEmpty()) View.GONE else View.VISIBLE
        recyclerView?.visibility = visibility
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View? {
        return inflater.inflate(R.layout.fragment_mine, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setupRecycler(view)
        setupSwitches(view)
        setupClicks(view)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        clearViewCache()
    }

    private fun setupRecycler(view: View) {
        // loadRecent runs after the recycler is found and before the adapter is built, so the
        // adapter receives the filled list.
        recyclerView = view.findViewById(R.id.recent_tools_recycler)
        loadRecent()

        val layoutManager = GridLayoutManager(context, 4)

        val itemAdapter = ListAdapter(items) { position: Int, item: ToolItem ->
            handleItemClick(
                this,
                position,
                item
            )
        }
        recyclerView?.adapter = itemAdapter

        // The header spans all 4 columns and each tool takes 1, so 8 recent tools make two full
        // rows under the header.
        layoutManager.spanSizeLookup = object : GridLayoutManager.SpanSizeLookup() {
            override fun getSpanSize(position: Int): Int {
                val item = items[position]
                if (item is ToolSection) {
                    return 4
                } else {
                    return 1
                }
            }
        }
        recyclerView?.layoutManager = layoutManager

        itemAdapter.setListener(object : ItemClickListener<ToolSection> {
            override fun onItemClick(position: Int, data: ToolSection) {
                val intent = Intent(requireActivity(), RecentActivity::class.java)
                startActivity(intent)
            }
        })
        // Called last, once recyclerView has been set, so an empty list hides the recycler.
        updateVisibility()
    }

    private fun setupSwitches(view: View) {
        val switchOne = view.findViewById<SwitchCompat>(R.id.immediately_on_switch)
        val switchTwo = view.findViewById<SwitchCompat>(R.id.automatically_switch)
        // The checked states are restored before the listeners are attached, so restoring them
        // does not call saveSetting.
        switchOne.isChecked = SettingsHelper.isSettingOn(0, requireActivity())
        switchTwo.isChecked = SettingsHelper.isSettingOn(1, requireActivity())

        switchOne.setOnCheckedChangeListener { buttonView, isChecked ->
            onSwitchOneChanged(this@MineFragment, buttonView, isChecked)
        }
        switchTwo.setOnCheckedChangeListener { buttonView, isChecked ->
            onSwitchTwoChanged(this@MineFragment, buttonView, isChecked)
        }
    }

    fun setupClicks(view: View) {
        // With ?., a layout that lacks either id gets no listener for that row instead of
        // throwing.
        view.findViewById<ConstraintLayout>(R.id.feedback)?.setOnClickListener {
            onFeedbackClick(this@MineFragment, it)
        }
        view.findViewById<ConstraintLayout>(R.id.new_version)?.setOnClickListener {
            onAboutClick(this@MineFragment, it)
        }
    }
}
