/*
 * Enumerates the stages of a data fetch, from idle through loading to success or failure.
 */
package com.calbevo.dashboard.status

enum class FetchState {
    None,
    Fetching,
    DataLoaded,
    Error
}
