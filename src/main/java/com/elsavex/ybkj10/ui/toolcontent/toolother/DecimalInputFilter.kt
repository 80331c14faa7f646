/*
 * An InputFilter that limits how many digits may follow the decimal point and blocks a leading
 * point or a leading zero. filter builds the text as it would read after the edit. If that text
 * breaks a rule, filter returns the slice of dest being replaced, so the edit leaves the field
 * unchanged.
 */
package com.elsavex.ybkj10.ui.toolcontent.toolother

import android.text.InputFilter
import android.text.Spanned

class DecimalInputFilter(private val decimalPlaces: Int) : InputFilter {

    // source:最新输入的字符，start：0，end：新字符的长度
    //"12345","12345.12"
    //dest：之前已输入的字符，dstart：光标位置 dend：末尾
    override fun filter(
        source: CharSequence, start: Int, end: Int,
        dest: Spanned, dstart: Int, dend: Int
    ): CharSequence {
        // 输入后的完整文本
        val query = dest.subSequence(0, dstart).toString() +
                source +
                dest.subSequence(dend, dest.length).toString()

        val replaced = dest.subSequence(dstart, dend) //被替换的原文本
        // 0不可小数
        if (decimalPlaces == 0) {
            if (query.indexOf(".") >= 0) return replaced

        }

        // "." 不作为第一位
        if (query.indexOf(".") == 0) return replaced

        // "0" 不作为第一位（有"."时除外）
        if (query.startsWith("0") &&
            !query.startsWith("0.") && "0" != query
        ) return replaced

        // 超出小数点后位数后
        val index = query.indexOf(".")
        // With decimalPlaces 2, "1.234" gives index 1 and 1+2+2=5 <= 5, so it is rejected, while
        // "1.23" has length 4 and passes.
        if (index >= 0 && index + decimalPlaces + 2 <= query.length) return replaced
        // 如果没有超长的输入满足条件，返回source，表示不进行过滤
        return source
    }
}
