/*
 * Builds a home-loan calculator form that reads a loan total, term and interest rates, checks them
 * and opens a result screen with them. Two button groups set `topMode` (amount typed directly, or
 * house price plus down-payment ratio) and `bottomMode` (commercial, provident fund or combined),
 * and each mode switch shows or hides rows. Pickers store indexes into parallel label/value
 * arrays, and `validateAndCalculate` reads those indexes and the text fields into a `LoanParams`.
 * Every view lookup goes through `findViewCached`, whose cache is emptied in `onDestroyView`.
 */
package com.elsavex.ybkj10.ui.toolcontent.list.life.capitalamount

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.lxj.xpopup.XPopup
import com.lxj.xpopupext.listener.CommonPickerListener
import com.lxj.xpopupext.popup.CommonPickerPopup
import com.elsavex.ybkj10.R
import com.elsavex.ybkj10.ui.toolcontent.list.ToolContentBaseFragment
import com.elsavex.ybkj10.ui.toolcontent.toolother.DecimalInputFilter
import com.elsavex.ybkj10.util.PopupUtil

/**
 * 购房计算 工具表单页面
 */
class LifeLoanFragment : ToolContentBaseFragment() {

    /**
     * 0 means the loan total is typed into loan_top_text_3; 1 means it is derived from the house
     * price in loan_top_text_1 and the chosen down-payment ratio.
     */
    private var topMode = 0
    /**
     * 0 is commercial only, 1 is provident fund only, 2 is combined; the value also goes into
     * `LoanParams.loanType` unchanged.
     */
    private var bottomMode = 0
    /**
     * Parallel to `ratioValues`: both hold 14 entries and `ratioIndex` selects the same position
     * in each, so adding or removing an entry must be done in both arrays.
     */
    private var ratioLabels = arrayOf(
        "10%(1成)",
        "15%(1成5)",
        "20%(2成)",
        "25%(2成5)",
        "30%(3成)",
        "35%(3成5)",
        "40%(4成)",
        "45%(4成5)",
        "50%(5成)",
        "55%(5成5)",
        "60%(6成)",
        "65%(6成5)",
        "70%(7成)",
        "80%(8成)"
    )



    /**
     * Down-payment fractions; the loan is price * (1 - value), so index 2 (0.2f) on a price of
     * 1,000,000 gives about 800,000.
     */
    private var ratioValues =
        arrayOf(0.1f, 0.15f, 0.2f, 0.25f, 0.3f, 0.35f, 0.4f, 0.45f, 0.5f, 0.55f, 0.6f, 0.65f, 0.7f, 0.8f)
    /**
     * Index into `ratioLabels` and `ratioValues`; initViews resets it to 0 and the ratio picker
     * updates it through `setRatioIndex`.
     */
    private var ratioIndex = 0


    /**
     * Parallel to `yearMonths`, six entries each, both selected by `yearIndex`.
     */
    private var yearLabels =
        arrayOf("5年(60期)", "10年(120期)", "15年(180期)", "20年(240期)", "25年(300期)", "30年(360期)")
    /**
     * Term in months for each label; index 5 gives 360, which is what the form starts with.
     */
    private var yearMonths = arrayOf(60, 120, 180, 240, 300, 360)
    /**
     * One index shared by the two term pickers, so both term labels always show the same choice.
     */
    private var yearIndex = 0

    /**
     * Shows the amount row for mode 0, or the price and ratio rows for mode 1. Any other value is
     * stored without changing visibility. The `!!` lookups need the layout to be inflated, so this
     * is only safe from onViewCreated onward.
     */
    fun setTopMode(mode: Int) {
        topMode = mode
        if (mode == 0) {
            findViewCached<LinearLayout>(R.id.loan_top_1)!!.visibility = View.GONE
            findViewCached<LinearLayout>(R.id.loan_top_2)!!.visibility = View.GONE
            findViewCached<LinearLayout>(R.id.loan_top_3)!!.visibility = View.VISIBLE
        }
        if (mode == 1) {
            findViewCached<LinearLayout>(R.id.loan_top_1)!!.visibility = View.VISIBLE
            findViewCached<LinearLayout>(R.id.loan_top_2)!!.visibility = View.VISIBLE
            findViewCached<LinearLayout>(R.id.loan_top_3)!!.visibility = View.GONE
        }
    }

