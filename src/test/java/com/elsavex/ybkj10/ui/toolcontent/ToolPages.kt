/*
 * Builds ToolContentActivity with the intent extra that names a tool fragment's class, so tests
 * open a tool page directly without going through the tool list.
 */
package com.elsavex.ybkj10.ui.toolcontent

import android.content.Intent
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.android.controller.ActivityController

/** Opens a tool the way SettingsHelper.openToolDetail does: ToolContentActivity with the fragment's class name. */
fun openTool(fragment: Class<*>): ToolContentActivity = toolController(fragment).get()

/** The same, keeping the controller that re-creates or closes the page. */
fun toolController(fragment: Class<*>): ActivityController<ToolContentActivity> {
    val intent = Intent(RuntimeEnvironment.getApplication(), ToolContentActivity::class.java)
        .putExtra("FramgeName", fragment.name)
    // setup takes the activity through create, start and resume, so the fragment is in place when
    // the controller is returned.
    return Robolectric.buildActivity(ToolContentActivity::class.java, intent).setup()
}
