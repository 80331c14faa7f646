/*
 * Lets the user pick a province, city and area from the nested list returned by readWorldAreaCode,
 * then, after a rewarded ad, shows the joined address, area code and postal code for that choice.
 * The three selected fields form a chain: choosing a province resets city and area to their first
 * children, choosing a city resets the area, and choosing an area changes only the area. Each row
 * click builds a CommonPickerPopup from the labels of the level above's children and writes the
 * choice back through the setters. refreshLabels then copies the chain into the row texts. The
 * result panel is filled only when the reward listener reports a reward.
 */
package com.elsavex.ybkj10.ui.toolcontent.list.other

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.lxj.xpopup.XPopup
import com.lxj.xpopupext.listener.CommonPickerListener
import com.lxj.xpopupext.popup.CommonPickerPopup
import com.elsavex.ybkj10.R
import com.elsavex.ybkj10.ad.RewardAdListener
import com.elsavex.ybkj10.ad.AdManager
import com.elsavex.ybkj10.helper.SettingsHelper
import com.elsavex.ybkj10.ui.toolcontent.list.ToolContentBaseFragment
import com.elsavex.ybkj10.ui.toolcontent.post.AreaDateBean
import com.elsavex.ybkj10.ui.toolcontent.post.CityDateBean
import com.elsavex.ybkj10.ui.toolcontent.post.ProvinceDateBean
import com.elsavex.ybkj10.ui.toolcontent.post.readWorldAreaCode

class OtherPostalCodeFragment : ToolContentBaseFragment() {
    private var areaText: TextView? = null
    private var areaCodeText: TextView? = null
    private var areaLayout: ConstraintLayout? = null
    private var cityLayout: ConstraintLayout? = null
    private var postalCodeText: TextView? = null
    private var provinceLayout: ConstraintLayout? = null
    private var cityText: TextView? = null
    private var provinceNameText: TextView? = null
    private var resultLayout: LinearLayout? = null
    /**
     * Expected to be one of selectedCity's children when set through the pickers or
     * selectDefaultChildren.
     */
    private var selectedArea: AreaDateBean? = null
    /**
     * Expected to be one of selectedProvince's children; updateRowVisibility sets it to null when
     * the province has no city list.
     */
    private var selectedCity: CityDateBean? = null
    private var selectedProvince: ProvinceDateBean? = null
    private var fullAddressText: TextView? = null
    override fun clearViewCache() {
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        return inflater.inflate(R.layout.fragment_other_postal_code, container, false)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        clearViewCache()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        bindTitleBar(view, "区号邮政编码")
        initViews(view)
    }

    fun initViews(view: View) {
        // The same list is captured by the province click listener below, so the picker indices
        // line up with the default chosen here.
        val worldAreaCode = readWorldAreaCode(requireActivity())
        provinceLayout = view.findViewById<ConstraintLayout?>(R.id.layout_province)
        cityLayout = view.findViewById<ConstraintLayout?>(R.id.layout_city)
        areaLayout = view.findViewById<ConstraintLayout?>(R.id.layout_area)
        provinceNameText = view.findViewById<TextView?>(R.id.tv_province)
        cityText = view.findViewById<TextView?>(R.id.tv_city)
        areaText = view.findViewById<TextView?>(R.id.tv_area)
        resultLayout = view.findViewById<LinearLayout?>(R.id.layout_local_info)
        fullAddressText = view.findViewById<TextView?>(R.id.tv_full_address)
        areaCodeText = view.findViewById<TextView?>(R.id.tv_area_code)
        postalCodeText = view.findViewById<TextView?>(R.id.tv_postal_code)

        // Start on the first province, then its first city and first area. An empty list throws
        // from first().
        this.selectedProvince = worldAreaCode.first()
        // selectDefaultChildren must run before updateRowVisibility. A province without children
        // leaves selectedCity null but keeps any old selectedArea, and updateRowVisibility(0) then
        // clears both. refreshLabels comes last so the rows show the final chain.
        this.selectDefaultChildren(0)
        this.updateRowVisibility(0)
        this.refreshLabels()

        this.provinceLayout?.setOnClickListener(View.OnClickListener { onProvinceClick(this, worldAreaCode, it) })
        this.cityLayout?.setOnClickListener(View.OnClickListener { onCityClick(this, it) })
        this.areaLayout?.setOnClickListener(View.OnClickListener { onAreaClick(this, it) })
        // Tapping this field starts the reward flow; the result panel is filled only after a
        // granted reward.
        view.findViewById<TextView>(R.id.user_input_filed).setOnClickListener(View.OnClickListener { showRewardAd(this, it) })
    }

