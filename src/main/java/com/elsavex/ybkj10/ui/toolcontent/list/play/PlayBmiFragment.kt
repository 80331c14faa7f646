/*
 * Collects height and weight and, when both are given, opens the BMI result page with them.
 * bindViews stores the two inputs, configures them through configureInputs and sends submit clicks
 * to onCalculateClick, which vibrates and then runs calculate.
 */
package com.elsavex.ybkj10.ui.toolcontent.list.play

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import android.widget.Toast
import com.elsavex.ybkj10.R
import com.elsavex.ybkj10.helper.SettingsHelper
import com.elsavex.ybkj10.ui.toolcontent.list.ToolContentBaseFragment
import com.elsavex.ybkj10.ui.toolcontent.toolother.DecimalInputFilter

/**
 * BMI 计算页面
 * 包含身高和体重输入框，计算按钮
 */
class PlayBmiFragment : ToolContentBaseFragment() {

    private var heightInput: EditText? = null
    private var weightInput: EditText? = null

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_play_bmi, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        bindTitleBar(view, "身体质量指数BMI计算")
        bindViews(view)
    }

    fun bindViews(view: View) {
        heightInput = view.findViewById(R.id.playbmi_height_input)
        weightInput = view.findViewById(R.id.playbmi_weight_input)
        configureInputs()
        view.findViewById<TextView>(R.id.calc_submit).setOnClickListener { onCalculateClick(it) }
    }

    fun configureInputs() {
        // Both inputs get the numeric keyboard with a decimal point, and each gets its own
        // DecimalInputFilter.
        heightInput?.inputType = android.text.InputType.TYPE_CLASS_NUMBER or android.text.InputType.TYPE_NUMBER_FLAG_DECIMAL
        heightInput?.filters = arrayOf(DecimalInputFilter(1))

        weightInput?.inputType = android.text.InputType.TYPE_CLASS_NUMBER or android.text.InputType.TYPE_NUMBER_FLAG_DECIMAL
        weightInput?.filters = arrayOf(DecimalInputFilter(2))
    }

    private fun onCalculateClick(view: View) {
        SettingsHelper.vibrate(requireActivity())
        calculate()
    }

    fun calculate() {
        // An empty field counts as 0, and 0 is treated as missing, so typing 0 also shows the
        // prompt.
        val height = heightInput?.text.toString().let { if (it.isNotEmpty()) it.toFloat() else 0f }
        if (height == 0f) {
            Toast.makeText(activity, "请输入身高", Toast.LENGTH_LONG).show()
            return
        }

        // Weight is checked only after height passes, so each click shows at most one prompt.
        val weight = weightInput?.text.toString().let { if (it.isNotEmpty()) it.toFloat() else 0f }
        if (weight == 0f) {
            Toast.makeText(activity, "请输入体重", Toast.LENGTH_LONG).show()
            return
        }

        // The result page divides height by 100, so height is taken in centimetres.
        showRewardThenShow(PlayBmiResultFragment(height, weight))
    }
}
