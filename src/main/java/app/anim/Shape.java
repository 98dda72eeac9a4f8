/*
 * Models an axis-aligned rectangle (type 3) or a circle whose diameter is the width, and answers
 * containment and overlap questions between such shapes. Overlap tests choose rectangle-rectangle,
 * circle-rectangle or circle-circle math from the two type codes, with the static helpers doing
 * the circle work. Union and intersection write a bounding rectangle into this shape, and the edge
 * methods grow or collapse one side chosen by a Direction ordinal. Drawing fills or outlines the
 * bounds, optionally shifted by an offset that is removed afterwards.
 */
package app.anim;

import app.CanvasGraphics;
import tbs.scene.widget.Direction;

public class Shape extends Drawable {
    public float x;
    public float y;
    public float width;
    public float height;
    public boolean filled;
    // 3 is a rectangle; any other type is a circle whose diameter is width
    public int shapeType;
    public int color;
    public int opacity;

    @Override
    public float getHeightAt(int direction) {
        return height;
    }

    @Override
    public float getDepthAt(int direction) {
        // Direction is ignored: the left edge serves as depth and the top edge as ascent.
        return x;
    }

    @Override
    public float getAscentAt(int direction) {
        return y;
    }

    @Override
    public float getWidthAt(int direction) {
        return width;
    }

    /**
     * Edges are inclusive and both shapes must have positive size; for example, this (0,0,10,10)
     * contains (2,2,8,8) because 2 + 8 = 10 does not pass 10.
     */
    public boolean containsRect(Shape other) {
        return other.x >= x &&
                other.y >= y &&
                x + width >= other.x + other.width &&
                y + height >= other.y + other.height &&
                other.width > 0 && other.height > 0 && width > 0 && height > 0;
    }

    public boolean overlaps(Shape other) {
        // Rectangle pairs use strict comparisons, so (0,0,10,10) and (10,0,5,5) only touch and are
        // not reported as overlapping.
        if (shapeType == 3) {
            if (other.shapeType != 3) {
                // A circle's centre is offset by half its width on both axes, since the width is
                // its diameter.
                return circleOverlapsRect(other.x + other.width / 2, other.y + other.width / 2,
                        other.width / 2, this);
            }
            return other.x + other.width > x &&
                    other.y + other.height > y &&
                    x + width > other.x &&
                    y + height > other.y &&
                    other.width > 0 && other.height > 0 &&
                    width > 0 && height > 0;
        }
        if (other.shapeType == 3) {
            return circleOverlapsRect(x + width / 2, y + width / 2, width / 2, other);
        }
        // Circle pairs compare with <=, so circles that just touch count as overlapping.
        return circlesOverlap(x + width / 2, y + width / 2, width / 2,
                other.x + other.width / 2, other.y + other.width / 2, other.width / 2);
    }

    public void copyBoundsFrom(Shape other) {
        setBounds(other.x, other.y, other.width, other.height);
    }

    public boolean contains(float px, float py) {
        if (shapeType == 3) {
            // The range is half-open: points on the right or bottom edge lie outside.
            return width > 0 && height > 0 && px >= x && py >= y && px < x + width && py < y + height;
        }
        float radius = width / 2;
        float cx = x + radius;
        float cy = y + radius;
        float dx = px - cx;
        float dy = py - cy;
        // Squared distances avoid a square root; a point exactly on the circle counts as outside.
        return dx * dx + dy * dy < radius * radius;
    }

    public void draw(CanvasGraphics g) {
        if (width > 0 && height > 0) {
            if (shapeType == 4) {
                // Circles are not drawn
                if (filled) {
                }
                return;
            }
            if (filled) {
                g.fillRect(x, y, width, height, color);
            } else {
                // Outlines are passed a size one smaller, so a 10 by 10 shape is outlined with 9
                // by 9.
                g.drawRect(x, y, width - 1, height - 1, color);
            }
        }
    }

    public Shape() {
        this.shapeType = 3;
    }

    public Shape(int inShapeType) {
        this.shapeType = inShapeType;
    }

    public Shape(float inX, float inY, float inWidth, float inHeight, int inShapeType) {
        setBounds(inX, inY, inWidth, inHeight);
        this.shapeType = inShapeType;
    }

    public float getCenterX() {
        return x + this.width / 2;
    }

    public float getCenterY() {
        return y + this.height / 2;
    }

    @Override
    public int getType() {
        return shapeType;
    }

    public boolean isEmpty() {
        return width <= 0 || height <= 0;
    }

    public void setBounds(float inX, float inY, float inWidth, float inHeight) {
        this.x = inX;
        this.y = inY;
        this.width = inWidth;
        this.height = inHeight;
    }

    public void setSize(float inWidth, float inHeight) {
        this.width = inWidth;
        this.height = inHeight;
    }

