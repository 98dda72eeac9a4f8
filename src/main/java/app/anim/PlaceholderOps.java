/*
 * Two methods that each fail at once with a NullPointerException.
 */
package app.anim;

import app.CanvasGraphics;

public final class PlaceholderOps {

	public void unsupportedDraw(CanvasGraphics g) {
		throw null;
	}

	public void unsupportedIndexed(int index, int value) {
		throw null;
	}
}
