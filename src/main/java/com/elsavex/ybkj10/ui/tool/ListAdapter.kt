/*
 * Turns a mixed list into three kinds of row. A ToolItem becomes a detail row or a plain row,
 * depending on isSelected, and a ToolSection becomes a section header. getItemViewType picks the
 * type, onCreateViewHolder inflates the matching holder, and onBindViewHolder fills it and wires
 * its taps, so all three must apply the same tests. Item taps go to the handler passed at
 * construction, and header taps go to the listener given later through setListener. Either may be
 * null, in which case those taps do nothing.
 */
package com.elsavex.ybkj10.ui.tool

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import com.elsavex.ybkj10.R

/**
 * 工具列表适配器，根据数据项类型展示标题、一级入口或二级入口。
 */
class ListAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder> {

    // 当前展示的数据集合，可能包含多种类型
    private var items: List<Any?> = emptyList()
    // 普通项的点击外部处理器
    private var itemClickHandler: ((Int, ToolItem) -> Unit)? = null
    // 标题项的点击外部处理器
    private var listener: ItemClickListener<ToolSection>? = null

    /**
     * 构造时填充数据源。
     */
    constructor(list: List<Any?>) {
        // The list is kept by reference, not copied, so later changes the caller makes to it show
        // up here once the adapter is notified.
        items = list
    }

    /**
     * 额外传入处理器时引用外部回调。
     */
    constructor(list: List<Any?>, itemClickHandler: (Int, ToolItem) -> Unit) : this(list) {
        this.itemClickHandler = itemClickHandler
    }

    // 处理普通项被点击的事件。
    private fun onTwoItemClicked(position: Int, view: View) {
        itemClickHandler?.invoke(position, items[position] as ToolItem)
    }

    // 处理普通项被点击的事件。
    private fun onItemClicked(position: Int, view: View) {
        itemClickHandler?.invoke(position, items[position] as ToolItem)
    }

    // 处理标题项被点击的事件。
    private fun onTitleClicked(position: Int, view: View) {
        listener?.onItemClick(position, items[position] as ToolSection)
    }

    fun setListener(listener: ItemClickListener<ToolSection>?) {
        this.listener = listener
    }

    override fun getItemCount(): Int {
        return items.size
    }

    /**
     * Selected items get type 11, other items 1 and sections 2. Anything else, null included,
     * falls back to the base type, which onCreateViewHolder also turns into a header holder.
     */
    override fun getItemViewType(position: Int): Int {
        val item = items.get(position)
        return when (item) {
            is ToolItem -> {
                if (item.isSelected) {
                    11
                } else {
                     1
                }
            }

            is ToolSection -> 2
            else -> {
                super.getItemViewType(position)
            }
        }
    }


    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val item  =  items.get(position)
        if (item is ToolItem) {
            if (item.isSelected) {
                // This cast holds only because holder creation used the same isSelected test. The
                // click captures the position at bind time, so after items shift the adapter must
                // be notified so rows rebind.
                val holder = holder as ViewItemTwoHolder
                holder.bind(item, position)
                holder.itemView.setOnClickListener {
                    onTwoItemClicked(position, it)
                }
            } else {
                val holder = holder as ViewItemHolder
                holder.bind(item, position)
                holder.itemView.setOnClickListener {
                    onItemClicked(position, it)
                }
            }
        }
        
        // An item that is neither kind is left unbound.
        if ( item is ToolSection) {
            val holder = holder as ViewTitleHolder
            holder.bind(item, position)
            // Header taps are caught only on the child view with this id, not on the whole row.
            holder.itemView.findViewById<ConstraintLayout>(R.id.l).setOnClickListener {
                onTitleClicked(position, it)
            }
            
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        when (viewType) {
            11 -> {
                return ViewItemTwoHolder(inflater.inflate(R.layout.item_too, null))
            }
            1 -> {
                return ViewItemHolder(inflater.inflate(R.layout.item_text, null))
            }
        }
        // Type 2 and the fallback type both end up here.
        return ViewTitleHolder(inflater.inflate(R.layout.item_tol_title, null))
    }

}
