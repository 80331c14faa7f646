/*
 * Shows the activity_mine layout, toasts the caller's "source" extra, and finishes with RESULT_OK
 * when the back image is tapped.
 */
package com.elsavex.ybkj10.ui.activity

import android.app.Activity
import android.os.Bundle
import android.widget.ImageView
import android.widget.Toast
import com.elsavex.ybkj10.R

class MineActivity : BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_mine)
        // getStringExtra returns null when the extra is absent, so the toast then reads "source
        // :null".
        val source = intent.getStringExtra("source")
        Toast.makeText(this, "source :$source", Toast.LENGTH_LONG).show()
        findViewById<ImageView>(R.id.iv_back).setOnClickListener {
            setResult(Activity.RESULT_OK)
            finish()
        }
    }
}
