package com.elsavex.ybkj10.net

/**
 * Body of every backend answer: code 200 is success, msg tells why otherwise.
 */
data class BaseBean(val code: Int = 0, val msg: String? = null)

/**
 * Answer of the switch list request.
 */
data class SwitchListBean(val code: Int = 0, val msg: String? = null, val data: List<SwitchDateBean>? = null)