    /**
     * Vibrates, then asks AdManager for a rewarded ad under the given key. The close, failure and
     * load callbacks are empty, so nothing is shown unless onRewardResult reports true.
     */
    private fun showRewardAd(
        fragment: OtherPostalCodeFragment,
        view: View?
    ) {
        SettingsHelper.vibrate(fragment.requireActivity())
        AdManager
            .showRewardTip(
                "tDl_reward_key",
                fragment.requireActivity(),
                object : RewardAdListener {
                    override fun onAdClosed() {}
                    override fun onAdFailed() {}
                    override fun onAdLoaded() {}
                    override fun onRewardResult(rewarded: Boolean) {
                        if (rewarded) {
                            fragment.updateAddressDisplay()
                        }
                    }
                })
    }

    private fun onProvinceClick(
        fragment: OtherPostalCodeFragment,
        list: List<ProvinceDateBean>?,
        view: View?
    ) {
        val popup = CommonPickerPopup(fragment.requireActivity())
        val labels: MutableList<String?> = ArrayList()
        // Throws if the list is null or any province label is null.
        for (provinceDateBean in list!!) {
            labels.add(provinceDateBean.label!!)
        }
        popup.setPickerData(labels)
        // Pre-positions the wheel on the label the province row currently shows.
        popup.setCurrentItem(labels.indexOf(fragment.provinceNameText?.text))
        popup.setCommonPickerListener(object : CommonPickerListener {
            override fun onCancel() {
            }

            override fun onItemSelected(index: Int, data: String) {
                // The index from the picker matches list because labels was built from it in the
                // same order.
                fragment.setSelectedProvince(list[index])
                // For example, picking index 2 sets the province to list[2], the city to its first
                // child and the area to that city's first child. It then updates which rows are
                // visible and refreshes the texts.
                fragment.selectDefaultChildren(0)
                fragment.updateRowVisibility(0)
                fragment.refreshLabels()
            }
        })
        XPopup.Builder(fragment.requireActivity()).asCustom(popup)
        popup.show()
    }

    private fun onCityClick(
        fragment: OtherPostalCodeFragment,
        view: View?
    ) {
        val commonPickerPopup = CommonPickerPopup(
            fragment.requireActivity()
        )
        val labels: MutableList<String?> = ArrayList()
        // Throws when the selected province has no city list. In that case updateRowVisibility(0)
        // has hidden this row, so it cannot normally be clicked.
        for (city in fragment.getSelectedProvince()?.children!!) {
            labels.add(city.label!!)
        }
        commonPickerPopup.setPickerData(labels)
        commonPickerPopup.setCurrentItem(labels.indexOf(fragment.cityText?.text))
        commonPickerPopup.setCommonPickerListener(object : CommonPickerListener {
            override fun onCancel() {
            }

            override fun onItemSelected(index: Int, data: String) {
                fragment.setSelectedCity(fragment.getSelectedProvince()?.children!![index])
                // Resets the area to the new city's first child. updateRowVisibility(1) changes
                // nothing, because that method only handles level 0.
                fragment.selectDefaultChildren(1)
                fragment.updateRowVisibility(1)
                fragment.refreshLabels()
            }
        })
        XPopup.Builder(fragment.requireActivity()).asCustom(commonPickerPopup)
        commonPickerPopup.show()
    }

