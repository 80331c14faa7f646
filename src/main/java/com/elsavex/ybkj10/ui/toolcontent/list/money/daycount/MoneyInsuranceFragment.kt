/*
 * Lets the user pick a province and a city, then enter a social insurance base and a housing fund
 * base before opening MoneyInsuranceResultFragment. When the view is created, the area list and a
 * map of records keyed by city code are loaded off the main thread. The first province and its
 * first city become the defaults. updateDisplay then looks up that city's record, shows the
 * allowed base ranges and prefills both fields with the minimums. Each picker changes the
 * selection and calls updateDisplay again, so selectedDate tracks selectedCity. View lookups go
 * through findCachedView, whose cache is emptied in onDestroyView.
 */
package com.elsavex.ybkj10.ui.toolcontent.list.money.daycount

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import android.widget.Toast
import androidx.constraintlayout.widget.ConstraintLayout
import com.lxj.xpopup.XPopup
import com.lxj.xpopupext.listener.CommonPickerListener
import com.lxj.xpopupext.popup.CommonPickerPopup
import com.elsavex.ybkj10.R
import com.elsavex.ybkj10.ui.toolcontent.list.ToolContentBaseFragment
import com.elsavex.ybkj10.ui.toolcontent.post.WXCityDateBean
import com.elsavex.ybkj10.ui.toolcontent.post.WXDateBear
import com.elsavex.ybkj10.ui.toolcontent.post.WXProvinceDateBean
import com.elsavex.ybkj10.ui.toolcontent.post.readInsuranceAreaCode
import com.elsavex.ybkj10.ui.toolcontent.post.readInsuranceDataCode
import com.elsavex.ybkj10.util.PopupUtil
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

class MoneyInsuranceFragment : ToolContentBaseFragment() {

    /**
     * Maps layout ids to views already found, so repeated lookups skip findViewById.
     */
    private val viewCache = mutableMapOf<Int, View>()

    /**
     * Filled by the background load and null until it finishes.
     */
    var provinces : List<WXProvinceDateBean>? = null

    var selectedProvince: WXProvinceDateBean? = null
    var selectedCity : WXCityDateBean? = null
    /**
     * Set only in updateDisplay, from dateMap, for the current city.
     */
    var selectedDate : WXDateBear? = null

