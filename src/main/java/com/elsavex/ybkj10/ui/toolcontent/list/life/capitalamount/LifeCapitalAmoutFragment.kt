/*
 * Turns a typed yuan amount into its uppercase Chinese financial form, but only after a rewarded
 * ad grants the result. A tap on calculate checks for input, vibrates and asks AdManager for the
 * reward. Only a rewarded callback runs calculate, which converts the text, stores it in
 * resultStr, shows or hides the result panel and then requests an interstitial. toChineseAmount
 * formats the number, rejects integer parts over twelve digits and joins integerToChinese, a 元 or
 * 元整 unit and fractionToChinese. Each converter builds a full digit-plus-unit string and then
 * collapses redundant zeros with replaceAll.
 */
package com.elsavex.ybkj10.ui.toolcontent.list.life.capitalamount

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.os.Bundle
import android.text.InputType
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import android.widget.Toast
import androidx.constraintlayout.widget.ConstraintLayout
import com.elsavex.ybkj10.R
import com.elsavex.ybkj10.ad.AdManager
import com.elsavex.ybkj10.ad.RewardAdListener
import com.elsavex.ybkj10.helper.SettingsHelper
import com.elsavex.ybkj10.ui.toolcontent.list.ToolContentBaseFragment
import com.elsavex.ybkj10.ui.toolcontent.toolother.DecimalInputFilter
import com.elsavex.ybkj10.util.PopupUtil
import java.text.DecimalFormat
import java.text.DecimalFormatSymbols
import java.util.Locale

/**
 * 目 录：com.elsavex.ybkj10.ui.toolcontent.list.life.capitalamount
 * 类 名：LifeCapitalAmoutFragment
 */
class LifeCapitalAmoutFragment : ToolContentBaseFragment() {
    private val viewCache = mutableMapOf<Int, View>()

    /**
     * These views are looked up in initViews and stay null until onViewCreated has run.
     */
    private var amountInput: EditText? = null
    private var resultLayout: ConstraintLayout? = null
    private var resultText: TextView? = null

    /**
     * Holds the last converted text without the 人民币 prefix. copyResult copies it, so it stays
     * empty until a calculation has run.
     */
    private var resultStr = ""

    /**
     * Indexed by a digit's numeric value, so '7' - '0' = 7 picks 柒.
     */
    private val digitChars = arrayOf("零", "壹", "贰", "叁", "肆", "伍", "陆", "柒", "捌", "玖")
    /**
     * Indexed by a digit's place counted from the right, so the twelve entries cover integers of
     * up to twelve digits. Index 4 is 万 and index 8 is 亿, with 拾, 佰 and 仟 repeating inside each
     * group.
     */
    private val integerUnits = arrayOf("", "拾", "佰", "仟", "万", "拾", "佰", "仟", "亿", "拾", "佰", "仟")
    /**
     * Ordered from the smallest place: 厘 for thousandths, 分 for hundredths and 角 for tenths, which
     * matches the reversed fraction digits in fractionToChinese.
     */
    private val decimalUnits = arrayOf("厘", "分", "角")

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return inflater.inflate(R.layout.fragment_capital_amount, container, false)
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

        bindTitleBar(view, "大写金额转换")

