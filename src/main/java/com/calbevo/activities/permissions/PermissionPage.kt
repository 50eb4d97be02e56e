/*
 * Lists the five pages of the permission flow and maps each one to the drawable and string
 * resources shown on it. Each mapping is an exhaustive when over the enum, so adding a constant
 * does not compile until every mapping covers it. The declaration order, Health first and Account
 * last, is the same order in which PermissionPager steps through the pages.
 */
package com.calbevo.activities.permissions

import androidx.annotation.DrawableRes
import androidx.annotation.StringRes
import com.calbevo.R

enum class PermissionPage {
    Health,
    Performance,
    Location,
    Notifications,
    Account;

    @DrawableRes
    fun getIconResId(): Int =
        when (this) {
            Location -> R.drawable.location
            Notifications -> R.drawable.notifications
            Health -> R.drawable.health
            Performance -> R.drawable.performance
            Account -> R.drawable.account
        }

    @StringRes
    fun getTitleResId(): Int =
        when (this) {
            Location -> R.string.permission_location_access_title
            Notifications -> R.string.permission_push_notifications_title
            Performance -> R.string.performance_title
            Health -> R.string.health_title
            Account -> R.string.account_title
        }

    /**
     * Returns null only for Account, while Performance and Health share one subtitle string.
     */
    @StringRes
    fun getSubtitleResId(): Int? =
        when (this) {
            Location -> R.string.permission_location_access_subtitle
            Notifications -> R.string.permission_push_notifications_subtitle
            Performance -> R.string.permissions_subtitle
            Health -> R.string.permissions_subtitle
            Account -> null
        }

    /**
     * Every page has a description, so unlike the subtitle this never returns null.
     */
    @StringRes
    fun getDescriptionResId(): Int =
        when (this) {
            Location -> R.string.permission_location_access_description
            Notifications -> R.string.permission_push_notifications_description
            Performance -> R.string.performance_description
            Health -> R.string.health_description
            Account -> R.string.account_description
        }

    /**
     * The label of the page's main button. Account has none: it shows Log in and Register instead.
     */
    @StringRes
    fun buttonText(): Int? =
        when (this) {
            Location -> R.string.permission_button_enable
            Notifications -> R.string.permission_button_enable
            Performance -> R.string.permission_button_next
            Health -> R.string.permission_button_next
            Account -> null
        }
}

/**
 * Page is an alias, not a new type, so code that uses either name gets the same constants.
 */
typealias Page = PermissionPage
