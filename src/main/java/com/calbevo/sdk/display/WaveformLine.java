/*
 * A chart shape whose per-vertex values come from a FloatDataSource: each update call re-uploads
 * the source's buffer into the shape's value buffer, and the shape is drawn at half height.
 */
package com.calbevo.sdk.display;

import com.calbevo.sdk.display.render.BufferedShape;
import com.calbevo.sdk.display.render.Material;
import com.calbevo.sdk.display.render.ShapeFactory;

import java.nio.FloatBuffer;

import kotlin.jvm.internal.Intrinsics;

public final class WaveformLine extends BufferedShape {
    private final FloatDataSource dataSource;

    public WaveformLine(ShapeFactory factory, Material material, int numPoints,
                 float depth, FloatDataSource dataSource) {
        super(factory, material, numPoints, depth);

        Intrinsics.checkNotNullParameter(factory, "factory");
        Intrinsics.checkNotNullParameter(material, "material");
        Intrinsics.checkNotNullParameter(dataSource, "dataSource");
        this.dataSource = dataSource;
        this.setScale(1.0f, 0.5f, 1.0f);
    }

    @Override
    public void update(double time) {
        FloatBuffer buffer = this.dataSource.getBuffer();
        // A null buffer skips the upload, so the values last sent stay on the GPU.
        if (buffer != null) {
            this.uploadBuffer(buffer);
        }
    }

}
