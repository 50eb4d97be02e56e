/*
 * Draws a Scene with OpenGL ES 2.0. For each shape it selects the material's program, copies
 * color, position and scale into working fields, binds every mesh attribute buffer, pushes the
 * uniforms, calls glDrawArrays, and then calls the shape's draw hook. A uniform upload is skipped
 * when the value matches its last uploaded copy, and the dirty flag forces a full upload after a
 * program switch. All calls must run on the thread that holds the GL context.
 */
package com.calbevo.sdk.display.render;

import android.opengl.GLES20;

import com.calbevo.sdk.display.geometry.Point3;
import com.calbevo.sdk.display.geometry.Rectangle;

public class Renderer {
    private int program = 0;
    /**
     * Starts true so the first draw uploads every uniform, even though the caches start at zero.
     */
    private boolean dirty = true;
    private Rectangle lastColor = new Rectangle(0,0,0,0);
    private Point3 lastPosition = new Point3(0,0,0);
    private Point3 lastScale = new Point3(0,0,0);


    private Rectangle color = new Rectangle(0,0,0,0);

    private Point3 position = new Point3(0,0,0);
    private Point3 scale = new Point3(0,0,0);

    private void updateUniforms() {
        this.setVec4Uniform(GLES20.glGetUniformLocation(this.program, "u_color"),
                this.color,
                this.lastColor);
        this.setVec3Uniform(GLES20.glGetUniformLocation(this.program, "u_modelPosition"),
                this.position,
                this.lastPosition);
        this.setVec3Uniform(GLES20.glGetUniformLocation(this.program, "u_modelScale"),
                this.scale,
                this.lastScale);
        this.dirty = false;
    }

    private void useProgram(int program) {
        if (this.program != program) {
            this.program = program;
            GLES20.glUseProgram(program);
            // Uniform values belong to each program, so the caches no longer describe the newly
            // bound program.
            this.dirty = true;
        }
    }

    private void setVec3Uniform(int index, Point3 value, Point3 cache) {
        // The cache is updated before the upload, so the next call with an equal value is skipped.
        if (this.dirty || !value.equals(cache)) {
            cache.copyFrom(value);
            GLES20.glUniform3f(index, value.getX(), value.getY(), value.getZ());
        }
    }

    private void setVec4Uniform(int index, Rectangle value, Rectangle cache) {
        if (this.dirty || !value.equals(cache)) {
            cache.copyFrom(value);
            GLES20.glUniform4f(index, value.getLeft(), value.getTop(), value.getRight(), value.getBottom());
        }
    }


    private void drawMesh(Mesh mesh) {
        for (int i = 0; i < mesh.getAttributeCount(); i++) {
            GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER,
                    mesh.getBuffer(i));
            GLES20.glEnableVertexAttribArray(i);
            // The stride is the component count times 4 bytes per float, for example 12 bytes for
            // the 3-component position attribute.
            GLES20.glVertexAttribPointer(i,
                    mesh.getComponentSize(i),
                    GLES20.GL_FLOAT,
                    false, mesh.getComponentSize(i) * 4,0);
        }
        // Uniforms are set after useProgram so that they land in the active program.
        this.updateUniforms();
        GLES20.glDrawArrays(mesh.getDrawMode(), 0, mesh.getVertexCount());

    }

    private void drawShape(Shape shape) {
        Material mat = shape.getMaterial();
        this.useProgram(mat.getProgram());
        this.setColor(mat.getColor());
        this.setPosition(shape.getPosition());
        this.setScale(shape.getScale());
        this.drawMesh(shape.getMesh());
        shape.draw(this);
    }

    public void drawScene(Scene scene) {
        for (Shape shape : scene.getShapes()) {
            this.drawShape(shape);
        }
    }

    private void setPosition(Point3 position) {
        this.position.copyFrom(position);
    }

    private void setScale(Point3 scale) {
        this.scale.copyFrom(scale);
    }

    private void setColor(Rectangle color) {
        this.color.copyFrom(color);
    }

}
