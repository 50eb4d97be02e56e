/*
 * A one-method callback interface whose onStop takes no arguments and returns nothing.
 */
package com.calbevo.callbacks.device

interface StopListener {
    fun onStop()
}
