package com.calbevo.callbacks

/**
 * Marker for Calbevo device event callbacks.
 */
interface Listener
