/*
 * Keeps the login token, email and a COVID-19 flag in one private SharedPreferences file, reached
 * through a single shared instance that must be given a Context by setContext before use. Until
 * then every setter does nothing and every getter returns null, so hasToken is false. Each access
 * looks the preferences file up again, and writes go through apply, so they are stored
 * asynchronously.
 */
package com.calbevo.managers

import android.content.Context

class CalbevoPreferences {

    private val KeyToken: String = "KeyToken"
    private val KeyEmail: String = "KeyEmail"
    private val KeyIsCovid19: String = "KeyIsCovid19"
    private val SharedPrefsName = "CalbevoApp"

    private var context: Context? = null

    companion object {
        @JvmField val instance = CalbevoPreferences()

        fun getInstance(): CalbevoPreferences {
            return instance
        }
    }

    fun setContext(context: Context) {
        this.context = context
    }

    var token: String?
        set(token) {
            context?.getSharedPreferences(SharedPrefsName, Context.MODE_PRIVATE)?.edit()?.putString(KeyToken, token)?.apply()
        }
        get() {
            return context?.getSharedPreferences(SharedPrefsName, Context.MODE_PRIVATE)?.getString(KeyToken, null)
        }

    fun hasToken(): Boolean {
        return token != null
    }

    fun setCovid19(isCovid19: Boolean) {
        context?.getSharedPreferences(SharedPrefsName, Context.MODE_PRIVATE)?.edit()?.putBoolean(KeyIsCovid19, isCovid19)?.apply()
    }

    /**
     * Null means the flag was never stored or the file was cleared; the contains check is what
     * separates that case from a stored false.
     */
    val covid19Flag: Boolean?
        get() {
            return if (context?.getSharedPreferences(SharedPrefsName, Context.MODE_PRIVATE)?.contains(KeyIsCovid19) == true)
                context?.getSharedPreferences(SharedPrefsName, Context.MODE_PRIVATE)?.getBoolean(KeyIsCovid19, false)
            else
                null
        }

    var email: String?
        set(email) {
            context?.getSharedPreferences(SharedPrefsName, Context.MODE_PRIVATE)?.edit()?.putString(KeyEmail, email)?.apply()
        }
        get() {
            return context?.getSharedPreferences(SharedPrefsName, Context.MODE_PRIVATE)?.getString(KeyEmail, null)
        }

    /**
     * Removes every key in the file: token, email and flag alike.
     */
    fun clear() {
        context?.getSharedPreferences(SharedPrefsName, Context.MODE_PRIVATE)?.edit()?.clear()?.apply()
    }
}

typealias SessionPreferences = CalbevoPreferences
