// Stand-in for the XPopup library's ScaleAlphaAnimator under its short name com.lxj.xpopup.b.d;
// the animation is com.lxj.xpopup.animator.ScaleAlphaAnimator's.
package com.lxj.xpopup.b;

import android.view.View;

import com.lxj.xpopup.animator.ScaleAlphaAnimator;
import com.lxj.xpopup.enums.PopupAnimation;

public class d extends ScaleAlphaAnimator {
    public d(View target, int animationDuration, PopupAnimation popupAnimation) {
        super(target, animationDuration, popupAnimation);
    }
}
