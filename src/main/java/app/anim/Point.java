package app.anim;

import tbs.scene.widget.Direction;

/**
 * A position in screen coordinates (y grows downwards).
 */
public class Point {
	public float x, y;

	public Point() {
	}

	public Point(float x, float y) {
		this.x = x;
		this.y = y;
	}

	public void setLocation(float x, float y) {
		this.x = x;
		this.y = y;
	}

	/**
	 * Returns this so calls can be chained.
	 */
	public Point add(Point p) {
		x += p.x;
		y += p.y;
		return this;
	}

	/**
	 * True if this point lies strictly in the given direction from the other one. None matches
	 * nothing.
	 */
	public boolean isInDirection(Point from, Direction direction) {
		if (direction == Direction.LEFT) {
			return x < from.x;
		}
		if (direction == Direction.RIGHT) {
			return x > from.x;
		}
		if (direction == Direction.UP) {
			return y < from.y;
		}
		if (direction == Direction.DOWN) {
			return y > from.y;
		}
		return false;
	}

	@Override
	public String toString() {
		return "(" + x + "," + y + ")";
	}
}
