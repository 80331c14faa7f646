/*
 * Shows the result of a social insurance and housing fund calculation for one area. The input
 * screen builds it with the area, the rate data and two bases, which the constructor stores in the
 * arguments bundle and the accessors read back from there. When the view is created, bindResult
 * clamps both bases to the limits of the first rate entry and writes the clamped values back. It
 * then picks one rate item per insurance kind by name. The six bindInsuranceLine methods each fill
 * two text views and return the personal amount, and their sum becomes the total.
 */
package com.elsavex.ybkj10.ui.toolcontent.list.money.daycount

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import com.elsavex.ybkj10.R
import com.elsavex.ybkj10.ui.toolcontent.list.ToolContentBaseFragment
import com.elsavex.ybkj10.ui.toolcontent.post.WXCityDateBean
import com.elsavex.ybkj10.ui.toolcontent.post.WXDateBear
import com.elsavex.ybkj10.ui.toolcontent.post.WXInsureListDateBear

/**
 * The area data, rate data and the two bases entered on the input screen, kept in the arguments,
 * which the system hands back when it re-creates this page. The bases are vars because bindResult
 * clamps them in place.
 */
class MoneyInsuranceResultFragment(areaData: WXCityDateBean = WXCityDateBean(),data:WXDateBear = WXDateBear(),  wxBase:Float = 0f, yjBase:Float = 0f) : ToolContentBaseFragment() {
    private val insureData get() = requireArguments().getSerializable("data") as WXDateBear
    private val cityData get() = requireArguments().getSerializable("areaData") as WXCityDateBean
    /**
     * The setter writes straight into the arguments, so a clamp done in bindResult is seen by
     * every later read, including the per-line methods.
     */
    private var wxBase: Float get() = requireArguments().getFloat("wxBase")
        set(value) = requireArguments().putFloat("wxBase", value)
    private var yjBase: Float get() = requireArguments().getFloat("yjBase")
        set(value) = requireArguments().putFloat("yjBase", value)
    init {
        arguments = Bundle().apply {
            putSerializable("areaData", areaData); putSerializable("data", data)
            putFloat("wxBase", wxBase); putFloat("yjBase", yjBase)
        }
    }

    // 保留两位小数并去掉多余的末尾零
    fun formatMoney(input: Float): String {
        // The value is rounded to two places first and then trimmed: 3.0 gives "3.00" and then
        // "3", 12.5 gives "12.50" and then "12.5", and 1.234 gives "1.23", which the else branch
        // returns unchanged.
        val formatted = "%.2f".format(input)
        return formatted.let {
            when {
                it.endsWith(".00") -> {
                    it.substring(0, it.length - 3)
                }

                it.contains(".") && it.endsWith("0") -> {
                    it.substring(0, it.length - 1)
                }

                else -> return it
            }
        }
    }

    fun bindResult(view: View) {
        // Only the first entry of insure and of fund is used, and both must be present because the
        // checks below dereference them with !!.
        var wxInfo = insureData.insure?.first()
        var yjInfo = insureData.fund?.first()
        requireView().findViewById<TextView>(R.id.ask_top).text = cityData.name
        // Clamping must happen before the line methods run, because they read wxBase. For example,
        // an entered 2000 with minBase 3000 and maxBase 20000 becomes 3000, and each insurance
        // line is then computed from 3000.
        if (wxBase < wxInfo!!.minBase) {
            wxBase = wxInfo.minBase
        }
        if (wxBase > wxInfo.maxBase) {
            wxBase = wxInfo.maxBase
        }
        if (yjBase < yjInfo!!.minBase) {
            yjBase = yjInfo.minBase
        }
        if (yjBase > yjInfo.maxBase) {
            yjBase = yjInfo.maxBase
        }
        // These views show the clamped bases, not the values typed on the input screen.
        requireView().findViewById<TextView>(R.id.tas_result_2).text = "" + wxBase
        requireView().findViewById<TextView>(R.id.tas_result_3).text = "" + yjBase

        var fundGJJFirst = yjInfo.list?.first()
        var insure2Lin1: WXInsureListDateBear? = null
        var insure2Lin2: WXInsureListDateBear? = null
        var insure2Lin3: WXInsureListDateBear? = null
        var insure2Lin4: WXInsureListDateBear? = null
        var insure2Lin5: WXInsureListDateBear? = null

        // Each item is matched by a substring of its name, and if several items contain the same
        // keyword the last one wins. Every keyword needs a match, because each line method
        // requires a non-null item.
        wxInfo.list!!.forEach {
            if (it.name!!.contains("养老")) {
                insure2Lin1 = it
            }
            if (it.name!!.contains("工伤")) {
                insure2Lin2 = it
            }
            if (it.name!!.contains("医疗")) {
                insure2Lin3 = it
            }
            if (it.name!!.contains("失业")) {
                insure2Lin4 = it
            }
            if (it.name!!.contains("生育")) {
                insure2Lin5 = it
            }
        }

        // Only the personal share (uRatio) of each line is summed; the cRatio amounts are
        // displayed but left out of the total.
        val result = bindInsuranceLine1(insure2Lin1) + bindInsuranceLine2(insure2Lin2) + bindInsuranceLine3(
            insure2Lin3
        ) + bindInsuranceLine4(insure2Lin4) + bindInsuranceLine5(insure2Lin5) + bindInsuranceLine6(
            fundGJJFirst
        )
        requireView().findViewById<TextView>(R.id.tax_result_1).text = formatMoney(result)
    }

