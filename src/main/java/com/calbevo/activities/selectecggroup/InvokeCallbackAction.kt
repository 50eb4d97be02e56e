/*
 * Zero-argument action that holds a callback and an EcgGroup, and passes that group to the
 * callback when invoked.
 */
package com.calbevo.activities.selectecggroup

internal class InvokeCallbackAction(private val callback: Function1<EcgGroup, Unit>, private val argument: EcgGroup) :
    Function0<Unit> {
    override operator fun invoke() {
        this.invokeCallback()
    }

    fun invokeCallback() {
        callback.invoke(argument)
    }
}
