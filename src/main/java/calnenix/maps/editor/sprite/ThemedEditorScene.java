package calnenix.maps.editor.sprite;

import app.scene.Scene;
import calnenix.game.session.GameMode;

/**
 * Preview scene that enables its action buttons whenever the advanced mode
 * changes.
 */
final class ThemedEditorScene extends MapPreviewBaseScene {

   ThemedEditorScene(Scene parent, GameMode mode) {
      super(parent, mode);
   }

   /**
    * Whatever mode is chosen, all four action controls are switched on after the base handling.
    */
   @Override
   public void setAdvancedMode(boolean enabled) {
      super.setAdvancedMode(enabled);
      setCreateGameEnabled(true);
      setObjectiveVisible(true);
      setFavoriteVisible(true);
      setEditEnabled(true);
   }

}
