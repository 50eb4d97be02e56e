/*
 * Each view receives its presenter through setPresenter, typed by the presenter interface.
 */
package com.calbevo.base

interface BaseView<T> {
    fun setPresenter(presenter: T)
}
