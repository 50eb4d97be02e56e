/*
 * User actions that the login screen forwards to its presenter.
 */
package com.calbevo.activities.login

import com.calbevo.base.BasePresenter

interface LoginPresenter : BasePresenter {

    fun login(username: String, password: String)

    fun onSignUpClicked()

    fun showForgotPassword()
}
