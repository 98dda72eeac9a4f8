/*
 * Base scene for editable map screens that places editor buttons next to a MapEditSprite.
 * createEditorButton makes a button and attaches listeners to its position properties. Which
 * listeners it picks depends on BuildConfig and on the requested horizontal alignment.
 * addPickButton uses it to build a toggle button with start alignment.
 */
package calnenix.maps.editor.scene;

import config.BuildConfig;
import app.anim.Drawable;
import app.scene.Scene;
import tbs.scene.input.InputHandler;
import app.scene.sprite.gui.LabeledButton;
import tbs.scene.widget.Alignment;
import calnenix.maps.editor.sprite.MapEditSprite;
import calnenix.maps.editor.sprite.UnitSlotSprite;
import calnenix.audio.UiFactory;

public class EditableMapHoldingScene extends Scene {
    protected LabeledButton pickButton;
    /**
     * Reference to the sprite being edited
     */
    protected MapEditSprite mapEditorSprite;
    /**
     * All three names point to the same UiFactory singleton.
     */
    protected final UiFactory app = UiFactory.getInstance(), ui = app, uiFactory = app;


    protected void addPickButton(UnitSlotSprite pickSprite) {
        // The pick button is a toggle whose action is EditableMapGridToggleAction.
        InputHandler gridToggle = new EditableMapGridToggleAction(this);
        this.pickButton = createEditorButton(Alignment.START, app.strings.getFrame(156), pickSprite, gridToggle);
        this.pickButton.setToggleButtonBehaviorEnabled(true);
    }

    protected LabeledButton createEditorButton(Alignment xAlignment, Drawable drawable, UnitSlotSprite editSprite,
            InputHandler newInputListener) {
        LabeledButton newButton;
        // With BuildConfig enabled, a plain button is placed vertically by
        // EditableMapHeightProvider. Otherwise an end-aligned button uses
        // EditableMapTopOffsetProvider.
        if (BuildConfig.isEnabled()) {
            newButton = app.createPlainButton(this, xAlignment, drawable, null, newInputListener);
            newButton.yProp.addListener(new EditableMapHeightProvider(this, editSprite, newButton));
        } else {
            newButton = app.createAlignedButton(this, xAlignment, Alignment.END, drawable,  null, newInputListener);
            newButton.yProp.addListener(new EditableMapTopOffsetProvider(this, editSprite));
        }

        // END alignment gets an EditableMapXProvider and START gets an EditableMapRightProvider.
        // Any other alignment gets no x listener.
        if (xAlignment == Alignment.END) {
            newButton.xProp.addListener(new EditableMapXProvider(this, editSprite));
        } else if (xAlignment == Alignment.START) {
            newButton.xProp.addListener(new EditableMapRightProvider(this, editSprite));
        }
        return newButton;
    }


}
