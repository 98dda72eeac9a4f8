/*
 * Refreshes the owner's favorite state when the command succeeds; a failed command leaves the
 * scene unchanged.
 */
package calnenix.maps.editor.sprite;

import calnenix.command.CommandListener;

/** Callback anchor for MapDetailsScene: ReloadOnSuccessCallback. */
class ReloadOnSuccessCallback implements CommandListener {
   final MapDetailsScene owner;

   ReloadOnSuccessCallback(MapDetailsScene owner) {
      this.owner = owner;
   }

   @Override
   public void onComplete(boolean succeeded) {
      if (succeeded) {
         owner.refreshFavorite();
      }
   }

}
