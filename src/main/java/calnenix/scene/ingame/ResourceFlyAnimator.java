/*
 * Flies value labels from city and outpost positions to the status panel while a displayed count
 * climbs back to the player's rank. load must run before startAnimation because it creates the
 * offsets. startAnimation lowers the count by the total value and builds labels and pulse timers.
 * update advances labels and fires pulses that add 25 each, draw paints the labels, and reset
 * clears everything on a game reset or orientation change.
 */
package calnenix.scene.ingame;

import app.CanvasGraphics;
import app.anim.Gob;
import app.anim.Point;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.TimeUnit;
import app.scene.SceneManager;
import tbs.scene.animation.tween.Interpolator;
import app.scene.sprite.gui.WrappedLabel;
import tbs.scene.widget.Sprite2;
import calnenix.game.session.BoardPosition;
import calnenix.game.session.Game;
import calnenix.game.session.GamePlayer;
import calnenix.city.view.GameMap;
import calnenix.map.MapTheme;
import calnenix.audio.UiFactory;
import calnenix.scene.game.MarkupBuilder;

public class ResourceFlyAnimator {

	Game game;

	private boolean animated;
	/**
	 * Lowered by the total value at start and raised 25 per fired pulse.
	 */
	public int displayedCount;

	/**
	 * Labels are drawn at absolute positions, so draw passes 0, 0.
	 */
	private List<Sprite2> labelSprites = Collections.EMPTY_LIST;
	/**
	 * Remaining times until each 25 pulse fires.
	 */
	private List<Integer> pulseTimers = Collections.EMPTY_LIST;

	/**
	 * Kept in unscaled units between calls; startAnimation scales originOffset only for its own
	 * run.
	 */
	Point originOffset, iconOffset;
	private Gob icon;
	private boolean wasPortrait;
	private boolean loaded;

	public ResourceFlyAnimator(Game game) {
		this.game = game;
	}

	/**
	 * One step of 30,000 fires every pending pulse at or below that time.
	 */
	public void advanceThirtySeconds() {
		if (!game.resourcesLoaded)
			return;
		update((int) TimeUnit.SECONDS.toMillis(30));
	}

	public int getDisplayedCount() {
		// Returns the rank as soon as nothing is animating.
		return animated ? displayedCount : game.getCurrentPlayer().rank;
	}

	public void reset() {
		labelSprites.clear();
		pulseTimers.clear();
		displayedCount = 0;
		game.statusPanel.layoutAll();
		animated = false;
	}

