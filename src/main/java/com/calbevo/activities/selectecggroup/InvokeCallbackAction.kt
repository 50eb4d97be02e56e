package com.calbevo.activities.selectecggroup

/**
 * The argument is bound at construction, so every call passes the same collector.
 */
internal class InvokeCallbackAction(private val callback: Function1<MeasurementsCollector, Unit>, private val argument: MeasurementsCollector) :
    Function0<Unit> {
    override operator fun invoke() {
        this.invokeCallback()
    }

    fun invokeCallback() {
        callback.invoke(argument)
    }
}
