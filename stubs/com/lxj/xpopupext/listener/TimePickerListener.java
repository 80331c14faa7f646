// Stand-in for the XPopupExt library's TimePickerListener: hears the date a TimePickerPopup confirms,
// each change of its pickers, or its cancel.
package com.lxj.xpopupext.listener;

import android.view.View;

import java.util.Date;

public interface TimePickerListener {
    void onTimeConfirm(Date date, View view);

    void onTimeChanged(Date date);

    void onCancel();
}
