/*
 * A chart-mesh shape placed at x = -1 and the given y, whose second vertex buffer can be replaced
 * at runtime with the contents of a FloatBuffer.
 */
package com.calbevo.sdk.display.render;

import android.opengl.GLES20;

import java.nio.FloatBuffer;

import com.calbevo.sdk.display.geometry.Point3;

import kotlin.jvm.internal.Intrinsics;

public class BufferedShape extends Shape {
    private final int vbo;

    public BufferedShape(ShapeFactory factory, Material material, int numPoints, float y) {
        super(factory.createChart(numPoints),
                material, new Point3(-1, y, 0));

        // Buffer index 1 is the single-float value attribute that createChart creates.
        this.vbo = this.getMesh().getBuffer(1);
        Intrinsics.checkNotNullParameter(factory, "factory");
        Intrinsics.checkNotNullParameter(material, "material");
    }

    public final void uploadBuffer(FloatBuffer dataBuffer) {
        Intrinsics.checkNotNullParameter(dataBuffer, "dataBuffer");
        GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, this.vbo);
        // The size is capacity times 4 bytes, so every slot is sent whatever the buffer's
        // position, for example all 200 slots of a SampleBuffer.
        GLES20.glBufferData(GLES20.GL_ARRAY_BUFFER, dataBuffer.capacity() * 4, dataBuffer, GLES20.GL_STREAM_DRAW);
        int err = GLES20.glGetError();
        if (err != 0) {
            String str = "GL Error: " + err;
            System.out.println((Object) str);
        }
    }
}
