/*
 * Base scene giving subclasses shared access to the UiFactory singleton, its canvas, the canvas
 * resources and one MarkupBuilder. Each of these is also exposed under extra field names that
 * refer to the same objects. Button helpers delegate to the factory with this scene, and unload
 * calls onUnload after the base unload so subclasses can release their own state.
 */
package calnenix.scene;

import app.scene.Scene;
import tbs.scene.input.InputHandler;
import app.scene.sprite.gui.LabeledButton;
import calnenix.GameAssets;
import calnenix.CalneNixCanvas;
import calnenix.audio.UiFactory;
import calnenix.scene.game.MarkupBuilder;

public class FullscreenScene
        extends Scene {

    public final UiFactory platform = UiFactory.getInstance();
    public final CalneNixCanvas canvas;
    /**
     * The canvas under the name some subclasses read.
     */
    public final CalneNixCanvas session;
    protected final GameAssets resources;
    public final MarkupBuilder gameState = new MarkupBuilder();
    /**
     * Other names under which subclasses read the factory and the markup builder.
     */
    public final UiFactory app = platform, uiFactory = platform, ui = platform, gameContext = platform;
    public final MarkupBuilder textBuilder = gameState, markup = gameState, layoutHelper = gameState, gameHelper = gameState;

    public FullscreenScene() {
        // The canvas and resources are read from the factory in the constructor, so the factory's
        // canvas must be set before any scene is built.
        canvas = platform.canvas;
        session = canvas;
        resources = canvas.resources;
    }

    protected LabeledButton createDefaultButton() {
        return createSideButton(createDiscardHandler());
    }

    protected LabeledButton createWindowButton() {
        return platform.createWindowButton(this);
    }

    protected LabeledButton createButton(InputHandler handler) {
        return platform.createButton(this, handler);
    }

    @Override
    public void unload() {
        super.unload();
        onUnload();
    }

    /**
     * Runs after the scene is unloaded; subclasses release what they hold here.
     */
    public void onUnload() {
    }

    public final String getText(int textId) {
        return canvas.getText(textId);
    }

    protected LabeledButton createSideButton(InputHandler listener) {
        return platform.createSideButton(this, listener);
    }
}
