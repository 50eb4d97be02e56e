/*
 * Holds shapes in the order they were added, which is the order Renderer draws them; update passes
 * a time delta to each shape's update hook.
 */
package com.calbevo.sdk.display.render;

import java.util.ArrayList;
import java.util.List;

import kotlin.jvm.internal.Intrinsics;

public final class Scene {
    private List<Shape> shapes = new ArrayList<>();

    public final List<Shape> getShapes() {
        return shapes;
    }

    public final void update(double delta) {
        for (Shape obj : shapes) {
            obj.update(delta);
        }
    }

    public final void addShape(Shape object) {
        Intrinsics.checkNotNullParameter(object, "object");
        this.shapes.add(object);
    }
}
