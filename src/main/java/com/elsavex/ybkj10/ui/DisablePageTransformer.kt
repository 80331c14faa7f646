/*
 * Forces every page's translationX back to zero on each transform callback, cancelling any
 * horizontal offset.
 */
package com.elsavex.ybkj10.ui

import android.view.View
import androidx.viewpager2.widget.ViewPager2

class DisablePageTransformer : ViewPager2.PageTransformer {
    override fun transformPage(page: View, position: Float) {
        page.apply {
            translationX = 0f
        }
    }
}
