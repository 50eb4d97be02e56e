/*
 * Describes GPU vertex data to draw: buffer ids indexed by vertex attribute location, a parallel
 * array of component counts per vertex, and a vertex count, always drawn as GL_LINE_STRIP.
 * Renderer reads these to bind attributes before glDrawArrays.
 */
package com.calbevo.sdk.display.render;

import android.opengl.GLES20;

public class Mesh {
    private int[] buffers;
    private int[] componentSizes;
    private int drawMode;
    private int vertexCount;

    public Mesh(int program, int[] buffers, int[] componentSizes, int vertexCount) {
        this.buffers = buffers;
        this.componentSizes = componentSizes;
        this.vertexCount = vertexCount;
        this.drawMode = GLES20.GL_LINE_STRIP;
    }

    public int getDrawMode() {
        return drawMode;
    }

    public int getComponentSize(int index) {
        return componentSizes[index];
    }

    public int getAttributeCount() {
        return buffers.length;
    }

    public int getBuffer(int index) {
        return buffers[index];
    }

    public int getVertexCount() {
        return vertexCount;
    }
}
