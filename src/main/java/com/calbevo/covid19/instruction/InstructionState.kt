/*
 * Wraps one immutable instruction type, also usable under the alias InstructionViewModel.
 */
package com.calbevo.covid19.instruction

class InstructionState(val instructionType: InstructionType)

typealias InstructionViewModel = InstructionState
