/*
 * Writes a picked blood type, with the 型 suffix added, into OtherBloodFragment's first parent
 * label when position is 0, otherwise into the second; cancelling does nothing.
 */
package com.elsavex.ybkj10.ui.toolcontent.list.other

import android.annotation.SuppressLint
import android.widget.TextView
import com.lxj.xpopupext.listener.CommonPickerListener

class BloodTypePickListener(
  private val position: Int,
  private val fragment: OtherBloodFragment
) : CommonPickerListener {
  override fun onCancel() {

  }

  @SuppressLint("SetTextI18n")
  override fun onItemSelected(
    index: Int,
    data: String
  ) {
    if (position == 0) {
      fragment.parentOneView?.text = "${data}型"
    } else {
      fragment.parentTwoView?.text = "${data}型"
    }
  }
}
