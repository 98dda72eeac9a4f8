/*
 * Unit slot sprite that adds a row of controls: an icon button, then either a text button or an
 * "Edit unit" button, then a checkbox. Each button's listener calls back into createEvent on these
 * controls with a different tile brush.
 */
package calnenix.maps.editor.sprite.trigger;

import app.scene.Scene;
import app.scene.sprite.gui.LabeledButton;
import calnenix.audio.UiFactory;
import calnenix.maps.editor.sprite.MapEditSprite;
import calnenix.maps.editor.sprite.UnitSlotSprite;

public class TriggerUnitControls
        extends UnitSlotSprite {

    private LabeledButton checkBox;

    public TriggerUnitControls(Scene scene, MapEditSprite mapSprite, UiFactory platform, boolean showTextButton) {
        super(scene, mapSprite);
        addChild(platform.createIconButton(scene, platform.iconSheet.getFrame(25), "", new FrameButtonListener(this)));
        // showTextButton picks between the text button labelled with text 143 and the icon-text
        // "Edit unit" button; only one of the two is added.
        if (showTextButton) {
            addChild(platform.createTextButton(scene, platform.getText(143), new TextButtonListener(this)));
        } else {
            addChild(platform.createIconTextButton(scene, 87, "Edit unit", new EditUnitButtonListener(this)));
        }
        checkBox = platform.createCheckBox(scene, platform.getText(1561));
        addChild(checkBox);
        applyLayout();
    }

    public void setCheckEnabled(boolean enabled) {
        checkBox.enabled.set(enabled);
    }

    public boolean isChecked() {
        return checkBox.isSelected();
    }
}
