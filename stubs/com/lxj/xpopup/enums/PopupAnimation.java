// Stand-in for the XPopup library's PopupAnimation: the kinds of show animation a popup animator plays.
package com.lxj.xpopup.enums;

public enum PopupAnimation {
    ScaleAlphaFromCenter
}