    /**
     * All inputs are read into locals before any field is written, so this may be a or b. Empty
     * inputs are not skipped: a (0,0,4,4) with b (6,2,2,2) gives (0,0,8,4).
     */
    public void setToUnion(Shape a, Shape b) {
        float minX = a.x;
        float minY = a.y;
        float maxX = a.x + a.width;
        float maxY = a.y + a.height;
        float minX2 = b.x;
        float minY2 = b.y;
        float maxX2 = b.x + b.width;
        float maxY2 = b.y + b.height;
        this.x = minX <= minX2 ? minX : minX2;
        this.y = minY <= minY2 ? minY : minY2;
        this.width = (maxX >= maxX2 ? maxX : maxX2) - this.x;
        this.height = (maxY >= maxY2 ? maxY : maxY2) - this.y;
        this.shapeType = 3;
    }

    /**
     * One buffer shared by every instance, reused by overlapsBounds instead of allocating a shape
     * per call.
     */
    private final static Shape scratch = new Shape();

    /**
     * Sets this shape to the bounding union of a and the given box; it returns nothing.
     */
    public void overlapsBounds(Shape a, float boundsX, float boundsY, float boundsW, float boundsH) {
        scratch.setBounds(boundsX, boundsY, boundsW, boundsH);
        setToUnion(a, scratch);
    }

    /**
     * Works from the distance between the circle centre and the rectangle centre. Example: rect
     * (0,0,10,10) and centre (13,13), radius 5 give dx = dy = 8, within 5 + 5 on both axes but
     * beyond 5, so the corner test runs with 3 and 3: 9 + 9 = 18 <= 25, an overlap.
     */
    public static boolean circleOverlapsRect(float cx, float cy, float radius, Shape rect) {
        float halfW = rect.width / 2;
        float halfH = rect.height / 2;
        float dx = Math.abs(cx - rect.x - halfW);
        float dy = Math.abs(cy - rect.y - halfH);
        if (dx > halfW + radius) {
            return false;
        }
        if (dy > halfH + radius) {
            return false;
        }
        if (dx <= halfW) {
            return true;
        }
        if (dy <= halfH) {
            return true;
        }
        dx -= halfW;
        dy -= halfH;
        return (dx * dx) + (dy * dy) <= radius * radius;
    }

    /**
     * Disjoint inputs give a negative width or height, which isEmpty reports: (0,0,4,4) and
     * (6,2,2,2) give x 6 and width 4 - 6 = -2. Locals are read first, so this may alias a or b.
     */
    public void setToIntersection(Shape a, Shape b) {
        float minX = a.x;
        float minY = a.y;
        float maxX = a.x + a.width;
        float maxY = a.y + a.height;
        float minX2 = b.x;
        float minY2 = b.y;
        float maxX2 = b.x + b.width;
        float maxY2 = b.y + b.height;

        this.x = minX >= minX2 ? minX : minX2;
        this.y = minY >= minY2 ? minY : minY2;
        this.width = (maxX <= maxX2 ? maxX : maxX2) - x;
        this.height = (maxY <= maxY2 ? maxY : maxY2) - y;
        this.shapeType = 3;
    }

    public static boolean circlesOverlap(float x, float y, float radius, float x2, float y2, float radius2) {
        x -= x2;
        y -= y2;
        radius += radius2;
        // Squared centre distance is compared with the squared sum of radii, avoiding a square
        // root.
        return (x * x) + (y * y) <= radius * radius;
    }

    @Override
    public String toString() {
        return "x,y:" + x + "," + y + ", WxH:" + width + "," + height;
    }

    public void expandEdge(Direction direction, float amount) {
        // Ordinals 1 to 4 are the four edges; any other ordinal leaves the shape unchanged. A
        // negative amount moves the edge inward.
        switch (direction.ordinal()) {
            case 1:
                // left edge
                x -= amount;
                width += amount;
                break;
            case 2:
                // right edge
                width += amount;
                break;
            case 3:
                // bottom edge
                height += amount;
                break;
            case 4:
                // top edge
                y -= amount;
                height += amount;
                break;
            default:
                break;
        }
    }

    public void collapseEdge(Direction direction) {
        // Reduces the shape to a one-unit strip along the chosen edge; x 0, width 10 with ordinal
        // 2 becomes x 9, width 1. Ordinal 3 keeps the row at y + height - 1, the edge that
        // expandEdge grows by raising height.
        switch (direction.ordinal()) {
            case 1:
                width = 1;
                break;
            case 2:
                x += width - 1;
                width = 1;
                break;
            case 3:
                y += height - 1;
                height = 1;
                break;
            case 4:
                height = 1;
                break;
            default:
                break;
        }
    }

    @Override
    public void draw(CanvasGraphics g, float posX, float posY, int flipBits) {
        // Offsets are truncated to short, and the same truncated amounts are subtracted afterwards
        // so the stored position is restored; flipBits is not used.
        x += (short) posX;
        y += (short) posY;
        draw(g);
        x -= (short) posX;
        y -= (short) posY;
    }
}
