/*
 * Builds a fresh dialog and pushes it on every input, so no dialog state is kept between openings.
 */
package calnenix.maps.editor.sprite;

import app.input.PointerEvent;
import app.scene.Scene;
import app.scene.SceneManager;
import tbs.scene.input.InputHandler;
import tbs.scene.layout.ColumnLayout;
import tbs.scene.layout.SizeSource;
import tbs.scene.layout.Spacer;
import app.scene.sprite.gui.LabeledButton;
import tbs.scene.widget.Sprite2;
import calnenix.map.MapFilter;
import calnenix.scene.dialog.DialogScene;

/**
 * Opens a dialog with one button per sort order; tapping a button hands its index and the dialog
 * to a SortOrderSelectListener.
 */
class SortDialogListener implements InputHandler {
    final Scene parentScene;
    final MapFilterPanel outer;

    SortDialogListener(MapFilterPanel mapFilterPanel, Scene parentScene) {
        this.outer = mapFilterPanel;
        this.parentScene = parentScene;
    }

    @Override
    public void onInput(PointerEvent pe, Sprite2 caller) {
        final DialogScene dialog = new DialogScene(723, -1);
        final Sprite2 contents = new Sprite2(new ColumnLayout());
        // iconIds and labelIds are indexed by the same i, so they need at least as many entries as
        // orderComparators.
        for (int i = 0; i < MapFilter.orderComparators.length; ++i) {
            final LabeledButton button =
                    outer.game.createLabeledButton(parentScene, MapFilter.iconIds[i],
                            outer.getText(MapFilter.labelIds[i]),
                            new SortOrderSelectListener(SortDialogListener.this, i, dialog));
            button.setIconPicture(outer.game.frames.getFrame(MapFilter.iconIds[i]));
            button.padding.left = outer.game.gapX * 4;
            button.padding.right = outer.game.gapX * 4;

            button.clearWidthDirty();
            button.policyWidth = SizeSource.FIXED;
            // Each button is fixed at 80% of the shorter screen side, 576 on a 1280 by 720 screen,
            // so every button has the same width in either orientation.
            button.width.setValue(Math.min(SceneManager.getWidth(), SceneManager.getHeight()) * 0.8f);
            button.revalidate();
            button.resetWidthLayout();

            // Only the button matching the sort selector's current index starts selected.
            if (outer.sortSelector.getSelectedIndex() == i) {
                button.setSelected(true);
            } else {
                button.setSelected(false);
            }
            // Each button gets a gap-sized spacer above and below it.
            contents.addChild(new Spacer(outer.game.gapX, outer.game.gapY));
            contents.addChild(button);
            contents.addChild(new Spacer(outer.game.gapX, outer.game.gapY));
        }
        // Layout is validated before the content is handed to the dialog.
        contents.validateLayout();
        dialog.setExtraContent(contents);
        SceneManager.pushScene(dialog);
    }
}
