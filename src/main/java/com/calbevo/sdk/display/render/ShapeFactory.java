/*
 * Creates line meshes and uploads their vertex data into new GL buffers. makeLine backs the
 * horizontal and vertical lines with one static position buffer. createChart builds a static
 * position buffer plus a stream-draw value buffer that BufferedShape later overwrites. Each public
 * entry point first logs any pending GL error, and a current GL context is required.
 */
package com.calbevo.sdk.display.render;

import android.opengl.GLES20;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.nio.IntBuffer;

import com.calbevo.sdk.display.geometry.Point3;

public class ShapeFactory {
    private void logGlError(String operation) {
        int err = GLES20.glGetError();
        if (err != 0) {
            // %4X pads with spaces, so error 1280 prints as 0x 500.
            String glError = "0x" + String.format("%4X", new Object[]{Integer.valueOf(err)});
            System.out.println("Last GL error(" + operation + "): " + glError);
        }
    }

    private FloatBuffer allocateFloatBuffer(int size) {
        // Direct, native-order memory is used because GL reads the raw bytes, at 4 bytes per
        // float.
        ByteBuffer byteBuffer = ByteBuffer.allocateDirect(size * 4);
        byteBuffer.order(ByteOrder.nativeOrder());
        FloatBuffer fb = byteBuffer.asFloatBuffer();
        return fb;
    }

    private void prepare() {
        return;
    }

    public ShapeFactory() {

    }

    private Mesh makeLine(Point3 start, Point3 end) {
        this.prepare();
        this.logGlError("makeLine");
        int[] bufferID = {0};
        FloatBuffer buff = this.allocateFloatBuffer(3 * 2);
        buff.put(start.getX());
        buff.put(start.getY());
        buff.put(start.getZ());
        buff.put(end.getX());
        buff.put(end.getY());
        buff.put(end.getZ());
        ((Buffer) buff).rewind();
        IntBuffer intBuffer = IntBuffer.allocate(1);
        GLES20.glGenBuffers(1, intBuffer);
        bufferID[0] = intBuffer.get(0);
        GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, bufferID[0]);
        // The buffer was rewound just above, so glBufferData reads from the first float and not
        // from the end where the puts left the position.
        GLES20.glBufferData(GLES20.GL_ARRAY_BUFFER, buff.capacity() * 4, buff, GLES20.GL_STATIC_DRAW);
        GLES20.glEnableVertexAttribArray(0);
        GLES20.glVertexAttribPointer(0, 3, GLES20.GL_FLOAT, false, 3 * 4, 0);
        // One position attribute of 3 floats and two vertices.
        return new Mesh(0,  bufferID, new int[]{3}, 2);
    }

    public Mesh createHorizontalLine(float width) {
        this.prepare();
        this.logGlError("createHorizontalLine");
        return this.makeLine(new Point3(0,0,0),
                new Point3(width,0,0));
    }

    public Mesh createChart(int granulation) {
        this.prepare();
        this.logGlError("createChart");
        int[] bufferID = {0, 0};
        int[] componentSizes = {3, 1};
        // Example: a granulation of 200 gives a step of 0.01 and x values from 0 to 1.99, so the
        // last point stops one step short of 2.
        float step = 2.f / granulation;
        FloatBuffer buff = this.allocateFloatBuffer(granulation * 3);
        // With a granulation of 0 the step is infinite, but both loops are skipped, which leaves
        // empty buffers and a vertex count of zero.
        for (int i = 0; i < granulation; i++) {
            buff.put((float) (i * step));
            buff.put(0.0f);
            buff.put(0.0f);
        }
        ((Buffer) buff).rewind();
        System.out.println("Generated " + granulation + " points");
        IntBuffer intBuffer = IntBuffer.allocate(2);
        GLES20.glGenBuffers(2, intBuffer);
        bufferID[0] = intBuffer.get(0);
        bufferID[1] = intBuffer.get(1);
        GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, bufferID[0]);
        GLES20.glBufferData(GLES20.GL_ARRAY_BUFFER, buff.capacity() * 4, buff, GLES20.GL_STATIC_DRAW);
        GLES20.glEnableVertexAttribArray(0);
        GLES20.glVertexAttribPointer(0, 3, GLES20.GL_FLOAT, false, 3 * 4, 0);
        buff = this.allocateFloatBuffer(granulation);
        for (int i = 0; i < granulation; i++) {
            // The initial values are sin(i / 10) / 2, which lie within ±0.5, until the first
            // uploadBuffer replaces them.
            buff.put((float) (Math.sin(i / 10.0) / 2.0));
        }
        ((Buffer) buff).rewind();
        GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, bufferID[1]);
        // GL_STREAM_DRAW is used because this buffer is rewritten on each WaveformLine update
        // through uploadBuffer.
        GLES20.glBufferData(GLES20.GL_ARRAY_BUFFER, buff.capacity() * 4, buff, GLES20.GL_STREAM_DRAW);
        GLES20.glEnableVertexAttribArray(1);
        GLES20.glVertexAttribPointer(1, 1, GLES20.GL_FLOAT, false, 1 * 4, 0);
        System.out.println("Generated raw data");
        return new Mesh(0,  bufferID, componentSizes, granulation);
    }

    public Mesh createVerticalLine(float height) {
        this.prepare();
        this.logGlError("createVerticalLine");
        return this.makeLine(new Point3(0,0,0),
                new Point3(0,height,0));
    }



}
