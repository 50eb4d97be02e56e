/*
 * Wraps a selection callback as an action that always reports ExaminationType.Night.
 */
package com.calbevo.covid19.main

import com.calbevo.models.ExaminationType

class NightExaminationAction(private val onSelect: (ExaminationType) -> Unit) : Function0<Unit> {
    override fun invoke() {
        onSelect(ExaminationType.Night)
    }
}
