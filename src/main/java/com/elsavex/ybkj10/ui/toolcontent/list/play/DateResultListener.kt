/*
 * Single callback with no argument; it carries neither the result nor a height.
 */
package com.elsavex.ybkj10.ui.toolcontent.list.play

/**
 * PlayDateTwoFragment calls this whenever its result row is hidden or shown, so the host can
 * refit the pager to the page's new height.
 */
interface DateResultListener {
    fun onResult()
}
