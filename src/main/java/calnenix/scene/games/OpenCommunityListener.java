/*
 * Click handler on the games menu. It records a "COMMUNITY" event through the menu scene, then
 * pushes a new community menu scene onto the scene stack.
 */
package calnenix.scene.games;

import app.input.PointerEvent;
import app.scene.SceneManager;
import tbs.scene.input.InputHandler;
import tbs.scene.widget.Sprite2;
import calnenix.scene.menu.online.CommunityMenuScene;

class OpenCommunityListener implements InputHandler {
    final GamesMenuScene scene;

    OpenCommunityListener(GamesMenuScene scene) {
        this.scene = scene;
    }

    @Override
    public void onInput(PointerEvent event, Sprite2 eventSrc) {
        scene.logEvent("COMMUNITY");
        SceneManager.pushScene(new CommunityMenuScene());
    }
}
