// Stand-in for the XPopupExt library's CommonPickerListener: hears the item a CommonPickerPopup confirms, or its cancel.
package com.lxj.xpopupext.listener;

public interface CommonPickerListener {
    void onItemSelected(int index, String data);

    void onCancel();
}
