package app.scene.sprite.gui;

import app.anim.NinePatchLayout;
import app.scene.Scene;
import tbs.scene.layout.ColumnLayout;
import tbs.scene.layout.LayoutBase;
import tbs.scene.layout.LinearLayout;
import tbs.scene.widget.Alignment;
import tbs.scene.widget.BackgroundWidget;
import tbs.scene.widget.Sprite2;

/**
 * A TitledPanel that centers itself on validation when it has no scene or the orientation changed.
 */
public class CenteredSprite extends TitledPanel {

	private BackgroundWidget content;
	private Sprite2 buttonRow;

	public CenteredSprite(final NinePatchLayout nines) {
		super(nines);
	}

	@Override
	public void validateLayout() {
		super.validateLayout();
		final Scene scene = getScene();
		// Recentered only before a scene is attached or after an orientation change, so other
		// moves are kept.
		if ((scene == null) || scene.isOrientationChanged()) {
			centerX();
			centerY();
		}
	}

	public BackgroundWidget getContent() {
		// Created and added as a child once, on first request.
		if (content == null) {
			final LayoutBase column = new ColumnLayout();
			column.setAnchorX(Alignment.CENTER);
			column.setFillY(false);
			content = new BackgroundWidget(column);
			addChild(content);
		}
		return content;
	}

	/**
	 * The row the dialog's buttons go in, below the content. Created and added as a child once, on
	 * first request.
	 */
	public Sprite2 getButtonRow() {
		if (buttonRow == null) {
			final LayoutBase row = new LinearLayout();
			row.setAnchorX(Alignment.CENTER);
			buttonRow = new Sprite2(row);
			addChild(buttonRow);
		}
		return buttonRow;
	}

	// Other names the callers use for getContent.
	public BackgroundWidget getBody() {
		return getContent();
	}

	public BackgroundWidget getContentPanel() {
		return getContent();
	}

	public BackgroundWidget getContentArea() {
		return getContent();
	}

	public BackgroundWidget getContentPane() {
		return getContent();
	}
}
