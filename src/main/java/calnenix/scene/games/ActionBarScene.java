/*
 * Abstract bar of labeled buttons on a nine-patch background, filled by subclasses through
 * buildContent. Each button is added by createButton and separated from the next by springs. The
 * constructor prepares two layouts and a spacer. updateLayout then picks a vertical column with a
 * trailing spacer in landscape, or a horizontal row otherwise, so it must be called after
 * construction and again when orientation changes. Shared sizes, fonts and the canvas come from
 * the UiFactory singleton.
 */
package calnenix.scene.games;

import config.BuildConfig;
import app.scene.Scene;
import app.scene.SceneManager;
import tbs.scene.widget.Alignment;
import tbs.scene.widget.BackgroundWidget;
import tbs.scene.input.InputHandler;
import tbs.scene.layout.ColumnLayout;
import tbs.scene.layout.LinearLayout;
import tbs.scene.layout.SizeSource;
import tbs.scene.layout.Spacer;
import app.scene.sprite.gui.LabeledButton;
import calnenix.CalneNixCanvas;
import calnenix.audio.UiFactory;

public abstract class ActionBarScene extends BackgroundWidget {
    /**
     * Alpha factor for enabled buttons: 1.0 gives alpha 255, 0.75 gives (int)(0.75 * 255) = 191.
     */
    protected static final float buttonScale = BuildConfig.fullAlphaButtons ? 1.0f : 0.75f;
    /**
     * When false, updateLayout uses the horizontal layout even in landscape.
     */
    public boolean layoutEnabled = true;
    protected final UiFactory resources = UiFactory.getInstance();
    protected final CalneNixCanvas canvas;
    /**
     * Spacer of the factory's spacer height, added as a child only while the vertical layout is
     * active.
     */
    private Spacer secondaryLayout;
    private ColumnLayout primaryLayout;
    private LinearLayout alternateLayout;

    public ActionBarScene(final Scene scene) {
        this.canvas = this.resources.canvas;
        this.secondaryLayout = new Spacer(0.0f, this.resources.getSpacerHeight());
        this.primaryLayout = new ColumnLayout();
        this.primaryLayout.fillY = true;
        this.primaryLayout.fillX = true;
        this.primaryLayout.anchorX = Alignment.CENTER;
        this.primaryLayout.padding.set(0.0f, this.resources.iconGap, 0.0f, this.resources.iconGap);
        this.alternateLayout = new LinearLayout();
        this.alternateLayout.fillY = true;
        this.alternateLayout.fillX = true;
        this.alternateLayout.anchorY = Alignment.CENTER;
        this.alternateLayout.padding.set(this.resources.lineGap, 0.0f, this.resources.lineGap, 0.0f);
        this.setBackgroundPatch(this.resources.guiSheet.getFrame(59).getDefaultLayout());
        this.attachTo(scene, "ActionBar");
        // Leading spring; each createButton adds one after its button, so every button has a
        // spring on both sides.
        this.addSpring();
        // Runs inside the superclass constructor, before a subclass's field initializers; a field
        // a subclass assigns in buildContent must have no initializer, or it would be reset
        // afterwards.
        this.buildContent(scene);
    }

    public void updateLayout() {
        // Landscape uses a vertical bar with a trailing spacer, otherwise a horizontal bar
        if (SceneManager.get().isLandscape() && this.layoutEnabled) {
            // With a top safe area the two padding values keep the same total of 2 * iconGap but
            // shift: iconGap 20 gives 35 and 5 instead of 20 and 20.
            if (this.resources.safeAreaTop > 0.0f) {
                this.primaryLayout.padding.set(0.0f, 1.75f * this.resources.iconGap, 0.0f, 0.25f * this.resources.iconGap);
            } else {
                this.primaryLayout.padding.set(0.0f, this.resources.iconGap, 0.0f, this.resources.iconGap);
            }
            this.setLayout(this.primaryLayout);
            // Vertical bar: as wide as its content and filling the height; the horizontal case
            // below swaps these policies.
            this.policyWidth = SizeSource.CONTENT;
            this.policyHeight = SizeSource.FILL;
            this.addChild(this.secondaryLayout);
        } else {
            this.setLayout(this.alternateLayout);
            this.padding.clear();
            this.policyWidth = SizeSource.FILL;
            this.policyHeight = SizeSource.CONTENT;
            this.removeChild(this.secondaryLayout);
        }
    }

    protected abstract void buildContent(final Scene scene);

    /**
     * The width is stretched by 25% after creation, e.g. 80 becomes 100, and alpha follows
     * buttonScale.
     */
    protected LabeledButton createButton(final Scene scene, final int imageId, final InputHandler listener) {
        final LabeledButton button = this.resources.createLabeledButton(scene, imageId, listener);
        button.setEnabledAlpha((int) (ActionBarScene.buttonScale * 255.0f));
        final LabeledButton labeledButton = button;
        labeledButton.width.set(labeledButton.width.get() * 1.25f);
        this.addChild(button);
        this.addSpring();
        return button;
    }

    protected String getText(final int textId) {
        return this.resources.getText(textId);
    }
}