        initViews(view)
    }

    fun initViews(view: View) {
        amountInput = view.findViewById(R.id.et_total)
        resultLayout = view.findViewById(R.id.clayout_result)
        resultText = view.findViewById(R.id.tv_result)

        setupInput()

        view.findViewById<TextView>(R.id.tv_copy).setOnClickListener(::onCopyClick)
        view.findViewById<TextView>(R.id.tv_calc).setOnClickListener(::onCalcClick)
    }

    fun setupInput() {
        amountInput?.inputType = InputType.TYPE_CLASS_NUMBER or InputType.TYPE_NUMBER_FLAG_DECIMAL
        amountInput?.filters = arrayOf(DecimalInputFilter(2))  // 保留2位小数
    }

    private fun onCopyClick(view: View) {
        copyResult()
    }

    private fun onCalcClick(view: View) {
        // Empty input gets a toast and never reaches the vibration or the ad.
        if (amountInput!!.text.toString().isEmpty()) {
            PopupUtil.showToast(requireContext(), "请输入金额")
            return
        }

        SettingsHelper.vibrate(requireActivity())

        requestAdAndCalculate()
    }

    /**
     * The conversion runs only inside onRewardResult when the ad reports a reward. A failed,
     * closed or unrewarded ad leaves the previous result on screen.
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

        val result = toChineseAmount(inputNum.toDouble())
        resultStr = result

        // An empty conversion means the amount had too many integer digits, so the panel is
        // hidden.
        if (result.isEmpty()) {
            resultLayout?.visibility = View.GONE
        } else {
            amountInput?.clearFocus()
            resultLayout?.visibility = View.VISIBLE
            resultText?.text = "人民币：$resultStr"
        }

        // The interstitial is requested after every calculation that gets this far, including one
        // that hid the panel.
        AdManager.showInterstitialAd("tResult_insert_key", requireActivity())

    }

    /**
     * 数字金额大写转换 先写个完整的然后将如零拾替换成零
     */
    fun toChineseAmount(amount: Double): String {
        // Keeps at most three fraction digits, drops trailing zeros and uses no grouping, e.g.
        // 12.50 becomes "12.5" and 7.0 becomes "7". The point is "." in every device locale.
        var result = DecimalFormat("#0.###", DecimalFormatSymbols(Locale.ROOT)).format(amount)
        // With a decimal point present, an integer part longer than the twelve entries of
        // integerUnits yields an empty result.
        if (result.indexOf(".") != -1 && result.substring(
                0,
                result.indexOf(".")
            ).length > 12
        ) return ""

        var integerUnit: String
        // A fractional amount gets plain 元 followed by its fraction units, and a whole amount gets
        // 元整. For example, 100 gives 壹佰元整.
        integerUnit = if (result.indexOf(".") != -1) {
            "元"
        } else if (result.length <= 12) {
            "元整"
        } else {
            return ""
        }
        // Both converters receive the whole formatted string, and each cuts out its own side of
        // the point.
        result = integerToChinese(result) + integerUnit + fractionToChinese(result);

        // A zero integer part converts to an empty string, so 0.5 would read 元伍角. The leading 元 is
        // cut to give 伍角; zero alone reads 零元整.
        if (result == "元整") return "零元整"
        if (result.startsWith("元")) {
            result = result.substring(1, result.length);
        }
        return result;
    }

    /**
     * 整数部分的转换
     */
    fun integerToChinese(num: String): String {
        var result = num
        result = if (result.indexOf(".") != -1) {
            result.substring(0, result.indexOf("."))
        } else {
            result;
        }

        // The digits are reversed so that index i is the place value. Appending the unit and then
        // the digit, and reversing the buffer back, puts each digit before its unit. For 1005 this
        // builds 壹仟零佰零拾伍.
        result = StringBuffer(result).reverse().toString()
        val temp = StringBuffer()
        for (i in result.indices) {
            temp.append(integerUnits[i])
            temp.append(digitChars[result[i] - '0'])
        }
        result = temp.reverse().toString()
        // A zero drops the unit it carries, 万 and 亿 absorb a zero before them, repeated zeros
        // merge and 亿万 becomes 亿. So 壹仟零佰零拾伍 becomes 壹仟零伍, and 100000 goes from 壹拾零万零仟零佰零拾零 to
        // 壹拾万零.
        result = replaceAll(result, "零拾", "零")
        result = replaceAll(result, "零佰", "零")
        result = replaceAll(result, "零仟", "零")
        result = replaceAll(result, "零万", "万")
        result = replaceAll(result, "零亿", "亿")
        result = replaceAll(result, "零零", "零")
        result = replaceAll(result, "亿万", "亿")

        // A trailing zero is cut, so an integer part of 0 becomes an empty string, which
        // toChineseAmount relies on.
        if (result.lastIndexOf("零") == result.length - 1) {
            result = result.substring(0, result.length - 1)
        }
        return result
    }

    /**
     * 小数部分的转换
     */
    fun fractionToChinese(num: String): String {
        var result = num
        // A whole number has no fraction text, which leaves 元整 as the ending.
        if (result.indexOf(".") == -1) {
            return ""
        } else {
            result =
                result.substring(result.indexOf(".") + 1);
        }

        result = StringBuffer(result).reverse().toString()
        val temp = StringBuffer()
        // The unit offset depends on the fraction length, so the first digit after the point lands
        // on 角. One digit uses 角, two use 角 then 分, and three use 角, 分, 厘. For .05 the buffer
        // reads 零角伍分, which becomes 零伍分 after the zero rules.
        for (i in result.indices) {
            if (result.length == 1) {
                temp.append(decimalUnits[i + 2])
                temp.append(digitChars[result[i] - '0'])
            } else if (result.length == 2) {
                temp.append(decimalUnits[i + 1])
                temp.append(digitChars[result[i] - '0'])
            } else if (result.length >= 3) {
                temp.append(decimalUnits[i])
                temp.append(digitChars[result[i] - '0'])
            }
        }

        result = temp.reverse().toString()
        result = replaceAll(result, "零角", "零")
        result = replaceAll(result, "零分", "零")
        result = replaceAll(result, "零厘", "零")
        result = replaceAll(result, "零零", "零")

        if (result.lastIndexOf("零") == result.length - 1) {
            result = result.substring(0, result.length - 1)
        }

        return result
    }

    /**
     * The regex replace repeats until oldStr no longer occurs, because one pass only replaces
     * non-overlapping matches. For example, 零零零 becomes 零零 on the first pass and 零 on the second.
     * The patterns used here hold only Chinese characters, so the regex matches them literally.
     */
    fun replaceAll(text: String, oldStr: String, newStr: String?): String {
        var text = text
        while (text.indexOf(oldStr) != -1) {
            text =
                text.replace(oldStr.toRegex(), newStr!!)
        }

        return text
    }


    fun copyResult() {
        // The clipboard gets resultStr without the 人民币 prefix that the panel shows.
        val clipData = ClipData.newPlainText("Label", resultStr)
        val clipboardManager =
            requireContext().getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        clipboardManager.setPrimaryClip(clipData)

        Toast.makeText(context, "已复制", Toast.LENGTH_LONG).show()
    }

}
