// Stand-in for the XPopup library's PopupInfo: the options an XPopup.Builder hands to the popup it shows.
package com.lxj.xpopup.core;

import android.view.View;

import com.lxj.xpopup.enums.PopupPosition;

public class PopupInfo {
    public boolean isDismissOnBackPressed = true;
    public boolean isDismissOnTouchOutside = true;
    public boolean hasShadowBg = true;
    /** Whether the popup takes focus when shown, so that it receives the back key. */
    public boolean isRequestFocus = true;
    /** Whether dismissing drops the content, so the next show builds it and runs the created hook again. */
    public boolean isDestroyOnDismiss = false;
    /** Recorded only: this stand-in opens no soft input by itself. */
    public boolean autoOpenSoftInput = false;
    /** Recorded only: this stand-in's bottom popups are not dragged. */
    public boolean enableDrag = true;
    public View atView;
    public PopupPosition popupPosition;
    public int offsetY;
}
