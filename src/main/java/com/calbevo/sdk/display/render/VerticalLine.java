/*
 * A vertical line of length 2, placed at (width, -1, 0) with the given material.
 */
package com.calbevo.sdk.display.render;

import com.calbevo.sdk.display.geometry.Point3;

public class VerticalLine extends Shape {
    public VerticalLine(ShapeFactory factory, Material material, float width) {
        super(factory.createVerticalLine(2), material, new Point3(width, -1, 0));
    }


}
