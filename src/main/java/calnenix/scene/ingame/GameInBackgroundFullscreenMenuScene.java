package calnenix.scene.ingame;

import tbs.scene.input.InputHandler;
import tbs.scene.layout.ColumnLayout;
import tbs.scene.layout.LayoutBase;
import tbs.scene.layout.SizeSource;
import app.scene.sprite.gui.LabeledButton;
import app.scene.sprite.gui.ToggleListener;
import tbs.scene.widget.Alignment;
import tbs.scene.widget.Sprite2;
import tbs.util.TextSize;
import calnenix.game.session.Game;

/**
 * Base class for full screen in-game menus, drawing a menu panel with a list
 * of buttons over the game.
 * 
 */
public abstract class GameInBackgroundFullscreenMenuScene extends GameInBackgroundFullscreenScene {

	protected Sprite2 menuList;

	/**
	 * Defines the game associated with the given panel.
	 * 
	 * @param game
	 *            the game which will be drawn in the background
	 */
	public GameInBackgroundFullscreenMenuScene(Game game) {
		super(game);
	}

	@Override
	protected void initComponents() {
		super.initComponents();
		LayoutBase layout = new ColumnLayout(Alignment.CENTER, Alignment.CENTER);
		layout.setFillX(true);
		menuList = new Sprite2(layout);
		menuList.policyWidth = SizeSource.PARENT;
		// The list takes the spare vertical space of the panel and the full parent width.
		menuList.layoutWeightY = 1.0f;
		this.menuPanel.addChild(menuList);
	}

	/**
	 * Adds a button with the given pictogram and localized text to the menu list.
	 * 
	 * @param textId
	 *            the id of the button text when creating a button
	 * @param listener
	 *            the callback to be called on this button's pointer events
	 * @return the created button
	 */
	protected LabeledButton addLocalizedButton(int pictogramId, int textId, InputHandler listener) {
		return addButton(pictogramId, getText(textId), listener);
	}

	protected LabeledButton addButton(int pictogramId, String text, InputHandler listener) {
		// The small text size applies only to this one creation and is reset right after, so later
		// buttons keep the default.
		platform.sizeMode = TextSize.SMALL;
		LabeledButton buttonSprite = platform.createPictogramButton(this, pictogramId, text, listener);
		platform.resetButtonTextSize();
		// This call is what adds the button to menuList, so every button made here lands in the
		// list.
		removeInputHandler(buttonSprite);
		return buttonSprite;
	}

	@Override
	protected void addLayers() {
		// Insets must be set before super.addLayers adds the panel as a layer.
		menuList.setInsets(platform.getMenuInsets());
		super.addLayers();
	}

	protected LabeledButton addSelectableButton(String text, boolean selected, ToggleListener listener) {
		platform.sizeMode = TextSize.SMALL;
		LabeledButton buttonSprite = platform.createToggleButton(this, text);
		platform.resetButtonTextSize();
		// For an empty list, bounds are created before the first child is added and again after
		// each add.
		if (menuList.size() == 0) {
			menuList.addSpring();
		}
		buttonSprite.setSelected(selected);
		buttonSprite.setToggleListener(listener);
		menuList.addChild(buttonSprite);
		menuList.addSpring();
		return buttonSprite;
	}

	/**
	 * Adds the given button to the menu list.
	 */
	protected void removeInputHandler(LabeledButton buttonSprite) {
		if (menuList.size() == 0) {
			menuList.addSpring();
		}
		menuList.addChild(buttonSprite);
		menuList.addSpring();
	}
}
