/*
 * Plain mutable holder whose fields stay zero until set; being Serializable, it can travel in a
 * Bundle.
 */
package com.elsavex.ybkj10.ui.toolcontent.list.life.capitalamount

import java.io.Serializable

/**
 * 购房计算的输入：贷款总额、贷款类型（0 商业 / 1 公积金 / 2 组合）、期数、年利率（%）及组合贷款的两部分金额。
 */
class LoanParams : Serializable {
    var totalAmount = 0.0
    var loanType = 0
    var termMonths = 0
    var commercialRate = 0.0
    var providentRate = 0.0
    var fundAmount = 0.0
    var commercialAmount = 0.0
}
