/*
 * Shows the about screen: a titled page with a back arrow, the app name, a fixed version label,
 * and rows that open the user agreement and privacy policy pages through WebLauncher. onCreate
 * does all the wiring once. It inflates the layout first because every findViewById lookup depends
 * on it.
 */
package com.elsavex.ybkj10.ui.mine.other

import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.elsavex.ybkj10.R
import com.elsavex.ybkj10.helper.WebLauncher
import com.elsavex.ybkj10.links.LinkUrls
import com.elsavex.ybkj10.ui.activity.BaseActivity

class AboutActivity : BaseActivity() {
    private fun onBackClick(view: View) {
        this.finish()
    }

    private fun onVersionClick(view: View) {

    }

    private fun onUserAgreementClick(view: View) {
        // Passes a page title, a link from LinkUrls and this activity as the context. The privacy
        // handler below does the same with the second link.
        WebLauncher.open("用户协议", LinkUrls.firstUrl, this)
    }

    private fun onPrivacyPolicyClick(view: View) {
        WebLauncher.open("隐私政策", LinkUrls.secondUrl, this)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.activity_about)

        findViewById<TextView>(R.id.tv_title).let {
            it?.text = "关于我们"
        }

        findViewById<ImageView>(R.id.iv_back_arrow).setOnClickListener { view ->
            onBackClick(view)
        }

        var version = findViewById<TextView>(R.id.tv_version)
        var appName = findViewById<TextView>(R.id.tv_app_name)
        version.text = "Version 1.0.9"
        // The name comes from the application's label resource, so it follows whatever string that
        // resource holds.
        appName.text = getString(applicationInfo.labelRes)
        initSystemBars()

        findViewById<ConstraintLayout>(R.id.cl_version).setOnClickListener { view ->
            onVersionClick(view)
        }

        findViewById<ConstraintLayout>(R.id.cl_agreement).setOnClickListener { view ->
            onUserAgreementClick(view)
        }

        findViewById<ConstraintLayout>(R.id.cl_privacy).setOnClickListener { view ->
            onPrivacyPolicyClick(view)
        }

    }

    override fun onDestroy() {
        super.onDestroy()
    }
}
