/*
 * Works out an expiry date by adding a shelf life to a chosen start date, then hands the result to
 * PlayShelfLifeResultFragment. selectedDate and unitIndex are the shared state: the date picker
 * and the unit picker write them, and refreshDateViews shows the date. calculateExpiryDate reads
 * both when the calculate view is tapped. The unit index follows the picker list order: days,
 * weeks, months, years.
 */
package com.elsavex.ybkj10.ui.toolcontent.list.play

import android.os.Bundle
import android.text.InputType
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast
import androidx.constraintlayout.widget.ConstraintLayout
import com.lxj.xpopup.XPopup
import com.lxj.xpopupext.listener.CommonPickerListener
import com.lxj.xpopupext.listener.TimePickerListener
import com.lxj.xpopupext.popup.CommonPickerPopup
import com.lxj.xpopupext.popup.TimePickerPopup
import com.elsavex.ybkj10.R
import com.elsavex.ybkj10.helper.SettingsHelper
import com.elsavex.ybkj10.ui.toolcontent.list.ToolContentBaseFragment
import com.elsavex.ybkj10.ui.toolcontent.toolother.DecimalInputFilter
import java.util.ArrayList
import java.util.Calendar
import java.util.Date

class PlayShelfLifeFragment : ToolContentBaseFragment() {

    private var shelfLifeInput: EditText? = null
    private var yearView: TextView? = null
    private var monthView: TextView? = null
    private var dayView: TextView? = null

    /**
     * Starts as the current moment and changes only when a date is confirmed in the picker.
     */
    var selectedDate: Date = Date()
    /**
     * 0 is days, 1 weeks, 2 months and 3 years, matching the picker list order and the branches in
     * calculateExpiryDate.
     */
    var unitIndex = 0

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.play_shelf_life_layout, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        bindTitleBar(view, "保质期计算")
        bindViews(view)
    }

    /**
     * setupInput and the first refreshDateViews run before any click, so the year, month and day
     * views show today's date when the page opens.
     */
    fun bindViews(view: View) {
        shelfLifeInput = view.findViewById(R.id.et_shelf_life)
        yearView = view.findViewById(R.id.tv_expiry_year)
        monthView = view.findViewById(R.id.tv_expiry_month)
        dayView = view.findViewById(R.id.tv_expiry_day)

        setupInput()
        refreshDateViews()

        val dateRow = view.findViewById<LinearLayout>(R.id.ll_select_expiry_date)
        dateRow.setOnClickListener { onSelectExpiryDate(it) }
        val unitText = view.findViewById<TextView>(R.id.tv_shelf_life_unit)

        val tvCalculate = view.findViewById<TextView>(R.id.tv_calculate)
        tvCalculate.setOnClickListener { onCalculateClick(it) }

        val unitRow = view.findViewById<ConstraintLayout>(R.id.cl_shelf_life_unit)
        unitRow.setOnClickListener { onSelectUnit(unitText, it) }
    }

    /**
     * The picker opens on the current selection and allows only dates from one hundred years
     * before now up to now, so the start date cannot lie in the future.
     */
    private fun onSelectExpiryDate(view: View) {
        val selectedCalendar = Calendar.getInstance()
        selectedCalendar.setTime(selectedDate)

        val minDate = Calendar.getInstance()
        minDate.setTime(Date())
        minDate.add(Calendar.YEAR, -100)

        val maxDate = Calendar.getInstance()
        maxDate.setTime(Date())

        val popup = TimePickerPopup(requireActivity())
        popup.setDefaultDate(selectedCalendar)
        popup.setDateRange(minDate, maxDate)
        popup.setTimePickerListener(object : TimePickerListener {
            override fun onTimeConfirm(date: Date, view: View) {
                selectedDate = date
                refreshDateViews()
            }

            override fun onTimeChanged(date: Date) {}

            override fun onCancel() {}
        })

        XPopup.Builder(requireActivity()).asCustom(popup)
        popup.show()
    }

    /**
     * The picker starts on the current unit. Choosing an item updates both the label and
     * unitIndex, which keeps the shown unit and the calculation in step.
     */
    private fun onSelectUnit(unitView: TextView, view: View) {
        val popup = CommonPickerPopup(requireActivity())
        val list = ArrayList<String>()
        list.add("天")
        list.add("周")
        list.add("月")
        list.add("年")
        popup.setPickerData(list)
        popup.setCurrentItem(unitIndex)
        popup.setCommonPickerListener(object : CommonPickerListener {
            override fun onItemSelected(position: Int, item: String) {
                unitView.setText(item)
                unitIndex = position
            }

            override fun onCancel() {}
        })
        XPopup.Builder(requireActivity())
            .asCustom(popup)
        popup.show()
    }

    private fun onCalculateClick(view: View) {
        SettingsHelper.vibrate(requireActivity())
        calculateExpiryDate()
    }

    /**
     * An empty field is read as 0, and 0 stops with a toast, so an end date equal to the start
     * date is never produced.
     */
    fun calculateExpiryDate() {
        val inputValueStr = shelfLifeInput?.text.toString()
        val inputValue = if (inputValueStr.isNotEmpty()) inputValueStr.toInt() else 0
        if (inputValue == 0) {
            Toast.makeText(getActivity(), "请输入保质期", Toast.LENGTH_LONG).show()
            return
        }

        val calendar = Calendar.getInstance()
        calendar.setTime(selectedDate)

        var shelfLifeText = ""
        // Calendar.add carries over into larger fields, and a week adds seven days. For months and
        // years the day is pinned to the last day of the target month when needed, so the 31st
        // plus one month in a 30-day month lands on the 30th.
        if (unitIndex == 0) {
            calendar.add(Calendar.DAY_OF_MONTH, inputValue)
            shelfLifeText = "${inputValue}天"
        }
        if (unitIndex == 1) {
            calendar.add(Calendar.WEEK_OF_MONTH, inputValue)
            shelfLifeText = "${inputValue}周"
        }
        if (unitIndex == 2) {
            calendar.add(Calendar.MONTH, inputValue)
            shelfLifeText = "${inputValue}月"
        }
        if (unitIndex == 3) {
            calendar.add(Calendar.YEAR, inputValue)
            shelfLifeText = "${inputValue}年"
        }

        // The start date goes to the result screen unchanged. The shelf-life text, such as "3月", is
        // shown there as typed.
        val startDate = selectedDate
        val endDate = calendar.time
        showResultFragment(PlayShelfLifeResultFragment(startDate, endDate, shelfLifeText))
    }

    /**
     * Sets a number keyboard and replaces any filters from the layout with a single
     * DecimalInputFilter(0).
     */
    fun setupInput() {
        shelfLifeInput?.inputType = InputType.TYPE_CLASS_NUMBER or InputType.TYPE_NUMBER_FLAG_DECIMAL
        shelfLifeInput?.filters = arrayOf(DecimalInputFilter(0))
    }

    /**
     * Calendar.MONTH counts from zero, hence the +1 for display.
     */
    fun refreshDateViews() {
        val calendar = Calendar.getInstance()
        calendar.setTime(selectedDate)
        val year = calendar.get(Calendar.YEAR)
        yearView?.setText(year.toString())
        val month = calendar.get(Calendar.MONTH) + 1
        monthView?.setText(month.toString())
        val day = calendar.get(Calendar.DAY_OF_MONTH)
        dayView?.setText(day.toString())
    }
}
