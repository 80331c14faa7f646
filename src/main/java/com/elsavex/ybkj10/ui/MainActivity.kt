/*
 * Hosts a three-page ViewPager2 holding the calculator, tool and mine fragments, switched through
 * a custom bottom tab bar instead of swiping. onCreate initializes analytics first, then
 * setupViews builds the fragments, adapter, tab views and listeners, and starts the native, popup
 * and code-insert ads. Tab clicks jump between pages without animation and request a tab
 * interstitial only on each tab's first click, while onPageSelected repaints every tab's icon and
 * text color. Other code can call selectTab to change pages, or dispatchDate to push a ToolItem
 * into the recent lists of both the tool and mine fragments.
 */
package com.elsavex.ybkj10.ui

import android.graphics.Color
import android.os.Bundle
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleRegistry
import androidx.viewpager2.widget.ViewPager2
import com.elsavex.ybkj10.R
import com.elsavex.ybkj10.ad.AdManager
import com.elsavex.ybkj10.adapter.MyPagerAdapter
import com.elsavex.ybkj10.helper.SettingsHelper
import com.elsavex.ybkj10.ui.activity.BaseActivity
import com.elsavex.ybkj10.ui.calculator.CalulatorFragment
import com.elsavex.ybkj10.ui.mine.MineFragment
import com.elsavex.ybkj10.ui.tool.TooMainFragment
import com.elsavex.ybkj10.ui.tool.ToolItem
import com.umeng.commonsdk.UMConfigure

class MainActivity : BaseActivity() {
    private var viewPager: ViewPager2? = null
    private var tooMainFragment: TooMainFragment? = null
    private var calculatorFragment: CalulatorFragment? = null
    private var mineFragment: MineFragment? = null
    private var tabIconOne: ImageView? = null
    private var tabIconTwo: ImageView? = null
    private var tabIconThree: ImageView? = null
    private var tabTextOne: TextView? = null
    private var tabTextTwo: TextView? = null
    private var tabTextThree: TextView? = null
    /**
     * Each flag is cleared after its tab's first click, so each tab requests the tab interstitial
     * at most once for each instance of this activity.
     */
    private var tabOneFirstClick = true
    private var tabTwoFirstClick = true
    private var tabThreeFirstClick = true

    private fun setupViews() {
        // User registration runs inside the fetchOaid callback, so it waits until fetchOaid
        // invokes that callback.
        SettingsHelper.fetchOaid(this) {
            SettingsHelper.registerUserIfNeeded(this)
        }

        viewPager = findViewById(R.id.view_pager)
        viewPager?.setPageTransformer(DisablePageTransformer())
        // Swiping is disabled, so in this class pages change only through currentItem and
        // setCurrentItem calls from the tab handlers and selectTab.
        viewPager?.isUserInputEnabled = false

        calculatorFragment = CalulatorFragment()
        tooMainFragment = TooMainFragment()
        mineFragment = MineFragment()
        
        // List order sets the page indices (0 calculator, 1 tool, 2 mine), and the tab click
        // handlers and onPageSelected depend on those numbers.
        viewPager?.adapter = MyPagerAdapter(supportFragmentManager, arrayListOf<Fragment>(
                calculatorFragment!!,
                tooMainFragment!!,
                mineFragment!!
            ),
            LifecycleRegistry(this).apply {
                currentState = Lifecycle.State.RESUMED
            }
        )
        // With three pages and a limit of 2 on each side, every fragment can stay attached from
        // any position, so switching tabs need not recreate them.
        viewPager?.offscreenPageLimit = 2

        viewPager?.currentItem = 0

        tabIconOne = findViewById(R.id.tab_caculater_icon)
        tabIconTwo = findViewById(R.id.tab_tool_icon)
        tabIconThree = findViewById(R.id.tab_my_icon)
        tabTextOne = findViewById(R.id.tab_caculater_text)
        tabTextTwo = findViewById(R.id.tab_tool_text)
        tabTextThree = findViewById(R.id.tab_my_text)

        // Color.parseColor reads eight hex digits as AARRGGBB, so the normal color is partly
        // transparent and the highlight color is fully opaque.
        val textColorNormal = Color.parseColor("#33333399")
        val textColorHighlight = Color.parseColor("#ff0D53FF")

        viewPager?.registerOnPageChangeCallback(object : ViewPager2.OnPageChangeCallback() {
            // Each branch highlights the selected tab and resets the other two, so only one tab
            // looks active; a position outside 0..2 changes nothing.
            override fun onPageSelected(position: Int) {
                // 更新tab状态
                if (position == 0) {
                    showTabOne()
                    tabIconOne?.setImageResource(R.drawable.icon_caculather_hight)
                    tabIconTwo?.setImageResource(R.drawable.icon_too_normal)
                    tabIconThree?.setImageResource(R.drawable.icon_my_normal)
                    tabTextOne?.setTextColor(textColorHighlight)
                    tabTextTwo?.setTextColor(textColorNormal)
                    tabTextThree?.setTextColor(textColorNormal)
                }
                if (position == 1) {
                    showTabTwo()
                    tabIconOne?.setImageResource(R.drawable.icon_caculather_normal)
                    tabIconTwo?.setImageResource(R.drawable.icon_too_hight)
                    tabIconThree?.setImageResource(R.drawable.icon_my_normal)
                    tabTextTwo?.setTextColor(textColorHighlight)
                    tabTextOne?.setTextColor(textColorNormal)
                    tabTextThree?.setTextColor(textColorNormal)
                }

                if (position == 2) {
                    showTabThree()
                    tabIconOne?.setImageResource(R.drawable.icon_caculather_normal)
                    tabIconThree?.setImageResource(R.drawable.icon_my_hight)
                    tabIconTwo?.setImageResource(R.drawable.icon_too_normal)
                    tabTextThree?.setTextColor(textColorHighlight)
                    tabTextOne?.setTextColor(textColorNormal)
                    tabTextTwo?.setTextColor(textColorNormal)
                }
            }
        })

        val tabOneLayout: FrameLayout = findViewById(R.id.tab_back_1)
        val tabTwoLayout: FrameLayout = findViewById(R.id.tab_back_2)
        val tabThreeLayout: FrameLayout = findViewById(R.id.tab_back_3)
        // The jump is not animated; when the page actually changes, onPageSelected repaints the
        // tabs.
        tabOneLayout.setOnClickListener {
            viewPager?.setCurrentItem(0, false)
            if (tabOneFirstClick) {
                // Trigger 0 selects the tab interstitial key; the flag is cleared right after the
                // request, so later clicks on this tab skip the ad even if this one never
                // appeared.
                showInsertAd(0)
                tabOneFirstClick = false
            }
        }
        tabTwoLayout.setOnClickListener {
            viewPager?.setCurrentItem(1, false)
            if (tabTwoFirstClick) {
                showInsertAd(0)
                tabTwoFirstClick = false
            }
        }
        tabThreeLayout.setOnClickListener {
            viewPager?.setCurrentItem(2, false)
            if (tabThreeFirstClick) {
                showInsertAd(0)
                tabThreeFirstClick = false
            }
        }

        // These ad requests run once per onCreate, after the pager and tab listeners are ready.
        AdManager.showNativeAd(this)
        AdManager.showPopupAd(this)
        AdManager.showCodeInsertAd(this)
    }

