/*
 * Fetches ECG groups for the current from/to range through Retrofit and publishes them through two
 * state flows. Call setRange first, since fetchGroups sends whatever range is stored. fetchGroups
 * sets Fetching and enqueues the request. The callback parses the body's string form into EcgGroup
 * objects, publishes the list, calls load on each group and then sets DataLoaded. A null body, a
 * request failure or a caught parse exception sets Error instead.
 */
package com.calbevo.activities.selectecggroup

import com.calbevo.api.ApiClient
import com.calbevo.dashboard.status.FetchState
import kotlinx.coroutines.flow.MutableStateFlow
import org.json.JSONException
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class EcgGroupListLoader {
    private val _fetchState: MutableStateFlow<FetchState> = MutableStateFlow(FetchState.None)
    private val groups: MutableStateFlow<List<EcgGroup>> = MutableStateFlow(ArrayList())
    /**
     * Both range ends start empty and are sent as they are until setRange replaces them.
     */
    private var from = ""
    private var to = ""

    val ecgGroups: MutableStateFlow<List<EcgGroup>>
        get() = groups

    val fetchState: MutableStateFlow<FetchState>
        get() = _fetchState

    fun fetchGroups() {
        _fetchState.value = FetchState.Fetching
        val api = ApiClient.createApi()
        val call = api.getEcgGroup(from, to)
        call.enqueue(object : Callback<Any> {
            public override fun onResponse(call: Call<Any>, response: Response<Any>) {
                val strResponse = response.body()?.toString() ?: run {
                    fetchState.value = FetchState.Error
                    return
                }
                try {
                    // Drops two characters from each end and splits on "], [". For example, "[[a,
                    // 3], [b, 5]]" becomes "a, 3], [b, 5" and then the pieces "a, 3" and "b, 5". A
                    // string shorter than four characters throws StringIndexOutOfBoundsException,
                    // which is handled below.
                    val arrString = strResponse.subSequence(2, strResponse.length - 2).split("], [").toTypedArray()
                    val groupList: MutableList<EcgGroup> = ArrayList()
                    for (strGroup in arrString) {
                        val param = strGroup.split(", ").toTypedArray()
                        val id: String = param[0]
                        val sessionCount: String = param[1]
                        groupList.add(EcgGroup(id, sessionCount))
                    }
                    // The list is published before any group's load runs, so collectors see the
                    // groups first.
                    groups.value = groupList
                    for (group in groupList) {
                        group.load()
                    }
                    fetchState.value = FetchState.DataLoaded
                } catch (e: JSONException) {
                    e.printStackTrace()
                    fetchState.value = FetchState.Error
                } catch (e: StringIndexOutOfBoundsException) {
                    fetchState.value = FetchState.Error
                }
            }

            public override fun onFailure(call: Call<Any>, t: Throwable) {
                fetchState.value = FetchState.Error
            }
        })
    }

    fun setRange(from: String, to: String) {
        this.from = from
        this.to = to
    }
}
