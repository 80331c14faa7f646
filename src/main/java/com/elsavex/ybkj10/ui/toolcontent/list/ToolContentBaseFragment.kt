/*
 * Base fragment for tool pages hosted by ToolContentActivity. It binds a title bar whose back
 * button pops the back stack or, with nothing to pop, finishes the activity. It also opens a
 * result fragment on top of itself, either directly or only after a rewarded ad succeeds.
 * showResultFragment and onPause both empty the activity's ad container and then have the activity
 * show its banner there again.
 */
package com.elsavex.ybkj10.ui.toolcontent.list

import android.app.Activity
import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast
import androidx.activity.result.ActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.fragment.app.Fragment
import com.elsavex.ybkj10.R
import com.elsavex.ybkj10.ad.AdManager
import com.elsavex.ybkj10.ad.RewardAdListener
import com.elsavex.ybkj10.ui.toolcontent.ToolContentActivity
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

open class ToolContentBaseFragment : Fragment() {
    private val viewCache = mutableMapOf<Int, View>()
    /**
     * Looks up the platform's status_bar_height dimension by name; when no such resource exists
     * the id is 0 and the height returned is 0.
     */
    fun getStatusBarHeight (context: Context):Int {
        val resourceId = context.resources.getIdentifier("status_bar_height", "dimen", "android")
        return if (resourceId > 0) {
            context.resources.getDimensionPixelSize(resourceId)
        } else {
            0
        }
    }
    /**
     * The result page opens only when onRewardResult reports success; a failed or closed ad leaves
     * the current page as it is.
     */
    open fun showRewardThenShow(fragment:Fragment) {
        AdManager.showRewardTip("tDl_reward_key",requireActivity(),object : RewardAdListener {
            override fun onAdLoaded() {

            }

            override fun onAdFailed() {

            }

            override fun onRewardResult(success: Boolean) {
                if (success) {
                    showResultFragment(fragment)
                }
            }

            override fun onAdClosed() {
            }

        })
    }
    fun showResultFragment(fragment:Fragment) {
        if (fragment.isAdded) {
            println("")
        }
        (requireActivity() as? ToolContentActivity)?.clearContainer()
        println("当前线程名称为：${Thread.currentThread().name}")
        // Both branches take the host activity's own fragment manager; only the cast differs.
        val transaction = if (requireActivity() is ToolContentActivity) {
            (requireActivity() as ToolContentActivity).supportFragmentManager.beginTransaction()
        }else {
            requireActivity().supportFragmentManager.beginTransaction()
        }
        transaction.setCustomAnimations(
            R.anim.slide_enter,  // 进入动画
            R.anim.slide_exit,  // 退出动画
            R.anim.slide_pop_enter,  // 返回时进入动画
            R.anim.slide_pop_exit   // 返回时退出动画
        )
        // The result fragment is added rather than replaced under tag "moneResul", so this page
        // stays in place, hidden; popping the back stack reverses the add and the hide and shows
        // it again.
        transaction.add(R.id.fragment_container,fragment,"moneResul")
        transaction.addToBackStack("moneResul")
        transaction.hide(this).show(fragment)
        // Allowing state loss lets the commit run from an ad callback even after the activity
        // saved its state.
        transaction.commitAllowingStateLoss()
        AdManager.showInterstitialAd("tResult_insert_key", requireActivity())
        AdManager.showInterstitialAd("toolDetail_native_key", requireActivity())
        if (requireActivity() is ToolContentActivity) {
            val contentActivity = requireActivity() as ToolContentActivity
            // After 200 ms on the main thread, the activity puts the result banner back into the
            // container emptied above.
            CoroutineScope(Dispatchers.Main).launch {
                delay(200)
                contentActivity.onResultPageShown()
            }
        }
    }

    // 统一标题栏绑定方法
    open fun bindTitleBar(view: View, title: String) {
        view.findViewById<ImageView>(R.id.iv_back).setOnClickListener { onBackClick(this) }
        view.findViewById<TextView>(R.id.username_text).text = title
    }

    /**
     * Registered as a property initializer so the launcher exists before the fragment is created;
     * handleResult shows a toast only for RESULT_OK.
     */
    private val returnValueResult = registerForActivityResult(
        ActivityResultContracts.StartActivityForResult()
    ) { result ->
        handleResult(this, result)
    }

    // 示例：返回值处理
    private fun handleResult(self: ToolContentBaseFragment, result: ActivityResult) {
        if (result.resultCode == Activity.RESULT_OK) {
            Toast.makeText(self.requireActivity(), "返回值成功", Toast.LENGTH_LONG).show()
        }
    }

    // 返回按钮处理
    private fun onBackClick(self: ToolContentBaseFragment) {
        // popBackStackImmediate returns false when the back stack is empty, as on the first tool
        // page, so the activity finishes instead.
        if (!self.requireActivity().supportFragmentManager.popBackStackImmediate()) {
            self.requireActivity().finish()
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? = inflater.inflate(R.layout.fra_base_tool_content, container, true)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val rootView = view
        this.getStatusBarHeight(requireContext())

        val container = rootView.findViewById<RelativeLayout>(R.id.fra_container)
        val layoutParams = container.layoutParams
        container.layoutParams = layoutParams
        rootView.requestLayout()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        clearViewCache()
    }

    /**
     * Run from onDestroyView, so the map keeps no views of a destroyed view hierarchy.
     */
    open fun clearViewCache() {
        viewCache.clear()
    }

    override fun onPause() {
        super.onPause()
        (requireActivity() as? ToolContentActivity)?.apply {
            // Each pause empties the container first, then onToolPagePaused shows the banner again
            // for whichever page comes next.
            clearContainer()
            onToolPagePaused()
        }
    }

    override fun onDestroy() {
        super.onDestroy()
    }

    override fun onStop() {
        super.onStop()
    }
}
