/*
 * Adds the registration call to the shared presenter contract.
 */
package com.calbevo.activities.register

import com.calbevo.base.BasePresenter

interface RegisterPresenter : BasePresenter {
    fun register(email: String, password: String)
}
