/*
 * Sends a bare shop request and, when the server reports success, cancels the game's actions. The
 * result tells only whether the reply parsed.
 */
package calnenix.net.request;

import calnenix.game.session.Game;

public class ItemUndoRequest extends ShopRequest {

    private final Game callback;

    public ItemUndoRequest(Game callback) {
        super((byte) 59);

        this.callback = callback;
    }

    @Override
    public boolean isResponseValid() {
        final boolean ok = super.isResponseValid();
        if (success) {
            callback.cancelActions();
        }
        return ok;
    }
}
