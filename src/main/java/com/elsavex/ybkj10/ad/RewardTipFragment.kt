/*
 * Centered popup that asks the user to watch a reward video. It is stretched to full width and
 * shown with a scale-and-fade animation from the center. onCreate wires three image buttons and
 * styles the prompt text. Every button dismisses the popup first and then reports to the listener
 * given through setRewardTipComplete: two buttons map to onCancel and one maps to onSure. Without
 * a listener, the buttons only dismiss.
 */
package com.elsavex.ybkj10.ad

import android.content.Context
import android.graphics.Typeface
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.style.AbsoluteSizeSpan
import android.text.style.StyleSpan
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import com.lxj.xpopup.animator.PopupAnimator
import com.lxj.xpopup.animator.ScaleAlphaAnimator
import com.lxj.xpopup.core.CenterPopupView
import com.lxj.xpopup.enums.PopupAnimation
import com.elsavex.ybkj10.R

class RewardTipFragment(context: Context): CenterPopupView(context) {

    private var completeListener: RewardCompleteListener? = null

    /**
     * Lookups are cached per id. A missing view returns null from the whole function without
     * storing anything, so that id is searched again on the next call.
     */
    private val viewCache = mutableMapOf<Int, View>()
    private fun findCachedView(resId: Int): View? {
        return viewCache.getOrPut(resId) {
            findViewById<View?>(resId) ?: return null
        }
    }

    override fun getImplLayoutId(): Int {
        return R.layout.pop_reward_tip
    }

    override fun getPopupAnimator(): PopupAnimator? {
        return ScaleAlphaAnimator(popupContentView, getAnimationDuration(), PopupAnimation.ScaleAlphaFromCenter)
    }

    override fun getMaxWidth(): Int {
        return RelativeLayout.LayoutParams.MATCH_PARENT
    }

    override fun getPopupWidth(): Int {
        return RelativeLayout.LayoutParams.MATCH_PARENT
    }

    override fun onCreate() {
        super.onCreate()
        (findCachedView(R.id.reward_cancel) as ImageView).setOnClickListener {
            handleCancel()
        }
        (findCachedView(R.id.reward_nosure) as ImageView).setOnClickListener {
            handleNosure()
        }
        (findCachedView(R.id.reward_sure) as ImageView).setOnClickListener {
            handleSure()
        }
        //SpannableStringBuilder, 便于处理富文本样式
        val text = "观看60秒视频，免费使用该计算功能"
        // In the 17-character prompt the phrase starts at index 8, so start is 8 and end is 12,
        // covering its four characters.
        val start = text.indexOf("免费使用")
        val end = start + 4
        val builder = SpannableStringBuilder(text)
        val span = ClickSpan()
        // ClickSpan here only restyles the phrase black; clicking it does nothing.
        builder.setSpan(span, start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        // The 14dp size covers all 17 characters (0 to 17). The 16dp size and bold added next also
        // cover the 8 to 12 phrase.
        builder.setSpan(AbsoluteSizeSpan(14, true), 0, 17, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        builder.setSpan(AbsoluteSizeSpan(16, true), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        builder.setSpan(StyleSpan(Typeface.BOLD), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        (findCachedView(R.id.reward_text) as TextView).text = builder
    }

    private fun handleCancel() {
        // Dismiss runs before the callback, so the listener is called while the popup is already
        // closing.
        dismiss()
        completeListener?.onCancel()
    }

    /**
     * Behaves the same as the cancel button: both report onCancel.
     */
    private fun handleNosure() {
        dismiss()
        completeListener?.onCancel()
    }

    private fun handleSure() {
        dismiss()
        completeListener?.onSure()
    }

    fun getRewardTipComplete(): RewardCompleteListener? {
        return completeListener
    }

    fun setRewardTipComplete(listener: RewardCompleteListener?) {
        completeListener = listener
    }
}
