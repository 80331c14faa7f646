/*
 * One-method hand-off: the page builds the Fragment, and the implementer decides how to show it.
 */
package com.elsavex.ybkj10.ui.toolcontent.list.play

import androidx.fragment.app.Fragment

/**
 * Lets a pager page hand its result page to the hosting tool fragment, which opens it.
 */
interface ResultNavigator {
    fun navigate(fragment: Fragment)
}
