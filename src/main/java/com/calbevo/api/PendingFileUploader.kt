/*
 * Uploads a string payload by writing it to one fixed file in the app's files directory, then
 * posting that file as a multipart part to the session endpoint over the long-timeout client. When
 * the request body reports completion, the file is deleted. UploadCallback passes the outcome to
 * the caller: success for a 2xx reply, failure with the response for any other reply, and failure
 * with null when the call itself fails.
 */
package com.calbevo.api

import android.content.Context
import okhttp3.MultipartBody
import okhttp3.RequestBody
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import java.io.File
import java.io.FileWriter

class PendingFileUploader(private val context: Context) : Uploader {

    private fun deleteCachedFile() {
        val file = File(context.filesDir, FILE_NAME)
        if (file.exists()) {
            file.delete()
        }
    }

    private fun enqueueUpload(content: File): Call<Any?> {
        val requestBody: RequestBody = FileRequestBody(content, object : FileRequestBody.ProgressListener {
                    override fun onProgress(progress: Int) {}
                    override fun onComplete() {
                        deleteCachedFile()
                    }
                })
        val fileToUpload = MultipartBody.Part.createFormData("", content.name, requestBody)

        return ApiClient.createLongTimeoutApi().uploadSession(fileToUpload)
    }

    /**
     * The file is overwritten rather than appended to, so each upload replaces the earlier content
     * of the same file; the writer is closed even when write throws.
     */
    fun writeContentToFile(data: String): File {
        val destinationFile = File(context.filesDir, FILE_NAME)
        val writer = FileWriter(destinationFile, false)

        try {
            writer.write(data)
        } finally {
            writer.close()
        }

        return destinationFile
    }

    override fun upload(data: String, success: () -> Unit, failure: (Response<Any?>?) -> Unit) {
        val file = writeContentToFile(data)
        enqueueUpload(file).enqueue(UploadCallback(success, failure))
    }

    class UploadCallback(private val success: () -> Unit, private val failure: (Response<Any?>?) -> Unit) : Callback<Any?> {
        /**
         * A non-2xx reply such as 400 still arrives here and not in onFailure.
         */
        override fun onResponse(call: Call<Any?>, response: Response<Any?>) {
            if (response.isSuccessful) success.invoke() else failure.invoke(response)
        }

        override fun onFailure(call: Call<Any?>, t: Throwable) {
            failure.invoke(null)
        }
    }

    companion object {
        private const val FILE_NAME = "fileName"
    }

}
