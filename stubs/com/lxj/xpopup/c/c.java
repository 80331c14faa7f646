// Stand-in for the XPopup library's PopupAnimation under its short name com.lxj.xpopup.c.c:
// the same values as com.lxj.xpopup.enums.PopupAnimation, so both names pass one type.
package com.lxj.xpopup.c;

import com.lxj.xpopup.enums.PopupAnimation;

public final class c {
    public static final PopupAnimation ScaleAlphaFromCenter = PopupAnimation.ScaleAlphaFromCenter;

    private c() {
    }
}
