/*
 * Answers whether the device's active network is connected; the four other methods are names for
 * isConnected and give the same answer.
 */
package com.calbevo.util

import android.content.Context
import android.net.ConnectivityManager

/**
 * Connectivity checks against the active network. A null context counts as not connected.
 */
object NetworkUtils {

    @JvmStatic
    fun isConnected(context: Context?): Boolean {
        // The safe call and safe cast mean a null context, a missing service or no active network
        // all give false.
        val manager = context?.getSystemService(Context.CONNECTIVITY_SERVICE) as? ConnectivityManager
        return manager?.activeNetworkInfo?.isConnected == true
    }

    @JvmStatic
    fun isInternetConnected(context: Context?): Boolean = isConnected(context)

    @JvmStatic
    fun isNetworkAvailable(context: Context?): Boolean = isConnected(context)

    @JvmStatic
    fun isOnline(context: Context?): Boolean = isConnected(context)

    @JvmStatic
    fun isInternetAvailable(context: Context?): Boolean = isConnected(context)
}
