package calnenix.scene;

import app.scene.Scene;
import tbs.scene.input.InputHandler;
import app.scene.sprite.gui.LabeledButton;
import calnenix.GameAssets;
import calnenix.CalneNixCanvas;
import calnenix.audio.UiFactory;
import calnenix.scene.game.MarkupBuilder;

/**
 * Base scene holding the shared UiFactory, canvas, assets and a MarkupBuilder. Button helpers pass
 * this scene to the factory.
 */
public class FullscreenScene
        extends Scene {

    public final UiFactory platform = UiFactory.getInstance();
    public final CalneNixCanvas canvas;
    protected final GameAssets resources;
    public final MarkupBuilder gameState = new MarkupBuilder();

    public FullscreenScene() {
        canvas = platform.canvas;
        resources = canvas.resources;
    }

    /**
     * The default button is a side button driven by this scene's key handler.
     */
    protected LabeledButton createDefaultButton() {
        return createSideButton(createKeyHandler());
    }

    protected LabeledButton createWindowButton() {
        return platform.createWindowButton(this);
    }

    protected LabeledButton createButton(InputHandler handler) {
        return platform.createButton(this, handler);
    }

    public final String getText(int textId) {
        return canvas.getText(textId);
    }

    protected LabeledButton createSideButton(InputHandler listener) {
        return platform.createSideButton(this, listener);
    }
}
