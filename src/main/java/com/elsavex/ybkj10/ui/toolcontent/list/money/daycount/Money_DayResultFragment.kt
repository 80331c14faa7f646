/*
 * Shows a CalendarResult from the working-day count: four totals in text views and, when there are
 * free dates, a two-column grid of them. The result is stored in the arguments at construction and
 * read back through the result getter, so the summary and the list are both filled from that
 * stored value in onViewCreated.
 */
package com.elsavex.ybkj10.ui.toolcontent.list.money.daycount

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.elsavex.ybkj10.R
import com.elsavex.ybkj10.ui.toolcontent.list.ToolContentBaseFragment
import com.elsavex.ybkj10.ui.toolcontent.toolother.CalendarResult

class Money_DayResultFragment(result: CalendarResult = CalendarResult()) : ToolContentBaseFragment() {

    // The result rides in the arguments, which the system hands back when it re-creates this page.
    init { arguments = Bundle().apply { putSerializable("result", result) } }
    /**
     * Each access reads and casts the stored value again from the arguments; requireArguments
     * throws if none are set.
     */
    val result get() = requireArguments().getSerializable("result") as CalendarResult

    private var recyclerView: RecyclerView? = null


    private val viewCache = mutableMapOf<Int, View>()
    override fun clearViewCache() {
        viewCache.clear()
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_toolcontent_money_day_result, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        bindTitleBar(view, "工作天数计算结果")
        bindSummary(view)
        setupList(view)
    }



    /**
     * When the result comes from Money_DayFragment, workDay + weekDay + holidays equals totalDay +
     * 1, because both end dates are counted.
     */
    fun bindSummary(view: View) {
        view.apply {
            findViewById<TextView>(R.id.id_toolcontent_money_day_result_day).text =
                result.workDay.toString()
            findViewById<TextView>(R.id.id_toolcontent_money_day_result_totalday).text =
                result.totalDay.toString()
            findViewById<TextView>(R.id.id_toolcontent_money_day_result_weekdays).text =
                result.weekDay.toString()
            findViewById<TextView>(R.id.id_toolcontent_money_day_result_holidaydays).text =
                result.holidays.toString()
        }
    }

    fun setupList(view: View) {
        recyclerView = view.findViewById(R.id.id_toolcontent_money_day_result_recyclerList)
        val data = result.freeArray
        // An empty or null free-date list hides the grid and skips building the adapter.
        if (data.isNullOrEmpty()) {
            recyclerView?.visibility = View.GONE
            return
        } else
            recyclerView?.visibility = View.VISIBLE
        val gridLayoutManager = GridLayoutManager(context, 2)
        // toList hands the adapter its own read-only copy of the free dates.
        val newData = data.toList()
        val adapter = ListMonetDayAdapter(newData)
        recyclerView?.adapter = adapter
        recyclerView?.layoutManager = gridLayoutManager
    }


    override fun onDestroyView() {
        super.onDestroyView()
        clearViewCache()
    }

}
