/*
 * Wraps a selection callback as an action that always reports ExaminationType.Short.
 */
package com.calbevo.covid19.main

import com.calbevo.models.ExaminationType

class ShortExaminationAction(private val onSelect: (ExaminationType) -> Unit) : Function0<Unit> {
    override fun invoke() {
        onSelect(ExaminationType.Short)
    }
}
