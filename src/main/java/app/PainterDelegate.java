/*
 * Painter that GameCanvas calls in its buffer pass, after any game view paint.
 */
package app;

public interface PainterDelegate {
	void paint(CanvasGraphics graphics, boolean gameViewPainted);
}
