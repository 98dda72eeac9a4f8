/*
 * Per-child action that sends an inventory sync request whose success fills the container with the
 * race's product rows.
 */
package calnenix.scene.game;

import tbs.scene.widget.IndexedAction;
import tbs.scene.widget.Sprite2;
import calnenix.command.ServerCommand;
import calnenix.net.request.InventorySyncRequest;
import calnenix.game.session.Race;

final class RequestSendListener implements IndexedAction {
    final Sprite2 container;
    final Race group;

    RequestSendListener(Sprite2 container, Race group) {
        this.container = container;
        this.group = group;
    }

    @Override
    public void visitChild(Sprite2 child, int idx) {
        ServerCommand inventoryRequest = new InventorySyncRequest();
        inventoryRequest.addListener(new PlayerRosterCallback(this));
        inventoryRequest.execute();
        // The child's update listener is cleared once the request has been sent.
        child.updateListener = null;
    }
}
