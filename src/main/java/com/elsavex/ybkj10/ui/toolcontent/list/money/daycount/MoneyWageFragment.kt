/*
 * Collects the inputs for a wage calculation: the pre-tax wage, an insurance amount, a deduction
 * total chosen in a selection popup, another deduction and a month from 1 to 12. Submitting checks
 * the wage and insurance fields, then passes everything to MoneyWageResultFragment through
 * showRewardThenShow. The selection popup receives this fragment, and updateTotal stores the
 * monthly and yearly amounts it is given so that post can use them.
 */
package com.elsavex.ybkj10.ui.toolcontent.list.money.daycount

import android.os.Bundle
import android.text.InputType
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.EditText
import android.widget.TextView
import android.widget.Toast

import androidx.constraintlayout.widget.ConstraintLayout

import com.lxj.xpopup.XPopup
import com.lxj.xpopupext.listener.CommonPickerListener
import com.lxj.xpopupext.popup.CommonPickerPopup
import com.elsavex.ybkj10.R
import com.elsavex.ybkj10.helper.SettingsHelper
import com.elsavex.ybkj10.ui.toolcontent.list.ToolContentBaseFragment
import com.elsavex.ybkj10.ui.toolcontent.toolother.DecimalInputFilter

class MoneyWageFragment : ToolContentBaseFragment() {
    private var wageEditText: EditText? = null
    private var sbEditText: EditText? = null
    private var tvTotal: TextView? = null
    private var tvCheap: TextView? = null
    var tvMonth: TextView? = null
    private var monthlyDeduction: Float = 0F
    private var yearlyDeduction: Float = 0F
    private lateinit var popMore: MoneyWageSelectFragment


    fun showMonthPopup() {
        val pop = CommonPickerPopup(requireActivity())
        pop.setPickerData(
            arrayListOf(
                "1",
                "2",
                "3",
                "4",
                "5",
                "6",
                "7",
                "8",
                "9",
                "10",
                "11",
                "12",
            )
        )
        // The picker index is zero-based while the month text runs from 1 to 12, so "3" selects
        // index 2; the text must parse as an integer.
        pop.setCurrentItem(tvMonth?.text.toString().toInt() - 1)
        pop.setCommonPickerListener(object : CommonPickerListener {
            override fun onItemSelected(position: Int, data: String) {
                // The chosen string is written back as it is, and post later reads it with toInt.
                tvMonth?.text = data
            }

            override fun onCancel() {
            }
        })
        XPopup.Builder(requireActivity()).asCustom(pop)
        pop.show()
    }


    fun post() {
        // The checks run in order: an empty wage stops with a message, an empty insurance field
        // counts as 0, and a wage below the insurance also stops. For example, wage 8000 with
        // insurance 1200 passes, while insurance 9000 does not.
        val originWage = wageEditText!!.text.toString()

        if (originWage.isNullOrEmpty()){
            Toast.makeText(activity,"请输入税前工资",Toast.LENGTH_LONG).show()
            return
        }

        val insuranceText = sbEditText?.text?.toString()

        val insurance: Float =
            if (!insuranceText.isNullOrEmpty()) insuranceText.toFloat() else {
                0F
            }


        if (originWage.toFloat() < insurance) {
            Toast.makeText(activity,"五险一金 不应该高于工资",Toast.LENGTH_LONG).show()
            return
        }
        val otherText = tvCheap?.text

        var otherDeduction: Float = 0f
        // The extra deduction is read from the tvCheap text and stays 0 when that text is empty.
        if (otherText != null && otherText.isNotEmpty()) {
            otherDeduction = otherText.toString().toFloat()
        }
        val monthValue: Int = tvMonth?.text.toString().toInt()

        // yearlyDeduction and monthlyDeduction stay 0 unless updateTotal has been called from the
        // selection popup.
        showRewardThenShow(MoneyWageResultFragment(originWage.toFloat(),monthValue,insurance,yearlyDeduction,monthlyDeduction,otherDeduction))
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_money_wage, container, false)
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        bindTitleBar(view, "工资计算")
        initViews(view)

    }

    fun initViews(view: View) {
        // The popup is built once each time the view is created and reused on every tap of
        // tvTotal.
        popMore =
            MoneyWageSelectFragment(
                requireContext(),
                this
            )

        wageEditText = view.findViewById(R.id.wageEditText)

        applyDecimalFilter(wageEditText!!, 2)
        sbEditText = view.findViewById(R.id.sbEditText)
        applyDecimalFilter(sbEditText!!, 2)
        tvTotal = view.findViewById(R.id.tvTotal)
        // Removing the key listener keeps the total from being typed in, so it changes only
        // through the popup and updateTotal.
        tvTotal?.keyListener = null

        tvCheap = view.findViewById(R.id.tvCheap)

        tvMonth = view.findViewById(R.id.tvMonth)



        view.findViewById<ConstraintLayout>(R.id.item_more_year).setOnClickListener {
            showMonthPopup()
        }

        tvTotal?.setOnClickListener {
            // The popup stays open on back press and outside taps, and it does not open the
            // keyboard on its own.
            XPopup.Builder(requireContext())
                .dismissOnBackPressed(false)
                .dismissOnTouchOutside(false)
                .autoOpenSoftInput(false)
                .asCustom(
                    popMore
                )
            popMore.show()
        }
        view.findViewById<Button>(R.id.btnPost).setOnClickListener {
            SettingsHelper.vibrate(requireActivity())
            post()
        }
    }

    fun updateTotal(monthly: Float,yearly:Float) {
        monthlyDeduction = monthly
        yearlyDeduction = yearly
        val total :Float = monthly + yearly
        // The text of 0f would be "0.0", so zero is shown as "0". Other totals keep Float
        // formatting, so 1000 plus 500 shows "1500.0".
        if (total == 0F) {
            tvTotal?.text = "0"
        } else {
            tvTotal?.text = "${total}"
        }
    }

    fun applyDecimalFilter(editText: EditText, digits: Int) {
        // 设置输入类型
        editText.inputType =
            InputType.TYPE_CLASS_NUMBER or InputType.TYPE_NUMBER_FLAG_DECIMAL
        // 配置过滤器

        editText.filters = arrayOf(DecimalInputFilter(digits))
    }
}
