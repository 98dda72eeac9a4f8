/*
 * Input handler that pushes a new map browser scene and registers a callback that adds the chosen
 * map to the tournament properties scene.
 */
package calnenix.scene.tournament;

import app.input.PointerEvent;
import app.scene.SceneManager;
import tbs.scene.input.InputHandler;
import tbs.scene.widget.Sprite2;
import calnenix.maps.editor.scene.MapBrowserScene;

class OpenMapBrowserListener implements InputHandler {

    final  TournamentPropertiesScene scene;

    OpenMapBrowserListener( TournamentPropertiesScene tournamentPropertiesScene ) {
        this.scene = tournamentPropertiesScene;
    }

    @Override
    public void onInput(PointerEvent event, Sprite2 caller) {
        final MapBrowserScene browser = new MapBrowserScene();
        // The callback gets this listener to reach the scene, and the browser to read its current
        // map and close it.
        browser.setSelectCallback(new MapSelectedListener(this, browser ));
        SceneManager.pushScene(browser);
    }
}
