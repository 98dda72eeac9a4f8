/*
 * When the owner scene is unloaded, this clears the game view's unloadForbidden flag and then
 * closes its scenes; every other lifecycle state is ignored.
 */
package calnenix.maps.editor.sprite;

import app.scene.SceneLifecycleListener;
import calnenix.game.session.Game;

/** Scene lifecycle listener for MapDetailsScene: UnloadListener. */
class UnloadListener implements SceneLifecycleListener {
   final MapDetailsScene owner;

   UnloadListener(MapDetailsScene owner) {
      this.owner = owner;
   }

   @Override
   public void onStateChanged(SceneLifecycleListener.LoadState state) {
      if (state == SceneLifecycleListener.LoadState.UNLOAD) {
         Game gameView = owner.gameView;
         gameView.unloadForbidden = false;
         gameView.closeScenes();
      }
   }

}
