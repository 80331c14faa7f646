/*
 * Checks the reward tip that can stand between a tool's calculation and its result, using the BMI
 * tool. calculateBmi sets the switches, starts and preloads the ads, fills the inputs and submits.
 * Each test then checks whether the result fragment tagged moneResul is present.
 */
package com.elsavex.ybkj10.ad

import android.os.Looper
import android.view.View
import android.widget.EditText
import org.robolectric.RuntimeEnvironment
import com.elsavex.ad.toponad.AdSdkInitializer
import com.elsavex.ybkj10.App
import com.elsavex.ybkj10.R
import com.elsavex.ybkj10.net.SwitchDateBean
import com.elsavex.ybkj10.ui.toolcontent.ToolContentActivity
import com.elsavex.ybkj10.ui.toolcontent.openTool
import com.elsavex.ybkj10.ui.toolcontent.list.play.PlayBmiFragment
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class RewardTipTest {
    private val app: App get() = RuntimeEnvironment.getApplication() as App

    private fun idle() = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))

    /** Opens the BMI tool as the tool centre does, with these switches on, and asks for its result. */
    private fun calculateBmi(vararg switchesOn: String): ToolContentActivity {
        // Each name becomes a switch with flag 1 and replaces the whole list; with no names, every
        // switch is off.
        app.switchDates = switchesOn.map { SwitchDateBean(it, 1) }
        val activity = openTool(PlayBmiFragment::class.java)
        AdSdkInitializer.initSdk(activity)
        AdManager.preloadInsertAd(activity)
        AdManager.showNativeAd(activity) // loads the reward video, as the main screen does
        idle()
        activity.findViewById<EditText>(R.id.playbmi_height_input).setText("170")
        activity.findViewById<EditText>(R.id.playbmi_weight_input).setText("65")
        activity.findViewById<View>(R.id.calc_submit).performClick()
        idle()
        return activity
    }

    private fun ToolContentActivity.resultShown() = supportFragmentManager.findFragmentByTag("moneResul") != null

    private fun ToolContentActivity.tap(id: Int) {
        window.decorView.findViewById<View>(id).performClick()
        // Idles so that work posted by the click runs before the test checks anything.
        idle()
    }

    @Test
    fun switchOffShowsResultAtOnce() {
        val activity = calculateBmi()
        // No reward_sure view exists anywhere in the window.
        assertNull(activity.window.decorView.findViewById<View>(R.id.reward_sure))
        assertTrue(activity.resultShown())
    }

    @Test
    fun sureWatchesRewardVideoThenShowsResult() {
        val activity = calculateBmi("tDl_reward_key")
        // With the tip up, the result waits for the user's choice.
        assertFalse(activity.resultShown())
        activity.tap(R.id.reward_sure)
        // Tapping sure plays the reward video, after which the result fragment is present.
        assertTrue(activity.resultShown())
    }

    @Test
    fun cancelAndNotNowShowNoResult() {
        for (button in listOf(R.id.reward_cancel, R.id.reward_nosure)) {
            // Each button gets a fresh activity with the interstitial switch also on, so the
            // cancel path has its ad.
            val activity = calculateBmi("tDl_reward_key", "rewardinsert")
            activity.tap(button)
            assertFalse(activity.resultShown())
        }
    }
}
