/*
 * Wraps a lambda as a function object; each invoke call runs it once.
 */
package com.calbevo.activities.workout

internal class ActionInvoker(private val action: () -> Unit) : () -> Unit {
    override fun invoke() = action()
}
