package com.calbevo.theme

import androidx.compose.ui.graphics.Color

/**
 * Every literal has 0xFF in its top byte except TranslucentTeal and TranslucentWhite, which use
 * 0x80. White is built from float components instead.
 */
private val LightPurple = Color(0xFFBB86FC)
private val Purple = Color(0xFF6200EE)
private val DarkPurple = Color(0xFF3700B3)
private val Turquoise = Color(0xFF03DAC5)
val Red = Color(0xFFFF0000)
val Amber = Color(0xFFFD6C75)
val Teal = Color(0xFF10042C)
private val TranslucentTeal = Color(0x8010042C)
val Pink = Color(0xFFA8B2BE)
val OffWhite = Color(0xFFFCFCFC)
val Gray = Color(0xFFE3E3E3)
val Slate = Color(0xFF7F7F7F)
private val OpaqueWhite = Color(0xFFFFFFFF)
val TranslucentWhite = Color(0x80FFFFFF)
val White = Color(1.0f, 1.0f, 1.0f, 0.9f)
val GainsBoro = Color(0xFFCFCFCF)
