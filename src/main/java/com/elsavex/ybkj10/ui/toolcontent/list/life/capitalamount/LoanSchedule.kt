/*
 * Mutable result holder; schedule stays an empty list until a calculation fills it.
 */
package com.elsavex.ybkj10.ui.toolcontent.list.life.capitalamount

/**
 * 一种还款方式的结果：本金、总利息、首月月供和逐月明细。
 */
class LoanSchedule {
    var principal = 0.0
    var totalInterest = 0.0
    var firstPayment = 0.0
    var schedule: List<RepaymentItem> = emptyList()
}
