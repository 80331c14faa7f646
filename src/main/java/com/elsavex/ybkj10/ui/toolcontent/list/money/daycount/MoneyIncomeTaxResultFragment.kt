/*
 * Shows an income tax breakdown for one wage. The amount above a fixed allowance of 5000 is taxed
 * at the rate of the highest bracket it exceeds, minus that bracket's quick deduction. The wage
 * passed to the constructor is kept in the fragment arguments, and the getter reads it from there
 * on each access. onViewCreated sets the title, then bindResultViews colours three fixed labels
 * and writes the wage, the taxable amount, the rate in percent and the tax into separate
 * TextViews.
 */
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

class MoneyIncomeTaxResultFragment(totalMoney : Float = 0f) : ToolContentBaseFragment() {

    // The wage rides in the arguments, which the system hands back when it re-creates this page.
    init { arguments = Bundle().apply { putFloat("totalMoney", totalMoney) } }
    /**
     * getFloat returns 0 if the key is absent, which puts the page on the untaxed branch.
     */
    private val totalMoney get() = requireArguments().getFloat("totalMoney")

    private val viewCache = mutableMapOf<Int, View>()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.toolcontent_moneyincometax_result, container, false)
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
        bindTitleBar(view, "个税计算结果")
        bindResultViews(view)
    }

    fun bindResultViews(view: View) {
        highlightLabel(view.findViewById(R.id.taxbottom_tip1) ,"应纳税所得额：")
        highlightLabel(view.findViewById(R.id.taxbottom_tip2) ,"纳税金额：")
        highlightLabel(view.findViewById(R.id.taxbottom_tip3) ,"实发工资：")

        val totalTax = view.findViewById<TextView>(R.id.tax_need)
        // Defaults used when no bracket below matches: 3 percent with no quick deduction, which
        // covers taxable amounts up to 36000.
        var tax = 3
        var quick = 0
        val totalMoneyView = view.findViewById<TextView>(R.id.tax_all_money)
        val baseView = view.findViewById<TextView>(R.id.tax_all_money_base)
        val baseTax = view.findViewById<TextView>(R.id.tax_need_out)
        totalMoneyView.text = totalMoney.toString()
        // A wage of exactly 5000 or less is not taxed. All three result fields show 0, and bracket
        // selection is skipped.
        if(totalMoney > 5000 ){
            baseView.text = (totalMoney - 5000f).toString()
        }else{
            totalTax.text = "0"
            baseView.text = "0"
            baseTax.text = "0"
            return
        }
        // highest matching bracket of the taxable amount wins: rate in percent and quick deduction
        val taxable = totalMoney - 5000f
        // Example: a wage of 50000 gives a taxable amount of 45000, which is above 36000 but not
        // above 144000, so the rate is 10 and the deduction is 2520; the tax is 45000 * 10 / 100 -
        // 2520 = 1980.
        if(taxable > 960000){
            tax = 45
            quick = 181920
        } else if(taxable > 660000){
            tax = 35
            quick = 85920
        } else if(taxable > 420000){
            tax = 30
            quick = 52920
        } else if(taxable > 300000){
            tax = 25
            quick = 31920
        } else if(taxable > 144000){
            tax = 20
            quick = 16920
        } else if(taxable > 36000){
            tax = 10
            quick = 2520
        }
        // The rate goes into tax_need_out and the tax into tax_need. Both use plain toString, so
        // the float tax shows as something like 1980.0, with no rounding or currency formatting.
        baseTax.text = tax.toString()
        totalTax.text = (taxable * tax / 100 - quick).toString()
    }


    /**
     * Colours the first occurrence of labelText within the text the layout already holds and
     * leaves the rest of the text as it was. The label must be present in that text.
     */
    fun highlightLabel(textView: TextView, labelText: String) {
        val spannable = SpannableStringBuilder(textView.text)
        val start = textView.text.indexOf(labelText)
        val end = start + labelText.length
        spannable.setSpan(
            ForegroundColorSpan(Color.parseColor("#5888FF")),
            start,
            end,
            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
        )
        textView.text = spannable
    }

}
