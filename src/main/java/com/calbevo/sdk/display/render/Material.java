/*
 * Pairs a shader program id with a color that Renderer sends as the vec4 u_color, in left, top,
 * right, bottom order.
 */
package com.calbevo.sdk.display.render;

import com.calbevo.sdk.display.geometry.Rectangle;

public class Material {
    private Rectangle color;
    private int program;

    public Material(Rectangle color, int program) {
        this.color = color;
        this.program = program;
    }

    Rectangle getColor() {
        return color;
    }
    int getProgram() {
        return program;
    }

}
