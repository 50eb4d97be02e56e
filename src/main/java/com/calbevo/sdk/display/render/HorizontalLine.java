/*
 * A horizontal line mesh of length 2, placed at (-1, depth, 0) with the given material.
 */
package com.calbevo.sdk.display.render;

import com.calbevo.sdk.display.geometry.Point3;

public class HorizontalLine extends Shape {

    public HorizontalLine(ShapeFactory factory, Material material, float depth) {
        super(factory.createHorizontalLine(2),
                material,
                new Point3(-1, depth, 0));
    }
}
