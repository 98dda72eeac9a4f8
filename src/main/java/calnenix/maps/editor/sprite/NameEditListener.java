/*
 * Opens the platform text editor dialog prefilled with the current name filter and hands its
 * result to a FilterTextCallback.
 */
package calnenix.maps.editor.sprite;

import app.input.PointerEvent;
import tbs.scene.input.InputHandler;
import tbs.scene.widget.Sprite2;
import calnenix.audio.UiFactory;

class NameEditListener implements InputHandler {
    final MapListPanel list;
    final MapFilterPanel outer;

    NameEditListener(MapFilterPanel mapFilterPanel, MapListPanel mapListPanel) {
        this.outer = mapFilterPanel;
        this.list = mapListPanel;
    }

    @Override
    public void onInput(PointerEvent pe, Sprite2 caller) {
        // The callback keeps this listener so it can reach both the filter panel and the list.
        UiFactory.getCanvas().getTextEditor().showDialog(
                outer.getText(372),
                outer.nameFilter, 1000, 0, new FilterTextCallback(NameEditListener.this));
    }
}
