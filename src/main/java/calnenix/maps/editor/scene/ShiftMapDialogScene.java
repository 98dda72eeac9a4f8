/*
 * Confirmation-style dialog with no confirm or cancel button, titled with the map's column and row
 * counts, such as "20 x 15". Its body is a pad of four arrow buttons inside a fixed-size scroll
 * viewport. Each button's listener calls shiftMap, which moves the edited map's contents.
 */
package calnenix.maps.editor.scene;

import app.anim.GobSet;
import tbs.scene.layout.GridLayout;
import tbs.scene.layout.SizeSource;
import app.scene.sprite.gui.ButtonSprite;
import app.scene.sprite.gui.LabeledButton;
import tbs.scene.widget.Alignment;
import tbs.scene.widget.Spacer;
import tbs.scene.widget.Sprite2;
import tbs.scene.viewport.Viewport;
import calnenix.map.BattleMap;
import calnenix.maps.editor.sprite.MapEditSprite;
import calnenix.scene.dialog.ConfirmationDialogScene;

/**
 * A dialog with buttons that shift the map contents.
 */
public class ShiftMapDialogScene extends ConfirmationDialogScene {

	private final MapEditSprite mapSprite;
	private int shiftX;
	private int shiftY;

	public ShiftMapDialogScene(MapEditSprite mapSprite) {
		this.mapSprite = mapSprite;
		this.useLargeTitle = true;
		showConfirm = false;
		showCancel = false;
		BattleMap map = mapSprite.getMap();
		this.title = map.getColumns() + " x " + map.getRows();
	}

	/**
	 * The button is created with empty text and a null listener; buildShiftPad sets the listener
	 * afterwards.
	 */
	private LabeledButton createShiftButton(int action) {
		GobSet iconGobRef = uiFactory.gobSet;
		LabeledButton btn = uiFactory.createTextButton(this, "", null);
		btn.setIconPicture(iconGobRef.getFrame(action));
		return btn;
	}

	/**
	 * Offsets are added to the fields, used, then reset to zero, so each call shifts by exactly
	 * (dx, dy). Two calls of shiftMap(1, 0) each pass (1, 0).
	 */
	final void shiftMap(int dx, int dy) {
		shiftX += dx;
		shiftY += dy;
		mapSprite.getMap().shift(shiftX, shiftY);
		shiftX = 0;
		shiftY = 0;
	}

	/**
	 * If the three-column grid fills row by row, the spacer and button order forms a plus shape:
	 * up at top middle, left and right on either side of a gap, and down at bottom middle.
	 */
	private Sprite2 buildShiftPad() {
		Sprite2 panel = new Sprite2();
		GridLayout grid = new GridLayout(3, 3, 12, uiFactory.gap);
		grid.setAnchors(Alignment.START, Alignment.START);
		panel.setLayout(grid);

		ButtonSprite btnLeft = createShiftButton(54);
		ButtonSprite btnRight = createShiftButton(53);
		ButtonSprite btnUp = createShiftButton(55);
		ButtonSprite btnDown = createShiftButton(56);
		btnLeft.setActionListener(new ShiftMapLeftListener(this));
		btnRight.setActionListener(new ShiftMapRightListener(this));
		btnUp.setActionListener(new ShiftMapUpTwoListener(this));
		btnDown.setActionListener(new ShiftMapDownTwoListener(this));

		panel.addChild(new Spacer());
		panel.addChild(btnUp);
		panel.addChild(new Spacer());
		panel.addChild(btnLeft);
		panel.addChild(new Spacer());
		panel.addChild(btnRight);
		panel.addChild(new Spacer());
		panel.addChild(btnDown);

		return panel;
	}

	@Override
	protected void buildContent() {
		super.buildContent();

		fadeEnabled = false;
		Sprite2 panel = buildShiftPad();
		// The layout is validated first so that panel width and height are final before the
		// viewport is sized from them.
		panel.validateLayout();

		Viewport vpScroll = uiFactory.createScrollViewport();

		vpScroll.addChild(panel);
		// Fixed size policies, with size and extent equal to the panel's, make the viewport
		// exactly as large as the pad.
		vpScroll.policyHeight = vpScroll.policyWidth = SizeSource.FIXED;
		vpScroll.width.setValue(panel.width.intValue());
		vpScroll.height.setValue(panel.height.intValue());
		vpScroll.setExtent(panel.width.intValue(), panel.height.intValue());
		tbs.scene.widget.BackgroundWidget body = frame.getBody();
		body.setBackground(uiFactory.createBackground());
		body.addChild(vpScroll);
	}
}
