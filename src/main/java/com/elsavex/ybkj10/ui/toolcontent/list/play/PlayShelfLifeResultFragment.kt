/*
 * Shows the outcome of a shelf-life calculation. The end date is split across separate year, month
 * and day views, and the start date is shown as one 年月日 string. The shelf-life text appears
 * exactly as passed in. The three values are stored in the fragment's arguments at construction
 * and read back from there when the view is built.
 */
package com.elsavex.ybkj10.ui.toolcontent.list.play

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.elsavex.ybkj10.R
import com.elsavex.ybkj10.ui.toolcontent.list.ToolContentBaseFragment
import java.util.Calendar
import java.util.Date

class PlayShelfLifeResultFragment(
    selectDate: Date = Date(),
    endDate: Date = Date(),
    shelfLifeText: String = ""
) : ToolContentBaseFragment() {

    // The values ride in the arguments, which the system hands back when it re-creates this page.
    init {
        arguments = Bundle().apply {
            putSerializable("selectDate", selectDate); putSerializable("endDate", endDate); putString("showStr", shelfLifeText)
        }
    }
    /**
     * These getters read the Bundle on every access instead of caching, and requireArguments
     * throws if no arguments are set.
     */
    private val selectDate get() = requireArguments().getSerializable("selectDate") as Date
    private val endDate get() = requireArguments().getSerializable("endDate") as Date
    private val shelfLifeText get() = requireArguments().getString("showStr")

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.play_shelf_life_result_layout, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        
        bindTitleBar(view, "保质期计算结果")
        bindResult(view)
    }

    /**
     * Both dates go through Calendar in the default time zone, and MONTH counts from zero, hence
     * the +1. Only the end date uses the three separate views; the start date is formatted into a
     * single string.
     */
    fun bindResult(view: View) {
        val startCal = Calendar.getInstance()
        startCal.setTime(selectDate)
        val endCal = Calendar.getInstance()
        endCal.setTime(endDate)

        val startY = startCal.get(Calendar.YEAR)
        val startM = startCal.get(Calendar.MONTH) + 1
        val startD = startCal.get(Calendar.DAY_OF_MONTH)

        val endY = endCal.get(Calendar.YEAR)
        val endM = endCal.get(Calendar.MONTH) + 1
        val endD = endCal.get(Calendar.DAY_OF_MONTH)

        val yearView = view.findViewById<TextView>(R.id.tv_expiry_year)
        yearView.setText(endY.toString())
        val monthView = view.findViewById<TextView>(R.id.tv_expiry_month)
        monthView.setText(endM.toString())
        val dayView = view.findViewById<TextView>(R.id.tv_expiry_day)
        dayView.setText(endD.toString())
        val startView = view.findViewById<TextView>(R.id.tv_start_date)
        startView.setText("${startY}年${startM}月${startD}日")
        val shelfLifeView = view.findViewById<TextView>(R.id.tv_shelf_life)
        shelfLifeView.setText(shelfLifeText)
    }
}
