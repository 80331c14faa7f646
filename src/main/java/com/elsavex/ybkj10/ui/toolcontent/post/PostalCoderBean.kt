/*
 * Loads region and insurance tables from JSON assets and parses them with Gson into this package's
 * beans. Each reader opens an asset through the activity's resources, reads all of its text, then
 * deserializes it. The province file is read line by line, while the insurance files go through
 * readAssetText.
 */
package com.elsavex.ybkj10.ui.toolcontent.post

import android.app.Activity
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import java.io.BufferedReader
import java.io.InputStream
import java.io.InputStreamReader

fun readWorldAreaCode(activity: Activity): List<ProvinceDateBean> {
    val inputStream: InputStream = activity.resources.assets.open("Marks.json")
    val reader = BufferedReader(InputStreamReader(inputStream))
    val builder = StringBuilder()
    var line: String?
    while (reader.readLine().also { line = it } != null) {
        builder.append(line)
    }
    reader.close()
    val json = builder.toString()
    return Gson().fromJson(json, Array<ProvinceDateBean>::class.java).toList()
}

/**
 * Provinces and their cities for the insurance tool, read from assets/insurance_area.json.
 */
fun readInsuranceAreaCode(activity: Activity): List<WXProvinceDateBean> {
    return Gson().fromJson(readAssetText(activity, "insurance_area.json"), Array<WXProvinceDateBean>::class.java).toList()
}

/**
 * Insurance and fund bases and ratios keyed by city code, read from assets/insurance_data.json.
 */
fun readInsuranceDataCode(activity: Activity): Map<String, WXDateBear> {
    // The TypeToken keeps the generic Map type, which a plain class literal would erase.
    return Gson().fromJson(readAssetText(activity, "insurance_data.json"), object : TypeToken<Map<String, WXDateBear>>() {}.type)
}

private fun readAssetText(activity: Activity, name: String): String {
    return activity.resources.assets.open(name).bufferedReader().use { it.readText() }
}
