/*
 * Callback that Scene fires with LOAD from load and UNLOAD from unload.
 */
package app.scene;

public interface SceneLifecycleListener {

    void onStateChanged(SceneLifecycleListener.LoadState state);

    public static enum LoadState {
        LOAD, UNLOAD;
    }
}
