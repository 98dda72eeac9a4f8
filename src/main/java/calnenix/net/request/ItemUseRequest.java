/*
 * Sends a bare shop request and, when the server reports success, runs the game's end-turn flow.
 * The result tells only whether the reply parsed.
 */
package calnenix.net.request;

import calnenix.game.session.Game;

public class ItemUseRequest extends ShopRequest {

    private final Game callback;

    public ItemUseRequest(Game callback) {
        super((byte) 85);

        this.callback = callback;
    }

    @Override
    public boolean isResponseValid() {
        final boolean ok = super.isResponseValid();
        if (success) {
            callback.endTurnFlow();
        }
        return ok;
    }
}
