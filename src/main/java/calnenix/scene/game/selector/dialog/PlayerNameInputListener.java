/*
 * Turns a name typed into the seat dialog's text field into a seat choice. A name the logged-in
 * player can resolve with findPlayer seats that player at once. Any other name starts a server
 * search, whose result comes back through PlayerLookupCallback to handlePlayerLookup.
 */
package calnenix.scene.game.selector.dialog;

import app.scene.sprite.gui.TextListener;
import calnenix.net.request.PlayerSearchRequest;
import calnenix.game.session.Player;
import app.anim.CharUtils;

class PlayerNameInputListener implements TextListener {
    final SelectPlayerSeatDialogScene seatDialog;

   PlayerNameInputListener(SelectPlayerSeatDialogScene seatDialog) {
      this.seatDialog = seatDialog;
   }

   @Override
   public void onTextChanged(String textCode) {
      if (textCode != null) {
         // clean up the typed name
         String name = CharUtils.clean(textCode);
         // A name that is empty after cleaning is ignored, so no lookup or request happens.
         if (name.length() > 0) {
            Player player = seatDialog.canvas.loggedPlayer.findPlayer(name);
            if (player != null) {
               // select the player directly
               seatDialog.seatPlayer(player);
            } else {
               // lookup name using server
               PlayerSearchRequest lookup = new PlayerSearchRequest(name);
               lookup.addListener(new PlayerLookupCallback(this, lookup));
               lookup.showOrSend();
            }
         }
      }
   }

}
