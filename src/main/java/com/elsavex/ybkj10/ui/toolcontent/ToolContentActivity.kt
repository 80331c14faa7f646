package com.elsavex.ybkj10.ui.toolcontent

import android.content.Context
import android.os.Bundle
import android.os.IBinder
import android.util.DisplayMetrics
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import com.elsavex.ybkj10.R
import com.elsavex.ybkj10.ad.AdManager
import com.elsavex.ybkj10.ui.activity.BaseActivity

class ToolContentActivity : BaseActivity() {
    //广告容器
    private var container: ViewGroup? = null
    private fun getDisplayMetrics(context: Context): DisplayMetrics {
        return context.resources.displayMetrics
    }

    private fun hideKeyboard(binder: IBinder?) {
        if (binder != null) {
            val imm =
                this.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
            imm.hideSoftInputFromWindow(binder, InputMethodManager.HIDE_NOT_ALWAYS)
        }
    }

    private fun isTouchOutsideEditText(view: View?, event: MotionEvent): Boolean {
        // Only a focused EditText can lead to hiding; no focus or any other view returns false,
        // which also keeps the !! in dispatchTouchEvent from failing.
        if (view == null || view !is EditText) {
            return false
        }

        val location = intArrayOf(0, 0)
        view.getLocationInWindow(location)

        val editTextLeft = location[0]
        val editTextTop = location[1]
        val editTextBottom = editTextTop + view.height

        // 获取屏幕宽度
        val displayMetrics = this.getDisplayMetrics(this)
        val screenWidth = displayMetrics.widthPixels

        // The hit area runs from the field's left edge to the screen's right edge, not to the
        // field's own right edge, so a tap to the right of the field within its rows counts as
        // inside and keeps the keyboard open.
        return !(event.x > editTextLeft && event.x < screenWidth &&
                event.y > editTextTop && event.y < editTextBottom)
    }

    override fun dispatchTouchEvent(ev: MotionEvent): Boolean {
        // Checked once per gesture on the first touch; the event is always passed on below, so the
        // tap still reaches its target.
        if (ev.action == MotionEvent.ACTION_DOWN) {
            val currentFocus = currentFocus
            if (this.isTouchOutsideEditText(currentFocus, ev)) {
                this.hideKeyboard(currentFocus!!.windowToken)
            }
        }
        return super.dispatchTouchEvent(ev)
    }

    fun clearContainer() {
        container?.let {
            it.removeAllViews()
            // GONE so the emptied ad container takes no space in the layout.
            container?.visibility = View.GONE
        }
    }
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_tool_content)

        // The extra holds a fragment class name, which is also used as the tag; without it no
        // fragment is shown. A re-created activity keeps the fragments the system restored.
        val fragmentName = intent.getStringExtra("FramgeName")
        if (savedInstanceState == null) fragmentName?.let {
            val fragmentFactory = supportFragmentManager.fragmentFactory
            val fragment = fragmentFactory.instantiate(classLoader,it)
            if (!fragment.isAdded) {
                val transaction = supportFragmentManager.beginTransaction()
                transaction.replace(R.id.fragment_container,fragment,it)
                transaction.commit()
            }
        }
        container = findViewById<ViewGroup>(R.id.native_ad_container)

        AdManager.showInterstitialAd("toolDetailinsertkey",this)
        AdManager.showBannerAd("tDResult_native_key",this,container)
    }

    // A result page shows: the result banner goes back into the container clearContainer emptied.
    fun onResultPageShown() {
        AdManager.showBannerAd("tDResult_native_key",this,container)
    }

    // A tool or result page paused and emptied the container: the banner goes back for the page
    // that is shown next, as onCreate shows it.
    fun onToolPagePaused() {
        AdManager.showBannerAd("tDResult_native_key",this,container)
    }

    override fun onDestroy() {
        super.onDestroy()

    }
}
