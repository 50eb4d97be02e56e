/*
 * Screen-side operations the login presenter calls: control and loading toggles, error text,
 * storing the token and credentials, and navigation.
 */
package com.calbevo.activities.login

import com.calbevo.base.BaseView

interface LoginView : BaseView<LoginPresenter> {

    fun setLoginEnabled(enabled: Boolean)

    fun setLoading(loading: Boolean)

    fun showError(message: String)

    fun openRegistration()

    fun navigateToMain()

    fun saveToken(token: String)

    fun saveCredentials(username: String, password: String)

    fun openForgotPasswordDialog()
}
