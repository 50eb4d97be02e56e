/*
 * Thins a stream of float samples into a sliding window of at most 200 values and rescales that
 * window into a FloatBuffer, which it serves as a FloatDataSource. Callers push samples with
 * addSample, call scaleToRange (or the variant with defaults) to refresh the buffer, and call
 * reset to start over. getBuffer returns the same buffer object each time.
 */
package com.calbevo.sdk.display;

import java.nio.Buffer;
import java.nio.FloatBuffer;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class SampleBuffer implements FloatDataSource {

    private final int windowLength = 2000;
    private final int capacity = 200;
    private FloatBuffer buffer;
    private List<Float> samples;

    private int sampleCounter;

    public SampleBuffer() {
        this.buffer = FloatBuffer.allocate(capacity);
        this.samples = new ArrayList<>();
    }

    @Override
    public FloatBuffer getBuffer() {
        return buffer;
    }

    // Keeps every (windowLength / capacity)-th sample, holding at most capacity samples.
    public final void addSample(float sample) {
        sampleCounter++;
        // windowLength / capacity is 10, so samples 10, 20, 30 and so on are kept, and 200 kept
        // values span the last 2000 inputs.
        if (sampleCounter % (windowLength / capacity) == 0) {
            samples.add(sample);
        }
        if (samples.size() > capacity) {
            samples.remove(0);
        }
    }

    public static void scaleToRangeWithDefaults(SampleBuffer sampleBuffer, float top, float bottom, int mask, Object obj) {
        if ((mask & 1) != 0) {
            top = 1.0f;
        }
        if ((mask & 2) != 0) {
            bottom = -1.0f;
        }
        sampleBuffer.scaleToRange(top, bottom);
    }

    public final void scaleToRange(float top, float bottom) {
        Float f = samples.isEmpty() ? null : Collections.max(samples);
        float max = f != null ? f : 0.0f;
        Float f2 = samples.isEmpty() ? null : Collections.min(samples);
        float min = f2 != null ? f2 : 0.0f;
        // An empty or flat window would divide by zero, so range falls back to 1 and every value
        // maps to bottom.
        float range = (max - min) != 0.0f ? max - min : 1.0f;
        int length = samples.size();
        for (int i = 0; i < length; i++) {
            float sample = samples.get(i);
            // Example: with top 1, bottom -1, min 2 and max 6, a sample of 4 gives 2 * 2 / 4 - 1 =
            // 0.
            float value = (top - bottom) * (sample - min) / range + bottom;
            this.buffer.put(i, value);
        }
    }

    public final void reset() {
        sampleCounter = 0;
        ((Buffer) buffer).clear();
        samples.clear();
    }


}
