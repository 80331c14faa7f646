package com.elsavex.ybkj10.ui.toolcontent.post

import android.app.Activity
import com.google.gson.Gson
import java.io.BufferedReader
import java.io.InputStream
import java.io.InputStreamReader

/**
 * Reads the whole asset at once and throws IOException if Marks.json is missing.
 */
fun readWorldAreaCode(activity: Activity): List<ProvinceDateBean> {
    val inputStream: InputStream = activity.resources.assets.open("Marks.json")
    val fileData = BufferedReader(InputStreamReader(inputStream))
    val builder = StringBuilder()
    var line: String?
    while (fileData.readLine().also { line = it } != null) {
        // readLine drops line breaks. The JSON still parses because raw newlines only appear
        // between tokens.
        builder.append(line)
    }
    fileData.close()
    val json = builder.toString()
    // The top-level JSON must be an array. Empty content makes fromJson return null, and toList
    // then throws.
    return Gson().fromJson(json, Array<ProvinceDateBean>::class.java).toList()
}
