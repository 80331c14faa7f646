/*
 * Callback with one signal, that an ad has finished, carrying no result.
 */
package com.elsavex.ad.toponad

interface AdEventListener {
    fun onAdFinished()
}
