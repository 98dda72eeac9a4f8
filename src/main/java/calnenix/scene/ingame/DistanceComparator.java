/*
 * Orders board positions by straight-line pixel distance from a fixed target, computing each
 * position's screen point the same way the flying labels in the animator are placed.
 */
package calnenix.scene.ingame;

import app.anim.Point;
import java.util.Comparator;
import calnenix.game.session.BoardPosition;

class DistanceComparator implements Comparator<BoardPosition> {
	final ResourceFlyAnimator this$0;
	/**
	 * Scratch point overwritten on every distance computation, so callers must not expect its
	 * earlier contents to survive a sort.
	 */
	final Point from;
	final Point to;

	DistanceComparator(ResourceFlyAnimator this$0, Point from, Point to) {
		this.this$0 = this$0;
		this.from = from;
		this.to = to;
	}

	/**
	 * Scaled pixel position plus origin and icon offsets, then the Euclidean distance to the
	 * target, e.g. dx 3 and dy 4 give 5.
	 */
	private float distanceTo(BoardPosition position) {
		this$0.game.getPixelPositionScaled(position, from, true);
		from.add(this$0.originOffset);
		from.add(this$0.iconOffset);
		float dx = to.x - from.x;
		float dy = to.y - from.y;
		return (float) Math.sqrt(dx * dx + dy * dy);
	}

	@Override
	public int compare(BoardPosition a, BoardPosition b) {
		float distA = distanceTo(a);
		float distB = distanceTo(b);
		return Float.compare(distA, distB);
	}
}
