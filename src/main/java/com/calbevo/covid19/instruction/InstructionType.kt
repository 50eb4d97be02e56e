/*
 * Instruction kinds whose constant names travel between screens as Intent extras.
 */
package com.calbevo.covid19.instruction

enum class InstructionType {
    Pulsox,
    Aidmed,
    NasalCannula
}
