/*
 * Mutable four-sided inset with a shared EMPTY instance that starts at zero, plus helpers that sum
 * opposite sides.
 */
package app.anim;

public class Margin {
	public static final Margin EMPTY = new Margin();
	public float top, left, bottom, right;

	public void copyFrom(Margin from) {
		top = from.top;
		left = from.left;
		bottom = from.bottom;
		right = from.right;
	}

	/**
	 * Returns this so a Margin can be filled in within one expression; note the top, left, bottom,
	 * right argument order.
	 */
	public Margin set(float top, float left, float bottom, float right) {
		this.top = top;
		this.left = left;
		this.bottom = bottom;
		this.right = right;
		return this;
	}

	public void clear() {
		top = left = bottom = right = 0;
	}

	@Override
	public String toString() {
		return "Margin top:" + top + ", left:" + left + ", bottom:" + bottom + ", right:" + right;
	}

	public float getHorizontal() {
		return left + right;
	}

	public float getVertical() {
		return top + bottom;
	}
}
