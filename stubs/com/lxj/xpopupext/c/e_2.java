// Stand-in for the XPopupExt library's TimePickerListener under its short name com.lxj.xpopupext.c.e_2:
// a(date, view) is onTimeConfirm and b(date) is onTimeChanged, so a popup reports to either name.
package com.lxj.xpopupext.c;

import android.view.View;

import com.lxj.xpopupext.listener.TimePickerListener;

import java.util.Date;

public interface e_2 extends TimePickerListener {
    void a(Date date, View view);

    void b(Date date);

    @Override
    default void onTimeConfirm(Date date, View view) {
        a(date, view);
    }

    @Override
    default void onTimeChanged(Date date) {
        b(date);
    }
}
