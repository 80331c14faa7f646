/*
 * Shows a dialog anchored to the bottom of the screen that holds the view_home_or_mine_tool
 * layout, spans the full width, sizes its height to the content and dims what lies behind it. All
 * of the window setup happens in onCreateDialog, and onDestroyView empties the view cache. The
 * class and clearViewCache are open, so subclasses can extend the dialog and change how the cache
 * is cleared.
 */
package com.elsavex.ybkj10.ui.home

import android.app.Dialog
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup.LayoutParams
import androidx.fragment.app.DialogFragment
import com.elsavex.ybkj10.R

open class ToastFragment : DialogFragment() {

    @JvmField
    var viewCache: MutableMap<Int, View> = LinkedHashMap()

    open fun clearViewCache() {
        viewCache.clear()
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        // The style is set before the dialog is made, which takes its theme.
        setStyle(STYLE_NORMAL, R.style.LoadingDialogStyle)
        val dialog = super.onCreateDialog(savedInstanceState)
        // The layout is inflated with no parent, so the LayoutParams passed to addContentView
        // decide its size.
        val view = LayoutInflater.from(requireActivity()).inflate(R.layout.view_home_or_mine_tool, null, false)
        dialog.addContentView(view, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT))

        // The width and height are set on the window's attributes and then written back through
        // the setter, so the window applies them. If there is no window, every step here is
        // skipped.
        val params = dialog.window?.attributes
        params?.width = LayoutParams.MATCH_PARENT
        params?.height = LayoutParams.WRAP_CONTENT
        dialog.window?.attributes = params
        dialog.window?.setGravity(Gravity.BOTTOM)  //  出现在底部
        dialog.window?.setWindowAnimations(R.style.BottomAnimationStyle)  // 动画效果
        // 设置 Dim 的透明度
        dialog.window?.setDimAmount(0.5f) // 0.0 表示完全透明，1.0 表示完全黑暗

        return dialog
    }

    override fun onDestroyView() {
        super.onDestroyView()
        clearViewCache()
    }
}