    /**
     * Records keyed by the string form of a city code.
     */
    var dateMap : Map<String, WXDateBear>? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.toolcontent_moneyinsurance_main, container, false)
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
        bindTitleBar(view, "五险一金计算")
        setupViews(view)
    }

    fun setupViews(view: View){
        PopupUtil.showLoading(requireActivity(), "")
        // load area and insurance data in the background, then refresh on the main thread while
        // the view is still there; the activity is taken first, as the page may be gone by then
        val activity = requireActivity()
        GlobalScope.launch(Dispatchers.Default) {
            provinces = readInsuranceAreaCode(activity)
            selectedProvince = provinces?.first()
            selectedCity = selectedProvince?.children?.first()//默认选择第一个
            dateMap = readInsuranceDataCode(activity)
            GlobalScope.launch(Dispatchers.Main) {
                PopupUtil.dismissLoading()
                if (getView() != null) updateDisplay()
            }
        }

        // The listeners are attached at once, before loading ends. findCachedView works here
        // because getView is already set by the time onViewCreated runs.
        findCachedView<ConstraintLayout>(R.id.insurance_prive_select).setOnClickListener(::onProvinceClick)
        findCachedView<ConstraintLayout>(R.id.insurance_area_select).setOnClickListener(::onAreaClick)
        findCachedView<TextView>(R.id.submit).setOnClickListener(::onSubmitClick)
    }

    private fun onProvinceClick(view: View){
        val popup = CommonPickerPopup(requireActivity())
        val optionsItem = provinces!!.map { it.name!! }
        popup.setPickerData(optionsItem)
        // The picker opens on the row whose name matches the province label now on screen.
        popup.setCurrentItem(optionsItem.indexOf(findCachedView<TextView>(R.id.insurance_prive).text))
        popup.setCommonPickerListener(object : CommonPickerListener {
            override fun onItemSelected(index: Int, data: String) {
                selectedProvince = provinces!![index]
                // Choosing a province resets the city to that province's first child, so
                // updateDisplay refreshes the city label and the ranges for the new province.
                selectedCity = selectedProvince?.children?.first()
                updateDisplay()
            }

            override fun onCancel() {

            }
        })
        val pop = XPopup.Builder(requireActivity())
        pop.asCustom(popup)
        popup.show()
    }

    private fun onAreaClick(view: View){
        // Only the cities of the currently selected province are offered. The list is captured
        // when the popup opens, so the chosen index refers to that list.
        val cities = selectedProvince?.children
        val popup = CommonPickerPopup(requireActivity())
        val optionsItem = cities!!.map { it.name!! }
        popup.setPickerData(optionsItem)
        popup.setCurrentItem(optionsItem.indexOf(findCachedView<TextView>(R.id.insurance_area).text))
        popup.setCommonPickerListener(object : CommonPickerListener {
            override fun onItemSelected(index: Int, data: String) {
                selectedCity = cities[index]
                updateDisplay()
            }

            override fun onCancel() {

            }
        })
        val pop = XPopup.Builder(requireActivity())
        pop.asCustom(popup)
        popup.show()
    }

    private fun onSubmitClick(view: View){
        val lineOne = findCachedView<EditText>(R.id.insurance_line_1_text).text.toString()
        // The fields are checked in order, and only the first empty one gets a toast.
        if(lineOne.isEmpty()){
            Toast.makeText(activity, "请输入社保基数", Toast.LENGTH_LONG).show()
            return
        }
        val lineTwo = findCachedView<EditText>(R.id.insurance_line_2_text).text.toString()
        if(lineTwo.isEmpty()){
            Toast.makeText(activity, "请输入公积金基数", Toast.LENGTH_LONG).show()
            return
        }
        submitForm()
    }

    fun submitForm(){
        // Both bases are parsed to Float here and passed along with the selected city and its
        // record.
        showRewardThenShow(MoneyInsuranceResultFragment(selectedCity!!, selectedDate!!,
            findCachedView<EditText>(R.id.insurance_line_1_text).text.toString().toFloat(),
            findCachedView<EditText>(R.id.insurance_line_2_text).text.toString().toFloat()
        ))
    }

    fun updateDisplay(){
        // The city code, turned into a string, is the key into dateMap. Only the first insure
        // entry and the first fund entry supply the ranges shown. Each field is reset to its
        // minimum base, which replaces anything typed earlier.
        selectedDate= dateMap?.get(selectedCity?.code.toString())
        findCachedView<TextView>(R.id.insurance_prive).text = selectedProvince?.name
        findCachedView<TextView>(R.id.insurance_area).text = selectedCity?.name

        findCachedView<TextView>(R.id.insurance_line_1).text = "(范围 ${selectedDate?.insure?.first()?.minBase}元 - ${selectedDate?.insure?.first()?.maxBase}元)"
        findCachedView<TextView>(R.id.insurance_line_2).text = "(范围 ${selectedDate?.fund?.first()?.minBase}元 - ${selectedDate?.fund?.first()?.maxBase}元)"
        findCachedView<EditText>(R.id.insurance_line_1_text).setText("${selectedDate?.insure?.first()?.minBase}")
        findCachedView<EditText>(R.id.insurance_line_2_text).setText("${selectedDate?.fund?.first()?.minBase}")

    }

    @Suppress("UNCHECKED_CAST")
    private fun <T : View> findCachedView(id: Int): T {
        // Checks the cache first, then the current view, and stores a hit; a miss is not cached.
        // The cast to T is unchecked, so a type mismatch shows up where the caller uses the result
        // rather than here.
        val view = viewCache[id] ?: getView()?.findViewById<View>(id)?.also { viewCache[id] = it }
        return view as T
    }
}
