/*
 * A fragment that works out a date a given count of days, months or years before or after a chosen
 * base date, then shows the result with its weekday. The base date, direction and unit are fields
 * set by popups from click handlers that initViews wires up. onConfirm checks the count, hides the
 * old result and asks AdManager for a reward. Only a verified reward leads on to applyDateChange,
 * which reads the same fields and shows the new result. The listener hears of each change in the
 * result's visibility.
 */
package com.elsavex.ybkj10.ui.toolcontent.list.play

import android.os.Bundle
import android.text.InputFilter
import android.text.InputType
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.Fragment

import com.lxj.xpopup.XPopup
import com.lxj.xpopupext.listener.CommonPickerListener
import com.lxj.xpopupext.listener.TimePickerListener
import com.lxj.xpopupext.popup.CommonPickerPopup
import com.lxj.xpopupext.popup.TimePickerPopup
import com.elsavex.ybkj10.R
import com.elsavex.ybkj10.ad.AdManager
import com.elsavex.ybkj10.ad.RewardAdListener
import com.elsavex.ybkj10.ui.toolcontent.toolother.DecimalInputFilter
import com.elsavex.ybkj10.util.PopupUtil

import java.util.Calendar
import java.util.Date

class PlayDateTwoFragment : Fragment() {
    val viewCache = mutableMapOf<Int, View>()

    fun clearViewCache() {
        viewCache.clear()
    }

    /**
     * Set in initViews to the current moment, so showDatePicker and updateDateText throw if they
     * run before the view has been created.
     */
    private lateinit var selectedDate: Date
    private var yearText: TextView? = null
    private var monthText: TextView? = null
    private var dayText: TextView? = null
    private var directionText: TextView? = null
    private var unitText: TextView? = null
    private var dayInput: EditText? = null
    private var resultLayout: LinearLayout? = null
    private var resultText: TextView? = null

    private var direction = 0 // 0: 往前, 1: 往后
    private var unitIndex = 0 // 0: 天,1: 月,2: 年

    private var listener: DateResultListener? = null

    fun setOnResultListener(listener: DateResultListener?) {
        this.listener = listener
    }

    fun showDatePicker() {
        val calendar = Calendar.getInstance()
        // The picker opens on the base date currently held rather than on today.
        calendar.time = selectedDate

        val timePickerPopup = TimePickerPopup(requireActivity())
        timePickerPopup.setMode(TimePickerPopup.Mode.YMD)
        timePickerPopup.setDefaultDate(calendar)
        timePickerPopup.setTimePickerListener(object : TimePickerListener {
            override fun onCancel() {
            }

            override fun onTimeConfirm(date: Date, view: View) {
                // Confirming replaces the base date and refreshes its text, but leaves any shown
                // result as it was until the next confirm.
                selectedDate = date
                updateDateText()
            }

            override fun onTimeChanged(date: Date) {
            }

        })
        XPopup.Builder(requireActivity()).asCustom(timePickerPopup)
        timePickerPopup.show()
    }

    fun initViews(view: View) {
        selectedDate = Date()
        dayText = view.findViewById<TextView>(R.id.tv_fdt_day)
        yearText = view.findViewById<TextView>(R.id.tv_fdt_year)
        monthText = view.findViewById<TextView>(R.id.tv_fdt_month)
        directionText = view.findViewById<TextView>(R.id.tv_fdt_direction)
        unitText = view.findViewById<TextView>(R.id.tv_fdt_unit)
        dayInput = view.findViewById<EditText?>(R.id.et_fdt_day).apply {
            this?.inputType = InputType.TYPE_CLASS_NUMBER or InputType.TYPE_NUMBER_FLAG_DECIMAL
            this?.filters = arrayOf<InputFilter>(DecimalInputFilter(0))

        }
        resultLayout = view.findViewById<LinearLayout>(R.id.ll_fdt_result)
        resultText = view.findViewById<TextView?>(R.id.tv_fdt_result)

        view.findViewById<LinearLayout>(R.id.ll_fdt_calendar)
            .setOnClickListener { v: View? -> this.onDateClick(v) }
        // Must come after selectedDate is assigned above, as it reads that lateinit field.
        updateDateText()

        view.findViewById<ConstraintLayout>(R.id.rl_fdt_direction)
            .setOnClickListener { v: View? -> this.onDirectionClick(v) }
        view.findViewById<ConstraintLayout>(R.id.rl_fdt_unit)
            .setOnClickListener { v: View? -> this.onUnitClick(v) }
    }

    private fun onDateClick(view: View?) {
        showDatePicker()
    }

    private fun onDirectionClick(view: View?) {
        val picker = CommonPickerPopup(requireActivity())
        val items = ArrayList<String>()
        items.add("往前")
        items.add("往后")
        picker.setPickerData(items)
        // The picker's item index doubles as the direction code, so the item order must match the
        // 0/1 meaning used in applyDateChange.
        picker.setCurrentItem(direction)
        picker.setCommonPickerListener(object : CommonPickerListener {
            override fun onCancel() {
            }

            override fun onItemSelected(position: Int, data: String) {
                direction = position
                directionText?.setText(data)
            }

        })
        XPopup.Builder(requireActivity()).asCustom(picker)
        picker.show()
    }

