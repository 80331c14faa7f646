package com.elsavex.ybkj10.net

/**
 * One entry of the backend's switch list. showFlag 1 turns the switch on.
 */
data class SwitchDateBean(val switchIden: String? = null, val showFlag: Int? = null)
