/*
 * Base for the account tab pages. Each instance takes the shared UiFactory singleton, its canvas
 * and the canvas resources, registers itself as a tab page and starts with the default padding.
 * validateLayout swaps in side padding when the requested width is wider than 90% of the canvas,
 * then runs the parent layout. The update and tab-activation hooks are empty so that subclasses
 * can override them.
 */
package calnenix.scene.account;

import app.scene.Scene;
import app.scene.SceneManager;
import tbs.scene.widget.TabContainer;
import tbs.scene.viewport.Viewport;
import calnenix.GameAssets;
import calnenix.CalneNixCanvas;
import calnenix.audio.UiFactory;

public class AccountBaseScene extends Viewport implements TabContainer.TabPage {
    public final UiFactory uiFactory;
    public final CalneNixCanvas canvas;
    protected final GameAssets resources;

    public AccountBaseScene() {
        uiFactory = UiFactory.getInstance();
        canvas = uiFactory.canvas;
        resources = canvas.resources;
        // Registration runs in this base constructor, so a subclass instance is registered before
        // its own constructor body runs.
        uiFactory.registerTabPage(this);
        setPadding(uiFactory.getDefaultPadding());
    }


    public float getHeightPx() {
        return height.get();
    }

    public float getWidthPx() {
        return width.get();
    }

    @Override
    public void validateLayout() {
        float requested = width.getRequested();
        // For example, a canvas 1000 wide gives bounds 900, so a requested width of 950 takes the
        // side padding.
        float bounds = canvas.getWidth() * 0.9f;
        // wide content gets side padding, plus the top inset in landscape
        if (requested > bounds) {
            if (SceneManager.get().isLandscape()) {
                this.padding.set(0, uiFactory.spaceWidth + uiFactory.topInset, 0, uiFactory.spaceWidth + uiFactory.topInset);
            } else {
                this.padding.set(0, uiFactory.spaceWidth, 0, uiFactory.spaceWidth);
            }
        }
        // Runs after the padding change so the parent pass uses the new insets; narrower content
        // keeps whatever padding was set before.
        super.validateLayout();
    }

    protected String getText(int key) {
        return uiFactory.getText(key);
    }

    @Override
    public void onUpdate() {
    }

    @Override
    public void onTabActivated(Scene host, boolean visible) {
    }
}
