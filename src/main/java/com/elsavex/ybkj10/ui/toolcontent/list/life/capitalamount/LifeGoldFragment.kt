/*
 * Estimates what a weight of gold in grams is worth at a per-gram price, with the calculation
 * gated behind a rewarded ad. initViews first lets a remote switch entry named lifeGold replace
 * the built-in price and date. It then writes both into the header labels, so the labels and
 * formatResult use the same price. A calculate tap checks for input, vibrates and requests the
 * reward. Only a rewarded callback multiplies grams by the price and shows the rounded amount,
 * followed by an interstitial request. Two info icons open anchored tip popups.
 */
package com.elsavex.ybkj10.ui.toolcontent.list.life.capitalamount

import android.os.Bundle
import android.text.InputType
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.lxj.xpopup.XPopup
import com.lxj.xpopup.core.BasePopupView
import com.lxj.xpopup.enums.PopupPosition
import com.elsavex.ybkj10.R
import com.elsavex.ybkj10.ad.AdManager
import com.elsavex.ybkj10.ad.RewardAdListener
import com.elsavex.ybkj10.helper.SettingsHelper
import com.elsavex.ybkj10.helper.SwitchUtil
import com.elsavex.ybkj10.ui.toolcontent.list.ToolContentBaseFragment
import com.elsavex.ybkj10.ui.toolcontent.toolother.DecimalInputFilter
import com.elsavex.ybkj10.ui.toolcontent.toolother.TipPop
import com.elsavex.ybkj10.util.PopupUtil
import java.text.DecimalFormat

/**
 * 目 录：com.elsavex.ybkj10.ui.toolcontent.list.life.capitalamount
 * 类 名：LifeGoldFragment
 */
class LifeGoldFragment : ToolContentBaseFragment() {

    private val viewCache = mutableMapOf<Int, View>()

    private var amountInput: EditText? = null
    private var resultLayout: ConstraintLayout? = null
    private var resultText: TextView? = null

    private var resultStr = ""

    private var goldPrice = 478.34f // 今日金价
    /**
     * This date label is shown until the switch parameters provide one.
     */
    private var priceDate = "2024年01月14日"
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return inflater.inflate(R.layout.fragment_gold_today, container, false)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        clearViewCache()
    }

    override fun clearViewCache() {
        viewCache.clear()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        bindTitleBar(view, "今日金价")

        initViews(view)
    }

    fun initViews(view: View) {
        amountInput = view.findViewById(R.id.et_total)
        resultLayout = view.findViewById(R.id.clayout_result)
        resultText = view.findViewById(R.id.tv_result)

        setupInput()
        // 配置读取
        val priceAndDate = SwitchUtil.getSwitchParams("lifeGold", requireActivity())
        // The config is applied only when it has exactly two entries. The first entry is parsed as
        // the price and the last is taken as the date text; otherwise the built-in values stay.
        if (priceAndDate != null && priceAndDate.size ==2) {
            goldPrice = priceAndDate.first().toString().toFloat()
            priceDate = priceAndDate.last().toString()
        }

        // The labels are filled after the config step, so they show the price that calculate will
        // use.
        view.findViewById<TextView>(R.id.gold_top).text = "今日金价 ${goldPrice}元/克";
        view.findViewById<TextView>(R.id.gold_date).text = "实时数据： $priceDate";
        view.findViewById<TextView>(R.id.gold_one).text = "1克黄金预估${goldPrice}元";
        view.findViewById<ImageView>(R.id.iv_tip).setOnClickListener(::onTipClick)
        view.findViewById<ImageView>(R.id.iv_note).setOnClickListener(::onNoteClick)
        view.findViewById<TextView>(R.id.tv_calc).setOnClickListener(::onCalcClick)

    }

    fun setupInput() {
        amountInput?.inputType = InputType.TYPE_CLASS_NUMBER or InputType.TYPE_NUMBER_FLAG_DECIMAL
        amountInput?.filters = arrayOf(DecimalInputFilter(2))  // 保留2位小数
    }

    /**
     * Anchors a TipPop to the tapped icon, placed above it with offsetY -100 and no dimmed
     * background.
     */
    private fun onTipClick(view: View) {
        val tipPop: BasePopupView = TipPop(
            "金价实时数据更新有延迟，具体金价请查询相关网站",
            requireContext()
        )
        val popup = XPopup.Builder(context)
            .popupPosition(PopupPosition.Top)
            .offsetY(-100)
            .atView(view)
            .hasShadowBg(false)
            .asCustom(tipPop)
        popup.show()
    }

    /**
     * Uses the same popup setup as onTipClick, with the result note as its text.
     */
    private fun onNoteClick(view: View) {
        val tipPop: BasePopupView = TipPop(
            "计算结果仅供参考，实际请以具体门店为准",
            requireContext()
        )
        val popup = XPopup.Builder(context)
            .popupPosition(PopupPosition.Top)
            .offsetY(-100)
            .atView(view)
            .hasShadowBg(false)
            .asCustom(tipPop)
        popup.show()
    }

    /**
     * Empty input shows a toast asking for grams and skips the vibration and the ad.
     */
    private fun onCalcClick(view: View) {
        if (amountInput!!.text.toString().isEmpty()) {
            PopupUtil.showToast(requireContext(), "请输入克数")
            return
        }

        SettingsHelper.vibrate(requireActivity())

        requestAdAndCalculate()
    }

    /**
     * calculate is reached only through a rewarded result, and the other ad callbacks do nothing.
     */
    fun requestAdAndCalculate() {
        AdManager
            .showRewardTip("tDl_reward_key", requireActivity(), object : RewardAdListener {
                override fun onAdLoaded() {
                }

                override fun onAdFailed() {
                }

                override fun onRewardResult(isRewarded: Boolean) {
                    if(isRewarded) {
                        calculate()
                    }
                }

                override fun onAdClosed() {
                }
            })
    }

    fun calculate() {

        val inputNum = amountInput!!.text.toString()

        if (inputNum.isEmpty()) return

        // formatResult never returns an empty string, so the panel is always shown after a
        // calculation here.
        val result = formatResult(inputNum.toFloat())
        resultStr = result

        if (result.isEmpty()) {
            resultLayout?.visibility = View.GONE
        } else {
            amountInput?.clearFocus()
            resultLayout?.visibility = View.VISIBLE
            resultText?.text = "人民币：$resultStr"
        }

        // The interstitial request follows every calculation that got past the empty check.
        AdManager.showInterstitialAd("tResult_insert_key", requireActivity())
    }

    /**
     * Multiplies grams by goldPrice in Float and rounds to two places with DecimalFormat's default
     * half-even mode. For example, 2 grams at 478.34 gives 956.68, shown as 约：956.68元.
     */
    fun formatResult(grams: Float): String {
        val result = grams * goldPrice
        val df = DecimalFormat("#0.00")
        return "约：${df.format(result)}元"
    }

}
