/*
 * A one-method callback interface whose onReset takes no arguments and returns nothing.
 */
package com.calbevo.callbacks.device

interface ResetListener {
    fun onReset()
}
