/*
 * Presents a centered, full-width feedback popup whose submit button sends the typed text to the
 * server. onCreate binds the close and submit buttons to their handlers. Submit checks the input,
 * shows a loading indicator and calls SettingsHelper.fetchOaid. In that callback it launches a
 * main-thread coroutine for the request. Whether the request succeeds, returns an error code or
 * throws, the loading indicator is dismissed before the toast is shown.
 */
package com.elsavex.ybkj10.ui.mine.other

import android.content.Context
import android.text.Editable
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import com.lxj.xpopup.animator.PopupAnimator
import com.lxj.xpopup.animator.ScaleAlphaAnimator
import com.lxj.xpopup.core.CenterPopupView
import com.lxj.xpopup.enums.PopupAnimation
import com.elsavex.ybkj10.R
import com.elsavex.ybkj10.helper.SettingsHelper
import com.elsavex.ybkj10.net.NetworkClient
import com.elsavex.ybkj10.util.PopupUtil
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 * Centered popup that posts the typed feedback. On success it runs the same dismiss() step as the close
 * button.
 */
class FeedBackFragment(context: Context) : CenterPopupView(context) {

    private fun onCloseClick(view: View) {
        dismiss()
    }

    private fun onSubmitClick(content: EditText, view: View) {
        // Empty input stops here with a toast and no request. Whitespace-only text has a nonzero
        // length, so it is sent.
        val value: Editable = content.text
        if (value.length == 0) {
            PopupUtil.showToast(this.context, "请输入建议和意见")
            return
        }
        PopupUtil.showLoading(this.context, "请求中")
        SettingsHelper.fetchOaid(this.activity) {
            CoroutineScope(Dispatchers.Main).launch {
                try {
                    // The request runs only after fetchOaid invokes its callback. A code of 200
                    // counts as success; any other code shows the server's msg instead.
                    var result = NetworkClient.instance.feedBackRequest(value.toString())
                    PopupUtil.dismissLoading()
                    if (result.code == 200) {
                        PopupUtil.showToast(this@FeedBackFragment.context, "已提交")
                        dismiss()
                    } else {
                        PopupUtil.showToast(this@FeedBackFragment.context, result.msg)
                    }
                } catch (e: Exception) {
                    PopupUtil.dismissLoading()
                    // The toast shows the exception's own message.
                    PopupUtil.showToast(this@FeedBackFragment.context, e.message)
                }
            }
        }

    }

    override fun getImplLayoutId(): Int {
        return R.layout.fragment_feedback
    }

    override fun getPopupWidth(): Int {
        return ViewGroup.LayoutParams.MATCH_PARENT
    }

    override fun getMaxWidth(): Int {
        return ViewGroup.LayoutParams.MATCH_PARENT
    }

    override fun onCreate() {
        super.onCreate()

        this.findViewById<ImageView>(R.id.iv_close).let {
            it.setOnClickListener { view ->
                onCloseClick(view)
            }
        }

        //获取用户输入的内容
        var content: EditText = this.findViewById(R.id.et_feedback)
        this.findViewById<TextView>(R.id.tv_submit).setOnClickListener { view ->
            onSubmitClick(content, view)
        }
    }

    override fun getPopupAnimator(): PopupAnimator {
        // Scales and fades the popup content from its center over the popup's animation duration.
        return ScaleAlphaAnimator(popupContentView, animationDuration, PopupAnimation.ScaleAlphaFromCenter)
    }

}
