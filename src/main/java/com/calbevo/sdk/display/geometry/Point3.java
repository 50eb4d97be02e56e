/*
 * A mutable point with three float coordinates. The constructor sets the values, set or copyFrom
 * replace all three together, the getters read them, and equals compares each coordinate.
 */
package com.calbevo.sdk.display.geometry;

public class Point3 {
    private float x;
    private float y;
    private float z;

    public Point3(float x, float y, float z) {
        this.x = x;
        this.y = y;
        this.z = z;
    }

    public float getX() {
        return x;
    }

    public void set(float x, float y, float z) {
        this.x = x;
        this.y = y;
        this.z = z;
    }

    public void copyFrom(Point3 other) {
        this.x = other.x;
        this.y = other.y;
        this.z = other.z;
    }

    public float getY() {
        return y;
    }

    public float getZ() {
        return z;
    }

    @Override
    public boolean equals(Object o) {
        boolean result = false;

        // The coordinates are compared with float ==, so a NaN coordinate makes a point unequal
        // even to itself, while 0.0 and -0.0 count as equal.
        if (o != null && o instanceof Point3 ) {
            Point3 other = (Point3)o;
            if (this.x == other.x && this.y == other.y && this.z == other.z)
                result = true;
        }

        return result;
    }

}
