/*
 * A one-method callback interface whose onStart takes no arguments and returns nothing.
 */
package com.calbevo.callbacks.device

interface StartListener {
    fun onStart()
}
