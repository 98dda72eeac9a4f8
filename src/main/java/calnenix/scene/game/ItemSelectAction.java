/*
 * Input handler that, on pointer input, selects this row's seat in the owning menu's seat list.
 */
package calnenix.scene.game;

import app.input.PointerEvent;
import tbs.scene.input.InputHandler;
import tbs.scene.widget.Sprite2;

class ItemSelectAction implements InputHandler {
    final SeatListScene.PlayerSeatRow entry;
    final SeatListScene menu;

    ItemSelectAction(SeatListScene.PlayerSeatRow entry, SeatListScene menu) {
        this.entry = entry;
        this.menu = menu;
    }

    @Override
    public void onInput(PointerEvent event, Sprite2 caller) {
        menu.seatList.selectItem(entry.seat);
    }
}
