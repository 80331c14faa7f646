/*
 * Builds a four-column grid of sections, each a ToolSection header followed by its tools. A recent
 * section (id 0) comes first when saved tools exist, then sections 1 to 5 for the featured, money,
 * life, play and other catalogs, each added only when non-empty. Section ids double as tab
 * indices, so picking a tab scrolls to the header with that id. items is shared by reference with
 * the adapter, so each change must be followed by a notify. historyCount is the number of recent
 * entries, which sit right after the header at index 0.
 */
package com.elsavex.ybkj10.ui.tool

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.tabs.TabLayout
import com.elsavex.ybkj10.R
import com.elsavex.ybkj10.helper.SettingsHelper
import com.elsavex.ybkj10.ui.MainActivity

/**
 * 工具中心主界面，使用 RecyclerView 排列最近使用、热门、财富、生活、游戏和其他入口。
 */
class TooMainFragment : Fragment() {

    // RecyclerView 引用，用于刷新列表或执行滚动
    private var recyclerView: RecyclerView? = null
    // 顶部标签容器，负责分段切换
    private var tabLayout: TabLayout? = null
    // 列表展示的数据集合，包含分段标题和入口项
    private val items = mutableListOf<Any>()
    // 记录最近使用区现有入口数量
    private var historyCount  = 0

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // 加载布局视图
        return inflater.inflate(R.layout.fragment_too_main, container , false)
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setupViews(view)
    }

    // 初始化顶部标签和下方列表视图
    private fun setupViews(view: View) {
        initTabs(view)
        initList(view)
    }

    /**
     * 统一处理列表点击：入口有页面名时记录最近使用并交给主界面，再打开对应子页面。
     */
    private fun handleItemClick(position: Int, item: ToolItem) {
        // Only a tool with a non-empty fragmentName is saved to recent and handed to MainActivity.
        // openToolDetail runs in every case.
        if (item.fragmentName.length > 0) {
            SettingsHelper.saveRecent(item, context as Context)
            openInMain(item)
        }
        SettingsHelper.openToolDetail(requireActivity(), item.fragmentName)
    }

    // 配置顶部标签，切换时同步列表滚动
    private fun initTabs(view: View) {
        tabLayout = view.findViewById(R.id.tab_layout)
        // 绑定选项卡切换事件
        tabLayout?.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
            override fun onTabSelected(tab: TabLayout.Tab?) {
                tab?.let {
                    selectTabSection(it.position)
                    updateTabState(it.position, true)
                }
            }

            override fun onTabUnselected(tab: TabLayout.Tab?) {
                tab?.let { updateTabState(it.position, false) }
            }

            override fun onTabReselected(tab: TabLayout.Tab?) {}
        })

        // 屏蔽长按事件
        tabLayout?.setOnLongClickListener { view -> onTabLongClick(view) }
        // setOnLongClickListener turns long-clickable on, so this line must come after it to
        // switch it back off.
        tabLayout?.isLongClickable = false
    }

    private fun onTabLongClick(view: View): Boolean {
        return false
    }

    // 把入口交给主界面处理
    fun openInMain(data: ToolItem) {
        (requireActivity() as MainActivity).dispatchDate( data)
    }

    // 将点击的入口加入最近使用列表并刷新视图
    fun addToRecent(data: ToolItem) {
        // With recent entries present, they occupy indices 1 to historyCount. For example, a count
        // of 3 checks indices 1 to 3 for a matching tag, and a match adds nothing and skips the
        // refresh.
        if (historyCount != 0) {
            var exists = false
            val recentItems = items.subList(1, historyCount + 1)
            for (recent in recentItems) {
                if ((recent as ToolItem).tag == data.tag) {
                    exists = true
                    break
                }
            }
            if (!exists) {
                // With 8 entries the oldest sits at index 8. It is dropped before the new tool
                // goes in at index 1. The count then reaches 9 and is clamped back to 8 below.
                if (historyCount == 8) {
                    items.removeAt(8)
                }
                items.add(1, data)
                historyCount++
                recyclerView?.adapter?.notifyDataSetChanged()
            }
        } else {
            // 首次点击时，将最近使用标题和数据都加入列表
            items.add(0, data)
            // Inserting the header second at index 0 pushes the tool to index 1, giving the same
            // layout that loadRecent builds.
            items.add(0, ToolSection(0))
            recyclerView?.adapter?.notifyDataSetChanged()
            setTabScrollVisible(true)
            historyCount++
        }

        if (historyCount > 8) {
            historyCount = 8
        }
    }

    // 读取最近使用工具并展示在列表首部
    fun loadRecent() {
        val context = context as Context
        val list: List<ToolItem>? = ToolCatalog.filterToolsByIds(context,true)
        if (list != null) {
            if(list.isNotEmpty()) {
                items.add(0, ToolSection(0))
                // initList clears items first, so the header lands at index 0. An empty or null
                // result leaves historyCount as it was.
                historyCount = list.size
                items.addAll(list)
            }
        }
    }

    // 标签选中状态变化时调用，当前仅打印空行
    fun updateTabState(position: Int, selected: Boolean) {
        val tab = tabLayout?.getTabAt(position)
        tab?.view?.let {
            System.out.println()
        }
    }

    /**
     * 平滑滚动到下一个分组标题的前一项
     */
    fun scrollToTabSection(tabIndex: Int) {
        // For tabs 0 to 4 the target is the item just before the next section's header, which is
        // the last entry of the chosen section. For example, if header 2 is at index 14, tab 1
        // aims at 13. With no recent section, header 1 is at index 0 and tab 0 gets -1, which is
        // clamped to 0. If no next header exists, the target stays 0. Tab 5 aims at the end of the
        // list.
        var p = if (tabIndex != 5) {
            var idx = 0
            items.forEachIndexed { index, item ->
                if (item is ToolSection) {
                    if (item.sectionId == (tabIndex + 1)) {
                        idx = index - 1
                        return@forEachIndexed
                    }
                }
            }
            idx
        } else {
            items.size
        }

        if (p < 0) {
            p = 0
        }
        recyclerView?.smoothScrollToPosition(p)
    }

    // 标签点击时滚动到对应分组
    fun selectTabSection(tabIndex: Int) {
        // 点击时滚动列表到对应位置
        var p = 0
        items.forEachIndexed { index, item ->
            if (item is ToolSection) {
                if (item.sectionId == tabIndex) {
                    p = index
                    return@forEachIndexed
                }
            }
        }
        if (p < 0) {
            p = 0
        }
        // The jump brings the chosen header into view first, and the smooth scroll then moves
        // toward that section's last entry. A missing header leaves the jump at 0.
        recyclerView?.scrollToPosition(p)
        scrollToTabSection(tabIndex)
    }

    // 初始化 RecyclerView，加载最近、热门、财富等分组
    fun initList(view: View) {
        recyclerView = view.findViewById(R.id.rl)
        // A new view of this same fragment builds the list afresh.
        items.clear()
        loadRecent()
        // 没有最近使用数据时隐藏第一个标签并选中第二个
        if (items.isEmpty()) {
            setTabScrollVisible(false)
            tabLayout?.getTabAt(1)?.select()
        }

        val hotTools = ToolCatalog.buildFeaturedTools()
        if (hotTools.isNotEmpty()) {
            // Section ids 1 to 5 must stay equal to the tab indices that select them.
            items.add(ToolSection(1))
            items.addAll(hotTools)
        }

        val moneyTools = ToolCatalog.buildMoneyTools()
        if (moneyTools.isNotEmpty()) {
            items.add(ToolSection(2))
            items.addAll(moneyTools)
        }

        val lifeTools = ToolCatalog.buildLifeTools()
        if (lifeTools.isNotEmpty()) {
            items.add(ToolSection(3))
            items.addAll(lifeTools)
        }

        val playTools = ToolCatalog.buildPlayTools()
        if (playTools.isNotEmpty()) {
            items.add(ToolSection(4))
            items.addAll(playTools)
        }

        val otherTools = ToolCatalog.buildOtherTools()
        if (otherTools.isNotEmpty()) {
            items.add(ToolSection(5))
            items.addAll(otherTools)
        }

        // Sections get 4 columns, and each tool takes one of them.
        val layoutManager = GridLayoutManager(context, 4)
        val adapter = ListAdapter(items, ::handleItemClick)
        recyclerView?.adapter = adapter

        // 设置标题占满一行，普通入口每行 4 个
        layoutManager.spanSizeLookup = object : GridLayoutManager.SpanSizeLookup() {
            override fun getSpanSize(position: Int): Int {
                val item = items[position]
                return if (item is ToolSection) {
                    4
                } else {
                    1
                }
            }
        }

        recyclerView?.layoutManager = layoutManager
        adapter.setListener(object : ItemClickListener<ToolSection>{
            override fun onItemClick(position: Int, data: ToolSection) {
                // Every header, whatever its section, opens RecentActivity.
                startActivity(Intent(requireActivity(), RecentActivity::class.java))
            }
        })
    }

    // 控制标签滚动区域显示
    fun setTabScrollVisible(visible: Boolean) {
        (tabLayout?.getChildAt(0) as? ViewGroup)?.let {
            // The TabLayout's first child holds the tab views, and its first child is tab 0, the
            // recent tab. GONE also frees the space it took.
            val recentTab = it.getChildAt(0)
            if (visible) {
                recentTab.visibility = View.VISIBLE
            } else {
                recentTab.visibility = View.GONE
            }

        }
    }

}