    private fun onAreaClick(fragment: OtherPostalCodeFragment, view: View?) {
        val commonPickerPopup = CommonPickerPopup(
            fragment.requireActivity()
        )
        val labels: MutableList<String?> = ArrayList()
        // Requires the selected city to have an area list; the area row is shown whenever the
        // province has children, regardless of the city's own list.
        for (area in fragment.getSelectedCity()?.children!!) {
            labels.add(area.label!!)
        }
        commonPickerPopup.setPickerData(labels)
        commonPickerPopup.setCurrentItem(labels.indexOf(fragment.areaText?.text))
        commonPickerPopup.setCommonPickerListener(object : CommonPickerListener {
            override fun onCancel() {
            }

            override fun onItemSelected(index: Int, data: String) {
                // An area choice affects no other level, so only the labels need refreshing.
                fragment.setSelectedArea(fragment.getSelectedCity()?.children!![index])
                fragment.refreshLabels()
            }
        })
        XPopup.Builder(fragment.requireActivity()).asCustom(commonPickerPopup)
        commonPickerPopup.show()
    }

    fun setSelectedProvince(provinceDateBean: ProvinceDateBean?) {
        this.selectedProvince = provinceDateBean
    }

    fun setSelectedCity(cityDateBean: CityDateBean?) {
        this.selectedCity = cityDateBean
    }

    fun getSelectedProvince(): ProvinceDateBean? {
        return this.selectedProvince
    }

    fun setSelectedArea(areaDateBean: AreaDateBean?) {
        this.selectedArea = areaDateBean
    }

    fun getSelectedCity(): CityDateBean? {
        return this.selectedCity
    }

    /**
     * The address joins labels from the province down, e.g. "A" + "B" + "C" = "ABC". The postal
     * code is the value of the deepest non-null level. The area code comes from the city, or from
     * the province when there is no city.
     */
    fun updateAddressDisplay() {
        resultLayout?.visibility = View.VISIBLE
        var label = selectedProvince?.label
        // Starts with the province value so that a province-only choice still gets a postal code,
        // overwritten below by any deeper level.
        var postalCode = selectedProvince?.value
        if (selectedCity != null) {
            label = "$label${selectedCity?.label}"
            postalCode = selectedCity?.value
        }
        if (selectedArea != null) {
            label = "$label${selectedArea?.label}"
            postalCode = selectedArea?.value
        }
        fullAddressText?.text = label
        // Falls back to the province code both when no city is selected and when the city's qh is
        // null.
        areaCodeText?.text = selectedCity?.qh ?: selectedProvince?.qh
        postalCodeText?.text = postalCode
        // Every granted reward that fills the panel is followed by an interstitial ad request.
        AdManager
            .showInterstitialAd("toolDetail_native_key", requireActivity())
    }

    /**
     * Null selections set the row text to null, which empties the row.
     */
    fun refreshLabels() {
        provinceNameText?.text = selectedProvince?.label
        cityText?.text = selectedCity?.label
        areaText?.text = selectedArea?.label
    }

    /**
     * Only level 0 has an effect. A province whose children are null hides both the city and area
     * rows and clears both selections. Otherwise both rows are made visible again, so rows hidden
     * for an earlier childless province reappear.
     */
    fun updateRowVisibility(level: Int) {
        if (level == 0) {
            var hasChildren = true
            if (selectedProvince?.children == null) {
                selectedArea = null
                areaLayout?.visibility = View.GONE
                hasChildren = false
            } else {
                areaLayout?.visibility = View.VISIBLE
            }
            if (hasChildren) {
                cityLayout?.visibility = View.VISIBLE
            } else {
                selectedCity = null
                cityLayout?.visibility = View.GONE
            }
        }
    }

    /**
     * Level 0 fills city and area from the province down; level 1 refills only the area. A null
     * children list yields null, while an empty list makes first() throw. For example, a province
     * with children [X, Y] gives city X and X's first area.
     */
    fun selectDefaultChildren(level: Int) {
        if (level == 0) {
            if (selectedProvince != null) {
                selectedCity = selectedProvince?.children?.first()
            }
            if (selectedCity != null) {
                selectedArea = selectedCity?.children?.first()
            }
        }
        if (level == 1) {
            if (selectedCity != null) {
                selectedArea = selectedCity?.children?.first()
            }
        }
    }
}
