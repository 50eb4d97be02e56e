/*
 * A mutable rectangle stored as four float edges. The constructor sets the edges, copyFrom
 * overwrites all four from another rectangle, the getters read each edge, and equals holds only
 * when every edge matches exactly.
 */
package com.calbevo.sdk.display.geometry;

public class Rectangle {
    private float left;
    private float top;
    private float right;
    private float bottom;

    /**
     * Edges are stored as given, with no check that left is at most right or that top is at most
     * bottom.
     */
    public Rectangle(float left, float top, float right, float bottom) {
        this.left = left;
        this.top = top;
        this.right = right;
        this.bottom = bottom;
    }

    public float getBottom() {
        return bottom;
    }

    /**
     * The argument must be non-null, because its fields are read directly.
     */
    public void copyFrom(Rectangle other) {
        this.left = other.left;
        this.top = other.top;
        this.right = other.right;
        this.bottom = other.bottom;
    }

    public float getLeft() {
        return left;
    }

    public float getTop() {
        return top;
    }

    public float getRight() {
        return right;
    }

    @Override
    public boolean equals(Object o) {
        boolean result = false;

        if (o != null && o instanceof Rectangle ) {
            Rectangle other = (Rectangle)o;
            if (this.left == other.left && this.top == other.top && this.right == other.right && this.bottom == other.bottom)
                result = true;
        }

        return result;
    }

}
