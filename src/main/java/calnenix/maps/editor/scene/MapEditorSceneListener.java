package calnenix.maps.editor.scene;

import app.scene.SceneLifecycleListener;

/**
 * When the editor scene unloads, the edited map stops reporting size changes to it.
 */
class MapEditorSceneListener implements SceneLifecycleListener {
    final MapEditorScene scene;

    MapEditorSceneListener(MapEditorScene scene) {
        this.scene = scene;
    }

    @Override
    public void onStateChanged(SceneLifecycleListener.LoadState state) {
        if (state == SceneLifecycleListener.LoadState.UNLOAD) {
            scene.getMap().setSizeListener(null);
        }
    }
}
