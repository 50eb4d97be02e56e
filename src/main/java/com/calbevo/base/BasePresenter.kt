/*
 * Presenters may override start, which does nothing by default, and must implement stop.
 */
package com.calbevo.base

interface BasePresenter {
    fun start() {}

    fun stop()
}
