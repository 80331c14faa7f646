/*
 * Runs a four-function calculator screen: button taps edit the operand shown in showTextID, and
 * each operator tap moves that operand and the operator into expressionTokens, whose concatenation
 * refreshResultText mirrors in showTextResult. The equals button appends the last operand,
 * evaluates the tokens with exp4j using the custom DIVIDE, shows the result rounded to four
 * decimals and ends the tokens with "=". The next digit, delete or operator tap first calls
 * appendCurrentInput, which records the finished expression plus its result in historyList and
 * empties the tokens. Every tap handler vibrates through SettingsHelper, and every second equals
 * tap calls for an interstitial ad.
 */
package com.elsavex.ybkj10.ui.calculator

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.elsavex.ybkj10.R
import com.elsavex.ybkj10.ad.AdManager
import com.elsavex.ybkj10.helper.SettingsHelper
import com.elsavex.ybkj10.util.PopupUtil

import java.util.Locale
import net.objecthunter.exp4j.ExpressionBuilder
import net.objecthunter.exp4j.operator.Operator

/** Divides as a Double does, so a division by zero gives Infinity or NaN. */
private val DIVIDE = object : Operator("/", 2, true, Operator.PRECEDENCE_DIVISION) {
    override fun apply(vararg args: Double): Double = args[0] / args[1]
}