    private fun onUnitClick(view: View?) {
        val picker = CommonPickerPopup(requireActivity())
        val items = ArrayList<String>()
        items.add("天")
        items.add("月")
        items.add("年")
        picker.setPickerData(items)
        // As with direction, the list index is stored straight into unitIndex, so 天/月/年 must stay
        // in the order 0/1/2.
        picker.setCurrentItem(unitIndex)
        picker.setCommonPickerListener(object : CommonPickerListener {
            override fun onCancel() {
            }

            override fun onItemSelected(position: Int, data: String) {
                unitIndex = position
                unitText?.setText(data)
            }

        })
        XPopup.Builder(requireActivity()).asCustom(picker)
        picker.show()
    }

     fun onConfirm() {
        // 获取输入的天数
        var days = dayInput?.text.toString()

        // Empty input stops here with a toast whose wording depends on the chosen direction.
        if (days.isEmpty()) {
            PopupUtil.showToast(
                requireContext(),
                "请输入${if (direction != 0) "往后的" else "往前"}日期数"
            )
            return
        }


        // 校验日期数: 0 or a number too long for an Int asks for the count again
        if ((days.toIntOrNull() ?: 0) == 0) {
            // Text such as 1.5 also fails toIntOrNull, so it is refused the same way as zero.
            PopupUtil.showToast(
                requireContext(),
                "请输入${if (direction != 0) "往后的" else "往前"}日期数"
            )
            return
        }
        // The old result is hidden before the ad starts, and the listener is told, so a stale
        // answer never stays on screen.
        resultLayout?.visibility = View.GONE
        listener?.onResult()

        // Only a verified reward leads on to applyDateChange. If the ad fails or is closed without
        // a reward, the result stays hidden.
        AdManager.showRewardTip("tDl_reward_key", requireActivity(), object : RewardAdListener {
            override fun onAdLoaded() {

            }

            override fun onAdFailed() {

            }

            override fun onRewardResult(isVerify: Boolean) {
                if (isVerify) {
                    applyDateChange()
                }
            }

            override fun onAdClosed() {

            }

        })




    }

    fun applyDateChange() {
        // 获取输入的天数
        val daysInput = dayInput?.text.toString()

        // 创建日历对象
        val calendar = Calendar.getInstance()
        calendar.time = selectedDate
        // Relies on onConfirm having checked that the text parses to a nonzero Int. The text is
        // read again here, at the time of the reward.
        var days = daysInput.toInt()
        // 根据方向设置天数
        val daysToAdd = if (direction == 0) days * -1 else days

        if (unitIndex == 0) {
            calendar.add(Calendar.DATE, daysToAdd)
        }
        if (unitIndex == 1) {
            // Calendar clamps the day of the month when a month or year is added. January 31 plus
            // one month gives the last day of February.
            calendar.add(Calendar.MONTH, daysToAdd)
        }
        if (unitIndex == 2) {
            calendar.add(Calendar.YEAR, daysToAdd)
        }

        // 获取计算后的日期
        val resultYear = calendar.get(Calendar.YEAR)
        // Calendar months run from 0, so 1 is added to show 1–12.
        val resultMonth = calendar.get(Calendar.MONTH) + 1
        val resultDay = calendar.get(Calendar.DATE)
        // DAY_OF_WEEK runs from 1 for Sunday to 7 for Saturday. Subtracting 1 gives 0–6, and the
        // else branch covers 6.
        val weekDay = calendar.get(Calendar.DAY_OF_WEEK) - 1

        // 转换星期几为中文
        val weekDayStr = when (weekDay) {
            0 -> "星期日"
            1 -> "星期一"
            2 -> "星期二"
            3 -> "星期三"
            4 -> "星期四"
            5 -> "星期五"
            else -> "星期六"
        }

        // 显示结果
        resultText?.text = "$resultYear-$resultMonth-$resultDay $weekDayStr"
        // The text set above does not zero-pad month or day, so it reads like 2024-3-5 followed by
        // the weekday name.
        resultLayout?.visibility = View.VISIBLE
        listener?.onResult()
    }

    fun updateDateText() {
        val calendar = Calendar.getInstance()
        calendar.time = selectedDate
        val year = calendar.get(Calendar.YEAR)
        val month = calendar.get(Calendar.MONTH) + 1
        val day = calendar.get(Calendar.DATE)

        yearText?.text = year.toString()
        // Month and day are zero-padded to two digits here, so March shows as 03.
        monthText?.text = String.format("%02d", month)
        dayText?.text = String.format("%02d", day)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Inflated without attaching, because the fragment manager adds the view to the container
        // itself.
        return inflater.inflate(R.layout.fragment_play_date_two, container, false)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Cached views belong to the hierarchy being destroyed, so the map is emptied along with
        // it.
        clearViewCache()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Runs on each view creation, so the base date resets to now and the click handlers are
        // wired again to the new views.
        initViews(view)
    }
}
