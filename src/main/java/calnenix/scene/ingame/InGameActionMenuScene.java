/*
 * Builds the hidden in-game action menu as a centered column and maps each ActionType to the text
 * id it shows. updateButton looks at the cell under the game cursor and can restyle a capture
 * button. performAction resets the game's action controller and then runs the chosen action on it.
 * The menu starts invisible, so isShown stays false until something sets visible.
 */
package calnenix.scene.ingame;

import java.util.ArrayList;

import app.anim.Point;
import app.anim.Quad;
import tbs.scene.layout.ColumnLayout;
import tbs.scene.layout.LayoutBase;
import tbs.scene.layout.SizeSource;
import app.scene.sprite.gui.LabeledButton;
import tbs.scene.widget.Alignment;
import tbs.scene.widget.BackgroundWidget;
import calnenix.CalneNixCanvas;
import calnenix.audio.UiFactory;
import calnenix.action.Action.ActionType;
import calnenix.game.session.BoardUnit;
import calnenix.game.session.Game;
import calnenix.game.session.Race;
import calnenix.city.view.Tile;

public class InGameActionMenuScene extends BackgroundWidget {

	private final Point tmpPoint = new Point();
	protected final Quad tmpVector = new Quad();

	protected final Game game;
	protected final UiFactory app;
	protected final CalneNixCanvas canvas;

	public InGameActionMenuScene(final Game game) {
		super();
		this.game = game;
		app = UiFactory.getInstance();
		canvas = app.canvas;

		// Centered on both axes and filling the width, so the buttons stretch to the column, which
		// is never narrower than 400.
		final LayoutBase columnLayout = new ColumnLayout(Alignment.CENTER, Alignment.CENTER);
		columnLayout.setFillX(true);
		columnLayout.minWidth = 400;
		setLayout(columnLayout);

		this.policyWidth = this.policyHeight = SizeSource.CONTENT;

		// Hidden at construction; isShown reads this same flag.
		visible.set(false);
	}

	private void setIconFrame(final LabeledButton button) {
		button.setIconPicture(app.iconFrames.getFrame(29));
		app.styleButton(button, true);
	}

	protected void updateButton(final ActionType type, final LabeledButton btn) {
		// This may be null when the cursor is over no cell, which is why the terrain check below
		// tests zone first.
		final Tile zone = game.getCellForCoord(game.cursor);

		// Only CAPTURE_TERRAIN on a cell whose terrain id is 2 gets icon frame 29 and the styling;
		// every other case leaves btn as it was.
		if (type == ActionType.CAPTURE_TERRAIN) {
			if (zone != null && zone.terrain.id == 2) {
				setIconFrame(btn);
			}

		}

		game.playMode.isTutorial();
	}

	protected void performAction(final ActionType type) {
		// The controller is reset before execute, so the action starts from a cleared controller
		// state rather than from a previous selection.
		game.actionController.reset();
		game.actionController.execute(type);
	}

	protected String getText(int id) {
		return app.getText(id);
	}

	public boolean isShown() {
		return visible.get();
	}

	@Override
	public void update(int elapsed) {
		super.update(elapsed);

	}

	/**
	 * Returns an id for getText, or -1 when the type has no label. For BURY and RESURFACE, unit is
	 * read without a null check, so callers must pass one. Example: TRANSFORM with a unit whose
	 * race ordinal is 2 returns 1808, and an ordinal outside 1 to 3 returns -1.
	 */
	protected static int textIdFor(Game game, ActionType type, BoardUnit unit) {
		switch (type) {

		case BUILD:
			return 84;
		case REPAIR:
			return 85;
		case MOVE:
			return 86;
		case ATTACK:
			return 87;
		case CAPTURE_TERRAIN:
			return 88;
		case TELEPORT:
			return 89;
		case BURY:
			return unit.isHidden() ? 1348 : 90;
		case RESURFACE:
			return unit.isHidden() ? 1352 : 91;

		case ABILITY_DELIVER_PLAGUE:
			return 1882;
		case ABILITY_DETONATE_EMP:
			return 1836;
		case ABILITY_DETONATE_UV:
			return 92;
		case TRANSFORM: {
			// A null unit falls back to Race.Invalid's ordinal instead of failing.
			switch ((unit == null ? Race.Invalid : unit.unit.race).ordinal()) {
			case 1:
				return 1887;
			case 2:
				return 1808;
			case 3:
				return 1689;
			}
			// An unmatched race leaves the outer switch and reaches the final return of -1.
			break;
		}

		case MENU_SWITCH_UNIT:
			return 1087;
		case MENU_STAY:
			return 94;
		case MENU_UNDO:
			return 496;
		default:
			break;
		}

		return -1;
	}

	public void setActions(BoardUnit canMove, ArrayList<ActionType> actionList) {
		throw null;
	}

	public boolean hide() {
		throw null;
	}

}
