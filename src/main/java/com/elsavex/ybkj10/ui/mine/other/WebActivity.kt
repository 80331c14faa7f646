/*
 * Displays a web page whose title and address arrive as the intent extras "name" and "url".
 * JavaScript and automatic image loading are enabled, and a back arrow closes the screen.
 */
package com.elsavex.ybkj10.ui.mine.other

import android.os.Bundle
import android.view.View
import android.webkit.WebView
import android.widget.ImageView
import android.widget.TextView
import com.elsavex.ybkj10.R
import com.elsavex.ybkj10.ui.activity.BaseActivity

class WebActivity : BaseActivity() {

    private fun onBackArrowClick(view: View) {
        this.finish()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.activity_web)
        initSystemBars()

        findViewById<ImageView>(R.id.iv_back_arrow).setOnClickListener { view ->
            onBackArrowClick(view)
        }

        var title = findViewById<TextView>(R.id.tv_title)
        var webView = findViewById<WebView>(R.id.web)

        title.text = (this.intent.getStringExtra("name") ?: "网页")

        webView.settings.javaScriptEnabled = true
        webView.settings.loadsImagesAutomatically = true

        // Without a url extra, onCreate returns early and the WebView stays blank under the title.
        var url = this.intent.getStringExtra("url") ?: return
        webView.loadUrl(url)

    }
}
