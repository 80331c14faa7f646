/*
 * Shows the lunar calendar reading of one solar date: the ganzhi year, the lunar month and day,
 * the zodiac, and the solar date itself. The date is passed to the constructor, kept in the
 * fragment arguments and read back through selectDate when the view is built. showDateViews splits
 * it into year, 1-based month and day with a default Calendar and hands these to
 * LunarCalendar.solarToLunar.
 */
package com.elsavex.ybkj10.ui.toolcontent.list.life.capitalamount

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.elsavex.ybkj10.R
import com.elsavex.ybkj10.ui.toolcontent.list.ToolContentBaseFragment
import com.elsavex.ybkj10.util.LunarCalendar
import java.util.Calendar
import java.util.Date

/**
 * 目 录：com.elsavex.ybkj10.ui.toolcontent.list.life.capitalamount
 * 类 名：LifeLinarDateResultFragment
 */
class LifeLinarDateResultFragment (selectDate: Date = Date()) : ToolContentBaseFragment() {

    // The date rides in the arguments, which the system hands back when it re-creates this page.
    init { arguments = Bundle().apply { putSerializable("selectDate", selectDate) } }
    /**
     * The date is read back from the arguments on every access. Because the constructor parameter
     * has a default, Kotlin also emits a no-argument constructor, which the system uses when it
     * re-creates the fragment.
     */
    private val selectDate get() = requireArguments().getSerializable("selectDate") as Date

    private val viewCache = mutableMapOf<Int, View>()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return inflater.inflate(R.layout.fragment_lunar_result, container, false)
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

        bindTitleBar(view, "农历日期转换结果")

        showDateViews(view)
    }


    fun showDateViews(view: View) {

        // Calendar.getInstance uses the default time zone, so the fields are those of the selected
        // instant in local time.
        val calendar = Calendar.getInstance()
        calendar.time = selectDate

        val year = calendar.get(Calendar.YEAR)
        // Calendar.MONTH counts from 0, so adding 1 gives the 1 to 12 month that the lunar
        // conversion and the solar label take.
        val month = calendar.get(Calendar.MONTH) + 1
        val day = calendar.get(Calendar.DAY_OF_MONTH)

        val lunarInfo = LunarCalendar.solarToLunar(year, month, day)

        // The lunar label joins the ganzhi year, 年, and the lunar month and day names into one
        // string.
        view.findViewById<TextView>(R.id.tv_lunarDate).text = lunarInfo?.ganzhiYear() + "年" + lunarInfo?.monthName() + lunarInfo?.dayName()

        view.findViewById<TextView>(R.id.tv_solarDate).text = "${year}年${month}月${day}日"

        view.findViewById<TextView>(R.id.tv_zodiac).text = "${lunarInfo?.zodiac()}"

    }

}
