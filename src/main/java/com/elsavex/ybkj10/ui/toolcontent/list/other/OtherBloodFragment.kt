/*
 * Lets the user choose a blood type for each of two parents, then shows which child blood types
 * are possible. The two parent TextViews are the only state: initViews fills them, showPicker
 * reads one to preselect the popup, BloodTypePickListener writes the choice back, and showResult
 * reads both. Tapping the result button vibrates and requests a rewarded ad, and the result
 * appears only when the reward callback reports success, followed by an interstitial ad. initViews
 * must run before any picker or result call, because those read the views it assigns.
 */
package com.elsavex.ybkj10.ui.toolcontent.list.other

import android.annotation.SuppressLint
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.lxj.xpopup.XPopup
import com.lxj.xpopupext.popup.CommonPickerPopup
import com.elsavex.ybkj10.R
import com.elsavex.ybkj10.ad.AdManager
import com.elsavex.ybkj10.ad.RewardAdListener
import com.elsavex.ybkj10.helper.SettingsHelper
import com.elsavex.ybkj10.ui.toolcontent.list.ToolContentBaseFragment

class OtherBloodFragment : ToolContentBaseFragment() {

  /**
   * The setter is private so other classes can only read these; BloodTypePickListener changes the
   * label text, not the reference, which stays null until initViews runs.
   */
  var parentOneView: TextView? = null
    private set
  var parentTwoView: TextView? = null
    private set

  /**
   * The picker lists these in this order, and a label's type is mapped back to its index in this
   * list to preselect it.
   */
  private val bloodTypes = arrayListOf("A", "B", "AB", "O")

  override fun onCreateView(
    inflater: LayoutInflater,
    container: ViewGroup?,
    savedInstanceState: Bundle?
  ): View? {
    return inflater.inflate(R.layout.fragment_other_blood, container, false)
  }

  override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
    super.onViewCreated(view, savedInstanceState)
    bindTitleBar(view, "子女血型遗传计算")
    initViews(view)
  }

  override fun onDestroyView() {
    super.onDestroyView()
  }

  fun initViews(view: View) {
    parentOneView = view.findViewById(R.id.tv_parent_one)
    parentTwoView = view.findViewById(R.id.tv_parent_two)
    // Both parents start as A with the suffix, so the suffix-stripping in showPicker and
    // showResult finds a listed type.
    parentOneView?.text = bloodTypes.first() + "型"
    parentTwoView?.text = bloodTypes.first() + "型"

    view.findViewById<ConstraintLayout>(R.id.cl_select_one).setOnClickListener {
      // 0 and 1 tell BloodTypePickListener which parent label to update.
      showPicker(0)
    }
    view.findViewById<ConstraintLayout>(R.id.cl_select_two).setOnClickListener {
      showPicker(1)
    }
    view.findViewById<TextView>(R.id.tv_result).setOnClickListener {
      SettingsHelper.vibrate(requireActivity())
      showRewardThenResult(view)
    }
  }

  fun showPicker(position: Int) {
    val popup = CommonPickerPopup(requireActivity())
    val datas = arrayListOf<String>()
    datas.addAll(bloodTypes)

    // Current selection without the trailing "型"
    val text = (if (position == 0) parentOneView else parentTwoView)?.text
    // Drops the trailing suffix character, so "AB型" (length 3) becomes "AB", which sits at index 2
    // in bloodTypes and is preselected.
    val selected = text?.subSequence(0, text.length - 1)
    val selectedIndex = bloodTypes.indexOf(selected)

    popup.setPickerData(datas)
    popup.setCurrentItem(selectedIndex)
    popup.setCommonPickerListener(BloodTypePickListener(position, this))
    XPopup.Builder(requireActivity()).asCustom(popup)
    popup.show()
  }

  @SuppressLint("SetTextI18n")
  fun showResult(view: View) {
    view.findViewById<LinearLayout>(R.id.ll_result).visibility = View.VISIBLE

    val parentOne = parentOneView?.text?.subSequence(0, parentOneView?.text?.length?.minus(1) ?: 0)
    val parentTwo = parentTwoView?.text?.subSequence(0, parentTwoView?.text?.length?.minus(1) ?: 0)

    // The ten checks cover each unordered pair of the four types once with no overlap, so exactly
    // one of them sets result for any pair the picker can produce.
    var result = ""
    if (parentOne == "O" && parentTwo == "O") {
      result = "孩子的血型为O型，不可能A型、B型和AB型。"
    }
    if ((parentOne == "O" && parentTwo == "A") || (parentOne == "A" && parentTwo == "O")) {
      result = "孩子的血型可能为O型或A型，不可能B型和AB型。"
    }
    if ((parentOne == "O" && parentTwo == "B") || (parentOne == "B" && parentTwo == "O")) {
      result = "孩子的血型可能为O型或B型，不可能A型和AB型。"
    }
    if ((parentOne == "O" && parentTwo == "AB") || (parentOne == "AB" && parentTwo == "O")) {
      result = "孩子的血型可能为A型或B型，不可能O型和AB型。"
    }
    if (parentOne == "A" && parentTwo == "A") {
      result = "孩子的血型可能为A型或O型，不可能B型和AB型。"
    }
    if (parentOne == "B" && parentTwo == "B") {
      result = "孩子的血型可能为B型或O型，不可能A型和AB型。"
    }
    if (parentOne == "AB" && parentTwo == "AB") {
      result = "孩子的血型可能为A型、B型、AB型，不可能O型。"
    }
    if ((parentOne == "B" && parentTwo == "A") || (parentOne == "A" && parentTwo == "B")) {
      result = "孩子的血型可能为O型、A型、B型、AB型。"
    }
    if ((parentOne == "AB" && parentTwo == "A") || (parentOne == "A" && parentTwo == "AB")) {
      result = "孩子的血型可能为A型、B型、AB型，不可能O型。"
    }
    if ((parentOne == "AB" && parentTwo == "B") || (parentOne == "B" && parentTwo == "AB")) {
      result = "孩子的血型可能为A型、B型、AB型，不可能O型。"
    }
    view.findViewById<TextView>(R.id.tv_result_info).setText(result)

    // The interstitial is requested each time a result is shown.
    AdManager.showInterstitialAd("tResult_insert_key", requireActivity())
  }

  fun showRewardThenResult(view: View) {
    AdManager.showRewardTip("tDl_reward_key", requireActivity(), object : RewardAdListener {
      override fun onAdLoaded() {

      }

      override fun onAdFailed() {

      }

      override fun onRewardResult(isReward: Boolean) {
        // A failed load, a close without reward, or a false reward leaves the result panel hidden.
        if (isReward) {
          showResult(view)
        }
      }

      override fun onAdClosed() {

      }
    })
  }
}
