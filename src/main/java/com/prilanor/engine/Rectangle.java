/*
 * An integer, axis-aligned box used for hit tests against points and other boxes; the float
 * constructor truncates each value toward zero, so 563.2 becomes 563.
 */
package com.prilanor.engine;

public final class Rectangle {
    public int left;
    public int top;
    public int width;
    public int height;

    public Rectangle() {
        this.left = 0;
        this.top = 0;
        this.width = 0;
        this.height = 0;
    }

    public Rectangle(float left, float top, float width, float height) {
        this.left = (int) left;
        this.top = (int) top;
        this.width = (int) width;
        this.height = (int) height;
    }

    public Rectangle(int left, int top, int width, int height) {
        this.left = left;
        this.top = top;
        this.width = width;
        this.height = height;
    }

    /**
     * All four edges count as inside: with left 0 and width 10, a point at posX 10 is contained,
     * and posX 10.5 is not.
     */
    public boolean contains(Vector2 point) {
        if (point.posX < this.left || point.posX > this.left + this.width || point.posY < this.top || point.posY > this.top + this.height) {
            return false;
        } else {
            return true;
        }
    }

    /**
     * Boxes that only touch count as intersecting: a box with left 0 and width 10 intersects one
     * with left 10.
     */
    public boolean intersects(Rectangle other) {
        if (other.left + other.width < this.left || other.left > this.left + this.width || other.top + other.height < this.top || other.top > this.top + this.height) {
            return false;
        }
        return true;
    }
}