class CalulatorFragment : Fragment() {
    /**
     * Set by calculateResult; while true, the display holds the result, and the next digit, delete
     * or operator tap archives it through appendCurrentInput.
     */
    private var resultShown = false
    private var listView: RecyclerView? = null
    /**
     * Counts equals taps for the life of this fragment instance; resetCalculator does not reset
     * it.
     */
    private var equalsPressCount: Int = 0
    /**
     * Finished expressions, newest at index 0; entries are only ever inserted, by
     * appendCurrentInput.
     */
    private val historyList: MutableList<String> = ArrayList()
    /**
     * Alternates operand and operator, e.g. ["12","+","3","×"], and calculateResult then adds the
     * final operand and "=", so whenever the last item is an operator an operand sits right before
     * it, which deleteLast relies on.
     */
    private val expressionTokens: MutableList<String> = ArrayList()

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_calulator, container, false)
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setupList()
        bindButtons()
    }

    fun setResult(shown: Boolean) {
        this.resultShown = shown
    }

    fun setupList() {
        listView = requireView().findViewById<RecyclerView>(R.id.homelistView)
        // reverseLayout is true, so position 0, the newest history entry, is drawn at the bottom
        // of the list.
        val layoutManager: LinearLayoutManager = LinearLayoutManager(context, RecyclerView.VERTICAL, true)
        listView?.adapter = CalulatorAdapter(historyList)
        listView?.layoutManager = layoutManager
    }

    fun bindButtons() {
        val clear = requireView().findViewById<Button>(R.id.button11)
        clear.setOnClickListener { resetCalculator() }
        val delete = requireView().findViewById<ConstraintLayout>(R.id.button12)
        delete.setOnClickListener { deleteLast() }
        val percent = requireView().findViewById<Button>(R.id.button13)
        percent.setOnClickListener { onOperatorInput("%") }

        val add = requireView().findViewById<ConstraintLayout>(R.id.button14)
        add.setOnClickListener { onOperatorInput("+") }
        val subtract = requireView().findViewById<ConstraintLayout>(R.id.button24)
        subtract.setOnClickListener { onOperatorInput("-") }

        val mul = requireView().findViewById<ConstraintLayout>(R.id.button34)
        mul.setOnClickListener { onOperatorInput("×") }
        val div = requireView().findViewById<ConstraintLayout>(R.id.button44)
        div.setOnClickListener { onOperatorInput("÷") }

        val dot = requireView().findViewById<Button>(R.id.button51)
        dot.setOnClickListener { onOperatorInput(".") }
        val number0 = requireView().findViewById<Button>(R.id.button52)
        number0.setOnClickListener { appendDigit(0) }
        val number1 = requireView().findViewById<Button>(R.id.button21)
        number1.setOnClickListener { appendDigit(1) }
        val number2 = requireView().findViewById<Button>(R.id.button22)
        number2.setOnClickListener { appendDigit(2) }
        val number3 = requireView().findViewById<Button>(R.id.button23)
        number3.setOnClickListener { appendDigit(3) }
        val number4 = requireView().findViewById<Button>(R.id.button31)
        number4.setOnClickListener { appendDigit(4) }
        val number5 = requireView().findViewById<Button>(R.id.button32)
        number5.setOnClickListener { appendDigit(5) }
        val number6 = requireView().findViewById<Button>(R.id.button33)
        number6.setOnClickListener { appendDigit(6) }
        val number7 = requireView().findViewById<Button>(R.id.button41)
        number7.setOnClickListener { appendDigit(7) }
        val number8 = requireView().findViewById<Button>(R.id.button42)
        number8.setOnClickListener { appendDigit(8) }
        val number9 = requireView().findViewById<Button>(R.id.button43)
        number9.setOnClickListener { appendDigit(9) }

        val equal = requireView().findViewById<Button>(R.id.button53)
        equal.setOnClickListener { calculateResult() }
    }

    // 追加数字
    fun appendDigit(digit: Int) {
        // After a result, the expression is archived and the display reset to "0", so this digit
        // starts a new operand.
        if (resultShown) {
            appendCurrentInput()
        }
        SettingsHelper.vibrate(requireActivity())
        val digitStr: String = digit.toString()
        val current: String = requireView().findViewById<TextView>(R.id.showTextID).getText().toString()
        val parts = current.split(".")
        // E.g. "3.1415" splits into ["3","1415"], so a fifth decimal is refused, while "12" splits
        // into one part and passes.
        if (parts.size == 2 && parts.last().length == 4) { // 表示包含一个小数点且小数位有4位
            PopupUtil.showToast(requireContext(), "最多支持4位小数")
            return
        }
        var newInput: String = current + digitStr
        // Going through Float drops leading zeros: "0"+"5" gives "05", then 5.0, then "5.0000",
        // then "5". A number with a decimal point stays as typed, so "1."+"0" keeps its zero.
        if (!current.contains(".")) newInput = trimTrailingZeros(String.format(Locale.ROOT, "%.4f", newInput.toFloat()))
        requireView().findViewById<TextView>(R.id.showTextID).setText(newInput)
    }

    // 删除数字
    fun deleteLast() {
        SettingsHelper.vibrate(requireActivity())
        // 结果展示时重置
        if (resultShown) {
            appendCurrentInput()
        }
        // 没有运算式时重置
        if (expressionTokens.isEmpty()) {
            requireView().findViewById<TextView>(R.id.showTextID).setText("0")
            requireView().findViewById<TextView>(R.id.showTextResult).setText("")
            return
        }
        // 当前输入结果
        val current: String = requireView().findViewById<TextView>(R.id.showTextID).getText().toString()
        // 运算式的最后一项
        val lastToken = expressionTokens.last()
        // Delete works on whole operands: an operand being typed is cleared at once, never
        // shortened by one character.
        when (lastToken) {
            "+", "-", "×", "÷" -> {
                // E.g. tokens ["12","+"] with display "0": both "+" and "12" are removed and "12"
                // goes back on the display to be edited again.
                if (current == "0") {
                    // 当前输入为0时，移除上一个运算符和数字
                    expressionTokens.removeLast()
                    val last = expressionTokens.last()
                    requireView().findViewById<TextView>(R.id.showTextID).setText(last)
                    expressionTokens.removeLast()
                    refreshResultText()
                    return
                } else {
                    // E.g. tokens ["12","+"] with display "35": only the operand is cleared and
                    // the tokens stay, so a second delete then removes "+".
                    requireView().findViewById<TextView>(R.id.showTextID).setText("0")
                }
            }
            // 最后一项不是运算符时不处理
            else -> return
        }
    }

    // 运算符输入
    fun onOperatorInput(operator: String) {
        SettingsHelper.vibrate(requireActivity())
        // 结果展示时重置
        if (resultShown) {
            appendCurrentInput()
        }
        // 当前输入结果
        val current: String = requireView().findViewById<TextView>(R.id.showTextID).getText().toString()
        // Percent rescales only the displayed operand and adds no token: "50" becomes 0.5,
        // formatted "0.5000" and trimmed to "0.5".
        if (operator == "%") {
            val parts = current.split(".")
            if (parts.size == 2 && parts.last().length == 4) { // 表示包含一个小数点且小数位有4位
                PopupUtil.showToast(requireContext(), "最多支持4位小数")
                return
            }
            // Float division followed by %.4f rounding, so "0.123" gives 0.00123, shown as
            // "0.0012".
            val value = current.toFloat() / 100
            val valueString = trimTrailingZeros(String.format(Locale.ROOT, "%.4f", value))
            requireView()
                .findViewById<TextView>(R.id.showTextID)
                .setText(valueString)
            return
        }

        if (operator == ".") {
            if (current.contains(".")) {
                // 在数字已有小数点时防止重复输入
                return
            }
            // Once the display holds ".", appendDigit skips its Float round trip, so zeros typed
            // after the point stay.
            requireView().findViewById<TextView>(R.id.showTextID).setText(current + ".")
            return
        } else {
            // 前一个有操作符且当前输入为0时，不允许再次连续输入操作符
            if (!expressionTokens.isEmpty()) {
                // 防止连续点击操作符
                val lastToken = expressionTokens.last()
                // A second operator right after one is dropped rather than replacing it: tokens
                // ["5","+"] with a display that parses to zero, such as "0" or "0.", ignore a "×"
                // tap.
                when (lastToken) {
                    "+", "-", "×", "÷" -> {
                        if (current.toFloat() == 0f) return
                    }
                    "=" -> return
                    else -> {}
                }
            } else {
                // 没有操作符而且当前输入为0，不允许输入操作符
                if (current.toFloat() == 0f) return
            }
            // The operand is stored exactly as displayed, e.g. "3.", and the display goes back to
            // "0" for the next operand.
            expressionTokens.add(current)
            expressionTokens.add(operator)
            requireView().findViewById<TextView>(R.id.showTextID).setText("0")
            refreshResultText()
        }
    }

    // 计算结果
    fun calculateResult() {
        SettingsHelper.vibrate(requireActivity())
        // 第2次、第4次、第6次点击，弹出插屏广告
        equalsPressCount++
        if (equalsPressCount % 2 == 0) {
            // The count rises before the checks below, so ignored taps count too: a second tap
            // after a refused first one still calls for the ad.
            AdManager.showInterstitialAd("home_resultinsert_key", requireActivity())
        }
        // 禁止重复等号
        if (resultShown) return

        // 最后一个为+-x/时候可以点击等号
        if (expressionTokens.isEmpty()) return
        var last = expressionTokens.last()
        when (last) {
            "+", "-", "×", "÷" -> {}
            else -> return
        }

        resultShown = true
        // The display becomes the last operand even when it is "0", so ["5","÷"] with "0"
        // evaluates 5 / 0, which DIVIDE turns into Infinity, shown as "Infinity" because trimming
        // needs a dot.
        expressionTokens.add(requireView().findViewById<TextView>(R.id.showTextID).getText().toString())

        // Tokens are joined with spaces and the display symbols mapped to exp4j's * and /, so
        // ["12","+","3"] gives "12 + 3".
        val expressionStr = expressionTokens.joinToString(" ").replace("×", "*").replace("÷", "/")
        // exp4j applies the usual precedence, so "2 + 3 * 4" evaluates to 14, not 20.
        val result = ExpressionBuilder(expressionStr).operator(DIVIDE).build().evaluate()
        // Locale.ROOT keeps "." as the decimal separator that trimTrailingZeros and the later
        // toFloat calls look for; e.g. 15.0 gives "15.0000", trimmed to "15", and 1/3 gives
        // "0.3333".
        val display = String.format(Locale.ROOT, "%.4f", result)
        val trimmed = trimTrailingZeros(display)

        requireView().findViewById<TextView>(R.id.showTextID).setText(trimmed)
        // The "=" marks a finished expression, so refreshResultText shows "12+3=" above the
        // result.
        expressionTokens.add("=")
        refreshResultText()
    }

    /**
     * Expects the four decimals of %.4f: a "0000" fraction is cut together with its dot, otherwise
     * up to three trailing zeros go, so "2.5000" becomes "2.5" and "15.0000" becomes "15"; strings
     * without a dot, like "Infinity", come back unchanged.
     */
    fun trimTrailingZeros(s: String): String {
        var trimmed = s
        // 第1，去掉固定的.0000
        if (trimmed.endsWith(".0000")) {
            trimmed = trimmed.substring(0, (trimmed.length - 5))
        }
        // 第2，去掉末尾的0，且有小数点才去掉点后面的0
        if (trimmed.contains(".") && trimmed.endsWith("0")) {
            trimmed = trimmed.substring(0, (trimmed.length - 1))
        }
        if (trimmed.contains(".") && trimmed.endsWith("0")) {
            trimmed = trimmed.substring(0, (trimmed.length - 1))
        }
        if (trimmed.contains(".") && trimmed.endsWith("0")) {
            trimmed = trimmed.substring(0, (trimmed.length - 1))
        }
        return trimmed
    }

    /**
     * Concatenates tokens without spaces, so ["12","+","3","="] shows as "12+3=".
     */
    fun refreshResultText() {
        var result = ""
        for (token in expressionTokens) {
            result += token
        }
        requireView().findViewById<TextView>(R.id.showTextResult).setText(result)
    }

    // 重置计算器
    fun resetCalculator() {
        // historyList and equalsPressCount stay as they are; only the current expression and both
        // displays are cleared.
        SettingsHelper.vibrate(requireActivity())
        expressionTokens.clear()
        resultShown = false
        requireView().findViewById<TextView>(R.id.showTextResult).setText("")
        requireView().findViewById<TextView>(R.id.showTextID).setText("0")
    }

    // 追加当前输入到历史记录
    fun appendCurrentInput() {
        // Each caller runs this only while resultShown is true, so the display holds the result:
        // tokens ["12","+","3","="] with display "15" store "12+3=15" at the top of the history
        // before everything is cleared.
        val current: String = requireView().findViewById<TextView>(R.id.showTextID).getText().toString()
        expressionTokens.add(current)
        historyList.add(0, expressionTokens.joinToString(""))
        listView?.getAdapter()?.notifyDataSetChanged()
        // 重置结果标志
        resultShown = false
        // 清空运算式显示
        requireView().findViewById<TextView>(R.id.showTextResult).setText("")
        // 重置当前输入显示
        requireView().findViewById<TextView>(R.id.showTextID).setText("0")
        expressionTokens.clear()
    }
}
