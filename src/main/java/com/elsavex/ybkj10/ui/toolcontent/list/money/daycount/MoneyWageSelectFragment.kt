/*
 * Shows a full-width centred popup with seven groups of checkboxes, counters and one text field,
 * and works out an amount for each group into that group's result TextView. The per-group `*_type`
 * fields record which sub-option is ticked, and each `update*Result` method turns that type, or a
 * counter value, into the result text. The group's main checkbox decides only whether that result
 * is counted. When OK is pressed, `calculateTotal` reads the result views back as floats and sums
 * them into two totals, `lijiData` and `shangbaoData`. It passes both totals to
 * `wageFragment.updateTotal` and then closes the popup. `onCreate` must bind every view before any
 * listener or `calculateTotal` can run.
 */
package com.elsavex.ybkj10.ui.toolcontent.list.money.daycount

import android.annotation.SuppressLint
import android.content.Context
import android.text.Editable
import android.text.InputFilter
import android.text.InputType
import android.text.TextWatcher
import android.view.ViewGroup
import android.widget.Button
import android.widget.CheckBox
import android.widget.EditText
import android.widget.TextView
import android.widget.Toast
import com.lxj.xpopup.animator.PopupAnimator
import com.lxj.xpopup.animator.ScaleAlphaAnimator
import com.lxj.xpopup.enums.PopupAnimation
import com.lxj.xpopup.core.CenterPopupView
import com.elsavex.ybkj10.R
import com.elsavex.ybkj10.ui.toolcontent.toolother.DecimalInputFilter

/**
 * `wageFragment` is held so that `calculateTotal` can hand both totals back to it before the popup
 * closes.
 */
class MoneyWageSelectFragment(context: Context, var wageFragment: MoneyWageFragment):CenterPopupView(context) {
    override fun getImplLayoutId(): Int {
        return R.layout.popup_money_wage_select
    }

    var first_check: CheckBox? = null
    var first_check1: CheckBox? = null
    var first_check2: CheckBox? = null
    var first_result: TextView? = null
    var first_number: TextView? = null
    /**
     * 0 means neither `first_check1` nor `first_check2` is ticked, and 1 or 2 names the one that
     * is. `second_type`, `four_type` and `six_type` use the same scheme, and `third_type` adds a
     * value of 3.
     */
    var first_type: Int= 0
    var second_check: CheckBox? = null
    var second_check1: CheckBox? = null
    var second_check2: CheckBox? = null
    var second_result: TextView? = null
    var second_type: Int=0
    var third_check: CheckBox? = null
    var third_check1: CheckBox? = null
    var third_check2: CheckBox? = null
    var third_check3: CheckBox? = null
    var third_result: TextView? = null
    var third_type: Int=0
    var four_check: CheckBox? = null
    var four_check1: CheckBox? = null
    var four_check2: CheckBox? = null
    var four_result: TextView? = null
    var four_type: Int=0
    var five_check: CheckBox? = null
    var five_result: TextView? = null
    var five_number: TextView? = null
    var six_check: CheckBox? = null
    var six_result: TextView? = null
    var six_number: TextView? = null
    var six_check1: CheckBox? = null
    var six_check2: CheckBox? = null
    var six_type: Int=0
    var seven_check: CheckBox? = null
    var seven_result: TextView? = null

    /**
     * The popup content scales and fades in from the centre, using the library's configured
     * animation duration.
     */
    override fun getPopupAnimator(): PopupAnimator {
        return ScaleAlphaAnimator(
            popupContentView,
            getAnimationDuration(),
            PopupAnimation.ScaleAlphaFromCenter
        )
    }



    /**
     * Both the maximum width and the popup width are `MATCH_PARENT`, so the dialog stretches
     * across its container.
     */
    override fun getMaxWidth(): Int {
        return ViewGroup.LayoutParams.MATCH_PARENT
    }

    override fun getPopupWidth(): Int {
        return ViewGroup.LayoutParams.MATCH_PARENT
    }

