/*
 * Contract for sending string data, with success or failure reported through callbacks.
 */
package com.calbevo.api

import retrofit2.Response

interface Uploader {

    fun upload(data: String, success: () -> Unit, failure: (Response<Any?>?) -> Unit)
}
