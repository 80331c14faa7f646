/*
 * Mutable row holder; the adapter derives the payment as principal plus interest.
 */
package com.elsavex.ybkj10.ui.toolcontent.list.life.capitalamount

/**
 * 某一期的还款：期数、当期本金、当期利息。
 */
class RepaymentItem {
    var period = 0
    var principal = 0.0
    var interest = 0.0
}
