// Stand-in for the XPopup library's PopupAnimator under its plain name; the animator itself is
// com.lxj.xpopup.b.c (its short name), which this only names again.
package com.lxj.xpopup.animator;

import android.view.View;

import com.lxj.xpopup.enums.PopupAnimation;

public abstract class PopupAnimator extends com.lxj.xpopup.b.c {
    public PopupAnimator(View target, int animationDuration, PopupAnimation popupAnimation) {
        super(target, animationDuration, popupAnimation);
    }
}
