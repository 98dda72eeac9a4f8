package calnenix.scene.ingame;

import app.anim.SpriteFrame;
import app.CanvasGraphics;
import app.scene.SceneManager;
import app.scene.sprite.gui.TitledPanel;
import app.scene.sprite.gui.LabeledButton;
import tbs.scene.widget.NinePatchSprite;
import calnenix.audio.UiFactory;
import calnenix.game.session.Game;
import calnenix.game.ui.GameBoardRenderer;
import calnenix.scene.FullscreenScene;

/**
 * Base class for full screen menus, drawing the game in the background and a
 * menu panel over it.
 * 
 */
public class GameInBackgroundFullscreenScene extends FullscreenScene {

	protected LabeledButton extraButton;

	protected LabeledButton footerButton;

	protected String title;

	/**
	 * The panel of this menu.
	 */
	protected TitledPanel menuPanel;

	/**
	 * The game which will be drawn in the background.
	 */
	public final Game game;

	/**
	 * Defines the game associated with the given panel.
	 * 
	 * @param game
	 *            the game which will be drawn in the background
	 */
	public GameInBackgroundFullscreenScene(Game game) {
		this.game = game;
	}

	@Override
	public void show() {
		super.show();
		// Music starts only if none is playing, so opening this menu does not restart a running
		// track.
		if (!platform.isMusicPlaying()) {
			resources.playMusic("music/music_menu.mp3");
		}
	}

	protected void initComponents() {
		menuPanel = platform.createMenuDialog(this, true);
		SpriteFrame backgroundFrame = platform.guiFrames.getFrame(58);
		NinePatchSprite background = new NinePatchSprite(backgroundFrame.getNinePatch());
		// The panel background is 80% opaque, so the game stays visible behind it.
		background.setAlphaFraction(0.8f);
		menuPanel.setBackground(background);
		menuPanel.setTitle(title);
	}

	@Override
	public void layout() {
		if (SceneManager.get().isPortrait()) {
			float topInsetFraction = UiFactory.getInstance().topInset;
			// In portrait the UI top inset fraction is passed; landscape passes zero.
			menuPanel.setBackgroundSize(0, topInsetFraction);
		} else {
			menuPanel.setBackgroundSize(0, 0);
		}
		super.layout();
	}

	@Override
	public void draw(CanvasGraphics g) {
		// The viewport is reset to full screen every frame. Board and overlays are hidden, so only
		// the backdrop renders under the menu.
		game.viewport.setBounds(0, 0, SceneManager.getWidth(), SceneManager.getHeight());
		GameBoardRenderer gameUi = game.gameUi;
		gameUi.boardVisible = false;
		gameUi.showOverlays = false;
		gameUi.render(g);
		super.draw(g);
	}

	@Override
	public void load() {
		super.load();
		// initComponents must run before addLayers, which adds the panel and buttons it creates.
		createContent();
		addLayers();
	}

	protected void createContent() { initComponents(); }

	protected void addLayers() {
		// The panel sits at layer 0. The extra button, footer button and overlay all go to layer
		// 2, with the overlay added last.
		addLayerAt(0, menuPanel);
		if (extraButton != null) {
			addLayerAt(2, extraButton);
		}
		if (footerButton != null) {
			footerButton.setKeyCode(8);
			addLayerAt(2, footerButton);
		}
		addLayerAt(2, platform.getOverlay());
	}

}
