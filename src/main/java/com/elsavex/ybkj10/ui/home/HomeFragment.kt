/*
 * Builds the home screen: a first row that jumps to tab 1, and five grid sections of tools, each
 * filled from ToolCatalog and laid out four columns wide. onViewCreated calls setupClicks, which
 * wires up the first row and then calls setupSection for sections 1 to 5 in turn. Each section
 * keeps its RecyclerView and its item list in fields. The list has a ToolSection header at index 0
 * whenever the catalog returns anything for that section. A tool tap goes through handleItemClick
 * to recordAndOpen, which passes the item to SettingsHelper and to the hosting MainActivity, while
 * the ToolSection listener selects tab 1.
 */
package com.elsavex.ybkj10.ui.home

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.elsavex.ybkj10.R
import com.elsavex.ybkj10.helper.SettingsHelper
import com.elsavex.ybkj10.ui.MainActivity
import com.elsavex.ybkj10.ui.tool.ItemClickListener
import com.elsavex.ybkj10.ui.tool.ListAdapter
import com.elsavex.ybkj10.ui.tool.ToolCatalog
import com.elsavex.ybkj10.ui.tool.ToolItem
import com.elsavex.ybkj10.ui.tool.ToolSection

class HomeFragment : Fragment() {
    /**
     * These helpers take the fragment as an explicit argument. Because they are declared inside
     * the class, they can still call its private members, such as recordAndOpen.
     */
    companion object {
        private fun onFirstRowClick(fragment: HomeFragment, clickedItem: View) {
            fragment.switchToTabOne()
        }

        /**
         * Receives ToolItem taps from the adapter of every section and hands them on to
         * recordAndOpen.
         */
        private fun handleItemClick(fragment: HomeFragment, position: Int, item: ToolItem) {
            fragment.recordAndOpen(position, item)
        }
    }

    /**
     * An Int-keyed map of Views that keeps insertion order. onDestroyView empties it, so no entry
     * outlives the view hierarchy it came from.
     */
    @JvmField
    var viewCache: MutableMap<Int, View> = LinkedHashMap()

    fun clearViewCache() {
        viewCache.clear()
    }

    /**
     * The order is fixed: the item is saved through SettingsHelper.saveRecent, then passed to
     * MainActivity.dispatchDate via openInMain, and then SettingsHelper.openToolDetail receives
     * its fragmentName. The cast of context throws if the fragment has no context, and
     * requireActivity throws when the fragment is detached.
     */
    private fun recordAndOpen(position: Int, item: ToolItem) {
        SettingsHelper.saveRecent(item, context as Context)
        openInMain(item)
        SettingsHelper.openToolDetail(requireActivity(), item.fragmentName)
    }

    /**
     * setupSection sets these from the current view. If the layout lacks the id, the field stays
     * null and that section attaches nothing.
     */
    private var recyclerOne: RecyclerView? = null
    private var recyclerTwo: RecyclerView? = null
    private var recyclerThree: RecyclerView? = null
    private var recyclerFour: RecyclerView? = null
    private var recyclerFive: RecyclerView? = null

