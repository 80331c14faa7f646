/*
 * Shows a loan repayment result page. From the loan held in the arguments it builds two
 * month-by-month schedules, one with a fixed payment and one with a fixed principal part, and
 * fills summary fields and a list with them. onViewCreated sets the title from loanType and runs
 * calculateSchedules off the main thread, which stores the two schedules in firstSchedule and
 * secondSchedule. bindResult then runs on Main: it writes the totals into the left and right
 * columns and wires the two top buttons to swap which schedule the list shows. For loanType 2, the
 * provident-fund part and the commercial part are computed separately and added period by period.
 * The list reads the shared items list, which submitItems refills before notifying the adapter.
 */
package com.elsavex.ybkj10.ui.toolcontent.list.life.capitalamount

import android.graphics.Color
import android.os.Bundle
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.style.ForegroundColorSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.elsavex.ybkj10.R
import com.elsavex.ybkj10.helper.SettingsHelper
import com.elsavex.ybkj10.ui.toolcontent.list.ToolContentBaseFragment
import com.elsavex.ybkj10.util.PopupUtil
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlin.math.pow

class LifeLoanResultFragment(loanParams: LoanParams = LoanParams()): ToolContentBaseFragment() {

    // The loan rides in the arguments, which the system hands back when it re-creates this page.
    init { arguments = Bundle().apply { putSerializable("dateResult", loanParams) } }
    /**
     * Read from the arguments on every access and never cached in a field; calculateSchedules
     * reads it on the background thread.
     */
    private val loanParams get() = requireArguments().getSerializable("dateResult") as LoanParams





    /**
     * Fixed-payment schedule, shown in the left column. It is null until calculateSchedules sets
     * it, and stays null when loanType is not 0, 1 or 2.
     */
    private var firstSchedule: LoanSchedule? = null
    /**
     * Fixed-principal schedule, shown in the right column and listed first. It follows the same
     * null rule as firstSchedule.
     */
    private var secondSchedule: LoanSchedule? = null


    /**
     * Rows the list adapter reads. The adapter keeps this same list object, so it is refilled in
     * place rather than replaced.
     */
    val items = mutableListOf<RepaymentItem>()
    /**
     * Set only by bindResult. Before that, submitItems still changes items but notifies nothing.
     */
    var adapter: ListLifeLoanAdapter? = null
        private set

    /**
     * Builds the equal-payment schedule: every period pays the same amount, interest is charged on
     * the remaining balance, and the rest of the payment lowers that balance. Example: 100000 at
     * 6% over 12 months gives a monthly rate of 0.005 and a payment of about 8606.64. Period 1
     * then has 500 interest and about 8106.64 principal.
     */
    fun calcAnnuitySchedule(
        loanAmount: Double,
        annualRate: Double,
        numberOfMonths: Int
    ): LoanSchedule {

        // 月利率
        val monthlyRate = annualRate / 100.0 / 12.0

        // 每期还款额： P*r / (1-(1+r)^-n)
        val payment =
            loanAmount * monthlyRate / (1 - (1 + monthlyRate).pow(-numberOfMonths.toDouble()))

        // With an annual rate of 0, the payment formula divides zero by zero, so payment is NaN,
        // and so is every item and total built from it.
        var totalInterest = 0.0
        var balance = loanAmount


        val schedule = ArrayList<RepaymentItem>()
        val result = LoanSchedule()
        result.principal = loanAmount
        // With numberOfMonths 0 the loop does not run, so the schedule is empty and firstPayment
        // is not set here.
        for (i in 1..numberOfMonths) {
            val item = RepaymentItem()
            item.period = i
            // 当期利息
            val interest = balance * monthlyRate
            item.interest = interest
            // 当期本金
            val principalPart = payment - interest
            item.principal = principalPart
            // firstPayment is the amount of period 1 only. In this method it equals payment, the
            // same in every period.
            if (i==1) {
                result.firstPayment = item.interest+item.principal
            }

            schedule.add(item)
            // 更新剩余本金
            balance -= principalPart
            totalInterest += interest
        }


        result.schedule = schedule
        result.totalInterest = totalInterest

        return result
    }


