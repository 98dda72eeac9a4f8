/*
 * Map details panel used by the preview scene.
 */
package calnenix.maps.editor.scene;

import app.scene.Scene;
import calnenix.maps.editor.sprite.MapDetailsScene;
import calnenix.game.session.GameMode;

class MapPreviewButtonsSprite extends MapDetailsScene {
    final MapPreviewScene scene;

    MapPreviewButtonsSprite(MapPreviewScene scene, Scene scn, GameMode gm) {
        super(scn, gm);
        this.scene = scene;
    }

    @Override // calnenix.maps.editor.sprite.MapDetailsScene
    public void setRatingControlsEnabled(boolean enabled) {
        // The base handling runs first, and then the create game, objective, favourite and edit
        // controls are always switched on, whatever flag was passed.
        super.setRatingControlsEnabled(enabled);
        setCreateGameEnabled(true);
        setObjectiveVisible(true);
        setFavoriteVisible(true);
        setEditEnabled(true);
    }
}
