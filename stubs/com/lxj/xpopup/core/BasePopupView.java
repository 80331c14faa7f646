// Stand-in for the XPopup library's BasePopupView: a popup that shows over the current activity.
// show() builds the content from getImplLayoutId() the first time, adds the popup to the activity's
// content view (android.R.id.content) at once, runs the created hook onCreate() once before the popup
// is first drawn, then plays getPopupAnimator(). dismiss() removes it. getPopupWidth()/getMaxWidth()/
// getMaxHeight() size the content (0 means not set, -1 is MATCH_PARENT for the width).
package com.lxj.xpopup.core;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.lxj.xpopup.XPopup;
import com.lxj.xpopup.animator.PopupAnimator;

public class BasePopupView extends FrameLayout {
    private static final int SHADOW_COLOR = 0x7F000000;

    public PopupInfo popupInfo = new PopupInfo();
    private FrameLayout contentView;
    private boolean created;
    private boolean showing;

    public BasePopupView(Context context) {
        super(context);
        setClickable(true);
        // A tap on the dimmed area outside the content.
        setOnClickListener(v -> {
            if (popupInfo.isDismissOnTouchOutside) {
                dismiss();
            }
        });
    }

    /** The layout the popup shows; 0 when a subclass builds its content in code. */
    protected int getImplLayoutId() {
        return 0;
    }

    protected int getPopupWidth() {
        return 0;
    }

    protected int getMaxWidth() {
        return 0;
    }

    protected int getMaxHeight() {
        return 0;
    }

    /** Where the content sits inside the popup. */
    protected int getContentGravity() {
        return Gravity.CENTER;
    }

    protected PopupAnimator getPopupAnimator() {
        return null;
    }

    public int getAnimationDuration() {
        return (int) XPopup.getAnimationDuration();
    }

    /** The container holding the popup's content; the animators play on it. */
    public View getPopupContentView() {
        return contentView;
    }

    public Activity getActivity() {
        Context context = getContext();
        while (context instanceof ContextWrapper) {
            if (context instanceof Activity) {
                return (Activity) context;
            }
            context = ((ContextWrapper) context).getBaseContext();
        }
        return null;
    }

    /** Created hook: runs once, after the content is built and before the popup is first drawn. */
    protected void onCreate() {
    }

    /**
     * No onShow hook runs after the animation, as one does in XPopup.
     */
    public BasePopupView show() {
        Activity activity = getActivity();
        if (showing || activity == null) {
            return this;
        }
        ViewGroup root = activity.findViewById(android.R.id.content);
        if (contentView == null) {
            buildContent();
        }
        setBackgroundColor(popupInfo.hasShadowBg ? SHADOW_COLOR : 0);
        root.addView(this, new ViewGroup.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        showing = true;
        if (!created) {
            created = true;
            onCreate();
        }
        if (popupInfo.isRequestFocus) {
            setFocusableInTouchMode(true);
            requestFocus();
        }
        PopupAnimator animator = getPopupAnimator();
        if (animator != null) {
            animator.initAnimator();
            animator.animateShow();
        }
        return this;
    }

    /**
     * The popup goes at once, with no dismiss animation and no onDismiss hook; XPopup animates it
     * out first and then calls onDismiss.
     */
    public void dismiss() {
        if (!showing) {
            return;
        }
        showing = false;
        ViewGroup parent = (ViewGroup) getParent();
        if (parent != null) {
            parent.removeView(this);
        }
        if (popupInfo.isDestroyOnDismiss) {
            removeAllViews();
            contentView = null;
            created = false;
        }
    }

    private void buildContent() {
        contentView = new SizeLimitLayout(getContext());
        // Taps on the content never reach the outside-tap listener.
        contentView.setClickable(true);
        int layoutId = getImplLayoutId();
        if (layoutId != 0) {
            LayoutInflater.from(getContext()).inflate(layoutId, contentView, true);
        }
        int width = getPopupWidth() != 0 ? getPopupWidth() : LayoutParams.WRAP_CONTENT;
        addView(contentView, new LayoutParams(width, LayoutParams.WRAP_CONTENT, getContentGravity()));
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        if (showing && event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            if (event.getAction() == KeyEvent.ACTION_UP && popupInfo.isDismissOnBackPressed) {
                dismiss();
            }
            return true;
        }
        return super.dispatchKeyEvent(event);
    }

    /** Holds the content no wider than getMaxWidth() and no taller than getMaxHeight(), where set. */
    private class SizeLimitLayout extends FrameLayout {
        SizeLimitLayout(Context context) {
            super(context);
        }

        @Override
        protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
            super.onMeasure(limit(widthMeasureSpec, getMaxWidth()), limit(heightMeasureSpec, getMaxHeight()));
        }

        private int limit(int spec, int max) {
            if (max <= 0) {
                return spec;
            }
            int mode = MeasureSpec.getMode(spec);
            int size = mode == MeasureSpec.UNSPECIFIED ? max : Math.min(MeasureSpec.getSize(spec), max);
            return MeasureSpec.makeMeasureSpec(size, mode == MeasureSpec.EXACTLY ? MeasureSpec.EXACTLY : MeasureSpec.AT_MOST);
        }
    }
}
