/*
 * Application class that sets up screen scaling and fetches a list of switch entries once internet
 * is available. onCreate configures AutoSize first and then registers a network callback. Each
 * time an internet-capable network appears, loadSwitchDates requests the list on an IO coroutine
 * until a successful response fills switchDates.
 */
package com.elsavex.ybkj10

import android.content.Context
import android.net.ConnectivityManager
import android.net.Network
import android.net.NetworkCapabilities
import android.net.NetworkRequest

import com.elsavex.ybkj10.net.NetworkClient
import com.elsavex.ybkj10.net.SwitchDateBean
import com.elsavex.ybkj10.ui.app.CustomApp

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

import me.jessyan.autosize.AutoSizeConfig
import me.jessyan.autosize.unit.Subunits

class App : CustomApp() {

    companion object

    private lateinit var networkCallback: ConnectivityManager.NetworkCallback
    private lateinit var connectivityManager: ConnectivityManager

    /**
     * Null until a response with code 200 arrives. loadSwitchDates treats any non-null value as
     * done, so a 200 whose data is null lets later attempts keep going.
     */
    var switchDates: List<SwitchDateBean>? = null

    override fun onCreate() {
        super.onCreate()
        configureAutoSize()
        watchNetwork()
    }

    fun configureAutoSize() {
        // Scales by screen width with dp and sp adaptation turned off, so only sizes given in pt
        // subunits are adapted.
        AutoSizeConfig.getInstance()
            .setBaseOnWidth(true)
            .getUnitsManager()
            .setSupportDP(false)
            .setSupportSP(false)
            .setSupportSubunits(Subunits.PT)
    }

    fun watchNetwork() {
        connectivityManager = getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        val networkRequest = NetworkRequest.Builder()
            .addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
            .build()
        networkCallback = object : ConnectivityManager.NetworkCallback() {
            // Runs on the ConnectivityManager callback thread and can fire again on every
            // reconnect; the null check in loadSwitchDates stops refetching after a success.
            override fun onAvailable(network: Network) {
                loadSwitchDates()
            }

            override fun onLost(network: Network) {
            }
        }
        connectivityManager.registerNetworkCallback(networkRequest, networkCallback)
    }

    fun loadSwitchDates() {
        if (switchDates != null) return
        CoroutineScope(Dispatchers.IO).launch {
            // Any failure is swallowed and leaves switchDates null, so the next onAvailable
            // retries the request.
            try {
                val data = NetworkClient.instance.appSwitchInfoListRequest()
                if (data.code == 200) {
                    switchDates = data.data
                }
            } catch (e: Exception) {
            }
        }
    }
}
