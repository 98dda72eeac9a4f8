/*
 * Pushes apart overlapping touch targets under a root sprite by adjusting their margins. separate
 * first collects the sprites with listeners and resets the margins of flagged sprites. It then
 * records every overlapping pair in a list ordered by a packed key whose high bits hold the
 * overlap area. Finally it resolves the pairs from the end of that list. All working lists and
 * rectangles are static, so only one separation may run at a time.
 */
package tbs.scene.widget;

import app.collections.LongList;
import app.anim.Shape;
import java.util.ArrayList;
import app.scene.sprite.gui.LabeledButton;

public class SpriteSeparator {
	private static final ArrayList<Sprite2> sprites = new ArrayList<Sprite2>();
	private static final Shape rectA = new Shape();
	private static final Shape rectB = new Shape();
	// Used to compute the common area of the two adjacent rectangles.
	private static final Shape overlap = new Shape();

	// Packed as bits 0-11 second index, 12-23 first index, area from bit 24 up.
	private static final LongList overlapPairs = new LongList(256);

	private static int unpackSecond(long pair) {
		return (((int) (pair >> 12)) & 0xFFF);
	}

	private static int unpackFirst(long pair) {
		return ((int) pair) & 0xFFF;
	}

	/**
	 * Both indices are masked to 12 bits, so only indices below 4096 survive packing. Because the
	 * area sits above bit 24, it dominates the sort order.
	 */
	private static long packPair(int a, int b, int area) {
		return ((long) area << 24) | ((a & 0xFFF) << 12) | (b & 0xFFF);
	}

	private static void findOverlapPairs(ArrayList<Sprite2> sprites) {
		overlapPairs.clear();

		// Each unordered pair with j<i is tested once. The identity check only skips a sprite that
		// appears in the list twice.
		for (int i = sprites.size() - 1; i >= 0; i--) {
			Sprite2 spriteA = sprites.get(i);
			spriteA.getBounds(rectA);

			for (int j = i - 1; j >= 0; j--) {
				Sprite2 spriteB = sprites.get(j);

				if (spriteA == spriteB) {
					continue;
				}

				spriteB.getBounds(rectB);
				overlap.setToIntersection(rectA, rectB);

				if (overlap.width > 0 && overlap.height > 0) {
					// The overlap area is truncated to an int before packing.
					overlapPairs.addSorted(packPair(i, j, (int) (overlap.width * overlap.height)));
				}
			}
		}
	}

	/**
	 * The delta is capped at -marginTop, so marginTop can rise at most to 0, and marginBottom
	 * drops by the same amount. For example, marginTop -10 with delta 15 uses 10.
	 */
	private static float growTop(Sprite2 sprite, float delta) {
		delta = Math.min(-sprite.marginTop, delta);

		sprite.marginTop += delta;
		sprite.marginBottom -= delta;
		return delta;
	}

	private static float growLeft(Sprite2 sprite, float delta) {
		delta = Math.min(-sprite.marginLeft, delta);

		sprite.marginLeft += delta;
		sprite.marginRight -= delta;
		return delta;
	}

	/**
	 * The amount taken is clamped to between 0 and marginTop+marginBottom, and only the bottom
	 * margin shrinks. For example, top -5 and bottom 20 allow at most 15.
	 */
	private static float takeBottomSpace(Sprite2 sprite, float delta) {
		float available = sprite.marginBottom + sprite.marginTop;

		delta = Math.max(0, Math.min(available, delta));
		sprite.marginBottom -= delta;
		return delta;
	}

	private static float takeRightSpace(Sprite2 sprite, float delta) {
		float available = sprite.marginRight + sprite.marginLeft;

		delta = Math.max(0, Math.min(available, delta));
		sprite.marginRight -= delta;
		return delta;
	}

	private static void separateVertical(Sprite2 a, Sprite2 b, float delta, boolean aIsTop) {
		if (!aIsTop) {
			Sprite2 tmp = a;
			a = b;
			b = tmp;
		}

		// The upper sprite first gives up half by shrinking its bottom margin. The lower sprite's
		// top absorbs what it can of the rest, and any remainder is taken from the upper sprite
		// again. For example, delta 10: a gives 5, b absorbs 3, and a gives 2 more.
		float remains = delta - takeBottomSpace(a, delta / 2);
		takeBottomSpace(a, remains - growTop(b, remains));
	}

