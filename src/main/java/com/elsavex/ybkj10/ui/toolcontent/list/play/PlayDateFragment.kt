/*
 * Hosts two date-calculation pages in a ViewPager2 that the user switches with a toggle button
 * instead of swiping. bindViews builds or takes back the two child pages. It gives the first a
 * navigator that opens results through showRewardThenShow, gives the second a listener that
 * resizes the pager, and then sets up the adapter. The title and the submit button follow the
 * current page: submit calls confirmSelection on page 0 and onConfirm on page 1. After a page is
 * selected, or the second page reports a result, the pager height is set to that page's measured
 * content height.
 */
package com.elsavex.ybkj10.ui.toolcontent.list.play

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleRegistry
import androidx.viewpager2.widget.ViewPager2
import com.elsavex.ybkj10.R
import com.elsavex.ybkj10.adapter.MyPagerAdapter
import com.elsavex.ybkj10.ui.DisablePageTransformer
import com.elsavex.ybkj10.ui.toolcontent.list.ToolContentBaseFragment

class PlayDateFragment : ToolContentBaseFragment() {

    private var pager: ViewPager2? = null
    /**
     * Set in bindViews; other code can read it, but only this class assigns it.
     */
    var titleText: TextView? = null
        private set

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_play_date, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        bindTitleBar(view, "日期计算")
        bindViews(view)
    }

    fun bindViews(view: View) {
        titleText = view.findViewById(R.id.playdate_title)
        pager = view.findViewById(R.id.playdate_pager)
        pager?.setPageTransformer(DisablePageTransformer())
        // Swiping is off, so toggleDatePage is the only way to move between pages.
        pager?.setUserInputEnabled(false)

        // A re-created page takes back the two pages the pager restores (tags "f0" and "f1"), so the
        // list below holds the pages that are shown.
        val twoFragment = requireActivity().supportFragmentManager.findFragmentByTag("f1") as? PlayDateTwoFragment ?: PlayDateTwoFragment()
        twoFragment.setOnResultListener(HeightSyncCallback(twoFragment))

        val oneFragment = requireActivity().supportFragmentManager.findFragmentByTag("f0") as? PlayDateOneFragment ?: PlayDateOneFragment()
        oneFragment.setResultNavigator(object : ResultNavigator {
            override fun navigate(fragment: Fragment) {
                showRewardThenShow(fragment)
            }
        })

        val list = ArrayList<Fragment>()
        list.add(oneFragment)
        list.add(twoFragment)
        val fm: FragmentManager = requireActivity().supportFragmentManager
        // The adapter gets the activity's fragment manager, the same one searched for the restored
        // tags, and a lifecycle forced to RESUMED.
        pager?.adapter = MyPagerAdapter(fm, list, LifecycleRegistry(this).apply {
            currentState = Lifecycle.State.RESUMED
        })
        // With two pages, a limit of 1 keeps the page not shown created alongside the one shown.
        pager?.offscreenPageLimit = 1
        pager?.currentItem = 0

        view.findViewById<ImageView>(R.id.playdate_change).setOnClickListener { toggleDatePage(it) }
        pager?.registerOnPageChangeCallback(object : ViewPager2.OnPageChangeCallback() {
            override fun onPageSelected(position: Int) {
                val page = list[position]
                postAdjustHeight(page.view, pager!!)
                titleText?.text = if (position == 0) "计算间隔" else "计算日期"
            }
        })

        view.findViewById<TextView>(R.id.calc_submit).setOnClickListener { onConfirmClick(list, it) }
    }

    private fun toggleDatePage(view: View) {
        val currentItem = pager?.currentItem ?: return
        val nextItem = if (currentItem == 0) 1 else 0
        pager?.setCurrentItem(nextItem, false)
    }

    private fun onConfirmClick(list: List<Fragment>, view: View) {
        // The list order is fixed: index 0 is always the PlayDateOneFragment and index 1 the
        // PlayDateTwoFragment.
        if (pager?.currentItem == 0) {
            (list[0] as PlayDateOneFragment).confirmSelection()
        } else {
            (list[1] as PlayDateTwoFragment).onConfirm()
        }
    }

    /**
     * 第二个子页面就绪后，按其内容高度调整 pager 的高度。
     */
    private inner class HeightSyncCallback(
        private val twoFragment: PlayDateTwoFragment
    ) : DateResultListener {
        override fun onResult() {
            postAdjustHeight(twoFragment.view, pager!!)
        }
    }

    private fun postAdjustHeight(view: View?, pager: ViewPager2) {
        if (view == null) return
        // Posting defers measuring until the view has been laid out, so view.width holds its real
        // width.
        view.post {
            measurePagerHeight(view, pager)
        }
    }

    private fun measurePagerHeight(view: View, pager: ViewPager2) {
        val widthSpec = View.MeasureSpec.makeMeasureSpec(view.width, View.MeasureSpec.EXACTLY)
        // Width is fixed to the page's width and height is left free, so measuredHeight is the
        // content's full height.
        val heightSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED)
        view.measure(widthSpec, heightSpec)
        // Layout params are reassigned only when the height changes, which avoids a layout request
        // when it already matches.
        if (pager.layoutParams.height != view.measuredHeight) {
            val lp: ViewGroup.LayoutParams = pager.layoutParams
            lp.height = view.measuredHeight
            pager.layoutParams = lp
        }
    }
}
