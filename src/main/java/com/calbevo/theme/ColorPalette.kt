package com.calbevo.theme

import androidx.compose.ui.graphics.z

/**
 * Every literal has 0xFF in its top byte except TranslucentTeal and TranslucentWhite, which use
 * 0x80. White is built by z.d instead.
 */
private val LightPurple: Long = z.c(0xFFBB86FC)
private val Purple: Long = z.c(0xFF6200EE)
private val DarkPurple: Long = z.c(0xFF3700B3)
private val Turquoise: Long = z.c(0xFF03DAC5)
val Red: Long = z.c(0xFFFF0000)
val Amber: Long = z.c(0xFFFD6C75)
val Teal: Long = z.c(0xFF10042C)
private val TranslucentTeal: Long = z.c(0x8010042C)
val Pink: Long = z.c(0xFFA8B2BE)
val OffWhite: Long = z.c(0xFFFCFCFC)
val Gray: Long = z.c(0xFFE3E3E3)
val Slate: Long = z.c(0xFF7F7F7F)
private val OpaqueWhite: Long = z.c(0xFFFFFFFF)
val TranslucentWhite: Long = z.c(0x80FFFFFF)
val White: Long = z.d(1.0f, 1.0f, 1.0f, 0.9f, null, 16, null)
val GainsBoro: Long = z.c(0xFFCFCFCF)
