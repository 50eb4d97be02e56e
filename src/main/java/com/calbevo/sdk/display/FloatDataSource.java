/*
 * Supplies the FloatBuffer of values that a waveform line uploads on each update.
 */
package com.calbevo.sdk.display;

import java.nio.FloatBuffer;

public interface FloatDataSource {

    FloatBuffer getBuffer();
}
