// Stand-in for the XPopup library's PopupAnimator under its short name com.lxj.xpopup.b.c: the base of
// every popup animator (com.lxj.xpopup.animator.PopupAnimator is the same type under its plain name).
// It prepares the popup's content view and animates it in when the popup shows.
package com.lxj.xpopup.b;

import android.view.View;

import com.lxj.xpopup.enums.PopupAnimation;

public abstract class c {
    public View targetView;
    public int animationDuration;
    public PopupAnimation popupAnimation;

    public c(View target, int animationDuration, PopupAnimation popupAnimation) {
        this.targetView = target;
        this.animationDuration = animationDuration;
        this.popupAnimation = popupAnimation;
    }

    /** Puts the target view into the state the show animation starts from. */
    public abstract void initAnimator();

    /** Animates the target view to its shown state. */
    public abstract void animateShow();
}