    // Each highlights its own tab's icon and text; onPageSelected resets the other two.
    private fun showTabOne() {
        tabIconOne?.setImageResource(R.drawable.icon_caculather_hight)
        tabTextOne?.setTextColor(Color.parseColor("#ff0D53FF"))
    }

    private fun showTabTwo() {
        tabIconTwo?.setImageResource(R.drawable.icon_too_hight)
        tabTextTwo?.setTextColor(Color.parseColor("#ff0D53FF"))
    }

    private fun showTabThree() {
        tabIconThree?.setImageResource(R.drawable.icon_my_hight)
        tabTextThree?.setTextColor(Color.parseColor("#ff0D53FF"))
    }

    // trigger: 2：首页更多  1：code  0：tab切换
    private fun showInsertAd(trigger: Int) {
        // Example: trigger 2 gives home_more_insert_key and 1 gives code_insert_key; 0 and any
        // other value fall through to tab_insert_key.
        val key: String = if (trigger == 2) {
            "home_more_insert_key"
        } else if (trigger == 1) {
            "code_insert_key"
        } else {
            "tab_insert_key"
        }
        AdManager.showInterstitialAd(key, this)
    }

    /**
     * The selection flag is cleared before the same instance goes to both fragments; a call on a
     * null fragment is skipped.
     */
    fun dispatchDate(dateBean: ToolItem) {
        dateBean.isSelected = false
        tooMainFragment?.addToRecent(dateBean)
        mineFragment?.addRecent(dateBean)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_main_layout)
        // Analytics are configured before setupViews, so the SDK is initialized before any ad
        // request made there.
        initAnalytics()
        setupViews()
    }

    override fun onDestroy() {
        super.onDestroy()
    }

    override fun onPause() {
        super.onPause()
    }

    /**
     * Unlike the tab clicks, every call requests the home-more interstitial (trigger 2) with no
     * first-time limit, and index goes to ViewPager2 unchecked.
     */
    fun selectTab(index: Int) {
        viewPager?.currentItem = index
        showInsertAd(2)
    }

    fun initAnalytics() {
        // 配置友盟统计 (appkey，channel)
        UMConfigure.init(this, "YOUR_UMENG_APPKEY", "vivo",
                UMConfigure.DEVICE_TYPE_PHONE, "")
    }
}