    /**
     * Switches the rate and term rows for the three loan types. loan_bottom_4 is hidden in every
     * mode.
     */
    fun setBottomMode(mode: Int) {
        bottomMode = mode
        if (mode == 0) {
            findViewCached<LinearLayout>(R.id.loan_bottom_1)!!.visibility = View.GONE
            findViewCached<LinearLayout>(R.id.loan_bottom_2)!!.visibility = View.GONE
            findViewCached<LinearLayout>(R.id.loan_bottom_3)!!.visibility = View.GONE
            findViewCached<LinearLayout>(R.id.loan_bottom_4)!!.visibility = View.GONE
            findViewCached<LinearLayout>(R.id.loan_bottom_5)!!.visibility = View.VISIBLE
            findViewCached<LinearLayout>(R.id.loan_bottom_6)!!.visibility = View.VISIBLE
            // The term row heading changes between modes, so mode 0 and mode 2 each set their own
            // text. Mode 1 leaves it as it was, but it hides loan_bottom_5 in that mode.
            findViewCached<TextView>(R.id.load_type_show)!!.setText("商贷年限")
        }
        if (mode == 1) {
            findViewCached<LinearLayout>(R.id.loan_bottom_1)!!.visibility = View.GONE
            findViewCached<LinearLayout>(R.id.loan_bottom_2)!!.visibility = View.VISIBLE
            findViewCached<LinearLayout>(R.id.loan_bottom_3)!!.visibility = View.VISIBLE
            findViewCached<LinearLayout>(R.id.loan_bottom_4)!!.visibility = View.GONE
            findViewCached<LinearLayout>(R.id.loan_bottom_5)!!.visibility = View.GONE
            findViewCached<LinearLayout>(R.id.loan_bottom_6)!!.visibility = View.GONE
        }
        // Combined mode shows the fund amount, fund rate and the loan_bottom_5/6 term and rate
        // rows. It hides loan_bottom_2, so the term here is picked through loan_bottom_5.
        if (mode == 2) {
            findViewCached<LinearLayout>(R.id.loan_bottom_1)!!.visibility = View.VISIBLE
            findViewCached<LinearLayout>(R.id.loan_bottom_2)!!.visibility = View.GONE
            findViewCached<LinearLayout>(R.id.loan_bottom_3)!!.visibility = View.VISIBLE
            findViewCached<LinearLayout>(R.id.loan_bottom_4)!!.visibility = View.GONE
            findViewCached<LinearLayout>(R.id.loan_bottom_5)!!.visibility = View.VISIBLE
            findViewCached<LinearLayout>(R.id.loan_bottom_6)!!.visibility = View.VISIBLE
            findViewCached<TextView>(R.id.load_type_show)!!.setText("贷款年限")
        }
    }


    /**
     * 应用数字过滤器到输入框
     */
    fun applyDecimalFilter(view: View?) {
        // Views that are null or are not EditText are left unchanged.
        if (view is EditText) {
            view.inputType =
                android.text.InputType.TYPE_CLASS_NUMBER or android.text.InputType.TYPE_NUMBER_FLAG_DECIMAL
            // Replaces any filters already on the field with a single `DecimalInputFilter`.
            view.filters = arrayOf(DecimalInputFilter(2))
        }
    }

    /**
     * Maps a resource id to the view found for it. It is only valid for the current view
     * hierarchy.
     */
    private val viewCache = mutableMapOf<Int, View>()

    /**
     * Called from onDestroyView so that a recreated layout never gets views from the destroyed
     * one.
     */
    override fun clearViewCache() {
        viewCache.clear()
    }

