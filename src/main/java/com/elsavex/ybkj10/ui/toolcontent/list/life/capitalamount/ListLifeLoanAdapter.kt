/*
 * Fills one item_life_loan row per RepaymentItem with the period and three amounts, all formatted
 * by SettingsHelper.formatPrice. The list is fixed at construction.
 */
package com.elsavex.ybkj10.ui.toolcontent.list.life.capitalamount

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.elsavex.ybkj10.R
import com.elsavex.ybkj10.helper.SettingsHelper

/**
 * 逐月还款明细列表：期数、月供、本金、利息。
 */
class ListLifeLoanAdapter(private val items: List<RepaymentItem>) :
    RecyclerView.Adapter<ListLifeLoanAdapter.ViewHolder>() {

    /**
     * Looks up the four text views once per inflated row, so binding only sets text.
     */
    class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val period: TextView = view.findViewById(R.id.tv_loan_period)
        val payment: TextView = view.findViewById(R.id.tv_loan_payment)
        val principal: TextView = view.findViewById(R.id.tv_loan_principal)
        val interest: TextView = view.findViewById(R.id.tv_loan_interest)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        return ViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_life_loan, parent, false))
    }

    override fun getItemCount(): Int = items.size

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val item = items[position]
        holder.period.text = item.period.toString()
        // The monthly payment is not stored; it is the row's principal plus interest, so 2000 and
        // 1500 show as 3500 once formatted.
        holder.payment.text = SettingsHelper.formatPrice(item.principal + item.interest)
        holder.principal.text = SettingsHelper.formatPrice(item.principal)
        holder.interest.text = SettingsHelper.formatPrice(item.interest)
    }
}
