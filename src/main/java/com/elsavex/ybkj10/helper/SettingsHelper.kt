/*
 * Keeps the app's flags in the SharedPreferences file "recent": the agreement flag, two on/off
 * settings, the recent tool tags and a registration flag. It also holds small helpers for prices,
 * network checks, vibration and opening tools. Every stored value goes through getPrefs, which
 * yields null for anything that is not a Context; readers then return false or null, and writers
 * do nothing. Writes use commit, so they finish before returning, and some paths hand control to
 * AdManager for ads.
 */
package com.elsavex.ybkj10.helper

import android.Manifest
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.SharedPreferences
import android.net.ConnectivityManager
import android.os.Build
import android.os.VibrationEffect
import android.os.Vibrator
import android.widget.Toast
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import com.elsavex.ybkj10.ad.AdManager
import com.elsavex.ybkj10.net.NetworkClient
import com.elsavex.ybkj10.ui.tool.ToolItem
import com.elsavex.ybkj10.util.PopupUtil.showToast
import com.umeng.commonsdk.UMConfigure
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import java.util.Locale

object SettingsHelper {

    fun vibrate(context: Context) {

        val isVibrateON = isSettingOn(1, context)

        // Vibrates for 500 ms only when setting 1 ("settingTwo") is on.
        if (isVibrateON) {
            val vibrator = context.getSystemService(Context.VIBRATOR_SERVICE) as Vibrator
            // API 26 and up use a VibrationEffect at default amplitude; older versions use the
            // millisecond overload.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                val amplitude = VibrationEffect.DEFAULT_AMPLITUDE
                val vibrationEffect = VibrationEffect.createOneShot(500, amplitude)
                vibrator.vibrate(vibrationEffect)
            } else {
                vibrator.vibrate(500)
            }
        }
    }

    fun formatPrice(price: Double): String {
        // Locale.ROOT keeps the separator a dot, which the suffix checks rely on: 3.0 gives "3.00"
        // then "3", 3.5 gives "3.50" then "3.5", and 3.456 gives "3.46".
        var formatString = String.format(Locale.ROOT, "%.2f", price)
        if (formatString.endsWith(".00")) {
            formatString = formatString.substring(0, formatString.length - 3)
        }
        // The dot check keeps the zero of a whole number such as "10".
        if (formatString.contains(".")) {
            if (formatString.endsWith("0")) {
                formatString = formatString.substring(0, formatString.length - 1)
            }
        }
        return formatString
    }

    /**
     * Same trimming as formatPrice on a given string: "8.00" becomes "8" and "2.50" becomes "2.5".
     */
    fun removeDecimalPoint(valueStr: String): String {
        var formatString = valueStr
        if (formatString.endsWith(".00")) {
            formatString = formatString.substring(0, formatString.length - 3)
        }
        if (formatString.contains(".")) {
            if (formatString.endsWith("0")) {
                formatString = formatString.substring(0, formatString.length - 1)
            }
        }
        return formatString
    }

    fun getAgreed(context: Any): Boolean {
        // With no prefs, null is compared with 1, giving false.
        return getPrefs(context)?.getInt("splahAgree", 0) == 1
    }

    fun saveAgreed(context: Any) {
        val prefs: SharedPreferences = getPrefs(context) ?: return
        if (prefs.getInt("splahAgree", 0) == 1) return

        val editor = prefs.edit()
        editor.putInt("splahAgree", 1)
        editor.commit()
    }

    fun fetchOaid(context: Context, completion: () -> Unit) {
        val oaid = AdManager.oaid
        // The OAID is cached in AdManager; only a null or empty value triggers the UMConfigure
        // lookup, which stores the key before calling completion.
        if (oaid == null || oaid.isEmpty()) {
            UMConfigure.getOaid(context) { key ->
                AdManager.oaid = key
                completion()
            }
        } else {
            completion()
        }
    }

    fun isNetworkAvailable(context: Context): Boolean {
        val connectivityManager = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        // From API 23 a network must be connected; older versions also accept one still
        // connecting.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            val networkInfo = connectivityManager.activeNetworkInfo
            return networkInfo != null && networkInfo.isConnected
        } else {
            @Suppress("DEPRECATION")
            val networkInfo = connectivityManager.activeNetworkInfo
            @Suppress("DEPRECATION")
            return networkInfo != null && networkInfo.isConnectedOrConnecting
        }
    }

    fun saveSetting(index: Int, on: Boolean, context: Any) {
        // Index 1 maps to "settingTwo" and any other index to "settingOne", as in isSettingOn.
        val key = if (index == 1) "settingTwo" else "settingOne"
        val prefs: SharedPreferences = getPrefs(context) ?: return
        val editor = prefs.edit()

        if (on) {
            editor.putInt(key, 1)
            if (context is Activity) {
                // Only enabling a setting from an Activity shows the interstitial ad.
                AdManager.showInterstitialAd("mineSet_insert_key", context)
            }
        } else {
            // Removing the key rather than storing 0 lets isSettingOn fall back to its default of
            // 0.
            editor.remove(key)
        }
        editor.commit()
    }

    fun saveRecent(data: ToolItem, context: Any) {
        val prefs = getPrefs(context) ?: return
        val stored = prefs.getString("recentKey", "")
        // Empty pieces are dropped, so an empty store gives an empty list rather than one blank
        // entry.
        var recentsLocal: MutableList<String> = stored?.split(",")?.filter { it.isNotEmpty() }?.toMutableList() ?: mutableListOf()

        val newRecent = data.tag.toString()

        if (recentsLocal.isEmpty()) {
            recentsLocal.add(newRecent)
        } else {
            // An existing tag moves to the front and a new tag goes in front, so the newest comes
            // first and no tag is stored twice.
            if (recentsLocal.contains(newRecent)) {
                recentsLocal.remove(newRecent)
                recentsLocal.add(0, newRecent)
            } else {
                recentsLocal.add(0, newRecent)
            }
        }
        // Stored "3,5" with tag 5 saves "5,3"; with tag 7 it saves "7,3,5". The list has no length
        // limit.
        val finalStr = recentsLocal.joinToString(",")

        val editor = prefs.edit()
        editor.putString("recentKey", finalStr)
        editor.commit()
    }

    fun getPrefs(context: Any?): SharedPreferences? {
        return when (context) {
            is Context -> context.getSharedPreferences("recent", Context.MODE_PRIVATE)
            is Activity -> context.getSharedPreferences("recent", Context.MODE_PRIVATE)
            else -> null
        }
    }

    fun getRecentList(context: Any): List<String>? {
        val prefs = getPrefs(context) ?: return null
        // Empty pieces are not dropped here, so with nothing stored this returns a list holding
        // one empty string.
        return prefs.getString("recentKey", "")?.split(",")
    }

    fun isSettingOn(index: Int, context: Any): Boolean {
        val key = if (index == 1) "settingTwo" else "settingOne"
        val prefs = getPrefs(context) ?: return false

        return prefs.getInt(key, 0) == 1
    }

    fun openToolDetail(activity: Activity, fragmentName: String) {
        // An empty name shows a toast and skips the ad.
        if (fragmentName.isEmpty()) {
            Toast.makeText(activity, "暂无此功能", Toast.LENGTH_LONG).show()
            return
        }
        // The permission and network checks run only inside the callback passed to showAdThen.
        AdManager.showAdThen("toolDetailFull_insert", activity) {
            if (ContextCompat.checkSelfPermission(activity, Manifest.permission.INTERNET) != android.content.pm.PackageManager.PERMISSION_GRANTED) {
                // Without the permission it only requests it with code 1; nothing here opens the
                // tool after the grant.
                ActivityCompat.requestPermissions(activity, arrayOf(Manifest.permission.INTERNET), 1)
            } else {
                val isNetworkAvailable = isNetworkAvailable(activity)
                if (!isNetworkAvailable) {
                    showToast(activity, "没有网络")
                    return@showAdThen
                }

                val intent = Intent(activity, com.elsavex.ybkj10.ui.toolcontent.ToolContentActivity::class.java)
                intent.putExtra("FramgeName", fragmentName)
                activity.startActivity(intent)
            }
        }
    }

    // MARK: - Register System User
    fun registerUserIfNeeded(context: Any) {
        val prefs = getPrefs(context)
        // Without prefs the request is still sent but never recorded, so each such call registers
        // again.
        if (prefs == null || prefs.getInt("userRegist", 0) == 0) {
            // This scope is tied to no lifecycle, so the request outlives the caller.
            CoroutineScope(Dispatchers.IO).launch {
                try {
                    val response = NetworkClient.instance.customRegisterRequest()
                    // Only code 200 sets the flag; other codes or exceptions leave it at 0, so the
                    // next call retries.
                    if (response.code == 200 && prefs != null) {
                        val editor = prefs.edit()
                        editor.putInt("userRegist", 1)
                        editor.commit()
                    }
                } catch (e: Exception) {
                    // Registration failures are ignored
                }
            }
        }
    }
}