    /**
     * These lists live for the whole fragment and are cleared and refilled on each setupSection,
     * so a re-created view starts from fresh items. Each list is passed to its section's adapter
     * and is read by that section's span lookup.
     */
    private val sectionOneItems = mutableListOf<Any?>()
    private val sectionTwoItems = mutableListOf<Any?>()
    private val sectionThreeItems = mutableListOf<Any?>()
    private val sectionFourItems = mutableListOf<Any?>()
    private val sectionFiveItems = mutableListOf<Any?>()


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_home, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Runs here rather than in onCreateView because every lookup needs the inflated view that
        // is passed in.
        setupClicks(view)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        clearViewCache()
    }

    private fun setupClicks(view: View) {
        // The result of this lookup is not null-checked. If the layout lacks this id, the
        // setOnClickListener call throws.
        view.findViewById<LinearLayout>(R.id.firstItemOfTabOne).setOnClickListener {
            onFirstRowClick(this@HomeFragment, it)
        }
        // Sections are set up one at a time, and each call builds its own adapter and
        // GridLayoutManager.
        setupSection(view, 1)
        setupSection(view, 2)
        setupSection(view, 3)
        setupSection(view, 4)
        setupSection(view, 5)
    }

    /**
     * Requires the host activity to be MainActivity; any other host makes the cast throw
     * ClassCastException.
     */
    fun openInMain(data: ToolItem) {
        val mainActivity = requireActivity() as MainActivity
        mainActivity.dispatchDate(data)
    }

    /**
     * Has the same host requirement as openInMain, and asks MainActivity to select tab 1.
     */
    fun switchToTabOne() {
        val mainActivity = requireActivity() as MainActivity
        mainActivity.selectTab(1)
    }

    /**
     * n selects the section, 1 to 5. For any other n, recycler stays null and dataSource stays
     * empty, so nothing is attached. Calling this again for the same n, as a new view does,
     * fills the section afresh.
     */
    fun setupSection(view: View, n: Int) {
        var recycler: RecyclerView? = null
        var dataSource: MutableList<Any?> = mutableListOf()
        // The five branches differ only in the recycler id, the ToolCatalog builder and the header
        // id. Since n equals at most one of 1 to 5, no more than one branch runs.
        if (n == 1) {
            recyclerOne = view.findViewById(R.id.topRecycler_One)
            sectionOneItems.clear()
            sectionOneItems.addAll(ToolCatalog.buildFeaturedTools())


            // Example: a builder that returns 6 tools gives 7 entries, with the header at 0 and
            // the tools at 1 to 6. An empty result adds no header and hides the recycler with
            // GONE.
            if (sectionOneItems.isNotEmpty()) {
                sectionOneItems.add(0, ToolSection(id = 11))
            } else {
                recyclerOne?.visibility = View.GONE
            }
            recycler = recyclerOne
            dataSource = sectionOneItems
        }
        if (n == 2) {
            recyclerTwo = view.findViewById(R.id.topRecycler_Two)
            sectionTwoItems.clear()
            sectionTwoItems.addAll(ToolCatalog.buildMoneyTools())

            if (sectionTwoItems.isNotEmpty()) {
                sectionTwoItems.add(0, ToolSection(id = 22))
            } else {
                recyclerTwo?.visibility = View.GONE
            }
            recycler = recyclerTwo
            dataSource = sectionTwoItems
        }
        if (n == 3) {
            recyclerThree = view.findViewById(R.id.topRecycler_Three)
            sectionThreeItems.clear()
            sectionThreeItems.addAll(ToolCatalog.buildLifeTools())

            if (sectionThreeItems.isNotEmpty()) {
                sectionThreeItems.add(0, ToolSection(id = 33))
            } else {
                recyclerThree?.visibility = View.GONE
            }

            recycler = recyclerThree
            dataSource = sectionThreeItems
        }
        if (n == 4) {
            recyclerFour = view.findViewById(R.id.topRecycler_Four)
            sectionFourItems.clear()
            sectionFourItems.addAll(ToolCatalog.buildPlayTools())

            if (sectionFourItems.isNotEmpty()) {
                sectionFourItems.add(0, ToolSection(id = 44))
            } else {
                recyclerFour?.visibility = View.GONE
            }

            recycler = recyclerFour
            dataSource = sectionFourItems
        }
        if (n == 5) {
            recyclerFive = view.findViewById(R.id.topRecycler_Five)
            sectionFiveItems.clear()
            sectionFiveItems.addAll(ToolCatalog.buildOtherTools())

            if (sectionFiveItems.isNotEmpty()) {
                sectionFiveItems.add(0, ToolSection(id = 55))
            } else {
                recyclerFive?.visibility = View.GONE
            }

            recycler = recyclerFive
            dataSource = sectionFiveItems
        }
        // Each row has four spans, and the lookup below decides how many spans each entry takes.
        val layoutManager = GridLayoutManager(context, 4)
        val itemAdapter = ListAdapter(dataSource) { position: Int, item: ToolItem ->
            handleItemClick(
                this,
                position,
                item
            )
        }
        recycler?.adapter = itemAdapter
        // The lookup reads dataSource at the position the grid asks about, so list order must
        // match adapter positions. Example with a header and 6 tools, the first of them selected:
        // the header fills row 1 with 4 spans, row 2 holds 2+1+1, and the last three tools share
        // row 3.
        layoutManager.spanSizeLookup = object : GridLayoutManager.SpanSizeLookup() {
            override fun getSpanSize(position: Int): Int {
                val item = dataSource[position]
                if (item is ToolSection) {
                    return 4
                } else if (item is ToolItem && item.isSelected) {
                    return 2
                } else {
                    return 1
                }
            }
        }
        // The span lookup is assigned to the manager before the manager is attached to the
        // recycler.
        recycler?.layoutManager = layoutManager

        // This listener is typed for ToolSection, and its handler has the same result as the first
        // row: a switch to tab 1.
        itemAdapter.setListener(object : ItemClickListener<ToolSection> {
            override fun onItemClick(position: Int, data: ToolSection) {
                switchToTabOne()
            }
        })
    }
}
