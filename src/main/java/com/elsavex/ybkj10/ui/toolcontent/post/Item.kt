/*
 * Keeps a private age and name, defaulting to zero and null.
 */
package com.elsavex.ybkj10.ui.toolcontent.post

class Item {
    private var age: Int = 0
    private var name: String? = null
}
