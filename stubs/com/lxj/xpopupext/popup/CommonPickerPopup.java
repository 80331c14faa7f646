// Stand-in for the XPopupExt library's CommonPickerPopup: a bottom sheet listing its strings, one
// tappable row each, starting on the current item (-1 or any index outside the list selects none).
// "确定" reports the selected index and text to the listener and dismisses (with no row selected it
// only dismisses); "取消" reports onCancel.
package com.lxj.xpopupext.popup;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.lxj.xpopup.core.BottomPopupView;
import com.lxj.xpopupext.listener.CommonPickerListener;

import java.util.ArrayList;
import java.util.List;

public class CommonPickerPopup extends BottomPopupView {
    private static final int VISIBLE_ROWS = 5;
    private static final int SELECTED_BACKGROUND = 0xFFE3F2FD;

    private List<String> data = new ArrayList<>();
    private int currentItem = -1;
    private CommonPickerListener listener;
    private final List<TextView> rows = new ArrayList<>();

    public CommonPickerPopup(Context context) {
        super(context);
    }

    public CommonPickerPopup setPickerData(List<String> data) {
        this.data = new ArrayList<>(data);
        return this;
    }

    public CommonPickerPopup setCurrentItem(int currentItem) {
        this.currentItem = currentItem;
        return this;
    }

    public CommonPickerPopup setCommonPickerListener(CommonPickerListener listener) {
        this.listener = listener;
        return this;
    }

    @Override
    protected int getPopupWidth() {
        return ViewGroup.LayoutParams.MATCH_PARENT;
    }

    @Override
    protected void onCreate() {
        super.onCreate();
        Context context = getContext();
        int rowHeight = PickerFrame.dp(context, 44);
        LinearLayout list = new LinearLayout(context);
        list.setOrientation(LinearLayout.VERTICAL);
        for (int i = 0; i < data.size(); i++) {
            final int index = i;
            TextView row = new TextView(context);
            row.setText(data.get(i));
            row.setTextSize(16);
            row.setGravity(Gravity.CENTER);
            row.setOnClickListener(v -> select(index));
            list.addView(row, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, rowHeight));
            rows.add(row);
        }
        final ScrollView scroll = new ScrollView(context);
        scroll.addView(list);
        scroll.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                Math.min(data.size(), VISIBLE_ROWS) * rowHeight));
        ((ViewGroup) getPopupContentView()).addView(PickerFrame.create(context, scroll, v -> {
            if (listener != null) {
                listener.onCancel();
            }
            dismiss();
        }, v -> confirm()));
        select(currentItem);
        if (currentItem > 0) {
            scroll.post(() -> scroll.scrollTo(0, Math.max(0, currentItem - VISIBLE_ROWS / 2) * rowHeight));
        }
    }

    private void select(int index) {
        currentItem = index >= 0 && index < data.size() ? index : -1;
        for (int i = 0; i < rows.size(); i++) {
            boolean selected = i == currentItem;
            rows.get(i).setBackgroundColor(selected ? SELECTED_BACKGROUND : Color.TRANSPARENT);
            rows.get(i).setTextColor(selected ? 0xFF1E88E5 : 0xFF333333);
        }
    }

    /**
     * With no row selected, confirm only dismisses; XPopupExt's wheel always has an item under it,
     * so its confirm always reports one.
     */
    private void confirm() {
        if (listener != null && currentItem >= 0) {
            listener.onItemSelected(currentItem, data.get(currentItem));
        }
        dismiss();
    }
}
