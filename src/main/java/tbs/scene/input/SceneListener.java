/*
 * Gets scene updates for a sprite, with or without coordinates.
 */
package tbs.scene.input;

import app.scene.Pointer;
import tbs.scene.widget.Sprite2;

public interface SceneListener {
    void onSceneUpdateAt(Sprite2 w, Pointer pe, int x, int y);

    void onSceneUpdate(Sprite2 w, Pointer pe);
}
