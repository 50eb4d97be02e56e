/*
 * When invoked, sets viewModel.isExpandedFlow to true, and repeated calls leave it true.
 */
package com.calbevo.activities.workout

class ShowDialogAction(private val viewModel: WorkoutViewModel) : () -> Unit {
    override fun invoke() = showDialog()
    private fun showDialog() { viewModel.isExpandedFlow.value = true }
}
