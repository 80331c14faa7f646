package com.elsavex.ybkj10.util

import android.content.Context
import android.widget.Toast
import com.lxj.xpopup.XPopup
import com.lxj.xpopup.core.BasePopupView

object PopupUtil {
    /**
     * A null message shows nothing. Any other text is shown for the long duration.
     */
    fun showToast(context: Context, message: String?) {
        if (message != null) {
            Toast.makeText(context, message, Toast.LENGTH_LONG).show()
        }
    }
    fun showLoading(context: Context, msg: String) {
        val builder = XPopup.Builder(context).apply {
            isRequestFocus(false)
            dismissOnBackPressed(false)
            dismissOnTouchOutside(false)
        }
        with(builder.asLoading(msg)) {
            show()
            // Keep the shown loading popup so it can be dismissed later
            PopupHolder.hold(this)
        }
    }

    /**
     * Does nothing when no loading popup has been held.
     */
    fun dismissLoading() {
        with(PopupHolder.current()) {
            this?.dismiss()
        }
    }
}

/**
 * Keeps the last loading popup shown, the one dismissLoading closes.
 */
object PopupHolder {
    private var popup: BasePopupView? = null

    fun hold(popup: BasePopupView) {
        this.popup = popup
    }

    fun current(): BasePopupView? = popup
}
