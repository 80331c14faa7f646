// Stand-in for the XPopup library's PopupPosition: on which side of its anchor view an attached popup sits.
package com.lxj.xpopup.enums;

public enum PopupPosition {
    Top,
    Bottom
}
