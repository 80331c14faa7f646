// Stand-in for the XPopup library's PopupAnimator: the base of every popup animator. It prepares the
// popup's content view and animates it in when the popup shows.
package com.lxj.xpopup.animator;

import android.view.View;

import com.lxj.xpopup.enums.PopupAnimation;

/**
 * XPopup's PopupAnimator also has animateDismiss; this one has none, so popups here close with no
 * animation.
 */
public abstract class PopupAnimator {
    public View targetView;
    public int animationDuration;
    public PopupAnimation popupAnimation;

    public PopupAnimator(View target, int animationDuration, PopupAnimation popupAnimation) {
        this.targetView = target;
        this.animationDuration = animationDuration;
        this.popupAnimation = popupAnimation;
    }

    /** Puts the target view into the state the show animation starts from. */
    public abstract void initAnimator();

    /** Animates the target view to its shown state. */
    public abstract void animateShow();
}
