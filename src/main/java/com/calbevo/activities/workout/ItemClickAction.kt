/*
 * Binds one event item to a click callback as a no-argument function.
 */
package com.calbevo.activities.workout

import com.calbevo.models.EventItem

internal class ItemClickAction(
  private val onItemClick: (EventItem) -> Unit,
  private val item: EventItem
) : Function0<Unit> {
  override operator fun invoke(): Unit = onItemClick(item)
}