    /**
     * Builds the equal-principal schedule: each period repays loanAmount / numberOfMonths of
     * principal plus interest on the balance before that repayment, so payments fall over time.
     * Example: 120000 at 6% over 12 months repays 10000 principal each period. Period 1 pays 600
     * interest (10600 in all) and period 2 pays 550 interest. totalInterest is 0.005 × 10000 ×
     * (12+11+…+1) = 3900.
     */
    fun calcEqualPrincipalSchedule(
        loanAmount: Double,
        annualRate: Double,
        numberOfMonths: Int
    ): LoanSchedule {

        // 月利率
        val monthlyRate = annualRate / 100.0 / 12.0

        // 每期固定本金
        val monthlyPrincipal = loanAmount / numberOfMonths.toDouble()

        var totalInterest = 0.0
        var balance = loanAmount


        val schedule = ArrayList<RepaymentItem>()
        val result = LoanSchedule()
        result.principal = loanAmount
        for (i in 1..numberOfMonths) {
            // 当期利息
            val interest = balance * monthlyRate
            // Interest is taken before the balance is lowered, so it is charged on the balance
            // owed at the start of the period.
            totalInterest += interest
            // 更新剩余本金
            balance -= monthlyPrincipal
            val item = RepaymentItem()
            item.period = i
            item.principal = monthlyPrincipal
            item.interest  = interest
            if (i==1) {
                result.firstPayment = item.interest+item.principal
            }
            schedule.add(item)
        }
        result.schedule = schedule
        result.totalInterest = totalInterest

        return result
    }

    /**
     * Fills firstSchedule and secondSchedule from loanParams. Type 0 applies commercialRate and
     * type 1 applies providentRate, both on totalAmount; type 2 combines two loans. It must finish
     * before bindResult reads the fields.
     */
    fun calculateSchedules(){

        if (loanParams.loanType == 0) {
            this.firstSchedule = calcAnnuitySchedule(loanParams.totalAmount,loanParams.commercialRate,loanParams.termMonths)
            this.secondSchedule = calcEqualPrincipalSchedule(loanParams.totalAmount,loanParams.commercialRate,loanParams.termMonths)

        }
        if (loanParams.loanType == 1) {
            this.firstSchedule = calcAnnuitySchedule(loanParams.totalAmount,loanParams.providentRate,loanParams.termMonths)
            this.secondSchedule = calcEqualPrincipalSchedule(loanParams.totalAmount,loanParams.providentRate,loanParams.termMonths)
        }

        if (loanParams.loanType == 2) {
            // 组合贷款：公积金部分与商业部分逐期相加
            val fundFirst = calcAnnuitySchedule(loanParams.fundAmount,loanParams.providentRate,loanParams.termMonths)
            val commercialFirst = calcAnnuitySchedule(loanParams.commercialAmount,loanParams.commercialRate,loanParams.termMonths)
            val fundSecond = calcEqualPrincipalSchedule(loanParams.fundAmount,loanParams.providentRate,loanParams.termMonths)
            val commercialSecond = calcEqualPrincipalSchedule(loanParams.commercialAmount,loanParams.commercialRate,loanParams.termMonths)
            // The combined schedules hold only summed values. Their principal is set to
            // totalAmount, not recomputed from fundAmount and commercialAmount.
            this.firstSchedule = LoanSchedule()
            this.firstSchedule?.principal  = loanParams.totalAmount
            this.firstSchedule?.totalInterest  = fundFirst.totalInterest+commercialFirst.totalInterest
            this.secondSchedule = LoanSchedule()
            this.secondSchedule?.principal  = loanParams.totalAmount
            this.secondSchedule?.totalInterest = fundSecond.totalInterest+commercialSecond.totalInterest
            val firstItems = ArrayList<RepaymentItem>()
            val secondItems = ArrayList<RepaymentItem>()
            // All four part schedules were built with the same termMonths, so index i-1 is in
            // range for each. Each combined row adds the fund and commercial parts of the same
            // period.
            for (i in 1..loanParams.termMonths) {
                val item1 = RepaymentItem()
                item1.period = i
                item1.interest = fundFirst.schedule[i-1].interest + commercialFirst.schedule[i-1].interest
                item1.principal = fundFirst.schedule[i-1].principal +commercialFirst.schedule[i-1].principal
                val item2 = RepaymentItem()
                item2.period = i
                item2.interest = fundSecond.schedule[i-1].interest + commercialSecond.schedule[i-1].interest
                item2.principal = fundSecond.schedule[i-1].principal +commercialSecond.schedule[i-1].principal
                if (i==1) {
                    this.firstSchedule?.let {
                        it.firstPayment = item1.interest + item1.principal
                    }
                    this.secondSchedule?.let {
                        it.firstPayment = item2.interest + item2.principal
                    }
                }
                firstItems.add(item1)
                secondItems.add(item2)
            }
            this.firstSchedule?.let {
                it.schedule =firstItems
            }
            this.secondSchedule?.let {
                it.schedule =secondItems
            }

        }

    }

