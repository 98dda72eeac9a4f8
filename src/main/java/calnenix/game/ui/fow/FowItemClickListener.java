/*
 * Pointer handler attached to each fog-of-war row's name button; a click makes the row's player
 * the selected entry of the owning list's model, first clearing the selection when toggling is on
 * and that player is already selected.
 */
package calnenix.game.ui.fow;

import app.input.PointerEvent;
import tbs.scene.input.InputHandler;
import tbs.scene.widget.Sprite2;

class FowItemClickListener implements InputHandler {
    final FowPlayerList.FowPlayerItem item;
    final FowPlayerList panel;

    FowItemClickListener(FowPlayerList.FowPlayerItem item, FowPlayerList panel) {
        this.item = item;
        this.panel = panel;
    }

    @Override
    public void onInput(PointerEvent ih, Sprite2 s2) {
        if (panel.isToggleSelection() && item.player.equals(panel.playerList.getSelectedItem())) {
            panel.playerList.setSelectedIndex(-1);
        }
        FowPlayerList parent = panel;
        FowPlayerList.FowPlayerItem clickedItem = item;
        parent.playerList.selectItem(clickedItem.player);
    }
}
