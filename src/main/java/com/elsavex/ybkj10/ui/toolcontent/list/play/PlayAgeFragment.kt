/*
 * Lets the user pick a birth date and opens the age result page for it. The chosen date lives in
 * selectedDate. bindViews finds the three labels, fills them through refreshDisplay, and wires the
 * date row to showDatePicker and the submit button to openResult. Confirming the picker stores the
 * new date and refreshes the labels, so openResult sends the date last confirmed, or the creation
 * moment if none was.
 */
package com.elsavex.ybkj10.ui.toolcontent.list.play

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import com.lxj.xpopup.XPopup
import com.lxj.xpopupext.listener.TimePickerListener
import com.lxj.xpopupext.popup.TimePickerPopup
import com.elsavex.ybkj10.R
import com.elsavex.ybkj10.helper.SettingsHelper
import com.elsavex.ybkj10.ui.toolcontent.list.ToolContentBaseFragment
import java.util.Calendar
import java.util.Date

class PlayAgeFragment : ToolContentBaseFragment() {

    /**
     * Defaults to the moment this page is created, and only onTimeConfirm replaces it.
     */
    var selectedDate: Date = Date()
    private var yearText: TextView? = null
    private var monthText: TextView? = null
    private var dayText: TextView? = null

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_play_age, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        bindTitleBar(view, "年龄计算")
        bindViews(view)
    }

    fun bindViews(view: View) {
        yearText = view.findViewById(R.id.playage_year_text)
        monthText = view.findViewById(R.id.playage_month_text)
        dayText = view.findViewById(R.id.playage_day_text)
        // Runs before the listeners are attached, so the labels show selectedDate as soon as the
        // view exists, even before any pick.
        refreshDisplay()
        view.findViewById<LinearLayout>(R.id.playage_date_layout).setOnClickListener { showDatePicker(it) }
        view.findViewById<TextView>(R.id.calc_submit).setOnClickListener { openResult(it) }
    }

    private fun showDatePicker(view: View) {
        // The picker opens on the date last confirmed, not on today.
        val selectedCalendar = Calendar.getInstance().apply { time = selectedDate }
        // 可选范围：100 年前至今天
        val minCalendar = Calendar.getInstance().apply {
            time = Date()
            add(Calendar.YEAR, -100)
        }
        // The upper bound is the current moment, so no future date can be picked.
        val maxCalendar = Calendar.getInstance().apply { time = Date() }
        TimePickerPopup(requireActivity()).apply {
            setDefaultDate(selectedCalendar)
            setDateRange(minCalendar, maxCalendar)
            setTimePickerListener(object : TimePickerListener {
                override fun onTimeConfirm(date: Date, view: View) {
                    selectedDate = date
                    refreshDisplay()
                }

                // Scrolling and cancelling leave selectedDate and the labels unchanged.
                override fun onTimeChanged(date: Date) = Unit

                override fun onCancel() = Unit
            })
            // Hands this popup to an XPopup builder before show() is called on it at the end of
            // apply.
            XPopup.Builder(requireActivity()).asCustom(this)
        }.show()
    }

    fun refreshDisplay() {
        val calendar = Calendar.getInstance().apply { time = selectedDate }
        yearText?.text = calendar.get(Calendar.YEAR).toString()
        // Calendar months count from 0, so the label adds 1; a date in March shows 3.
        monthText?.text = (calendar.get(Calendar.MONTH) + 1).toString()
        dayText?.text = calendar.get(Calendar.DAY_OF_MONTH).toString()
    }

    private fun openResult(view: View) {
        SettingsHelper.vibrate(requireActivity())
        showRewardThenShow(PlayAgeResultFragment(selectedDate))
    }
}
