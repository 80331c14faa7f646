/*
 * Abstract ViewGroup that creates one ImageView and adds it as its child during construction.
 */
package com.elsavex.ybkj10.ui.activity

import android.content.Context
import android.view.ViewGroup
import android.widget.ImageView

abstract class ItemView(context: Context) : ViewGroup(context) {

    var view: ImageView? = ImageView(context)

    init {
        addView(view)
    }
}
