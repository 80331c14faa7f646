/*
 * Shows the tools returned by ToolCatalog.groupToolsByCategory in a four-column grid with a fixed
 * title. Creating the screen also requests an interstitial ad under recent_insert_key. Tapping a
 * tool passes its fragmentName to SettingsHelper.openToolDetail, and the back icon finishes the
 * activity.
 */
package com.elsavex.ybkj10.ui.tool

import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.elsavex.ybkj10.R
import com.elsavex.ybkj10.ad.AdManager
import com.elsavex.ybkj10.helper.SettingsHelper
import com.elsavex.ybkj10.ui.activity.BaseActivity

class RecentActivity : BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_recent)
        findViewById<TextView>(R.id.tv_title)?.text = "最近使用"
        findViewById<ImageView>(R.id.back).setOnClickListener {
            onBackClick(it)
        }

        AdManager.showInterstitialAd("recent_insert_key",this)
        initRecyclerView()
        initSystemBars()
    }

    /**
     * Property initializers run at construction, so this list exists before onCreate reaches
     * initRecyclerView, even though it is declared below it.
     */
    private val items = mutableListOf<Any>()

    private var recyclerView: RecyclerView? = null

    private fun openItem(position: Int, item: ToolItem) {
        SettingsHelper.openToolDetail(this@RecentActivity, item.fragmentName)
    }
    
    private fun onBackClick(view: View) {
        finish()
    }

    fun initRecyclerView() {
        recyclerView = findViewById(R.id.rl)
        val list: List<ToolItem>? = ToolCatalog.groupToolsByCategory(this@RecentActivity)
        // A null result leaves the grid empty.
        if ((list != null) ) {
            items.addAll(list)
        }
        val layoutManager = GridLayoutManager(this, 4)
        val adapter = ListAdapter(items, ::openItem)
        recyclerView?.adapter =  adapter

        // Sets a callback to determine which span size should be given to an item at
        // given position.
        layoutManager.spanSizeLookup = object : GridLayoutManager.SpanSizeLookup() {
            // Reads the same list the adapter shows, so positions line up. A ToolSection would
            // fill all four columns, and anything else takes one cell.
            override fun getSpanSize(position: Int): Int {
                val item = items[position]
                return if (item is ToolSection) {
                    4
                } else {
                    1
                }
            }
        }
        recyclerView?.layoutManager = layoutManager
    }
}
