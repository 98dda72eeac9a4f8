/*
 * Runs when a server player search finishes; on success it passes the request and its results to
 * the seat dialog held by the name-input listener that started it.
 */
package calnenix.scene.game.selector.dialog;

import calnenix.command.CommandListener;
import calnenix.net.request.PlayerSearchRequest;

class PlayerLookupCallback implements CommandListener {

   final PlayerNameInputListener owner;
   final PlayerSearchRequest lookup;

   PlayerLookupCallback(PlayerNameInputListener owner, PlayerSearchRequest lookup) {
      this.owner = owner;
      this.lookup = lookup;
   }

   @Override
   public void onComplete(boolean success) {
      if (success) {
         owner.seatDialog.handlePlayerLookup(lookup);
      }
   }

}
