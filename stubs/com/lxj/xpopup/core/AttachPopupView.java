// Stand-in for the XPopup library's AttachPopupView: a popup whose content sits next to the builder's
// atView, above it for PopupPosition.Top and below it otherwise, moved down by offsetY (up when negative).
package com.lxj.xpopup.core;

import android.content.Context;
import android.view.Gravity;
import android.view.View;

import com.lxj.xpopup.enums.PopupPosition;

public class AttachPopupView extends BasePopupView {
    public AttachPopupView(Context context) {
        super(context);
    }

    @Override
    protected int getContentGravity() {
        return Gravity.TOP | Gravity.START;
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        View content = getPopupContentView();
        View anchor = popupInfo.atView;
        if (content == null || anchor == null) {
            return;
        }
        int[] anchorAt = new int[2];
        int[] selfAt = new int[2];
        anchor.getLocationInWindow(anchorAt);
        getLocationInWindow(selfAt);
        int x = anchorAt[0] - selfAt[0];
        int y = anchorAt[1] - selfAt[1];
        // With no position set, this stub always puts the content below the anchor; XPopup's
        // AttachPopupView picks above or below by the room left.
        y = popupInfo.popupPosition == PopupPosition.Top
                ? y - content.getHeight() + popupInfo.offsetY
                : y + anchor.getHeight() + popupInfo.offsetY;
        x = Math.max(0, Math.min(x, getWidth() - content.getWidth()));
        y = Math.max(0, Math.min(y, getHeight() - content.getHeight()));
        content.setTranslationX(x - content.getLeft());
        content.setTranslationY(y - content.getTop());
    }
}
