package calnenix.scene.dialog;

/**
 * Marker interface.
 */
public interface SceneMarker {

}
