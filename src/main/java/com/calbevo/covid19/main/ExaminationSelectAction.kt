/*
 * A no-argument callback that passes the view model's examination type to onSelect and does
 * nothing while it is null.
 */
package com.calbevo.covid19.main

import com.calbevo.models.ExaminationType

internal class ExaminationSelectAction(
    private val viewModel: MainViewModel,
    private val onSelect: (ExaminationType) -> Unit,
) : () -> Unit {
    public override operator fun invoke() {
        // The type is read on each invoke, so a later selection is seen.
        var type: ExaminationType? = viewModel.examinationType
        if (
            type !=
            null
        ) {
            onSelect(type)
        }
    }

}
