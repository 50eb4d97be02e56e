/*
 * Pairs each upload error name with its integer code.
 */
package com.calbevo.api

enum class UploadError constructor(val code: Int) {
    IncorrectDataFormat(99),
    Overlapped(100),
}
