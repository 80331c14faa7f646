/*
 * Two one-line reads of the context's DisplayMetrics; nothing is cached, so each call sees the
 * current values.
 */
package com.elsavex.ybkj10.util

import android.content.Context

/**
 * Screen size in pixels, read from the display metrics of the given context.
 */
object ScreenUtils {
    fun getScreenWidth(context: Context): Int = context.resources.displayMetrics.widthPixels

    fun getScreenHeight(context: Context): Int = context.resources.displayMetrics.heightPixels
}