    /**
     * Converts to units of ten thousand before formatting, to match the 万元 labels. For example,
     * 1250000 becomes 125 before SettingsHelper.formatPrice is applied.
     */
    fun formatTenThousand(amount:Double):String{
        return SettingsHelper.formatPrice(amount.div(10000.toDouble()))
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        return inflater.inflate(R.layout.fragment_life_loan_result, container, false)
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The title follows loanType. For any other value, bindTitleBar is not called here.
        if (loanParams.loanType == 0) {
            bindTitleBar(view,"商业贷款")
        }

        if (loanParams.loanType == 1) {
            bindTitleBar(view,"公积金贷款")
        }
        if (loanParams.loanType == 2) {
            bindTitleBar(view,"组合贷款")
        }

        // The schedules are built off the main thread. bindResult reads firstSchedule and
        // secondSchedule, so it must run only after calculateSchedules has returned, and on Main
        // because it touches views, and only while this page's view is still there.
        PopupUtil.showLoading(requireActivity(),"")
        GlobalScope.launch(Dispatchers.Default) {
            calculateSchedules()
            withContext(Dispatchers.Main){
                PopupUtil.dismissLoading()
                if (getView() != null) bindResult()
            }
        }
    }

    /**
     * Marks a top tab as selected or not by swapping its text colour and background. view must be
     * a Button, or the cast throws.
     */
    fun styleTopButton(view:View, selected: Boolean) {
        var drawableRes = 0
        if (selected) {
            (view as Button).setTextColor(ContextCompat.getColor(requireContext(),R.color.loan_tab_text_selected))
            drawableRes = R.drawable.bg_loan_tab_selected
        } else {
            (view as Button).setTextColor(ContextCompat.getColor(requireContext(),R.color.loan_tab_text_normal))
            drawableRes = R.drawable.bg_loan_tab_normal
        }
        view.setBackgroundResource(drawableRes)
    }

