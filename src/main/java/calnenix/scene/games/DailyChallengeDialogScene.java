/*
 * Shows a confirmation dialog with a preview of a given map, sized 500 in portrait and 300 in
 * landscape. The confirm button runs FindPlayingGameAction; for supporters, the cancel button
 * opens OpenSpcCalendarAction instead and gets an icon.
 */
package calnenix.scene.games;

import app.scene.SceneManager;
import tbs.scene.sprite.DrawableSprite;
import calnenix.maps.editor.sprite.MapPreviewBaseScene;
import calnenix.scene.dialog.MoreButtonsDialogScene;
import calnenix.city.view.GameMap;

public class DailyChallengeDialogScene extends MoreButtonsDialogScene {
    private MapPreviewBaseScene mapPreview;
    GameMap map;

    DailyChallengeDialogScene(String title, String msg, GameMap map) {
        super(title, msg);
        this.map = map;
        // build reads this.map, so the map has to be assigned before build is called.
        build();
    }

    private void build() {
        mapPreview = MapPreviewBaseScene.create(this, map);
        mapPreview.setPreviewVisible(true);
        setExtraContent(mapPreview);
    }

    @Override
    protected void createButtons() {
        super.createButtons();
        confirmButton.setClickHandler(new FindPlayingGameAction(this));
        // Players who are not supporters keep the cancel behaviour set by the superclass.
        if (canvas.loggedPlayer.isSupporter()) {
            this.cancelButton.setClickHandler(new OpenSpcCalendarAction(this));
            this.cancelButton.setIcon(new DrawableSprite(platform.iconSheet.getGob(87)));
        }
    }

    @Override
    public void layout() {
        if (SceneManager.get().isPortrait()) {
            mapPreview.setSize(500, 500);
        } else {
            mapPreview.setSize(300, 300);
        }
        super.layout();
    }
}
