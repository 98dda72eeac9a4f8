package calnenix.maps.editor.sprite;

import app.anim.NinePatchLayout;
import app.scene.Scene;
import tbs.scene.layout.LinearLayout;
import tbs.scene.layout.SizeSource;
import tbs.scene.widget.BackgroundWidget;
import tbs.scene.widget.ColorFillSprite;
import calnenix.audio.UiFactory;

/**
 * Bar of tool buttons over a dark fill. Subclasses add their buttons in {@link #layoutContent()}
 * or {@link #layoutButtons()}, which first clear the bar.
 */
public class ToolbarButton extends BackgroundWidget {

    protected final UiFactory app = UiFactory.getInstance(), uiFactory = app;

    /**
     * @param scene the scene the bar is shown in
     * @param backgroundAlpha alpha of the black fill behind the buttons, 0 to 255
     */
    public ToolbarButton(Scene scene, int backgroundAlpha) {
        super(new LinearLayout());
        policyWidth = SizeSource.FROM_CHILDREN;
        policyHeight = SizeSource.FROM_CHILDREN;
        ColorFillSprite fill = new ColorFillSprite(0);
        fill.alpha.set(backgroundAlpha);
        setBackground(fill);
    }

    /**
     * Sets the frame drawn over the fill; null draws none.
     */
    public void setNinePatch(NinePatchLayout patch) {
        setOverlayPatch(patch);
    }

    /**
     * Adds a thin vertical line between two buttons.
     */
    protected void addSeparator() {
        addChild(app.createHorizontalRule());
    }

    /**
     * Removes the buttons, so that the subclass can add them again for the current state.
     */
    protected void layoutContent() {
        removeAll();
    }

    /**
     * Removes the buttons, so that the subclass can add them again.
     */
    protected void layoutButtons() {
        removeAll();
    }
}
