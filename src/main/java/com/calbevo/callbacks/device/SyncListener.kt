/*
 * A one-method callback interface whose onSync takes no arguments and returns nothing.
 */
package com.calbevo.callbacks.device

interface SyncListener {
    fun onSync()
}
