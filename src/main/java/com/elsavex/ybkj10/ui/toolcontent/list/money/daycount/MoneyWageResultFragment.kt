package com.elsavex.ybkj10.ui.toolcontent.list.money.daycount

import android.graphics.Color
import android.os.Bundle
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.style.ForegroundColorSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import com.elsavex.ybkj10.R
import com.elsavex.ybkj10.ui.toolcontent.list.ToolContentBaseFragment

/**
 * All inputs come in through the constructor, ride in the arguments, which the system hands back
 * when it re-creates this page, and are read once in showTaxDetails. The per-period amounts money,
 * wxMoney, singleMoney and otherMoney are each multiplied by num, while totalMoney is added once.
 */
class MoneyWageResultFragment(
    money: Float = 0f,
    num: Int = 0,
    wxMoney:Float = 0f,
    totalMoney:Float = 0f,
    singleMoney:Float = 0f,
    otherMoney:Float = 0f
) :
    ToolContentBaseFragment() {

    init {
        arguments = Bundle().apply {
            putFloat("money", money); putInt("num", num); putFloat("wxoney", wxMoney)
            putFloat("totalMoney", totalMoney); putFloat("singleMoney", singleMoney); putFloat("otherMoney", otherMoney)
        }
    }
    private val money get() = requireArguments().getFloat("money")
    private val num get() = requireArguments().getInt("num")
    private val wxMoney get() = requireArguments().getFloat("wxoney")
    private val totalMoney get() = requireArguments().getFloat("totalMoney")
    private val singleMoney get() = requireArguments().getFloat("singleMoney")
    private val otherMoney get() = requireArguments().getFloat("otherMoney")

    /**
     * These strings must match the layout text exactly, or highlightLabel cannot find them.
     */
    private companion object{
        private const val TAXABLE_INCOME = "应纳税所得额："//0
        private const val TAX_PAYABLE = "纳税金额："//1
        private const val TAX_COUNT = "实发工资："//2
    }
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_toolcontent_money_wage_result, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        bindTitleBar(view, "工资计算结果")
        showTaxDetails(view)
    }


    override fun onDestroyView() {
        super.onDestroyView()
        clearViewCache()
    }

    fun showTaxDetails(view:View){
        val taxableIncomeView:TextView = view.findViewById<TextView>(R.id.taxbottom_tip1)

        val tv_taxPayable = view.findViewById<TextView>(R.id.taxbottom_tip2)
        val tv_realPay = view.findViewById<TextView>(R.id.taxbottom_tip3)

        highlightLabel(taxableIncomeView, TAXABLE_INCOME)
        highlightLabel(tv_taxPayable, TAX_PAYABLE)
        highlightLabel(tv_realPay, TAX_COUNT)


        val tv_taxableIncomeNum = view.findViewById<TextView>(R.id.id_toolcontent_wage_taxable_income_value)
        val tv_moneyNum = view.findViewById<TextView>(R.id.id_toolcontent_wage_money_value)
        val tv_insuranceNum = view.findViewById<TextView>(R.id.id_toolcontent_wage_insurance_value)
        val tv_otherNum = view.findViewById<TextView>(R.id.id_toolcontent_wage_other_value)

        val tv_moneyTaxableNum = view.findViewById<TextView>(R.id.id_toolcontent_wage_money_key_value)
        val tv_taxPayableNum = view.findViewById<TextView>(R.id.id_toolcontent_wage_tax_payable_value)
        val tv_realPayNum = view.findViewById<TextView>(R.id.id_toolcontent_wage_real_pay_value)



        // Example: num=1, money=10000, wxMoney=1000, totalMoney=0, singleMoney=500, otherMoney=0
        // gives 10000-1000-500-0-5000 = 3500. The flat 5000 is deducted once per num.
        var taxableIncome:Float = num * money
        val insuranceNum = num * wxMoney
        val totalMoneyCount = totalMoney+num*singleMoney
        val otherCount = num * otherMoney
        taxableIncome = taxableIncome - insuranceNum - totalMoneyCount - otherCount-  num*5000
        // Deductions larger than the income show as 0, not as a negative amount.
        if (taxableIncome < 0) {
            taxableIncome = 0f
        }

        tv_moneyTaxableNum.text = "${num * money}"
        if (wxMoney > 0) tv_insuranceNum.text = "$insuranceNum"
        if (otherCount > 0) tv_otherNum.text = "$otherCount"

        tv_insuranceNum.text = "$insuranceNum"
        tv_moneyNum.text = "$totalMoneyCount"


        // The bracket is chosen from taxableIncome. The default is 3% with no quick deduction, and
        // the tests are strict, so exactly 36000 stays at 3%.
        var percent = 3
        var kuchu = 0
        if (taxableIncome > 960000) {
            percent = 45; kuchu = 181920
        } else if (taxableIncome > 660000) {
            percent = 35; kuchu = 85920
        } else if (taxableIncome > 420000) {
            percent = 30; kuchu = 52920
        } else if (taxableIncome > 300000) {
            percent = 25; kuchu = 31920
        } else if (taxableIncome > 144000) {
            percent = 20; kuchu = 16920
        } else if (taxableIncome > 36000) {
            percent = 10; kuchu = 2520
        }

        tv_taxableIncomeNum.text = "$taxableIncome"

        // Example: 3500 at 3% with kuchu 0 gives 105.0. The Int percent is promoted to Float, so
        // no integer truncation happens.
        val taxPayable = ((taxableIncome * percent) / 100) - kuchu
        tv_taxPayableNum.text = "$taxPayable"

        // The insurance and other amounts shown above are taken off the gross num*money along
        // with the tax.
        val realPay = (num * money) - insuranceNum - otherCount - taxPayable
        tv_realPayNum.text = "$realPay"

    }


    /**
     * Colours the first occurrence of labelText in the view's current text. If labelText is
     * absent, indexOf gives -1 and setSpan throws on the negative start.
     */
    fun highlightLabel(textView: TextView, labelText: String) {
        val fullText = textView.text
        val startIndex = fullText.indexOf(labelText)
        val endIndex = startIndex + labelText.length

        val spannableString = SpannableStringBuilder(fullText)
        val colorSpan =
            ForegroundColorSpan(Color.parseColor("#5888FF")) // You can change the color here

        spannableString.setSpan(colorSpan, startIndex, endIndex, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        textView.text = spannableString
    }



    private val viewCache = mutableMapOf<Int, View>()
    override fun clearViewCache() {
        viewCache.clear()
    }
}