     /**
      * Fills the page once the schedules exist: the loan summary, the top tabs, the two result
      * columns and the list. It creates a new adapter over items each time it runs.
      */
     fun bindResult() {



        requireView().findViewById<TextView>(R.id.loan_restlt_total).let {
            it.text = formatTenThousand(loanParams.totalAmount)
        }

        // Integer division: a term of 30 months is shown as 2 years.
        val years = loanParams.termMonths/12

        // A single loan hides the other column: type 0 shows only the commercial line and type 1
        // only the provident-fund line. Type 2 fills both lines with their own amounts and rates.
        if (loanParams.loanType == 0) {
            requireView().findViewById<LinearLayout>(R.id.loan_type_left).apply {
                visibility = View.GONE
            }
            var rate = SettingsHelper.formatPrice(loanParams.commercialRate)
            requireView().findViewById<TextView>(R.id.loan_type_right_value).let {
                it.text = (formatTenThousand(loanParams.totalAmount)+ "万元" +"*"+ years.toString()+"年"+"*"+rate+"% ")
            }

        }


        if (loanParams.loanType == 1) {
            requireView().findViewById<LinearLayout>(R.id.loan_type_right).apply {
                visibility = View.GONE
            }
            var rate = SettingsHelper.formatPrice(loanParams.providentRate)
            requireView().findViewById<TextView>(R.id.loan_type_left_value).let {
                it.text = (formatTenThousand(loanParams.totalAmount)+ "万元" +"*"+ years.toString()+"年"+"*"+rate+"% ")
            }
        }

        if (loanParams.loanType == 2) {
            requireView().findViewById<TextView>(R.id.loan_type_right_value).let {
                it.text = (formatTenThousand(loanParams.commercialAmount)+ "万元" +"*"+ years.toString()+"年"+"*"+ SettingsHelper.formatPrice(loanParams.commercialRate)+"% ")
            }
            requireView().findViewById<TextView>(R.id.loan_type_left_value).let {
                it.text = (formatTenThousand(loanParams.fundAmount)+ "万元" +"*"+ years.toString()+"年"+"*"+ SettingsHelper.formatPrice(loanParams.providentRate)+"% ")
            }
        }
        // loan_top_type_1 starts selected, which matches the secondSchedule rows listed near the
        // end of this method.
        requireView().findViewById<Button>(R.id.loan_top_type_1).let { btn ->
            styleTopButton(btn,true)
        }

        requireView().findViewById<Button>(R.id.loan_top_type_2).let { btn ->
            styleTopButton(btn,false)
        }

        // Tapping loan_top_type_1 lists secondSchedule, and tapping loan_top_type_2 lists
        // firstSchedule. Each tap also restyles both buttons so only one looks selected.
        requireView().findViewById<Button>(R.id.loan_top_type_1).setOnClickListener {
            requireView().findViewById<Button>(R.id.loan_top_type_1).let { btn ->
                styleTopButton(btn,true)
            }

            requireView().findViewById<Button>(R.id.loan_top_type_2).let { btn ->
                styleTopButton(btn,false)
            }
            this.secondSchedule?.let {
                submitItems(it.schedule)
            }

        }

        requireView().findViewById<Button>(R.id.loan_top_type_2).setOnClickListener {
            requireView().findViewById<Button>(R.id.loan_top_type_2).let { btn ->
                styleTopButton(btn,true)
            }

            requireView().findViewById<Button>(R.id.loan_top_type_1).let { btn ->
                styleTopButton(btn,false)
            }
            this.firstSchedule?.let {
                submitItems(it.schedule)
            }

        }






        // A null schedule shows as 0 in every field of its column. The third field is principal
        // plus total interest, the full amount repaid. The fourth is the period 1 payment, shown
        // in plain units rather than ten thousands.
        val firstCapitalAmount = this.firstSchedule?.principal?:0.toDouble()
        val firstInterestAmount = this.firstSchedule?.totalInterest?:0.toDouble()
        val firstRepaymentAmount = this.firstSchedule?.firstPayment?:0.toDouble()
        requireView().findViewById<TextView>(R.id.loanleft_1).text = formatTenThousand(firstCapitalAmount)
        requireView().findViewById<TextView>(R.id.loanleft_2).text = formatTenThousand(firstInterestAmount)
        requireView().findViewById<TextView>(R.id.loanleft_3).text = formatTenThousand(firstCapitalAmount+firstInterestAmount)
        requireView().findViewById<TextView>(R.id.loanleft_4).text = SettingsHelper.formatPrice(firstRepaymentAmount)


        // The right column gets the same fields from secondSchedule. With a positive rate, its
        // fourth field is the largest payment, since equal-principal payments fall each period.
        val secondCapitalAmount = this.secondSchedule?.principal?:0.toDouble()
        val secondInterestAmount = this.secondSchedule?.totalInterest?:0.toDouble()
        val secondRepaymentAmount = this.secondSchedule?.firstPayment?:0.toDouble()
        requireView().findViewById<TextView>(R.id.loanright_1).text = formatTenThousand(secondCapitalAmount)
        requireView().findViewById<TextView>(R.id.loanright_2).text = formatTenThousand(secondInterestAmount)
        requireView().findViewById<TextView>(R.id.loanright_3).text = formatTenThousand(secondCapitalAmount+secondInterestAmount)
        requireView().findViewById<TextView>(R.id.loanright_4).text = SettingsHelper.formatPrice(secondRepaymentAmount)







        // A one-column grid, so rows stack as a plain vertical list.
        val layoutManager = GridLayoutManager(context, 1)

        this.adapter = ListLifeLoanAdapter(items)

        requireView().findViewById<RecyclerView>(R.id.loan_listview).adapter = adapter
        requireView().findViewById<RecyclerView>(R.id.loan_listview).layoutManager = layoutManager

        // When secondSchedule is null, the list keeps whatever items already holds.
        this.secondSchedule?.let {
            submitItems(it.schedule)
        }

        // The left tip marks the fixed monthly payment and the right tip the falling one, matching
        // the schedules behind each column.
        requireView().findViewById<TextView>(R.id.loanleft_tip).let {
            highlightText(it,"每月还款金额不变")
        }
        requireView().findViewById<TextView>(R.id.loanright_tip).let {
            highlightText(it,"每月还款金额递减")
        }

    }

    /**
     * The list is refilled in place on the main thread, where the list view reads it, so the
     * adapter must be notified after every change to items.
     */
    fun submitItems(list: List<RepaymentItem>){
        // Launched on Main even when called from the main thread, so the refill runs after the
        // current click or bind step returns rather than inside it.
        GlobalScope.launch(Dispatchers.Main) {
            // Clearing and then adding keeps the same list object that the adapter holds.
            items.clear()
            items.addAll(list)
            withContext(Dispatchers.Main){
                adapter?.notifyDataSetChanged()
            }
        }

    }


    /**
     * The text must already contain highlight. If it does not, indexOf returns -1 and setSpan
     * throws. Only the first match is coloured.
     */
    fun highlightText(textView: TextView,highlight:String) {
        val source: CharSequence = textView.text
        val start = source.indexOf(highlight)
        val end = start + highlight.length
        // SpannableStringBuilder copies the current text with its existing spans, so earlier
        // styling is kept and the coloured span is added on top.
        val builder = SpannableStringBuilder(source)
        builder.setSpan(
            ForegroundColorSpan(Color.parseColor("#5888FF")),
            start,
            end,
            Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
        )
        textView.text = builder

    }




}
