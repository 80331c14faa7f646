/*
 * Computes BMI from the height and weight kept in the arguments and shows it with one decimal and
 * a weight category.
 */
package com.elsavex.ybkj10.ui.toolcontent.list.play

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.elsavex.ybkj10.R
import com.elsavex.ybkj10.ui.toolcontent.list.ToolContentBaseFragment

/**
 * BMI 计算结果页面
 * 根据身高体重计算 BMI 指数，并给出体重状况建议
 */
class PlayBmiResultFragment(
    hValue: Float = 0f,
    wValue: Float = 0f
) : ToolContentBaseFragment() {

    // The values ride in the arguments, which the system hands back when it re-creates this page.
    init { arguments = Bundle().apply { putFloat("hValue", hValue); putFloat("wValue", wValue) } }
    private val hValue get() = requireArguments().getFloat("hValue")
    private val wValue get() = requireArguments().getFloat("wValue")

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_play_bmi_result, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        bindTitleBar(view, "身体质量指数BMI计算结果")
        fillResults(view)
    }

    fun fillResults(view: View) {
        // Height is in centimetres: 170 and 65 give 65 / 1.7 / 1.7 ≈ 22.49, shown as 22.5.
        val bmi = wValue / (hValue / 100) / (hValue / 100)
        val bmiStr = String.format("%.1f", bmi)
        view.findViewById<TextView>(R.id.playbmi_data_num).text = bmiStr

        // Bands are checked from the top, so each lower bound is inclusive: exactly 24 counts as
        // 超重. The category uses the unrounded value, so 23.96 shows as 24.0 but falls in the
        // normal band.
        val status = when {
            bmi >= 28f -> "肥胖"
            bmi >= 24f -> "超重"
            bmi >= 18.5f -> "体重正常"
            else -> "体重过低"
        }
        view.findViewById<TextView>(R.id.playbmi_data_msg).text = status
    }
}
