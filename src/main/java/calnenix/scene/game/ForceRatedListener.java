/*
 * Closes the map dialog and opens the text editor, prefilled with a force-rated command for that
 * map.
 */
package calnenix.scene.game;

import app.input.PointerEvent;
import tbs.scene.input.InputHandler;
import tbs.scene.widget.Sprite2;

class ForceRatedListener implements InputHandler {
    final MapInteractionDialogScene outer;

    ForceRatedListener(MapInteractionDialogScene scene) {
        outer = scene;
    }

    @Override
    public void onInput(PointerEvent event, Sprite2 scene) {
        outer.discard();
        // The command embeds the map's server id; for example, id 57 gives "/force rated map 57
        // for 14 days".
        String cmd = "/force rated map " + outer.mapInfo.serverId + " for 14 days";
        outer.canvas.getTextEditor().open("Force rated ...", cmd, 1000, 0, outer.forceRatedAction);
    }
}
