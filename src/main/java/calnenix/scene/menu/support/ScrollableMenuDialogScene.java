/*
 * Menu dialog that moves its content column into a scrolling viewport when the column is too tall.
 * The limit is maxHeightRatio times the smaller screen side. initContent checks once after the
 * column is attached. Each layout opens or closes the viewport as the height requires and may
 * resize an open viewport. Only one of content or viewport is a child of the frame body at a time.
 */
package calnenix.scene.menu.support;

import app.scene.SceneManager;
import tbs.scene.layout.SizeSource;
import tbs.scene.widget.Sprite2;
import tbs.scene.viewport.Viewport;

import calnenix.scene.dialog.DialogScene;

public class ScrollableMenuDialogScene extends MenuDialogScene {

    private boolean resizeRequested;
    private Viewport viewport;

    public ScrollableMenuDialogScene(int title, int helpText) {
        super(title, helpText);
    }

    public ScrollableMenuDialogScene(String title, String helpText) {
        super(title, helpText);
    }

    private Viewport createViewport(Sprite2 panel) {
        // Validating first makes the panel's width and height current before they are used for
        // sizing.
        panel.validate();
        Viewport viewport = platform.newViewport();
        float screenMin = Math.min(SceneManager.getWidth(), SceneManager.getHeight());
        viewport.addChild(panel);
        viewport.policyHeight = viewport.policyWidth = SizeSource.FIXED;
        // The viewport is no wider than the content and no wider than 75% of the smaller screen
        // side.
        viewport.width.setValue(Math.min(content.width.getValue(),
                screenMin * 0.75f));
        viewport.height.setValue(Math.min(panel.height.getValue(),
                SceneManager.getHeight() * DialogScene.maxHeightRatio));
        // The scroll extent is the full panel size, so every part of the content can be reached.
        viewport.setExtent(panel.width.getValue(), panel.height.getValue());
        return viewport;
    }

    private void openViewportIfTall() {
        content.validate();
        // The test uses the smaller screen side, while the viewport height uses the full height.
        // At 800x1200 with a ratio of 0.8 the limit is 640, and content 700 high gets a viewport
        // of min(700, 960) = 700.
        if (content.height.get() > Math.min(SceneManager.getHeight(), SceneManager.getWidth()) * DialogScene.maxHeightRatio) {
            frame.getBody().removeChild(content);
            viewport = createViewport(content);
            frame.getBody().addChild(viewport);
        }
    }

    private void closeViewportIfShort() {
        content.validate();
        // The <= here pairs with > when opening, so at exactly the limit the content is shown
        // without a viewport.
        if (content.height.get() <= Math.min(SceneManager.getHeight(), SceneManager.getWidth()) * DialogScene.maxHeightRatio) {
            frame.getBody().removeChild(viewport);
            frame.getBody().addChild(content);
            viewport = null;
        }
    }

    @Override
    public void initContent() {
        super.initContent();
        openViewportIfTall();
    }

    @Override
    public void layout() {
        if (viewport == null) {
            openViewportIfTall();
        } else {
            closeViewportIfShort();
        }

        float screenMin = Math.min(SceneManager.getWidth(), SceneManager.getHeight());
        if (viewport != null) {
            // An open viewport is resized only on an orientation change or while resizeRequested
            // is true; this method never clears the flag.
            if (isOrientationChanged() || resizeRequested) {
                viewport.width.setValue(Math.min(
                        content.width.getValue(),
                        screenMin * 0.75f));
                viewport.height.setValue(Math.min(
                        content.height.getValue(),
                        SceneManager.getHeight() * DialogScene.maxHeightRatio));
            }
        }

        super.layout();
    }

    /**
     * The flag stays set until it is passed false, so every layout in between resizes the
     * viewport.
     */
    public void setResizeRequested(boolean resizeRequested) {
        this.resizeRequested = resizeRequested;
    }

}
