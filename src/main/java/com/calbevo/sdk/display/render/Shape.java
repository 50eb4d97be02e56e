/*
 * Base drawable made of a mesh, a material, a position and a scale that starts at (1, 1, 1).
 * Scene.update calls update, and Renderer calls draw after drawing the mesh; both do nothing here
 * so that subclasses can override them. getPosition and getScale return the live objects.
 */
package com.calbevo.sdk.display.render;

import com.calbevo.sdk.display.geometry.Point3;

public class Shape {

    private Mesh mesh;
    private Material material;
    private Point3 position;
    private Point3 scale;

    public void update(double time) {

    }

    public Material getMaterial() {
        return material;
    }

    public void setScale(float x, float y, float z) {
        this.scale.set(x, y, z);
    }

    public void draw(Renderer renderer) {

    }

    public Mesh getMesh() {
        return mesh;
    }

    public Point3 getPosition() {
        return position;
    }

    public Point3 getScale() {
        return scale;
    }

    public Shape(Mesh mesh, Material material, Point3 position) {
        this.mesh = mesh;
        this.material = material;
        this.position = position;
        this.scale = new Point3(1,1,1);
    };
}
