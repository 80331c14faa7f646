// Stand-in for the XPopupExt library's CommonPickerListener under its short name com.lxj.xpopupext.c.b:
// a(index, text) is onItemSelected, so a popup reports to either name through one listener.
package com.lxj.xpopupext.c;

import com.lxj.xpopupext.listener.CommonPickerListener;

public interface b extends CommonPickerListener {
    void a(int index, String data);

    @Override
    default void onItemSelected(int index, String data) {
        a(index, data);
    }
}