    fun bindInsuranceLine1(item: WXInsureListDateBear?): Float {
        val result = wxBase * item?.uRatio!!
        requireView().findViewById<TextView>(R.id.insurance_lin1).text =
            "${formatMoney(result)}(${formatMoney(item.uRatio!! * 100)}%)"
        requireView().findViewById<TextView>(R.id.insurance_lin12).text =
            "${formatMoney(wxBase * item.cRatio!!)}(${formatMoney(item.cRatio!! * 100)}%)"
        return result
    }
    fun bindInsuranceLine2(item: WXInsureListDateBear?): Float {
        val result = wxBase * item?.uRatio!!
        requireView().findViewById<TextView>(R.id.insurance_lin2).text =
            "${formatMoney(result)}(${formatMoney(item.uRatio!! * 100)}%)"
        requireView().findViewById<TextView>(R.id.insurance_lin22).text =
            "${formatMoney(wxBase * item.cRatio!!)}(${formatMoney(item.cRatio!! * 100)}%)"
        return result
    }
    fun bindInsuranceLine3(item: WXInsureListDateBear?): Float {
        val result = wxBase * item?.uRatio!!
        requireView().findViewById<TextView>(R.id.insurance_lin3).text =
            "${formatMoney(result)}(${formatMoney(item.uRatio!! * 100)}%)"
        requireView().findViewById<TextView>(R.id.insurance_lin32).text =
            "${formatMoney(wxBase * item.cRatio!!)}(${formatMoney(item.cRatio!! * 100)}%)"
        return result
    }
    fun bindInsuranceLine4(item: WXInsureListDateBear?): Float {
        val result = wxBase * item?.uRatio!!
        requireView().findViewById<TextView>(R.id.insurance_lin4).text =
            "${formatMoney(result)}(${formatMoney(item.uRatio!! * 100)}%)"
        requireView().findViewById<TextView>(R.id.insurance_lin42).text =
            "${formatMoney(wxBase * item.cRatio!!)}(${formatMoney(item.cRatio!! * 100)}%)"
        return result
    }
    fun bindInsuranceLine5(item: WXInsureListDateBear?): Float {
        val result = wxBase * item?.uRatio!!
        requireView().findViewById<TextView>(R.id.insurance_lin5).text =
            "${formatMoney(result)}(${formatMoney(item.uRatio!! * 100)}%)"
        requireView().findViewById<TextView>(R.id.insurance_lin52).text =
            "${formatMoney(wxBase * item.cRatio!!)}(${formatMoney(item.cRatio!! * 100)}%)"
        return result
    }
    fun bindInsuranceLine6(item: WXInsureListDateBear?): Float {
        // Unlike the other lines, this one uses the fund base yjBase and the first item of the
        // fund's list.
        val result = yjBase * item?.uRatio!!
        requireView().findViewById<TextView>(R.id.insurance_lin6).text =
            "${formatMoney(result)}(${formatMoney(item.uRatio!! * 100)}%)"
        requireView().findViewById<TextView>(R.id.insurance_lin62).text =
            "${formatMoney(yjBase * item.cRatio!!)}(${formatMoney(item.cRatio!! * 100)}%)"
        return result
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_money_insurance_result, container, false)
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    /**
     * bindResult runs here, after inflation, because it looks up its views through requireView.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        bindTitleBar(view, "五险一金计算结果")
        bindResult(view)
    }
}
