/*
 * Shows a full-width bottom popup holding the agreement notice. It turns the two bracketed policy
 * titles in the text into red, clickable links that open their pages through WebLauncher, and
 * offers exit and start buttons. Accepting dismisses the popup, then calls back into the
 * SplashActivity passed to the constructor after the popup animation delay. Exiting ends the
 * process.
 */
package com.elsavex.ybkj10.ui.splash

import android.content.Context
import android.graphics.Color
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.TextPaint
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.lxj.xpopup.XPopup
import com.lxj.xpopup.core.BottomPopupView
import com.elsavex.ybkj10.R
import com.elsavex.ybkj10.links.LinkUrls
import com.elsavex.ybkj10.helper.WebLauncher
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import com.elsavex.ybkj10.util.ScreenUtils

class SplashPop(context: Context, var activity: SplashActivity) :
    BottomPopupView(context) {

    override fun getImplLayoutId(): Int {

        return R.layout.view_pop_first
    }

    override fun getPopupWidth(): Int {

        return ViewGroup.LayoutParams.MATCH_PARENT
    }

    override fun getMaxWidth(): Int {

        return ViewGroup.LayoutParams.MATCH_PARENT
    }

    override fun getMaxHeight(): Int {
        // Caps the popup height at the full screen height reported by ScreenUtils.
        return ScreenUtils.getScreenHeight(context)
    }

    override fun onCreate() {
        super.onCreate()

        var hint: TextView = this.findViewById(R.id.tv_hint)
        var text = hint.text
        // Both titles must appear in the layout's hint text, because indexOf returns -1 otherwise
        // and setSpan below would receive a negative start.
        val agreementStart = text!!.indexOf("《用户协议》")
        val privacyStart = text.indexOf("《隐私政策》")

        var spb = SpannableStringBuilder(text)

        var agreementSpan = object : ClickableSpan() {
            override fun onClick(widget: View) {
                System.out.println("点击了用户协议")
                WebLauncher.open("用户协议", LinkUrls.firstUrl, context)
            }

            override fun updateDrawState(ds: TextPaint) {
                // Draws the link text red on a white background in place of the default link
                // colour and underline.
                ds.color = Color.RED
                ds.bgColor = Color.WHITE
            }
        }

        // A length of 6 covers the four title characters plus both book-title brackets, so the
        // whole bracketed title is clickable.
        spb.setSpan(agreementSpan, agreementStart, agreementStart + 6, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)

        var privacySpan = object : ClickableSpan() {
            override fun onClick(widget: View) {
                System.out.println("点击了隐私政策")
                WebLauncher.open("隐私政策", LinkUrls.secondUrl, context)
            }

            override fun updateDrawState(ds: TextPaint) {
                ds.color = Color.RED
                ds.bgColor = Color.WHITE
            }
        }

        spb.setSpan(privacySpan, privacyStart, privacyStart + 6, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)

        hint.text = spb
        //使文字可点击，且颜色发生变化
        hint.movementMethod = LinkMovementMethod.getInstance()

        this.findViewById<TextView>(R.id.tv_exit).setOnClickListener {
//                关闭应用程序
            System.exit(-1)
        }
        this.findViewById<TextView>(R.id.tv_start).setOnClickListener {
            this.dismiss()
            // The activity is notified only after waiting the popup animation time following dismiss().
            var time = XPopup.getAnimationDuration()
            CoroutineScope(Dispatchers.Main).launch {
                delay(time)
                activity.onAgreementAccepted()
            }
        }
    }
}
