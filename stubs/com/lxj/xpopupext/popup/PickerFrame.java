// Part of the stand-in for the XPopupExt library's picker popups: the white sheet they share, a bar
// with the "取消" (cancel) and "确定" (confirm) buttons above the picker's own views.
package com.lxj.xpopupext.popup;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

final class PickerFrame {
    private PickerFrame() {
    }

    static LinearLayout create(Context context, View body, View.OnClickListener onCancel,
                               View.OnClickListener onConfirm) {
        int padding = dp(context, 16);
        LinearLayout bar = new LinearLayout(context);
        bar.addView(button(context, "取消", 0xFF888888, padding, onCancel));
        bar.addView(new View(context), new LinearLayout.LayoutParams(0, 1, 1f));
        bar.addView(button(context, "确定", 0xFF1E88E5, padding, onConfirm));

        LinearLayout sheet = new LinearLayout(context);
        sheet.setOrientation(LinearLayout.VERTICAL);
        sheet.setBackgroundColor(Color.WHITE);
        sheet.addView(bar);
        View divider = new View(context);
        divider.setBackgroundColor(0xFFEEEEEE);
        sheet.addView(divider, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 1));
        sheet.addView(body);
        return sheet;
    }

    static int dp(Context context, int value) {
        return (int) (value * context.getResources().getDisplayMetrics().density);
    }

    private static TextView button(Context context, String text, int color, int padding,
                                   View.OnClickListener onClick) {
        TextView button = new TextView(context);
        button.setText(text);
        button.setTextSize(16);
        button.setTextColor(color);
        button.setPadding(padding, padding, padding, padding);
        button.setOnClickListener(onClick);
        return button;
    }
}
