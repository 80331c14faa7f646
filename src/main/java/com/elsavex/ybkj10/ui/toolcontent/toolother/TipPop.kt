/*
 * An XPopup popup attached to a view that shows the tip string in a full-width text view. Its
 * height is capped at ScreenUtils.getScreenHeight. The text is set once in onCreate, so changing
 * tip after creation does not change what shows.
 */
package com.elsavex.ybkj10.ui.toolcontent.toolother

import android.annotation.SuppressLint
import android.content.Context
import android.view.ViewGroup
import android.widget.TextView
import com.lxj.xpopup.core.AttachPopupView
import com.elsavex.ybkj10.R
import com.elsavex.ybkj10.util.ScreenUtils

//显示描述文本框
@SuppressLint("ViewConstructor")
class TipPop(tip: String, context: Context) : AttachPopupView(context) {

    var tip: String = tip

    override fun getPopupWidth(): Int {
        return ViewGroup.LayoutParams.MATCH_PARENT
    }

    override fun getImplLayoutId(): Int {
        return R.layout.pop_tip
    }

    override fun getMaxWidth(): Int {
        return ViewGroup.LayoutParams.MATCH_PARENT
    }

    override fun getMaxHeight(): Int {
        return ScreenUtils.getScreenHeight(context)
    }

    override fun onCreate() {
        super.onCreate()
        findViewById<TextView>(R.id.tv_tip).text = tip
    }
}