	/**
	 * On any early return animated stays false, so the true rank is shown.
	 */
	public void startAnimation(List<BoardPosition> cities, List<BoardPosition> outposts) {
		List<BoardPosition> positions = new ArrayList<>();
		positions.addAll(cities);
		positions.addAll(outposts);

		animated = false;
		if (!game.resourcesLoaded)
			return;
		if (game.isFinished())
			return;
		if (!game.actionsInTurn.isEmpty())
			return;

		GamePlayer player = game.getCurrentPlayer();
		GameMap map = game.getMap();
		int cityValue = map.scale;
		int outpostValue = map.getRoundedScale();
		// E.g. 2 cities at scale 50 and 1 outpost at 25 give a delta of 125.
		int delta = cities.size() * cityValue + outposts.size() * outpostValue;
		displayedCount = player.rank;
		// Skipped if the rank is too low to subtract, or in round 1 below turnLimit plus delta.
		if (displayedCount < delta || game.round == 1 && displayedCount < map.turnLimit + delta)
			return;

		displayedCount -= delta;
		game.statusPanel.refreshLayout();
		game.statusPanel.validateLayout();
		Point target = game.statusPanel.getStatusPosition();
		labelSprites = new ArrayList<>(positions.size());
		pulseTimers = new ArrayList<>(positions.size());

		originOffset.setLocation(originOffset.x * game.getScale(), originOffset.y * game.getScale());
		MarkupBuilder buffer = new MarkupBuilder();
		int initialDelay = 500;
		Point position = new Point();
		// Nearest positions come first, so their labels leave earliest.
		sortByDistance(positions, target, position);
		int delayIncrement = 250;
		// Caps the total stagger at 1500, e.g. 10 positions give 150 instead of 250.
		if (positions.size() * delayIncrement > 1500) {
			delayIncrement = 1500 / positions.size();
		}
		for (BoardPosition position1 : positions) {
			buffer.reset();
			buffer.appendColorOpen(-2012739576);
			buffer.buffer.append('\u2004');
			// Every pulse adds 25, so a value of 60 yields 2 pulses, and only 50 of it is counted
			// back.
			int value = cities.contains(position1) ? cityValue : outpostValue;
			buffer.appendString(Integer.toString(value));
			buffer.appendChar('\u281c');
			buffer.buffer.append('\u2004');
			buffer.closeOpenSection();
			Sprite2 label = new WrappedLabel(UiFactory.getInstance().plainTint, buffer.toString());
			game.getPixelPositionScaled(position1, position, true);
			position.add(originOffset);
			position.add(iconOffset);
			label.setLocationFrom(position);
			label.xProp.animateTo(target.x, 1500, Interpolator.EASE_IN_OUT_QUAD, initialDelay);
			label.yProp.animateTo(target.y, 1500, Interpolator.EASE_IN_OUT_QUAD, initialDelay);
			initialDelay += delayIncrement;
			// The fade starts at the next label's departure time plus 1000 and lasts 500.
			label.alpha.animate(0xFF, 0, 500, Interpolator.NONE, initialDelay + 1500 - 500);
			labelSprites.add(label);
			for (int j = 0; j < value / 25; j++) {
				// Each label's pulses start 1500 after the next departure time, 100 apart.
				pulseTimers.add(1500 + initialDelay + j * 100);
			}
			animated = true;
		}
		wasPortrait = SceneManager.get().isPortrait();
		// Undoes the scaling applied at the start of this method.
		originOffset.setLocation(originOffset.x / game.getScale(), originOffset.y / game.getScale());
	}

	public void load() {
		if (!loaded) {
			loaded = true;
			icon = UiFactory.getInstance().iconSheet.getGob(13);
			Gob button = MapTheme.first().getSmallTiles().getGob(1);
			// Offsets center the icon and the small tile on a position.
			float x1 = -icon.getWidth() / 2.0f;
			float y1 = icon.offsetY - icon.getHeight() / 2.0f;
			float x2 = button.getWidth() / 2.0f;
			float y2 = button.getHeight() / 2.0f;
			iconOffset = new Point(x1, y1);
			originOffset = new Point(x2, y2);
		}
	}

	public void update(int delta) {
		if (!game.resourcesLoaded)
			return;
		boolean visible = game.inGameScene.visibleState.get();
		// While the scene is hidden, labels are hidden and frozen, and pulses wait.
		for (Sprite2 sprite : labelSprites) {
			sprite.visible.set(visible);
			if (visible) {
				sprite.update(delta);
			}
		}
		if (visible) {
			for (int index = 0; index < pulseTimers.size(); index++) {
				int time = pulseTimers.get(index) - delta;
				if (time <= 0) {
					displayedCount += 25;
					game.statusPanel.layoutAll();
					// Decrementing the index revisits the element shifted into this slot.
					pulseTimers.remove(index--);
				} else {
					pulseTimers.set(index, time);
				}
			}
		}
		// Recomputed from whether any label property still animates.
		animated = false;
		for (Sprite2 sprite : labelSprites) {
			animated |= sprite.xProp.isAnimating();
			animated |= sprite.yProp.isAnimating();
			animated |= sprite.alpha.isAnimating();
		}
		// Clears the labels when the game requests a reset or the orientation differs from the one
		// at start.
		if (game.needsReset || wasPortrait != SceneManager.get().isPortrait()) {
			reset();
		}
	}

	public void sortByDistance(List<BoardPosition> positions, Point target, Point position) {
		Collections.sort(positions, new DistanceComparator(this, position, target));
	}

	public void draw(CanvasGraphics g) {
		for (Sprite2 sprite : labelSprites) {
			sprite.draw(g, 0, 0);
		}
	}
}
