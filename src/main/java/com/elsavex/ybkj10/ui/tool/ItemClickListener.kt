/*
 * Generic row-click callback that passes the row's position and its data item.
 */
package com.elsavex.ybkj10.ui.tool

interface ItemClickListener<T> {
    fun onItemClick(position: Int, data: T)
}
