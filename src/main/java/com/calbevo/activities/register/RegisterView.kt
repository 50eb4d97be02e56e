/*
 * Lists the form operations the registration presenter uses to update its view.
 */
package com.calbevo.activities.register

import com.calbevo.base.BaseView

interface RegisterView : BaseView<RegisterPresenter> {
    fun showToast(message: String)

    fun setLoading(loading: Boolean)

    fun showErrorDialog(message: String?)

    fun setFormEnabled(enabled: Boolean)
}
