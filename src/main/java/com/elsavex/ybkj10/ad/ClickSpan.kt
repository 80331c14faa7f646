/*
 * A span whose click does nothing and whose draw state only sets black text, skipping the default
 * link colour and underline.
 */
package com.elsavex.ybkj10.ad

import android.graphics.Color
import android.text.TextPaint
import android.text.style.ClickableSpan
import android.view.View

internal class ClickSpan : ClickableSpan() {
    override fun onClick(widget: View) {}
    override fun updateDrawState(ds: TextPaint) {
        ds.color = Color.parseColor("#000000")
    }
}
