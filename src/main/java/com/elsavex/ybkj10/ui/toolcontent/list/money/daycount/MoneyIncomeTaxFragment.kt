/*
 * Collects a pre-tax wage from a single decimal field and, on a button press, vibrates, checks
 * that the field is not empty, parses it as a Float and opens MoneyIncomeTaxResultFragment with
 * that value through showRewardThenShow. bindViews runs from onViewCreated and must come before
 * any click, since calculateTax reads the field that bindViews stores.
 */
package com.elsavex.ybkj10.ui.toolcontent.list.money.daycount

import android.os.Bundle
import android.text.InputType
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.EditText
import android.widget.Toast
import com.elsavex.ybkj10.R
import com.elsavex.ybkj10.helper.SettingsHelper
import com.elsavex.ybkj10.ui.toolcontent.list.ToolContentBaseFragment
import com.elsavex.ybkj10.ui.toolcontent.toolother.DecimalInputFilter

class MoneyIncomeTaxFragment : ToolContentBaseFragment() {

    private val viewCache = mutableMapOf<Int, View>()
    /**
     * Set by bindViews once the layout exists; calculateTax reads it.
     */
    private var inputText : EditText? = null

    private fun onCalculateClick(view: View){
        SettingsHelper.vibrate(requireActivity())
        calculateTax()
    }

    /**
     * Returns early with a toast when the field is empty; otherwise it parses the text as a Float
     * and hands it to the result page, which does all of the tax arithmetic.
     */
    fun calculateTax(){
        val txt = inputText!!.text.toString()
        if(txt.isEmpty()){
            Toast.makeText(activity, "请输入税前工资", Toast.LENGTH_LONG).show()
            return
        }
        val totalWage = txt.toFloat()
        showRewardThenShow(MoneyIncomeTaxResultFragment(totalWage))
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.toolcontent_moneyincometax_main, container, false)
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
        bindTitleBar(view, "个税计算")
        bindViews(view)
    }

    fun bindViews(view: View){
        inputText = view.findViewById(R.id.moneyincometax_output_text)
        setupDecimalInput(inputText!!, 2)
        view.findViewById<Button>(R.id.tool_moneyincometax_button)
            .setOnClickListener(::onCalculateClick)
    }


    /**
     * Limits the keyboard to digits with a decimal point and installs a DecimalInputFilter with
     * the given limit, replacing any filters already on the field.
     */
    fun setupDecimalInput(editText: EditText, maxDecimalPlaces: Int) {
        editText.inputType = InputType.TYPE_CLASS_NUMBER or InputType.TYPE_NUMBER_FLAG_DECIMAL
        editText.filters = arrayOf(DecimalInputFilter(maxDecimalPlaces))
    }

}