    /**
     * Returns the cached view for `resId`, or looks it up in the fragment's root view on the first
     * request. The cast is unchecked, so asking for the wrong type fails only where the result is
     * used.
     */
    fun <T : View?> findViewCached(resId: Int): T? {
        @Suppress("UNCHECKED_CAST")
        return viewCache.getOrPut(resId) {
            // If the root view or the id is missing, the `return null` exits findViewCached
            // itself, so nothing is stored and a later call tries the lookup again.
            view?.findViewById(resId) ?: return null
        } as T
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View? {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        return inflater.inflate(R.layout.fragment_life_loan, container, false)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // The cache is cleared after the superclass finishes tearing down the view, which keeps
        // old views from being returned after the layout is recreated.
        clearViewCache()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        bindTitleBar(view, "购房计算")
        // By the time onViewCreated runs, the fragment's view is set, so the lookups inside
        // initViews can find their views.
        initViews(view)
    }

    fun validateAndCalculate() {
        if (topMode == 0) {
            val inputEmpty =
                findViewCached<EditText>(R.id.loan_top_text_3)!!.text.toString().length == 0
            if (inputEmpty) {
                PopupUtil.showToast(requireContext(), "请输入贷款金额")
                return
            }
        } else {
            val inputEmpty =
                findViewCached<EditText>(R.id.loan_top_text_1)!!.text.toString().length == 0
            if (inputEmpty) {
                PopupUtil.showToast(requireContext(), "请输入房屋总价")
                return
            }
        }

        if (bottomMode == 0) {
            val input =
                findViewCached<EditText>(R.id.loan_bottom_text_6)!!.text.toString()
            // The rate must be non-empty, non-zero and at most 20. For example "4.9" passes, while
            // "0" and "25" are rejected with different messages.
            if (input.length == 0 || input.toFloat() == 0f) {
                PopupUtil.showToast(requireContext(), "请输入商贷利率")
                return
            }

            if (input.toFloat() > 20f) {
                PopupUtil.showToast(requireContext(), "请输入正确商贷利率")
                return
            }
        }

        if (bottomMode == 1) {
            val input =
                findViewCached<EditText>(R.id.loan_bottom_text_3)!!.text.toString()
            if (input.length == 0 || input.toFloat() == 0f) {
                PopupUtil.showToast(requireContext(), "请输入公积金利率")
                return
            }

            if (input.toFloat() > 20f) {
                PopupUtil.showToast(requireContext(), "请输入正确公积金利率")
                return
            }
        }

        // In combined mode the checks run in this order: fund amount, then fund rate, then
        // commercial rate. Only the first problem is reported.
        if (bottomMode == 2) {
            val fundAmountInput =
                findViewCached<EditText>(R.id.loan_bottom_text_1)!!.text.toString()
            if (fundAmountInput.length == 0 || fundAmountInput.toFloat() == 0f) {
                PopupUtil.showToast(requireContext(), "请输入公积金金额")
                return
            }

            val providentRateInput =
                findViewCached<EditText>(R.id.loan_bottom_text_3)!!.text.toString()
            if (providentRateInput.length == 0 || providentRateInput.toFloat() == 0f) {
                PopupUtil.showToast(requireContext(), "请输入公积金利率")
                return
            }

            if (providentRateInput.toFloat() > 20f) {
                PopupUtil.showToast(requireContext(), "请输入正确公积金利率")
                return
            }

            val commercialRateInput =
                findViewCached<EditText>(R.id.loan_bottom_text_6)!!.text.toString()
            if (commercialRateInput.length == 0 || commercialRateInput.toFloat() == 0f) {
                PopupUtil.showToast(requireContext(), "请输入商贷利率")
                return
            }

            if (commercialRateInput.toFloat() > 20f) {
                PopupUtil.showToast(requireContext(), "请输入正确商贷利率")
                return
            }
        }

        // The loan total comes from one of two sources depending on `topMode`.
        var totalLoan: Double
        if (topMode == 0) {
            //贷款金额
            totalLoan = findViewCached<EditText>(R.id.loan_top_text_3)!!.text.toString()
                .toDouble()
        } else {
            //比例模式：房屋总价 - 首付金额
            val downRatio = ratioValues[ratioIndex]
            val houseValue = findViewCached<EditText>(R.id.loan_top_text_1)!!.text.toString()
                .toDouble()
            // With a price of 2,000,000 and index 4 (0.3f), this gives about 1,400,000. The Float
            // ratio is widened to Double, so the result can carry small rounding.
            totalLoan = houseValue * (1 - downRatio)

        }

        // Taken from `yearIndex`, which starts at 5 (360 months) until a picker changes it.
        val termMonths = yearMonths[yearIndex]

        // Only the rate and amount fields for the current `bottomMode` are filled in; the others
        // keep whatever default `LoanParams` has.
        val params = LoanParams()
        params.totalAmount = totalLoan
        params.loanType = bottomMode
        params.termMonths = termMonths

        if (bottomMode == 0) {
            params.commercialRate =
                findViewCached<EditText>(R.id.loan_bottom_text_6)!!.text.toString().toDouble()
        }
        if (bottomMode == 1) {
            params.providentRate =
                findViewCached<EditText>(R.id.loan_bottom_text_3)!!.text.toString().toDouble()
        }
        if (bottomMode == 2) {
            params.fundAmount =
                findViewCached<EditText>(R.id.loan_bottom_text_1)!!.text.toString().toDouble()
            params.providentRate =
                findViewCached<EditText>(R.id.loan_bottom_text_3)!!.text.toString().toDouble()
            // Commercial part = total minus fund part; for example 800,000 - 300,000 = 500,000. It
            // is computed before the range check below.
            params.commercialAmount = params.totalAmount - params.fundAmount
            params.commercialRate =
                findViewCached<EditText>(R.id.loan_bottom_text_6)!!.text.toString().toDouble()

            // A fund amount equal to the total passes and leaves a commercial amount of 0; only a
            // larger fund amount is rejected.
            if (params.fundAmount > params.totalAmount) {
                PopupUtil.showToast(requireContext(), "公积金贷款应该少于贷款总额")
                return
            }
        }

        // Only reached after every check above passes. The params object goes to the result
        // fragment through `showRewardThenShow` from the base class.
        showRewardThenShow(LifeLoanResultFragment(params))
    }


    /**
     * Casts the view to `Button`, so passing any other view type throws. Selected and unselected
     * states differ in both text color and background.
     */
    fun setTypeSelected(view: View, selected: Boolean) {
        if (selected) {
            // 选中样式
            (view as Button).setTextColor(
                ContextCompat.getColor(
                    requireContext(), R.color.loan_tab_text_selected
                )
            )
            view.setBackgroundResource(R.drawable.bg_loan_type_selected)
        } else {
            // 未选中样式
            (view as Button).setTextColor(
                ContextCompat.getColor(
                    requireContext(), R.color.loan_tab_text_normal
                )
            )
            view.setBackgroundResource(R.drawable.bg_loan_type_normal)
        }
    }


    fun initViews(view: View) {
        // The starting highlights match the `setTopMode(0)` and `setBottomMode(0)` calls below, so
        // the buttons and visible rows agree when the form opens.
        setTypeSelected(findViewCached<Button>(R.id.loan_top_type_1)!!, true)
        setTypeSelected(findViewCached<Button>(R.id.loan_top_type_2)!!, false)
        setTypeSelected(findViewCached<Button>(R.id.loan_bottom_type_1)!!, true)
        setTypeSelected(findViewCached<Button>(R.id.loan_bottom_type_2)!!, false)
        setTypeSelected(findViewCached<Button>(R.id.loan_bottom_type_3)!!, false)


        setTopMode(0)
        setBottomMode(0)

        // Each tab marks itself and clears its siblings before switching mode, so exactly one tab
        // per group stays highlighted.
        findViewCached<Button>(R.id.loan_top_type_1)!!.setOnClickListener {
            setTypeSelected(it, true)
            setTypeSelected(findViewCached<Button>(R.id.loan_top_type_2)!!, false)
            setTopMode(0)
        }

        findViewCached<Button>(R.id.loan_top_type_2)!!.setOnClickListener {
            setTypeSelected(it, true)
            setTypeSelected(findViewCached<Button>(R.id.loan_top_type_1)!!, false)
            setTopMode(1)
        }

        // The three loan-type tabs map in order to `bottomMode` 0, 1 and 2.
        findViewCached<Button>(R.id.loan_bottom_type_1)!!.setOnClickListener {
            setTypeSelected(it, true)
            setTypeSelected(findViewCached<Button>(R.id.loan_bottom_type_2)!!, false)
            setTypeSelected(findViewCached<Button>(R.id.loan_bottom_type_3)!!, false)
            setBottomMode(0)
        }
        findViewCached<Button>(R.id.loan_bottom_type_2)!!.setOnClickListener {
            setTypeSelected(it, true)
            setTypeSelected(findViewCached<Button>(R.id.loan_bottom_type_1)!!, false)
            setTypeSelected(findViewCached<Button>(R.id.loan_bottom_type_3)!!, false)
            setBottomMode(1)
        }
        findViewCached<Button>(R.id.loan_bottom_type_3)!!.setOnClickListener {
            setTypeSelected(it, true)
            setTypeSelected(findViewCached<Button>(R.id.loan_bottom_type_1)!!, false)
            setTypeSelected(findViewCached<Button>(R.id.loan_bottom_type_2)!!, false)
            setBottomMode(2)
        }


        // 为输入框设置数字过滤器
        applyDecimalFilter(findViewCached<EditText>(R.id.loan_top_text_1)) // 房屋总价
        applyDecimalFilter(findViewCached<EditText>(R.id.loan_top_text_3)) // 贷款金额
        applyDecimalFilter(findViewCached<EditText>(R.id.loan_bottom_text_1)) // 公积金金额
        applyDecimalFilter(findViewCached<EditText>(R.id.loan_bottom_text_3)) // 公积金利率
        applyDecimalFilter(findViewCached<EditText>(R.id.loan_bottom_text_4))
        applyDecimalFilter(findViewCached<EditText>(R.id.loan_bottom_text_6)) // 商贷利率

        // Default ratio label and index are set together so the label matches the value used in
        // the calculation.
        ratioIndex = 0
        findViewCached<TextView>(R.id.loan_top_text_2)!!.text = ratioLabels[ratioIndex]
        // Default term is 30 years, written to both term labels because they share `yearIndex`.
        yearIndex = 5
        findViewCached<TextView>(R.id.loan_bottom_text_2)!!.text = yearLabels[yearIndex]
        findViewCached<TextView>(R.id.loan_bottom_text_5)!!.text = yearLabels[yearIndex]

        // Opens a wheel picker on the current ratio. Choosing an entry updates the label text and
        // `ratioIndex` together.
        findViewCached<LinearLayout>(R.id.loan_top_2)!!.setOnClickListener {
            val popup = CommonPickerPopup(requireActivity())
            popup.setPickerData(ratioLabels.toList())
            popup.setCurrentItem(ratioIndex)
            popup.setCommonPickerListener(object : CommonPickerListener {
                override fun onItemSelected(index: Int, data: String) {
                    findViewCached<TextView>(R.id.loan_top_text_2)!!.text = data
                    setRatioIndex(index)
                }

                // Cancelling leaves the index and label unchanged.
                override fun onCancel() {

                }
            })
            // The builder attaches its popup settings to the picker, and `show` is then called on
            // that same picker instance.
            XPopup.Builder(requireActivity()).asCustom(popup)
            popup.show()
        }

        // Writes both term labels along with `yearIndex`, so switching loan type never shows a
        // stale term.
        findViewCached<LinearLayout>(R.id.loan_bottom_2)!!.setOnClickListener {
            val popup = CommonPickerPopup(requireActivity())
            popup.setPickerData(yearLabels.toList())
            popup.setCurrentItem(yearIndex)
            popup.setCommonPickerListener(object : CommonPickerListener {
                override fun onItemSelected(index: Int, data: String) {
                    findViewCached<TextView>(R.id.loan_bottom_text_2)!!.text = data
                    findViewCached<TextView>(R.id.loan_bottom_text_5)!!.text = data
                    setYearIndex(index)
                }

                override fun onCancel() {

                }
            })
            XPopup.Builder(requireActivity()).asCustom(popup)
            popup.show()
        }

        // Same picker as for loan_bottom_2, opened from the commercial/combined term row. It
        // shares `yearIndex` and writes both labels.
        findViewCached<LinearLayout>(R.id.loan_bottom_5)!!.setOnClickListener {
            val popup = CommonPickerPopup(requireActivity())
            popup.setPickerData(yearLabels.toList())
            popup.setCurrentItem(yearIndex)
            popup.setCommonPickerListener(object : CommonPickerListener {
                override fun onItemSelected(index: Int, data: String) {
                    findViewCached<TextView>(R.id.loan_bottom_text_5)!!.text = data
                    findViewCached<TextView>(R.id.loan_bottom_text_2)!!.text = data
                    setYearIndex(index)
                }

                override fun onCancel() {

                }
            })
            XPopup.Builder(requireActivity()).asCustom(popup)
            popup.show()
        }

        // Every calculation starts from the submit button; nothing recalculates as the user types.
        findViewCached<TextView>(R.id.submit)!!.setOnClickListener {
            validateAndCalculate()
        }

    }

    /**
     * Stores the picker position that `validateAndCalculate` uses to look up `yearMonths`.
     */
    fun setYearIndex(yearIndex: Int) {
        this.yearIndex = yearIndex
    }

    /**
     * Stores the picker position that `validateAndCalculate` uses to look up `ratioValues` in mode
     * 1.
     */
    fun setRatioIndex(ratioIndex: Int) {
        this.ratioIndex = ratioIndex
    }


}