	private static void separateHorizontal(Sprite2 a, Sprite2 b, float delta, boolean aIsLeft) {
		if (!aIsLeft) {
			Sprite2 tmp = a;
			a = b;
			b = tmp;
		}

		float remains = delta - takeRightSpace(a, delta / 2);
		takeRightSpace(a, remains - growLeft(b, remains));
	}

	private static void resolveOverlaps(ArrayList<Sprite2> sprites) {
		for (int p = overlapPairs.size() - 1; p >= 0; p--) {
			long packed = overlapPairs.get(p);
			int iA = unpackFirst(packed);
			int iB = unpackSecond(packed);

			Sprite2 spriteA = sprites.get(iA);
			Sprite2 spriteB = sprites.get(iB);

			spriteA.getBounds(rectA);
			spriteB.getBounds(rectB);
			overlap.setToIntersection(rectA, rectB);

			if (overlap.width <= 0 || overlap.height <= 0) {
				continue;
			}

			// Compare the rectangles without their vertical margins.
			rectA.y -= spriteA.marginTop;
			rectA.height -= spriteA.marginBottom;
			rectB.y -= spriteB.marginTop;
			rectB.height -= spriteB.marginBottom;

			if (!rectA.overlaps(rectB)) {
				separateVertical(spriteA, spriteB, overlap.height, rectA.y < rectB.y);
				spriteA.getBounds(rectA);
				spriteB.getBounds(rectB);

				overlap.setToIntersection(rectA, rectB);
				if (overlap.width > 0 && overlap.height > 0) {
					separateHorizontal(spriteA, spriteB, overlap.width, rectA.x < rectB.x);
				}
			} else {
				separateHorizontal(spriteA, spriteB, overlap.width, rectA.x < rectB.x);
				spriteA.getBounds(rectA);
				spriteB.getBounds(rectB);

				overlap.setToIntersection(rectA, rectB);
				if (overlap.width > 0 && overlap.height > 0) {
					separateVertical(spriteA, spriteB, overlap.height, rectA.y < rectB.y);
				}
			}

			spriteA.getBounds(rectA);
		}
	}

	/////////////////////////////////////////
	//	Offset separation solution.
	/////////////////////////////////////////

	public static void separate(Sprite2 root) {
		// Roots marked isRoot and LabeledButtons are left untouched.
		if (root.isRoot) {
			return;
		}
		if (root instanceof LabeledButton) {
			return;
		}

		collectSprites(root, sprites);
		updateAllOffsets(sprites);
		findOverlapPairs(sprites);
		resolveOverlaps(sprites);
		// Clearing the static list keeps the next call from starting with stale sprites.
		sprites.clear();
	}

	private static void collectSprites(Sprite2 sprite, ArrayList<Sprite2> result) {
		ArrayList<Sprite2> children = sprite.sprites;

		// Children are visited last to first. Hovered children are skipped together with their
		// whole subtree.
		for (int i = children.size() - 1; i >= 0; --i) {
			Sprite2 child = children.get(i);

			if (child.hovered) {
				continue;
			}

			if (child.hasChildren()) {
				int size = result.size();

				if (child.touchable) {
					collectSprites(child, result);
				}
				// A container is added only if it has listeners and its subtree added nothing,
				// either because it is not touchable or because no descendant qualified. Nested
				// targets therefore take precedence over their parent.
				if (size == result.size() && child.hasListeners()) {
					result.add(child);
				}
			} else if (child.hasListeners()) {
				result.add(child);
			}
		}
	}

	private static void updateAllOffsets(ArrayList<Sprite2> sprites) {
		for (int i = sprites.size() - 1; i >= 0; i--) {
			Sprite2 sprite = sprites.get(i);

			updateOffsets(sprite);
		}
	}

	public static void updateOffsets(Sprite2 sprite) {
		// Flag 4 attaches the vertical margins, flag 8 the horizontal ones.
		if (!sprite.hasFlag(12)) {
			return;
		}

		// Both axes are derived from the target height. For example, height 40 gives -20 for top
		// or left and 40 for bottom or right.
		float half = sprite.height.getTarget();
		if (sprite.hasFlag(4)) {
			sprite.marginTop = -half / 2;
			sprite.marginBottom = half;
		}
		if (sprite.hasFlag(8)) {
			sprite.marginLeft = -half / 2;
			sprite.marginRight = half;
		}
	}
}