    /**
     * The bind calls only look up views and attach listeners, so their order does not matter. All
     * of them must finish before the buttons can be used.
     */
    override fun onCreate() {
        super.onCreate()
        bindFirstViews()
        bindSecondViews()
        bindThirdViews()
        bindFourViews()
        bindFiveViews()
        bindSixViews()
        bindSevenViews()
        findViewById<Button>(R.id.button_cancel).setOnClickListener {
            dismiss()
        }
        // The OK button does not call dismiss() directly. calculateTotal calls it only after a
        // successful update.
        findViewById<Button>(R.id.button_ok).setOnClickListener {
            calculateTotal()
        }
    }
    /**
     * Group seven is a free-entry amount whose typed text is copied into `seven_result` while
     * `seven_check` is ticked.
     */
    @SuppressLint("SetTextI18n")
    fun bindSevenViews() {
        seven_check = findViewById(R.id.dayCount_wage_7_check)
        seven_result = findViewById(R.id.result_7)
        val sevenEditText = findViewById<EditText>(R.id.dayCount_wage_7_edit)
        // Accepts decimal numbers only. The filter is built with the argument 2.
        sevenEditText.inputType = InputType.TYPE_CLASS_NUMBER or InputType.TYPE_NUMBER_FLAG_DECIMAL
        sevenEditText.filters = arrayOf<InputFilter>(DecimalInputFilter(2))
        sevenEditText.addTextChangedListener(object : TextWatcher{
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

            }

            // While the box is ticked, every edit is copied into `seven_result`, and an emptied
            // field shows "0". While it is unticked, edits leave the result blank.
            override fun afterTextChanged(editable: Editable?) {
                if (seven_check!=null&&seven_check!!.isChecked){
                    val number = if (sevenEditText.text.toString().isNullOrEmpty()) "0" else sevenEditText.text.toString()

                    seven_result?.text = number
                }

            }

        })
        // Ticking copies the current text, or "0" if the field is empty. Unticking blanks the
        // result, which `calculateTotal` later reads as 0.
        seven_check?.setOnCheckedChangeListener { _, isChecked ->
            if (isChecked){
                val number = if (sevenEditText.text.toString().isNullOrEmpty()) "0" else sevenEditText.text.toString()
                seven_result?.text = number
            }else{
                seven_result?.text = ""
            }
        }

    }

    /**
     * Sums only the groups whose main checkbox is ticked. Group seven always goes into
     * `shangbaoData`, group four goes into either total depending on `four_type`, and every other
     * group goes into `lijiData`. For example, with group one at 4000, group three at 800 and
     * group seven at 1200, the fragment receives 4800 and 1200.
     */
    fun calculateTotal() {
        var lijiData = 0.0f
        var shangbaoData = 0.0f
        var result = seven_result?.text
        // A blank seven result, meaning unticked or never typed, becomes "0" so the float parse
        // and the limit check below can run.
        if (result!=null&&result.isNullOrEmpty()){
            result = "0"
        }
        // The 80000 limit is checked before anything is summed. Going over shows the toast and
        // returns, so wageFragment is not updated and dismiss() is not reached.
        if (result.toString().toFloat()>80000){
            Toast.makeText(getActivity(),"大病医疗每年不得超过80000",Toast.LENGTH_LONG).show()
            return
        }

        // The amount from group seven is added to `shangbaoData` whether or not `seven_check` is
        // ticked. When unticked, its result is blank and so counts as 0 here.
        shangbaoData+=result.toString().toFloat()

        // Each ticked group's result text must parse as a float. The main checkbox controls only
        // inclusion, because the result itself is kept up to date by the sub-option and counter
        // listeners.
        if (first_check!=null&&first_check!!.isChecked){
            lijiData+= first_result?.text.toString().toFloat()

        }
        if (second_check?.isChecked == true){
            lijiData+= second_result?.text.toString().toFloat()
        }
        if (third_check?.isChecked == true){
            lijiData+= third_result?.text.toString().toFloat()
        }
        // A ticked group four with `four_type` 0 adds nothing to either total.
        if (four_check?.isChecked == true){
            if (four_type==1){
                lijiData+= four_result?.text.toString().toFloat()
            }
            if (four_type==2){
                shangbaoData+= four_result?.text.toString().toFloat()
            }

        }
        // Group five has no listener on its main checkbox, so its result comes only from the
        // counter buttons.
        if (five_check?.isChecked == true){
            lijiData+= five_result?.text.toString().toFloat()
        }
        if (six_check?.isChecked == true){
            lijiData+= six_result?.text.toString().toFloat()
        }

        // `dismiss()` is reached only after the totals are handed over, so closing the popup by OK
        // always follows an update.
        wageFragment.updateTotal(lijiData, shangbaoData)
        dismiss()
    }

    /**
     * Group six uses the same counter and two-option scheme as group one, with `six_type`
     * selecting full or halved amounts.
     */
    fun bindSixViews() {
        six_check = findViewById(R.id.dayCount_wage_6_check)
        six_check1 = findViewById(R.id.dayCount_wage_6_check1)
        six_check2 = findViewById(R.id.dayCount_wage_6_check2)
        six_result = findViewById(R.id.result_6)
        six_number = findViewById<TextView>(R.id.dayCount_wage_6_number)
        findViewById<TextView>(R.id.dayCount_wage_6_reduce).setOnClickListener {
            var number = "${six_number?.text}"
            // The reduce button stops at 0. The counter text must parse as an Int.
            if (number.toInt()>0){
                six_number?.text = (number.toInt() - 1).toString()
                updateSixResult()
            }

        }
        findViewById<TextView>(R.id.dayCount_wage_6_add).setOnClickListener {
            var number = "${six_number?.text}"
            // The add button has no upper bound.
            six_number?.text = (number.toInt() + 1).toString()
            updateSixResult()
        }
        // Toggling the main checkbox recomputes the result, although the value does not depend on
        // it.
        six_check?.setOnCheckedChangeListener { _, isChecked ->
            updateSixResult()
        }
        // Ticking `six_check1` unticks `six_check2`, whose listener then sees `six_check1` still
        // ticked and leaves `six_type` at 1. Unticking the only ticked box drops the type to 0.
        six_check1?.setOnCheckedChangeListener { _, isChecked ->
            if (isChecked){
                six_type = 1
                six_check2?.isChecked = !isChecked
            }else{
                if (six_check2?.isChecked == false){
                    six_type = 0
                }
            }
            updateSixResult()
        }
        six_check2?.setOnCheckedChangeListener { _, isChecked ->
            if (isChecked){
                six_type = 2
                six_check1?.isChecked = !isChecked
            }else{
                if (six_check1?.isChecked == false){
                    six_type = 0
                }
            }
            updateSixResult()
        }
    }

    /**
     * The count is multiplied by 2000 and halved for type 2. For example, 3 with type 2 gives 6000
     * / 2 = 3000, and type 0 gives 0 whatever the count.
     */
    fun updateSixResult() {
        var number = "${six_number?.text}"
        var result  = number.toInt()*2000
        if (six_type == 2){
            result /=2
        }
        if (six_type == 0){
            result = 0
        }
        six_result?.text = result.toString()
    }

    /**
     * Group five has only a counter and no sub-options.
     */
    fun bindFiveViews() {
        five_check = findViewById(R.id.dayCount_wage_5_check)
        five_number = findViewById<TextView>(R.id.dayCount_wage_5_number)
        five_result = findViewById(R.id.result_5)

        findViewById<TextView>(R.id.dayCount_wage_5_reduce).setOnClickListener {
            var number = "${five_number?.text}"
            if (number.toInt()>0){
                five_number?.text = (number.toInt() - 1).toString()
                updateFiveResult()
            }

        }
        findViewById<TextView>(R.id.dayCount_wage_5_add).setOnClickListener {
            var number = "${five_number?.text}"
            five_number?.text = (number.toInt() + 1).toString()
            updateFiveResult()
        }
    }

    fun updateFiveResult() {
        var number = "${five_number?.text}"
        // 3000 is divided by the count. For example, a count of 4 gives "750.0" and a count of 3
        // gives a repeating decimal. A count of 0 shows 0 instead of dividing by zero.
        val result =  if (number.toInt() == 0) 0f else (3000.toFloat()/number.toInt())
        five_result?.text = result.toString()
    }

    /**
     * Group four has two exclusive options with fixed amounts, and the chosen option also decides
     * which total the amount joins.
     */
    fun bindFourViews() {
        four_check = findViewById(R.id.dayCount_wage_4_check)
        four_check1 = findViewById(R.id.dayCount_wage_4_check1)
        four_check2 = findViewById(R.id.dayCount_wage_4_check2)
        four_result = findViewById(R.id.result_4)
        // The main checkbox listener is empty, because `four_check` is only read when OK is
        // pressed.
        four_check?.setOnCheckedChangeListener { buttonView, isChecked ->
        }
        four_check1?.setOnCheckedChangeListener { buttonView, isChecked ->
            if (isChecked){
                four_type = 1
                four_check2?.isChecked = !isChecked
            }else{
                if (four_check2?.isChecked == false){
                    four_type = 0
                }
            }
            updateFourResult()
        }
        four_check2?.setOnCheckedChangeListener { buttonView, isChecked ->
            if (isChecked){
                four_type = 2
                four_check1?.isChecked = !isChecked
            }else{
                if (four_check1?.isChecked == false){
                    four_type = 0
                }
            }
            updateFourResult()
        }
    }
    /**
     * Type 1 gives 400, type 2 gives 3600, and 0 otherwise.
     */
    fun updateFourResult() {
        var result  = if(four_type==1) 400 else 0
        if (four_type == 2){
            result = 3600
        }
        four_result?.text = result.toString()
    }

    /**
     * Group three has three mutually exclusive options. Ticking any one of them unticks the other
     * two.
     */
    fun bindThirdViews() {
        third_check = findViewById(R.id.dayCount_wage_3_check)
        third_check1 = findViewById(R.id.dayCount_wage_3_check1)
        third_check2 = findViewById(R.id.dayCount_wage_3_check2)
        third_check3 = findViewById(R.id.dayCount_wage_3_check3)
        third_result = findViewById(R.id.result_3)
        third_check?.setOnCheckedChangeListener { buttonView, isChecked ->
        }
        // Each cascaded untick fires the other listeners with `isChecked` false. Those listeners
        // see `third_check1` ticked and keep `third_type` at 1.
        third_check1?.setOnCheckedChangeListener { buttonView, isChecked ->
            if (isChecked){
                third_type = 1
                third_check2?.isChecked = !isChecked
                third_check3?.isChecked = !isChecked
            }else{
                if (third_check2?.isChecked == false&&third_check3?.isChecked == false){
                    third_type = 0
                }
            }
            updateThirdResult()
        }
        third_check2?.setOnCheckedChangeListener { buttonView, isChecked ->
            if (isChecked){
                third_type = 2
                third_check1?.isChecked = !isChecked
                third_check3?.isChecked = !isChecked
            }else{
                if (third_check1?.isChecked == false&&third_check3?.isChecked == false){
                    third_type = 0
                }
            }
            updateThirdResult()
        }
        third_check3?.setOnCheckedChangeListener { buttonView, isChecked ->
            if (isChecked){
                third_type = 3
                third_check1?.isChecked = !isChecked
                third_check2?.isChecked = !isChecked
            }else{
                if (third_check1?.isChecked == false&&third_check2?.isChecked == false){
                    third_type = 0
                }
            }
            updateThirdResult()
        }
    }
    /**
     * Type 1 gives 1500, type 2 gives 1100, type 3 gives 800, and 0 when none is ticked.
     */
    fun updateThirdResult() {
        var result  = if(third_type==1) 1500 else 0
        if (third_type == 2){
            result = 1100
        }
        if (third_type == 3){
            result = 800
        }
        third_result?.text = result.toString()
    }

    /**
     * Group two has two exclusive options with fixed amounts, and its main checkbox also triggers
     * a recompute.
     */
    fun bindSecondViews() {
        second_check = findViewById(R.id.dayCount_wage_2_check)
        second_check1 = findViewById(R.id.dayCount_wage_2_check1)
        second_check2 = findViewById(R.id.dayCount_wage_2_check2)
        second_result = findViewById(R.id.result_2)
        second_check?.setOnCheckedChangeListener { buttonView, isChecked ->
            updateSecondResult()
        }
        second_check1?.setOnCheckedChangeListener { buttonView, isChecked ->
            if (isChecked){
                second_type = 1
                second_check2?.isChecked = !isChecked
            }else{
                if (second_check2?.isChecked == false){
                    second_type = 0
                }
            }
            updateSecondResult()
        }
        second_check2?.setOnCheckedChangeListener { buttonView, isChecked ->
            if (isChecked){
                second_type = 2
                second_check1?.isChecked = !isChecked
            }else{
                if (second_check1?.isChecked == false){
                    second_type = 0
                }
            }
            updateSecondResult()
        }
    }



    /**
     * Type 1 gives 1000, type 2 gives 500, and type 0 forces 0.
     */
    fun updateSecondResult() {
        var result = if (second_type == 2) 500 else 1000
        if (second_type==0){
            result = 0
        }
        second_result?.text = result.toString()

    }


    /**
     * Group one pairs a count counter with two exclusive options, and together they give a
     * per-count amount.
     */
    @SuppressLint("SetTextI18n")
    fun bindFirstViews() {
        first_check = findViewById(R.id.dayCount_wage_1_check)
        first_check1 = findViewById(R.id.dayCount_wage_1_check1)
        first_check2 = findViewById(R.id.dayCount_wage_1_check2)
        first_result = findViewById(R.id.result_1)
        first_number = findViewById<TextView>(R.id.dayCount_wage_1_number)
        findViewById<TextView>(R.id.dayCount_wage_1_reduce).setOnClickListener {
            var number = "${first_number?.text}"
            if (number.toInt()>0){
                first_number?.text = (number.toInt() - 1).toString()
                updateFirstResult()
            }

        }
        findViewById<TextView>(R.id.dayCount_wage_1_add).setOnClickListener {
            var number = "${first_number?.text}"
            first_number?.text = (number.toInt() + 1).toString()
            updateFirstResult()
        }
        first_check?.setOnCheckedChangeListener { _, isChecked ->
            updateFirstResult()
        }
        // Ticking one option unticks the other. That cascaded untick keeps `first_type` because
        // the partner box is still ticked, so the type only returns to 0 when both are clear.
        first_check1?.setOnCheckedChangeListener { _, isChecked ->
            if (isChecked){
                first_type = 1
                first_check2?.isChecked = !isChecked
            }else{
                if (first_check2?.isChecked == false){
                    first_type = 0
                }
            }
            updateFirstResult()
        }
        first_check2?.setOnCheckedChangeListener { _, isChecked ->
            if (isChecked){
                first_type = 2
                first_check1?.isChecked = !isChecked
            }else{
                if (first_check1?.isChecked == false){
                    first_type = 0
                }
            }
            updateFirstResult()
        }
    }

    /**
     * The count is multiplied by 2000 and halved for type 2. For example, 2 with type 1 gives
     * 4000, and 2 with type 2 gives 2000. Type 0 always gives 0.
     */
    fun updateFirstResult() {
        var number = "${first_number?.text}"
        var result = number.toInt()*2000
        if (first_type == 2){
            result /=2
        }
        if (first_type == 0){
            result = 0
        }
        first_result?.text = result.toString()

    }

}
