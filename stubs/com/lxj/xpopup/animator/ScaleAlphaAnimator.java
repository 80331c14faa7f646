// Stand-in for the XPopup library's ScaleAlphaAnimator: the popup's content fades in while it grows
// from a slightly smaller size about its centre.
package com.lxj.xpopup.animator;

import android.view.View;

import com.lxj.xpopup.enums.PopupAnimation;

public class ScaleAlphaAnimator extends PopupAnimator {
    private static final float START_SCALE = 0.85f;

    public ScaleAlphaAnimator(View target, int animationDuration, PopupAnimation popupAnimation) {
        super(target, animationDuration, popupAnimation);
    }

    /**
     * popupAnimation is never read here; XPopup's animator picks the pivot from it, while this
     * stub keeps it at the centre.
     */
    @Override
    public void initAnimator() {
        targetView.setAlpha(0f);
        targetView.setScaleX(START_SCALE);
        targetView.setScaleY(START_SCALE);
        // ScaleAlphaFromCenter: the pivot is the view's centre, which is View's default pivot.
    }

    @Override
    public void animateShow() {
        targetView.animate().alpha(1f).scaleX(1f).scaleY(1f).setDuration(animationDuration).start();
    }
}
