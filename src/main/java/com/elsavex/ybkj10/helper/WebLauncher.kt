package com.elsavex.ybkj10.helper

import android.app.Activity
import android.content.Context
import android.content.Intent
import com.elsavex.ybkj10.ui.mine.other.WebActivity

fun openWeb(name: String, url: String, context: Any) {
    // Activities and other Contexts both pass "name" and "url" extras to WebActivity; a Context
    // that is no Activity starts it in a new task. Any other object does nothing.
    when (context) {
        is Activity -> {
            val intent = Intent(context, WebActivity::class.java)
            intent.putExtra("name", name)
            intent.putExtra("url", url)
            context.startActivity(intent)
        }
        is Context -> {
            val intent = Intent(context, WebActivity::class.java)
            intent.putExtra("name", name)
            intent.putExtra("url", url)
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            context.startActivity(intent)
        }
    }
}

object WebLauncher {
    fun open(name: String, url: String, context: Any) = openWeb(name, url, context)
}
